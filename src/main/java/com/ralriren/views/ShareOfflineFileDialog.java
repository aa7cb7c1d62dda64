/*
 * Share dialog for local music files: after the inherited shareFile step it hands the inherited
 * list, share type and package to the activity's offline share and dismisses. Each show also logs
 * a "click_offline_share" event.
 */
package com.ralriren.views;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.OfflineShareType;

import java.util.List;

import app.util.StatisticsUtil;

public class ShareOfflineFileDialog extends BaseShareOfflineDialog {

    public ShareOfflineFileDialog(MainActivity activity, List<MusixEntity> musixEntities) {
        super(activity, musixEntities);

    }

    @Override
    public void shareFile(OfflineShareType shareType, String packageName) {
        super.shareFile(shareType, packageName);
        activity.offlineShareMusicFiles(shareList, shareType, packageName);
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        StatisticsUtil.logEvent("click_offline_share");
    }
}

/*
 * Share dialog whose shareFile, after the inherited step, passes the inherited list and target
 * package to the activity's online share and dismisses; the share type reaches only the inherited
 * step.
 */
package com.ralriren.views;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.OfflineShareType;

import java.util.List;

public class ShareOnlineFileDialog extends BaseShareOfflineDialog {

    public ShareOnlineFileDialog(MainActivity activity, List<MusixEntity> shareList) {
        super(activity, shareList);

    }

    @Override
    public void shareFile(OfflineShareType shareType, String packageName) {
        super.shareFile(shareType, packageName);
        activity.onlineShareMusicFiles(shareList, packageName);
        dismiss();
    }
}

/*
 * Bottom sheet offering offline share targets for a list of entities. initView shows one row per
 * target whose package is found, labelling it with the installed app's name and icon, and counts
 * the rows shown; that count decides whether the email row is tried and whether the 'more' row
 * appears. Each row's click goes to shareFile with a share type and package, the 'more' row with
 * an empty package.
 */
package com.ralriren.views;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.res.StringResources;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.OfflineShareType;

import app.res2.ResourceIds;
import app.res2.Layout;

import java.util.List;

import app.util.AppUtils;
import app.util.ShareIntentUtil;
import app.util.StorageHelper;

public class BaseShareOfflineDialog extends MXBaseBottomSheetDialog {
    public MainActivity activity;
    public List<MusixEntity> shareList;

    public BaseShareOfflineDialog(MainActivity context, List<MusixEntity> shareList) {
        super(context);
        this.activity = context;
        this.shareList = shareList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.offline_share_dialog);
        initView();
        processEdge(findViewById(ResourceIds.offline_share_layout));
    }

    private void initView() {
        AppCompatTextView dialogTitle = findViewById(ResourceIds.dialog_title);
        if (dialogTitle != null) {
            dialogTitle.setText(StringResources.mx_share);
        }
        PackageManager manager = StorageHelper.getInstance().getPackageManager();
        // Number of target rows made visible so far; each updateShareView call adds 0 or 1.
        int shareNumber = 0;
        String waPkg = ShareIntentUtil.getWAPkg();
        shareNumber += updateShareView(manager, findViewById(ResourceIds.wa_offline_layout),
                findViewById(ResourceIds.wa_offline_tv), findViewById(ResourceIds.wa_offline_img_view),
                !TextUtils.isEmpty(waPkg), waPkg,
                v -> shareFile(OfflineShareType.WA, waPkg));
        shareNumber += updateShareView(manager, findViewById(ResourceIds.ms_offline_layout),
                findViewById(ResourceIds.ms_offline_tv), findViewById(ResourceIds.ms_offline_img_view),
                AppUtils.isInstalled(activity, ShareIntentUtil.messengerPkg), ShareIntentUtil.messengerPkg,
                v -> shareFile(OfflineShareType.MESSENGER, ShareIntentUtil.messengerPkg));
        AppCompatTextView xdOfflineTv = findViewById(ResourceIds.xd_offline_tv);
        // Preset text for this row; updateShareView replaces it with the app label when the
        // package lookup succeeds and leaves it when the lookup throws.
        if (xdOfflineTv != null) xdOfflineTv.setText(ShareIntentUtil.encodedPkgSecond);
        shareNumber += updateShareView(manager, findViewById(ResourceIds.xd_offline_layout),
                findViewById(ResourceIds.xd_offline_tv), findViewById(ResourceIds.xd_offline_img_view),
                AppUtils.isInstalled(activity, ShareIntentUtil.encodedPkgFirst), ShareIntentUtil.encodedPkgFirst,
                v -> shareFile(OfflineShareType.XD, ShareIntentUtil.encodedPkgFirst));
        // Email is only tried while fewer than three rows are showing. Example: two targets found,
        // so email is checked; if it is found the count becomes 3.
        if (shareNumber < 3) {
            String emailPkg = ShareIntentUtil.getEmailPkg();
            shareNumber += updateShareView(manager, findViewById(ResourceIds.email_offline_layout),
                    findViewById(ResourceIds.email_offline_tv), findViewById(ResourceIds.email_offline_img_view),
                    !TextUtils.isEmpty(emailPkg), emailPkg,
                    v -> shareFile(OfflineShareType.EMAIL, emailPkg));
        }
        LinearLayout moreOfflineLayout = findViewById(ResourceIds.more_offline_layout);
        if (moreOfflineLayout != null) {
            // With the example count of 3 the 'more' row stays visible, since it hides only at a
            // count of 4 or more.
            moreOfflineLayout.setVisibility(shareNumber < 4 ? View.VISIBLE : View.GONE);
            moreOfflineLayout.setOnClickListener(v -> shareFile(OfflineShareType.MORE, ""));
        }
    }

    /**
     * Returns 1 only when the target is installed and its row exists; a missing row view leaves
     * the count unchanged even for an installed app.
     */
    private int updateShareView(PackageManager manager, ViewGroup layout, AppCompatTextView tv,
                                AppCompatImageView iv, boolean isInstall, String pkg, View.OnClickListener l) {
        int shareNumber = 0;
        if (isInstall) {
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(l);
                shareNumber++;
            }
            try {
                // A failed lookup is ignored: the row stays visible and clickable with whatever
                // text and image the layout already had.
                PackageItemInfo applicationInfo = manager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                if (tv != null) tv.setText(applicationInfo.loadLabel(manager));
                if (iv != null) iv.setImageDrawable(applicationInfo.loadIcon(manager));
            } catch (Exception e) {
            }
        } else {
            if (layout != null) layout.setVisibility(View.GONE);
        }
        return shareNumber;
    }

    public void shareFile(OfflineShareType shareType, String pkg) {

    }

    @Override
    public void dismiss() {
        // Drops the activity reference so the dismissed dialog does not hold it.
        activity = null;
        super.dismiss();
    }
}

/*
 * Shows a bottom sheet of share targets for a piece of text and hands the chosen target back to
 * the owning activity. onCreate inflates the layout, builds the target list from apps found on the
 * device, then lays one view per target across the screen width. A tap forwards the text and the
 * target's iconPath to MainActivity.shareTextMsg and then dismisses. Dismissing clears the
 * activity reference, so the share has to happen first.
 */
package com.ralriren.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.res.StringResources;

import com.ralriren.ui.MainActivity;
import com.ralriren.utils.OfflineShareType;

import app.res2.Layout;
import app.res2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import app.share.ShareItemView;

import app.util.ScreenUtils;
import app.util.AppUtils;
import app.util.ShareIntentUtil;

public class SocialShareTextDialog extends MXBaseBottomSheetDialog {

    /**
     * Held until dismiss sets it to null; every share call goes through it, so it is only usable
     * while the dialog is showing.
     */
    public MainActivity activity;
    /**
     * Filled in onCreate before initView reads its size; it always ends with the share-more entry,
     * so it is never empty.
     */
    public List<ShareItemView> shareItemViews;
    public String shareText;

    public SocialShareTextDialog(MainActivity activity, String shareText) {
        super(activity);
        this.activity = activity;
        this.shareText = shareText;
    }

    /**
     * Facebook, WhatsApp, Messenger and Twitter are added whenever available. Instagram, Snapchat,
     * Threads, Line and email are tried in that order only while the list holds fewer than four.
     * The result is at most four named apps plus the trailing share-more entry. With only Facebook
     * and Twitter present, Instagram and Snapchat would fill the last two slots and the rest are
     * skipped.
     */
    private List<ShareItemView> getShareItems() {
        List<ShareItemView> shareItems = new ArrayList<>();
        if(AppUtils.isInstalled(activity, ShareIntentUtil.facebookPkg)){
            shareItems.add(new ShareItemView(ShareIntentUtil.facebookPkg,
                    getInstalledAppName(activity, ShareIntentUtil.facebookPkg), OfflineShareType.FB));
        }
        // WhatsApp, and further down Line and email, come from a package lookup rather than
        // isInstalled; an empty result leaves the target out.
        String waPkg = ShareIntentUtil.getWAPkg();
        if(!TextUtils.isEmpty(waPkg)){
            shareItems.add(new ShareItemView(waPkg,
                    getInstalledAppName(activity, waPkg), OfflineShareType.WA));
        }
        if(AppUtils.isInstalled(activity, ShareIntentUtil.messengerPkg)){
            shareItems.add(new ShareItemView(ShareIntentUtil.messengerPkg,
                    getInstalledAppName(activity, ShareIntentUtil.messengerPkg), OfflineShareType.MESSENGER));
        }
        if(AppUtils.isInstalled(activity, ShareIntentUtil.twitterPkg)){
            shareItems.add(new ShareItemView(ShareIntentUtil.twitterPkg,
                    getInstalledAppName(activity, ShareIntentUtil.twitterPkg), OfflineShareType.TW));
        }
        if(shareItems.size()<4) {
            if (AppUtils.isInstalled(activity, ShareIntentUtil.instagramPkg)) {
                shareItems.add(new ShareItemView(ShareIntentUtil.instagramPkg,
                        getInstalledAppName(activity, ShareIntentUtil.instagramPkg), OfflineShareType.INS));
            }
        }
        if(shareItems.size()<4){
            if(AppUtils.isInstalled(activity, ShareIntentUtil.snapchatPkg)){
                shareItems.add(new ShareItemView(ShareIntentUtil.snapchatPkg,
                        getInstalledAppName(activity, ShareIntentUtil.snapchatPkg), OfflineShareType.SNAPCHAT));
            }
        }
        if(shareItems.size()<4){
            if(AppUtils.isInstalled(activity, ShareIntentUtil.threadsPkg)){
                shareItems.add(new ShareItemView(ShareIntentUtil.threadsPkg,
                        getInstalledAppName(activity, ShareIntentUtil.threadsPkg), OfflineShareType.THREAD));
            }
        }
        if(shareItems.size()<4){
            String linePkg = ShareIntentUtil.getLinePkg();
            if(!TextUtils.isEmpty(linePkg)){
                shareItems.add(new ShareItemView(linePkg,
                        getInstalledAppName(activity, linePkg), OfflineShareType.LINE));
            }
        }
        if(shareItems.size()<4){
            String emailPkg = ShareIntentUtil.getEmailPkg();
            if(!TextUtils.isEmpty(emailPkg)){
                shareItems.add(new ShareItemView(emailPkg,
                        getInstalledAppName(activity, emailPkg), OfflineShareType.EMAIL));
            }
        }
        // Added with an empty package on every call, so at least one way to share is always
        // offered.
        shareItems.add(new ShareItemView("", activity.getString(StringResources.share_more), OfflineShareType.MORE));
        return shareItems;
    }

    /**
     * Each item gets an equal slice of the screen width; on a 1080 px screen with five items each
     * view is 216 px wide. The divisor cannot be zero because the share-more entry is always
     * present.
     */
    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext())/shareItemViews.size(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout root = findViewById(ResourceIds.social_share_container);
        for(ShareItemView shareItemView : shareItemViews){
            View view = shareItemView.fillDataToView(getContext());
            // Shares before dismissing, because dismiss nulls the activity that shareTextMsg calls
            // into.
            view.setOnClickListener((v)->{
                shareTextMsg(shareText, shareItemView.iconPath);
                dismiss();
            });
            if(root!=null) {
                root.addView(view, params);
            }
        }
    }

    @Override
    public void dismiss() {
        activity = null;
        super.dismiss();
    }

    /**
     * Returns the label the package manager reports for the package, or an empty string when the
     * lookup throws, for example for a package that is not installed.
     */
    public String getInstalledAppName(Context context, String packageName) {
        String appName = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            appName = appInfo.loadLabel(context.getPackageManager()).toString();
            return appName;
        } catch (Exception e) {
            return appName;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView looks up the container, and shareItemViews
        // must be filled before initView divides by its size.
        setContentView(Layout.social_share_dialog);
        shareItemViews = getShareItems();
        initView();
        processEdge(findViewById(ResourceIds.social_share_root));
    }

    public void shareTextMsg(String msg, String packageName) {
        activity.shareTextMsg(msg, packageName);
    }
}

/*
 * Connects the upgrade view model's three LiveData streams to the screen: a toolbar menu item with
 * a popup hint beside it, a "new upgrade" badge, and an upgrade prompt. The prompt is either this
 * class's own AlertDialog or the Play update flow run through GpUpdateHelper. The constructor
 * subscribes all observers. enterCanShow and enterPopEnabled decide whether the menu item and
 * popup appear. A click on the popup or an outside entry point calls enterClickAndDismiss and then
 * clickShowDlg, and the showDlg observer answers by picking the dialog. unsubscribeLiveData
 * removes the observers for the stored lifecycle owner.
 */
package com.ralriren.upgrade;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.res.StringResources;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.prefs.PreferenceManager;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FontUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ShareIntentUtil;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.manager.UpgradePushHandler;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.utils.LanguageUtil;

import ui.drawer.DrawerViewHelper;

/**
 * A class for upgrade .It can receive or send upgrade data,and show or dismiss upgrade button or dialog
 *
 * */
public class UpgradeEnterHandler {

    /**
     * Kept so later shows and dismissUpgradePop can find it; it is set back to null after a normal
     * dismiss.
     */
    public PopupWindow upgradePopup;
    /**
     * Built once, from the first UpgradeInfo shown, then reused, so its message and negative label
     * stay as first set.
     */
    public AlertDialog upgradeDialog;
    public FragmentActivity activity;
    public LifecycleOwner lifecycleOwner;
    /**
     * for control enter show or not
     * */
    public boolean enterCanShow = true;
    /**
     * for control enter pop show or not
     * */
    public boolean enterPopEnabled = true;
    /**
     * Only ever set to true within this class; once it is true, the enter observer stops calling
     * showUpgradePop.
     */
    public boolean popupShown = false;
    public UpgradeViewModel upgradeViewModel;

    /**
     * actionView anchors the popup, actionMenuItem is the menu entry that is toggled, tvNewUpgrade
     * is the badge, and updateLauncher is handed to the Play update flow. The view model is scoped
     * to the activity, so it is shared with anything else that uses the same activity.
     */
    public UpgradeEnterHandler(FragmentActivity activity, LifecycleOwner lifecycleOwner, View actionView,
                               MenuItem actionMenuItem, AppCompatTextView tvNewUpgrade,
                               final ActivityResultLauncher<IntentSenderRequest> updateLauncher) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        upgradeViewModel = new ViewModelProvider(activity).get(UpgradeViewModel.class);
        upgradeViewModel.getShowDlg().observe(lifecycleOwner, currOneGetHolder -> {
            // Acts only on a holder not yet marked consumed (isGeted false) whose data is TRUE; a
            // TRUE tag is passed on as isAuto.
            if (currOneGetHolder != null && !currOneGetHolder.isGeted() &&
                    (Boolean.TRUE.equals(currOneGetHolder.getData()))) {
                UpgradeInfo upgradeInfo = upgradeViewModel.getUpgradeDataItem();
                if (upgradeInfo == null) {
                    return;
                }
                // Forcible actions always get this class's own dialog, even when the Play SDK flag
                // is set. Non-forcible actions use the Play flow when the SDK check allowed it.
                // Actions that fit neither case, such as 0, show nothing.
                if (upgradeInfo.isForciblyAction()) {
                    showUpgradeDialog(activity, upgradeInfo, Boolean.TRUE.equals(currOneGetHolder.getTag()));
                    return;
                }
                if (upgradeInfo.isNoForciblyAction()) {
                    if (upgradeInfo.isGpUpgradeSdkCheckedCanUpdate()) {
                        showGpUpdateSdkDialog(activity, upgradeInfo.getAppUpdateInfo(),
                                updateLauncher, Boolean.TRUE.equals(currOneGetHolder.getTag()));
                        return;
                    }
                    showUpgradeDialog(activity, upgradeInfo, Boolean.TRUE.equals(currOneGetHolder.getTag()));
                }
            }
        });
        upgradeViewModel.getShowNewUpgrade().observe(lifecycleOwner, show -> {
            // A null value hides the badge.
            tvNewUpgrade.setVisibility(show != null && show ? View.VISIBLE : View.GONE);
        });
        upgradeViewModel.getShowUpgradeEnter().observe(lifecycleOwner, show -> {
            // A null value counts as hidden. The menu item needs enterCanShow and show; the popup
            // also needs enterPopEnabled and popupShown still false.
            if (show == null) {
                show = false;
            }
            showUpgradeMenu(actionMenuItem, enterCanShow && show);
            if (show && enterCanShow && enterPopEnabled) {
                if (popupShown){
                    return;
                }
                showUpgradePop(activity, actionView);
            } else {
                dismissUpgradePop();
            }
        });
    }

    /**
     * Stores the flag read by the enter observer and forwards it to the view model through
     * setUpgradeCanShow.
     */
    public void forceSetEnterCanShow(boolean enterCanShow) {
        this.enterCanShow = enterCanShow;
        upgradeViewModel.setUpgradeCanShow(this.enterCanShow);
    }

    /**
     * Stores the flag read by the enter observer, then calls refreshUpgradeEnter on the view
     * model.
     */
    public void forceSetEnterPop(boolean enterPopEnabled) {
        this.enterPopEnabled = enterPopEnabled;
        upgradeViewModel.refreshUpgradeEnter();
    }

    /**
     * Outside entry point: with upgrade data it takes the same path as a popup click; without data
     * it shows a "current version is newest" toast.
     */
    public void onOutEnterClick() {
        if (upgradeViewModel.getUpgradeDataItem() != null) {
            onEnterClick();
        } else {
            ToastUtils.showShort(StorageHelper.getInstance(),
                    StringResources.current_version_is_newest);
        }
    }

    /**
     * Static flag held by UpgradePushHandler, not per instance.
     */
    public void setUpgradeFlag(boolean b) {
        UpgradePushHandler.setUpgradeItemIsShowing(b);
    }

    private void onEnterClick() {
        if (LogUtils.debugEnabled) LogUtils.logDebug("upgrade_d", "upgrade flag click");
        // enterClickAndDismiss runs first; the clickShowDlg emission is then handled by the
        // showDlg observer.
        upgradeViewModel.enterClickAndDismiss();
        upgradeViewModel.clickShowDlg();
    }

    /**
     * show upgrade pop
     */
    private void showUpgradePop(Activity activity, View view) {
        if (LogUtils.debugEnabled) LogUtils.logDebug("upgrade_d", "upgrade flag show showUpgradePop-----");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Set before the already-showing check, so a repeated show attempt also sets the flag.
        setUpgradeFlag(true);
        if (upgradePopup != null && upgradePopup.isShowing()) {
            popupShown = true;
            return;
        }
        View popView = LayoutInflater.from(activity).inflate(Layout.upgrade_pop, null);
        // The popup is focusable and outside-touchable, and it gets a ColorDrawable background so
        // taps outside can dismiss it on older Android versions.
        upgradePopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        upgradePopup.setContentView(popView);
        upgradePopup.setOutsideTouchable(true);
        upgradePopup.setBackgroundDrawable(new ColorDrawable());
        popView.findViewById(ResourceIds.textView).setOnClickListener(v -> onEnterClick());
        // pop show location
        int gravityMarginLine = Gravity.END;
        if (LanguageUtil.rtl) {
            upgradePopup.setAnimationStyle(-1);
            gravityMarginLine = Gravity.START;
        }
        // X offset is 48dp from the end edge (the start edge in RTL), or 96dp when unit-show
        // config and auth are both on. Y offset is half the dp_48 dimension, plus the status bar
        // height, plus 3dp. For example, 144px, 72px and 9px give 72 + 72 + 9 = 153px.
        int marginLineDip = 48;
        // show the pop further in when unit show config and auth are both enabled
        if (PreferenceManager.getUnitShowConfig() && AuthConfig.authEnabled()) {
            marginLineDip += 48;
        }
        upgradePopup.showAtLocation(view, Gravity.TOP | gravityMarginLine,
                ScreenUtils.dip2px(activity, marginLineDip),
                activity.getResources().getDimensionPixelSize(DimenRes.dp_48)/2
                        + ScreenUtils.getStatusBarHeight(activity) + ScreenUtils.dip2px(3.0F));
        popupShown = true;
    }

    /**
     * dismiss upgrade pop
     */
    public void dismissUpgradePop() {
        // Any Throwable from dismiss is ignored; the field is cleared only when dismiss returns
        // normally.
        try {
            if (upgradePopup != null) {
                upgradePopup.dismiss();
                upgradePopup = null;
            }
        } catch (Throwable ignored) {
        }
    }

    private void showUpgradeMenu(MenuItem item, boolean show) {
        // The icon is set only on show; hiding leaves the icon unchanged.
        item.setVisible(show);
        if (show) {
            item.setIcon(DrawableRes2.svg_update);
        }
    }

    /**
     * show upgrade dialog
     */
    private void showUpgradeDialog(final Activity activity, final UpgradeInfo upgradeInfo, boolean isAuto) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // For forcible actions the negative button reads "exit" and finishes the activity, and the
        // positive button leaves the dialog open.
        final boolean forciblyAction = upgradeInfo.isForciblyAction();
        String content = upgradeInfo.getMsg();
        if (TextUtils.isEmpty(content)) {
            content = activity.getString(StringResources.upgrade_content);
        }
        if (upgradeDialog == null) {
            // Listeners are passed as null here and attached after show(). AlertDialog buttons
            // exist only after show(), and a directly set click listener does not auto-dismiss the
            // dialog.
            upgradeDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(content)
                    .setPositiveButton(StringResources.upgrade, null)
                    .setNegativeButton(forciblyAction ? StringResources.exit : StringResources.cancel, null)
                    .create();
        }
        if (LogUtils.debugEnabled)
            LogUtils.logDebug("upgrade_d", "showUpgradeDialog upgradeDialog=" + upgradeDialog + ",isShowing()=" + upgradeDialog.isShowing()
                    + ",isUpgradeDlgCancelNeedExitApp=" + forciblyAction);
        // If the dialog is already showing, nothing runs, including the auto-show record.
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
            Window window = upgradeDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(DrawableRes2.bg_white_big_corner);
                AppUtils.setDialogWith(activity, window);
            }
            // set upgrade dlg auto showed flag
            if (isAuto) {
                UpgradeUtil.onlineUpgradeDlgAutoShowed();
            }
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("upgrade_d", "showUpgradeDialog url=" + upgradeInfo.getUrl() + ",getAction=" + upgradeInfo.getAction());
            Button upgradeBt = upgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            upgradeBt.setTextColor(ResourcesCompat.getColor(activity.getResources(), ColorRes.colorPrimary, null));
            upgradeBt.setTypeface(FontUtils.getTypeface());
            // The dialog is not cancelable, so in a forcible upgrade it stays up after the store
            // opens and only the negative button closes it.
            upgradeBt.setOnClickListener(v -> {
                doOperationByUpgradeItem(upgradeInfo);
                if (!forciblyAction){
                    DialogUtils.safeDismissDialog(upgradeDialog);
                }
            });

            Button btCancel = upgradeDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btCancel.setTextColor(ResourcesCompat.getColor(activity.getResources(), ColorRes.mx_9B9B9B, null));
            btCancel.setTypeface(FontUtils.getTypeface());
            btCancel.setOnClickListener(v -> {
                DialogUtils.safeDismissDialog(upgradeDialog);
                if (forciblyAction) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * The Play dialog is requested first; the auto-show record is set only when canShowGpSdkUpdate
     * accepts this info.
     */
    private void showGpUpdateSdkDialog(final FragmentActivity activity,
                                       AppUpdateInfo appUpdateInfo,
                                       final ActivityResultLauncher<IntentSenderRequest> updateLauncher,
                                       boolean isAuto) {
        GpUpdateHelper.showDialog(activity, appUpdateInfo, updateLauncher);
        if (isAuto && GpUpdateHelper.canShowGpSdkUpdate(appUpdateInfo)) {
            // set upgrade dlg auto showed flag
            UpgradeUtil.onlineUpgradeDlgAutoShowed();
        }
    }

    private void apkUpgrade(String url) {
        gpUpgrade(url);
    }

    private void gpUpgrade(String url) {
        ShareIntentUtil.gotoGpMarket(StorageHelper.getInstance(), url);
    }

    private void doOperationByUpgradeItem(UpgradeInfo upgradeItem) {
        if (upgradeItem != null) {
            String url = upgradeItem.getUrl();
            if (LogUtils.debugEnabled)
                LogUtils.logDebug("upgrade_d", "doOperationByUpgradeItem url=" + url + ",getAction=" + upgradeItem.getAction());
            // For actions 1 and 2, an empty url becomes the Play Store url when getGpEnabled is
            // true, otherwise the share host. For actions 3 and 4, an empty url becomes the share
            // host. Every branch ends in gotoGpMarket, and any other action does nothing.
            switch (upgradeItem.getAction()) {
                case 1:
                case 2:
                    if (TextUtils.isEmpty(url)) {
                        url = DrawerViewHelper.getGpEnabled() ?
                                UpgradeUtil.playStoreUrl : PreferenceManager.getShareHost();
                    }
                    gpUpgrade(url);
                    break;

                case 3:
                case 4:
                    apkUpgrade(TextUtils.isEmpty(url) ? PreferenceManager.getShareHost(): url);
                    break;
            }
        }
    }

    /**
     * @return whether there is a new version that can be upgraded
     * */
    public boolean hasNewVersionCanUpgrade() {
        // Needs a view model, a data item and a non-zero action; action 0 or no data gives false.
        return upgradeViewModel != null && upgradeViewModel.getUpgradeDataItem() != null
                && upgradeViewModel.getUpgradeDataItem().getAction() != 0;
    }

    /**
     * Removes only the observers registered for the stored lifecycle owner.
     */
    public void unsubscribeLiveData() {
        upgradeViewModel.getShowUpgradeEnter().removeObservers(lifecycleOwner);
        upgradeViewModel.getShowDlg().removeObservers(lifecycleOwner);
        upgradeViewModel.getShowNewUpgrade().removeObservers(lifecycleOwner);
    }
}

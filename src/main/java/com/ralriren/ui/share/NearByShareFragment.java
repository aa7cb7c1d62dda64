/*
 * Shows a dialog that promotes a separate app for sending and receiving files. Both the send and
 * the receive button open that app if it is installed, and otherwise send the user to a store
 * listing for it. A preference flag records the first tap on either button, and the subtitle is
 * shown only while that flag is unset. The title is a format string filled with a value from
 * ShareIntentUtil and rendered as HTML.
 */
package com.ralriren.ui.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.prefs.PreferenceManager;
import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.AppUtils;
import app.util.Base64Utils;
import app.util.LogUtils;
import app.util.ShareIntentUtil;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.ui.base.BaseDialogFragment;

import java.util.Locale;

public class NearByShareFragment extends BaseDialogFragment{

    /**
     * Shows the dialog at once with showNow under the tag "NearByShare". Any Throwable, such as
     * one from showing after state has been saved, is swallowed, so callers need no guard of their
     * own.
     */
    public static void safeShow(FragmentActivity activity) {
        try {
            new NearByShareFragment().showNow(activity.getSupportFragmentManager(), "NearByShare");
        }catch (Throwable ignored) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_near_by, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is read only here, so tapping a button does not hide the subtitle while this
        // dialog stays open; the change shows the next time the view is created.
        view.findViewById(ResourceIds.xd_sub_title).setVisibility(hadClickXD() ? View.GONE : View.VISIBLE);
        view.findViewById(ResourceIds.share_send).setOnClickListener(v ->
                openOrInstallXD());
        view.findViewById(ResourceIds.share_receive).setOnClickListener(v ->
                openOrInstallXD());
        AppCompatTextView xdTitle =
                (AppCompatTextView)view.findViewById(ResourceIds.xd_title);
        // Locale.ROOT keeps the formatting independent of the device locale, and Html.fromHtml
        // lets markup in the string resource render.
        xdTitle.setText(Html.fromHtml(String.format(Locale.ROOT, getString(StringResources.xd_recommend_title), ShareIntentUtil.encodedPkgSecond)));
        initToolbar(view);
    }

    private void initToolbar(View view) {
        Toolbar xdToolbar = (Toolbar) view.findViewById(ResourceIds.toolbar);
        xdToolbar.setTitle(StringResources.mx_share_neary_title);
        xdToolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        xdToolbar.setNavigationIcon(DrawableRes2.svg_back);
        xdToolbar.setNavigationOnClickListener(v -> {
            // Dismisses only when fragmentLifecycleCanUse reports the fragment as usable.
            if (fragmentLifecycleCanUse()) {
                safeDismiss();
            }
        });
    }

    public void openOrInstallXD() {
        // The flag is set before any launch is tried, so it is recorded even if the store intent
        // fails.
        setHadClickXD();
        String packageName = ShareIntentUtil.encodedPkgFirst;
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("NameSortViewModel", "decodePackageName: " + packageName);
        }
        if (AppUtils.isInstalled(StorageHelper.getInstance(), packageName)) {
            AppUtils.openOtherApp(StorageHelper.getInstance(), packageName);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                // First try: the market URI, restricted to the package named by the decoded
                // resource string.
                intent.setPackage(Base64Utils.decode(StorageHelper.getInstance().getString(StringResources.g_url)));
                // Fallback order: if nothing resolves the restricted intent, drop the package
                // restriction; if still nothing resolves, switch the data to an https store page,
                // which a browser can open.
                if (intent.resolveActivity(StorageHelper.getInstance().getPackageManager()) == null) {
                    intent.setPackage(null);
                    if (intent.resolveActivity(StorageHelper.getInstance().getPackageManager()) == null) {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    }
                }
                // NEW_TASK lets startActivity work when the context passed in is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StorageHelper.getInstance().startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showLong(StorageHelper.getInstance(), StringResources.failed_download);
            }
        }
    }

    private boolean hadClickXD() {
        return PreferenceManager.getBoolean("click_go_to_xd", false);
    }

    private void setHadClickXD() {
        // Writes only when the flag is still unset, which avoids a redundant preference write on
        // later taps.
        if (!hadClickXD()) {
            PreferenceManager.putBoolean("click_go_to_xd", true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

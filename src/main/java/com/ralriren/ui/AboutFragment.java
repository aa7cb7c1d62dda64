/*
 * Shows an about dialog with a back toolbar, a version label and two underlined links that open
 * web pages. The link addresses are read from preferences, with fixed defaults when nothing is
 * stored. setWebsiteAddressConfig is the static path that writes those preferences from a
 * parameter map. openUrl builds a view intent, prefers one fixed browser package when it resolves,
 * lets the system pick a handler otherwise, and swallows any failure.
 */
package com.ralriren.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.prefs.PreferenceManager;

import app.util.LogUtils;
import app.util.StorageHelper;

import com.ralriren.ui.base.BaseDialogFragment;

import java.util.Map;

public class AboutFragment extends BaseDialogFragment {
    /**
     * Counts taps on the version label, holding at 10 once reached; starts at 0 for every new
     * fragment instance.
     */
    public int clickCount = 0;

    /**
     * showNow commits the transaction at once; any throwable from it is swallowed, so the dialog
     * simply does not appear.
     */
    public static void safeShow(FragmentActivity fragmentActivity) {
        try {
            AboutFragment aboutFragment = new AboutFragment();
            aboutFragment.showNow(fragmentActivity.getSupportFragmentManager(), "about");
        } catch (Throwable ignore) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_about, container, false);
    }

    private void initToolbar(View root) {
        Toolbar toolbar = root.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.about_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        // Dismisses only when the base class's fragmentLifecycleCanUse check passes.
        toolbar.setNavigationOnClickListener(v -> {
            if (fragmentLifecycleCanUse()) {
                safeDismiss();
            }
        });

    }

    /**
     * Writes only the keys present in the map. String.valueOf turns a null value into the text
     * "null". A null map throws inside the try and is only logged when logging is enabled.
     */
    public static void setWebsiteAddressConfig(Map<String, Object> params) {
        try {
            if (params.containsKey("host_web_url")) {
                PreferenceManager.putStringNeedReturn("mx_host_address", String.valueOf(params.get("host_web_url")));
            }
            if (params.containsKey("privacy_url")) {
                PreferenceManager.putStringNeedReturn("privacy_address", String.valueOf(params.get("privacy_url")));
            }
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("UpgradeDelegator", "saveShowUpgradeTipsCount e:" + e);
            }
        }
    }

    /**
     * Static so callers outside the fragment can read the stored privacy address; the default is
     * used while the key is unset.
     */
    public static String getPrivacyUrl() {
        return PreferenceManager.getStringNeedReturn("privacy_address", "https://app-site.example/privacy.html");
    }

    private String getOfficialWebUrl() {
        return PreferenceManager.getStringNeedReturn("mx_host_address", "https://app-site.example/share.html");
    }

    /**
     * A null or empty URL is ignored.
     */
    public static void openUrl(String urlText) {
        if (TextUtils.isEmpty(urlText)) {
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(urlText));
        intent.setAction(Intent.ACTION_VIEW);
        try {
            // The browser package is tried first. If no activity resolves for it, the package is
            // cleared so any app that handles the URL can open it. The new-task flag is set
            // because the intent is started through StorageHelper.getInstance() rather than this
            // fragment's activity.
            intent.setPackage("com.android.chrome");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(StorageHelper.getInstance().getPackageManager()) == null) {
                intent.setPackage(null);
            }
            // Any throwable, such as no activity being able to handle the URL, is swallowed.
            StorageHelper.getInstance().startActivity(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        AppCompatTextView appVersionView = view.findViewById(ResourceIds.app_version);
        appVersionView.setText(String.format("Version: %s", "4.0.5"));
        appVersionView.setOnClickListener(v -> clickCount = clickCount < 10 ? clickCount + 1 : clickCount);


        AppCompatTextView appHostView = view.findViewById(ResourceIds.app_host);
        // setFlags replaces all paint flags with underline alone, which is why antialiasing is
        // switched back on right after.
        appHostView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        appHostView.getPaint().setAntiAlias(true);
        appHostView.setOnClickListener(v -> {
            openUrl(getOfficialWebUrl());
        });

        AppCompatTextView appPrivacyView = view.findViewById(ResourceIds.app_privacy);
        appPrivacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        appPrivacyView.getPaint().setAntiAlias(true);
        appPrivacyView.setOnClickListener(v -> {
            openUrl(getPrivacyUrl());
        });
    }

}

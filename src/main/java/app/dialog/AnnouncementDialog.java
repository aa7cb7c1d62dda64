/*
 * Shows an announcement dialog built from an ad entity, no more than once per configured hour
 * window, and routes its button to an in-app page or an external browser. showDialog checks the
 * last-shown timestamp in preferences, stores the context, fills the text and image views, wires
 * the buttons and records a new timestamp. The open button calls doTaskFromType, which either
 * hands the URL to WebPageLauncher or tags it with handleBrowserUrl and passes it to goToBrowser.
 * goToBrowser falls back from Chrome to any browser, and then to the in-app page.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.text.HtmlCompat;

import app.res.StringResources;

import com.ralriren.ad.AdEntity;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.icon.IconLoader;

import app.player2.DrawableRes2;
import app.res2.ResourceIds;
import app.res2.Layout;

import app.launcher.WebPageLauncher;

import app.prefs.PreferenceManager;

import app.util.ScreenUtils;
import app.util.AppUtils;
import app.util.LogUtils;

public class AnnouncementDialog {

    /**
     * Set by showDialog and read later on the click path through doTaskFromType and goToBrowser,
     * so those methods rely on showDialog having run first.
     */
    public Context context;

    /**
     * An open value of "2" keeps the user in the app through WebPageLauncher, with the ad id and
     * the source "announcement". Any other value, null included, sends the tagged URL to an
     * external browser.
     */
    private void doTaskFromType(String open, String url, int adID) {
        if (LogUtils.debugEnabled) {
            Log.d("AnnouncementDialog", "open=" + open + ",ad_id=" + adID + ",url=" + url);
        }
        if (TextUtils.equals(open, "2")) {
            WebPageLauncher launcher = new WebPageLauncher(context);
            launcher.startDynamicIcon("", url, adID, "announcement");
        } else {
            url = handleBrowserUrl(url);
            goToBrowser(url, "com.android.chrome");
        }
    }

    private void goToBrowser(String url, String browserPackage) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("AnnouncementDialog", "goToBrowser,url:" + url + ",browser:" + browserPackage);
        }
        Intent intent = new Intent();
        // Chrome is tried first. If startActivity throws, for example when Chrome is absent, the
        // same intent is retried without a package so the system picks any handler. If that also
        // fails, the URL opens in the in-app page.
        try {
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage(browserPackage);
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
                WebPageLauncher launcher = new WebPageLauncher(context);
                launcher.startPushH5("", url);
            }
        }
    }

    private String handleBrowserUrl(String url) {
        StringBuffer sb = new StringBuffer();
        // Adds tracking parameters with the right separator: "page" becomes
        // "page?bsrc=browser&lang=<lang>" and "page?a=1" becomes
        // "page?a=1&bsrc=browser&lang=<lang>", where the language comes from LanguageUtil.
        sb.append(url).append(url.contains("?") ? "&" : "?");
        sb.append("bsrc=browser");
        sb.append("&lang=").append(LanguageUtil.getLocaleLanguage());
        return sb.toString();
    }

    @MainThread
    public void showDialog(Context context, AdEntity adEntity) {
        if (LogUtils.debugEnabled) {
            Log.d("AnnouncementDialog", "show_announcement_time=" + PreferenceManager.getLongV2("show_announcement_time", 0L) + ",open_screen_hours_limit=" + PreferenceManager.getIntV2("open_screen_hours_limit", 24));
        }
        // With the default of 24 hours the window is 86,400,000 ms, so if the last show was 10
        // hours ago the method returns without showing anything. A missing timestamp reads as 0,
        // which puts the last show far in the past.
        if ((System.currentTimeMillis() - PreferenceManager.getLongV2("show_announcement_time", 0L)) < PreferenceManager.getIntV2("open_screen_hours_limit", 24) * 3600 * 1000L) {
            return;
        }
        this.context = context;
        String imageUrl = adEntity.getPicUrl();
        String content = adEntity.getText();
        String url = adEntity.getUrl();
        if (LogUtils.debugEnabled) {
            Log.d("AnnouncementDialog", "getTitle=" + adEntity.getTitle() + ",picUrl=" + imageUrl + " ,content=" + content + " ,url=" + url);
        }
        // Falls back to the title when the body text is empty.
        if (TextUtils.isEmpty(content)) {
            content = adEntity.getTitle();
        }
        // With neither text nor image there is nothing to show. Returning here also leaves the
        // timestamp untouched, so a later call can try again.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imageUrl)) {
            return;
        }
        View announceDialog = LayoutInflater.from(context)
                .inflate(Layout.announcement_tips_dialog, null);
        AlertDialog announceWebDlg = new AlertDialog.Builder(context)
                .setView(announceDialog)
                .setCancelable(false)
                .create();
        // The window is styled after show(). getWindow can return null, hence the check.
        announceWebDlg.show();
        Window dialogWindow = announceWebDlg.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(DrawableRes2.bg_white_big_corner);
            AppUtils.setDialogWith(context, dialogWindow);
        }
        announceWebDlg.setOnDismissListener(dialog -> {
            if (LogUtils.debugEnabled) {
                Log.d("AnnouncementDialog", "helpTipsWeb dismiss");
            }
        });
        if (!TextUtils.isEmpty(content)) {
            AppCompatEditText announceTv = announceDialog.findViewById(ResourceIds.announce_content);
            announceTv.setVisibility(View.VISIBLE);
            // The content is parsed as HTML in legacy mode, so markup in the ad text is rendered
            // rather than shown literally.
            announceTv.setText(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            AppCompatImageView imageView = announceDialog.findViewById(ResourceIds.announce_iv);
            imageView.setVisibility(View.VISIBLE);
            // The image is requested at 312 by 167 dp, converted to pixels.
            IconLoader.loadGifFromNet(context, imageUrl, imageView, 0, ScreenUtils.dip2px(312F), ScreenUtils.dip2px(167F));
        }
        AppCompatButton announceBt = announceDialog.findViewById(ResourceIds.announce_bt);
        AppCompatImageView closeIV = announceDialog.findViewById(ResourceIds.close_announce_iv);
        closeIV.setOnClickListener(view1 -> announceWebDlg.dismiss());
        // Without a URL the button only dismisses the dialog. With a URL it first runs
        // doTaskFromType with the entity's open type and ad id, then dismisses.
        if (TextUtils.isEmpty(url)) {
            announceBt.setText(StringResources.dlg_iknow);
            announceBt.setOnClickListener(view1 -> announceWebDlg.dismiss());
        } else {
            announceBt.setText(StringResources.mx_open);
            announceBt.setOnClickListener(view1 -> {
                doTaskFromType(adEntity.getOpen(), url, adEntity.getAdId());
                announceWebDlg.dismiss();
            });
        }
        // Written only once the dialog has been built and shown, this timestamp starts the next
        // throttle window checked at the top.
        PreferenceManager.putLongV2("show_announcement_time", System.currentTimeMillis());
    }
}

/*
 * Opens the web view activity as a new task, passing a title and URL as intent extras; the
 * dynamic-icon path also passes an ad id and ad source. Both entry points first check web view
 * support and, when it is missing, show a dialog instead of launching. That dialog is told whether
 * a web view is installed.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import com.ralriren.webview.DymicIconWebViewActivity;

import app.dialog.WebViewDialog;

import app.util.WebViewUtils;

/**
 * 启动动态页面
 */
public class WebPageLauncher {

    /**
     * Serves both the dialog and the intents, so it must stay non-null before either start method
     * is called.
     */
    public Context context;

    public WebPageLauncher(Context context) {
        this.context = context;
    }

    /**
     * 启动动态页面
     */
    public void startDynamicIcon(String title, String url, int adId, String adFrom) {
        if (!WebViewUtils.supportsWebView()) {
            WebViewDialog.checkAndShowDialog(context, WebViewUtils.isWebViewInstalled());
            return;
        }
        Intent intent = new Intent(context, DymicIconWebViewActivity.class);
        // Android requires this flag when starting an activity from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("ad_id", adId);
        intent.putExtra("ad_from", adFrom);
        context.startActivity(intent);
    }

    /**
     * 启动页面
     */
    public void startPushH5(String title, String url) {
        if (!WebViewUtils.supportsWebView()) {
            WebViewDialog.checkAndShowDialog(context, WebViewUtils.isWebViewInstalled());
            return;
        }
        Intent intent = new Intent(context, DymicIconWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        // No ad extras are set on this path, so the activity receives only the title and URL.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}

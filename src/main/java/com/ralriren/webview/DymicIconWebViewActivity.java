/*
 * Hosts a bridge-enabled web page that can ask the app to download files and to install or open
 * apps, and shows download progress with an animated icon. JavaScript calls arrive through
 * handlers registered in initWebViewAndInstall. Downloads reach WebDownloadStarter either from the
 * processDownload handler or from the web view's own download listener. Download state broadcasts
 * come back through downloadStateChange, which updates the icon and tells the page about start,
 * cancel or finish. currentDownloadUrl is the shared state: the first URL taken while it is empty
 * is the one the icon tracks, and it is cleared when that download succeeds, fails or is
 * cancelled.
 */
package com.ralriren.webview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;

import app.file.MimeTypeUtils;
import app.player2.DrawableRes2;
import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.AppConstants;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.ScreenUtils;

import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.utils.webview.BridgeWebView;
import com.ralriren.webview.viewmodel.BaseWebViewViewModel;
import com.ralriren.webview.viewmodel.DymicIconWebViewViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DymicIconWebViewActivity extends BaseWebViewDownloadActivity {

    /**
     * Built lazily by startDownloadingUI and reused on later starts; endAnimation cancels it and
     * sets it to null, so the next start builds a fresh one.
     */
    public ObjectAnimator iconAnimator;
    public String logTag4 = "DymicIconWebViewActivity";
    /**
     * URL of the download the icon follows; empty means none is tracked. It is only set while
     * empty, so later downloads cannot take over the icon until this one ends.
     */
    public String currentDownloadUrl = "";
    /**
     * Kept so unregisterAppInstallReceiver can remove the same instance; it is null once removed.
     */
    public PackageInstallReceiver appInstallReceiver;
    public AppCompatImageView downloadIcon;
    public FrameLayout downloadLayout;

    @Override
    public int contentViewLayoutId() {
        return Layout.dymic_icon_webview;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both views must be found here before any download state broadcast arrives, because the
        // icon methods use them directly.
        downloadIcon = (AppCompatImageView) findViewById(ResourceIds.download_iv);
        downloadLayout = (FrameLayout) findViewById(ResourceIds.download_layout);
    }

    @Override
    public BaseWebViewViewModel initViewModel(String aD_FROM) {
        // The factory passes the application and the ad source into the view model, and
        // ViewModelProvider returns the instance scoped to this activity.
        DymicIconWebViewViewModel.Factory factory = new DymicIconWebViewViewModel.Factory(this.getApplication(), aD_FROM);
        return new ViewModelProvider(this, factory).get(DymicIconWebViewViewModel.class);
    }

    @Override
    public void initWebViewAndInstall() {
        super.initWebViewAndInstall();
        // The base set-up may leave the web view null; in that case no handlers and no download
        // listener are registered.
        if ( this.bridgeWebView == null )
        {
            return;
        }
        // The page's data string goes unchanged to the view model, and the callback answers
        // "Success" even when the view model is another type and nothing was done.
        this.bridgeWebView.registerHandler("installApp", (data, onCallBack) -> {
            if (LogUtils.logEnabled) {
                LogUtils.logError(logTag4, "install, data= " + data);
            }
            if ( this.viewModel instanceof DymicIconWebViewViewModel )
            {
                ((DymicIconWebViewViewModel)this.viewModel).installApk(data);
            }
            onCallBack.onCallBack("Success");
        });

        // Same pattern as installApp, with this activity passed to the view model for launching.
        this.bridgeWebView.registerHandler("openApp", (data, onCallBack) -> {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(logTag4, "openApp, data= " + data);
            }
            if ( this.viewModel instanceof DymicIconWebViewViewModel )
            {
                ((DymicIconWebViewViewModel) this.viewModel).openApp(this, data);
            }
            onCallBack.onCallBack("Success");
        });
        // processDownload runs before the callback and swallows its own parse errors, so the page
        // always gets "Success".
        this.bridgeWebView.registerHandler("processDownload", (data, onCallBack) -> {
            if (LogUtils.logEnabled) {
                LogUtils.logError(logTag4, "processDownload, data= " + data);
            }
            processDownload(data);
            onCallBack.onCallBack("Success");
        });

        // Downloads triggered by links inside the page are routed to AppDownloadListener.
        this.bridgeWebView.setDownloadListener(new AppDownloadListener());
    }

    @Override
    public void addDownloadStateAction(@NonNull IntentFilter intentFilter) {
        // These are the four actions downloadStateChange tells apart; any other action reaching it
        // ends without effect.
        intentFilter.addAction("com.pelnotra.mena.download.STATE_SUCCESS");
        intentFilter.addAction("com.pelnotra.mena.download.STATE_START");
        intentFilter.addAction("com.pelnotra.mena.download.STATE_FAILURE");
        intentFilter.addAction("com.pelnotra.mena.download.STATE_CANCEL");
    }

    @Override
    public void downloadStateChange(@NonNull Intent intent, String action) {
        if (LogUtils.logEnabled) {
            LogUtils.logDebug(logTag4, "NotificationActionBroadcast---------action=" + action+",currentDownloadUrl="+currentDownloadUrl);
        }
        // The start broadcast is credited to whatever currentDownloadUrl holds, without checking
        // its extras, and is ignored when nothing is tracked.
        if ("com.pelnotra.mena.download.STATE_START".equals(action) ) {
            if ( !TextUtils.isEmpty(currentDownloadUrl) )
            {
                bridgeWebViewCallDownloadStart(currentDownloadUrl);
                startDownloadingUI();
            }
            return;
        }

        // The id extra is only logged; url and path decide what happens below.
        String downloadId = intent.getStringExtra("id");
        String apkUrl = intent.getStringExtra("url");
        String apkFilePath = intent.getStringExtra("path");
        if (LogUtils.logEnabled) {
            LogUtils.logDebug(logTag4, "id="+downloadId+",path="+apkFilePath+",url="+apkUrl+",downloadUrl="+currentDownloadUrl);
        }
        // The icon is hidden only when the failed URL is the tracked one, but the page is told
        // about every cancel or failure, even for untracked URLs.
        if ("com.pelnotra.mena.download.STATE_CANCEL".equals(action) ||
                "com.pelnotra.mena.download.STATE_FAILURE".equals(action)) {
            if (TextUtils.equals(currentDownloadUrl, apkUrl)) {
                endDownloadingUI();
            }
            bridgeWebViewCallDownloadCancel(apkUrl);
            return;
        }



        // On success the icon switches to the done image and stays visible; the page hears of it
        // only when both URL and file path are present.
        if ("com.pelnotra.mena.download.STATE_SUCCESS".equals(action)) {
            if (TextUtils.equals(currentDownloadUrl, apkUrl)) {
                downloadSuccessUI();
            }

            if ( !TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(apkFilePath) )
            {
                bridgeWebViewCallDownloadFinished(apkUrl, apkFilePath);
            }

        }
    }

    private void startDownloadingUI() {
        downloadIcon.setImageResource(DrawableRes2.x_h5_downloading);
        downloadLayout.setVisibility(View.VISIBLE);
        // height is 16 dp in pixels, so each one-second cycle moves the icon from -height to
        // +height, then it jumps back to the top on restart.
        int height = ScreenUtils.dip2px(this, 16f);
        // Reusing the existing animator keeps repeated start broadcasts from stacking animations
        // on the same view.
        if (iconAnimator == null) {
            iconAnimator = ObjectAnimator.ofFloat(downloadIcon, "translationY", -height, height);
            iconAnimator.setDuration(1000);
            iconAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            iconAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        iconAnimator.start();
    }


    private void downloadSuccessUI() {
        // The offset is reset because cancelling leaves the icon wherever the animation stopped,
        // and here the layout stays visible.
        downloadIcon.setTranslationY(0f);
        downloadIcon.setImageResource(Drawable2.x_h5_ok);
        endAnimation();
        // Clearing the URL lets the next download become the tracked one.
        currentDownloadUrl = "";
    }

    private void endDownloadingUI() {
        // The whole layout is hidden here, so unlike the success path there is no need to reset
        // the icon offset.
        downloadLayout.setVisibility(View.GONE);

        endAnimation();
        currentDownloadUrl = "";
    }

    private void endAnimation() {
        // The null check lets both end paths and onDestroy call this even when no animation was
        // ever started.
        if (iconAnimator != null) {
            iconAnimator.cancel();
            iconAnimator = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is removed in destroy(), not in onDestroy.
        registerAppInstallReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the endlessly repeating animation so it does not keep driving a view of a
        // destroyed activity.
        endAnimation();
    }

    private void uploadLoadResult(String result) {
        try {
            // The action is built from AppConstants.APP_ALL plus a fixed suffix; any failure while
            // sending is swallowed so page callbacks carry on.
            Intent intent = new Intent(AppConstants.APP_ALL + ".remote.adLoadResult");
            intent.putExtra("ad_id", getAD_ID() );
            intent.putExtra("result", result );
            intent.putExtra("from", getAD_FROM() );
            sendBroadcast(intent);
        }catch (Exception e){

        }
    }


    @Override
    public void destroy() {
        unregisterAppInstallReceiver();
        super.destroy();
    }


    @Override
    public void onWebViewPageFinished() {
        super.onWebViewPageFinished();
        // A finished page reports "PageFinished", while an error reports the failing URL, so a
        // receiver tells them apart by the result value.
        uploadLoadResult("PageFinished");
    }

    @Override
    public void onWebViewPageReceiverError(String errorUrl) {
        super.onWebViewPageReceiverError(errorUrl);
        uploadLoadResult(errorUrl);
    }

    private void processDownload(String data)
    {
        // "files" 类型为 list
        try {
            // Expects input such as {"files":["u1","u2"]}: u1 becomes tracked if nothing is, and
            // both are started. A parse error or non-string entry stops the loop silently, leaving
            // earlier entries already started.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray fileUrlArray = jsonObject.getJSONArray("files");
            for (int i = 0; i < fileUrlArray.length(); i++) {
                String downloadObj = (String) fileUrlArray.get(i);
                if (!TextUtils.isEmpty(downloadObj)) {
                    if ( TextUtils.isEmpty(currentDownloadUrl) )
                    {
                        currentDownloadUrl = downloadObj;
                    }
                    startDownloadFile(downloadObj);
                }
            }
        }catch (Exception e)
        {

        }
    }

    private void startDownloadFile(String url) {
        // The MIME type stays empty when no slash is left after removing the query.
        String fileMimeType = "";
        String fullUrl = url;
        // The query is stripped only for the MIME lookup; fullUrl, query included, is what gets
        // downloaded.
        if ( url.contains("?") )
        {
            int index = url.indexOf("?");
            url = url.substring(0,index);
        }
        if ( url.contains("/") )
        {
            // For "x/y/app.apk?v=1" the query is dropped and the suffix passed to MimeTypeUtils is
            // "/app.apk", slash included.
            int index = url.lastIndexOf("/");
            String suffix = url.substring(index);
            fileMimeType = MimeTypeUtils.getMimeType(suffix);
        }
        if ( LogUtils.logEnabled )
        {
            LogUtils.logDebug(logTag4,"startDownloadFile url="+url+",mimeType="+fileMimeType);
        }
        new WebDownloadStarter().startOtherWebDownload(fileMimeType,fullUrl);
    }


    /**
     * Only ACTION_PACKAGE_ADDED is reported to the page; replaced and removed broadcasts are
     * received but end without effect.
     */
    public class PackageInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LogUtils.logEnabled) {
                LogUtils.logError(logTag4, "package receiver intent:" + intent);
            }
            if (intent == null) {
                return;
            }
            if (LogUtils.logEnabled) {
                LogUtils.logError(logTag4, "package receiver action:" + intent.getAction());
            }
            String packageName = "";
            String dataString = intent.getDataString();
            // The data string looks like "package:a.b"; cutting off the fixed prefix length leaves
            // "a.b".
            if (dataString != null && !TextUtils.isEmpty(dataString)) {
                packageName = dataString.substring("package:".length());
            }
            if (LogUtils.logEnabled) {
                LogUtils.logError(logTag4, "package receiver packageName:" + packageName);
            }
            if (!TextUtils.isEmpty(packageName)) {
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    notifyAppInstalled(DymicIconWebViewActivity.this, packageName);
                }
            }
        }
    }

    private void registerAppInstallReceiver() {
        appInstallReceiver = new PackageInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(appInstallReceiver, filter);
    }

    private void unregisterAppInstallReceiver() {
        try {
            // The null check and the catch let destroy run more than once, or after a failed
            // registration, without crashing.
            if (appInstallReceiver != null) {
                unregisterReceiver(appInstallReceiver);
                appInstallReceiver = null;
            }
        } catch (Throwable t) {// 防止可能的崩溃
        }
    }


    public class AppDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(logTag4, "url=" + url + "\nuserAgent=" + userAgent + ",contentDisposition=" + contentDisposition + ",mimetype=" + mimetype + ",contentLength=" + contentLength);
            }

            // Same tracking rule as processDownload: only the first URL seen while nothing is
            // tracked drives the icon.
            if (TextUtils.isEmpty(currentDownloadUrl)) {
                currentDownloadUrl = url;
            }
            String fileName = "";
            if (!TextUtils.isEmpty(contentDisposition)) {
                // Everything after "filename=" is taken, so attachment; filename="a.apk" gives
                // "a.apk" once quotes are removed, while any later parameters stay in the name.
                if (contentDisposition.contains("filename=")) {
                    int index = contentDisposition.indexOf("filename=");
                    fileName = contentDisposition.substring(index + "filename=".length());
                }
                //去掉content-disposition中的引号才是完整的文件名字
                fileName = fileName.replaceAll("\"", "");
            }
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(logTag4, "name=" + fileName);
            }
            // With no file name the two-argument call is used, leaving naming to
            // WebDownloadStarter.
            if ( TextUtils.isEmpty(fileName) )
            {
                new WebDownloadStarter().startOtherWebDownload(mimetype, url);
            }else {
                new WebDownloadStarter().startOtherWebDownload(mimetype, url, fileName);
            }
        }

    }


    /**
     * The map is serialised to JSON with Gson and sent to the named JavaScript handler; the page's
     * reply is only logged, and nothing is sent when the web view is null.
     */
    private void bridgeWebViewCallHandler(String type, Map<String,String> data )
    {
        if ( this.bridgeWebView != null )
        {
            this.bridgeWebView.callHandler(type, GsonProvider.getGson().toJson(data), data1 -> {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug(logTag4, type + ", data= " + data1);
                }
            });
        }
    }

    private void bridgeWebViewCallDownloadStart(String url) {
        Map<String,String> data = new HashMap<>();
        data.put("url",url);
        bridgeWebViewCallHandler("downloadStart",data);
    }

    private void bridgeWebViewCallDownloadFinished(String url, String path) {
        Map<String,String> data = new HashMap<>();
        data.put("url",url);
        data.put("apk_path",path);
        bridgeWebViewCallHandler("downloadFinished",data);
    }

    private void bridgeWebViewCallDownloadCancel(String url) {
        Map<String,String> data = new HashMap<>();
        data.put("url",url);
        bridgeWebViewCallHandler("downloadCancel",data);
    }

    private void bridgeWebViewCallAppInstalled(String pkg) {
        Map<String,String> data = new HashMap<>();
        data.put("package",pkg);
        bridgeWebViewCallHandler("appInstalled",data);
    }

    /**
     * Static, so the receiver passes the outer activity in explicitly.
     */
    private static void notifyAppInstalled(DymicIconWebViewActivity activity, String pkg) {
        activity.bridgeWebViewCallAppInstalled(pkg);
    }
}

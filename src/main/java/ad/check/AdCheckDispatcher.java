/*
 * Turns ad-check outcomes into Android actions for one Context. Each public check method hands a
 * shared callback to a worker that runs on an I/O executor. That worker later calls back to open a
 * browser, an in-app web page or a file, or to do nothing. The callback is built on first use and
 * reused by every later check of this dispatcher.
 */
package ad.check;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.launcher.WebPageLauncher;

import app.util.LogUtils;

import fileopen.FileOpener;

public class AdCheckDispatcher {
    public Context context;
    public static String TAG="CheckADResult";
    public AdCheckDispatcher(Context context) {
        this.context = context;
    }

    public CheckResultCallback checkResultCallback;
    /**
     * Builds the callback lazily and stores it in the public field. A callback assigned to that
     * field beforehand is used instead of this default.
     */
    private CheckResultCallback getCheckResultCallback(){
        if (checkResultCallback==null) {
            checkResultCallback = new CheckResultCallback() {
                @Override
                public void goToBrowser(String url, String pkg) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(TAG, "goToBrowser,url:"+url+",browser:"+pkg);
                    }
                    // The intent is built outside the try so the catch can reuse the same data and
                    // action and drop only the package.
                    Intent intent=new Intent();
                    try {
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setPackage(pkg);
                        context.startActivity(intent);
                    }catch (Exception e){
                        // retry without the browser package, then fall back to the in-app page
                        intent.setPackage(null);
                        try {
                            context.startActivity(intent);
                        }catch (Exception e1){
                            // Reached only when no activity could be started even without a
                            // package; the page launcher gets an empty first argument and the raw
                            // url.
                            WebPageLauncher pageLauncher = new WebPageLauncher(context);
                            pageLauncher.startPushH5("",url);
                        }
                    }

                }

                @Override
                public void goToWebView(String url,String name,int ad_id,String source) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(TAG, "goToWebView,url:"+url);
                    }
                    WebPageLauncher pageLauncher = new WebPageLauncher(context);
                    pageLauncher.startDynamicIcon(name, url,ad_id,source);
                }

                @Override
                public void nothing() {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(TAG, "game starter nothing");
                    }
                }

                @Override
                public void openFile(String filepath) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(TAG, "openFile:"+filepath);
                    }
                    FileOpener.openFile(context, filepath);
                }
            };
        }
        return checkResultCallback;
    }

    /**
     * Looks up the icon ad by id off the main thread; the outcome arrives through the callback,
     * not as a return value.
     */
    public void checkIconsADAndDoWork(String source, int iconId) {
        CheckIconsPreWorker.startCheck(getCheckResultCallback(),source,iconId);
    }


    public void checkSplashADAndDoWork(String url,String browser,String type,int ad_id) {
        SplashAdPreWorker.startCheck(url,browser,type,ad_id,getCheckResultCallback());
    }
}

/*
 * Base for ad-check jobs that run on a background executor. run calls the subclass check, which
 * picks an outcome and reports it through doTaskFromType or a do*Task helper. Each helper posts
 * its callback call to the main-thread executor rather than calling it on the worker thread. Any
 * throwable from check is caught and turned into the nothing outcome.
 */
package ad.check;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.ad.dao.BrowserConfig;

import app.util.AppExecutors;
import app.util.LogUtils;

import com.ralriren.utils.LanguageUtil;

import java.util.Locale;

public abstract class BaseCheckWorker implements Runnable {
    public CheckResultCallback callback;

    public BaseCheckWorker(CheckResultCallback callback) {
        this.callback=callback;
    }

    public abstract void check();

    @Override
    public void run() {
        // Catching Throwable means the callback still gets an answer: a null url makes
        // handleWebUrl throw, and nothing() is called instead.
        try {
            check();
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("BaseCheckPreWorker", "e", e);
            }
            doNothingTask();
        }
    }

    private void doBrowserTask(final String url,final String pkg){
        if (LogUtils.debugEnabled) {
            Log.d("BaseCheckPreWorker", "doBrowserTask- browser:"+pkg+",url="+url);
        }
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                callback.goToBrowser(url,pkg);
            }
        });

    }

    private void doWebViewTask(final String name, final String url, final int ad_id, final String source){
        if (LogUtils.debugEnabled) {
            Log.d("BaseCheckPreWorker", "doWebViewTask- name:"+name+",url="+url+",ad_id="+ad_id);
        }
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                callback.goToWebView(url, name,ad_id,source);
            }
        });
    }

    public void doOpenFileTask(final String filepath){
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                callback.openFile(filepath);
            }
        });
    }

    public void doNothingTask(){
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                callback.nothing();
            }
        });
    }

    /**
     * Type "1" opens a browser and "2" an in-app web view; any other value, null included, ends in
     * nothing. The browser package comes from BrowserConfig.chooseOneBrowser, while pkg only
     * serves as a url prefix.
     */
    public void doTaskFromType(String type,String url,String name,String pkg,int ad_id,String source){

        if (TextUtils.equals(type,"1")){
            String bulidUrl = handleBrowserUrl(url,pkg);
            doBrowserTask(bulidUrl, BrowserConfig.chooseOneBrowser());
        }else if (TextUtils.equals(type,"2")) {
            String buildUrl=handleWebUrl(url);
            doWebViewTask(name, buildUrl,ad_id,source);
        }else {
            doNothingTask();
        }
    }

    private String handleWebUrl(String url) {
        return String.format(Locale.US,"%s%sbsrc=webv", url, url.contains("?")?"&":"?");
    }

    // with a usable prefix, the url is double-encoded and appended to it
    private String handleBrowserUrl(String url,String pkg){
        String ad=String.format(Locale.US,"%s%sbsrc=browser&lang=%s", url, url.contains("?")?"&":"?",LanguageUtil.getLocaleLanguage());
        if (!TextUtils.isEmpty(pkg)&&!TextUtils.equals(pkg,"null")){
            ad=ad+"&s=1";
        }else {
            return ad;
        }
        final String finalAd = Uri.encode(Uri.encode(ad));
        String buildUrl=pkg+finalAd;
        return buildUrl;
    }

}

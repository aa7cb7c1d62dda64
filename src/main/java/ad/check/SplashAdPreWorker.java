/*
 * Handles a splash ad by queuing a worker on the local-scan I/O executor that forwards the stored
 * fields to doTaskFromType.
 */
package ad.check;

import app.util.AppExecutors;
import app.util.LogUtils;

public class SplashAdPreWorker extends BaseCheckWorker {
    public String splashUrl;
    public String splashPkg;
    public String adType;
    public int adId;

    private SplashAdPreWorker(String url, String pkg, String type, int adid, CheckResultCallback callback) {
        super(callback);
        this.callback=callback;
        splashUrl = url;
        splashPkg=pkg;
        this.adType=type;
        adId=adid;
    }

    public static void startCheck(String url,String pkg,String type, int adid,CheckResultCallback callback) {
        AppExecutors.getInstance().localScanIo().execute(new SplashAdPreWorker(url,pkg,type,adid,callback));
    }

    @Override
    public void check() {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("SplashAdPreWorker", "splash ad type()="+adType+",pkg=" + splashPkg + ",url=" + splashUrl+",ad_id="+adId);
        }



        // splashPkg is passed as the web page name and null as the url prefix, so a browser url is
        // not prefixed or double-encoded; the source is fixed to "splash".
        doTaskFromType(this.adType,this.splashUrl,this.splashPkg,null,adId,"splash");

    }
}

/*
 * Outcomes of an ad check; BaseCheckWorker posts each call to its main-thread executor.
 */
package ad.check;

public interface CheckResultCallback {
    void goToBrowser(String url,String pkg);
    void goToWebView(String url,String name,int ad_id,String source);
    void openFile(String filepath);
    void nothing();
}

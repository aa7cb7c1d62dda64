/*
 * Checks the network state on the localScanIo executor, then posts either onResultNoInternet or
 * onResultCanSearch to the main thread, exactly one per call. Unlike DownloadPrecheck, it makes no
 * storage check.
 */
package app.precheck;

import android.text.TextUtils;

import app.network.MobileDataType;
import app.util.AppExecutors;

public class SearchPrecheck {

    public interface SearchPrecheckListener {
        void onResultCanSearch();
        void onResultNoInternet();
    }

    public static void exeCheck(SearchPrecheckListener callback){
        AppExecutors.getInstance().localScanIo().execute(()->{
            //先判断网络
            if (TextUtils.equals(MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false),
                    "0")){
                // 如果无网络
                AppExecutors.getInstance().mainThread().execute(callback::onResultNoInternet);
                return;
            }
            //有网络才能搜索
            AppExecutors.getInstance().mainThread().execute(callback::onResultCanSearch);
        });
    }



}

/*
 * Decides on a background executor whether a download may start, then answers on the main thread
 * with exactly one of three callbacks. The network is checked first and free storage second, so
 * the space check never runs when there is no network.
 */
package app.precheck;

import android.text.TextUtils;

import app.file.StorageUtils;
import app.network.MobileDataType;
import app.util.AppExecutors;

public class DownloadPrecheck {

    public interface DownloadPrecheckListener {
        void onResultCanDownload();
        void onResultNoInternet();
        void onResultNoEnoughSpace();
    }

    public static void exeCheck(DownloadPrecheckListener callback){
        AppExecutors.getInstance().localScanIo().execute(()->{
            //先判断网络
            if (TextUtils.equals(MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false),
                    "0")){
                // 如果无网络
                AppExecutors.getInstance().mainThread().execute(callback::onResultNoInternet);
                return;
            }
            //再判断空间是否足够
            if (!checkHasEnoughSpace()){
                AppExecutors.getInstance().mainThread().execute(callback::onResultNoEnoughSpace);
                return;
            }
            //最后判断结束，可以开始下载了
            AppExecutors.getInstance().mainThread().execute(callback::onResultCanDownload);
        });
    }

    private static long log_file_max_size = 1024 * 1024 * 10;//10M

    private static boolean checkHasEnoughSpace() {
        // Requires more than 1024*1024*10 = 10,485,760 as reported by
        // StorageUtils.getAvailableSpare; an exactly equal value counts as not enough.
        return StorageUtils.getAvailableSpare() > log_file_max_size;
    }


}

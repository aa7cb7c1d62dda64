/*
 * Connects an M3u8Cache downloader to the DownloadTask framework. The constructor builds the cache
 * for the task's info, and background work configures it, attaches a listener and starts it. The
 * listener passes each cache event on to the task's DownloadCallback, logging progress and errors
 * along the way. Cancel and pause act only when the given id matches this task's info.
 */
package download;

import app.download6.DownloadTask.DownloadCallback;

import android.text.TextUtils;

import app.util.LogUtils;

import com.ralriren.manager.AudioFileUtil;
import com.ralriren.utils.download.WebDownloadInfo;

import java.io.File;

import app.download6.DownloadTask;

public class M3u8DownloadTask extends DownloadTask {

  public String tag = "M3u8DownloadRunnable";
  public M3u8Cache downloader;

  public M3u8DownloadTask(
      WebDownloadInfo m3U8Info,
      DownloadCallback callback) {
    super(m3U8Info,callback);
    // Built at construction, so cancelDownload and pauseDownload can reach it even if
    // startDoWorkInBackground has not run yet.
    downloader = new M3u8Cache(info);
  }

  @Override
  public void startDoWorkInBackground() {
    init();
  }

  private void init() {
    File dir = AudioFileUtil.getCategoryFile(info.getCategory());
    downloader.setDir(dir.getAbsolutePath());
    // Four worker threads, three retries, a 10-second timeout and a 1-second interval; how each is
    // applied is up to M3u8Cache.
    downloader.setThreadCount(4);
    downloader.setRetryCount(3);
    downloader.setTimeoutMillisecond(10000L);
    downloader.setInterval(1000L);
    downloader.addListener(
        new DownloadListener2(){
          @Override
          public void complete(WebDownloadInfo info) {
            LogUtils.e(tag,"下载完毕");
            callback.onSuccess(info);
          }

          @Override
          public void downloading(
              WebDownloadInfo info, int current, int total, float percentage) {
            LogUtils.e(tag,
                "已下载"
                    + current
                    + "个"
                    + "\t"
                    + "一共"
                    + total
                    + "个"
                    + "\t"
                    + "已完成"
                    + percentage
                    +"%"+"\t"
                    +" id="+info.getId());
            callback.onProgress(info);
          }

          @Override
          public void error(WebDownloadInfo info, Throwable e) {
            LogUtils.e(tag,"下载错误"+" e="+e);
            callback.onFailed(info,e);
          }

          @Override
          public void start(WebDownloadInfo info) {
            callback.onStart(info);
          }
        });
    downloader.start();
  }

  @Override
  public boolean cancelDownload(String taskId) {
    // The returned flag tells the caller whether this task matched the id and passed on the
    // cancel.
    boolean will_cancel = downloader!=null&& TextUtils.equals(taskId,info.getId());
    if(will_cancel){
      downloader.cancelDownload();
    }
    return will_cancel;
  }

  @Override
  public void pauseDownload(String taskId) {
    // Unlike cancel, a mismatched id is ignored silently and the caller gets no result.
    if(downloader!=null&& TextUtils.equals(taskId,info.getId())) {
      downloader.pauseDownload();
    }
  }

}

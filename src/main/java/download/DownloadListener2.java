/*
 * Callbacks a downloader fires for one WebDownloadInfo: start, progress counts and percentage,
 * completion, failure.
 */
package download;

import com.ralriren.utils.download.WebDownloadInfo;

public interface DownloadListener2 {

  void complete(WebDownloadInfo info);

  void downloading(WebDownloadInfo info, int current, int total, float percentage);

  void error(WebDownloadInfo info, Throwable e);

  void start(WebDownloadInfo info);
}

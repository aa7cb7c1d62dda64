package net.downloader;

import net.rentarex.DownloadRequest;
import net.result.ApiResult;

/** Stand-in for the YouTube-downloader library's page downloader (no registry serves the library). */
public interface WebpageDownloader {
    ApiResult<String> downloadWebpage(DownloadRequest request);
}

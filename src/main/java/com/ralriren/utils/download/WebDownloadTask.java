/*
 * Adapts the framework's DownloadTask to MergeDownloadClient, so starting, pausing and cancelling
 * a web download all go through one worker.
 */
package com.ralriren.utils.download;

import android.content.Context;

import app.download6.DownloadTask;

/**
 * Hands every operation to a MergeDownloadClient built from the same info and callback.
 */
public class WebDownloadTask extends DownloadTask {

    public MergeDownloadClient worker;

    public WebDownloadTask(WebDownloadInfo downloadInfo, Context context, DownloadTask.DownloadCallback downloadCallback) {
        super(downloadInfo, downloadCallback);
        this.worker = new MergeDownloadClient(downloadCallback, context, downloadInfo);
    }

    @Override
    public void startDoWorkInBackground() throws Exception {
        worker.startDoWorkInBackground();
    }

    @Override
    public void pauseDownload(String id) {
        // The id argument is ignored; the worker already holds the download info it was built
        // with.
        worker.pauseDownload();
    }

    @Override
    public boolean cancelDownload(String id) {
        return worker.cancelDownload();
    }

}

/*
 * Plain data holder for one downloadable file: display title, local path, byte length, source URL
 * and last-modified value. The constructors fill subsets of these and leave the omitted fields at
 * Java defaults.
 */
package com.ralriren.utils.download;

public class DownloadFileInfo {
    public String title;
    public String path;
    public long length;
    public String url;
    public long lastModified;

    public DownloadFileInfo() {
    }

    public DownloadFileInfo(String title, String path, String url) {
        this.title = title;
        this.path = path;
        this.url = url;
    }

    public DownloadFileInfo(String title, String path, long length, String url) {
        this.title = title;
        this.path = path;
        this.length = length;
        this.url = url;
    }
}

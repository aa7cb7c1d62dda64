/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralriren.ui.downloader;

public final class DownloaderHolder {
}

/*
 * Deletes stale files from several cache and download directories, and clears videos from the
 * share cache. OverTimeCacheCleaner works through independent blocks, each with its own catch of
 * Throwable, so a missing directory or failed listing in one block does not stop the rest. The
 * sync entry points run it on the caller's thread, while the mp4 cleaner is handed to the
 * local-scan IO executor. The immediate flag shortens the age limit only for the .temp blocks.
 */
package app.core;

import android.os.Build;
import android.os.Environment;

import app.file.CommonFileUtil;
import app.file.DocumentUris;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import download.M3u8Cache;
import share.ShareUris;

import java.io.File;

/**
 * 缓存清理器类
 * 用于管理应用程序的缓存文件，提供同步和异步的缓存清理功能
 * 包含过期文件清理、无效文件删除、分享缓存清理等功能
 */
public class CacheCleaner {
    /**
     * 删除指定的无效缓存文件
     * 
     * @param fileName 需要删除的文件名
     */
    public static void deleteInValidFile(String fileName) {
        // The name is appended after a slash to the external cache path, so it may include
        // subdirectories. The path is removed through DocumentUris rather than File.
        String filePath = StorageHelper.getXExternalCacheDir().getAbsolutePath() + "/" + fileName;
        DocumentUris.deleteFile(filePath);
    }

    /**
     * 同步删除过期缓存文件
     * 在当前线程中执行清理操作
     */
    public static void deleteOverTimeCacheFilesSync() {
        // Same as passing false: only files older than seven days are deleted.
        new OverTimeCacheCleaner(false).run();
    }

    /**
     * 执行删除分享的MV缓存文件
     * 在本地扫描IO线程池中异步执行
     */
    public static void exeDeleteWaShareMVCacheFiles() {
        AppExecutors.getInstance().localScanIo().execute(new WaCacheMp4Cleaner());
    }

    /**
     * 同步删除过期缓存文件，支持立即清理选项
     * 
     * @param immediate 是否立即清理（忽略时间过滤）
     */
    public static void deleteOverTimeCacheFilesSync(boolean immediate) {
        new OverTimeCacheCleaner(immediate).run();
    }

    /**
     * 过期缓存清理器内部类
     * 实现Runnable接口，用于清理过期文件
     * 负责清理各种缓存目录中的过期文件，包括Temp文件、M3U8缓存、分享缓存等
     */
    public static class OverTimeCacheCleaner implements Runnable {

        /**
         * When true, the .temp blocks use an age limit of zero. The m3u8 and share-cache blocks
         * keep seven days regardless.
         */
        public boolean immediate;

        public OverTimeCacheCleaner(boolean immediate){
            this.immediate = immediate;
        }

        @Override
        public void run() {
            // One timestamp is taken up front so every block measures age against the same
            // instant.
            long now = System.currentTimeMillis();
            File file;

            // delete .temp files
            try {
                file = StorageHelper.getXExternalCacheDir();
                // 60*60*1000*24*7 is 604,800,000 ms, which is seven days and fits in an int. The
                // filter needs age strictly above the limit, so with immediate set a file stamped
                // at exactly now survives.
                long interv = immediate ? 0 : (60 * 60 * 1000 * 24 * 7);
                File[] tempFiles = file.listFiles(x -> x.getName().endsWith(".temp") && (now - x.lastModified()) > interv);
                // listFiles gives null when the path is not a readable directory, and then
                // deletion is simply skipped.
                if (tempFiles != null) {
                    for (File delFile : tempFiles) {
                        boolean delRet = delFile.delete();
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("cache_clean", "delete " + delRet + ",tempFiles file --name=" + delFile.getName());
                        }
                    }
                }
            } catch (Throwable ignore) {
            }

            // delete .temp files
            try {
                String savePosition = PreferenceManager.getSavePosition();
                File dir = StorageHelper.getXExternalFilesDir(savePosition);
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("cache_clean", "getSavePosition " + savePosition);
                }
                long interv = immediate ? 0L : 604800000L;
                File[] tempFiles = dir.listFiles(x -> x.getName().endsWith(".temp") && (now - x.lastModified()) > interv);
                if (tempFiles != null) {
                    for (File delFile : tempFiles) {
                        boolean delRet = delFile.delete();
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("cache_clean", "delete " + delRet + ",tempFiles file --name=" + delFile.getName());
                        }
                    }
                }
                // When the chosen save position is not under the primary external storage root,
                // the files directory for that root is cleaned as well, with the same age limit.
                if(!savePosition.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    dir = StorageHelper.getXExternalFilesDir(Environment.getExternalStorageDirectory().getAbsolutePath());
                    tempFiles = dir.listFiles(x -> x.getName().endsWith(".temp") && (now - x.lastModified()) > interv);
                    if (tempFiles != null) {
                        for (File delFile : tempFiles) {
                            boolean delRet = delFile.delete();
                            if (LogUtils.debugEnabled) {
                                LogUtils.logDebug("cache_clean", "delete " + delRet + ",tempFiles file --name=" + delFile.getName());
                            }
                        }
                    }
                }
            } catch (Throwable ignore) {
            }

            // delete m3u8 caches
            try {
                File m3u8CacheDir = M3u8Cache.getM3u8CacheDir();

                long interv = (60 * 60 * 1000 * 24 * 7);
                // This filter checks only age, not name, so directories match too. delete returns
                // false for a non-empty directory, and that result is only logged.
                File[] m3u8Files = m3u8CacheDir.listFiles(x -> (now - x.lastModified()) > interv);
                if (m3u8Files != null) {
                    for (File file1 : m3u8Files) {
                        boolean deleteRet = file1.delete();
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("cache_clean", "delete " + deleteRet + ",m3u8CacheDir file --name=" + file1.getName());
                        }
                    }
                }
            } catch (Throwable ignore) {
            }

            // delete waShare caches
            try {
                // The same seven-day rule is applied to the share cache directory path obtained
                // from ShareUris.
                File waCacheDir = new File(ShareUris.getShareCacheDir());

                long interv = (60 * 60 * 1000 * 24 * 7);
                File[] waCacheFiles = waCacheDir.listFiles(x -> (now - x.lastModified()) > interv);
                if (waCacheFiles != null) {
                    for (File file1 : waCacheFiles) {
                        boolean deleteRet = file1.delete();
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("cache_clean", "delete " + deleteRet + ",waCacheFiles file --name=" + file1.getName());
                        }
                    }
                }
            } catch (Throwable ignore) {
            }

            try {
                // On API 30 and above, the atemp entry in the external cache is removed with no
                // age check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CommonFileUtil.deleteFile(CommonFileUtil.getExternalCacheDir().getAbsolutePath() + "/atemp");
                }
            } catch (Throwable ignore) {}
        }
    }
    /**
     * Deletes every .mp4 in the share cache regardless of age. exeDeleteWaShareMVCacheFiles runs
     * it asynchronously.
     */
    public static class WaCacheMp4Cleaner implements Runnable {

        @Override
        public void run() {
            try {
                File waCacheDir = new File(ShareUris.getShareCacheDir());
                File[] waCacheFiles = waCacheDir.listFiles(x -> x.getName().endsWith(".mp4"));
                // A null listing means the directory could not be read, so nothing is logged or
                // deleted.
                if (waCacheFiles == null) {
                    return;
                }
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("cache_clean", "delete waCacheFiles mp4=" + waCacheFiles.length);
                }
                for (File file : waCacheFiles) {
                    boolean deleteRet = file.delete();
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("cache_clean", "delete " + deleteRet + ",waCacheFiles file --name=" + file.getName());
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    }
}

/*
 * Builds WebDownloadInfo download tasks and hands them to WebDownloadService. Tasks can come from
 * a bare URL, from a single track or video, or from batches of discover or search results. Each
 * path fills in a name, category, download type and a new task id, then goes through
 * multiDownloadStart. That method queues the tasks with WebDownloadService.addNewTask and then
 * starts the service in the foreground with an "action_add" flag. The track and batch paths first
 * look through WebDownloadManager's running tasks. A duplicate is resumed or reported with a toast
 * instead of being queued again, and its playlist ids may be extended.
 */
package com.ralriren.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.file.CommonFileUtil;
import app.file.FileCategory;
import app.netdata.MainDataRepository;
import app.res.StringResources;
import app.util.DateUtils2;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.TaskIdGenerator;
import app.util.TextHelper;
import app.util.ToastUtils;

import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.service.WebDownloadService;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.WebDownloadManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebDownloadStarter {

    /**
     * defName is the text after the last "/", or the whole string when there is no slash, because
     * lastIndexOf returns -1 and -1 + 1 = 0.
     */
    private String getDownloadFileName(String url){
        String defName = url.substring(url.lastIndexOf("/")+1);
        try {
            //优先从url的path中取文件名称
            URL urlOrigin = new URL(url);
            String filePath = urlOrigin.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                String fileName = CommonFileUtil.getFileNameByAbsolutePath(filePath);
                return fileName;
            }

            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }

            if (url.contains("/")) {
                url = url.substring(url.lastIndexOf("/") + 1);
                return url;
            }else{
                return defName;
            }
        } catch (Exception e) {
            // A string that is not a URL, such as "abc", raises MalformedURLException and falls
            // back to defName.
            return defName;
        }
    }


    /**
     * This overload uses the audio mime type and playlist id 0, so no playlist ids are ever added
     * to a matching task.
     */
    private boolean checkIsDownloading(String url, String displayName, String fileId){
        return checkIsDownloading(url, displayName, fileId, "audio/*", 0);
    }
    /**
     * A playlist id is attached to an existing task only when it is greater than 0 and not already
     * in the list. The new list is saved through MainDataRepository. The ids are copied into a new
     * ArrayList before adding because the stored list may be an immutable
     * Collections.singletonList. For example, ids [3] with playlistId 7 becomes [3, 7], while
     * playlistId 3 causes no change and no database write.
     */
    private static void updateDownloadingPlaylistInfo(long playlistId, WebDownloadInfo info) {
        List<Long> listIds = info.getPlaylistIds();
        if (LogUtils.debugEnabled) {
            Log.d("checkDownloading", "updateDownloadingPlaylistInfo playlistId=" + playlistId +
                    ",listIds=" + listIds + ",getName=" + info.getName() + ",getFile_id=" + info.getFile_id());
        }

        if (playlistId > 0) {
            if (listIds != null && !listIds.isEmpty()) {
                List<Long> newListIds = new ArrayList<>(listIds);
                boolean hasSame = false;
                for (long id : listIds) {
                    if (id == playlistId) {
                        hasSame = true;
                        break;
                    }
                }
                if (!hasSame) {
                    newListIds.add(playlistId);
                    info.setPlaylistIds(newListIds);
                    MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()))
                            .updateDownloadingTaskListIds(info.getId(), newListIds);
                }
            } else {
                info.setPlaylistIds(Collections.singletonList(playlistId));
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()))
                        .updateDownloadingTaskListIds(info.getId(), Collections.singletonList(playlistId));
            }
        }
    }
    /**
     * A task counts as already downloading only when the mime types are equal and either the URLs
     * match or a non-empty fileId matches the task's file id. Only the first match is used. The
     * method returns true so that callers skip creating a new task.
     */
    private boolean checkIsDownloading(String url, String displayName, String fileId, String mimeType, long playlistId) {
        //如果正在下载，直接return
        WebDownloadInfo exitInfo = null;
        boolean isInDownloadingList = false;
        for (WebDownloadInfo item : WebDownloadManager.getInstance().getDownloadingTasks()) {
            if (TextUtils.equals(mimeType, item.getMimeType()) && (TextUtils.equals(item.getUrl(), url) ||
                    (!TextUtils.isEmpty(fileId) && TextUtils.equals(fileId, item.getFile_id())))) {
                isInDownloadingList = true;
                exitInfo = item;

                updateDownloadingPlaylistInfo(playlistId, item);
                break;
            }
        }


        if (isInDownloadingList) {
            // Only download states 13 and 14 trigger resumeDownload, and they pass different
            // flags. Other states are left alone.
            if (exitInfo.getDownload_state() == 13) {
                WebDownloadManager.getInstance().resumeDownload(exitInfo, exitInfo.getId(), true);
            } else if (exitInfo.getDownload_state() == 14) {
                WebDownloadManager.getInstance().resumeDownload(exitInfo, exitInfo.getId(), false);
            }
            // The toast appears for every match, whether or not the task was resumed.
            ToastUtils.showShort(StorageHelper.getInstance(), String.format(StorageHelper.getInstance().getString(StringResources.is_downloading), displayName));
        }

        return isInDownloadingList;
    }

    /**
     * Single tasks take the same route as batches, wrapped in a one-element list.
     */
    public void startDownload(WebDownloadInfo info) {
        WebDownloadStarter.this.multiDownloadStart(Collections.singletonList(info));
    }

    /**
     * 下载通用方法
     */
    public void startOtherWebDownload(String mimeType, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Unlike the track paths, this path does no duplicate check, so the same URL can be queued
        // more than once.
        WebDownloadInfo newInfo = new WebDownloadInfo();
        newInfo.setMimeType(mimeType);
        newInfo.setUrl(url);
        // The name is derived from the URL and then suffixed by mime type. For example, an audio
        // type with "song.mp3" becomes "song.mp3.mxx".
        newInfo.setName(getNameAddSuffix(mimeType, getDownloadFileName(url)));
        String noExNameWithSuffix = CommonFileUtil.getNameNoExtension(newInfo.getName());
        newInfo.setDisplayName(noExNameWithSuffix);

        String category = FileCategory.getCateByMimeTypeForWebDownload(mimeType);
        newInfo.setCategory(category);
        newInfo.setId(TaskIdGenerator.generateTaskId());
        // The category comes from the mime type, and the download type then comes from the
        // category.
        int downloadType = getDownloadTypeFromCategory(newInfo.getCategory());
        newInfo.setDownloadType(downloadType);

        startDownload(newInfo);

        if (LogUtils.debugEnabled) {
            Log.d("WebDownloadStarter", "mimeType=" + mimeType + ",url=" + url + ",name=" + newInfo.getName());
        }
    }

    public void startOtherWebDownload(String mimeType, String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebDownloadInfo newInfo = new WebDownloadInfo();
        newInfo.setMimeType(mimeType);
        newInfo.setUrl(url);
        newInfo.setName(getNameAddSuffix(mimeType, name));
        // This overload takes the display name from the caller's name before the suffix is added.
        // The URL overload instead uses the already suffixed name.
        String noExNameWithSuffix = CommonFileUtil.getNameNoExtension(name);
        newInfo.setDisplayName(noExNameWithSuffix);

        String category = FileCategory.getCateByMimeTypeForWebDownload(mimeType);
        newInfo.setCategory(category);
        newInfo.setId(TaskIdGenerator.generateTaskId());
        int downloadType = getDownloadTypeFromCategory(newInfo.getCategory());
        newInfo.setDownloadType(downloadType);

        startDownload(newInfo);

        if (LogUtils.debugEnabled) {
            Log.d("WebDownloadStarter", "mimeType=" + mimeType + ",url=" + url + ",name=" + newInfo.getName());
        }
    }


    /**
     * "video" and "audio" both map to 12 and "app" maps to 13. An empty or any other category maps
     * to 15.
     */
    private int getDownloadTypeFromCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return 15;
        }

        if (TextUtils.equals(category, "app")) {
            return 13;
        } else if  (TextUtils.equals(category, "video")) {
            return 12;
        } else if  (TextUtils.equals(category, "audio")) {
            return 12;
        } else {
            //其它文件
            return 15;

        }
    }

    /**
     * 恢复下载任务
     */
    public void startResumeDownload() {
        if (LogUtils.debugEnabled) {
            Log.d("web_download", "start normal downloadService");
        }

        // The resume request carries only the "action_resume" flag. The service decides which
        // tasks to resume.
        Intent intent = new Intent(StorageHelper.getInstance(), WebDownloadService.class);
        intent.putExtra("action_resume", true);
        startService(intent);
    }

    private void multiDownloadStart(List<WebDownloadInfo> infoList) {
        // An empty batch, such as one where every entry was skipped, returns without starting the
        // service.
        if (infoList.isEmpty()) {
            return;
        }

        // Add to download execution
        WebDownloadService.addNewTask(infoList);

        // Start service
        Context context = StorageHelper.getInstance();
        // The tasks must reach WebDownloadService.addNewTask before the service starts, because
        // the start intent carries no task data.
        startServiceCompat(context, infoList);
    }
    private void startServiceCompat(Context context, List<WebDownloadInfo> infoList) {
        if (LogUtils.debugEnabled) {
            Log.d("web_download", "start normal downloadService");
        }

        Intent intent = new Intent(context, WebDownloadService.class);
        // The "action_add" flag is the only extra on this intent. The tasks themselves were handed
        // over through addNewTask.
        intent.putExtra("action_add", true);

        startService(intent);
    }

    //以前台服务方式启动
    private void startService(Intent intent) {
        // ContextCompat.startForegroundService uses startForegroundService on API 26 and above and
        // plain startService below that. On the newer path, the platform requires the service to
        // call startForeground shortly after it starts.
        ContextCompat.startForegroundService(StorageHelper.getInstance(), intent);
    }
    public void startYTBDownload(String url, String displayName, String artist, int downloadType, String fileId, String parseType, String downloadFrom,
                                 String dbId, String source, String scene, String thumbImagePath, String refererUrl, String duration,
                                 String channel, long totalSize, String resolution, String format, long expireTime) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        //如果正在下载，直接return
        if (checkIsDownloading(url, artist, fileId)) {
            return;
        }
        WebDownloadInfo newInfo = new YTMusicDownloadInfo();
        newInfo.setMimeType("audio/*");
        newInfo.setUrl(url);
        String file_id = fileId;
        if (TextUtils.equals(channel, "ytb")) {
            // For example, fileId "abc" with resolution "128k" gives "yid_abc_<yyyyMMdd>128k.mxx"
            // when channel is "ytb". Any other channel drops the "yid_" prefix. The date part
            // means the same id on different days yields different names.
            newInfo.setName("yid_" + fileId + "_" + DateUtils2.getDate(System.currentTimeMillis(), "yyyyMMdd") + resolution + ".mxx");
        } else {
            newInfo.setName(file_id + "_" + DateUtils2.getDate(System.currentTimeMillis(), "yyyyMMdd") + resolution + ".mxx");
        }
        newInfo.setDisplayName(CommonFileUtil.changeFileNameIfIsInvalid(displayName, false));
        newInfo.setCookie("");
        //设置site 分辨率
        newInfo.setChannel("ytb");
        newInfo.setSite(channel);
        newInfo.setResolution(format);

        newInfo.setFile_id(file_id);
        newInfo.setCoverUrl(thumbImagePath);
        newInfo.setArtist(TextHelper.replaceMathAlphabets(refererUrl));
        newInfo.setParseType(parseType);
        newInfo.setExpireTime(expireTime);
        newInfo.setDurationStr(duration);

        //声音：audio;视频：video
        newInfo.setCategory("audio");
        newInfo.setId(TaskIdGenerator.generateTaskId());
        newInfo.setDownloadType(downloadType);
        // When the size is unknown (0 or less), the size fields keep their defaults and no
        // formatted size is set.
        if (totalSize > 0) {
            newInfo.setTotalSize(totalSize);
            newInfo.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance(), totalSize));
        }
        // New tasks start in state 10 on every track and batch path.
        newInfo.setDownload_state(10);

        String uniqueKey;

        // The unique key is the file id.
        uniqueKey = fileId;
        newInfo.setUniqueKey(uniqueKey);
        newInfo.setDownloadFrom(downloadFrom);
        newInfo.setDb_id(dbId);
        newInfo.setSource(source);
        newInfo.setScene(scene);
        startDownload(newInfo);

    }

    public void startYTBDownloadMv(String url, String displayName, String artist, int downloadType, String fileId, String parseType, String downloadFrom,
                                   String dbId, String source, String scene, String thumbImagePath, String refererUrl, String duration, String mv_url,
                                   long totalSize, String resolution, String audio_url, String format) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        //如果正在下载，直接return
        if (checkIsDownloading(url, artist, fileId, "video/*", 0)) {
            return;
        }
        WebDownloadInfo newInfo = new YTMusicDownloadInfo();
        newInfo.setMimeType("video/*");
        newInfo.setUrl(url);
        newInfo.setAudioUrl(resolution);
        String file_id = fileId;
        // For example, fileId "abc" with format "720p" and audio_url "x" gives
        // "yid_abc_<yyyyMMdd>_720px.mvx".
        newInfo.setName("yid_" + fileId + "_" + DateUtils2.getDate(System.currentTimeMillis(), "yyyyMMdd") + "_" + format + audio_url + ".mvx");
        newInfo.setDisplayName(CommonFileUtil.changeFileNameIfIsInvalid(displayName, false));
        newInfo.setArtist(TextHelper.replaceMathAlphabets(duration));
        newInfo.setResolution(format);
        newInfo.setCookie("");
        //设置site 分辨率
        newInfo.setSite(mv_url);
        newInfo.setChannel("ytb");

        newInfo.setFile_id(file_id);
        newInfo.setParseType(parseType);
        newInfo.setCoverUrl(thumbImagePath);
        newInfo.setDurationStr(refererUrl);

        //声音：audio;视频：video
        newInfo.setCategory("video");
        newInfo.setId(TaskIdGenerator.generateTaskId());
        newInfo.setDownloadType(downloadType);
        if (totalSize > 0) {
            newInfo.setTotalSize(totalSize);
            newInfo.setTotalFormatterSize(Formatter.formatFileSize(StorageHelper.getInstance(), totalSize));
        }
        newInfo.setDownload_state(10);

        String uniqueKey;

        uniqueKey = fileId;

        newInfo.setUniqueKey(uniqueKey);
        newInfo.setDownloadFrom(downloadFrom);
        newInfo.setDb_id(dbId);
        newInfo.setSource(source);
        newInfo.setScene(scene);
        startDownload(newInfo);
    }

    /**
     * Each discover entry becomes one task, and all of them are queued in a single batch. Entries
     * with an empty URL are skipped. Entries already downloading are skipped too, but they still
     * receive playlistId through checkIsDownloading.
     */
    public void startYTBDownloadList(List<NewEntity> list, String contentType, String category, String storedCatagory, String scene, long playlistId) {
        List<WebDownloadInfo> downloadList = new ArrayList<>();
        for (NewEntity entity : list) {
            WebDownloadInfo newInfo = new YTMusicDownloadInfo();
            if (TextUtils.isEmpty(entity.getUrl())){
               continue;
            }
            //如果正在下载，直接挑过
            if (checkIsDownloading(entity.getUrl(), entity.getTitle(), entity.getTh_id(), contentType, playlistId)) {
                continue;
            }
            newInfo.setMimeType(contentType);
            newInfo.setUrl(entity.getUrl());
            // The name always ends in .mxx, whatever contentType is, with storedCatagory placed
            // just before the suffix.
            newInfo.setName("yid_" + entity.getTh_id() + "_" + DateUtils2.getDate(System.currentTimeMillis(), "yyyyMMdd") + storedCatagory + ".mxx");
            newInfo.setDisplayName(CommonFileUtil.changeFileNameIfIsInvalid(entity.getTitle(), false));
            newInfo.setCookie("");
            newInfo.setFile_id(entity.getTh_id());
            newInfo.setCoverUrl(entity.getCover());
            newInfo.setCategory(category);
            newInfo.setId(TaskIdGenerator.generateTaskId());
            // The download type is fixed at 12 instead of being derived from category.
            newInfo.setDownloadType(12);
            newInfo.setDownload_state(10);

            String uniqueKey;
            uniqueKey = entity.getTh_id();
            newInfo.setUniqueKey(uniqueKey);
            newInfo.setDownloadFrom("discover");
            newInfo.setChannel("ytb");
            newInfo.setArtist(TextHelper.replaceMathAlphabets(entity.getArtist()));
            newInfo.setScene(scene);
            // The playlist list is set even when playlistId is 0, so such tasks carry the single
            // id 0.
            newInfo.setPlaylistIds(Collections.singletonList(playlistId));
            downloadList.add(newInfo);
        }
        if (LogUtils.debugEnabled) {
            Log.d("WebDownloadStarter", "mimeType=" + contentType + ",name=" + downloadList.size());
        }

        // One service start covers the whole batch. If every entry was skipped, nothing is
        // started.
        multiDownloadStart(downloadList);
    }

    /**
     * This mirrors startYTBDownloadList for search results, reading getDownloadUrl and getFile_id
     * and marking tasks with downloadFrom "search".
     */
    public void startSearchYTBDownloadList(List<YTMusicDownloadInfo> list, String contentType, String category, String storedCatagory, String scene, long playlistId) {
        List<WebDownloadInfo> downloadList = new ArrayList<>();
        for (YTMusicDownloadInfo entity : list) {
            WebDownloadInfo newInfo = new YTMusicDownloadInfo();
            if (TextUtils.isEmpty(entity.getDownloadUrl())){
               continue;
            }
            //如果正在下载，直接跳过
            if (checkIsDownloading(entity.getDownloadUrl(), entity.getTitle(), entity.getFile_id(), contentType, playlistId)) {
                continue;
            }
            newInfo.setMimeType(contentType);
            newInfo.setUrl(entity.getDownloadUrl());
            newInfo.setName("yid_" + entity.getFile_id() + "_" + DateUtils2.getDate(System.currentTimeMillis(), "yyyyMMdd") + storedCatagory + ".mxx");
            newInfo.setDisplayName(CommonFileUtil.changeFileNameIfIsInvalid(entity.getTitle(), false));
            newInfo.setCookie("");
            newInfo.setFile_id(entity.getFile_id());
            newInfo.setCoverUrl(entity.getCoverUrl());
            newInfo.setCategory(category);
            newInfo.setId(TaskIdGenerator.generateTaskId());
            newInfo.setDownloadType(12);
            newInfo.setDownload_state(10);

            String uniqueKey;
            uniqueKey = entity.getFile_id();
            newInfo.setUniqueKey(uniqueKey);
            newInfo.setDownloadFrom("search");
            newInfo.setChannel("ytb");
            newInfo.setArtist(TextHelper.replaceMathAlphabets(entity.getArtist()));
            newInfo.setScene(scene);
            newInfo.setPlaylistIds(Collections.singletonList(playlistId));
            downloadList.add(newInfo);
        }
        multiDownloadStart(downloadList);
    }

    /**
     * Unlike MxSuffixUtils.addMxSuffixForFileName, this keys on the mime type prefix and does not
     * check for an existing suffix. For example, "video/mp4" turns "clip" into "clip.mvx", while
     * an empty or other type returns the name unchanged.
     */
    private String getNameAddSuffix(String mimeType, String name){
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("audio")) {
                return name + ".mxx";
            } else if (mimeType.startsWith("video")) {
                return name + ".mvx";
            }
        }
        return name;
    }
}

/*
 * Holds one download task in memory: URLs, sizes, progress, a numeric download_state and metadata,
 * with Room's @Ignore on most fields. Static converters rebuild a task from a stored
 * DownloadingEntity, choosing the converter by d_type, and turn a task back into a
 * DownloadingEntity or a finished DownloadHistoryEntity. When a video task is restored,
 * checkCdnUrlValid decides from a stored or embedded expiry whether the saved media URL can be
 * reused or the watch page must be parsed again. A sentinel instance, marked only by its category,
 * can be generated and detected through isPoison.
 */
package com.ralriren.utils.download;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.ui.downloader.YFragment;

import java.io.Serializable;
import java.util.List;

import app.config.ConfigSaver;
import app.util.LogUtils;
import app.util.StorageHelper;

public class WebDownloadInfo extends MusixEntity implements Serializable {
    //实际的资源连接
    @Ignore
    private String url;
    @Ignore
    private String path;
    private String displayName;
    @Ignore
    private String mimeType;
    //下载进度
    @Ignore
    private float progress;
    //总大小
    @Ignore
    private long totalSize;
    @Ignore
    private String totalFormatterSize;
    @Ignore
    private String parseType;
    @Ignore
    private String resolution;
    @Ignore
    private long parsedDuration;
    /**
     * Set equal to totalSize when a video task is restored.
     */
    @Ignore
    private long parsedContentLength;
    @Ignore
    private String id;
    //下载的视频或音频id
    @Ignore
    private String file_id = "";
    // 数据库id
    @Ignore
    private String db_id;
    @Ignore
    private String md5 = "";
    //下载大小
    @Ignore
    private long downloadSize;
    @Ignore
    private String channel;
    @Ignore
    private String scene;
    @Ignore
    private String downloadFrom;
    /**
     * downloadType holds the stored d_type. convertWebDownloadInfoFromDownloading dispatches on 12
     * and 15.
     */
    @Ignore
    private int downloadType ;
    /**
     * expireTime is stored as DownloadingEntity.parsedTime and read back by checkCdnUrlValid,
     * which compares it with the current time in seconds, so it is an epoch-seconds value. A value
     * of 0 or below counts as no stored expiry.
     */
    @Ignore
    private long expireTime;
    @Ignore
    private String referer;
    @Ignore
    private String cookie;
    /**
     * uniqueKey is set from th_id when a video task is restored and is carried into the success
     * history.
     */
    @Ignore
    private String uniqueKey;
    @Ignore
    private boolean isThirdYtb = false;

    private String audioUrl;
    private List<Long> playlistIds;



    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Ignore
    private boolean isRetryDownload = false;

    /**
     * uri is copied into the success history by convertSuccessHistory.
     */
    @Ignore
    private Uri uri;

    /**
     * Starts at -1, which matches no STATE_ constant, so every state check returns false until a
     * state is set.
     */
    @Ignore
    private int download_state = -1;
    @Ignore
    private boolean parsed = false;
    private long site_id = 0L;
    /**
     * Defaults to "ytb", so getProtocolId uses the "yid_" prefix unless the site is changed.
     */
    private String site = "ytb";
    private String coverUrl;
    private String durationStr;
    private String artist;


    /**
     * These are the values of download_state. convertSuccessHistory writes the literal 12, which
     * equals STATE_DOWNLOAD_SUCCESS.
     */
    @Ignore
    public static final int STATE_WAITING = 10;
    @Ignore
    public static final int STATE_DOWNLOADING = 11;
    @Ignore
    public static final int STATE_DOWNLOAD_SUCCESS = 12;
    @Ignore
    public static final int STATE_DOWNLOAD_FAILURE = 13;
    @Ignore
    public static final int STATE_PAUSE = 14;
    @Ignore
    public static final int STATE_PARSED = 16;
    @Ignore
    public static final int STATE_CONVERTING = 17;
    @Ignore
    public static final int STATE_CANCELED = 18;

    protected String name;
    @Ignore
    protected String category;
    @Ignore
    private String source;
    @Ignore
    private boolean converting = false;

    /**
     * Category value that marks the sentinel instance; isPoison compares category against it.
     */
    @Ignore
    private static final String CATEGORY_POISON = "poison_pill";

    /**
     * Builds a minimal task with name, MIME type, URL, type, id and category. No parse, size or
     * cover fields are set.
     */
    public static WebDownloadInfo convertOtherInfoFromDownloading(DownloadingEntity downloadingEntity, boolean isWaiting) {
        WebDownloadInfo downloadInfo = new WebDownloadInfo();
        downloadInfo.setName(downloadingEntity.getName());
        downloadInfo.setMimeType(downloadingEntity.getMimeType());

        // Falls back to watch_url only when download_url is empty and watch_url is not. When both
        // are empty, the empty or null download_url is kept.
        if (TextUtils.isEmpty(downloadingEntity.getDownload_url()) && !TextUtils.isEmpty(downloadingEntity.getWatch_url())) {
            downloadInfo.setUrl(downloadingEntity.getWatch_url());
        } else {
            downloadInfo.setUrl(downloadingEntity.getDownload_url());
        }
        downloadInfo.setDownloadType(downloadingEntity.getD_type());
        downloadInfo.setId(downloadingEntity.getTaskId());
        downloadInfo.setCategory(downloadingEntity.getCategory());
        // A restored task becomes either waiting or paused, never downloading, so it must be
        // started again.
        downloadInfo.setDownload_state(isWaiting? WebDownloadInfo.STATE_WAITING : WebDownloadInfo.STATE_PAUSE);
        return downloadInfo;
    }

    /**
     * Any d_type other than 12 or 15 returns null, so callers must handle a missing result.
     */
    public static WebDownloadInfo convertWebDownloadInfoFromDownloading(DownloadingEntity downloadingEntity, boolean isWaiting) {
        switch (downloadingEntity.getD_type()) {
            case 12:
                return convertVideoWebDownloadInfo(downloadingEntity,isWaiting);
            case 15:
                return convertOtherInfoFromDownloading(downloadingEntity,isWaiting);
            default:
                break;
        }
        return null;
    }

    /**
     * Restores a video task. checkCdnUrlValid sets the URL and the parsed flag, the size goes into
     * both totalSize and parsedContentLength and is formatted for display, and th_id becomes both
     * file_id and uniqueKey.
     */
    @NonNull
    private static WebDownloadInfo convertVideoWebDownloadInfo(DownloadingEntity downloadingEntity, boolean isWaiting) {
        WebDownloadInfo downloadInfo = new WebDownloadInfo();
        downloadInfo.setName(downloadingEntity.getName());
        downloadInfo.setDisplayName(downloadingEntity.getDisPlayName());
        downloadInfo.setFile_id(downloadingEntity.getTh_id());
        // A null download_url becomes empty, so checkCdnUrlValid takes its re-parse branch.
        String needParceUrl = TextUtils.isEmpty(downloadingEntity.getDownload_url()) ? "" : downloadingEntity.getDownload_url();
        checkCdnUrlValid(downloadingEntity, downloadInfo, needParceUrl);

        downloadInfo.setMimeType(downloadingEntity.getMimeType());
        downloadInfo.setResolution(downloadingEntity.getResolution());
        downloadInfo.setTotalSize(downloadingEntity.getTotalSize());
        // Formatter.formatFileSize needs a Context, and StorageHelper.getInstance() is passed as
        // that Context.
        downloadInfo.setTotalFormatterSize(Formatter.formatFileSize(
                StorageHelper.getInstance(),
                downloadingEntity.getTotalSize()));
        downloadInfo.setParsedContentLength(downloadInfo.getTotalSize());
        downloadInfo.setCoverUrl(downloadingEntity.getCover_url());
        downloadInfo.setChannel(downloadingEntity.getChannel());
        downloadInfo.setScene(downloadingEntity.getScene());
        downloadInfo.setDownloadFrom(downloadingEntity.getFrom());
        downloadInfo.setParseType(downloadingEntity.getParse_type());
        downloadInfo.setDownloadType(downloadingEntity.getD_type());
        downloadInfo.setId(downloadingEntity.getTaskId());
        downloadInfo.setArtist(downloadingEntity.getArtist());
        downloadInfo.setCategory(downloadingEntity.getCategory());
        downloadInfo.setDownload_state(isWaiting? WebDownloadInfo.STATE_WAITING : WebDownloadInfo.STATE_PAUSE);
        downloadInfo.setUniqueKey(downloadingEntity.getTh_id());
        downloadInfo.setPlaylistIds(downloadingEntity.getPlaylistIds());
        return downloadInfo;
    }

    private static String getNeedParseUrl(String th_id) {
        if (LogUtils.debugEnabled) {
            Log.e("SoundCloudUtils",
                    "getNeedParseUrl th_id="+th_id);
        }
        return th_id.startsWith("https://") || TextUtils.isDigitsOnly(th_id)? "" : YFragment.mobileHomeUrl + "watch?v=" + th_id;
    }

    /**
     * Sets url and parsed on downloadInfo. The stored media URL is kept, with parsed true and
     * audioUrl copied, when it has at least 300 seconds before expiry or carries no expiry that
     * can be read. Otherwise url becomes the watch page from getNeedParseUrl and parsed is false.
     */
    private static void checkCdnUrlValid(DownloadingEntity downloadingEntity, WebDownloadInfo downloadInfo, String needParceUrl) {
        if (LogUtils.debugEnabled) {
            Log.e("SoundCloudUtils",
                    "getNeedParseUrl getSite="+downloadInfo.getSite() +
                            ",getTh_id="+downloadingEntity.getTh_id() +
                            ",getScene="+downloadingEntity.getScene());
        }
        // An empty URL, or one that is itself a watch page, holds nothing to reuse, so it is
        // always parsed again.
        if (TextUtils.isEmpty(needParceUrl) || needParceUrl.contains("watch?v=")) {
            downloadInfo.setParsed(false);
            downloadInfo.setUrl(getNeedParseUrl(downloadingEntity.getTh_id()));
            return;
        }
        if (!TextUtils.isEmpty(needParceUrl)) {
            // A positive parsedTime is the stored expiry in epoch seconds and takes precedence
            // over any expiry inside the URL.
            if (downloadingEntity.getParsedTime() > 0) {
                // At least 300 seconds must remain. With now at 1000, parsedTime 1400 keeps the
                // URL, while 1200 (200 seconds left) or any past time re-parses.
                if ((downloadingEntity.getParsedTime() - (System.currentTimeMillis()/1000)) >= 300) {
                    downloadInfo.setParsed(true);
                    downloadInfo.setUrl(needParceUrl);
                    downloadInfo.setAudioUrl(downloadingEntity.getAudioUrl());
                } else {
                    downloadInfo.setParsed(false);
                    downloadInfo.setUrl(getNeedParseUrl(downloadingEntity.getTh_id()));
                }
            } else {
                if (needParceUrl.contains("videoplayback?expire=")
                        || needParceUrl.contains("?expires=")) {
                    // Without an '&' the expire value cannot be cut out, so such a URL is reused
                    // with no expiry check.
                    if (!needParceUrl.contains("&")) {
                        downloadInfo.setParsed(true);
                        downloadInfo.setUrl(needParceUrl);
                        downloadInfo.setAudioUrl(downloadingEntity.getAudioUrl());
                        return;
                    }
                    String expire = "";

                    try {
                        // Takes the text between the first '=' and the first '&' in the whole URL,
                        // so "...videoplayback?expire=E&id=..." yields E. A substring or number error
                        // leaves expire empty, which forces re-parsing.
                        expire = needParceUrl.substring(needParceUrl.indexOf("=") + 1,needParceUrl.indexOf("&"));
                        Long.parseLong(expire);
                    } catch (Throwable e) {
                        expire = "";
                    }
                    // Applies the same 300-second rule to the value read from the URL. With now at
                    // 4600, expire 5000 leaves 400 seconds and keeps the URL, while 4800 leaves
                    // 200 and re-parses.
                    if (!TextUtils.isEmpty(expire) && (Long.parseLong(expire) - (System.currentTimeMillis() / 1000)) >= 300) {
                        downloadInfo.setParsed(true);
                        downloadInfo.setUrl(needParceUrl);
                        downloadInfo.setAudioUrl(downloadingEntity.getAudioUrl());
                    } else {
                        downloadInfo.setParsed(false);
                        downloadInfo.setUrl(getNeedParseUrl(downloadingEntity.getTh_id()));
                    }
                } else {
                    // URLs without either expiry marker are treated as already parsed and get no
                    // expiry check.
                    downloadInfo.setParsed(true);
                    downloadInfo.setUrl(needParceUrl);
                    downloadInfo.setAudioUrl(downloadingEntity.getAudioUrl());
                }
            }
        } else {
            downloadInfo.setParsed(false);
            downloadInfo.setUrl(getNeedParseUrl(downloadingEntity.getTh_id()));
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setParsedDuration(long parsedDuration) {
        this.parsedDuration = parsedDuration;
    }

    public long getParsedDuration() {
        return parsedDuration;
    }

    public void setParseType(String parseType) {
        this.parseType = parseType;
    }

    public String getParseType() {
        return parseType;
    }

    public void setParsedContentLength(long parsedContentLength) {
        this.parsedContentLength = parsedContentLength;
    }

    public long getParsedContentLength() {
        return parsedContentLength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalFormatterSize(String totalFormatterSize) {
        this.totalFormatterSize = totalFormatterSize;
    }

    public String getTotalFormatterSize() {
        return totalFormatterSize;
    }
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * Adds to the running byte count. Call computeProgress afterwards to refresh progress.
     */
    public void increaseDownloadedSize(long size) {
        downloadSize += size;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    /**
     * Progress is a percentage: 512 of 2048 bytes gives 25.0. A totalSize of 0 gives 0 instead of
     * the Infinity or NaN that float division would produce.
     */
    public void computeProgress() {
        setProgress(totalSize == 0 ? 0 : downloadSize*100.f/totalSize);
    }

    public boolean isParsed() {
        return parsed;
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    public void setDownload_state(int download_state) {
        this.download_state = download_state;
    }

    public int getDownload_state() {
        return download_state;
    }

    /**
     * This and the other state setters overwrite download_state without checking the current
     * state.
     */
    public void startDownload() {
        this.download_state = STATE_DOWNLOADING;
    }

    public void setCancelTask() {
        this.download_state = STATE_CANCELED;
    }

    public boolean isCancelTask() {
        return this.download_state == STATE_CANCELED;
    }

    public void downloadFailure() {
        this.download_state = STATE_DOWNLOAD_FAILURE;
    }

    public void downloadSuccess() {
        this.download_state = STATE_DOWNLOAD_SUCCESS;
    }

    public boolean isConverting() { return converting; }

    public void setConverting(boolean converting) { this.converting = converting; }

    /**
     * Each state check compares download_state with a single constant, so at most one of them is
     * true at a time. isConverting is a separate flag and can be true alongside any state.
     */
    public boolean isWaiting() {
        return this.download_state == STATE_WAITING;
    }

    public boolean isDownloading() {
        return this.download_state == STATE_DOWNLOADING;
    }

    public boolean isDownloadSuccess() {
        return this.download_state == STATE_DOWNLOAD_SUCCESS;
    }
    public boolean isDownloadFailure() {
        return this.download_state == STATE_DOWNLOAD_FAILURE;
    }

    public boolean isPause() {
        return this.download_state == STATE_PAUSE;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }



    /**
     * Prefixes file_id by site. With file_id "abc", "ytb" gives "yid_abc" and "vim" gives
     * "vim_abc". Any other site, or an empty file_id, gives "".
     */
    public String getProtocolId() {
        if (!TextUtils.isEmpty(file_id)) {
            if (TextUtils.equals(site, "ytb")) {
                return "yid_" + file_id ;
            } else if (TextUtils.equals(site, "vim")) {
                return "vim_" + file_id;
            }
        }
        return "";
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getDownloadFrom() {
        return downloadFrom;
    }

    public void setDownloadFrom(String downloadFrom) {
        this.downloadFrom = downloadFrom;
    }



    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadType() {
        return downloadType;
    }



    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public List<Long> getPlaylistIds() {
        return playlistIds;
    }

    public void setPlaylistIds(List<Long> playlistIds) {
        this.playlistIds = playlistIds;
    }

    public boolean isRetryDownload() {
        return isRetryDownload;
    }

    public void setRetryDownload(boolean isRetryDownload) {
        this.isRetryDownload = isRetryDownload;
    }

    /**
     * Retry settings are read from global ConfigSaver values on each call rather than stored per
     * task, so all tasks share them.
     */
    public long getRetryInterval() {
        return ConfigSaver.getRetryInterval();
    }

    public int getRetryTimesWhenFailed() {
        return ConfigSaver.getRetryCount();
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return this.uri;
    }

    public String getDb_id() {
        return db_id;
    }

    public void setDb_id(String db_id) {
        this.db_id = db_id;
    }

    /**
     * The comparison is null-safe, so a task with no category is simply not the sentinel.
     */
    public boolean isPoison() {
        return TextUtils.equals(CATEGORY_POISON, this.category);
    }

    /**
     * Only the category is set and every other field keeps its default, so the sentinel can be
     * recognised only through isPoison.
     */
    public static WebDownloadInfo grneratePoisonInstnce() {
        WebDownloadInfo downloadInfo = new WebDownloadInfo();
        downloadInfo.setCategory(CATEGORY_POISON);
        return downloadInfo;
    }

    /**
     * Unlike isPoison, this calls equals on category, so category must be non-null here.
     */
    public boolean isMv() {
        return this.getCategory().equals("video");
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isThirdYtb() {
        return isThirdYtb;
    }

    public void setThirdYtb(boolean thirdYtb) {
        isThirdYtb = thirdYtb;
    }



    /**
     * Turns a task into a DownloadingEntity for storage, the reverse of the restore converters.
     * url goes to download_url and expireTime to parsedTime, both of which checkCdnUrlValid
     * re-examines on restore. Only YTMusicDownloadInfo instances also store th_id, parse type,
     * resolution, artist, playlist ids and is_mv, which is 1 for category "video" and 0 otherwise.
     */
    public static DownloadingEntity convertDownloadingHistory(WebDownloadInfo info) {
        DownloadingEntity downloadInfo = new DownloadingEntity();
        downloadInfo.setName(info.getName());
        // watch_url is rebuilt from file_id, so convertOtherInfoFromDownloading can fall back to
        // it when download_url is empty. An empty file_id stores "".
        downloadInfo.setWatch_url(TextUtils.isEmpty(info.getFile_id()) ? "" : YFragment.mobileHomeUrl + "watch?v=" + info.getFile_id());
        downloadInfo.setDownload_url(info.getUrl());
        downloadInfo.setAudioUrl(info.getAudioUrl());
        downloadInfo.setDisPlayName(info.getDisplayName());
        downloadInfo.setCover_url(info.getCoverUrl());
        downloadInfo.setChannel(info.getChannel());
        downloadInfo.setScene(info.getScene());
        downloadInfo.setFrom(info.getDownloadFrom());
        downloadInfo.setD_type(info.getDownloadType());
        downloadInfo.setTaskId(info.getId());
        downloadInfo.setMimeType(info.getMimeType());
        downloadInfo.setCategory(info.getCategory());
        if (info instanceof YTMusicDownloadInfo) {
            int isMv = TextUtils.equals(info.getCategory(), "video") ? 1 : 0;
            downloadInfo.setTh_id(info.getFile_id());
            downloadInfo.setParse_type(info.getParseType());
            downloadInfo.setThirdYtb(info.isThirdYtb());
            downloadInfo.setIs_mv(isMv);
            downloadInfo.setResolution(info.getResolution());
            downloadInfo.setArtist(info.getArtist());
            downloadInfo.setPlaylistIds(info.getPlaylistIds());
        }
        downloadInfo.setParsedTime(info.getExpireTime());
        downloadInfo.setTotalSize(info.getTotalSize());
        downloadInfo.setCookie(info.getCookie());
        downloadInfo.setReferer(info.getReferer());
        return downloadInfo;
    }



    /**
     * Records a finished task. Its status is the literal 12, equal to STATE_DOWNLOAD_SUCCESS, and
     * its time is the current epoch in milliseconds, unlike the second-based expiry values above.
     */
    public static DownloadHistoryEntity convertSuccessHistory(WebDownloadInfo downloadInfo) {
        DownloadHistoryEntity downloadHistory = new DownloadHistoryEntity();
        downloadHistory.setUrl(downloadInfo.getUrl());
        downloadHistory.setName(downloadInfo.getName());
        downloadHistory.setDisPlayName(downloadInfo.getDisplayName());
        downloadHistory.setCategory(downloadInfo.getCategory());
        downloadHistory.setPath(downloadInfo.getPath());
        downloadHistory.setTh_id(downloadInfo.getFile_id());
        downloadHistory.setProtocolId(downloadInfo.getProtocolId());
        downloadHistory.setArtist(downloadInfo.getArtist());
        downloadHistory.setCoverUrl(downloadInfo.getCoverUrl());
        downloadHistory.setDurationStr(downloadInfo.getDurationStr());
        downloadHistory.setTotalSize(downloadInfo.getTotalSize());
        downloadHistory.setStatus(12);
        downloadHistory.setTime(System.currentTimeMillis());
        downloadHistory.setUri(downloadInfo.getUri());
        downloadHistory.setChannel(downloadInfo.getChannel());
        downloadHistory.setUniquekey(downloadInfo.getUniqueKey());
        downloadHistory.setParse_type(downloadInfo.getParseType());
        return downloadHistory;
    }


}

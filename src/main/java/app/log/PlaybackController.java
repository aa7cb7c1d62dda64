/*
 * Starts one shared MediaBrowser connection to MusicPlayerService, reuses it, and drives playback
 * through it. The public play methods build a Bundle of group arguments and wait for the browser
 * through MediaBrowserHolder.whenStarted. They then fetch the group's children with getChildren
 * and pass them to doPlay, which sets the queue, the start index and the play mode. addToNextPlay
 * resolves a path to a MediaItem and inserts or moves it so it plays after the current item; if
 * the lookup fails it falls back to playing that path alone. MediaBrowserHolder holds the browser,
 * an error counter and an error flag, and queues start listeners while a single asynchronous
 * connection attempt runs.
 */
package app.log;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionToken;

import app.media.browser.MediaLibraryLoader;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.player.PlayerLiveDataHolder;
import playmode.PlayModeManager;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.StorageHelper;
import app.util.ThreadUtils;
import app.util.ToastUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.db.AppDatabase;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.extractor.exceptions.ContentNotSupportedException;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.utils.exception.MxNoInternetException;
import com.xx.videoplayer.util.PermissionItemNotifier;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import static app.log.PlaybackArguments.buildAllSongsArguments;
import static app.log.PlaybackArguments.buildArtistSongsArguments;
import static app.log.PlaybackArguments.buildCustomPlaylistArguments;
import static app.log.PlaybackArguments.buildDownloadedSongsArguments;
import static app.log.PlaybackArguments.buildRecentSongsArguments;
import static app.log.PlaybackArguments.buildSingleSongArguments;
import static app.log.PlaybackArguments.logDebug;
import static app.log.PlaybackArguments.logError;
import static app.res.StringResources.file_not_found;
import static app.res.StringResources.internet_poor;
import static app.res.StringResources.no_permission;
import static app.res.StringResources.play_error;
import static app.res.StringResources.url_is_invalid;

/**
 * Static-only facade; every method and all state are static. The future callbacks in this class
 * are delivered on the main executor of the StorageHelper instance.
 */
public class PlaybackController {
    /**
     * Set to true by browserChildrenMediaItemsAndPlay once a connected browser starts loading a
     * group; within this class it is never set back to false.
     */
    public static boolean mediaBrowserInit;
    /**
     * Last failure recorded per media uri, written by setOnlineFailureMap and read by
     * getOnlineFailureReason. Cleared by closePlay and by MediaBrowserHolder.release.
     */
    public static final Map<String, Throwable> onlineFailures = new HashMap<>();

    /**
     * 添加为下一首播放
     * @param path 歌曲媒体路径
     */
    public static void addToNextPlay(final FragmentActivity activity, String path) {
        // An empty string becomes null so that requireNonNull rejects both "" and null with the
        // same NullPointerException.
        path = TextUtils.isEmpty(path) ? null : path;
        Objects.requireNonNull(path, "path cannot be null");
        // When no browser is connected yet, the player UI is shown unconditionally before the
        // connection is requested, because startUi is passed as true.
        if (!isPlayerRunning()) {
            showMusicPlayerUI(activity, true);
        }
        logDebug("addToNextPlay path:" + path + "\nisPlayerRunning=" + isPlayerRunning());
        final String finalPath = path;
        // The callback runs at once if the browser is already connected; otherwise it is queued
        // until the connection attempt finishes. A failed attempt only produces a toast.
        MediaBrowserHolder.whenStarted((browser, success) -> {
            if (success) {
                // The fallback replaces the whole queue with a single-song group built from the
                // same path, so a failed lookup still plays the song.
                addToNextPlayForMediaBrowser(browser, finalPath, () -> startInitMediaBrowserAndPlay(buildSingleSongArguments(finalPath)));
            } else {
                ToastUtils.showShort(activity, StringResources.mp_media_controller_init_failed);
            }
        });
    }

    /**
     * 添加为下一首播放
     * @param player 媒体浏览器
     * @param path 歌曲媒体路径
     * @param fallback 加载失败时的回调
     */
    private static void addToNextPlayForMediaBrowser(@NonNull MediaBrowser player, String path, Runnable fallback) {
        // The callback is registered on the main executor, so addNextItem touches the browser on
        // the same thread that the connection callbacks use.
        ListenableFuture<LibraryResult<MediaItem>> future = MediaLibraryLoader.loadByPath(path);
        Futures.addCallback(future, new FutureCallback<LibraryResult<MediaItem>>() {
            @Override
            public void onSuccess(LibraryResult<MediaItem> result) {
                // A null result, a non-success result code and a null value are all treated like a
                // failed future and lead to the fallback.
                if (result != null && result.resultCode == LibraryResult.RESULT_SUCCESS && result.value != null) {
                    MediaItem item = result.value;
                    addNextItem(player, item);
                } else {
                    fallback.run();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                fallback.run();
            }
        }, ContextCompat.getMainExecutor(StorageHelper.getInstance()));
    }

    /**
     * Places the item so it plays right after the current one, moving an existing queue entry
     * instead of duplicating it. A disconnected browser makes this a silent no-op.
     */
    private static void addToNextPlayInternal(@NonNull MediaBrowser browser, @NonNull MediaItem item) {
        if(!browser.isConnected()){
            return;
        }
        int itemCount = browser.getMediaItemCount();
        logDebug("want play next, itemCount=" + itemCount);
        // An empty queue has no current item to follow, so the item is simply added and playback
        // is started.
        if (itemCount == 0) {
            browser.addMediaItem(item);
            browser.setPlayWhenReady(true);
            browser.prepare();
            browser.play();
            return;
        }
        MediaItem currentMediaItem = browser.getCurrentMediaItem();
        // Asking to play the current item next does nothing; the check compares mediaId values,
        // not object identity.
        if (currentMediaItem != null && TextUtils.equals(currentMediaItem.mediaId, item.mediaId)) {
            logDebug("want play next, but is playing, do nothing");
            return;
        }
        // Linear scan for the first queue entry with the same mediaId; any later duplicates are
        // ignored.
        int repeatIndex = -1;
        for (int i = 0; i < itemCount; i++) {
            MediaItem itemAt = browser.getMediaItemAt(i);
            if (TextUtils.equals(itemAt.mediaId, item.mediaId)) {
                repeatIndex = i;
                break;
            }
        }
        if (repeatIndex >= 0) {
            int nextIndex = browser.getNextMediaItemIndex();
            logDebug("want play next, found repeat index:" + repeatIndex + ",next index:" + nextIndex + ", item count:" + itemCount);
            // In shuffle mode the target is the list slot right after the current index, not the
            // shuffled next index. Example: with current at 3, an entry at 7 moves to 4. An entry
            // at 1 moves to 3, because removing index 1 shifts the current item down to 2.
            if (browser.getShuffleModeEnabled()) {
                int currentIndex = browser.getCurrentMediaItemIndex();
                logDebug("want play next, shuffle mode is enabled, currentIndex=" + currentIndex + ",nextIndex=" + nextIndex + ",itemCount=" + itemCount + ",repeatIndex=" + repeatIndex);
                if (repeatIndex == currentIndex + 1) {
                    logDebug("want play next, shuffle mode is enabled, position is same ,not need move;");
                    return;
                }
                if (repeatIndex > currentIndex + 1) {
                    browser.moveMediaItem(repeatIndex, currentIndex + 1);
                } else {
                    browser.moveMediaItem(repeatIndex, currentIndex);
                }
                return;
            }
            // Without shuffle, an entry that is already the next item stays where it is.
            if (repeatIndex == nextIndex) {
                logDebug("want play next, found repeat and next is same, do nothing");
                return;
            }
            int currentIndex = browser.getCurrentMediaItemIndex();
            logDebug("want play next, currentIndex=" + currentIndex + ",nextIndex=" + nextIndex + ",itemCount=" + itemCount + ",repeatIndex=" + repeatIndex);
            // A next index that is missing, out of range, or not after the current one (for
            // example a wrap to 0 under repeat-all at the last item) moves the entry to the front
            // of the list.
            if (nextIndex < 0 || nextIndex <= currentIndex || nextIndex >= itemCount) {
                browser.moveMediaItem(repeatIndex, 0);
            } else {
                // The target is adjusted for the index shift caused by the removal. Example:
                // current 2, next 3. An entry at 0 goes to 2, because the current item then sits
                // at 1. An entry at 5 goes to 3.
                browser.moveMediaItem(repeatIndex, repeatIndex < currentIndex ? nextIndex - 1 : nextIndex);
            }
            return;
        }
        // A new item in shuffle mode is inserted into list order directly after the current index,
        // which is the same rule used for moves above.
        if (browser.getShuffleModeEnabled()) {
            int currentIndex = browser.getCurrentMediaItemIndex();
            logDebug("shuffleMode ,will play next, currentIndex:" + currentIndex + ", item count:" + itemCount);
            browser.addMediaItem(currentIndex + 1, item);
            return;
        }
        int nextIndex = browser.getNextMediaItemIndex();
        int currentIndex = browser.getCurrentMediaItemIndex();
        
        logDebug("will play next, next index:" + nextIndex + ", current index:" + currentIndex + ", item count:" + itemCount);
        // The same wrap test as for moves, but a new item is appended instead. Example: 5 items,
        // current 4, repeat-all gives next 0, and 0 <= 4, so the item lands at index 4+1 = 5.
        if (nextIndex < 0 || nextIndex <= currentIndex || nextIndex >= itemCount) {
            browser.addMediaItem(item);
        } else {
            browser.addMediaItem(nextIndex, item);
        }
    }


    /**
     * 获取分组的子媒体项并设置播放列表.
     * @param bundle 播放的媒体分组的参数
     */
    @OptIn(markerClass = UnstableApi.class)
    private static void browserChildrenMediaItemsAndPlay(@NonNull MediaBrowser mediaBrowser, Bundle bundle) {
        // The isConnected check still applies even though whenStarted passes only a connected
        // browser on success; the method throws rather than queueing work on a dead browser.
        Objects.requireNonNull(mediaBrowser);
        if (!mediaBrowser.isConnected()) {
            throw new IllegalStateException("media browser not connected");
        }
        setIsMediaBrowserInit(true);
        // The group type stored under "x_group_type" becomes the parent id for getChildren. It is
        // logged before requireNonNull, so a missing key still shows up in the log before the
        // NullPointerException.
        String childId = bundle.getString("x_group_type");
        // The whole argument bundle travels as LibraryParams extras, so the service receives every
        // field that PlaybackArguments put in, not only the group id.
        MediaLibraryService.LibraryParams extras = new MediaLibraryService.LibraryParams
                .Builder()
                .setExtras(bundle)
                .setOffline(true)
                .build();
        logDebug("browserChildrenMediaItemsAndPlay--groupType=" + childId);
        Objects.requireNonNull(childId);
        // Page 0 with a page size of Integer.MAX_VALUE asks for the whole group in a single
        // result.
        ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> childrenFuture = mediaBrowser.getChildren(childId, 0, Integer.MAX_VALUE, extras);
        childrenFuture.addListener(() -> {
            logError("getChildren--childrenFuture=" + childrenFuture.isDone() + ",isCancelled=" + childrenFuture.isCancelled());
            // A cancelled or unfinished future ends the session through closePlay instead of
            // leaving a half-set queue.
            if (!childrenFuture.isDone() || childrenFuture.isCancelled()) {
                logError("get children list failed, children future is cancelled or undone");
                closePlay(mediaBrowser);
                return;
            }
            try {
                LibraryResult<ImmutableList<MediaItem>> libraryResult = childrenFuture.get();
                logError("getChildren--resultCode=" + libraryResult.resultCode + ",completionTimeMs=" +
                        libraryResult.completionTimeMs + ",value=" + libraryResult.value);
                // A null or empty child list is turned into an exception so that it reaches the
                // same catch as a failed get() or a doPlay failure, and all of these call
                // closePlay.
                boolean condition = libraryResult.value == null || libraryResult.value.isEmpty();
                if (condition) {
                    throw new IllegalStateException("getChildren value is null");
                }
                doPlay(mediaBrowser, libraryResult.value, bundle);
            } catch (Throwable t) {
                logError("get children list failed:", t);
                closePlay(mediaBrowser);
            }
        }, ContextCompat.getMainExecutor(StorageHelper.getInstance()));
    }

    /**
     * Picks the queue position to start from using "x_media_id". A single-item list always starts
     * at 0, and group types not recognised by isChildIds also start at 0.
     */
    private static int calculateStartIndex(List<MediaItem> list, Bundle bundle) {
        if (list.size() == 1) {
            return 0;
        }
        String childId = bundle.getString("x_group_type");
        if (!TextUtils.isEmpty(childId) && isChildIds(childId)) {
            String targetMediaId = bundle.getString("x_media_id");
            logError("calculateStartIndex targetMediaId:" + targetMediaId);
            for (int i = 0; i < list.size(); i++) {
                MediaItem mediaItem = list.get(i);
                // Entries whose mediaId is "0" are matched through the "uri" extra using a
                // substring test, so the first uri that contains the target id anywhere wins.
                // Every other entry needs an exact mediaId match. When nothing matches, the method
                // falls through to 0.
                if (mediaItem.mediaId.equals("0")) {
                    Bundle ext = mediaItem.mediaMetadata.extras;
                    if (ext == null) {
                        continue;
                    }
                    String uri = ext.getString("uri");
                    if (uri != null && targetMediaId != null && uri.contains(targetMediaId)) {
                        return i;
                    }
                } else {
                    if (mediaItem.mediaId.equals(targetMediaId)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Exact string match against the eight group ids whose items can be searched for a starting
     * track.
     */
    private static boolean isChildIds(String childId) {
        return childId.equals("all_songs_group") ||
                childId.equals("custom_playlist_group") ||
                childId.equals("online_songs_group") ||
                childId.equals("artist_songs_group") ||
                childId.equals("recent_songs_group") ||
                childId.equals("downloaded_songs_group") ||
                childId.equals("fav_songs_group") ||
                childId.equals("folder_songs_group");
    }

    /**
     * Clears recorded online failures and sends the "musix.close" custom command to the session.
     * The returned result future is not observed.
     */
    @OptIn(markerClass = UnstableApi.class)
    private static void closePlay(MediaBrowser mediaBrowser) {
        onlineFailures.clear();
        Bundle extras = new Bundle();
        SessionCommand close = new SessionCommand("musix.close", extras);
        mediaBrowser.sendCustomCommand(close, Bundle.EMPTY);
    }

    /**
     * Both preconditions throw. When called from browserChildrenMediaItemsAndPlay, these
     * exceptions are caught there and turned into closePlay.
     */
    private static void doPlay(MediaBrowser mediaBrowser, @NonNull List<MediaItem> mediaItems, Bundle bundle) {
        logError("doPlay media item size:" + mediaItems.size() + ",browser=" + mediaBrowser + ",isConnected=" + (mediaBrowser == null ? null : mediaBrowser.isConnected()));
        if (mediaItems.isEmpty()) {
            throw new IllegalStateException("will play list is empty");
        }
        if (mediaBrowser == null || !mediaBrowser.isConnected()) {
            throw new IllegalStateException("browser has not init or init failed");
        }
        int startIndex = calculateStartIndex(mediaItems, bundle);
        logError("doPlay calculateStartIndex startIndex:" + startIndex);
        // The queue starts at the computed index with position 0, replacing whatever list was set
        // before.
        mediaBrowser.setMediaItems(mediaItems, startIndex, 0);
        // Mode 2 enables shuffle together with repeat-all, mode 1 selects repeat-one, and every
        // other value gives repeat-all without shuffle.
        int modePlayer = PlayModeManager.getMode();
        mediaBrowser.setShuffleModeEnabled(modePlayer == 2);
        mediaBrowser.setRepeatMode(modePlayer == 1 ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_ALL);
        // The sequence ends with playWhenReady set to true after prepare, so playback starts as
        // soon as the new queue is ready.
        mediaBrowser.pause();
        mediaBrowser.setPlayWhenReady(true);
        mediaBrowser.prepare();
        mediaBrowser.play();
    }

    /**
     * Returns the live map rather than a copy; release clears failures through this reference.
     */
    public static Map getOnlineFailureMap() {
        return onlineFailures;
    }


    public static void addNextItem(MediaBrowser browser, MediaItem item) {
        addToNextPlayInternal(browser, item);
    }

    /**
     * Builds a user message from the failure stored for the uri. A missing entry or a null uri
     * falls to the generic play_error text.
     */
    public static String getOnlineFailureReason(String url) {
        Throwable exception = onlineFailures.get(url);
        // Network failures give two lines, the play error text and the poor-internet text, joined
        // by a newline.
        if (exception instanceof MxNoInternetException || exception instanceof ConnectException) {
            String networkPoor = StorageHelper.getInstance().getString(play_error);
            String poor_network = StorageHelper.getInstance().getString(internet_poor);
            return String.format("%s\n%s", networkPoor, poor_network);
        } else if (exception instanceof ContentNotAvailableException ||
                exception instanceof ContentNotSupportedException) {
            // Content exceptions show their own message, which this code does not check for null.
            return exception.getMessage();
        } else {
            return StorageHelper.getInstance().getString(play_error);
        }
    }

    public static boolean isIsMediaBrowserInit() {
        return mediaBrowserInit;
    }

    /**
     * Only a connected holder browser counts as running; a released or never-built browser is
     * null.
     */
    public static boolean isPlayerRunning() {
        MediaController p = MediaBrowserHolder.getBrowser();
        return p != null && p.isConnected();
    }

    public static void pausePlay() {
        MediaController mediaController = MediaBrowserHolder.getBrowser();
        // Pauses only when isPlaying is true, so calling this while buffering or stopped changes
        // nothing.
        if (mediaController != null && mediaController.isPlaying()) {
            mediaController.pause();
        }
    }

    /**
     * 播放所有歌曲
     * @param belongChannel 所属频道
     */
    public static void playAllSongsSongs(final FragmentActivity activity,
                                         String belongChannel, boolean startUi) {
        // The connection and play request is issued first, then the UI is shown. Both calls return
        // at once, so the UI may appear before the queue is set.
        startInitMediaBrowserAndPlay(buildAllSongsArguments(belongChannel));
        showMusicPlayerUI(activity, startUi);
    }

    /**
     * 播放艺人歌曲
     * @param belongChannel 所属频道
     * @param artistName 艺人
     */
    public static void playArtistSongs(final FragmentActivity activity,
                                       String belongChannel, long artistName, boolean startUi) {
        startInitMediaBrowserAndPlay(buildArtistSongsArguments(belongChannel, artistName));
        showMusicPlayerUI(activity, startUi);
    }

    /**
     * 播放下载的歌曲
     * @param belongChannel 所属频道
     */
    public static void playDownloadSongs(final FragmentActivity activity,
                                         String belongChannel, boolean startUi) {
        // Keeps only the text after the last slash, so "a/b/c" becomes "c". The string is
        // dereferenced, so a null channel throws here.
        if (belongChannel.contains("/")) {
            belongChannel = belongChannel.substring(belongChannel.lastIndexOf("/") + 1);
        }
        startInitMediaBrowserAndPlay(buildDownloadedSongsArguments(belongChannel));
        showMusicPlayerUI(activity, startUi);
    }

    /**
     * 播放喜欢的歌
     */
    public static void playFavoriteSongs(final FragmentActivity activity, long trackId, boolean startUi) {
        // Same request-then-show pattern as the other group play methods; only the argument bundle
        // differs.
        startInitMediaBrowserAndPlay(PlaybackArguments.buildFavSongsArguments(trackId));
        showMusicPlayerUI(activity, startUi);
    }

    /**
     * 播放文件夹请求
     */
    public static void playFolderSongs(final FragmentActivity activity, String belongChannel, long artistName, boolean startUi) {
        startInitMediaBrowserAndPlay(PlaybackArguments.buildFolderGroupArguments(belongChannel, artistName));
        showMusicPlayerUI(activity, startUi);
    }

    /**
     * 播放歌单请求
     */
    public static void playPlaylistSongs(final FragmentActivity activity,
                                         String belongChannel, long artistName, boolean startUi) {
        logDebug("playPlaylistSongs playlist:" + belongChannel + ",showPlayerUi=" + startUi);
        startInitMediaBrowserAndPlay(buildCustomPlaylistArguments(belongChannel, artistName));
        showMusicPlayerUI(activity, startUi);
    }

    /**
     * 播放最近歌曲
     * @param belongChannel 所属频道
     */
    public static void playRecentSongs(final FragmentActivity activity,
                                       String belongChannel, boolean startUi) {
        startInitMediaBrowserAndPlay(buildRecentSongsArguments(belongChannel));
        showMusicPlayerUI(activity, startUi);
    }

    /**
     * 播放单首歌
     * @param path 歌曲媒体路径
     */
    public static void playSingleSong(final FragmentActivity activity,
                                      @NonNull String path, boolean startUi) {
        logDebug("playSingleSong path:" + path);
        // Replaces the current queue with a one-song group; to add the song without replacing the
        // queue, use addToNextPlay.
        startInitMediaBrowserAndPlay(buildSingleSongArguments(path));
        showMusicPlayerUI(activity, startUi);
    }


    /**
     * The inequality check makes no difference to the result; the field always ends up equal to
     * the argument.
     */
    public static void setIsMediaBrowserInit(boolean mediaBrowserInit) {
        if (PlaybackController.mediaBrowserInit != mediaBrowserInit) {
            PlaybackController.mediaBrowserInit = mediaBrowserInit;
        }
    }

    /**
     * A newer failure for the same url replaces the older one; HashMap also accepts a null url as
     * a key.
     */
    public static void setOnlineFailureMap(String url, Throwable e) {
        onlineFailures.put(url, e);
    }

    /**
     * When startUi is false the activity is not touched at all.
     */
    public static void showMusicPlayerUI(FragmentActivity activity, boolean startUi) {
        if (startUi) {
            PlayerGroupFragment.safeShow(activity.getSupportFragmentManager());
        }
    }

    /**
     * A failed connection is only logged here, with no toast, unlike addToNextPlay.
     */
    private static void startInitMediaBrowserAndPlay(Bundle bundle) {
        MediaBrowserHolder.whenStarted((browser, success) -> {
            if (success) {
                browserChildrenMediaItemsAndPlay(browser, bundle);
            } else {
                logError("browser start failed");
            }
        });
    }

    /**
     * Rebuilds the metadata of the first queue entry with a matching mediaId and replaces it at
     * the same index, so queue order is kept. Nothing happens if no entry matches or the
     * controller is not connected.
     */
    private static void updateMediaMetadata(String newTitle, String newArtist, String mediaId) {
        MediaController mediaController = MediaBrowserHolder.getBrowser();
        logDebug("updateMediaMetadata ,mediaController=" + mediaController);
        if (mediaController != null && mediaController.isConnected()) {
            int count = mediaController.getMediaItemCount();
            for (int i = 0; i < count; i++) {
                MediaItem mediaItem = mediaController.getMediaItemAt(i);
                if (TextUtils.equals(mediaItem.mediaId, mediaId)) {
                    MediaMetadata metadata = mediaItem.mediaMetadata;
                    MediaMetadata.Builder metadataBuilder = metadata.buildUpon();
                    metadataBuilder.setArtist(newArtist);
                    metadataBuilder.setTitle(newTitle);
                    metadata = metadataBuilder.build();
                    MediaItem newItem = mediaItem.buildUpon().setMediaMetadata(metadata).build();
                    mediaController.replaceMediaItem(i, newItem);
                    return;
                }
            }
        } else {
            logDebug("Controller not done ,no need change");
        }
    }


    /**
     * 编辑歌曲片使用
     */
    public static void updateMediaMetadataAfterEditInfo(String newTitle, String newArtist, String mediaId) {
        // The metadata update is routed to the main thread; calls already on it run synchronously,
        // other calls are posted.
        if (ThreadUtils.isMainThread()) {
            updateMediaMetadata(newTitle, newArtist, mediaId);
            return;
        }
        AppExecutors.getInstance().mainThread().execute(() -> updateMediaMetadata(newTitle, newArtist, mediaId));
    }

    /**
     * Receives a connected browser with isOk true, or a null browser with isOk false when the
     * connection attempt failed.
     */
    public interface BrowserStartListener {
        void onStarted(MediaBrowser browser, boolean isOk);
    }

    public static class MediaBrowserHolder {
        /**
         * Set on a successful connection; cleared by release, or by ensureMediaBrowserStarted when
         * it finds the browser disconnected.
         */
        public static MediaBrowser browser;
        /**
         * Number of automatic skips made after player errors. Reset to 0 only when a new
         * connection succeeds.
         */
        public static int errorCount;
        /**
         * Set when the skip budget runs out or a SecurityException is reported. While true, every
         * media item transition calls prepare again. Reset to false on a new connection.
         */
        public static boolean playError;
        /**
         * Ensures only one startMediaBrowser call runs at a time; callers arriving meanwhile just
         * wait in pendingStartListeners.
         */
        public static final AtomicBoolean initializing = new AtomicBoolean(false);
        /**
         * Listeners waiting for the running connection attempt. postListeners calls them all once
         * and then clears the list.
         */
        public static final List<BrowserStartListener> pendingStartListeners = new ArrayList<>();

        public static int getErrorCount() {
            return errorCount;
        }

        public static boolean hasPlayError() {
            return playError;
        }
        public static MediaBrowser getBrowser() {
            return browser;
        }

        public static AtomicBoolean getInitializing() {
            return initializing;
        }

        public static void setErrorCount(int errorCount) {
            PlaybackController.MediaBrowserHolder.errorCount = errorCount;
        }

        /**
         * If the browser is already connected, the listener is called synchronously on the
         * caller's thread. A disconnected browser is released and dropped before a reconnect is
         * attempted.
         */
        private static void ensureMediaBrowserStarted(@NonNull BrowserStartListener listener) {
            MediaBrowser browser = getBrowser();
            logError("ensureMediaBrowserStarted temp:" + browser + ",isConnected=" + (browser != null ? browser.isConnected() : "-1"));
            if (browser != null && browser.isConnected()) {
                listener.onStarted(browser, true);
                return;
            }
            if (browser != null) {
                browser.release();
                MediaBrowserHolder.browser = null;
            }
            // 缓存回调
            pendingStartListeners.add(listener);
            if (initializing.compareAndSet(false, true)) {
                Futures.addCallback(startMediaBrowser(), new FutureCallback<MediaBrowser>() {
                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        // Each waiting listener receives (null, false). The flag is reset only
                        // after they run, so a retry from inside a listener joins no attempt and
                        // stays queued.
                        logError("media browser init failed:", t);
                        notifyStarted(null);
                        getInitializing().set(false);
                    }

                    @Override
                    public void onSuccess(MediaBrowser result) {
                        logError("media browser result:" + result);
                        // A null result skips the setup but still reaches notifyStarted(null),
                        // which reports failure to the listeners.
                        if (result != null) {
                            setBrowser(result);
                            setErrorCount(0);
                            setPlayError(false);
                            // A new player listener is attached to each newly connected browser,
                            // since a released browser takes its listeners with it.
                            getBrowser().addListener(new Player.Listener() {
                                //最后播放的媒体项
                                public MediaItem lastMediaItem = null;
                                // Compares by reference with the last item recorded at READY; a
                                // null current item never counts as a change.
                                public boolean isItemChanged() {
                                    final MediaItem currentMediaItem = getBrowser().getCurrentMediaItem();
                                    boolean changed = lastMediaItem != currentMediaItem && currentMediaItem != null;
                                    return changed;
                                }

                                @Override
                                @OptIn(markerClass = UnstableApi.class)
                                public void onPlayerError(@NonNull PlaybackException error) {
                                    Player.Listener.super.onPlayerError(error);
                                    String err = String.valueOf(error);
                                    MediaItem mediaItem = getBrowser().getCurrentMediaItem();
                                    logError("onPlayerError error=" + err + ",mediaId=" + (mediaItem != null ? mediaItem.mediaId : null), error);
                                    // Online items are recognised by the "online" extra. For them,
                                    // the message comes from the cause type (radio) or from the
                                    // recorded failure reason (other online items).
                                    boolean isOnline = false;
                                    if (mediaItem != null) {
                                        Bundle ext = mediaItem.mediaMetadata.extras;
                                        if (ext != null) {
                                            isOnline = ext.getBoolean("online");
                                            final String uri = ext.getString("uri");
                                            logError("onPlayerError isOnline=" + isOnline + ",uri=" + uri +
                                                    ",getOnlineFailureReason=" + getOnlineFailureReason(uri));
                                            if (isOnline) {
                                                boolean isRadio = ext.getBoolean("radio");
                                                if (isRadio) {
                                                    // The InvalidResponseCodeException check must come
                                                    // first because it is a subclass of
                                                    // HttpDataSourceException. Reversing the order would
                                                    // route bad response codes through the
                                                    // network-availability test.
                                                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                                                        ToastUtils.showShort(StorageHelper.getInstance(), url_is_invalid);
                                                    } else if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                                                        if (MobileDataType.isNetWorkNotAvailable()) {
                                                            ToastUtils.showShort(StorageHelper.getInstance(), internet_poor);
                                                        } else {
                                                            ToastUtils.showShort(StorageHelper.getInstance(), url_is_invalid);
                                                        }
                                                    } else {
                                                        ToastUtils.showShort(StorageHelper.getInstance(), play_error);
                                                    }
                                                } else {
                                                    ToastUtils.showShort(StorageHelper.getInstance(), getOnlineFailureReason(uri));
                                                }
                                            }
                                        }
                                    }
                                    boolean miuiPermission = false;
                                    if (!isOnline) {
                                        if (error instanceof ExoPlaybackException) {
                                            ExoPlaybackException exoError = (ExoPlaybackException) error;
                                            if (exoError.type == ExoPlaybackException.TYPE_SOURCE) {
                                                Throwable cause = error.getCause();
                                                if (cause instanceof Loader.UnexpectedLoaderException) {
                                                    Loader.UnexpectedLoaderException e = (Loader.UnexpectedLoaderException) cause;
                                                    Throwable sE = e.getCause();
                                                    miuiPermission = sE instanceof SecurityException;
                                                    if (miuiPermission) {
                                                        String msg = sE.getMessage();
                                                        ToastUtils.showShort(StorageHelper.getInstance(), no_permission);
                                                        if (!TextUtils.isEmpty(msg) && msg.contains("content://media/external/")) {
                                                            PermissionItemNotifier.setPermissionItemLiveData("audio");
                                                        }
                                                        setPlayError(true);
                                                    }
                                                }
                                            }
                                        }
                                        if (!miuiPermission) {
                                            logError("onPlayerError error=" + error.getCause());
                                            Throwable cause = error.getCause();
                                            boolean fileNotFound = false;
                                            // A missing file is detected by searching the cause's
                                            // toString for "FileNotFoundException"; every other
                                            // cause gets the generic play_error toast.
                                            if (cause instanceof Loader.UnexpectedLoaderException || cause instanceof ContentDataSource.ContentDataSourceException) {
                                                fileNotFound = cause.toString().contains("FileNotFoundException");
                                            }
                                            logError("onPlayerError fileNotFound=" + fileNotFound + ",getCurrentMediaItemIndex=" + getBrowser().getCurrentMediaItemIndex());
                                            ToastUtils.showShort(StorageHelper.getInstance(), fileNotFound ? file_not_found : play_error);
                                        }
                                    }
                                    // Online and local errors both skip forward while fewer than
                                    // five skips have been counted since connecting. Example: with
                                    // the count at 4 the player skips and the count becomes 5; the
                                    // next error instead sets the error flag.
                                    if (getBrowser() != null && getBrowser().hasNextMediaItem() && MediaBrowserHolder.getErrorCount() < 5) {
                                        getBrowser().seekToNextMediaItem();
                                        getBrowser().prepare();
                                        MediaBrowserHolder.setErrorCount(MediaBrowserHolder.getErrorCount() + 1);
                                    } else {
                                        MediaBrowserHolder.setPlayError(true);
                                    }
                                }

                                @Override
                                public void onPlaybackStateChanged(int playbackState) {
                                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                                    logDebug("onPlaybackStateChanged playbackState=" + playbackState + ",getCurrentMediaItem=" + getBrowser().getCurrentMediaItem() + ",lastMediaItem=" + lastMediaItem);
                                    // On READY with a new item, that item is recorded and its
                                    // recent play time is written to the repository.
                                    if (playbackState == Player.STATE_READY) {
                                        if(isItemChanged()){
                                            lastMediaItem = getBrowser().getCurrentMediaItem();
                                            if(lastMediaItem != null) {
                                                logDebug("onPlaybackStateChanged mediaItem title=" + lastMediaItem.mediaMetadata.title +
                                                        ",artist=" + lastMediaItem.mediaMetadata.artist +
                                                        ",artworkUri="+lastMediaItem.mediaMetadata.artworkUri);
                                                final MainDataRepository repo = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
                                                repo.updateRecentPlayTime(lastMediaItem);
                                            }
                                        }
                                    } else {
                                        // If an item ends while a newer item is current and one
                                        // more follows, play is called again to keep going.
                                        if (playbackState == Player.STATE_ENDED && isItemChanged() && getBrowser().hasNextMediaItem()) {
                                            getBrowser().play();
                                        }
                                    }
                                }

                                @Override
                                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                                    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                                    String str = "未知";
                                    switch (reason) {
                                        case Player.MEDIA_ITEM_TRANSITION_REASON_AUTO:
                                            // 播放完成自动切换
                                            str = "自动切换";
                                            break;
                                        case Player.MEDIA_ITEM_TRANSITION_REASON_SEEK:
                                            // 调用了 seekTo 方法切换
                                            str = "跳转";
                                            break;
                                        case Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED:
                                            // setMedaItems setMedaItem addMedaItems addMedaItem 等添加或者清空播放列表
                                            // 的方法调用切换，包含当前媒体项被移除或替换触发的自动切换
                                            str = "播放列表变化";
                                            break;
                                        case Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT:
                                            // 单曲循环播放切换，当前媒体项重复切换
                                            str = "重复";
                                            break;
                                    }
                                    // An automatic transition between items can happen without the
                                    // playback state leaving READY, so the READY handling is
                                    // invoked directly to record the new item.
                                    if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                                        onPlaybackStateChanged(Player.STATE_READY);
                                    }
                                    logError("歌曲切换原因：" + str + ",mediaItem=" + mediaItem + ",hasPlayError=" + hasPlayError() + ",getCurrentMediaItem=" +
                                            (getBrowser() != null ? getBrowser().getCurrentMediaItem() : null)
                                            + ",getPlaybackState=" + (getBrowser() != null ? getBrowser().getPlaybackState() : 0));
                                    if (getBrowser() == null) {
                                        return;
                                    }
                                    // A null item with no next item means the queue was emptied,
                                    // so there is nothing to prepare.
                                    boolean listIsCellAllItem = mediaItem == null && !getBrowser().hasNextMediaItem();
                                    if (listIsCellAllItem) {
                                        logError("播放列表已被清空---------");
                                        return;
                                    }
                                    // After an error has stopped the player, prepare is needed for
                                    // the newly selected item to load.
                                    if (hasPlayError()) {
                                        getBrowser().prepare();
                                    }
                                }
                            });
                        }
                        // Listeners are notified only after setBrowser and the player listener are
                        // in place, so they receive a fully set up browser.
                        notifyStarted(result);
                        getInitializing().set(false);
                    }
                }, ContextCompat.getMainExecutor(StorageHelper.getInstance()));
            }
        }

        public static void setPlayError(boolean playError) {
            PlaybackController.MediaBrowserHolder.playError = playError;
        }

        public static void setBrowser(MediaBrowser browser) {
            PlaybackController.MediaBrowserHolder.browser = browser;
        }

        public static void whenStarted(BrowserStartListener listener) {
            ensureMediaBrowserStarted(listener);
        }

        public static void notifyStarted(MediaBrowser mediaBrowser) {
            postListeners(mediaBrowser);
        }

        /**
         * Each listener gets the same browser and a success flag derived from whether that browser
         * is non-null.
         */
        private static void postListeners(MediaBrowser mediaBrowser) {
            for (BrowserStartListener listener : pendingStartListeners) {
                listener.onStarted(mediaBrowser, mediaBrowser != null);
            }
            pendingStartListeners.clear();
        }

        /**
         * The field is cleared before release, so getBrowser already returns null while the old
         * browser shuts down. initializing and errorCount are left unchanged.
         */
        public static void release() {
            MediaBrowser tmpBrowser = browser;
            browser = null;
            PlaybackController.getOnlineFailureMap().clear();
            logError("cached media controller release, " + tmpBrowser);
            if (tmpBrowser != null) {
                tmpBrowser.release();
            }
        }

        @OptIn(markerClass = UnstableApi.class)
        private static ListenableFuture<MediaBrowser> startMediaBrowser() {
            SessionToken sessionToken = new SessionToken(StorageHelper.getInstance(),
                    new ComponentName(StorageHelper.getInstance(), MusicPlayerService.class));
            ListenableFuture<MediaBrowser> browserBuilder = new MediaBrowser
                    .Builder(StorageHelper.getInstance(), sessionToken)
                    .setListener(new MediaBrowser.Listener() {
                        @Override
                        public void onDisconnected(@NonNull MediaController controller) {
                            logError("app cached media controller disconnected");
                            MusicPlayerService.forceStop();
                            MediaBrowserHolder.release();
                            PlayerLiveDataHolder.setPlayingLiveData("");
                        }
                    }).buildAsync();
            return browserBuilder;
        }
    }
}

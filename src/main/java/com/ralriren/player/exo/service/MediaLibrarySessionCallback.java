/*
 * Serves a media library session. Browsing starts at onGetLibraryRoot, whose "root" id
 * onGetChildren answers with three category items from createBrowseableMediaItem. Every other
 * parent id maps to one MediaLibraryLoader call run on the localScanIo executor. onAddMediaItems
 * gives items without a playback URI one from their extras or from the library by media id,
 * keeping queue order. onConnect grants two custom actions that onCustomCommand matches by the
 * same strings. Hardware media keys are handled in onMediaButtonEvent, which uses the wrap-around
 * helpers handleNext and handlePrevious.
 */
package com.ralriren.player.exo.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionError;
import androidx.media3.session.SessionResult;

import app.media.browser.MediaLibraryLoader;
import app.log.PlaybackArguments;
import app.log.PlaybackController;
import app.res.StringResources;
import app.player2.DrawableRes2;
import app.util.AppExecutors;
import app.util.CollectionUtils;
import app.util.StorageHelper;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.player.exo.LoopingForwardingPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares no fields, so every piece of state it touches lives in the session, its player or the
 * static helpers it calls.
 */
@UnstableApi
public class MediaLibrarySessionCallback implements MediaLibraryService.MediaLibrarySession.Callback {


    /**
     * Builds a browsable, non-playable item for one of the three category ids; any other id gets
     * the default music icon and the app-name title. The artwork URI appends the drawable's
     * integer resource id to an android.resource URI under a fixed package.
     */
    private MediaItem createBrowseableMediaItem(final String mediaId) {
        int iconRes;
        String title;
        switch (mediaId) {
            case "####recent####":
                iconRes = DrawableRes2.ic_mx_recentplay_icon;
                title = StorageHelper.getInstance().getString(StringResources.recent_play_list_title);
                break;
            case "####favorites####":
                iconRes = DrawableRes2.ic_x_favorites_icon;
                title = StorageHelper.getInstance().getString(StringResources.favorite_title);
                break;
            case "####playlists####":
                iconRes = DrawableRes2.svg_tab_playlist;
                title = StorageHelper.getInstance().getString(StringResources.my_list_title);
                break;
            default:
                iconRes = DrawableRes2.svg_music_default_icon;
                title = StorageHelper.getInstance().getString(StringResources.app_name);
                break;
        }
        return new MediaItem.Builder().setMediaId(mediaId).setMediaMetadata(new MediaMetadata.Builder().setTitle(title).setArtworkUri(Uri.parse("android.resource://com.pelnotra.mena/" + iconRes)).setIsPlayable(false).setIsBrowsable(true).build()).build();
    }

    /**
     * Moves to the next item, or, when the current item is the last, seeks to position 0 of the
     * first item, so the next key loops the queue instead of stopping.
     */
    private void handleNext(Player player) {
        if (player.hasNextMediaItem()) {
            player.seekToNextMediaItem();
        } else {
            player.seekTo(0, 0);
        }
    }

    /**
     * Mirrors handleNext: at the first item it jumps to the start of the last one. For a 5-item
     * queue the wrap target is index 4; Math.max keeps the index at 0 for an empty queue, where
     * count - 1 would be -1.
     */
    private void handlePrevious(Player player) {
        if (player.hasPreviousMediaItem()) {
            player.seekToPreviousMediaItem();
        } else {
            player.seekTo(Math.max(0, player.getMediaItemCount() - 1), 0);
        }
    }

    // Keeps only the items whose ids are listed, in the order of the ids.
    private static List<MediaItem> sortByIds(@NonNull List<MediaItem> allItems, List<String> expectedIds) {
        List<MediaItem> result = new ArrayList<>();
        Map<String, MediaItem> itemMap = new HashMap<>();
        // When two items share an id the later one wins, so recent songs appended after the
        // library results replace library items with the same id.
        for (MediaItem item : allItems) {
            itemMap.put(item.mediaId, item);
        }
        // Ids with no match are skipped, and an id listed twice adds its item twice; ids [a, b, c]
        // with items {c, a} give [a, c].
        for (String id : expectedIds) {
            if (itemMap.containsKey(id)) {
                result.add(itemMap.get(id));
            }
        }
        return result;
    }
    @NonNull
    @Override
    public MediaSession.ConnectionResult onConnect(@NonNull MediaSession session, @NonNull final MediaSession.ControllerInfo controller) {
        // Starts from the default session and library commands and adds the two custom actions;
        // the strings must equal the ones onCustomCommand compares against.
        SessionCommands.Builder sessionCommands = MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon();
        sessionCommands.add(new SessionCommand("et_audio_session_id", Bundle.EMPTY));
        sessionCommands.add(new SessionCommand("musix.close", new Bundle()));
        // Every controller is accepted with the same command set; the controller's package is not
        // checked.
        return new MediaSession.ConnectionResult.AcceptedResultBuilder(session).setAvailableSessionCommands(sessionCommands.build()).build();
    }


    @NonNull
    @Override
    public ListenableFuture<SessionResult> onCustomCommand(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller, @NonNull SessionCommand customCommand, @NonNull Bundle args) {
        PlaybackArguments.logDebug("onCustomCommand:" + customCommand);
        // The id is returned only when the session's player is a LoopingForwardingPlayer wrapping
        // an ExoPlayer; any other player falls through to the close check and ends with
        // ERROR_NOT_SUPPORTED.
        if ("et_audio_session_id".equals(customCommand.customAction)) {
            Player player = session.getPlayer();
            if (player instanceof LoopingForwardingPlayer) {
                Player wrappedPlayer = ((LoopingForwardingPlayer) player).getWrappedPlayer();
                if (wrappedPlayer instanceof ExoPlayer) {
                    int audioSessionId = ((ExoPlayer) wrappedPlayer).getAudioSessionId();
                    Bundle sessionResult = new Bundle();
                    // The reply key differs from the command's action string, so callers must read
                    // "x_audio_session_id" from the result extras.
                    sessionResult.putInt("x_audio_session_id", audioSessionId);
                    PlaybackArguments.logDebug("command->x_get_audio_session_id :return -> audioSessionId :" + audioSessionId);
                    return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS, sessionResult));
                }
            }
        }

        if ("musix.close".equals(customCommand.customAction)) {
            PlaybackArguments.logDebug("command close play");
            // Releases the player before the session that holds it, then stops the service and
            // clears the flag that onAddMediaItems sets.
            session.getPlayer().release();
            session.release();
            MusicPlayerService.forceStop();
            PlaybackController.setIsMediaBrowserInit(false);
            return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS, Bundle.EMPTY));
        }
        return Futures.immediateFuture(new SessionResult(SessionError.ERROR_NOT_SUPPORTED));
    }


    @Override
    public void onDisconnected(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller) {
        MediaLibraryService.MediaLibrarySession.Callback.super.onDisconnected(session, controller);
        // Disconnects are logged at error level, so they show in the same log stream as the other
        // error-level lifecycle entries here.
        PlaybackArguments.logError("onDisconnected--getPackageName=" + controller.getPackageName());
    }
    @NonNull
    @Override
    public ListenableFuture<List<MediaItem>> onAddMediaItems(@NonNull MediaSession mediaSession, @NonNull MediaSession.ControllerInfo controller, @NonNull final List<MediaItem> mediaItems) {
        // An empty request returns at once, without setting the browser-init flag or using the
        // executor.
        if (mediaItems.isEmpty()) {
            return Futures.immediateFuture(mediaItems);
        }
        PlaybackController.setIsMediaBrowserInit(true);
        PlaybackArguments.logDebug("onAddMediaItems--mediaItems=" + mediaItems.size() + ",getPackageName=" + controller.getPackageName());
        List<MediaItem> newList = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            // Copies each item through its builder; only items that arrive without a playback URI
            // are changed.
            MediaItem.Builder newItem = item.buildUpon().setMediaMetadata(item.mediaMetadata);
            PlaybackArguments.logDebug("onAddMediaItems--mediaId=" + item.mediaId + ",localConfiguration=" + item.localConfiguration + ",extras=" + item.mediaMetadata.extras + ",title=" + item.mediaMetadata.title + ",artist=" + item.mediaMetadata.artist + ",artworkUri=" + item.mediaMetadata.artworkUri);
            if (item.localConfiguration == null) {
                // Items without a playback URI take it from the "uri" extra, if present
                if (item.mediaMetadata.extras != null) {
                    // If the extras lack "uri", getString gives null and the item stays without a
                    // URI, so the next step collects it as unresolved.
                    newItem.setUri(item.mediaMetadata.extras.getString("uri"));
                }
            }
            newList.add(newItem.build());
        }
        PlaybackArguments.logDebug("onAddMediaItems--newList=" + newList.size() + ",mediaItems=" + mediaItems.size());

        // Items still lacking a URI after the extras step must be looked up by media id.
        List<MediaItem> unresolved = new ArrayList<>();
        for (MediaItem item : newList) {
            if (item.localConfiguration == null) {
                unresolved.add(item);
            }
        }
        if (!unresolved.isEmpty()) {
            // Resolve the items from the library by id, completing missing ones from the recent songs
            return Futures.submit(() -> {
                // expectedIds follows the order of the unresolved items, which sortByIds later
                // restores.
                List<String> expectedIds = CollectionUtils.sublistMapperCompat(unresolved, (input) -> (input != null && !TextUtils.isEmpty(input.mediaId)) ? input.mediaId : null);
                List<MediaItem> items = MediaLibraryLoader.loadByIds(expectedIds);
                List<MediaItem> result = new ArrayList<>();
                // Recent songs are loaded only when the library returned fewer items than ids were
                // asked for. Example: ids [a, b, c], library finds a and c, recent songs supply b,
                // and sortByIds gives [a, b, c]. Without recent hits the library result keeps its
                // own order.
                if (items.size() < expectedIds.size()) {
                    List<MediaItem> historyItems = MediaLibraryLoader.loadRecentSongs(expectedIds);
                    if (!historyItems.isEmpty()) {
                        items.addAll(historyItems);
                        result.addAll(sortByIds(items, expectedIds));
                    } else {
                        result.addAll(items);
                    }
                } else {
                    result.addAll(items);
                }
                // Merges back into queue order: items that had a URI keep their slot, each
                // unresolved item is replaced by the loaded item with its id, and unresolved items
                // with no match are dropped; [x(uri), y, z] with only z found becomes [x, z].
                Map<String, MediaItem> found = new HashMap<>();
                for (MediaItem m : result) {
                    found.put(m.mediaId, m);
                }
                List<MediaItem> merged = new ArrayList<>();
                for (MediaItem m : newList) {
                    if (m.localConfiguration != null) {
                        merged.add(m);
                    } else if (found.containsKey(m.mediaId)) {
                        merged.add(found.get(m.mediaId));
                    }
                }
                return merged;
            }, AppExecutors.getInstance().localScanIo());
        }

        // All items already have URIs; the list still goes through the executor, so both paths
        // complete asynchronously.
        return Futures.submit(() -> newList, AppExecutors.getInstance().localScanIo());
    }


    @NonNull
    @Override
    public ListenableFuture<MediaSession.MediaItemsWithStartPosition> onSetMediaItems(@NonNull MediaSession mediaSession, @NonNull MediaSession.ControllerInfo browser, @NonNull List<MediaItem> mediaItems, int startIndex, long startPositionMs) {
        // Only logs; the queue replacement itself is left to the interface's default
        // implementation.
        PlaybackArguments.logError("onSetMediaItems--startIndex=" + startIndex + ",mediaItems=" + mediaItems.size());
        return MediaLibraryService.MediaLibrarySession.Callback.super.onSetMediaItems(mediaSession, browser, mediaItems, startIndex, startPositionMs);
    }


    @NonNull
    @Override
    public ListenableFuture<LibraryResult<MediaItem>> onGetLibraryRoot(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @Nullable MediaLibraryService.LibraryParams params) {
        // The id "root" is the parentId that onGetChildren answers with the three categories;
        // params are echoed back in the result.
        MediaItem rootItem = new MediaItem.Builder().setMediaId("root").setMediaMetadata(new MediaMetadata.Builder().setTitle("MusiX").setIsPlayable(false).setIsBrowsable(true).build()).build();
        PlaybackArguments.logError("onGetLibraryRoot--params=" + params + ",getPackageName=" + browser.getPackageName());
        return Futures.immediateFuture(LibraryResult.ofItem(rootItem, params));
    }


    @NonNull
    @Override
    public ListenableFuture<LibraryResult<MediaItem>> onGetItem(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @NonNull String mediaId) {
        PlaybackArguments.logDebug("onGetItem--mediaId=" + mediaId);
        // Logs and delegates item lookup to the interface's default implementation.
        return MediaLibraryService.MediaLibrarySession.Callback.super.onGetItem(session, browser, mediaId);
    }


    @NonNull
    @Override
    public ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> onGetChildren(@NonNull MediaLibraryService.MediaLibrarySession mediaSession, @NonNull MediaSession.ControllerInfo controller, @NonNull final String parentId, int page, int pageSize, @Nullable final MediaLibraryService.LibraryParams params) {
        PlaybackArguments.logDebug("onGetChildren--parent id=" + parentId);
        // Logs every extra the browser sent, which shows the keys the argument-driven branches
        // below depend on.
        if (params != null) {
            Set<String> keys = params.extras.keySet();
            for (String key : keys) {
                PlaybackArguments.logDebug("onGetChildren--params key=" + key + ",value=" + params.extras.get(key));
            }
        }
        // Each parent id maps to one loader; page and pageSize are never read, so every request
        // returns the whole list.
        switch (parentId) {
            case "root":
                // The three categories are always returned in this fixed order, with nothing
                // loaded from storage.
                List<MediaItem> allCategories = new ArrayList<>();
                allCategories.add(createBrowseableMediaItem("####recent####"));
                allCategories.add(createBrowseableMediaItem("####favorites####"));
                allCategories.add(createBrowseableMediaItem("####playlists####"));
                return Futures.immediateFuture(LibraryResult.ofItemList(allCategories, params));
            // Both group ids load the same full song list.
            case "all_songs_group":
            case "online_songs_group":
                return Futures.submit(() -> {
                    List<MediaItem> values = MediaLibraryLoader.loadAllSongs();
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());
            case "artist_songs_group":
                // Branches that need an argument check its extra up front and answer
                // ERROR_BAD_VALUE at once when either the extra or params is missing.
                if (params != null && params.extras.containsKey("x_artist")) {
                    return Futures.submit(() -> {
                        List<MediaItem> values = MediaLibraryLoader.loadArtistSongs(params.extras.getString("x_artist"));
                        return LibraryResult.ofItemList(values, params);
                    }, AppExecutors.getInstance().localScanIo());
                } else {
                    return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_BAD_VALUE));
                }
            case "single_song_group":
                // Either extra is enough to enter; the URI wins, and an id is used only when it is
                // non-empty, all digits and above zero, so "42" loads while "0" yields
                // ERROR_BAD_VALUE. Both extras are read here on the calling thread, before the
                // task is queued. A digit string too long for a long makes parseLong throw, which
                // fails the returned future.
                if (params != null && (params.extras.containsKey("x_media_id") || params.extras.containsKey("x_media_uri"))) {
                    String mediaUri = params.extras.getString("x_media_uri");
                    String idUri = params.extras.getString("x_media_id");
                    return Futures.submit(() -> {
                        if (!TextUtils.isEmpty(mediaUri)) {
                            List<MediaItem> values = MediaLibraryLoader.loadSingleSongs(mediaUri);
                            return LibraryResult.ofItemList(values, params);
                        } else if (!TextUtils.isEmpty(idUri) && TextUtils.isDigitsOnly(idUri) && Long.parseLong(idUri) > 0) {
                            List<MediaItem> values = MediaLibraryLoader.loadSingleSongs(idUri);
                            return LibraryResult.ofItemList(values, params);
                        } else {
                            return LibraryResult.ofError(SessionError.ERROR_BAD_VALUE);
                        }

                    }, AppExecutors.getInstance().localScanIo());

                } else {
                    return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_BAD_VALUE));
                }
            case "downloaded_songs_group":
                return Futures.submit(() -> {
                    List<MediaItem> values = MediaLibraryLoader.loadRecentDownloadSongs();
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());
            case "fav_songs_group":
                return Futures.submit(() -> {
                    // The same loader serves the root's favorites category below, there with true
                    // instead of false.
                    List<MediaItem> values = MediaLibraryLoader.loadFavoriteSongs(false);
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());
            case "recent_songs_group":
                return Futures.submit(() -> {
                    // The same loader serves the root's recent category below, there with true
                    // instead of false.
                    List<MediaItem> values = MediaLibraryLoader.loadRecentSongs(false);
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());
            case "custom_playlist_group":
                if (params != null && params.extras.containsKey("x_playlist_id")) {
                    return Futures.submit(() -> {
                        List<MediaItem> values = MediaLibraryLoader.loadPlaylistSongs(params.extras.getString("x_playlist_id"), false);
                        return LibraryResult.ofItemList(values, params);
                    }, AppExecutors.getInstance().localScanIo());
                } else {
                    return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_BAD_VALUE));
                }
            case "folder_songs_group":
                if (params != null && params.extras.containsKey("x_dir_path")) {
                    return Futures.submit(() -> {
                        List<MediaItem> values = MediaLibraryLoader.loadFolderSongs(params.extras.getString("x_dir_path"));
                        return LibraryResult.ofItemList(values, params);
                    }, AppExecutors.getInstance().localScanIo());
                } else {
                    return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_BAD_VALUE));
                }


            // The ids starting with "####" are the categories built for the root, each mapped to
            // its own loader call.
            case "####favorites####":
                return Futures.submit(() -> {
                    List<MediaItem> values = MediaLibraryLoader.loadFavoriteSongs(true);
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());

            case "####playlists####":
                return Futures.submit(() -> {
                    List<MediaItem> values = MediaLibraryLoader.loadMyPlaylist();
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());
            case "####recent####":
                return Futures.submit(() -> {
                    List<MediaItem> values = MediaLibraryLoader.loadRecentSongs(true);
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());
            default:
                // Any other parent id is treated as a playlist id
                return Futures.submit(() -> {
                    // An unknown or empty parent id still reaches the loader; no error is returned
                    // from this branch.
                    List<MediaItem> values = MediaLibraryLoader.loadPlaylistSongs(parentId, true);
                    return LibraryResult.ofItemList(values, params);
                }, AppExecutors.getInstance().localScanIo());
        }
    }


    @NonNull
    @Override
    public ListenableFuture<LibraryResult<Void>> onSearch(@NonNull MediaLibraryService.MediaLibrarySession session, @NonNull MediaSession.ControllerInfo browser, @NonNull String query, @Nullable MediaLibraryService.LibraryParams params) {
        PlaybackArguments.logDebug("onSearch query=" + query + ",params=" + params);
        // Reports the search as ready with an item count of 0 without running it; the controller
        // then calls onGetSearchResult, which runs the query.
        session.notifySearchResultChanged(browser, query, 0, params);
        return Futures.immediateFuture(LibraryResult.ofVoid(params));
    }


    @NonNull
    @Override
    public ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> onGetSearchResult(@NonNull MediaLibraryService.MediaLibrarySession mediaSession, @NonNull MediaSession.ControllerInfo controller, @NonNull final String query, int page, int pageSize, @Nullable final MediaLibraryService.LibraryParams params) {
        PlaybackArguments.logDebug("Auto 请求搜索结果 onGetSearchResult query=" + query + ",params=" + params + ",page=" + page + ",pageSize=" + pageSize);
        // page and pageSize are only logged; the whole search result list is returned.
        return Futures.submit(() -> {
            List<MediaItem> values = MediaLibraryLoader.loadMusicEntityFromSearchList(query);
            PlaybackArguments.logDebug("Auto 请求搜索结果 mediaItems=" + values.size());
            return LibraryResult.ofItemList(values, params);
        }, AppExecutors.getInstance().localScanIo());
    }


    @Override
    public boolean onMediaButtonEvent(@NonNull MediaSession session, @NonNull MediaSession.ControllerInfo controller, @NonNull Intent intent) {
        PlaybackArguments.logDebug("onMediaButtonEvent-package name:" + controller.getPackageName());
        // Returning false when the intent carries no key event marks it as not handled by this
        // callback.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return false;
        }
        PlaybackArguments.logDebug("onMediaButtonEvent event=" + event + ",getKeyCode=" + event.getKeyCode() + ",getAction=" + event.getAction());
        // Only key-down events act, so a press and release trigger one action; key-up events and
        // unlisted key codes return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Player player = session.getPlayer();
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // A single play/pause key toggles by the current playing state.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlaybackArguments.logError("onMediaButtonEvent hasNextMediaItem=" + player.hasNextMediaItem() + ",getMediaItemCount=" + player.getMediaItemCount());
                    // At the end of the queue this wraps to the first item instead of doing
                    // nothing.
                    handleNext(player);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlaybackArguments.logError("onMediaButtonEvent hasPreviousMediaItem=" + player.hasPreviousMediaItem() + ",getMediaItemCount=" + player.getMediaItemCount());
                    // At the start of the queue this wraps to the last item.
                    handlePrevious(player);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    player.play();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    player.pause();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    // Close only stops playback; unlike the "musix.close" command it leaves the
                    // player and session unreleased.
                    player.stop();
                    return true;
            }
        }
        return false;
    }


    @NonNull
    @Override
    public ListenableFuture<MediaSession.MediaItemsWithStartPosition> onPlaybackResumption(@NonNull MediaSession mediaSession, @NonNull MediaSession.ControllerInfo controller) {
        PlaybackArguments.logError("onPlaybackResumption--controller=" + controller);
        // Logs the requesting controller and leaves resumption to the interface's default
        // implementation.
        return MediaLibraryService.MediaLibrarySession.Callback.super.onPlaybackResumption(mediaSession, controller);
    }
}

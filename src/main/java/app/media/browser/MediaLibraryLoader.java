/*
 * Turns the app's stored music records (library entries, recents, downloads, favorites, playlists,
 * artist and folder lists, search results) into Media3 MediaItem lists for a media library
 * session. Most loaders fetch entities through MainDataRepository or PlaylistRepository, then hand
 * them to fromMusicEntityList, which runs fromAudioEntity and buildMediaItem on each one. Two
 * static structures are shared: tempPlaylist, filled by the setNewTemp methods and drained by
 * loadAllSongs, and specialPathMap, filled when a uri can only be read from the file itself and
 * read later by loadByIds. loadSingleSongs(String) tries lookups by the shape of the path, then
 * falls back to content-provider queries and file metadata.
 */
package app.media.browser;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.LibraryResult;

import app.player2.DrawableRes2;
import app.res.StringResources;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.dao.entity.RecentPlayListEntity;
import com.ralriren.dao.entity.SimpleMetaData;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.downloader.YFragment;

import app.file.CommonFileUtil;
import app.file.DocumentUris;

import app.netdata.MainDataRepository;

import app.dao2.PlaylistRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.stream.Collectors;

import app.log.PlaybackArguments;

import app.util.IoUtils;
import app.util.AppExecutors;
import app.util.StorageHelper;
import app.util.MediaUtils;
import app.util.CollectionUtils;
import app.util.UriUtils;

/**
 * Every member is static, so all callers share the two collections below.
 */
public class MediaLibraryLoader {

    // Media id ("special_" + hash) -> original uri of items resolved from file metadata.
    public static Map<String, String> specialPathMap = new HashMap<>();

    /**
     * Hand-off list from the setNewTemp methods to loadAllSongs; each access in this class
     * synchronizes on this list, and it is final so the lock object never changes.
     */
    public static final List<MusicEntity> tempPlaylist = new ArrayList<>();

    // Returns the entity unchanged.
    public static MusicEntity asMusicEntity(MusicEntity entity) {
        return entity;
    }

    /**
     * Builds a playable, non-browsable music item whose subtitle also serves as artist; album
     * title and genre are set to null, and the mime type is always audio/m4a whatever the source.
     * Artwork is applied only when albumArtUri is non-null, so otherwise the builder's default
     * stays. The extras bundle carries the keys callers fill, such as "online", "path" and "uri".
     */
    private static MediaItem buildMediaItem(String title,
                                            String mediaId,
                                            @Nullable String subtitle,
                                            @Nullable Long duration,
                                            @Nullable Uri mediaUri,
                                            @Nullable Uri albumArtUri,
                                            @NonNull Bundle extras) {
        MediaMetadata.Builder builder = new MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(subtitle)
                .setAlbumTitle(null)
                .setDisplayTitle(title)
                .setSubtitle(subtitle)
                .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                .setGenre(null)
                .setIsPlayable(true)
                .setIsBrowsable(false)
                .setDurationMs(duration)
                .setExtras(extras);
        if(albumArtUri != null){
            builder.setArtworkUri(albumArtUri);
        }
        MediaMetadata metadata = builder.build();
        MediaItem.Builder itemBuilder = new MediaItem.Builder()
                .setMediaId(mediaId)
                .setUri(mediaUri)
                .setMimeType("audio/m4a")
                .setMediaMetadata(metadata);
        return itemBuilder.build();
    }

    /**
     * Creates a folder-like, non-playable entry for one user playlist whose media id is the
     * playlist name, so two playlists with one name share an id. The artist line formats the song
     * count through the count_content string with Locale.ROOT, and the artwork is a bundled
     * drawable addressed by an android.resource uri.
     */
    private static MediaItem createBrowseableMediaItem(PlayListDir playListDir) {
        MediaItem.Builder itemBuilder = new MediaItem.Builder()
                .setMediaId(playListDir.getName())
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle(playListDir.getName())
                        .setArtist(String.format(Locale.ROOT, StorageHelper.getInstance().getString(StringResources.count_content), playListDir.getContainsCount()))
                        .setArtworkUri(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + "com.pelnotra.mena" + '/'
                                + DrawableRes2.svg_tab_playlist))
                        .setIsPlayable(false)
                        .setIsBrowsable(true)
                        .build());
        return itemBuilder.build();
    }

    // Artwork: the bundled default when fromAuto, else the file or media uri itself.
    private static Uri getArtUri(boolean fromAuto, String filePath){
        // When fromAuto is set, the bundled default_music drawable wins whatever filePath holds.
        if(fromAuto){
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + "com.pelnotra.mena" + '/'
                    + DrawableRes2.default_music);
        }
        // Any other form, such as a bare absolute path, yields null, so buildMediaItem leaves
        // artwork unset.
        if(UriUtils.isFileUri(filePath) || UriUtils.isMediaUri(filePath)){
            return Uri.parse(filePath);
        }
        return null;
    }

    /**
     * Maps one entity along two branches. Online entities use the radio uri or the file id as
     * media id and their cover url as artwork, and radio shows a localized radio label instead of
     * the artist. Local entities use the system id as media id. Both branches fill the "online",
     * "cover", "th_id", "path" and "uri" extras.
     */
    public static MediaItem fromAudioEntity(MusicEntity mediaEntity, boolean fromAuto){
        Bundle extras = new Bundle();
        extras.putBoolean("online", mediaEntity.isOnline());
        extras.putString("cover", mediaEntity.getCoverUrl());
        extras.putString("th_id", mediaEntity.getYtFileId());
        Uri album = null;
        if(mediaEntity.isOnline()) {
            extras.putBoolean("radio", mediaEntity.isRadio());
            // Radio plays its own uri, other online items a watch url built from the file id.
            String pathOnline;
            if(mediaEntity.isRadio()){
                pathOnline = mediaEntity.getUri();
            }else{
                pathOnline = YFragment.mobileHomeUrl+"watch?v="+mediaEntity.getYtFileId();
            }
            extras.putString("path", pathOnline);
            extras.putString("uri", pathOnline);
            // This uri is passed as buildMediaItem's mediaUri argument.
            album = Uri.parse(pathOnline);
            // Example: a non-radio item with file id "abc" gets media id "abc" and uri
            // mobileHomeUrl + "watch?v=abc"; a radio item uses its own uri for both.
            return buildMediaItem(
                    mediaEntity.getTitle(),
                    mediaEntity.isRadio() ? mediaEntity.getUri() : mediaEntity.getYtFileId(),
                    mediaEntity.isRadio() ? StorageHelper.getInstance().getString(StringResources.mx_discover_radio) : mediaEntity.getArtist(),
                    mediaEntity.getDuration(),
                    album,
                    Uri.parse(mediaEntity.getCoverUrl()),
                    extras);
        }else{
            // The id goes into the media id as a string, matching sortByIds, which keys entities
            // by String.valueOf(getSysId()), so loadByIds can resolve it again.
            long sysId = mediaEntity.getSysId();
            extras.putLong("sys_id", sysId);
            // Files under /Android/data/ are played through a file uri instead of the media store uri.
            if(mediaEntity.getFilePath().contains("/Android/data/") && mediaEntity.getUri().startsWith("content://media/external/audio/media/")){
                // Only the "uri" extra changes here; the item's own media uri below still comes
                // from getUri().
                extras.putString("uri", "file://" + mediaEntity.getFilePath());
            }else{
                extras.putString("uri", mediaEntity.getUri());
            }
            extras.putString("path", mediaEntity.getFilePath());
            // Artwork is derived from the entity uri, not the file path, so a media-store content
            // uri is also its own artwork unless fromAuto is set.
            return buildMediaItem(
                    mediaEntity.getTitle(),
                    String.valueOf(sysId),
                    mediaEntity.getArtist(),
                    mediaEntity.getDuration(),
                    Uri.parse(mediaEntity.getUri()),
                    getArtUri(fromAuto, mediaEntity.getUri()),
                    extras);
        }
    }

    /**
     * Overload for callers that never want the bundled auto artwork.
     */
    private static List<MediaItem> fromMusicEntityList(List<MusicEntity> audioList) {
        return fromMusicEntityList(audioList, false);
    }

    /**
     * Converts each entity with fromAudioEntity and skips null results through addToListIfNotNull.
     * An empty input returns the immutable Collections.emptyList, while a non-empty one returns a
     * new ArrayList.
     */
    private static List<MediaItem> fromMusicEntityList(List<MusicEntity> audioList, boolean fromAuto) {
        if(audioList.isEmpty()){
            return Collections.emptyList();
        }
        PlaybackArguments.logDebug("fromMusicEntityList--audioList=" + audioList.size() + ",audioList=" + audioList.hashCode() + ",isAuto=" + fromAuto);
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MusicEntity entity : audioList) {
            CollectionUtils.addToListIfNotNull(mediaItems, fromAudioEntity(entity, fromAuto));
        }
        return mediaItems;
    }

    /**
     * Copy and clear happen under one lock, so a concurrent setTempPlaylist cannot slip in between
     * them; each list set is delivered once.
     */
    private static List<MusicEntity> getAndClearTempPlaylist(){
        synchronized (tempPlaylist){
            List<MusicEntity> playlist = new ArrayList<>(tempPlaylist);
            tempPlaylist.clear();
            return playlist;
        }
    }

    /**
     * Drains the temp playlist, so a second call with no new setNewTemp call in between returns an
     * empty list.
     */
    public static List<MediaItem> loadAllSongs(){
        List<MusicEntity> playlist = getAndClearTempPlaylist();
        if(playlist.isEmpty()){
            return Collections.emptyList();
        }
        return fromMusicEntityList(playlist);
    }

    /**
     * Looks the id up in the library table first; if nothing matches, it falls back to one
     * download-history record found by path and converts it to a MusicEntity.
     */
    public static List<MediaItem> loadSingleSongs(long id, String path){
        List<MusicEntity> audio = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).loadDataListByIdsSync(Collections.singleton(id));
        if(audio.isEmpty()){
            DownloadHistoryEntity entity = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getDownloadedFromUri(path);
            if(entity != null){
                audio.add(DownloadHistoryEntity.convertDownloadedToMusicEntity(entity));
            }
        }
        if(audio.isEmpty()){
            return Collections.emptyList();
        }
        return fromMusicEntityList(audio);
    }

    /**
     * The four setters differ only in the mapper that turns their source type into MusicEntity.
     */
    public static void setNewTempRadioPlaylist(@NonNull List<NewEntity> list){
        setTempPlaylist(list, new RadioToMusicMapper());
    }

    public static void setNewTempDiscoverPlaylist(@NonNull List<NewEntity> list){
        setTempPlaylist(list, new DiscoverToMusicMapper());
    }

    public static void setNewTempOfflinePlaylist(@NonNull List<MusicEntity> list){
        setTempPlaylist(list, new OfflineToMusicMapper());
    }

    public static void setNewTempSearchPlaylist(@NonNull List<YTMusicDownloadInfo> list){
        setTempPlaylist(list, new SearchToMusicMapper());
    }

    /**
     * Mapping and filtering run inside the lock, and then the old contents are replaced as a
     * whole; null entities the mapper returns are removed by NonNullEntityPredicate.
     */
    private static <T> void setTempPlaylist(@NonNull List<T> list, @NonNull Function<T, MusicEntity> mapper){
        synchronized (tempPlaylist){
            List<MusicEntity> newPlaylist = list.stream().map(mapper).filter(new NonNullEntityPredicate()).collect(Collectors.toList());
            tempPlaylist.clear();
            tempPlaylist.addAll(newPlaylist);
        }
    }

    /**
     * Reorders entities to follow sortedIdList. Ids with no entity are skipped, a repeated id
     * repeats its entity, and among entities sharing a sys id the last one wins. Example: ids
     * ["7","3","9"] with entities 3 and 7 give [7, 3].
     */
    private static List<MusicEntity> sortByIds(@NonNull List<MusicEntity> entityList, List<String> sortedIdList){
        List<MusicEntity> result = new ArrayList<>();
        Map<String, MusicEntity> map = new HashMap<>();
        for (MusicEntity entity : entityList) {
            map.put(String.valueOf(entity.getSysId()), entity);
        }
        for (String id : sortedIdList) {
            if(map.containsKey(id)){
                result.add(map.get(id));
            }
        }
        return result;
    }

    /**
     * Same as sortByIds but keyed by file path, e.g. paths ["/b","/a"] with entities for /a and /b
     * give [/b, /a].
     */
    private static List<MusicEntity> sortByPathList(@NonNull List<MusicEntity> entityList, List<String> sortedPathList){
        List<MusicEntity> result = new ArrayList<>();
        Map<String, MusicEntity> map = new HashMap<>();
        for (MusicEntity entity : entityList) {
            map.put(entity.getFilePath(), entity);
        }
        for (String path : sortedPathList) {
            if(map.containsKey(path)){
                result.add(map.get(path));
            }
        }
        return result;
    }

    /**
     * Queries entities by absolute path, then reorders them to match resolvedPathList.
     */
    private static List<MediaItem> loadByRealSystemMediaDbPaths(List<String> resolvedPathList) {
        if(!resolvedPathList.isEmpty()){
            List<MusicEntity> playlist = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).loadDataListByIPathsSync(resolvedPathList);
            List<MusicEntity> sortedPlaylist = sortByPathList(playlist, resolvedPathList);
            return fromMusicEntityList(sortedPlaylist);
        }else{
            return Collections.emptyList();
        }
    }

    /**
     * Queries entities by sys id, then reorders them to match resolvedIdList.
     */
    private static List<MediaItem> loadByRealSystemMediaDbIds(List<String> resolvedIdList) {
        if(!resolvedIdList.isEmpty()){
            List<MusicEntity> playlist = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).loadDataListByIdsSync(resolvedIdList);
            List<MusicEntity> sortedPlaylist = sortByIds(playlist, resolvedIdList);
            return fromMusicEntityList(sortedPlaylist);
        }else{
            return Collections.emptyList();
        }
    }

    /**
     * For each content uri, asks the provider for DATA, TITLE and ARTIST. Uris that give a file
     * path are collected for a library lookup by path; those that fail or give no path go to
     * loadByFileProviderUriFinally. The result lists the path-resolved group first and the
     * fallback group after it.
     */
    private static List<MediaItem> loadByFileProviderUriFromSystemMediaDb(List<String> uris){
        if(uris.isEmpty()){
            return Collections.emptyList();
        }
        List<String> resolvedPathList = new ArrayList<>();
        List<String> waitingHandleUris = new ArrayList<>();
        Map<String, SimpleMetaData> musicTitleArtistMap = new HashMap<>();
        // One cursor variable is reused by every iteration; the finally block closes each query's
        // cursor before the next uri.
        Cursor cursor = null;
        for (String uri : uris) {
            try{
                cursor = StorageHelper.getInstance().getContentResolver().query(Uri.parse(uri), new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.ARTIST}, null, null, null);
                // Only the first row is read for each uri.
                String filePath = "";
                String title = "";
                String artist = "";
                // A null cursor or zero rows leaves filePath empty, which sends the uri to the
                // fallback list.
                if(cursor != null && cursor.moveToFirst()){
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                    artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.ARTIST));
                }
                PlaybackArguments.logDebug("load from file provider path=" + filePath + ",title=" + title + ",artist=" + artist);
                if(!TextUtils.isEmpty(filePath)){
                    resolvedPathList.add(filePath);
                    SimpleMetaData simpleMetaData = new SimpleMetaData();
                    // A missing title is replaced by a display name derived from the file path.
                    simpleMetaData.setTitle(TextUtils.isEmpty(title) ? DocumentUris.getDisplayNameByFilePath(filePath) : title);
                    simpleMetaData.setArtist(artist);
                    musicTitleArtistMap.put(uri, simpleMetaData);
                }else{
                    waitingHandleUris.add(uri);
                }

            }catch (Throwable ignored) {
                // Any failure, for example getColumnIndexOrThrow's IllegalArgumentException when
                // the provider lacks a column, sends the uri to the fallback list.
                waitingHandleUris.add(uri);
            }finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        List<MediaItem> result = new ArrayList<>();
        if(!resolvedPathList.isEmpty()){
            List<MediaItem> mediaItems = loadByRealSystemMediaDbPaths(resolvedPathList);
            PlaybackArguments.logDebug("loadByRealSystemMediaDbPaths mediaItems=" + mediaItems.size() + ",queryMediaPaths=" + resolvedPathList.size()+",uris="+uris.size());
            if(mediaItems.isEmpty()){
                // Not in the app's media table: build items from the provider metadata.
                PlaybackArguments.logDebug("loadByRealSystemMediaDbPaths 3 mediaItems=" + mediaItems.size() + ",queryMediaPaths=" + resolvedPathList.size());
                // Runs only when no resolved path matched at all; if any path matched, only the
                // matched items are added for this group. Iteration follows HashMap key order, not
                // the input order.
                Set<String> keys = musicTitleArtistMap.keySet();
                for (String uri : keys) {
                    // The id is the plain hash of the uri string with no prefix, so it is not
                    // recorded in specialPathMap; duration is 0 and the uri serves as both media
                    // and artwork uri.
                    String id = String.valueOf(uri.hashCode());
                    Bundle extras = new Bundle();
                    extras.putBoolean("online", false);
                    extras.putString("path", uri);
                    extras.putString("uri", uri);
                    SimpleMetaData simpleMetaData = musicTitleArtistMap.get(uri);
                    result.add(buildMediaItem(simpleMetaData != null ? simpleMetaData.getTitle() : uri, id, simpleMetaData != null ? simpleMetaData.getArtist() : null, 0L, Uri.parse(uri), Uri.parse(uri), extras));
                }
            }else{
                result.addAll(mediaItems);
            }
        }

        if(!waitingHandleUris.isEmpty()){
            List<MediaItem> mediaItems = loadByFileProviderUriFinally(waitingHandleUris);
            result.addAll(mediaItems);
        }
        return result;
    }

    // Last resort: read metadata from the file itself and remember the uri under a special id.
    private static List<MediaItem> loadByFileProviderUriFinally(List<String> uris){
        // Items whose metadata comes back null are dropped. Each kept uri gets id "special_" plus
        // its string hash, e.g. hash 12345 gives "special_12345", and the mapping is stored so
        // loadByIds can turn the id back into the uri; entries are never removed here.
        List<MediaItem> list = new ArrayList<>();
        for (String u : uris) {
            CommonFileUtil.MediaMetaData mediaMetaData = CommonFileUtil.loadMediaFileMetaData(u);
            if(mediaMetaData != null){
                String id = "special_"+u.hashCode();
                MediaLibraryLoader.specialPathMap.put(id, u);
                Bundle extras = new Bundle();
                extras.putBoolean("online", false);
                extras.putString("path", u);
                extras.putString("uri", u);
                list.add(buildMediaItem(mediaMetaData.title, id, mediaMetaData.artist, mediaMetaData.duration, Uri.parse(u), Uri.parse(u), extras));
            }
        }
        return list;
    }

    /**
     * Ids registered in specialPathMap are rebuilt from their uris; all others are looked up as
     * sys ids. All special items come first, then the database items, so the input's interleaving
     * is not kept, and ids known to neither produce nothing.
     */
    public static List<MediaItem> loadByIds(List<String> ids){
        List<String> uris = new ArrayList<>();
        List<String> queryIds = new ArrayList<>();
        for (String id : ids) {
            if(specialPathMap.containsKey(id)){
                uris.add(specialPathMap.get(id));
            }else{
                queryIds.add(id);
            }
        }
        List<MediaItem> result = new ArrayList<>();
        if(!uris.isEmpty()){
            result.addAll(loadByFileProviderUriFinally(uris));
        }
        if(!queryIds.isEmpty()){
            result.addAll(loadByRealSystemMediaDbIds(queryIds));
        }
        return result;
    }

    /**
     * Runs loadSingleSongs(path) on the localScanIo executor and returns its first item, or an
     * error result when nothing resolved; the null argument supplies no library params.
     */
    public static ListenableFuture<LibraryResult<MediaItem>> loadByPath(String path){
        return Futures.submit(new Callable<LibraryResult<MediaItem>>() {
            @Override
            @OptIn(markerClass = UnstableApi.class)
            public LibraryResult<MediaItem> call() {
                List<MediaItem> mediaItems = MediaLibraryLoader.loadSingleSongs(path);
                if(!mediaItems.isEmpty()){
                    return LibraryResult.ofItem(mediaItems.get(0), null);
                }
                return LibraryResult.ofError(-3);
            }
        }, AppExecutors.getInstance().localScanIo());
    }

    /**
     * Tries in order: http paths in the recent list, absolute paths in the library, file uris in
     * the library by decoded path and then in the download history, and content uris under the
     * files or audio collection whose last segment is numeric. A path that falls through every
     * branch, including one that matched a shape but found nothing, ends in the provider query.
     */
    public static List<MediaItem> loadSingleSongs(String path){
        PlaybackArguments.logDebug("load single song, uri:" + path);
        // startsWith("http") also accepts https paths.
        if(path.startsWith("http")){
            RecentPlayListEntity recent = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getRecentListById(path);
            if(recent != null){
                MusicEntity recentListEntity = recent.getMusicEntity();
                // Forces the online flag so fromAudioEntity takes the online branch whatever was
                // stored.
                recentListEntity.setOnline(true);
                return fromMusicEntityList(Collections.singletonList(recentListEntity));
            }
        }
        if(path.startsWith("/")){
            // The same path is passed as both arguments of getMusicByUri.
            MusicEntity entity = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getMusicByUri(path, path);
            if(entity != null){
                return fromMusicEntityList(Collections.singletonList(entity));
            }
        }
        if(UriUtils.isFileUri(path)){
            MusicEntity musicEntity = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getMusicByPath(Uri.parse(path).getPath());
            if(musicEntity == null){
                // Fall back to the download history.
                DownloadHistoryEntity entity = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getDownloadedFromUri(path);
                if(entity != null){
                    musicEntity = DownloadHistoryEntity.convertDownloadedToMusicEntity(entity);
                }
            }
            if(musicEntity != null){
                return fromMusicEntityList(Collections.singletonList(musicEntity));
            }
        }
        if(UriUtils.isContentUri(path)){
            String target = null;
            // Both collection prefixes yield the last segment, e.g. ".../audio/media/42" gives
            // "42".
            if(path.startsWith(MediaUtils.filesUri.toString())){
                target = Uri.parse(path).getLastPathSegment();
            }else if(path.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())){
                target = Uri.parse(path).getLastPathSegment();
            }
            // isDigitsOnly rejects segments like "42abc"; a digit string beyond the long range
            // makes parseLong throw NumberFormatException.
            if(target != null && !target.isEmpty() && TextUtils.isDigitsOnly(target)){
                // A numeric last segment is treated as a media id.
                return loadSingleSongs(Long.parseLong(target), path);
            }
        }

        return loadByFileProviderUriFromSystemMediaDb(Collections.singletonList(path));
    }

    /**
     * Loads the children of the directory keyed by the given sha1 string, which is passed through
     * unchanged.
     */
    public static List<MediaItem> loadFolderSongs(String sha1){
        List<MusicEntity> audioList = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).loadChildByDir(sha1);
        PlaybackArguments.logDebug("loadFolderSongs audioList="+audioList.size());
        if(audioList.isEmpty()){
            return Collections.emptyList();
        }
        return fromMusicEntityList(audioList);
    }

    /**
     * fromAuto is forwarded, so every item gets the bundled default artwork when it is set.
     */
    public static List<MediaItem> loadRecentSongs(boolean isFromAuto){
        List<RecentPlayListEntity> recentList = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getRecentList();
        if(recentList.isEmpty()){
            return Collections.emptyList();
        }
        List<MusicEntity> newList = new ArrayList<>();
        for (RecentPlayListEntity entity : recentList) {
            newList.add(entity.getMusicEntity());
        }
        return fromMusicEntityList(newList, isFromAuto);
    }

    /**
     * Unlike the id loaders above, the returned items follow the repository's order, not the order
     * of ids.
     */
    public static List<MediaItem> loadRecentSongs(List<String> ids){
        List<RecentPlayListEntity> recentList = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getRecentListBy(ids);
        if(recentList.isEmpty()){
            return Collections.emptyList();
        }
        List<MusicEntity> newList = new ArrayList<>();
        for (RecentPlayListEntity entity : recentList) {
            newList.add(entity.getMusicEntity());
        }
        return fromMusicEntityList(newList);
    }

    /**
     * Each download record is converted to a MusicEntity before mapping.
     */
    public static List<MediaItem> loadRecentDownloadSongs(){
        List<DownloadHistoryEntity> audioList = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getDownloadedAudioList();
        PlaybackArguments.logDebug("loadRecentDownloadSongs--audioList=" + audioList.size());
        if(audioList.isEmpty()){
            return Collections.emptyList();
        }
        List<MusicEntity> newList = new ArrayList<>();
        for (DownloadHistoryEntity entity : audioList) {
            newList.add(DownloadHistoryEntity.convertDownloadedToMusicEntity(entity));
        }
        return fromMusicEntityList(newList);
    }

    /**
     * Favorites keep the caller's fromAuto choice for artwork.
     */
    public static List<MediaItem> loadFavoriteSongs(boolean fromAuto){
        List<MusicEntity> favoriteList = PlaylistRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getFavoriteList();
        if(favoriteList.isEmpty()){
            return Collections.emptyList();
        }
        PlaybackArguments.logDebug("loadFavoriteSongs----------");
        return fromMusicEntityList(favoriteList, fromAuto);
    }

    /**
     * Songs come from the playlist named by name, with fromAuto forwarded for artwork.
     */
    public static List<MediaItem> loadPlaylistSongs(String name, boolean fromAuto){
        List<PlayListEntity> dirList = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getPlayListSongs(name);
        if(dirList.isEmpty()){
            return Collections.emptyList();
        }
        List<MusicEntity> newList = new ArrayList<>();
        for (PlayListEntity entity : dirList) {
            newList.add(entity.getMusicEntity());
        }
        return fromMusicEntityList(newList, fromAuto);
    }

    /**
     * Returns the artist's songs exactly as getSongsByArtists orders them.
     */
    public static List<MediaItem> loadArtistSongs(String name){
        List<MusicEntity> artistList = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getSongsByArtists(name);
        if(artistList.isEmpty()){
            return Collections.emptyList();
        }
        return fromMusicEntityList(artistList);
    }

    /**
     * Returns one browsable entry per playlist; no songs are loaded here.
     */
    public static List<MediaItem> loadMyPlaylist(){
        List<PlayListDir> dirList = PlaylistRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).loadPlayListDir();
        if(dirList.isEmpty()){
            return Collections.emptyList();
        }
        List<MediaItem> mediaItems = new ArrayList<>();
        for (PlayListDir dir : dirList) {
            mediaItems.add(createBrowseableMediaItem(dir));
        }
        return mediaItems;
    }

    /**
     * Always passes fromAuto as true, so every result uses the bundled default artwork; an empty
     * search yields an empty list from fromMusicEntityList.
     */
    public static List<MediaItem> loadMusicEntityFromSearchList(String query){
        List<MusicEntity> searchList = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).loadSearchData(query);
        return fromMusicEntityList(searchList, true);
    }
}

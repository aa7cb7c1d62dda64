package app.log;

import android.os.Bundle;
import android.util.Log;

import app.util.LogUtils;

/**
 * 播放队列参数封装
 * 
 * <p>参数结构：
 * <ul>
 *   <li>x_group_type: 组类型标识</li>
 *   <li>x_media_id: 目标歌曲 mediaId</li>
 *   <li>x_media_uri: 歌曲 uri（单曲组）</li>
 *   <li>x_dir_path: 目录路径（文件夹组）</li>
 *   <li>x_playlist_id: 歌单 ID（歌单组）</li>
 *   <li>x_artist: 艺术家名称（艺术家组）</li>
 * </ul>
 */
public final class PlaybackArguments {
    /**
     * 构建文件夹播放队列参数
     * 
     * @param path 文件夹路径
     * @param mediaId 目标歌曲 mediaId
     * @return 参数 Bundle
     */
    public static Bundle buildFolderGroupArguments(String path, long mediaId) {
        // Only the folder builder logs its arguments.
        logDebug("buildFolderGroupArgumentsWhenPlay--dirPath=" + path + ",targetMediaId=" + mediaId);
        Bundle bundle = new Bundle();
        // x_group_type tells the reader which other keys the bundle carries.
        bundle.putString("x_group_type", "folder_songs_group");
        bundle.putString("x_dir_path", path);
        // The id is stored as its decimal string, for example 42 becomes "42". Every builder
        // stores x_media_id as a String, so it must be read with getString.
        bundle.putString("x_media_id", String.valueOf(mediaId));
        return bundle;
    }

    /**
     * 构建艺术家播放队列参数
     * 
     * @param artistName 艺术家名称
     * @param targetMediaId 目标歌曲 mediaId
     * @return 参数 Bundle
     */
    public static Bundle buildArtistSongsArguments(String artistName, long targetMediaId) {
        Bundle bundle = new Bundle();
        bundle.putString("x_group_type", "artist_songs_group");
        bundle.putString("x_artist", artistName);
        bundle.putString("x_media_id", String.valueOf(targetMediaId));
        return bundle;
    }

    /**
     * 构建收藏播放队列参数
     * 
     * @param targetMediaId 目标歌曲 mediaId
     * @return 参数 Bundle
     */
    public static Bundle buildFavSongsArguments(long targetMediaId) {
        Bundle bundle = new Bundle();
        bundle.putString("x_group_type", "fav_songs_group");
        bundle.putString("x_media_id", String.valueOf(targetMediaId));
        return bundle;
    }

    /**
     * 构建歌单播放队列参数
     * 
     * @param playlistId 歌单 ID
     * @param targetMediaId 目标歌曲 mediaId
     * @return 参数 Bundle
     */
    public static Bundle buildCustomPlaylistArguments(String playlistId, long targetMediaId) {
        Bundle bundle = new Bundle();
        bundle.putString("x_group_type", "custom_playlist_group");
        // The playlist id is stored as given; a null id is stored as a null value under the key.
        bundle.putString("x_playlist_id", playlistId);
        bundle.putString("x_media_id", String.valueOf(targetMediaId));
        return bundle;
    }

    /**
     * 构建全部歌曲播放队列参数
     * 
     * @param mediaId 目标歌曲 mediaId
     * @return 参数 Bundle
     */
    public static Bundle buildAllSongsArguments(String mediaId) {
        // The String-taking builders pass mediaId through unchanged, with no conversion.
        Bundle bundle = new Bundle();
        bundle.putString("x_group_type", "all_songs_group");
        bundle.putString("x_media_id", mediaId);
        return bundle;
    }

    /**
     * 构建已下载歌曲播放队列参数
     * 
     * @param mediaId 目标歌曲 mediaId
     * @return 参数 Bundle
     */
    public static Bundle buildDownloadedSongsArguments(String mediaId) {
        Bundle bundle = new Bundle();
        bundle.putString("x_group_type", "downloaded_songs_group");
        bundle.putString("x_media_id", mediaId);
        return bundle;
    }

    /**
     * 构建最近播放队列参数
     * 
     * @param mediaId 目标歌曲 mediaId
     * @return 参数 Bundle
     */
    public static Bundle buildRecentSongsArguments(String mediaId) {
        Bundle bundle = new Bundle();
        bundle.putString("x_group_type", "recent_songs_group");
        bundle.putString("x_media_id", mediaId);
        return bundle;
    }

    /**
     * 构建单曲播放队列参数
     * 
     * @param mediaUri 歌曲 uri
     * @return 参数 Bundle
     */
    public static Bundle buildSingleSongArguments(String mediaUri) {
        Bundle bundle = new Bundle();
        bundle.putString("x_group_type", "single_song_group");
        // The single-song bundle has no x_media_id; the song is identified by its uri.
        bundle.putString("x_media_uri", mediaUri);
        return bundle;
    }

    /**
     * All logging here is skipped unless LogUtils.debugEnabled is set, and it uses the tag
     * "music_player".
     */
    public static void logError(String msg) {
        if (LogUtils.debugEnabled) {
            Log.e("music_player", msg);
        }
    }

    public static void logError(String msg, Throwable throwable) {
        if (LogUtils.debugEnabled) {
            Log.e("music_player", msg, throwable);
        }
    }

    public static void logDebug(String msg) {
        if (LogUtils.debugEnabled) {
            Log.d("music_player", msg);
        }
    }

    public static void logDebug(String msg, Throwable throwable) {
        if (LogUtils.debugEnabled) {
            Log.d("music_player", msg, throwable);
        }
    }
}

package player;

import com.ralriren.dao.entity.PlayListEntity;

/**
 * What MediaPlayerManager reports about the song it plays.
 */
public interface MediaPlayerListener {

    void onMediaPrepared(PlayListEntity playListEntity, int duration);

    /**
     * what is the player's error code, or -404 (file not found) and -405 (no permission) when the
     * source could not be opened.
     */
    boolean onMediaError(int what, int extra, PlayListEntity playListEntity);

    void onMediaCompletion(PlayListEntity playListEntity);

    void onMediaProgress(long current, long max, PlayListEntity currentPlayingSong);

    void onMediaPause(PlayListEntity playListEntity, int current);

    void onMediaResume(PlayListEntity playListEntity, int current);

    void onMediaSeekTo(int to, PlayListEntity playListEntity);

    void onParseUrlFailed(PlayListEntity playListEntity, Throwable e);
}

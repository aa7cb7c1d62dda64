/*
 * Wraps online results as a play list: the adapter gets its own copy of the songs, the songs are
 * loaded, and the tapped result is marked by the uri of its converted entity.
 */
package playlist;

import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import app.log.MusicEntityConverter;

/**
 * A list of online songs (search or related results) played from the one tapped.
 */
public class PlaySource extends PlayListDataAdapter<List<YTMusicDownloadInfo>, YTMusicDownloadInfo> {

    public PlaySource(List<YTMusicDownloadInfo> songs, YTMusicDownloadInfo target, String listType) {
        super(new ArrayList<>(songs), listType);
        load(songs);
        setTargetPlayIdentifier(MusicEntityConverter.convertSearchResultToMusicEntity(target).getUri());
    }

    @Override
    public PlayListEntity convert(YTMusicDownloadInfo item) {
        // Goes through the same converter as the constructor, so each item's entity is built the
        // same way as the target's uri.
        return PlayListEntity.convert(MusicEntityConverter.convertSearchResultToMusicEntity(item));
    }
}

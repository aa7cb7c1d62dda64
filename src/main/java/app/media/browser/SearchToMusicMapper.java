package app.media.browser;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;

import java.util.function.Function;

import app.log.MusicEntityConverter;

// Maps one search result to the MusicEntity queued by MediaLibraryLoader.setTempPlaylist.
public final class SearchToMusicMapper implements Function<YTMusicDownloadInfo, MusicEntity> {

    @Override
    public MusicEntity apply(YTMusicDownloadInfo song) {
        return MusicEntityConverter.convertSearchResultToMusicEntity(song);
    }
}

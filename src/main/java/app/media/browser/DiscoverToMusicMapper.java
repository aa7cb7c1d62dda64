package app.media.browser;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.discover.dao.entity.NewEntity;

import java.util.function.Function;

import app.log.MusicEntityConverter;

// Maps one discover song to the MusicEntity queued by MediaLibraryLoader.setTempPlaylist.
public final class DiscoverToMusicMapper implements Function<NewEntity, MusicEntity> {

    @Override
    public MusicEntity apply(NewEntity song) {
        return MusicEntityConverter.convertNewEntityToMusicEntity(song);
    }
}

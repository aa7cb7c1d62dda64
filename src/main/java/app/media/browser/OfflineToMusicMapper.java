package app.media.browser;

import com.ralriren.dao.entity.MusicEntity;

import java.util.function.Function;

// Maps one offline song to the MusicEntity queued by MediaLibraryLoader.setTempPlaylist.
public final class OfflineToMusicMapper implements Function<MusicEntity, MusicEntity> {

    @Override
    public MusicEntity apply(MusicEntity song) {
        return MediaLibraryLoader.asMusicEntity(song);
    }
}

/*
 * Predicate used by MediaLibraryLoader.setTempPlaylist to drop null mapper results before they
 * enter the shared temp playlist.
 */
package app.media.browser;

import com.ralriren.dao.entity.MusicEntity;

import java.util.Objects;
import java.util.function.Predicate;

// Keeps only non-null entities.
public final class NonNullEntityPredicate implements Predicate<MusicEntity> {

    @Override
    public final boolean test(MusicEntity musicEntity) {
        return Objects.nonNull(musicEntity);
    }
}

/*
 * Supplies fixed fallbacks for playlist extraction: an empty description and the normal playlist
 * type. Both ignore the extractor argument and never return null.
 */
package app.extractor.defaults;

import androidx.annotation.NonNull;

import com.ralriren.extractor.playlist.PlaylistExtractor;
import com.ralriren.extractor.playlist.PlaylistInfo;
import com.ralriren.extractor.stream.Description;

public final class ExtractorDefaults {

    @NonNull
    public static Description getDefaultDescription(final PlaylistExtractor extractor) {
        return Description.EMPTY_DESCRIPTION;
    }

    @NonNull
    public static PlaylistInfo.PlaylistType getDefaultPlaylistType(final PlaylistExtractor extractor) {
        return PlaylistInfo.PlaylistType.NORMAL;
    }
}

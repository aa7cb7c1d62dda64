/*
 * Fallback values for stream item fields that a StreamItemExtractor may not provide: no short
 * description, no uploader avatars, not verified and unknown availability.
 */
package extractor.stream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralriren.extractor.stream.ContentAvailability;

import java.util.Collections;
import java.util.List;

public final class StreamInfoDefaults {

    @Nullable
    public static String getShortDescription(final StreamItemExtractor streamItemExtractor) {
        // Null is the declared result, so callers must handle a missing description.
        return null;
    }

    @NonNull
    public static List getUploaderAvatars(final StreamItemExtractor streamItemExtractor) {
        // Returns an immutable empty list rather than null, matching the NonNull annotation.
        return Collections.emptyList();
    }

    public static boolean isUploaderVerified(final StreamItemExtractor streamItemExtractor) {
        return false;
    }

    @NonNull
    public static ContentAvailability getContentAvailability(final StreamItemExtractor streamItemExtractor) {
        return ContentAvailability.UNKNOWN;
    }
}

package subtitle;

import android.net.Uri;

import androidx.media3.common.MimeTypes;

import java.util.Locale;

/**
 * An external subtitle file of a video: its uri, the subtitle MIME type read from the file name,
 * its title, whether the player can read it, and where it came from (1 AI translation,
 * 2 picked by the user, as MediaPlayerHelper reads it).
 */
public record SubtitleFileData(Uri uri, String mimeType, String title, boolean support, int from) {

    public static boolean isSupported(String path) {
        return getMimeType(path) != null;
    }

    /**
     * The MIME type for the file's extension: SubRip (.srt), SubStation Alpha (.ass, .ssa) or
     * WebVTT (.vtt); null for any other file.
     */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".srt")) {
            return MimeTypes.APPLICATION_SUBRIP;
        } else if (name.endsWith(".ass") || name.endsWith(".ssa")) {
            return MimeTypes.TEXT_SSA;
        } else if (name.endsWith(".vtt")) {
            return MimeTypes.TEXT_VTT;
        }
        return null;
    }
}

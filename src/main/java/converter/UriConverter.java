package converter;

import android.net.Uri;

import androidx.room.TypeConverter;

/**
 * Stores a Uri as its string form (a null Uri as null) and parses it back.
 */
public class UriConverter {

    @TypeConverter
    public String uri2Str(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    @TypeConverter
    public Uri str2Uri(String str) {
        return str == null ? null : Uri.parse(str);
    }
}

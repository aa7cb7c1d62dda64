/*
 * Reads an audio tag from a content URI by handing it to a new TagReader, and is marked as needing
 * API level 24 or later.
 */
package audioread;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;

import app.content.AudioTag;

@RequiresApi(api = Build.VERSION_CODES.N)
public class Api24AudioFileReader extends BaseAudioFileReader {

    @Override
    public AudioTag getTag(Uri uri) throws FileNotFoundException {
        return new TagReader().read(uri);
    }
}

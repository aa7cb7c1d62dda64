/*
 * Receives the collected share URIs and their combined MIME type.
 */
package share;

import android.net.Uri;

import java.util.ArrayList;

public interface ShareCallback {
    boolean onResult(ArrayList<Uri> uris, String mime);
}

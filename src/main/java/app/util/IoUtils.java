/*
 * Closes streams and Retrofit responses while swallowing every error, and copies an input stream
 * into an output stream.
 */
package app.util;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Response;

public class IoUtils {


    public static void closeQuietly(final Closeable closeable) {
        try {
            closeable.close();
        } catch (final Throwable throwable) {
            // ignore, including a null closeable
        }
    }

    /**
     * Closes the raw response, a Closeable body and the error body, each in its own try so a
     * failure in one does not stop the rest; a null response does nothing.
     */
    public static void closeRetrofitResponse(final Response<?> r) {
        if (r != null) {
            try {
                closeQuietly(r.raw());
            } catch (Throwable th) {
            }
        }
        if (r != null) {
            try {
                Object body = r.body();
                if (body instanceof Closeable) {
                    closeQuietly((Closeable) body);
                }
            } catch (Throwable th2) {
            }
        }
        if (r != null) {
            try {
                closeQuietly(r.errorBody());
            } catch (Throwable th3) {
            }
        }
    }

    // copies everything and closes both streams; false only if copying failed
    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            // A null out returns true without reading in, but the finally block still closes in.
            if (out == null) {
                return true;
            } else {
                int read;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                for(byte[] buffer = new byte[4096]; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }

                out.flush();
                return true;
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable("XIoUtil", "Error when copying Stream ", e);
            }

            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}

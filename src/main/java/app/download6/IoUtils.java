/*
 * Static helpers that close I/O resources while swallowing failures, and copy one stream into
 * another, closing both streams once the copy ends either way.
 */
package app.download6;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Response;

import app.util.LogUtils;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Closes the raw response, a Closeable success body and the error body in three separate try
     * blocks, so a failure in one step never stops the next; a null response does nothing.
     */
    public static void closeRetrofitResponse(Response<?> response){
        if(response!=null) {
            try {
                closeQuietly(response.raw());
            }catch (Throwable throwable){
            }
        }
        if(response!=null) {
            try {
                Object o = response.body();
                if (o != null && (o instanceof Closeable)) {
                    closeQuietly((Closeable) o);
                }
            }catch (Throwable throwable){
            }
        }
        if(response!=null) {
            try {
                closeQuietly(response.errorBody());
            }catch (Throwable throwable){
            }
        }
    }

    /**
     * Copies in 4096-byte chunks and flushes, returning true; a null os returns true at once (is
     * is still closed in finally); any exception is logged when enabled and yields false.
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        try {
            if (os != null) {

                byte[] buffer = new byte[4096];
                for (int count; (count = is.read(buffer)) != -1; ) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                return true;

            } else {
                return true;
            }
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logErrorWithThrowable("XIoUtil", "Error when copying Stream ", e);
            }
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return false;
    }
}

package util;

import java.io.File;

import app.player2.AppExecutors;

/**
 * Checks off the main thread that a file exists and can be read, and answers on the main thread.
 */
public class FileChecker {

    public interface Callback {
        void onChecked(boolean exists);
    }

    public static void exeCheck(Callback callback, String path) {
        AppExecutors executors = AppExecutors.getInstance();
        executors.getExecutor().execute(() -> {
            File file = new File(path);
            boolean exists = file.isFile() && file.canRead();
            executors.getMainThread().execute(() -> callback.onChecked(exists));
        });
    }
}

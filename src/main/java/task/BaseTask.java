/*
 * Base for background tasks that keep only the application context, so a task does not hold an
 * Activity passed in. startRunTask calls doRun directly on the caller's thread, which must be a
 * worker thread.
 */
package task;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public abstract class BaseTask {

    public Context context;

    public BaseTask(@NonNull Context context) {
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    public Context getApplicationContext() {
        return context;
    }

    public final void startRunTask() {
        doRun();
    }

    @WorkerThread
    public abstract void doRun();
}

/*
 * Base for the queued JSON tasks. Each holds a JsonTaskSource whose data subclasses read or
 * replace, runs on a given executor through executeOn, and calls its TaskListener from
 * onPostExecute.
 */
package ads.task;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class AsyncJsonTask extends AsyncTask<Object,Void,String>{


    public final JsonTaskSource data;
    public TaskListener listener;
    public AsyncJsonTask(JsonTaskSource data) {
        this.data = data;

    }
    public interface JsonTaskSource {
        JSONObject getData();
        void setData(JSONObject data);
    }
    public interface TaskListener {
        void onTaskFinished(AsyncJsonTask task);
    }
    @Override
    public void onPostExecute(String result) {
        // Without a listener the task just ends. Subclasses call super so a queue can start its
        // next task.
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }
    public void executeOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);

    }
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}

package com.xx.inspire.http;

import com.xx.inspire.http.data.TaskCompleteResult;
import com.xx.inspire.task.BaseCompleteTask;

import java.util.Map;

/**
 * Reports a finished task to the reward server and hands the outcome to the callback, on the
 * thread that runs it.
 */
public class CompleteTaskRunnable implements Runnable {
    private final BaseCompleteTask task;
    private final Callback callback;

    public interface Callback {
        void onResult(HttpResult<TaskCompleteResult> result);
    }

    public CompleteTaskRunnable(BaseCompleteTask task, Callback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> params = InspireServer.commonParams();
        params.putAll(task.params());
        callback.onResult(InspireServer.execute(InspireServer.api(TasksApi.class).complete(params)));
    }
}

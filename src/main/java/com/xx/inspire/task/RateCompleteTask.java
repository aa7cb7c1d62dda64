package com.xx.inspire.task;

import com.xx.inspire.http.data.Task;

import java.util.Map;

/**
 * A rate task with the uploaded screenshots (their urls, comma separated) that prove it.
 */
public class RateCompleteTask extends BaseCompleteTask {
    private final String screenshotUrls;

    public RateCompleteTask(Task task, String screenshotUrls) {
        super(task != null ? task.getTaskId() : "", "rate");
        this.screenshotUrls = screenshotUrls;
    }

    @Override
    public Map<String, String> params() {
        Map<String, String> params = super.params();
        params.put("screenshots", screenshotUrls);
        return params;
    }
}

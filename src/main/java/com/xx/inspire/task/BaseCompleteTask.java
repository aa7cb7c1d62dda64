package com.xx.inspire.task;

import java.util.HashMap;
import java.util.Map;

/**
 * A finished task as it is reported to the reward server: its id, its type and the fields of
 * that type.
 */
public abstract class BaseCompleteTask {
    private final String taskId;
    private final String type;

    public BaseCompleteTask(String taskId, String type) {
        this.taskId = taskId;
        this.type = type;
    }

    public String taskId() {
        return taskId;
    }

    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("type", type);
        return params;
    }
}

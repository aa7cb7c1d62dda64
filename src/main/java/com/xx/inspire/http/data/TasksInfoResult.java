/*
 * Gson model shared by the task-info, loading and has-task answers: a status, then
 * result.task_info holding the task list and an upload url. Callers check for status code 0 and
 * null at each nested level before they read the tasks.
 */
package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TasksInfoResult {
    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints the status only, not the tasks.
        return "TasksInfoResult{status=" + status + "}";
    }

    public static class Result {
        @SerializedName("task_info")
        private TaskInfo taskInfo;

        public TaskInfo getTaskInfo() {
            return taskInfo;
        }
    }

    public static class TaskInfo {
        private List<Task> tasks;
        @SerializedName("upload_url")
        private String uploadUrl;

        public List<Task> getTasks() {
            return tasks;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }
    }
}

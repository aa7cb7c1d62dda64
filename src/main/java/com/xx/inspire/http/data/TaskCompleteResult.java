package com.xx.inspire.http.data;

/**
 * Answer to a completed task: the new balance and user info. The task id is not sent by the
 * server; the SDK sets it on success.
 */
public class TaskCompleteResult extends UserInfoResult {
    private transient String taskId = "";

    public static String getErrorMessage(TaskCompleteResult result) {
        return result == null || result.status == null || result.status.getReason() == null ? "" : result.status.getReason();
    }

    public static boolean isCodeSuccess(TaskCompleteResult result) {
        return result != null && result.status != null && result.status.getCode() == 0;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public TaskCompleteResult setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    @Override
    public String toString() {
        return "TaskCompleteResult{status=" + status + ", taskId='" + taskId + "'}";
    }

    public static class Result extends UserInfoResult.Result {
        public void setBalance(Balance balance) {
            this.balance = balance;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}

package com.xx.inspire.task;

/**
 * A task chosen for the user: the server's task id and the task itself.
 */
public abstract class IXtTask<T> {
    public final String taskId;
    public final T task;

    public IXtTask(String taskId, T task) {
        this.taskId = taskId;
        this.task = task;
    }

    public abstract String getTaskType();
}

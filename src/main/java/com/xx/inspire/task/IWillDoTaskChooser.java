package com.xx.inspire.task;

import com.xx.inspire.http.data.Task;

import java.util.List;

/**
 * The host's choice of which server task to do, and how it is wrapped for its screens.
 */
public interface IWillDoTaskChooser {
    IXtTask<?> generateTask(Task task);

    IXtTask<?> chooseOneTask(List<Task> tasks);
}

package com.xx.inspire.task;

/**
 * The user went to the app of a task (reported with its install). The task is known by the app's package name.
 */
public class XtJumpCompleteTask extends BaseCompleteTask {

    public XtJumpCompleteTask(String packageName) {
        super(packageName, "jump");
    }
}

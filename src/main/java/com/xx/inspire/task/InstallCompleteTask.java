package com.xx.inspire.task;

/**
 * The app of an install task was installed. The task is known by the app's package name.
 */
public class InstallCompleteTask extends BaseCompleteTask {

    public InstallCompleteTask(String packageName) {
        super(packageName, "install");
    }
}

package com.xx.inspire.task;

/**
 * Stands for "no task": the device is offline or the server gave none.
 */
public class XtNoInternetTask extends IXtTask<Void> {

    public XtNoInternetTask() {
        super("", null);
    }

    @Override
    public String getTaskType() {
        return "no_internet";
    }
}

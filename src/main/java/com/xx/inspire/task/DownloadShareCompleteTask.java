package com.xx.inspire.task;

import java.util.Map;

/**
 * The user shared the link of the download share task and typed the day's code; the search
 * share task sends the same with its own task name.
 */
public class DownloadShareCompleteTask extends BaseCompleteTask {
    private final String shareUrl;

    public DownloadShareCompleteTask(String shareUrl) {
        this("share9", shareUrl);
    }

    protected DownloadShareCompleteTask(String task, String shareUrl) {
        super(task, task);
        this.shareUrl = shareUrl;
    }

    @Override
    public Map<String, String> params() {
        Map<String, String> params = super.params();
        params.put("share_url", shareUrl);
        return params;
    }
}

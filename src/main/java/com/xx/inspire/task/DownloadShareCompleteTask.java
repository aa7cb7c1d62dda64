package com.xx.inspire.task;

import java.util.Map;

/**
 * The user shared the link of the download share task and typed the day's code.
 */
public class DownloadShareCompleteTask extends BaseCompleteTask {
    private final String shareUrl;

    public DownloadShareCompleteTask(String shareUrl) {
        super("share9", "share9");
        this.shareUrl = shareUrl;
    }

    @Override
    public Map<String, String> params() {
        Map<String, String> params = super.params();
        params.put("share_url", shareUrl);
        return params;
    }
}

package com.xx.inspire.task;

import java.util.Map;

/**
 * The user shared the link of the search share task and typed the day's code.
 */
public class SearchShareCompleteTask extends BaseCompleteTask {
    private final String shareUrl;

    public SearchShareCompleteTask(String shareUrl) {
        super("share8", "share8");
        this.shareUrl = shareUrl;
    }

    @Override
    public Map<String, String> params() {
        Map<String, String> params = super.params();
        params.put("share_url", shareUrl);
        return params;
    }
}

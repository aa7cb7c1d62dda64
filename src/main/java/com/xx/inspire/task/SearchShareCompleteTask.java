package com.xx.inspire.task;

/**
 * The user shared the link of the search share task and typed the day's code.
 */
public class SearchShareCompleteTask extends DownloadShareCompleteTask {
    public SearchShareCompleteTask(String shareUrl) {
        super("share8", shareUrl);
    }
}

package com.xx.inspire.http.data;

/**
 * Answer to a share-link request: the link to share, and the balance and user info when sharing
 * already earned a reward.
 */
public class ShareLResult {
    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result extends UserInfoResult.Result {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

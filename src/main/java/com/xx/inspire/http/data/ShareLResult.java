package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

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

    public static class Result {
        private String url;
        private Balance balance;
        @SerializedName("user_info")
        private UserInfo userInfo;

        public String getUrl() {
            return url;
        }

        public Balance getBalance() {
            return balance;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}

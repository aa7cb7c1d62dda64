package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer carrying the user info and balance; the withdrawal and task-complete answers have the same form.
 */
public class UserInfoResult {
    protected Status status;
    protected Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        protected Balance balance;
        @SerializedName("user_info")
        protected UserInfo userInfo;

        public Balance getBalance() {
            return balance;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}

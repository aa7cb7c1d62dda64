package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

public class UserInfoResult {
    private Status status;
    private Result result;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private Balance balance;
        @SerializedName("user_info")
        private UserInfo userInfo;

        public Balance getBalance() {
            return balance;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}

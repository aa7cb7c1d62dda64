package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a withdrawal: the user info and balance after it. The amount asked for is kept by the
 * caller for the success message.
 */
public class EmptyResult {
    private Status status;
    private Result result;
    private transient float withdrawAmount;

    public Status getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public float getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(float withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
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

package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

/**
 * The user as the reward server knows him: the phone number bound for withdrawals, and whether
 * tasks are offered to him.
 */
public class UserInfo {
    private String mobile;
    @SerializedName("has_task")
    private boolean hasTask;

    public String getMobile() {
        return mobile;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    @Override
    public String toString() {
        return "UserInfo{mobile='" + mobile + "', hasTask=" + hasTask + "}";
    }
}

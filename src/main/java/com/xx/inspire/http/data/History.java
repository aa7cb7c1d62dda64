package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the balance history: a finished task, a withdrawal or its return.
 */
public class History {
    private long dt;
    private String type;
    @SerializedName("task_type")
    private String taskType;
    private String msg;
    private float amount;
    private String currency;

    public long getDt() {
        return dt;
    }

    public String getType() {
        return type;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getMsg() {
        return msg;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}

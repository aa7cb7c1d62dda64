/*
 * Gson maps the reward server's JSON onto these fields, using snake_case names where
 * SerializedName is given. Being Serializable, a Task can go through Java serialization, for
 * example into a Bundle.
 */
package com.xx.inspire.http.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A task the reward server offers: its type (share8, share9, coin_share, rate, install ...), the
 * bonus it pays and the app it is about.
 */
public class Task implements Serializable {
    /**
     * task_id in the JSON; RateCompleteTask sends this id back when it reports the task as done.
     */
    @SerializedName("task_id")
    private String taskId;
    private String type;
    private float bonus;
    private String currency;
    private String pn;
    private String name;
    private String icon;
    /**
     * case1_url and case2_url map the two JSON url fields of the same names.
     */
    @SerializedName("case1_url")
    private String case1Url;
    @SerializedName("case2_url")
    private String case2Url;

    public String getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    public float getBonus() {
        return bonus;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPn() {
        return pn;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCase1Url() {
        return case1Url;
    }

    public String getCase2Url() {
        return case2Url;
    }

    @Override
    public String toString() {
        // Only the id, type and bonus are printed; the app and currency fields are left out.
        return "Task{id='" + taskId + "', type='" + type + "', bonus=" + bonus + "}";
    }
}

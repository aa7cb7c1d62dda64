/*
 * Room stores each field as a column under its own name, since no field is renamed, and
 * getContains is kept out of the schema by its Ignore mark. x_mid is the primary key, so two
 * messages with the same x_mid are the same row. The class holds no other logic beyond splitting
 * the contain list. The long time fields stay 0 until their setters are called, which is how a
 * message that was never shown or clicked can be told apart.
 */
package com.ralriren.dao.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A push message as received (tb_push): who it is for (contain/exclude package lists), what it
 * shows, what its instruction does, when it expires (in seconds) and when it was received,
 * shown, clicked and updated (in milliseconds).
 */
@Entity(tableName = "tb_push")
public class PushMessageEntity {

    /**
     * x_mid starts as a non-null value so that a new entity meets the NonNull rule before setX_mid
     * is called.
     */
    @PrimaryKey
    @NonNull
    private String x_mid = "";

    private int type;

    private String appid;

    private boolean sound;

    /**
     * The field name is also the column name, so renaming it renames the column in the table.
     */
    private boolean viberate;

    private String title;

    private String desc;

    private String iconurl;

    /**
     * expire is in seconds while the other time fields are in milliseconds, so comparing it with
     * receiveTime or notifyTime needs a factor of 1000.
     */
    private long expire;

    /**
     * Only contain is split by getContains; exclude is returned exactly as stored.
     */
    private String contain;

    private String containexpression;

    private String exclude;

    private String excludeexpression;

    private String instruction;

    private String param1;

    private String param2;

    private String param3;

    private String param4;

    private long clickTime;

    private long notifyTime;

    private long updateTime;

    private long receiveTime;

    private int jobsplit;

    private boolean executed;

    private int notify_net_state;

    private int click_net_state;

    /**
     * The package names listed in contain, split at commas.
     */
    @Ignore
    public String[] getContains() {
        // Without this check a null would throw, and an empty string would split into one blank
        // name, because "".split(",") gives [""].
        if (TextUtils.isEmpty(contain)) {
            return new String[0];
        }
        // split drops trailing empty pieces but keeps inner ones. So "a,b," gives [a, b], while
        // "a,,b" still gives [a, , b] with an empty name in the middle.
        String[] names = contain.split(",");
        for (int i = 0; i < names.length; i++) {
            // Trimming changes only the new array made by split, not contain itself. For example,
            // " com.a , com.b" becomes [com.a, com.b].
            names[i] = names[i].trim();
        }
        return names;
    }

    @NonNull
    public String getX_mid() {
        return x_mid;
    }

    public void setX_mid(@NonNull String x_mid) {
        this.x_mid = x_mid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isViberate() {
        return viberate;
    }

    public void setViberate(boolean viberate) {
        this.viberate = viberate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getContain() {
        return contain;
    }

    public void setContain(String contain) {
        this.contain = contain;
    }

    public String getContainexpression() {
        return containexpression;
    }

    public void setContainexpression(String containexpression) {
        this.containexpression = containexpression;
    }

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public String getExcludeexpression() {
        return excludeexpression;
    }

    public void setExcludeexpression(String excludeexpression) {
        this.excludeexpression = excludeexpression;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getJobsplit() {
        return jobsplit;
    }

    public void setJobsplit(int jobsplit) {
        this.jobsplit = jobsplit;
    }

    public boolean isExecuted() {
        return executed;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public int getNotify_net_state() {
        return notify_net_state;
    }

    public void setNotify_net_state(int notify_net_state) {
        this.notify_net_state = notify_net_state;
    }

    public int getClick_net_state() {
        return click_net_state;
    }

    public void setClick_net_state(int click_net_state) {
        this.click_net_state = click_net_state;
    }
}

/*
 * Room row of the x_push table for one event waiting to be uploaded, keyed by record_id. newEntity
 * builds it from the event map and stamps the save and expiry times. The map itself is stored as
 * JSON through PushEventsDataConverter. up_state and up_server are plain ints that only their
 * setters change here.
 */
package com.ralriren.dao.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Map;

@Entity(tableName = "x_push")
@TypeConverters(PushEventsDataConverter.class)
public class PushEventEntity {

    @PrimaryKey
    @NonNull
    private String record_id;
    private String event_id;
    private long save_time;
    private long expire_time;
    private boolean post_asap;

    private Map<String, Object> event_content;
    private int up_state;
    private int up_server;


    /**
     * Reads record_id and event_id from the map, which must hold them as Strings or the casts
     * throw. The whole map, including these keys, becomes event_content. expire is added to the
     * current time, e.g. save_time 1000 and expire 500 give expire_time 1500; a negative expire
     * puts the expiry in the past.
     */
    public static PushEventEntity newEntity(Map<String, Object> data, long expire, boolean postASAP) {
        PushEventEntity entity = new PushEventEntity();
        entity.record_id = (String) data.get("record_id");
        entity.event_id = (String) data.get("event_id");
        entity.save_time = System.currentTimeMillis();
        entity.event_content = data;
        entity.up_state = 0;
        entity.expire_time = entity.save_time + expire;
        entity.post_asap = postASAP;
        return entity;
    }

    public Map<String, Object> getEvent_content() {
        return event_content;
    }

    public String getEvent_id() {
        return event_id;
    }

    public long getExpire_time() {
        return expire_time;
    }

    @NonNull
    public String getRecord_id() {
        return record_id;
    }

    public long getSave_time() {
        return save_time;
    }

    public int getUp_server() {
        return up_server;
    }

    public int getUp_state() {
        return up_state;
    }

    public boolean isPost_asap() {
        return post_asap;
    }

    public void setEvent_content(Map<String, Object> event_content) {
        this.event_content = event_content;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setPost_asap(boolean post_asap) {
        this.post_asap = post_asap;
    }

    public void setRecord_id(@NonNull String record_id) {
        this.record_id = record_id;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }

    public void setUp_server(int up_server) {
        this.up_server = up_server;
    }

    public void setUp_state(int up_state) {
        this.up_state = up_state;
    }
}

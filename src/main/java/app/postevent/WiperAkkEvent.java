package app.postevent;

import com.ralriren.dao.entity.SimpleAkkEntity;

import app.analytics.EventData;
import app.util.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WiperAkkEvent extends EventData<String> {

    /**
     * The list is copied, so later adds or removes in the caller's list leave the event unchanged.
     */
    public List<SimpleAkkEntity> apkList = new ArrayList<>();

    public WiperAkkEvent(List<SimpleAkkEntity> list) {
        super("");
        // A null list throws NullPointerException from addAll.
        this.apkList.addAll(list);
    }

    @Override
    public String getEventId() {
        return "wiper_akk";
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean needPostAsEarlyAsPossible() {
        return true;
    }

    @Override
    public void addPrivateData(Map<String, Object> data) {
        if (data == null)
            return;
        // The whole list is sent as one JSON string.
        data.put("apk_list", GsonProvider.getGson().toJson(apkList));
    }
}

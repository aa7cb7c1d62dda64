package app.postevent;

import com.ralriren.dao.entity.SimpleWiperAppEntity;
import com.ralriren.dao.entity.WiperAppEntity;

import app.analytics.EventData;
import app.util.GsonProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Source is empty; carries the server, local and mixed app lists together.
 */
public class WiperCollectEvent extends EventData<String> {

    public List<String> serverList;
    public List<WiperAppEntity> localList;
    public List<String> mixedList;

    public WiperCollectEvent(List<String> server, List<WiperAppEntity> local, List<String> mixed) {
        super("");
        this.serverList = server;
        this.localList = local;
        this.mixedList = mixed;
    }

    @Override
    public String getEventId() {
        return "wiper_collect";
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
        // server_list and mixed_list go in as lists, while local_list is serialized into one JSON
        // string.
        data.put("server_list", serverList);
        List<SimpleWiperAppEntity> localArray = new ArrayList<>();
        // A null localList throws here; an empty one serializes to "[]".
        for (WiperAppEntity item : localList) {
            // Only package, name, install source and the two times are copied; version fields are
            // left out.
            SimpleWiperAppEntity entity = new SimpleWiperAppEntity();
            entity.setPn(item.getPn());
            entity.setApp_name(item.getTitle());
            entity.setInt_source(item.getIn_source());
            entity.setFirst_install_time(item.getP_first_install_time());
            entity.setLast_update_time(item.getP_last_update_time());
            localArray.add(entity);
        }
        data.put("local_list", GsonProvider.getGson().toJson(localArray));
        data.put("mixed_list", mixedList);
    }
}

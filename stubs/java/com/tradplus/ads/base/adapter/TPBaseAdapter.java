// Stand-in for the TradPlus ad SDK's network adapter base (com.tradplus.ads.base.adapter.TPBaseAdapter).
// No adapter of this stand-in loads ads; it only keeps the extra values handed to it.
package com.tradplus.ads.base.adapter;

import java.util.HashMap;
import java.util.Map;

public abstract class TPBaseAdapter {
    private final Map<String, Object> networkMap = new HashMap<>();

    public void setNetworkhashMap(Map<String, Object> map) {
        if (map != null) {
            networkMap.putAll(map);
        }
    }
}

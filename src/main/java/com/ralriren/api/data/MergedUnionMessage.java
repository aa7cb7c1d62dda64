package com.ralriren.api.data;

import java.util.Map;

/**
 * Reply of /base/req: the ip-black flag, the caller's geo info, the requested config sections
 * (getconf), the grey-release rules and the upgrade info.
 */
public class MergedUnionMessage {
    private boolean ipblack;
    private Map<String, String> geo;
    private UnionConfigMessage getconf;
    private GrayInfoMessage gray;
    private UnionUpdateMessage update;

    public boolean isIpblack() {
        return ipblack;
    }

    public Map<String, String> getGeo() {
        return geo;
    }

    public UnionConfigMessage getGetconf() {
        return getconf;
    }

    public GrayInfoMessage getGray() {
        return gray;
    }

    public UnionUpdateMessage getUpdate() {
        return update;
    }
}

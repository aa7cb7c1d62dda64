// Stand-in for the TradPlus ad SDK's VAST tracker (com.tp.vast.VastTracker): one tracking URL.
package com.tp.vast;

public class VastTracker {
    private final String content;

    public VastTracker(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

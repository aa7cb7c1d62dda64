// Stand-in for the TradPlus ad SDK's parsed VAST creative (com.tp.vast.VastVideoConfig). This
// stand-in never fetches VAST, so a config only holds what its maker put in.
package com.tp.vast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VastVideoConfig {
    public String networkMediaFileUrl;
    public String diskMediaFileUrl;
    public final Set<String> viewabilityVendors = new LinkedHashSet<>();
    public final List<VastTracker> errorTrackers = new ArrayList<>();
    public final List<VastTracker> impressionTrackers = new ArrayList<>();

    public String getDiskMediaFileUrl() {
        return diskMediaFileUrl;
    }

    /** URLs of the verification scripts that measure this creative. */
    public Set<String> getViewabilityVendors() {
        return viewabilityVendors;
    }

    public List<VastTracker> getErrorTrackers() {
        return errorTrackers;
    }

    public List<VastTracker> getImpressionTrackers() {
        return impressionTrackers;
    }
}

// Stand-in for the ad-events class of the IAB Open Measurement SDK as the TradPlus SDK ships it
// under an obfuscated name (d3.a); the adx splash and interstitial code use it like OMID's AdEvents.
package d3;

import com.iab.omid.library.tradplus.adsession.AdEvents;
import com.iab.omid.library.tradplus.adsession.AdSession;
import com.iab.omid.library.tradplus.adsession.media.VastProperties;

public final class a_2 {
    private final AdEvents events;

    private a_2(AdEvents events) {
        this.events = events;
    }

    public static a_2 createAdEvents(AdSession adSession) {
        return new a_2(AdEvents.createAdEvents(adSession));
    }

    public void loaded() {
        events.loaded();
    }

    public void loaded(VastProperties vastProperties) {
        events.loaded(vastProperties);
    }

    public void impressionOccurred() {
        events.impressionOccurred();
    }
}

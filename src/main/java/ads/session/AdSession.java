package ads.session;

import com.iab.omid.library.mmadbridge.publisher.AdSessionStatePublisher;

/**
 * One measured ad: its id and the publisher that passes its state to the ad's web view.
 */
public class AdSession {
    private final String adSessionId;
    private final AdSessionStatePublisher adSessionStatePublisher;

    public AdSession(String adSessionId, AdSessionStatePublisher adSessionStatePublisher) {
        this.adSessionId = adSessionId;
        this.adSessionStatePublisher = adSessionStatePublisher;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return adSessionStatePublisher;
    }
}

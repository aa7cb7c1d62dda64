/*
 * Process-wide registry of running ad sessions. Each method locks the single instance, so adds,
 * removes and snapshots don't interleave.
 */
package ads.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import ads.session.AdSession;

/**
 * The ad sessions that are running.
 */
public class AdSessionManager {
    private static final AdSessionManager INSTANCE = new AdSessionManager();

    private final ArrayList<AdSession> adSessions = new ArrayList<>();

    public static AdSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addAdSession(AdSession adSession) {
        adSessions.add(adSession);
    }

    public synchronized void removeAdSession(AdSession adSession) {
        adSessions.remove(adSession);
    }

    public synchronized Collection<AdSession> getAdSessions() {
        // The copy is made under the lock, so callers can iterate while sessions change. The
        // returned list can't be modified.
        return Collections.unmodifiableList(new ArrayList<>(adSessions));
    }
}

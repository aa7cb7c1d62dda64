package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ralriren.ApplicationReceiver;
import com.ralriren.db.DataTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.net.OnlineTestSupport;

/** Amplitude starts with the real SDK and its placeholder key, takes events, and stays off once the config turns it off. */
@RunWith(RobolectricTestRunner.class)
public class AmplitudeStartTest {

    @After
    public void forget() {
        AmplitudeTracker.amplitude = null;
    }

    @Test
    public void startsAndTracksUnlessTheConfigTurnsItOff() throws Exception {
        Application ctx = OnlineTestSupport.start();
        // MusiXApp's start work (on a worker thread) starts Amplitude, then registers ApplicationReceiver:
        // let it get past Amplitude, so that it does not start it again below
        DataTestSupport.waitFor("the app's start work", () -> shadowOf(ctx).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof ApplicationReceiver));

        AmplitudeTracker.init(ctx);
        assertNotNull(AmplitudeTracker.amplitude);
        AmplitudeTracker.logEvent("open_app");
        AmplitudeTracker.logEvent("play_music", Map.of("scene", "local"));

        AmplitudeTracker.amplitude = null;
        AmplitudeTracker.saveLogEventConfig(Map.of("enable_amplitude", false));
        AmplitudeTracker.init(ctx);
        assertNull(AmplitudeTracker.amplitude);
    }
}

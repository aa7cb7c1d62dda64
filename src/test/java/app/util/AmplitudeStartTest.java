package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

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
    public void startsAndTracksUnlessTheConfigTurnsItOff() {
        Context ctx = OnlineTestSupport.start();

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

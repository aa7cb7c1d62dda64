/*
 * Stores band levels under "eq_<band>" preference keys, then builds an EqualizerManager with 7 and
 * checks that those levels are applied and that preset 0 is the custom one. setEqualizerEnabled
 * follows the stored "equalizer_open" flag each time it is called: effects stay off before the
 * flag is true and turn on, with bass boost, after.
 */
package app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceManager;
import app.util.StorageHelper;

// Job: the equalizer the music service attaches to the player's audio session.
@RunWith(RobolectricTestRunner.class)
public class EqualizerRestoreTest {

    @Before
    public void setUp() {
        // Preferences are stored through StorageHelper's context, so it is set up before any
        // preference is written.
        StorageHelper.initContext(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void savedBandLevelsAreAppliedAndTheSwitchTurnsEffectsOn() {
        // Android Equalizer band levels are in millibels, so 300 is +3 dB on band 0 and -600 is -6
        // dB on band 4.
        PreferenceManager.putIntV2("eq_0", 300);
        PreferenceManager.putIntV2("eq_4", -600);
        EqualizerManager manager = new EqualizerManager(7);
        // Because saved levels exist, the first preset entry is the custom one, and its paired
        // value is -1.
        assertEquals(EqualizerManager.CUSTOM_PRESET, manager.getPresetVals().get(0));
        assertEquals((short) -1, (short) manager.getPresetNames().get(0));
        assertEquals(300, manager.getmEqualizer().getBandLevel((short) 0));
        assertEquals(-600, manager.getmEqualizer().getBandLevel((short) 4));

        manager.setEqualizerEnabled();
        // Until "equalizer_open" is stored as true, setEqualizerEnabled leaves the equalizer off.
        assertFalse(manager.getmEqualizer().getEnabled());
        PreferenceManager.putBoolean("equalizer_open", true);
        manager.setEqualizerEnabled();
        assertTrue(manager.getmEqualizer().getEnabled());
        assertTrue(manager.bassBoost.getEnabled());
        // Releases the audio effects that the manager created.
        manager.releaseEqualizer();
    }
}

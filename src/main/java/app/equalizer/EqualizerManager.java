/*
 * Wraps four Android audio effects (equalizer, bass boost, virtualizer and preset reverb) bound to
 * one audio session and restores their stored settings when they are built. The constructor runs
 * createNewEqualizer, which creates each effect, fills two parallel preset lists with a leading
 * "Custom" entry followed by the equalizer's built-in presets, applies the saved preset and then
 * applies five saved band levels. The setters forward later changes to the live effects, and
 * setEqualizerEnabled switches all of them together. releaseEqualizer turns each effect off, frees
 * it and sets its field to null. Errors are caught, so any effect may stay null if creation fails.
 */
package app.equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceManager;
import app.util.LogUtils;

/**
 * Equalizer manager.
 */
public class EqualizerManager {
    public static String CUSTOM_PRESET = "Custom";

    public Equalizer equalizer;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;
    public PresetReverb presetReverb;

    public EqualizerManager(int mAudioSessionId) {
        createNewEqualizer(mAudioSessionId);
    }

    /**
     * Field initializers run before the constructor body whatever their position in the class, so
     * both lists already exist when createNewEqualizer fills them.
     */
    public List<Short> presetIndexes = new ArrayList<>();
    public List<String> presetNames = new ArrayList<>();

    public void createNewEqualizer(int audioId) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d("MxEqualizerManager", "initEqualizer sessionId=" + audioId);
            }
            initEqualizer(audioId);
            initBassBoost(audioId);
            initVirtualizer(audioId);
            initPresetReverb(audioId);
            // presetIndexes and presetNames stay aligned by position, and index -1 marks the
            // user-defined "Custom" entry ahead of the built-in presets.
            presetIndexes.add((short) -1);
            presetNames.add(CUSTOM_PRESET);
            if (LogUtils.debugEnabled) {
                Log.d("MxEqualizerManager", "onItemSelected mEqualizer=" + equalizer);
            }
            if (equalizer != null) {
                for (short j = 0; j < equalizer.getNumberOfPresets(); j++) {
                    presetIndexes.add(j);
                    presetNames.add(equalizer.getPresetName(j));
                }
                try {
                    String Preset = PreferenceManager.getString("presets_pos", "Normal");
                    // Maps the saved name to a preset number. For example, with built-in presets
                    // "Normal" and "Classical" the lists are [Custom, Normal, Classical] and [-1,
                    // 0, 1], so "Normal" gives indexOf 1 and preset 0. An unknown name gives
                    // indexOf -1, and get(-1) throws, so the inner catch leaves the preset
                    // unapplied.
                    short getPreset = presetIndexes.get(presetNames.indexOf(Preset));
                    if (LogUtils.debugEnabled) {
                        Log.d("MxEqualizerManager", "onItemSelected presets_pos=" + Preset + "，indexOf=" + presetNames.indexOf(Preset) + "，getPresets=" + getPreset);
                    }
                    equalizer.usePreset(getPreset);
                } catch (Throwable e) {
                    if (LogUtils.debugEnabled) {
                        Log.e("MxEqualizerManager", "usePreset error", e);
                    }
                }
            }

            // Band levels are applied after the preset, so the stored levels eq_0 to eq_4 (default
            // 0) override the preset's bands. If the equalizer has fewer than five bands, the
            // extra calls fail inside setEqualizerBandLevel and are only logged.
            for (short i = 0; i < 5; i++) {
                if (LogUtils.debugEnabled) {
                    Log.e("MxEqualizerManager", "usePreset level=" + PreferenceManager.getIntV2("eq_" + i, 0));
                }
                setEqualizerBandLevel(i, (short) PreferenceManager.getIntV2("eq_" + i, 0));
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("MxEqualizerManager", "createNewEqualizer error", e);
            }
        }
    }

    private void initEqualizer(int audioId) {
        try {
            equalizer = new Equalizer(0, audioId);
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.e("MxEqualizerManager", "initEqualizer error", throwable);
            }
        }
    }

    private void initBassBoost(int sessionID) {
        try {
            bassBoost = new BassBoost(0, sessionID);
            // The stored int is narrowed to short. BassBoost strength is defined on 0 to 1000.
            short mbstr = (short) PreferenceManager.getInt("bass_boot_pos", 0);
            bassBoost.setStrength(mbstr);
        } catch (Throwable e) {
        }
    }

    private void initVirtualizer(int sessionID) {
        try {
            virtualizer = new Virtualizer(0, sessionID);
            short virtuzlizerIndex = (short) PreferenceManager.getInt("virtuzlizer_index", 0);
            virtualizer.setStrength(virtuzlizerIndex);
        } catch (Throwable e) {
        }
    }

    private void initPresetReverb(int sessionID) {
        try {
            presetReverb = new PresetReverb(0, sessionID);
            short reverb_pos = (short) PreferenceManager.getInt("reverb_pos", 0);
            presetReverb.setPreset(reverb_pos);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the preset-number list, which is parallel by position to the name list from
     * getPresetVals.
     */
    public List<Short> getPresetNames() {
        return presetIndexes;
    }

    public List<String> getPresetVals() {
        return presetNames;
    }

    public Equalizer getmEqualizer() {
        return equalizer;
    }

    /**
     * Reads the user's stored on/off switch, which is false until it has been saved.
     */
    public boolean isUserEqualizerEnabled() {
        return PreferenceManager.getBoolean("equalizer_open", false);
    }

    public void releaseEqualizer() {
        try {
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }
            if (virtualizer != null) {
                virtualizer.setEnabled(false);
                virtualizer.release();
                virtualizer = null;
            }
            if (presetReverb != null) {
                presetReverb.setEnabled(false);
                presetReverb.release();
                presetReverb = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * There is no null check here. A missing bassBoost raises an exception that the catch absorbs,
     * so the call has no effect.
     */
    public void setBassBoostStrength(short strength) {
        try {
            bassBoost.setStrength(strength);
        } catch (Throwable e) {
        }
    }

    public void setEqualizerBandLevel(short band, short level) {
        try {
            if (equalizer != null) {
                equalizer.setBandLevel(band, level);
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("MxEqualizerManager", "setBandLevel error", e);
            }
        }
    }

    /**
     * Applies the stored switch from isUserEqualizerEnabled to all four effects.
     */
    public void setEqualizerEnabled() {
        setEqualizerEnabled(isUserEqualizerEnabled());
    }

    public void setEqualizerEnabled(boolean enabled) {
        if (LogUtils.debugEnabled) {
            Log.d("MxEqualizerManager", "setEqualizerEnabled=" + enabled);
        }
        try {
            if (equalizer != null) {
                // setEnabled is called only when the state actually differs, so repeated calls
                // with the same value leave the effects untouched.
                if (equalizer.getEnabled() != enabled) {
                    equalizer.setEnabled(enabled);
                }
            }
            if (presetReverb != null) {
                if (presetReverb.getEnabled() != enabled) {
                    presetReverb.setEnabled(enabled);
                }
            }
            if (bassBoost != null) {
                if (bassBoost.getEnabled() != enabled) {
                    bassBoost.setEnabled(enabled);
                }
            }
            if (virtualizer != null) {
                if (virtualizer.getEnabled() != enabled) {
                    virtualizer.setEnabled(enabled);
                }
            }
        } catch (Throwable e) {
        }
    }

    public void setPresetReverbPreset(short preset) {
        try {
            if (presetReverb != null) {
                presetReverb.setPreset(preset);
            }
        } catch (Throwable e) {
        }
    }

    public void setVirtualizerStrength(short strength) {
        try {
            if (virtualizer != null) {
                virtualizer.setStrength(strength);
            }
        } catch (Throwable e) {
        }
    }

}

/*
 * Runs the audio effects screen of the player: five band sliders, an equalizer preset spinner, a
 * reverb spinner, bass boost and virtualizer sliders, an on/off switch and a slider for the music
 * stream volume. Views are bound in initView during onViewCreated and dropped in onDestroyView.
 * The EqualizerManager only appears once the media controller is connected. mediaControllerDone
 * then asks the session for the current audio session id and registers playerListener for later
 * changes, and both paths call initEqualizerManager. Every control writes its value to
 * PreferenceManager and, when a manager exists, forwards it to the manager, so settings are
 * restored the next time the screen opens.
 */
package com.ralriren.player.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;

import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.player.exo.ui.BaseMediaControllerFragment;
import com.ralriren.ui.views.VerticalSeekBar;
import com.ralriren.views.swbtn.SwitchButton;

import app.res.ArrayResources;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.player.PlayerLiveDataHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.equalizer.EqualizerManager;

import app.util.ScreenUtils;
import app.util.LogUtils;
import app.prefs.PreferenceManager;

public class EqualizerFragment extends BaseMediaControllerFragment {


    /**
     * Bound in initView and updated by updateVolumeProgress, which onResume also calls.
     */
    public AppCompatTextView volumeProgressText;
    public AppCompatSeekBar volumeSeekBar;

    /**
     * One slider per equalizer band, indexes 0 to 4 in this order. Slider progress is the band
     * level minus minBandLevel, so progress never goes below zero: with the default range
     * -1500..1500 the max is 3000 and progress 1500 means a flat band.
     */
    public VerticalSeekBar seekBar60;
    public VerticalSeekBar seekBar230;
    public VerticalSeekBar seekBar910;
    public VerticalSeekBar seekBar3600;
    public VerticalSeekBar seekBar14000;
    public ConstraintLayout equalizerLayout;
    public AppCompatSpinner presetSpinner;
    /**
     * Loaded in onCreate and used as the reverb spinner items; the chosen index is passed as a
     * short straight to setPresetReverbPreset.
     */
    public String[] reverbNames;
    public View notEnabledView;
    public AudioManager audioManager;
    public EqualizerManager equalizerHelper;
    /**
     * Both are read from STREAM_MUSIC in initView; maxVolume becomes the volume slider's max and
     * the divisor for the percent label.
     */
    public int maxVolume = 0;
    public int currentVolume = 0;

    /**
     * Band range in millibels used until getEqualizerMaxAndMin replaces it with the range the
     * equalizer reports.
     */
    public short minBandLevel = -1500;
    public short maxBandLevel = 1500;
    /**
     * Last level each band slider produced, keyed by band index. changeBandLevel reads it to save
     * the bands the user did not touch when it switches to the custom preset.
     */
    public Map<Short, Short> bandLevels = new HashMap<>();

    /**
     * Nulling the field matters because every listener checks equalizerHelper for null before
     * forwarding a value.
     */
    private void releaseEqualizer() {

        if (equalizerHelper != null) {
            equalizerHelper.releaseEqualizer();
            equalizerHelper = null;
        }
    }


    /**
     * Clears view references so the fragment holds none of the destroyed hierarchy; initView binds
     * them again for the next view.
     */
    @Override
    public void onDestroyView() {
        volumeProgressText = null;
        volumeSeekBar = null;
        seekBar60 = null;
        seekBar230 = null;
        seekBar910 = null;
        seekBar3600 = null;
        seekBar14000 = null;
        equalizerLayout = null;
        presetSpinner = null;
        notEnabledView = null;
        audioManager = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before onViewCreated, because initView hands the array to the reverb
        // adapter.
        reverbNames = getResources().getStringArray(ArrayResources.reverb_array);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_music_equalizer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Has to be found before initView, which sets its visibility from the switch state.
        notEnabledView = view.findViewById(ResourceIds.not_enabled);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stream volume on each resume because it may have changed while the screen
        // was away. The null check covers a resume before initView has fetched the AudioManager.
        if (audioManager != null) {
            updateVolumeProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), true);
        }
    }


    /**
     * Rebuilds the manager whenever the player moves to a new audio session; it is registered in
     * mediaControllerDone.
     */
    @UnstableApi
    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {
            if (LogUtils.debugEnabled) {
                Log.d(EqualizerFragment.class.getSimpleName(), "onAudioSessionIdChanged audioSessionId=" + audioSessionId);
            }
            initEqualizerManager(audioSessionId);
        }
    };


    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void mediaControllerDone() {
        // Needs both the listener and the one-off fetch: the listener only reports later session
        // changes, so the current id has to be requested explicitly.
        if (mediaController != null && mediaController.isConnected()) {
            mediaController.addListener(playerListener);
            initAudioSessionId();
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    private void initAudioSessionId() {

        // Custom command to the media session; on success the id is read from the result extras
        // under "x_audio_session_id".
        SessionCommand sessionCommand = new SessionCommand("et_audio_session_id", Bundle.EMPTY);
        final ListenableFuture<SessionResult> future = mediaController
                .sendCustomCommand(sessionCommand, Bundle.EMPTY);

        // Runs on the main executor, so initEqualizerManager can touch the spinner and sliders. It
        // returns early unless fragmentLifecycleCanUse() allows the fragment to be used.
        future.addListener(() -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            try {
                // The isDone check means get() returns without blocking. Any result code other
                // than RESULT_SUCCESS is ignored and no manager is created.
                if (future.isDone() && !future.isCancelled()) {
                    SessionResult sessionResult = future.get();
                    if (sessionResult != null && sessionResult.resultCode == SessionResult.RESULT_SUCCESS) {
                        int audioSessionId = sessionResult.extras.getInt("x_audio_session_id");
                        if (LogUtils.debugEnabled) {
                            Log.d(EqualizerFragment.class.getSimpleName(), "audio session id fetched, result:" + audioSessionId);
                        }
                        initEqualizerManager(audioSessionId);
                    }
                }

            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    Log.d(EqualizerFragment.class.getSimpleName(), "get audio session id error,", e);
                }
            }
        }, ContextCompat.getMainExecutor(requireContext()));


    }

    /**
     * The previous manager is released first. The band range is read before the preset list is
     * built, so the sliders' max and the offset used when a preset fills them match the new
     * equalizer.
     */
    private void initEqualizerManager(int audioSessionId) {
        if (LogUtils.debugEnabled) {
            Log.d(EqualizerFragment.class.getSimpleName(), "init equalizer manager");
        }
        releaseEqualizer();
        equalizerHelper = new EqualizerManager(audioSessionId);
        getEqualizerMaxAndMin();
        initPreset();
    }

    private void initPreset() {

        // The spinner shows getPresetVals, while onItemSelected takes the preset number from
        // getPresetNames at the same position, so both lists must keep the same order.
        ArrayAdapter arrayAdapter = new ArrayAdapter(requireActivity(), R.layout.support_simple_spinner_dropdown_item, getPresetVals());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(arrayAdapter);

        try {
            // Restores the preset saved by name, defaulting to "Normal"; any error here only
            // leaves the first entry selected.
            String defaultName = PreferenceManager.getString("presets_pos", "Normal");
            if (LogUtils.debugEnabled) {
                Log.e(EqualizerFragment.class.getSimpleName(), " defaultPreset=" + defaultName);
            }

            short defaultPreset = (short) getPresetVals().indexOf(defaultName);
            presetSpinner.setSelection(defaultPreset);
        } catch (Throwable ign) {
        }
        // A spinner reports its initial selection through onItemSelected after layout, so the
        // restored preset is also applied to the equalizer and the sliders.
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {


                // Preset number for the row; -1 marks the entry whose band levels come from
                // preferences, as getBandLevel shows.
                short presetPos = getPresetNames().get(pos);

                if (LogUtils.debugEnabled) {
                    Log.e(EqualizerFragment.class.getSimpleName(), "onItemSelected getPresetVals=" + getPresetVals().get(pos) + "，pos=" + pos + "，getPresetNames=" + presetPos);
                }

                // Saved by name, so the spinner can find the entry again by indexOf.
                PreferenceManager.putString("presets_pos", getPresetVals().get(pos));

                try {
                    if (equalizerHelper != null && equalizerHelper.getmEqualizer() != null) {
                        Equalizer mEqualizer = equalizerHelper.getmEqualizer();

                        try {
                            // If usePreset fails, the failure is logged and the sliders are still
                            // refreshed from the current levels.
                            mEqualizer.usePreset(presetPos);
                        } catch (Throwable throwable) {
                            if (LogUtils.debugEnabled) {
                                Log.e(EqualizerFragment.class.getSimpleName(), "----usePreset error=", throwable);
                            }
                        }

                        // Only the first five bands have sliders; higher band indexes fall to the
                        // default case and are skipped.
                        short brands = mEqualizer.getNumberOfBands();

                        for (short i = 0; i < brands; i++) {
                            if (LogUtils.debugEnabled) {
                                Log.d(EqualizerFragment.class.getSimpleName(), i + "----onItemSelected brands=" + brands + "，maxEQLevel=" + maxBandLevel + "，getBandLevel=" + mEqualizer.getBandLevel(i));
                            }
                            switch (i) {
                                case 0:
                                    // Adding maxBandLevel turns a level into slider progress: with
                                    // the defaults, level -300 gives 1200, which onProgressChanged
                                    // maps back to -1500 + 1200 = -300. This setProgress also runs
                                    // changeBandLevel, but the thumb is not being dragged, so
                                    // preferences stay unchanged.
                                    seekBar60.setProgress(getBandLevel(i, mEqualizer, presetPos) + maxBandLevel);
                                    break;
                                case 1:
                                    seekBar230.setProgress(getBandLevel(i, mEqualizer, presetPos) + maxBandLevel);
                                    break;
                                case 2:
                                    seekBar910.setProgress(getBandLevel(i, mEqualizer, presetPos) + maxBandLevel);
                                    break;
                                case 3:
                                    seekBar3600.setProgress(getBandLevel(i, mEqualizer, presetPos) + maxBandLevel);
                                    break;
                                case 4:
                                    seekBar14000.setProgress(getBandLevel(i, mEqualizer, presetPos) + maxBandLevel);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void initView(View view) {

        equalizerLayout = view.findViewById(ResourceIds.equalizer_layout);


        // Fetched again after onDestroyView has nulled it.
        if (audioManager == null) {
            audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            //max volume level
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //current volume level
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        seekBar60 = view.findViewById(ResourceIds.eq_seek_bar_60);
        seekBar230 = view.findViewById(ResourceIds.eq_seek_bar_230);
        seekBar910 = view.findViewById(ResourceIds.eq_seek_bar_910);
        seekBar3600 = view.findViewById(ResourceIds.eq_seek_bar_3600);
        seekBar14000 = view.findViewById(ResourceIds.eq_seek_bar_14000);

        AppCompatImageView back = view.findViewById(ResourceIds.equalizer_back_btn);
        // Moves the back button below the status bar by setting its top margin to the bar height;
        // skipped when the height is 0.
        int statusHeight = ScreenUtils.getStatusBarHeight(requireActivity());
        if (statusHeight > 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) back.getLayoutParams();
            lp.topMargin = statusHeight;
            back.setLayoutParams(lp);
        }

        // Back is delegated to the parent PlayerGroupFragment and does nothing when there is none.
        back.setOnClickListener(v -> {
            PlayerGroupFragment playerGroupFragment = getParentPlayerGroupFragment();
            if (playerGroupFragment != null) {
                playerGroupFragment.backPressed();
            }
        });

        SwitchButton bt = view.findViewById(ResourceIds.equalizer_switch_btn);
        // Checked state comes from "equalizer_open", off by default. The listener saves the new
        // state before notifying the manager and shows the overlay only while the switch is off.
        bt.setChecked(PreferenceManager.getBoolean("equalizer_open", false));
        bt.setOnCheckedChangeListener((compoundButton, b) -> {
            PreferenceManager.putBoolean("equalizer_open", b);
            if (equalizerHelper != null) {
                equalizerHelper.setEqualizerEnabled();
            }
            notEnabledView.setVisibility(b ? View.GONE : View.VISIBLE);
        });

        // Needed because setChecked ran before the listener was attached, so the listener never
        // saw the initial state.
        notEnabledView.setVisibility(bt.isChecked() ? View.GONE : View.VISIBLE);

        presetSpinner = view.findViewById(ResourceIds.preset_spinner);

        AppCompatSpinner reverbPresetSpinner = view.findViewById(ResourceIds.reverb_spinner);

        ArrayAdapter arrayAdapter1 = new ArrayAdapter(requireActivity(), R.layout.support_simple_spinner_dropdown_item, reverbNames);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reverbPresetSpinner.setAdapter(arrayAdapter1);
        // Restores the saved reverb; the spinner's initial onItemSelected saves it again and
        // applies it if a manager exists.
        reverbPresetSpinner.setSelection(PreferenceManager.getInt("reverb_pos", 0));
        reverbPresetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                PreferenceManager.putInt("reverb_pos", pos);
                if (equalizerHelper != null) {
                    equalizerHelper.setPresetReverbPreset((short) pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Max from the default range; getEqualizerMaxAndMin resets it once the real range is
        // known.
        seekBar60.setMax(maxBandLevel - minBandLevel);
        seekBar60.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives -1500 and 3000 gives 1500 with the defaults. bandLevels is
                // updated even when the change came from setProgress.
                short level = (short) (minBandLevel + progress);
                bandLevels.put((short) 0, level);
                changeBandLevel((short) 0, level, seekBar);
            }
        });

        seekBar230.setMax(maxBandLevel - minBandLevel);
        seekBar230.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                short level = (short) (minBandLevel + progress);
                bandLevels.put((short) 1, level);
                changeBandLevel((short) 1, level, seekBar);
            }
        });

        seekBar910.setMax(maxBandLevel - minBandLevel);
        seekBar910.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                short level = (short) (minBandLevel + progress);
                bandLevels.put((short) 2, level);
                changeBandLevel((short) 2, level, seekBar);
            }
        });
        seekBar3600.setMax(maxBandLevel - minBandLevel);
        seekBar3600.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                short level = (short) (minBandLevel + progress);
                bandLevels.put((short) 3, level);
                changeBandLevel((short) 3, level, seekBar);
            }
        });
        seekBar14000.setMax(maxBandLevel - minBandLevel);
        seekBar14000.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                short level = (short) (minBandLevel + progress);
                bandLevels.put((short) 4, level);
                changeBandLevel((short) 4, level, seekBar);
            }
        });


        final AppCompatTextView bassBoostProgress = view.findViewById(ResourceIds.bass_boost_progress);

        final AppCompatSeekBar bassBoostSeekBar = view.findViewById(ResourceIds.bass_boost_seek_bar);
        // Progress is restored before the listener is attached, so opening the screen neither
        // saves the value nor forwards it. The label shows progress / 10 as a percent, so 500
        // reads "50%".
        bassBoostSeekBar.setProgress(PreferenceManager.getInt("bass_boot_pos", 0));
        bassBoostSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (equalizerHelper != null) {
                    equalizerHelper.setBassBoostStrength((short) progress);
                }
                PreferenceManager.putInt("bass_boot_pos", progress);
                bassBoostProgress.setText(String.format(Locale.US, "%d%%", progress / 10));

            }
        });
        bassBoostProgress.setText(String.format(Locale.US, "%d%%", bassBoostSeekBar.getProgress() / 10));


        // Same pattern as bass boost, using the "virtuzlizer_index" key.
        final short pos = (short) PreferenceManager.getInt("virtuzlizer_index", 0);
        final AppCompatTextView virtuzlizerProgress = view.findViewById(ResourceIds.virtuzlizer_progress);

        final AppCompatSeekBar virtuzlizerSeekBar = view.findViewById(ResourceIds.virtuzlizer_seek_bar);
        virtuzlizerSeekBar.setProgress(pos);
        virtuzlizerSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (equalizerHelper != null) {
                    equalizerHelper.setVirtualizerStrength((short) progress);
                }
                PreferenceManager.putInt("virtuzlizer_index", progress);
                virtuzlizerProgress.setText(String.format(Locale.US, "%d%%", progress / 10));
            }
        });
        virtuzlizerProgress.setText(String.format(Locale.US, "%d%%", pos / 10));


        volumeProgressText = view.findViewById(ResourceIds.volume_progress);
        volumeSeekBar = view.findViewById(ResourceIds.volume_seek_bar);
        // updateVolumeProgress runs before the listener is attached, so showing the current volume
        // does not call setStreamVolume.
        volumeSeekBar.setMax(maxVolume);
        updateVolumeProgress(currentVolume, true);
        volumeSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (LogUtils.debugEnabled) {
                    Log.d(EqualizerFragment.class.getSimpleName(), "volume_seek_bar onProgressChanged progress=" + progress + ",fromUser=" + fromUser);
                }
                // Runs for every change, including setProgress from onResume. Flags 0 sets the
                // volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                // A change made by the user through this slider also clears the extra volume boost
                // and notifies its observers.
                if (fromUser && PreferenceManager.getIntV2("enhance_volume_percent", -1) != -1) {
                    //清空额外音量
                    PreferenceManager.putIntV2("enhance_volume_percent", -1);
                    PlayerLiveDataHolder.setVolumeEnhanceLiveData(-1);
                }
                // false because the bar already holds this progress.
                updateVolumeProgress(progress, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (LogUtils.debugEnabled) {
                    Log.d(EqualizerFragment.class.getSimpleName(), "volume_seek_bar onStartTrackingTouch ");
                }
                super.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (LogUtils.debugEnabled) {
                    Log.d(EqualizerFragment.class.getSimpleName(), "volume_seek_bar onStopTrackingTouch ");
                }
                super.onStopTrackingTouch(seekBar);
            }
        });


    }

    /**
     * Every change is applied to the equalizer when a manager exists. Only a drag of the thumb
     * also switches the preset to custom and saves the levels, so a preset filling the sliders
     * does not overwrite the saved custom bands.
     */
    private void changeBandLevel(short band, short level, SeekBar seekBar) {


        if (LogUtils.debugEnabled) {
            Log.d(EqualizerFragment.class.getSimpleName(),
                    "----changeBandLevel=" + band
                            + "，level="
                            + level + "，presets_pos="
                            + PreferenceManager.getString("presets_pos", "Normal")
                            + ",ismIsMovingThumb=" + ((VerticalSeekBar) seekBar).ismIsMovingThumb());
        }


        if (equalizerHelper != null) {


            if (((VerticalSeekBar) seekBar).ismIsMovingThumb()) {
                if (!TextUtils.equals(PreferenceManager.getString("presets_pos", "Normal"),
                        EqualizerManager.CUSTOM_PRESET)) {
                    PreferenceManager.putString("presets_pos", EqualizerManager.CUSTOM_PRESET);
                    // Selecting the custom entry in the spinner keeps it in step with the stored
                    // preset name.
                    short defaultPreset = (short) getPresetVals().indexOf(EqualizerManager.CUSTOM_PRESET);
                    presetSpinner.setSelection(defaultPreset);
                }
                PreferenceManager.putIntV2("eq_" + band, level);


                // Saves the other bands too, so the custom set holds all five levels, not just the
                // one being dragged.
                for (short s : bandLevels.keySet()) {
                    if (s == band) {
                        continue;
                    }
                    Short value = bandLevels.get(s);
                    if (value != null) {
                        PreferenceManager.putIntV2("eq_" + s, value);
                    }
                }
            }


            equalizerHelper.setEqualizerBandLevel(band, level);
        }
    }

    /**
     * Percent is computed in integers with the multiplication first: 7 of a max of 15 gives 700 /
     * 15 = 46%.
     */
    public void updateVolumeProgress(int progress, boolean updateSeekBar) {

        if (updateSeekBar) {
            volumeSeekBar.setProgress(progress);
        }
        volumeProgressText.setText(String.format(Locale.US, "%d%%", progress * 100 / maxVolume));
    }


    /**
     * For the custom entry, levels come from the "eq_" preferences and default to 0, a flat band;
     * any other preset reads the level the equalizer holds after usePreset.
     */
    private int getBandLevel(short band, Equalizer mequalizer, short presetPos) {

        // preset -1 uses the band levels saved in preferences
        if (presetPos == -1) {
            int l = PreferenceManager.getIntV2("eq_" + band, 0);
            if (LogUtils.debugEnabled) {
                Log.d(EqualizerFragment.class.getSimpleName(), "----onItemSelected getBandLevel=" + band + "，maxEQLevel=" + maxBandLevel + "，getBandLevel=" + l);
            }
            return l;
        }
        return mequalizer.getBandLevel(band);
    }

    /**
     * The slider span becomes max minus min; for example, a range of -1200..1200 gives 2400. If
     * the read fails, the previous range and max are kept.
     */
    private void getEqualizerMaxAndMin() {
        if (equalizerHelper != null && equalizerHelper.getmEqualizer() != null) {
            try {
                short[] range = equalizerHelper.getmEqualizer().getBandLevelRange();
                minBandLevel = range[0];
                maxBandLevel = range[1];
                seekBar60.setMax(maxBandLevel - minBandLevel);
                seekBar230.setMax(maxBandLevel - minBandLevel);
                seekBar910.setMax(maxBandLevel - minBandLevel);
                seekBar3600.setMax(maxBandLevel - minBandLevel);
                seekBar14000.setMax(maxBandLevel - minBandLevel);
            } catch (Throwable ign) {

            }
        }
    }


    /**
     * Empty without a manager, so the preset spinner then has no entries.
     */
    private List<Short> getPresetNames() {
        if (equalizerHelper != null) {
            return equalizerHelper.getPresetNames();
        }
        return Collections.emptyList();
    }

    /**
     * Preset display names in the same order as getPresetNames; empty without a manager.
     */
    private List<String> getPresetVals() {
        if (equalizerHelper != null) {
            return equalizerHelper.getPresetVals();
        }
        return Collections.emptyList();
    }


    // No-op listener so subclasses override only what they need
    public static class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}

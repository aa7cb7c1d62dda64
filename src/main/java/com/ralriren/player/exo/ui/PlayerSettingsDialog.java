/*
 * Shows a bottom sheet of player settings rows and hands each tap to an optional
 * ItemsClickListener before closing itself. onCreate sets the layout, works out pixel sizes, wires
 * every row through onViewCreated and then applies edge handling to the root view. Each row
 * handler calls the listener if one is set and then safeDismiss, which detaches the sleep-timer
 * observers and clears the timer handle before dismissing. The speed and pitch labels are filled
 * once when the views are wired, while the sleep-timer label follows a LiveData of remaining
 * milliseconds for as long as it is observed.
 */
package com.ralriren.player.exo.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.log.SleepTimer;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.res2.Style;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.TimeFormatUtils;

import com.ralriren.dialog.BaseEdgeToEdgeBottomSheetDialog;
import com.ralriren.views.PitchSelectDialog;
import com.ralriren.views.SpeedSelectDialog;

public class PlayerSettingsDialog extends BaseEdgeToEdgeBottomSheetDialog {


    public final String songPath;
    public final LifecycleOwner lifecycleOwner;
    public final Context context;
    /**
     * When true, the three rows that act on songPath (edit info, add to playlist, ringtone) are
     * set to GONE; it is read only while the views are wired, so later changes do not affect them.
     */
    public boolean hideActions;
    public ItemsClickListener itemsClickListener;
    public int edgePadding;
    /**
     * Set together with sleepTimerLiveData in onViewCreated and released in safeDismiss, which
     * nulls it so a second dismiss skips cancel.
     */
    public SleepTimer.SleepTimerHandle sleepTimer;
    public LiveData<Long> sleepTimerLiveData;
    public int minHeight;

    public PlayerSettingsDialog(@NonNull Context context, LifecycleOwner lifecycleOwner, String songPath, boolean hideActions) {
        super(context, Style.CustomBottomSheetDialog);
        this.songPath = songPath;
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
        this.hideActions = hideActions;
    }

    private void onViewCreated() {
        AppCompatTextView editInfoTextView = findViewById(ResourceIds.edit_info_tv);
        if (editInfoTextView != null) {
            editInfoTextView.setVisibility(hideActions ? View.GONE : View.VISIBLE);
            // Every row handler notifies the listener if one is set and then calls safeDismiss, so
            // a tap closes the dialog even with no listener.
            editInfoTextView.setOnClickListener(view -> {
                if (itemsClickListener != null) {
                    itemsClickListener.onEditInfoClick(songPath);
                }
                safeDismiss();
            });
        }

        AppCompatTextView musicEqTextView = findViewById(ResourceIds.music_eq);
        if (musicEqTextView != null) {
            musicEqTextView.setOnClickListener(view -> {
                if (itemsClickListener != null) {
                    itemsClickListener.onEqualizerClick();
                }
                safeDismiss();
            });
        }

        LinearLayout sleepTimerLinearLayout = findViewById(ResourceIds.sleep_timer_settings_layout);
        if (sleepTimerLinearLayout != null) {
            sleepTimerLinearLayout.setOnClickListener(view -> {
                if (itemsClickListener != null) {
                    itemsClickListener.onSleepTimerClick();
                }
                safeDismiss();
            });
        }

        AppCompatTextView currentSleepTimeAppCompatTextView = findViewById(ResourceIds.current_sleep_timer);
        sleepTimer = SleepTimer.getCurrentSleepInFuture();
        sleepTimerLiveData = sleepTimer.leftTimerLiveData();
        // Observed with the caller's lifecycleOwner, not the dialog, so safeDismiss removes the
        // observer explicitly; a null value, or a missing label view, leaves nothing changed.
        sleepTimerLiveData.observe(lifecycleOwner, aLong -> {
            if (aLong != null && currentSleepTimeAppCompatTextView != null) {
                // At 65000 ms the converted duration fills the sleep_time_available string; at 800
                // ms the label is hidden, and this code never shows it again if a later value is
                // 1000 or more.
                if (aLong >= 1000) {
                    currentSleepTimeAppCompatTextView.setText(String.format(context.getString(StringResources.sleep_time_available), TimeFormatUtils.conversionDurationMillis(aLong)));
                } else {
                    currentSleepTimeAppCompatTextView.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout speedSettingLayout = findViewById(ResourceIds.speed_settings_layout);
        if (speedSettingLayout != null) {
            speedSettingLayout.setOnClickListener(view -> {
                if (itemsClickListener != null) {
                    itemsClickListener.onSpeedSettingsClick();
                }
                safeDismiss();
            });
        }

        AppCompatTextView currentSpeedTextView = findViewById(ResourceIds.current_speed_tv);
        if (currentSpeedTextView != null) {
            // %s formats whatever getSelectSpeed returns, so 1.5 shows as "(1.5X)"; the text is
            // set once here and not updated while the dialog stays open. The pitch label below
            // works the same way.
            currentSpeedTextView.setText(String.format("(%sX)", SpeedSelectDialog.getSelectSpeed()));
        }

        LinearLayout pitchSettingLayout = findViewById(ResourceIds.pitch_settings_layout);
        if (pitchSettingLayout != null) {
            pitchSettingLayout.setOnClickListener(view -> {
                if (itemsClickListener != null) {
                    itemsClickListener.onPitchSettingsClick();
                }
                safeDismiss();
            });
        }

        AppCompatTextView currentPitchTextView = findViewById(ResourceIds.current_pitch_tv);
        if (currentPitchTextView != null) {
            currentPitchTextView.setText(String.format("(%sX)", PitchSelectDialog.getSelectPitch()));
        }

        AppCompatTextView addPlayListTextView = findViewById(ResourceIds.add_playlist_tv);
        if (addPlayListTextView != null) {
            addPlayListTextView.setVisibility(hideActions ? View.GONE : View.VISIBLE);
            addPlayListTextView.setOnClickListener(view -> {
                if (itemsClickListener != null) {
                    itemsClickListener.onAddToPlaylistClick(songPath);
                }
                safeDismiss();
            });
        }

        AppCompatTextView playAsRingtoneTextView = findViewById(ResourceIds.as_ringtone_tv);
        if (playAsRingtoneTextView != null) {
            playAsRingtoneTextView.setVisibility(hideActions ? View.GONE : View.VISIBLE);
            playAsRingtoneTextView.setOnClickListener(view -> {
                if (itemsClickListener != null) {
                    itemsClickListener.onAsRingtoneClick(songPath);
                }
                safeDismiss();
            });
        }
    }

    /**
     * Cleanup runs before dismiss so the observer stops updating this dialog's views; any
     * Throwable from cleanup or dismiss is swallowed and logged only when LogUtils.debugEnabled is
     * set.
     */
    private void safeDismiss() {
        try {
            if (sleepTimerLiveData != null) {
                sleepTimerLiveData.removeObservers(lifecycleOwner);
            }
            if (sleepTimer != null) {
                sleepTimer.cancel();
                sleepTimer = null;
            }
            dismiss();
        } catch (Throwable ex) {
            if (LogUtils.debugEnabled) {
                Log.d("BaseDialogFragment", "dismiss ex: ", ex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onViewCreated, whose findViewById calls would otherwise
        // return null and leave each row unwired by its null check.
        setContentView(Layout.player_settings_dialog);
        minHeight = ScreenUtils.dip2px(64.0f);
        edgePadding = ScreenUtils.dip2px(16.0f);
        setCancelable(true);

        onViewCreated();

        // Edge handling runs last, on the root view that exists only after setContentView.
        processEdge(findViewById(ResourceIds.player_settings_root));

    }

    /**
     * With no listener set, each row tap only dismisses the dialog.
     */
    public void setOnItemsClickListener(ItemsClickListener itemsClickListener) {
        this.itemsClickListener = itemsClickListener;
    }

    /**
     * Row callbacks; the three taking a song receive the songPath given to the constructor.
     */
    public interface ItemsClickListener {
        void onEditInfoClick(String song);

        void onEqualizerClick();

        void onSleepTimerClick();

        void onSpeedSettingsClick();

        void onPitchSettingsClick();

        void onAddToPlaylistClick(String song);

        void onAsRingtoneClick(String song);
    }
}

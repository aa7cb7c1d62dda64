/*
 * Bottom sheet of playback options for one track. It shows the title and cover and opens the
 * equalizer, sleep timer, speed and pitch dialogs, the add-to-playlist dialog and the ringtone
 * setting. Each option starts its action first and then dismisses this sheet. The remaining sleep
 * time is observed with the fragment as lifecycle owner, and dismiss removes that observer and
 * clears the activity and fragment references.
 */
package com.ralriren.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;

import com.pelnotra.mena.R;
import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseFragment;
import app.log.SleepTimer;
import app.util.SettingsHelper;
import com.ralriren.utils.icon.IconLoader;
import app.util.TimeFormatUtils;
import app.util.LogUtils;
import app.util.SysIdResources;
import app.util.ScreenUtils;

import java.util.Collections;

public class PlayerSettingsDialog extends MXBaseBottomSheetDialog {
    public MainActivity activity;
    public BaseFragment fragment;
    public MusicEntity musicEntity;
    public MusiXApp musixApp;
    public int iconSize;
    public int iconPadding;
    public LiveData<Long> sleepTimerLiveData;

    public PlayerSettingsDialog(MainActivity activity, MusicEntity musicEntity, BaseFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.musicEntity = musicEntity;
        // Icon size is 64dp converted to pixels; padding is 16dp.
        this.iconSize = ScreenUtils.dip2px(64.0F);
        this.iconPadding = ScreenUtils.dip2px(16.0F);
    }

    private void initView() {
        AppCompatTextView nameTv = findViewById(R.id.dialog_title);
        if (nameTv != null) {
            nameTv.setText(musicEntity.getTitle());
        }
        AppCompatImageView iconTv = findViewById(R.id.icon_tv);
        if (iconTv != null) {
            // A non-empty cover URL is loaded from the network, with a default icon chosen by the
            // track's sys id. Otherwise IconLoader.loadMusicFileIcon loads the entity's icon.
            String photoUrl = IconLoader.generationPlayerCoverUrl(musicEntity.getYtFileId(), musicEntity.getCoverUrl());
            if (!TextUtils.isEmpty(photoUrl)) {
                IconLoader.loadIconFromNet(fragment, photoUrl, iconTv, SysIdResources.getDefaultIconBySysID(String.valueOf(musicEntity.getSysId())), iconSize, iconSize);
            } else {
                IconLoader.loadMusicFileIcon(fragment ,musicEntity, iconTv, iconSize, false);
            }
        }
         /* EQ */
        AppCompatTextView eqBtn = findViewById(R.id.music_eq);
        if (eqBtn != null) {
            eqBtn.setOnClickListener(view -> {
                fragment.playerNavigate(R.id.actionToEq);
                dismiss();
            });
        }
        /* 定时停止 */
        LinearLayout sleepLayout = findViewById(R.id.sleep_timer_settings_layout);
        if (sleepLayout != null) {
            sleepLayout.setOnClickListener(view -> {
                try {
                    // showNow can throw, for example after the fragment manager has saved state.
                    // The error is ignored and the sheet closes either way.
                    new SleepSelectDialog().showNow(fragment.getParentFragmentManager(), "player_sleep");
                } catch (Exception ignore){}
                dismiss();
            });
        }
        final AppCompatTextView sleepTv = findViewById(R.id.current_sleep_timer);
        sleepTimerLiveData = SleepTimer.getCurrentSleepInFuture().leftTimerLiveData();
        // Values of at least 1000 ms show the formatted remaining time. Anything smaller hides the
        // text, and this observer never shows it again.
        sleepTimerLiveData.observe(fragment, aLong -> {
            if (LogUtils.debugEnabled){
                Log.e("timePickerDialog", "getSleepLiveData aLong=" + aLong);
            }
            if (aLong != null && sleepTv != null){
                if (aLong >= 1000) {
                    sleepTv.setText(String.format(activity.getString(com.ralriren.core.R.string.sleep_time_available), TimeFormatUtils.conversionDurationMillis(aLong)));
                } else {
                    sleepTv.setVisibility(View.GONE);
                }
            }
        });
        /* 倍速播放 */
        LinearLayout speedLayout = findViewById(R.id.speed_settings_layout);
        if (speedLayout != null) {
            speedLayout.setOnClickListener(view -> {
                try {
                    // Speed and pitch dialogs use the activity's fragment manager, while the sleep
                    // dialog uses the fragment's parent manager.
                    new SpeedSelectDialog().showNow(activity.getSupportFragmentManager(), "speed_play");
                } catch (Exception ignore){}
                dismiss();
            });
        }
        AppCompatTextView currentSpeedTv = findViewById(R.id.current_speed_tv);
        if (currentSpeedTv != null) {
            // The label is read once when the sheet is built; for example, a speed of 1.5 shows
            // "(1.5X)".
            currentSpeedTv.setText(String.format("(%sX)", SpeedSelectDialog.getSelectSpeed()));
        }

        /* 变调 */
        LinearLayout pitchLayout = findViewById(R.id.pitch_settings_layout);
        if (pitchLayout != null) {
            pitchLayout.setOnClickListener(view -> {
                try {
                    new PitchSelectDialog().showNow(activity.getSupportFragmentManager(), "pitch_play");
                } catch (Exception ignore){}
                dismiss();
            });
        }
        AppCompatTextView currentPitchTv = findViewById(R.id.current_pitch_tv);
        if (currentPitchTv != null) {
            currentPitchTv.setText(String.format("(%sX)", PitchSelectDialog.getSelectPitch()));
        }
        //Add to playlist
        AppCompatTextView addPlaylistTv = findViewById(R.id.add_playlist_tv);
        if (addPlaylistTv != null) {
            // Adding to a playlist and setting a ringtone are hidden for online tracks.
            addPlaylistTv.setVisibility(musicEntity.isOnline() ? View.GONE : View.VISIBLE);
            addPlaylistTv.setOnClickListener(view -> {
                // The dialog is created before dismiss clears activity and fragment, which it
                // needs.
                AddToPlaylistDialog dialog = new AddToPlaylistDialog(activity, Collections.singletonList(musicEntity), fragment, null);
                dialog.show();
                dismiss();
            });
        }
        //As ringtone
        AppCompatTextView asRingtoneTv = findViewById(R.id.as_ringtone_tv);
        if (asRingtoneTv != null) {
            asRingtoneTv.setVisibility(musicEntity.isOnline() ? View.GONE : View.VISIBLE);
            asRingtoneTv.setOnClickListener(view -> {
                SettingsHelper.setMyRingtone(activity, musicEntity.getFilePath(), musicEntity.getUri());
                dismiss();
            });
        }
    }

    @Override
    public void dismiss() {
        if (fragment != null && sleepTimerLiveData != null) {
            // removeObservers takes off every observer this fragment registered on that LiveData,
            // not only the one added here.
            sleepTimerLiveData.removeObservers(fragment);
            fragment = null;
        }
        activity = null;
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_settings_dialog);
        // Needs the activity passed to the constructor, so it must run before dismiss clears it.
        musixApp = (MusiXApp) activity.getApplication();
        initView();
        setCanceledOnTouchOutside(true);
    }

}

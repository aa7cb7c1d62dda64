/*
 * Settings screen whose rows and switches write straight to preferences, player settings or player
 * LiveData. SettingsViewModel supplies the storage label and the private-directory flag.
 * StorageLocationHelper owns the location picker and its saved state, and after a pick it asks the
 * view model to reload the location. Switches that change which files are listed call
 * FilterChangeNotifier.settingsChanged so list view models re-query. storageManager is created in
 * onCreate and then used by onSaveInstanceState, onRestoreInstanceState and onDestroy.
 */
package com.ralriren.ui.settings;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import com.ralriren.storage.StorageLocationHelper;
import com.ralriren.ui.BaseActivity;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.offline.AudioRecordConfig;
import com.ralriren.views.SleepSelectDialog;
import com.ralriren.views.swbtn.SwitchButton;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.player.PlayerLiveDataHolder;
import video.PlayerSettings;

import app.prefs.PreferenceManager;

import app.util.FilterChangeNotifier;
import app.util.LogUtils;
import app.util.SettingsHelper;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends BaseActivity {

    public SettingsViewModel viewModel;
    public StorageLocationHelper storageManager;
    public AppCompatTextView storageLocationText;
    public AppCompatTextView storagePrivateTips;

    public String tag = "SettingsActivity";

    private void initToolbar() {
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.settings_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    private void showStorageDialog() {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "showStorageDialog isFinishing=" + isFinishing() + ",settingStorageLocation=" + storageManager);
        }
        // The dialog is skipped while the activity is finishing or before storageManager exists.
        if (isFinishing() || storageManager == null) return;
        // After the helper finishes, reloading the location refreshes the label and tip through
        // the observers set in onCreate.
        storageManager.startShowStorageDialog(() ->
            viewModel.loadStorageLocation()
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_settings);

        // Created before any listener or state callback that delegates to it.
        storageManager = new StorageLocationHelper(this);
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        initToolbar();

        ConstraintLayout downloadLocationLayout = findViewById(ResourceIds.download_location_layout);
        downloadLocationLayout.setOnClickListener(v -> showStorageDialog());

        storageLocationText = findViewById(ResourceIds.storage_location);
        View storageDivider = findViewById(ResourceIds.storage_divider);
        storagePrivateTips = findViewById(ResourceIds.storage_private_tips);

        viewModel.getStorageLocation().observe(this, location -> storageLocationText.setText(location));

        // The private-storage tip is shown only when the root path lies inside the app's own
        // directory.
        viewModel.getStorageLocationIsPrivateDir().observe(this, isPrivateDir -> storagePrivateTips.setVisibility(isPrivateDir ? View.VISIBLE : View.GONE));

        View authDirectoryLayout = findViewById(ResourceIds.auth_directory_layout);
        AppCompatImageView authIcon = findViewById(ResourceIds.auth_icon);
        // The click handler is attached only on Android 11 (R) and above; on older versions the
        // row can be visible but does nothing when tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            authDirectoryLayout.setOnClickListener(v -> AuthListFragment.clickMoreMusic(this));
        }

        // The auth row and its divider follow AuthConfig.authEnabled, but the branch below can
        // hide the row again.
        authDirectoryLayout.setVisibility(AuthConfig.authEnabled() ? View.VISIBLE : View.GONE);

        if (AuthConfig.authEnabled()) {
            authIcon.setImageResource(DrawableRes2.ic_more_music);
        }
        findViewById(ResourceIds.auth_divider).setVisibility(AuthConfig.authEnabled() ? View.VISIBLE : View.GONE);

        // When the unit-show config is off, the download row and the auth row are both hidden,
        // whatever AuthConfig says.
        if (PreferenceManager.getUnitShowConfig()) {
            downloadLocationLayout.setVisibility(View.VISIBLE);
            storageDivider.setVisibility(View.VISIBLE);
            storagePrivateTips.setText(StringResources.storage_location_tips);
            storagePrivateTips.setCompoundDrawablesWithIntrinsicBounds(DrawableRes2.x_ic_warning_network, 0, 0, 0);
        } else {
            downloadLocationLayout.setVisibility(View.GONE);
            authDirectoryLayout.setVisibility(View.GONE);
            storageDivider.setVisibility(View.GONE);
        }

        ConstraintLayout batteryLayout = findViewById(ResourceIds.battery_layout);
        View batteryDivider = findViewById(ResourceIds.battery_divider);
        // The battery-optimization row exists only on Android 6 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            batteryLayout.setVisibility(View.VISIBLE);
            batteryDivider.setVisibility(View.VISIBLE);
            batteryLayout.setOnClickListener(v -> {
                // If the app is already exempt, a toast is shown instead of a second request.
                if (SettingsHelper.isIgnoringBatteryOptimizations(this)) {
                    ToastUtils.showShort(this, StringResources.directory_had_oauth);
                } else {
                    SettingsHelper.requestIgnoreBatteryOptimizations(this);
                }
            });
        } else {
            batteryLayout.setVisibility(View.GONE);
            batteryDivider.setVisibility(View.GONE);
        }


        SwitchButton equalizerSwitch = findViewById(ResourceIds.equalizer_switch);
        // Defaults to off when the preference was never written.
        equalizerSwitch.setChecked(PreferenceManager.getBoolean("equalizer_open", false));
        equalizerSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            PreferenceManager.putBoolean("equalizer_open", isChecked);
            // The player is also told through LiveData, so the change takes effect without
            // reopening it.
            PlayerLiveDataHolder.setEqualizerOpenLiveData(isChecked);
        });

        SwitchButton filterFileSwitch = findViewById(ResourceIds.filter_file_switch);
        filterFileSwitch.setChecked(PreferenceManager.isHasAudioFilter());
        filterFileSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            PreferenceManager.setHasAudioFilter(isChecked);
            // Changing the audio filter changes which files the lists contain, so observers of the
            // filter change reload.
            FilterChangeNotifier.getInstance().settingsChanged();
        });
        SwitchButton filterRecordFileSwitch = findViewById(ResourceIds.filter_record_file_switch);
        filterRecordFileSwitch.setChecked(PreferenceManager.isHasAudioRecordFilter());
        // The preference is saved before the early return, so turning the switch on keeps the
        // choice even when no reload is sent.
        filterRecordFileSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            PreferenceManager.setHasAudioRecordFilter(isChecked);
            // Without a known record path there is nothing to filter out yet
            if (isChecked && TextUtils.isEmpty(AudioRecordConfig.getAudioRecordPath())) {
                return;
            }
            FilterChangeNotifier.getInstance().settingsChanged();
        });
        SwitchButton filterSortSwitch = findViewById(ResourceIds.filter_sort_switch);
        filterSortSwitch.setChecked(PreferenceManager.isSortByDate());
        filterSortSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            PreferenceManager.setSortByDate(isChecked);
            // Sort order is part of the query, so the lists reload as well.
            FilterChangeNotifier.getInstance().settingsChanged();
        });

        SwitchButton playFocusSwitch = findViewById(ResourceIds.play_focus_switch);
        playFocusSwitch.setChecked(PlayerLiveDataHolder.isIgnoredAudioFocus());
        playFocusSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            PlayerLiveDataHolder.setIgnoredAudioFocus(isChecked);
            // The map holds one key that names which setting changed: "audio_focus" here,
            // "headphone" in the switch below.
            Map<String, Boolean> data = new HashMap<>();
            data.put("audio_focus", isChecked);
            PlayerLiveDataHolder.setFocusOrHeadphoneLiveData(data);
        });
        SwitchButton headphoneOutSwitch = findViewById(ResourceIds.headphone_out_switch);
        headphoneOutSwitch.setChecked(PlayerLiveDataHolder.isHeadPhoneOutContinue());
        headphoneOutSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            PlayerLiveDataHolder.setHeadPhoneOutContinue(isChecked);
            Map<String, Boolean> data = new HashMap<>();
            data.put("headphone", isChecked);
            PlayerLiveDataHolder.setFocusOrHeadphoneLiveData(data);

        });

        ConstraintLayout sleepLayout = findViewById(ResourceIds.sleep_layout);
        sleepLayout.setOnClickListener(v -> {
            if (!isFinishing()) {
                try {
                    // showNow adds the dialog at once; any exception it throws is caught, and the
                    // tap then has no effect.
                    new SleepSelectDialog().showNow(getSupportFragmentManager(), "sleep_select");
                } catch (Exception e) {
                }
            }
        });

        SwitchButton notificationTipsSwitch = findViewById(ResourceIds.notification_tips_switch);
        // This preference defaults to on when it has never been written, unlike the equalizer one.
        notificationTipsSwitch.setChecked(PreferenceManager.getBoolean("notification_dlg_open", true));
        notificationTipsSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> PreferenceManager.putBoolean("notification_dlg_open", isChecked));

        SwitchButton bgPlaySwitch = findViewById(ResourceIds.bg_play_switch);
        bgPlaySwitch.setChecked(PlayerSettings.isPlayerContinuePlayWhenLockScreen());
        bgPlaySwitch.setOnCheckedChangeListener((switchButton, isChecked) -> PlayerSettings.setPlayerContinuePlayWhenLockScreen(isChecked));

        SwitchButton autoScreenSwitch = findViewById(ResourceIds.auto_screen_switch);
        autoScreenSwitch.setChecked(PlayerSettings.isAutoAdaptScreenOrientationFromVideoInfo());
        autoScreenSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> PlayerSettings.setAutoAdaptScreenOrientationFromVideoInfo(isChecked));

    }

    @Override
    public void onDestroy() {
        // Observers are removed before the helper is destroyed and before the superclass teardown.
        viewModel.getStorageLocation().removeObservers(this);
        viewModel.getStorageLocationIsPrivateDir().removeObservers(this);
        storageManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore is handed to the helper after the framework has restored its own views.
        storageManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper adds its own state to the same bundle after the framework's entries.
        storageManager.onSaveInstanceState(outState);
    }
}

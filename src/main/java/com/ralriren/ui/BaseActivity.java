/*
 * Base activity that limits font scale, applies the saved language to its context, draws edge to
 * edge with light status bar icons, and can hide the navigation bar for subclasses that ask. Back
 * presses go to the overridable onBaseBackPressed. ViewModels get a saved-state factory whose
 * defaults are the launching intent's extras.
 */
package com.ralriren.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.utils.LanguageUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        Configuration configuration = newBase.getResources().getConfiguration();
        Log.d("attachBaseContext", "attachBaseContext config.fontScale=" + configuration.fontScale);
        // Scales above 1.1 are clamped, so a system scale of 1.3 becomes 1.1 while 1.0 is left
        // alone. The language wrapper is applied on top of the possibly rebuilt context.
        if (configuration.fontScale > 1.1f) {
            configuration.fontScale = 1.1f;
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(LanguageUtil.updateToMyLanguage(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        changeAppearanceLightStatusBars();
        super.onCreate(savedInstanceState);
        // The callback is enabled and tied to this activity's lifecycle, so every back press is
        // routed to onBaseBackPressed instead of the default handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBaseBackPressed();
            }
        });
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Falls back to an empty bundle when the intent or its extras are missing, so the factory
        // always gets non-null defaults.
        Bundle bundle = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        return new SavedStateViewModelFactory(getApplication(),
                this,
                bundle);
    }

    private void changeAppearanceLightStatusBars() {
        Window window = getWindow();
        if (window != null) {
            WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            // False means light status bar icons, suited to dark content behind the bar.
            windowInsetsController.setAppearanceLightStatusBars(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Available from API 29 only; stops the system from adding a contrast scrim behind
                // the navigation bar.
                window.setNavigationBarContrastEnforced(false);
            }
            boolean needHideNavigationBar = needHideNavigationBar();
            if (needHideNavigationBar) {
                hideNavigationBar(windowInsetsController);
            }
        }
    }

    public void hideNavigationBar(WindowInsetsControllerCompat windowInsetsController) {
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
        // The hidden bar reappears briefly when the user swipes from the edge.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Returns false by default; subclasses return true to hide the navigation bar during onCreate.
     */
    public boolean needHideNavigationBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Default back handling just finishes the activity; subclasses override to change it.
     */
    public void onBaseBackPressed() {
        finish();
    }
}

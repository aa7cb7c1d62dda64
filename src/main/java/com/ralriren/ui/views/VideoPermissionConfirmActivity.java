/*
 * A screen that tells the user that video access is needed and sends them to this app's details
 * page in system settings to grant it. VideoPermissionIntents.createCommonIntent builds the launch
 * intent with request code 101 and the permission names. onCreate binds the views, checks and
 * reads those extras, then fills in the step texts. The setup button opens settings through
 * resultLauncher. On return, the callback finishes with RESULT_OK only when every listed
 * permission is granted, and otherwise keeps the screen up. The back key and the toolbar
 * navigation finish with RESULT_CANCELED.
 */
package com.ralriren.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.LogUtils;
import app.util.StoragePermissions;
import app.util.ToastUtils;

public class VideoPermissionConfirmActivity extends AppCompatActivity {

    /**
     * Registered during construction, because the Activity Result API refuses registration once
     * the activity has reached STARTED.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    public AppCompatTextView currentGrantTv;

    public AppCompatTextView step2Tv;
    public AppCompatTextView step3Tv;
    /**
     * Filled from the intent. It stays 0 when validation fails.
     */
    public int             requestCode;
    /**
     * Stays null when validation fails. Later steps check for null before using it.
     */
    public String[]        permissions;

    public VideoPermissionConfirmActivity() {
        super();
        // Called after each return from settings. One missing permission is enough to return early
        // and keep the screen up. If all are held, or the list is empty, it finishes with
        // RESULT_OK.
        resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("Permission_Confirm", "startMyActivityForPermissions result=" + result);
            }
            for (String per : permissions) {
                if (!StoragePermissions.hasPermission(this, per)) {
                    return;
                }
            }
            resultFinish(RESULT_OK);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_video_permission_confirm);
        // The order matters: the views must exist and the extras must be read before
        // setPermissionContentByCode fills the texts.
        initView();
        initPermissionList();
        setPermissionContentByCode();
    }

    private void initPermissionList() {
        Intent intent = getIntent();
        if (VideoPermissionIntents.checkValidIntent(intent)) {
            requestCode = intent.getIntExtra(INTENT_PERMISSION_CODE_KEY, -1);
            permissions = intent.getStringArrayExtra(INTENT_PERMISSION_LIST_KEY);
        } else {
            // The activity is only marked to finish, so onCreate carries on. The next step returns
            // at its guard because permissions is null.
            resultFinish(RESULT_CANCELED);
        }
    }

    private void initView() {
        final Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setToolbar(toolbar, StringResources.permission_title);
        toolbar.setNavigationOnClickListener(v -> resultFinish(RESULT_CANCELED));
        final View    startSettings = findViewById(ResourceIds.setup_btn);
        startSettings.setOnClickListener(v -> startActivity4Code());
        // Uses video-specific view ids from the video layout rather than the storage screen's ids.
        final AppCompatTextView reason = findViewById(ResourceIds.video_grant_permission_reason_tv);
        reason.setText(StringResources.need_video_permission_tips);
        currentGrantTv = findViewById(ResourceIds.video_current_grant_permission_tv);
        step2Tv        = findViewById(ResourceIds.video_step2_content_tv);
        step3Tv        = findViewById(ResourceIds.video_step3_content_tv);
    }

    private void resultFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void setPermissionContentByCode() {
        // Leaves the layout's default texts when the extras are missing or the list is empty.
        if (requestCode < 0 || permissions == null || permissions.length == 0) {
            return;
        }

        // Unlike the storage screen, one fixed label is used on every Android version.
        int permission_video_up_13 = StringResources.permission_video_up_13;
        currentGrantTv.setText(permission_video_up_13);

        // Step 2 inserts the video permission label. Step 3 inserts the text from
        // video_allow_all_permission.
        step2Tv.setText(String.format(getString(StringResources.permission_title_step2), getString(permission_video_up_13)));
        step3Tv.setText(String.format(getString(StringResources.permission_title_step3), getString(StringResources.video_allow_all_permission)));
    }

    @TargetApi(23)
    private void startActivity4Code() {
        try {
            switch (requestCode) {
                case REQUEST_CODE_COMMON_PERMISSIONS:
                    if (permissions != null && permissions.length > 0) {
                        Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        // Keeps a single settings instance if one is already at the top of the
                        // task.
                        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (appSettingsIntent.resolveActivity(getPackageManager()) != null) {
                            resultLauncher.launch(appSettingsIntent);
                            return;
                        }
                        ToastUtils.showShort(this, getString(StringResources.need_video_permission_tips));
                    }
                    break;
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so it cannot fire against a destroyed activity.
        resultLauncher.unregister();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resultFinish(RESULT_CANCELED);
        }
        // Every key is consumed because this always returns true. The back key also finishes with
        // RESULT_CANCELED.
        return true;
    }

    /**
     * Sets the toolbar as the action bar with the given title and a white-tinted back arrow as the
     * up indicator, when an action bar is present.
     */
    public void setToolbar(Toolbar toolbar, int title) {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            setTitle(title);
            Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), DrawableRes2.svg_back, null));
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, ColorRes.text_white));
            ab.setHomeAsUpIndicator(drawable);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    public static class VideoPermissionIntents {
        /**
         * Accepts only request code 101 plus a non-null string array under the list key. An empty
         * array is accepted.
         */
        public static boolean checkValidIntent(Intent intent) {
            if (!intent.hasExtra(INTENT_PERMISSION_CODE_KEY)) {
                return false;
            }
            return (intent.getIntExtra(INTENT_PERMISSION_CODE_KEY, -1) == REQUEST_CODE_COMMON_PERMISSIONS
                    && intent.hasExtra(INTENT_PERMISSION_LIST_KEY)
                    && intent.getStringArrayExtra(INTENT_PERMISSION_LIST_KEY) != null);
        }

        public static Intent createCommonIntent(Context context, String[] permissions) {
            Intent intent = new Intent(context, VideoPermissionConfirmActivity.class);
            intent.putExtra(INTENT_PERMISSION_CODE_KEY, REQUEST_CODE_COMMON_PERMISSIONS);
            intent.putExtra(INTENT_PERMISSION_LIST_KEY, permissions);
            return intent;
        }
    }

    /**
     * These match the storage screen's keys and code, so intents built for either class pass the
     * other's validator.
     */
    public static final String INTENT_PERMISSION_CODE_KEY = "permissionIntentCode";
    public static final String INTENT_PERMISSION_LIST_KEY = "permissionIntentKey";

    public static final int REQUEST_CODE_COMMON_PERMISSIONS = 101;
}

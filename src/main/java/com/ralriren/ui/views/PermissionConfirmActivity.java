/*
 * A screen that tells the user a storage permission is needed and sends them to this app's details
 * page in system settings to grant it. Callers build the launch intent with
 * PermissionIntents.createCommonIntent, which stores request code 101 and the permission names.
 * onCreate binds the views, checks and reads those extras, then fills in the step texts. The setup
 * button opens settings through resultLauncher. When the user comes back, the callback checks
 * every listed permission and finishes with RESULT_OK only if all are granted; otherwise the
 * screen stays open. The back key and the toolbar's navigation icon finish with RESULT_CANCELED.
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
import app.util.StorageHelper;
import app.util.ToastUtils;

public class PermissionConfirmActivity extends AppCompatActivity {

    /**
     * Registered in the constructor because the Activity Result API needs callers to register
     * before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    public AppCompatTextView currentGrantTv;

    public AppCompatTextView step2Tv;
    public AppCompatTextView step3Tv;
    /**
     * Read from the intent by initPermissionList. It stays 0 if the intent fails validation.
     */
    public int             requestCode;
    /**
     * Stays null when the intent fails validation. setPermissionContentByCode and
     * startActivity4Code both check for that.
     */
    public String[]        permissions;

    public PermissionConfirmActivity() {
        super();
        // Runs each time the user returns from settings. If any listed permission is still
        // missing, it returns and the screen stays for another try. If every one is granted, or
        // the array is empty, it finishes with RESULT_OK.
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
        setContentView(Layout.activity_permission_confirm);
        // initView runs first because setPermissionContentByCode writes into the text views it
        // looks up. initPermissionList must run before that too, since it supplies requestCode and
        // permissions.
        initView();
        initPermissionList();
        setPermissionContentByCode();
    }

    private void initPermissionList() {
        Intent intent = getIntent();
        if (PermissionIntents.checkValidIntent(intent)) {
            requestCode = intent.getIntExtra(INTENT_PERMISSION_CODE_KEY, -1);
            permissions = intent.getStringArrayExtra(INTENT_PERMISSION_LIST_KEY);
        } else {
            // finish only schedules the close, so onCreate still calls setPermissionContentByCode.
            // That call then returns early because permissions is null.
            resultFinish(RESULT_CANCELED);
        }
    }

    private void initView() {
        final Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setToolbar(toolbar, StringResources.permission_title);
        toolbar.setNavigationOnClickListener(v -> resultFinish(RESULT_CANCELED));
        final View    startSettings = findViewById(ResourceIds.setup_btn);
        startSettings.setOnClickListener(v -> startActivity4Code());
        final AppCompatTextView reason = findViewById(ResourceIds.grant_permission_reason_tv);
        reason.setText(StringResources.need_permission_tips);
        currentGrantTv = findViewById(ResourceIds.current_grant_permission_tv);
        step2Tv        = findViewById(ResourceIds.step2_content_tv);
        step3Tv        = findViewById(ResourceIds.step3_content_tv);
    }

    private void resultFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void setPermissionContentByCode() {
        // Leaves the default layout texts in place when the extras were missing or the list is
        // empty.
        if (requestCode < 0 || permissions == null || permissions.length == 0) {
            return;
        }

        int permission_storage_lower_13;
        // Picks one of two storage labels depending on StorageHelper.isOverAndroidT(). The same
        // label is shown alone and also inserted into step 2.
        if (StorageHelper.isOverAndroidT()) {
            permission_storage_lower_13 = StringResources.permission_storage_up_13;
        } else {
            permission_storage_lower_13 = StringResources.permission_storage_lower_13;
        }
        currentGrantTv.setText(permission_storage_lower_13);

        // The step 2 template gets the permission label as its argument. The step 3 template gets
        // the allow_permission text.
        step2Tv.setText(String.format(getString(StringResources.permission_title_step2), getString(permission_storage_lower_13)));
        step3Tv.setText(String.format(getString(StringResources.permission_title_step3), getString(StringResources.allow_permission)));
    }

    @TargetApi(23)
    private void startActivity4Code() {
        try {
            switch (requestCode) {
                case REQUEST_CODE_COMMON_PERMISSIONS:
                    if (permissions != null && permissions.length > 0) {
                        Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        // Reuses the settings activity instead of stacking a new one if it is
                        // already on top.
                        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (appSettingsIntent.resolveActivity(getPackageManager()) != null) {
                            resultLauncher.launch(appSettingsIntent);
                            return;
                        }
                        ToastUtils.showShort(this, getString(StringResources.need_permission_tips));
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
        // Detaches the callback so it no longer refers to this destroyed activity.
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
        // Returns true for every key, so all key presses are consumed here. Only back has an
        // effect: it cancels.
        return true;
    }

    /**
     * Makes the toolbar the action bar, sets its title and shows a back arrow tinted with the
     * text_white color as the up indicator. This is skipped if no action bar results.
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

    public static class PermissionIntents {
        /**
         * Valid only when the code extra equals 101 and a non-null string array is present under
         * the list key. An empty array still passes.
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
            Intent intent = new Intent(context, PermissionConfirmActivity.class);
            intent.putExtra(INTENT_PERMISSION_CODE_KEY, REQUEST_CODE_COMMON_PERMISSIONS);
            intent.putExtra(INTENT_PERMISSION_LIST_KEY, permissions);
            return intent;
        }
    }

    /**
     * VideoPermissionConfirmActivity uses the same key strings and request code, so an intent is
     * accepted by the validator of either class.
     */
    public static final String INTENT_PERMISSION_CODE_KEY = "permissionIntentCode";
    public static final String INTENT_PERMISSION_LIST_KEY = "permissionIntentKey";

    public static final int REQUEST_CODE_COMMON_PERMISSIONS = 101;
}

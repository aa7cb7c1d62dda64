/*
 * Shows a bottom sheet where the user types a new playlist name and creates it. The name is capped
 * at 30 characters while typing. Pressing OK rejects an empty name, posts an analytics event, and
 * runs a CreatePlaylistTask on the local I/O executor. The task's result comes back to the main
 * thread, where a toast is shown and the sheet is dismissed. Each call to show also logs a
 * statistics event tagged with the source given to the constructor.
 */
package com.ralriren.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.analytics.CreateOfflinePlaylistEvent;
import app.analytics.EventPoster2;
import app.dao2.CreatePlaylistTask;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.AppExecutors;
import app.util.StatisticsUtil;
import app.util.StorageHelper;
import app.util.ToastUtils;

public class CreatePlayListDialog extends MXBaseBottomSheetDialog {

    /**
     * Kept so the result callback can tell whether the host activity is finishing before it
     * touches the UI.
     */
    public Activity activity;
    public AppCompatEditText playlistEditText;
    /**
     * Not used when building the UI; show passes it to the statistics log.
     */
    public String source;

    public CreatePlayListDialog(Activity activity, String source){
        super(activity);
        this.activity = activity;
        this.source = source;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.create_playlist_dialog);
        View dialogRoot = findViewById(ResourceIds.create_playlist_layout);
        processEdge(dialogRoot);
        // Runs after setContentView so the bottom sheet container already exists when it is looked
        // up.
        showUiWhenInputMethod();

        AppCompatButton btn = findViewById(ResourceIds.ok_btn);
        if(btn!=null){
            btn.setOnClickListener(v -> {
                // getEditText returns "" when the view or its text is missing, so the empty check
                // below also covers that case; a name of only spaces is not empty and goes
                // through.
                String playlistName = getEditText();
                if(TextUtils.isEmpty(playlistName)) {
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.input_playlist_title);
                    return;
                }

                // Sent before the task runs, so it is recorded whether or not creation succeeds.
                EventPoster2.AppEventPoster.sendEvent(new CreateOfflinePlaylistEvent(playlistName));

                // The task runs off the main thread, and its callback is reposted to the main
                // thread because it shows toasts and dismisses the dialog.
                AppExecutors.getInstance().localScanIo().execute(new CreatePlaylistTask(playlistName, "", (success, msg, playlistId) ->
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            // The task can finish after the user has left the activity; in that
                            // case nothing is shown and the dialog is left alone.
                            if(activity.isFinishing()){
                                return;
                            }

                            if(success){
                                ToastUtils.showShort(StorageHelper.getInstance(), StringResources.create_playlist_success);
                            } else {
                                ToastUtils.showShort(StorageHelper.getInstance(), msg);
                            }

                            // Dismissed after success and after failure, so a failed attempt
                            // closes the sheet too.
                            dismiss();
                        })

                ));

            });
        }

        AppCompatImageView closeDialog = findViewById(ResourceIds.close_dialog);
        if(closeDialog!=null){
            closeDialog.setOnClickListener(v -> dismiss());
        }

        playlistEditText = findViewById(ResourceIds.new_playlist_et);
        if(playlistEditText!=null){
            // Focused at once so the keyboard can target the name field as soon as the sheet
            // opens.
            playlistEditText.requestFocus();
            playlistEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Playlist names are limited to 30 characters
                    if(s.length() > 30) {
                        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.can_not_30_length);
                        // Pasting 35 characters shows the toast, keeps the first 30 and puts the
                        // cursor at 30; setText calls this watcher again, but 30 is not over the
                        // limit, so it stops there.
                        String substring = s.toString().substring(0, 30);
                        playlistEditText.setText(substring);
                        playlistEditText.setSelection(substring.length());
                    }
                }
            });
        }

    }

    private String getEditText(){
        if(playlistEditText!=null){
            Editable text = playlistEditText.getText();
            if(text!=null){
                return text.toString();
            }
        }

        return "";
    }

    /**
     * Forces the sheet fully open so the input and buttons are visible rather than a collapsed
     * peek.
     */
    private void showUiWhenInputMethod() {
        FrameLayout decor = getDelegate().findViewById(ResourceIds.design_bottom_sheet);
        if (decor != null) {
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(decor);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show, so it is recorded only after the dialog has actually been asked
        // to appear.
        StatisticsUtil.logEvent("click_create_playlist", source);
    }
}

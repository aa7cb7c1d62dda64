/*
 * A bottom-sheet dialog that renames a playlist. onCreate inflates the layout, fills the field
 * with the current name, caps the input at 30 characters, and wires the close and OK buttons. OK
 * checks the input and runs a RenamePlaylistTask on the local-scan executor. When the task reports
 * back, the dialog shows a toast, tells the listener on success and dismisses, but only while the
 * host activity is not finishing.
 */
package com.ralriren.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.dao2.RenamePlaylistTask;

import app.util.AppExecutors;
import app.util.StorageHelper;
import app.util.ToastUtils;

public class ModifyPlayListNameDialog extends MXBaseBottomSheetDialog {
    public Activity activity;
    public String originalName;
    /**
     * Called with true only after a successful rename; it may be null.
     */
    public PlaylistNameListener listener;
    public AppCompatEditText editText;

    public ModifyPlayListNameDialog(Activity activity, String originalName, PlaylistNameListener listener) {
        super(activity);
        this.activity = activity;
        this.originalName = originalName;
        this.listener = listener;
    }

    /**
     * Returns "" when the field is missing or its text is null, so the empty check on OK handles
     * all three cases the same way.
     */
    private String getEditText() {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.modify_playlist_dialog);
        AppCompatButton okBtn = findViewById(ResourceIds.ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(v -> {
                //修改播放列表名称
                String pName = getEditText();
                // Empty input shows a prompt and stops; no task is started.
                if (TextUtils.isEmpty(pName)) {
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.input_playlist_title);
                    return;
                } else if (TextUtils.equals(originalName, pName)) {
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.playlist_title_exists);
                    return;
                }
                // The task gets the new name, the old name and a callback; the callback's third
                // argument is not used here.
                AppExecutors.getInstance().localScanIo().execute(new RenamePlaylistTask(pName, originalName, (isSuccessful, message, aLong) -> {
                    // A finishing activity skips the toast, the listener and dismiss entirely.
                    if (!activity.isFinishing()) {
                        if (isSuccessful) {
                            ToastUtils.showShort(StorageHelper.getInstance(), StringResources.modify_playlist_name_success);
                            if (listener != null) {
                                listener.change(true);
                            }
                        } else {
                            ToastUtils.showShort(StorageHelper.getInstance(), message);
                        }
                        // Runs on both success and failure, so a failed rename also closes the
                        // dialog after the error toast.
                        dismiss();
                    }
                }));
            });
        }
        AppCompatImageView closeImg = findViewById(ResourceIds.close_dialog);
        if (closeImg != null) {
            closeImg.setOnClickListener(v -> dismiss());
        }
        editText = findViewById(ResourceIds.new_playlist_et);
        if (editText != null) {
            // Prefilling the field means OK without any edit hits the equal-name check.
            editText.setText(originalName);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Over 30 characters, the text is cut back to its first 30. For example,
                    // pasting to 35 characters keeps the first 30 and puts the cursor at 30. The
                    // setText call runs this method again with length 30, so it does not loop.
                    if (s.length() > 30) {
                        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.can_not_30_length);
                        String newStr = s.toString().substring(0, 30);
                        editText.setText(newStr);
                        editText.setSelection(newStr.length());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // Runs last, after setContentView, so the window and the root view both exist when
        // edge-to-edge handling is applied.
        processEdge(findViewById(ResourceIds.modify_playlist_layout));
    }

    public interface PlaylistNameListener {
        void change(boolean isModify);
    }
}

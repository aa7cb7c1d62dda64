/*
 * Shows a dialog over MainActivity whose single button opens the activity's Y destination, passing
 * the search key given at construction under "search_key", and then dismisses itself. If the
 * layout has no such button, the dialog shows with no action.
 */
package com.ralriren.ui.downloader;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.ralriren.ui.MainActivity;

import app.res2.ResourceIds;
import app.res2.Layout;

import app.util.DialogUtils;

public class GoToYFragmentDialog extends AlertDialog {

    public String searchKey;

    public MainActivity activity;

    public GoToYFragmentDialog(@NonNull MainActivity context, String searchKey) {
        super(context);
        this.activity = context;
        this.searchKey = searchKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.go_to_ytb_dialog);
        AppCompatButton gotoYtBtn = findViewById(ResourceIds.gotoYtbBtn);
        // findViewById returns null when the layout lacks this id, so no listener is set.
        if (gotoYtBtn != null) {
            gotoYtBtn.setOnClickListener(v -> {
                // Navigation runs before the dismiss, while the dialog still refers to the
                // activity.
                gotoYFragment(searchKey);
                DialogUtils.safeDismissDialog(GoToYFragmentDialog.this);
            });

        }
    }

    private void gotoYFragment(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", keyword);
        activity.gotoBrowseClassification(ResourceIds.navYtb, bundle);
    }
}

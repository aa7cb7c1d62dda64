package com.ralriren.ui.downloader;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.ralriren.ui.MainActivity;

import res.Ids;
import res.Layouts;

import app.util.DialogUtils;

/**
 * Dialog with one button that opens the Y screen, passing searchKey as "search_key", then
 * dismisses itself.
 */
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
        setContentView(Layouts.go_to_ytb_dialog);
        AppCompatButton gotoYtBtn = findViewById(Ids.gotoYtbBtn);
        // If the layout has no such button, the dialog has no action.
        if (gotoYtBtn != null) {
            gotoYtBtn.setOnClickListener(v -> {
                gotoYFragment(searchKey);
                DialogUtils.safeDismissDialog(GoToYFragmentDialog.this);
            });

        }
    }

    private void gotoYFragment(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", keyword);
        activity.gotoBrowseClassification(Ids.navYtb, bundle);
    }
}

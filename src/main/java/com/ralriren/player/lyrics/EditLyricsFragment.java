/*
 * Edits the stored lyrics for one path and saves them only when the text differs from what was
 * loaded. onViewCreated wires the buttons, has the activity-scoped EditLyricsViewModel load the
 * path and fills the editor from its result, while a text watcher enables save exactly while the
 * text differs from originalLyrics. The back button and backPressed use that enabled state to
 * choose between a discard prompt and closing at once; save writes the trimmed text and the loaded
 * source through LyricsUtils.
 */
package com.ralriren.player.lyrics;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.lyrics.LyricsUtils;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.DialogUtils;

import com.ralriren.ui.base.BaseDialogFragment;

public class EditLyricsFragment extends BaseDialogFragment {

    public AppCompatImageView backButton;
    public AppCompatTextView saveButton;
    public AppCompatEditText editText;

    public String lyricsPath;
    public EditLyricsViewModel viewModel;
    public String originalLyrics;
    public String lyricsSource;

    public EditLyricsFragment(String lyricsPath) {
        this.lyricsPath = lyricsPath;
    }

    /**
     * Any Throwable from creating or showing the fragment is swallowed, so the caller gets no sign
     * when the dialog did not open.
     */
    public static void safeShow(FragmentActivity context, String lyricsPath) {
        try {
            EditLyricsFragment fragment = new EditLyricsFragment(lyricsPath);
            fragment.showNow(context.getSupportFragmentManager(), "edit_lyrics");
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Discard closes without saving; continue only dismisses the prompt and keeps the edits.
     */
    private void saveChanged() {
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(StringResources.exit_edit_lyrics)
                .setMessage(StringResources.not_save_edit_lyrics)
                .setNegativeButton(StringResources.discard_edit_lyrics, (di, which) -> {
                    safeDismiss();
                })
                .setPositiveButton(StringResources.continue_edit_lyrics, (di, which) -> {
                    DialogUtils.safeDismissDialogInterface(di);
                })
                .create();
        dialog.show();
    }


    @Override
    public boolean backPressed() {
        // The enabled state of saveButton serves as the unsaved-changes flag; true is returned in
        // both branches, so the back press always counts as handled.
        if (saveButton.isEnabled()) {
            saveChanged();
        } else {
            safeDismiss();
        }

        return true;
    }

    /**
     * Returns "" for a missing view or text, otherwise the trimmed text, so "  la la " becomes "la
     * la".
     */
    public String getInputText(AppCompatEditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_edit_lyrics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Activity-scoped, so fragments of this type in one activity share the ViewModel and the
        // latest loaded path wins.
        viewModel = new ViewModelProvider(requireActivity()).get(EditLyricsViewModel.class);
        backButton = view.findViewById(ResourceIds.edit_lyrics_back);
        backButton.setOnClickListener(v -> {
            if (saveButton.isEnabled()) {
                saveChanged();
            } else {
                safeDismiss();
            }
        });
        saveButton = view.findViewById(ResourceIds.save_edit_tv);
        // Starts disabled; filling the editor with loaded lyrics fires afterTextChanged with equal
        // text, which keeps it disabled.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> {
            LyricsUtils.insertOrUpdateLyrics(lyricsPath, getInputText(editText), lyricsSource, true);
            safeDismiss();
        });
        editText = view.findViewById(ResourceIds.lyrics_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares untrimmed text. With no stored lyrics originalLyrics stays null, so
                // TextUtils.equals is false for any text and save stays enabled after the first
                // edit, even if the field is emptied.
                saveButton.setEnabled(!TextUtils.equals(s.toString(), originalLyrics));
            }
        });
        viewModel.loadLyricByPath(lyricsPath);
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), simpleLyricsEntity -> {
            // No stored lyrics for this path
            if (simpleLyricsEntity == null) {
                return;
            }
            originalLyrics = simpleLyricsEntity.getLyrics();
            lyricsSource = simpleLyricsEntity.getLyrics_from();
            editText.setText(originalLyrics);
        });
    }

    @Override
    public void onDestroyView() {
        viewModel.getResultLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

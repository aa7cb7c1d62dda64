/*
 * A bottom-sheet menu of four lyrics actions for one song: search online, import a local file,
 * edit, or save to local storage. Each handler starts its action with the stored activity, title,
 * artist or path, and then dismisses the sheet. The dismiss override clears the activity
 * reference, so every handler must use it before calling dismiss.
 */
package com.ralriren.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.WebViewDialog;
import app.file.DocumentUris;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.ScreenUtils;
import app.util.WebViewUtils;

import com.ralriren.player.lyrics.EditLyricsFragment;
import com.ralriren.webview.SearchLyricsFragment;

public class LyricsModifyDialog extends MXBaseBottomSheetDialog {

    public FragmentActivity fragmentActivity;
    public Fragment fragment;

    public String songTitle, songArtist, filePath;

    /**
     * Passed to DocumentUris.openLyricFile; the file picker's result goes to whoever registered
     * this launcher.
     */
    public ActivityResultLauncher<Intent> lyricsFileLauncher;

    public int padding;

    public LyricsModifyDialog(FragmentActivity fragmentActivity,
                              Fragment fragment, String songTitle, String songArtist,
                              String filePath, ActivityResultLauncher<Intent> lfl) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
        this.fragment = fragment;
        this.songTitle = songTitle;
        this.songArtist = songArtist;
        this.filePath = filePath;
        this.lyricsFileLauncher = lfl;
        this.padding = ScreenUtils.dip2px(16);
    }

    @Override
    public void dismiss() {
        // Cleared so the closed dialog no longer holds the activity; any handler code that runs
        // after this point sees null.
        this.fragmentActivity = null;
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.player_edit_lyrics_dialog);

        initView();
        setCanceledOnTouchOutside(true);
        processEdge(findViewById(ResourceIds.player_edit_lyrics_layout));
    }

    private void initView() {
        AppCompatTextView searchLyrics = findViewById(ResourceIds.search_google_lyrics);
        // Each option is null-checked, so a layout that leaves one out simply does not offer that
        // action.
        if (searchLyrics != null) {
            searchLyrics.setOnClickListener(v -> {
                boolean webView = WebViewUtils.supportsWebView();
                // Without WebView support the sheet stays open and a WebView dialog is shown
                // instead of the search screen.
                if (!webView) {
                    WebViewDialog.checkAndShowDialog(fragmentActivity, WebViewUtils.isWebViewInstalled());
                } else {
                    SearchLyricsFragment.safeShow(fragmentActivity, songTitle, songArtist, filePath);
                    dismiss();
                }
            });
        }
        AppCompatTextView importLyrics = findViewById(ResourceIds.import_local_lyrics);
        if (importLyrics != null) {
            importLyrics.setOnClickListener(v -> {
                DocumentUris.openLyricFile(lyricsFileLauncher);
                dismiss();
            });
        }
        AppCompatTextView editLyrics = findViewById(ResourceIds.edit_lyrics);
        if (editLyrics != null) {
            editLyrics.setOnClickListener(v -> {
                EditLyricsFragment.safeShow(fragmentActivity, filePath);
                dismiss();
            });
        }
        AppCompatTextView saveLyrics = findViewById(ResourceIds.save_lyrics_to_local);
        if (saveLyrics != null) {
            saveLyrics.setOnClickListener(v -> {
                new SaveLyricsToLocalDialog(fragmentActivity, songTitle, filePath).show();
                dismiss();
            });
        }
    }
}

/*
 * Asks for a file name and writes the lyrics stored in the app database for a path into a .txt
 * file under the save location. The name field starts with the given name and is cut back to 30
 * characters whenever it grows longer. OK with an empty name shows a toast and keeps the dialog
 * open; otherwise it starts the save and dismisses. The save runs on a background executor,
 * writing with RandomAccessFile first and retrying through saveLyrics via a DocumentFile URI if
 * that throws. Every path ends in a success or failure toast.
 */
package com.ralriren.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.documentfile.provider.DocumentFile;

import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.file.CommonFileUtil;
import app.file.DocumentFileUtil;

import app.prefs.PreferenceManager;

import app.util.AppExecutors;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import storage.StorageAccess;

import com.ralriren.db.AppDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SaveLyricsToLocalDialog extends MXBaseBottomSheetDialog {
    public String initialName;

    public Activity activity;
    /**
     * Key passed to lyricsDao to fetch the lyrics text that gets written.
     */
    public String lyricsPath;
    public AppCompatEditText editText;

    public SaveLyricsToLocalDialog(Activity activity, String initialName, String lyricsPath) {
        super(activity);
        this.activity = activity;
        this.initialName = initialName;
        this.lyricsPath = lyricsPath;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.save_lyrics_dialog);
        AppCompatButton okBtn = findViewById(ResourceIds.ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener((View) -> {
                // getEditText returns an empty string when the field or its text is missing, so
                // this check covers those cases too.
                if (TextUtils.isEmpty(getEditText())) {
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.save_lyrics_name);
                } else {
                    saveLyricToLocal();
                    // The dialog closes at once, but the write keeps running on the executor
                    // thread, which reads the name from the field there.
                    dismiss();
                }
            });
        }

        AppCompatTextView saveLocationTips = findViewById(ResourceIds.save_location_tips);
        if (saveLocationTips != null) {
            String rootFolder = PreferenceManager.getSavePosition() + "/MusiX/Lyrics";
            saveLocationTips.setText(String.format(activity.getString(StringResources.lyrics_will_save_to_dir),
                    rootFolder));
        }

        AppCompatImageView close = findViewById(ResourceIds.close_dialog);
        if (close != null) {
            close.setOnClickListener((view) -> dismiss());
        }


        editText = findViewById(ResourceIds.new_lyrics_et);
        if (editText != null) {
            editText.setText(initialName);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: pasting a 35-character name shows the toast, keeps the first 30
                    // characters and moves the cursor to the end. The setText call fires this
                    // listener again, but at 30 characters the branch is skipped, so it does not
                    // loop.
                    if (s.length() > 30) {
                        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.can_not_30_length);
                        String editText1 = s.toString().substring(0, 30);
                        editText.setText(editText1);
                        editText.setSelection(editText1.length());
                    }
                }
            });
        }

        processEdge(findViewById(ResourceIds.save_lyrics_root));
    }

    /**
     * Never returns null, only the field's text or an empty string.
     */
    private String getEditText() {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        }
        return "";
    }

    private void saveLyricToLocal() {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            // The database query and all file work run on the localScanIo executor rather than the
            // calling thread.
            String newLyrics = AppDatabase.getInstance(activity).lyricsDao().getLyricsByPath(lyricsPath);
            String rootFolder = PreferenceManager.getSavePosition() + "/" + StorageAccess.getInstance().getRelativePathByCategory("lyrics");
            // Target is the typed name plus ".txt" inside the lyrics category folder under the
            // save position.
            File resultFile = new File(rootFolder + "/" + getEditText() + ".txt");
            RandomAccessFile randomFile = null;
            try {
                // If a file with that name exists, the path returned by CommonFileUtil.fileRename
                // is used instead. Otherwise the folder is created first so the file can be
                // opened.
                if (resultFile.exists()) {
                    final String filePath = CommonFileUtil.fileRename(resultFile.getAbsolutePath(), "");
                    if (LogUtils.debugEnabled)
                        Log.e("SaveLyricsToLocalDialog", "moveFile resultFile=" + resultFile.getAbsolutePath() + ",filePath=" + filePath);
                    resultFile = new File(filePath);
                } else {
                    StorageAccess.getInstance().createDirIfNotExistsAbsolutePath(rootFolder);
                    if (LogUtils.debugEnabled)
                        Log.e("SaveLyricsToLocalDialog", "moveFile resultFile=" + resultFile.getAbsolutePath());
                }
                try {
                    // Mode "rwd" opens for reading and writing, with each content update written
                    // to storage synchronously.
                    randomFile = new RandomAccessFile(resultFile, "rwd");
                    // Seeking to the current length appends after any existing bytes; a new file
                    // has length 0, so writing starts at the beginning.
                    randomFile.seek(resultFile.length());
                    // getBytes encodes with the platform's default charset.
                    randomFile.write(newLyrics.getBytes());
                    randomFile.close();
                    ToastUtils.showShort(activity, StringResources.lyrics_saved_success);
                } catch (Exception e) {
                    // Direct file access failed; fall back to writing through a DocumentFile
                    if (saveLyrics(newLyrics, resultFile)) {
                        ToastUtils.showShort(activity, StringResources.lyrics_saved_success);
                    } else {
                        ToastUtils.showShort(activity, StringResources.lyrics_saved_failure);
                        if (LogUtils.debugEnabled)
                            Log.e("SaveLyricsToLocalDialog", "save lyrics failure", e);
                    }
                }
            } finally {
                // Closes the file if the try block failed before its own close call.
                IoUtils.closeQuietly(randomFile);
            }
        });
    }

    /**
     * Returns false when something throws or no output stream can be opened. Both streams are
     * closed on every path.
     */
    public boolean saveLyrics(String lyrics, File targetFile) {
        InputStream inStream = null;
        OutputStream outStream = null;
        int bufFlag;
        try {
            // The lyrics go into an in-memory stream so the copy loop below can read them in
            // chunks.
            inStream = new ByteArrayInputStream(lyrics.getBytes());
            DocumentFile targetDocument = DocumentFileUtil.getDocumentFile(targetFile, false, true);
            // If no document is found, outStream stays null, nothing is written and the method
            // returns false.
            if (targetDocument != null) {
                if (LogUtils.debugEnabled)
                    Log.d("SaveLyricsToLocalDialog", "saveLyrics targetDocument getUri=" + targetDocument.getUri());
                outStream = StorageHelper.getInstance().getContentResolver().openOutputStream(targetDocument.getUri());
            }
            if (LogUtils.debugEnabled)
                Log.d("SaveLyricsToLocalDialog", "saveLyrics outStream=" + outStream);
            if (outStream != null) {
                byte[] buf = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1. Example: 10,000 bytes are
                // written as 4096, 4096 and 1808.
                while ((bufFlag = inStream.read(buf)) != -1) {
                    outStream.write(buf, 0, bufFlag);
                }
            }
            // True only when an output stream was opened and the copy finished without throwing.
            return outStream != null;
        } catch (Throwable e) {
            if (LogUtils.debugEnabled)
                Log.e("SaveLyricsToLocalDialog", "Error when save lyrics to " + targetFile.getAbsolutePath() + e);
            return false;
        } finally {
            IoUtils.closeQuietly(inStream);
            IoUtils.closeQuietly(outStream);
        }
    }
}

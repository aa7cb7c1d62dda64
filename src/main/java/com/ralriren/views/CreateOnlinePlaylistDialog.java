/*
 * Sheet confirming creation of a playlist with a given name, with one button to just create it and
 * one to create it and request a download. Either button starts CreatePlaylistTask on the local
 * I/O executor and dismisses the sheet at once; the result is posted to the main thread and, if
 * the fragment is still started, reported by toast and passed to the listener with the download
 * choice and new playlist id.
 */
package com.ralriren.views;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;

import app.res.StringResources;

import com.ralriren.ui.base.BaseFragment;

import app.res2.ResourceIds;
import app.res2.Layout;

import app.dao2.CreatePlaylistTask;

import app.util.AppExecutors;
import app.util.StorageHelper;
import app.util.DialogUtils;
import app.util.ToastUtils;

public class CreateOnlinePlaylistDialog extends MXBaseBottomSheetDialog {

    public BaseFragment fragment;
    public String playlistName;
    public String extraInfo;
    public PlaylistCreatedListener listener;

    public CreateOnlinePlaylistDialog(BaseFragment context, String playlistName,
                                      String id, PlaylistCreatedListener listener) {
        super(context.requireContext());
        this.fragment = context;
        // Names longer than 30 characters are cut to their first 30, so a 45-character name keeps
        // characters 0 to 29; a null name throws a NullPointerException here.
        this.playlistName = playlistName.length() > 30 ? playlistName.substring(0, 30) : playlistName;
        this.extraInfo = id;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.add_online_to_playlist_dialog);
        initView();
        processEdge(findViewById(ResourceIds.add_online_to_playlist_layout));
    }

    private void initView() {
        AppCompatTextView dialogTitle = findViewById(ResourceIds.dialog_title);
        if (dialogTitle != null) {
            dialogTitle.setText(String.format(fragment.getString(StringResources.will_create_playlist_name), playlistName));
        }
        AppCompatTextView createPlaylistDownloadTv = findViewById(ResourceIds.create_playlist_download_tv);
        if (createPlaylistDownloadTv != null) {
            createPlaylistDownloadTv.setText(getContext().getString(StringResources.create_playlist_download_content));
        }
        AppCompatTextView justCreateBtn = findViewById(ResourceIds.just_create_btn);
        if (justCreateBtn != null) {
            justCreateBtn.setOnClickListener(view -> {
                createPlaylist(false);
                // Dismissing right after starting the task means the result arrives after the
                // sheet is gone, which is why it is checked against the fragment's lifecycle.
                DialogUtils.safeDismissDialog(this);
            });
        }
        AppCompatTextView createDownloadBtn = findViewById(ResourceIds.create_download_btn);
        if (createDownloadBtn != null) {
            createDownloadBtn.setOnClickListener(view -> {
                createPlaylist(true);
                DialogUtils.safeDismissDialog(this);
            });
        }
    }

    private void createPlaylist(boolean needDownload) {
        AppExecutors.getInstance().localScanIo().execute(new CreatePlaylistTask(playlistName,
                "",
                (success, msg, playListId) -> AppExecutors.getInstance().mainThread().execute(() -> {
                    // Below STARTED both the toast and the listener are skipped, so a result that
                    // arrives while the fragment is stopped is dropped.
                    if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        if (success) {
                            ToastUtils.showShort(StorageHelper.getInstance(), StringResources.create_playlist_success);
                            listener.onPlaylistCreated(needDownload, playListId);
                        } else ToastUtils.showShort(StorageHelper.getInstance(), msg);
                    }
                })));
    }

    public interface PlaylistCreatedListener {
        void onPlaylistCreated(boolean needDownload, long playListId);
    }
}

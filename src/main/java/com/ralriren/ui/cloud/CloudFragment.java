/*
 * Shows the user's playlists as a list, with favorite and recent-play counts in a header, and
 * offers create, play, rename and delete actions. onViewCreated gets the CloudViewModel and the
 * header views, and loadData then observes three LiveData streams from that model, so loadData
 * depends on those fields being set first. Each playlist list that arrives gets a "create new
 * playlist" entry (max id -2) at index 0 before submitList. Binding and every click handler branch
 * on that -2 marker. A single popup window is built lazily and reused for each row's rename/delete
 * menu.
 */
package com.ralriren.ui.cloud;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.player2.ColorRes;
import app.player2.DimenRes;
import res.DrawableRes2;
import app.res.StringResources;
import app.res.StyleResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.analytics.EventPoster2;
import app.analytics.StartOfflinePlayEvent;

import app.util.AppExecutors;
import app.util.DialogUtils;
import app.util.DrawableUtils;
import app.util.FontUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.pelnotra.mena.databinding.AddedPlayListItemBinding;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.db.AppDatabase;
import com.ralriren.player.ui.PlayListFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.icon.LoadIconCate;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.verinfo.VersionInfoDialogController;
import com.ralriren.views.CreatePlayListDialog;
import com.ralriren.views.ModifyPlayListNameDialog;

import java.util.List;

/**
 * Fragment logic of CloudFragment tab
 */
@SuppressLint("InflateParams")
public class CloudFragment extends BaseListFragment<PlayListDir, AddedPlayListItemBinding> {
    /**
     * Log tag for the debug-only messages written in showMenu and deletePlaylist.
     */
    public String tag = "CloudFragment";
    public CloudViewModel viewModel;

    /**
     * Resolved once in onCreate and used to tint the icon of the create-playlist entry.
     */
    public int primaryColor;
    /**
     * Pixel size read in onCreate and passed as both the width and the height when loading each
     * playlist cover.
     */
    public int coverSize;
    public AppCompatTextView recentCountView;
    public AppCompatTextView favCountView;
    public AppCompatTextView listCountView;
    /**
     * Stays null until the first showMenu call, which builds the popup and its content view; later
     * calls reuse both.
     */
    public PopupWindow popupWindow = null;
    public View popupContentView;

    @Override
    public int getLayout() {
        return Layout.fragment_cloud;
    }

    @Override
    public int getItemLayout() {
        return Layout.added_play_list_item;
    }

    @Override
    public String getScreenName() {
        return "pageview_cloud";
    }

    @Override
    public void loadData() {
        // Lets the base list setup run before the observers below are attached to the view
        // lifecycle.
        super.loadData();
        viewModel.getFavoriteListCountLiveData().observe(getViewLifecycleOwner(), data ->
                favCountView.setText(String.format(getString(StringResources.count_content), data))
        );

        viewModel.getRecentPlayListCountLiveData().observe(getViewLifecycleOwner(),data ->
                        recentCountView.setText(String.format(getString(StringResources.count_content), data))
        );

        // Receives the repository's list and changes it in place before handing it to the adapter.
        viewModel.getPlayListLiveData().observe(getViewLifecycleOwner(), data -> {
            // Adds the create entry only when the list is empty or does not already start with it,
            // so a list object delivered again keeps a single entry. For example, [A, B] becomes
            // [create, A, B].
            if(data.isEmpty() || data.get(0).getMaxId() != -2L) {
                data.add(0, newDefault());
            }
            // The create entry is excluded from the count. For [create, A, B] the label shows 2;
            // for [create] alone the count is 0 and the label is hidden.
            int count = data.size() - 1;
            listCountView.setText(String.format(getString(StringResources.list_count), count));
            listCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            // The adapter diffs the new list against the old one using sameItem and sameContent at
            // the end of this class.
            submitList(data);
        });
    }

    /**
     * The "create new playlist" entry, marked by a max id of -2.
     */
    public PlayListDir newDefault(){
        PlayListDir playListEntity = new PlayListDir();
        playListEntity.setMaxId(-2L);
        playListEntity.setName(getString(StringResources.create_new_playlist));
        return playListEntity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than during binding so each bound row reuses the same size and color.
        coverSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
        primaryColor = ContextCompat.getColor(requireContext(), ColorRes.colorPrimary);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the three observers that loadData registered against the view lifecycle owner,
        // if the model was ever obtained.
        if (viewModel!=null) {
            viewModel.getPlayListLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getFavoriteListCountLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getRecentPlayListCountLiveData().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is switched off for this tab; the list changes only through the LiveData
        // observers.
        view.findViewById(ResourceIds.swipeRefreshLayout).setEnabled(false);

        // Scoped to this fragment, so the model and the LiveData it creates in its constructor
        // outlive view recreation.
        viewModel = new ViewModelProvider(this).get(CloudViewModel.class);
        // Built only for its work on the given views; the instance is not stored.
        new VersionInfoDialogController(this,view.findViewById(ResourceIds.my_list),view.findViewById(ResourceIds.empty_view));

        recentCountView =view.findViewById(ResourceIds.recent_count);
        // Shows 0 until the recent-count LiveData delivers its first value.
        recentCountView.setText(String.format(getString(StringResources.count_content), 0));

        favCountView = view.findViewById(ResourceIds.fav_count);
        listCountView = view.findViewById(ResourceIds.list_count);
        // The favorites and recent header rows each navigate to their own list destination.
        view.findViewById(ResourceIds.favorite_list).setOnClickListener(
                v -> navigation(ResourceIds.navFavMusicList));
        view.findViewById(ResourceIds.recent_list).setOnClickListener(
                v -> navigation(ResourceIds.navRecentMusicList));
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<AddedPlayListItemBinding> holder) {
        // Tapping the icon either opens the create dialog (for the -2 entry) or starts playback of
        // the playlist.
        holder.getViewDataBinding().icon.setOnClickListener(view -> {
            PlayListDir playListEntity = getItemFromHolder(holder);
            if (playListEntity == null) return;
            if (playListEntity.getMaxId() == -2L) {
                if (getActivity() instanceof MainActivity) {
                    if (fragmentLifecycleCanUse()) {
                        CreatePlayListDialog addPlayListDialog = new CreatePlayListDialog(getActivity(), "playlist");
                        addPlayListDialog.show();
                    }
                }
            } else {
                // Playback starts only when the playlist has songs; an empty playlist shows a
                // toast. The analytics event is sent whenever the count is above zero, even if the
                // activity or lifecycle checks block playback.
                if (playListEntity.getContainsCount() > 0) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity){
                        if (fragmentLifecycleCanUse()) {
                            MainActivity ma = (MainActivity) activity;
                            String jsonValue = playListEntity.getName();
                            long id = playListEntity.getChildSysId();
                            // Hands MainActivity the playlist name together with the child sys id
                            // of the entry.
                            ma.playPlaylistSongs(jsonValue, id);
                        }
                    }
                    EventPoster2.instance.sendEvent(new StartOfflinePlayEvent(playListEntity.getChildFilePath(),
                            "playlist", "Playlist"));
                } else {
                    ToastUtils.showShort(getContext(), StringResources.play_list_empty);
                }
            }
        });

        // Tapping the row opens the create dialog for the -2 entry; any other row navigates to the
        // playlist screen with a bundle built from 1 and the playlist name.
        holder.getViewDataBinding().getRoot().setOnClickListener(view -> {
            PlayListDir playListEntity = getItemFromHolder(holder);
            if (playListEntity == null) return;
            if (playListEntity.getMaxId() == -2L) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    if (fragmentLifecycleCanUse()) {
                        MainActivity ma = (MainActivity) activity;
                        CreatePlayListDialog addPlayListDialog = new CreatePlayListDialog(ma, "playlist");
                        addPlayListDialog.show();
                    }
                }
            } else {
                navigation(ResourceIds.actionCloudToPlaylist,
                        PlayListFragment.createBundle(1, playListEntity.getName()));
            }
        });

        // Opens the rename/delete menu for this row, passing its name, fid and song count.
        holder.getViewDataBinding().ivMenu.setOnClickListener(view -> {
            PlayListDir playListEntity = getItemFromHolder(holder);
            if (playListEntity == null) return;
            showMenu(view,playListEntity.getName(),playListEntity.getFid(),playListEntity.getContainsCount());
        });
    }

    /**
     * Builds the popup once, then on every call rebinds the menu actions to the given row and
     * shows the popup next to the tapped view.
     */
    public void showMenu(View view, String name, String listFileId, int containsCount) {
        if (getContext() == null) return;
        if (popupWindow == null) {
            popupContentView = LayoutInflater.from(requireContext()).inflate(Layout.playlist_op_menu,null);
            popupWindow = new PopupWindow(popupContentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(StyleResources.popupMenuStyle);
        }

        // Listeners are set again on every call because the popup is shared, so each action must
        // capture the current row's name and count.
        popupContentView.findViewById(ResourceIds.modifyListName).setOnClickListener(view2 -> {
            if (fragmentLifecycleCanUse()) {
                // An empty playlist goes straight to the rename dialog. Otherwise the fid is
                // queried on the localScanIo executor and logged in debug builds, and the dialog
                // is then shown back on the main thread.
                if (containsCount == 0) {
                    if (LogUtils.debugEnabled) {
                        Log.d(tag, "modify playlist listFileId=" + listFileId);
                    }
                    modifyPlaylistName(name);
                } else {
                    AppExecutors.getInstance().localScanIo().execute(() -> {
                        String fid = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao().getPlaylistFid(name);
                        if (LogUtils.debugEnabled) {
                            Log.d(tag, "modify playlist fid=" + fid);
                        }
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            modifyPlaylistName(name);
                        });
                    });
                }
            }
            // The popup closes right after the tap, even while the background lookup is still
            // running.
            DialogUtils.safeDismissPopupView(popupWindow);
        });

        popupContentView.findViewById(ResourceIds.playlistDelete).setOnClickListener(view1 -> {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "delete playlist listFileId=" + listFileId);
            }
            // Deletion goes through a confirmation dialog first.
            deletePlaylist(containsCount, name);
            DialogUtils.safeDismissPopupView(popupWindow);
        });

        popupWindow.setContentView(popupContentView);

        int[] xy = new int[2];
        // Gets the anchor's position in window coordinates, which the offsets below use.
        view.getLocationInWindow(xy);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // In RTL layouts the animation style is set to -1, PopupWindow's default, and the popup's
        // top-start corner sits at the anchor's center.
        if (LanguageUtil.rtl) {
            popupWindow.setAnimationStyle(-1);
            popupWindow.showAtLocation(view,
                    Gravity.TOP | Gravity.START,
                    xy[0] + view.getWidth() / 2,
                    xy[1] + view.getHeight() / 2);
        } else {
            // With Gravity.END the x offset is measured from the right edge, and it is half the
            // distance from the anchor to that edge. For example, with a width of 1080 and the
            // anchor at x 980, the popup sits 50 px in from the right. The y offset is the
            // anchor's vertical middle.
            final int currentNativeMenuWidth = (metrics.widthPixels - xy[0]) / 2;
            popupWindow.showAtLocation(view,
                    Gravity.TOP | Gravity.END,
                    currentNativeMenuWidth,
                    xy[1] + view.getHeight() / 2);
        }
    }

    private static void change(boolean list) {
    }

    private void modifyPlaylistName(String listName) {
        // Checked again because this can run after a background lookup, when the fragment may no
        // longer be usable.
        if (fragmentLifecycleCanUse()) {
            ModifyPlayListNameDialog modifyPlayListNameDialog = new ModifyPlayListNameDialog(getActivity(),
                    listName, result -> change(result));
            modifyPlayListNameDialog.show();
        }
    }

    private void deletePlaylist(String name) {
        // Deletes by name on the diskIo executor. Any Throwable from the DAO is caught and
        // dropped, so a failure leaves the list unchanged with no message.
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                AppDatabase.getInstance(StorageHelper.getInstance())
                        .playListDao().deletePlayList(name);
            } catch (Throwable ignored) {
            }
        });
    }

    private void deletePlaylist(int containsCount, String playlistName) {
        FragmentActivity activity = getActivity();
        // No dialog is shown unless the host is a MainActivity that is not finishing.
        if (!(activity instanceof MainActivity) || activity.isFinishing()) return;
        // The dialog cannot be cancelled, so only its two buttons close it.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(StringResources.playlist_delete_sure)
                .setCancelable(false)
                .setPositiveButton(StringResources.do_file_delete, (dialog, which) -> {
                    // An empty playlist is deleted right away. Otherwise the fid lookup and its
                    // debug log run on localScanIo, and the delete is then queued from that thread
                    // onto diskIo.
                    if (containsCount == 0) {
                        deletePlaylist(playlistName);
                    } else {
                        AppExecutors.getInstance().localScanIo().execute(() -> {
                            String fid = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao().getPlaylistFid(playlistName);
                            if (LogUtils.debugEnabled) {
                                Log.d(tag, "delete playlist fid=" + fid);
                            }
                            deletePlaylist(playlistName);
                        });
                    }
                })
                .setNegativeButton(StringResources.cancel, (dialog, which) ->
                        DialogUtils.safeDismissDialogInterface(dialog)).create();

        // The dialog is shown before its buttons are styled, because AlertDialog creates its
        // buttons only once it is shown.
        alertDialog.show();

        TextView button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(ResourcesCompat.getColor(getResources(),
                ColorRes.colorPrimary, null));
        button.setTypeface(FontUtils.getTypeface());

        button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(ResourcesCompat.getColor(getResources(),
                ColorRes.mx_9B9B9B, null));
        button.setTypeface(FontUtils.getTypeface());
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<AddedPlayListItemBinding> holder, PlayListDir data, List<Object> payloads) {
        AddedPlayListItemBinding viewDataBinding = holder.getViewDataBinding();
        viewDataBinding.setItem(data);

        AppCompatImageView albumView = viewDataBinding.icon;
        AppCompatTextView albumSong = viewDataBinding.listCount;

        // For the create entry, the count, divider, menu and play views are hidden; every real
        // playlist shows them.
        int visibility = data.getMaxId() != -2L ? View.VISIBLE : View.GONE;
        viewDataBinding.listCount.setVisibility(visibility);
        viewDataBinding.divideSpace.setVisibility(visibility);
        viewDataBinding.ivMenu.setVisibility(visibility);
        viewDataBinding.ivPlay.setVisibility(visibility);

        // The create entry gets a fixed background and a tinted, centered icon instead of a loaded
        // cover.
        if (data.getMaxId() == -2L) {
            albumView.setBackgroundResource(DrawableRes2.icon_playlist_bg);
            albumView.setScaleType(ImageView.ScaleType.CENTER);
            albumView.setImageDrawable(DrawableUtils.tintDrawable(
                    app.player2.DrawableRes2.ic_mx_creat_list,
                    primaryColor));
        } else {
            viewDataBinding.ivMenu.setVisibility(View.VISIBLE);

            albumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A playlist with songs loads its cover by child sys id; an empty one falls back to
            // its max id. For example, a count of 3 uses getChildSysId().
            long songId = data.getContainsCount() > 0 ? data.getChildSysId() : data.getMaxId();
            IconLoader.loadMusicFileIcon(this, songId, data.getChildFilePath(),
                    data.getAlbumUri(), new LoadIconCate(data.getChildFilePath(), "audio"),
                    albumView, coverSize, coverSize, false, data.getChildCoverUrl());
            // Shows the song count using the same count_content format as the header counts.
            String countTips = StorageHelper.getInstance().getString(StringResources.count_content);
            albumSong.setText(String.format(countTips, data.getContainsCount()));
        }
    }

    @Override
    public boolean sameContent(PlayListDir oldItem, PlayListDir newItem) {
        // Only max id, count, name and fid decide whether a row is rebound; a change to any other
        // field, such as the cover URL, alone does not refresh it.
        return oldItem.getMaxId() == newItem.getMaxId()
                && oldItem.getContainsCount() == newItem.getContainsCount()
                && TextUtils.equals(oldItem.getName(), newItem.getName())
                && TextUtils.equals(oldItem.getFid(), newItem.getFid());
    }

    @Override
    public boolean sameItem(PlayListDir oldItem, PlayListDir newItem) {
        // Row identity is the max id, so the create entry (-2) is always treated as the same item
        // across updates.
        return oldItem.getMaxId() == newItem.getMaxId();
    }

}

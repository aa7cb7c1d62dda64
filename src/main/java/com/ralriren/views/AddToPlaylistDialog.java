/*
 * Bottom sheet that lets the user pick a playlist for a set of songs, or open the create-playlist
 * dialog. onCreate hands the songs to a fragment-scoped AddToPlayListViewModel, observes its
 * playlist LiveData, puts a create-new placeholder at the top and feeds the list to a diffing
 * adapter. Tapping a row either inserts the songs through the view model or opens
 * CreatePlayListDialog; on success it shows a toast, runs a fly-to-playlist animation from the
 * given screen location and dismisses. dismiss detaches the observer and drops its view, fragment
 * and activity references.
 */
package com.ralriren.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.ColorRes;
import app.res.StringResources;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.icon.LoadIconCate;
import com.ralriren.utils.icon.IconLoader;

import app.player2.DrawableRes2;
import app.res2.ResourceIds;
import app.res2.Layout;

import anim.PlayListAnimator;

import java.util.ArrayList;
import java.util.List;

import app.util.AppExecutors;
import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.DrawableUtils;
import app.util.DialogUtils;
import app.util.ToastUtils;

public class AddToPlaylistDialog extends MXBaseBottomSheetDialog {
    public MainActivity activity;
    public Fragment fragment;
    public AddToPlayListViewModel viewModel;
    public List<MusicEntity> musicList = new ArrayList<>();
    public RecyclerView recyclerView;
    public NoHeaderBaseAdapter<PlayListDir> adapter;
    /**
     * Screen position the add animation starts from, passed unchanged to PlayListAnimator.
     */
    public int[] location;
    public String tag = "AddToPlaylistDialog";
    public int iconSizePx;
    public int marginPx;

    public AddToPlaylistDialog(MainActivity context, List<MusicEntity> musicList,
                               Fragment fragment, int[] location) {
        super(context);
        this.activity = context;
        // Copies the caller's songs into this dialog's own list, so later changes to the caller's
        // list do not reach the view model.
        this.musicList.addAll(musicList);
        this.fragment = fragment;
        this.location = location;
        this.iconSizePx = ScreenUtils.dip2px(64);
        this.marginPx = ScreenUtils.dip2px(16);
    }

    // maxId -2 marks the "create new playlist" entry shown first in the list
    public PlayListDir newDefault() {
        PlayListDir playListDir = new PlayListDir();
        playListDir.setMaxId(-2);
        playListDir.setName(getContext().getString(StringResources.create_new_playlist));
        return playListDir;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.select_playlist_dialog);
        // Scoped to the fragment, so dialogs opened from the same fragment share one view model
        // and its loaded playlist LiveData; the song list is replaced on each onCreate, before any
        // row exists to be tapped.
        viewModel = new ViewModelProvider(fragment).get(AddToPlayListViewModel.class);
        viewModel.setNeedAddToPlayListMusic(musicList);
        initView();
        processEdge(findViewById(ResourceIds.select_playlist_layout));
    }

    private void initView() {
        AppCompatImageView dialogClose = findViewById(ResourceIds.close_dialog);
        if (dialogClose != null) {
            dialogClose.setOnClickListener(v -> DialogUtils.safeDismissDialog(this));
        }
        recyclerView = findViewById(ResourceIds.playlist_recycler);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        }
        adapter = initAdapter();
        recyclerView.setAdapter(adapter);

        // Observed with the activity as owner, so updates keep arriving while the activity is
        // started; dismiss removes these observers.
        viewModel.getPlayListLiveData().observe(activity, playListEntities -> {
            if (LogUtils.logEnabled) {
                LogUtils.logError(tag, "playListEntityList=" + playListEntities.size()
                        + ",getCurrentList=" + adapter.getCurrentList());
                for (PlayListDir playListEntity : playListEntities) {
                    LogUtils.logError(tag, "getList_title=" + playListEntity.getName());
                }
            }
            // Mutates the delivered list in place; the maxId check keeps a redelivered list from
            // gaining a second placeholder. Example: [Rock, Jazz] becomes [Create new, Rock,
            // Jazz], and the same list delivered again is left as is.
            if (playListEntities.isEmpty() || playListEntities.get(0).getMaxId() != -2) {
                playListEntities.add(0, newDefault());
            }
            adapter.submitList(playListEntities);
        });
    }

    private NoHeaderBaseAdapter<PlayListDir> initAdapter() {
        return new NoHeaderBaseAdapter<PlayListDir>(activity, Layout.select_play_list_item,
                new DiffUtil.ItemCallback<PlayListDir>() {
                    // Rows are matched by maxId and counted as unchanged while maxId and song
                    // count agree, so a rename with the same count is not rebound.
                    @Override
                    public boolean areItemsTheSame(@NonNull PlayListDir oldItem, @NonNull PlayListDir newItem) {
                        return oldItem.getMaxId() == newItem.getMaxId();
                    }

                    @Override
                    public boolean areContentsTheSame(@NonNull PlayListDir oldItem, @NonNull PlayListDir newItem) {
                        return oldItem.getMaxId() == newItem.getMaxId()
                                && oldItem.getContainsCount() == newItem.getContainsCount();
                    }
                }) {
            @Override
            public void updateDataItemCheckbox(@NonNull ViewHolder viewHolder, boolean isChecked) {
            }

            @Override
            public boolean isItemChecked(@NonNull PlayListDir playListDir) {
                return false;
            }

            @Override
            public void initDataItemTheme(ViewHolder holder, int viewType) {
            }

            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull PlayListDir item) {
                holder.setText(ResourceIds.title, item.getName());
                AppCompatImageView pic = holder.getView(ResourceIds.icon);
                // The placeholder gets no count text and a tinted add icon centered on a
                // background; real playlists show their count and a cropped cover.
                holder.setVisible(ResourceIds.list_count, item.getMaxId() != -2);
                if (item.getMaxId() == -2) {
                    pic.setBackgroundResource(DrawableRes2.icon_playlist_bg);
                    Drawable drawable = DrawableUtils.tintDrawable(
                            DrawableRes2.ic_mx_creat_list, ContextCompat.getColor(context, ColorRes.colorPrimary));
                    pic.setImageDrawable(drawable);
                    pic.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    holder.setText(ResourceIds.list_count, String.format(StorageHelper.getInstance().getString(StringResources.count_content), item.getContainsCount()));
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Uses the child's system id as the icon key when the playlist has songs and
                    // its maxId when it is empty, loading into a 64dp square.
                    IconLoader.loadMusicFileIcon(getDialogFragment(),
                            item.getContainsCount() > 0 ? item.getChildSysId() : item.getMaxId(), item.getChildFilePath(), item.getAlbumUri(),
                            new LoadIconCate(item.getChildFilePath(), "audio"),
                            pic,
                            iconSizePx, iconSizePx, false,
                            item.getChildCoverUrl());
                }
                // The listener is set on every bind, so a recycled row acts on the item it
                // currently shows.
                holder.getView(ResourceIds.select_playlist_layout)
                        .setOnClickListener(view -> {
                            if (item.getMaxId() != -2) {
                                insertToPlayList(item);
                            } else {
                                showCreatePlayList();
                            }
                        });
            }

            private void insertToPlayList(PlayListDir item) {
                // The task answers on its worker thread; the result is handled on the main thread.
                getDialogViewModel().executeInsertToPlayList(item, (success, msg, playListId) -> AppExecutors.getInstance().mainThread().execute(() -> {
                    // Skips the result when dismiss has already cleared the fragment or the
                    // fragment is below STARTED, so no toast, animation or dismiss runs for a
                    // hidden screen.
                    if (getDialogFragment() != null &&
                            getDialogFragment().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        if (success) {
                            ToastUtils.showShort(StorageHelper.getInstance(), StringResources.add_to_playlist_success);
                            startGotoPlayListAnimation(AddToPlaylistDialog.this.location, DrawableRes2.ic_x_playlist_icon);
                            DialogUtils.safeDismissDialog(AddToPlaylistDialog.this);
                        } else {
                            ToastUtils.showShort(StorageHelper.getInstance(), msg);
                        }
                    }
                }));
            }

            private void showCreatePlayList() {
                // Opens the create dialog on top of this one; this dialog stays open.
                new CreatePlayListDialog(getDialogActivity(), "dialog").show();
            }
        };
    }

    public void startGotoPlayListAnimation(int[] location, int targetIcon) {
        // Any exception from the animation is swallowed, so a failed animation does not stop the
        // dismiss that follows it.
        try {
            PlayListAnimator animator = new PlayListAnimator();
            animator.startAnimation(getDialogFragment(), location, getDialogActivity(), targetIcon);
        } catch (Exception exception) {
        }
    }

    @Override
    public void dismiss() {
        // The view model is set only in onCreate; if dismiss runs first it is null and the
        // resulting exception is swallowed here.
        try {
            getDialogViewModel().getPlayListLiveData().removeObservers(getDialogActivity());
        } catch (Throwable throwable) {
        }
        // Clearing the adapter and references lets a late insert result see a null fragment and
        // skip its work.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        adapter = null;
        fragment = null;
        activity = null;
        super.dismiss();
    }

    private Fragment getDialogFragment() {
        return fragment;
    }

    private MainActivity getDialogActivity() {
        return activity;
    }

    private AddToPlayListViewModel getDialogViewModel() {
        return viewModel;
    }
}

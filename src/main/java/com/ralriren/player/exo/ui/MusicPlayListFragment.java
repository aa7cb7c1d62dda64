/*
 * Shows the media controller's play queue as a reorderable list, marks the current item, and keeps
 * that list in step with the player. Each change to the queue rebuilds a snapshot of PlaylistItem
 * rows from the controller and hands it to the diffing adapter through adapterSubmitNewData. Once
 * a snapshot is committed, the current and playing flags are updated in place with partial
 * rebinds. Playback-only events skip the rebuild and just refresh those flags. Dragging reorders
 * rows on screen and moves the queue item only when the drag ends. A PlaylistViewModel scoped to
 * the parent fragment supplies a loading signal, a scroll permission and receives this fragment's
 * resumed state.
 */
package com.ralriren.player.exo.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.player.exo.model.PlaylistViewModel;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.utils.icon.LoadIconCate;
import com.ralriren.utils.icon.IconLoader;

import app.player2.DrawableRes2;
import app.res2.ResourceIds;
import app.res2.Layout;
import app.res2.Drawable2;

import app.res.StringResources;

import java.util.ArrayList;
import java.util.List;

import app.util.ScreenUtils;
import app.util.LogUtils;

/**
 * @Description: 播放列表
 */
public class MusicPlayListFragment extends BaseMediaControllerFragment {

    /**
     * Used only as the log tag for output guarded by LogUtils.debugEnabled.
     */
    public final String tag = "MusicPlayListFragment";

    /**
     * Taken from the parent MusicPlayerFragment's ViewModelProvider scope, so both fragments get
     * the same instance; it stays null under any other parent, and every use checks for null.
     */
    public PlaylistViewModel viewModel; // 跟父Fragment共享数据
    public RecyclerView recyclerView;
    /**
     * Created in installRecyclerView and nulled in onDestroyView; adapterSubmitNewData and the
     * flag refresh check it, so player callbacks arriving after the view is gone do nothing.
     */
    public NoHeaderBaseAdapter<PlaylistItem> adapter;
    /**
     * Kept so a long-press on a row's sort handle can start a drag by hand.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * Cover width and height in pixels, computed once from 56 dp in onViewCreated.
     */
    public int coverSize;

    /**
     * Drag start and last drop position; -1 (the same value as RecyclerView.NO_POSITION) means
     * none, and both are reset when each drag ends.
     */
    public int selectedPosition = -1;
    public int targetPosition = -1;

    /**
     * Set on every view creation and cleared after the first smooth scroll, so the list scrolls to
     * the playing row at most once per view.
     */
    public boolean scrollToPlayingPending = false; // 是否需要滚动到正在播放的位置
    /**
     * Set when a submission is requested while another is running; one flag means many requests
     * during one diff collapse into a single extra pass.
     */
    public boolean resubmitPending;
    /**
     * True from the submitList call until its commit callback runs.
     */
    public boolean submitting;

    public static MusicPlayListFragment newInstance() {
        return new MusicPlayListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(Layout.playing_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (LogUtils.debugEnabled) {
            Log.d(tag, "onViewCreated" + this);
        }
        // 通知要滚动到正在播放的位置
        scrollToPlayingPending = true;
        // Converted through ScreenUtils from 56 dp to pixels for the cover loads.
        coverSize = ScreenUtils.dip2px(56.0f);

        recyclerView = view.findViewById(ResourceIds.playing_list_rv);
        installRecyclerView(recyclerView);
        // addDrag attaches its helper to the recyclerView field, so that field must be assigned
        // first.
        addDrag();

        Fragment fragment = getParentFragment();

        // Only this parent type provides the shared view model; under any other parent there is no
        // loading observer and no auto-scroll.
        if (fragment instanceof MusicPlayerFragment) {
            MusicPlayerFragment parentFragment = (MusicPlayerFragment) fragment;
            viewModel = new ViewModelProvider(parentFragment).get(PlaylistViewModel.class);
            // Values whose isGeted() is true are ignored. Only a TRUE payload while a scroll is
            // still pending triggers a refresh.
            viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), data -> {
                if ((data != null) && (!data.isGeted())) {
                    Boolean needScrollStatus = (Boolean) data.getData();
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(tag, "getLoadingLiveData =" + needScrollStatus + ",isNeedScrollToPosition =" + scrollToPlayingPending);
                    }
                    if (Boolean.TRUE.equals(needScrollStatus) && scrollToPlayingPending) {
                        // Calls the internal refresh directly, bypassing the submitting guard, so
                        // the scroll can happen against whatever list is currently shown.
                        notifyListAdapterPlayAndCheckedChangedInternal();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the listener stops controller callbacks from reaching this fragment's views
        // after they are destroyed.
        if (mediaController != null) {
            mediaController.removeListener(playerListener);
            mediaController = null;
        }
        itemTouchHelper = null;
        // With the adapter null, later adapterSubmitNewData and refresh calls become no-ops.
        adapter = null;

        if (LogUtils.debugEnabled) {
            Log.d(tag, "onDestroyView");
        }

        if (viewModel != null) {
            viewModel.getLoadingLiveData().removeObservers(getViewLifecycleOwner());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.debugEnabled) {
            Log.d(tag, "onResume------" + this);
        }
        if (viewModel != null) {
            // Reports the foreground state to the shared view model; onPause clears it.
            viewModel.setResumed(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.setResumed(false);
        }
    }

    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void mediaControllerDone() {
        if (mediaController == null) {
            throw new IllegalStateException("media controller is null");
        }
        if (!mediaController.isConnected()) {
            throw new IllegalStateException("media controller is not connected");
        }

        adapterSubmitNewData();
        mediaController.addListener(playerListener);
    }

    public void installRecyclerView(@NonNull RecyclerView recyclerView) {
        // Row identity is the same queue index plus the same MediaItem reference (==, not equals).
        // Removing B from [A,B,C] gives C index 1 instead of 2, so C counts as a new item and is
        // rebound.
        adapter = new NoHeaderBaseAdapter<PlaylistItem>(getContext(), Layout.playing_list_item, new DiffUtil.ItemCallback<PlaylistItem>() {

            @Override
            public boolean areItemsTheSame(@NonNull PlaylistItem oldItem, @NonNull PlaylistItem newItem) {
                return oldItem.getIndex() == newItem.getIndex() && oldItem.getMediaItem() == newItem.getMediaItem();
            }

            @Override
            public boolean areContentsTheSame(@NonNull PlaylistItem oldItem, @NonNull PlaylistItem newItem) {
                // Only the two flags are compared; title and artist come from the MediaItem, which
                // identity already requires to be the same reference.
                return oldItem.isChecked() == newItem.isChecked() && oldItem.playing == newItem.playing;
            }
        }) {

            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull PlaylistItem item, @NonNull List<Object> payloads) {
                // The payload bind, used for the partial "notifyItemPart" updates, refreshes the
                // selected state and playing indicator from the item's flags after the base
                // handling.
                super.convertDataItem(holder, item, payloads);
                changePlayingState(item, holder.getView(ResourceIds.isPlayingIv), holder.getConvertView());
            }

            @Override
            public boolean isItemChecked(@NonNull PlaylistItem item) {
                // The checked look is drawn by changePlayingState instead, so the adapter's own
                // checkbox handling is never engaged.
                return false;
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ViewHolder holder = super.onCreateViewHolder(parent, viewType);

                return holder;
            }

            @Override
            public void setItemListener(ViewGroup parent, ViewHolder holder, int viewType) {
                super.setItemListener(parent, holder, viewType);

                final ViewHolder finalHolder = holder;

                holder.getView(ResourceIds.playlist_change_sort).setOnLongClickListener(v -> {
                    // Starts a drag on long-press of the sort handle; isLongPressDragEnabled also
                    // allows long-press drag anywhere on the row.
                    itemTouchHelper.startDrag(finalHolder);
                    return true;
                });

                holder.getView(ResourceIds.playlist_delete).setOnClickListener(view -> {
                    // The position is read at click time because the holder may have been rebound;
                    // a detached holder yields -1, which the range check rejects.
                    int pos = finalHolder.getBindingAdapterPosition();

                    if (pos >= 0 && pos < getItemCount()) {
                        // The row disappears once a fresh snapshot of the player queue is
                        // submitted after the removal below.
                        if (mediaController != null) {
                            // The current item is removed while repeat-one is set. The seek runs
                            // before the removal while pos still names the same item, because
                            // seeking does not change queue indexes. Repeat-one is restored
                            // afterwards.
                            if ((mediaController.getRepeatMode() == Player.REPEAT_MODE_ONE) && mediaController.getCurrentMediaItemIndex() == pos) {
                                // 单曲循环时删除当前播放的歌曲，停止单曲循环，播放下一首，然后删除当前播放的歌曲，最后恢复单曲循环
                                mediaController.setRepeatMode(Player.REPEAT_MODE_OFF);
                                mediaController.seekToNextMediaItem();
                                mediaController.removeMediaItem(pos);
                                mediaController.setRepeatMode(Player.REPEAT_MODE_ONE);
                            } else {
                                mediaController.removeMediaItem(pos);
                            }
                        }
                        // Rebuilds the snapshot after the removal; if a diff is already running,
                        // this only queues one more pass.
                        adapterSubmitNewData();
                    }

                });

                holder.getConvertView().setOnClickListener(view -> {
                    int pos = finalHolder.getBindingAdapterPosition();
                    if (pos >= 0 && pos < getItemCount()) {
                        // The row's item comes from the adapter's current list at that position.
                        playOrPause(pos, getItem(pos));
                    }
                });
            }

            @Override
            public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean isChecked) {

            }

            @Override
            public void initDataItemTheme(ViewHolder holder, int viewType) {

            }

            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull PlaylistItem item) {
                changePlayingState(item, holder.getView(ResourceIds.isPlayingIv), holder.getConvertView());

                // A missing title or artist becomes ""; an empty artist is shown as unknown_name.
                String title = item.getMediaItem().mediaMetadata.title == null ? "" : item.getMediaItem().mediaMetadata.title.toString();
                String artist = item.getMediaItem().mediaMetadata.artist == null ? "" : item.getMediaItem().mediaMetadata.artist.toString();

                loadCoverIfNeed((ImageView) holder.getView(ResourceIds.icon), item.getMediaItem());

                holder.setText(ResourceIds.title, title);
                if (TextUtils.isEmpty(artist)) {
                    holder.setText(ResourceIds.artist, StringResources.unknown_name);
                } else {
                    holder.setText(ResourceIds.artist, artist);
                }
            }
        };

        // Without an item animator, diffs, moves and partial rebinds apply immediately with no
        // default animations.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void playOrPause(int position, PlaylistItem item) {
        if (mediaController != null) {
            // Matches by id from getMediaItemId, not by index. Tapping the current song toggles
            // play and pause; tapping another seeks to that index's default position and starts
            // playback if it was paused.
            String uri = getCurrentMediaItemId();
            String itemUri = getMediaItemId(item.getMediaItem());
            if (TextUtils.equals(uri, itemUri)) {
                if (mediaController.isPlaying()) {
                    mediaController.pause();
                } else {
                    mediaController.play();
                }
            } else {
                mediaController.seekToDefaultPosition(position);
                if (!mediaController.isPlaying()) {
                    mediaController.play();
                }
            }
        }
    }

    @NonNull
    private List<PlaylistItem> getPlaylist() {
        // Builds fresh PlaylistItem objects on each call, so flag changes never leak into the list
        // the adapter is diffing against.
        List<PlaylistItem> list = new ArrayList<>();

        if (mediaController != null) {
            int currentIndex = mediaController.getCurrentMediaItemIndex();
            int size = mediaController.getMediaItemCount();
            boolean playing = mediaController.isPlaying();

            for (int i = 0; i < size; i++) {
                MediaItem mediaItem = mediaController.getMediaItemAt(i);
                PlaylistItem item = new PlaylistItem(mediaItem);
                // Only the current index is checked, and its playing flag mirrors isPlaying. With
                // a queue of 3, current index 1 and playback paused, row 1 gets checked=true and
                // playing=false, and the others get false and false.
                if (currentIndex == i) {
                    item.setChecked(true);
                    item.setPlaying(playing);
                }
                item.setIndex(i);
                list.add(item);
            }
        }
        return list;
    }

    private void adapterSubmitNewData() {
        if (adapter != null) {
            if (!submitting) {
                submitting = true;
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "adapterSubmitNewData");
                }
                // In the commit callback the flag is cleared first. A pending request then starts
                // another submission, which sets submitting again, so the flag refresh below is
                // skipped until the last pass commits.
                adapter.submitList(getPlaylist(), () -> {
                    submitting = false;
                    if (resubmitPending) {
                        resubmitPending = false;
                        adapterSubmitNewData();
                    }

                    if (!submitting) {
                        notifyListAdapterPlayAndCheckedChanged();
                    }
                });
            } else {
                // Another submission is running; its commit callback will start the follow-up
                // pass.
                resubmitPending = true;
            }
        }
    }

    private void notifyListAdapterPlayAndCheckedChanged() {
        // Skipped while a diff is running, because the commit callback refreshes afterwards
        // against the committed list.
        if (!submitting) {
            notifyListAdapterPlayAndCheckedChangedInternal();
        }
    }

    private void notifyListAdapterPlayAndCheckedChangedInternal() {
        if (adapter != null && recyclerView != null) {
            // Items in the adapter's current list are changed in place, and rows are rebound with
            // a payload. DiffUtil is not involved, which is why these flags can be changed without
            // a new snapshot.
            List<PlaylistItem> itemList = adapter.getCurrentList();

            if (!itemList.isEmpty()) {
                String curUri = getCurrentMediaItemId();
                boolean isPlaying = mediaController.isPlaying();
                for (int i = 0; i < itemList.size(); i++) {
                    PlaylistItem item = itemList.get(i);

                    // 当前的item
                    if (TextUtils.equals(curUri, getMediaItemId(item.getMediaItem()))) {
                        // 状态有变化时才需要刷新
                        boolean needUpdate = !item.isChecked() || item.playing != isPlaying;
                        item.setChecked(true);
                        item.setPlaying(isPlaying);
                        if (needUpdate) {
                            // 只对checkbox显示状态，播放动画 做局部刷新
                            adapter.notifyItemChanged(i, "notifyItemPart");
                        }

                        if (LogUtils.debugEnabled) {
                            Log.d(tag, "notifyItemPart 1position: " + i + ",isNeedScrollToPosition=" + scrollToPlayingPending + ",isScrollToPosition=" + isScrollToPosition());
                        }
                        // 需要时滚动到正在播放的位置
                        if (recyclerView != null && scrollToPlayingPending && isScrollToPosition()) {
                            // 重置标志，只滚动一次
                            scrollToPlayingPending = false;
                            recyclerView.smoothScrollToPosition(i);
                        }
                    } else {
                        // 取消选中状态
                        if (item.isChecked()) {
                            // Rows are notified only when they were checked before, so unchanged
                            // rows are never rebound.
                            item.setChecked(false);
                            item.setPlaying(false);
                            // 只对checkbox显示状态，播放动画 做局部刷新
                            adapter.notifyItemChanged(i, "notifyItemPart");
                            if (LogUtils.debugEnabled) {
                                Log.d(tag, "notifyItemPart 2position: " + i);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isScrollToPosition() {
        // Without a view model, auto-scroll is never allowed.
        return viewModel != null && viewModel.showScrollToPlaying();
    }

    /**
     * Applies the same id rule as getMediaItemId to the controller's current item, and returns ""
     * when there is no controller or no current item.
     */
    private String getCurrentMediaItemId() {
        if (mediaController != null) {
            MediaItem curItem = getCurrentMediaItem();
            String uri;

            if (curItem != null) {
                if (curItem.mediaId.equals("0") && curItem.mediaMetadata.extras != null) {
                    // 取uri的最后一段作为id
                    uri = curItem.mediaMetadata.extras.getString("uri");
                    if (uri != null && uri.contains("/")) {
                        uri = uri.substring(uri.lastIndexOf("/") + 1);
                    }
                } else {
                    // Any other mediaId, or "0" without extras, is used as is.
                    uri = curItem.mediaId;
                }
                return uri;
            }
        }

        return "";
    }

    private MediaItem getCurrentMediaItem() {
        if (mediaController != null) {
            return mediaController.getCurrentMediaItem();
        }
        return null;
    }

    /**
     * Same rule as the current-item id: "" for null, otherwise the uri tail or the mediaId.
     */
    private String getMediaItemId(MediaItem mediaItem) {
        if (mediaItem != null) {
            String uri;

            if (mediaItem.mediaId.equals("0") && mediaItem.mediaMetadata.extras != null) {
                // 取uri的最后一段作为id
                uri = mediaItem.mediaMetadata.extras.getString("uri");
                if (uri != null && uri.contains("/")) {
                    uri = uri.substring(uri.lastIndexOf("/") + 1);
                }
            } else {
                uri = mediaItem.mediaId;
            }
            return uri;
        }
        return "";
    }

    /**
     * The checked flag controls the row's selected state and whether the indicator is visible; the
     * playing flag controls whether its animation runs.
     */
    private void changePlayingState(@NonNull PlaylistItem item, @NonNull View playingView, @NonNull View itemView) {
        if (PlaylistItem.checkedOf(item)) {
            itemView.setSelected(true);
            playingView.setVisibility(View.VISIBLE);
            if (PlaylistItem.playingOf(item)) {
                Drawable drawable = playingView.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    // 恢复动画
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    // The animation is started only when it is not already running, so repeated
                    // rebinds do not restart it.
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.run();
                    }
                } else {
                    // The first time, the animation resource is set as the background; the cast
                    // relies on that resource inflating as an AnimationDrawable.
                    playingView.setBackgroundResource(DrawableRes2.playing);
                    AnimationDrawable animation = (AnimationDrawable) playingView.getBackground();
                    animation.run();
                }
            } else {
                Drawable drawable = playingView.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    // 停止动画
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                }
                // After stopping, the same resource is set again, so the indicator stays visible
                // but is not started.
                playingView.setBackgroundResource(DrawableRes2.playing);
            }
        } else {
            Drawable drawable = playingView.getBackground();
            if (drawable instanceof AnimationDrawable) {
                // 停止动画
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning()) {
                    // Any running animation is stopped before the indicator is hidden, so recycled
                    // views do not keep animating.
                    animationDrawable.stop();
                }
            }
            itemView.setSelected(false);
            playingView.setVisibility(View.GONE);
        }
    }

    private void addDrag() {
        ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Vertical drag only; swiping is disabled, which leaves onSwiped empty.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int sourceItemPosition = viewHolder.getBindingAdapterPosition();
                int targetItemPosition = target.getBindingAdapterPosition();

                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onMove sourceItemPosition=" + sourceItemPosition + ",targetPosition=" + targetItemPosition);
                }
                if (sourceItemPosition != targetItemPosition) {
                    // This only moves rows on screen; the adapter's list and the player queue stay
                    // unchanged until the drag ends.
                    adapter.notifyItemMoved(sourceItemPosition, targetItemPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, int fromPos,
                                @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onMoved-----------fromPos=" + fromPos + ",toPos=" + toPos);
                }
                // Called for each step of a drag, so the last value is the drop position. Dragging
                // row 1 to row 3 gives calls 1→2 and then 2→3, leaving targetPosition at 3.
                targetPosition = toPos;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "isLongPressDragEnabled-----------");
                }
                return true;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Captured at drag start, before any move has shifted positions.
                    selectedPosition = viewHolder == null ? RecyclerView.NO_POSITION : viewHolder.getBindingAdapterPosition();
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (LogUtils.debugEnabled) {
                        Log.d(tag, "onSelectedChanged-----------selectPosition=" + selectedPosition + ",targetPosition=" + targetPosition);
                    }
                    // 拖动结束后才同步到播放队列
                    if (selectedPosition != targetPosition && targetPosition != -1) {
                        // One moveMediaItem per drag, for example (1, 3). The resulting playlist
                        // timeline change resubmits a snapshot with fresh indexes. A
                        // targetPosition of -1 means no move happened, and an equal pair means the
                        // row was dropped back where it started.
                        changePlayerQueue(selectedPosition, targetPosition);
                    }
                    selectedPosition = RecyclerView.NO_POSITION;
                    targetPosition = RecyclerView.NO_POSITION;
                }
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onSelectedChanged-----------actionState=" + actionState);
                }
            }

            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                // Any row may be a drop target.
                return true;
            }

        };
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        // Kept in a field so the sort handle's long-press can call startDrag on it.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void loadCoverIfNeed(ImageView icon, MediaItem currentItem) {
        if (currentItem != null) {
            // Without extras these defaults stand: offline, empty uri, sys_id 0.
            String des = "";
            String des_1 = "";
            String path = "";
            String uri = "";
            boolean isOnline = false;
            long sys_id = 0;
            // 从extras中读取封面信息
            Bundle extras = currentItem.mediaMetadata.extras;

            if (extras != null) {
                isOnline = extras.getBoolean("online", false);
                // Bundle.getString without a default returns null for a missing key.
                des = extras.getString("th_id");
                des_1 = extras.getString("cover");
                path = extras.getString("path");
                uri = extras.getString("uri", "");
                sys_id = extras.getLong("sys_id");
            }

            if (isOnline) {
                // For online items the cover URL is built from the th_id and cover extras, with
                // music_x_player_cd as the placeholder, at coverSize square.
                IconLoader.loadIconFromNet(this,
                        IconLoader.generationPlayerCoverUrl(des, des_1),
                        icon,
                        Drawable2.music_x_player_cd,
                        coverSize, coverSize, false, true);

            } else {
                // 本地音乐
                Uri u = Uri.parse(uri);
                // For local files an empty uri still parses; the loader gets sys_id, path, the
                // parsed Uri and the same generated cover URL.
                LoadIconCate loadIconCate = new LoadIconCate(path, "audio");

                IconLoader.loadMusicFileIcon(this, sys_id, path, u, loadIconCate, icon,
                        coverSize, coverSize, false,
                        IconLoader.generationPlayerCoverUrl(des, des_1));

            }
        } else {
            // With no item, only the placeholder is shown.
            icon.setImageResource(Drawable2.music_x_player_cd);
        }
    }

    private void changePlayerQueue(int sourceItemPosition, int targetPosition) {
        if (mediaController != null) {
            // Reorders the player queue; does nothing without a controller.
            mediaController.moveMediaItem(sourceItemPosition, targetPosition);
        }
    }

    /**
     * Registered in mediaControllerDone and removed in onDestroyView.
     */
    public final Player.Listener playerListener = new Player.Listener() {

        @Override
        public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
            // Only logs each event in debug builds; all handling is in the specific callbacks
            // below.
            Player.Listener.super.onEvents(player, events);
            if (LogUtils.debugEnabled) {
                for (int i = 0; i < events.size(); i++) {
                    Log.d(tag, "event " + i + " = " + events.get(i));
                }
            }
        }

        @Override
        public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "onTimelineChanged: " + reason);
            }

            // Only playlist edits (add, remove, move) matter here. An empty queue asks the parent
            // to safeDismiss instead of showing an empty list; any other queue gets a fresh
            // snapshot.
            if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                if (LogUtils.debugEnabled) {
                    Log.e(tag, "onTimelineChanged getMediaItemCount: " + mediaController.getMediaItemCount());
                }
                if (mediaController != null && mediaController.getMediaItemCount() == 0) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof MusicPlayerFragment) {
                        MusicPlayerFragment parentFragment = (MusicPlayerFragment) fragment;
                        parentFragment.safeDismiss();
                    }
                } else {
                    adapterSubmitNewData();
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "onPositionDiscontinuity reason: " + reason);
            }

            // A position jump caused by removal also resubmits; overlapping requests are merged by
            // the submitting flag.
            if (reason == Player.DISCONTINUITY_REASON_REMOVE) {
                adapterSubmitNewData();
            }
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            if (LogUtils.debugEnabled && mediaItem != null) {
                Log.e(tag, "onMediaItemTransition: " + mediaItem.mediaId + " and reason: " + reason);
            }
            // Auto and seek transitions leave the queue unchanged, so only the flags are
            // refreshed. Playlist-change transitions are covered by onTimelineChanged's resubmit,
            // whose commit refreshes the flags, and repeat transitions stay on the same item.
            switch (reason) {
                case Player.MEDIA_ITEM_TRANSITION_REASON_AUTO:
                case Player.MEDIA_ITEM_TRANSITION_REASON_SEEK:
                    notifyListAdapterPlayAndCheckedChanged();
                    break;
                case Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED:
                case Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT:
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "onIsPlayingChanged: " + isPlaying);
            }
            // Play and pause toggles only change the playing flag and its animation.
            notifyListAdapterPlayAndCheckedChanged();
        }
    };


    /**
     * One snapshot row wrapping a queue MediaItem with its queue index; the checked and playing
     * flags are changed in place by the refresh.
     */
    public static class PlaylistItem {
        public final MediaItem mediaItem;
        public boolean playing;
        public boolean checked;

        /**
         * Set by getPlaylist to the queue position and used in DiffUtil identity.
         */
        public int index;

        public PlaylistItem(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public MediaItem getMediaItem() {
            return mediaItem;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        /**
         * Static accessors mirroring the getters; changePlayingState reads the flags through
         * checkedOf and playingOf.
         */
        public static int indexOf(PlaylistItem item) {
            return item.index;
        }

        public static MediaItem mediaItemOf(PlaylistItem item) {
            return item.mediaItem;
        }

        public static boolean checkedOf(PlaylistItem item) {
            return item.checked;
        }

        public static boolean playingOf(PlaylistItem item) {
            return item.playing;
        }

        @NonNull
        @Override
        public String toString() {
            // For logging only: prints the title and both flags.
            return "SubMediaItem{" +
                    "mediaItem=" + mediaItem.mediaMetadata.title +
                    ", isPlaying=" + playing +
                    ", isChecked=" + checked +
                    '}';
        }
    }

}

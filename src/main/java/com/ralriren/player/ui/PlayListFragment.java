/*
 * Shows the rows of one playlist in a sortable list, highlights the row whose music matches the
 * path now playing, and writes drag-and-drop reorderings back to the database. onViewCreated reads
 * the arguments built by createBundle and has PlayListViewModel load the matching LiveData. It
 * then observes both that list and the player's playing-path LiveData, and each emission or path
 * change finds the playing row again, refreshes it and scrolls to it. Dragging goes through an
 * ItemTouchHelper whose callback records the start and end positions; on release,
 * updatePlayListSort rewrites sort values on a background executor. A banner ad is added when its
 * SDK is enabled and destroyed with the view.
 */
package com.ralriren.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.ads.TradPlusBannerManager;
import app.ads.TradPlusInitializer;
import app.analytics.EventPoster2;
import app.analytics.StartOfflinePlayEvent;
import app.netdata.MainDataRepository;
import app.player.PlayerLiveDataHolder;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import com.pelnotra.mena.databinding.PlayListItemBinding;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.offline.BaseSortFragment;
import com.ralriren.utils.icon.IconLoader;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends BaseSortFragment<PlayListEntity, PlayListItemBinding> {

    /**
     * Set in onViewCreated before any observer, the toolbar or a click handler reads it; the
     * lastUpdateIndex it holds links the list observer and the playing-path observer.
     */
    public PlayListViewModel playListViewModel;
    public LinearLayoutCompat addSongsButton;
    /**
     * Pixel size of the row thumbnail, read once in onViewCreated and passed to IconLoader for
     * every bound row.
     */
    public int thumbSize;
    /**
     * Path of the item being played; bindViewHolderData and findPlayingIndex compare rows against
     * it, and the playing-path observer replaces it before refreshing rows so that the rebind sees
     * the new value.
     */
    public String playingPath;
    /**
     * Created only when the ad SDK is enabled, so it stays null otherwise, which is why
     * onDestroyView checks it.
     */
    public TradPlusBannerManager bannerAd;


    @Override
    public int getLayout() {
        return Layout.fragment_play_list;
    }

    @Override
    public int getItemLayout() {
        return Layout.play_list_item;
    }

    @Override
    public String getScreenName() {
        return "pageview_playlist";
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            Log.e("PlayListFragment", "--------onDestroyView--");
        }
        super.onDestroyView();
        PlayerLiveDataHolder.getPlayingItemLiveData().removeObservers(getViewLifecycleOwner());
        playListViewModel.getPlayListLiveData().removeObservers(getViewLifecycleOwner());
        if (bannerAd != null) {
            bannerAd.destroyBannerAd();
        }
    }

    /**
     * Deletes the given playlist row through the repository; the media argument is not used.
     */
    @Override
    public void menuDeleteListener(MediaEntity musicEntity, PlayListEntity playListEntity) {
        // 删除播放列表项
        getApp().getMainDataRepository().deletePlayList(playListEntity);

    }

    /**
     * Adapter position of the row when the drag started, or -1 when no drag is in progress;
     * captured in onSelectedChanged.
     */
    public int selectPosition = -1;//拖动排序使用
    /**
     * Last toPos reported by onMoved during the current drag, or -1; after several steps it holds
     * the final drop position.
     */
    public int targetPosition = -1;//拖动排序使用
    /**
     * Tells the next list emission that it comes from a reorder, so the observer refreshes the
     * visible rows instead of scrolling to the playing row; the observer clears it.
     */
    public boolean dragSorted = false;//拖动完成后置为true

    /**
     * Built in addDrag; the sort button's long-press handler calls startDrag on it, so addDrag has
     * to run before rows can be long-pressed.
     */
    public ItemTouchHelper itemTouchHelper;

    /**
     * 拖动排序，松手后更新数据库中的排序
     */
    private void addDrag() {
        ItemTouchHelper.Callback itemCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                return true;
            }

            // Long-pressing anywhere on a row also starts a drag, besides the sort button's
            // explicit startDrag.
            @Override
            public boolean isLongPressDragEnabled() {
                if (LogUtils.debugEnabled) {
                    Log.d("MoveItem", "isLongPressDragEnabled-----------");
                }
                return true;
            }

            // Rows move only up or down and swipe is disabled, so onSwiped is never reached.
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            // Only the displayed rows are moved with notifyItemMoved; the LiveData list keeps its
            // order, so selectPosition and the final targetPosition still index that unchanged
            // list when updatePlayListSort reads it. Returning true lets ItemTouchHelper go on to
            // call onMoved.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int sourceItemPosition = viewHolder.getBindingAdapterPosition();
                // This local shadows the field of the same name; only onMoved writes the field.
                int targetPosition = target.getBindingAdapterPosition();
                if (LogUtils.debugEnabled) {
                    Log.d("MoveItem", "onMove sourceItemPosition=" + sourceItemPosition + ",targetPosition=" + targetPosition);
                }
                adapter.notifyItemMoved(sourceItemPosition, targetPosition);
                return true;
            }


            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, final int fromPos, @NonNull RecyclerView.ViewHolder target, final int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                if (LogUtils.debugEnabled) {
                    Log.d("MoveItem", "onMoved-----------fromPos=" + fromPos + ",toPos=" + toPos);
                }
                // Each step overwrites the field, so a drag going from 1 to 2 and then to 3 leaves
                // 3 here.
                targetPosition = toPos;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // A drag start records the row's position; the return to idle after release
                // compares it with targetPosition, and other states leave both fields untouched.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    selectPosition = viewHolder != null ? viewHolder.getBindingAdapterPosition() : -1;
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    //同步数据库顺序变化
                    if (LogUtils.debugEnabled) {
                        Log.d("MoveItem", "onSelectedChanged-----------selectPosition=" + selectPosition + ",targetPosition=" + targetPosition);
                    }
                    int dragLastPosition = selectPosition;//拖动前的位置
                    int dropFinalPosition = targetPosition;//拖动后的位置
                    // Equal positions mean the row ended where it started, so nothing is written;
                    // a drag with no onMoved leaves targetPosition at -1, which updatePlayListSort
                    // ignores.
                    if (dragLastPosition != dropFinalPosition) {
                        dragSorted = true;
                        updatePlayListSort(dragLastPosition, dropFinalPosition);
                    } else {
                        dragSorted = false;
                    }
                    // Reset so the next drag starts with no recorded positions.
                    selectPosition = -1;
                    targetPosition = -1;
                }
                if (LogUtils.debugEnabled) {
                    Log.d("MoveItem", "onSelectedChanged-----------actionState=" + actionState +
                            ",viewHolder=" + viewHolder + ",selectPosition=" + selectPosition + ",targetPosition=" + targetPosition);
                }
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        // Attaching to the base class's recyclerView is what routes touches to the callback, so
        // that view has to be set by the time addDrag runs.
        itemTouchHelper = new ItemTouchHelper(itemCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Name of the playlist from the arguments; used to start playback and to open the add-songs
     * screen.
     */
    public String listName = "";

    /**
     * Builds the arguments that onViewCreated reads: listFrom 1 selects a named playlist and any
     * other value an empty list; a missing key reads as 0 or an empty name.
     */
    public static Bundle createBundle(int listFrom, String listName) {
        Bundle bundle = new Bundle();
        bundle.putInt("list_from", listFrom);
        bundle.putString("title_name", listName);
        return bundle;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
        playingPath = PlayerLiveDataHolder.getPlayingItemLiveData().getValue();
        Bundle bundle = requireArguments();
        listName = bundle.getString("title_name", "");
        int listFrom = bundle.getInt("list_from", 0);
        if (LogUtils.debugEnabled) {
            Log.e("PlayListFragment", "--------list_from index=" + listFrom + ",listName=" + listName);
        }

        // load must come before observing the list and before initToolbar, because it creates the
        // LiveData and the title those read.
        playListViewModel = new ViewModelProvider(this).get(PlayListViewModel.class);
        playListViewModel.load(listFrom, listName);
        playListViewModel.getPlayListLiveData().observe(getViewLifecycleOwner(), playListEntities -> {
            if (LogUtils.debugEnabled) {
                Log.e("PlayListFragment", "--------clickDragSort=" + dragSorted +
                        ",size=" + playListEntities.size());
            }

            // The playing row is looked up in playListEntities, the list just submitted, inside
            // the callback.
            submitListWithCallBack(playListEntities, () -> {
                int index = findPlayingIndex(playListEntities);
                // After a reorder the visible rows are rebound and the flag is cleared; otherwise
                // the playing row is refreshed and scrolled into view.
                if (dragSorted) {
                    //拖动排序完成后，刷新可见区域items
                    notifyItemInScreen();
                    dragSorted = false;
                } else {
                    if (LogUtils.debugEnabled) {
                        Log.e("PlayListFragment", "--------getPlayListLiveData="
                                + (playListViewModel.getLastUpdateIndex())
                                + ",playingEntity=" + playingPath + ",index=" + index);
                    }
                    notifyItemBgColor(index);
                }
                // Runs after either branch, so when it applies, its scroll to the top comes after
                // any scroll to the playing row.
                if (!isRecyclerViewScrolled() && recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            });

        });

        // On each playing change, the row highlighted before is refreshed first, using the index
        // findPlayingIndex saved; then the new row is found, saved and highlighted. Example: if
        // row 2 was playing and row 5 starts, row 2 rebinds without the background, and row 5
        // rebinds with it and is scrolled to.
        PlayerLiveDataHolder.getPlayingItemLiveData().observe(getViewLifecycleOwner(), (path) -> {
            playingPath = path;
            if (LogUtils.debugEnabled) {
                Log.e("RecentMusicListFragment", "--getPlayingItemLiveData------path=" + path);
            }
            notifyItemChanged(playListViewModel.getLastUpdateIndex());
            int index = findPlayingIndex(playListViewModel.getPlayListLiveData().getValue());
            if (LogUtils.debugEnabled) {
                Log.e("RecentMusicListFragment", "--getPlayingItemLiveData------index=" + index);
            }
            notifyItemBgColor(index);
        });

        // 添加Songs按钮
        addSongsButton = view.findViewById(ResourceIds.pl_add_songs);
        // The add-songs button and item-click playback are enabled only for listFrom 1.
        addSongsButton.setVisibility(listFrom == 1 ? View.VISIBLE : View.GONE);
        addSongsButton.setOnClickListener(v -> {
            Bundle addSongBundle = new Bundle();
            addSongBundle.putString("list_name", listName);
            // Passes the playlist name under "list_name", a different key from createBundle's
            // "title_name".
            gotoBrowseClassification(ResourceIds.navPlaylistAddSongs, addSongBundle);
        });
        // 初始化Toolbar
        initToolbar(view);
        addDrag();

        // The banner view goes into this container only when the SDK check passes; otherwise the
        // container stays empty.
        FrameLayout playlistAdContainer = view.findViewById(ResourceIds.playlist_ad_container);
        if (TradPlusInitializer.isTradPlusSdkEnable()) {
            bannerAd = new TradPlusBannerManager(requireActivity());
            View bannerView = bannerAd.loadAd();
            playlistAdContainer.addView(bannerView);
        }
    }

    /**
     * An index of -1, meaning no playing row, does nothing; otherwise the row rebinds and is
     * scrolled into view.
     */
    private void notifyItemBgColor(int index) {
        if (index > -1) {
            notifyItemChanged(index);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Returns the first row whose music matches playingPath, or -1 for a null or empty list, a
     * null path or no match. A match is also saved as the view model's lastUpdateIndex, so the
     * next path change can clear that row's highlight. Any Throwable during the scan is logged in
     * debug builds and the index found so far is returned.
     */
    private int findPlayingIndex(List<PlayListEntity> playListEntities) {
        int index = -1;
        try {
            if (playListEntities != null && playingPath != null && !playListEntities.isEmpty()) {
                for (int i = 0; i < playListEntities.size(); i++) {
                    if (PlayListEntity.equalBetweenMusicEntity(playListEntities.get(i).getMusicEntity(), playingPath)) {
                        index = i;
                        if (LogUtils.debugEnabled) {
                            Log.e("PlayListFragment", "--------findPlayingIndex index=" + index);
                        }
                        playListViewModel.setLastUpdateIndex(index);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("PlayListFragment", "--------scroll--e=", e);
            }
        }
        return index;
    }

    /**
     * Reads the title from the view model, so it must run after load.
     */
    private void initToolbar(View view) {
        androidx.appcompat.widget.Toolbar toolbar = view.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(playListViewModel.getTitleName());
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white)); // 设置标题文字颜色为白色
        // 设置返回按钮
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> goBack());
    }

    /**
     * 拖动排序后更新数据库中的排序
     *
     * @param selectPosition 拖动前的老位置
     * @param end            拖动后的新位置
     */
    private void updatePlayListSort(int selectPosition, int end) {
        // Runs on the localScanIo executor; the rows are changed in place and then handed to the
        // repository as one batch.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<PlayListEntity> modelList = playListViewModel.getPlayListLiveData().getValue();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("MoveItem", "updatePlayListSort-----------selectPosition=" + selectPosition + ",end=" + end);
            }
            // A missing list or a -1 position, such as from a drag that produced no onMoved, skips
            // the update entirely.
            if (modelList != null && end != -1 && selectPosition != -1) {

                List<PlayListEntity> needUpdateList = new ArrayList<>();
                PlayListEntity selectEntity = modelList.get(selectPosition);
                // The moved row takes the sort value of the row it was dropped on, and every row
                // between the two positions shifts by one. Example with sorts 10, 9, 8, 7, 6 at
                // positions 0 to 4: moving position 1 to 4 gives the moved row 6, and rows 2 to 4
                // become 9, 8, 7; read in descending sort, the rows now appear in the dragged
                // order.
                selectEntity.setSort(modelList.get(end).getSort());
                needUpdateList.add(selectEntity);
                //判断是从前往后移动,还是从后往前移动,对需要变更的排序序号进行相应的顺序变化
                if (selectPosition > end) {
                    // Moving up, e.g. from position 4 to 1 with the same sorts: the moved row
                    // takes 9, and rows 1 to 3 drop by one to 8, 7, 6. The dropped-on row's sort
                    // was copied before this loop changes it.
                    for (int i = end; i <= selectPosition; i++) {
                        PlayListEntity playListEntity = modelList.get(i);
                        if (LogUtils.debugEnabled) {
                            Log.d("MoveItem", i + ",updatePlayListSort--->>>>--selectSort=" + playListEntity.getSort()
                                    + ",getTitle=" + playListEntity.getMusicEntity().getTitle()
                                    + ",selectPosition=" + selectPosition + ",targetPosition=" + end);
                        }
                        // The moved row is skipped because its new sort was set before the loop
                        // and it is already in needUpdateList.
                        if (i != selectPosition) {
                            playListEntity.setSort(playListEntity.getSort() - 1);
                            needUpdateList.add(playListEntity);
                        }
                    }
                } else {
                    for (int i = selectPosition; i <= end; i++) {
                        PlayListEntity playListEntity = modelList.get(i);
                        if (LogUtils.debugEnabled) {
                            Log.d("MoveItem", i + ",updatePlayListSort----<<<<-----selectSort=" + playListEntity.getSort()
                                    + ",getTitle=" + playListEntity.getMusicEntity().getTitle()
                                    + ",selectPosition=" + selectPosition + ",targetPosition=" + end);
                        }
                        if (i != selectPosition) {
                            playListEntity.setSort(playListEntity.getSort() + 1);
                            needUpdateList.add(playListEntity);
                        }
                    }
                }
                // All changed rows, the moved one first, go to the repository in one call.
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).updatePlaylist(needUpdateList);
            }
        });
    }

    /**
     * Opens the row menu for the playlist row's music, passing the row itself and the "playlist"
     * source too; nothing opens when the fragment is detached or the row has no music.
     */
    public void showMenu(View ancherView, PlayListEntity musicEntity, int index) {
        MusicEntity entity = musicEntity.getMusicEntity();
        if (getContext() != null && entity != null) {
            if (LogUtils.logEnabled) {
                LogUtils.logError("showMenu", "isOnline=" + entity.isOnline() + ",getDisplayName=" + entity.getDisplayName() + ",getFilePath=" + entity.getFilePath());
            }
            showMenu(ancherView, entity, index, true, false, musicEntity, "playlist");
        }
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<PlayListItemBinding> holder) {
        // 排序按钮长按拖动排序
        holder.getViewDataBinding().sortButton.setOnLongClickListener(v -> {
            // 长按启动拖动
            itemTouchHelper.startDrag(holder);
            return true;
        });

        // 点击item
        holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            // A null row from getItemFromHolder means the click is ignored.
            PlayListEntity playListEntity = getItemFromHolder(holder);
            if (playListEntity != null) {
                MediaEntity mediaEntity = playListEntity.getMusicEntity();
                // Playback is handed to MainActivity by playlist name and the song's sysId; the
                // analytics event is posted whenever listFrom is 1, even if the host is another
                // activity.
                if (playListViewModel.getListFrom() == 1) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).playPlaylistSongs(listName, mediaEntity.getSysId());
                    }
                    // 发送埋点事件
                    EventPoster2.appEventPoster.sendEvent(
                            new StartOfflinePlayEvent(mediaEntity.getFilePath(), "playlist", "Playlist"));
                }
            }
        });

        // 点击菜单
        holder.getViewDataBinding().menuButton.setOnClickListener(v -> {
            PlayListEntity playListEntity = getItemFromHolder(holder);
            if (playListEntity != null) {
                showMenu(v, playListEntity, holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<PlayListItemBinding> holder, PlayListEntity entity, List<Object> payloads) {
        MusicEntity data = entity.getMusicEntity();
        if (data != null) {
            holder.getViewDataBinding().setItem(data);

            // 如果当前item和本地服务中的playingItem一致 添加背景色
            boolean playing = PlayListEntity.equalBetweenMusicEntity(data, playingPath);
            // Rebinding is what moves the highlight: notifyItemChanged on a row reruns this
            // comparison against the current playingPath.
            if (playing) {
                holder.getViewDataBinding().playingBackground.setVisibility(View.VISIBLE);
            } else {
                holder.getViewDataBinding().playingBackground.setVisibility(View.GONE);
            }

            // 加载图标
            IconLoader.loadMusicFileIcon(this, data, holder.getViewDataBinding().iconImage, thumbSize, false);

            // 时长显示
            if (data.isOnline()) {
                // Online songs show the duration only when its text is non-empty; local ones only
                // when the numeric duration is above 0, so a duration of 0 hides it even if the
                // text is set.
                if (TextUtils.isEmpty(data.getDurationStr())) {
                    holder.getViewDataBinding().durationText.setVisibility(View.GONE);
                } else {
                    holder.getViewDataBinding().durationText.setVisibility(View.VISIBLE);
                    holder.getViewDataBinding().durationText.setText(data.getDurationStr());
                }
            } else {
                holder.getViewDataBinding().durationText.setVisibility(data.getDuration() > 0 ? View.VISIBLE : View.GONE);
                holder.getViewDataBinding().durationText.setText(data.getDurationStr());
            }

            // 排序标识
            holder.getViewDataBinding().sortButton.setVisibility(TextUtils.isEmpty(entity.getList_title()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Content counts as unchanged only if sort and fid also match, besides the identity fields, so
     * a reorder that changes sort rebinds the row.
     */
    @Override
    public boolean sameContent(PlayListEntity oldItem, PlayListEntity newItem) {
        return TextUtils.equals(oldItem.getList_title(), newItem.getList_title())
                && TextUtils.equals(oldItem.getOnlineUrl(), newItem.getOnlineUrl())
                && oldItem.getSort() == newItem.getSort()
                && TextUtils.equals(oldItem.getMusicEntity().getFilePath(), newItem.getMusicEntity().getFilePath())
                && TextUtils.equals(oldItem.getFid(), newItem.getFid());
    }

    /**
     * Rows are the same item when list title, online URL and file path match; sort is left out so
     * that a reordered row is matched as a move rather than removed and reinserted.
     */
    @Override
    public boolean sameItem(PlayListEntity oldItem, PlayListEntity newItem) {
        return TextUtils.equals(oldItem.getList_title(), newItem.getList_title())
                && TextUtils.equals(oldItem.getOnlineUrl(), newItem.getOnlineUrl())
                && TextUtils.equals(oldItem.getMusicEntity().getFilePath(), newItem.getMusicEntity().getFilePath());
    }
}

/*
 * Shows the current playing queue in a RecyclerView, highlights and animates the row of the track
 * now playing, and lets the user reorder rows by drag or remove them. PlayingListViewModel
 * supplies two LiveData streams: the queue list, which is diffed into a BaseListAdapter, and the
 * current play model, whose changes rebind the old and new highlighted rows. The playingEntity
 * field is shared state read by every bind and by findPlayingIndex, which also stores the found
 * row in the view model as lastUpdateIndex so the next change can clear it. Drag moves swap
 * entries in the view model's list in place and, once a drag ends on a new spot, push the new
 * order to the player service.
 */
package com.ralriren.player.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mena.R;
import com.pelnotra.mena.databinding.PlayingListItemBinding;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.model.MusicPlayModel;
import com.ralriren.player.service.MusicPlayerService;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.base.BaseFragment;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import app.util.LogUtils;
import com.xx.videoplayer.util.ConsumableData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import player.MusicPlayerManager;
import app.network.MobileDataType;

public class PlayingListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public BaseListAdapter<PlayListEntity, PlayingListItemBinding> adapter;
    public PlayingListViewModel viewModel;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Entity of the track currently playing, compared against each row during binding; null while
     * nothing plays, which leaves every row unhighlighted.
     */
    public MusicEntity playingEntity;
    public int primaryColor;
    public int whiteColor;
    public String logTag="PlayingListFragment";

    /**
     * Adapter position where the current drag began, or -1 outside a drag; set when the drag
     * starts and reset when it ends.
     */
    public int selectPosition=-1;
    /**
     * Last drop position reported by onMoved during the current drag, or -1; compared with
     * selectPosition when the drag ends.
     */
    public int targetPosition=-1;

    /**
     * Scans the list for the first entry whose music entity matches playingEntity, returns its
     * index and records it as the view model's lastUpdateIndex. Returns -1 for a null or empty
     * list, when nothing is playing, when no row matches, or if the scan throws; in those cases
     * lastUpdateIndex keeps its previous value. For example, with the playing track at rows 3 and
     * 7, the result is 3.
     */
    private int findPlayingIndex(List<PlayListEntity> playListEntityList) {
        int index = -1;
        if (playListEntityList != null) {
            try {
                if (playingEntity != null && !playListEntityList.isEmpty()) {
                    PlayListEntity entity;
                    for (int i = 0; i < playListEntityList.size(); i++) {
                        entity = playListEntityList.get(i);
                        if (PlayListEntity.equalBetweenMusicEntity(entity.getMusicEntity(), playingEntity)) {
                            index = i;

                            if (LogUtils.debugEnabled) {
                                Log.e(logTag, "--------findPlayingIndex index=" + index);
                            }

                            viewModel.setLastUpdateIndex(index);
                            // Only the first match is recorded; a later duplicate is still
                            // highlighted during binding, since that check is made per row.
                            break;
                        }
                    }

                }
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "--------scroll--e=", e);
                }
            }
        }
        return index;
    }

    /**
     * Fills one row and wires its listeners. A row whose entity matches playingEntity shows the
     * playing indicator with its animation started, a selected title and primaryColor; any other
     * row stops the animation, hides the indicator and uses whiteColor. A row with no music entity
     * shows an empty title and artist and gets no listeners.
     */
    private void bindViewData(@NonNull BaseViewHolder<PlayingListItemBinding> holder, @NonNull PlayListEntity item) {
        MusicEntity musicEntity = item.getMusicEntity();
        holder.getViewDataBinding().titleText.setText(musicEntity != null ? musicEntity.getTitle() : "");
        holder.getViewDataBinding().artistText.setText(musicEntity != null ? musicEntity.getArtist() : "");
        View icon = holder.getViewDataBinding().playingIndicator;
        // The indicator's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) icon.getBackground();
        if (PlayListEntity.equalBetweenMusicEntity(musicEntity, playingEntity)) {
            icon.setVisibility(View.VISIBLE);
            if (!drawable.isRunning()) {
                drawable.run();
            }
            holder.getViewDataBinding().titleText.setSelected(true);
            holder.getViewDataBinding().titleText.setTextColor(primaryColor);
        } else {
            drawable.stop();
            holder.getViewDataBinding().titleText.setSelected(false);
            icon.setVisibility(View.GONE);
            holder.getViewDataBinding().titleText.setTextColor(whiteColor);
        }
        if (musicEntity != null) {
            // Long-pressing the menu button starts a drag at once through the shared
            // ItemTouchHelper, in addition to the helper's own long-press drag on the whole row.
            holder.getViewDataBinding().menuButton.setOnLongClickListener(view -> {
                itemTouchHelper.startDrag(holder);
                return true;
            });
            // Removes this row from the player's playing list by copying the current list,
            // dropping the entry at the holder's current adapter position and setting the copy
            // back. The view model mirrors that LiveData, so the change comes back through the
            // list observer and submitList. The bounds check skips clicks from a detached row
            // (position -1) or a position beyond the list.
            holder.getViewDataBinding().shareButton.setOnClickListener(v -> {
                int index = holder.getBindingAdapterPosition();
                MediatorLiveData<List<PlayListEntity>> liveData = MusicPlayerManager.getInstance().getPlayingListDataAdapter().asLiveData();
                List<PlayListEntity> all = new ArrayList<>();
                if (liveData.getValue() != null) {
                    all.addAll(liveData.getValue());
                }
                if (LogUtils.debugEnabled){
                    Log.d(logTag,index+"=index, getBindingAdapterPosition="+holder.getBindingAdapterPosition()+",getLastUpdateIndex="+viewModel.getLastUpdateIndex()+",getTitle="+musicEntity.getTitle());
                }
                if (index>=0&&index< all.size()){
                    all.remove(holder.getBindingAdapterPosition());
                    liveData.setValue(all);
                }
            });
            // Tapping a row asks the view model's data adapter for a play target built from this
            // track's URI and hands it to the player; with no data adapter the tap is only logged.
            holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
                if (viewModel.getAdapter() != null) {
                    MusicPlayerManager.getInstance().playMusic(viewModel.getAdapter().setTargetPlayIdentifier(musicEntity.getUri()), false);
                } else {
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "do nothing----getAdapter=" + viewModel.getAdapter());
                    }
                }
            });
        }
    }


    /**
     * Rebinds the row at index so its highlight is redrawn and, when scroll is true, jumps the
     * list to it; an index of -1 (no playing row) does nothing.
     */
    private void notifyItemBgColor(int index, boolean scroll) {
        if (index > -1) {
            notifyItemChanged(index);
            if (recyclerView != null && scroll) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playing_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both colours are read once here and reused for every bind of a playing or idle title.
        primaryColor=getResources().getColor(com.ralriren.core.R.color.colorPrimary);
        whiteColor=getResources().getColor(com.ralriren.core.R.color.white);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    /**
     * Builds the adapter, attaches the layout manager, then connects the view model's streams;
     * viewModel.load must run before getPlayListLiveData is observed, because load may replace
     * that LiveData object.
     */
    public void initRecyclerView(View fragmentView) {
        recyclerView = fragmentView.findViewById(R.id.playing_list_rv);
        adapter = new BaseListAdapter<PlayListEntity, PlayingListItemBinding>(R.layout.playing_list_item, new DiffUtil.ItemCallback<PlayListEntity>() {

            // Rows are the same item when list title, online URL, and the music entity's URI and
            // file path all match; a null music entity counts as null for both of its fields.
            @Override
            public boolean areItemsTheSame(@NonNull PlayListEntity oldItem, @NonNull PlayListEntity newItem) {
                return TextUtils.equals(oldItem.getList_title(), newItem.getList_title()) &&
                        TextUtils.equals(oldItem.getOnlineUrl(), newItem.getOnlineUrl()) &&
                        TextUtils.equals(oldItem.getMusicEntity() == null ? null : oldItem.getMusicEntity().getUri(), newItem.getMusicEntity() == null ? null : newItem.getMusicEntity().getUri()) &&
                        TextUtils.equals(oldItem.getMusicEntity() == null ? null : oldItem.getMusicEntity().getFilePath(), newItem.getMusicEntity() == null ? null : newItem.getMusicEntity().getFilePath());
            }

            // Compares the same fields as areItemsTheSame plus the sort value, so a changed sort
            // value rebinds the row without treating it as a new item.
            @Override
            public boolean areContentsTheSame(@NonNull PlayListEntity oldItem, @NonNull PlayListEntity newItem) {
                return TextUtils.equals(oldItem.getList_title(), newItem.getList_title()) &&
                        TextUtils.equals(oldItem.getOnlineUrl(), newItem.getOnlineUrl()) &&
                        oldItem.getSort()==newItem.getSort()&&
                        TextUtils.equals(oldItem.getMusicEntity() == null ? null : oldItem.getMusicEntity().getUri(), newItem.getMusicEntity() == null ? null : newItem.getMusicEntity().getUri()) &&
                        TextUtils.equals(oldItem.getMusicEntity() == null ? null : oldItem.getMusicEntity().getFilePath(), newItem.getMusicEntity() == null ? null : newItem.getMusicEntity().getFilePath());
            }
        }) {
            @Override
            public void bindData(@NonNull BaseViewHolder<PlayingListItemBinding> holder, @NonNull PlayListEntity item, @Nullable List<Object> payloads) {
                bindViewData(holder, item);
            }
        };
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged rebinds rows in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        viewModel = new ViewModelProvider(this).get(PlayingListViewModel.class);
        viewModel.load();
        // An empty list is submitted without a callback; otherwise, once the diff has been
        // applied, the playing row is located, highlighted and scrolled into view.
        viewModel.getPlayListLiveData().observe(getViewLifecycleOwner(), playListEntityList -> {
            if (playListEntityList.isEmpty()) {
                adapter.submitList(playListEntityList);
            } else {
                adapter.submitList(playListEntityList, () -> notifyItemBgColor(findPlayingIndex(playListEntityList), true));
            }
        });
        // The comparison below is by reference, so only a different entity triggers work: the
        // previously highlighted row (lastUpdateIndex) is rebound to clear it, then the new row is
        // found, rebound and, only if nothing was playing before, scrolled to. A null model
        // rebinds the last row and clears playingEntity; the rebind runs on a later layout pass,
        // after playingEntity is already null.
        viewModel.getCurrentPlayMusic().observe(getViewLifecycleOwner(), musicPlayModel -> {
            //主要用于切换列表项背景色
            if (musicPlayModel != null) {
                boolean firstSelect = playingEntity==null;
                if (playingEntity != musicPlayModel.getCurrentEntity()) {//切换列表项背景色
                    playingEntity = musicPlayModel.getCurrentEntity();
                    notifyItemChanged(viewModel.getLastUpdateIndex());
                    notifyItemBgColor(findPlayingIndex(viewModel.getPlayListLiveData().getValue()), firstSelect);
                }

            } else {
                notifyItemChanged(viewModel.getLastUpdateIndex());
                playingEntity=null;
            }
        });
        addDrag();
        // When the value carried here has not yet been consumed (isGeted is false), the view model
        // re-reads the player's playing list adapter and rebinds its list source if it changed.
        MobileDataType.getPlayAdapterLiveData().observe(this.getViewLifecycleOwner(), new Observer<ConsumableData<Boolean>>() {
            @Override
            public void onChanged(ConsumableData<Boolean> booleanConsumableData) {
                if (booleanConsumableData!=null&&!booleanConsumableData.isGeted()){
                    viewModel.update();
                }
            }
        });
    }

    /**
     * Sets up up/down drag with no swipe. During a drag each onMove swaps two entries inside the
     * view model's current list and refreshes lastUpdateIndex, onMoved records the latest drop
     * position, and when the drag ends the service gets the adapter's list only if the start and
     * final positions differ and a track is playing.
     */
    private void addDrag() {
        itemTouchHelper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }


            @Override
            public boolean isLongPressDragEnabled() {
                if (LogUtils.debugEnabled) {
                    Log.d("MoveItem", "isLongPressDragEnabled-----------");
                }
                return true;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int itemPosition = viewHolder.getBindingAdapterPosition();//原位置
                // This local targetPosition shadows the fragment field of the same name; the field
                // is written only in onMoved.
                int targetPosition = target.getBindingAdapterPosition();//移动后的位置
                if (LogUtils.debugEnabled){
                    Log.d("MoveItem", "onMove sourceItemPosition=" + itemPosition + ",targetPosition=" + targetPosition);
                }
                adapter.notifyItemMoved(itemPosition, targetPosition);
                // Positions are NO_POSITION while a holder is being removed or rebound, so the
                // list swap is skipped then, although notifyItemMoved above has already moved the
                // views.
                if (itemPosition != RecyclerView.NO_POSITION && targetPosition != RecyclerView.NO_POSITION) {
                    List<PlayListEntity> playListEntityList=viewModel.getPlayListLiveData().getValue();
                    if (playListEntityList != null) {
                        // The swap edits the view model's current list object in place rather than
                        // setting a new value, so no list observer runs and no diff is computed.
                        Collections.swap(playListEntityList, itemPosition, targetPosition);
                        findPlayingIndex(playListEntityList);
                    }
                }
                return true;
            }

            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder fromViewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, fromViewHolder, fromPos, target, toPos, x, y);
                if (LogUtils.debugEnabled){
                    Log.d("MoveItem", "onMoved-----------fromPos=" + fromPos + ",toPos=" + toPos);
                }
                targetPosition = toPos;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState==ItemTouchHelper.ACTION_STATE_DRAG){
                    selectPosition=viewHolder!=null?viewHolder.getBindingAdapterPosition():-1;
                }else if (actionState==ItemTouchHelper.ACTION_STATE_IDLE){
                    if (LogUtils.debugEnabled){
                        Log.d("MoveItem", "onSelectedChanged-----------selectPosition="+selectPosition+",targetPosition="+targetPosition+",playingEntity="+playingEntity);
                    }
                    // Example: a drag that starts at row 2 and is dropped at row 4 records
                    // selectPosition 2 and, from the last onMoved, targetPosition 4; at idle they
                    // differ, so the service gets the new order. Dropping back at row 2 makes them
                    // equal and skips the call; a drag with no onMoved leaves targetPosition at
                    // -1, which differs from any valid start.
                    if (selectPosition!=targetPosition&&playingEntity != null) {
                        MusicPlayerService musicPlayerService = MusicPlayerManager.getInstance().getPlayerService();
                        if (musicPlayerService != null) {
                            musicPlayerService.updatePlayingPosition(playingEntity.getUri(),adapter.getCurrentList());
                        }
                    }
                    // Both positions are reset so the next drag starts from -1.
                    selectPosition=-1;
                    targetPosition=-1;
                }
                if (LogUtils.debugEnabled){
                    Log.d("MoveItem", "onSelectedChanged-----------actionState="+actionState);
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Adapter notifications go through here: the call is skipped before the adapter exists, and
     * any Throwable from it is ignored, so the play-model observer can pass lastUpdateIndex, which
     * may be -1, straight in.
     */
    public void notifyItemChanged(int index) {
        try {
            if (adapter != null) {
                adapter.notifyItemChanged(index);
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers registered on the view lifecycle owner are removed here, after the parent's
        // teardown.
        viewModel.getCurrentPlayMusic().removeObservers(this.getViewLifecycleOwner());
        viewModel.getPlayListLiveData().removeObservers(this.getViewLifecycleOwner());
        MobileDataType.getPlayAdapterLiveData().removeObservers(this.getViewLifecycleOwner());
    }
}

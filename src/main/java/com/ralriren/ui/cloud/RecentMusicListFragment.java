/*
 * Shows recently played entries in a list and highlights the entry whose track is playing. Each
 * entry wraps a MusicEntity, which is used for display, playback, the menu and the playing
 * comparison, while the entry's own id identifies the row for diffing. The list LiveData and the
 * player's playing-item LiveData both feed the highlight. A new list is submitted and then
 * searched for the playing row, which is redrawn and scrolled to. A playing change clears the row
 * at the view model's last index and marks the new one. Taps ask MainActivity to play by a string
 * id and post an analytics event.
 */
package com.ralriren.ui.cloud;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import com.pelnotra.mena.databinding.PlayListItemBinding;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.dao.entity.RecentPlayListEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.offline.BaseSortFragment;
import com.ralriren.utils.icon.IconLoader;

import app.res2.ResourceIds;
import app.res2.Layout;

import app.player.PlayerLiveDataHolder;

import java.util.List;

import app.analytics.StartOfflinePlayEvent;
import app.analytics.EventPoster2;

import app.util.LogUtils;

public class RecentMusicListFragment extends BaseSortFragment<RecentPlayListEntity, PlayListItemBinding> {
    /**
     * Pixel size of the row icon, resolved once in onCreate and reused for every bind.
     */
    public int iconSize;
    /**
     * Assigned in onViewCreated and used again in onDestroyView, so it is only set after a view
     * exists.
     */
    public RecentListViewModel viewModel;
    /**
     * Identifier of the playing track; when it is null no row matches and none is highlighted.
     */
    public String playingItem;

    @Override
    public int getItemLayout() {
        return Layout.play_list_item;
    }

    @Override
    public int getLayout() {
        return Layout.fragment_play_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        iconSize = resources.getDimensionPixelSize(DimenRes.dp_64);
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            Log.e("RecentMusicListFragment", "--------onDestroyView--");
        }
        super.onDestroyView();
        // Both observers were registered with the view lifecycle owner, and both are removed here
        // for that owner.
        viewModel.getRecentPlayListLiveData().removeObservers(getViewLifecycleOwner());
        PlayerLiveDataHolder.getPlayingItemLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        // Read before the observers are attached, so rows bound from the first list can already
        // show the playing background.
        playingItem = PlayerLiveDataHolder.getPlayingItemLiveData().getValue();
        viewModel = new ViewModelProvider(this).get(RecentListViewModel.class);
        // The playing row is searched in the callback of submitListWithCallBack, so the index
        // refers to the list just submitted.
        viewModel.getRecentPlayListLiveData().observe(getViewLifecycleOwner(),
                entityList -> submitListWithCallBack(entityList, () -> {
                    int index = findPlayingIndex(entityList);
                    if (LogUtils.debugEnabled) {
                        Log.e("RecentMusicListFragment", "--------getFavoriteListLiveData="
                                + viewModel.getLastUpdateIndex() + ",playingEntity=" + playingItem + ",index=" + index);
                    }
                    // A result of -1 means the playing track is not in the list, and nothing is
                    // redrawn or scrolled.
                    notifyItemBgColor(index);
                }));

        // The old highlight is cleared first by redrawing the last recorded row, then the new row
        // is found and redrawn. If the new track is absent, only the old row is redrawn.
        PlayerLiveDataHolder.getPlayingItemLiveData().observe(getViewLifecycleOwner(), item -> {
            this.playingItem = item;
            notifyItemChanged(viewModel.getLastUpdateIndex());
            // Before the first load the LiveData value can be null; findPlayingIndex then returns
            // -1.
            notifyItemBgColor(findPlayingIndex(viewModel.getRecentPlayListLiveData().getValue()));
        });
    }

    private void initToolbar(@NonNull View view) {
        Toolbar toolbar = view.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.recent_play_list_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> goBack());
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<PlayListItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            RecentPlayListEntity playListEntity = getItemFromHolder(holder);
            if (playListEntity != null) {
                final MusicEntity musicEntity = playListEntity.getMusicEntity();
                // Playback is requested only when the lifecycle check passes and the host is
                // MainActivity; the event below is posted regardless.
                if (fragmentLifecycleCanUse()) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        // A sysId of 0 selects the track's getYtFileId value; any other sysId is
                        // sent as text, for example 42 becomes "42".
                        mainActivity.playRecentSongs(musicEntity.getSysId() == 0 ? musicEntity.getYtFileId()
                                : String.valueOf(musicEntity.getSysId()));
                    }
                }
                EventPoster2.appEventPoster.sendEvent(new StartOfflinePlayEvent(musicEntity.getFilePath(), "offline",
                        "Recent"));
            }
        });

        holder.getViewDataBinding().menuButton.setOnClickListener(v -> {
            RecentPlayListEntity playListEntity = getItemFromHolder(holder);
            if (playListEntity != null) {
                // The wrapped MusicEntity is passed to the menu; apart from the source tag, this
                // call differs from the favorites screen only in its fifth argument, which is
                // false here.
                showMenu(v, playListEntity.getMusicEntity(), holder.getBindingAdapterPosition(), false,
                        false, null, "recent");
            }
        });
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<PlayListItemBinding> holder, RecentPlayListEntity recentPlayListEntity, List<Object> payloads) {
        final PlayListItemBinding dataBinding = holder.getViewDataBinding();
        final MusicEntity musicEntity = recentPlayListEntity.getMusicEntity();
        dataBinding.setItem(musicEntity);
        dataBinding.sortButton.setVisibility(View.GONE);
        // Each bind compares the wrapped track with playingItem, so notifyItemChanged on a row is
        // enough to add or remove its background.
        if (PlayListEntity.equalBetweenMusicEntity(recentPlayListEntity.getMusicEntity(), playingItem)) {
            dataBinding.playingBackground.setVisibility(View.VISIBLE);
        } else {
            dataBinding.playingBackground.setVisibility(View.GONE);
        }

        IconLoader.loadMusicFileIcon(this, musicEntity,
                dataBinding.iconImage, iconSize, false);

        // Online tracks decide visibility by whether the duration string is empty; offline tracks
        // decide by whether the numeric duration is above zero. For example, an online track with
        // duration 0 but the string "3:20" still shows "3:20".
        if (musicEntity.isOnline()) {
            if (TextUtils.isEmpty(musicEntity.getDurationStr())) {
                dataBinding.durationText.setVisibility(View.GONE);
            } else {
                dataBinding.durationText.setVisibility(View.VISIBLE);
                dataBinding.durationText.setText(musicEntity.getDurationStr());
            }
        } else {
            dataBinding.durationText.setVisibility(musicEntity.getDuration() > 0 ? View.VISIBLE : View.GONE);
            dataBinding.durationText.setText(musicEntity.getDurationStr());
        }
    }

    @Override
    public boolean sameItem(RecentPlayListEntity oldItem, RecentPlayListEntity newItem) {
        // Rows are identified by the recent entry's id rather than the track id, so one track in
        // two entries gives two rows.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean sameContent(RecentPlayListEntity oldItem, RecentPlayListEntity newItem) {
        // Content equality uses the same id test, so changes inside an entry with an unchanged id
        // are not reported here.
        return oldItem.getId() == newItem.getId();
    }

    // Position of the playing item in the list (-1 if absent); remembered as the last updated index.
    private int findPlayingIndex(List<RecentPlayListEntity> entityList) {
        int index = -1;
        if (entityList != null) {
            try {
                if (playingItem != null && !entityList.isEmpty()) {
                    for (int i = 0; i < entityList.size(); i++) {
                        RecentPlayListEntity playListEntity = entityList.get(i);
                        // The comparison uses the wrapped track, the same value the bind step
                        // checks.
                        MusicEntity musicEntity = playListEntity.getMusicEntity();
                        if (PlayListEntity.equalBetweenMusicEntity(musicEntity, playingItem)) {
                            index = i;
                            // The match is recorded in the view model so the next playing change
                            // can clear it; a miss keeps the old value.
                            viewModel.setLastUpdateIndex(i);
                            break;
                        }
                    }
                }
            } catch (Throwable throwable) {
                if (LogUtils.debugEnabled) {
                    Log.e("RecentMusicListFragment", "--------scroll--e=", throwable);
                }
            }
        }
        return index;
    }

    private void notifyItemBgColor(int index) {
        // Example: index 4 rebinds row 4 and scrolls the list so row 4 is visible; -1 is ignored.
        if (index > -1) {
            notifyItemChanged(index);
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(index);
            }
        }
    }
}

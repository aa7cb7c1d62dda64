/*
 * Shows the user's favorite tracks in a list and highlights the one that is currently playing. Two
 * LiveData sources drive it: the view model's favorite list and the shared playing-item value from
 * PlayerLiveDataHolder. Each new list is handed to submitListWithCallBack, and in its callback the
 * playing row is located, redrawn and scrolled into view. When the playing item changes, the row
 * at the view model's last recorded index is redrawn first to clear its highlight, then the new
 * row is found and redrawn. The playingItem field is the state that binding and lookup share, and
 * it decides which row shows the playing background.
 */
package com.ralriren.ui.cloud;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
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

public class FavoriteMusicListFragment extends BaseSortFragment<MusicEntity, PlayListItemBinding> {
    /**
     * Pixel size of the row icon, read once in onCreate and passed to the icon loader on every
     * bind.
     */
    public int iconSize;
    /**
     * Assigned in onViewCreated; onDestroyView dereferences it, so it is only valid once a view
     * has been created.
     */
    public FavoriteListViewModel viewModel;
    /**
     * Identifier of the playing track, taken from the player LiveData; while it is null,
     * findPlayingIndex matches no row.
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
            Log.e("FavoriteListFragment", "--------onDestroyView--");
        }
        super.onDestroyView();
        // Both observers were registered against the view lifecycle owner in onViewCreated, and
        // are removed here for that same owner.
        PlayerLiveDataHolder.getPlayingItemLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getFavoriteListLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        // Seeded with the current value before the observers attach, so the first list bind can
        // already mark the playing row.
        playingItem = PlayerLiveDataHolder.getPlayingItemLiveData().getValue();
        viewModel = new ViewModelProvider(this).get(FavoriteListViewModel.class);
        // The highlight step runs as the callback of submitListWithCallBack rather than right
        // after the call, so the index it finds refers to the newly submitted list.
        viewModel.getFavoriteListLiveData().observe(getViewLifecycleOwner(),
                entityList -> submitListWithCallBack(entityList, () -> {
                    int index = findPlayingIndex(entityList);
                    if (LogUtils.debugEnabled) {
                        Log.e("FavoriteListFragment", "--------getFavoriteListLiveData="
                                + viewModel.getLastUpdateIndex() + ",playingEntity=" + playingItem + ",index=" + index);
                    }
                    // An index of -1 means no row matched; notifyItemBgColor then does nothing.
                    notifyItemBgColor(index);
                }));

        AppCompatTextView tips = view.findViewById(ResourceIds.no_data_tips);
        tips.setText(StringResources.no_favorite_data);

        // Example: the last index is 3 and the new track sits at 5. Row 3 is rebound without the
        // background, row 5 is rebound with it, and the list scrolls to 5. If the new track is not
        // in the list, only row 3 is redrawn and the last index stays 3.
        PlayerLiveDataHolder.getPlayingItemLiveData().observe(getViewLifecycleOwner(), item -> {
            this.playingItem = item;
            notifyItemChanged(viewModel.getLastUpdateIndex());
            // The list is read from the LiveData's current value; before the first load this can
            // be null, and findPlayingIndex then returns -1.
            notifyItemBgColor(findPlayingIndex(viewModel.getFavoriteListLiveData().getValue()));
        });
    }

    private void initToolbar(@NonNull View view) {
        Toolbar toolbar = view.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.favorite_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> goBack());
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<PlayListItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            MusicEntity musicEntity = getItemFromHolder(holder);
            if (musicEntity != null) {
                // Playback starts only when the lifecycle check passes and the host is
                // MainActivity; the analytics event below is sent whether or not playback started.
                if (fragmentLifecycleCanUse()) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.playFavSongs(musicEntity.getSysId());
                    }
                }
                EventPoster2.appEventPoster.sendEvent(new StartOfflinePlayEvent(musicEntity.getFilePath(), "offline", "Favorite"));
            }
        });

        holder.getViewDataBinding().menuButton.setOnClickListener(v -> {
            MusicEntity musicEntity = getItemFromHolder(holder);
            if (musicEntity != null) {
                // The row position is taken from the holder at tap time, so it matches where the
                // item currently sits in the adapter.
                showMenu(v, musicEntity, holder.getBindingAdapterPosition(), false, true, null, "favorite");
            }
        });
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<PlayListItemBinding> holder, MusicEntity entity,
                                   List<Object> payloads) {
        final PlayListItemBinding dataBinding = holder.getViewDataBinding();
        // Every bind compares against the playingItem field, so a plain notifyItemChanged on a row
        // is enough to move the highlight; payloads are ignored and each bind is full.
        boolean playing = PlayListEntity.equalBetweenMusicEntity(entity, playingItem);
        if (playing) {
            dataBinding.playingBackground.setVisibility(View.VISIBLE);
        } else {
            dataBinding.playingBackground.setVisibility(View.GONE);
        }
        dataBinding.setItem(entity);
        // The duration text is hidden when the duration is zero or negative, though the string is
        // still set.
        dataBinding.durationText.setVisibility(entity.getDuration() > 0 ? View.VISIBLE : View.GONE);
        dataBinding.durationText.setText(entity.getDurationStr());
        dataBinding.sortButton.setVisibility(View.GONE);
        IconLoader.loadMusicFileIcon(this, entity,
                dataBinding.iconImage, iconSize, false);
    }

    @Override
    public boolean sameItem(MusicEntity oldItem, MusicEntity newItem) {
        // Rows are matched by the track's sysId.
        return oldItem.getSysId() == newItem.getSysId();
    }

    @Override
    public boolean sameContent(MusicEntity oldItem, MusicEntity newItem) {
        // Content equality uses the same id test, so an edited title or duration on the same id
        // does not count as changed here; highlight changes rely on explicit notifyItemChanged
        // calls instead.
        return oldItem.getSysId() == newItem.getSysId();
    }

    // Position of the playing item in the list (-1 if absent); remembered as the last updated index.
    private int findPlayingIndex(List<MusicEntity> entityList) {
        int index = -1;
        if (entityList != null) {
            // Anything thrown while walking the list is caught and logged only in debug builds;
            // the method then returns the index found so far, which is -1, since the loop breaks
            // right after a match.
            try {
                if (playingItem != null && !entityList.isEmpty()) {
                    for (int i = 0; i < entityList.size(); i++) {
                        MusicEntity musicEntity = entityList.get(i);
                        if (PlayListEntity.equalBetweenMusicEntity(musicEntity, playingItem)) {
                            index = i;
                            // The match is also recorded in the view model, so the next playing
                            // change can clear this row. A miss leaves the previous value
                            // untouched.
                            viewModel.setLastUpdateIndex(i);
                            break;
                        }
                    }
                }
            } catch (Throwable throwable) {
                if (LogUtils.debugEnabled) {
                    Log.e("FavoriteListFragment", "--------scroll--e=", throwable);
                }
            }
        }
        return index;
    }

    private void notifyItemBgColor(int index) {
        // Example: index 2 causes row 2 to be rebound and the list to be scrolled so row 2 is
        // visible; -1 is skipped.
        if (index > -1) {
            notifyItemChanged(index);
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(index);
            }
        }
    }
}

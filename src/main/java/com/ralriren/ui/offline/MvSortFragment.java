/*
 * Shows video items (MusixEntity elements that are VideoEntity) in a RecyclerView: a tap plays the
 * video through MainActivity, a long press opens an info dialog, and the menu and share icons act
 * on the tapped row. initAdapter builds an adapter whose bindData forwards to bindViewHolderData,
 * and each new holder gets its listeners from setViewHolderClick. onViewCreated must create the
 * view model before loadData runs, because loadData uses it without a null check. loadData
 * observes the list and filter LiveData, and onDestroyView removes those observers.
 * hasScrollRecycler, set once the list reaches the bottom, decides whether new data jumps back to
 * the top.
 */
package com.ralriren.ui.offline;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.player2.DimenRes;

import com.pelnotra.mena.databinding.MvSortListItemBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.base.OfflineListFooterAdapter;
import com.ralriren.ui.offline.viewmodel.MvSortFragmentViewModel;
import com.ralriren.utils.icon.IconLoader;

import app.res2.Layout;

import java.util.List;

import app.util.LogUtils;

public class MvSortFragment extends BaseSortFragment<MusixEntity, ViewDataBinding> {
    /**
     * Created in onViewCreated; loadData dereferences it directly, so loadData must not run before
     * that.
     */
    public MvSortFragmentViewModel viewModel;
    public String logTag = "MvSortFragment";
    /**
     * Pixel size of dp_100, passed as the last size argument when loading each row's icon.
     */
    public int coverSize;
    /**
     * Only ever set to true, in recyclerViewScrollToBottom; once set, later data updates keep the
     * current scroll position.
     */
    public boolean hasScrollRecycler = false;
    /**
     * Stays null below Android 11 (API R), so updateFooterUI does nothing on those versions.
     */
    public OfflineListFooterAdapter footerAdapter;

    @Override
    public void initAdapter() {
        adapter = new BaseListAdapter<MusixEntity, ViewDataBinding>(getItemLayout(), diffCallback) {
            @Override
            public void bindData(@NonNull BaseViewHolder<ViewDataBinding> holder, @NonNull MusixEntity item, @Nullable List<Object> payloads) {
                bindViewHolderData(holder, item, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Listeners are attached once per created holder, not on every bind, and they look
                // up the item only at click time, so a recycled holder acts on whatever item it
                // now shows.
                BaseViewHolder<ViewDataBinding> holder = super.onCreateViewHolder(parent, viewType);
                setViewHolderClick(holder);

                return holder;
            }
        };

        // The adapter is still built when there is no RecyclerView; only the layout manager and
        // adapter wiring are skipped.
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // With no item animator, list updates are applied without change animations.
        recyclerView.setItemAnimator(null);
        // On API 30 and up the list adapter is handed to OfflineListFooterAdapter, and that
        // wrapper is what the RecyclerView displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            footerAdapter = new OfflineListFooterAdapter(getActivity(), adapter);
            recyclerView.setAdapter(footerAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<ViewDataBinding> holder) {
        final ViewDataBinding dataBinding = holder.getViewDataBinding();
        if (dataBinding instanceof MvSortListItemBinding) {
            MvSortListItemBinding binding = (MvSortListItemBinding) dataBinding;
            binding.getRoot().setOnClickListener(v -> {
                Object object = getItemFromHolder(holder);
                if (object instanceof VideoEntity) {
                    VideoEntity videoEntity = (VideoEntity) object;
                    FragmentActivity activity = getActivity();
                    // The second argument is the item's URI when it is non-empty, otherwise the
                    // file path again; for example, an item with an empty URI passes its file path
                    // twice.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).playVideo(videoEntity.getFilePath(), !TextUtils.isEmpty(videoEntity.getUri()) ? videoEntity.getUri() : videoEntity.getFilePath(), videoEntity.getTitle());
                    }
                }
            });

            binding.getRoot().setOnLongClickListener(v -> {
                Object object = getItemFromHolder(holder);
                if (object instanceof VideoEntity) {
                    showOfflineInfoDialog((VideoEntity) object);
                }
                // Returning true consumes the long press, so no click follows on release.
                return true;
            });

            binding.menuIcon.setOnClickListener(v -> {
                Object object = getItemFromHolder(holder);
                if (object instanceof VideoEntity) {
                    // The holder's current binding adapter position is read at click time,
                    // together with the fixed "MV" label.
                    showMenu(v, (VideoEntity) object, holder.getBindingAdapterPosition(), "MV");
                }
            });

            binding.shareIcon.setOnClickListener(v -> {
                Object object = getItemFromHolder(holder);
                if (object instanceof VideoEntity) {
                    waShareFile((VideoEntity) object);
                }
            });
        }
    }

    @Override
    public void updateFooterUI(int showCount) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("OfflineListFooterAdapter", "updateFooterUI listAdapter getItemCount=" + adapter.getItemCount() + ",count=" + showCount);
        }
        // Null before API 30, when the plain adapter is used with no footer.
        if (footerAdapter != null) {
            footerAdapter.updateMoreViewShow(showCount);
        }
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        // From here on, loadData's observer stops scrolling new lists back to position 0.
        hasScrollRecycler = true;
        FragmentActivity activity = getActivity();
        // The notification's second argument is the hash code of "pageview_mv", turned into a
        // string.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_mv_scroll", String.valueOf(getScreenName().hashCode()));
        }
    }

    @Override
    public void gotoSearch() {
        // Goes to the grandparent fragment; when that is not an MVSortNavFragment, the request is
        // dropped.
        MVSortNavFragment navFragment = getMyParentFragment();
        if (navFragment != null) {
            navFragment.gotoSearch();
        }
    }

    @Override
    public String getScreenName() {
        return "pageview_mv";
    }

    @Override
    public int getItemLayout() {
        return Layout.mv_sort_list_item;
    }

    @Override
    public void loadData() {
        super.loadData();
        viewModel.getShowDataLiveData().observe(getViewLifecycleOwner(), musixEntities -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "loaded data :" + (musixEntities == null ? -1 : musixEntities.size()) + ",hasScrollRecycler=" + hasScrollRecycler);
            }
            // jump back to the top until the user has scrolled the list
            if (!hasScrollRecycler) {
                submitListWithCallBack(musixEntities, () -> {
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                });
            } else {
                submitList(musixEntities);
            }
            // A null list counts as 0 items; search shows only above 10, so 10 items hide it and
            // 11 show it.
            boolean canSearch = (musixEntities != null ? musixEntities.size() : 0) > 10;
            this.showSearchOrHide(canSearch);
        });

        viewModel.getSizeFilterChanged().observe(getViewLifecycleOwner(), booleanOneShotHolder -> {
            // A null holder or one whose isGeted() is already true is skipped, so an already
            // handled event does not reload again.
            if (booleanOneShotHolder == null || booleanOneShotHolder.isGeted()) return;
            Boolean isVideo = booleanOneShotHolder.getData();
            // Only a Boolean TRUE reloads; false or null data is ignored.
            if (isVideo != null && isVideo) {
                viewModel.reloadData();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverSize = getResources().getDimensionPixelSize(DimenRes.dp_100);
        // Scoped to this fragment, so the same view model instance is returned across view
        // recreations of this fragment.
        viewModel = new ViewModelProvider(this).get(MvSortFragmentViewModel.class);
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onDestroyView-----");
        }
        // Observers are removed while the view lifecycle owner can still be read, before the
        // superclass tears down the view.
        if (viewModel != null) {
            viewModel.getShowDataLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getSizeFilterChanged().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    private MVSortNavFragment getMyParentFragment() {
        MVSortNavFragment navFragment = null;
        // Returns null when there is no parent, no grandparent, or the grandparent is of another
        // type.
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof MVSortNavFragment) {
            navFragment = (MVSortNavFragment) getParentFragment().getParentFragment();
        }
        return navFragment;
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> viewHolder, MusixEntity musixEntity, List<Object> payloads) {
        ViewDataBinding dataBinding = viewHolder.getViewDataBinding();
        if (dataBinding instanceof MvSortListItemBinding) {
            MvSortListItemBinding binding = (MvSortListItemBinding) dataBinding;
            if (musixEntity instanceof VideoEntity) {
                VideoEntity videoEntity = (VideoEntity) musixEntity;
                binding.setItem(videoEntity);
                String showArtist = videoEntity.getShowArtist();
                // When the item has no artist to show, the last two layers of its folder path are
                // shown instead.
                if (TextUtils.isEmpty(showArtist)) {
                    showArtist = getLastTwoLayers(videoEntity.getDirPath());
                }
                binding.artistText.setText(showArtist);

                // dp64Pixels and coverSize are the two size arguments passed to the icon loader.
                IconLoader.loadVideoIcon(this, videoEntity.getFilePath(), videoEntity.parseUri(), binding.icon, dp64Pixels, coverSize);
            }
        }
    }

    @Override
    public boolean sameItem(MusixEntity oldItem, MusixEntity newItem) {
        // Any pair that is not two VideoEntity objects is never the same item, so the diff treats
        // it as a removal plus an insertion.
        if (oldItem instanceof VideoEntity && newItem instanceof VideoEntity) {
            VideoEntity old = (VideoEntity) oldItem;
            VideoEntity neo = (VideoEntity) newItem;
            return old.getSysId() == neo.getSysId();
        }
        return false;
    }

    @Override
    public boolean sameContent(MusixEntity oldItem, MusixEntity newItem) {
        if (oldItem instanceof VideoEntity && newItem instanceof VideoEntity) {
            VideoEntity old = (VideoEntity) oldItem;
            VideoEntity neo = (VideoEntity) newItem;
            // Two items match on system id, title, artist and duration; TextUtils.equals treats
            // two null strings as equal, so a missing artist on both sides still matches.
            return old.getSysId() == neo.getSysId()
                    && TextUtils.equals(neo.getTitle(), old.getTitle())
                    && TextUtils.equals(neo.getArtist(), old.getArtist())
                    && old.getDuration() == neo.getDuration();
        }
        return false;
    }
}

/*
 * Lists videos that match a typed query, with the same row actions as the sorted video list: play
 * on tap, info dialog on long press, menu and share icons. startLocalSearch passes the text to the
 * view model, and results come back through the observer set up in loadData, which submits the
 * list and updates the loading bar and clear button. onViewCreated creates the view model,
 * loadData needs it already set, and onDestroyView removes both observers. hasScrollRecycler turns
 * off the jump to the top once the user reaches the bottom. goToUpper also asks the grandparent
 * navigation fragment to navigate up.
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
import com.ralriren.ui.offline.viewmodel.MvSortSearchViewModel;
import com.ralriren.utils.icon.IconLoader;

import app.res2.Layout;

import java.util.List;

import app.util.LogUtils;

public class MvSortSearchFragment extends BaseSortSearchFragment<MusixEntity, ViewDataBinding> {
    /**
     * Set in onViewCreated; startLocalSearch checks it for null, but loadData does not.
     */
    public MvSortSearchViewModel viewModel;
    public String logTag = "MvSortSearchFragment";
    /**
     * Pixel size of dp_100, passed as the last size argument to the icon loader for each row.
     */
    public int coverSize;
    /**
     * Becomes true only in recyclerViewScrollToBottom and stays true for this instance.
     */
    public boolean hasScrollRecycler = false;
    /**
     * Only created on API 30 and up; otherwise it remains null and footer updates are skipped.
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
                // Listeners are set once per holder, and each one reads the holder's current item
                // when it fires, so recycled rows act on the right video.
                BaseViewHolder<ViewDataBinding> holder = super.onCreateViewHolder(parent, viewType);
                setViewHolderClick(holder);

                return holder;
            }
        };

        // Without a RecyclerView the adapter exists but is never attached.
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        // On Android 11 and up the list adapter is passed to OfflineListFooterAdapter, and that
        // wrapper becomes the RecyclerView's adapter.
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
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        // A non-empty URI is passed as the second argument; otherwise the file
                        // path is passed in both positions.
                        if (!TextUtils.isEmpty(videoEntity.getUri())) {
                            mainActivity.playVideo(videoEntity.getFilePath(), videoEntity.getUri(), videoEntity.getTitle());
                        } else {
                            mainActivity.playVideo(videoEntity.getFilePath(), videoEntity.getFilePath(), videoEntity.getTitle());
                        }
                    }
                }
            });

            binding.getRoot().setOnLongClickListener(v -> {
                Object object = getItemFromHolder(holder);
                if (object instanceof VideoEntity) {
                    showOfflineInfoDialog((VideoEntity) object);
                }
                // The long press is consumed when the info dialog is shown.
                return object instanceof VideoEntity;
            });

            binding.menuIcon.setOnClickListener(v -> {
                Object object = getItemFromHolder(holder);
                if (object instanceof VideoEntity) {
                    showMenu(v, (VideoEntity) object, holder.getBindingAdapterPosition(), "MV");
                    // Hides the input only after the menu has been asked to show for a video row.
                    hideInput();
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
        // Null before API 30, so the footer count is not shown there.
        if (footerAdapter != null) {
            footerAdapter.updateMoreViewShow(showCount);
        }
    }

    @Override
    public void startLocalSearch(String text) {
        // A search typed before onViewCreated has set the view model is dropped.
        if (viewModel != null) {
            viewModel.newSearch(text);
        }
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        // Later results are submitted without scrolling back to the top.
        hasScrollRecycler = true;
        FragmentActivity activity = getActivity();
        // The notification's second argument is the string form of the hash code of "pageview_mv".
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_mv_scroll", String.valueOf(getScreenName().hashCode()));
        }
    }

    @Override
    public int getItemLayout() {
        return Layout.mv_sort_list_item;
    }

    @Override
    public String getScreenName() {
        return "pageview_mv";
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

            // Each delivered result hides the loading bar; the clear button shows only while the
            // search box has text, for example hidden after the box is emptied.
            this.loadingBar.setVisibility(View.GONE);
            clearButton.setVisibility(TextUtils.isEmpty(getInputText(this.searchEditText)) ? View.GONE : View.VISIBLE);
        });

        viewModel.getSizeFilterChanged().observe(getViewLifecycleOwner(), booleanOneShotHolder -> {
            // Events that are null or already taken (isGeted() true) are ignored, so a handled
            // event does not trigger another reload.
            if (booleanOneShotHolder == null || booleanOneShotHolder.isGeted()) return;
            Boolean isVideo = booleanOneShotHolder.getData();
            // Reloads only for Boolean TRUE; false and null are ignored.
            if (isVideo != null && isVideo) {
                viewModel.reloadData();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverSize = getResources().getDimensionPixelSize(DimenRes.dp_100);
        viewModel = new ViewModelProvider(this).get(MvSortSearchViewModel.class);
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onDestroyView-----");
        }
        // Done before super.onDestroyView, while the view lifecycle owner can still be read.
        if (viewModel != null) {
            viewModel.getShowDataLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getSizeFilterChanged().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public boolean goToUpper() {
        // The superclass result is ignored; this method always reports the event as handled.
        super.goToUpper();
        // Navigates up only when the grandparent fragment is an MVSortNavFragment; otherwise only
        // the superclass handling runs.
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof MVSortNavFragment) {
            MVSortNavFragment navFragment = (MVSortNavFragment) getParentFragment().getParentFragment();
            navFragment.safeNavigateUp();
        }
        return true;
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
                // An empty artist falls back to the last two layers of the folder path.
                if (TextUtils.isEmpty(showArtist)) {
                    showArtist = getLastTwoLayers(videoEntity.getDirPath());
                }
                binding.artistText.setText(showArtist);

                // listItemSize and coverSize are the two size arguments for the thumbnail load.
                IconLoader.loadVideoIcon(this, videoEntity.getFilePath(), videoEntity.parseUri(), binding.icon, listItemSize, coverSize);
            }
        }
    }

    @Override
    public boolean sameItem(MusixEntity oldItem, MusixEntity newItem) {
        // Pairs that are not both VideoEntity never count as the same item.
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
            // Rows match on system id, title, artist and duration; null strings on both sides
            // compare equal through TextUtils.equals.
            return old.getSysId() == neo.getSysId()
                    && TextUtils.equals(neo.getTitle(), old.getTitle())
                    && TextUtils.equals(neo.getArtist(), old.getArtist())
                    && old.getDuration() == neo.getDuration();
        }
        return false;
    }
}

/*
 * Shows offline videos in a two-column grid with a search bar placed over the top of the list.
 * onViewCreated gets the view model, attaches the adapter, adds the search bar and then enters the
 * waiting state. loadData sends each paged result from the view model into the adapter and watches
 * the adapter's load states, which switch between the waiting, grid and empty views. Typing sends
 * a new key to the view model only when the key changes, and each result that arrives hides the
 * spinner again. onDestroyView removes the bar and the observers and nulls the view-bound fields,
 * so the next onViewCreated builds them again.
 */
package com.ralriren.ui.offline;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.recyclerview.TwoMarginDecoration;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseSingleListFragment;
import com.ralriren.ui.offline.adapter.AllVideoPagingListAdapter;
import com.ralriren.ui.offline.viewmodel.VideosSortSearchViewModel;
import com.ralriren.views.ShareOfflineFileDialog;

import app.res.StringResources;
import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;

import java.util.Collections;

public class VideosSortSearchFragment extends BaseSingleListFragment<VideoEntity> {

    public String logTag = "VideosSortSearchFragment";
    public VideosSortSearchViewModel viewModel;
    public AllVideoPagingListAdapter adapter;
    public InputMethodManager inputMethodManager;
    public AppCompatEditText searchEditText;
    public AppCompatImageView clearButton;
    public ProgressBar loadingProgress; //搜索加载状态
    /**
     * Kept in a field so onDestroyView can remove its observers and drop it.
     */
    public LiveData<CombinedLoadStates> loadStatesLiveData;

    @Override
    public String getScreenName() {
        return "pageview_videos";
    }

    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return new TwoMarginDecoration(requireContext(), 8f);
    }

    @Override
    public boolean isGridModel() {
        return true;
    }

    @Override
    public int getGridLayoutManagerSpanCount() {
        return 2;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider is keyed to this fragment, so after onDestroyView nulls the field this line
        // fetches the same instance again.
        viewModel = new ViewModelProvider(this).get(VideosSortSearchViewModel.class);
        initAdapter(recyclerView);
        addSearchLayout();
        addOnScrollListenerForRecycler();
        // Runs last, after the adapter and the search bar exist, so the screen waits until the
        // first load state comes in.
        waitingStart();
    }

    @Override
    public void loadData() {
        super.loadData();
        observerPagingAdapterLoadState(adapter);
        viewModel.getAllLiveData().observe(getViewLifecycleOwner(), res -> {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(logTag, " changed. adapter=" + adapter);
            }
            // A null result is not submitted, but the spinner is still hidden and the clear button
            // is still updated below.
            if (res != null) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(logTag, "list Resource getData. " + res);
                }
                adapter.submitData(getViewLifecycleOwner().getLifecycle(), res);
            }
            loadingProgress.setVisibility(View.GONE);
            // The text watcher hides the clear button while a search runs; this shows it again
            // once results arrive, but only if the box holds text.
            clearButton.setVisibility(TextUtils.isEmpty(getInputText(searchEditText)) ? View.GONE : View.VISIBLE);
        });
    }

    public void observerPagingAdapterLoadState(PagingDataAdapter<?, ?> adapter) {
        loadStatesLiveData = FlowLiveDataConversions.asLiveData(adapter.getLoadStateFlow());
        loadStatesLiveData.observe(getViewLifecycleOwner(), loadStates -> {
            // Only the paging source's own states are used, not the combined or mediator states.
            LoadStates loadState = loadStates.getSource();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(logTag, "combinedLoadStates source:" + loadState);
            }
            handleLoadState(adapter, loadState.getRefresh(), loadState.getAppend());
        });
    }

    /**
     * Refresh Loading freezes layout and shows waiting only when the list is empty, so old items
     * stay on screen during a new search. NotLoading and Error both unfreeze it. Error always
     * shows the empty view.
     */
    private void handleLoadState(PagingDataAdapter<?, ?> adapter, LoadState refreshState, LoadState appendState) {
        if (refreshState instanceof LoadState.Loading) {
            // Layout stays frozen until refresh leaves Loading, so each of the other branches must
            // unfreeze it.
            recyclerView.suppressLayout(true);
            if (adapter.getItemCount() == 0) {
                waitingStart();
            }
        } else if (refreshState instanceof LoadState.NotLoading) {
            recyclerView.suppressLayout(false);
            // While append is still Loading or has failed, the grid and empty view are left as
            // they are.
            if (appendState instanceof LoadState.NotLoading) {
                boolean hasData = adapter != null && adapter.getItemCount() > 0;
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(logTag, "getItemCount=" + (adapter != null ? adapter.getItemCount() : -1));
                }
                // For example, a search that returns 0 items hides the grid and shows the empty
                // view; 3 items shows the grid and removes the empty view.
                recyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
                removeLoadingView();
                if (hasData) {
                    removeEmptyView();
                } else {
                    addEmptyView();
                }
            }
        } else if (refreshState instanceof LoadState.Error) {
            recyclerView.suppressLayout(false);
            removeLoadingView();
            addEmptyView();
        }
    }

    @Override
    public boolean goToUpper() {
        super.goToUpper();
        // Goes up through the grandparent only when it is a VideosSortNavFragment; both paths
        // return true, so the back event is always consumed.
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof VideosSortNavFragment) {
            VideosSortNavFragment fragment = (VideosSortNavFragment) getParentFragment().getParentFragment();
            fragment.safeNavigateUp();
            return true;
        }

        return true;
    }

    public void hideInput() {
        // Both fields are null after onDestroyView, so a late call does nothing.
        if (inputMethodManager != null && searchEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        hideInput();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_videos_scroll", String.valueOf(getScreenName().hashCode()));
        }
    }

    private void initAdapter(@NonNull RecyclerView recyclerView) {
        // The adapter is built once for each view; onDestroyView nulls it so a new view gets a new
        // one.
        if (adapter == null) {
            adapter = new AllVideoPagingListAdapter(this) {
                @Override
                public void waShareFile(VideoEntity data) {
                    super.waShareFile(data);
                    FragmentActivity activity = VideosSortSearchFragment.this.getActivity();
                    // The dialog opens only while the fragment's lifecycle still allows it and the
                    // host is MainActivity.
                    if (activity instanceof MainActivity && VideosSortSearchFragment.this.fragmentLifecycleCanUse()) {
                        MainActivity homeActivity = (MainActivity) activity;
                        new ShareOfflineFileDialog(homeActivity, Collections.singletonList(data)).show();
                    }
                }

                @Override
                public void onDataItemLongClick(MusixEntity data) {
                    super.onDataItemLongClick(data);
                    if (data instanceof VideoEntity) {
                        VideoEntity videoEntity = (VideoEntity) data;
                        VideosSortSearchFragment.this.showOfflineInfoDialog(videoEntity);
                    }
                }

                @Override
                public void onDataItemClick(MusixEntity data, int position) {
                    super.onDataItemClick(data, position);
                    FragmentActivity activity = VideosSortSearchFragment.this.getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity homeActivity = (MainActivity) activity;
                        if (data instanceof VideoEntity) {
                            VideoEntity videoEntity = (VideoEntity) data;
                            // Plays the file path, passing the URI as the second argument, or the
                            // file path again when the URI is empty, plus the title.
                            homeActivity.playVideo(
                                    videoEntity.getFilePath(),
                                    TextUtils.isEmpty(videoEntity.getUri()) ? videoEntity.getFilePath() : videoEntity.getUri(),
                                    videoEntity.getTitle());
                        }
                    }
                }

                @Override
                public void deleteFile(VideoEntity data) {
                    // Does not call super; deletion is handled entirely by the fragment.
                    VideosSortSearchFragment.this.deleteSelectedFile(data);
                }
            };
        }
        // Attaches the adapter only when the RecyclerView has none, so an adapter already set is
        // never replaced.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void addRecycleViewMargin() {
        // Assumes the RecyclerView sits in a FrameLayout; a 52dp top margin leaves room for the
        // search bar stacked above it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = ScreenUtils.dip2px(52f);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    private void addSearchLayout() {
        View rootView = getView();
        if (rootView instanceof FrameLayout) {
            View searchLayout = findSearchLayout();
            // If the bar is already in the view it is not added again, which also keeps the margin
            // from being applied twice.
            if (searchLayout == null) {
                // Not attached on inflate, so the match-width, wrap-height params below are the
                // ones used.
                searchLayout = LayoutInflater.from(getContext()).inflate(Layout.local_search_layout, (FrameLayout) rootView, false);
                searchLayout.setVisibility(View.VISIBLE);
                initSearchView(searchLayout);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout) getView()).addView(searchLayout, params);
                addRecycleViewMargin();
            }
        }
    }

    public void initSearchView(View searchView) {
        inputMethodManager = (InputMethodManager)
                StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearButton = searchView.findViewById(ResourceIds.clearIv);
        loadingProgress = searchView.findViewById(ResourceIds.search_loading);
        AppCompatTextView cancelButton = searchView.findViewById(ResourceIds.cancel_layout_btn);
        cancelButton.setOnClickListener(v -> goToUpper());
        searchEditText = searchView.findViewById(ResourceIds.etInput);
        clearButton.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged with an empty key, which starts a new
            // search with the spinner hidden.
            searchEditText.setText("");
        });
        // Focus is requested before the focus listener is set, so this first focus does not reach
        // the listener below.
        searchEditText.requestFocus();
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (inputMethodManager == null) {
                return;
            }
            if (!hasFocus) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            } else
                inputMethodManager.showSoftInput(v, 0);
        });
        //搜索
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits that come in after the view is torn down, or before the view model exists,
                // are ignored.
                if (!fragmentLifecycleCanUse() || viewModel == null) {
                    return;
                }
                // Skips repeat keys: typing "cat" and then setting "cat" again does not start a
                // second search.
                if (!viewModel.isSameKey(s.toString())) {
                    viewModel.setSearchKey(s.toString());
                    // The spinner shows only for a non-empty key; the clear button stays hidden
                    // until the results observer shows it again.
                    loadingProgress.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
                if (LogUtils.debugEnabled) {
                    Log.d(logTag,"afterTextChanged length="+s.length()+",s="+s +",this:"+ this);
                }
            }
        });

    }

    private View findSearchLayout() {
        // Returns null when there is no view yet, or after it has been destroyed.
        if (getView() != null) {
            return getView().findViewById(ResourceIds.local_search_layout_view);
        }
        return null;
    }

    private void removeSearchLayout() {
        View rootView = getView();
        if (rootView instanceof FrameLayout) {
            View searchLayout = findSearchLayout();
            if (searchLayout != null) {
                ((FrameLayout) getView()).removeView(searchLayout);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The bar is removed while getView still returns the root FrameLayout.
        removeSearchLayout();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onDestroyView-----");
        }
        if (viewModel != null) {
            viewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
        if (loadStatesLiveData != null) {
            loadStatesLiveData.removeObservers(getViewLifecycleOwner());
            loadStatesLiveData = null;
        }
        // After these fields are nulled, hideInput and the text watcher skip their work, and the
        // next initAdapter builds a new adapter.
        recyclerView = null;
        adapter = null;
        searchEditText = null;
        inputMethodManager = null;
        viewModel = null;
    }

    @Override
    public int getContentNullStringId() {
        // Text resource used for the empty state.
        return StringResources.no_local_data;
    }

    @Override
    public int getContentNullDrawableId() {
        // Icon resource used for the empty state.
        return Drawable2.x_no_file_icon;
    }
}

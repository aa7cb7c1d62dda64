/*
 * Screen where the user ticks songs to add to a named playlist, using a search box above a paged
 * list. onViewCreated reads the list name from the arguments, builds a view model keyed by that
 * name, wires the adapter and overlays a search bar under a custom toolbar. The toolbar's Done
 * action calls the view model. loadData feeds paged results into the adapter and follows its load
 * states to switch between the loading, empty and list views, and it enables Done only while the
 * view model reports a change. Leaving asks to save when something has changed and then closes the
 * enclosing browse dialog; onDestroyView removes the search bar and the observers.
 */
package com.ralriren.ui.more;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.dao.entity.MusicEntity;

import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.Menu2;
import app.res2.ResourceIds;

import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;

public class PlaylistAddSongFragment extends PLBaseWithToolbarFragment<MusicEntity> {


    @Override
    public int getContentNullStringId() {
        return StringResources.no_local_data;
    }

    @Override
    public int getContentNullDrawableId() {
        return Drawable2.x_no_file_icon;
    }

    @Override
    public int getToolBarResIcon() {
        return DrawableRes2.svg_back;
    }

    @Override
    public String getToolBarTitle() {
        return "";
    }

    @Override
    public void toolBarBackClick() {
        goBackPressed();
    }


    /**
     * The adapter's load-state flow as LiveData; created in observerPagingAdapterLoadState and set
     * back to null in onDestroyView.
     */
    public LiveData<CombinedLoadStates> loadStateLiveData;

    public String logTag = "PlaylistAddSongFragment";
    /**
     * Playlist name from the "list_name" argument, or empty when it is missing; used for the title
     * and handed to the view-model factory.
     */
    public String listName = "";

    public PlaylistAddSongViewModel viewModel;
    /**
     * Action view of the Done menu item; set only in addToolBar, and only when the menu item has
     * an action view.
     */
    public AppCompatTextView doneTextView;
    public AppCompatEditText searchEditText;
    public ProgressBar searchLoading;
    public AppCompatImageView clearButton;
    public PlaylistAddSongListAdapter listAdapter;
    /**
     * Used to hide the keyboard when the search box loses focus or the list is scrolled to the
     * bottom.
     */
    public InputMethodManager inputMethodManager;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super runs addToolBar first, so the toolbar already exists when setTitle runs below.
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listName = bundle.getString("list_name", "");
        }

        setTitle(listName);
        // Scoped to this fragment, so the same view model is returned when the view is rebuilt;
        // the factory receives the app and the list name.
        this.viewModel = new ViewModelProvider(this, new PlaylistAddSongViewModel.MyFactory(getApp(), listName))
                .get(PlaylistAddSongViewModel.class);
        initAdapter(recyclerView);
        // Called after the adapter setup; it also moves the list down through
        // addRecycleViewMargin.
        addSearchLayout();
    }

    @Override
    public void setTitle(final String title) {
        // Writes into the custom title TextView instead of calling Toolbar.setTitle, because the
        // custom toolbar layout carries its own title view.
        Toolbar toolbar = this.findToolbar();
        if (toolbar != null) {
            AppCompatTextView textView = toolbar.findViewById(ResourceIds.custom_toolbar_title);
            textView.setText(title);
        }
    }

    private void back() {
        // Clears the changed flag before leaving, which makes hasChanged false and turns Done off
        // through its observer.
        viewModel.getDataChangedLiveData().setValue(false);
        // Only a fragment nested two levels inside a BrowseParentDialogFragment closes that
        // dialog; otherwise only the flag is cleared.
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof BrowseParentDialogFragment) {
            ((BrowseParentDialogFragment) getParentFragment().getParentFragment()).backPressed();
        }
    }

    @Override
    public void addToolBar() {
        final boolean result = getView() instanceof FrameLayout;
        // Same once-only guard as the base class, but it inflates the custom toolbar and finds it
        // through the overridden findToolbar.
        if (result && this.findToolbar() == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            Toolbar toolbar = (Toolbar) layoutInflater.inflate(Layout.custom_toolbar, (FrameLayout) getView(), false);

            toolbar.setNavigationIcon(getToolBarResIcon());

            toolbar.setNavigationOnClickListener((v) -> {
                toolBarBackClick();
            });

            // done
            toolbar.inflateMenu(Menu2.addto_playlist_menu);
            // Done is an action view inside the menu item, so its tap reaches viewModel.clickDone
            // through the TextView's own click listener.
            MenuItem item = toolbar.getMenu().findItem(ResourceIds.menu_add_done);
            if (item != null && item.getActionView() != null) {
                doneTextView = (AppCompatTextView) item.getActionView();
                doneTextView.setOnClickListener(v -> viewModel.clickDone());
            }

            // getToolBarTitle returns an empty string here, so this branch is skipped and the
            // title comes later from setTitle.
            if (!TextUtils.isEmpty(getToolBarTitle())) {
                AppCompatTextView textView = toolbar.findViewById(ResourceIds.custom_toolbar_title);
                textView.setText(getToolBarTitle());
            }

            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, ScreenUtils.dip2px(48f));
            ((FrameLayout) getView()).addView(toolbar, layoutParams);
        }
    }

    @Override
    public Toolbar findToolbar() {
        View view = getView();
        if (view != null) {
            return view.findViewById(ResourceIds.custom_toolbar);
        } else {
            return null;
        }
    }

    private void initAdapter(final RecyclerView recyclerView) {
        if (listAdapter == null) {
            // Anonymous subclass that lets the view model decide each toggle; it is created once
            // and kept if the view is rebuilt.
            listAdapter = new PlaylistAddSongListAdapter(this) {

                @Override
                public void onDataItemClick(MusicEntity item, int clickingPosition) {
                    if (viewModel != null) {
                        // Hands over the whole loaded list together with a callback that reports
                        // whether the toggle was accepted.
                        viewModel.onItemClicked(clickingPosition, item, listAdapterOf(
                                PlaylistAddSongFragment.this
                        ).getAllData(), (aBoolean, playlistName, string) -> {

                            if (aBoolean) {
                                // Accepted: rebinds the row with the "checked" payload so that
                                // only its tick changes.
                                notifyItemChanged(clickingPosition, "checked");
                            } else {
                                // Rejected: forces the item back to unchecked and stores it at the
                                // same position, but only while that position is still inside the
                                // list.
                                item.setChecked(false);
                                int size = listAdapterOf(PlaylistAddSongFragment.this).getAllData().size();
                                if (clickingPosition < size) {
                                    listAdapterOf(PlaylistAddSongFragment.this).getAllData().set(clickingPosition, item);
                                }
                            }

                        });
                    }
                }
            };
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Attaches the adapter only when the RecyclerView has none, so repeated calls do not
        // replace it.
        if (adapter == null) {

            recyclerView.setAdapter(listAdapter);
        }
    }

    private static PlaylistAddSongListAdapter listAdapterOf(PlaylistAddSongFragment playlistAddSongFragment) {
        return playlistAddSongFragment.listAdapter;
    }

    public boolean goBackPressed() {
        // With changes and a usable lifecycle, shows a dialog and returns true. The positive
        // button saves through clickDone and then leaves; the negative button leaves without
        // saving.
        if (hasChanged() && fragmentLifecycleCanUse()) {
            final int msgRes = StringResources.had_date_changed_playlist;
            new AlertDialog.Builder(getActivity())
                    .setMessage(msgRes)
                    .setPositiveButton(StringResources.save_lyrics, (dialog, which) -> {
                        viewModel.clickDone();
                        back();
                    }
                    ).setNegativeButton(StringResources.cancel, (dialog, which) -> {
                back();
            }
            ).create().show();
            return true;
        } else {
            // Nothing to save, or no dialog can be shown: leaves at once and returns false.
            back();
        }
        return false;

    }

    public boolean hasChanged() {
        // A null value, meaning the flag was never set, counts as unchanged.
        return Boolean.TRUE.equals(viewModel.getDataChangedLiveData().getValue());
    }

    @Override
    public void loadData() {
        super.loadData();

        // Both this observer and the two below are tied to the view lifecycle, so they stop when
        // the view is destroyed.
        observerPagingAdapterLoadState(this.listAdapter);
        viewModel.getAudios().observe(getViewLifecycleOwner(), new Observer<PagingData<MusicEntity>>() {
            @Override
            public void onChanged(PagingData<MusicEntity> entityPagingData) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(logTag, " changed. adapter=" + listAdapter);
                }
                if (entityPagingData != null) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(logTag, "list Resource getData. " + entityPagingData
                        );
                    }
                    // Each new PagingData replaces what the adapter shows, using the fragment's
                    // lifecycle for the submission.
                    listAdapter.submitData(getLifecycle(), entityPagingData);
                }
                // Each delivery ends a search: the spinner is hidden, and the clear button shows
                // only while the box holds text.
                searchLoading.setVisibility(View.GONE);
                clearButton.setVisibility(TextUtils.isEmpty(getInputText(searchEditText)) ?
                        View.GONE : View.VISIBLE);
            }
        });

        viewModel.getDataChangedLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(logTag, "getDataChangedLiveData changed:" + aBoolean);
            }
            //如果有改变,置为可点击.
            doneTextView.setSelected(aBoolean);
            // Done looks selected and can be tapped only while there are changes; for example, it
            // goes off after back() sets the flag to false.
            doneTextView.setClickable(aBoolean);
        });

    }

    public void observerPagingAdapterLoadState(PagingDataAdapter<?, ?> pagingDataAdapter) {
        // Turns the adapter's load-state flow into LiveData so that it is observed with the view
        // lifecycle.
        loadStateLiveData = FlowLiveDataConversions.asLiveData(pagingDataAdapter.getLoadStateFlow());
        loadStateLiveData.observe(getViewLifecycleOwner(), combinedLoadStates -> {
            // Reads the paging source's own states rather than the combined ones.
            final LoadStates states = combinedLoadStates.getSource();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("paging_adapter_load_state", "combinedLoadStates source:" + states);
            }
            handleLoadState(pagingDataAdapter, states.getRefresh(),
                    states.getAppend());
        });
    }

    private void handleLoadState(PagingDataAdapter<?, ?> pagingDataAdapter,
                                 LoadState refresh, LoadState append) {
        // During a refresh, layout is frozen, and the waiting view is shown only when no rows are
        // displayed, so a refresh over existing rows does not blank the screen.
        if (refresh instanceof LoadState.Loading) {

            recyclerView.suppressLayout(
                    true
            );
            if (pagingDataAdapter.getItemCount() == 0) {
                waitingStart();
            }
        } else if (refresh instanceof LoadState.NotLoading) {
            recyclerView.suppressLayout(
                    false
            );
            // Decides only once both refresh and append are idle. For example, 0 items hides the
            // list and adds the empty view, while 5 items shows the list and removes the empty
            // view.
            if (append instanceof LoadState.NotLoading) {
                boolean isEmpty = true;
                if (pagingDataAdapter != null) {
                    isEmpty = pagingDataAdapter.getItemCount() <= 0;
                }
                recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                removeLoadingView();
                if (isEmpty) {
                    addEmptyView();
                } else {
                    removeEmptyView();
                }

            }
        } else if (refresh instanceof LoadState.Error) {
            // A refresh error unfreezes layout and shows the empty view, even when rows are still
            // present.
            recyclerView.suppressLayout(
                    false
            );
            removeLoadingView();
            addEmptyView();
        }
    }

    private void addSearchLayout() {
        final boolean result = getView() instanceof FrameLayout;
        // Added once only: it needs a FrameLayout root and no search layout already in place.
        if (result && findSearchLayout() == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            final View searchView = layoutInflater.inflate(Layout.local_search_layout, (FrameLayout) getView(), false);
            searchView.setVisibility(View.VISIBLE);
            initSearchView(searchView);
            // Full width with wrap-content height; the top margin below places it under the 48dp
            // toolbar.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            // 48dp是toolbar的高度.
            layoutParams.topMargin = ScreenUtils.dip2px(48f);
            ((FrameLayout) getView()).addView(searchView, layoutParams);

            // Moves the list down 100dp so that it starts below the toolbar and the search bar.
            addRecycleViewMargin();
        }
    }

    public void initSearchView(View searchView) {

        // Fetched through the StorageHelper singleton rather than through the fragment's context.
        inputMethodManager = (InputMethodManager) StorageHelper.getInstance().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        clearButton = searchView.findViewById(ResourceIds.clearIv);
        clearButton.setOnClickListener(v -> {

            // Clearing the text fires afterTextChanged, which searches again with an empty key.
            searchEditText.setText("");
        });
        searchLoading = searchView.findViewById(ResourceIds.search_loading);
        searchEditText = (AppCompatEditText) searchView.findViewById(ResourceIds.etInput);
        View cancelBtn = searchView.findViewById(ResourceIds.cancel_layout_btn);
        // The cancel button of the shared search layout is hidden on this screen.
        cancelBtn.setVisibility(View.GONE);



        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits are ignored once the fragment lifecycle can no longer be used.
                if (fragmentLifecycleCanUse()) {
                    if (viewModel != null) {
                        // Only a new key starts a search. The spinner shows for non-empty text,
                        // and the clear button stays hidden until results arrive in loadData.
                        if (!viewModel.isSameKey(s.toString())) {
                            viewModel.setSearchKey(s.toString());
                            searchLoading.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                            clearButton.setVisibility(View.GONE);
                        }
                        if (LogUtils.debugEnabled) {
                            Log.d("BaseListFragment",
                                    "afterTextChanged length=" + s.length() +
                                            ",s=" + s +
                                            ",this:" + this);
                        }
                    }
                }
            }
        });

        this.searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (inputMethodManager != null) {
                if (!hasFocus) {
                    // Hides the keyboard whenever the search box loses focus.
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }

        });
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        // Reaching the bottom of the list also dismisses the keyboard.
        hideInput();
    }

    public void hideInput() {
        if (inputMethodManager != null && searchEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeSearchLayout();
        if (this.viewModel != null) {
            // Removes the observers that loadData registered with the view lifecycle owner.
            this.viewModel.getAudios().removeObservers(getViewLifecycleOwner());
            this.viewModel.getSizeFilterChanged().removeObservers(getViewLifecycleOwner());
            this.viewModel.getDataChangedLiveData().removeObservers(getViewLifecycleOwner());
        }

        if (this.loadStateLiveData != null) {
            this.loadStateLiveData.removeObservers(getViewLifecycleOwner());
            // Set to null so that the next loadData builds a fresh LiveData from the adapter.
            loadStateLiveData = null;
        }

    }

    private View findSearchLayout() {
        final View view = getView();
        if (view != null) {
            // Finds the search bar by its root id; returns null before the view exists or before
            // addSearchLayout has run.
            return view.findViewById(ResourceIds.local_search_layout_view);
        } else {
            return null;
        }
    }

    private void removeSearchLayout() {
        final boolean result = this.getView() instanceof FrameLayout;
        // Detaches the search bar only when the root is a FrameLayout and the search layout is
        // present.
        if (result) {
            final View searchView = findSearchLayout();
            if (searchView != null) {
                ((FrameLayout) this.getView()).removeView(searchView);
            }
        }
    }


}

/*
 * Runs an online search screen with a text box, suggestions fetched while typing, a saved search
 * history, category tabs and a paged result list whose rows can be played, downloaded or shared.
 * Every submitted query goes through triggerSearch, which saves a history row and posts the key to
 * searchKeyLiveData. That observer calls startSearch, which asks SearchController2 to search and
 * switches to the loading state. The loader writes results into the view model's result LiveData,
 * whose observer hides loading, attaches any bridge web view the loader built and submits the
 * list. The view model keeps the last key, category and search type across view recreation, while
 * lastSearchKey, loadingMore and suggestionPending live in the fragment, and onDestroyView
 * reports, destroys the loader and web view, then removes observers before nulling view
 * references.
 */
package com.ralriren.ui.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.TradPlusBannerManager;
import app.ads.TradPlusInitializer;
import app.analytics.EventPoster2;
import app.analytics.SearchContentEvent;
import app.dao.LocalSearchDao;
import app.download.youtube.DownloaderHolder;
import app.network.MobileDataType;
import app.player2.ColorRes;
import app.player2.DimenRes;
import app.res.StringResources;
import app.res2.Drawable2;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.search.MusicSearchTask;
import app.search.SearchController2;
import app.search.SearchTaskFactory;
import app.util.AppExecutors;
import app.util.DialogUtils;
import app.util.FontUtils;
import app.util.LogUtils;
import app.util.StatisticsUtil;
import app.util.StorageHelper;
import app.util.ToastUtils;

import analytics.cache.PlayMusicEvent;
import analytics.cache.ShareMusicEvent;

import com.pelnotra.mena.databinding.ThirdVideoListItemBinding;
import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.dao.entity.LocalSearchEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;
import com.ralriren.extractor.NewPipe;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.utils.webview.BridgeWebView;
import com.ralriren.views.ShareOnlineFileDialog;

import java.util.Collections;
import java.util.List;

/**
 * Rows are YTMusicDownloadInfo items bound through ThirdVideoListItemBinding; the adapter and
 * recyclerView used throughout come from BaseListFragment.
 */
public class OnlineSearchFragment extends BaseListFragment<YTMusicDownloadInfo,
        ThirdVideoListItemBinding> {
    public AppCompatEditText inputEditText;
    public AppCompatImageView clearButton;
    public AppCompatTextView searchButton;
    public View searchLoadingView;

    public String logTag = "OnlineSearchFragment";
    public InputMethodManager inputMethodManager;
    /**
     * Exists only between initSearchView and onDestroyView, which sets it back to null.
     */
    public SearchController2 searchLoader;

    //加个ytb跳转页面布局
    public LinearLayout gotoYtbLayout;

    /**
     * Kept in a field so onDestroyView can detach exactly the instance that initSearchView
     * attached.
     */
    public TextWatcher inputWatcher;
    /**
     * Carries each accepted key from triggerSearch to the observer set up in initSearchView. It is
     * recreated in every onViewCreated, so unlike view model state it does not outlive the view.
     */
    public MediatorLiveData<String> searchKeyLiveData;
    /**
     * Last key submitted in this fragment instance. triggerSearch compares against it to skip
     * repeat searches, the text watcher to skip suggestion lookups for unchanged text, and
     * loadNextPageData passes it to loadMore; initSearchView restores it from the view model.
     */
    public String lastSearchKey = "";
    public RecyclerView suggestionsList;
    public NoHeaderBaseAdapter<String> suggestAdapter;
    public LocalSearchDao historyDao;
    public ConstraintLayout historySearchLayout;
    public RecyclerView historyList;
    public NoHeaderBaseAdapter<LocalSearchEntity> historyAdapter;
    /**
     * Pixel size used for both width and height of cover thumbnails, read once per fragment
     * instance in onCreate.
     */
    public int coverSize;
    /**
     * Created only when the ad SDK is enabled, otherwise left null, which onDestroyView checks
     * before destroying the banner.
     */
    public TradPlusBannerManager bannerAdView;

    public HorizontalScrollView categoryScrollLayout;
    public AppCompatTextView songsCategory, videosCategory, playlistCategory;
    /**
     * Scoped to this fragment, so its key, category and results survive view recreation while the
     * fragment itself lives.
     */
    public OnlineSearchViewModel searchViewModel;
    /**
     * Web view taken from the loader on a first-page result and inserted at index 0 of
     * searchRootView; clearSearchKey detaches it and onDestroyView detaches and destroys it.
     */
    public BridgeWebView jsBridgeView;

    public ConstraintLayout searchRootView;

    /**
     * Set true when a next page is requested and cleared when a non-null result arrives or a new
     * search starts, so the scroll listener never asks for a second page while one is pending.
     */
    public boolean loadingMore = false;
    public View tvLoadingView;
    /**
     * Scoped to the activity, so its download state LiveData is the one every fragment asking the
     * same provider sees.
     */
    public DownloadStateViewModel downloadStateViewModel;

    public AppCompatTextView noHistoryText;

    @Override
    public int getLayout() {
        return Layout.fragment_online_search;
    }

    @Override
    public int getItemLayout() {
        return Layout.third_video_list_item;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
    }

    @Override
    public String getScreenName() {
        return "discover_online_search";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when the fragment has no arguments; a bundle without
        // "search_key" still gives a null key, which the checks below treat as empty.
        Bundle bundle = requireArguments();
        String searchKey = bundle.getString("search_key");
        searchViewModel = new ViewModelProvider(this).get(OnlineSearchViewModel.class);
        downloadStateViewModel = new ViewModelProvider(requireActivity()).get(
                DownloadStateViewModel.class);

        // The activity-wide download state is handed to the fragment-scoped view model before
        // initSearchView sets up any observer.
        searchViewModel.setDownloadStateLiveData(downloadStateViewModel.getDownloadStateLiveData());
        // Must exist before initSearchView, which observes it.
        searchKeyLiveData = new MediatorLiveData<>();

        searchRootView = view.findViewById(ResourceIds.search_root_view);

        initSearchView(view, searchKey);

        gotoYtbLayout = view.findViewById(ResourceIds.goto_ytb_layout);
        gotoYtbLayout.setOnClickListener(v -> gotoYFragment());

        // initViewVisible below touches the history layout, suggestion list, tabs and goto layout,
        // so every lookup here has to finish before it runs.
        initHistoryRecordView(view);
        initSuggestionView(view);

        if (LogUtils.debugEnabled) {
            Log.e(logTag, "onCreate View searchKey=" + searchKey);
        }

        view.findViewById(ResourceIds.search_back_btn).setOnClickListener(v -> searchBack());

        initSearchCategoryView(view);
        // Starts in the idle state with only the history panel visible; a restored or incoming
        // search changes this afterwards.
        initViewVisible();

        addOnScroll();
        // A search starts only when a key was passed in and the view model holds none yet. On view
        // recreation the view model still has a key, so its stored results are shown again
        // instead. setEditText here fires the text watcher, which starts a suggestion lookup;
        // triggerSearch then clears suggestionPending so that lookup is never shown.
        if (!TextUtils.isEmpty(searchKey) && TextUtils.isEmpty(searchViewModel.getYtLastSearchKey())) {
            setEditText(searchKey);
            setClearViewVisible(true);
            triggerSearch(searchKey);
        }

        FrameLayout adContainer = view.findViewById(ResourceIds.search_ad_container);

        // The banner is added only when the ad SDK reports itself enabled; otherwise the container
        // stays empty.
        if (TradPlusInitializer.isTradPlusSdkEnable()) {
            bannerAdView = new TradPlusBannerManager(requireActivity());
            adContainer.addView(bannerAdView.loadAd(true));
        }

    }

    /**
     * Categories are numbered 1 for songs, 2 for videos and 3 for playlists, matching the checks
     * in initSearchCategorySelect.
     */
    private void initSearchCategoryView(View rootView) {
        songsCategory = rootView.findViewById(ResourceIds.songs_category);
        songsCategory.setOnClickListener(v -> searchFromCate(1));

        videosCategory = rootView.findViewById(ResourceIds.videos_category);
        videosCategory.setOnClickListener(v -> searchFromCate(2));

        playlistCategory = rootView.findViewById(ResourceIds.playlist_category);
        playlistCategory.setOnClickListener(v -> searchFromCate(3));

        categoryScrollLayout = rootView.findViewById(ResourceIds.search_category_top_layout);
        initSearchCategorySelect();
    }

    private void initSearchCategorySelect() {
        // Exactly one tab is marked selected for a stored value of 1 to 3, and none for any other
        // value.
        int searchType = searchViewModel.getSearch_category();
        songsCategory.setSelected(searchType == 1);
        videosCategory.setSelected(searchType == 2);
        playlistCategory.setSelected(searchType == 3);
    }


    private void searchFromCate(int cate) {
        // Tapping the already-selected tab does nothing. Otherwise the new category is stored,
        // tabs are re-marked, and the view model's last key is searched again under it through
        // startSearch directly, so no history row or search event is recorded.
        if (searchViewModel.getSearch_category() != cate) {
            searchViewModel.setSearch_category(cate);
            initSearchCategorySelect();
            startSearch(searchViewModel.getYtLastSearchKey());
        }
    }

    /**
     * Loads the next result page when a downward scroll comes to rest near the end of the list.
     */
    private void addOnScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Direction of the latest scroll delta only; a final upward nudge before settling
            // blocks paging even after a long downward scroll.
            private boolean scrolledDown = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved toward its end.
                scrolledDown = dy > 0;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //当前屏幕所看到的子项的最大下标lastVisibleItem
                //当前列表的总长度totalItemCount

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (layoutManager != null) {

                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();

                        if (LogUtils.debugEnabled) {
                            Log.d(logTag, "loadmore lastVisibleItem=" + lastVisibleItem + ",totalItemCount=" + totalItemCount
                                    + ",size=" + adapter.getCurrentList().size() + ",isSlidingToLast=" + scrolledDown
                                    + ",getJsPage=" + searchLoader.getCurrentPage() + ",fragmentLifecycleCanUse()=" + fragmentLifecycleCanUse()
                                    + ",isLoadingMore=" + loadingMore);
                        }

                        // Paging starts once the last visible row is within 10 of the end: with 30
                        // items, a last visible index of 20 or more qualifies because 20 >= 30 -
                        // 10. With fewer than 10 items the threshold is negative, so any settled
                        // downward scroll qualifies.
                        if (lastVisibleItem >= (totalItemCount - 10) && scrolledDown) {
                            // The loadingMore flag keeps one page request at a time; it stays set
                            // until the result observer receives a non-null list.
                            if (fragmentLifecycleCanUse() && !loadingMore) {
                                loadNextPageData();
                            }

                        }
                    }
                }
            }
        });

    }

    private void gotoPlaylist(String url, String plTitle, String coverUrl) {
        try {

            // Without a network connection a toast is shown and nothing is opened.
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(StringResources.download_pre_check_no_internet);
                return;
            }

            // The playlist screen receives the playlist URL, title and cover URL under these three
            // keys.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", plTitle);
            bundle.putString("cover_url", coverUrl);
            //跳转到专区
            gotoBrowseClassification(ResourceIds.navOnlineSearchPlayList, bundle);
        } catch (Throwable e) {
        }
    }

    /**
     * Clears the view model's key and search type and posts null results, which the result
     * observer turns into an empty list. lastSearchKey in the fragment keeps its value.
     */
    public void resetDownloadSearchData() {
        searchViewModel.setYtLastSearchKey("");
        searchViewModel.setLastSearchType("");
        if (suggestionsList != null) {
            suggestionsList.setVisibility(View.GONE);
        }
        searchViewModel.getYtSearchResultLiveData().setValue(null);
    }

    /**
     * loadingMore is set before the request so a second settled scroll cannot start another page;
     * the request reuses lastSearchKey, not the current box text.
     */
    private void loadNextPageData() {

        loadingMore = true;

        searchLoader.loadMore(lastSearchKey);

    }

    private void initSuggestionView(View rootView) {
        suggestionsList = rootView.findViewById(ResourceIds.suggestions_list);

        // Built only when null. onDestroyView nulls the adapter, so each new view gets a fresh
        // adapter and layout manager.
        if (suggestAdapter == null) {
            initSuggestAdapter();
            suggestionsList.setItemAnimator(null);
            suggestionsList.setLayoutManager(new MyLinearLayoutManager(StorageHelper.getInstance()));
        }

        suggestionsList.setAdapter(suggestAdapter);

    }

    private void initSuggestAdapter() {
        // Suggestions are plain strings, so text equality decides both identity and content in the
        // diff.
        suggestAdapter = new NoHeaderBaseAdapter<String>(getContext(), Layout.item_search_suggestion, new DiffUtil.ItemCallback<String>() {
            @Override
            public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                return TextUtils.equals(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                return TextUtils.equals(oldItem, newItem);
            }
        }) {

            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull String item) {
                AppCompatTextView textView = (AppCompatTextView) holder.getView(ResourceIds.item_suggestion_query);
                textView.setText(item);

                // Tapping a suggestion fills the box, which fires the text watcher, then searches
                // it right away.
                textView.setOnClickListener(v -> {
                    setEditText(item);
                    triggerSearch(item);
                });
            }

            @Override
            public void initDataItemTheme(ViewHolder holder, int position) {

            }

            @Override
            public boolean isItemChecked(@NonNull String item) {
                return false;
            }

            @Override
            public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean checked) {

            }
        };

    }

    /**
     * Wires the history panel: the list, its empty text, the clear-all button and the observer
     * that feeds stored entries in.
     */
    private void initHistoryRecordView(View rootView) {
        historyList = rootView.findViewById(ResourceIds.search_history_list);
        historySearchLayout = rootView.findViewById(ResourceIds.history_search_layout);
        noHistoryText = rootView.findViewById(ResourceIds.no_history);
        // The DAO comes from the app-wide database instance, opened with the StorageHelper
        // instance as context.
        historyDao = AppDatabase.getInstance(StorageHelper.getInstance()).localHistoryDao();


        rootView.findViewById(ResourceIds.delete_all_history).setOnClickListener(v -> deleteAllHistory());

        if (historyAdapter == null) {
            initHistoryAdapter();
            historyList.setItemAnimator(null);
            historyList.setLayoutManager(new MyLinearLayoutManager(StorageHelper.getInstance()));
        }

        historyList.setAdapter(historyAdapter);

        searchViewModel.getLocalSearchLiveData().observe(getViewLifecycleOwner(), localSearchEntities -> {

            // Item count before the new list is applied. The commit callback compares against it
            // and scrolls to the top only when the list grew, for example from 3 to 4; a deletion
            // from 4 to 3 keeps the current scroll position.
            int oldCount = historyAdapter.getItemCount();


            if (LogUtils.debugEnabled) {
                Log.d(logTag, "---getLocalSearchLiveData-----localSearchEntities="
                        + (localSearchEntities != null ? localSearchEntities.size() : null) + "，oldCount=" + oldCount);
            }

            // A null or empty list hides the list and shows the no-history text; any entries
            // reverse that.
            if (localSearchEntities != null && !localSearchEntities.isEmpty()) {
                historyList.setVisibility(View.VISIBLE);
                noHistoryText.setVisibility(View.GONE);
            } else {
                historyList.setVisibility(View.GONE);
                noHistoryText.setVisibility(View.VISIBLE);
            }

            historyAdapter.submitList(localSearchEntities, () -> {
                // The callback runs after this observer returns, when the view may already be
                // gone, so it rechecks the lifecycle and the list reference before scrolling.
                if (!fragmentLifecycleCanUse() || historyList == null) return;
                int newSize = localSearchEntities == null ? 0 : localSearchEntities.size();
                if (newSize > oldCount) {
                    historyList.scrollToPosition(0);
                }
            });

        });

    }

    private void deleteAllHistory() {
        // The dialog opens only when the history has entries, or when the adapter is missing.
        // Confirming deletes everything on the disk executor, ignoring failures. Nothing here
        // touches the adapter; the list changes only when the history LiveData emits.
        if (fragmentLifecycleCanUse() && (historyAdapter == null || !historyAdapter.getCurrentList().isEmpty())) {
            AlertDialog bottomSheetDialog = new AlertDialog.Builder(requireActivity())
                    .setTitle(StringResources.clear_search_history_title)
                    .setMessage(StringResources.clear_search_history_content)
                    .setCancelable(false)
                    .setPositiveButton(StringResources.dlg_ok, (dialog, which) -> AppExecutors.getInstance().diskIo().execute(() -> {
                        try {
                            historyDao.deleteAll();
                        } catch (Exception e) {
                        }
                    }))
                    .setNegativeButton(StringResources.cancel, (dialog, which) -> DialogUtils.safeDismissDialogInterface(dialog))
                    .create();
            bottomSheetDialog.show();
            // Dialog buttons exist only after show(), so they are styled after that call.
            TextView okBtn = bottomSheetDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okBtn.setTextColor(ResourcesCompat.getColor(getResources(), ColorRes.colorPrimary, null));
            okBtn.setTypeface(FontUtils.getTypeface());
            TextView cancelBtn = bottomSheetDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelBtn.setTextColor(ResourcesCompat.getColor(getResources(), ColorRes.mx_9B9B9B, null));
            cancelBtn.setTypeface(FontUtils.getTypeface());
        }
    }

    private void initHistoryAdapter() {
        // Entries match by name and count as changed when the save time differs, so an entry with
        // the same name and a new time is rebound.
        historyAdapter = new NoHeaderBaseAdapter<LocalSearchEntity>(getContext(), Layout.item_search_history, new DiffUtil.ItemCallback<LocalSearchEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull LocalSearchEntity oldItem, @NonNull LocalSearchEntity newItem) {
                return TextUtils.equals(oldItem.getName(), newItem.getName());
            }

            @Override
            public boolean areContentsTheSame(@NonNull LocalSearchEntity oldItem, @NonNull LocalSearchEntity newItem) {
                return oldItem.getSaveTime() == newItem.getSaveTime();
            }
        }) {


            @Override
            public boolean isItemChecked(@NonNull LocalSearchEntity item) {
                return false;
            }

            @Override
            public void setItemListener(ViewGroup parent, ViewHolder holder, int viewType) {
                super.setItemListener(parent, holder, viewType);

                // Listeners are set once per view holder and read the item at click time through
                // getItemFromHolder, so a recycled row acts on the entry it currently shows.
                holder.getView(ResourceIds.item_history_query).setOnClickListener(v -> {
                    LocalSearchEntity historyEntity = getItemFromHolder(holder);
                    if (historyEntity != null) {
                        setEditText(historyEntity.getName());
                        triggerSearch(historyEntity.getName());
                    }
                });

                // Deleting one entry runs on the disk executor and ignores failures; the row
                // disappears only when the history LiveData emits again.
                holder.getView(ResourceIds.delete_item_history).setOnClickListener(v -> {
                    LocalSearchEntity historyEntity = getItemFromHolder(holder);
                    if (historyEntity != null) {
                        AppExecutors.getInstance().diskIo().execute(() -> {
                            try {
                                historyDao.delete(historyEntity);
                            } catch (Exception e) {
                            }
                        });
                    }
                });
            }

            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull LocalSearchEntity item) {
                AppCompatTextView textView = (AppCompatTextView) holder.getView(ResourceIds.item_history_query);
                textView.setText(item.getName());
            }

            @Override
            public void initDataItemTheme(ViewHolder holder, int position) {

            }


            @Override
            public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean checked) {

            }
        };

    }

    /**
     * The lint suppression covers the notifyDataSetChanged call made when results become null.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void initSearchView(@NonNull View rootView, String searchKey) {

        // The input method service is taken from the StorageHelper instance rather than from this
        // fragment's context.
        inputMethodManager = (InputMethodManager) StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearButton = rootView.findViewById(ResourceIds.clearIv);
        inputEditText = rootView.findViewById(ResourceIds.etInput);
        searchButton = rootView.findViewById(ResourceIds.searchBtn);
        searchLoadingView = rootView.findViewById(ResourceIds.search_loading);
        tvLoadingView = rootView.findViewById(ResourceIds.tvLoading);
        // Clearing the text fires the text watcher, whose zero-length branch calls clearSearchKey.
        clearButton.setOnClickListener(v -> inputEditText.setText(""));
        searchButton.setOnClickListener(v -> triggerSearch(getInputText(inputEditText)));

        if (LogUtils.debugEnabled) {
            Log.d(logTag, "---getYtLastSearchKey=" + searchViewModel.getYtLastSearchKey() + ",lastSearchKey=" + lastSearchKey);
        }
        //init search key
        if (!TextUtils.isEmpty(searchViewModel.getYtLastSearchKey())) {
            lastSearchKey = searchViewModel.getYtLastSearchKey();
            setEditText(searchViewModel.getYtLastSearchKey());
            setClearViewVisible(true);
        }

        // The watcher is attached only after the restore above, so restoring a key starts neither
        // a suggestion lookup nor the clear logic.
        inputWatcher = new SearchTextWatcher();

        inputEditText.addTextChangedListener(inputWatcher);
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL is also accepted, so Enter from a hardware keyboard searches as well as the
            // on-screen search key.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "triggerSearch setOnEditorActionListener lastSearchKey=" + lastSearchKey);
                }
                triggerSearch(getInputText(inputEditText));
                // Returning true consumes the action so the editor does not handle it further.
                return true;
            }

            return false;
        });

        inputEditText.requestFocus();

        // The keyboard opens only when no key was passed in; an incoming key means a search is
        // about to run.
        if (TextUtils.isEmpty(searchKey)) {
            inputMethodManager.showSoftInput(inputEditText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }


        // The loader writes its results straight into the view model's result LiveData, which the
        // observer below reads.
        searchLoader = new SearchController2(searchViewModel.getYtSearchResultLiveData(), false);

        // showLoading posts null here at every new search, so this observer first empties the list
        // and later receives the real results.
        searchViewModel.getYtSearchResultLiveData().observe(getViewLifecycleOwner(), ytVideoDownloadInfos -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "---getYtSearchResultLiveData-----ytVideoDownloadInfos=" + (ytVideoDownloadInfos != null ?
                        ytVideoDownloadInfos.size() : "-1"));
            }
            // Any emission, even null, cancels a pending suggestion list so a late suggestion
            // reply cannot cover results.
            suggestionPending = false;
            if (suggestionsList != null) {
                suggestionsList.setVisibility(View.GONE);
            }
            if (ytVideoDownloadInfos != null) {
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "---getYtSearchResultLiveData-----list=" + ytVideoDownloadInfos.size() + ",getCurrentPage=" + searchLoader.getCurrentPage());
                }
                // A non-null list ends any page load in progress before anything else is checked.
                loadingMore = false;
                searchLoader.resetValue();
                // If the box was emptied in the meantime, the result is dropped after resetting
                // the loader, and nothing is shown.
                if (TextUtils.isEmpty(getInputText(inputEditText))) return;
                // Page 0 is the first page of a search; only then is the web view attached and the
                // result count reported.
                if (searchLoader.getCurrentPage() == 0) {
                    jsBridgeView = searchLoader.getJsBridgeView();
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "---getYtSearchResultLiveData-----bridgeWebView=" + jsBridgeView + ",getChildAt=" + searchRootView.getChildAt(0) + ",getSearchResult=" + searchLoader.getSearchResult());
                    }
                    if (jsBridgeView != null) {
                        // The index-0 check keeps a web view from being inserted again when one is
                        // already at the front of the root view.
                        if (!(searchRootView.getChildAt(0) instanceof BridgeWebView)) {
                            searchRootView.addView(jsBridgeView, 0);
                        }
                    }
                    //上报没有搜索到结果的情况
                    searchLoader.pushSearchNoResponseEvent("", ytVideoDownloadInfos.size());

                    if (jsBridgeView != null) {
                        //如果打开了搜索web，记录搜索类型
                        searchViewModel.setLastSearchType(searchLoader.getSearchResult());
                    }
                }
                // hideLoading picks between the list and the goto layout from this count.
                hideLoading(ytVideoDownloadInfos.size());

                // The keyboard is closed once results are ready to show.
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

                adapter.submitList(ytVideoDownloadInfos);

            } else {
                // A null result empties the list; notifyDataSetChanged additionally forces every
                // visible row to rebind.
                adapter.submitList(null);
                adapter.notifyDataSetChanged();

            }
        });


        // Applies download-state changes to single rows without replacing the list.
        searchViewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), updatePositions -> {
            if (updatePositions != null) {
                for (Integer index : updatePositions) {
                    // Null entries and NO_POSITION are skipped; an index past the end yields a
                    // null payload from getNeedUpdateEntity.
                    if (index != null && index > RecyclerView.NO_POSITION) {
                        if (LogUtils.debugEnabled) {
                            Log.d(logTag, "discover new state change update position " + index);
                        }
                        notifyItemPayload(index, getNeedUpdateEntity(index));
                    }
                }
                // Clearing the list after use stops the same positions from being applied again
                // when LiveData redelivers its last value to a new observer.
                updatePositions.clear();
            }
        });


        searchKeyLiveData.observe(getViewLifecycleOwner(), s -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "---inputSearchLiveData-----key=" + s + ",getYtLastSearchKey=" + searchViewModel.getYtLastSearchKey() + ",lastSearchKey=" + lastSearchKey);
            }
            // Empty keys are rejected with a toast and start nothing.
            if (TextUtils.isEmpty(s)) {
                toastMsg(StringResources.please_input_search_key);
                return;
            }

            // When the key matches the view model's key, the stored result is posted again instead
            // of searching, which reruns the display logic in the result observer.
            if (TextUtils.equals(s, searchViewModel.getYtLastSearchKey())) {
                searchViewModel.getYtSearchResultLiveData().setValue(searchViewModel.getYtSearchResultLiveData().getValue());
                return;
            }

            startSearch(s);
        });

    }

    /**
     * Starts a fresh search: paging is reset, the key is stored in the view model so it survives
     * view recreation, the loader gets the key and category, and showLoading posts null to empty
     * the list.
     */
    private void startSearch(String s) {
        loadingMore = false;

        searchViewModel.setYtLastSearchKey(s);

        //load data
        searchLoader.startSearch(s, searchViewModel.getSearch_category());

        showLoading();
    }

    private void setEditText(@NonNull String s) {
        try {
            // Writing the text fires the text watcher; the caret is then moved to the end. Any
            // exception from either call is ignored.
            inputEditText.setText(s);
            inputEditText.setSelection(s.length());
        } catch (Exception e) {
        }
    }

    private void setClearViewVisible(boolean visible) {
        if (clearButton != null)
            clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Common entry for the search button, keyboard action, suggestion taps and history taps.
     */
    private void triggerSearch(String searchKey) {

        // An empty key only shows a toast; nothing is logged or searched.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtils.showShort(requireContext(), StringResources.please_input_search_key);
            return;
        }
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "triggerSearch searchKey=" + searchKey + ",lastSearchKey=" + lastSearchKey);
        }

        //统计事件
        StatisticsUtil.logEvent("click_search_btn");

        // The click event is logged before the network check, so offline taps are still counted.
        if (MobileDataType.isNetWorkNotAvailable()) {
            ToastUtils.showLong(getContext(), StringResources.internet_poor);
            return;
        }

        //Search 结果不为空的情况下才判断是否需要重新搜索
        suggestionPending = false;
        // Suggestions are hidden at once so they do not stay over the results while the search
        // runs.
        suggestionsList.setVisibility(View.GONE);
        // A new search runs when there is no previous key, the key changed, or the current list is
        // empty, which makes a same-key retry possible. Searching "abc" twice while results are
        // shown takes the else branch and only makes the list and tabs visible again.
        if (TextUtils.isEmpty(lastSearchKey)
                || !TextUtils.equals(lastSearchKey, searchKey)
                || adapter.getCurrentList().isEmpty()) {
            lastSearchKey = searchKey;
            // The history row is written on the disk executor; any failure is ignored and does not
            // stop the search.
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    historyDao.insert(LocalSearchEntity.newInstance(searchKey));
                } catch (Throwable e) {
                }
            });

            // The key goes through searchKeyLiveData, whose observer decides between replaying
            // stored results and calling startSearch.
            searchKeyLiveData.setValue(searchKey);

            EventPoster2.AppEventPoster.sendEvent(new SearchContentEvent(searchKey));
        } else {
            // Restores views the suggestion list hid, without searching again.
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            if (categoryScrollLayout.getVisibility() == View.GONE) {
                // Same rule as in hideLoading: tabs stay hidden for search type 1, when a search
                // type has been recorded, or for a special search type.
                categoryScrollLayout.setVisibility(
                        MusicSearchTask.getSearchType() == 1
                                || !TextUtils.isEmpty(searchViewModel.getLastSearchType())
                                || SearchTaskFactory.isSpecialSearchType() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Runs when the box becomes empty: returns to the idle history view, reports an abandoned
     * search, closes the keyboard and detaches the web view.
     */
    private void clearSearchKey() {
        //reset search data and views
        resetDownloadSearchData();
        initViewVisible();

        //上报用户没有结果就清除了搜索框输入
        if (!TextUtils.isEmpty(lastSearchKey)) {
            if (adapter != null && adapter.getCurrentList().isEmpty()) {
                searchLoader.pushSearchNoResponseEvent("clearKey", 0);
            }
        }

        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        searchRootView.removeView(jsBridgeView);
    }

    @Override
    public boolean sameItem(YTMusicDownloadInfo oldItem, YTMusicDownloadInfo newItem) {
        if (oldItem.isPlaylist() && newItem.isPlaylist()) {
            return TextUtils.equals(oldItem.getUrl(), newItem.getUrl());
        }
        return TextUtils.equals(oldItem.getFile_id(), newItem.getFile_id());
    }

    @Override
    public boolean sameContent(YTMusicDownloadInfo oldItem, YTMusicDownloadInfo newItem) {

        if (oldItem.isPlaylist() && newItem.isPlaylist()) {
            return TextUtils.equals(oldItem.getArtist(), newItem.getArtist());
        }

        return TextUtils.equals(oldItem.getDownloadUrl(), newItem.getDownloadUrl())
                && oldItem.getDownload_state() == newItem.getDownload_state()
                ;
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ThirdVideoListItemBinding> viewHolder, YTMusicDownloadInfo item, List<Object> payLoad) {
        bindSearchViewHolderData(viewHolder, item, payLoad);
    }

    /**
     * True from a suggestion request until a search is triggered or any result arrives; a
     * suggestion reply is shown only while it is still true.
     */
    public boolean suggestionPending = false;

    /**
     * Fetches query suggestions for the typed text on the network executor and shows them on the
     * main thread if they still apply.
     */
    private void loadSearchKeySuggestion(String s) {

        if (LogUtils.debugEnabled) {
            Log.e(logTag, "loadSearchKeySuggestion key=" + s);
        }

        suggestionPending = true;
        AppExecutors.getInstance().networkIo().execute(() -> {
            try {
                // The extractor gets its downloader lazily, on the network thread, the first time
                // none is set.
                if (NewPipe.getDownloader() == null) {
                    NewPipe.init(DownloaderHolder.getDownloader());
                }
                // Suggestions come from the suggestion extractor of service 0.
                List<String> suResult = NewPipe.getService(0).getSuggestionExtractor().suggestionList(s);
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "loadSearchKeySuggestion suResult=" + suResult + ",key=" + s);
                }
                // A null or empty reply changes nothing on screen; failures are swallowed.
                if (suResult != null && !suResult.isEmpty()) {
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        if (fragmentLifecycleCanUse()) {
                            String inputKey = "";
                            if (inputEditText != null && inputEditText.getText() != null) {
                                inputKey = inputEditText.getText().toString();
                            }

                            if (LogUtils.debugEnabled) {
                                Log.e(logTag, "loadSearchKeySuggestion inputKey=" + inputKey + ",startSearchSuggestion=" + s);
                            }

                            // Shown only if the box still holds exactly the text that was looked
                            // up: typing "ab" then "abc" sends two requests, and the reply for
                            // "ab" is dropped because the box reads "abc".
                            if (TextUtils.equals(inputKey, s) && suggestionPending) {
                                suggestionsList.setVisibility(View.VISIBLE);
                                // The suggestion list replaces history, tabs, goto layout and
                                // results while it is open.
                                historySearchLayout.setVisibility(View.GONE);
                                categoryScrollLayout.setVisibility(View.GONE);
                                gotoYtbLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);

                                suggestAdapter.submitList(suResult);
                            }
                        }
                    });
                }
            } catch (Throwable e) {
            }
        });
    }


    /**
     * Sets row listeners once per holder; each reads its item at click time, so recycled rows act
     * on the current item.
     */
    @Override
    public void setViewHolderClick(BaseViewHolder<ThirdVideoListItemBinding> viewHolder) {
        ThirdVideoListItemBinding mBinding = viewHolder.getViewDataBinding();

        mBinding.getRoot().setOnClickListener(v -> {
            YTMusicDownloadInfo entity = getItemFromHolder(viewHolder);
            if (null != entity) {
                // A playlist row opens the playlist screen; any other row starts playback.
                if (entity.isPlaylist()) {
                    gotoPlaylist(entity.getUrl(), entity.getTitle(), entity.getCoverUrl());
                } else {
                    playSearchEntity(entity);
                }
            }
        });

        mBinding.downloadButton.setOnClickListener(v -> {
            YTMusicDownloadInfo entity = getItemFromHolder(viewHolder);
            if (entity != null) {
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "setOnClickListener getDownloadUrl=" + entity.getDownloadUrl() + ",getFile_id=" + entity.getFile_id());
                }

                // Rows without a download URL only show a toast.
                if (TextUtils.isEmpty(entity.getDownloadUrl())) {
                    toastMsg("url is null");
                    return;
                }

                // The callback runs after a download is chosen: the row's state is set to 11,
                // which downloadSateChange shows as a spinning loading icon, and the button
                // animation starts.
                showDownloadSelectDialog(entity.getTitle(), entity.getFile_id()
                        , "search", this, "i_search_down", () -> {
                    if (fragmentLifecycleCanUse()) {
                        //更新状态
                        searchViewModel.changeDownloadState(entity.getFile_id(), 11);
                        //开启动画
                        int position = findEntityPositionFromList(entity.getFile_id());
                        if (position >= 0) {
                            // No animation runs if the row has left the list or its holder is not
                            // found.
                            startDownloadAnimation(getDownloadBtn(position), OnlineSearchFragment.this);
                        }
                    }
                }, entity.getDb_id(), entity.getSource(), "search", entity.getCoverUrl(), entity.getArtist(), entity.getDurationStr(), entity.getSite());

            }
        });

        mBinding.menuButton.setOnClickListener(v -> {
            // The item is used through its WebDownloadInfo type, which the share dialog receives.
            WebDownloadInfo webDownloadInfo = getItemFromHolder(viewHolder);
            if (null != webDownloadInfo) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActicity = (MainActivity) activity;
                    if (fragmentLifecycleCanUse()) {
                        new ShareOnlineFileDialog(mainActicity, Collections.singletonList(webDownloadInfo)).show();
                    }
                }
                //记录分享事件
                EventPoster2.AppEventPoster.sendEvent(new ShareMusicEvent(webDownloadInfo.getDb_id(), webDownloadInfo.getFile_id(), "ytb", "search"));
            }
        });

    }

    public YTMusicDownloadInfo getNeedUpdateEntity(int position) {
        // Returns null for any index outside the current list, including negatives.
        if (position < adapter.getCurrentList().size() && position >= 0) {
            return adapter.getCurrentList().get(position);
        }
        return null;
    }

    /**
     * Binds a result row; a payload from the update observer carries the newer download state for
     * that row.
     */
    private void bindSearchViewHolderData(BaseViewHolder<ThirdVideoListItemBinding> holder, @NonNull YTMusicDownloadInfo download_item, @Nullable List<Object> payloads) {
        ThirdVideoListItemBinding mBinding = holder.getViewDataBinding();
        mBinding.setItem(download_item);
        // The cover is requested only when a URL is present.
        if (!TextUtils.isEmpty(download_item.getCoverUrl())) {
            IconLoader.loadIconFromNet(OnlineSearchFragment.this, download_item.getCoverUrl(), holder.getViewDataBinding().icon, DrawableRes2.default_music, coverSize, coverSize);
        }

        if (payloads != null && !payloads.isEmpty()) {
            Object obj = payloads.get(0);
            if (obj instanceof YTMusicDownloadInfo) {
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "payLoad----bindViewHolderData-----getDownload_state=" + download_item.getDownload_state()
                            + ",getName=" + download_item.getTitle() + ",payLoad getDownload_state=" + ((YTMusicDownloadInfo) obj).getDownload_state());
                }
                // The payload's state is copied into the bound item so later full binds show the
                // same state.
                download_item.setDownload_state(((YTMusicDownloadInfo) obj).getDownload_state());
            }
        }

        // The download button is refreshed from the possibly updated state before the menu icon is
        // chosen.
        downloadSateChange(download_item.getDownload_state(), mBinding.downloadButton);


        if (payloads != null && !payloads.isEmpty()) {
            Object obj = payloads.get(0);
            // A payload with state 14 plays the heartbeat animation on the menu button and returns
            // early, skipping the icon swap below for that bind.
            if (obj instanceof YTMusicDownloadInfo && ((YTMusicDownloadInfo) obj).getDownload_state() == 14) {
                playHeartbeatAnimation(mBinding.menuButton, this);
                return;
            }
        }

        // A full bind picks the menu icon from the state: one icon for state 14, another for every
        // other state.
        if (download_item.getDownload_state() == 14) {
            mBinding.menuButton.setImageResource(DrawableRes2.svg_whatsapp);
        } else {
            mBinding.menuButton.setImageResource(DrawableRes2.svg_share_right);
        }
    }

    /**
     * Linear scan by file id; returns NO_POSITION when no row matches.
     */
    private int findEntityPositionFromList(String fileId) {
        List<YTMusicDownloadInfo> webDownloadInfoList = adapter.getCurrentList();
        for (int i = 0; i < webDownloadInfoList.size(); i++) {
            if (TextUtils.equals(webDownloadInfoList.get(i).getFile_id(), fileId)) {
                return i;
            }
        }

        return RecyclerView.NO_POSITION;
    }


    @Override
    public ImageView getDownloadBtn(int position) {
        // Returns null when no holder exists for the position or its binding is another type.
        BaseViewHolder<?> holder = getSelectedViewHolder(position);
        if (holder != null) {
            ViewDataBinding dataBinding = holder.getViewDataBinding();
            if (dataBinding instanceof ThirdVideoListItemBinding) {
                return ((ThirdVideoListItemBinding) dataBinding).downloadButton;
            }

        }
        return null;

    }

    /**
     * Maps a download state to the button's icon, animation and clickability; the icon set depends
     * on the view model's last search type.
     */
    @Override
    public void downloadSateChange(int state, ImageView downloadBtn) {
        String searchType = searchViewModel.getLastSearchType();
        // The button ignores taps in states 11, 12 and 14.
        downloadBtn.setClickable(state != 11
                && state != 12
                && state != 14);
        if (state == 11) {
            downloadBtn.setImageResource(Drawable2.m_downloads_loading);
            downloadBtn.startAnimation(getRotateAnimation());
        } else if (state == 12) {
            downloadBtn.clearAnimation();
            downloadBtn.setImageResource(DrawableRes2.downloading_music_ic);
            // This cast needs the downloading drawable to be an AnimationDrawable; the animation
            // is started only when it is not already running.
            AnimationDrawable animationDrawable = (AnimationDrawable) downloadBtn.getDrawable();
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else if (state == 14) {
            if (!TextUtils.isEmpty(searchType)) {
                // A search type ending in ":web" picks the web icons, any other non-empty type the
                // api icons, and an empty type the np icons; the same rule repeats for the default
                // state below.
                downloadBtn.setImageResource(searchType.endsWith(":web") ? DrawableRes2.ic_download_web_succ : DrawableRes2.ic_download_api_succ);
            } else {
                downloadBtn.setImageResource(DrawableRes2.ic_download_np_succ);
            }
            downloadBtn.clearAnimation();
        } else {
            if (!TextUtils.isEmpty(searchType)) {
                downloadBtn.setImageResource(searchType.endsWith(":web") ? DrawableRes2.ic_download_web_nor : DrawableRes2.ic_download_api_nor);
            } else {
                downloadBtn.setImageResource(DrawableRes2.ic_download_np_nor);
            }

            downloadBtn.clearAnimation();
        }
    }

    /**
     * Plays a track with the whole current result list, after a network check.
     */
    private void playSearchEntity(YTMusicDownloadInfo ytMusicDownloadInfo) {
        if (MobileDataType.isNetWorkNotAvailable()) {
            toastMsg(StringResources.download_pre_check_no_internet);
            return;
        }

        FragmentActivity rootAc = getActivity();
        if (rootAc instanceof MainActivity) {
            ((MainActivity) rootAc).playOnlineMusicFromSearch(ytMusicDownloadInfo, adapter.getCurrentList(), true);
        }

        //记录YTB音乐的播放事件
        if (TextUtils.equals(ytMusicDownloadInfo.getSite(), "ytb")) {
            EventPoster2.AppEventPoster.sendEvent(new PlayMusicEvent(ytMusicDownloadInfo.getDb_id(), ytMusicDownloadInfo.getFile_id(), "ytb", "search"));
        }
    }

    /**
     * Idle state: loading, results, goto layout, tabs and suggestions hidden, history shown.
     */
    private void initViewVisible() {
        searchLoadingView.setVisibility(View.GONE);
        tvLoadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        gotoYtbLayout.setVisibility(View.GONE);

        categoryScrollLayout.setVisibility(View.GONE);
        suggestionsList.setVisibility(View.GONE);
        historySearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: everything but the spinner and its text is hidden.
     */
    @Override
    public void showLoading() {
        searchLoadingView.setVisibility(View.VISIBLE);
        tvLoadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        gotoYtbLayout.setVisibility(View.GONE);
        suggestionsList.setVisibility(View.GONE);
        categoryScrollLayout.setVisibility(View.GONE);
        historySearchLayout.setVisibility(View.GONE);

        // Posting null empties the list through the result observer, so old results never show
        // under the spinner, and it also cancels any pending suggestions.
        searchViewModel.getYtSearchResultLiveData().setValue(null);
    }


    /**
     * Kept so a dialog that is already showing is reused instead of being built again.
     */
    public AlertDialog ytDialog;

    /**
     * With results, the list is shown. With none, the goto layout is shown, and the dialog also
     * opens if the loader reports a non-empty search result. Unless one is still showing, the
     * dialog is created again with the text at that moment.
     */
    public void hideLoading(int resultSize) {

        searchLoadingView.setVisibility(View.GONE);
        tvLoadingView.setVisibility(View.GONE);
        // Tabs are hidden for search type 1, when a search type has been recorded, or for a
        // special search type, and shown otherwise.
        categoryScrollLayout.setVisibility(MusicSearchTask.getSearchType() == 1
                || !TextUtils.isEmpty(searchViewModel.getLastSearchType())
                || SearchTaskFactory.isSpecialSearchType() ? View.GONE : View.VISIBLE);
        if (resultSize == 0) {
            if (!TextUtils.isEmpty(searchLoader.getSearchResult())) {

                if (ytDialog == null || !ytDialog.isShowing()) {
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) fragmentActivity;
                        ytDialog = new GoToYFragmentDialog(mainActivity, getInputText(inputEditText));
                    }
                }

                if (fragmentLifecycleCanUse() && !ytDialog.isShowing()) {
                    ytDialog.show();
                }
            }
            // With zero results the goto layout replaces the list, whether or not the dialog was
            // shown.
            gotoYtbLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            gotoYtbLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the other search screen, passing the current box text as "search_key".
     */
    private void gotoYFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", getInputText(inputEditText));
        gotoBrowseClassification(ResourceIds.navYtb, bundle);
    }

    private void searchBack() {
        // The back action goes to the grandparent fragment and applies only when that is a
        // BrowseParentDialogFragment.
        if (getParentFragment() != null) {
            Fragment realParent = getParentFragment().getParentFragment();
            if (realParent instanceof BrowseParentDialogFragment) {
                ((BrowseParentDialogFragment) realParent).backPressed();
            }
        }
        // The view model's search state is cleared whether or not a back action was dispatched.
        resetDownloadSearchData();
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "onDestroyView lastSearchKey=" + lastSearchKey + ",bridgeWebView=" + jsBridgeView);
        }
        //上报用户没有结果直接关闭了搜索页面
        if (!TextUtils.isEmpty(lastSearchKey)) {
            if (adapter != null && adapter.getCurrentList().isEmpty()) {
                searchLoader.pushSearchNoResponseEvent("changePage", 0);
            }
        }
        searchLoader.destroyView();

        // The web view is detached from the root before it is destroyed, and the field is cleared
        // so no later call reaches it.
        searchRootView.removeView(jsBridgeView);
        if (jsBridgeView != null) {
            jsBridgeView.destroy();
            jsBridgeView = null;
        }


        // These calls need getViewLifecycleOwner, so they run before super.onDestroyView.
        searchViewModel.getYtSearchResultLiveData().removeObservers(getViewLifecycleOwner());
        searchViewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
        searchKeyLiveData.removeObservers(getViewLifecycleOwner());

        searchViewModel.getLocalSearchLiveData().removeObservers(getViewLifecycleOwner());

        inputEditText.removeTextChangedListener(inputWatcher);


        super.onDestroyView();

        // References are dropped only after super.onDestroyView, since the steps above still use
        // them.
        clearButton = null;
        inputEditText = null;
        inputMethodManager = null;
        searchLoader = null;
        searchLoadingView = null;
        tvLoadingView = null;
        gotoYtbLayout = null;
        inputWatcher = null;
        searchKeyLiveData = null;
        suggestionsList = null;
        suggestAdapter = null;
        historyDao = null;
        historySearchLayout = null;
        noHistoryText = null;
        historyList = null;
        historyAdapter = null;

        categoryScrollLayout = null;
        songsCategory = null;
        videosCategory = null;
        playlistCategory = null;

        searchRootView = null;
        searchButton = null;
        if (bannerAdView != null) {
            bannerAdView.destroyBannerAd();
        }
    }

    /**
     * Reacts to every text change in the search box: toggles the clear button, resets on empty
     * text and looks up suggestions otherwise.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Changes made while the fragment is not usable are ignored.
            if (fragmentLifecycleCanUse()) {
                int len = s.length();
                setClearViewVisible(len > 0);
                // An empty box returns to the idle history view through clearSearchKey.
                if (len == 0) {
                    clearSearchKey();
                } else {
                    String suggestSearch = s.toString();
                    // Suggestions are fetched only when the text differs from lastSearchKey.
                    // Tapping a history entry sets its text while lastSearchKey still holds the
                    // old key, so a lookup starts, and the triggerSearch call that follows clears
                    // suggestionPending so that lookup is not shown.
                    if (!TextUtils.equals(lastSearchKey, suggestSearch)) {
                        loadSearchKeySuggestion(s.toString());
                    }
                }
            }
        }
    }
}

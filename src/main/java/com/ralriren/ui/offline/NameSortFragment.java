/*
 * Shows the device's songs as a paged, name-sorted list inside a FrameLayout root and manages the
 * bars drawn over it. onViewCreated gets the fragment-scoped view model and builds the adapter,
 * and loadData subscribes to both the paging data and the adapter's load states. Every finished
 * load goes through handleLoadState, which switches between the empty view and the list. It adds a
 * search bar once there are more than 10 items, and it places the play-all/shuffle/multi-select
 * bar with top margins that depend on whether the search bar is shown. Item actions from the
 * adapter are forwarded to MainActivity, and onDestroyView drops the observers and view references
 * so the next view starts fresh.
 */
package com.ralriren.ui.offline;

import app.res2.Drawable2;
import app.player2.DrawableRes2;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.appinfo.AppInfo;
import app.ads.nativead.TpNativeSourceB;
import app.netdata.MainDataRepository;
import app.prefs.PreferenceManager;
import app.dao2.PlaylistRepository;
import app.player2.ColorRes;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.AppExecutors;
import app.util.DialogUtils;
import app.util.FontUtils;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.ScreenUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.base.BaseSingleListFragment;
import com.ralriren.ui.more.OfflineMultiSelectFragment;
import com.ralriren.ui.offline.adapter.AllAudioPagingListAdapter;
import com.ralriren.ui.offline.viewmodel.NameSortViewModel;
import com.ralriren.views.EditInfoFragment;
import com.ralriren.views.ShareOfflineFileDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NameSortFragment extends BaseSingleListFragment<MusixEntity> {
    /**
     * Fetched again in onViewCreated after onDestroyView nulls it; ViewModelProvider(this) returns
     * the same fragment-scoped instance each time.
     */
    public NameSortViewModel viewModel;
    /**
     * Pixel height of the operation bar, 48dp converted in onCreate; also used as the bar's top
     * margin when the search bar sits above it.
     */
    public int operationLayoutHeight;
    public String logTag = "NameSortFragment";
    public AllAudioPagingListAdapter adapter;
    /**
     * Margin mode of the operation bar's last placement (true when the list had more than 10
     * items); addOperationLayout compares against it to decide whether an existing bar must be
     * re-added.
     */
    public boolean operationMarginNeeded = false;
    /**
     * Kept so onDestroyView can detach its observer; it is rebuilt each time loadData runs.
     */
    public LiveData<CombinedLoadStates> loadStateLiveData;

    /**
     * Looks two parent levels up and returns null when that ancestor is not a NameSortNavFragment,
     * so the search click does nothing in that case.
     */
    private NameSortNavFragment getMyParentFragment() {
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof NameSortNavFragment) {
            return (NameSortNavFragment) getParentFragment().getParentFragment();
        }
        return null;
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the list must sit directly in a FrameLayout; the value
     * is in dp and converted to pixels.
     */
    public void addRecycleViewMargin(int dp) {
        if (recyclerView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = ScreenUtils.dip2px(dp);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Does nothing unless the root view is a FrameLayout. The bar is inflated only once; after
     * that it is removed and re-added only when needMargin differs from the stored
     * operationMarginNeeded. In both paths the bar's top margin is one bar height (48dp) when the
     * search bar exists or needMargin is true, else 0. The list's top margin becomes 100dp with
     * the search bar and 48dp without it, so it clears both bars or just the one.
     */
    private void addOperationLayout(boolean needMargin) {
        View root = getView();
        if (root instanceof FrameLayout) {
            View operationLayout = findOperationLayout();
            // Computed before the field is updated below; once updated, the field holds the new
            // mode for the next call.
            boolean needAddAgain = operationMarginNeeded != needMargin;
            if (LogUtils.debugEnabled) {
                LogUtils.logError(logTag, "list Resource NotLoading hasSearchShow--------needMargin=" + needMargin + ",needAddAgain=" + needAddAgain + ",operationLayout=" + operationLayout + ",countOverTen=" + operationMarginNeeded);
            }
            if (needAddAgain) {
                operationMarginNeeded = needMargin;
            }
            if (operationLayout == null) {
                // show
                LayoutInflater inflater = LayoutInflater.from(getContext());
                operationLayout = inflater.inflate(Layout.play_offline_mode_layout, (FrameLayout) root, false);
                operationLayout.setVisibility(View.VISIBLE);
                LinearLayout multiAllLayout = operationLayout.findViewById(ResourceIds.multi_all_layout);
                multiAllLayout.setVisibility(View.VISIBLE);
                multiAllLayout.setOnClickListener(v -> OfflineMultiSelectFragment.safeShow(getActivity(), "", "offline_list"));
                LinearLayout playAll = operationLayout.findViewById(ResourceIds.play_all_layout);
                LinearLayout playShuffle = operationLayout.findViewById(ResourceIds.shuffle_all_layout);
                playAll.setOnClickListener(v -> {
                    // Both play buttons build their queue from the adapter's loaded data at click
                    // time, so the queue holds only the items loaded so far.
                    List<MusicEntity> targetList = MainDataRepository.getCurrentPageListByPositionFromDataList(null, adapter.getAllData());
                    if (!targetList.isEmpty()) {
                        // 设置播放模式
                        changePlayMode(0);
                        if (LogUtils.debugEnabled) {
                            Log.d(logTag, "sort play index=" + 0 + " ,all=" + targetList.size());
                        }
                        FragmentActivity pp = getActivity();
                        if (pp instanceof MainActivity) {
                            ((MainActivity) pp).playOnlyCurrentPageMusic(targetList.get(0), targetList);
                        }
                    }
                });
                playShuffle.setOnClickListener(v -> {
                    List<MusicEntity> targetList = MainDataRepository.getCurrentPageListByPositionFromDataList(null, adapter.getAllData());
                    if (!targetList.isEmpty()) {
                        // 设置播放模式
                        changePlayMode(2);
                        // nextInt(size) gives an index from 0 to size-1; the isEmpty check above
                        // keeps size above zero, which nextInt requires.
                        int randomIndex = new Random().nextInt(targetList.size());
                        if (LogUtils.debugEnabled) {
                            Log.d(logTag, "shuffle play index=" + randomIndex + ",all=" + targetList.size());
                        }
                        FragmentActivity pp = getActivity();
                        if (pp instanceof MainActivity) {
                            ((MainActivity) pp).playOnlyCurrentPageMusic(targetList.get(randomIndex), targetList);
                        }
                    }
                });
                View searchLayout = findSearchLayout();
                boolean hasSearchShow = searchLayout != null;
                FrameLayout.LayoutParams ls = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, operationLayoutHeight);
                // Example: 25 items puts the search bar in place and passes needMargin true, so
                // the bar is added 48dp from the top; with 5 items both are false and it sits at
                // 0.
                ls.topMargin = (hasSearchShow | needMargin) ? operationLayoutHeight : 0;
                ((FrameLayout) getView()).addView(operationLayout, ls);
                // push the list below the operation bar, and below the search bar when it is shown
                addRecycleViewMargin(100 - (hasSearchShow ? 0 : 52));
            } else if (needAddAgain) {
                View searchLayout = findSearchLayout();
                boolean hasSearchShow = searchLayout != null;
                ((FrameLayout) getView()).removeView(operationLayout);
                FrameLayout.LayoutParams ls = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, operationLayoutHeight);
                ls.topMargin = (hasSearchShow | needMargin) ? operationLayoutHeight : 0;
                ((FrameLayout) getView()).addView(operationLayout, ls);
                addRecycleViewMargin(100 - (hasSearchShow ? 0 : 52));
            }
        }
    }

    /**
     * Runs on the local-scan IO executor because it queries and writes through the playlist
     * repository. The limit check applies only when adding a favorite; removing one always
     * proceeds. When the count has reached the limit, a toast is shown and the flag is left
     * unchanged.
     */
    private void doFavoriteMusic(MusicEntity entity, int[] location) {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            PlaylistRepository repository = PlaylistRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
            if (!entity.isFavorites()) {
                int favoriteCount = repository.getLocalFavoriteCount();
                // The preference can only raise the limit: a stored 300 still gives 500, while 800
                // gives 800.
                int limitCount = Math.max(PreferenceManager.getIntNeedReturn("max_songs_favorite_count", 500), 500);
                if (LogUtils.logEnabled) {
                    LogUtils.logError("favoriteMusic", "favoriteCount=" + favoriteCount + ",limitCount=" + limitCount);
                }
                if (favoriteCount >= limitCount) {
                    ToastUtils.showShort(StorageHelper.getInstance(), String.format(Locale.US, getString(StringResources.over_playlist_songs_max_count), limitCount));
                    return;
                }
            }
            // The flag is flipped on the entity and then persisted, so the adapter's item already
            // shows the new state.
            entity.setFavorites(!entity.isFavorites());
            repository.updateFavoriteStatus(entity);
            // The animation is posted back to the main thread and skipped if the fragment can no
            // longer be used by the time the write finishes.
            AppExecutors.getInstance().mainThread().execute(() -> {
                FragmentActivity ft = getActivity();
                if (ft instanceof MainActivity && fragmentLifecycleCanUse()) {
                    startGotoPlayListAnimation(location, DrawableRes2.ic_x_favorites_icon);
                }
            });
        });
    }

    /**
     * Both finders return null when there is no view or the bar is not currently added; callers
     * use that null to mean "not shown".
     */
    private View findOperationLayout() {
        return getView() != null ? getView().findViewById(ResourceIds.play_top_layout) : null;
    }

    private View findSearchLayout() {
        return getView() != null ? getView().findViewById(ResourceIds.local_search_layout_bg_view) : null;
    }

    @Override
    public int getContentNullDrawableId() {
        return Drawable2.x_no_file_icon;
    }

    @Override
    public int getContentNullStringId() {
        return StringResources.no_local_data;
    }

    /**
     * The list is a plain linear list (isGridModel is false), so no grid decoration or span count
     * is supplied.
     */
    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return null;
    }

    @Override
    public int getGridLayoutManagerSpanCount() {
        return 0;
    }

    @Override
    public String getScreenName() {
        return "pageview_songs";
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_songs_scroll", String.valueOf(getScreenName().hashCode()));
        }
    }

    @Override
    public boolean isGridModel() {
        return false;
    }

    /**
     * The load-state observer is attached before paging data is submitted, so the first refresh is
     * already seen by handleLoadState. submitData is bound to the view lifecycle, so paging stops
     * with the view.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(logTag, "loadData-------" + adapter);
        }
        observerPagingAdapterLoadState(adapter);
        viewModel.getAllLiveData().observe(getViewLifecycleOwner(), pagingData -> {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(logTag, " changed. adapter=" + adapter);
            }
            if (pagingData != null) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(logTag, "list Resource getData. " + pagingData);
                }
                adapter.submitData(getViewLifecycleOwner().getLifecycle(), pagingData);
                notifyItemInScreen();
            }
        });
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            LiveData<OneShotHolder<AppInfo>> newAdData = ((MainActivity) activity).loadOtherSceneAdData("b_offline_list");
            // One-shot: the observer removes itself on the first emission. It passes the ad to the
            // view model only when the holder is non-null and isGeted() is false.
            newAdData.observe(getViewLifecycleOwner(), new Observer<OneShotHolder<AppInfo>>() {
                @Override
                public void onChanged(final OneShotHolder<AppInfo> newAd) {
                    newAdData.removeObservers(getViewLifecycleOwner());
                    if (newAd != null) {
                        if (!newAd.isGeted()) {
                            viewModel.setNewAd(newAd.getData());
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebinds a window of 10 rows starting 5 before the first visible one, so rows just above and
     * on screen are refreshed. Example: first visible 12 gives positions 7 to 16; first visible 2
     * clamps to 0, giving 0 to 9. An empty list (position -1) also clamps to 0. Any exception,
     * including a null recyclerView, is swallowed.
     */
    public void notifyItemInScreen() {
        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (adapter != null && layoutManager instanceof LinearLayoutManager) {
                int positionStart = Math.max(0, ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() - 5 );
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "notifyItemInScreen positionStart="+positionStart);
                }
                adapter.notifyItemRangeChanged(positionStart, 10);
            }
        } catch (Throwable ignore) {}
    }

    public void observerPagingAdapterLoadState(PagingDataAdapter<?, ?> adapter) {
        // Converts the adapter's load-state Flow to LiveData and keeps it in the field so
        // onDestroyView can detach it.
        loadStateLiveData = FlowLiveDataConversions.asLiveData(adapter.getLoadStateFlow());
        loadStateLiveData.observe(getViewLifecycleOwner(), states -> {
            // Only the source states are used; their refresh and append states decide the screen.
            final LoadStates loadStates = states.getSource();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("paging_adapter_load_state","combinedLoadStates source:" + loadStates);
            }
            handleLoadState(adapter, loadStates.getRefresh(), loadStates.getAppend());
        });
    }

    /**
     * While refreshing, layout is suppressed, and the waiting view appears only if there is
     * nothing to show yet. When refresh finishes but append is still running, the only change is
     * that layout is resumed. Once both are idle, the item count chooses between the content and
     * empty layouts. A refresh error always falls back to the empty view with both bars removed.
     */
    private void handleLoadState(PagingDataAdapter<?, ?> adapter, LoadState refresh, LoadState append) {
        if (refresh instanceof LoadState.Loading) {
            recyclerView.suppressLayout(true);
            if (adapter.getItemCount() == 0) {
                waitingStart();
            }
        } else {
            if (refresh instanceof LoadState.NotLoading) {
                recyclerView.suppressLayout(false);
                if (append instanceof LoadState.NotLoading) {
                    // On Android R and later, one item does not count as content, so at least two
                    // items are needed. Example: one item on API 30 gives hasRes false and shows
                    // the empty view; the same item on API 29 shows the list.
                    int additionalShowCount = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R?1:0);
                    boolean hasRes = adapter != null && adapter.getItemCount() > additionalShowCount;
                    recyclerView.setVisibility(hasRes ? View.VISIBLE : View.GONE);
                    removeLoadingView();
                    if (LogUtils.debugEnabled) {
                        LogUtils.logError(logTag, "list Resource NotLoading hasRes="+hasRes);
                    }
                    if (hasRes) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logError(logTag, "list Resource NotLoading adapter.getItemCount()="+adapter.getItemCount());
                        }
                        // show
                        if (adapter.getItemCount() > 10) {
                            addSearchLayout();
                        } else {
                            removeSearchLayout();
                        }
                        removeEmptyView();
                        addOperationLayout(adapter.getItemCount() > 10);
                    } else {
                        // initially empty
                        operationMarginNeeded = false;
                        removeSearchLayout();
                        addEmptyView();
                        removeOperationLayout();
                    }
                }
            } else if (refresh instanceof LoadState.Error) {
                recyclerView.suppressLayout(false);
                removeLoadingView();
                addEmptyView();
                removeOperationLayout();
                removeSearchLayout();
            }
        }
    }

    /**
     * The search bar is inflated only once and added at the top of the root with wrap-content
     * height; a tap opens search through the ancestor NameSortNavFragment.
     */
    private void addSearchLayout() {
        View root = getView();
        if (root instanceof FrameLayout) {
            View searchLayout = findSearchLayout();
            if (searchLayout == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                searchLayout = inflater.inflate(Layout.local_search_layout_bg, (FrameLayout) root, false);
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.setOnClickListener(v -> {
                    NameSortNavFragment baseFragment = getMyParentFragment();
                    if (baseFragment != null) {
                        baseFragment.gotoSearch();
                    }
                });
                FrameLayout.LayoutParams ls = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout) getView()).addView(searchLayout, ls);
            }
        }
    }

    private void removeSearchLayout() {
        View root = getView();
        if (root instanceof FrameLayout) {
            View operationLayout = findSearchLayout();
            if (operationLayout != null) {
                ((FrameLayout) getView()).removeView(operationLayout);
            }
        }
    }

    /**
     * The list margin is reset to 0 only when a bar was actually removed, so the list moves back
     * to the top.
     */
    private void removeOperationLayout() {
        View root = getView();
        if (root instanceof FrameLayout) {
            View operationLayout = findOperationLayout();
            if (operationLayout != null) {
                ((FrameLayout) getView()).removeView(operationLayout);
                addRecycleViewMargin(0);
            }
        }
    }

    /**
     * The adapter is built only if none exists; since onDestroyView nulls it, each new view gets a
     * fresh adapter. It is attached only when the list has none yet.
     */
    private void initAdapter(RecyclerView recyclerView) {
        if (adapter == null) {
            adapter = new AllAudioPagingListAdapter(this) {
                @Override
                public void adLoad() {
                    // Clears the view model's stored ad.
                    viewModel.setNewAd(null);
                }
                @Override
                public void addOfflineToPlayList(View animView, MusicEntity entity, int position) {
                    super.addOfflineToPlayList(animView, entity, position);
                    FragmentActivity ft = getActivity();
                    if (ft instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) ft;
                        // The animation start is half the view's window x and the vertical centre
                        // of the view. Example: a view at (200, 900) with height 60 gives (100,
                        // 930).
                        int[] locations = new int[2];
                        int[] location = new int[2];
                        animView.getLocationInWindow(location);
                        locations[0] = location[0] / 2;
                        locations[1] = animView.getHeight() / 2 + location[1];
                        mainActivity.addMusic(entity, NameSortFragment.this, locations);
                    }
                }

                @Override
                public void onDataItemClick(MusixEntity entity, int position) {
                    FragmentActivity ft = getActivity();
                    if (ft instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) ft;
                        // Only MusicEntity items start playback; clicks on other MusixEntity types
                        // do nothing. The queue is built from the clicked entity and all loaded
                        // data.
                        if (entity instanceof MusicEntity) {
                            mainActivity.playOnlyCurrentPageMusic((MusicEntity) entity, MainDataRepository.getCurrentPageListByPositionFromDataList((MusicEntity) entity, this.getAllData()));
                        }
                    }
                }

                @Override
                public void onDataItemLongClick(MusixEntity entity) {
                    super.onDataItemLongClick(entity);
                    if (entity instanceof MusicEntity) {
                        MusicEntity musicEntity = (MusicEntity) entity;
                        showOfflineInfoDialog(musicEntity);
                    }
                }

                @Override
                public void addToPlaylist(MusicEntity entity, int[] targetLocation) {
                    super.addToPlaylist(entity, targetLocation);
                    FragmentActivity ft = getActivity();
                    if (ft instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) ft;
                        if (fragmentLifecycleCanUse()) {
                            mainActivity.addMusic(entity, NameSortFragment.this, targetLocation);
                        }
                    }
                }

                @Override
                public void favoriteMusic(MusicEntity entity, int[] targetLocation) {
                    // Goes through the static delegate into doFavoriteMusic, which does the limit
                    // check and the database write off the main thread.
                    delegateFavoriteMusic(NameSortFragment.this, entity, targetLocation);
                }

                @Override
                public void deleteMusic(MusicEntity entity) {
                    FragmentActivity ft = getActivity();
                    if (ft instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) ft;
                        if (fragmentLifecycleCanUse()) {
                            // The dialog cannot be cancelled, so it closes only through a button,
                            // and the file is deleted only on the positive button.
                            AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
                                    .setMessage(StringResources.file_delete_sure)
                                    .setCancelable(false)
                                    .setPositiveButton(StringResources.do_file_delete, (dialog, which) -> mainActivity.deleteFile(Collections.singletonList(entity)))
                                    .setNegativeButton(StringResources.cancel, (dialog, which) -> DialogUtils.safeDismissDialogInterface(dialog))
                                    .create();
                            alertDialog.show();
                            // Button styling happens after show() because AlertDialog creates its
                            // buttons only when it is shown; before that getButton returns null.
                            TextView btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setTextColor(ResourcesCompat.getColor(getResources(), ColorRes.colorPrimary, null));
                            btn.setTypeface(FontUtils.getTypeface());
                            btn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            btn.setTextColor(ResourcesCompat.getColor(getResources(), ColorRes.mx_9B9B9B, null));
                            btn.setTypeface(FontUtils.getTypeface());
                        }
                    }
                }

                @Override
                public void waShareFile(MusicEntity entity) {
                    super.waShareFile(entity);
                    FragmentActivity ft = getActivity();
                    if (ft instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) ft;
                        if (fragmentLifecycleCanUse()) {
                            new ShareOfflineFileDialog(mainActivity, Collections.singletonList(entity)).show();
                        }
                    }
                }

                @Override
                public void modifyShowName(String originalFilePath, String currentTitle, String currentArtist, Uri contentUri, long currentId) {
                    super.modifyShowName(originalFilePath, currentTitle, currentArtist, contentUri, currentId);
                    FragmentActivity ft = getActivity();
                    if (ft instanceof MainActivity
                            && !((MainActivity) ft).isFinishing()
                            && fragmentLifecycleCanUse()) {
                        // Shown in this fragment's child fragment manager, so the editor is tied
                        // to this fragment's lifecycle.
                        EditInfoFragment.safeShow(getChildFragmentManager(), originalFilePath, currentTitle, currentArtist, contentUri, currentId, "Songs", "offlineSongs");
                    }
                }

                @Override
                public void openAuthListFragment() {
                    // On versions below Android R this callback does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        AuthListFragment.clickMoreMusic(getActivity());
                    }
                }

                @Override
                public void addPlayNext(MusicEntity entity) {
                    FragmentActivity ft = getActivity();
                    if (ft instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) ft;
                        // Queues the song as the next track by its file path, not by the entity.
                        mainActivity.addToNextPlay(entity.getFilePath());
                    }
                }
            };
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public static void delegateFavoriteMusic(NameSortFragment favoriteFragment, MusicEntity entity, int[] location) {
        favoriteFragment.doFavoriteMusic(entity, location);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onCreate-----");
        }
        // Computed in onCreate so the height is ready before any view exists or any load state
        // arrives.
        operationLayoutHeight = ScreenUtils.dip2px(48.0F);
    }

    @Override
    public void onDestroyView() {
        this.removeSearchLayout();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onDestroyView-----");
        }
        if (viewModel != null) {
            viewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
        if(loadStateLiveData != null) {
            loadStateLiveData.removeObservers(getViewLifecycleOwner());
            loadStateLiveData = null;
        }
        recyclerView = null;
        adapter = null;
        viewModel = null;
        TpNativeSourceB.getInstance().clean();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onPause-----");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.debugEnabled) {
            LogUtils.logError(logTag, "onResume-------");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onStop-----");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must be set before the adapter is built, because the adapter's callbacks
        // and loadData use it. initAdapter reads the recyclerView field, which must already be set
        // at this point.
        viewModel = new ViewModelProvider(this).get(NameSortViewModel.class);
        this.initAdapter(recyclerView);
        addOnScrollListenerForRecycler();
        // Shows the waiting state until the first load state arrives and handleLoadState replaces
        // it.
        waitingStart();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onViewCreated-----");
        }
    }

}

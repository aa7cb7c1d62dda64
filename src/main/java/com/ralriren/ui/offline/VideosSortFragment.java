/*
 * Shows the device's videos as a two-column paged grid. Paging data flows from
 * VideosSortFragmentViewModel into AllVideoPagingListAdapter, and the adapter's load states decide
 * whether the grid, an empty view or a permission prompt is visible. onViewCreated sets up the
 * adapter, span lookup, permission observer and, when needed, the permission launchers; loadData
 * then attaches the paging, load-state and install-event observers. onResume refreshes the
 * permission flags that handleLoadState reads, so they are current before each new load state is
 * handled. onDestroyView detaches those observers, unregisters the launchers and drops the adapter
 * and view model references.
 */
package com.ralriren.ui.offline;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.manager.AudioManager2;
import com.ralriren.recyclerview.MyGridLayoutManager;
import com.ralriren.recyclerview.TwoMarginDecoration;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.base.BaseSingleListFragment;
import com.ralriren.ui.offline.adapter.AllVideoPagingListAdapter;
import com.ralriren.ui.offline.viewmodel.VideosSortFragmentViewModel;
import com.ralriren.ui.views.VideoPermissionConfirmActivity;
import com.ralriren.views.ShareOfflineFileDialog;

import app.res.StringResources;

import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.storage.StorageAuthList;

import app.ads2.VideoAdConfig;

import app.appinfo.AppInfo;

import app.launcher.WebPageLauncher;

import app.util.ApkInstallEvent;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ShareIntentUtil;
import app.util.StoragePermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideosSortFragment extends BaseSingleListFragment<MusixEntity> {
    /**
     * Adapter load-state Flow wrapped as LiveData; assigned in observerPagingAdapterLoadState and
     * cleared in onDestroyView after its observers are removed.
     */
    public LiveData<CombinedLoadStates> loadStateLiveData;
    public VideosSortFragmentViewModel viewModel;
    /**
     * Registered only by initRequestPermissions, so it stays null when full video access was
     * already granted at view creation.
     */
    public ActivityResultLauncher<String[]> permissionsLauncher;
    public int headerHeight;
    public String logTag = "VideosSortFragment";
    public AllVideoPagingListAdapter adapter;
    public ActivityResultLauncher<Intent> settingsLauncher;
    /**
     * Set back to false by handleLoadState whenever the grid is hidden for lack of items or
     * permission.
     */
    public boolean resultsShown = false;
    /**
     * Starts true and is recomputed by checkVideoPermission on every resume.
     */
    public boolean hasAllVideoPermission = true;
    /**
     * Only refreshed while full access is missing, so it can keep an old value once full access is
     * granted.
     */
    public boolean hasLimitedVideoPermission = false;
    /**
     * OR of the two flags above; handleLoadState shows the grid only when this is true and
     * otherwise picks the permission prompt.
     */
    public boolean hasAnyVideoPermission = false;

    @Override
    public String getScreenName() {
        return "pageview_videos";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogUtils.debugEnabled)
            Log.d(logTag, "onCreate-----");
        headerHeight = ScreenUtils.dip2px(48.0f);
    }

    /**
     * Walks up two levels, parent then its parent, and returns that fragment only if it is a
     * VideosSortNavFragment; otherwise null, so callers must null-check.
     */
    private VideosSortNavFragment getMyParentFragment() {
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof VideosSortNavFragment) {
            return (VideosSortNavFragment) getParentFragment().getParentFragment();
        }
        return null;
    }

    /**
     * 添加搜索布局
     */
    private void addSearchLayout() {
        View top = getView();
        // Works only when the root view is a FrameLayout; with any other root nothing is added and
        // the grid margin is untouched.
        if (top instanceof FrameLayout) {
            View layout = findSearchLayout();
            // Inflates at most once: a bar already found by id is reused, so repeated NotLoading
            // states do not stack bars.
            if (layout == null) {
                layout = LayoutInflater.from(getContext()).inflate(Layout.local_search_layout_bg, (FrameLayout) top, false);
                layout.setVisibility(View.VISIBLE);
                // Tapping the bar asks the enclosing nav fragment to open search; it does nothing
                // when there is none.
                layout.setOnClickListener(v -> {
                    VideosSortNavFragment videosSortNavFragment = getMyParentFragment();
                    if (videosSortNavFragment != null) {
                        videosSortNavFragment.gotoSearch();
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout) top).addView(layout, layoutParams);
            }
            // Runs even when the bar already existed, keeping the grid 52 dp below the overlaid
            // bar so the bar does not cover the first row.
            addRecycleViewMargin(52);
        }
    }

    /**
     * 删除搜索布局，同时RecyclerView清理margin
     */
    private void removeSearchLayout() {
        View top = getView();
        if (top instanceof FrameLayout) {
            View layout = findSearchLayout();
            // The margin is reset to 0 only when a bar was actually found and removed.
            if (layout != null) {
                ((FrameLayout) getView()).removeView(layout);
                addRecycleViewMargin(0);
            }
        }
    }

    private View findSearchLayout() {
        if (getView() != null) {
            return getView().findViewById(ResourceIds.local_search_layout_bg_view);
        }
        return null;
    }

    /**
     * Overwrites the grid's top margin with the given dp value converted to pixels; the cast
     * requires the RecyclerView to sit directly in a FrameLayout.
     */
    public void addRecycleViewMargin(final int pixelDip) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = ScreenUtils.dip2px(pixelDip);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void requestPermission() {
        super.requestPermission();
        // After the base request, asks the system only for the video permissions
        // StoragePermissions reports as still missing.
        grantPermission();
    }

    public void grantPermission() {
        String[] needGrantPermissions = StoragePermissions.needRequestVideoPermissions(requireActivity());
        boolean needGrantPermission = needGrantPermissions != null && needGrantPermissions.length > 0;
        if (LogUtils.debugEnabled)
            Log.d(logTag, ",need grant permission:" + needGrantPermission + ",needGrantPermissions=" + Arrays.toString(needGrantPermissions));
        // A null or empty list launches nothing; otherwise permissionsLauncher must already be
        // registered, which onViewCreated does only when full access is missing.
        if (needGrantPermission) {
            permissionsLauncher.launch(needGrantPermissions);
        }
    }

    @Override
    public int getGridLayoutManagerSpanCount() {
        // Two columns; the span lookup in onViewCreated gives the footer a span of 2 so it fills a
        // whole row.
        return 2;
    }

    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return new TwoMarginDecoration(requireActivity(), 8.0f);
    }

    @Override
    public boolean isGridModel() {
        return true;
    }

    @Override
    public int getContentNullDrawableId() {
        return Drawable2.x_no_file_icon;
    }

    @Override
    public int getContentNullStringId() {
        return StringResources.no_local_data;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onViewCreated-----");
        }
        // Scoped to this fragment, so the same view model instance is returned when the view is
        // recreated while the fragment lives.
        viewModel = new ViewModelProvider(this).get(VideosSortFragmentViewModel.class);
        initAdapter();
        addOnScrollListenerForRecycler();
        // Shows the loading view before any data arrives; handleLoadState removes it once refresh
        // and append both finish.
        waitingStart();
        viewModel.getPermissionGrant().observe(getViewLifecycleOwner(), checkPermissionCodeOneShotHolder -> {
            // Handles only holders not yet marked as fetched, so the same permission result is not
            // acted on twice.
            if (checkPermissionCodeOneShotHolder != null && !checkPermissionCodeOneShotHolder.isGeted()) {
                Integer checkPermissionCode = checkPermissionCodeOneShotHolder.getData();
                if (checkPermissionCode != null) {
                    if (LogUtils.debugEnabled)
                        Log.d(logTag, "checkPermissionCode=" + checkPermissionCode);
                    // Code 0 starts AudioManager2 work; any other code is only logged.
                    if (checkPermissionCode == 0) {
                        AudioManager2.getInstance().startWork(true, true);
                    }
                }
            }
        });
        // Launchers are registered here only when full video access is missing at view creation.
        if (!StoragePermissions.hasVideoAllPermission()) {
            initRequestPermissions();
        }
        if (recyclerView.getLayoutManager() != null)
            ((MyGridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //是否末尾位置
                    if (position == adapter.getItemCount() - 1) {
                        if (viewModel.isFooterInserted()) {
                            return 2;
                        }
                    }
                    return 1;
                }
            });
    }

    public void initAdapter() {
        if (adapter == null) {
            // Anonymous subclass routes the adapter's item and action callbacks to this fragment
            // and its MainActivity host; when the host is not a MainActivity, play, share and
            // document-tree actions do nothing.
            adapter = new AllVideoPagingListAdapter(this) {
                @Override
                public void deleteFile(VideoEntity mediaEntity) {
                    VideosSortFragment.this.deleteSelectedFile(mediaEntity);
                }

                @Override
                public void openAuthVideoList() {
                    super.openAuthVideoList();
                    // Document-tree access is opened only on Android 11 (API 30) and above; older
                    // versions get only the base behaviour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FragmentActivity fragmentActivity = VideosSortFragment.this.getActivity();
                        if (fragmentActivity instanceof MainActivity) {
                            ((MainActivity) fragmentActivity).openAuthDir(AuthListFragment.openDocumentIntent(StorageAuthList.moreEntity()));
                        }
                    }
                }

                @Override
                public void waShareFile(VideoEntity mediaEntity) {
                    super.waShareFile(mediaEntity);
                    FragmentActivity fragmentActivity = VideosSortFragment.this.getActivity();
                    if (fragmentActivity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) fragmentActivity;
                        // The share dialog is shown only while fragmentLifecycleCanUse reports the
                        // fragment as usable.
                        if (VideosSortFragment.this.fragmentLifecycleCanUse())
                            new ShareOfflineFileDialog(mainActivity, Collections.singletonList(mediaEntity)).show();
                    }
                }

                @Override
                public void openSY(AppInfo appInfo) {
                    // Open type "1" hands the URL to ShareIntentUtil.gotoByUrl; any other value,
                    // including null, opens it through WebPageLauncher.
                    if (TextUtils.equals(appInfo.getGourl_open_type(), "1")) {
                        ShareIntentUtil.gotoByUrl(VideosSortFragment.this.requireActivity(),appInfo.getGourl());
                    }else {
                        final WebPageLauncher launcher = new WebPageLauncher(VideosSortFragment.this.requireActivity());
                        launcher.startPushH5(appInfo.getAppName(),appInfo.getGourl());
                    }
                }

                @Override
                public void onDataItemClick(MusixEntity item, int position) {
                    super.onDataItemClick(item, position);
                    FragmentActivity fragmentActivity = VideosSortFragment.this.getActivity();
                    if (fragmentActivity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) fragmentActivity;
                        if (item instanceof VideoEntity) {
                            VideoEntity mediaEntity = (VideoEntity) item;
                            // The second argument is the content URI when one is present and falls
                            // back to the file path otherwise.
                            mainActivity.playVideo(mediaEntity.getFilePath(),
                                    !TextUtils.isEmpty(mediaEntity.getUri()) ? mediaEntity.getUri() : mediaEntity.getFilePath(),mediaEntity.getTitle());
                        }
                    }
                }

                @Override
                public void onDataItemLongClick(MusixEntity item) {
                    super.onDataItemLongClick(item);
                    // Long press opens the info dialog only for video items; other MusixEntity
                    // types are ignored here.
                    if (item instanceof VideoEntity) {
                        VideosSortFragment.this.showOfflineInfoDialog((VideoEntity) item);
                    }
                }
            };
        }
        // Attaches only once, so an adapter already set on the RecyclerView is not replaced.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (LogUtils.debugEnabled)
            Log.d(logTag, "onStart-----");
    }

    @Override
    public void onResume() {
        if (LogUtils.debugEnabled)
            Log.d(logTag, "onResume-----");
        super.onResume();
        // Rechecked on every resume because the user can change media permissions in system
        // settings while the screen is in the background.
        checkVideoPermission();
    }

    private void checkVideoPermission() {
        hasAllVideoPermission = StoragePermissions.hasVideoAllPermission();
        // The limited check runs only without full access; with full access the stored limited
        // value is left as it was.
        if (!hasAllVideoPermission)
            hasLimitedVideoPermission = StoragePermissions.hasVideoLimitPermission();
        if (LogUtils.debugEnabled)
            Log.d(logTag, "onResume-----hasVideoAllPermission=" + hasAllVideoPermission + ",hasVideoLimitAccessPermission=" + hasLimitedVideoPermission);
        // Example: no full access but limited access gives hasAnyVideoPermission true, so the grid
        // shows the permitted subset.
        hasAnyVideoPermission = hasAllVideoPermission || hasLimitedVideoPermission;
    }

    @Override
    public void loadData() {
        super.loadData();
        if (LogUtils.debugEnabled)
            Log.d(logTag, "loadData----");
        // The load-state observer is attached before data is submitted, so the first refresh state
        // is seen.
        observerPagingAdapterLoadState(adapter);
        viewModel.getAllLiveData().observe(getViewLifecycleOwner(), pagingData -> {
            if (LogUtils.debugEnabled)
                Log.d(logTag, " changed. adapter=" + adapter);
            // 单独获取列表数据
            if (pagingData != null) {
                if (LogUtils.debugEnabled)
                    Log.d(logTag, "list Resource getData. " + pagingData);
                // Submission is tied to the view lifecycle, so it ends with the view.
                adapter.submitData(getViewLifecycleOwner().getLifecycle(), pagingData);
            }
        });
        ApkInstallEvent.getApkInstallEventXEvents().observe(getViewLifecycleOwner(), apkInstallEvent -> {
            if (LogUtils.debugEnabled) Log.d(logTag, "getApkInstallEventXEvents getPackageName=" + apkInstallEvent.getPackageName());
            // An install whose package matches the video ad package makes the view model note that
            // the ad should be shown.
            if (apkInstallEvent != null && apkInstallEvent.getPackageName().equals(VideoAdConfig.getAdPkg())) {
                if (viewModel != null) {
                    viewModel.needAdShow();
                }
            }
        });
    }

    public void observerPagingAdapterLoadState(PagingDataAdapter<?, ?> adapter) {
        // Converts the adapter's load-state Flow into LiveData so it can be observed with the view
        // lifecycle and stops with the view.
        this.loadStateLiveData = FlowLiveDataConversions.asLiveData(adapter.getLoadStateFlow());
        this.loadStateLiveData.observe(getViewLifecycleOwner(),
                combinedLoadStates -> {
                    // Reads the PagingSource states rather than mediator states; only refresh and
                    // append are passed on.
                    final LoadStates loadStates = combinedLoadStates.getSource();
                    if (LogUtils.debugEnabled)
                        Log.d(logTag, "combinedLoadStates source:" + loadStates);
                    handleLoadState(adapter, loadStates.getRefresh(), loadStates.getAppend());
                });
    }

    /**
     * Refresh Loading freezes layout and shows the loading view only for an empty list; refresh
     * NotLoading unfreezes and, once append is also idle, shows exactly one of the grid, the empty
     * view or the permission prompt; refresh Error unfreezes and shows the empty view.
     */
    private void handleLoadState(PagingDataAdapter<?, ?> adapter, LoadState loadState, LoadState append) {
        if (loadState instanceof LoadState.Loading) {
            recyclerView.suppressLayout(true);
            if (adapter.getItemCount() == 0) {
                waitingStart();
            }
        } else if (loadState instanceof LoadState.NotLoading) {
            recyclerView.suppressLayout(false);
            // While an append is still loading or has failed, the current screen is left as it is.
            if (append instanceof LoadState.NotLoading) {
                final boolean hasRes = adapter != null && adapter.getItemCount() > 0;
                recyclerView.setVisibility(hasRes && hasAnyVideoPermission ? View.VISIBLE : View.GONE);
                removeLoadingView();
                if (LogUtils.debugEnabled)
                    Log.e(logTag, "list Resource NotLoading hasRes=" + hasRes + ",hasVideoPermission=" + hasAllVideoPermission);
                if (hasRes && hasAnyVideoPermission) {
                    if (LogUtils.debugEnabled)
                        Log.e(logTag, "list Resource NotLoading adapter.getItemCount()=" + adapter.getItemCount());
                    // Search bar threshold: 11 or more items add it, 10 or fewer remove it.
                    if (adapter.getItemCount() > 10)
                        addSearchLayout();
                    else removeSearchLayout();
                    removeEmptyView();
                    removePermissionView();
                    removePermissionBtnView();
                } else {
                    resultsShown = false;
                    removeSearchLayout();
                    // With permission but no items the empty view is shown; without permission the
                    // permission view and button replace it.
                    if (hasAnyVideoPermission) {
                        addEmptyView();
                        removePermissionView();
                        removePermissionBtnView();
                    } else {
                        removeEmptyView();
                        addPermissionView();
                        addPermissionBtnView();
                    }
                }
            }
        } else if (loadState instanceof LoadState.Error) {
            // The previous load (either initial or additional) failed.
            recyclerView.suppressLayout(false);
            removeLoadingView();
            addEmptyView();
            removeSearchLayout();
        }
    }

    @Override
    public void onDestroyView() {
        // Removed first, while getView still returns the root that holds the bar.
        removeSearchLayout();
        // Observers are detached explicitly before the view model reference is cleared below.
        viewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
        if (LogUtils.debugEnabled)
            Log.e(VideosSortFragment.class.getSimpleName(), "onDestroyView-----");
        if (this.loadStateLiveData != null) {
            this.loadStateLiveData.removeObservers(getViewLifecycleOwner());
            this.loadStateLiveData = null;
        }
        ApkInstallEvent.getApkInstallEventXEvents().removeObservers(getViewLifecycleOwner());
        viewModel.getPermissionGrant().removeObservers(getViewLifecycleOwner());
        // Must run before viewModel is set to null on the next line.
        viewModel.resetAdInsertionState();
        viewModel = null;
        // initAdapter builds a new adapter when the view is recreated, because it checks for null.
        this.adapter = null;
        if (this.permissionsLauncher != null) {
            this.permissionsLauncher.unregister();
        }
        if (this.settingsLauncher != null) {
            this.settingsLauncher.unregister();
        }
        super.onDestroyView();
        if (LogUtils.debugEnabled)
            Log.e(VideosSortFragment.class.getSimpleName(), "onDestroyView---2--");
    }

    private void initRequestPermissions() {
        // Confirm-screen result: only RESULT_OK triggers a permission recheck; any other result
        // changes nothing.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (LogUtils.debugEnabled)
                Log.d(logTag, "startMyActivityForPermissions result=" + result);
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (LogUtils.debugEnabled)
                    Log.d(logTag, "registerRequestPermissions getResultCode OK ----");
                viewModel.checkAllPermissions();
            }
        });
        permissionsLauncher = VideosSortFragment.this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (LogUtils.debugEnabled)
                Log.d(logTag, "registerRequestPermissions result=" + result);
            List<String> deniedList = new ArrayList<>();
            final boolean allGranted;
            for (String key : result.keySet()) {
                if (Boolean.FALSE.equals(result.get(key))) {
                    deniedList.add(key);
                }
            }
            // An empty result map does not count as all granted, even though no permission appears
            // in the denied list.
            allGranted = deniedList.isEmpty() && !result.isEmpty();
            if (allGranted) {
                //权限都给齐了
                viewModel.checkAllPermissions();
            } else {
                if (!deniedList.isEmpty()) {
                    boolean shouldShowRequestPermissionRationale = false;
                    //有部分拒绝或者全部拒绝
                    for (String permission : deniedList) {
                        // True if the system still allows its own dialog for at least one denied
                        // permission.
                        shouldShowRequestPermissionRationale |= ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission);
                    }
                    if (LogUtils.debugEnabled)
                        LogUtils.logDebug(logTag, "shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale);
                    if (shouldShowRequestPermissionRationale) {
                        // The system may still ask again: request the denied permissions once more
                        permissionsLauncher.launch(deniedList.toArray(new String[0]));
                    } else {
                        // The system will not ask again: open the confirm screen
                        settingsLauncher.launch(VideoPermissionConfirmActivity.VideoPermissionIntents.createCommonIntent(requireActivity(), deniedList.toArray(new String[0])));
                    }
                } else {
                    // Empty result: open the confirm screen
                    settingsLauncher.launch(VideoPermissionConfirmActivity.VideoPermissionIntents.createCommonIntent(requireActivity(), deniedList.toArray(new String[0])));
                }
            }
        });
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MainActivity) {
            ((MainActivity) fragmentActivity).showInternalNotification("i_videos_scroll",String.valueOf(getScreenName().hashCode()));
        }
    }
}

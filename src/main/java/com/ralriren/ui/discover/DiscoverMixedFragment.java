/*
 * Shows the Home or Explore discover page, mixing chart entries with a single native ad row. The
 * title, defaulting to "Home", picks the page type and scene strings and keys the MixedViewModel
 * built in onViewCreated. loadData observes a one-shot no-network flag and the combined list. The
 * first list worth showing triggers one ad request through MainActivity, and its result is stored
 * with viewModel.setAdData. Each submitted list scrolls back to the top. Ad removal and view
 * teardown clear the ad data or the CacheManager.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.ads.nativead.CacheManager;
import app.appinfo.AppInfo;
import app.util.LogUtils;
import app.util.OneShotHolder;

import com.pelnotra.mena.databinding.MxAdLayoutBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.MixedViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiscoverMixedFragment extends BaseDiscoverPageFragment {
    /**
     * Tag for the debug logs in this class.
     */
    public String logTag3 = "DiscoverHomeFragment";
    public MixedViewModel viewModel;

    //only load ad on live cycle.
    public AtomicBoolean adShown = new AtomicBoolean(false);
    /**
     * Kept when the fragment has no arguments; getPageType and getScene compare it with "Home".
     */
    public String pageTitle = "Home";
    /**
     * Set to true by recyclerViewScrollToBottom; the shown code only reads it in the debug log.
     */
    public boolean scrolledToBottom = false;

    public static DiscoverMixedFragment newInstance(String title) {
        DiscoverMixedFragment fragment = new DiscoverMixedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void adViewClick() {
        // Clicking the ad clears the view model's ad data, as does the callback given to loadAd in
        // bindViewHolderData.
        viewModel.setAdData(null);
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public String getPageType() {
        // "Home" maps to "home_charts", and any other title to "explore_charts".
        if (pageTitle.equals("Home")) {
            return "home_charts";
        }
        return "explore_charts";
    }

    @Override
    public String getScene() {
        // Same split as getPageType: "i_home_down" for Home, "i_explore_down" otherwise.
        if (pageTitle.equals("Home")) {
            return "i_home_down";
        }
        return "i_explore_down";
    }


    @Override
    public String getScreenName() {
        return "discover_" + pageTitle;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Same rules as the list page, except the empty list is submitted only once
        // newHomeLiveData holds a value.
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), booleanOneShotHolder -> {
            if (booleanOneShotHolder != null && !booleanOneShotHolder.isGeted()) {
                if (viewModel.hasData()) {
                    //has cache
                    return;
                }
                if (booleanOneShotHolder.getData()) {
                    showNoNetWork();
                } else if (viewModel.newHomeLiveData.getValue() != null) {
                    //no data; while the cached rows are still being read, the list observer below
                    //shows them, or this empty state once they turn out to be none
                    submitList(new ArrayList<>());
                }
            }
        });

        // An empty list that arrives before any no-network result is ignored, so neither the ad
        // request nor the scroll happens for it.
        viewModel.getAllLiveData().observe(getViewLifecycleOwner(), list -> {
            OneShotHolder noNetWork = viewModel.getNoNetworkLiveData().getValue();
            if (list.isEmpty()
                    && noNetWork == null) {
                return;
            }
            // compareAndSet lets only the first qualifying emission request an ad. The flag lives
            // on the fragment and is never reset, so a recreated view does not request another.
            if (adShown.compareAndSet(false, true)) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    LiveData<OneShotHolder<AppInfo>>
                            oneShotHolderLiveData =
                            mainActivity.loadOtherSceneAdData("b_home");
                    oneShotHolderLiveData.observe(getViewLifecycleOwner(),
                            appInfoOneShotHolder -> {
                                // The observer removes itself on its first emission, so at most
                                // one ad result is handled. A holder already consumed (isGeted) is
                                // ignored.
                                oneShotHolderLiveData.removeObservers(getViewLifecycleOwner());
                                if (appInfoOneShotHolder != null
                                        && !appInfoOneShotHolder.isGeted()) {
                                    viewModel.setAdData(appInfoOneShotHolder.getData());
                                }
                            });
                }
            }

            // Scrolls to position 0 once the submitted list has been applied. The null check
            // covers the list view being gone when the callback runs.
            submitListWithCallBack(list, () -> {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            });

        });
    }

    @Override
    public void netWorkTryAgain() {
        // Runs the base retry first, then asks the view model to refetch for this page's title.
        super.netWorkTryAgain();
        viewModel.netWorkTryAgain(pageTitle);
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            // Removed before super.onDestroyView, while the view lifecycle owner is still
            // available.
            viewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
        }
        if (LogUtils.debugEnabled) {
            Log.e(logTag3, "onDestroyView hashCode=" + hashCode());
        }
        super.onDestroyView();
        // Runs after the base teardown on every view destruction.
        CacheManager.getInstance().clean();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // No default here, unlike the list page.
            pageTitle = arguments.getString("page_title");
        }
        MixedViewModel.Factory factory = new MixedViewModel.Factory(getApplication(),
                pageTitle);
        viewModel = new ViewModelProvider(this, factory).get(MixedViewModel.class);
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        if (LogUtils.debugEnabled) {
            Log.d(logTag3, "recyclerViewScrollToBottom hasScrollRecycler=" + scrolledToBottom);
        }
        scrolledToBottom = true;
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder, MusixEntity item,
                                   List<Object> payloads) {
        ViewDataBinding viewDataBinding = holder.getViewDataBinding();
        // NewHomeEntity rows use the base binding. Any other item is treated as AppInfo ad data
        // and loads only into an MxAdLayoutBinding, whose callback clears the ad data.
        if (item instanceof NewHomeEntity) {
            super.bindViewHolderData(holder, item, payloads);
        } else {
            if (viewDataBinding instanceof MxAdLayoutBinding) {
                ((MxAdLayoutBinding) viewDataBinding).adLayout
                        .loadAd((AppInfo) item, view -> viewModel.setAdData(null));
            }
        }
    }
}

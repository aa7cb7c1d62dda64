/*
 * Discover home page, built on BaseDiscoverPageFragment and fed by a HomeViewModel from its
 * Factory. loadData observes a one-shot no-network signal and the home list, and scrolls to the
 * top after each submitted list. It also asks the main activity for ad data for the b_home scene
 * and stores the first usable result in the model. Rows are either home entities bound by the base
 * class or ad rows bound into the ad layout, whose callback clears the ad data. Destroying the
 * view also clears the CacheManager singleton.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.databinding.MxAdLayoutBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.HomeViewModel;
import app.util.LogUtils;

import app.appinfo.AppInfo;
import app.util.OneShotHolder;

import java.util.ArrayList;
import java.util.List;

import app.ads.nativead.CacheManager;

/**
 * @desc: 探索首页fragment
 */
public class DiscoverHomeFragment extends BaseDiscoverPageFragment {

    public HomeViewModel homeViewModel;

    public String logTag = "DiscoverHomeFragment";

    /**
     * Set once the list reaches the bottom and never reset in this class.
     */
    public boolean hasScrolledToBottom = false;

    @Override
    public void adViewClick() {
        homeViewModel.setAdData(null);
    }

    /**
     * Page type and title both defer to the base page's values.
     */
    @Override
    public String getPageType() {
        return super.getPageType();
    }

    @Override
    public String getPageTitle() {
        return super.getPageTitle();
    }

    @Override
    public String getScreenName() {
        return "discover_home";
    }

    @Override
    public void loadData() {
        super.loadData();
        homeViewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data == null) return;
            // A holder that reports isGeted, or a model that already has data, leaves the rows as
            // they are.
            if (data.isGeted()) return;
            if (homeViewModel.hasData()) return;
            if (data.getData()) {
                showNoNetWork();
            } else {
                submitList(new ArrayList<>());
            }
        });
        homeViewModel.getAllLiveData().observe(getViewLifecycleOwner(), list -> {
            OneShotHolder<Boolean> fetchData = homeViewModel.getNoNetworkLiveData().getValue();
            // An empty list before any network signal is not submitted.
            if (list.isEmpty() && fetchData == null) return;
            submitListWithCallBack(list, () -> {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            });
        });
        LiveData<OneShotHolder<AppInfo>> adLive = getMainActivity().loadOtherSceneAdData("b_home");
        // Observers are removed on the first delivery, so the ad data is handled at most once per
        // loadData call. A null or already consumed holder is then dropped and not requested
        // again.
        adLive.observe(getViewLifecycleOwner(),adData -> {
            adLive.removeObservers(getViewLifecycleOwner());
            if (adData == null || adData.isGeted()) return;
            homeViewModel.setAdData(adData.getData());
        });
    }

    @Override
    public void netWorkTryAgain() {
        super.netWorkTryAgain();
        homeViewModel.netWorkTryAgain();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeViewModel = new ViewModelProvider(this, new HomeViewModel.Factory(getApp())).get(HomeViewModel.class);
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before super.onDestroyView runs. The null check covers a view that
        // is destroyed before the model was set.
        if (homeViewModel != null) {
            homeViewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
            homeViewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
        }
        if (LogUtils.debugEnabled) Log.e(logTag, "onDestroyView hashCode=" + hashCode());
        super.onDestroyView();
        // Runs after super.onDestroyView and clears the CacheManager singleton each time this
        // page's view is destroyed.
        CacheManager.getInstance().clean();
    }

    @Override
    public void recyclerViewScrollToBottom() {
        // The base handling runs first, then the flag is set. The debug log shows the value from
        // before this call.
        super.recyclerViewScrollToBottom();
        if (LogUtils.debugEnabled) Log.d(logTag, "recyclerViewScrollToBottom hasScrollRecycler=" + hasScrolledToBottom);
        hasScrolledToBottom = true;
    }

    /**
     * NewHomeEntity rows use the base binding, and rows with an ad layout load the item as AppInfo.
     * Any other combination is left unbound. The cast assumes ad rows always carry AppInfo.
     */
    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder,
                                   MusixEntity item, List<Object> payloads) {
        ViewDataBinding binding = holder.getViewDataBinding();
        if (item instanceof NewHomeEntity) {
            super.bindViewHolderData(holder, item, payloads);
        } else if (binding instanceof MxAdLayoutBinding) {
            ((MxAdLayoutBinding) binding).adLayout.loadAd((AppInfo) item, v -> {
                // The ad layout's callback clears the model's ad data.
                homeViewModel.setAdData(null);
            });
        }
    }
}

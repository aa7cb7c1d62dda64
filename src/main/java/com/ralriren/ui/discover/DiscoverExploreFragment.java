/*
 * Explore page of the discover section, built on BaseDiscoverPageFragment. It supplies its page
 * type, title, download scene and screen name, and fills the shared list from an ExploreViewModel
 * built with the app through its Factory. loadData observes a one-shot no-network signal and the
 * page list, and after each submitted list is applied the view scrolls back to the top.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.ui.discover.viewmodel.ExploreViewModel;
import app.util.LogUtils;
import app.util.OneShotHolder;

import java.util.ArrayList;

/**
 * 探索页面
 */
public class DiscoverExploreFragment extends BaseDiscoverPageFragment {

    public ExploreViewModel exploreViewModel;

    public String logTag = "DiscoverExploreFragment";

    @Override
    public String getPageType() {
        return "explore_charts";
    }

    @Override
    public String getPageTitle() {
        return "Explore";
    }

    @Override
    public String getScene() {
        return "i_explore_down";
    }

    @Override
    public void adViewClick() {
        exploreViewModel.setAdData(null);
    }

    @Override
    public String getScreenName() {
        return "discover_explore";
    }

    @Override
    public void loadData() {
        super.loadData();
        exploreViewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data == null) return;
            // A holder that reports isGeted, or a model that already has data, leaves the screen
            // unchanged.
            if (data.isGeted()) return;
            if (exploreViewModel.hasData()) return;
            if (data.getData()) {
                showNoNetWork();
            } else {
                submitList(new ArrayList<>());
            }
        });
        exploreViewModel.getAllLiveData().observe(getViewLifecycleOwner(), list -> {
            OneShotHolder<Boolean> fetchData = exploreViewModel.getNoNetworkLiveData().getValue();
            // An empty list is skipped until a network signal exists, so the screen does not flash
            // empty before the first load ends.
            if (list.isEmpty() && fetchData == null) return;
            // The scroll runs in the commit callback, after the new list is applied. The
            // recyclerView null check covers a view that is already gone by then.
            submitListWithCallBack(list, () -> {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            });
        });
    }

    @Override
    public void netWorkTryAgain() {
        // The base page runs its retry steps first, then the model reloads.
        super.netWorkTryAgain();
        exploreViewModel.netWorkTryAgain();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The Factory is needed because the model is built with the app object. Fetching it in
        // onViewCreated makes it ready before loadData observes it.
        exploreViewModel = new ViewModelProvider(this,
                new ExploreViewModel.Factory(getApp()))
                .get(ExploreViewModel.class);

    }

    @Override
    public void onDestroyView() {
        if (exploreViewModel != null) {
            exploreViewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
            exploreViewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
        }
        if (LogUtils.debugEnabled) Log.e(logTag, "onDestroyView hashCode=" + hashCode());
        super.onDestroyView();
    }

}

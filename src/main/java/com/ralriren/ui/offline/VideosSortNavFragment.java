/*
 * Hosts the video screens in a nested NavHostFragment and switches between the list and its search
 * screen, recording in an activity-scoped NameBaseViewModel whether search is open. Back handling
 * goes to whichever child fragment the nav host currently shows.
 */
package com.ralriren.ui.offline;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.ralriren.ui.base.BaseFragment;
import com.ralriren.ui.offline.viewmodel.NameBaseViewModel;

import app.res2.Layout;
import app.res2.ResourceIds;

public class VideosSortNavFragment extends BaseFragment{
    public NavHostFragment navHostFragment;
    public NameBaseViewModel navBaseViewModel;

    /**
     * Returns the nav host's first child fragment, or null on any failure, such as no host, no
     * children or a child that is not a BaseFragment.
     */
    private BaseFragment getCurrent() {
        try {
            return (BaseFragment) navHostFragment.getChildFragmentManager().getFragments().get(0);
        }catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Sets the search flag first, then navigates; any error is only logged.
     */
    public void gotoSearch() {
        try {
            navBaseViewModel.gotoSearchFragment(true);
            navHostFragment.getNavController().navigate(ResourceIds.video_sort_search_fragment);
        }catch (Throwable throwable) {
            Log.d("banner_ad_layer", "gotoSearch error",throwable);
        }
    }

    @Override
    public boolean goToUpper() {
        // The current child gets the first chance to handle back; the base handling runs only when
        // no child is found.
        BaseFragment baseFragment = getCurrent();
        if (baseFragment != null) {
            return baseFragment.goToUpper();
        }
        return super.goToUpper();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.videos_sort_fragment_nav_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(ResourceIds.video_fragment_container);
        // Activity-scoped, so other fragments in the same activity share this view model.
        navBaseViewModel = new ViewModelProvider(requireActivity()).get(NameBaseViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        navBaseViewModel.getLayoutShowController().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the search flag only when leaving the search screen, then navigates up; any failure
     * is silently ignored.
     */
    public void safeNavigateUp() {
        try {
            if (getCurrent() instanceof VideosSortSearchFragment){
                navBaseViewModel.gotoSearchFragment(false);
            }
            navHostFragment.getNavController().navigateUp();
        } catch (Throwable throwable) {

        }
    }
}

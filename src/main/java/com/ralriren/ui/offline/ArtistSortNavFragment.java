/*
 * Hosts a nested navigation container for the artist screens and passes back handling and search
 * navigation into it. The current screen is the nav host's first child fragment. gotoSearch sets
 * the activity-scoped view model's search flag before navigating to the search destination, and
 * safeNavigateUp clears it when leaving the search fragment. Navigation failures are caught and
 * ignored.
 */
package com.ralriren.ui.offline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.res2.Layout;
import app.res2.ResourceIds;

import com.ralriren.ui.base.BaseFragment;
import com.ralriren.ui.offline.viewmodel.ArtistBaseViewModel;

public class ArtistSortNavFragment extends BaseFragment {

    public NavHostFragment navHostFragment;

    public ArtistBaseViewModel artistBaseViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.artist_sort_fragment_nav_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every later method depends on this lookup; if it is null they fail inside their try
        // blocks and do nothing.
        navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(
                ResourceIds.artist_fragment_container);
        // The view model is activity-scoped, so the search flag is shared with other fragments of
        // the same activity.
        artistBaseViewModel = new ViewModelProvider(requireActivity()).get(ArtistBaseViewModel.class);
    }

    /**
     * Any failure, such as a null host, an empty child list or a child that is not a BaseFragment,
     * gives null.
     */
    private BaseFragment getCurrent() {
        try {
            return (BaseFragment) navHostFragment.getChildFragmentManager()
                    .getFragments().get(0);
        } catch (Throwable e) {
            return null;
        }
    }

    public void safeNavigateUp() {
        try {
            BaseFragment fragment = getCurrent();
            if (fragment instanceof ArtistSortSearchFragment) {
                artistBaseViewModel.gotoSearchFragment(false);
            }
            navHostFragment.getNavController().navigateUp();
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean goToUpper() {
        BaseFragment fragment = getCurrent();
        if (fragment != null) {
            // Back handling goes to the current screen first and falls back to the default only
            // when there is none.
            return fragment.goToUpper();
        }
        return super.goToUpper();
    }

    public void gotoSearch() {
        try {
            artistBaseViewModel.gotoSearchFragment(true);
            navHostFragment.getNavController()
                    .navigate(ResourceIds.artist_sort_search_fragment);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears observers that other code attached to this view's lifecycle on the layout-show
        // controller.
        artistBaseViewModel.getLayoutShowController().removeObservers(getViewLifecycleOwner());
    }
}

/*
 * Hosts a navigation container that switches between the name-sorted list and its search page. The
 * back action is forwarded to whichever page is current. Entering search or leaving it sets a flag
 * through an activity-scoped view model.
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
import com.ralriren.ui.offline.viewmodel.NameBaseViewModel;

public class NameSortNavFragment extends BaseFragment {
    public NavHostFragment navHostFragment;
    public NameBaseViewModel baseViewModel;

    /**
     * The first fragment in the nav host's child manager is treated as the current page; it
     * returns null when there is no host, no child, or the child is not a BaseFragment.
     */
    private BaseFragment getCurrent() {
        try {return (BaseFragment) navHostFragment.getChildFragmentManager().getFragments().get(0);} catch (Throwable e){}
        return null;
    }

    @Override
    public boolean goToUpper() {
        BaseFragment baseFragment = getCurrent();
        if (baseFragment != null) {
            return baseFragment.goToUpper();
        } else {
            return super.goToUpper();
        }
    }

    public void gotoSearch() {
        try {
            // The view model flag is set before navigating; any failure in either step is
            // swallowed, so a tap may do nothing.
            baseViewModel.gotoSearchFragment(true);
            navHostFragment.getNavController().navigate(ResourceIds.name_sort_search_fragment);
        } catch (Throwable ee) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.name_sort_fragment_nav_base, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        baseViewModel.getLayoutShowController().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        navHostFragment = (NavHostFragment)getChildFragmentManager().findFragmentById(ResourceIds.name_fragment_container);
        // Scoped to the activity, so other fragments that get this view model from the same
        // activity share its state.
        baseViewModel = new ViewModelProvider(requireActivity()).get(NameBaseViewModel.class);
    }

    /**
     * The search flag is cleared only when leaving the search page; navigating up from any other
     * page leaves it untouched. Errors are ignored.
     */
    public void safeNavigateUp() {
        try {
            if (getCurrent() instanceof NameSortSearchFragment) {
                baseViewModel.gotoSearchFragment(false);
            }
            navHostFragment.getNavController().navigateUp();
        } catch (Throwable ignore) {

        }
    }
}

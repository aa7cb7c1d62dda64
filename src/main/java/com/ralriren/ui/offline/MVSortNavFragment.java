/*
 * Hosts the navigation container for the MV sort screens and routes search, up navigation and back
 * presses through it. An activity-scoped MvBaseViewModel is set to true before moving to the
 * search destination. It is set back to false when up navigation leaves an MvSortSearchFragment.
 * getCurrent reads the child at the front of the host, and goToUpper lets that child handle back
 * first.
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

import com.ralriren.ui.base.BaseFragment;
import com.ralriren.ui.offline.viewmodel.MvBaseViewModel;

import app.res2.Layout;
import app.res2.ResourceIds;

public class MVSortNavFragment extends BaseFragment {
    public NavHostFragment navHostFragment;
    public MvBaseViewModel mvBaseViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.mv_sort_fragment_nav_base, container, false);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both fields are set here and read by every later navigation method.
        navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(ResourceIds.mv_fragment_container);
        // Scoped to the activity, so every component asking with that activity shares this
        // instance.
        mvBaseViewModel = new ViewModelProvider(requireActivity()).get(MvBaseViewModel.class);
    }

    private BaseFragment getCurrent() {
        // Takes the first child of the host. A missing host, an empty list or a cast failure all
        // yield null.
        try {
            return (BaseFragment) navHostFragment.getChildFragmentManager()
                    .getFragments().get(0);
        } catch (Throwable ignored) {
        }
        return null;
    }

    public void gotoSearch() {
        try {
            // The flag is set first, then the controller moves to the MV search destination;
            // failures are swallowed.
            mvBaseViewModel.gotoSearchFragment(true);
            navHostFragment.getNavController().navigate(ResourceIds.mv_sort_search_fragment);
        } catch (Throwable ignored) {

        }
    }

    public void safeNavigateUp() {
        try {
            // Only leaving the search screen resets the flag.
            if (getCurrent() instanceof MvSortSearchFragment) {
                mvBaseViewModel.gotoSearchFragment(false);
            }
            navHostFragment.getNavController().navigateUp();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the layout controller's observers bound to this view's owner.
        mvBaseViewModel.getLayoutShowController().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public boolean goToUpper() {
        BaseFragment current = getCurrent();
        // The visible child handles back first; otherwise the base behavior runs.
        if (current != null) {
            return current.goToUpper();
        }
        return super.goToUpper();
    }
}

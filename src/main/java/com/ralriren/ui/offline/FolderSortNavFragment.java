/*
 * Hosts a navigation container for the folder screens and routes search, up navigation and back
 * presses through it. An activity-scoped FolderBaseViewModel is set to true before moving to the
 * search destination. It is set to false when up navigation leaves a FolderSortSearchFragment, so
 * others holding that view model can follow whether search is showing. getCurrent reads the child
 * at the front of the host, and goToUpper hands back presses to that child.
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
import com.ralriren.ui.offline.viewmodel.FolderBaseViewModel;

import app.res2.Layout;
import app.res2.ResourceIds;

public class FolderSortNavFragment extends BaseFragment {
    public NavHostFragment navHostFragment;
    public FolderBaseViewModel folderBaseViewModel;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(Layout.folder_sort_fragment_nav_base, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // Both fields are set here and are read by every later navigation method.
        navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(ResourceIds.folder_fragment_container);
        // Scoped to the activity, so any component asking with that activity gets this same
        // instance.
        folderBaseViewModel = new ViewModelProvider(requireActivity()).get(FolderBaseViewModel.class);
    }

    private BaseFragment getCurrent() {
        // Takes the first fragment in the host's child manager. A missing host, an empty list or a
        // child that is not a BaseFragment all end in null.
        try {
            return (BaseFragment) navHostFragment.getChildFragmentManager()
                    .getFragments().get(0);
        } catch (Throwable ignored) {
        }
        return null;
    }


    public void gotoSearch() {
        try {
            // The view model is told first, then the controller moves to the search destination;
            // any failure is swallowed.
            folderBaseViewModel.gotoSearchFragment(true);
            navHostFragment.getNavController().navigate(ResourceIds.folder_sort_search_fragment);
        } catch (Throwable ignored) {

        }
    }

    public void safeNavigateUp() {
        try {
            // Only leaving the search screen resets the flag; going up from any other child leaves
            // it as it is.
            if (getCurrent() instanceof FolderSortSearchFragment) {
                folderBaseViewModel.gotoSearchFragment(false);
            }
            navHostFragment.getNavController().navigateUp();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the layout controller's observers that are tied to this view's owner.
        folderBaseViewModel.getLayoutShowController().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public boolean goToUpper() {
        BaseFragment current = getCurrent();
        // The visible child handles back first; the base behavior runs only when there is no such
        // child.
        if (current != null) {
            return current.goToUpper();
        }
        return super.goToUpper();
    }
}

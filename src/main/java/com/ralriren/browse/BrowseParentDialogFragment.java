/*
 * A dialog fragment that hosts a nested navigation graph for browse screens. newInstance copies
 * the caller's bundle and adds target_id. onViewCreated then finds the NavHostFragment in the
 * layout, inflates playlist_graph, uses target_id as the start destination and passes the bundle
 * as the start arguments. Child screens are moved between with safeNavigate and safeNavigateUp,
 * and backPressed lets the currently shown child react first before popping or dismissing.
 * navHostFragment is valid only between onViewCreated and onDestroyView.
 */
package com.ralriren.browse;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.fragment.NavHostFragment;

import com.ralriren.ui.base.BaseDialogFragment;
import com.ralriren.ui.downloader.OnlineSearchFragment;
import com.ralriren.ui.downloader.YFragment;
import com.ralriren.ui.more.PlaylistAddSongFragment;

import app.res2.Layout;
import app.res2.Navigation;
import app.res2.ResourceIds;

import app.util.LogUtils;

public class BrowseParentDialogFragment extends BaseDialogFragment {

    public static String logTag = "BrowseParentDialogFragment";
    /**
     * Assigned in onViewCreated and cleared in onDestroyView; while it is null, getNavController
     * and getCurrent return null.
     */
    public NavHostFragment navHostFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_play_list_goup,container,false);
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled){
            Log.d(logTag,"onDestroyView---------");
        }
        super.onDestroyView();
        // The host is cleared after super so that nothing reaches the destroyed view's controller
        // through this field.
        navHostFragment = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        int targetId = 0;
        if (arg != null){
            // getInt returns 0 when target_id is missing, the same value used when there are no
            // arguments at all.
            targetId = arg.getInt("target_id");
        }
        if (LogUtils.debugEnabled){
            Log.d(logTag,"onViewCreated---------targetId="+targetId);
        }
        // The host is looked up in the child fragment manager because it is declared inside this
        // fragment's own layout.
        navHostFragment = (NavHostFragment)getChildFragmentManager().findFragmentById(ResourceIds.playlist_group_container);
        initNavigate(targetId,arg);
    }

    private void initNavigate(int targetDest,Bundle arg){
        NavController navController = getNavController();
        final NavInflater navInflater = navController.getNavInflater();
        NavGraph graph = navInflater.inflate(Navigation.playlist_graph);
        // Overriding the start destination lets one graph open at any of its screens. The arg
        // passed to setGraph becomes the start destination's arguments, including target_id.
        graph.setStartDestination(targetDest);
        navController.setGraph(graph, arg);
    }

    public NavController getNavController(){
        if (navHostFragment != null){
            return navHostFragment.getNavController();
        }
        return null;
    }

    public static BrowseParentDialogFragment newInstance(int targetId,Bundle arg){
        BrowseParentDialogFragment fragment = new BrowseParentDialogFragment();
        Bundle bundle = new Bundle();
        // The caller's extras are copied first and target_id is put afterwards, so the explicit
        // targetId replaces any target_id already in arg.
        bundle.putAll(arg);
        bundle.putInt("target_id",targetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void safeShow(FragmentActivity parent,int targetId,Bundle arg){
        try {
            BrowseParentDialogFragment fragment = newInstance(targetId,arg);
            // showNow commits synchronously. Any Throwable, for example from a manager whose state
            // is already saved, is caught and only logged when LogUtils.debugEnabled is set.
            fragment.showNow(parent.getSupportFragmentManager(), "browse_classification");
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "show fragment error", e);
            }
        }
    }

    public void safeNavigate(int targetId,Bundle arg){
        try {
            // getNavController can return null, and the resulting exception is caught together
            // with navigation errors such as an unknown destination id.
            getNavController().navigate(targetId, arg);
        }catch (Exception e){
            if (LogUtils.debugEnabled){
                Log.d(logTag,"onViewCreated-------navigate--Exception=",e);
            }
        }
    }

    public boolean safeNavigateUp(){
        try {
            // Returns false when the back stack has nothing to pop or when there is no controller,
            // which backPressed uses to decide on dismissing.
            return getNavController().navigateUp();
        }catch (Throwable e){
            return false;
        }
    }

    @Override
    public boolean backPressed() {
        // The checks run in a fixed order: the search screen has its data reset and handling
        // continues, an add-song screen with changes decides the result itself, and a web screen
        // that can go back consumes the press. After that the graph is popped, and at its start
        // the dialog is dismissed.
        Fragment current = getCurrent();
        if (current instanceof OnlineSearchFragment){
            OnlineSearchFragment online = ((OnlineSearchFragment) current);
            online.resetDownloadSearchData();
        }
        if (LogUtils.debugEnabled){
            Log.d(logTag,"backPressed getCurrent="+current);
        }
        if (current instanceof PlaylistAddSongFragment){
            PlaylistAddSongFragment addSongFragment = ((PlaylistAddSongFragment) current);
            if (addSongFragment.hasChanged()){
                return addSongFragment.goBackPressed();
            }
        }
        if (current instanceof YFragment){
            YFragment f = (YFragment) current;
            if (f.webGoBack()){
                return true;
            }
        }
        if (safeNavigateUp()){
            return true;
        }
        safeDismiss();
        // Once the dialog has been dismissed the press counts as handled, so the method returns
        // true in every path except the add-song branch.
        return true;
    }

    public Fragment getCurrent(){
        if (navHostFragment != null){
            // The first fragment in the host's child manager is taken as the destination currently
            // shown.
            return navHostFragment.getChildFragmentManager().getFragments().get(0);
        }
        return null;
    }
}

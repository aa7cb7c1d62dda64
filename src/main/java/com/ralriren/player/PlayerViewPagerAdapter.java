/*
 * Pager adapter that shows one fragment per registered class, each with a string-resource title.
 * fragmentClasses and titles are parallel lists kept at the same indexes. Every change rebuilds
 * itemIds, which maps each position to the hashCode of its class, so an id moves with its class
 * when positions shift. getItem finds a live fragment in the child fragment manager through the
 * "f" + id tag that FragmentStateAdapter gives its pages.
 */
package com.ralriren.player;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.res.StringResources;

import com.ralriren.player.exo.ui.BaseMediaControllerFragment;
import com.ralriren.player.exo.ui.MusicPlayListFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayerViewPagerAdapter extends FragmentStateAdapter {

    /**
     * Parallel to titles. Lookups use indexOf, so only the first entry for a class is ever found.
     */
    public ArrayList<Class<? extends BaseMediaControllerFragment>> fragmentClasses;
    public SparseLongArray itemIds;
    public List<Integer> titles;
    public FragmentManager fragmentManager;

    public PlayerViewPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
        fragmentClasses = new ArrayList<>(8);
        titles = new ArrayList<>();
        fragmentManager = fragment.getChildFragmentManager();
    }

    public void clear() {
        this.fragmentClasses.clear();
        this.titles.clear();
        updateIds();
    }

    /**
     * Rebuilt from scratch after each change. For example, after removing index 0, position 0
     * takes the id of the class that moved up.
     */
    private void updateIds() {
        SparseLongArray ids = new SparseLongArray();
        for (int i = 0; i < fragmentClasses.size(); i++) {
            ids.put(i, fragmentClasses.get(i).hashCode());
        }
        this.itemIds = ids;
    }

    /**
     * Sends no change notification, unlike addAndNotifyChange.
     */
    public void add(Class<? extends BaseMediaControllerFragment> fragmentClass, int title) {
        this.fragmentClasses.add(fragmentClass);
        this.titles.add(title);
        updateIds();
    }

    public void addAndNotifyChange(int index, Class<? extends BaseMediaControllerFragment> fragmentClass, int title) {
        this.fragmentClasses.add(index, fragmentClass);
        this.titles.add(index, title);
        updateIds();
        notifyItemInserted(index);
    }

    public void addAndNotifyChange(Class<? extends BaseMediaControllerFragment> fragmentClass, int title) {
        addAndNotifyChange(this.fragmentClasses.size(), fragmentClass, title);
    }

    public boolean has(Class<? extends BaseMediaControllerFragment> fragmentClass) {
        return fragmentClasses.contains(fragmentClass);
    }

    public void remove(Class<? extends BaseMediaControllerFragment> fragmentClass) {
        int ix = fragmentClasses.indexOf(fragmentClass);
        if (ix >= 0) {
            // remove(Object) drops the first matching entry, which is the same one indexOf found
            // at ix.
            fragmentClasses.remove(fragmentClass);
            titles.remove(ix);
            updateIds();
            notifyItemRemoved(ix);
        }
    }

    @NonNull
    @Override
    public BaseMediaControllerFragment createFragment(int position) {
        try {
            // Needs a public no-argument constructor. Any failure yields a MusicPlayListFragment
            // instead.
            return fragmentClasses.get(position).getConstructor().newInstance();
        } catch (Exception e) {
            return new MusicPlayListFragment();
        }
    }

    @Override
    public int getItemCount() {
        return this.fragmentClasses.size();
    }

    public BaseMediaControllerFragment getItem(int index) {
        // An out-of-range index, including -1 for a class that is not registered, returns null. So
        // does a page whose fragment has not been created yet.
        return (index < 0 || index >= getItemCount()) ? null : (BaseMediaControllerFragment) fragmentManager.findFragmentByTag("f" + getItemId(index));
    }

    public BaseMediaControllerFragment getItem(Class<?> fragmentClass) {
        return getItem(fragmentClasses.indexOf(fragmentClass));
    }

    @Override
    public boolean containsItem(long itemId) {
        // FragmentStateAdapter asks this whether a fragment with this id still belongs; ids of
        // removed classes return false.
        return itemIds.indexOfValue(itemId) >= 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for a position that has no entry.
        return itemIds.get(position, -1);
    }

    public int getFragmentIndex(Class<? extends BaseMediaControllerFragment> fragmentClass) {
        return fragmentClasses.indexOf(fragmentClass);
    }

    public int getTitle(int position) {
        // An out-of-range position falls back to the app name string.
        return (position < 0 || position >= this.titles.size()) ? StringResources.app_name : this.titles.get(position);
    }
}

/*
 * Feeds ViewPager2 from two parallel lists, fragments and titles, that share indices. Stable item
 * ids are the fragments' hashCodes, rebuilt after every change. The addAndNotifyChange and remove
 * methods keep both lists aligned and notify the pager. Plain add and clear do not notify, so
 * callers must do it. getItem returns the fragment the pager actually attached, found by the "f"
 * plus id tag that FragmentStateAdapter gives its fragments.
 */
package com.ralriren.ui;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.res.StringResources;

import com.ralriren.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.StorageHelper;

public class DisCoverViewPagerAdapter extends FragmentStateAdapter {
    public ArrayList<BaseFragment> fragments = new ArrayList<>(8);
    public List<String> titles = new ArrayList<>();
    /**
     * Maps position to item id. It stays null until the first add, addAndNotifyChange or clear
     * builds it.
     */
    public SparseLongArray itemIds;

    public FragmentManager fragmentManager;

    public DisCoverViewPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Rebuilt from scratch so positions stay correct after inserts in the middle or removals; each
     * id is the fragment's hashCode widened to long.
     */
    private void updateIds() {
        SparseLongArray sparseLongArray = new SparseLongArray();
        for (int i = 0; i < fragments.size(); i++) {
            sparseLongArray.put(i, fragments.get(i).hashCode());
        }
        this.itemIds = sparseLongArray;
    }

    /**
     * Does not notify the pager; suited to filling the adapter before it is attached.
     */
    public void add(BaseFragment baseFragment, String title) {
        fragments.add(baseFragment);
        titles.add(title);
        updateIds();
    }

    public void addAndNotifyChange(BaseFragment baseFragment, String title) {
        fragments.add(baseFragment);
        titles.add(title);
        updateIds();
        notifyItemInserted(fragments.size() - 1);
    }

    public void addAndNotifyChange(int where, BaseFragment baseFragment, String title) {
        fragments.add(where, baseFragment);
        titles.add(where, title);
        updateIds();
        notifyItemInserted(where);
    }

    /**
     * The index is taken before removal so the matching title is removed too. A fragment not in
     * the list changes nothing.
     */
    public void remove(BaseFragment baseFragment) {
        int where = fragments.indexOf(baseFragment);
        if (where >= 0) {
            fragments.remove(baseFragment);
            titles.remove(where);
            updateIds();
            notifyItemRemoved(where);
        }
    }

    @NonNull
    @Override
    public BaseFragment createFragment(int position) {
        try {
            return fragments.get(position);
        } catch (Exception e) {
            return new BaseFragment();
        }
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions without an id return -1.
        return itemIds.get(position, -1);
    }

    /**
     * FragmentStateAdapter uses this to discard saved fragments whose ids are no longer present,
     * for example after remove.
     */
    @Override
    public boolean containsItem(long itemId) {
        int index = itemIds.indexOfValue(itemId);
        return index >= 0;
    }

    public int getFragmentIndex(BaseFragment baseFragment) {
        return fragments.indexOf(baseFragment);
    }

    public BaseFragment getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            // Returns null when the pager has not created the fragment for that position yet.
            return (BaseFragment) fragmentManager.findFragmentByTag("f" + getItemId(position));
        }
        return null;
    }

    /**
     * A fragment not in the list gives index -1, so the result is null.
     */
    public BaseFragment getItem(BaseFragment baseFragment) {
        int where = fragments.indexOf(baseFragment);
        return getItem(where);
    }

    public String getTitle(int position) {
        if (position >= 0 && position < titles.size()) {
            return titles.get(position);
        }
        // Falls back to the app name for positions without a title.
        return StorageHelper.getInstance().getString(StringResources.app_name);
    }

    public boolean has(BaseFragment baseFragment){
        return fragments.contains(baseFragment);
    }

    /**
     * Clears without notifying; the caller must call notifyDataSetChanged or similar.
     */
    public void clear(){
        fragments.clear();
        titles.clear();
        updateIds();
    }
}

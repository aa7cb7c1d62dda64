/*
 * Feeds a ViewPager2 with fragments built by reflection from a list of fragment classes, kept in
 * step with a parallel list of title string resources. Every mutation rebuilds a position-to-id
 * map from class hash codes, which getItemId and containsItem read, so a page keeps its id when
 * other pages are inserted or removed before it. getItem finds a page's live fragment in the
 * host's child FragmentManager by the tag the adapter assigns.
 */
package com.ralriren.ui;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.res.StringResources;

import com.ralriren.ui.base.BaseFragment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends FragmentStateAdapter {

    /**
     * Index i of fragmentClasses and index i of titles describe the same page; every mutator
     * changes both lists at the same position.
     */
    public ArrayList<Class<? extends BaseFragment>> fragmentClasses = new ArrayList<>(8);
    public SparseLongArray itemIds;
    public List<Integer> titles = new ArrayList<>();
    public FragmentManager fragmentManager;


    public MyViewPagerAdapter(Fragment fragment) {
        super(fragment);
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * The id is the class hashCode, so a class keeps the same id at any position. For example, a
     * page that moves from index 2 to index 1 after a removal keeps its fragment.
     */
    private void updateIds() {
        SparseLongArray ids = new SparseLongArray();
        for (int i = 0; i < fragmentClasses.size(); ++i) {
            ids.put(i,(long) fragmentClasses.get(i).hashCode());
        }
        itemIds = ids;
    }
    /**
     * Unlike addAndNotifyChange, this does not notify the adapter of the insertion.
     */
    public void add(Class<? extends BaseFragment> fragmentClass, int title) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
        updateIds();
    }

    public void addAndNotifyChange(int position, Class<? extends BaseFragment> fragmentClass, int title) {
        fragmentClasses.add(position, fragmentClass);
        titles.add(position, title);
        updateIds();
        notifyItemInserted(position);
    }

    public void clear() {
        fragmentClasses.clear();
        titles.clear();
        updateIds();
    }


    @Override
    public int getItemCount() {
        return fragmentClasses.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 for a position that has no entry.
        return itemIds.get(position, -1L);
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemIds.indexOfValue(itemId) >= 0;
    }

    @NonNull
    @Override
    public BaseFragment createFragment(int position) {
        // Needs a public no-argument constructor; any reflection failure yields a plain
        // BaseFragment instead of throwing.
        try {
            Class<? extends BaseFragment> fragmentClass = fragmentClasses.get(position);
            Constructor<? extends BaseFragment> constructor = fragmentClass.getConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            return new BaseFragment();
        }
    }

    /**
     * An out-of-range position falls back to the app name resource.
     */
    public int getTitle(int position) {
        if (position >= 0 && (position < titles.size())) {
            return titles.get(position);
        }
        return StringResources.app_name;
    }

    public int getFragmentIndex(Class<? extends BaseFragment> fragmentClass) {
        return fragmentClasses.indexOf(fragmentClass);
    }

    public boolean has(Class<? extends BaseFragment> fragmentClass) {
        return fragmentClasses.contains(fragmentClass);
    }

    public void remove(Class<? extends BaseFragment> fragmentClass) {
        int idx = fragmentClasses.indexOf(fragmentClass);
        if (idx >= 0) {
            // Removing by object drops the first match, which is the same index found above, so
            // titles stays aligned.
            fragmentClasses.remove(fragmentClass);
            titles.remove(idx);
            updateIds();
            notifyItemRemoved(idx);
        }
    }

    /**
     * Returns null when the position is out of range or when the fragment has not been created
     * yet.
     */
    public BaseFragment getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            // FragmentStateAdapter tags its fragments with "f" + item id
            BaseFragment f
                    = (BaseFragment) fragmentManager.findFragmentByTag("f" + getItemId(position));
            return f;
        }
        return null;
    }

    /**
     * An unknown class gives index -1, which getItem turns into null.
     */
    public BaseFragment getItem(Class<?> fragmentClass) {
        return getItem(fragmentClasses.indexOf(fragmentClass));
    }

    public void addAndNotifyChange(Class<? extends BaseFragment> fragmentClass, int title) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
        updateIds();
        notifyItemInserted(fragmentClasses.size() - 1);
    }
}

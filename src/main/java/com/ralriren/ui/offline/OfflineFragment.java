/*
 * Shows a tabbed pager of offline library pages (songs, videos, folders, artists, and optionally
 * MV and downloads) and keeps it in step with the shared MainViewModel. onViewCreated builds the
 * adapter through addViewPager, then observes the downloading list to badge the downloads tab,
 * while the online-audit LiveData adds or removes the MV and download pages at runtime. The
 * selected page index is stored in the view model and re-applied whenever the view is rebuilt or
 * the tabs change. onDestroyView unhooks observers, callbacks and the mediator before dropping
 * view references, and back presses are passed to the visible page.
 */
package com.ralriren.ui.offline;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ralriren.ui.MainViewModel;
import com.ralriren.ui.MyViewPagerAdapter;
import com.ralriren.ui.base.BaseFragment;

import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.search2.BackPressHandler;

import app.prefs.PreferenceManager;

import app.util.LogUtils;

public class OfflineFragment extends BaseFragment implements BackPressHandler {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public MyViewPagerAdapter pagerAdapter;
    public MainViewModel mainViewModel;
    public TabLayoutMediator tabMediator;
    /**
     * Packed ARGB ints with full alpha, applied to the badge each time the count changes.
     */
    public int badgeBackgroundColor = 0xFFE53935;
    public int badgeTextColor = 0xFFFFFFFF;
    public ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainViewModel = getMainActivity().getMainViewModel();
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewpager);

        pagerAdapter = new MyViewPagerAdapter(this);
        addViewPager();

        mainViewModel.getDownloadingLiveData().observe(getViewLifecycleOwner(), downloadHistoryEntities -> {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("OfflineFragment", "downloadHistoryEntities=" + downloadHistoryEntities);
            }
            int count = downloadHistoryEntities.size();
            updateDownloadingCount(count);
        });
    }

    public void updateDownloadingCount(int count){
        // The badge goes on the last tab because DownloadFragment is the page addViewPager adds
        // last; the has check skips badging when that page is absent.
        if (tabLayout != null && pagerAdapter.has(DownloadFragment.class)) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
            if (tab != null) {
                BadgeDrawable badge = tab.getOrCreateBadge();
                badge.setBackgroundColor(badgeBackgroundColor);
                badge.setBadgeTextColor(badgeTextColor);
                badge.setNumber(count);
                // With a limit of 3 characters, counts above 99 are shown truncated rather than
                // widening the badge.
                badge.setMaxCharacterCount(3);
                // The badge stays attached but is hidden at zero, so a count of 0 shows nothing.
                badge.setVisible(count > 0);
            }
        }
    }


    private void addViewPager() {
        pagerAdapter.add(NameSortNavFragment.class, StringResources.songs);
        // The same preference gates both the MV page here and the downloads page below, so they
        // are either both present or both absent at start.
        if (PreferenceManager.getUnitShowConfig()) {
            pagerAdapter.add(MVSortNavFragment.class, StringResources.mv_title);
        }
        pagerAdapter.add(VideosSortNavFragment.class, StringResources.search_category_video_title);
        pagerAdapter.add(FolderSortNavFragment.class, StringResources.folders);
        pagerAdapter.add(ArtistSortNavFragment.class, StringResources.artists);
        if (PreferenceManager.getUnitShowConfig()) {
            pagerAdapter.add(DownloadFragment.class, StringResources.downloads_title);
        }
        viewPager.setAdapter(pagerAdapter);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("OfflineFragment", "onPageSelected position=" + position);
                }
                // Guards against writing the position after the fragment's lifecycle is no longer
                // usable, for example while it is being torn down.
                if (fragmentLifecycleCanUse()) {
                    getMainViewModelOf(OfflineFragment.this).setOfferLineTabPosition(position);
                }
            }
        };
        // ViewPager2 keeps this many pages alive on each side of the current one, so with at most
        // six pages every page stays created.
        viewPager.setOffscreenPageLimit(5);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // The mediator builds one tab per adapter item using its title; attach must follow
        // setAdapter, because it needs the adapter already set on the pager.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(pagerAdapter.getTitle(position)));
        tabMediator.attach();

        // LiveData delivers its current value on observe, so the tab set may be adjusted right
        // away, before the restore on the next line.
        mainViewModel.getOnlineAuditLiveData().observe(getViewLifecycleOwner(), online -> dynamicChangeTabItem(online));
        changeFragment(mainViewModel.getOfferLineTabPosition());
    }

    private void dynamicChangeTabItem(Boolean online) {
        try {
            if (online) {
                if (!pagerAdapter.has(MVSortNavFragment.class)) {
                    // Inserting at index 1 puts MV right after songs, the same slot it gets in
                    // addViewPager.
                    pagerAdapter.addAndNotifyChange(1, MVSortNavFragment.class, StringResources.mv_title);
                }
                if (!pagerAdapter.has(DownloadFragment.class)) {
                    pagerAdapter.addAndNotifyChange(DownloadFragment.class, StringResources.download);
                }
            } else {
                if (pagerAdapter.has(MVSortNavFragment.class)) {
                    pagerAdapter.remove(MVSortNavFragment.class);
                }
                if (pagerAdapter.has(DownloadFragment.class)) {
                    pagerAdapter.remove(DownloadFragment.class);
                }
            }
        } catch (Exception e) {
            // ignored; the current tab position is restored below
        } finally {
            if (LogUtils.debugEnabled) {
                Log.e("OfflineFragment", "mainViewModel.getOfferLineTabPosition()=" + mainViewModel.getOfferLineTabPosition());
            }
            // Runs whether or not the tab changes succeeded; ViewPager2 clamps the index, so a
            // stored 5 with only four pages left selects index 3.
            changeFragment(mainViewModel.getOfferLineTabPosition());
        }
    }

    private void changeFragment(int clickPosition) {
        // The stored value is written first, then onPageSelected may overwrite it with the clamped
        // index the pager actually selects.
        mainViewModel.setOfferLineTabPosition(clickPosition);
        viewPager.setCurrentItem(clickPosition, false);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the anonymous page callback reach the view model through its outer fragment.
     */
    public static MainViewModel getMainViewModelOf(OfflineFragment offlineFragment) {
        return offlineFragment.mainViewModel;
    }

    @Override
    public void onDestroyView() {
        // Observers are removed while getViewLifecycleOwner still returns this view's owner,
        // before the superclass teardown.
        mainViewModel.getDownloadingLiveData().removeObservers(getViewLifecycleOwner());
        mainViewModel.getOnlineAuditLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
        tabLayout.clearOnTabSelectedListeners();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.removeBadge();
            }
        }
        tabLayout.setupWithViewPager(null);
        tabLayout.removeAllTabs();

        // Teardown order: stop page callbacks, drop the adapter, detach the mediator, then empty
        // the adapter's page list.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager.setAdapter(null);
        tabMediator.detach();
        pagerAdapter.clear();

        // References are cleared so the fragment holds no views or adapter while its view is gone;
        // a new set is built on the next onViewCreated.
        tabLayout = null;
        viewPager = null;
        pagerAdapter = null;
        pageChangeCallback = null;
        tabMediator = null;
        mainViewModel = null;
        if (LogUtils.logEnabled) {
            LogUtils.logError("OfflineFragment", "onDestroyView------");
        }

    }

    @Override
    public boolean backPressed() {
        return goToUpper();
    }

    public BaseFragment getCurrentFragment() {
        // Looks up the page at the pager's current index in the adapter.
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public boolean goToUpper() {
        if (LogUtils.debugEnabled) {
            Log.e("OfflineFragment", "childFragmentHasSomethingTodoOnBackPressed getCurrentFragment()=" + getCurrentFragment());
        }
        // The back press is handled only if the visible page's goToUpper reports it handled it.
        return getCurrentFragment().goToUpper();
    }

}

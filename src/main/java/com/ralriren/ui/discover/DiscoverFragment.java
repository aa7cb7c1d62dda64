/*
 * Builds the Discover screen as a tab strip over a ViewPager2. Its pages come from a JSON tab list
 * stored in preferences, or from a fixed set of six pages when that list is empty or cannot be
 * read. onViewCreated wires the adapter, the page-change callback, the TabLayoutMediator and a
 * reselect listener, then restores the last page index kept in MainViewModel. Page selections made
 * while the fragment is visible are written back to that view model, so the index outlives the
 * view. Reselecting the last tab three times appends an apps page. onDestroyView detaches all of
 * this and drops the view-bound references.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.gson.reflect.TypeToken;
import com.ralriren.discover.data.TabInfo;
import com.ralriren.ui.DisCoverViewPagerAdapter;
import com.ralriren.ui.MainViewModel;
import com.ralriren.ui.base.BaseFragment;

import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.GsonProvider;
import app.util.LogUtils;

import java.util.List;

public class DiscoverFragment extends BaseFragment {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public MainViewModel mainViewModel;
    public TabLayoutMediator tabLayoutMediator;
    public DisCoverViewPagerAdapter pagerAdapter;
    /**
     * Kept as a field so onDestroyView can unregister the same callback instance that addViewPager
     * registered.
     */
    public ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout holds the tabLayout and viewpager views that onViewCreated looks up.
        return inflater.inflate(Layout.fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model comes from the host activity rather than from this fragment, so the saved
        // tab position is shared with the activity and survives recreation of this fragment's
        // view.
        mainViewModel = getMainActivity().getMainViewModel();
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewpager);
        // The adapter must exist before addViewPager runs, because addViewPager fills it from the
        // config before attaching it to the pager.
        pagerAdapter = new DisCoverViewPagerAdapter(this);
        addViewPager();
        // Runs after addViewPager, so the pager already has its pages and the mediator has already
        // created the tabs whose badges are hidden here.
        setDefaultTab();
    }

    private void setDefaultTab() {
        // The index last stored by changeFragment is written back at once, and the pager jumps to
        // it without animation. Example: a stored 3 selects the fourth tab directly.
        int defaultIndex = mainViewModel.getDiscoverLineTabPosition();
        changeFragment(defaultIndex);
        viewPager.setCurrentItem(defaultIndex, false);
        // Any badge on a tab is only hidden here; badges are removed in onDestroyView.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                BadgeDrawable badgeDrawable = tab.getBadge();
                if (badgeDrawable != null) {
                    badgeDrawable.setVisible(false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LogUtils.debugEnabled) {
            Log.e("DiscoverFragment", "onDestroyView------");
        }
        // Teardown runs in this order: tab listeners and badges, then the tabs, the page callback
        // and the pager adapter, then the mediator and the adapter's own pages.
        tabLayout.clearOnTabSelectedListeners();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.removeBadge();
            }

        }
        tabLayout.setupWithViewPager(null);
        tabLayout.removeAllTabs();
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager.setAdapter(null);
        tabLayoutMediator.detach();
        pagerAdapter.clear();

        // Every view-bound field is nulled so nothing from the destroyed view is kept, and
        // onViewCreated sets them again. reselectCount and appsFragment are not reset, so they
        // carry over to the next view.
        viewPager = null;
        mainViewModel = null;
        tabLayout = null;
        tabLayoutMediator = null;
        pagerAdapter = null;
        pageChangeCallback = null;
    }

    private void setDefaultData() {
        // The fallback pages are added in fixed order (Home, Explore, New, Charts, Artists,
        // Radio), each titled from string resources.
        pagerAdapter.add(DiscoverMixedFragment.newInstance("Home"), getString(StringResources.mx_discover_home));
        pagerAdapter.add(DiscoverMixedFragment.newInstance("Explore"), getString(StringResources.mx_discover_explore));
        pagerAdapter.add(DiscoverListDownFragment.newInstance("New"), getString(StringResources.mx_discover_new));
        pagerAdapter.add(DiscoverGridChartsFragment.newInstance("Charts"), getString(StringResources.mx_discover_charts));
        pagerAdapter.add(ArtistsFragment.newInstance(), getString(StringResources.mx_discover_artists));
        pagerAdapter.add(DiscoverListShowFragment.newInstance("Radio"), getString(StringResources.mx_discover_radio));
    }

    private void setPageDataFromConfig() {
        // A missing or empty value falls back to the defaults; TextUtils.isEmpty treats null as
        // empty too.
        String tabConfig = PreferenceManager.getStringV2("discover_tab_list", "");
        if (LogUtils.debugEnabled) {
            Log.d("FetchTabList", "tabConfig=" + tabConfig);
        }
        if (!TextUtils.isEmpty(tabConfig)) {
            try {
                tabConfigsUpdate(tabConfig);
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.e("FetchTabList", "tabConfigsUpdate error", e);
                }
                setDefaultData();
            }
        } else {
            setDefaultData();
        }

    }

    private void addViewPager() {
        // Pages are added before setAdapter so the adapter starts with its full list.
        setPageDataFromConfig();
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (LogUtils.debugEnabled) {
                    Log.d("DiscoverFragment", "onPageSelected position=" + position + ",isVisible=" + isVisible() + ",,isVisible=" + isVisible());
                }
                // isVisible() is false while the fragment is not shown, so selections reported
                // then are not stored and cannot overwrite the saved position.
                if (isVisible()) {
                    selectTabPosition(position);
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // attach() must come after setAdapter, because TabLayoutMediator requires the pager to
        // already have an adapter. Each tab's title is read from the adapter by position.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(pagerAdapter.getTitle(position)));
        tabLayoutMediator.attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only reselecting the current last tab advances the counter, and it stops at 4.
                // Example: three reselections give 3 and add the apps page; once that page is the
                // last tab, reselecting it moves the counter to 4, and the check below stops
                // firing.
                if (tab.getPosition() == tabLayout.getTabCount() - 1) {
                    if (reselectCount < 4) {
                        reselectCount++;
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d("DiscoverFragment", "testCount=" + reselectCount + ",onTabReselected getPosition=" + tab.getPosition() + ",getTag=" + tab.getTag() + ",getTabCount=" + tabLayout.getTabCount());
                }

                // The apps tab is added once the last tab has been reselected three times
                if (reselectCount == 3) {
                    // The has() check stops the page from being added twice, for example when
                    // another tab is reselected while the counter is still 3. An existing instance
                    // is reused after view recreation.
                    if (appsFragment == null || !pagerAdapter.has(appsFragment)) {
                        String appTitle = getString(StringResources.mx_discover_app_title);
                        if (appsFragment == null) {
                            appsFragment = AppsFragment.newInstance(appTitle);
                        }
                        pagerAdapter.addAndNotifyChange(appsFragment, appTitle);
                    }
                }
            }
        });
    }


    /**
     * Counts reselections of the last tab, capped at 4 by the reselect listener.
     */
    public int reselectCount;

    /**
     * Created the first time the apps page is added and reused after that; onDestroyView does not
     * clear it.
     */
    public AppsFragment appsFragment;

    private void selectTabPosition(int position) {
        changeFragment(position);
    }

    /**
     * Only stores the index in MainViewModel; it does not move the pager.
     */
    private void changeFragment(int position) {
        mainViewModel.setDiscoverLineTabPosition(position);

    }


    private void tabConfigsUpdate(@NonNull String tabConfig) {
        // Gson parses the string as a list of TabInfo, and each entry adds one page in list order.
        // An entry whose tab_type matches no case adds nothing.
        List<TabInfo> tabInfos = GsonProvider.getGson().fromJson(tabConfig, new TypeToken<List<TabInfo>>() {
        }.getType());
        if (!tabInfos.isEmpty()) {
            BaseFragment baseFragment;
            for (TabInfo info : tabInfos) {
                String tabType = info.getTab_type();
                // A null tab_type makes this switch throw; setPageDataFromConfig catches that and
                // adds the defaults instead.
                switch (tabType) {
                    case "mixed"://混合
                      // Known page names get localized titles, and any other page name uses the
                      // title from the config. Example: page "Top" under list_down is titled from
                      // mx_discover_top, while page "Weekly" uses info.getTitle().
                      switch (info.getPage()) {
                            case "Home":
                                baseFragment = DiscoverMixedFragment.newInstance("Home");
                                pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_home));
                                break;
                            case "Explore":
                                baseFragment = DiscoverMixedFragment.newInstance("Explore");
                                pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_explore));
                                break;
                            default:
                                baseFragment = DiscoverMixedFragment.newInstance(info.getPage());
                                pagerAdapter.add(baseFragment, info.getTitle());
                                break;
                        }
                        break;
                    case "list_down"://下移列表
                        switch (info.getPage()) {
                            case "New":
                                baseFragment = DiscoverListDownFragment.newInstance("New");
                                pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_new));
                                break;
                            case "Top":
                                baseFragment = DiscoverListDownFragment.newInstance("Top");
                                pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_top));
                                break;
                            case "Best":
                                baseFragment = DiscoverListDownFragment.newInstance("Best");
                                pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_best));
                                break;
                            default:
                                baseFragment = DiscoverListDownFragment.newInstance(info.getPage());
                                pagerAdapter.add(baseFragment, info.getTitle());
                                break;
                        }

                        break;
                    case "list_show":
                        // Only the Radio page uses DiscoverListShowFragment; any other list_show
                        // page becomes a DiscoverListDownFragment titled from the config.
                        if (info.getPage().equals("Radio")) {
                            baseFragment = DiscoverListShowFragment.newInstance("Radio");
                            pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_radio));
                        } else {
                            baseFragment = DiscoverListDownFragment.newInstance(info.getPage());
                            pagerAdapter.add(baseFragment, info.getTitle());
                        }
                        break;
                    case "grid_chart":
                        // Only the Charts page uses the grid fragment; any other grid_chart page
                        // becomes a DiscoverListDownFragment titled from the config.
                        if (info.getPage().equals("Charts")) {
                            baseFragment = DiscoverGridChartsFragment.newInstance("Charts");
                            pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_charts));
                        } else {
                            baseFragment = DiscoverListDownFragment.newInstance(info.getPage());
                            pagerAdapter.add(baseFragment, info.getTitle());
                        }

                        break;
                    case "artist":
                        // The artist type ignores page and title and adds a single
                        // ArtistsFragment.
                        baseFragment = ArtistsFragment.newInstance();
                        pagerAdapter.add(baseFragment, getString(StringResources.mx_discover_artists));
                        break;

                }
            }
        } else {
            // An empty parsed list also gets the default pages.
            setDefaultData();
        }
    }

}

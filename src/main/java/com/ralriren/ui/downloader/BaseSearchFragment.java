/*
 * Hosts a search screen that loads a wrapping row of hot-search chips and a one-time banner ad,
 * and sends every search or "Y" tap through a pre-check. The hot labels come from
 * HotLabelViewModel's LiveData, observed with the view lifecycle. Each non-empty emission rebuilds
 * the chips, and an empty or null one hides the whole section. The chips, the search button and
 * the Y button all call pendingSearch, which shows loading, runs SearchPrecheck and, if the
 * fragment can still be used, navigates to the search or Y destination. The view fields are set in
 * onViewCreated and nulled in onDestroyView.
 */
package com.ralriren.ui.downloader;

import app.res.StringResources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.ralriren.ad.views.MxBannerAdLayout;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseFragment;

import app.res2.ResourceIds;
import app.res2.Layout;

import app.precheck.SearchPrecheck;

import java.util.List;

import app.appinfo.AppInfo;
import app.util.OneShotHolder;

import app.ads.nativead.SearchNativeManager;


import app.util.StorageHelper;
import com.xx.videoplayer.util.ConsumableData;
import app.util.LogUtils;
import app.util.ToastUtils;

public class BaseSearchFragment extends BaseFragment {
    public String logTag = "BaseSearchFragment";
    public ConstraintLayout hotSearchLayout;
    public FlexboxLayout hotLabelsLayout;
    public HotLabelViewModel hotLabelViewModel;

    public MxBannerAdLayout adLayout;
    public NestedScrollView adScrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_base_search, container, false);
    }


    @Override
    public void onDestroyView() {
        // Label observers are removed before the fields below are nulled, so showHotSearches
        // cannot run against a null hotSearchLayout or hotLabelsLayout.
        hotLabelViewModel.getLabelLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
        hotLabelViewModel = null;
        hotSearchLayout = null;
        hotLabelsLayout = null;
        // adLayout is always assigned in initAndLoadAdView, so it is cleared of any loaded ad
        // views here before the reference is dropped.
        adLayout.removeAllViews();
        adLayout = null;
        adScrollView = null;
        SearchNativeManager.getInstance().clean();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hotLabelViewModel = new ViewModelProvider(this).get(HotLabelViewModel.class);
        initHotView(view);
        View gotoYBtn = view.findViewById(ResourceIds.goto_ytb_layout);
        // An empty key with isSearch false means pendingSearch ends at navigateToYtb, not the
        // search screen.
        gotoYBtn.setOnClickListener(v -> pendingSearch("", false));

        View searchBtn = view.findViewById(ResourceIds.search_tv);
        // Searches with an empty keyword; only hot-label chips pass a real keyword.
        searchBtn.setOnClickListener(v -> pendingSearch("", true));

        initAndLoadAdView(view);
    }

    private void initAndLoadAdView(@NonNull View view) {
        adLayout = view.findViewById(ResourceIds.mx_search_ad_container);
        adScrollView = view.findViewById(ResourceIds.scroll_ad_view);
        FragmentActivity activity = getActivity();
        // Outside MainActivity no ad is requested and the container stays as inflated.
        if (activity instanceof MainActivity) {
            LiveData adLiveData = ((MainActivity) activity).loadOtherSceneAdData("b_search");
            adLiveData.observe(getViewLifecycleOwner(), (Observer<OneShotHolder>) adDataStatus -> {
                // The observer removes itself on the first emission, so at most one ad is loaded
                // per view; null holders or ones whose data was already taken (isGeted) are
                // skipped.
                adLiveData.removeObservers(getViewLifecycleOwner());
                if (adDataStatus == null || adDataStatus.isGeted()) return;
                AppInfo adData = (AppInfo) adDataStatus.getData();
                // The close callback empties the container, which removes the ad.
                adLayout.loadAd(adData, v1 -> adLayout.removeAllViews());
            });
        }
    }

    private void initHotView(@NonNull View view) {
        hotSearchLayout = view.findViewById(ResourceIds.hot_search_layout);
        hotLabelsLayout = view.findViewById(ResourceIds.hot_labels);
        hotLabelViewModel.getLabelLiveData().observe(getViewLifecycleOwner(), labels -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "---getLabelLiveData-----labels=" + labels);
            }
            showHotSearches(labels);
        });
    }


    private void showHotSearches(List<String> labels) {
        // Null and empty lists both give GONE, so the section only shows with at least one label.
        boolean isShow = labels != null && !labels.isEmpty();
        hotSearchLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            initHotFlexBoxLayout(labels);
        }
    }

    private void initHotFlexBoxLayout(List<String> labels) {
        if (labels != null) {
            // Clearing first makes each emission replace the chips rather than append to them.
            hotLabelsLayout.removeAllViews();
            hotLabelsLayout.setFlexDirection(FlexDirection.ROW);
            // ROW with WRAP lays chips left to right and moves to a new line when the width runs
            // out.
            hotLabelsLayout.setFlexWrap(FlexWrap.WRAP);
            for (String label : labels) {
                // Inflating with the parent but attachToRoot false gives the chip the flexbox's
                // layout params; addView below attaches it.
                AppCompatTextView hotLabel = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(Layout.hot_search_tag_text, hotLabelsLayout, false);
                hotLabel.setText(label);
                hotLabel.setOnClickListener(v -> {
                            // Each chip captures its own label, so a tap on "abc" searches "abc".
                            pendingSearch(label, true);
                        }
                );
                hotLabelsLayout.addView(hotLabel);
            }

        }
    }

    /**
     * Loading shows at once and the pre-check answers later. Each callback hides the loading, and
     * does the rest only if the fragment is still usable, so the rest of a result that arrives
     * while stopped or after teardown is dropped.
     */
    public void pendingSearch(String key, boolean isSearch) {
        showUILoading();
        SearchPrecheck.exeCheck(new SearchPrecheck.SearchPrecheckListener() {
            @Override
            public void onResultCanSearch() {
                hideUILoading();
                if (fragmentLifecycleCanUse()) {
                    if (isSearch) {
                        // The static helpers reach the private navigation methods through the
                        // outer instance.
                        navigateToSearch(BaseSearchFragment.this, key);
                    } else {
                        //跳转Y
                        navigateToYtb(BaseSearchFragment.this);
                    }
                }
            }

            @Override
            public void onResultNoInternet() {
                hideUILoading();
                if (fragmentLifecycleCanUse()) {
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.download_pre_check_no_internet);
                }
            }

        });
    }

    private void gotoSearchFragment(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", keyword);
        // The keyword travels to the navSearch destination under "search_key".
        gotoBrowseClassification(ResourceIds.navSearch, bundle);
    }

    private void gotoYFragment() {
        Bundle bundle = new Bundle();
        // The Y destination gets the same "search_key" argument, always empty from this path.
        bundle.putString("search_key", "");
        navigation(ResourceIds.actionSearchTabToYtb, bundle);
    }

    public static void navigateToSearch(BaseSearchFragment fragment, String keyword) {
        fragment.gotoSearchFragment(keyword);
    }

    public static void navigateToYtb(BaseSearchFragment fragment) {
        fragment.gotoYFragment();
    }

    @Override
    public String getScreenName() {
        return "discover_search";
    }
}

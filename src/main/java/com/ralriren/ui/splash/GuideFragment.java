/*
 * First-launch guide screen made of a three-page ViewPager2 fed by GuidePagerAdapter, three
 * indicator dots added in code beneath it, a privacy-policy link and an agree button. addDots
 * creates the dots with the fixed ids in dotIds, and the page callback restyles them through
 * dotIconChanged whenever a page is selected. Agreeing opens a PermissionDialog whose callback
 * asks SplashActivity to move on to the splash fragment. onDestroyView releases the binding, the
 * adapter and the page callback that onViewCreated set up.
 */
package com.ralriren.ui.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.dialog.PermissionDialog;
import app.player2.ColorRes;
import app.res.StringResources;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ShareIntentUtil;
import app.util.SpanUtils2;

import com.pelnotra.mena.databinding.FragmentLauncherGuideBinding;
import com.ralriren.ui.AboutFragment;
import com.ralriren.ui.SplashActivity;

public class GuideFragment extends Fragment {

    public FragmentLauncherGuideBinding binding;
    public GuidePagerAdapter pagerAdapter;
    public ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Fixed view ids for the three dots. addDots assigns them and dotIconChanged finds the dots by
     * them, so only pages whose index is below this array's length get a dot.
     */
    public int[] dotIds = new int[]{101, 102, 103};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, Layout.fragment_launcher_guide, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
        // Detaching the adapter and unregistering the callback drop the pager's references to this
        // fragment's objects once its view is gone.
        binding.guidePager.setAdapter(null);
        binding.guidePager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window background is switched to white only when the host is SplashActivity.
        if (getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).setWindowBg(DrawableRes2.mx_bg_white);
        }
        pagerAdapter = new GuidePagerAdapter(requireContext());
        binding.guidePager.setAdapter(pagerAdapter);
        // A limit of 2 keeps every page built: with three pages, two on each side of any current
        // position covers them all.
        binding.guidePager.setOffscreenPageLimit(2);

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Bounds check against the adapter's count before restyling. The static helpers
                // reach the fragment's adapter and dots from inside the anonymous callback.
                if (position >= 0 && position < getAdapter(GuideFragment.this).getItemCount()) {
                    updateDotIcon(GuideFragment.this, position);
                }
            }
        };
        binding.guidePager.registerOnPageChangeCallback(pageChangeCallback);

        binding.agreeButton.setOnClickListener(v -> {
            Lifecycle lifecycle = getLifecycle();
            // Clicks are ignored unless the fragment is at least STARTED. The button is disabled
            // only for the duration of the showConfirmDlg call and re-enabled as soon as it
            // returns.
            if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            binding.agreeButton.setEnabled(false);
            showConfirmDlg();
            binding.agreeButton.setEnabled(true);
        });

        String privacy = getString(StringResources.affirm_privacy_policy);
        // The same privacy label is inserted into the template and passed as the span target, so
        // only that substring becomes clickable, underlined and in the primary color.
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        String content = String.format(getString(StringResources.affirm_checkbox_content_new), privacy);
        binding.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.privacyText.setText(SpanUtils2.changeTextColorAndClickUnderline(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ShareIntentUtil.gotoByUrl(requireActivity(), AboutFragment.getPrivacyUrl());
            }
        }, content, ResourcesCompat.getColor(getResources(), ColorRes.colorPrimary, null), new String[]{privacy}));

        addDots();
    }

    @SuppressLint("ResourceType")
    private void addDots() {
        int dotSize = ScreenUtils.dip2px(5F);
        ImageView dot1 = new ImageView(requireContext());
        dot1.setId(dotIds[0]);
        dot1.setImageResource(DrawableRes2.mx_bg_ligth_blue_round_dot);
        dot1.setTag(0);
        ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(dotSize, dotSize);
        params1.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params1.endToStart = dotIds[1];
        params1.topToBottom = binding.guidePager.getId();
        params1.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        params1.topMargin = ScreenUtils.dip2px(10F);
        binding.rootLayout.addView(dot1, params1);

        ImageView dot2 = new ImageView(requireContext());
        dot2.setId(dotIds[1]);
        dot2.setTag(1);
        dot2.setImageResource(DrawableRes2.mx_bg_ligth_blue_round_dot);
        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(dotSize, dotSize);
        params2.startToEnd = dotIds[0];
        params2.endToStart = dotIds[2];
        // startToEnd already holds dotIds[0], so dot2's top aligns with dot1.
        params2.topToTop = params2.startToEnd;
        params2.leftMargin = ScreenUtils.dip2px(8F);
        params2.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        binding.rootLayout.addView(dot2, params2);

        ImageView dot3 = new ImageView(requireContext());
        dot3.setId(dotIds[2]);
        dot3.setTag(2);
        dot3.setImageResource(DrawableRes2.mx_bg_ligth_blue_round_dot);
        ConstraintLayout.LayoutParams params3 = new ConstraintLayout.LayoutParams(dotSize, dotSize);
        params3.startToEnd = dotIds[1];
        params3.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params3.topToTop = dotIds[0];
        params3.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
        params3.leftMargin = ScreenUtils.dip2px(8F);
        binding.rootLayout.addView(dot3, params3);
    }

    public static GuidePagerAdapter getAdapter(GuideFragment guideFragment) {
        return guideFragment.pagerAdapter;
    }

    public static void updateDotIcon(GuideFragment guideFragment, int position) {
        guideFragment.dotIconChanged(position);
    }

    /**
     * The selected dot becomes 14dp wide with the primary rounded drawable, and the others go back
     * to 5dp wide with the light dot. The height stays 5dp. For example, at position 1 dot 102
     * widens to 14dp while 101 and 103 return to 5dp. A dot that is not found is skipped.
     */
    private void dotIconChanged(int position) {
        int dotSize = ScreenUtils.dip2px(5F);
        int selectedDotSize = ScreenUtils.dip2px(14F);
        for (int i = 0; i < dotIds.length; i++) {
            ImageView dotIcon = binding.rootLayout.findViewById(dotIds[i]);
            if (dotIcon != null) {
                if (i == position) {
                    dotIcon.setImageResource(DrawableRes2.mx_bg_primary_round_corner);
                    ViewGroup.LayoutParams params = dotIcon.getLayoutParams();
                    params.width = selectedDotSize;
                    dotIcon.setLayoutParams(params);
                } else {
                    dotIcon.setImageResource(DrawableRes2.mx_bg_ligth_blue_round_dot);
                    ViewGroup.LayoutParams params = dotIcon.getLayoutParams();
                    params.width = dotSize;
                    dotIcon.setLayoutParams(params);
                }
            }
        }
    }

    private void showConfirmDlg() {
        if (LogUtils.debugEnabled) {
            LogUtils.logError("splash_ui","showConfirmDlg------");
        }
        PermissionDialog dialog = new PermissionDialog(requireActivity());
        dialog.show(() -> {
            // By the time the dialog callback runs, getActivity may be null; instanceof treats
            // null as false, so navigation happens only while the fragment is still hosted by
            // SplashActivity.
            FragmentActivity activity = getActivity();
            if (activity instanceof SplashActivity) {
                ((SplashActivity) activity).safeToSplashFragment();
            }
        });
    }
}

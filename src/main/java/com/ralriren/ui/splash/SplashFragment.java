/*
 * Splash screen driven by two view models scoped to the activity. It asks SplashViewModel to check
 * permissions, and when grant code 0 arrives it calls SplashFragmentViewModel.loadData. That model
 * later publishes a splash UI controller, whose view is placed in the ad container, and an intent
 * that SplashActivity navigates to. Each grant code is also passed to SplashActivity. All three
 * observers skip null holders and holders whose isGeted returns true.
 */
package com.ralriren.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.splash2.SplashUiController;
import app.util.LogUtils;
import app.util.ScreenUtils;

import com.pelnotra.mena.databinding.FragmentLauncherSplashBinding;
import com.ralriren.ui.SplashActivity;
import com.ralriren.ui.SplashViewModel;

public class SplashFragment extends Fragment {
    public FragmentLauncherSplashBinding binding;
    public SplashFragmentViewModel splashFragmentViewModel;
    public SplashViewModel splashViewModel;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, Layout.fragment_launcher_splash, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
        splashFragmentViewModel.getNeedGoToIntentLiveData().removeObservers(this);
        splashFragmentViewModel.getSplashUiControllerLiveData().removeObservers(this);
        splashViewModel.getPermissionGrant().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatImageView logoIv = view.findViewById(ResourceIds.splash_guide_logo);
        logoIv.setImageResource(DrawableRes2.mx_splash_logo);

        // Using the activity as the ViewModel owner lets both models outlive this view and be
        // shared with the activity and with anything else that uses the same owner.
        splashFragmentViewModel = new ViewModelProvider(requireActivity()).get(SplashFragmentViewModel.class);
        splashViewModel = new ViewModelProvider(requireActivity()).get(SplashViewModel.class);

        // Starts the permission check; its result comes back through getPermissionGrant, which is
        // observed below.
        splashViewModel.checkAllPermissions();

        splashFragmentViewModel.getSplashUiControllerLiveData().observe(getViewLifecycleOwner(), holder -> {
            if (holder == null || holder.isGeted()) {
                return;
            }
            SplashUiController<?> uiController = holder.getData();
            // The controller builds its view with the activity; if it returns null, nothing is
            // added.
            View adChooserView = uiController.loadSplashView(requireActivity());
            if (adChooserView != null) {
                ViewGroup adContainer = (ViewGroup) view.findViewById(ResourceIds.splash_ad_container);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A top margin equal to the status bar height makes the full-size view start below
                // the status bar.
                layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
                adContainer.addView(adChooserView, layoutParams);
            }
        });

        splashFragmentViewModel.getNeedGoToIntentLiveData().observe(getViewLifecycleOwner(), holder -> {
            if (holder == null || holder.isGeted()) {
                return;
            }
            FragmentActivity fragmentActivity = getActivity();
            // Navigation is delegated to SplashActivity; under any other host the intent is
            // dropped.
            if (fragmentActivity instanceof SplashActivity) {
                SplashActivity activity = (SplashActivity) fragmentActivity;
                Intent goToDestIntent = holder.getData();
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("splash_ui","need go to intent:" + goToDestIntent);
                }
                activity.gotoIntent(goToDestIntent);
            }
        });

        splashViewModel.getPermissionGrant().observe(getViewLifecycleOwner(), holder -> {
            if (holder == null || holder.isGeted())
                return;
            Integer state = holder.getData();
            if (state != null) {
                // Only state 0 starts data loading, but every non-null state is still forwarded to
                // the activity.
                if (state == 0) {
                    splashFragmentViewModel.loadData();
                }

                FragmentActivity activity = getActivity();
                if (activity instanceof SplashActivity) {
                    ((SplashActivity) activity).handleCheckPermissionGrantCode(state);
                }

            }
        });
    }
}

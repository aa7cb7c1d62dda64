/*
 * Dialog-style host for the connection flow: a toolbar plus a NavHostFragment whose child screens
 * call back into it. Static helpers show and find the single instance by TAG in the activity's
 * fragment manager. The navigation and dismiss wrappers swallow exceptions, so a failed call is a
 * no-op or returns false. Both the hardware back key and the toolbar arrow go through backPressed.
 * The connectLauncher result can move the flow to the scan screen. navHostFragment and toolbar are
 * set only between onViewCreated and onDestroyView.
 */
package com.ralriren.multi_platform_connection.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import c7.WakeLockUtils;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.ui.viewmodel.MPCMainViewModel;

import precondition.PreConditionChecker;

/**
 * 主页面，由dialog+navFragment组成
 *
 * 子fragment可以使用 getParentMainFragment() 方法来获取 MPCMainNavFragment 实例
 */
public class MPCMainNavFragment extends DialogFragment {
	/**
	 * Used both when showing and when looking the instance up again, so the two must match.
	 */
	public static final String TAG = "mpc_main";
	public NavHostFragment navHostFragment;
	public ActivityResultLauncher<Intent> connectLauncher;
	public MPCMainViewModel mainViewModel;
	public Toolbar toolbar;

	public MPCMainNavFragment() {

	}

	public static MPCMainNavFragment newInstance() {
		MPCMainNavFragment fragment = new MPCMainNavFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 显示 MPCMainNavFragment ，多次显示不管
	 */
	public static void safeShow(FragmentActivity context) {
		try {
			// showNow commits synchronously; any failure is printed, not rethrown.
			newInstance()
					.showNow(context.getSupportFragmentManager(), TAG);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * dismiss dialog 有可能会报错
	 * 将错误屏蔽
	 */
	public static void safeDismiss(FragmentActivity context) {
		try {
			Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(TAG);
			// The instanceof test also covers a null result when no instance is currently shown.
			if (fragment instanceof MPCMainNavFragment) {
				((MPCMainNavFragment) fragment).safeDismiss();
			}
		} catch (Throwable throwable) {

		}
	}

	/**
	 * @return 是否处理了back事件
	 */
	public boolean backPressed() {
		// The current child gets first refusal. Otherwise the host tries to pop a destination, and
		// when nothing can be popped, or the pop throws, it dismisses the whole dialog.
		MPCBaseFragment<?> fragment = getCurrentFragment();
		if (fragment != null && fragment.childNeedHandBack()) {
			return true;
		}

		if (!safeNavigateUp()) {
			safeDismiss();
		}

		// Always true, so the dialog key listener consumes every back key release.
		return true;
	}

	public boolean safeToPreconditions() {
		try {
			connectLauncher.launch(PreConditionChecker.getConnectionPreConditionIntent(getContext(), true));
			return true;
		} catch (Throwable throwable) {
			// A false result lets callers fall back; MPCNormalFragment then navigates straight to
			// the scan screen.
			return false;
		}
	}

	public void safeNavigate(@IdRes int actionId) {
		// Exceptions, such as an action not valid from the current destination, are swallowed and
		// the call does nothing.
		try {
			NavController navController = getNavController();
			navController.navigate(actionId);
		} catch (Throwable throwable) {
			// ignore
		}
	}

	public void safeNavigate(@IdRes int actionId, @Nullable NavOptions navOptions) {
		try {
			NavController navController = getNavController();
			navController.navigate(actionId, null, navOptions);
		} catch (Throwable throwable) {
			// ignore
		}
	}

	public void safeNavigate(@IdRes int actionId, Bundle bundle, @Nullable NavOptions navOptions) {
		try {
			NavController navController = getNavController();
			navController.navigate(actionId, bundle, navOptions);
		} catch (Throwable throwable) {
			// ignore
		}
	}

	public boolean safeNavigateUp() {
		try {
			// Returns false both when there is nothing to pop and when the lookup throws.
			return getNavController().navigateUp();
		} catch (Throwable throwable) {
			return false;
		}
	}

	/**
	 * 依次尝试 dismissNow、dismiss、dismissAllowingStateLoss，忽略异常
	 */
	public void safeDismiss() {
		try {
			dismissNow();
		} catch (Throwable throwable) {
			try {
				dismiss();
			} catch (Throwable throwable1) {
				try {
					dismissAllowingStateLoss();
				} catch (Throwable throwable2) {
					// ignore
				}
			}
		}
	}

	private NavController getNavController() {
		return navHostFragment.getNavController();
	}

	public MPCBaseFragment<?> getCurrentFragment() {
		// Treats the first child of the nav host's fragment manager as the current screen. The
		// list is expected to be non-empty, and null is returned when that child is not an
		// MPCBaseFragment.
		Fragment fragment = navHostFragment.getChildFragmentManager().getFragments().get(0);
		if (fragment instanceof MPCBaseFragment) {
			return (MPCBaseFragment<?>) fragment;
		}

		return null;
	}

	public void setToolbarText(@StringRes int resId) {
		// A resId of 0 or below falls back to the default connect-PC title.
		if (resId <= 0) {
			toolbar.setTitle(R.string.mpc_title_connect_pc);
		} else {
			toolbar.setTitle(resId);
		}
	}

	public boolean fragmentLifecycleCanUse() {
		// True in STARTED or RESUMED.
		return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style 0 is DialogFragment.STYLE_NORMAL, with the custom theme applied.
		setStyle(0, R.style.mpc_main_dlg);
		// Registration has to happen here, before the fragment reaches STARTED, as the Activity
		// Result API requires. Only RESULT_OK moves on to the scan screen.
		connectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				result -> {
					if (result.getResultCode() == Activity.RESULT_OK) {
						safeNavigate(R.id.mpc_qr_scan_fragment);
					}
				});
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setOnKeyListener((di, keyCode, event) -> {
			// Only the key release is handled, so a single press triggers backPressed once; the
			// key-down event falls through as unhandled.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return backPressed();
				}
			}

			return false;
		});
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mpc_fragment_main, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		connectLauncher.unregister();
		// The wake lock is released through WakeLockUtils when the dialog itself is destroyed, not
		// merely its view.
		WakeLockUtils.releaseWakeLock(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mainViewModel.getCheckPreconditionsReady().removeObservers(getViewLifecycleOwner());
		// Cleared together with the view, so the navigation helpers must not be used after this
		// point.
		navHostFragment = null;
		toolbar = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(R.id.mpc_fragment_container);
		// Scoped to this fragment; children reach the same instance through
		// ViewModelProvider(getParentMainFragment()).
		mainViewModel = new ViewModelProvider(this).get(MPCMainViewModel.class);
		toolbar = view.findViewById(R.id.mpc_toolbar);
		toolbar.setNavigationIcon(R.drawable.mpc_svg_ic_back);
		toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.mpc_color_primary, null));
		toolbar.setNavigationOnClickListener(v -> {
			// Arrow clicks are ignored below STARTED.
			if (fragmentLifecycleCanUse()) {
				backPressed();
			}
		});
	}
}

/*
 * Idle entry screen for connecting to a PC. It fills in its images, a description whose embedded
 * website URL is recoloured white and underlined, and a scan button. A tap asks the
 * MPCMainViewModel shared with the parent to check preconditions, and the observed result decides
 * the next step. When preconditions are met it goes straight to scanning. Otherwise it launches
 * the precondition flow through the parent and falls back to scanning if that launch fails.
 */
package com.ralriren.multi_platform_connection.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import c7.ReceiveStatsReporter;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentNormalBinding;
import com.ralriren.multi_platform_connection.ui.viewmodel.MPCMainViewModel;

import app.util.SpanUtils2;

/**
 * 普通状态 fragment
 */
public class MPCNormalFragment extends MPCBaseFragment<MpcFragmentNormalBinding> {
	/**
	 * Set in onViewCreated from the parent's ViewModelProvider, so this is the parent's instance.
	 */
	public MPCMainViewModel mainViewModel;
	@Override
	public int layoutId() {
		return R.layout.mpc_fragment_normal;
	}

	@Override
	public int toolbarTextId() {
		return R.string.mpc_title_connect_pc;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the precondition observer registered in onViewCreated for this view lifecycle.
		mainViewModel.getCheckPreconditionsReady().removeObservers(getViewLifecycleOwner());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainViewModel = new ViewModelProvider(getParentMainFragment()).get(MPCMainViewModel.class);
		binding.bgImage.setImageResource(R.drawable.x_global_pop_bg);
		binding.countryImage.setImageResource(R.drawable.x_global_pop_country);
		binding.logoImage.setImageResource(R.drawable.x_global_pop_logo);
		String url = getString(R.string.m_box_website);
		// The URL is inserted into the format string first, and then the same URL substring is
		// styled inside the result.
		String des = String.format(getString(R.string.m_box_des1), url);
		binding.desText.setText(SpanUtils2.changeTextColorAndUnderline(des, ResourcesCompat.getColor(getResources(), R.color.mpc_white, null),
				url));
		binding.scanButton.setBackgroundResource(R.drawable.mpc_btn_primary);
		binding.scanButton.setText(R.string.mpc_scan_for_connect);
		binding.scanButton.setOnClickListener(v -> {
			if (lifecycleCanUse()) {
				mainViewModel.checkPreconditions();
			}

			// The click is logged even when the lifecycle check skips the precondition request.
			ReceiveStatsReporter.logEvent(getActivity(), "click_scan_to_connect");
		});

		mainViewModel.getCheckPreconditionsReady().observe(getViewLifecycleOwner(), data -> {
			// Null values and items whose isGeted() is true are ignored.
			if (data != null && !data.isGeted()) {
				Boolean canConnect = data.getData();
				if (Boolean.TRUE.equals(canConnect)) {//前置条件已满足，直接去扫描
					getParentMainFragment().safeNavigate(R.id.mpc_normal_to_qr_scan);
				} else {
					// 前置条件未满足，去处理前置条件；无法启动时直接去扫描
					if (!getParentMainFragment().safeToPreconditions()) {
						getParentMainFragment().safeNavigate(R.id.mpc_normal_to_qr_scan);
					}
				}
			}
		});
	}
}

/*
 * Screen shown while a handshake runs. It reads the scanned connect item from a view model shared
 * with the parent main fragment and starts the handshake through its own JoinEventViewModel. It
 * then routes to the connected or failed destination, based either on handshake events or on
 * ConnectionManager state changes. Back presses open a confirmation dialog that stops the
 * handshake and navigates up. Observers registered in onViewCreated are removed in onDestroyView,
 * and startTime keeps the screen visible for at least 1200 ms before a success moves on.
 */
package com.ralriren.multi_platform_connection.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.util.DialogUtils;
import c7.ReceiveStatsReporter;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentConnectingBinding;
import com.ralriren.multi_platform_connection.ui.event.HandshakeEvent;
import com.ralriren.multi_platform_connection.ui.viewmodel.JoinEventViewModel;
import com.ralriren.multi_platform_connection.ui.viewmodel.QrCodeScanResultViewModel;

import connection.ConnectionManager;

import qrcode.ConnectItem;

/**
 * 连接中界面
 */
public class MPCConnectingFragment extends MPCBaseFragment<MpcFragmentConnectingBinding> {
	/**
	 * Scoped to the parent main fragment, so it holds the same scan result the scanning screen
	 * wrote.
	 */
	public QrCodeScanResultViewModel scanResultViewModel;
	public JoinEventViewModel joinEventViewModel;
	/**
	 * Set in onViewCreated; connectSuccess subtracts it from the current time to pad the display
	 * to 1200 ms.
	 */
	public long startTime;
	/**
	 * Built lazily on the first back press and reused afterwards; dismissed in onDestroyView if
	 * still showing.
	 */
	public AlertDialog stopDialog;

	@Override
	public int layoutId() {
		return R.layout.mpc_fragment_connecting;
	}

	@Override
	public int toolbarTextId() {
		return R.string.mpc_connecting_tile;
	}

	@Override
	public boolean childNeedHandBack() {
		// The method returns true even when the lifecycle check fails, so the parent's backPressed
		// never navigates up or dismisses on its own while this screen is current.
		if (lifecycleCanUse()) {
			if (stopDialog == null) {
				stopDialog = new AlertDialog.Builder(requireContext())
						.setMessage(R.string.mpc_stop_connecting)
						.setPositiveButton(R.string.mpc_stop, (di, i) -> {
							// The handshake is stopped before leaving, so it does not keep running
							// after this screen is popped.
							joinEventViewModel.stopHandShake();
							getParentMainFragment().safeNavigateUp();
						}).setNegativeButton(R.string.mpc_cancel, (di, i) -> DialogUtils.safeDismissDialogInterface(di))
						.create();
			}

			stopDialog.show();
		}

		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (stopDialog != null && stopDialog.isShowing()) {
			DialogUtils.safeDismissDialog(stopDialog);
		}

		// Removes every observer added in onViewCreated, keyed by the view lifecycle owner that is
		// ending.
		scanResultViewModel.getConnectItemLiveData().removeObservers(getViewLifecycleOwner());
		joinEventViewModel.getPoster().asLiveData().removeObservers(getViewLifecycleOwner());
		joinEventViewModel.getJoinLogger().removeObservers(getViewLifecycleOwner());
		ConnectionManager.getInstance().getConnectionStateChanged().removeObservers(getViewLifecycleOwner());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		startTime = System.currentTimeMillis();
		scanResultViewModel = new ViewModelProvider(getParentMainFragment()).get(QrCodeScanResultViewModel.class);
		joinEventViewModel = new ViewModelProvider(this).get(JoinEventViewModel.class);
		scanResultViewModel.getConnectItemLiveData().observe(getViewLifecycleOwner(), data -> {
			// Null values and items whose isGeted() is true are skipped, and no handshake is
			// started for them.
			if (data != null && !data.isGeted()) {
				ConnectItem original = data.getData();
				joinEventViewModel.doHandshake(original);
				ReceiveStatsReporter.logEvent(getActivity(), "connect_pc_start_connect");
			}
		});

		joinEventViewModel.getPoster().asLiveData().observe(getViewLifecycleOwner(), handshakeEvent -> {
			if (handshakeEvent.isSuccess()) {
				connectSuccess();
			} else {
				if (lifecycleCanUse()) {
					Bundle bundle = new Bundle();
					// The failed event travels to the failure screen as a Serializable under the
					// "failed_arg" key.
					bundle.putSerializable("failed_arg", handshakeEvent);
					getParentMainFragment().safeNavigate(R.id.mpc_connecting_to_connect_failed, bundle, null);
				}

				ReceiveStatsReporter.logEvent(getActivity(), "connect_pc_result", "failure");
			}
		});

		joinEventViewModel.getJoinLogger().observe(getViewLifecycleOwner(), s -> {
			binding.connectingLayout.setConnectionLogger(s);
		});

		ConnectionManager.getInstance().getConnectionStateChanged().observe(getViewLifecycleOwner(), aBoolean -> {
			// Only an explicit TRUE reacts. With at least one other client this counts as success;
			// with zero clients the screen navigates up instead.
			if (Boolean.TRUE.equals(aBoolean)) {
				if (ConnectionManager.getInstance().getOtherClientsCount() > 0) {
					connectSuccess();
				} else {
					getParentMainFragment().safeNavigateUp();
				}
			}
		});
	}

	private void connectSuccess() {
		// The delay is max(0, 1200 - elapsed). A success 500 ms after startTime waits 700 ms, and
		// one after 1500 ms waits 0. The lifecycle is rechecked because the view may be gone once
		// the delay ends.
		binding.connectingLayout.postDelayed(() -> {
			if (lifecycleCanUse()) {
				getParentMainFragment().safeNavigate(R.id.mpc_connecting_to_connected);
			}
		}, Math.max(0, 1200 - (System.currentTimeMillis() - startTime)));
		// Success is logged immediately, before the delayed navigation runs.
		ReceiveStatsReporter.logEvent(getActivity(), "connect_pc_result", "success");
	}
}

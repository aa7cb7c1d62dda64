/*
 * Shows why a handshake failed and offers retry or back. The failure comes in as a HandshakeEvent
 * under the "failed_arg" argument and is turned into a reason text by handshakeEventToReason.
 * Retry asks the host-scoped MPCMainViewModel to check preconditions; the observer on
 * getCheckPreconditionsReady then navigates either to the QR scan screen or into the precondition
 * flow. Back navigates up through the host.
 */
package com.ralriren.multi_platform_connection.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.data.MPCBaseResponseData;
import com.ralriren.multi_platform_connection.data.MPCStatus;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentConnectFailedBinding;
import com.ralriren.multi_platform_connection.ui.event.HandshakeEvent;
import com.ralriren.multi_platform_connection.ui.viewmodel.MPCMainViewModel;

import java.io.Serializable;

import config.AppConfig;

public class MPCConnectFailedFragment extends MPCBaseFragment<MpcFragmentConnectFailedBinding> {

    /**
     * Obtained in onViewCreated with the host nav fragment as owner, so the same instance is
     * shared with other screens under that host; onDestroyView relies on it being set.
     */
    public MPCMainViewModel mainViewModel;

    @Override
    public boolean childNeedHandBack() {
        return false;
    }

    @Override
    public int toolbarTextId() {
        return R.string.mpc_connected_failed_tile;
    }

    @Override
    public int layoutId() {
        return R.layout.mpc_fragment_connect_failed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the preconditions observer registered in onViewCreated for this view's owner.
        mainViewModel.getCheckPreconditionsReady().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HandshakeEvent failedEvent = null;
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing bundle, a missing key or a value of another type leaves failedEvent null,
            // which handshakeEventToReason reports as the unknown reason.
            Serializable arg = bundle.getSerializable("failed_arg");
            if (arg instanceof HandshakeEvent) {
                failedEvent = (HandshakeEvent) arg;
            }
        }
        mainViewModel = new ViewModelProvider(getParentMainFragment()).get(MPCMainViewModel.class);
        binding.bgView.setBackgroundResource(R.drawable.mpc_bg_f5f7fa);

        binding.flagIv.setImageResource(R.drawable.mpc_svg_connect_failed_flag);
        binding.connectedFailedIconIv.setImageResource(R.drawable.mpc_svg_ic_connect_failed);
        binding.connectedFailedTv.setText(R.string.mpc_connect_failed_text);
        // The reason text is substituted into the description template, for example a timeout
        // event puts the timeout reason into mpc_connect_failed_des.
        binding.connectedFailedReasonTv.setText(String.format(getString(R.string.mpc_connect_failed_des),handshakeEventToReason(failedEvent)));
        binding.connectedFailedMustSameWifiTv.setText(R.string.mpc_connect_failed_must_same_ssid);
        binding.failedRetryBtn.setBackgroundResource(R.drawable.mpc_btn_primary);
        binding.failedRetryBtn.setText(R.string.mpc_retry);
        binding.failedRetryBtn.setOnClickListener(v -> {
            // Retry only triggers a check; the navigation happens later in the observer below when
            // the view model publishes a result.
            if(lifecycleCanUse()) {
                mainViewModel.checkPreconditions();
            }
        });
        binding.failedBackToHome.setBackgroundResource(R.drawable.mpc_btn_primary_round_corners_line);
        binding.failedBackToHome.setText(R.string.mpc_back_to_home);
        binding.failedBackToHome.setOnClickListener(v -> {
            if(lifecycleCanUse()) {
                getParentMainFragment().safeNavigateUp();
            }
        });

        //观察前置条件检查结果
        mainViewModel.getCheckPreconditionsReady().observe(getViewLifecycleOwner(), (mpcDeviceExtConsumableData) -> {
            // Values for which isGeted() is true are ignored, so a result that has already been
            // handled does not navigate again when the observer is attached to a new view.
            if(mpcDeviceExtConsumableData != null && !mpcDeviceExtConsumableData.isGeted()){
                Boolean ready = mpcDeviceExtConsumableData.getData();
                // A null or FALSE value counts as not ready.
                if(Boolean.TRUE.equals(ready)){
                    //检查完成，可以发起连接了,跳转到二维码连接界面
                    getParentMainFragment().safeNavigate(R.id.mpc_failed_to_qr_scan);
                } else {
                    //未准备好，进入请求权限的流程
                    if(!getParentMainFragment().safeToPreconditions()){
                        // If safeToPreconditions returns false, the same QR-scan navigation as the
                        // ready branch is taken.
                        getParentMainFragment().safeNavigate(R.id.mpc_failed_to_qr_scan);
                    }
                }
            }
        });
    }

    /**
     * Maps a failure to display text by testing the failure type in a fixed order. Any null event,
     * an unmatched type, or a server status that fits none of the checks falls through to the
     * unknown reason. For FAILED_TYPE_FROM_SERVER the status is tested for null first, then for an
     * empty url or data, route exception, server exception and finally status error. For example,
     * a status that passes isServerStatusError and isCustomServerStatusError yields the params
     * text with its code filled in.
     */
    private String handshakeEventToReason(HandshakeEvent failedEvent){
        if(failedEvent == null){
            return getString(R.string.mpc_connect_failed_reason_unknown);
        }
        if(failedEvent.getFailedType() ==  HandshakeEvent.FAILED_TYPE_UNKNOWN){
            return getString(R.string.mpc_connect_failed_reason_unknown);
        }
        if(failedEvent.getFailedType() == HandshakeEvent.FAILED_TYPE_NOT_SAME_SSID){
            return getString(R.string.mpc_connect_failed_reason_not_same_ssid);
        }
        if(failedEvent.getFailedType() == HandshakeEvent.FAILED_TYPE_TIMEOUT){
            return getString(R.string.mpc_connect_failed_reason_timeout);
        }
        if(failedEvent.getFailedType() == HandshakeEvent.FAILED_TYPE_WIFI_NOT_CONNECT){
            return getString(R.string.mpc_connect_failed_reason_wifi_not_connected);
        }
        //本机启动内置服务器误败
        if(failedEvent.getFailedType() == HandshakeEvent.FAILED_TYPE_LOCAL_SERVER_START_FAILED){
            return getString(R.string.join_step_start_server_failed);
        }
        //网络错误 或 其它服务器异常，参考 状态码
        if(failedEvent.getFailedType() == HandshakeEvent.FAILED_TYPE_FROM_SERVER){
            MPCStatus data = failedEvent.getFailedStatus();
            if (AppConfig.isOpenLog()) {
                Log.d("multi_p_connect", "server status:"+data);
            }
            //状态为空时无法判断原因
            if(data == null){
                return getString(R.string.mpc_connect_failed_reason_unknown);
            }
            if (AppConfig.isOpenLog()) {
                Log.d("multi_p_connect", "server status code:"+data.getCode());
            }
            // Tested before the route and server checks, so an empty response always reads as
            // unknown even if other checks would match.
            if(MPCBaseResponseData.isUrlOrDataEmpty(data)){
                return getString(R.string.mpc_connect_failed_reason_unknown);
            }
            if(MPCBaseResponseData.isRouteException(data)){
                //地址错误
                return getString(R.string.join_step_route_exc);
            }
            if(MPCBaseResponseData.isServerException(data)){
                //本机服务器其它异常
                return getString(R.string.mpc_connect_failed_reason_server_not_open);
            }
            if(MPCBaseResponseData.isServerStatusError(data)){
                // Custom status errors are a narrower case of status errors, so they must be
                // tested inside this branch before the generic status-code message.
                if(MPCBaseResponseData.isCustomServerStatusError(data)){
                    //参数异常
                    return String.format(getString(R.string.mpc_connect_failed_reason_params_exc),data.getCode()+"");
                }
                //服务器状态码异常
                return String.format(getString(R.string.mpc_connect_failed_reason_server_status_exc),data.getCode()+"");
            }
        }
        return getString(R.string.mpc_connect_failed_reason_unknown);
    }
}

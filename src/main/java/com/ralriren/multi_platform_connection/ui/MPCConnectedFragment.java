/*
 * Connection and transfer screen shown while devices are linked. It holds a wake lock while shown
 * and keeps a fragment-scoped view model with received music and video counts, shown in two
 * tappable rows that open MPCTransferredResFragment. Progress events from EventHub switch the
 * status between transferring, with a spinning icon, and finished. A connection-state update with
 * no other clients left, or the close flow in showDisconnectDialog, releases the wake lock and
 * navigates up. Losing the network clears ConnectionManager.
 */
package com.ralriren.multi_platform_connection.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.util.DialogUtils;
import c7.ReceiveStatsReporter;
import c7.WakeLockUtils;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentConnectedBinding;
import com.ralriren.multi_platform_connection.service.ConnectServiceManager;
import com.ralriren.multi_platform_connection.ui.viewmodel.MPCFragmentConnectedViewModel;

import config.AppConfig;
import connection.ConnectionManager;
import v6.EventHub;

/**
 * 连接、传输阶段展示界面
 */
public class MPCConnectedFragment extends MPCBaseFragment<MpcFragmentConnectedBinding>{

    /**
     * Built lazily by transferStart to spin connectedStatusIconIv; transferEnd cancels it and sets
     * it back to null.
     */
    public ObjectAnimator rotationAnimator;

    public MPCFragmentConnectedViewModel viewModel;
    @Override
    public boolean childNeedHandBack() {
        // Back is always consumed here: the dialog is shown and the parent never pops the screen
        // directly.
        showDisconnectDialog();
        return true;
    }

    @Override
    public int toolbarTextId() {
        return R.string.mpc_connected_tile;
    }

    @Override
    public int layoutId() {
        return R.layout.mpc_fragment_connected;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes, for this view's owner, the five observers registered in onViewCreated.
        EventHub.getInstance().getEventsPoster().getProgressManagerEventPoster().removeObservers(getViewLifecycleOwner());
        ConnectionManager.getInstance().getConnectionStateChanged().removeObservers(getViewLifecycleOwner());
        viewModel.getReceivedMusicCountLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getReceivedMVCountLiveData().removeObservers(getViewLifecycleOwner());
        AppConfig.getNetConnectedOrNotLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Acquired on each view creation; the release calls in this class sit in the
        // connection-state observer and in the disconnect dialog's confirm path.
        WakeLockUtils.acquireWakeLock(getActivity());

        // Scoped to this fragment, unlike the failed screen, which shares a host-scoped view
        // model.
        viewModel = new ViewModelProvider(this).get(MPCFragmentConnectedViewModel.class);

        binding.bgView.setBackgroundResource(R.drawable.mpc_bg_f5f7fa);
        binding.bgViewMusic.setBackgroundResource(R.drawable.mpc_bg_f5f7fa);
        binding.bgViewMusic.setOnClickListener(v -> {
            //进入音乐接收页面
            if(viewModel.getReceivedMusicCount() > 0) {
                if (lifecycleCanUse()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("file_format", "audio");
                    bundle.putLong("from_time_mills", viewModel.getFromTimeMills());
                    // "file_format" chooses audio or video, and "from_time_mills" passes the view
                    // model's start time to the opened list.
                    MPCTransferredResFragment.safeShow(getChildFragmentManager(), bundle);
                }
            } else {
                Toast.makeText(requireContext(), R.string.mpc_no_receive_music, Toast.LENGTH_SHORT).show();
            }
        });
        binding.bgViewMv.setBackgroundResource(R.drawable.mpc_bg_f5f7fa);
        binding.bgViewMv.setOnClickListener(v -> {
            //进入视频接收页面
            if(viewModel.getReceivedMCCount() > 0) {
                if (lifecycleCanUse()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("file_format", "video");
                    bundle.putLong("from_time_mills", viewModel.getFromTimeMills());
                    MPCTransferredResFragment.safeShow(getChildFragmentManager(), bundle);
                }
            } else {
                Toast.makeText(requireContext(), R.string.mpc_no_receive_mv, Toast.LENGTH_SHORT).show();
            }
        });
        binding.flagIv.setImageResource(R.drawable.mpc_svg_ic_connect_flag);
        binding.musicCountTitleTv.setText(R.string.mpc_music);
        binding.musicCountTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mpc_svg_ic_music,
                0, 0, 0);
        // Starts at "0"; the count observers below replace it when their LiveData emits.
        binding.musicCountCountTv.setText(String.format(getString(R.string.mpc_has_received),"0"));
        binding.musicCountCountTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.mpc_svg_ic_next, 0);
        binding.mvCountTitleTv.setText(R.string.mpc_mv);
        binding.mvCountTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mpc_svg_ic_mv,
                0, 0, 0);
        binding.mvCountCountTv.setText(String.format(getString(R.string.mpc_has_received),"0"));
        binding.mvCountCountTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.mpc_svg_ic_next, 0);
        binding.closeConnectionIcon.setImageResource(R.drawable.mpc_svg_ic_connect_close);
        binding.closeConnectionBtn.setBackgroundResource(R.drawable.mpc_btn_red_round_corners_line);
        binding.closeConnectionBtn.setText(R.string.mpc_close_connection);
        binding.closeConnectionBtn.setOnClickListener(v -> {
            if(lifecycleCanUse()) {
                showDisconnectDialog();
            }
        });
        binding.connectedStatusTv.setText(R.string.mpc_connect_success);
        binding.connectedStatusIconIv.setImageResource(R.drawable.mpc_svg_ic_connect_ok);

        EventHub.getInstance().getEventsPoster().getProgressManagerEventPoster().observe(getViewLifecycleOwner(), event -> {
            // Events that arrive while the screen is not started are dropped entirely, including
            // failure toasts.
            if(lifecycleCanUse() && event != null){
                if(event.isProgressUpdateAction()){
                    int totalTransferCount = event.getTotalTransferringCount();
                    if(totalTransferCount > 0){
                        //传输中
                        if(!"transferring".equals(binding.connectedStatusTv.getTag())){
                            binding.connectedStatusTv.setTag("transferring");
                            binding.connectedStatusTv.setText(R.string.mpc_transferring);
                            transferStart();
                        }
                    } else {
                        //传输结束
                        if(!"transfer_finish".equals(binding.connectedStatusTv.getTag())){
                            binding.connectedStatusTv.setTag("transfer_finish");
                            binding.connectedStatusTv.setText(R.string.mpc_transfer_finish);
                            binding.connectedStatusIconIv.setImageResource(R.drawable.mpc_svg_ic_transfer_finish);
                            transferEnd();
                        }
                    }
                } else if(event.isFailedAction()){
                    //传输失败时提示
                    Toast.makeText(getContext(), R.string.mpc_transfer_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getReceivedMusicCountLiveData().observe(getViewLifecycleOwner(), count -> {
            //音乐接收数量变化了
            binding.musicCountCountTv.setText(String.format(getString(R.string.mpc_has_received),""+(count == null ? 0 : count)));
        });

        viewModel.getReceivedMVCountLiveData().observe(getViewLifecycleOwner(), count -> {
            //视频接收数量变化了
            binding.mvCountCountTv.setText(String.format(getString(R.string.mpc_has_received),""+(count == null ? 0 : count)));
        });

        ConnectionManager.getInstance().getConnectionStateChanged().observe(getViewLifecycleOwner(), connected -> {
            if(Boolean.TRUE.equals(connected)){
                // Only a TRUE state with zero other clients closes the screen; a FALSE or null
                // value is ignored here.
                if(ConnectionManager.getInstance().getOtherClientsCount() == 0){
                    //没有其它设备时，自动回到主界面
                    WakeLockUtils.releaseWakeLock(getActivity());
                    getParentMainFragment().safeNavigateUp();
                }
            }
        });

        //监听网络变化，无网络时释放相关资源
        AppConfig.getNetConnectedOrNotLiveData().observe(getViewLifecycleOwner(), netConnected -> {
            if(lifecycleCanUse()) {
                if (AppConfig.isOpenLog()) {
                    Log.d("multi_p_connect", "net state changed,net can use:" + netConnected);
                }
                if (Boolean.FALSE.equals(netConnected)) {
                    //网络异常时清空连接
                    ConnectionManager.getInstance().clear();
                }
            }
        });
    }

    /**
     * Cancelling leaves the icon at whatever angle it had reached, so rotation is reset to 0;
     * nulling the field makes the next transferStart build a fresh animator.
     */
    private void transferEnd(){
        if(rotationAnimator != null && rotationAnimator.isRunning()){
            rotationAnimator.cancel();
        }
        rotationAnimator = null;
        binding.connectedStatusIconIv.setRotation(0);
        binding.connectedStatusIconIv.setImageResource(R.drawable.mpc_svg_ic_transfer_finish);
    }

    private void transferStart(){
        binding.connectedStatusIconIv.setImageResource(R.drawable.mpc_svg_ic_transferring);
        if(rotationAnimator == null) {
            // One full turn, 0 to 360 degrees, every 800 ms, repeated without end; the linear
            // interpolator keeps the speed steady across loops.
            rotationAnimator = ObjectAnimator.ofFloat(binding.connectedStatusIconIv, "rotation", 0F, 360F);
            rotationAnimator.setDuration(800);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
        }
        rotationAnimator.start();
    }

    private void showDisconnectDialog(){
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.mpc_quit_connection)
                .setPositiveButton(R.string.mpc_disconnect, ((dialog, which) -> {

                    // Reports the video plus music total as soon as the user confirms, before the
                    // lifecycle check, so it is sent even if the rest of the close is skipped.
                    ReceiveStatsReporter.staticReceiveFilesInConnectSession(getActivity(),
                                                    viewModel.getReceivedMCCount() + viewModel.getReceivedMusicCount());

                    // The server stop, wake lock release and navigation all run inside the
                    // callback passed to offlineToAllOnlineDevices, so they follow the offline
                    // notification rather than running at the same time.
                    if(lifecycleCanUse()) {
                        //通知所有在线设备下线
                        ConnectionManager.getInstance().offlineToAllOnlineDevices(()-> {
                            //断开与所有在线设备的连接后，关闭内置服务器
                            ConnectServiceManager.getInstance().stopServiceServer();
                            //释放唤醒锁
                            WakeLockUtils.releaseWakeLock(getActivity());
                            // The lifecycle is checked again inside the callback before navigating
                            // up.
                            if(lifecycleCanUse()) {
                                getParentMainFragment().safeNavigateUp();
                            }
                        });
                    }
                }))
                .setNegativeButton(R.string.mpc_cancel, ((dialog, which) -> DialogUtils.safeDismissDialogInterface(dialog)))
                .create().show();
    }
}

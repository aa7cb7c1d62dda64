/*
 * Scans QR codes with the back camera to pick a connection target, then moves to the connecting
 * screen. onViewCreated sets up view models, the executor, the scan line and the torch button,
 * then either asks the scan view model to init the camera or posts a permission dialog. The scan
 * view model's canInitCamera data triggers initCamera, which binds preview and YUV analysis to the
 * view lifecycle. Decoded text returns through onAnalyzerResult, where the result view model
 * judges it and lockResultFlag stops repeat navigation.
 */
package com.ralriren.multi_platform_connection.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.databinding.MpcFragmentQrScanBinding;
import com.ralriren.multi_platform_connection.qr.XQRCodeAnalyzer;
import com.ralriren.multi_platform_connection.ui.viewmodel.QrCodeScanResultViewModel;
import com.ralriren.multi_platform_connection.ui.viewmodel.QrCodeScanViewModel;
import app.util.ScreenUtils;
import app.util.StoragePermissions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util.DialogUtils;
import config.AppConfig;
import app.util.AppExecutors;

import app.prefs.PreferenceManager;

import w6.BeepPlayer;
import qrcode.ConnectItem;
import qrcode.QRCodeResultListener;
import w6.ScanHelper;

public class MPCQrScanFragment extends MPCBaseFragment<MpcFragmentQrScanBinding> implements QRCodeResultListener {

    /**
     * Scoped to this fragment; its canInitCamera data is what starts initCamera.
     */
    public QrCodeScanViewModel scanViewModel;
    /**
     * Scoped to the parent main fragment, so the accepted ConnectItem set here is held in a scope
     * that outlives this fragment and stays reachable after navigating away.
     */
    public QrCodeScanResultViewModel resultViewModel;
    /**
     * Set only when binding succeeds in initCamera and cleared in onDestroyView; setTorch and
     * autoFocus do nothing while it is null.
     */
    public Camera camera;
    /**
     * A single thread runs the image analyzer, so frames are analyzed one at a time; it is created
     * per view and shut down in onDestroyView.
     */
    public ExecutorService cameraExecutor;
    /**
     * Kept as a field so its observer can be removed on error and again in onDestroyView.
     */
    public LiveData<CameraState> cameraState;
    public ObjectAnimator animator;
    public ScanHelper scanHelper;
    /**
     * Reset in onViewCreated and set after the first accepted result, so onAnalyzerResult ignores
     * the rest.
     */
    public boolean lockResultFlag = false;

    @Override
    public int toolbarTextId() {
        return R.string.mpc_scan_tile;
    }

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * fragment is created. A grant asks the scan view model to init the camera; a denial or null
     * result leaves the screen.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (AppConfig.isOpenLog()) {
            Log.d("qr_scan", "request camera permission ");
        }
        if (isGranted != null && isGranted) {
            scanViewModel.handleInitCamera();
        } else {
            getParentMainFragment().safeNavigateUp();
        }
    });

    /**
     * Used on return from the app settings screen. The result code is ignored and the permission
     * is checked again, since only the permission state matters.
     */
    public final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (AppConfig.isOpenLog()) {
            Log.d("qr_scan", "startMyActivityForCameraPermission result=" + result);
        }
        if (MPCQrScanFragment.hasCameraPermission(getActivity())) {
            scanViewModel.handleInitCamera();
        } else {
            getParentMainFragment().safeNavigateUp();
        }
    });

    /**
     * Plays the beep and vibration once a result is accepted.
     */
    public BeepPlayer beepPlayer;

    /**
     * Held so onDestroyView can dismiss it if it is still showing.
     */
    public BottomSheetDialog permissionDialog;

    @Override
    public int layoutId() {
        return R.layout.mpc_fragment_qr_scan;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scanViewModel = new ViewModelProvider(this).get(QrCodeScanViewModel.class);
        resultViewModel = new ViewModelProvider(getParentMainFragment()).get(QrCodeScanResultViewModel.class);
        cameraExecutor = Executors.newSingleThreadExecutor();
        // Reset here because a view recreated for the same fragment instance would otherwise keep
        // ignoring results from an earlier scan.
        lockResultFlag = false;

        // The helper gets a callback that navigates up; onAnalyzerResult reports activity to it,
        // onPause pauses it and onDestroyView shuts it down.
        scanHelper = new ScanHelper(getContext(), () -> getParentMainFragment().safeNavigateUp());
        beepPlayer = new BeepPlayer(getContext());
        //设置资源
        binding.scanLine.setImageResource(R.drawable.mpc_qr_line);
        binding.captureFrame.setBackgroundResource(R.drawable.mpc_capture);
        binding.scanTipText.setText(R.string.mpc_qr_for_connect);
        binding.flashlightSwitch.setImageResource(R.drawable.mpc_flashlight_switch);
        // The button's selected state stands for the torch being on; onPause clears it.
        binding.flashlightSwitch.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            setTorch(v.isSelected());
        });

        // With permission already held, the camera is inited at once. Otherwise the dialog is
        // posted to the preview view so it runs once the view is attached, and the dialog's own
        // lifecycle check covers a view that went away first.
        if (StoragePermissions.hasPermission(requireContext(), Manifest.permission.CAMERA)) {
            scanViewModel.handleInitCamera();
        } else {
            binding.previewView.post(this::showGetCameraPermissionDialog);
        }
        // Skips null data and data whose isGeted() is true; only a TRUE payload starts the camera.
        scanViewModel.getCanInitCamera().observe(getViewLifecycleOwner(), booleanConsumableData -> {
            if (booleanConsumableData == null || booleanConsumableData.isGeted()) {
                return;
            }
            Boolean canInit = booleanConsumableData.getData();
            if (Boolean.TRUE.equals(canInit)) {
                // Posted to the preview view and rechecked with lifecycleCanUse, since initCamera
                // reads the view's display and measured size and the view may be gone when the
                // runnable runs.
                binding.previewView.post(() -> {
                    if (lifecycleCanUse()) {
                        initCamera();
                    }
                });

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanHelper != null) {
            scanHelper.onPause();
        }
        // Stops the scan line; initCamera is the only place that starts it again.
        cancelLineAnim();
        // Only the button state is reset here; setTorch is not called.
        binding.flashlightSwitch.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        scanViewModel.getCanInitCamera().removeObservers(getViewLifecycleOwner());
        if (null != cameraState) {
            cameraState.removeObservers(getViewLifecycleOwner());
        }
        if (scanHelper != null) {
            scanHelper.shutdown();
            scanHelper = null;
        }
        // shutdownNow interrupts a frame still being analyzed and drops queued ones; the next
        // onViewCreated makes a new executor.
        cameraExecutor.shutdownNow();
        cameraExecutor = null;
        permissionLauncher.unregister();
        settingsLauncher.unregister();
        cancelLineAnim();
        camera = null;
        super.onDestroyView();
        // The dialog is dismissed after super.onDestroyView, and the field is cleared either way.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            DialogUtils.safeDismissDialog(permissionDialog);
        }
        permissionDialog = null;
    }

    /**
     * Uses the real metrics of the preview's display, which include system decoration areas, when
     * the view has a display; otherwise it uses the resource metrics.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics;
        if (binding.previewView.getDisplay() == null) {
            metrics = getResources().getDisplayMetrics();
        } else {
            metrics = new DisplayMetrics();
            binding.previewView.getDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Picks whichever of 4:3 and 16:9 is nearer the screen's long-to-short ratio, and a tie goes
     * to 4:3. For 1080×2400 the ratio is about 2.22, which is 0.44 from 16:9 and 0.89 from 4:3, so
     * 16:9 wins; a 1536×2048 screen gives exactly 1.33 and 4:3.
     */
    private int aspectRatio() {
        DisplayMetrics metrics = getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        double previewRatio = (double) Math.max(width, height) / (double) Math.min(width, height);
        if (Math.abs(previewRatio - 4.0 / 3.0) <= Math.abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3;
        }
        return AspectRatio.RATIO_16_9;
    }

    /**
     * Falls back to ROTATION_0 when the preview view has no display yet.
     */
    private int getDisplayRotation() {
        if (binding.previewView.getDisplay() == null) {
            //一般不会走到这里
            return Surface.ROTATION_0;
        }
        return binding.previewView.getDisplay().getRotation();
    }

    /**
     * Ratio and rotation are read on the calling thread before the provider future resolves; the
     * listener then runs on the main thread and binds the camera.
     */
    private void initCamera() {

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity());

        int aspectRatio = aspectRatio();
        int rotation = getDisplayRotation();
        cameraProviderFuture.addListener(() -> {
            try {
                // A torn-down fragment or a missing back camera throws into the catch below, which
                // ends setup silently, so no preview, analysis or scan line starts.
                if (!lifecycleCanUse()) {
                    throw new Exception("fragment lifecycle can not use");
                }
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
                if (!cameraProvider.hasCamera(cameraSelector)) {
                    throw new Exception("no back camera");
                }
                Preview preview = new Preview.Builder()
                        .setTargetAspectRatio(aspectRatio)
                        .setTargetRotation(rotation)
                        .build();
                // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so
                // decoding never queues stale images.
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        //指定宽高比
                        .setTargetAspectRatio(aspectRatio)
                        .setTargetRotation(rotation)
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                        .build();
                // Analysis runs on cameraExecutor; the analyzer is given this fragment as its
                // result listener, together with the main-thread executor.
                imageAnalysis.setAnalyzer(cameraExecutor, new XQRCodeAnalyzer(this, AppExecutors.getMainThreadExecutor()));
                // Unbinding everything first releases use cases left from an earlier bind, because
                // the camera provider is shared across the process.
                cameraProvider.unbindAll();
                // Binding to the view's lifecycle owner ties the camera to the view rather than to
                // the fragment.
                camera = cameraProvider.bindToLifecycle(getViewLifecycleOwner(), cameraSelector, imageAnalysis, preview);
                preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());
                // Focus is requested only after binding, since autoFocus needs the camera field
                // set.
                autoFocus(aspectRatio);

                startLineAnim();
            } catch (Exception e) {
                //ignore
            }
        }, AppExecutors.getMainThreadExecutor());
    }

    /**
     * Does nothing before the camera is bound; any throwable from the camera control is swallowed.
     */
    private void setTorch(boolean open) {
        try {
            if (null != camera) {
                camera.getCameraControl().enableTorch(open);
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * Requests one autofocus and starts watching the camera state. The height is the measured
     * preview width times the ratio, so a width of 1080 at 16:9 gives 1920. The point's x is half
     * the screen width and its y is 280dp in pixels, both mapped by the factory against that
     * width×height surface. The focus request auto-cancels after 4 seconds.
     */
    private void autoFocus(int aspectRatio) {
        if (camera != null) {
            int width = binding.previewView.getMeasuredWidth();
            int height = Double.valueOf(width * (aspectRatio == AspectRatio.RATIO_16_9 ? (16 / 9.0) : (4 / 3.0))).intValue();
            float x = ScreenUtils.getScreenWidth(requireActivity()) / 2.0F;
            int y = ScreenUtils.dip2px(requireActivity(), 280f);
            SurfaceOrientedMeteringPointFactory pointFactory = new SurfaceOrientedMeteringPointFactory(width, height);
            MeteringPoint point = pointFactory.createPoint(x, y);
            FocusMeteringAction action = new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF).setAutoCancelDuration(4, TimeUnit.SECONDS).build();

            cameraState = camera.getCameraInfo().getCameraState();
            // Only error code 3 triggers the overlay. The observer is removed first so that one
            // failure adds the overlay once, and addBrokenTipsLayout also refuses a second copy.
            cameraState.observe(getViewLifecycleOwner(), state -> {
                CameraState.StateError error = state.getError();
                if (error != null && error.getCode() == 3) {
                    cameraState.removeObservers(getViewLifecycleOwner());
                    addBrokenTipsLayout();
                }
            });
            camera.getCameraControl().startFocusAndMetering(action);
        }
    }

    /**
     * Restores the preview's visibility after a rejected scan result.
     */
    private void resetStatusView() {
        binding.previewView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnalyzerResult(String result) {
        // Once a result is accepted, lockResultFlag stays set until the view is created again, so
        // later frames are ignored and navigation happens once.
        if (lifecycleCanUse() && !lockResultFlag) {
            scanHelper.onActivity();
            if (AppConfig.isOpenLog()) {
                Log.d("qr_scan", "scan result:" + result);
            }
            // The result view model decides whether the text is a usable connection; a null result
            // keeps scanning with the lock unset.
            ConnectItem connectItem = resultViewModel.acceptResult(result);
            if (AppConfig.isOpenLog()) {
                Log.d("qr_scan", "scan result action:" + connectItem);
            }
            if (null != connectItem) {
                lockResultFlag = true;
                if (null != beepPlayer) {
                    beepPlayer.playBeepSoundAndVibrate();
                }
                resultViewModel.setOKResult(connectItem);
                //切换fragment
                getParentMainFragment().safeNavigate(R.id.mpc_qr_scan_to_connecting);
            } else {
                resetStatusView();
            }
        }
    }

    /**
     * Analyzer errors are ignored here.
     */
    @Override
    public void onAnalyzerError(String reason) {
    }

    /**
     * Moves the scan line from its layout position down 280dp in 2.4 seconds, then jumps back and
     * repeats at constant speed until cancelLineAnim. Each call builds a new animator and replaces
     * the field.
     */
    private void startLineAnim() {
        animator = ObjectAnimator.ofFloat(binding.scanLine, "translationY", 0f, ScreenUtils.dip2px(requireActivity(), 280f));
        animator.setDuration(1200 * 2);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Can be called repeatedly; after the first call animator is null and only clearAnimation
     * runs.
     */
    private void cancelLineAnim() {
        binding.scanLine.clearAnimation();
        if (null != animator) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * True below Android M, where permissions are granted at install, or when the check returns
     * anything other than PERMISSION_DENIED.
     */
    public static boolean hasCameraPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * The dialog can't be cancelled, so the user must pick exit, which leaves the screen, or
     * setup.
     */
    private void showGetCameraPermissionDialog() {
        if (!lifecycleCanUse()) {
            return;
        }
        permissionDialog = new BottomSheetDialog(requireActivity(), R.style.mpc_BottomSheetDialog);
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.mpc_camera_permission_dialog, null);
        permissionDialog.setContentView(root);
        permissionDialog.setCancelable(false);
        TextView left = root.findViewById(R.id.negative_btn);
        left.setText(R.string.mpc_exit);
        left.setOnClickListener(v -> {
            DialogUtils.safeDismissDialog(permissionDialog);
            getParentMainFragment().safeNavigateUp();
        });
        TextView right = root.findViewById(R.id.positive_btn);
        right.setTextColor(ResourcesCompat.getColor(getResources(), R.color.mpc_color_primary, null));
        right.setText(R.string.mpc_setup);
        // The setup path does nothing more if permission was granted in the meantime. The
        // "x_grant_camera" preference marks that the system prompt has been requested before. The
        // first tap launches the request and sets the flag; later taps ask again while the system
        // still offers a rationale, and otherwise open this app's settings page.
        right.setOnClickListener(v -> {
            DialogUtils.safeDismissDialog(permissionDialog);
            if (lifecycleCanUse() && !hasCameraPermission(getActivity())) {
                if (PreferenceManager.getBoolean("x_grant_camera", false)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                        //应该可以再次弹出弹窗一次
                        permissionLauncher.launch(Manifest.permission.CAMERA);
                    } else {
                        try {
                            // 跳转到当前应用的设置界面
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            settingsLauncher.launch(intent);
                        } catch (Exception e) {
                            Toast.makeText(requireContext(), R.string.mpc_give_me_camera_permission, Toast.LENGTH_SHORT).show();
                            getParentMainFragment().safeNavigateUp();
                        }
                    }
                } else {
                    //可能为第一次请求
                    permissionLauncher.launch(Manifest.permission.CAMERA);
                    // The flag is set right after the launch, without waiting for the user's
                    // answer.
                    PreferenceManager.putBoolean("x_grant_camera", true);
                }
            }
        });
        permissionDialog.show();
    }


    /**
     * Null when the fragment has no view.
     */
    private View findBrokenLayout() {
        return getView() != null ? getView().findViewById(R.id.camera_broken_parent) : null;
    }

    /**
     * Covers the screen with a broken-camera notice whose close button leaves the screen. It needs
     * the fragment's root to be a FrameLayout and adds at most one notice, found by its id; the
     * scan line is stopped in every case.
     */
    public void addBrokenTipsLayout() {
        cancelLineAnim();
        View current = findBrokenLayout();
        if (!(getView() instanceof FrameLayout) || current != null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Inflated against the root for its layout params but not attached, then added with
        // MATCH_PARENT in both directions.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.mpc_camera_broken_layout, (FrameLayout) getView(), false);
        TextView textView = layout.findViewById(R.id.camera_broken_txt);
        String broken = getResources().getString(R.string.moc_camera_broken);
        String brokenTips = getResources().getString(R.string.mc_camera_broken_tips);
        textView.setText(broken + "\n " + brokenTips);
        View close = layout.findViewById(R.id.camera_broken_close);
        close.setOnClickListener(v -> getParentMainFragment().safeNavigateUp());
        ((FrameLayout) getView()).addView(layout, layoutParams);
    }
}

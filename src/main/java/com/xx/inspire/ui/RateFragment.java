/*
 * Runs a full-screen dialog for a rating task. The user may install and open a target app and
 * screenshot it, then opens its store page and screenshots the rating, then submits. Each
 * screenshot slot is filled by a gallery pick through a launcher registered in onCreate; Glide
 * decodes the picked image, shows it and hands it to the rate view model for upload, keyed by its
 * Uri string. Upload progress returns through the view model's upload state, which puts waiting or
 * failed overlays on the screenshot view whose tag equals that key. Submission hands a completion
 * task to the SDK and closes when the activity-scoped task view model reports success.
 */
package com.xx.inspire.ui;

import com.ralriren.ui.base.BaseDialogFragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import app.util.ScreenUtils;
import app.util.Pair2;
import com.xx.inspire.R;
import com.xx.inspire.XInspireSdk;
import com.xx.inspire.XtTaskViewModel;
import com.xx.inspire.http.data.Task;
import com.xx.inspire.task.RateCompleteTask;
import com.xx.inspire.ui.dlg.XtUploadConfirmDialog;
import com.xx.inspire.ui.viewmodel.XtRateFragmentViewModel;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Arrays;
import java.util.List;

import app.util.SpanUtils2;

public class RateFragment extends BaseDialogFragment {

    /**
     * Title of the rating step. After the first screenshot is picked, its top constraint is
     * re-pointed below the re-upload controls added under that screenshot.
     */
    public TextView step3TitleView;
    public TextView step4TitleView;
    /**
     * Registered in onCreate, because registerForActivityResult must run before the fragment
     * starts, and unregistered in onDestroy, so they live for the fragment rather than its view.
     */
    public ActivityResultLauncher<Intent> pickImage1Launcher;
    public ActivityResultLauncher<Intent> pickImage2Launcher;
    /**
     * Scoped to this fragment, while taskViewModel is scoped to the host activity and shared with
     * whatever posts the completion result.
     */
    public XtRateFragmentViewModel rateViewModel;
    public XtTaskViewModel taskViewModel;
    /**
     * Screenshot views carry the picked Uri string as their tag. That tag is the key used to match
     * upload-state events and overlay views. All view fields are nulled in onDestroyView.
     */
    public AppCompatImageView screenshot1View;
    public AppCompatImageView caseImage1View;
    public AppCompatImageView screenshot2View;
    public AppCompatImageView caseImage2View;
    /**
     * Container for the re-upload buttons and state overlays added at runtime. Their constraints
     * refer to target view ids, which resolve against children of this layout.
     */
    public ConstraintLayout parentLayer;
    public AppCompatTextView submitButton;

    /**
     * showNow commits the transaction synchronously. Any Throwable, such as the
     * IllegalStateException thrown after state is saved, is swallowed, so the caller never sees a
     * failure.
     */
    public static void show(FragmentActivity activity, Task data, String uploadUrl) {
        try {
            RateFragment fragment = newInstance(data, uploadUrl);
            fragment.showNow(activity.getSupportFragmentManager(), "xt_rate");
        } catch (Throwable ignore) {}
    }

    /**
     * The task and upload URL travel in the arguments bundle under "data" and "url", so they
     * survive recreation and are read back in onViewCreated.
     */
    public static RateFragment newInstance(Task data, String uploadUrl) {
        RateFragment fragment = new RateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putString("url", uploadUrl);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is built, which is why it sits in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.xt_rate_show);
        pickImage1Launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (XInspireSdk.isLogOpen()) {
                    Log.d("inspire_task", "startActivityForImage--" + result);
                }
                // A cancelled pick or a result without data leaves the slot unchanged.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    // The tag is set before the upload starts, so the first upload-state event for
                    // this Uri can already be matched to this view.
                    screenshot1View.setTag(uri.toString());
                    screenshot1View.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Enlarges the slot to 188 x 321 dp and its sample image to 124 x 220 dp, so
                    // the picked screenshot and the example appear side by side at size.
                    changeImageSize(screenshot1View, ScreenUtils.dip2px(getContext(), 188), ScreenUtils.dip2px(getContext(), 321));
                    changeImageSize(caseImage1View, ScreenUtils.dip2px(getContext(), 124), ScreenUtils.dip2px(getContext(), 220));
                    // Tapping the added re-upload button reopens the same confirm dialog, with the
                    // step-1 sample and launcher.
                    addReUploadAreaToBottomOfView(screenshot1View, step3TitleView, (v) -> {
                        showConfirmDialog(rateViewModel.getCase1Url(), pickImage1Launcher, "1");

                    });
                    // Decodes into a software bitmap, because disallowHardwareConfig avoids
                    // hardware bitmaps, whose pixels are not directly readable by the upload code.
                    // RESOURCE caching keeps only the transformed result on disk.
                    Glide.with(screenshot1View)
                        .asBitmap()
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .disallowHardwareConfig()
                        .override(screenshot1View.getWidth(), screenshot1View.getHeight())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The load finishes asynchronously, possibly after the view is
                                // torn down. The bitmap is shown and uploaded only when
                                // fragmentLifecycleCanUse() reports true.
                                if (fragmentLifecycleCanUse()) {
                                    screenshot1View.setImageBitmap(resource);
                                    // Uploads under the same Uri string set as the view tag, with
                                    // step "1", so the state observer routes progress back to
                                    // screenshot1View.
                                    rateViewModel.uploadBitmapToServer(resource, uri.toString(), "1");
                                }
                            }

                            // Left empty because the bitmap goes straight onto the view and no
                            // reference to it is kept here.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        })
                    ;


                }
            }
        );
        // Same flow as the first launcher, for the rating screenshot: step "2", the step-2 sample,
        // and the step 4 title pushed below the new controls.
        pickImage2Launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (XInspireSdk.isLogOpen()) {
                    Log.d("inspire_task", "startActivityForImage--" + result);
                }
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    screenshot2View.setTag(uri.toString());
                    screenshot2View.setScaleType(ImageView.ScaleType.FIT_XY);
                    changeImageSize(screenshot2View, ScreenUtils.dip2px(getContext(), 188), ScreenUtils.dip2px(getContext(), 321));
                    changeImageSize(caseImage2View, ScreenUtils.dip2px(getContext(), 124), ScreenUtils.dip2px(getContext(), 220));
                    addReUploadAreaToBottomOfView(screenshot2View, step4TitleView, (v) -> {
                        showConfirmDialog(rateViewModel.getCase2Url(), pickImage2Launcher, "2");
                    });

                    Glide.with(screenshot2View)
                        .asBitmap()
                        .load(uri)
                        .override(screenshot2View.getWidth(), screenshot2View.getHeight())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .disallowHardwareConfig()
                        .into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (fragmentLifecycleCanUse()) {
                                    screenshot2View.setImageBitmap(resource);
                                    rateViewModel.uploadBitmapToServer(resource, uri.toString(), "2");
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

                }
            }
        );
    }

    private void addReUploadAreaToBottomOfView(View target, View noView, View.OnClickListener listener) {
        AppCompatTextView reUpload = new AppCompatTextView(getContext());
        reUpload.setText(R.string.xt_re_upload);
        reUpload.setTextSize(12);
        // Views built in code have no id, and constraints need one, so the identity hash supplies
        // it. The warning line is then constrained to this id.
        reUpload.setId(System.identityHashCode(reUpload));
        reUpload.setTextColor(getResources().getColor(R.color.xt_white));
        reUpload.setBackgroundResource(R.drawable.xt_btn_primary_big_corners);
        reUpload.setGravity(Gravity.CENTER);
        reUpload.setOnClickListener(listener);
        // WRAP_CONTENT is only the constructor argument; width and height are overwritten with
        // fixed dp sizes below.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToBottom = target.getId();
        params.startToStart = target.getId();
        params.endToEnd = target.getId();
        params.topMargin = ScreenUtils.dip2px(getContext(), 16f);
        params.width = ScreenUtils.dip2px(getContext(), 90f);
        params.height = ScreenUtils.dip2px(getContext(), 32f);
        parentLayer.addView(reUpload, params);
        AppCompatTextView warnPic = new AppCompatTextView(getContext());
        warnPic.setText(R.string.xt_wrong_pic);
        warnPic.setId(System.identityHashCode(warnPic));
        warnPic.setTextColor(getResources().getColor(R.color.xt_txt_primary));
        warnPic.setTextSize(12);
        params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToBottom = reUpload.getId();
        params.startToStart = target.getId();
        params.endToEnd = target.getId();
        params.topMargin = ScreenUtils.dip2px(getContext(), 10f);
        parentLayer.addView(warnPic, params);

        // Reuses noView's existing params, so only its top anchor changes and its other
        // constraints and margins stay.
        params = (ConstraintLayout.LayoutParams) noView.getLayoutParams();
        params.topToBottom = warnPic.getId();
        noView.setLayoutParams(params);
    }

    /**
     * Casts to ConstraintLayout params, so imageView must be a direct child of a ConstraintLayout.
     * setLayoutParams requests a new layout with the new size.
     */
    private void changeImageSize(ImageView imageView, int width, int height){
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * Builds an ACTION_PICK intent over the external image collection. If a system app from the
     * preferred list can handle it, the intent is pinned to that activity and no chooser appears;
     * otherwise it stays implicit. The first match in resolver order wins.
     */
    private Intent getPhotoPickIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // prefer a preinstalled known gallery app
        List<String> preferredPackages = Arrays.asList("com.google.android.apps.photos", "com.miui.gallery");
        for (ResolveInfo info : resolveInfos) {
            ActivityInfo activityInfo = info.activityInfo;
            // Both conditions must hold: the FLAG_SYSTEM bit is set and the package is in the
            // preferred list. A user-installed copy of a listed app is not chosen.
            if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 && preferredPackages.contains(activityInfo.packageName)) {
                intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                break;
            }
        }
        return intent;
    }

    private void gotoGpMarket(Context context, String packageName) {
        try {
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolveActivity first avoids an ActivityNotFoundException when no store app
            // is present.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // no Play Store, let any handler of the market link open it
                intent.setPackage(null);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            if (XInspireSdk.isLogOpen()) {
                Log.d("inspire_task", "goto gp market failed:");
            }
        }
    }

    /**
     * Shows a dialog with the sample image at caseUrl. Its confirm button starts the gallery
     * picker into the given launcher. The other action, for step "1", opens the target app or
     * warns that it must be installed first; for step "2" it opens the store page where the rating
     * is made. Any other step value does nothing.
     */
    private void showConfirmDialog(String caseUrl, ActivityResultLauncher<Intent> launcher, String step) {
        new XtUploadConfirmDialog(getContext(), caseUrl, new XtUploadConfirmDialog.OnConfirmListener() {
            @Override
            public void onBtnClick() {
                try {
                    // Launch errors, such as no activity that can pick images, are swallowed, so
                    // the dialog simply does nothing.
                    launcher.launch(getPhotoPickIntent(getContext()));
                } catch (Exception ignore) {}
            }

            @Override
            public void onGotoScreenshotClick() {
                if ("1".equals(step)) {
                    if (AppUtils.isInstalled(getContext(), rateViewModel.getPn())) {
                        AppUtils.openOtherApp(getContext(), rateViewModel.getPn());
                    } else {
                        // The app name is formatted into the install-first message.
                        Toast.makeText(getContext(), String.format(getString(R.string.xt_install_first), rateViewModel.getName()), Toast.LENGTH_SHORT).show();
                    }
                } else if ("2".equals(step)) {
                    gotoGpMarket(getContext(), rateViewModel.getPn());
                }
            }
        }).show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the dialog fragment attaches the returned root itself.
        View root = inflater.inflate(R.layout.xt_rate_fragment, container, false);
        return root;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregistered after super.onDestroy, matching their registration in onCreate.
        pickImage1Launcher.unregister();
        pickImage2Launcher.unregister();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers and view references are dropped here because the fragment can outlive its
        // view. The upload observer checks screenshot1View for null before matching.
        rateViewModel.getUploadState().removeObservers(getViewLifecycleOwner());
        taskViewModel.getRateTaskCompleted().removeObservers(getViewLifecycleOwner());
        screenshot1View = null;
        caseImage1View = null;
        step3TitleView = null;
        screenshot2View = null;
        caseImage2View = null;
        step4TitleView = null;
        parentLayer = null;
        submitButton = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment-scoped view model survives configuration changes. The arguments are applied
        // again on each view creation.
        rateViewModel = new ViewModelProvider(this).get(XtRateFragmentViewModel.class);
        if (getArguments() != null) {
            rateViewModel.setData((Task) getArguments().getSerializable("data"));
            rateViewModel.setUploadUrl(getArguments().getString("url"));
        }
        // Activity scope lets the completion result posted elsewhere reach this fragment.
        taskViewModel = new ViewModelProvider(getActivity()).get(XtTaskViewModel.class);
        parentLayer = view.findViewById(R.id.xt_rate_parent_layer);

        // When true, the install and open steps are hidden, the rating step is renumbered to 1 and
        // the submit step to 2.
        final boolean rateMySelf = rateViewModel.rateMySelf();
        // 如果是自己评论的自己，就不需要那么多步骤，直接从第一步开始
        Toolbar toolbar = view.findViewById(R.id.xt_toolbar);
        toolbar.setTitle(R.string.xt_title_task);
        toolbar.setNavigationIcon(R.drawable.xt_svg_back);
        toolbar.setNavigationOnClickListener(v -> {
            if (fragmentLifecycleCanUse()) {
                safeDismiss();
            }
        });

        // bonus
        AppCompatTextView bonusTitle = view.findViewById(R.id.xt_rate_bonus_title_tv);
        String bonus = rateViewModel.getBonus();
        // The bonus is formatted into the title, and the same bonus text is passed as the part to
        // style with the red colour and bold.
        bonusTitle.setText(SpanUtils2.getTextColorAndBoldStyle(getResources().getColor(R.color.xt_red),
            String.format(getString(R.string.xt_rate_bonus), bonus),
            new String[]{bonus}));

        // The four install-step views follow rateMySelf together; their content is only filled
        // when they are shown.
        view.findViewById(R.id.xt_rate_step_1_title).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.xt_rate_install_app_icon_iv).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.xt_rate_install_app_install_btn).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.xt_rate_install_app_name_tv).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        if (!rateMySelf) {
            AppCompatImageView folderView = view.findViewById(R.id.xt_rate_install_app_icon_iv);
            int iconSize = ScreenUtils.dip2px(getContext(), 34);
            // The icon is requested at 34 dp square, so Glide decodes it at display size.
            Glide.with(folderView)
                .load(rateViewModel.getIconUrl())
                .override(iconSize, iconSize)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .into(folderView);
            AppCompatTextView appName = view.findViewById(R.id.xt_rate_install_app_name_tv);
            appName.setText(rateViewModel.getName());
            AppCompatTextView appInstall = view.findViewById(R.id.xt_rate_install_app_install_btn);
            appInstall.setOnClickListener(v -> {
                gotoGpMarket(getContext(), rateViewModel.getPn());
            });
        }

        //  STEP 2
        view.findViewById(R.id.xt_rate_step_2_title).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.xt_rate_open_app_btn).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.xt_rate_step_2_content_tv).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.xt_rate_step_2_screenshot_case_iv).setVisibility(rateMySelf ? View.GONE : View.VISIBLE);
        // The condition is written inverted but gives the same result as the lines above: hidden
        // exactly when rateMySelf.
        view.findViewById(R.id.xt_rate_step_2_screenshot_iv).setVisibility(!rateMySelf ? View.VISIBLE : View.GONE);
        if (!rateMySelf) {
            // open app
            View openApp = view.findViewById(R.id.xt_rate_open_app_btn);
            openApp.setOnClickListener(v -> {
                if (AppUtils.isInstalled(getContext(), rateViewModel.getPn())) {
                    AppUtils.openOtherApp(getContext(), rateViewModel.getPn());
                } else {
                    Toast.makeText(getContext(), String.format(getString(R.string.xt_install_first), rateViewModel.getName()), Toast.LENGTH_SHORT).show();
                }
            });
            // case screenshot
            caseImage1View = view.findViewById(R.id.xt_rate_step_2_screenshot_case_iv);
            Glide.with(caseImage1View)
                .load(rateViewModel.getCase1Url())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .into(caseImage1View);
            // my screenshot
            screenshot1View = view.findViewById(R.id.xt_rate_step_2_screenshot_iv);
            // Tapping the slot opens the confirm dialog, and the picked result comes back through
            // pickImage1Launcher.
            screenshot1View.setOnClickListener(v -> showConfirmDialog(rateViewModel.getCase1Url(), pickImage1Launcher, "1"));
        }

        // STEP 3
        step3TitleView = view.findViewById(R.id.xt_rate_step_3_title);
        // For rateMySelf the rating step becomes the first step, so its top margin is removed and
        // the first "3" in the title becomes "1". For example, "Step 3" reads "Step 1".
        // replaceFirst treats "3" as a pattern, but a single digit matches literally.
        if (rateMySelf) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) step3TitleView.getLayoutParams();
            params.topMargin = 0;
            step3TitleView.setLayoutParams(params);
            step3TitleView.setText(getString(R.string.xt_rate_step_3_title).replaceFirst("3", "1"));
        }

        // Opens the target's store page, where the user leaves the rating to be screenshotted.
        View gotoRate = view.findViewById(R.id.xt_rate_goto_rate_btn);
        gotoRate.setOnClickListener(v -> {
            gotoGpMarket(getContext(), rateViewModel.getPn());
        });
        // case screenshot
        caseImage2View = view.findViewById(R.id.xt_rate_step_3_screenshot_case_iv);
        Glide.with(caseImage2View)
            .load(rateViewModel.getCase2Url())
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .disallowHardwareConfig()
            .into(caseImage2View);
        // my screenshot
        screenshot2View = view.findViewById(R.id.xt_rate_step_3_screenshot_iv);
        screenshot2View.setOnClickListener(v -> showConfirmDialog(rateViewModel.getCase2Url(), pickImage2Launcher, "2"));

        // STEP 4
        step4TitleView = view.findViewById(R.id.xt_rate_step_4_title);
        // Renumbers the submit step from 4 to 2 the same way when the install steps are hidden.
        step4TitleView.setText(rateMySelf ? getString(R.string.xt_rate_step_4_title).replaceFirst("4", "2") : getString(R.string.xt_rate_step_4_title));
        submitButton = view.findViewById(R.id.xt_rate_submit_btn);
        // Shows loading and disables the button first to block repeated submits. With enough
        // screenshots and the target installed, the completion task goes to the SDK and the button
        // stays disabled until the task view model answers. Any other case shows a toast and
        // restores the button.
        submitButton.setOnClickListener(v -> {
            loading();
            v.setEnabled(false);
            if (rateViewModel.hasEnoughScreenshot()) {
                // The install check uses the SDK's context instead of the fragment's.
                if (AppUtils.isInstalled(XInspireSdk.getContext(), rateViewModel.getPn())) {
                    XInspireSdk.taskComplete(new RateCompleteTask(rateViewModel.getData(), rateViewModel.getUploadedScreenshotUrl()));
                } else {
                    Toast.makeText(getContext(), String.format(getString(R.string.xt_install_first), rateViewModel.getName()), Toast.LENGTH_SHORT).show();
                    v.setEnabled(true);
                    dismissLoading();
                }
            } else {
                Toast.makeText(getContext(), R.string.xt_screenshot_not_enough, Toast.LENGTH_SHORT).show();
                v.setEnabled(true);
                dismissLoading();
            }
        });


        // Handles an event only when isGeted() is false. A value of 1 puts a waiting overlay on
        // the matching slot, 5 removes it, and any other value shows a failed overlay with retry.
        // For example, a key equal to screenshot2View's tag with value 5 removes that slot's
        // waiting layer.
        rateViewModel.getUploadState().observe(getViewLifecycleOwner(), (data) -> {
            if (data != null && !data.isGeted()) {
                Pair2<String, Integer> pair = data.getData();
                if (pair != null) {
                    // Slot 1 is checked for null first because it is only bound when the install
                    // steps are shown.
                    if (screenshot1View != null && pair.getKey().equals(screenshot1View.getTag())) {
                        if (pair.getValue() == 1) {
                            startUploading(screenshot1View, pair.getKey());
                        } else if (pair.getValue() == 5) {
                            uploadSuccess(pair.getKey());
                        } else {
                            uploadFailed(screenshot1View, pair.getKey(), "1");
                        }
                    } else if (pair.getKey().equals(screenshot2View.getTag())) {
                        if (pair.getValue() == 1) {
                            startUploading(screenshot2View, pair.getKey());
                        } else if (pair.getValue() == 5) {
                            uploadSuccess(pair.getKey());
                        } else {
                            uploadFailed(screenshot2View, pair.getKey(), "2");
                        }
                    }
                }
            }
        });

        // true dismisses the loading state and the dialog. false re-enables submit and shows a
        // failure toast. A null result is ignored and the button stays disabled.
        taskViewModel.getRateTaskCompleted().observe(getViewLifecycleOwner(), (data) -> {
            if (data != null && !data.isGeted()) {
                Boolean res = data.getData();
                if (res != null) {
                    if (res) {
                        dismissLoading();
                        safeDismiss();
                    } else {
                        submitButton.setEnabled(true);
                        dismissLoading();
                        Toast.makeText(getContext(), R.string.xt_rate_submit_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Only removes the waiting overlay for this key; no success overlay is added.
     */
    private void uploadSuccess(String tag) {
        removeStateView(tag, R.id.xt_upload_waiting);
    }

    /**
     * Swaps the waiting overlay for a failed overlay laid exactly over target. Tapping it retries
     * the upload with the same key and step but no bitmap, leaving it to the view model to resend
     * by key.
     */
    private void uploadFailed(View target, final String tag, String tag2) {
        removeStateView(tag, R.id.xt_upload_waiting);
        // The inflated layer's root id must be R.id.xt_upload_failed, because removeStateView
        // finds overlays by that id plus the tag.
        View waiting = getLayoutInflater().inflate(R.layout.xt_upload_failed_layer, null);
        waiting.setTag(tag);
        waiting.setBackgroundColor(getResources().getColor(R.color.xt_white_over));
        waiting.setOnClickListener((v) -> {
            if (fragmentLifecycleCanUse()) {
                rateViewModel.uploadBitmapToServer(null, tag, tag2);
            }
        });
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Uses target's current measured size; the constraints on all four sides also centre the
        // overlay over target.
        params.width = target.getWidth();
        params.height = target.getHeight();
        params.topToTop = target.getId();
        params.bottomToBottom = target.getId();
        params.startToStart = target.getId();
        params.endToEnd = target.getId();
        parentLayer.addView(waiting, params);
    }

    /**
     * Removes any failed overlay for this key first, so a retry turns the failed layer into a
     * waiting one. The waiting layer's root id must be R.id.xt_upload_waiting for later removal.
     */
    private void startUploading(View target, String tag) {
        removeStateView(tag, R.id.xt_upload_failed);
        View waiting = getLayoutInflater().inflate(R.layout.xt_upload_waiting_layer, null);
        waiting.setTag(tag);
        waiting.setBackgroundColor(getResources().getColor(R.color.xt_white_over));
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.width = target.getWidth();
        params.height = target.getHeight();
        params.topToTop = target.getId();
        params.bottomToBottom = target.getId();
        params.startToStart = target.getId();
        params.endToEnd = target.getId();
        parentLayer.addView(waiting, params);
    }

    /**
     * Finds the first child whose id equals the given layer id and whose tag equals the key, and
     * removes it. Stopping right after removal keeps the count, read before the loop, valid. If no
     * child matches, nothing changes.
     */
    private void removeStateView(String tag, int layoutResId) {
        final int count = parentLayer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parentLayer.getChildAt(i);
            if (child.getId() == layoutResId && tag.equals(child.getTag())) {
                parentLayer.removeView(child);
                break;
            }
        }
    }

}

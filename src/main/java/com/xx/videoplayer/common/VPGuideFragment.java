/*
 * Runs a six-step guide overlay on top of the video player. The view inflates a data-bound layout
 * tinted with a mask colour and then inflates one ViewStub per step, filling each step's texts and
 * icons from code when it inflates. Each step's next button hides that step and inflates the
 * following one, but only while the fragment is at least STARTED. The last step asks the hosting
 * ExoVideoPlayerActivity to dismiss the guide. The fragment keeps one horizontal margin and
 * reapplies it to the gesture images of steps 2, 3 and 5 whenever they appear or the configuration
 * changes.
 */
package com.xx.videoplayer.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.xx.videoplayer.databinding.VideoGuideDialogBinding;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;

import app.util.ScreenUtils;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.LayoutRes;
import app.player2.StringRes2;

/**
 * Each step exists only once its stub is inflated, so every view field below stays null until its
 * step has been reached.
 */
public class VPGuideFragment extends Fragment {
    
    /**
     * Assigned in onCreateView; every setupStep method reads its stub from here, so none of them
     * may run before the view is created.
     */
    public VideoGuideDialogBinding binding;
    
    /**
     * Read in onCreate; used both as the portrait top offset of the more button and as the base of
     * the landscape side margin.
     */
    public int statusBarHeight;
    /**
     * 30 dp in pixels, the side margin used in portrait.
     */
    public int defaultMargin;
    /**
     * Last margin passed to updateLeftRightMargin; 0 means none has been applied yet, and steps 2,
     * 3 and 5 skip reapplying it in that case.
     */
    public int leftRightMargin;
    
    /**
     * Captured when step 1 inflates; setupTopMarin does nothing while it is null.
     */
    public AppCompatImageView moreButton;
    /**
     * These six views are kept only so updateLeftRightMargin can move them after their step has
     * inflated.
     */
    public AppCompatImageView step2SlideGuide;
    public AppCompatImageView step2ProgressBar;
    public AppCompatImageView step3SlideGuide;
    public AppCompatImageView step3ProgressBar;
    public AppCompatImageView step5LeftGuide;
    public AppCompatImageView step5RightGuide;
    
    /**
     * Acts only when the host activity is an ExoVideoPlayerActivity; with any other host nothing
     * happens and the overlay stays as it is. Steps 1 to 5 pass false when their inflation fails,
     * while step 6 passes true both on completion and on failure.
     */
    private void doneGuide(boolean override) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExoVideoPlayerActivity) {
            ExoVideoPlayerActivity videoPlayerActivity = (ExoVideoPlayerActivity) activity;
            videoPlayerActivity.dismissGuideIfNeed(override);
        }
    }
    
    /**
     * A null stub ends the method with no inflation and no call to doneGuide, so nothing is shown
     * for this step.
     */
    private void setupStep1() {
        ViewStub step1Stub = binding.step1Stub.getViewStub();
        if (step1Stub == null) {
            return;
        }
        // The listener is registered before inflate() so it runs during inflation, while the
        // inflated views are first available, and binds all strings and drawables for the step.
        step1Stub.setOnInflateListener((stub, inflated) -> {
            AppCompatTextView head = inflated.findViewById(IdRes2.vp_guide_step1_head_tv);
            head.setText(StringRes2.vp_guide_step1_head);
            
            AppCompatTextView description = inflated.findViewById(IdRes2.vp_guide_step1_description_tv);
            description.setText(StringRes2.vp_guide_step1_description);
            
            moreButton = inflated.findViewById(IdRes2.vp_guide_more_btn);
            moreButton.setBackgroundResource(DrawableRes2.vp_tips_bg_oval);
            moreButton.setImageResource(DrawableRes2.vp_svg_ic_more_menu);
            AppCompatImageView playPauseBtn = inflated.findViewById(IdRes2.vp_guide_play_pause_btn);
            playPauseBtn.setBackgroundResource(DrawableRes2.vp_tips_bg_oval);
            playPauseBtn.setImageResource(DrawableRes2.vp_svg_ic_video_pause);
            AppCompatImageView subtitleBtn = inflated.findViewById(IdRes2.vp_guide_subtitle_btn);
            subtitleBtn.setBackgroundResource(DrawableRes2.vp_tips_bg_oval);
            subtitleBtn.setImageResource(DrawableRes2.vp_svg_ic_video_sub);
            AppCompatImageView trackBtn = inflated.findViewById(IdRes2.vp_guide_track_btn);
            trackBtn.setBackgroundResource(DrawableRes2.vp_tips_bg_oval);
            trackBtn.setImageResource(DrawableRes2.vp_svg_ic_video_track);
            AppCompatImageView rotateBtn = inflated.findViewById(IdRes2.vp_guide_rotate_btn);
            rotateBtn.setBackgroundResource(DrawableRes2.vp_tips_bg_oval);
            rotateBtn.setImageResource(DrawableRes2.vp_svg_ic_screen_rotate);
            AppCompatImageView autoRotateBtn = inflated.findViewById(IdRes2.vp_guide_lock_auto_rotate_btn);
            autoRotateBtn.setBackgroundResource(DrawableRes2.vp_tips_bg_oval);
            autoRotateBtn.setImageResource(DrawableRes2.vp_svg_ic_rotate_unlock);
            
            AppCompatTextView nextButton = inflated.findViewById(IdRes2.vp_guide_step1_btn);
            nextButton.setText(StringRes2.vp_next);
            // After inflation a ViewStub forwards setVisibility to the view it inflated, so this
            // hides the step 1 layout before the next step appears.
            nextButton.setOnClickListener(view -> {
                stub.setVisibility(View.GONE);
                // If the fragment has dropped below STARTED, for example because it was stopped
                // between showing the step and the click, the chain simply stops, leaving no step
                // visible.
                if (fragmentLifecycleCanUse()) {
                    setupStep2();
                }
            });
        });
        // Any failure while inflating, including one thrown by the listener above, abandons the
        // guide through doneGuide(false).
        try {
            step1Stub.inflate();
        } catch (Throwable throwable) {
            doneGuide(false);
        }
    }
    
    /**
     * Same pattern as step 1; the local variable keeps the step1Stub name but holds the step 2
     * stub.
     */
    private void setupStep2() {
        ViewStub step1Stub = binding.step2Stub.getViewStub();
        if (step1Stub == null) {
            return;
        }
        step1Stub.setOnInflateListener((stub, inflated) -> {
            AppCompatTextView head = inflated.findViewById(IdRes2.vp_guide_step2_head_tv);
            head.setText(StringRes2.vp_guide_step2_head);
            
            AppCompatTextView description = inflated.findViewById(IdRes2.vp_guide_step2_description_tv);
            description.setText(StringRes2.vp_guide_step2_3_description);
            
            // The slide guide and progress bar are kept in fields so later margin updates can
            // reach them.
            step2SlideGuide = inflated.findViewById(IdRes2.vp_guide_step2_slideupanddown);
            step2SlideGuide.setImageResource(DrawableRes2.vp_video_guide_slide_up_down);
            AppCompatImageView brightnessBtn = inflated.findViewById(IdRes2.vp_guide_step2_brightness);
            brightnessBtn.setImageResource(DrawableRes2.vp_svg_ic_brightness);
            step2ProgressBar = inflated.findViewById(IdRes2.vp_guide_step2_progressbar);
            step2ProgressBar.setImageResource(DrawableRes2.vp_svg_guide_progress_bar);
            
            AppCompatTextView nextButton = inflated.findViewById(IdRes2.vp_guide_step2_btn);
            nextButton.setText(StringRes2.vp_next);
            nextButton.setOnClickListener(view -> {
                stub.setVisibility(View.GONE);
                if (fragmentLifecycleCanUse()) {
                    setupStep3();
                }
            });
            
            // A configuration change may have set a margin before this step existed; reapplying it
            // here makes the new views match. For example, in landscape with statusBarHeight 60 px
            // the stored margin is 180, so the slide guide gets leftMargin 180 and the progress
            // bar rightMargin 180.
            if (leftRightMargin != 0) {
                updateLeftRightMargin(leftRightMargin);
            }
        });
        try {
            step1Stub.inflate();
        } catch (Throwable throwable) {
            doneGuide(false);
        }
    }
    
    /**
     * Shares the step 2/3 description string but captures its own slide guide and progress bar,
     * whose margins are applied on the opposite sides from step 2.
     */
    private void setupStep3() {
        ViewStub step1Stub = binding.step3Stub.getViewStub();
        if (step1Stub == null) {
            return;
        }
        step1Stub.setOnInflateListener((stub, inflated) -> {
            AppCompatTextView head = inflated.findViewById(IdRes2.vp_guide_step3_head_tv);
            head.setText(StringRes2.vp_guide_step3_head);
            
            AppCompatTextView description = inflated.findViewById(IdRes2.vp_guide_step3_description_tv);
            description.setText(StringRes2.vp_guide_step2_3_description);
            
            step3SlideGuide = inflated.findViewById(IdRes2.vp_guide_step3_slideupanddown);
            step3SlideGuide.setImageResource(DrawableRes2.vp_video_guide_slide_up_down);
            AppCompatImageView volumeBtn = inflated.findViewById(IdRes2.vp_guide_step3_volume);
            volumeBtn.setImageResource(DrawableRes2.vp_svg_ic_video_volume_sound);
            step3ProgressBar = inflated.findViewById(IdRes2.vp_guide_step3_progressbar);
            step3ProgressBar.setImageResource(DrawableRes2.vp_svg_guide_progress_bar);
            
            AppCompatTextView nextButton = inflated.findViewById(IdRes2.vp_guide_step3_btn);
            nextButton.setText(StringRes2.vp_next);
            nextButton.setOnClickListener(view -> {
                stub.setVisibility(View.GONE);
                if (fragmentLifecycleCanUse()) {
                    setupStep4();
                }
            });
            
            // Reapplies the stored margin for the same reason as in step 2.
            if (leftRightMargin != 0) {
                updateLeftRightMargin(leftRightMargin);
            }
        });
        try {
            step1Stub.inflate();
        } catch (Throwable throwable) {
            doneGuide(false);
        }
    }
    
    /**
     * Step 4 keeps no view references, so it neither reapplies nor receives side margins.
     */
    private void setupStep4() {
        ViewStub step1Stub = binding.step4Stub.getViewStub();
        if (step1Stub == null) {
            return;
        }
        step1Stub.setOnInflateListener((stub, inflated) -> {
            AppCompatTextView head = inflated.findViewById(IdRes2.vp_guide_step4_head_tv);
            head.setText(StringRes2.vp_guide_step4_head);
            
            AppCompatTextView description = inflated.findViewById(IdRes2.vp_guide_step4_description_tv);
            description.setText(StringRes2.vp_guide_step4_description);
            
            AppCompatImageView gesture = inflated.findViewById(IdRes2.vp_guide_step4_guide_double);
            gesture.setImageResource(DrawableRes2.vp_video_guide_double_click);
            
            AppCompatTextView nextButton = inflated.findViewById(IdRes2.vp_guide_step4_btn);
            nextButton.setText(StringRes2.vp_next);
            nextButton.setOnClickListener(view -> {
                stub.setVisibility(View.GONE);
                if (fragmentLifecycleCanUse()) {
                    setupStep5();
                }
            });
        });
        try {
            step1Stub.inflate();
        } catch (Throwable throwable) {
            doneGuide(false);
        }
    }
    
    /**
     * Captures the left and right double-click guides so their outer margins follow orientation.
     */
    private void setupStep5() {
        ViewStub step1Stub = binding.step5Stub.getViewStub();
        if (step1Stub == null) {
            return;
        }
        step1Stub.setOnInflateListener((stub, inflated) -> {
            AppCompatTextView head = inflated.findViewById(IdRes2.vp_guide_step5_head_tv);
            head.setText(StringRes2.vp_guide_step5_head);
            
            AppCompatTextView description = inflated.findViewById(IdRes2.vp_guide_step5_description_tv);
            description.setText(StringRes2.vp_guide_step5_description);
            
            step5LeftGuide = inflated.findViewById(IdRes2.vp_guide_step5_guide_left);
            step5LeftGuide.setImageResource(DrawableRes2.vp_video_guide_double_click_left);
            step5RightGuide = inflated.findViewById(IdRes2.vp_guide_step5_guide_right);
            step5RightGuide.setImageResource(DrawableRes2.vp_video_guide_double_click_right);
            
            AppCompatTextView nextButton = inflated.findViewById(IdRes2.vp_guide_step5_btn);
            nextButton.setText(StringRes2.vp_next);
            nextButton.setOnClickListener(view -> {
                stub.setVisibility(View.GONE);
                if (fragmentLifecycleCanUse()) {
                    setupStep6();
                }
            });
    
            // Reapplies the stored margin to the two newly inflated guides.
            if (leftRightMargin != 0) {
                updateLeftRightMargin(leftRightMargin);
            }
        });
        try {
            step1Stub.inflate();
        } catch (Throwable throwable) {
            doneGuide(false);
        }
    }
    
    /**
     * Final step; unlike the others, its button ends the guide rather than inflating another stub.
     */
    private void setupStep6() {
        ViewStub step1Stub = binding.step6Stub.getViewStub();
        if (step1Stub == null) {
            return;
        }
        step1Stub.setOnInflateListener((stub, inflated) -> {
            AppCompatTextView head = inflated.findViewById(IdRes2.vp_guide_step6_head_tv);
            head.setText(StringRes2.vp_guide_step6_head);
            
            AppCompatTextView description = inflated.findViewById(IdRes2.vp_guide_step6_description_tv);
            description.setText(StringRes2.vp_guide_step6_description);
            
            AppCompatImageView swipeleft = inflated.findViewById(IdRes2.vp_guide_step6_guide_swipeleftorright);
            swipeleft.setImageResource(DrawableRes2.vp_video_guide_swipe_left_right);
            
            AppCompatTextView nextButton = inflated.findViewById(IdRes2.vp_guide_step6_btn);
            nextButton.setText(StringRes2.vp_next);
            nextButton.setOnClickListener(view -> {
                stub.setVisibility(View.GONE);
                // Completing the guide passes true to the host, unlike the inflation failures of
                // earlier steps.
                doneGuide(true);
            });
        });
        try {
            step1Stub.inflate();
        } catch (Throwable throwable) {
            // A failure here also passes true, so reaching the last step is treated like finishing
            // it.
            doneGuide(true);
        }
    }
    
    public static VPGuideFragment newInstance() {
        return new VPGuideFragment();
    }
    
    /**
     * True in STARTED or RESUMED; the step buttons check this so a stopped or destroyed fragment
     * does not inflate further steps.
     */
    public boolean fragmentLifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
    
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("vp_media", "111-----onConfigurationChanged=" + newConfig);
        // Landscape uses three times the status bar height as the side margin, portrait uses
        // defaultMargin; with statusBarHeight 72 px the landscape margin is 216 px.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Runs first so the more button's top offset matches the new orientation before the side
        // margins are updated.
        setupTopMarin();
        updateLeftRightMargin(isLandscape ? statusBarHeight * 3 : defaultMargin);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are computed once per fragment instance and reused by every later margin
        // calculation.
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        defaultMargin = ScreenUtils.dip2px(30.0F);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, LayoutRes.video_guide_dialog, container, false);
        return binding.getRoot();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tints the whole overlay so the player behind it is dimmed during the guide.
        binding.getRoot().setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorRes.vp_guide_mask, null));
    
        // Step 1 inflates synchronously here, so moreButton already exists when setupTopMarin runs
        // next; swapping these two calls would leave the top margin unset until the next
        // configuration change.
        setupStep1();
        setupTopMarin();
    }
    
    /**
     * Only devices with a display cutout change the margin; elsewhere the layout's own margin is
     * kept.
     */
    public void setupTopMarin() {
        if (ScreenUtils.hasDisplayCutout) {
            int orientation = getResources().getConfiguration().orientation;
            boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            // In portrait the more button is pushed below the status bar
            if (moreButton != null && moreButton.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams moreBtnParams = (ViewGroup.MarginLayoutParams) moreButton.getLayoutParams();
                // Landscape resets the margin to 0, so rotating back from portrait removes the
                // earlier offset.
                moreBtnParams.topMargin = isPortrait ? statusBarHeight : 0;
                moreButton.setLayoutParams(moreBtnParams);
            }
        }
    }
    
    /**
     * The margin is stored before any view check so steps inflated later can apply it themselves.
     * Views that are null or not VISIBLE are skipped, which includes every step already hidden by
     * its next button.
     */
    public void updateLeftRightMargin(int margin) {
        leftRightMargin = margin;
        // Step 2 uses the left margin for its slide guide and the right margin for its progress
        // bar.
        if (step2SlideGuide != null && step2SlideGuide.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) step2SlideGuide.getLayoutParams();
            params.leftMargin = margin;
            step2SlideGuide.setLayoutParams(params);
        }
        if (step2ProgressBar != null && step2ProgressBar.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) step2ProgressBar.getLayoutParams();
            params.rightMargin = margin;
            step2ProgressBar.setLayoutParams(params);
        }
        // Step 3 mirrors step 2: the slide guide takes the right margin and the progress bar the
        // left.
        if (step3SlideGuide != null && step3SlideGuide.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) step3SlideGuide.getLayoutParams();
            params.rightMargin = margin;
            step3SlideGuide.setLayoutParams(params);
        }
        if (step3ProgressBar != null && step3ProgressBar.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) step3ProgressBar.getLayoutParams();
            params.leftMargin = margin;
            step3ProgressBar.setLayoutParams(params);
        }
        // Step 5 moves each double-click guide away from its own screen edge, left for the left
        // guide and right for the right guide.
        if (step5LeftGuide != null && step5LeftGuide.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) step5LeftGuide.getLayoutParams();
            params.leftMargin = margin;
            step5LeftGuide.setLayoutParams(params);
        }
        if (step5RightGuide != null && step5RightGuide.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) step5RightGuide.getLayoutParams();
            params.rightMargin = margin;
            step5RightGuide.setLayoutParams(params);
        }
    }
}

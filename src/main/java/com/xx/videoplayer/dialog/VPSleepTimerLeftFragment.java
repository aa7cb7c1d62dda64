/*
 * Shows a cancelable dialog with the sleep timer's remaining time, which it observes from the
 * shared SleepTimerManager's left-time LiveData and formats as a duration. The static helpers show
 * and look it up under the same tag, "vp_sleep_timer_left". onCreate calls resumeTimer and
 * onDestroyView calls cancelTimer, so the manager's countdown calls are tied to this dialog's
 * lifetime. The dialog also offers a button that adds five minutes, hidden in end-of-track mode,
 * and a button that cancels the sleep timer and closes the dialog.
 */
package com.xx.videoplayer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.player2.DrawableRes2;
import app.player2.StringRes2;

import com.xx.videoplayer.databinding.VpFragmentSleepTimeLeftBinding;
import com.xx.videoplayer.util.TimeFormatUtil;

import timer.SleepTimerManager;

/**
 * 倒计时剩余页面
 */
public class VPSleepTimerLeftFragment extends VPBaseDialogFragment {

    /**
     * Set in onCreateView, used by onViewCreated, and unbound in onDestroyView.
     */
    public VpFragmentSleepTimeLeftBinding binding;

    private static VPSleepTimerLeftFragment newInstance() {
        return new VPSleepTimerLeftFragment();
    }

    /**
     * Finds the dialog by the tag safeShow used; the instanceof test also covers a null lookup,
     * and any exception is swallowed, so a missing dialog or unusable activity does nothing.
     */
    public static void safeHide(FragmentActivity theActivity) {
        try {
            Fragment value = theActivity.getSupportFragmentManager().findFragmentByTag("vp_sleep_timer_left");
            if (value instanceof VPSleepTimerLeftFragment) {
                ((VPSleepTimerLeftFragment) value).safeDismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * showNow commits the transaction at once, so safeHide can find the dialog by this tag right
     * after this call returns.
     */
    public static void safeShow(FragmentActivity theActivity) {
        try {
            VPSleepTimerLeftFragment dialog = VPSleepTimerLeftFragment.newInstance();
            dialog.showNow(theActivity.getSupportFragmentManager(), "vp_sleep_timer_left");
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with cancelTimer in onDestroyView.
        SleepTimerManager.getInstance().resumeTimer();
        setCancelable(true);
    }

    @Override
    public int backgroundDrawableId() {
        return DrawableRes2.vp_bg_rect_black;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VpFragmentSleepTimeLeftBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are detached before the timer is cancelled, so no value reaches the binding
        // after it is unbound.
        SleepTimerManager.getInstance().getLeftTimeLiveData().removeObservers(getViewLifecycleOwner());
        SleepTimerManager.getInstance().cancelTimer();
        binding.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.titleText.setText(StringRes2.vp_txt_sleep_timer);
        binding.closeImage.setImageResource(DrawableRes2.vp_svg_close_normal);
        binding.closeImage.setBackgroundResource(DrawableRes2.vp_selector_list_item);
        binding.closeImage.setOnClickListener(v -> safeDismiss());
        // Observation follows the view's lifecycle, so updates stop when the view is destroyed;
        // null values are skipped and leave the previous text.
        SleepTimerManager.getInstance().getLeftTimeLiveData().observe(getViewLifecycleOwner(), left->{
           if (left!=null){
               binding.leftTimeText.setText(TimeFormatUtil.conversionDurationMillis(left));
           }
        });

        // End-of-track mode hides the button because that mode has no fixed duration to extend.
        if (SleepTimerManager.getInstance().isEndOfTrack()) {
            binding.addTimeButton.setVisibility(View.GONE);
        } else {
            binding.addTimeButton.setVisibility(View.VISIBLE);
            binding.addTimeButton.setText(StringRes2.vp_add_5_minutes);
            binding.addTimeButton.setBackgroundResource(DrawableRes2.ss_btn_stroke_primary);
            binding.addTimeButton.setOnClickListener(v -> {
                SleepTimerManager.getInstance().add5SleepDelayMillis();
            });
        }
        binding.cancelButton.setText(StringRes2.vp_add_cancel_time);
        binding.cancelButton.setBackgroundResource(DrawableRes2.mx_btn_primary);
        // Cancels the sleep timer first and then dismisses; the close icon above only dismisses
        // and leaves the timer running.
        binding.cancelButton.setOnClickListener(v -> {
            SleepTimerManager.getInstance().cancelSleepTimer();
            safeDismiss();
        });
    }
}

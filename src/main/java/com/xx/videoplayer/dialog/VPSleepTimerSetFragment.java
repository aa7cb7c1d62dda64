/*
 * Shows a cancelable list of five sleep-timer choices and starts the shared SleepTimerManager
 * according to the row tapped, dismissing itself first. The four duration rows pass their row
 * index straight to start(). The end-of-track row needs the media controller from the base dialog
 * class and starts the timer from the video's remaining duration. The static helpers show and look
 * the dialog up under the tag "vp_sleep_timer". When the view is destroyed, the adapter is
 * detached and cancelTimer is called.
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
import androidx.recyclerview.widget.DiffUtil;

import moremenu.MoreActions;
import moremenu.MoreAction;

import com.xx.videoplayer.adapter.VPBaseAdapter;
import com.xx.videoplayer.adapter.VPViewHolder;
import com.xx.videoplayer.databinding.VideoPlayerMoreLayoutBinding;
import com.xx.videoplayer.util.MediaPlayerHelper;
import com.xx.videoplayer.util.MyLinearLayoutManager;

import timer.SleepTimerManager;

import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.LayoutRes;
import app.player2.StringRes2;

/**
 * 时长设置界面
 */
public class VPSleepTimerSetFragment extends VPBaseMediaControllerDialogFragment {

    public VideoPlayerMoreLayoutBinding binding;
    /**
     * Built lazily by getAdapter and kept, so every call in this fragment gets the same instance.
     */
    public VPBaseAdapter<MoreAction> adapter;

    /**
     * Creates the adapter on first use only; onViewCreated calls this twice, once to attach it and
     * once to submit the list, and both calls reach the same object.
     */
    @NonNull
    private VPBaseAdapter<MoreAction> getAdapter() {
        if (adapter == null) {
            adapter = new VPBaseAdapter<MoreAction>(getContext(), LayoutRes.vp_sleep_timer_list_item, new DiffUtil.ItemCallback<MoreAction>() {
                // Both callbacks return false, so DiffUtil treats every submitted item as new and
                // rebinds every row each time a list is submitted.
                @Override
                public boolean areItemsTheSame(@NonNull MoreAction oldItem, @NonNull MoreAction newItem) {
                    return false;
                }

                @Override
                public boolean areContentsTheSame(@NonNull MoreAction oldItem, @NonNull MoreAction newItem) {
                    return false;
                }
            }) {

                // No row is ever shown as checked, and updateDataItemCheckbox below does nothing,
                // because a tap starts a timer rather than toggling a choice.
                @Override
                public boolean isItemChecked(@NonNull MoreAction dataItem) {
                    return false;
                }

                @Override
                public void onDataItemCheck(int position) {
                    super.onDataItemCheck(position);
                }

                @Override
                public void setItemListener(ViewGroup viewGroup, VPViewHolder viewHolder, int viewType) {
                    viewHolder.getConvertView().setOnClickListener(v -> {
                        // The binding position can be -1 while the list is being laid out or the
                        // row is leaving, so out-of-range positions are ignored instead of
                        // reaching getItem.
                        int position = viewHolder.getBindingAdapterPosition();
                        if (position < 0 || position >= getItemCount()) {
                            return;
                        }
                        onDataItemClick(getItem(position), position);
                    });
                }

                @Override
                public void convertDataItem(@NonNull VPViewHolder viewHolder, @NonNull MoreAction dataItem) {
                    viewHolder.setText(IdRes2.vp_sleep_timer_tv, dataItem.textId());
                }

                // Positions follow the order of the array in onViewCreated: for example, tapping
                // the third row, the 30-minute label, reaches position 2 and calls start(2).
                @Override
                public void onDataItemClick(MoreAction dataItem, int position) {
                    super.onDataItemClick(dataItem, position);
                    // Returns without dismissing or starting anything when
                    // fragmentLifecycleCanUse() is false.
                    if (!fragmentLifecycleCanUse()) {
                        return;
                    }
                    // The dialog is dismissed before the timer starts, so the dialog closes on any
                    // valid tap, including an end-of-track tap that then starts nothing.
                    safeDismiss();
                    if (position == 0) {
                        SleepTimerManager.getInstance().start(0);
                    } else if (position == 1) {
                        SleepTimerManager.getInstance().start(1);
                    } else if (position == 2) {
                        SleepTimerManager.getInstance().start(2);
                    } else if (position == 3) {
                        SleepTimerManager.getInstance().start(3);
                    } else if (position == 4) {
                        // Reading the remaining duration needs a connected controller; if it is
                        // not connected, no timer is started.
                        if (mediaController.isConnected()) {
                            long leftDurationInMs = MediaPlayerHelper.getVideoLeftDuration(mediaController);
                            SleepTimerManager.getInstance().startEndOfTrack(leftDurationInMs);
                        }
                    }
                }

                @Override
                public void updateDataItemCheckbox(@NonNull VPViewHolder holder, boolean checked) {
                }
            };
        }
        return adapter;
    }

    private static VPSleepTimerSetFragment newInstance() {
        return new VPSleepTimerSetFragment();
    }

    public static void safeHide(FragmentActivity theActivity) {
        try {
            Fragment value = theActivity.getSupportFragmentManager().findFragmentByTag("vp_sleep_timer");
            if (value instanceof VPSleepTimerSetFragment) {
                ((VPSleepTimerSetFragment) value).safeDismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void safeShow(FragmentActivity theActivity) {
        try {
            VPSleepTimerSetFragment dialog = VPSleepTimerSetFragment.newInstance();
            dialog.showNow(theActivity.getSupportFragmentManager(), "vp_sleep_timer");
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public int backgroundDrawableId() {
        return DrawableRes2.vp_bg_rect_black;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VideoPlayerMoreLayoutBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before unbinding, so the RecyclerView stops holding it once the
        // view is gone.
        binding.videoList.setAdapter(null);
        SleepTimerManager.getInstance().cancelTimer();
        binding.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.moreTitle.setText(StringRes2.vp_txt_sleep_timer);
        binding.closeMoreImage.setImageResource(DrawableRes2.vp_svg_close_normal);
        binding.closeMoreImage.setBackgroundResource(DrawableRes2.vp_selector_list_item);
        binding.closeMoreImage.setOnClickListener(v -> safeDismiss());
        binding.videoList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        binding.videoList.setItemAnimator(null);
        binding.videoList.setAdapter(getAdapter());
        // Row order must match the position checks in onDataItemClick, with end-of-track last at
        // index 4.
        MoreAction[] array = new MoreAction[]{
                new MoreAction(StringRes2.vp_5m, 0),
                new MoreAction(StringRes2.vp_15m, 0),
                new MoreAction(StringRes2.vp_30m, 0),
                new MoreAction(StringRes2.vp_1h, 0),
                new MoreAction(StringRes2.vp_end_track, 0),
        };
        getAdapter().submitList(MoreActions.of(array));
    }

    /**
     * No work is needed when the controller finishes or fails to initialise; the controller is
     * only checked when the end-of-track row is tapped.
     */
    @Override
    public void mediaControllerDone() {

    }

    @Override
    public void mediaControllerInitFailed() {

    }
}

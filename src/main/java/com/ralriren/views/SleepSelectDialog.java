/*
 * Dialog fragment for the sleep timer: a list of preset durations built from a string array, with
 * the chosen index kept in preferences. Checking a preset stores the index, starts or cancels
 * SleepTimer and dismisses, while the item at position 5 opens a time picker for a custom length
 * instead. While the view exists, it observes the current timer's remaining-time LiveData and
 * shows the countdown. When the remaining time falls below one second, it resets the stored and
 * checked selection to the first item. onCreate loads the titles and margin that onViewCreated
 * later uses for the list and the width.
 */
package com.ralriren.views;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.res.StringResources;

import app.res.ArrayResources;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.log.SleepTimer;

import app.model2.TimerSettings;

import app.prefs.PreferenceManager;

import app.util.ScreenUtils;
import app.util.StorageHelper;
import app.util.TextHelper;
import app.util.LogUtils;
import app.util.ToastUtils;

import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.base.SleepItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SleepSelectDialog extends AppCompatDialogFragment {

    /**
     * 32dp converted to pixels and applied on each side of the dialog.
     */
    public int horizontalMarginPx;
    public RecyclerView recyclerView;
    public String[] sleepItemTitles;
    public SleepItemAdapter adapter;
    public List<TimerSettings> sleepItems;
    public LiveData<Long> leftTimerData;
    public SleepTimer.SleepTimerHandle sleepTimer;

    public AppCompatTextView sleepTimeTextView;

    private static final String sleepSelectPosition = "sleep_select_position";
    private static final String TAG = "timePickerDialog";

    /**
     * Returns 0, the first item, when nothing has been stored yet.
     */
    private int getSelectPosition() {

        return PreferenceManager.getIntV2(sleepSelectPosition, 0);
    }

    /**
     * Rebuilds the list from scratch on each call, with one item per title. Only the item whose
     * index equals the stored position is checked.
     */
    private void initData() {
        sleepItems = new ArrayList<>();
        int position = getSelectPosition();
        int index = 0;
        for (String str : sleepItemTitles) {
            TimerSettings model = new TimerSettings();
            model.setTitle(str);
            // Durations are index × 10 minutes (index 0 gives 0 ms, index 3 gives 1,800,000 ms),
            // except index 4, which gets 3,600,000 ms.
            if (index == 4) {
                model.setSleepTime((long) 3600 * 1000);
            } else {
                model.setSleepTime((long) (index * 10 * 60) * 1000);
            }
            model.setChecked(index == position);
            index++;
            sleepItems.add(model);
        }
    }

    private void initSleepAdapter() {
        initData();
        // The adapter is created only once per fragment instance, but the list is rebuilt and
        // resubmitted on every call.
        if (adapter == null) {
            adapter = new SleepItemAdapter(getContext(), Layout.sleep_timer_item) {
                @Override
                public void onDataItemCheck(int position) {
                    super.onDataItemCheck(position);
                    // The last item lets the user pick a custom duration
                    if (position == 5) {
                        TimePickerDialog timePickerDialog = getTimePickerDialog(position);
                        timePickerDialog.show();
                    } else {
                        putSelectPosition(position);
                        final long sleepTime = getItem(position).getSleepTime();
                        // A zero duration, as on the first item, cancels the timer instead of
                        // starting one.
                        if (sleepTime > 0) {
                            ToastUtils.showShort(context, String.format(SleepSelectDialog.this.getString(StringResources.sleep_time_available),
                                    TextHelper.durationMillisToStr(sleepTime)));
                            // The position is passed along with the duration.
                            SleepTimer.setSleepMillisInFuture(sleepTime, position);
                        } else {
                            SleepTimer.cancelSleepMillisInFuture();
                        }
                        safeDismiss();
                    }
                }

                @NonNull
                private TimePickerDialog getTimePickerDialog(int position) {
                    // The picker opens at 1:30 in 24-hour mode.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT,
                            (view, hourOfDay, minute) -> {
                                if (LogUtils.debugEnabled) Log.d(TAG, "hourOfDay=" + hourOfDay + ",minute=" + minute);
                                // A picked 0:00 is ignored: nothing is stored, no timer starts and
                                // the list stays open.
                                if (hourOfDay != 0 || minute != 0) {
                                    // Example: 1 hour 30 minutes gives 90 minutes, then 90 × 60 ×
                                    // 1000 = 5,400,000 ms.
                                    long sleepMillisInFuture = (long) hourOfDay * 60 + minute;
                                    sleepMillisInFuture = sleepMillisInFuture * 60 * 1000;
                                    ToastUtils.showShort(context, String.format(SleepSelectDialog.this.getString(StringResources.sleep_time_available),
                                            TextHelper.durationMillisToStr(sleepMillisInFuture)));

                                    // The custom choice is stored as position 5, the same way
                                    // presets store their own index.
                                    putSelectPosition(position);
                                    SleepTimer.setSleepMillisInFuture(sleepMillisInFuture, position);
                                    safeDismiss();
                                }
                            }, 1, 30, true);
                    timePickerDialog.setTitle(StringResources.sleep_timer_custom);
                    return timePickerDialog;
                }
            };
        }
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.submitList(sleepItems);
    }

    public static void putSelectPosition(int position) {
        PreferenceManager.putIntV2(sleepSelectPosition, position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so it is ready when onViewCreated sizes the dialog.
        horizontalMarginPx = ScreenUtils.dip2px(32.0F);
        sleepItemTitles = getResources().getStringArray(ArrayResources.sleep_item_array);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(DrawableRes2.bg_white_big_corner);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.sleep_select_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (leftTimerData != null) {
            // Detaches the countdown observer tied to this view's lifecycle before the timer
            // handle is cancelled and cleared.
            leftTimerData.removeObservers(getViewLifecycleOwner());
        }

        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Example: a 1080 px screen at density 3 makes the margin 96 px, so the width becomes 1080
        // − 192 = 888 px.
        layoutParams.width = ScreenUtils.getScreenWidth(StorageHelper.getInstance()) - horizontalMarginPx * 2;
        view.setLayoutParams(layoutParams);
        recyclerView = view.findViewById(ResourceIds.sleep_recycler);
        initSleepAdapter();
        sleepTimeTextView = view.findViewById(ResourceIds.sleep_time_tv);
        // Position 0 means no timer is set, so the countdown line is hidden.
        if (getSelectPosition() == 0) {
            sleepTimeTextView.setVisibility(View.GONE);
        } else {
            sleepTimeTextView.setVisibility(View.VISIBLE);
        }
        sleepTimer = SleepTimer.getCurrentSleepInFuture();
        leftTimerData = sleepTimer.leftTimerLiveData();
        leftTimerData.observe(getViewLifecycleOwner(), aLong -> {
            if (LogUtils.debugEnabled) Log.e(TAG, "getSleepLiveData aLong=" + aLong);
            if (aLong != null) {
                // At 1000 ms or more, the remaining time is shown. Between 0 and 999 ms, the timer
                // counts as finished. Null and negative values are ignored.
                if (aLong >= 1000L) {
                    sleepTimeTextView.setText(String.format(getString(StringResources.sleep_time_available), TextHelper.durationMillisToStr(aLong)));
                } else if (aLong >= 0L) {
                    // Timer finished: reset the selection to the first item
                    sleepTimeTextView.setVisibility(View.GONE);
                    final List<TimerSettings> currentList = adapter.getCurrentList();
                    final int selectPosition = getSelectPosition();
                    // The stored position is used as the list index to clear the old check. The
                    // first item is then checked and 0 is stored, so the next build starts with no
                    // timer selected.
                    TimerSettings timerSettings = currentList.get(selectPosition);
                    timerSettings.setChecked(false);
                    adapter.notifyItemChanged(selectPosition);
                    currentList.get(0).setChecked(true);
                    adapter.notifyItemChanged(0);
                    putSelectPosition(0);
                }
            }
        });
    }

    /**
     * Tries dismissNow, then dismiss, then dismissAllowingStateLoss, each only if the one before
     * threw; a failure of the last is swallowed.
     */
    public void safeDismiss() {
        try {
            dismissNow();
        } catch (Throwable throwable) {
            try {
                dismiss();
            } catch (Throwable ignored) {
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable tr) {
                }
            }
        }
    }

    /**
     * Shows the dialog only when no fragment tagged "player_sleep" is already in the manager, so
     * repeated calls do not stack copies. Any exception is swallowed.
     */
    public static void safeShow(FragmentManager fm) {
        try {
            final Fragment sleepSelectDialog = fm.findFragmentByTag("player_sleep");
            if (sleepSelectDialog == null)
                new SleepSelectDialog().show(fm, "player_sleep");
        } catch (Throwable ignored) {

        }
    }
}

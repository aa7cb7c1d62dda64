package com.ralriren.views;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.res.StringResources;

import com.ralriren.player.exo.ui.BaseMediaControllerDialogFragment;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;

import app.res.ArrayResources;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import app.model2.VoiceProfile;

import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

import app.prefs.PreferenceManager;

/**
 * A media-controller dialog that lets the user choose the player's pitch. onCreate reads the
 * display names from a string array; onViewCreated sizes the view, sets the title and builds the
 * list. initData maps each row position to a pitch and checks the row matching the stored
 * preference. Tapping a row sends the new pitch to the connected media controller, keeping the
 * current speed, and saves it under "pitch_select_player". The dialog then dismisses itself;
 * safeShow opens a new instance under the tag "pitch_play".
 */
public class PitchSelectDialog extends BaseMediaControllerDialogFragment {
    public RecyclerView recyclerView;
    public int horizontalMargin;
    /**
     * Display names for the rows; initData uses its length as the row count and each position to
     * choose a pitch.
     */
    public String[] speedNames;
    /**
     * Rebuilt by every initData call and submitted to the adapter as a whole.
     */
    public List<VoiceProfile> items;
    public NoHeaderBaseAdapter<VoiceProfile> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.speed_pitch_select_dialog, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 32 dp of margin on each side, converted to pixels once; onViewCreated subtracts it twice
        // from the screen width.
        horizontalMargin = ScreenUtils.dip2px(32.0f);
        speedNames = getResources().getStringArray(ArrayResources.speed_item_array);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Gives the dialog window a rounded white background.
            window.setBackgroundDrawableResource(DrawableRes2.bg_white_big_corner);//圆角背景
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // For example, a 1080 px screen at density 3 gives a 96 px margin, so the width is 1080 -
        // 192 = 888 px.
        params.width = ScreenUtils.getScreenWidth(StorageHelper.getInstance()) - horizontalMargin * 2;
        view.setLayoutParams(params);
        AppCompatTextView tvTitle = view.findViewById(ResourceIds.speed_time_title);
        tvTitle.setText(StringResources.play_pitch);
        recyclerView = view.findViewById(ResourceIds.speed_recycler);
        //初始化列表内容
        initSleepAdapter();
    }

    @Override
    public void mediaControllerDone() {

    }

    /**
     * Static entry point used by the adapter's row callback; it only forwards to the instance
     * method.
     */
    public static void applyPitch(PitchSelectDialog dialog, VoiceProfile item) {
        //需要更新播放器音调
        dialog.updatePlayerPitch(item);
    }

    /**
     * Returns 1.0 until a pitch has been saved; it shares its key with putSelectPitch.
     */
    public static float getSelectPitch() {
        return PreferenceManager.getFloat("pitch_select_player", 1.0f);
    }

    @OptIn(markerClass = UnstableApi.class)
    private void updatePlayerPitch(VoiceProfile item) {
        try {
            // Nothing happens unless a media controller is present and connected, so with no
            // connection the choice is neither saved nor applied.
            if (mediaController != null && mediaController.isConnected()) {//切换音调的话并不改变速度，且变化后setPlaybackParameters播放器会自动更新
                float pitch = item.getPitch();
                PlaybackParameters currentParameters = mediaController.getPlaybackParameters();
                float originSpeed = currentParameters.speed;
                float originPitch = currentParameters.pitch;
                // Saving and applying happen only when the new pitch differs from the player's
                // current one; new PlaybackParameters are built with the existing speed, so only
                // the pitch changes.
                if (originPitch != pitch) {
                    putSelectPitch(pitch);//存储新的音调
                    //设置对应播放音调
                    PlaybackParameters playbackParameters = new PlaybackParameters(originSpeed, pitch);
                    mediaController.setPlaybackParameters(playbackParameters);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public void putSelectPitch(float selectPitch) {
        PreferenceManager.putFloat("pitch_select_player", selectPitch);
    }

    private void initData() {
        items = new ArrayList<>();
        float defaultPitch = getSelectPitch();
        // One VoiceProfile per display name, in array order.
        for (int position = 0; position < speedNames.length; position++) {
            VoiceProfile i = new VoiceProfile();
            i.setDisPlayName(speedNames[position]);
            float pitch = 1.0f;
            // Position 0 maps to 0.5, 1 to 0.75, 3 to 1.25, 4 to 1.5 and 5 to 2.0; position 2 and
            // any position past 5 keep the default of 1.0.
            switch (position) {
                case 0:
                    pitch = 0.5f;
                    break;
                case 1:
                    pitch = 0.75f;
                    break;
                case 4:
                    pitch = 1.5f;
                    break;
                case 3:
                    pitch = 1.25f;
                    break;
                case 5:
                    pitch = 2.0f;
                    break;
            }
            i.setPitch(pitch);
            // An exact float comparison is enough here because both sides come from the same
            // constants; for example, a stored 1.25 checks row 3.
            if (pitch == defaultPitch) {
                i.setChecked(true);
            } else {
                i.setChecked(false);
            }
            items.add(i);
        }
    }

    private void initSleepAdapter() {
        initData();
        // The adapter is created only once per instance. Later calls submit a fresh items list to
        // the same adapter.
        if (adapter == null) {
            adapter = new NoHeaderBaseAdapter<VoiceProfile>(getContext(), Layout.sleep_timer_item, new DiffUtil.ItemCallback<VoiceProfile>() {
                @Override
                public boolean areItemsTheSame(@NonNull VoiceProfile oldItem, @NonNull VoiceProfile newItem) {
                    // Rows keep their identity by display name, and contents also compare the
                    // checked flag, so a change in selection rebinds the row.
                    return TextUtils.equals(oldItem.getDisPlayName(), newItem.getDisPlayName());
                }

                @Override
                public boolean areContentsTheSame(@NonNull VoiceProfile oldItem, @NonNull VoiceProfile newItem) {
                    return TextUtils.equals(oldItem.getDisPlayName(), newItem.getDisPlayName()) && oldItem.isChecked() == newItem.isChecked();
                }
            }) {

                @Override
                public void convertDataItem(@NonNull ViewHolder holder, @NonNull VoiceProfile item) {
                    holder.setText(ResourceIds.sleep_timer_item_tv, item.getDisPlayName());
                    // Marking the text view as selected gives the checked row its highlighted
                    // state.
                    holder.getView(ResourceIds.sleep_timer_item_tv).setSelected(item.isChecked());
                }

                @Override
                public boolean isItemChecked(@NonNull VoiceProfile item) {
                    return item.isChecked();
                }

                @Override
                public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean checked) {

                }

                @Override
                public void initDataItemTheme(@NonNull ViewHolder holder, int viewType) {

                }

                @Override
                public void onDataItemCheck(int position) {
                    super.onDataItemCheck(position);
                    VoiceProfile item = getItem(position);
                    if (LogUtils.debugEnabled) {
                        Log.d("SpeedSelectDialog", "pitch position=" + position + ",getPitch=" + item.getPitch() + ",getDisplayName=" + item.getDisPlayName());
                    }
                    // Applies the tapped row's pitch first and then closes the dialog, whether or
                    // not the pitch actually changed.
                    applyPitch(PitchSelectDialog.this, item);
                    PitchSelectDialog.this.safeDismiss();
                }
            };
        }
        // A new MyLinearLayoutManager and the adapter are attached on each call, before the list
        // is submitted.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.submitList(items);
    }

    /**
     * Tries dismissNow, then dismiss, then dismissAllowingStateLoss, each only after the previous
     * one throws, and ignores a failure of the last one.
     */
    public void safeDismiss() {
        try {
            dismissNow();
        } catch (Throwable throwable) {
            try {
                dismiss();
            } catch (Throwable t) {
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable t2) {
                }
            }
        }
    }

    public static void safeShow(FragmentActivity fragmentActivity) {
        try {
            PitchSelectDialog dialog = new PitchSelectDialog();
            // A new instance is shown each time; any exception from show is swallowed, so the
            // dialog just does not appear.
            dialog.show(fragmentActivity.getSupportFragmentManager(), "pitch_play");
        } catch (Exception ignored) {
        }
    }
}

/*
 * Lets the user pick a playback speed from a list and applies it to the connected media
 * controller. onCreate loads the labels and padding, and onViewCreated sizes the dialog and fills
 * a RecyclerView. initData maps each label's position to a speed and checks the one matching the
 * speed saved in preferences. A tap applies that speed, saves it when it differs from the player's
 * current speed, and closes the dialog. Static helpers show the dialog and apply a setting from
 * outside the list.
 */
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
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.PlaybackParameters;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.player.exo.ui.BaseMediaControllerDialogFragment;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.res.ArrayResources;

import java.util.ArrayList;
import java.util.List;

import app.model2.PlaybackSettings;

import app.prefs.PreferenceManager;

import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

public class SpeedSelectDialog extends BaseMediaControllerDialogFragment {

    /**
     * Set in onCreate to 32 dp in pixels; onViewCreated subtracts it from both sides of the screen
     * width.
     */
    public int sidePadding;
    public String[] speedLabels;
    public List<PlaybackSettings> speedItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sidePadding = ScreenUtils.dip2px(32.0f);
        speedLabels = getResources().getStringArray(ArrayResources.speed_item_array);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if(window!=null){
            window.setBackgroundDrawableResource(DrawableRes2.bg_white_big_corner);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.speed_pitch_select_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With a 1080 px screen and a padding of 96 px this gives 1080 - 192 = 888 px.
        layoutParams.width = ScreenUtils.getScreenWidth(StorageHelper.getInstance())-(2*sidePadding);
        view.setLayoutParams(layoutParams);
        recyclerView = view.findViewById(ResourceIds.speed_recycler);
        initSleepAdapter();
    }
    public NoHeaderBaseAdapter<PlaybackSettings> adapter;
    public RecyclerView recyclerView;
    /**
     * Rebuilds speedItems on each call but creates the adapter only once, so a recreated view
     * reuses the same adapter and receives the fresh list through submitList.
     */
    private void initSleepAdapter() {
        initData();
        if(adapter == null){
            adapter = new NoHeaderBaseAdapter<PlaybackSettings>(getContext(), Layout.sleep_timer_item, new DiffUtil.ItemCallback<PlaybackSettings>() {
                @Override
                public boolean areItemsTheSame(@NonNull PlaybackSettings oldItem, @NonNull PlaybackSettings newItem) {
                    // Rows are matched by label alone and count as changed when their checked
                    // state flips, so DiffUtil redraws only rows whose selection changed.
                    return TextUtils.equals(oldItem.getDisplayName(), newItem.getDisplayName());
                }

                @Override
                public boolean areContentsTheSame(@NonNull PlaybackSettings oldItem, @NonNull PlaybackSettings newItem) {
                    return TextUtils.equals(oldItem.getDisplayName(), newItem.getDisplayName()) &&
                            oldItem.isChecked()==newItem.isChecked();
                }
            }) {
                @Override
                public void convertDataItem(@NonNull ViewHolder holder, @NonNull PlaybackSettings item) {
                    holder.setText(ResourceIds.sleep_timer_item_tv, item.getDisplayName());
                    holder.getView(ResourceIds.sleep_timer_item_tv).setSelected(item.isChecked());
                }

                @Override
                public boolean isItemChecked(@NonNull PlaybackSettings item) {
                    return item.isChecked();
                }

                @Override
                public void onDataItemCheck(int index) {
                    // Runs on a tap: logs when debugging is on, applies the tapped speed to the
                    // player, then closes the dialog.
                    super.onDataItemCheck(index);
                    PlaybackSettings item = getItem(index);
                    if(LogUtils.debugEnabled){
                        Log.d("SpeedSelectDialog","position="+index+",getSpeed="+item.getSpeed()+",getDisplayName="+item.getDisplayName());
                    }
                    updatePlayerSpeed(item);
                    safeDismiss();
                }

                @Override
                public void initDataItemTheme(ViewHolder viewHolder, int position) {

                }

                @Override
                public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean isChecked) {

                }
            };
        }
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.submitList(speedItems);
    }

    private void initData(){
        speedItems = new ArrayList<>();
        // Defaults to 1.0 when nothing is saved, which checks the third label.
        float selectSpeed = getSelectSpeed();
        int pos = 0;
        for(String speedDesc : speedLabels){
            PlaybackSettings playbackSettings = new PlaybackSettings();
            playbackSettings.setDisplayName(speedDesc);
            // Label position maps to speed; any other position is normal speed
            float itemSpeed = 1.0f;
            // With six labels the speeds are 0.5, 0.75, 1.0, 1.25, 1.5 and 2.0. Position 2 and any
            // position past 5 keep the 1.0 default, so a seventh label would also read 1.0 and be
            // checked together with the third.
            switch (pos){
                case 0:
                    itemSpeed = 0.5f;
                    break;
                case 1:
                    itemSpeed = 0.75f;
                    break;
                case 3:
                    itemSpeed = 1.25f;
                    break;
                case 4:
                    itemSpeed = 1.5f;
                    break;
                case 5:
                    itemSpeed = 2.0f;
                    break;
            }
            playbackSettings.setSpeed(itemSpeed);
            // Exact float equality works because the saved value comes from one of these same
            // literals through putSelectSpeed.
            playbackSettings.setChecked(itemSpeed==selectSpeed);
            pos++;
            speedItems.add(playbackSettings);
        }
    }

    /**
     * Does nothing unless the controller exists and is connected. The speed is saved and applied
     * only when it differs from the player's current speed, so choosing the active speed writes
     * nothing. Any error is swallowed.
     */
    private void updatePlayerSpeed(PlaybackSettings settings){
        try {
            if(mediaController!=null && mediaController.isConnected()){
                PlaybackParameters playbackParameters = mediaController.getPlaybackParameters();
                float itemSpeed = settings.getSpeed();
                if(playbackParameters.speed != itemSpeed){
                    putSelectSpeed(itemSpeed);
                    mediaController.setPlaybackSpeed(itemSpeed);
                }
            }
        }catch (Throwable ignore){
        }
    }

    /**
     * Lets other code apply a speed through an existing dialog instance without a tap on the list.
     */
    public static void applySpeedSelection(SpeedSelectDialog speedSelectDialog, PlaybackSettings item){
        speedSelectDialog.updatePlayerSpeed(item);
    }


    /**
     * Uses the same key as getSelectSpeed, so the next dialog opened checks the speed stored here.
     */
    public void putSelectSpeed(float speed){
        PreferenceManager.putFloat("speed_select_player", speed);
    }

    public static float getSelectSpeed(){
        return PreferenceManager.getFloat("speed_select_player",1.f);
    }

    public void safeDismiss() {
        // Fall back through weaker dismiss variants if the stricter ones throw
        try {
            // dismissNow removes the fragment at once, dismiss commits the removal for later, and
            // dismissAllowingStateLoss commits even after the host's state has been saved.
            dismissNow();
        }catch (Throwable e){
            try {
                dismiss();
            }catch (Throwable e1){
                try {
                    dismissAllowingStateLoss();
                }catch (Throwable ignore){

                }
            }
        }
    }

    /**
     * Creates a new dialog on each call under the tag speed_play. If showing throws, for example
     * after the activity's state is saved, nothing is shown and the caller sees no error.
     */
    public static void safeShow(FragmentActivity activity) {
        try {
            new SpeedSelectDialog().show(activity.getSupportFragmentManager(), "speed_play");
        }catch (Exception ignore){

        }
    }

    @Override
    public void mediaControllerDone() {

    }
}

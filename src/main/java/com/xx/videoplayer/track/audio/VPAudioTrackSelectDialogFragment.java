/*
 * Shows a dialog listing audio tracks and switches the player to the one the user taps. After the
 * base class connects a MediaController, mediaControllerDone loads the tracks into
 * VPAudioTrackDialogViewModel and adds a player listener. The view's LiveData observer passes each
 * list to a diffing adapter and then scrolls the checked row into view. Tapping a row moves the
 * checked flag and calls selectTargetTrack. When the player reports changed tracks, the selected
 * format id is saved in PlayRecordManager and the list is rebuilt.
 */
package com.xx.videoplayer.track.audio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import playrecord.PlayRecordManager;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.LayoutRes;
import app.player2.StringRes2;
import app.track.TrackItem;

import com.xx.videoplayer.adapter.VPBaseAdapter;
import com.xx.videoplayer.adapter.VPViewHolder;
import com.xx.videoplayer.databinding.VpAudioTrackLayoutBinding;
import com.xx.videoplayer.dialog.VPBaseMediaControllerDialogFragment;
import com.xx.videoplayer.util.MediaPlayerHelper;
import com.xx.videoplayer.util.MyLinearLayoutManager;

import java.util.List;

public class VPAudioTrackSelectDialogFragment extends VPBaseMediaControllerDialogFragment {
    public VpAudioTrackLayoutBinding binding;
    public VPAudioTrackDialogViewModel viewModel;
    public VPBaseAdapter<TrackItem> trackAdapter;

    public VPAudioTrackSelectDialogFragment() {
    }

    public static void safeShow(FragmentActivity activity) {
        try {
            // showNow commits the dialog synchronously. Any exception, such as one thrown while
            // the activity state is already saved, is dropped and nothing is shown.
            VPAudioTrackSelectDialogFragment.newInstance().showNow(activity.getSupportFragmentManager(), "audio_track_dlg");
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void mediaControllerDone() {
        // viewModel is assigned in onViewCreated, so this expects the view to have been created
        // before the controller is ready.
        viewModel.loadAudioTrackInfo(mediaController);
        mediaController.addListener(playerListener);
    }

    @Override
    public void mediaControllerInitFailed() {

    }

    public static VPAudioTrackSelectDialogFragment newInstance() {
        return new VPAudioTrackSelectDialogFragment();
    }

    @Override
    public int backgroundDrawableId() {
        return DrawableRes2.vp_bg_rect_black;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the dialog be dismissed with the back action.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VpAudioTrackLayoutBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The player listener is removed before teardown so that onTracksChanged no longer reaches
        // this dialog.
        if (mediaController != null) {
            mediaController.removeListener(playerListener);
        }
        super.onDestroyView();
        binding.c.setAdapter(null);
        // Clearing the adapter makes getTrackAdapter build a new one if the view is created again.
        trackAdapter = null;
        binding.unbind();
        viewModel.getMediaAudioTrackInfoLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, so the loaded list is kept across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(VPAudioTrackDialogViewModel.class);
        binding.b.setText(StringRes2.ap_audio_track_title);
        binding.a.setImageResource(DrawableRes2.vp_svg_close_normal);
        binding.a.setBackgroundResource(DrawableRes2.vp_selector_list_item);
        binding.a.setOnClickListener(v -> safeDismiss());
        binding.c.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // Without an item animator, checked-state rebinding does not animate rows.
        binding.c.setItemAnimator(null);
        binding.c.setAdapter(getTrackAdapter());
        viewModel.getMediaAudioTrackInfoLiveData().observe(getViewLifecycleOwner(), list -> {
            if (list == null || list.isEmpty()) {
                // INVISIBLE keeps the list's layout space when there are no tracks.
                binding.c.setVisibility(View.INVISIBLE);
                return;
            }
            binding.c.setVisibility(View.VISIBLE);
            // The callback runs after the diff has been applied, so the scroll uses the new list.
            getTrackAdapter().submitList(list, () -> {
                if (fragmentLifecycleCanUse()) {
                    scrollToRvSelectedPosition();
                }
            });

        });
    }

    public VPBaseAdapter<TrackItem> getTrackAdapter() {
        if (trackAdapter == null) {
            trackAdapter = new VPBaseAdapter<TrackItem>(getContext(), LayoutRes.video_track_list_item, new DiffUtil.ItemCallback<TrackItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull TrackItem oldItem, @NonNull TrackItem newItem) {
                    // A row is matched by stable id across lists, so the same track keeps its
                    // position in the diff.
                    return TextUtils.equals(oldItem.getStableId(), newItem.getStableId());
                }

                @Override
                public boolean areContentsTheSame(@NonNull TrackItem oldItem, @NonNull TrackItem newItem) {
                    // Always reporting changed contents rebinds every matched row on each submit,
                    // which refreshes checked flags that may have been changed in place.
                    return false;
                }
            }) {

                // Both colors are resolved once for each adapter instance and reused on every
                // bind.
                public final int secondaryTextColor = ResourcesCompat.getColor(VPAudioTrackSelectDialogFragment.this.getResources(), ColorRes.vp_dialog_text_second_color, null);
                public final int primaryTextColor = ResourcesCompat.getColor(VPAudioTrackSelectDialogFragment.this.getResources(), ColorRes.vp_dialog_text_color, null);

                @Override
                public void convertDataItem(@NonNull VPViewHolder helper, @NonNull TrackItem item) {
                    // Source 0 marks the synthetic entry from the view model, which shows the
                    // "disable" label instead of a track name.
                    if (item.getTrackFrom() == 0) {
                        helper.setText(IdRes2.audio_track_name, StringRes2.vp_audio_track_disable);
                    } else {
                        helper.setText(IdRes2.audio_track_name, item.getShowName());
                    }
                }

                @Override
                public boolean isItemChecked(@NonNull TrackItem item) {
                    return item.isChecked();
                }

                @Override
                public void initDataItemTheme(VPViewHolder helper, int position) {
                    ImageView audioTrackCheck = helper.getView(IdRes2.audio_track_check);
                    if (audioTrackCheck != null) {
                        audioTrackCheck.setImageResource(DrawableRes2.vp_svg_selected);
                    }
                }

                @Override
                public void updateDataItemCheckbox(@NonNull VPViewHolder helper, boolean checked) {
                    // The checked flag shows the tick, uses the primary text color and sets the
                    // selected state; otherwise the tick stays hidden but keeps its space.
                    ImageView audioTrackCheck = helper.getView(IdRes2.audio_track_check);
                    if (checked) {
                        audioTrackCheck.setVisibility(View.VISIBLE);
                    } else {
                        audioTrackCheck.setVisibility(View.INVISIBLE);
                    }
                    TextView view = helper.getView(IdRes2.audio_track_name);
                    view.setTextColor(checked ? primaryTextColor : secondaryTextColor);
                    view.setSelected(checked);
                }

                @Override
                public void onDataItemCheck(int newIndex) {
                    super.onDataItemCheck(newIndex);
                    List<TrackItem> list = getCurrentList();
                    for (int i = 0; i < list.size(); i++) {
                        TrackItem item = list.get(i);

                        boolean currentChecked = item.isChecked();
                        // Flags are changed on the adapter's current items in place, and only rows
                        // whose state changes are notified. For example, moving the check from 0
                        // to 2 notifies rows 0 and 2.
                        item.setChecked(i == newIndex);

                        if (currentChecked != item.isChecked()) {
                            notifyItemChanged(i, "true");
                        }
                    }
                    final TrackItem currentItem = getItem(newIndex);
                    // The tapped item is handed to the base class, which applies it to the player.
                    selectTargetTrack(currentItem);
                }
            };
        }
        return trackAdapter;
    }

    private void scrollToRvSelectedPosition() {
        int position = getSelectedPosition();
        if (position < 0) {
            return;
        }
        // A scroll happens only when the checked row is not fully visible. The post waits for the
        // pending layout to finish.
        if (!rvPositionShowInScreen(position)) {
            binding.c.post(() -> {
                if (fragmentLifecycleCanUse()) {
                    binding.c.smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * Returns the index of the first checked item, or -1 when there is no adapter, no items or no
     * checked item.
     */
    private int getSelectedPosition() {
        if (trackAdapter == null) {
            return -1;
        }
        List<TrackItem> list = trackAdapter.getCurrentList();
        if (list.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private boolean rvPositionShowInScreen(int position) {
        if (position < 0) {
            return false;
        }
        RecyclerView.LayoutManager manager = binding.c.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            // These return -1 when no row is fully visible, so any position of 0 or more then
            // falls outside the range and gets scrolled to.
            int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
            // Only rows that are completely visible count, so a partly cut-off row still causes a
            // scroll.
            return position >= firstVisiblePos && position <= lastVisiblePos;
        }
        return false;
    }


    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onTracksChanged(@NonNull Tracks tracks) {
            // remember the selected audio track for this media, then refresh the list
            final String audioTrackFormatId = MediaPlayerHelper.findSelectedAudioTrackFormatId(tracks);
            // The selected format id is saved against the current media URI.
            PlayRecordManager.getInstance().selectAudioTrack(MediaPlayerHelper.getUri(mediaController), audioTrackFormatId);
            // The list is rebuilt only while the fragment can still be used, because this listener
            // may fire during teardown.
            if (fragmentLifecycleCanUse()) {
                viewModelOf(VPAudioTrackSelectDialogFragment.this).loadAudioTrackInfo(mediaController);
            }
        }
    };

    public static VPAudioTrackDialogViewModel viewModelOf(VPAudioTrackSelectDialogFragment fragment) {
        return fragment.viewModel;
    }
}

/*
 * Shows the current player's audio tracks in a dialog list and lets the user pick one. Once the
 * view exists, the fragment gets a fragment-scoped view model, asks it to load tracks from the
 * host activity's MediaPlayer, and observes the result. The first non-null list attaches a lazily
 * built adapter. Tapping a row moves the single check mark, hands the chosen track to the host
 * activity and closes the dialog. The dialog closes itself at once when its host is not a
 * VideoPlayerActivity.
 */
package cn.xx.videoplayer.audiotrack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.xx.videoplayer.R;
import com.xx.videoplayer.adapter.VPBaseAdapter;
import com.xx.videoplayer.adapter.VPViewHolder;
import cn.xx.videoplayer.common.VideoPlayerActivity;
import com.xx.videoplayer.util.MyLinearLayoutManager;
import com.xx.videoplayer.dialog.VPBaseDialogFragment;

import java.util.List;

import track.AudioTrackInfo;

public class PlayerTrackDialogFragment extends VPBaseDialogFragment {

    public PlayerTrackDialogViewModel viewModel;
    public VPBaseAdapter<AudioTrackInfo> trackAdapter;
    public RecyclerView trackListView;

    public static PlayerTrackDialogFragment newInstance() {
        return new PlayerTrackDialogFragment();
    }

    /**
     * showNow commits the transaction right away. Any throwable from it is swallowed, so callers
     * never see a failure and no dialog appears.
     */
    public static void safeShow(FragmentActivity activity) {
        try {
            PlayerTrackDialogFragment.newInstance().showNow(activity.getSupportFragmentManager(), "track_dlg");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Built once, on first call, and cached in trackAdapter. Both the observer and the click logic
     * reach it through this getter.
     */
    public VPBaseAdapter<AudioTrackInfo> getTrackAdapter() {
        if (trackAdapter == null) {
            trackAdapter = new VPBaseAdapter<AudioTrackInfo>(getContext(), R.layout.video_player_track_list_item, new DiffUtil.ItemCallback<AudioTrackInfo>() {
                @Override
                public boolean areItemsTheSame(@NonNull AudioTrackInfo oldItem, @NonNull AudioTrackInfo newItem) {
                    // Both checks return false, so any diff built with this callback treats every
                    // submitted item as replaced.
                    return false;
                }

                @Override
                public boolean areContentsTheSame(@NonNull AudioTrackInfo oldItem, @NonNull AudioTrackInfo newItem) {
                    return false;
                }
            }) {
                @Override
                public void updateDataItemCheckbox(@NonNull VPViewHolder holder, boolean payloadsShow) {
                    ImageView checkView = holder.getView(R.id.track_check);
                    // INVISIBLE rather than GONE keeps the check icon's space, so rows keep the
                    // same width whether checked or not.
                    if (payloadsShow) {
                        checkView.setVisibility(View.VISIBLE);
                    } else {
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void convertDataItem(@NonNull VPViewHolder holder, @NonNull AudioTrackInfo item) {
                    holder.setText(R.id.track_name, item.getName());
                }

                @Override
                public boolean isItemChecked(@NonNull AudioTrackInfo info) {
                    return info.isChecked();
                }

                @Override
                public void initDataItemTheme(VPViewHolder holder, int position) {
                    ImageView checkView = holder.getView(R.id.track_check);
                    if (checkView != null) {
                        checkView.setImageResource(R.drawable.vp_svg_selected);
                    }
                }

                @Override
                public void onDataItemCheck(int position) {
                    super.onDataItemCheck(position);
                    // Keeps exactly one item checked, the one at position, and notifies only rows
                    // whose state flipped. Example: with three rows where row 0 is checked,
                    // tapping row 2 clears row 0 and sets row 2, giving two notifications; row 1
                    // is not touched.
                    List<AudioTrackInfo> currentList = getCurrentList();
                    for (int index = 0; index < currentList.size(); index++) {
                        AudioTrackInfo info = currentList.get(index);
                        boolean checked = info.isChecked();
                        info.setChecked(index == position);
                        if (checked != info.isChecked()) {
                            notifyItemChanged(index, "true");
                        }
                    }
                    // The selected item and the dismissal depend on the host being a
                    // VideoPlayerActivity. With any other host, the check marks change but nothing
                    // is selected.
                    if (PlayerTrackDialogFragment.this.getActivity() instanceof VideoPlayerActivity) {
                        AudioTrackInfo info = getItem(position);
                        ((VideoPlayerActivity) PlayerTrackDialogFragment.this.getActivity()).selectedTrack(info);
                        PlayerTrackDialogFragment.this.safeDismiss();
                    }
                }
            };
        }
        return trackAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets back presses and outside taps close the dialog.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_player_track_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewModel is still null when onViewCreated dismissed early, so the guard avoids touching
        // it.
        if (viewModel != null) {
            viewModel.getMediaAudioTrackInfoLiveData().removeObservers(getViewLifecycleOwner());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below casts the activity to VideoPlayerActivity, so other hosts leave here
        // before any setup.
        if (!(getActivity() instanceof VideoPlayerActivity)) {
            safeDismiss();
            return;
        }
        viewModel = new ViewModelProvider(this).get(PlayerTrackDialogViewModel.class);
        trackListView = view.findViewById(R.id.track_list_view);
        trackListView.setHasFixedSize(true);
        trackListView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // With no item animator, check-mark changes redraw at once without change animations.
        trackListView.setItemAnimator(null);
        // Loading starts before observing. The result is posted from a background thread and
        // delivered to the observer on the main thread.
        viewModel.loadTrackInfo(((VideoPlayerActivity) getActivity()).getMediaPlayer());
        viewModel.getMediaAudioTrackInfoLiveData().observe(getViewLifecycleOwner(), audioTrackInfos -> {
            boolean loadEmptyContents = audioTrackInfos != null && audioTrackInfos.isEmpty();
            // A null list means loading failed. It is ignored, so the list stays empty and no
            // adapter is attached. An empty list still gets the adapter.
            if (audioTrackInfos != null) {
                if (trackListView.getAdapter() == null) {
                    trackListView.setAdapter(getTrackAdapter());
                }
                getTrackAdapter().submitList(audioTrackInfos);
            }
        });
    }
}

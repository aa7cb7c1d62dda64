/*
 * A dialog that lists the .srt files found next to a video so the user can pick one. newInstance
 * stores the video path as an argument. onViewCreated then asks PlayerSrtDialogViewModel to scan
 * for files and observes its LiveData, switching between the list and an empty message and feeding
 * results to a lazily created adapter. Tapping a row makes it the only checked item, hands its
 * path to a VideoPlayerActivity host and closes the dialog. onDestroyView drops the observer,
 * adapter and view references, so a new adapter is built for the next view.
 */
package cn.xx.videoplayer.srt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import subtitle.SubtitleInfo;

public class PlayerSrtDialogFragment extends VPBaseDialogFragment {

    public RecyclerView subtitleList;
    public VPBaseAdapter<SubtitleInfo> srtAdapter;
    public PlayerSrtDialogViewModel viewModel;

    private VPBaseAdapter<SubtitleInfo> getSrtAdapter() {
        if (srtAdapter == null) {
            // Both diff callbacks return false, so on every submitList each new item is treated as
            // a new row and every row is rebound.
            srtAdapter = new VPBaseAdapter<SubtitleInfo> (getContext(), R.layout.subtitle_list_item, new DiffUtil.ItemCallback<SubtitleInfo>(){
                @Override
                public boolean areItemsTheSame(@NonNull SubtitleInfo oldItem, @NonNull SubtitleInfo newItem) {
                    return false;
                }

                @Override
                public boolean areContentsTheSame(@NonNull SubtitleInfo oldItem, @NonNull SubtitleInfo newItem) {
                    return false;
                }
            }) {

                @Override
                public void convertDataItem(@NonNull VPViewHolder holder, @NonNull final SubtitleInfo item) {
                    holder.setText(R.id.subtitle_name, item.getName());
                }

                @Override
                public void updateDataItemCheckbox(@NonNull VPViewHolder holder, boolean checked) {
                    ImageView view = holder.getView(R.id.subtitle_check);
                    if (checked) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the check mark's space reserved in the
                        // row.
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public boolean isItemChecked(@NonNull SubtitleInfo item) {
                    return item.isChecked();
                }

                @Override
                public void initDataItemTheme(VPViewHolder holder, int position) {
                    ImageView view = holder.getView(R.id.subtitle_check);
                    if (view != null) {
                        view.setImageResource(R.drawable.vp_svg_selected);
                    }
                }

                @Override
                public void onDataItemCheck(int position) {
                    super.onDataItemCheck(position);
                    List<SubtitleInfo> list = getCurrentList();
                    // Single selection. Example: row 0 is checked and the user taps row 2; row 0
                    // becomes unchecked and row 2 checked. Only those two rows are notified, with
                    // payload "true" for a partial rebind.
                    for (int i = 0; i < list.size(); i++) {
                        SubtitleInfo subtitle = list.get(i);
                        boolean checked = subtitle.isChecked();
                        subtitle.setChecked(i == position);
                        if (checked != subtitle.isChecked()) {
                            notifyItemChanged(i, "true");
                        }
                    }
                    // The selection is applied even when the host is not VideoPlayerActivity, but
                    // in that case no path is passed on and the dialog stays open.
                    if (getActivity() instanceof VideoPlayerActivity) {
                        SubtitleInfo item = getItem(position);
                        ((VideoPlayerActivity) getActivity()).selectedArtFile(item.getPath());
                        safeDismiss();
                    }
                }

                @Override
                public VPViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return super.onCreateViewHolder(parent, viewType);
                }
            };
        }
        return srtAdapter;
    }

    public TextView noSubtitleView;

    public PlayerSrtDialogFragment() {
        super();
    }

    public static PlayerSrtDialogFragment newInstance(String path) {

        Bundle args = new Bundle();
        args.putString("path", path);

        PlayerSrtDialogFragment fragment = new PlayerSrtDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void safeShow(FragmentActivity activity, String path) {
        try {
            PlayerSrtDialogFragment dialogFragment = newInstance(path);
            // showNow adds the dialog synchronously under tag "srt_dlg"; any exception, such as
            // one from an already saved state, is swallowed and the dialog simply does not appear.
            dialogFragment.showNow(activity.getSupportFragmentManager(), "srt_dlg");
        } catch (Throwable ignored) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_player_sub_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are removed before the references are cleared, and srtAdapter is nulled so
        // getSrtAdapter builds a new adapter for a recreated view.
        if (viewModel != null) {
            viewModel.getArtListLiveData().removeObservers(getViewLifecycleOwner());
        }
        subtitleList.setAdapter(null);
        srtAdapter = null;
        subtitleList = null;
        noSubtitleView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments there is no path to scan, so the dialog closes at once.
        if (arguments == null) {
            safeDismiss();
            return;
        }
        viewModel = new ViewModelProvider(this).get(PlayerSrtDialogViewModel.class);

        String path = arguments.getString("path");
        subtitleList = view.findViewById(R.id.sub_list_view);
        subtitleList.setHasFixedSize(true);
        subtitleList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        subtitleList.setItemAnimator(null);

        noSubtitleView = view.findViewById(R.id.show_no_sub);
        // The message shows the directory part of the path; for example "/sdcard/Movies/a.mp4"
        // yields "/sdcard/Movies".
        noSubtitleView.setText(String.format(getResources().getString(R.string.vp_select_no_subtitle), path.substring(0, path.lastIndexOf("/"))));

        // The scan is started before observing. Its result arrives later on the main thread, and a
        // value the ViewModel already holds is delivered as soon as the observer is added.
        viewModel.loadArtList(path);
        viewModel.getArtListLiveData().observe(getViewLifecycleOwner(), artList -> {
            // A null or empty list shows the message instead of the list, and the adapter is
            // attached only when the first non-null list arrives.
            boolean hasValue = artList != null && !artList.isEmpty();
            noSubtitleView.setVisibility(hasValue?View.GONE:View.VISIBLE);
            subtitleList.setVisibility(hasValue?View.VISIBLE:View.GONE);
            if (artList != null) {
                if (subtitleList.getAdapter() == null) {
                    subtitleList.setAdapter(getSrtAdapter());
                }
                getSrtAdapter().submitList(artList);
            }});
    }
}

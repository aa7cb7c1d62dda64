/*
 * A "more" bottom sheet that lists four fixed actions in a RecyclerView: lock, mute, sleep timer
 * and picture-in-picture. Tapping a row closes the sheet and calls the matching method on the host
 * ExoVideoPlayerActivity, which is chosen by row position, so the list order and the position
 * checks must stay in step. The static safeShow and safeHide find the sheet by the "vp_more" tag
 * and swallow any error.
 */
package com.xx.videoplayer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;

import moremenu.MoreAction;
import moremenu.MoreActions;

import com.xx.videoplayer.adapter.VPBaseAdapter;
import com.xx.videoplayer.adapter.VPViewHolder;
import com.xx.videoplayer.databinding.VideoPlayerMoreLayoutBinding;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;
import com.xx.videoplayer.util.MyLinearLayoutManager;

import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.LayoutRes;
import app.player2.StringRes2;

public class VPMoreDialogFragment extends VPBaseDialogFragment {

    /**
     * Set in onCreateView and valid until onDestroyView unbinds it.
     */
    public VideoPlayerMoreLayoutBinding binding;

    /**
     * Created lazily by getAdapter and kept on the fragment, so it outlives any one view.
     */
    public VPBaseAdapter<MoreAction> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public int backgroundDrawableId() {
        return DrawableRes2.vp_bg_rect_black;
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VideoPlayerMoreLayoutBinding.inflate(inflater, container, false);
        // Ties data-binding observers to this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.moreTitle.setText(StringRes2.vp_txt_more);
        binding.closeMoreImage.setImageResource(DrawableRes2.vp_svg_close_normal);
        binding.closeMoreImage.setBackgroundResource(DrawableRes2.vp_selector_list_item);
        binding.closeMoreImage.setOnClickListener(view2 -> {
            safeDismiss();
        });

        binding.videoList.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // With no item animator, submitted lists redraw without change animations.
        binding.videoList.setItemAnimator(null);
        binding.videoList.setAdapter(getAdapter());

        // Positions 0 to 3 of this list are the ones onDataItemClick dispatches on. Reordering the
        // list means updating those checks too.
        getAdapter().submitList(MoreActions.of(
                new MoreAction(StringRes2.vp_txt_lock,
                        DrawableRes2.vp_svg_ic_screen_unlock),
                new MoreAction(StringRes2.vp_txt_mute,
                        DrawableRes2.vp_svg_ic_video_volume_silent),
                new MoreAction(StringRes2.vp_txt_sleep_timer,
                        DrawableRes2.vp_svg_ic_video_sleeptimer),
                new MoreAction(StringRes2.vp_txt_pip,
                        DrawableRes2.vp_svg_movie_small_window)
        ));
    }

    @NonNull
    private VPBaseAdapter<MoreAction> getAdapter() {
        if (adapter == null) {
            // Both callbacks always return false, so each submitList treats every row as new.
            adapter = new VPBaseAdapter<MoreAction>(getContext(), LayoutRes.vp_more_list_item, new DiffUtil.ItemCallback<MoreAction>() {
                @Override
                public boolean areItemsTheSame(@NonNull MoreAction oldItem, @NonNull MoreAction newItem) {
                    return false;
                }

                @Override
                public boolean areContentsTheSame(@NonNull MoreAction oldItem, @NonNull MoreAction newItem) {
                    return false;
                }
            }) {
                @Override
                public void convertDataItem(@NonNull VPViewHolder holder, @NonNull MoreAction item) {
                    // Each row shows the text and icon resources of its action. isItemChecked
                    // returns false, so no row is ever shown as checked.
                    holder.setText(IdRes2.vp_action_tv, item.textId());
                    ImageView imageView = (ImageView) holder.getView(IdRes2.vp_action_iv);
                    imageView.setImageResource(item.resId());
                }

                @Override
                public boolean isItemChecked(@NonNull MoreAction subtitleSource) {
                    return false;
                }

                @Override
                public void onDataItemClick(MoreAction item, int position) {
                    // With a different host activity, a click does nothing beyond the base
                    // handling. Otherwise the sheet is dismissed first and then the action runs.
                    // Example: a tap on row 2 calls onMoreSleepTimerClick.
                    super.onDataItemClick(item, position);
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ExoVideoPlayerActivity) {
                        ExoVideoPlayerActivity ap = (ExoVideoPlayerActivity) activity;
                        safeDismiss();
                        if (position == 0) {
                            ap.onMoreLockClick();
                        } else if (position == 1) {
                            ap.onMoreMuteClick();
                        } else if (position == 2) {
                            ap.onMoreSleepTimerClick();
                        } else if (position == 3) {
                            ap.onMorePipClick();
                        }
                    }
                }

                @Override
                public void onDataItemCheck(int position) {
                    super.onDataItemCheck(position);
                }

                @Override
                public void updateDataItemCheckbox(@NonNull VPViewHolder viewHolder, boolean checked) {

                }

                @Override
                public void setItemListener(ViewGroup parent, VPViewHolder viewHolder, int pos) {
                    // The position is read at click time instead of using the bind-time pos, and a
                    // range check drops clicks on a holder that is unbound (position -1) or stale
                    // after a list change.
                    viewHolder.getConvertView().setOnClickListener(v -> {
                        int adapterPosition = viewHolder.getBindingAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < getItemCount()) {
                            onDataItemClick(getItem(adapterPosition), adapterPosition);
                        }
                    });
                }
            };
        }
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so detaching it lets the RecyclerView let go of its view
        // holders.
        binding.videoList.setAdapter(null);
        binding.unbind();
    }

    /**
     * Shows nothing if a fragment with the tag already exists. Because showNow commits at once, a
     * second immediate call finds it. Any exception, such as one after the state is saved, is
     * ignored and nothing is shown.
     */
    public static void safeShow(FragmentActivity activity) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("vp_more");
            if (fragment == null) {
                newInstance().showNow(activity.getSupportFragmentManager(), "vp_more");
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Dismisses only if the tagged fragment is this type, and ignores any error.
     */
    public static void safeHide(FragmentActivity activity) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("vp_more");
            if (fragment instanceof VPMoreDialogFragment) {
                ((VPMoreDialogFragment) fragment).safeDismiss();
            }
        } catch (Throwable ignore) {
        }
    }

    private static VPMoreDialogFragment newInstance() {
        VPMoreDialogFragment fragment = new VPMoreDialogFragment();
        return fragment;
    }

}

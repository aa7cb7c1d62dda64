/*
 * Bottom sheet that lists the tracks of a parsed external playlist, passed in as a serialized
 * argument. onCreate computes the sheet height and pixel sizes that onViewCreated and the row
 * handlers use later. onCreateDialog forces the sheet fully open when it shows. Each row's
 * download button spins its icon while SearchMusicFromYM matches the track, then opens a
 * DownloadSelectDialog whose completion starts a fly-to-downloads animation from the icon's window
 * position. One lazily built rotation animation is shared by every row.
 */
package com.ralriren.ui.importexternal;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.importer.ExternalMusicImporter;
import app.network.MobileDataType;
import app.player2.DimenRes;
import app.res.StringResources;
import app.res2.Drawable2;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralriren.dao.entity.ThirdMusicEntity;
import com.ralriren.dao.entity.ThirdPlaylistEntity;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseBottomSheetDialogFragment;
import com.ralriren.ui.base.CommonFooterAdapter;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.views.DownloadSelectDialog;


import java.util.Locale;

import anim.DownloadAnimationHelper;

public class ImportExternalPlayListFragment extends BaseBottomSheetDialogFragment {
    public static String TAG = "ImportExternalPlayListFragment";

    public AppCompatTextView titleView;
    public AppCompatTextView countView;
    public AppCompatImageView closeButton;
    public RecyclerView recyclerView;
    public NoHeaderBaseAdapter<ThirdMusicEntity> adapter;
    /**
     * Two thirds of the screen height, set in onCreate. Used as the content height and to shift
     * the animation start point.
     */
    public int sheetHeight;
    /**
     * The 64dp dimension in pixels; the square size cover images are loaded at.
     */
    public int coverSizePx;
    /**
     * The 80dp dimension in pixels, subtracted from the animation start y.
     */
    public int offsetPx;
    /**
     * Built once by getRotateAnimation and shared by every spinning row icon.
     */
    public Animation rotateAnimation;
    /**
     * Read from the "playlist" argument in onViewCreated; null makes the sheet dismiss itself.
     */
    public ThirdPlaylistEntity playlistEntity;
    public MyLinearLayoutManager layoutManager;

    /**
     * Creates the inner adapter only once but wraps it in a new CommonFooterAdapter on each call.
     * Requires recyclerView and layoutManager to be set first, which onViewCreated does before
     * calling.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new NoHeaderBaseAdapter<ThirdMusicEntity>(requireContext(), Layout.external_playlist_list_item,
                    new DiffUtil.ItemCallback<ThirdMusicEntity>() {
                        @Override
                        public boolean areItemsTheSame(@NonNull ThirdMusicEntity oldItem, @NonNull ThirdMusicEntity newItem) {
                            // Rows are identified by th_id.
                            return TextUtils.equals(oldItem.getTh_id(), newItem.getTh_id());
                        }

                        @Override
                        public boolean areContentsTheSame(@NonNull ThirdMusicEntity oldItem, @NonNull ThirdMusicEntity newItem) {
                            // Contents are compared by th_id only, so an item with the same th_id
                            // but a new title or cover counts as unchanged and is not rebound.
                            return TextUtils.equals(oldItem.getTh_id(), newItem.getTh_id());
                        }
                    }) {

                @Override
                public boolean isItemChecked(@NonNull ThirdMusicEntity item) {
                    // No row is ever shown as checked; the list has no selection mode.
                    return false;
                }

                @Override
                public void initDataItemTheme(ViewHolder itemHolder, int viewType) {

                }

                @Override
                public void convertDataItem(@NonNull ViewHolder holder, @NonNull ThirdMusicEntity thirdMusicEntity) {
                    // The duration view is hidden when the text is empty and filled only
                    // otherwise.
                    boolean isDurationTextEmpty = TextUtils.isEmpty(thirdMusicEntity.getDurationStr());
                    holder.setVisible(ResourceIds.duration, !isDurationTextEmpty);
                    if (!isDurationTextEmpty) {
                        holder.setText(ResourceIds.duration, thirdMusicEntity.getDurationStr());
                    }
                    holder.setText(ResourceIds.title, thirdMusicEntity.getTitle());
                    holder.setText(ResourceIds.artist, thirdMusicEntity.getArtist());

                    // Loads the cover at coverSizePx square with the default music icon as
                    // placeholder, tied to this fragment.
                    IconLoader.loadIconFromNet(ImportExternalPlayListFragment.this, thirdMusicEntity.getCover(), holder.getView(ResourceIds.icon), DrawableRes2.default_music, coverSizePx, coverSizePx);
                }

                @Override
                public void setItemListener(ViewGroup parent, ViewHolder holder, int viewType) {
                    View downloadLayout = holder.getView(ResourceIds.download_layout);
                    downloadLayout.setOnClickListener(v -> {
                        // The position is read at click time because holders are recycled. A
                        // negative value (no position) or one past the current count returns.
                        int bindingAdapterPosition = holder.getBindingAdapterPosition();

                        if (bindingAdapterPosition < 0 || bindingAdapterPosition >= getItemCount()) {
                            return;
                        }
                        if (MobileDataType.isNetWorkNotAvailable()) {
                            ToastUtils.showShort(ImportExternalPlayListFragment.this.getContext(), StringResources.download_pre_check_no_internet);
                            return;
                        }
                        // Item from the inner list adapter; a null item returns.
                        ThirdMusicEntity itemData = this.getItem(bindingAdapterPosition);
                        if (itemData == null) {
                            return;
                        }
                        AppCompatImageView ivDownload = holder.getView(ResourceIds.ivDownload);

                        if (LogUtils.debugEnabled) {
                            Log.d("ImportExternalFragment", "SearchMusicFromYM getTh_id="
                                    + itemData.getTh_id() + ",getExternal_id=" + itemData.getExternal_id()
                                    + ",getAnimation=" + ivDownload.getAnimation());
                        }
                        // A running animation means a match for this icon is already in progress,
                        // so repeat taps are ignored until the callback clears it.
                        if (ivDownload.getAnimation() == null) {
                            // 匹配搜索
                            ivDownload.setImageResource(Drawable2.m_downloads_loading);
                            ivDownload.startAnimation(getRotateAnimation());

                            ExternalMusicImporter.SearchMusicFromYM(itemData, thirdMusicEntity -> {
                                // The match can finish after the sheet is gone; bail before
                                // touching views.
                                if (!fragmentLifecycleCanUse()) {
                                    return;
                                }
                                // The spinner is stopped before the result is checked, so both
                                // failure and success restore the normal icon.
                                ivDownload.clearAnimation();
                                ivDownload.setImageResource(DrawableRes2.ic_download_np_nor);
                                if (LogUtils.debugEnabled) {
                                    Log.d("ImportExternalFragment", "SearchMusicFromYM thirdMusic=" + thirdMusicEntity);
                                }
                                // An empty th_id counts as no match.
                                if (thirdMusicEntity == null || TextUtils.isEmpty(thirdMusicEntity.getTh_id())) {
                                    ToastUtils.showLong(requireActivity(), StringResources.match_music_failed);
                                    return;
                                }
                                if (!fragmentLifecycleCanUse()) {
                                    return;
                                }
                                FragmentActivity activity = getActivity();
                                if (activity instanceof MainActivity) {
                                    MainActivity mActivity = (MainActivity) activity;
                                    if (mActivity.isFinishing()) {
                                        return;
                                    }
                                    if (MobileDataType.isNetWorkNotAvailable()) {
                                        ToastUtils.showShort(mActivity, StringResources.download_pre_check_no_internet);
                                        return;
                                    }
                                    // The dialog is filled from the row's own itemData fields; the
                                    // matched thirdMusicEntity only decides whether it opens. Its
                                    // completion callback runs the fly animation.
                                    DownloadSelectDialog downloadSelectDialog = new DownloadSelectDialog(mActivity, itemData.getTitle(), itemData.getTh_id(), "importPlaylist", ImportExternalPlayListFragment.this, "importPlaylist", String.valueOf(-1975851881), () -> {
                                        try {
                                            int[] location = new int[2];
                                            ivDownload.getLocationInWindow(location);
                                            // Moves the start point up by a third of the sheet
                                            // height plus offsetPx. Example: sheetHeight 1600 and
                                            // offsetPx 240 turn y 2000 into 2000 - 533 - 240 =
                                            // 1227 (integer division). Any error from the
                                            // animation is swallowed.
                                            location[1] = location[1] - sheetHeight / 3 - offsetPx;
                                            DownloadAnimationHelper animationHelper = new DownloadAnimationHelper();
                                            animationHelper.startAnimation(ImportExternalPlayListFragment.this, location, mActivity, null);
                                        } catch (Throwable ignored) {

                                        }
                                    }, "", "", "importPlaylist", itemData.getCover(),
                                            itemData.getArtist(), itemData.getDurationStr(), "ytb", "");
                                    downloadSelectDialog.show();
                                }
                            });
                        }

                    });
                }

                @Override
                public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean itemChecked) {

                }
            };
        }
        // The footer wrapper is what the RecyclerView shows. A null item animator disables change
        // animations when rows rebind.
        CommonFooterAdapter sleepAdapter = new CommonFooterAdapter(requireContext(), adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(sleepAdapter);
    }

    /**
     * Stores the playlist under "playlist", the key onViewCreated reads back.
     */
    public static ImportExternalPlayListFragment instance(ThirdPlaylistEntity thirdPlaylistEntity) {
        ImportExternalPlayListFragment importExternalPlayListFragment = new ImportExternalPlayListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("playlist", thirdPlaylistEntity);
        importExternalPlayListFragment.setArguments(bundle);
        return importExternalPlayListFragment;
    }

    /**
     * Failures from showNow are swallowed and logged only when debug logging is on.
     */
    public static void safeShow(FragmentActivity baseActivity, ThirdPlaylistEntity thirdPlaylistEntity) {
        try {
            instance(thirdPlaylistEntity).showNow(baseActivity.getSupportFragmentManager(), "importExternal");
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "safeShow error", throwable);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a 2400px screen gives 2400 * 2 / 3 = 1600px.
        sheetHeight = ScreenUtils.getScreenHeight(requireActivity()) * 2 / 3;
        coverSizePx = this.getResources().getDimensionPixelSize(DimenRes.dp_64);
        offsetPx = this.getResources().getDimensionPixelSize(DimenRes.dp_80);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            // On show, finds the standard bottom-sheet container and expands it, so the full sheet
            // height shows without dragging.
            bottomSheetDialog.setOnShowListener(dialog1 -> {
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(ResourceIds.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });

        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.external_playlist_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "onDestroyView--------");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent is the bottom-sheet container. Clearing its background lets the layout's own
        // background show, and the content height is pinned to sheetHeight.
        View sheetView = (View) view.getParent();
        sheetView.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = sheetHeight;
        view.setLayoutParams(layoutParams);

        Bundle arguments = getArguments();
        if (arguments != null) {
            playlistEntity = (ThirdPlaylistEntity) arguments.getSerializable("playlist");
        }
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "onViewCreated--------thirdPlaylistEntity=" + playlistEntity);
        }

        // Without a playlist the sheet dismisses at once and skips all view setup.
        if (playlistEntity == null) {
            safeDismiss();
            return;
        }
        titleView = view.findViewById(ResourceIds.playlist_title_tv);
        titleView.setText(playlistEntity.getName());
        countView = view.findViewById(ResourceIds.playlist_count_tv);
        // Locale.US keeps the formatted count in Western digits whatever the device locale.
        countView.setText(String.format(Locale.US, getString(StringResources.count_content), playlistEntity.getCount()));
        layoutManager = new MyLinearLayoutManager(requireContext());
        recyclerView = view.findViewById(ResourceIds.external_list_rv);

        initAdapter();

        closeButton = view.findViewById(ResourceIds.close_external_playlist_iv);
        closeButton.setOnClickListener(v -> safeDismiss());


        // Always true here, since a null playlist returned earlier.
        if (playlistEntity != null) {
            adapter.submitList(playlistEntity.getMusicEntityList());
        }
    }

    /**
     * Lazily builds one full turn per 1000ms around the view centre, repeating forever until a row
     * clears it.
     */
    public Animation getRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
        return rotateAnimation;
    }
}

/*
 * Shows a dialog that lists the current media's text tracks. From it the user can pick a track,
 * load an external subtitle file, or long-press an external track to remove it. The view model
 * builds the list from the media controller and exposes it as LiveData; the fragment observes it,
 * feeds a diffing adapter and scrolls the checked row into view. Once the base class reports the
 * controller ready, the list is loaded and a player listener is attached. From then on, each
 * non-empty track change stores the selected format id in PlayRecordManager and reloads the list.
 * Files chosen through the document launcher are parsed by the view model and come back wrapped in
 * ConsumableData, which the fragment applies to the controller.
 */
package com.xx.videoplayer.track.subtitle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.track.TrackItem;

import playrecord.PlayRecordManager;

import com.xx.videoplayer.adapter.VPBaseAdapter;
import com.xx.videoplayer.adapter.VPViewHolder;
import com.xx.videoplayer.databinding.VpSubtitleSelectLayoutBinding;
import com.xx.videoplayer.dialog.VPBaseMediaControllerDialogFragment;
import com.xx.videoplayer.util.MediaPlayerHelper;
import com.xx.videoplayer.util.MyLinearLayoutManager;

import java.util.List;
import java.util.Locale;

import app.file.DocumentUris;
import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.LayoutRes;
import app.player2.PlayerManager;
import app.player2.StringRes2;
import subtitle.SubtitleFileData;
import app.util.ToastUtils;

public class VPSubtitleSelectDialogFragment extends VPBaseMediaControllerDialogFragment {
    /**
     * Built lazily by getSrtAdapter and nulled in onDestroyView, so it exists only while a view is
     * alive; getSelectedPosition treats null as no selection.
     */
    public VPBaseAdapter<TrackItem> srtAdapter;
    public VPSubtitleSelectDialogViewModel viewModel;
    public VpSubtitleSelectLayoutBinding binding;
    public ActivityResultLauncher<Intent> subtitleFileLauncher;
    /**
     * Only one popup is tracked; dismissTips closes it when the lifecycle allows and always clears
     * the reference.
     */
    public PopupWindow tipsPopup;

    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onTracksChanged(@NonNull Tracks tracks) {
            // Empty Tracks are skipped, so an empty track set neither overwrites the stored
            // subtitle choice nor reloads the list.
            if(!tracks.isEmpty()) {
                String subtitleFormatId = MediaPlayerHelper.findSelectedSubtitleTrackFormatId(tracks);
                String uri = MediaPlayerHelper.getUri(mediaController);
                // The selected subtitle format id is stored against the media uri before the
                // reload, so the record follows any selection that reaches the controller.
                PlayRecordManager.getInstance().selectSubtitleTrack(uri, subtitleFormatId);
                // The callback can fire after the view is gone; the guard keeps loadSubtitle from
                // running then.
                if(fragmentLifecycleCanUse()) viewModel.loadSubtitle(mediaController);
            }
        }
    };

    @Override
    public int backgroundDrawableId() {
        return DrawableRes2.vp_bg_rect_black;
    }

    @Override
    public void mediaControllerDone() {
        // The list is loaded before the listener is added, so it is filled even if no track change
        // follows.
        viewModel.loadSubtitle(mediaController);
        mediaController.addListener(playerListener);
    }

    @Override
    public void mediaControllerInitFailed() {
        //ignore
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //文件选择启动器
        subtitleFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result->{
                    if(result.getResultCode() == Activity.RESULT_OK && fragmentLifecycleCanUse()) {
                        Intent data = result.getData();
                        if(data != null && data.getData() != null) {
                            try {
                                // Keeps read access to the picked document beyond this session; if
                                // this call or the parse request throws, the user gets the
                                // unsupported-file toast instead.
                                PlayerManager.getInstance().getContext().getContentResolver().takePersistableUriPermission(data.getData(),Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                viewModel.parseSubtitleFileFromUserSelect(data.getData());
                            } catch (Throwable e) {
                                ToastUtils.showShort(getContext(),StringRes2.vp_not_support_subtitle_file);
                            }
                        }
                    }
                });
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = VpSubtitleSelectLayoutBinding.inflate(inflater,container,false);
        // The binding's lifecycle owner is the fragment itself, not the view lifecycle used by the
        // observers below.
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subtitleFileLauncher.unregister();
    }

    @Override
    public void onDestroyView() {
        // The player listener is detached before the view is torn down, because its callback
        // reloads data that feeds this view.
        if(mediaController != null) mediaController.removeListener(playerListener);
        super.onDestroyView();
        viewModel.getTrackListLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getSelectedValidArtFile().removeObservers(getViewLifecycleOwner());
        binding.unbind();
        dismissTips();
        //清理
        binding.subtitleRv.setAdapter(null);
        srtAdapter = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(VPSubtitleSelectDialogViewModel.class);

        //标题初始化
        binding.titleTv.setText(StringRes2.vp_subtitle_txt);

        //关闭窗口图标初始化
        binding.closeIv.setImageResource(DrawableRes2.vp_svg_close_normal);
        binding.closeIv.setBackgroundResource(DrawableRes2.vp_selector_list_item);
        binding.closeIv.setOnClickListener(v->safeDismiss());

        //选择文件按钮
        binding.selectFileTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,DrawableRes2.ic_mx_right_icon,0);
        binding.selectFileTv.setText(StringRes2.vp_select_subtitle_file);
        binding.selectFileTv.setBackgroundResource(DrawableRes2.vp_selector_list_item);
        binding.selectFileTv.setOnClickListener(v->{if(fragmentLifecycleCanUse())DocumentUris.openSubtitleFile(subtitleFileLauncher);});

        //列表初始化
        binding.subtitleRv.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // Without an item animator, check-state payload updates redraw rows without change
        // animations.
        binding.subtitleRv.setItemAnimator(null);
        binding.subtitleRv.setAdapter(getSrtAdapter());

        //列表数据初始化
        viewModel.getTrackListLiveData().observe(getViewLifecycleOwner(), tracks -> {
            // A null or empty list hides the RecyclerView but keeps its space, and the adapter
            // still receives the list so old rows are cleared.
            if(tracks == null || tracks.isEmpty()) binding.subtitleRv.setVisibility(View.INVISIBLE);
            else binding.subtitleRv.setVisibility(View.VISIBLE);
            // This callback runs after the diff is applied, so the checked index is read from the
            // new list when scrolling.
            srtAdapter.submitList(tracks,()->{
                //流程来到这里时Fragment可能不活着了
                if(fragmentLifecycleCanUse()) scrollToRvSelectedPosition();
            });
        });

        //选择了新的外部字幕文件
        viewModel.getSelectedValidArtFile().observe(getViewLifecycleOwner(),vpConsumableData -> {
            // Skips null wrappers and those whose isGeted() is true, such as a retained value
            // delivered again when the view is recreated.
            if(vpConsumableData == null || vpConsumableData.isGeted()) return;
            SubtitleFileData subtitleFileData = vpConsumableData.getData();
            if(subtitleFileData != null) {
                if(!subtitleFileData.support()) {
                    ToastUtils.showShort(getContext(),StringRes2.vp_not_support_subtitle_file);
                    return;
                }
                // Hands the parsed file to the controller; only when the helper returns true is
                // the file uri stored in the play record for the current media uri.
                boolean same = MediaPlayerHelper.applyNewArtFile(mediaController,subtitleFileData);
                if(same) {
                    String uri = MediaPlayerHelper.getUri(mediaController);
                    PlayRecordManager.getInstance().addNewExternalSubtitle(uri,subtitleFileData.uri().toString());
                }
            }else{
                // A null payload comes from a null uri or a failed parse in the view model.
                ToastUtils.showShort(getContext(),StringRes2.vp_not_support_subtitle_file);
            }
        });
    }

    private VPBaseAdapter<TrackItem> getSrtAdapter() {
        if(srtAdapter == null) {
            srtAdapter = new VPBaseAdapter<>(getContext(),LayoutRes.subtitle_list_item,new DiffUtil.ItemCallback<TrackItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull TrackItem oldItem, @NonNull TrackItem newItem) {
                    // Rows are matched by stable id, compared null-safely with TextUtils.equals.
                    return TextUtils.equals(oldItem.getStableId(), newItem.getStableId());
                }

                @Override
                public boolean areContentsTheSame(@NonNull TrackItem oldItem, @NonNull TrackItem newItem) {
                    // Returning false marks every matched row as changed, so each submitList
                    // rebinds all of them and fresh check states are drawn.
                    return false;
                }
            }) {
                // Resolved once per adapter: the primary color is used for the checked row, the
                // secondary color for the rest.
                public final int textSecondColor = ResourcesCompat.getColor(getResources(),ColorRes.vp_dialog_text_second_color,null);
                public final int textColor = ResourcesCompat.getColor(getResources(),ColorRes.vp_dialog_text_color,null);

                @Override
                public void initDataItemTheme(VPViewHolder holder,int position) {
                    holder.setImageResource(IdRes2.subtitle_check,DrawableRes2.vp_svg_selected);
                }

                @Override
                public void onDataItemCheck(int position) {
                    super.onDataItemCheck(position);
                    //count select item max 1
                    List<TrackItem> brothers = getCurrentList();
                    for(int i = 0;i<brothers.size();i++) {
                        TrackItem trackItem = brothers.get(i);
                        boolean old = trackItem.isChecked();
                        trackItem.setChecked(i == position);
                        if(old != trackItem.isChecked()) {
                            notifyItemChanged(i,"true");
                        }
                    }
                    // The track is passed to selectTargetTrack only after the check flags are
                    // updated.
                    selectTargetTrack(getItem(position));
                }

                @Override
                public void updateDataItemCheckbox(@NonNull VPViewHolder holder, boolean isChecked) {
                    ImageView check = (ImageView) holder.getView(IdRes2.subtitle_check);
                    TextView name = (TextView) holder.getView(IdRes2.subtitle_name);
                    name.setTextColor(isChecked ? textColor : textSecondColor);
                    name.setSelected(isChecked);
                    if(isChecked) check.setVisibility(View.VISIBLE);
                    else check.setVisibility(View.INVISIBLE);
                }

                @Override
                public void convertDataItem(@NonNull VPViewHolder holder, @NonNull TrackItem item) {
                    switch (item.getTrackFrom()) {
                        // Track origin 0 is the disable entry that the view model prepends, so it
                        // shows the disable label instead of a track name.
                        case 0:
                            holder.setText(IdRes2.subtitle_name,StringRes2.vp_subtitle_disable);
                            break;
                        default:
                            holder.setText(IdRes2.subtitle_name,item.getShowName());
                            break;
                    }
                }

                @Override
                public boolean isItemChecked(@NonNull TrackItem dataItem) {
                    return dataItem.isChecked();
                }

                @Override
                public void onDataItemLongClick(TrackItem dataItem, View view) {
                    super.onDataItemLongClick(dataItem, view);
                    if(dataItem != null) {
                        // Only tracks from external files open the tips popup.
                        if(dataItem.isTrackFromExternal()) {
                            showTips(dataItem,view);
                        }
                    }
                }
            };
        }
        return srtAdapter;
    }

    private void showTips(TrackItem item,View view) {
        if(!fragmentLifecycleCanUse()) return;
        // Inflated with the fragment view as parent for layout params but not attached to it; the
        // popup holds it.
        View menuView = LayoutInflater.from(getActivity()).inflate(LayoutRes.vp_subtitle_tips_pop,((ViewGroup) getView()),false);
        // A focusable popup of fixed width with a transparent background that is dismissed by
        // outside touches.
        tipsPopup = new PopupWindow(menuView,getResources().getDimensionPixelOffset(DimenRes.vp_dp_114),ViewGroup.LayoutParams.WRAP_CONTENT,true);
        tipsPopup.setBackgroundDrawable(new ColorDrawable(0));
        tipsPopup.setOutsideTouchable(true);

        int gravity;
        // The popup aligns to the start edge in right-to-left locales and to the end edge
        // otherwise, and is then shifted by a negative horizontal offset.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            gravity = Gravity.START;
        }else{
            gravity = Gravity.END;
        }
        try {
            // If showing fails, the method returns before the button is wired; tipsPopup still
            // points at the unshown popup until dismissTips clears it.
            tipsPopup.showAsDropDown(view,-getResources().getDimensionPixelOffset(DimenRes.vp_dp_16),0,gravity);
        }catch (Throwable throwable) {
            return;
        }

        TextView tipsRemove = menuView.findViewById(IdRes2.vp_tip_remove_tv);
        // The label depends on the origin: external tracks read remove, AI-translated ones read
        // delete, and all others hide the button.
        if(item.isTrackFromExternal()) {
            tipsRemove.setVisibility(View.VISIBLE);
            tipsRemove.setText(StringRes2.vp_remove);
        }else if(item.isTrackFromAiTranslate()) {
            tipsRemove.setVisibility(View.VISIBLE);
            tipsRemove.setText(StringRes2.vp_delete);
        } else {
            tipsRemove.setVisibility(View.GONE);
        }
        // The popup closes first; only external tracks are removed, and the play record is updated
        // only when the helper returns the removed file's uri.
        tipsRemove.setOnClickListener(v -> {
            dismissTips();
            if(item.isTrackFromExternal()) {
                //删除外部字幕
                Uri artFile = MediaPlayerHelper.removeSpecificSubtitle(mediaController,item.getFormatId());
                if(artFile != null) {
                    PlayRecordManager.getInstance().removeSubtitle(MediaPlayerHelper.getUri(mediaController),artFile.toString());
                }
            }
        });
    }

    private void dismissTips() {
        if(fragmentLifecycleCanUse() && tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
        // Cleared unconditionally so a popup from a destroyed view is not reused or dismissed
        // later.
        tipsPopup = null;
    }

    private boolean rvPositionShowInScreen(int index) {
        // A negative index means nothing is checked.
        if(index < 0) return false;
        RecyclerView.LayoutManager layoutManager = binding.subtitleRv.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Only fully visible rows count, so a partly clipped checked row still triggers a
            // scroll.
            return index >= linearLayoutManager.findFirstCompletelyVisibleItemPosition() && index <= linearLayoutManager.findLastCompletelyVisibleItemPosition();
        }
        // Any other layout manager is treated as off screen, so a scroll is attempted.
        return false;
    }

    /**
     * Returns the index of the first checked row, or -1 when there is no adapter, the list is
     * empty or nothing is checked.
     */
    private int getSelectedPosition(){
        if(srtAdapter == null) return -1;
        List<TrackItem> items = srtAdapter.getCurrentList();
        if(items.isEmpty()) return -1;
        for(int i = 0;i<items.size();i++) {
            TrackItem item = items.get(i);
            if(item.isChecked()) return i;
        }
        return -1;
    }

    private void scrollToRvSelectedPosition() {
        int selectIndex = getSelectedPosition();
        if(selectIndex >= 0 && !rvPositionShowInScreen(selectIndex)) {
            // Posted so the scroll runs after the pending layout pass; the lifecycle is checked
            // again because the fragment may be gone by then.
            binding.subtitleRv.post(()-> {
                if(fragmentLifecycleCanUse()) binding.subtitleRv.smoothScrollToPosition(selectIndex);
            });
        }
    }

    public static VPSubtitleSelectDialogFragment newInstance() {
        VPSubtitleSelectDialogFragment dialog = new VPSubtitleSelectDialogFragment();
        return dialog;
    }

    public static void safeShow(FragmentActivity fragmentActivity) {
        // Any failure while showing is swallowed, so the caller gets no dialog and no error.
        try {
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            // The fixed tag prevents a second dialog while one is added; showNow commits
            // synchronously, so an immediate repeat call finds the tag.
            if(fm.findFragmentByTag("subtitle_dlg") == null) {
                newInstance().showNow(fm, "subtitle_dlg");
            }
        }catch (Throwable throwable) {
            //ignore
        }
    }
}

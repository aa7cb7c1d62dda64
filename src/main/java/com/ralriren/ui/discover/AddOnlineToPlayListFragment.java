package com.ralriren.ui.discover;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.base.BaseBottomSheetDialogFragment;
import com.ralriren.ui.base.CommonFooterAdapter;
import com.ralriren.utils.icon.IconLoader;


import app.res2.Layout;
import app.res2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.StorageHelper;

/**
 * Bottom sheet for picking online songs to add to a playlist. Its list and selection live in an
 * activity-scoped ViewModel, so a sheet always shows whatever list was last handed to safeShow.
 */
public class AddOnlineToPlayListFragment extends BaseBottomSheetDialogFragment {

  public static String TAG = AddOnlineToPlayListFragment.class.getSimpleName();
  public NoHeaderBaseAdapter<MusixEntity> adapter;
  public AddOnlineToPlayListViewModel viewModel;
  public DownloadStateViewModel downloadStateViewModel;
  public MyLinearLayoutManager layoutManager;
  public AppCompatTextView selectAllTv, downloadBtn;
  public AppCompatImageView closeIv;
  public RecyclerView recyclerView;
  public long playlistId;
  public String from = "";
  public int screenHeight, coverSize, backgroundColor;

  public static AddOnlineToPlayListFragment instance(String from, long playlistID) {
    AddOnlineToPlayListFragment f = new AddOnlineToPlayListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("from", from);
    bundle.putLong("playlistId", playlistID);
    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    screenHeight = ScreenUtils.getScreenHeight(requireActivity());
    coverSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
    backgroundColor = ContextCompat.getColor(requireContext(), ColorRes.mx_000);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    if (window != null) {
      // Dimming is turned off only when isOverAndroidV() is false.
      if (!StorageHelper.isOverAndroidV()) {
        window.setDimAmount(0);
      }
    }
    if (dialog instanceof BottomSheetDialog) { //添加监听
      BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
      // Expand fully on show so the full-height layout is not held at the collapsed peek height.
      bottomSheetDialog.setOnShowListener(dialogInterface -> {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(ResourceIds.design_bottom_sheet);
        if (bottomSheet != null) {
          BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
          behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      });
    }
    return dialog;
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(Layout.add_online_playlist_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (LogUtils.debugEnabled) {
      Log.d(TAG, "onDestroyView--------");
    }
    viewModel.getAllMusicLiveData().removeObservers(getViewLifecycleOwner());
    viewModel.getSelectedMusicLiveData().removeObservers(getViewLifecycleOwner());
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    viewModel.removeAllSelected();
    if (LogUtils.debugEnabled) {
      Log.d(TAG, "onDismiss--------");
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((View) view.getParent())
        .setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // Screen height plus navigation bar height. For example, 2340 + 126 gives a 2466 px sheet that
    // also spans the navigation bar area.
    layoutParams.height = screenHeight + ScreenUtils.getNavigationBarHeight(getActivity());
    view.setLayoutParams(layoutParams);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Missing arguments leave from as "" and playlistId as 0.
      from = bundle.getString("from", "");
      playlistId = bundle.getLong("playlistId");
    }
    if (LogUtils.debugEnabled) {
      Log.d(TAG, "onViewCreated--------from=" + from + ",playlistID=" + playlistId);
    }
    // Must be the activity scope: safeShow fills this same instance before the sheet exists.
    viewModel = new ViewModelProvider(requireActivity()).get(AddOnlineToPlayListViewModel.class);
    downloadStateViewModel = new ViewModelProvider(requireActivity()).get(DownloadStateViewModel.class);
    layoutManager = new MyLinearLayoutManager(requireContext());
    recyclerView = view.findViewById(ResourceIds.online_list_rv);
    initAdapter();

    selectAllTv = view.findViewById(ResourceIds.select_all_tv);
    selectAllTv.setOnClickListener(v -> {
      // The selected state is set only by the selection observer, and only when every row is
      // checked. A selected button therefore means "clear all".
      if (!v.isSelected()) {
        viewModel.setAllSelected();
      } else {
        viewModel.removeAllSelected();
      }
      notificationStatusInScreen();
    });

    downloadBtn = view.findViewById(ResourceIds.start_multi_download_btn);
    // Stays disabled until the selection observer reports at least one checked song.
    downloadBtn.setEnabled(false);
    downloadBtn.setText(StringResources.download);
    downloadBtn.setOnClickListener(v -> {
      // The checked songs are collected synchronously inside executeDownload, before safeDismiss
      // triggers onDismiss and clears the checks. The sheet is dismissed even when executeDownload
      // returns early to ask for notifications.
      viewModel.executeDownload(requireActivity(), playlistId, from, map -> {
        downloadStateViewModel.changeDownloadState(map);
      });
      safeDismiss();
    });

    closeIv = view.findViewById(ResourceIds.close_add_playlist_iv);
    closeIv.setOnClickListener(v -> {
      safeDismiss();
    });
    initViewModelListener();
  }

  private void initAdapter() {
    // The adapter is kept across view recreation; only the RecyclerView wiring below is redone.
    if (adapter == null) {
      adapter = new NoHeaderBaseAdapter<MusixEntity>(requireContext(), Layout.online_playlist_add_song_list_item,
              new DiffUtil.ItemCallback<MusixEntity>() {
                @Override
                public boolean areItemsTheSame(@NonNull MusixEntity oldItem,
                    @NonNull MusixEntity newItem) {
                  // Rows are matched by th_id for NewEntity and file_id for YTMusicDownloadInfo.
                  // Items of different types never match.
                  if (oldItem instanceof NewEntity && newItem instanceof NewEntity) {
                    return TextUtils
                        .equals(((NewEntity) oldItem).getTh_id(), ((NewEntity) newItem).getTh_id());
                  } else if (oldItem instanceof YTMusicDownloadInfo && newItem instanceof YTMusicDownloadInfo) {
                    return TextUtils
                            .equals(((YTMusicDownloadInfo) oldItem).getFile_id(),
                                    ((YTMusicDownloadInfo) newItem).getFile_id());
                  }
                  return false;
                }

                @Override
                public boolean areContentsTheSame(@NonNull MusixEntity oldItem,
                    @NonNull MusixEntity newItem) {
                  // Only the check flag counts as content, so a matched item is rebound only when
                  // its checked state differs.
                  return newItem.isChecked() == oldItem.isChecked();
                }
              }) {
        @Override
        public void initDataItemTheme(ViewHolder viewHolder, int position) {
          viewHolder.setTextColor(ResourceIds.title, backgroundColor);
        }

        @Override
        public void setItemListener(ViewGroup parent, ViewHolder viewHolder, int viewType) {
          viewHolder.getConvertView().setOnClickListener(v -> {
            // The position is -1 while the row is being laid out or removed. Such taps are
            // ignored.
            int index = viewHolder.getBindingAdapterPosition();
            if (index < 0 || index >= this.getItemCount()) {
              return;
            }
            MusixEntity item = this.getItem(index);
            if (item == null) {
              return;
            }
            if (viewModel == null) {
              return;
            }
            viewModel.selected(item, !item.isChecked());
          });
        }

        @Override
        public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean isSelect) {
          if (isSelect) {
            holder.setImageResource(ResourceIds.songs_add, DrawableRes2.ic_x_check);
          } else {
            holder.setImageResource(ResourceIds.songs_add, DrawableRes2.x_uncheck);
          }
        }

        @Override
        public void convertDataItem(@NonNull ViewHolder holder, @NonNull MusixEntity item) {
          if (item instanceof NewEntity) {
            NewEntity newEntity = (NewEntity) item;
            holder.setVisible(ResourceIds.duration, newEntity.hasDuration());
            holder.setText(ResourceIds.duration, newEntity.getLength_format());
            holder.setText(ResourceIds.title, newEntity.getTitle());
            holder.setText(ResourceIds.artist, newEntity.getArtist());
            IconLoader.loadIconFromNet(AddOnlineToPlayListFragment.this, newEntity.getCover(),
                (ImageView) holder.getView(ResourceIds.icon), DrawableRes2.default_music, coverSize, coverSize);
          } else if (item instanceof YTMusicDownloadInfo) {
            YTMusicDownloadInfo info = (YTMusicDownloadInfo) item;
            holder.setText(ResourceIds.duration, info.getDurationStr());
            holder.setText(ResourceIds.title, info.getTitle());
            holder.setText(ResourceIds.artist, info.getArtist());
            IconLoader.loadIconFromNet(AddOnlineToPlayListFragment.this, info.getCoverUrl(),
                    (ImageView) holder.getView(ResourceIds.icon), DrawableRes2.default_music, coverSize, coverSize);
          }
        }

        @Override
        public boolean isItemChecked(@NonNull MusixEntity item) {
          return item.isChecked();
        }
      };
    }
    recyclerView.setLayoutManager(layoutManager);
    CommonFooterAdapter footerAdapter = new CommonFooterAdapter(requireContext(), adapter);
    // No item animator, so the "updateCheck" rebinds do not run change animations.
    recyclerView.setItemAnimator(null);

    recyclerView.setAdapter(footerAdapter);
  }

  private void initViewModelListener() {
    viewModel.getAllMusicLiveData().observe(getViewLifecycleOwner(), list -> {
      adapter.submitList(list);
    });
    viewModel.getSelectedMusicLiveData().observe(getViewLifecycleOwner(), pair -> {
      if (pair == null) {
        return;
      }
      // The pair holds (checked count, total count).
      int count = pair.getKey();
      int selectable = pair.getValue();
      // "Cancel" is shown only when the list is non-empty and every item is checked. An empty list
      // keeps "select all".
      if (selectable > 0 && selectable == count) {
        selectAllTv.setText(StringResources.cancel);
        selectAllTv.setSelected(true);
      } else {
        selectAllTv.setText(StringResources.select_all);
        selectAllTv.setSelected(false);
      }
      downloadBtn.setEnabled(count > 0);
      if (count > 0) {
        String text = getString(StringResources.select_songs_download);
        downloadBtn.setText(String.format(text, count));
      } else {
        downloadBtn.setText(StringResources.download);
      }
      notificationStatusInScreen();
    });
  }

  public static void safeShow(FragmentActivity activity, List<? extends MusixEntity> list, String from,
      long playlistId) {
    // The list must be set on the activity-scoped ViewModel before showing. showNow commits at
    // once and uses `from` as the fragment tag.
    ViewModelProvider instance = new ViewModelProvider(activity);
    AddOnlineToPlayListViewModel viewModel = instance.get(AddOnlineToPlayListViewModel.class);
    viewModel.newState(new ArrayList<>(list));
    if (LogUtils.debugEnabled) {
      Log.d(TAG, "onViewCreated--------" + "from=" + from + ",list=" + list.size());
    }
    instance(from, playlistId).showNow(activity.getSupportFragmentManager(), from);
  }

  /**
   * Checks are toggled on the item objects themselves and the list is never resubmitted, so no
   * diff sees the change. Rows are refreshed by hand instead: from 5 above the first visible row,
   * 20 rows in total. For example, with first visible row 12 that is rows 7 to 26.
   */
  private void notificationStatusInScreen() {
    int start = Math.max(0, layoutManager.findFirstVisibleItemPosition() - 5);
    adapter.notifyItemRangeChanged(start, 20, "updateCheck");
  }
}

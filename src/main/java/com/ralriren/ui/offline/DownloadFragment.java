/*
 * Shows the user's finished downloads and in-progress downloads together in one RecyclerView, and
 * lets the user play, delete, pause, resume or cancel them. A DownloadViewModel scoped to the
 * fragment supplies the list and per-row change events through LiveData, which loadData observes.
 * Row bindings differ by entity class. Download-state broadcasts from the download service reach
 * NotificationActionBroadcast, which forwards them to the view model and so back into the observed
 * list. The receiver is registered in onViewCreated and unregistered in onDestroyView, and
 * loadData relies on viewModel having been assigned first. The popup menu for finished rows is one
 * shared PopupWindow, and each showMenu call rebinds its listeners.
 */
package com.ralriren.ui.offline;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.res.StringResources;
import app.res.StyleResources;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import com.pelnotra.mena.databinding.DownloadListItemBinding;
import com.pelnotra.mena.databinding.DownloadingListItemBinding;
import com.ralriren.dao.entity.BaseDownloadEntity;
import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.manager.AudioFileUtil;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.service.WebDownloadService;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.WebDownloadManager;
import com.ralriren.utils.icon.LoadIconCate;
import com.ralriren.utils.icon.IconLoader;

import app.dialog.NotificationDialogs;
import app.network.MobileDataType;
import app.analytics.EventPoster2;
import analytics.cache.CachePauseEvent;
import analytics.cache.CacheResumeEvent;
import app.localfile.FileManager;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.SettingsHelper;
import app.util.SysIdResources;
import app.util.TextHelper;

import java.util.List;
import java.util.Locale;

/**
 * Both item bindings share one adapter, so the binding type parameter is the common
 * ViewDataBinding, and each bind step casts to the concrete binding.
 */
public class DownloadFragment extends BaseSortFragment<BaseDownloadEntity, ViewDataBinding> {
    public String logTag = DownloadFragment.class.getSimpleName();
    public AppCompatTextView usedSpaceText;
    public ProgressBar storageProgressBar;
    /**
     * Pixel size from onCreate, used as both width and height for every icon load in both row
     * types.
     */
    public int iconSize;
    public DownloadViewModel viewModel;
    /**
     * Set in onStop and consumed once in onResume, so the downloading status is resynced only when
     * the fragment comes back from being stopped, not on its first resume.
     */
    public boolean isStopAndResume = false;
    /**
     * Created lazily on the first showMenu call and then reused for every row; menuView is its
     * content view, and its listeners are replaced on each show.
     */
    public PopupWindow popupMenu = null;
    public View menuView;
    /**
     * Held so that onDestroyView can unregister the same instance that onViewCreated registered.
     */
    public NotificationActionBroadcast notificationReceiver;

    @Override
    public String getScreenName() {
        // Also hashed with String.hashCode to build the id passed to showInternalNotification
        // after a cancel or a scroll to the bottom.
        return "pageview_download";
    }

    @Override
    public int getLayout() {
        return Layout.fragment_cache_history;
    }

    @Override
    public int getItemLayout() {
        // Only the fallback layout; onCreateViewHolder inflates by view type and goes to the base
        // class only for types other than 1 and 3.
        return Layout.download_list_item;
    }

    @Override
    public void initAdapter() {
        adapter = new BaseListAdapter<BaseDownloadEntity, ViewDataBinding>(getItemLayout(), diffCallback) {
            // 1: downloaded item, 3: downloading item
            @Override
            public int getItemViewType(int position) {
                // Positions past the current list size get the base type instead of calling
                // getItem out of range.
                if (getItemCount() <= position) {
                    return super.getItemViewType(position);
                }
                BaseDownloadEntity entity = getItem(position);
                if (entity instanceof DownloadHistoryEntity) {
                    return 1;
                }
                if (entity instanceof DownloadingEntity) {
                    return 3;
                }
                // An entity that is neither subclass keeps the base view type, and
                // onCreateViewHolder then builds it through super.
                return super.getItemViewType(position);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
                BaseViewHolder<ViewDataBinding> viewHolder;
                // The second parameter carries the view type returned by getItemViewType, not a
                // layout id.
                if (layout == 1) {
                    viewHolder = new BaseViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.download_list_item, parent, false));
                } else if (layout == 3) {
                    viewHolder = new BaseViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.downloading_list_item, parent, false));
                } else {
                    viewHolder = super.onCreateViewHolder(parent, layout);
                }
                // Listeners are attached once per holder when it is created. Each one looks up the
                // entity at click time through getItemFromHolder, so a recycled holder acts on
                // whatever item it currently shows.
                DownloadFragment.this.setViewHolderClick(viewHolder);
                return viewHolder;
            }

            @Override
            public void bindData(@NonNull BaseViewHolder<ViewDataBinding> holder, @NonNull BaseDownloadEntity item, @Nullable List<Object> payload) {
                // The payload is passed through so that a "progress" payload can take the short
                // refresh path in bindDownloadingView.
                DownloadFragment.this.bindViewHolderData(holder, item, payload);
            }
        };

        // With no RecyclerView the adapter is still created, but it is never attached.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setHasFixedSize(true);
        // With no item animator, the frequent notifyItemChanged and payload updates redraw rows in
        // place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The list goes through the adapter's diff, which uses sameItem and sameContent below to
        // decide which rows move or rebind.
        viewModel.getDownloadedLiveData().observe(getViewLifecycleOwner(), this::submitList);
        viewModel.getNotifyItemStatusChange().observe(getViewLifecycleOwner(), event -> {
            // Events that are null, or whose isGeted() returns true, are skipped, and a null
            // position is ignored too.
            if (event == null || event.isGeted()) {
                return;
            }
            Integer position = event.getData();
            if (position != null) {
                notifyItemChanged(position);
            }
        });
        viewModel.getNotifyItemProgressChange().observe(getViewLifecycleOwner(), event -> {
            if (event == null || event.isGeted()) {
                return;
            }
            Integer position = event.getData();
            if (position != null) {
                // The "progress" payload makes the bind take the progress-only branch, but only
                // while the entity is in status 11 and its merging value is not 17.
                notifyItemPayload(position, "progress");
            }
        });
        // The refresh is requested before the observer is added; LiveData still delivers the
        // latest value on observe.
        viewModel.updateStorageInfo();
        viewModel.getStorageLiveData().observe(getViewLifecycleOwner(), item -> {
            if (item != null) {
                storageProgressBar.setProgress(item.getProgress());
                try {
                    // Locale.US keeps ASCII digits; for example, a progress of 37 renders as
                    // "37%". Any exception here is swallowed, so the bar can update even if the
                    // text does not.
                    usedSpaceText.setText(String.format(Locale.US, "%d%%", item.getProgress()));
                } catch (Exception e) {
                    //Ignore
                }
            }
        });

        // fileChangeEvents is a static stream shared with other screens, and only a true payload
        // triggers a storage recompute.
        FileManager.fileChangeEvents.observe(getViewLifecycleOwner(), event -> {
            if (event == null || event.isGeted()) {
                return;
            }
            boolean b = event.getData();
            if (b) {
                viewModel.updateStorageInfo();
            }
        });
        // The downloading-state map is only logged here; its value is read in onResume through
        // refreshDownloadingStatus.
        MobileDataType.getDownloadingLiveData().observe(getViewLifecycleOwner(), map -> {
            if (LogUtils.debugEnabled) Log.e(logTag, "getDownloadingLiveData--refreshDownloadingStatus---onChanged---" + map);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dp_64 is resolved to pixels once per fragment instance, because it depends only on
        // resources.
        iconSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
        if (LogUtils.debugEnabled) Log.d(logTag, "onCreate------");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) scopes the model to the fragment, not to its view, so a
        // recreated view gets the same instance, whose list onDestroyView cleared.
        viewModel = new ViewModelProvider(this).get(DownloadViewModel.class);
        // A new receiver is registered on every view creation; onDestroyView must unregister it,
        // or duplicates would stack on each return to this screen.
        registerDownloadStateBroad();

        // The storage observer added in loadData writes to these two views, so they must be found
        // before that observer first fires.
        storageProgressBar = view.findViewById(ResourceIds.phone_storage_progressbar);
        usedSpaceText = view.findViewById(ResourceIds.used_space_tv);
        if (LogUtils.debugEnabled) Log.d(logTag, "onViewCreated------");
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<ViewDataBinding> holder) {
        ViewDataBinding dataBinding = holder.getViewDataBinding();
        if (dataBinding instanceof DownloadListItemBinding) {
            DownloadListItemBinding binding = (DownloadListItemBinding) dataBinding;
            binding.menuIcon.setOnClickListener(v -> {
                BaseDownloadEntity entity = getItemFromHolder(holder);
                if (entity instanceof DownloadHistoryEntity) {
                    showMenu(v, (DownloadHistoryEntity) entity);
                }
            });
            binding.getRoot().setOnClickListener(v -> {
                BaseDownloadEntity entity = getItemFromHolder(holder);
                if (entity instanceof DownloadHistoryEntity) {
                    DownloadHistoryEntity itemEntity = (DownloadHistoryEntity) entity;
                    // A finished row with no Uri or a total size of 0 counts as a missing file:
                    // the user sees a toast and the record is deleted through the view model
                    // instead of being played.
                    if (itemEntity.getUri() == null || itemEntity.getTotalSize() == 0) {
                        toastMsg(StringResources.file_not_found);
                        viewModel.delete(itemEntity);
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        // Only category "video" goes to the video player; every other value, null
                        // included, is played as music.
                        if (TextUtils.equals(itemEntity.getCategory(), "video")) {
                            mainActivity.playVideo(itemEntity);
                        } else {
                            mainActivity.playMusic(itemEntity);
                        }
                    }
                }
            });

            // Returning true on every path consumes the long press, so the normal click does not
            // also fire.
            binding.getRoot().setOnLongClickListener(v -> {
                BaseDownloadEntity entity = getItemFromHolder(holder);
                if (entity instanceof DownloadHistoryEntity) {
                    DownloadHistoryEntity itemEntity = (DownloadHistoryEntity) entity;
                    // Unlike the click at 233, a missing file here only shows a toast and keeps
                    // the record.
                    if (itemEntity.getUri() == null || itemEntity.getTotalSize() == 0) {
                        toastMsg(StringResources.file_not_found);
                        return true;
                    }
                    showOfflineInfoDialog(itemEntity.getUri(), itemEntity.getPath());
                }
                return true;
            });
        } else if (dataBinding instanceof DownloadingListItemBinding) {
            DownloadingListItemBinding binding = (DownloadingListItemBinding) dataBinding;
            // Cancelling goes through the service by task id, watch URL and unique key; the row
            // itself changes later, through the view model.
            binding.icon.setOnClickListener(v -> {
                BaseDownloadEntity entity = getItemFromHolder(holder);
                if (entity instanceof DownloadingEntity) {
                    DownloadingEntity downloadingEntity = (DownloadingEntity) entity;
                    WebDownloadService.cancelDownload(downloadingEntity.getTaskId(), downloadingEntity.getWatch_url(), downloadingEntity.getUniquekey());
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showInternalNotification("i_history_delete", String.valueOf(this.getScreenName().hashCode()));
                    }

                }
            });
            binding.secondaryText.setOnClickListener(v -> {
                // Resume requires a network connection and notification permission; if either
                // check fails, the status stays unchanged.
                if (MobileDataType.isNetWorkNotAvailable()) {
                    toastMsg(StringResources.download_pre_check_no_internet);
                    return;
                }
                if (NotificationDialogs.needNotification(requireActivity())) {
                    NotificationDialogs.showOpenNotificationDialog(requireActivity());
                    return;
                }
                BaseDownloadEntity ent = getItemFromHolder(holder);
                if (ent instanceof DownloadingEntity) {
                    DownloadingEntity downloadingEntity = (DownloadingEntity) ent;
                    // The status is set to 10 before the manager resumes. This updates the shared
                    // state map and the button UI right away: changePauseBtnUI hides the primary
                    // button for 10 and starts the spinning menu icon.
                    downloadingEntity.setStatus(10);
                    MobileDataType.changeDownloadState(downloadingEntity.getTh_id(), downloadingEntity.getStatus());
                    if (LogUtils.debugEnabled) Log.e(logTag, "resumeDownload webDownloadInfo getUrl=" + downloadingEntity.getWatch_url() + ",getCdnUrl=" + downloadingEntity.getCdn_url());
                    // This path passes true as the third argument, while the primary-button resume
                    // passes false.
                    WebDownloadManager.getInstance().resumeDownload(downloadingEntity, downloadingEntity.getTaskId(), true);
                    changePauseBtnUI(downloadingEntity, binding);
                }
            });
            binding.primaryText.setOnClickListener(v -> {
                BaseDownloadEntity ent = getItemFromHolder(holder);
                if (ent instanceof DownloadingEntity) {
                    DownloadingEntity downloadingEntity = (DownloadingEntity) ent;
                    // The task is read before the branch only to fill in the analytics event,
                    // which is skipped when the manager has no such task.
                    WebDownloadInfo info = WebDownloadManager.getInstance().getTask(downloadingEntity.getTaskId());
                    // Status 11 is the only state where this button pauses; any other status
                    // resumes, after the same network and permission checks as the secondary
                    // button.
                    if (downloadingEntity.getStatus() != 11) {
                        if (MobileDataType.isNetWorkNotAvailable()) {
                            toastMsg(StringResources.download_pre_check_no_internet);
                            return;
                        }
                        if (NotificationDialogs.needNotification(requireActivity())) {
                            NotificationDialogs.showOpenNotificationDialog(requireActivity());
                            return;
                        }
                        downloadingEntity.setStatus(10);
                        changePauseBtnUI(downloadingEntity, binding);
                        // Removing the id from the view model's pause set stops the receiver from
                        // pausing this task again on its next STATE_START or PROGRESS_CHANGE
                        // broadcast.
                        viewModel.removePauseTask(downloadingEntity.getTaskId());
                        MobileDataType.changeDownloadState(downloadingEntity.getTh_id(), downloadingEntity.getStatus());
                        if (LogUtils.debugEnabled) Log.e(logTag, "resumeDownload pause and download webDownloadInfo getUrl=" + downloadingEntity.getWatch_url() + ",getCdnUrl=" + downloadingEntity.getCdn_url());
                        WebDownloadManager.getInstance().resumeDownload(downloadingEntity, downloadingEntity.getTaskId(), false);
                        if (info != null) {
                            EventPoster2.appEventPoster.sendEvent(new CacheResumeEvent(info.getDb_id(), info.getFile_id(), "", "cache"));
                        }
                    } else {
                        // The id is added to the pause set before the service pause, so that a
                        // STATE_START or PROGRESS_CHANGE broadcast already on its way still makes
                        // the receiver call pauseDownload. The entity status itself is left
                        // unchanged here.
                        viewModel.addPauseTask(downloadingEntity.getTaskId());
                        changePauseBtnUI(downloadingEntity, binding);
                        WebDownloadService.pauseDownload(downloadingEntity.getTaskId(), downloadingEntity.getWatch_url(), downloadingEntity.getUniquekey());
                        if (info != null) {
                            EventPoster2.appEventPoster.sendEvent(new CachePauseEvent(info.getDb_id(), info.getFile_id(), "", "cache"));
                        }
                    }
                }
            });
        }

    }

    @SuppressLint("InflateParams")
    public void showMenu(View view, DownloadHistoryEntity entity) {
        // Without a context, for example after the fragment detaches, no popup is built.
        if (getContext() == null) {
            return;
        }
        boolean isVideo = TextUtils.equals(entity.getCategory(), "video");
        // The popup is focusable and gets a background drawable, so a touch outside it dismisses
        // it.
        if (popupMenu == null) {
            menuView = LayoutInflater.from(getContext()).inflate(Layout.cached_songs_menu, null);
            popupMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupMenu.setBackgroundDrawable(new ColorDrawable());
            popupMenu.setOutsideTouchable(true);
            popupMenu.setAnimationStyle(StyleResources.popupMenuStyle);
        }
        // loc is the anchor's window position. yxLoc, which goes to addDownloadMusic, halves x and
        // uses the anchor's vertical middle: an anchor at (600, 400) with height 80 gives (300,
        // 440).
        final int[] loc = new int[2];
        final int[] yxLoc = new int[2];
        view.getLocationInWindow(loc);
        yxLoc[0] = loc[0] / 2;
        yxLoc[1] = loc[1] + view.getHeight() / 2;
        // Listeners are reassigned on every call so they capture this call's entity; the shared
        // menuView would otherwise keep the previous row's item.
        View deleteView = menuView.findViewById(ResourceIds.menuSongsDelete);
        deleteView.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                if (!mainActivity.isFinishing()) {
                    // The dialog cannot be dismissed by tapping outside it. Confirming removes the
                    // record through the view model, if there is one, and then asks the activity
                    // to delete the file.
                    new AlertDialog.Builder(mainActivity).setMessage(StringResources.cache_delete_sure)
                            .setCancelable(false)
                            .setPositiveButton(StringResources.do_file_delete, (dialog, which) -> {
                                if (viewModel != null) {
                                    viewModel.delete(entity);
                                }
                                mainActivity.deleteDownloadFile(entity);
                            })
                            .setNegativeButton(StringResources.cancel, (dialog, which) -> DialogUtils.safeDismissDialogInterface(dialog))
                            .create()
                            .show();
                }
            }
            // The popup closes as soon as the dialog opens, whatever the user then chooses.
            DialogUtils.safeDismissPopupView(popupMenu);
        });

        LinearLayout ringtoneView = menuView.findViewById(ResourceIds.menuSetRingtone);
        // Ringtone, add-to-playlist and play-next apply only to audio, so they are hidden for
        // video rows. Delete stays visible for both.
        ringtoneView.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        ringtoneView.setOnClickListener(v -> {
            if (entity.getUri() == null) {
                toastMsg(StringResources.file_not_found);
                DialogUtils.safeDismissPopupView(popupMenu);
                return;
            }
            // The ringtone is set from both the file path and the Uri string, so a null Uri is
            // rejected just above.
            SettingsHelper.setMyRingtone(getActivity(), entity.getPath(), entity.getUri().toString());
            // keep the menu open while the write-settings permission is still missing
            if (Build.VERSION.SDK_INT < 23 || SettingsHelper.hasWriteSetting()) {
                DialogUtils.safeDismissPopupView(popupMenu);
            }
        });

        LinearLayout addPlayListView = menuView.findViewById(ResourceIds.menuSongsAddPlayList);
        addPlayListView.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        addPlayListView.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).addDownloadMusic(entity, this, yxLoc);
            }
            // The activity receives this fragment and yxLoc, so it can place its own UI near the
            // tapped row.
            DialogUtils.safeDismissPopupView(popupMenu);
        });
        LinearLayout playNextView = menuView.findViewById(ResourceIds.menuSongsPlayNext);
        playNextView.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        playNextView.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).addToNextPlay(String.valueOf(entity.getUri()));
            }
            DialogUtils.safeDismissPopupView(popupMenu);
        });
        popupMenu.setContentView(menuView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int gravity;
        int xOff;
        // In right-to-left layouts the popup is anchored from the start edge, with an offset of
        // the anchor's left plus half its width. Its animation style is changed to -1 here, and
        // because the popup is reused, that style stays for later shows.
        if (LanguageUtil.rtl) {
            popupMenu.setAnimationStyle(-1);
            gravity = Gravity.START | Gravity.TOP;
            xOff = loc[0] + view.getWidth() / 2;
        } else {
            gravity = Gravity.END | Gravity.TOP;
            // In left-to-right layouts the offset is measured from the end edge: a 1080 px wide
            // screen with the anchor at x = 900 gives (1080 - 900) / 2 = 90.
            xOff = (dm.widthPixels - loc[0]) / 2;
        }

        // The popup's top lands at the anchor's vertical middle.
        popupMenu.showAtLocation(view, gravity, xOff, loc[1] + view.getHeight() / 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onResume--refreshDownloadingStatus----isStopAndResume=" + isStopAndResume + ",downloadViewModel=" + viewModel
                    + "\ngetDownloadingLiveData=" + MobileDataType.getDownloadingLiveData());
        }
        if (isStopAndResume) {
            isStopAndResume = false;
            if (viewModel != null) {
                // The row statuses are rebuilt from the current value of the shared downloading
                // map, and then the visible rows are redrawn, picking up changes missed while the
                // fragment was stopped.
                viewModel.refreshDownloadingStatus(MobileDataType.getDownloadingLiveData().getValue());
                notifyItemInScreen();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        isStopAndResume = true;
        if (LogUtils.debugEnabled) Log.d(logTag, "onStop------");
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered and observers are removed before super.onDestroyView, while
        // getViewLifecycleOwner is still valid.
        unregisterDownloadStateBroad();
        if (viewModel != null) {
            // Clearing the list matters because the view model outlives the view; the next view
            // starts with a fresh submit.
            viewModel.clearList();
            viewModel.getNotifyItemProgressChange().removeObservers(getViewLifecycleOwner());
            viewModel.getNotifyItemStatusChange().removeObservers(getViewLifecycleOwner());
            viewModel.getStorageLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getDownloadedLiveData().removeObservers(getViewLifecycleOwner());
        }
        // The downloading map and fileChangeEvents are static streams, so their observers for this
        // view owner are removed explicitly.
        MobileDataType.getDownloadingLiveData().removeObservers(getViewLifecycleOwner());
        FileManager.fileChangeEvents.removeObservers(getViewLifecycleOwner());
        if (LogUtils.debugEnabled) Log.e(logTag, "onDestroyView--------");
        super.onDestroyView();
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder, BaseDownloadEntity item, List<Object> payload) {
        // The casts rely on getItemViewType choosing the binding from the entity class, so a
        // DownloadListItemBinding always holds a DownloadHistoryEntity.
        ViewDataBinding dataBinding = holder.getViewDataBinding();
        if (dataBinding instanceof DownloadListItemBinding) {
            bindDownloadedView((DownloadHistoryEntity) item, (DownloadListItemBinding) dataBinding);
        } else if (dataBinding instanceof DownloadingListItemBinding) {
            bindDownloadingView((DownloadingEntity) item, payload, (DownloadingListItemBinding) dataBinding);
        }
    }

    private void bindDownloadedView(DownloadHistoryEntity items, DownloadListItemBinding binding) {
        binding.setEntity(items);
        Uri uri = items.getUri();
        boolean isVideo = TextUtils.equals(items.getCategory(), "video");
        if (isVideo) {
            // Video thumbnails are centred unscaled, while audio covers are cropped to fill;
            // thumbView shows only for video.
            binding.icon.setScaleType(ImageView.ScaleType.CENTER);
            IconLoader.loadVideoIcon(this, items.getPath(), uri, binding.icon, iconSize, iconSize);
        } else {
            binding.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            long id = items.getId();
            String filePath = AudioFileUtil.getFilePathFromUri(uri);
            // Audio icons are resolved from the record id, the file path taken from the Uri, the
            // Uri itself and the cover URL.
            LoadIconCate iconEntity = new LoadIconCate(AudioFileUtil.getFilePathFromUri(uri), "audio");
            IconLoader.loadMusicFileIcon(this, id, filePath, uri, iconEntity, binding.icon, iconSize, iconSize, false, items.getCoverUrl());
        }
        binding.thumbView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(items.getParse_type())) {
            binding.parseResult.setVisibility(View.VISIBLE);
            // Only the first character of the parse type is shown, upper-cased with Locale.ROOT so
            // the result does not depend on the device language; for example, "mp3" shows as "M".
            binding.parseResult.setText(items.getParse_type().substring(0, 1).toUpperCase(Locale.ROOT));
        } else {
            binding.parseResult.setVisibility(View.GONE);
        }
    }

    private void bindDownloadingView(DownloadingEntity items, List<Object> payloads, DownloadingListItemBinding binding) {
        // a payload bind only refreshes the progress views
        if (payloads != null && !payloads.isEmpty() && items.getStatus() == 11 && items.getMerging() != 17) {
            if (LogUtils.debugEnabled) Log.d(logTag, "payLoad payLoad=" + payloads + ",getProgress=" + items.getProgress()
                    + ",getStatus=" + items.getStatus() + ",getMerging=" + items.getMerging());
            // The animated setProgress overload exists only from API 24, so older devices jump
            // straight to the new value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.progressBar.setProgress(items.getProgress(), true);
            } else {
                binding.progressBar.setProgress(items.getProgress());
            }
            binding.errorText.setText(String.format(Locale.US, "%d%%", items.getProgress()));
            // The size text is written only the first time the view turns visible; later payloads
            // leave it as it is. A size of 0 or less shows "--".
            if (binding.timeText.getVisibility() != View.VISIBLE) {
                binding.timeText.setVisibility(View.VISIBLE);
                binding.timeText.setText(items.getTotalSize() > 0 ? TextHelper.fileSizeToStr(items.getTotalSize()) : "--");
            }
            return;
        }
        // Full bind: the entity is set on the binding, the progress is redrawn, and then the icon,
        // badge and button state are chosen.
        binding.setEntity(items);
        binding.progressBar.setProgress(items.getProgress());
        binding.errorText.setText(String.format(Locale.US, "%d%%", items.getProgress()));

        boolean isVideo = TextUtils.equals(items.getCategory(), "video");
        if (LogUtils.debugEnabled) {
            Log.d(logTag, ",isMv=" + isVideo + ",getMvCdnUrl=" + items.getCdn_url() + ",getTotalSize=" + items.getTotalSize()
                    + ",getName=" + items.getName() + ",getProgress=" + items.getProgress() + ",getParse_type=" + items.getParse_type()
                    + ",getMerging=" + items.getMerging() + ",getStatus=" + items.getStatus());
        }
        AppCompatImageView actionIcon = binding.actionIcon;
        if (isVideo) {
            actionIcon.setScaleType(ImageView.ScaleType.CENTER);
            // Video rows get a tinted background and the video download drawable as their
            // placeholder, or as the image when there is no cover URL.
            actionIcon.setBackgroundResource(ColorRes.mx_E7F1FF);
            if (!TextUtils.isEmpty(items.getCover_url())) {
                IconLoader.loadIconFromNet(this, items.getCover_url(), actionIcon, DrawableRes2.ic_mx_video_download, iconSize, iconSize);
            } else {
                actionIcon.setImageResource(DrawableRes2.ic_mx_video_download);
            }
        } else {
            actionIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(items.getCover_url())) {
                // Audio rows with a cover URL use a fallback icon picked by task id, while rows
                // without one show the fixed default music icon.
                IconLoader.loadIconFromNet(this, items.getCover_url(), actionIcon, SysIdResources.getDefaultIconBySysID(items.getTaskId()), iconSize, iconSize);
            } else {
                actionIcon.setImageResource(DrawableRes2.ic_default_music_icon_one);
            }
        }
        if (!TextUtils.isEmpty(items.getParse_type())) {
            binding.progressText.setVisibility(View.VISIBLE);
            binding.progressText.setText(items.getParse_type().substring(0, 1).toUpperCase(Locale.ROOT));
        } else {
            binding.progressText.setVisibility(View.GONE);
        }
        // Button visibility is recalculated on each full bind, so recycled rows do not keep
        // another item's state.
        changePauseBtnUI(items, binding);
        binding.speedText.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The divider appears only when a CDN URL is set.
        binding.divider.setVisibility(TextUtils.isEmpty(items.getCdn_url()) ? View.GONE : View.VISIBLE);
    }

    private void changePauseBtnUI(DownloadingEntity item, DownloadingListItemBinding binding) {
        // The primary button is hidden for statuses 12, 1, 13 and 10, or while the merging value
        // is 17. When it is shown, status 14 gets the download style and label, and any other
        // status, such as 11, gets pause.
        boolean hide = item.getStatus() == 12
                || item.getStatus() == 1
                || item.getStatus() == 13 || item.getStatus() == 10
                || item.getMerging() == 17;
        binding.primaryText.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (!hide) {
            if (item.getStatus() != 14) {
                binding.primaryText.setBackgroundResource(DrawableRes2.mx_btn_accent_small);
                binding.primaryText.setText(StringResources.pause);
            } else {
                binding.primaryText.setBackgroundResource(DrawableRes2.mx_btn_primary_small);
                binding.primaryText.setText(StringResources.download);
            }
        }

        boolean isMerging = item.getMerging() == 17;
        // The progress bar and percent text show only for status 11 or while merging. For example,
        // status 14 without merging hides both and shows a "download" button.
        int visibility = item.getStatus() == 11 || isMerging ? View.VISIBLE : View.GONE;
        binding.progressBar.setVisibility(visibility);
        binding.errorText.setVisibility(visibility);
        if (isMerging) {
            // While merging, the cancel icon becomes INVISIBLE rather than GONE, so it keeps its
            // space while the size text takes its place.
            binding.icon.setVisibility(View.INVISIBLE);
            binding.sizeText.setVisibility(View.VISIBLE);
        } else {
            binding.sizeText.setVisibility(View.GONE);
            binding.icon.setVisibility(View.VISIBLE);
        }

        View menuIcon = binding.menuIcon;
        // Any running rotation is cleared first, so a recycled row never keeps spinning. Only
        // status 10 shows the menu icon with a fresh rotate animation.
        menuIcon.clearAnimation();
        if (item.getStatus() == 10) {
            menuIcon.setVisibility(View.VISIBLE);
            menuIcon.startAnimation(getRotateAnimation());
        } else {
            menuIcon.setVisibility(View.GONE);
        }
        // Status 13 is the only one that shows the secondary button and status text; that button's
        // click resumes the download.
        boolean invisible = item.getStatus() != 13;
        binding.secondaryText.setVisibility(invisible ? View.GONE : View.VISIBLE);
        binding.statusText.setVisibility(invisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean sameContent(BaseDownloadEntity oldObj, BaseDownloadEntity newObj) {
        if (oldObj instanceof DownloadHistoryEntity && newObj instanceof DownloadHistoryEntity) {
            DownloadHistoryEntity oldEntity = (DownloadHistoryEntity) oldObj;
            DownloadHistoryEntity newEntity = (DownloadHistoryEntity) newObj;
            return oldEntity.getId() == newEntity.getId() && TextUtils.equals(oldEntity.getPath(), newEntity.getPath());
        }
        if (oldObj instanceof DownloadingEntity && newObj instanceof DownloadingEntity) {
            DownloadingEntity oldEntity = (DownloadingEntity) oldObj;
            DownloadingEntity newEntity = (DownloadingEntity) newObj;

            return TextUtils.equals(oldEntity.getTaskId(), newEntity.getTaskId())
                    && TextUtils.equals(oldEntity.getWatch_url(), newEntity.getWatch_url())
                    && TextUtils.equals(oldEntity.getDownload_url(), newEntity.getDownload_url())
                    && TextUtils.equals(oldEntity.getMimeType(), newEntity.getMimeType())
                    && TextUtils.equals(oldEntity.getResolution(), newEntity.getResolution())
                    && oldEntity.getD_type() == newEntity.getD_type()
                    && oldEntity.getStatus() == newEntity.getStatus()
                    && oldEntity.getParse_status() == newEntity.getParse_status()
                    && oldEntity.getTotalSize() == newEntity.getTotalSize()
                    && oldEntity.getProgress() == newEntity.getProgress()
                    && oldEntity.getMerging() == newEntity.getMerging()
                    && TextUtils.equals(oldEntity.getParse_type(), newEntity.getParse_type());
        }
        return false;
    }

    @Override
    public boolean sameItem(BaseDownloadEntity oldObj, BaseDownloadEntity newObj) {
        if (oldObj instanceof DownloadHistoryEntity && newObj instanceof DownloadHistoryEntity) {
            DownloadHistoryEntity oldEntity = (DownloadHistoryEntity) oldObj;
            DownloadHistoryEntity newEntity = (DownloadHistoryEntity) newObj;
            return oldEntity.getId() == newEntity.getId();
        }
        if (oldObj instanceof DownloadingEntity && newObj instanceof DownloadingEntity) {
            DownloadingEntity oldEntity = (DownloadingEntity) oldObj;
            DownloadingEntity newEntity = (DownloadingEntity) newObj;
            return TextUtils.equals(oldEntity.getTaskId(), newEntity.getTaskId());
        }
        return false;
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_download_scroll", String.valueOf(this.getScreenName().hashCode()));
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver, and the seven
     * actions cover start, pause, progress, failure, no space, parse end and converting.
     */
    private void registerDownloadStateBroad() {
        notificationReceiver = new NotificationActionBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelnotra.mena.download.STATE_FAILURE");
        filter.addAction("com.pelnotra.mena.download.STATE_START");
        filter.addAction("com.pelnotra.mena.download.STATE_PAUSE");
        filter.addAction("com.pelnotra.mena.download.PROGRESS_CHANGE");
        filter.addAction("com.pelnotra.mena.download.NO_SPACE");
        filter.addAction("com.pelnotra.mena.parse.STATE_END");
        filter.addAction("com.pelnotra.mena.merge.STATE_CONVERTING");
        ContextCompat.registerReceiver(requireContext(), notificationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Any failure while unregistering is swallowed. The field is cleared only when unregistering
     * does not throw.
     */
    private void unregisterDownloadStateBroad() {
        try {
            if (null != notificationReceiver) {
                getMainActivity().unregisterReceiver(notificationReceiver);
            }
            notificationReceiver = null;
        } catch (Throwable ignore) {

        }
    }

    /**
     * A non-static inner class, so it holds the fragment and reaches the view model through
     * getViewModel.
     */
    public class NotificationActionBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String id = intent.getStringExtra("id");
            String uniquekey = intent.getStringExtra("uniquekey");
            if (LogUtils.logEnabled) Log.d(logTag, "NotificationActionBroadcast---------action=" + action + "\uff0cid=" + id + ",unionKey=" + uniquekey);
            // Broadcasts without an id, or for ids the download manager no longer knows, are
            // dropped.
            if (TextUtils.isEmpty(id)) {
                return;
            }
            WebDownloadInfo downloadInfo = WebDownloadManager.getInstance().getTask(id);
            if (LogUtils.logEnabled) Log.d(logTag, "NotificationActionBroadcast---------downloadInfo=" + downloadInfo);
            if (downloadInfo == null) {
                return;
            }
            if (LogUtils.logEnabled) Log.d(logTag, "NotificationActionBroadcast---------getDownload_state=" + downloadInfo.getDownload_state() + ",action=" + action + ",isConverting=" + downloadInfo.isConverting());
            // Only tasks whose download type is 12 are handled; broadcasts for any other type do
            // nothing here.
            if (downloadInfo.getDownloadType() == 12) {
                if ("com.pelnotra.mena.download.STATE_START".equals(action)) {
                    // A start for a task that the manager or the view model's pause set marks as
                    // paused is turned back into a pause request, so the user's pause wins over a
                    // late start.
                    if (downloadInfo.isPause() || getViewModel(DownloadFragment.this).isPauseTask(id)) {
                        WebDownloadService.pauseDownload(downloadInfo.getId(), downloadInfo.getUrl(), downloadInfo.getUniqueKey());
                    } else {
                        getViewModel(DownloadFragment.this).startDownload(id);
                    }
                } else if ("com.pelnotra.mena.download.STATE_PAUSE".equals(action)) {
                    getViewModel(DownloadFragment.this).pauseDownload(id);
                } else if ("com.pelnotra.mena.download.PROGRESS_CHANGE".equals(action)) {
                    // Progress for a paused task triggers another pause instead of a progress
                    // update, for the same reason as at 683.
                    if (downloadInfo.isPause() || getViewModel(DownloadFragment.this).isPauseTask(id)) {
                        WebDownloadService.pauseDownload(downloadInfo.getId(), downloadInfo.getUrl(), downloadInfo.getUniqueKey());
                    } else {
                        getViewModel(DownloadFragment.this).changeDownloadProgress(id, downloadInfo);
                    }
                } else if ("com.pelnotra.mena.download.STATE_FAILURE".equals(action)
                        || "com.pelnotra.mena.download.NO_SPACE".equals(action)) {
                    getViewModel(DownloadFragment.this).downloadFailure(id, downloadInfo);
                } else if ("com.pelnotra.mena.parse.STATE_END".equals(action)) {
                    getViewModel(DownloadFragment.this).parsedSuccess(id, downloadInfo);
                } else if ("com.pelnotra.mena.merge.STATE_CONVERTING".equals(action)) {
                    getViewModel(DownloadFragment.this).parsedConverting(id, downloadInfo);
                }
            }
        }
    }

    /**
     * Returns the field as it is, which is null until onViewCreated has run.
     */
    public static DownloadViewModel getViewModel(DownloadFragment fragment) {
        return fragment.viewModel;
    }
}

/*
 * Shows local music entries as a checkable list in a dialog, where the user picks some or all of
 * them and then adds them to a playlist, shares them or deletes them. onViewCreated builds the
 * toolbar and bottom bar, creates the view model, attaches observers to its two LiveData streams
 * and only then calls loadData, which picks the data source from the "from" argument. The list
 * stream goes to the base class through waitingEnd, and setOrUpdateAdapter installs the adapter.
 * The (selected, total) count stream drives the select-all menu item, the toolbar title and the
 * bottom buttons. Selection lives in each MusicEntity's checked flag, which the adapter and the
 * view model share, so toggles change no list and refreshCurrentScreenCheckChange re-binds nearby
 * rows by hand.
 */
package com.ralriren.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.DrawableRes2;
import app.res.StringResources;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseSingleListDialogFragment;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.views.EditInfoFragment;
import com.ralriren.views.ShareOfflineFileDialog;

import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.Menu2;
import app.res2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.TextHelper;

public class OfflineMultiSelectFragment extends BaseSingleListDialogFragment<MusicEntity> {

    public String logTag = "OfflineMultiSelectFragment";

    public Toolbar toolbar;
    public ProgressBar loadingView;
    public AppCompatTextView noDataTipsView;

    public MenuItem selectAllMenuItem;

    public LinearLayout addToPlaylistButton;
    public LinearLayout deleteButton;
    public LinearLayout shareButton;

    public ConstraintLayout bottomLayout;

    /**
     * Pixel size for row icons, converted from 64dp in onViewCreated and passed to IconLoader for
     * every bind.
     */
    public int itemIconSize;

    public OfflineMultiSelectListAdapter adapter;
    public OfflineMultiSelectViewModel viewModel;

    public OfflineMultiSelectFragment() {
    }

    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return null;
    }

    @Override
    public int getGridLayoutManagerSpanCount() {
        return 0;
    }

    @Override
    public boolean isGridModel() {
        return false;
    }

    @Override
    public int getContentNullStringId() {
        return StringResources.no_local_data;
    }

    @Override
    public int getContentNullDrawableId() {
        return Drawable2.x_no_file_icon;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_mult_select, container, false);
    }

    /**
     * The view model is scoped to this fragment rather than its view, so the observers are removed
     * first and the nulls posted by clearAllData then reach no observer of this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.getAllMusicLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getSelectedMusicLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.clearAllData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemIconSize = ScreenUtils.dip2px(64f);
        initView(view);
        // Until the first list arrives, only the spinner shows: the empty tip and the list stay
        // hidden.
        showOrHideLoading(true,0);
        viewModel = new ViewModelProvider(this).get(OfflineMultiSelectViewModel.class);
        // Attached before loadData so the first emitted list is not missed; a null list counts as
        // zero and shows the empty tip.
        viewModel.getAllMusicLiveData().observe(getViewLifecycleOwner(), newEntityList -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag,"getAllMusicLiveData newEntityList="+(newEntityList!=null?newEntityList.size():-1));
            }
            showOrHideLoading(false, newEntityList == null ? 0 : newEntityList.size());
            waitingEnd(newEntityList);
        });
        viewModel.getSelectedMusicLiveData().observe(getViewLifecycleOwner(), list -> {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "getSelectedMusicLiveData list=" + (list != null ? list : -1));
            }
            // A null pair carries no counts, so the menu, title and buttons keep their last state.
            if (list == null) {
                return;
            }
            int selectCount = list.getKey();
            int allCount = list.getValue();
            // Example: (3, 3) counts as all selected, so the item reads cancel and is checked; (0,
            // 0) does not, because an empty list must offer select all. The menu click handler
            // reads this checked flag to choose between selecting all and clearing all.
            boolean isAllSelected = allCount > 0 && allCount == selectCount;
            if(isAllSelected){
                selectAllMenuItem.setTitle(StringResources.cancel);
                selectAllMenuItem.setChecked(true);
            } else {
                selectAllMenuItem.setTitle(StringResources.select_all);
                selectAllMenuItem.setChecked(false);
            }
            updateBottomStatus(selectCount>0);
            toolbar.setTitle(selectCount>0? String.valueOf(selectCount) : "");
        });
        // Runs after both observers are attached and after initView has set selectAllMenuItem,
        // which the count observer uses.
        loadData();
    }

    private OfflineMultiSelectListAdapter createAdapter(){
        return new OfflineMultiSelectListAdapter(getActivity(), Layout.mult_select_list_item) {

            @Override
            public void setItemListener(ViewGroup parent, ViewHolder holder, int viewType) {
                super.setItemListener(parent, holder, viewType);
                AppCompatCheckBox checkbox = (AppCompatCheckBox) holder.getView(ResourceIds.checkbox);
                // Row click and checkbox click do the same thing. Both read the entity's current
                // flag before the view model changes it, so the checkbox view and the stored flag
                // get the same flipped value; the view model then recounts and posts a new pair.
                holder.setOnClickListener(ResourceIds.multi_list_layout, view -> {
                    final MusicEntity musixEntity = getItemFromHolder(holder);
                    if (musixEntity != null) {
                        checkbox.setChecked(!musixEntity.isChecked());
                        viewModel.selected(musixEntity, !musixEntity.isChecked());
                    }
                });
                holder.setOnClickListener(ResourceIds.checkbox, (view)->{
                    final MusicEntity musixEntity = getItemFromHolder(holder);
                    if (musixEntity != null) {
                        checkbox.setChecked(!musixEntity.isChecked());
                        viewModel.selected(musixEntity, !musixEntity.isChecked());
                    }
                });

                // Opens the edit screen only while the host is a MainActivity that is not
                // finishing and fragmentLifecycleCanUse allows it.
                holder.setOnClickListener(ResourceIds.edit_info, view -> {
                    final MediaEntity musixEntity = getItemFromHolder(holder);
                    if (musixEntity != null
                            && getActivity() instanceof MainActivity
                            && !getActivity().isFinishing()
                            && fragmentLifecycleCanUse()) {
                        EditInfoFragment.safeShow(getChildFragmentManager(),
                                musixEntity.getTitle(), musixEntity.getFilePath(), musixEntity.getArtist(), musixEntity.parseUri(),
                                musixEntity.getSysId(), "Multi", "offlineMulti");
                    }
                });

            }

            // Payload bind: after the base payload handling, refreshes only the title and artist
            // text.
            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull MusicEntity item, @NonNull List<Object> payloads) {
                super.convertDataItem(holder, item, payloads);
                holder.setText(ResourceIds.title, item.getTitle());
                holder.setText(ResourceIds.artist, item.getArtist());
            }

            // Full bind: sets the text, the duration formatted from milliseconds, a video or music
            // icon chosen by isMV, and the checkbox from the entity so a recycled row never keeps
            // another item's check.
            @Override
            public void convertDataItem(@NonNull ViewHolder holder, @NonNull MusicEntity item) {
                super.convertDataItem(holder, item);
                final AppCompatImageView imageView = (AppCompatImageView) holder.getView(ResourceIds.icon);
                holder.setText(ResourceIds.artist, item.getArtist());
                holder.setText(ResourceIds.duration, TextHelper.durationMillisToStr(item.getDuration()));
                holder.setText(ResourceIds.title, item.getTitle());
                if(item.isMV()) {
                    IconLoader.loadVideoIcon(OfflineMultiSelectFragment.this, item, imageView, itemIconSize);
                } else {
                    IconLoader.loadMusicFileIcon(OfflineMultiSelectFragment.this, item, imageView, itemIconSize, false);
                }
                AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.getView(ResourceIds.checkbox);
                checkBox.setChecked(item.isChecked());
            }

        };
    }

    /**
     * Deletion needs confirmation in a dialog that cannot be cancelled by tapping outside. The
     * selection is read when the user confirms, not when the dialog opens. The entries are removed
     * from the view model list, which recounts, and a copy goes to MainActivity.deleteFile.
     */
    private void deleteSelectedFiles(){
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (!mainActivity.isFinishing()) {
                new AlertDialog.Builder(mainActivity).setMessage(StringResources.file_delete_sure).setCancelable(false)
                        .setPositiveButton(StringResources.do_file_delete, (dialog, which) -> {
                            List<MusicEntity> selectedMusicList = viewModel.getSelectedMusicList();
                            viewModel.removeSelected(selectedMusicList);
                            mainActivity.deleteFile(new ArrayList<>(selectedMusicList));
                        })
                        .setNegativeButton(StringResources.cancel, (dialog, which) -> dialog.dismiss())
                        .create().show();
            }
        }
    }

    /**
     * Must run before the count observer fires, because that observer uses selectAllMenuItem and
     * the bottom buttons without null checks.
     */
    private void initView(View view){
        initBottomOperationView(view);

        loadingView = view.findViewById(ResourceIds.loading);
        noDataTipsView = view.findViewById(ResourceIds.no_data_tips);

        toolbar = view.findViewById(ResourceIds.toolbar);
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v->safeDismiss());
        toolbar.setTitle("");
        toolbar.inflateMenu(Menu2.mult_select_menu);
        selectAllMenuItem = toolbar.getMenu().findItem(ResourceIds.menuSelectAll);
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == ResourceIds.menuSelectAll) {
                if (null != adapter) {
                    // The checked flag holds the last all-selected state from the count observer.
                    // Unchecked means select everything and checked means clear everything. Clicks
                    // are ignored until the first list has created the adapter.
                    if(!item.isChecked()) {
                        viewModel.setAllSelected();
                    } else {
                        viewModel.removeAllSelected();
                    }
                    // Flags change on the entities in place and no new list is submitted, so the
                    // visible rows are re-bound explicitly.
                    refreshCurrentScreenCheckChange();
                }
            }
            return false;
        });
    }

    /**
     * Re-binds a window of 20 positions that starts 5 before the first visible row, with an
     * "updateCheck" payload. Example: first visible 12 gives positions 7 to 26; first visible 2
     * gives 0 to 19; an empty list (position -1) gives a start of 0. Rows outside the window get
     * their state from the full bind when they scroll in. Any throwable is swallowed, including
     * one from a missing RecyclerView.
     */
    private void refreshCurrentScreenCheckChange(){
        try {
            RecyclerView recyclerView = this.recyclerView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (null != this.adapter && layoutManager instanceof LinearLayoutManager) {
                int startPosition = Math.max(0, ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() - 5);
                int countInScreen = 20;
                this.adapter.notifyItemRangeChanged(startPosition, countInScreen, "updateCheck");
            }
        } catch (Throwable e){
            //noop
        }
    }

    /**
     * "folders" loads the files under pathOrTitle, "artists" loads that artist's songs, and any
     * other value, null included, loads all local songs. Without arguments nothing loads and the
     * spinner stays.
     */
    private void loadData(){
        Bundle arguments = getArguments();
        if (arguments != null) {
            String from = arguments.getString("from");
            String pathOrTitle = arguments.getString("pathOrTitle");
            if(LogUtils.debugEnabled){
                Log.d("loadFolderFiles","from="+from+",pathOrTitle="+pathOrTitle);
            }
            if(TextUtils.equals(from, "folders")){
                viewModel.loadFolderFiles(pathOrTitle);
            } else if(TextUtils.equals(from, "artists")){
                viewModel.loadArtistsSongs(pathOrTitle);
            } else {
                viewModel.loadAllSongs();
            }
        }
    }

    private void initBottomOperationView(View view){
        bottomLayout = view.findViewById(ResourceIds.bottom_layout);

        addToPlaylistButton = view.findViewById(ResourceIds.multi_add_to_playlist);
        addToPlaylistButton.setOnClickListener(view1 -> {
            // The selection is read before removeAllSelected clears the flags, because
            // getSelectedMusicList filters by those flags; the reverse order would pass an empty
            // list.
            addToPlayList(viewModel.getSelectedMusicList());
            viewModel.removeAllSelected();
            refreshCurrentScreenCheckChange();
        });

        deleteButton = view.findViewById(ResourceIds.multi_delete);
        deleteButton.setOnClickListener(view1 -> deleteSelectedFiles());

        shareButton = view.findViewById(ResourceIds.multi_share);
        shareButton.setOnClickListener(view1 -> {
            waShareFiles(viewModel.getSelectedMusicList());
            viewModel.removeAllSelected();
            refreshCurrentScreenCheckChange();
        });

    }

    /**
     * Enabled and selected move together; the count observer passes true when at least one entry
     * is checked.
     */
    private void updateBottomStatus(boolean isEnable){
        addToPlaylistButton.setEnabled(isEnable);
        addToPlaylistButton.setSelected(isEnable);

        deleteButton.setEnabled(isEnable);
        deleteButton.setSelected(isEnable);

        shareButton.setEnabled(isEnable);
        shareButton.setSelected(isEnable);
    }

    private void waShareFiles(List<MusicEntity> list){
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (fragmentLifecycleCanUse()) {
                // The dialog gets its own copy, so later selection changes leave the shared list
                // unchanged.
                ShareOfflineFileDialog shareDialog = new ShareOfflineFileDialog(mainActivity, new ArrayList<>(list));
                shareDialog.show();
            }
        }
    }

    /**
     * While loading, only the spinner shows. Afterwards the list is visible, and the empty tip
     * shows only when count is 0. Example: count 0 gives the tip over an empty list.
     */
    private void showOrHideLoading(boolean isLoading, int count){
        if(loadingView!=null) {
            loadingView.setVisibility(isLoading? View.VISIBLE: View.GONE);
        }

        if(noDataTipsView !=null){
            if(isLoading){
                noDataTipsView.setVisibility(View.GONE);
            } else {
                noDataTipsView.setVisibility(count>0?View.GONE:View.VISIBLE);
            }
        }

        if(recyclerView != null) {
            recyclerView.setVisibility(!isLoading ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * On the first call the layout manager and adapter are installed; later calls reuse the
     * adapter field. The view model reuses existing entity objects on refresh, so the diff may
     * find no change in the checks, and the callback re-binds the visible rows once the list is
     * committed.
     */
    private void initAdapterAndSubmitList(RecyclerView recyclerView, List<MusicEntity> dataList){
        RecyclerView.Adapter<?> existingAdapter = recyclerView.getAdapter();
        if(LogUtils.debugEnabled) {
            LogUtils.logDebug(logTag, "getAdapter=" + existingAdapter + ",dataList=" +dataList.size());
        }
        if(null== existingAdapter) {
            RecyclerView.LayoutManager linearLayoutManager = getLinearLayoutManager();
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.submitList(dataList, ()-> refreshCurrentScreenCheckChange());
    }

    /**
     * totalCount and action are not used; every update just submits the list.
     */
    @Override
    public void setOrUpdateAdapter(RecyclerView recyclerView, List<MusicEntity> dataList, int totalCount, String action) {
        initAdapterAndSubmitList(recyclerView, dataList);
    }

    /**
     * Puts the two arguments that loadData reads.
     */
    public static OfflineMultiSelectFragment instance(String from, String title){
        OfflineMultiSelectFragment fragment = new OfflineMultiSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("pathOrTitle", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The parameter order differs from instance: title becomes pathOrTitle, and from is both the
     * source key and the fragment tag. showNow commits at once; any throwable is dropped and
     * nothing is shown.
     */
    public static void safeShow(FragmentActivity activity, String title, String from) {
        try {
            instance(from, title).showNow(activity.getSupportFragmentManager(), from);
        } catch (Throwable e){
            //ignored
        }
    }

}

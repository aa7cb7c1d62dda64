/*
 * Shows one Discover page as a vertical list of songs, each row with play, share and download
 * actions. The "page_title" argument keys the ListDownViewModel, the screen name and the download
 * scene. loadData hands the shared download-state LiveData to the view model, then observes a
 * one-shot no-network flag, the song list and a set of row positions to refresh. When a download
 * is waiting, the fragment animates that row's button and updates the item's state in the view
 * model.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.EventPoster2;
import app.res2.Layout;
import app.util.LogUtils;
import app.util.OneShotHolder;

import analytics.cache.ShareMusicEvent;

import com.pelnotra.mena.databinding.DiscoverNewListItemBinding;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.ListDownViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DiscoverListDownFragment extends BaseDiscoverFragment<NewEntity, DiscoverNewListItemBinding> {

    public ListDownViewModel viewModel;
    public String pageTitle;
    public String logTag = "DiscoverListDownFragment";

    public static DiscoverListDownFragment newInstance(String pageTitle) {
        DiscoverListDownFragment fragment = new DiscoverListDownFragment();
        Bundle args = new Bundle();
        args.putString("page_title", pageTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "discover_" + pageTitle;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return Layout.discover_new_list_item;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before the view model is built, because its factory takes the title.
            pageTitle = bundle.getString("page_title", "");
        }
        viewModel = new ViewModelProvider(this, new ListDownViewModel.Factory(getApplication(), pageTitle)).get(ListDownViewModel.class);
        if (LogUtils.logEnabled) {
            LogUtils.logError(logTag, "onViewCreated hashCode=" + hashCode() + ",pageTitle=" + pageTitle);
        }
    }

    @Override
    public void loadMore() {
        viewModel.loadMore();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Gives the view model the download-state LiveData owned by downloadStateViewModel before
        // any observer is registered.
        viewModel.setDownloadStateLiveData(downloadStateViewModel.getDownloadStateLiveData());
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), fetchData -> {
            // The flag arrives wrapped in OneShotHolder and is handled only while isGeted() is
            // false. It matters only when the view model has no data: true shows the no-network
            // view, and false shows an empty list.
            if (fetchData != null && !fetchData.isGeted()) {
                if (!viewModel.hasData()) {
                    if (fetchData.getData()) {
                        showNoNetWork();
                    } else {
                        submitList(new ArrayList<>());
                    }
                }
            }
        });
        viewModel.getAllDataLiveData().observe(getViewLifecycleOwner(), allGrids -> {
            OneShotHolder<Boolean> fetchData = viewModel.getNoNetworkLiveData().getValue();
            if (LogUtils.logEnabled)
                LogUtils.logDebug(logTag, "update ui count=" + allGrids.size() + ",fetchData=" + fetchData+",isVisible()="+isVisible());
            // An empty list that arrives before any network result exists is skipped, so the page
            // is not shown as empty too early.
            if (allGrids.isEmpty() && fetchData == null) {
                return;
            }
            submitList(allGrids);
        });
        viewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), positionSet -> {
            if (positionSet != null) {
                // Each non-null, non-negative position is refreshed on its own. The set is then
                // cleared, so a redelivered LiveData value, for example when an observer
                // subscribes again, does not refresh the same rows twice.
                for (Integer position : positionSet) {
                    if (position != null && position > -1) {
                        if (LogUtils.logEnabled)
                            LogUtils.logDebug(logTag, "discover new state change update position " + position);
                        notifyItemChanged(position);
                    }
                }
                positionSet.clear();
            }
        });

    }

    @Override
    public void onDestroyView() {
        if (LogUtils.logEnabled)
            LogUtils.logError(logTag, "onDestroyView hashCode=" + hashCode());
        // Removes the three observers that loadData registered, before super.onDestroyView runs.
        viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getAllDataLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }


    @Override
    public void netWorkTryAgain() {
        showLoading();
        // Shows the loading state, then asks the view model to load the page again.
        viewModel.loadData();
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverNewListItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v1 -> {
            NewEntity entity = getItemFromHolder(holder);
            if (entity != null) {
               // Plays the tapped song together with the adapter's whole current list.
               playOnlineSongs(entity, adapter.getCurrentList());
            }
        });
        holder.getViewDataBinding().waShareView.setOnClickListener(v1 -> {
            NewEntity newEntity = getItemFromHolder(holder);
            if (newEntity != null) {
                doWaShare(newEntity.getTitle(), newEntity.getArtist());
                // Posts a share event carrying the song's id, th_id and source, tagged "discover".
                EventPoster2.AppEventPoster.sendEvent(new ShareMusicEvent(String.valueOf(newEntity.getId()), newEntity.getTh_id(), newEntity.getSource(), "discover"));
            }
        });
        holder.getViewDataBinding().downloadView.setOnClickListener(v1 -> {
            NewEntity newEntity = getItemFromHolder(holder);
            if (newEntity != null) {
                // The dialog opens only for download states 0, 15 and 13; a tap in any other state
                // does nothing.
                if (newEntity.getDownloadState() == 0 || newEntity.getDownloadState() == 15 || newEntity.getDownloadState() == 13) {
                    showDownloadSelectDialog(newEntity, getScreenName(), getScene());
                }
            }
        });
    }

    private String getScene() {
        // Maps the page title to a download scene, and any page other than New, Top or Best gets
        // an empty string. Example: "Top" gives "i_top_down".
        switch (pageTitle) {
            case "New":
                return "i_new_down";
            case "Top":
                return "i_top_down";
            case "Best":
                return "i_best_down";
            default:
                return "";
        }
    }

    @Override
    public void onDownloadWaiting(String musicId) {
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "click key " + musicId + ",fragmentLifecycleCanUse=" + fragmentLifecycleCanUse());
        }
        // Returns before touching any views or state when the lifecycle is not usable.
        if (!fragmentLifecycleCanUse()) {
            return;
        }
        // musicId is matched against each row's th_id. If no row matches, position is -1 and no
        // animation runs, but the state below is still set to 11.
        int position = findEntityPositionFromList(musicId);
        if (position >= 0) {
            startDownloadAnimation(getDownloadBtn(position), this);
        }
        viewModel.changeDownloadState(musicId, 11);
    }

    @Nullable
    @Override
    public ImageView getDownloadBtn(int position) {
        // Returns null when no holder exists for the position or its binding is not a list-item
        // binding.
        BaseViewHolder<?> holder = getSelectedViewHolder(position);
        if (holder != null) {
            ViewDataBinding dataBinding = holder.getViewDataBinding();
            if (dataBinding instanceof DiscoverNewListItemBinding) {
                return ((DiscoverNewListItemBinding) dataBinding).downloadView;
            }
        }
        return null;
    }

    private int findEntityPositionFromList(String thId) {
        // A linear scan returns the first matching index, or -1 when nothing matches or the list
        // is empty.
        List<NewEntity> list = adapter.getCurrentList();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getTh_id(), thId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<DiscoverNewListItemBinding> holder, NewEntity item, List<Object> payloads) {
        bindNewEntityListViewHolderData(holder.getViewDataBinding(), item);
    }


    @Override
    public boolean sameContent(NewEntity oldItem, NewEntity newItem) {
        // Content counts as unchanged when th_id matches, while sameItem decides identity by id.
        return TextUtils.equals(oldItem.getTh_id(), newItem.getTh_id());
    }

    @Override
    public boolean sameItem(NewEntity oldItem, NewEntity newItem) {
        return oldItem.getId() == newItem.getId();
    }

}

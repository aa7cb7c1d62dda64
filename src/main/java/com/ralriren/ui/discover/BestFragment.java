package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.R;
import com.pelnotra.mena.databinding.DiscoverNewListItemBinding;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.BestViewModel;
import app.util.LogUtils;
import com.xx.videoplayer.util.ConsumableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.analytics.EventPoster2;

import analytics.cache.ShareMusicEvent;

public class BestFragment extends BaseDiscoverFragment<NewEntity, DiscoverNewListItemBinding> {

    public BestViewModel viewModel;

    public static BestFragment newInstance() {
        BestFragment fragment = new BestFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        viewModel.setDownloadStateLiveData(downloadStateHolder.getDownloadStateLiveData());
        // Values whose isGeted() is already true are skipped, and nothing happens once the view
        // model has data. True shows the no-network view, and false submits an empty list.
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data == null) return;
            if (data.isGeted()) return;
            if (viewModel.hasData()) return;
            if (data.getData()) {
                showNoNetWork();
            } else {
                submitList(new ArrayList<>());
            }
        });
        viewModel.getAllBests().observe(getViewLifecycleOwner(), list -> {
            ConsumableData<Boolean> fetchData = viewModel.getNoNetworkLiveData().getValue();
            if (LogUtils.debugEnabled) LogUtils.logDebug("BestFragment", "update ui count=" + list.size() +",fetchData=" + fetchData);
            // An empty list that arrives before any no-network value has been posted is not shown,
            // so an initial empty emission does not replace the screen.
            if (list.isEmpty() && fetchData == null) return;
            submitList(list);
        });
        // Only non-null positions of 0 or more are refreshed with a payload. The list is cleared
        // afterwards so the same positions are not notified again on a later delivery.
        viewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), positions -> {
            if (positions == null) return;
            for (Integer position : positions) {
                if (position != null && position > -1) {
                    if (LogUtils.debugEnabled) LogUtils.logDebug("download_state", "discover new state change update position " + position);
                    notifyItemPayload(position,getNeedUpdateEntity(position));
                }
            }
            positions.clear();
        });
    }

    @Override
    public String getScreenName() {
        return "discover_best";
    }

    @Override
    public int getItemLayout() {
        return R.layout.discover_new_list_item;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    @Override
    public void loadMore() {
        viewModel.loadMore();
    }

    @Override
    public void netWorkTryAgain() {
        showLoading();
        viewModel.loadData();
    }

    @Override
    public boolean sameItem(NewEntity oldItem, NewEntity newItem) {
        return oldItem.getId() == newItem.getId();
    }

    /**
     * Only th_id is compared, so other field changes do not rebind through the diff. Download
     * state reaches rows through the update positions observer instead.
     */
    @Override
    public boolean sameContent(NewEntity oldItem, NewEntity newItem) {
        return TextUtils.equals(oldItem.getTh_id(),newItem.getTh_id());
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            // Observers are removed before super.onDestroyView() while getViewLifecycleOwner() is
            // still available.
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllBests().removeObservers(getViewLifecycleOwner());
            viewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(BestViewModel.class);
    }

    @Override
    public ImageView getDownloadBtn(int position) {
        BaseViewHolder<?> holder = getSelectedViewHolder(position);

        // Returns null when no holder is bound at that position or its binding is of another type.
        if (holder != null && holder.getViewDataBinding() instanceof DiscoverNewListItemBinding) {
            DiscoverNewListItemBinding binding = (DiscoverNewListItemBinding) holder.getViewDataBinding();
            return binding.downloadBtn;
        }

        return null;
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<DiscoverNewListItemBinding> holder,
                                   NewEntity item, List<Object> payloads) {
        DiscoverNewListItemBinding binding = holder.getViewDataBinding();
        bindNewEntityListViewHolderData(binding, item, payloads);
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverNewListItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(view -> {
            NewEntity data = getItemFromHolder(holder);
            if (data != null) {
                playOnlineSongs(data, adapter.getCurrentList());
            }
        });
        holder.getViewDataBinding().shareBtn.setOnClickListener(v -> {
            NewEntity entity = getItemFromHolder(holder);
            if (entity != null) {
                doWaShare(entity.getTitle(),entity.getArtist());
                EventPoster2.appEventPoster.sendEvent(new ShareMusicEvent(String.valueOf(entity.getId()),entity.getTh_id(),entity.getSource(),"discover"));
            }
        });
        holder.getViewDataBinding().downloadBtn.setOnClickListener(v -> {
            NewEntity entity = getItemFromHolder(holder);
            // The download dialog opens only for states 0, 15 and 13; in any other state the tap
            // is ignored.
            if (entity != null && (entity.getDownloadState() == 0||entity.getDownloadState() == 15 || entity.getDownloadState() == 13)) {
                showDownloadSelectDialog(entity, getScreenName(), "i_best_down");
            }
        });
    }

    /**
     * Linear search of the adapter's current list by th_id. Returns -1 when there is no match,
     * including an empty list.
     */
    private int findEntityPositionFromList(String str) {
        List<NewEntity> currentList = adapter.getCurrentList();
        for (int i = 0; i < currentList.size(); i++) {
            NewEntity newEntity = currentList.get(i);
            if (TextUtils.equals(newEntity.getTh_id(), str)) return i;
        }
        return -1;
    }


    @Override
    public void onDownloadWaiting(String key) {
        if (LogUtils.debugEnabled) LogUtils.logError("downloadState","click key " + key + ",fragmentLifecycleCanUse=" + fragmentLifecycleCanUse());
        if (!fragmentLifecycleCanUse()) return;
        // The animation runs only if the row is in the current list, but the state change to 11 is
        // requested either way.
        int position = findEntityPositionFromList(key);
        if (position >= 0) {
            startDownloadAnimation(getDownloadBtn(position), this);
        }
        viewModel.changeDownloadState(key, 11);
    }
}

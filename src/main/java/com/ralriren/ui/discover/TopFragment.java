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
import com.ralriren.ui.discover.viewmodel.TopViewModel;
import com.xx.videoplayer.util.ConsumableData;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventPoster2;

import analytics.cache.ShareMusicEvent;

/**
 * Uses the same row layout and binding as the new list. Download state changes are applied as
 * payload refreshes.
 */
public class TopFragment extends BaseDiscoverFragment<NewEntity, DiscoverNewListItemBinding>{
    public TopViewModel viewModel;


    public static TopFragment newInstance() {
        TopFragment fragment = new TopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "discover_top";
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
    public void loadData() {
        super.loadData();
        // viewModel must already be set here, which onViewCreated does.
        viewModel.setDownloadStateLiveData(downloadViewModel.getDownloadStateLiveData());
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), fetchData->{
            // Acts only while isGeted() is false and no tops are loaded, so a list already on
            // screen is never replaced by the no-network view.
            if(fetchData!=null&&!fetchData.isGeted()&&!viewModel.hasData()){
                boolean noNetwork = fetchData.getData();
                if(noNetwork){
                    showNoNetWork();
                    return;
                }
                // No network problem but nothing loaded, so the list is set to empty.
                submitList(new ArrayList<>());
            }
        });
        viewModel.getAllTops().observe(getViewLifecycleOwner(), newEntities -> {
            ConsumableData fetchData=viewModel.getNoNetworkLiveData().getValue();
            if(LogUtils.debugEnabled){
                LogUtils.logDebug("TopFragment","update ui count="+newEntities.size()+",fetchData="+fetchData);
            }
            // An empty emission before any network result exists is ignored, so the list isn't
            // cleared early.
            if(newEntities.isEmpty()&&fetchData==null){
                return;
            }
            submitList(newEntities);
        });
        viewModel.getUpdateLiveData().observe(getViewLifecycleOwner(),poss->{
            if(poss!=null){
                for(Integer pos:poss){
                    // Null entries and negative positions are skipped.
                    if(pos!=null&&pos>-1) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("download_state","discover new state change update position "+pos);
                        }
                        // The entity from getNeedUpdateEntity goes as a payload, which
                        // bindViewHolderData forwards to bindNewEntityListViewHolderData.
                        notifyItemPayload(pos,getNeedUpdateEntity(pos));
                    }
                }
                // Emptied in place, so a redelivered value notifies nothing twice.
                poss.clear();
            }
        });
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
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Scoped to this fragment, not the activity, so loaded tops are not shared and are dropped
        // when the fragment itself is destroyed.
        viewModel= new ViewModelProvider(this).get(TopViewModel.class);
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before super.onDestroyView() while getViewLifecycleOwner() is
        // still available.
        if(viewModel!=null) {
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllTops().removeObservers(getViewLifecycleOwner());
            viewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void onDownloadWaiting(String key) {
        if(LogUtils.debugEnabled) {
            LogUtils.logInfo("downloadState", "click key "+key+",fragmentLifecycleCanUse="+fragmentLifecycleCanUse());
        }
        if(!fragmentLifecycleCanUse()){
            return;
        }
        // -1 when the key isn't in the list. The state below is changed anyway.
        int index=findEntityPositionFromList(key);
        if(index>=0){
            ImageView view = getDownloadBtn(index);
            startDownloadAnimation(view, this);
        }
        // mark the item as waiting for download
        viewModel.changeDownloadState(key, 11);
    }
    @Nullable
    @Override
    public ImageView getDownloadBtn(int index){
        // Null when no bound holder of this binding type exists for that position.
        BaseViewHolder<?> holder = getSelectedViewHolder(index);
        if (holder != null && holder.getViewDataBinding() instanceof DiscoverNewListItemBinding) {
            return ((DiscoverNewListItemBinding)holder.getViewDataBinding()).downloadButton;
        }
        return null;
    }
    /**
     * Linear scan returning the first matching th_id, or -1. Two nulls count as equal.
     */
    private int findEntityPositionFromList(String targetTh_id) {
        int index=-1;
        final List<NewEntity> items=adapter.getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getTh_id(), targetTh_id)) {
                index = i;
                break;
            }
        }
        return index;
    }
    @Override
    public boolean sameItem(NewEntity oldItem, NewEntity newItem) {
        return oldItem.getId()==newItem.getId();
    }
    @Override
    public boolean sameContent(NewEntity oldItem, NewEntity newItem) {
        // Only th_id is compared, so download state changes don't trigger a rebind through the
        // differ. The update position observer handles them.
        return TextUtils.equals(oldItem.getTh_id(), newItem.getTh_id());
    }
    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverNewListItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v->{
             final NewEntity item=getItemFromHolder(holder);
             if(item!=null){
                 playOnlineSongs(item,adapter.getCurrentList());
             }
        });
        holder.getViewDataBinding().shareButton.setOnClickListener(v -> {
            final NewEntity item=getItemFromHolder(holder);
            if(item!=null){
                doWaShare(item.getTitle(), item.getArtist());
                // Sharing also posts a ShareMusicEvent with the id as text, th_id, source and
                // "discover".
                EventPoster2.appEventPoster.sendEvent(new ShareMusicEvent(String.valueOf(item.getId()),item.getTh_id(), item.getSource(),"discover"));
            }
        });
        holder.getViewDataBinding().downloadButton.setOnClickListener(v->{
            final NewEntity item=getItemFromHolder(holder);
            if(item!=null){
                int state=item.getDownloadState();
                // a new download can only be started from these states
                if(state==0||state==15||state==13){
                    showDownloadSelectDialog(item,getScreenName(),"i_top_down");
                }
            }
        });
    }


    @Override
    public void bindViewHolderData(@NonNull BaseViewHolder<DiscoverNewListItemBinding> holder, @NonNull NewEntity data,List<Object> payloads) {
        bindNewEntityListViewHolderData(holder.getViewDataBinding(),data,payloads);
    }


}

package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.R;
import com.pelnotra.mena.databinding.DiscoverNewListItemBinding;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.NewViewModel;
import com.xx.videoplayer.util.ConsumableData;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventPoster2;

import analytics.cache.ShareMusicEvent;

/**
 * Rows are matched by id. Download state changes reach rows through the position list from the
 * view model, not through the differ.
 */
public class NewFragment extends BaseDiscoverFragment<NewEntity, DiscoverNewListItemBinding>{
    public String tag="NewFragment";
    public NewViewModel viewModel;

    public static NewFragment newInstance() {
        NewFragment fragment = new NewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "discover_new";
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
        // Scoped to the activity, so the loaded list and its state outlive this fragment's view
        // and are shared with any other caller asking the activity for NewViewModel.
        viewModel=new ViewModelProvider(getMainActivity()).get(NewViewModel.class);
        viewModel.setDownloadStateLiveData(downloadViewModel.getDownloadStateLiveData());
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), fetchData->{
            // Acts only while isGeted() is false and the view model holds no data, so a list
            // already on screen is never replaced by the no-network view.
            if(fetchData!=null&&!fetchData.isGeted()&&!viewModel.hasData()) {
                boolean noNetwork = fetchData.getData();
                if(noNetwork){
                    showNoNetWork();
                    return;
                }
                // The fetch reported no network problem but nothing is loaded, so the list is set
                // to empty.
                submitList(new ArrayList<>());
            }
        });
        viewModel.getAllNews().observe(getViewLifecycleOwner(), newEntities -> {
            ConsumableData fetchData=viewModel.getNoNetworkLiveData().getValue();
            if(LogUtils.debugEnabled){
                LogUtils.logDebug(tag,"update ui count="+newEntities.size()+",fetchData="+fetchData+",isVisible()="+isVisible());
            }
            // An empty emission before any network result exists is ignored, so the list isn't
            // cleared early. Once a result is present, an empty list is shown as empty.
            if(newEntities.isEmpty()&&fetchData==null){
                return;
            }
            submitList(newEntities);
        });
        viewModel.getUpdateLiveData().observe(getViewLifecycleOwner(),positions->{
            if(positions!=null){
                for(Integer position:positions){
                    // Null entries and negative positions, such as -1 for a key not in the list,
                    // are skipped.
                    if(position!=null&&position>-1) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug(tag, "discover new state change update position "+position);
                        }
                        notifyItemChanged(position);
                    }
                }
                // The list is emptied in place, so if LiveData redelivers this same value to a new
                // observer, nothing is notified twice.
                positions.clear();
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
        if(LogUtils.debugEnabled){
            LogUtils.logInfo(tag,"onViewCreated hashCode="+hashCode());
        }
    }

    @Override
    public void onDestroyView() {
        if(LogUtils.debugEnabled){
            LogUtils.logInfo(tag,"onDestroyView hashCode="+hashCode());
        }
        // viewModel is first assigned in loadData, so it can still be null here. Observers are
        // removed before super.onDestroyView() while getViewLifecycleOwner() is still available.
        if(viewModel!=null) {
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllNews().removeObservers(getViewLifecycleOwner());
            viewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void onDownloadWaiting(String key) {
        if(LogUtils.logEnabled) {
            Log.e(tag, "click key "+key+",fragmentLifecycleCanUse="+fragmentLifecycleCanUse());
        }
        if(!fragmentLifecycleCanUse()){
            return;
        }
        // -1 when the key isn't in the current list. The state below is still changed even when
        // there is no row to animate.
        int index=findEntityPositionFromList(key);
        if(index>=0){
            // Null when no bound holder of this binding type exists for that position.
            ImageView view = getDownloadBtn(index);
            startDownloadAnimation(view, this);
        }
        // mark the item as waiting for download
        viewModel.changeDownloadState(key,11);
    }
    @Nullable
    @Override
    public ImageView getDownloadBtn(int position) {
        BaseViewHolder<?> holder = getSelectedViewHolder(position);
        // The type check rejects a holder bound to a different layout.
        if (holder != null && holder.getViewDataBinding() instanceof DiscoverNewListItemBinding) {
            return ((DiscoverNewListItemBinding) holder.getViewDataBinding()).downloadButton;
        }
        return null;

    }
    /**
     * Linear scan returning the first row whose th_id equals the argument, or -1. TextUtils.equals
     * treats two nulls as equal, so a null argument matches the first row with a null th_id.
     */
    private int findEntityPositionFromList(String targetTitle) {
        int index = -1;
        final List<NewEntity> items=adapter.getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getTh_id(), targetTitle)) {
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
        // Only th_id is compared, so changes to other fields such as download state don't make the
        // differ rebind a row. Those rows are refreshed through the update position observer.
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
                   showDownloadSelectDialog(item,getScreenName(),"i_new_down");
                }
            }
        });
    }

    @Override
    public void bindViewHolderData(@NonNull BaseViewHolder<DiscoverNewListItemBinding> holder, @NonNull NewEntity data,List<Object> payloads) {
        bindNewEntityListViewHolderData(holder.getViewDataBinding(),data,payloads);
    }
}

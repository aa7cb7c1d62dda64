/*
 * Shows the discover list of radio stations as NewEntity rows, fetched through an activity-scoped
 * RadioViewModel that onViewCreated obtains and loadData observes. loadData reacts to a one-shot
 * no-network holder and to the station list, but there is no download handling: onDownloadWaiting
 * does nothing and rows are keyed by URL alone. A tap checks connectivity first, then plays the
 * station through the main activity with the current list.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.R;
import com.pelnotra.mena.databinding.DiscoverRadioListItemBinding;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.RadioViewModel;
import app.util.OneShotHolder;
import app.util.LogUtils;
import com.ralriren.utils.icon.IconLoader;

import java.util.ArrayList;
import java.util.List;

import app.network.MobileDataType;

public class RadioFragment extends BaseDiscoverFragment<NewEntity, DiscoverRadioListItemBinding>{
    private static final String tag="RadioFragment";
    public RadioViewModel viewModel;

    @Override
    public String getScreenName() {
        return "discover_radios";
    }

    @Override
    public int getItemLayout() {
        return R.layout.discover_radio_list_item;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    @Override
    public void loadData() {
        super.loadData();
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), hasData->{
            // A present, unhandled holder while the view model has no data shows the no-network
            // screen when true and an empty list when false.
            if(hasData!=null&&!hasData.isGeted()&&!viewModel.hasData()){
                boolean noNetwork = hasData.getData();
                if(noNetwork){
                    showNoNetWork();
                    return;
                }
                submitList(new ArrayList<>());
            }
        });
        viewModel.getAllRadios().observe(getViewLifecycleOwner(), radios -> {
            OneShotHolder fetchData=viewModel.getNoNetworkLiveData().getValue();
            if(LogUtils.logEnabled){
                Log.d(tag,"getAllRadios size="+radios.size()+",fetchData="+fetchData);
            }
            // An empty list that arrives before any no-network holder exists is ignored; the same
            // empty list after the holder is set is submitted.
            if(radios.isEmpty()&&fetchData==null){
                return;
            }
            submitList(radios);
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
        // Taken from the main activity's scope, so a re-created view gets the same instance;
        // loadData and onDestroyView read this field.
        viewModel=new ViewModelProvider(getMainActivity()).get(RadioViewModel.class);
    }

    @Override
    public void onDestroyView() {
        // Removal happens before super.onDestroyView while the view lifecycle owner is still
        // available.
        if(viewModel!=null) {
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllRadios().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    /**
     * Radio rows have no download button, so nothing is done here.
     */
    @Override
    public void onDownloadWaiting(String key) {
    }
    @Override
    public boolean sameItem(NewEntity oldItem, NewEntity newItem) {
        // URL is both identity and content: two entries with equal URLs count as unchanged even if
        // title or cover differ, and two null URLs also count as equal.
        return TextUtils.equals(oldItem.getUrl(), newItem.getUrl());
    }
    @Override
    public boolean sameContent(NewEntity oldItem, NewEntity newItem) {
        return TextUtils.equals(oldItem.getUrl(), newItem.getUrl());
    }
    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverRadioListItemBinding> holder) {
       holder.getViewDataBinding().getRoot().setOnClickListener(v->{
           // The connectivity check comes before the item lookup, so with no connection only the
           // toast is shown and nothing plays.
           if(MobileDataType.isNetWorkNotAvailable()){
               toastMsg(com.ralriren.core.R.string.download_pre_check_no_internet);
               return;
           }
           final NewEntity item=getItemFromHolder(holder);
           if(item!=null) {
               getMainActivity().playOnlineRadio(item,adapter.getCurrentList());
               if (LogUtils.logEnabled) {
                   Log.d(tag, "bindViewHolderData getTitle=" + item.getTitle() + ",getUrl=" + item.getUrl());
               }
           }
       });
    }
    @Override
    public void bindViewHolderData(@NonNull BaseViewHolder<DiscoverRadioListItemBinding> holder, @NonNull NewEntity data, List<Object> payloads) {
        // setItem binds the entity's fields through data binding; the cover URL is then loaded
        // into the icon view at iconSize by iconSize, with default_music passed as the fallback
        // drawable.
        holder.getViewDataBinding().setItem(data);
        String cover = data.getCover();
        IconLoader.loadIconFromNet(this, cover, holder.getViewDataBinding().icon, com.ralriren.core.R.drawable.default_music, iconSize, iconSize);
    }
}

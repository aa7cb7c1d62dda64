/*
 * Shows an online radio list for one discover page, loaded through a ListShowViewModel keyed by
 * the page title. onViewCreated reads the title from the arguments and creates the view model,
 * which loadData, loadMore and netWorkTryAgain all use, so a null viewModel there would throw.
 * loadData observes a one-shot no-network flag and the radio list, and both feed submitList.
 * Tapping a row hands the entry and the adapter's current list to MainActivity for playback.
 * onDestroyView detaches both observers.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.player2.DrawableRes2;
import app.res.StringResources;
import app.res2.Layout;
import app.network.MobileDataType;
import app.util.LogUtils;
import app.util.OneShotHolder;

import com.pelnotra.mena.databinding.DiscoverRadioListItemBinding;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.ListShowViewModel;
import com.ralriren.utils.icon.IconLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverListShowFragment extends
        BaseDiscoverFragment<NewEntity, DiscoverRadioListItemBinding> {
    public String pageTitle;
    public ListShowViewModel viewModel;


    /**
     * Stores the title under "page_title", the key that onViewCreated reads back.
     */
    public static DiscoverListShowFragment newInstance(String title) {
        DiscoverListShowFragment fragment = new DiscoverListShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemLayout() {
        return Layout.discover_radio_list_item;
    }

    @Override
    public String getScreenName() {
        // For example, the title "Pop" gives "discover_Pop".
        return "discover_" + pageTitle;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    @Override
    public void loadData() {
        super.loadData();
        // A holder whose isGeted() is true is skipped, so each signal is acted on once. Cached
        // data wins over any empty or no-network state. A true payload shows the no-network
        // screen, and false submits an empty list.
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), booleanOneShotHolder -> {
            if (booleanOneShotHolder != null && !booleanOneShotHolder.isGeted()) {
                if (viewModel.hasData()) {
                    //has cache
                    return;
                }
                if (booleanOneShotHolder.getData()) {
                    showNoNetWork();
                } else {
                    //no data
                    submitList(new ArrayList<>());
                }
            }
        });
        // Only one case is skipped: an empty list while no fetch result has arrived (noNetWork ==
        // null). For example, an empty list with the holder still null is ignored. An empty list
        // after the holder is set is submitted and shows the empty state.
        viewModel.getAllRadios().observe(getViewLifecycleOwner(), list -> {
            OneShotHolder noNetWork = viewModel.getNoNetworkLiveData().getValue();
            if (LogUtils.debugEnabled) {
                Log.d("ListShowFragment", "getAllRadios size=" + list.size() + ",fetchData=" +
                        noNetWork);
            }
            if (!(list.isEmpty() && noNetWork == null)) {
                submitList(list);
            }
        });
    }

    @Override
    public void loadMore() {
        viewModel.loadMore();
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before super.onDestroyView, while getViewLifecycleOwner() still
        // returns the view owner. The null check covers a view torn down before onViewCreated
        // assigned the model.
        if (viewModel != null) {
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllRadios().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void netWorkTryAgain() {
        // The loading state shows until one of the observers in loadData replaces it.
        showLoading();
        viewModel.loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives "". Without arguments, pageTitle stays null.
            pageTitle = arguments.getString("page_title", "");
        }
        ListShowViewModel.Factory factory =
                new ListShowViewModel.Factory(getApplication(),
                        pageTitle);
        // Scoped to this fragment, so the same model and its data are reused while the fragment
        // lives. The factory passes the application and the title.
        viewModel = new ViewModelProvider(this, factory).get(ListShowViewModel.class);
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverRadioListItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            // Offline taps only toast and never reach the player.
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(StringResources.download_pre_check_no_internet);
                return;
            }
            // Playback starts only when the holder yields an entry and the host activity is
            // MainActivity.
            NewEntity newEntity = (NewEntity) getItemFromHolder(holder);
            if (newEntity != null) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.playOnlineRadio(newEntity, adapter.getCurrentList());
                    if (LogUtils.debugEnabled) {
                        Log.d("RadioFragment", "bindViewHolderData getTitle=" + newEntity.getTitle()
                                + ",getUrl=" + newEntity.getUrl());
                    }
                }
            }
        });
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<DiscoverRadioListItemBinding> holder,
                                      NewEntity item, List<Object> payloads) {
        holder.getViewDataBinding().setItem(item);
        // Loads the cover at iconSize by iconSize, passing DrawableRes2.default_music as the
        // default drawable.
        IconLoader.loadIconFromNet(this, item.getCover(), holder.getViewDataBinding().icon,
                DrawableRes2.default_music, iconSize, iconSize);
    }

    @Override
    public boolean sameContent(NewEntity oldItem, NewEntity newItem) {
        // Both this check and sameItem compare only the URL. So two entries with the same URL
        // count as equal in both.
        return TextUtils.equals(oldItem.getUrl(), newItem.getUrl());
    }

    @Override
    public void onDownloadWaiting(String hostPath) {

    }

    @Override
    public boolean sameItem(NewEntity oldItem, NewEntity newItem) {
        return TextUtils.equals(oldItem.getUrl(), newItem.getUrl());
    }

}

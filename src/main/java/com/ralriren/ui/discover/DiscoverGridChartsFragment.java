/*
 * Shows chart entries for one Discover page as a three-column grid of cover images. The
 * "page_title" argument keys both the screen name and the GridChartsViewModel built for the page.
 * loadData observes a no-network flag and the chart list, and shows either a no-network view, an
 * empty list or the data. Tapping an item opens its online playlist when the network is available.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.network.MobileDataType;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;
import app.res2.Layout;
import app.util.LogUtils;
import app.util.StorageHelper;

import com.pelnotra.mena.databinding.DiscoverNewGridItemBinding;
import com.ralriren.discover.dao.entity.ChartsEntity;
import com.ralriren.recyclerview.ThreeMarginDecoration;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.GridChartsViewModel;
import com.ralriren.utils.icon.IconLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGridChartsFragment extends BaseDiscoverFragment<ChartsEntity, DiscoverNewGridItemBinding> {

    public GridChartsViewModel viewModel;
    public String pageTitle;

    /**
     * The title is stored in the arguments so it is restored with the fragment; onViewCreated
     * reads it back.
     */
    public static DiscoverGridChartsFragment newInstance(String pageTitle) {
        DiscoverGridChartsFragment fragment = new DiscoverGridChartsFragment();
        Bundle args = new Bundle();
        args.putString("page_title", pageTitle);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public String getScreenName() {
        // Example: page "Charts" gives "discover_Charts".
        return "discover_" + pageTitle;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }


    @Override
    public int getItemLayout() {
        return Layout.discover_new_grid_item;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to an empty string when the key is absent. This must run before the view
            // model is built, because the factory takes the title.
            pageTitle = bundle.getString("page_title", "");
        }
        viewModel = new ViewModelProvider(this, new GridChartsViewModel.Factory(getApplication(), pageTitle)).get(GridChartsViewModel.class);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cover size in pixels, read once per view and used as both width and height when each
        // cover is loaded.
        itemCoverSize = getResources().getDimensionPixelSize(DimenRes.dp_100);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), fetchData -> {
            // Acts only while the view model has no data, so a later network change never hides
            // charts already loaded. A value of true shows the no-network view, and false shows an
            // empty list.
            if (fetchData != null && !viewModel.hasData()) {
                if (fetchData) {
                    showNoNetWork();
                } else {
                    submitList(new ArrayList<>());
                }
            }
        });
        viewModel.getAllCharts().observe(getViewLifecycleOwner(), allGrids -> {
            Boolean fetchData = viewModel.getNoNetworkLiveData().getValue();
            if (LogUtils.logEnabled)
                LogUtils.logDebug("DiscoverGridChartsFragment", "update ui=" + allGrids.size() + ",fetchData=" + fetchData);
            // An empty list that arrives before any network result exists is ignored, so the page
            // is not shown as empty too early. Once the flag has a value, even an empty list is
            // submitted.
            if (allGrids.isEmpty() && fetchData == null) {
                return;
            }
            // A copy is submitted so the adapter does not share the LiveData's list instance.
            submitList(new ArrayList<>(allGrids));
        });
    }

    @Override
    public void onDownloadWaiting(String musicId) {

    }

    @Override
    public void netWorkTryAgain() {
        showLoading();
        viewModel.netWorkTryAgain(pageTitle);
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            // Removes the two observers that loadData registered, before super.onDestroyView runs.
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllCharts().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverNewGridItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v1 -> {
            // With no network, a toast is shown and no navigation happens.
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(StringResources.download_pre_check_no_internet);
                return;
            }
            ChartsEntity entity = getItemFromHolder(holder);
            if (entity != null) {
                // Passes the entity's id, title and cover, with the "charts" source, this
                // fragment's hashCode and the "Charts" label.
                gotoBrowseOnlinePlaylist(entity.getId(), entity.getTitle(), entity.getCover(), "charts", hashCode(), "Charts");
            }
        });
    }


    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return new ThreeMarginDecoration(StorageHelper.getInstance(), 8.0F);
    }

    public int itemCoverSize;

    @Override
    public void bindViewHolderData(BaseViewHolder<DiscoverNewGridItemBinding> holder, ChartsEntity item, List<Object> payloads) {
        DiscoverNewGridItemBinding binding = holder.getViewDataBinding();
        binding.setItem(item);
        binding.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        IconLoader.loadIconFromNet(this, item.getCover(), binding.image, DrawableRes2.default_music, itemCoverSize, itemCoverSize);
    }


    @Override
    public boolean sameContent(ChartsEntity oldItem, ChartsEntity newItem) {
        // Items count as unchanged only when title, id and cover all match, while sameItem matches
        // by id alone.
        return TextUtils.equals(oldItem.getTitle(), newItem.getTitle())
                && oldItem.getId() == newItem.getId()
                && TextUtils.equals(oldItem.getCover(), newItem.getCover());
    }

    @Override
    public boolean sameItem(ChartsEntity oldItem, ChartsEntity newItem) {
        return oldItem.getId() == newItem.getId();
    }
}

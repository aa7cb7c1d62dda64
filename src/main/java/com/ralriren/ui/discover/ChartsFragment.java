/*
 * Shows chart playlists in the discover section as a three-column grid of square cover images. The
 * ChartsViewModel is fetched in onViewCreated. loadData then observes a no-network flag and the
 * chart list, and submits a copy of each list to the adapter. Tapping a cell opens that chart's
 * online playlist, or shows a toast when there is no network.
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

import com.pelnotra.mena.R;
import com.pelnotra.mena.databinding.DiscoverNewGridItemBinding;
import com.ralriren.discover.dao.entity.ChartsEntity;
import com.ralriren.recyclerview.ThreeMarginDecoration;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.ChartsViewModel;
import com.ralriren.utils.icon.IconLoader;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.network.MobileDataType;

import java.util.ArrayList;
import java.util.List;

public class ChartsFragment extends BaseDiscoverFragment<ChartsEntity, DiscoverNewGridItemBinding> {

    public ChartsViewModel viewModel;

    /**
     * Pixel size used for both the width and the height of each loaded cover.
     */
    public int coverSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before super builds the view, so the size is set before any cell is bound.
        coverSize = getResources().getDimensionPixelSize(com.ralriren.core.R.dimen.dp_100);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDownloadWaiting(String key) {
    }

    public static ChartsFragment newInstance() {
        ChartsFragment fragment = new ChartsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The flag here is a plain Boolean rather than a one-shot holder, so it is acted on each
        // time it is delivered unless the model already has data.
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data == null) return;
            if (viewModel.hasData()) return;
            if (data) {
                showNoNetWork();
            } else {
                submitList(new ArrayList<>());
            }
        });
        viewModel.getAllCharts().observe(getViewLifecycleOwner(), list -> {
            Boolean fetchData = viewModel.getNoNetworkLiveData().getValue();
            if (LogUtils.debugEnabled) LogUtils.logDebug("ChartsFragment", "update ui=" + list.size() + ",fetchData=" + fetchData);
            // An empty list before any network value is skipped. After a value exists, an empty
            // list is shown.
            if (list.isEmpty() && fetchData == null) return;
            // Submits a new ArrayList instead of the list object the model emitted.
            submitList(new ArrayList<>(list));
        });
    }

    @Override
    public String getScreenName() {
        return "discover_charts";
    }

    @Override
    public int getItemLayout() {
        return R.layout.discover_new_grid_item;
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    @Override
    public void netWorkTryAgain() {
        showLoading();
        viewModel.netWorkTryAgain();
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllCharts().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ChartsViewModel.class);
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<DiscoverNewGridItemBinding> holder, ChartsEntity item, List<Object> payloads) {
        DiscoverNewGridItemBinding binding = holder.getViewDataBinding();

        binding.setItem(item);
        // CENTER_CROP fills the square cell and crops any cover that is not square.
        binding.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String coverUrl = item.getCover();
        // The cover is loaded at coverSize by coverSize, with default_music as the fallback
        // drawable.
        IconLoader.loadIconFromNet(this, coverUrl, binding.image,
                com.ralriren.core.R.drawable.default_music, coverSize, coverSize);

    }

    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverNewGridItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(view -> {
            // Checked first, so no playlist screen opens while offline and the user gets a toast
            // instead.
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(com.ralriren.core.R.string.download_pre_check_no_internet);
                return;
            }
            ChartsEntity entity = getItemFromHolder(holder);
            if (entity != null) {
                gotoBrowseOnlinePlaylist(entity.getId(), entity.getTitle(),
                        entity.getCover(), "charts", hashCode(), "Charts");
            }
        });
    }

    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        // The grid spacing for the three columns uses a margin value of 8f.
        return new ThreeMarginDecoration(StorageHelper.getInstance(), 8f);
    }

    @Override
    public boolean sameItem(ChartsEntity oldItem, ChartsEntity newItem) {
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean sameContent(ChartsEntity oldItem, ChartsEntity newItem) {
        // Content matches only when the title, id and cover all match, so a changed cover URL
        // alone rebinds the cell.
        return TextUtils.equals(oldItem.getTitle(), newItem.getTitle()) &&
                oldItem.getId() == newItem.getId() &&
                TextUtils.equals(oldItem.getCover(), newItem.getCover());
    }
}

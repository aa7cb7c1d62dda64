/*
 * Shows a two-column grid of albums for one discover page and may place a native ad as a
 * full-width row among them. onCreateView reads the page title, source, page name and album id
 * from the arguments. onViewCreated sets up the toolbar, observes the view model's merged list and
 * no-network flag, and fetches only when no data is held yet. It also asks the hosting
 * MainActivity for ad data and adds a banner when the ad SDK is enabled. Tapping an album asks the
 * enclosing BrowseParentDialogFragment, two fragment levels up, to open the online playlist screen
 * with that album's details.
 */
package com.ralriren.browse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.DimenRes;

import com.pelnotra.mena.databinding.DiscoverPageGridItemBinding;
import com.pelnotra.mena.databinding.MxAdLayoutBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.discover.dao.entity.HomeAlbumItemEntity;
import com.ralriren.recyclerview.MyGridLayoutManager;
import com.ralriren.recyclerview.TwoMarginDecoration;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.BaseDiscoverFragment;
import com.ralriren.utils.icon.IconLoader;

import app.player2.DrawableRes2;
import app.res2.ResourceIds;
import app.res2.Layout;

import java.util.ArrayList;
import java.util.List;

import app.ads.TradPlusBannerManager;
import app.ads.TradPlusInitializer;
import app.ads.nativead.AlbumsNativeManager;
import app.appinfo.AppInfo;

import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.StorageHelper;

public class PageMoreFragment extends BaseDiscoverFragment<MusixEntity, ViewDataBinding> {
    public final String tag = "PageMoreFragment";
    /**
     * Filled from the fragment arguments in onCreateView; title also names the screen and the
     * toolbar, and pageName and albumId select what is fetched.
     */
    public String title, fromSource, pageName;
    public long albumId;
    /**
     * Pixel sizes computed in onCreate: itemHeight sets the height of each cover view, and
     * coverSize is the size at which cover images are loaded.
     */
    public int itemHeight, coverSize;
    public PageMoreViewModel viewModel;
    /**
     * Only created when the ad SDK is enabled, so it can be null in onDestroyView.
     */
    public TradPlusBannerManager bannerAd;


    @Override
    public String getScreenName() {
        // For a title "Pop" the screen name is "discover_Pop"; a missing title gives
        // "discover_null".
        return "discover_" + title;
    }

    @Override
    public int getItemLayout() {
        return Layout.discover_page_grid_item;
    }

    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return new TwoMarginDecoration(StorageHelper.getInstance(), 8f);
    }

    @Override
    public void initAdapter() {
        adapter = new BaseListAdapter<MusixEntity, ViewDataBinding>(getItemLayout(), diffCallback) {
            @Override
            public int getItemViewType(int position) {
                MusixEntity musixEntity = getItem(position);
                // Ad entries get view type 2 so they are inflated with the ad layout rather than
                // the album grid item.
                if (musixEntity instanceof AppInfo) {
                    return 2;//广告类型
                }
                return super.getItemViewType(position);
            }

            @Override
            public void bindData(@NonNull BaseViewHolder<ViewDataBinding> holder, @NonNull MusixEntity musixEntity, @Nullable List<Object> payloads) {
                bindViewHolderData(holder, musixEntity, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Ad holders are returned without setViewHolderClick, so only album cells get the
                // click and cover-size setup.
                if (viewType == 2) {
                    ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.mx_ad_layout, parent, false);
                    return new BaseViewHolder<>(dataBinding);
                }
                BaseViewHolder<ViewDataBinding> holder = super.onCreateViewHolder(parent, viewType);
                setViewHolderClick(holder);
                return holder;
            }
        };
        recyclerView.setLayoutManager(getGridLayoutManager());
        recyclerView.addItemDecoration(getGridItemDecoration());
        // With no item animator, list submissions update cells without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void netWorkTryAgain() {
        // Shows the loading state and repeats the same fetch with the album id and page name kept
        // from the arguments.
        showLoading();
        viewModel.netWorkTryAgain(albumId, pageName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverSize = getResources().getDimensionPixelSize(DimenRes.dp_150);
        // Half the screen width minus ScreenUtils.dip2px(16); with the item decoration's 8-unit
        // margins this gives each square-ish cell its height. Example: a 1080-pixel-wide screen
        // gives 540 minus the converted 16.
        itemHeight = getResources().getDisplayMetrics().widthPixels / 2 - ScreenUtils.dip2px(32 / 2f);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bd = getArguments();
        if (bd != null) {
            title = bd.getString("title");
            fromSource = bd.getString("from");
            pageName = bd.getString("page");
            // Without an "id" argument the album id stays 0.
            albumId = bd.getLong("id", 0);
        }
        if (LogUtils.debugEnabled) {
            Log.e(tag, "onCreateView ");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化view
        Toolbar toolbar = view.findViewById(ResourceIds.album_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(title);
            toolbar.setNavigationIcon(DrawableRes2.svg_back);
            toolbar.setNavigationOnClickListener(v -> {
                // Back only works when the grandparent fragment is a BrowseParentDialogFragment;
                // otherwise the tap does nothing.
                if (this.getParentFragment() != null && this.getParentFragment().getParentFragment() instanceof BrowseParentDialogFragment) {
                    ((BrowseParentDialogFragment) this.getParentFragment().getParentFragment()).backPressed();
                }
            });
        }

        if (LogUtils.debugEnabled) {
            Log.e(tag, "onViewCreated hashCode=" + hashCode() + ",title=" + title + ",id=" + albumId + ",page=" + pageName);
        }
        // Scoped to this fragment, not its view, so fetched data survives the view being destroyed
        // and recreated while the fragment is kept.
        viewModel = new ViewModelProvider(this).get(PageMoreViewModel.class);
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean == null) {
                return;
            }
            // Once albums are held, network-state changes no longer replace the grid with the
            // no-network view or an empty list.
            if (viewModel.hasData()) {
                return;
            }
            if (aBoolean) {
                showNoNetWork();
            } else {
                // A false flag with no data clears the grid to an empty list.
                submitList(new ArrayList<>());
            }
        });
        //数据通知
        viewModel.getAllLiveData().observe(getViewLifecycleOwner(), musixEntities -> {
            Boolean result = viewModel.getNoNetworkLiveData().getValue();
            if (LogUtils.debugEnabled) {
                Log.d(tag, "update ui count=" + musixEntities.size() + ",fetchData=" + result + ",isVisible()=" + isVisible());
            }
            // An empty merged list is only shown after the no-network flag has a value; before
            // that, an empty merge leaves the current view as it is.
            if (!musixEntities.isEmpty()) {
                submitList(musixEntities);
            } else if (result != null) {
                submitList(musixEntities);
            }
        });

        // Fetches only when nothing is held yet, so recreating the view reuses the earlier result
        // instead of loading again.
        if (viewModel.getAllLiveData().getValue() == null || viewModel.getAllLiveData().getValue().isEmpty()) {
            viewModel.fetchData(albumId, pageName);
        }

        if (recyclerView.getLayoutManager() != null) {
            ((MyGridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (LogUtils.debugEnabled) {
                        Log.e(tag, "position=" + position + ",result=" + position % 5);
                    }
                    // The position check avoids reading past the adapter while the layout manager
                    // asks about positions the current list no longer has.
                    if (position < adapter.getItemCount()) {
                        MusixEntity musixEntity = adapter.getItem(position);
                        if (musixEntity instanceof AppInfo) {
                            // An ad takes the whole row, all 2 spans; each album takes one span.
                            return getSpanCount();
                        }
                    }
                    return 1;
                }
            });
        }
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MainActivity) {
            LiveData<OneShotHolder<AppInfo>> adsData = ((MainActivity) fragmentActivity).loadOtherSceneAdData("b_albums");
            adsData.observe(getViewLifecycleOwner(), appInfoOneShotHolder -> {
                // Observers are removed on the first delivery, so at most one ad result is taken
                // per view.
                adsData.removeObservers(getViewLifecycleOwner());
                if (appInfoOneShotHolder == null) {
                    return;
                }
                // An ad holder already marked as taken is skipped, so the same ad is not shown
                // twice.
                if (appInfoOneShotHolder.isGeted()) {
                    return;
                }
                viewModel.setAdData((AppInfo) appInfoOneShotHolder.getData());
            });
        }

        FrameLayout adLayout = view.findViewById(ResourceIds.discover_ad_container);
        if (TradPlusInitializer.isTradPlusSdkEnable()) {
            bannerAd = new TradPlusBannerManager(requireActivity());
            // Assumes the layout contains the ad container whenever the SDK is enabled.
            adLayout.addView(bannerAd.loadAd(true));
        }
    }


    /**
     * item点击事件
     *
     * @param viewHolder viewHolder
     */
    @Override
    public void setViewHolderClick(BaseViewHolder<ViewDataBinding> viewHolder) {
        // Only album grid items are set up; other bindings are left as they are.
        ViewDataBinding binding = viewHolder.getViewDataBinding();
        if (binding instanceof DiscoverPageGridItemBinding) {
            DiscoverPageGridItemBinding dataBinding = (DiscoverPageGridItemBinding) binding;
            //重设置封面大小
            ViewGroup.LayoutParams imageViewParams = dataBinding.imageView.getLayoutParams();
            // Every album cover gets the height computed in onCreate, whatever the layout file
            // sets.
            imageViewParams.height = itemHeight;
            dataBinding.imageView.setLayoutParams(imageViewParams);

            dataBinding.getRoot().setOnClickListener(v -> {
                if (this.getParentFragment() != null && this.getParentFragment().getParentFragment() instanceof BrowseParentDialogFragment) {
                    Bundle bd = new Bundle();
                    // The position is read at tap time, so the tapped album is taken from the
                    // current list even after the list has changed.
                    HomeAlbumItemEntity item = (HomeAlbumItemEntity) adapter.getItem(viewHolder.getBindingAdapterPosition());
                    bd.putLong("id", item.getId());
                    bd.putString("title", item.getTitle());
                    bd.putString("cover_url", item.getCover());
                    bd.putString("from", fromSource);
                    bd.putString("page", pageName);
                    // Passes this fragment's hash code as a string together with the album details
                    // to the playlist screen.
                    bd.putString("hashCode", String.valueOf(this.hashCode()));
                    ((BrowseParentDialogFragment) getParentFragment().getParentFragment()).safeNavigate(ResourceIds.actionPageMoreToOnlinePlaylist, bd);
                }
            });
        }
    }

    @Override
    public void onDownloadWaiting(String musicId) {
        if (LogUtils.logEnabled) {
            LogUtils.logError(tag, "click key " + musicId);
        }
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder, MusixEntity ytData, List<Object> payloads) {
        ViewDataBinding binding = holder.getViewDataBinding();
        if (binding instanceof DiscoverPageGridItemBinding && (ytData instanceof HomeAlbumItemEntity)) {
            DiscoverPageGridItemBinding dataBinding = (DiscoverPageGridItemBinding) binding;
            HomeAlbumItemEntity model = (HomeAlbumItemEntity) ytData;
            dataBinding.setItem(model);
            // Covers are requested at coverSize by coverSize pixels, with default_music as the
            // fallback image.
            IconLoader.loadIconFromNet(this, model.getCover(), dataBinding.imageView, DrawableRes2.default_music, coverSize, coverSize);
        } else if (binding instanceof MxAdLayoutBinding) {
            MxAdLayoutBinding mxAdLayoutBinding = (MxAdLayoutBinding) binding;
            AppInfo appInfo = (AppInfo) ytData;
            // When the ad layout calls back, the ad is cleared in the view model, and the merged
            // list is rebuilt without it.
            mxAdLayoutBinding.adLayout.loadAd(appInfo, nativeAdView -> viewModel.setAdData(null));
        }

    }

    @Override
    public void onDestroyView() {
        if (LogUtils.logEnabled) {
            LogUtils.logError(tag, "onDestroyView hashCode=" + this.hashCode());
        }
        // Observers are removed while the view lifecycle owner is still available, before
        // super.onDestroyView.
        viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getAllLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
        // Native ad state is cleaned and the banner is destroyed after the view is gone.
        AlbumsNativeManager.getInstance().clean();//广告相关的销毁
        if (bannerAd != null) {
            bannerAd.destroyBannerAd();
        }
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public boolean sameContent(MusixEntity oldItem, MusixEntity newItem) {
        if (oldItem instanceof HomeAlbumItemEntity && newItem instanceof HomeAlbumItemEntity) {
            HomeAlbumItemEntity oldData = (HomeAlbumItemEntity) oldItem;
            HomeAlbumItemEntity newItemEntity = (HomeAlbumItemEntity) newItem;
            // Two albums count as the same content when their cover URLs match; title changes
            // alone do not trigger a rebind.
            return TextUtils.equals(oldData.getCover(), newItemEntity.getCover());
        } else if (oldItem instanceof AppInfo && newItem instanceof AppInfo) {
            AppInfo oldD = (AppInfo) oldItem;
            AppInfo newD = (AppInfo) newItem;
            // Ads are compared by reference, so a new AppInfo object always counts as a different
            // item.
            return oldD == newD;
        }
        return false;
    }

    @Override
    public boolean sameItem(MusixEntity oldItem, MusixEntity newItem) {
        if (oldItem instanceof HomeAlbumItemEntity && newItem instanceof HomeAlbumItemEntity) {
            HomeAlbumItemEntity oldData = (HomeAlbumItemEntity) oldItem;
            HomeAlbumItemEntity newItemEntity = (HomeAlbumItemEntity) newItem;
            // Albums are the same item only when both title and id match.
            return TextUtils.equals(oldData.getTitle(), newItemEntity.getTitle()) && oldData.getId() == newItemEntity.getId();
        } else if (oldItem instanceof AppInfo && newItem instanceof AppInfo) {
            AppInfo oldD = (AppInfo) oldItem;
            AppInfo newD = (AppInfo) newItem;
            return oldD == newD;
        }
        return false;
    }
}

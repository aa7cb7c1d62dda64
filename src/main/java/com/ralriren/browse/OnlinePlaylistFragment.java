/*
 * Shows the songs of one online playlist in a paged list under a collapsing header, and starts
 * downloads of single songs or of the whole list. onCreateView reads the arguments, and
 * onViewCreated creates the view model and starts the first fetch. It then wires the header, the
 * observers and the toolbar. The result list goes to the base adapter, and the view model's set of
 * changed indexes triggers payload refreshes of single rows. startDownload receives either one
 * entity or a Long playlist id, and onDestroyView removes the observers before the base teardown.
 */
package com.ralriren.browse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.appbar.AppBarLayout;
import com.pelnotra.mena.databinding.DiscoverNewListItemBinding;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.AddOnlineToPlayListFragment;
import com.ralriren.ui.discover.BaseDiscoverFragment;
import com.ralriren.utils.icon.GlideHelper;
import com.ralriren.views.CreateOnlinePlaylistDialog;

import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.Menu2;
import app.res2.ResourceIds;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.ads.TradPlusBannerManager;
import app.ads.TradPlusInitializer;

import app.analytics.EventPoster2;
import analytics.cache.ShareMusicEvent;

import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class OnlinePlaylistFragment extends BaseDiscoverFragment<NewEntity, DiscoverNewListItemBinding> {
    /**
     * Tag for the debug log lines written by this fragment and its Glide listener.
     */
    public String logTag = "OnlinePlaylistFragment";
    public String title;
    public String coverUrl;
    /**
     * Passed unchanged to every fetchSongs and loadMore call.
     */
    public String page;
    public String from; // 下载来源
    /**
     * Set once in onCreateView from the from argument. It stays null when from matches none of the
     * listed values, and is handed to every download dialog.
     */
    public String downloadSource; // 点击下载时显示的source
    /**
     * Defaults to 2 when the bundle lacks "id", and stays 0 when there are no arguments at all, in
     * which case onViewCreated skips the first fetch.
     */
    public long playlistId;
    public OnlinePlaylistViewModel viewModel;
    public AppCompatTextView titleView;
    public AppCompatImageView iconView;
    public AppCompatImageView backgroundView;
    public Toolbar toolbar;
    public TradPlusBannerManager adView;
    /**
     * Offset of the last handled app bar callback, so that repeated callbacks with the same offset
     * skip the header toggle.
     */
    public float lastScrollOffset=0f;
    public AppBarLayout appBarLayout;

    @Override
    public int getLayout() {
        return Layout.playlist_songs_fragment;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }


    @Override
    public boolean sameContent(NewEntity oldItem, NewEntity item) {
        // Content counts as equal when th_id matches, so two rows with the same id but different
        // th_id are seen as changed.
        return TextUtils.equals(oldItem.getTh_id(),item.getTh_id());
    }

    @Override
    public boolean sameItem(NewEntity oldItem, NewEntity item) {
        // Row identity is the numeric id, compared separately from th_id.
        return oldItem.getId()==item.getId();
    }

    @Override
    public int getItemLayout() {
        return Layout.discover_new_list_item;
    }

    /**
     * Linear scan of the adapter's current list that returns the first row whose th_id matches.
     * For example, rows with th_ids a, b, c and thId b give 1, while an absent thId gives -1.
     */
    private int findEntityPositionFromList(String thId){
        final List<NewEntity> list = adapter.getCurrentList();
        for(int i=0; i < list.size(); i++){
            if(TextUtils.equals(list.get(i).getTh_id(), thId)){
                return i;
            }
        }
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreateView, so the fields are filled before the base
        // class builds the view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            coverUrl = bundle.getString("cover_url");
            from = bundle.getString("from");
            page = bundle.getString("page");
            playlistId = bundle.getLong("id",2L);
        }
        if(LogUtils.debugEnabled){
            Log.d(logTag,"title="+title+",id="+ playlistId +",coverUrl="+ coverUrl +",from="+from);
        }
        // Maps the from value to the download source label. For example, "artist" gives
        // "i_artists_down", and any unmatched value leaves downloadSource null.
        if (TextUtils.equals(from, "home_charts")) {
            downloadSource = "i_home_down";
        } else if (TextUtils.equals(from, "explore_charts")) {
            downloadSource = "i_explore_down";
        }else if(TextUtils.equals(from, "charts")){
            downloadSource = "i_charts_down";
        } else if (TextUtils.equals(from, "artist")) {
            downloadSource = "i_artists_down";
        }else if(TextUtils.equals(from, "playlist_artist") || TextUtils.equals(from, "playlist_charts")){ // 详情页下载来源统一为playlist
            downloadSource = "i_playlist_down";
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void netWorkTryAgain() {
        // Refetches the view model's current page index. It is not reset here, so a retry repeats
        // the page that failed.
        showLoading();
        viewModel.fetchSongs(playlistId,page);
    }

    @Override
    public void loadMore() {
        // The view model ignores this call while a fetch is running or once the last page has been
        // reached.
        viewModel.loadMore(playlistId,page);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the instance and its loaded pages outlive view re-creation.
        viewModel = new ViewModelProvider(this).get(OnlinePlaylistViewModel.class);
        if(playlistId !=0){
            showLoading();
            viewModel.fetchSongs(playlistId,page);
        }
        // viewModel must exist before initViewModelData and initView, because both use it.
        initTopView(view);
        initViewModelData();
        initView(view);
    }



    private void initTopView(@NonNull View view) {
        titleView = view.findViewById(ResourceIds.playlist_title);
        iconView = view.findViewById(ResourceIds.playlist_icon);
        backgroundView = view.findViewById(ResourceIds.playlist_bg);
        titleView.setText(title);
        // Loads the cover as a Bitmap at iconSize with a placeholder. Hardware bitmaps are
        // disallowed because Palette has to read the pixels in setImageBgBlur.
        GlideHelper
                .with(this)
                .asBitmap()
                .load(coverUrl)
                .override(iconSize, iconSize)
                .placeholder(Drawable2.music_x_player_cd)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Bitmap>(){
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                        if(LogUtils.debugEnabled){
                            Log.d(logTag,"onLoadFailed isFirstResource="+isFirstResource+",id="+ playlistId +",coverUrl="+ coverUrl);
                        }
                        // Returning false lets Glide go on to show its normal failure handling on
                        // iconView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        if(LogUtils.debugEnabled){
                            Log.d(logTag,"onResourceReady isFirstResource="+isFirstResource+",id="+ playlistId +",coverUrl="+ coverUrl +",fragmentLifecycleCanUse="+fragmentLifecycleCanUse());
                        }
                        // Derives the header background colour from the loaded cover. Returning
                        // false still lets Glide put the bitmap into iconView.
                        setImageBgBlur(resource);
                        return false;
                    }
                })
                .transform(new CenterCrop(),new RoundedCorners(ScreenUtils.dip2px(4.0f)))
                .into(iconView);
    }


    private void initView(View view){
        toolbar = view.findViewById(ResourceIds.playlist_toolbar);
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        // Back only acts when the grandparent fragment is a BrowseParentDialogFragment; otherwise
        // the click does nothing.
        toolbar.setNavigationOnClickListener(v -> {
            if(getParentFragment() != null){
                Fragment parent = getParentFragment().getParentFragment();
                if(parent instanceof BrowseParentDialogFragment){
                    ((BrowseParentDialogFragment) parent).backPressed();
                }
            }
        });
        toolbar.inflateMenu(Menu2.playlist_menu);
        MenuItem menuItem = toolbar.getMenu().findItem(ResourceIds.menu_add_playlist);
        // The menu item may have no action view, in which case no click handler is attached.
        if(menuItem != null && menuItem.getActionView() != null) {
            menuItem.getActionView().setOnClickListener(v -> {
                // Creating a playlist requires loaded songs; otherwise only a toast is shown.
                if(!viewModel.hasData()){
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.no_online_songs);
                    return;
                }
                try{
                    if(fragmentLifecycleCanUse()){
                        CreateOnlinePlaylistDialog dialog = new CreateOnlinePlaylistDialog(this,title,from,(result,id) -> {
                            // Only a successful result with a positive new playlist id continues
                            // to pendingDownload.
                            if(result && id > 0){
                                pendingDownload(id);
                            }
                        });
                        dialog.show();
                    }
                }catch (Exception e){

                }
            });
        }
        appBarLayout=view.findViewById(ResourceIds.app_bar_layout);
        // Switches between the large header and the toolbar title once the bar has collapsed by at
        // least 60% of its scroll range. For example, with a range of 500, an offset of -300 gives
        // 0.6, so the toolbar shows the title and the big title and icon are hidden.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if(lastScrollOffset==verticalOffset){
                return;
            }
            lastScrollOffset=verticalOffset;
            int range=appBarLayout.getTotalScrollRange();
            if(((float)Math.abs(verticalOffset))/range>=0.6){
                toolbar.setTitle(title);
                titleView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
            }else{
                toolbar.setTitle("");
                titleView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
            }
        });
        FrameLayout mAdContainer = view.findViewById(ResourceIds.online_playlist_ad_container);
        // The banner is created only when the ad SDK is enabled. adView otherwise stays null, and
        // onDestroyView checks for that.
        if(TradPlusInitializer.isTradPlusSdkEnable()){
            adView=new TradPlusBannerManager(requireActivity());
            mAdContainer.addView(adView.loadAd(true));
        }
    }

    private void initViewModelData() {
        // Hands the base class's shared download-state map to the view model. The view model
        // ignores this on later view re-creations because it keeps the first one.
        viewModel.setDownloadStateLiveData(downloadStateViewModel.getDownloadStateLiveData());
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(),aBoolean -> {
            // The no-network signal is ignored once rows exist, so a failed page does not replace
            // a shown list. A false value with no data shows an empty list.
            if(aBoolean == null || viewModel.hasData()){
                return;
            }
            if(LogUtils.debugEnabled){
                Log.d(logTag,"getNoNetworkLiveData aBoolean="+aBoolean);
            }
            if(aBoolean){
                showNoNetWork();
            }else {
                submitList(new ArrayList<>());
            }

        });
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), newEntities -> {
            if(LogUtils.debugEnabled){
                Log.d(logTag,"newEntities="+(newEntities == null ? -1 : newEntities.size()));
            }
            submitList(newEntities);
        });
        // The set holds row indexes whose download state was changed by the view model. Each
        // non-negative index gets a payload refresh, and the set is then cleared in place so the
        // next merge starts empty.
        viewModel.getUpdateLiveData().observe(getViewLifecycleOwner(),set -> {
            if (set != null) {
                for(Integer index : set){
                    if(index != null && index > -1){
                        if(LogUtils.logEnabled){
                            Log.d(logTag,"discover new state change update position "+index);
                        }
                        notifyItemPayload(index,getNeedUpdateEntity(index));
                    }
                }
                set.clear();
            }
        });
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<DiscoverNewListItemBinding> holder, NewEntity entity, List<Object> payloads) {
        // Payloads are not inspected; every bind redraws the whole row.
        bindNewEntityListViewHolderData(holder.getViewDataBinding(),entity);
    }

    /**
     * Returns null when the row is not currently bound or uses a different binding.
     */
    @Override
    public ImageView getDownloadBtn(int position) {
        BaseViewHolder<?> holder = getSelectedViewHolder(position);
        if(holder == null || !(holder.getViewDataBinding() instanceof DiscoverNewListItemBinding)){
            return null;
        }
        DiscoverNewListItemBinding binding = (DiscoverNewListItemBinding) holder.getViewDataBinding();
        return binding.downloadView;
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<DiscoverNewListItemBinding> holder) {
        holder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            NewEntity entity = getItemFromHolder(holder);
            if(entity !=null){
                // Plays the tapped song with the whole current list as its queue.
                playOnlineSongs(entity,adapter.getCurrentList());
            }
        });
        holder.getViewDataBinding().waShareView.setOnClickListener(v -> {
            NewEntity entity = getItemFromHolder(holder);
            if (entity != null) {
                doWaShare(entity.getTitle(),entity.getArtist());
                // Logs the share with the song's id, th_id and source under the "discover" label.
                EventPoster2.appEventPoster.sendEvent(new ShareMusicEvent(String.valueOf(entity.getId()),
                        entity.getTh_id(), entity.getSource(),"discover"));
            }
        });
        holder.getViewDataBinding().downloadView.setOnClickListener(v -> {
            NewEntity entity = getItemFromHolder(holder);
            // The download dialog opens only for states 0, 15 and 13; clicks in any other state
            // are ignored.
            if(entity != null && (entity.getDownloadState() == 0 || entity.getDownloadState() == 15 || entity.getDownloadState() ==13)){
                showDownloadSelectDialog(entity,getScreenName(),downloadSource);
            }
        });
    }

    @Override
    public void startDownload(Object obj) {
        if(obj instanceof NewEntity){
            showDownloadSelectDialog((NewEntity) obj,getScreenName(),downloadSource);
            return;
        }
        if(obj instanceof Long){
            long playlistId = (long) obj;
            try {
                // The sheet gets its own list object holding the songs loaded so far, or an empty
                // one before any result.
                List<NewEntity> newEntities = new ArrayList<>();
                if(viewModel.getResultLiveData().getValue() != null){
                    newEntities.addAll(viewModel.getResultLiveData().getValue());
                }
                AddOnlineToPlayListFragment.safeShow(getActivity(),newEntities,from, playlistId);
            }catch (Exception e){
                if(LogUtils.debugEnabled){
                    Log.e(logTag,"AddOnlinePlayListFragment error",e);
                }
                viewModel.executeDownload(playlistId, from);
            }
        }
    }

    @Override
    public void onDownloadWaiting(String th_id) {
        if(LogUtils.debugEnabled){
            Log.e(logTag,"click key "+th_id+",fragmentLifecycleCanUse="+fragmentLifecycleCanUse());
        }
        if(!fragmentLifecycleCanUse()){
            return;
        }

        final int position = findEntityPositionFromList(th_id);
        if(position >= 0){
            startDownloadAnimation(getDownloadBtn(position),this);
        }
        viewModel.changeDownloadState(th_id, 11);
    }

    /**
     * Palette runs asynchronously and prefers the vibrant swatch, then the muted one, then a fixed
     * colour. Any exception thrown while starting it leaves the background unchanged.
     */
    private void setImageBgBlur(Bitmap bitmap) {
        try {
            Palette.from(bitmap).generate(palette -> {
                if (palette != null) {
                    Palette.Swatch swatch = palette.getVibrantSwatch();
                    if(swatch == null){
                        swatch = palette.getMutedSwatch();
                    }
                    if (swatch != null) {
                        backgroundView.setBackgroundColor(swatch.getRgb());
                    } else {
                        backgroundView.setBackgroundResource(ColorRes.mx_3E5368);
                    }
                } else {
                    backgroundView.setBackgroundResource(ColorRes.mx_3E5368);
                }
            });
        }catch (Throwable e){
        }
    }

    @Override
    public void onDestroyView() {
        if(LogUtils.debugEnabled){
            Log.e(logTag,"onDestroyView");
        }
        // The observers are removed before super.onDestroyView, while the view lifecycle owner is
        // still available. The banner is destroyed afterwards.
        viewModel.getResultLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
        if(adView!=null){
            adView.destroyBannerAd();
        }
    }


}

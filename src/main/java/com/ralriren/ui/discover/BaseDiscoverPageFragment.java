/*
 * Builds a discover page as a vertical list of mixed rows: ad rows, playlist rows showing a
 * horizontal grid of albums, and song rows showing a horizontal three-row grid of tracks. Each
 * outer row holds its own nested RecyclerView. The nested adapter is built on the first bind and
 * reused when the row holder is recycled, with a new list submitted each time. sameItem and
 * sameContent drive the outer diff, and getItemViewType picks the row layout. Cover size, cell
 * width and text colour are read once in onCreate. A RecycledViewPool created there is shared by
 * every nested list and cleared in onDestroy.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.network.MobileDataType;

import app.appinfo.AppInfo;

import com.pelnotra.mena.databinding.DiscoverPageItemPlaylistBinding;
import com.pelnotra.mena.databinding.DiscoverPageItemSongsBinding;
import com.pelnotra.mena.databinding.MxAdLayoutBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.discover.dao.entity.HomeAlbumItemEntity;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import com.ralriren.recyclerview.HorizonMarginDecoration;
import com.ralriren.recyclerview.MyGridLayoutManager;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.utils.icon.IconLoader;

import app.util.LogUtils;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseDiscoverPageFragment extends BaseDiscoverFragment<MusixEntity, ViewDataBinding> {
    /**
     * Tag for debug logging; public, so a subclass can replace it.
     */
    public String logTag = "DiscoverHomeFragment";
    /**
     * Shared by the nested content recyclers only, not the outer list. It is created in onCreate
     * and set to null in onDestroy, so rows must not be created outside that window.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;


    /**
     * Returns 0 because onCreateViewHolder below inflates a layout for each known view type
     * itself; the value only reaches the adapter's constructor.
     */
    @Override
    public int getItemLayout() {
        return 0;
    }

    /**
     * Returns 0; initAdapter uses a linear layout manager, so this class applies no span count.
     */
    @Override
    public int getSpanCount() {
        return 0;
    }



    /**
     * Identity check for the outer diff. Home rows match when both title and list type are equal.
     * Ads match only when they are the same object. Any mix of types, or types other than these
     * two, is never the same item.
     */
    @Override
    public boolean sameItem(MusixEntity oldData, MusixEntity newData) {
        if(oldData instanceof NewHomeEntity && newData instanceof NewHomeEntity) {
            NewHomeEntity oldHomeEntity = (NewHomeEntity) oldData;
            NewHomeEntity newHomeEntity = (NewHomeEntity) newData;
            return TextUtils.equals(oldHomeEntity.getTitle(), newHomeEntity.getTitle())
                    && oldHomeEntity.getListType() == newHomeEntity.getListType();
        }else if(oldData instanceof AppInfo && newData instanceof AppInfo) {
            AppInfo oldAppInfo = (AppInfo) oldData;
            AppInfo newAppInfo = (AppInfo) newData;
            return (oldAppInfo == newAppInfo);
        }

        return false;
    }

    /**
     * Called only for pairs that sameItem accepted. A playlist row is unchanged when its list hash
     * matches, and a songs row when its songs hash matches. A row that is neither playlist nor
     * songs falls through to false, so it always rebinds. For example, two songs rows with
     * songsHash 42 and 42 skip rebinding, while 42 and 43 rebind.
     */
    @Override
    public boolean sameContent(MusixEntity oldData, MusixEntity newData) {
        if(oldData instanceof NewHomeEntity && newData instanceof NewHomeEntity) {
            NewHomeEntity oldHomeEntity = (NewHomeEntity) oldData;
            NewHomeEntity newHomeEntity = (NewHomeEntity) newData;

            if(oldHomeEntity.getListType() == newHomeEntity.getListType()) {
                if (oldHomeEntity.isPlaylist()){
                    return oldHomeEntity.getListHash() == newHomeEntity.getListHash();
                }else if(oldHomeEntity.isSongs()){
                    return oldHomeEntity.getSongsHash() == newHomeEntity.getSongsHash();
                }
            }
        }else if(oldData instanceof AppInfo && newData instanceof AppInfo) {
            AppInfo oldAppInfo = (AppInfo) oldData;
            AppInfo newAppInfo = (AppInfo) newData;
            return (oldAppInfo == newAppInfo);
        }
        return false;
    }

    @Override
    public void initAdapter() {
        // Anonymous adapter that maps entities to three row layouts and sends all binding to
        // bindViewHolderData.
        adapter = new BaseListAdapter<MusixEntity, ViewDataBinding>(getItemLayout(), diffCallback) {

            // View types: 1 = playlist row, 2 = ad, 3 = songs row
            @Override
            public int getItemViewType(int position) {
                // Types other than these fall back to the base adapter's type, which
                // onCreateViewHolder passes on to super.
                MusixEntity entity = getItem(position);
                if(entity instanceof AppInfo) {
                    return 2;
                }else if(entity instanceof NewHomeEntity){
                    if (((NewHomeEntity)entity).isPlaylist()){
                        return 1;
                    }else if (((NewHomeEntity)entity).isSongs()){
                        return 3;
                    }
                }
                return super.getItemViewType(position);
            }

            @Override
            public void bindData(@NonNull BaseViewHolder<ViewDataBinding> vh, @NonNull MusixEntity item, @Nullable List<Object> payloads) {
                // Sends binding back to the fragment so subclasses can override the row binding
                // without replacing the adapter.
                bindViewHolderData(vh, item, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Ad rows need no click wiring; the ad view gets its click callback when bound.
                if(viewType == 2) {
                    MxAdLayoutBinding mxAdLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.mx_ad_layout, parent, false);
                    return new BaseViewHolder<>(mxAdLayoutBinding);
                }else if (viewType == 1){
                    DiscoverPageItemPlaylistBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.discover_page_item_playlist, parent, false);
                    BaseViewHolder<ViewDataBinding> viewHolder = new BaseViewHolder<>(binding);
                    // The listener is attached once per holder, so it looks up the holder's
                    // current item at click time. A recycled holder would otherwise open the row
                    // it showed first.
                    binding.moreText.setOnClickListener(v->{
                        Object object = getItemFromHolder(viewHolder);
                        if (object instanceof NewHomeEntity){
                            NewHomeEntity entity = (NewHomeEntity) object;
                            Bundle bundle = new Bundle();
                            bundle.putString("title", entity.getTitle());
                            bundle.putLong("id", entity.getId());
                            bundle.putString("from", getPageType());
                            bundle.putString("page", getPageTitle());
                            gotoBrowseOnlinePlaylist(ResourceIds.navPageMore, bundle);
                        }
                    });
                    // Lets nested grids in different rows share their item views instead of each
                    // row keeping its own cache.
                    binding.contentRecycler.setRecycledViewPool(recycledViewPool);
                    return viewHolder;
                }else if (viewType == 3){
                    DiscoverPageItemSongsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.discover_page_item_songs, parent, false);
                    BaseViewHolder<ViewDataBinding> viewHolder = new BaseViewHolder<>(binding);
                    binding.moreText.setOnClickListener(v->{
                        Object object = getItemFromHolder(viewHolder);
                        if (object instanceof NewHomeEntity){
                            NewHomeEntity entity = (NewHomeEntity) object;
                            // Songs rows open through a different overload than playlist rows,
                            // passing an empty cover string.
                            gotoBrowseOnlinePlaylist(entity.getId(), entity.getTitle(), "", getPageType(), hashCode(), getPageTitle());
                        }
                    });
                    binding.contentRecycler.setRecycledViewPool(recycledViewPool);
                    return viewHolder;
                }
                return super.onCreateViewHolder(parent, viewType);
            }
        };
        // Without an item animator, rows whose content hash changed are rebound in place rather
        // than cross-faded.
        recyclerView.setItemAnimator(null);

        recyclerView.setLayoutManager(getLinearLayoutManager());
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> vh, MusixEntity item, List<Object> payloads) {
        ViewDataBinding viewDataBinding = vh.getViewDataBinding();
        if(item instanceof NewHomeEntity){
            if (viewDataBinding instanceof DiscoverPageItemPlaylistBinding){
                bindPlaylistView((NewHomeEntity) item, (DiscoverPageItemPlaylistBinding)viewDataBinding);
            }
            else if (viewDataBinding instanceof DiscoverPageItemSongsBinding){
                bindSongsView((NewHomeEntity) item, (DiscoverPageItemSongsBinding)viewDataBinding);
            }
        }else if(viewDataBinding instanceof MxAdLayoutBinding) {
            MxAdLayoutBinding mxAdLayoutBinding = (MxAdLayoutBinding) viewDataBinding;
            mxAdLayoutBinding.adLayout.loadAd((AppInfo) item, v->adViewClick());
        }
    }

    /**
     * Hook run when an ad view is clicked; empty here so subclasses can react.
     */
    public void adViewClick(){

    }

    public void bindPlaylistView(NewHomeEntity homeEntity, DiscoverPageItemPlaylistBinding playlistBinding){
        playlistBinding.titleText.setText(homeEntity.getTitle());
        // The "more" link shows only when hasMore is exactly 1; any other value hides it and
        // removes its space.
        playlistBinding.moreText.setVisibility(homeEntity.getHasMore() == 1 ? View.VISIBLE : View.GONE);
        setGridItemRecyclerData(homeEntity.getList(), playlistBinding.contentRecycler);
    }

    public void bindSongsView(NewHomeEntity homeEntity, DiscoverPageItemSongsBinding playlistBinding){
        playlistBinding.titleText.setText(homeEntity.getTitle());
        playlistBinding.moreText.setVisibility(homeEntity.getHasMore() == 1 ? View.VISIBLE : View.GONE);
        setListItemRecyclerData(homeEntity.getSongs(), playlistBinding.contentRecycler);
    }

    public int coverSize ;
    public int itemWidth;
    public int textColor;
    /**
     * Must run before any row is bound, because the nested item binders read these three fields.
     * For example, on a 1080 px wide screen where dp_64 resolves to 192 px, itemWidth is 888 px.
     * requireContext is safe here because it is called from onCreate, after the fragment is
     * attached.
     */
    private void initParams(){
        coverSize = getResources().getDimensionPixelSize(DimenRes.dp_100);
        itemWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(DimenRes.dp_64);
        textColor = ContextCompat.getColor(requireContext(), ColorRes.mx_000);

    }

    /**
     * Overridable labels sent with navigation bundles and the download dialog; subclasses for
     * other pages replace these defaults.
     */
    public String getPageType(){
        return "home_charts";
    }

    public String getPageTitle(){
        return "Home";
    }

    public String getScene(){
        return "i_home_down";
    }

    /**
     * The same nested RecyclerView is reused across different playlist rows as outer holders are
     * recycled. For that reason the adapter, layout manager and decoration are set up only when no
     * adapter is present yet.
     */
    private void setGridItemRecyclerData(List<HomeAlbumItemEntity> list, RecyclerView recyclerView){
        ListAdapter<HomeAlbumItemEntity, ViewHolder> listAdapter;
        if (recyclerView.getAdapter() == null) {
            listAdapter = new NoHeaderBaseAdapter<HomeAlbumItemEntity>(getContext(), Layout.discover_page_item_grid_item, new DiffUtil.ItemCallback<HomeAlbumItemEntity>() {
                @Override
                public boolean areItemsTheSame(@NonNull HomeAlbumItemEntity oldItem, @NonNull HomeAlbumItemEntity newItem) {
                    // Grid items count as the same when both title and id match.
                    // areContentsTheSame applies the same test, so a change to any other field,
                    // such as the cover, does not rebind a cell.
                    return TextUtils.equals(oldItem.getTitle(), newItem.getTitle())
                            && oldItem.getId() == newItem.getId();

                }

                @Override
                public boolean areContentsTheSame(@NonNull HomeAlbumItemEntity oldItem, @NonNull HomeAlbumItemEntity newItem) {
                    return TextUtils.equals(oldItem.getTitle(), newItem.getTitle())
                            && oldItem.getId() == newItem.getId();
                }
            }) {

                @Override
                public void convertDataItem(@NonNull ViewHolder holder, @NonNull HomeAlbumItemEntity homeAlbumItemEntity) {
                    AppCompatImageView imageView = holder.getView(ResourceIds.home_album_icon);
                    holder.setText(ResourceIds.home_album_title, homeAlbumItemEntity.getTitle());
                    holder.setTextColor(ResourceIds.home_album_title, textColor);
                    // Requests a square coverSize by coverSize image, falling back to the default
                    // drawable.
                    IconLoader.loadIconFromNet(BaseDiscoverPageFragment.this, homeAlbumItemEntity.getCover(), imageView, DrawableRes2.default_music, coverSize, coverSize);
                    holder.setOnClickListener(ResourceIds.content_layout, v->{
                        // With no network, the tap shows a toast and does not navigate.
                        if(MobileDataType.isNetWorkNotAvailable()) {
                            toastMsg(StringResources.download_pre_check_no_internet);
                            return;
                        }
                        gotoBrowseOnlinePlaylist(homeAlbumItemEntity.getId(), homeAlbumItemEntity.getTitle(), homeAlbumItemEntity.getCover(), BaseDiscoverPageFragment.this.getPageType(), BaseDiscoverPageFragment.this.hashCode() , BaseDiscoverPageFragment.this.getPageTitle());

                    });
                }

                @Override
                public int getItemViewType(int position) {
                    // Every grid cell reports type 3. Through the shared pool, grid cells are kept
                    // apart from song cells, which report type 2.
                    return 3;
                }

                @Override
                public boolean isItemChecked(@NonNull HomeAlbumItemEntity homeAlbumItemEntity) {
                    return false;
                }

                @Override
                public void initDataItemTheme(ViewHolder v, int viewType) {

                }

                @Override
                public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean checked) {

                }

                @Override
                public void setItemListener(ViewGroup parent, ViewHolder viewHolder, int viewType) {
                    super.setItemListener(parent, viewHolder, viewType);
                }
            };
            // One span laid out horizontally gives a single scrolling row of album cells.
            recyclerView.setLayoutManager(new MyGridLayoutManager(StorageHelper.getInstance(), 1, RecyclerView.HORIZONTAL, false));
            // The guard stops a second margin decoration from being stacked when setup runs again
            // on a recycler that already has one.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new HorizonMarginDecoration(StorageHelper.getInstance(), 8));
            }
            recyclerView.setItemAnimator(null);
            recyclerView.setHasFixedSize(true);

            recyclerView.setAdapter(listAdapter);
        }else {
            // The cast assumes this recycler only ever holds the adapter created above. Scrolling
            // to 0 stops a recycled row from keeping the scroll offset of the row it showed
            // before.
            listAdapter = (NoHeaderBaseAdapter<HomeAlbumItemEntity>)recyclerView.getAdapter();
            recyclerView.scrollToPosition(0);
        }

        // The new list is diffed against the items left over from whichever row last used this
        // recycler.
        listAdapter.submitList(list);
    }

    /**
     * Same reuse pattern as the grid setup, but for song rows laid out three tall and scrolled
     * horizontally.
     */
    private void setListItemRecyclerData(List<NewEntity> list, RecyclerView recyclerView){
        ListAdapter<NewEntity, ViewHolder> listAdapter;
        if (recyclerView.getAdapter() == null) {
            listAdapter = new NoHeaderBaseAdapter<NewEntity>(getContext(), Layout.discover_page_item_list_item, new DiffUtil.ItemCallback<NewEntity>() {
                @Override
                public boolean areItemsTheSame(@NonNull NewEntity oldItem, @NonNull NewEntity newItem) {
                    // Songs match by id alone. areContentsTheSame uses the same test, so a song
                    // with an unchanged id is never rebound.
                    return oldItem.getId() == newItem.getId();

                }

                @Override
                public boolean areContentsTheSame(@NonNull NewEntity oldItem, @NonNull NewEntity newItem) {
                    return oldItem.getId() == newItem.getId();
                }
            }) {

                @Override
                public void convertDataItem(@NonNull ViewHolder holder, @NonNull NewEntity newEntity) {
                    ImageView iconImage = holder.getView(ResourceIds.d_home_icon);
                    IconLoader.loadIconFromNet(BaseDiscoverPageFragment.this, newEntity.getCover(), iconImage, DrawableRes2.default_music, coverSize, coverSize);
                    holder.setText(ResourceIds.d_home_title, newEntity.getTitle());
                    holder.setTextColor(ResourceIds.d_home_title, textColor);
                    holder.setText(ResourceIds.d_home_artist, newEntity.getArtist());
                    // The duration view is hidden when the entity reports no duration. Its text is
                    // still set either way.
                    holder.setVisible(ResourceIds.duration, newEntity.hasDuration());
                    holder.setText(ResourceIds.duration, newEntity.getLength_format());
                    holder.setOnClickListener(ResourceIds.d_ivDownload, v->{
                        showDownloadSelectDialog(newEntity, getScreenName(), getScene());
                    });
                    holder.setOnClickListener(ResourceIds.home_content_list_layout, v->{
                        // Copies the adapter's current list, which ListAdapter exposes read-only,
                        // so the play queue is a separate snapshot. Later submitList calls do not
                        // change the queue.
                        playOnlineSongs(newEntity, new ArrayList<>(getCurrentList()));
                    });
                }

                @Override
                public int getItemViewType(int position) {
                    // Type 2 matches the pool limit set in onCreate for song cells.
                    return 2;
                }

                @Override
                public boolean isItemChecked(@NonNull NewEntity homeAlbumItemEntity) {
                    return false;
                }

                @Override
                public void initDataItemTheme(ViewHolder v, int viewType) {

                }

                @Override
                public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean checked) {

                }

                // Song cells are sized to the screen width minus margins
                @NonNull
                @Override
                public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Creates the holder directly instead of calling super. Listener setup and
                    // theming therefore have to be called here by hand, and dropping them would
                    // leave cells without click handling.
                    ViewHolder viewHolder = ViewHolder.get(context, null, parent, Layout.discover_page_item_list_item, -1, itemWidth);
                    setItemListener(parent, viewHolder, viewType);
                    initDataItemTheme(viewHolder, viewType);

                    return viewHolder;
                }

                @Override
                public void setItemListener(ViewGroup parent, ViewHolder viewHolder, int viewType) {
                    super.setItemListener(parent, viewHolder, viewType);
                }
            };
            // Three spans in a horizontal grid stack three songs in each column; the width set on
            // each cell decides how much of the next column shows.
            recyclerView.setLayoutManager(new MyGridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new HorizonMarginDecoration(StorageHelper.getInstance(), 8));
            }
            recyclerView.setItemAnimator(null);
            recyclerView.setHasFixedSize(true);

            recyclerView.setAdapter(listAdapter);
        }else {
            // As with the grid, a reused recycler is reset to its first position before the new
            // songs are submitted.
            listAdapter = (NoHeaderBaseAdapter<NewEntity>)recyclerView.getAdapter();
            recyclerView.scrollToPosition(0);
        }

        listAdapter.submitList(list);
    }

    /**
     * Becomes true on the first scroll to the bottom and stays true; nothing in this class sets it
     * back.
     */
    public boolean hasScrollRecycler = false;

    @Override
    public void recyclerViewScrollToBottom() {
        // The base behaviour runs first; then the call is logged when debug logging is on, and the
        // flag is set.
        super.recyclerViewScrollToBottom();
        if(LogUtils.debugEnabled) {
            Log.d(logTag, "recyclerViewScrollToBottom hasScrollRecycler="+hasScrollRecycler);
        }
        hasScrollRecycler = true;

    }


    @Override
    public void onDownloadWaiting(String entityId) {
        // The button is null when the song's cell is not on screen, and it is passed to the
        // animation as found.
        ImageView btnDownload = findDownloadBtnFromList(entityId);
        startDownloadAnimation(btnDownload, this);
    }

    @Override
    public void netWorkTryAgain() {
        // Retrying after a network error only shows the loading state here; reloading is left to
        // the rest of the fragment.
        showLoading();
    }

    /**
     * Finds the download button for a song by searching every home row's songs for a matching
     * th_id.
     */
    private ImageView findDownloadBtnFromList(String entityId) {
        List<MusixEntity> list = adapter != null ? adapter.getCurrentList() : null;
        if(list == null) {
            return null;
        }
        int homeEntityPosition = -1;
        int songPosition = -1;
        // The break exits only the inner loop, so the outer scan goes on; if the id appears in
        // several rows, the last matching row wins.
        for (int i = 0; i < list.size(); i++) {
            MusixEntity musixEntity = list.get(i);
            if(musixEntity instanceof NewHomeEntity) {
                NewHomeEntity entity = (NewHomeEntity) musixEntity;
                List<NewEntity> songEntities = entity.getSongs();
                // Rows with no song list, such as playlist rows, are skipped.
                if(songEntities != null) {
                    for (int j = 0; j < songEntities.size(); j++) {
                        NewEntity newEntity = songEntities.get(j);
                        if(TextUtils.equals(newEntity.getTh_id(), entityId)) {
                            homeEntityPosition = i;
                            songPosition = j;
                            break;
                        }
                    }
                }
            }
        }
        if(homeEntityPosition >= 0) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // scrolled-away rows yield null here.
            RecyclerView.ViewHolder homeViewHolder = recyclerView.findViewHolderForAdapterPosition(homeEntityPosition);
            if(homeViewHolder instanceof BaseViewHolder) {
                ViewDataBinding viewDataBinding = ((BaseViewHolder<?>) homeViewHolder).getViewDataBinding();
                // Only songs rows have a download button, so a match in any other binding returns
                // null.
                if(viewDataBinding instanceof DiscoverPageItemSongsBinding) {
                    DiscoverPageItemSongsBinding binding = (DiscoverPageItemSongsBinding) viewDataBinding;
                    // The same lookup inside the nested list: the song cell must itself be laid
                    // out.
                    RecyclerView.ViewHolder songViewHolder = binding.contentRecycler.findViewHolderForAdapterPosition(songPosition);
                    if(songViewHolder instanceof ViewHolder) {
                        ImageView downloadBtn = ((ViewHolder) songViewHolder).getView(ResourceIds.d_ivDownload);
                        return downloadBtn;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Left empty because clicks are wired inside onCreateViewHolder and the nested adapters rather
     * than per outer holder.
     */
    @Override
    public void setViewHolderClick(BaseViewHolder<ViewDataBinding> vh) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams must come before any view is created, because nested bindings read coverSize,
        // itemWidth and textColor.
        initParams();
        // Shared pool for the nested horizontal lists
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Up to ten spare views are kept for each nested cell type, song cells as type 2 and grid
        // cells as type 3, shared across all rows.
        recycledViewPool.setMaxRecycledViews(2, 10);
        recycledViewPool.setMaxRecycledViews(3, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the pool drops the cached nested views. The field is then set to null, so
        // onCreateViewHolder must not run after this point.
        recycledViewPool.clear();
        recycledViewPool = null;
    }
}

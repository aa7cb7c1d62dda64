/*
 * Base for discover list fragments: it builds a diffing list adapter whose rows are bound by
 * bindViewHolderData and get click listeners once at creation, and it picks a linear or grid
 * layout from getSpanCount. It also switches between a content layout and a no-network layout.
 * onViewCreated must run before the helpers, because it looks up those layouts, the retry button
 * and the icon size that subclasses pass to IconLoader. The remaining helpers turn a tapped item
 * into a download dialog, online playback through MainActivity, or navigation to a playlist
 * screen; playback and navigation check the network first, and the dialog does not.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.DimenRes;
import common.DrawableRes;
import app.res.StringResources;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.network.MobileDataType;
import app.analytics.EventPoster2;
import analytics.cache.PlayMusicEvent;
import app.util.AppExecutors;
import app.util.StorageHelper;
import task.CallbackUrlRunnable;

import com.pelnotra.mena.databinding.DiscoverNewListItemBinding;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.recyclerview.MarginDecoration;
import com.ralriren.recyclerview.MyGridLayoutManager;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.views.DownloadSelectDialog;

import java.util.List;

public abstract class BaseDiscoverFragment<ENTITY, ITEM_BINDING extends ViewDataBinding>
        extends BaseListFragment<ENTITY, ITEM_BINDING> {

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of that activity that asks
     * for it gets the same instance.
     */
    public DownloadStateViewModel downloadStateViewModel;
    /**
     * Pixel size of 64dp, read in onViewCreated and used as both the width and the height of
     * loaded icons.
     */
    public int iconSize;
    public ConstraintLayout contentLayout;
    public ConstraintLayout networkLayout;
    public AppCompatTextView tryButton;
    /**
     * 0 selects a linear layout; a positive count selects a grid with that many spans and a margin
     * decoration.
     */
    public abstract int getSpanCount();

    public LinearLayoutManager getLinearLayoutManager() {
        return new MyLinearLayoutManager(getContext());
    }

    public GridLayoutManager getGridLayoutManager() {
        return new MyGridLayoutManager(getContext(), getSpanCount());
    }

    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return new MarginDecoration(StorageHelper.getInstance(), 3.0f);
    }

    public abstract void netWorkTryAgain();

    public abstract void onDownloadWaiting(String thId);

    /**
     * Returns null for an index outside the current list, for example -1 or 5 on a five-item list.
     * Otherwise the item is cast to NewEntity, so this applies only to lists of NewEntity.
     */
    public NewEntity getNeedUpdateEntity(int postion) {
        if (postion < adapter.getCurrentList().size() && postion >= 0) {
            return (NewEntity) adapter.getCurrentList().get(postion);
        }
        return null;
    }

    @Override
    public int getLayout() {
        return Layout.fragment_discover_base;
    }

    /**
     * Without a content layout, the loading indicator is hidden instead; the network layout is
     * shown whenever it is present.
     */
    public void showNoNetWork() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        } else {
            hideLoading();
        }
        if (networkLayout != null) {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initAdapter() {
        // Default adapter with the single layout from getItemLayout; bindData delegates to the
        // subclass, and each new holder gets its listeners from setViewHolderClick.
        adapter = new BaseListAdapter<ENTITY, ITEM_BINDING>(getItemLayout(), diffCallback) {

            @Override
            public void bindData(@NonNull BaseViewHolder<ITEM_BINDING> holder, @NonNull ENTITY entity, @Nullable List<Object> payloads) {
                bindViewHolderData(holder, entity, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ITEM_BINDING> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BaseViewHolder<ITEM_BINDING> holder = super.onCreateViewHolder(parent, viewType);
                setViewHolderClick(holder);
                return holder;
            }
        };

        recyclerView.setLayoutManager((getSpanCount() == 0) ? getLinearLayoutManager() : getGridLayoutManager());
        if (getSpanCount() > 0) {
            recyclerView.addItemDecoration(getGridItemDecoration());
        }
        // A null item animator turns off change animations, so rows rebound by diff updates change
        // without a crossfade.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void defaultShowNoResult() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (networkLayout != null) {
            networkLayout.setVisibility(View.GONE);
        }
        super.defaultShowNoResult();
    }

    /**
     * Restores the content layout and hides the network error before the base shows its loading
     * state, so a retry leaves the error view.
     */
    @Override
    public void showLoading() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (networkLayout != null) {
            networkLayout.setVisibility(View.GONE);
        }
        super.showLoading();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadStateViewModel = new ViewModelProvider(requireActivity()).get(DownloadStateViewModel.class);

        iconSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
        contentLayout = view.findViewById(ResourceIds.clContent);
        networkLayout = view.findViewById(ResourceIds.clNetwork);
        tryButton = view.findViewById(ResourceIds.btnTry);
        // While offline the tap only shows a toast, so netWorkTryAgain runs only when a network is
        // available.
        tryButton.setOnClickListener(v -> {
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(StringResources.download_pre_check_no_internet);
            } else {
                netWorkTryAgain();
            }

        });
    }

    /**
     * Shown only for a MainActivity that is not finishing; otherwise nothing happens. The length
     * text is empty when the entity has no duration, the hash of from is passed as a string, and
     * the dialog's callback reports the entity's th_id to onDownloadWaiting.
     */
    public void showDownloadSelectDialog(NewEntity data, String cb_url, String from) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity && !((MainActivity) activity).isFinishing()) {
            DownloadSelectDialog dialog = new DownloadSelectDialog((MainActivity) activity, data.getTitle(),
                    data.getTh_id(), cb_url, this, from, String.valueOf(from.hashCode()), () -> {
                onDownloadWaiting(data.getTh_id());
            }, String.valueOf(data.getId()), data.getSource(), "discover", data.getCover(),
                    data.getArtist(), data.hasDuration() ? data.getLength_format() : "",
                     "ytb", data.getMusicVideoType());
            dialog.show();
        }
    }

    /**
     * Returns after a toast when offline. Otherwise playback is handed to MainActivity, the
     * entity's callback URL, if any, is requested on the network executor, and a play event is
     * sent, even when the host is not a MainActivity.
     */
    public void playOnlineSongs(NewEntity data, List<NewEntity> filerData) {
        if (MobileDataType.isNetWorkNotAvailable()) {
            toastMsg(StringResources.download_pre_check_no_internet);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).playOnlineMusicFromDiscover(data, filerData);
        }
        if (!TextUtils.isEmpty(data.getCb_url())) {
            AppExecutors.getInstance().networkIo().execute(new CallbackUrlRunnable(data.getCb_url()));
        }
        EventPoster2.appEventPoster.sendEvent(new PlayMusicEvent(String.valueOf(data.getId()), data.getTh_id(), data.getSource(), "discover"));

    }

    public void bindNewEntityListViewHolderData(DiscoverNewListItemBinding binding, NewEntity data) {
        binding.setItem(data);
        // State 14 shows the svg_whatsapp image; other states clear any running animation and show
        // the share image. flagMap records each th_id once, so the heartbeat animation plays on
        // the first bind in state 14 and not on later rebinds of the same item.
        if (data.getDownloadState() == 14) {
            binding.waShareView.setImageResource(DrawableRes2.svg_whatsapp);
        } else {
            binding.waShareView.clearAnimation();
            binding.waShareView.setImageResource(DrawableRes2.svg_share_right);
        }
        if (data.getDownloadState() == 14 && !flagMap.containsKey(data.getTh_id())) {
            playHeartbeatAnimation(binding.waShareView, this);
            flagMap.put(data.getTh_id(), true);
        }

        downloadSateChange((data.getDownloadState()), binding.downloadView);

        IconLoader.loadIconFromNet(this, data.getCover(), binding.iconView, DrawableRes.default_music, iconSize, iconSize);

    }

    /**
     * Packs the playlist details into a Bundle under fixed keys, with hashCode stored as a string,
     * then navigates to the online playlist destination.
     */
    public void gotoBrowseOnlinePlaylist(long id, String title, String cover, String from, int hashCode, String page) {

        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("title", title);
        bundle.putString("cover_url", cover);
        bundle.putString("from", from);
        bundle.putString("page", page);
        bundle.putString("hashCode", String.valueOf(hashCode));
        gotoBrowseOnlinePlaylist(ResourceIds.navOnlinePlayList, bundle);
    }

    /**
     * Navigation is skipped with a toast while offline; any Throwable thrown by the navigation is
     * caught and dropped, leaving the current screen in place.
     */
    public void gotoBrowseOnlinePlaylist(int id, Bundle bundle) {
        try {
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(StringResources.download_pre_check_no_internet);
                return;
            }
            gotoBrowseClassification(id, bundle);

        } catch (Throwable e) {
        }
    }
}

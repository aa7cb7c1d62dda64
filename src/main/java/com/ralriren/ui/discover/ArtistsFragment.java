/*
 * Shows the discover artists list, mixing three row kinds in one RecyclerView: followed artists
 * (ArtistEntity), an expandable title row (OfflineArtistTitleEntity) and online artists with
 * follow buttons (ArtistNetEntity). onViewCreated obtains ArtistViewModel, and loadData then
 * observes its LiveData. The full list is copied and submitted to the adapter, a no-network flag
 * switches to the network error view while nothing is loaded, and a position stream refreshes
 * single rows. Each view type maps to its own layout and binding class. bindViewHolderData and
 * setViewHolderClick branch on that binding class to bind data and to route taps back into the
 * view model for follow, unfollow, title toggling and playlist navigation.
 */
package com.ralriren.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.DrawableRes;
import app.res2.Drawable2;
import app.res2.Layout;
import app.util.LogUtils;

import com.pelnotra.mena.databinding.DiscoverArtistListItemBinding;
import com.pelnotra.mena.databinding.DiscoverArtistTitleListItemBinding;
import com.pelnotra.mena.databinding.DiscoverArtitsListItemBinding;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.OfflineArtistTitleEntity;
import com.ralriren.discover.dao.entity.ArtistEntity;
import com.ralriren.discover.dao.entity.ArtistNetEntity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.discover.viewmodel.ArtistViewModel;
import com.ralriren.utils.icon.IconLoader;

import java.util.ArrayList;
import java.util.List;

public class ArtistsFragment extends BaseDiscoverFragment<MusixEntity, ViewDataBinding> {

    /**
     * Assigned in onViewCreated; loadData, the click listeners and netWorkTryAgain all dereference
     * it, so they rely on onViewCreated having run first.
     */
    public ArtistViewModel viewModel;

    /**
     * Identity check for the adapter's diff: online and followed artists match by id, and title
     * rows match when their checked flags agree. Two items of different classes never match, so a
     * row whose item changes class is replaced rather than updated.
     */
    @Override
    public boolean sameItem(MusixEntity oldItem, MusixEntity newItem) {
        if (oldItem instanceof ArtistNetEntity && newItem instanceof ArtistNetEntity) {
            return ((ArtistNetEntity) oldItem).getId() == ((ArtistNetEntity) newItem).getId();

        }
        if (oldItem instanceof OfflineArtistTitleEntity && newItem instanceof OfflineArtistTitleEntity) {
            OfflineArtistTitleEntity oldItem1 = (OfflineArtistTitleEntity) oldItem;
            OfflineArtistTitleEntity newItem1 = (OfflineArtistTitleEntity) newItem;
            return oldItem1.isChecked() == newItem1.isChecked();
        }
        if (oldItem instanceof ArtistEntity && newItem instanceof ArtistEntity) {
            ArtistEntity oldItem1 = (ArtistEntity) oldItem;
            ArtistEntity newItem1 = (ArtistEntity) newItem;
            return oldItem1.getId() == newItem1.getId();
        }
        return false;
    }

    /**
     * Runs only after sameItem matched. Artists must agree on name or title, cover, follow flag
     * and id for the row to be kept without a change notification, so a changed follow flag
     * rebinds the row and swaps the follow and unfollow labels.
     */
    @Override
    public boolean sameContent(MusixEntity oldItem, MusixEntity newItem) {
        if (oldItem instanceof ArtistNetEntity && newItem instanceof ArtistNetEntity) {
            ArtistNetEntity oldItem1 = (ArtistNetEntity) oldItem;
            ArtistNetEntity newItem1 = (ArtistNetEntity) newItem;

            return TextUtils.equals(oldItem1.getTitle(), newItem1.getTitle())
                    && oldItem1.getCover().equals(newItem1.getCover())
                    && oldItem1.isFollow() == newItem1.isFollow()
                    && oldItem1.getId() == ((ArtistNetEntity) newItem).getId();
        }
        if (oldItem instanceof OfflineArtistTitleEntity && newItem instanceof OfflineArtistTitleEntity) {
            OfflineArtistTitleEntity oldItem1 = (OfflineArtistTitleEntity) oldItem;
            OfflineArtistTitleEntity newItem1 = (OfflineArtistTitleEntity) newItem;
            return oldItem1.isChecked() == newItem1.isChecked();

        }
        if (oldItem instanceof ArtistEntity && newItem instanceof ArtistEntity) {
            ArtistEntity newItem1 = (ArtistEntity) newItem;
            ArtistEntity oldItem1 = (ArtistEntity) oldItem;
            return TextUtils.equals(oldItem1.getName(), newItem1.getName())
                    && oldItem1.getCover().equals(newItem1.getCover())
                    && oldItem1.isFollow() == newItem1.isFollow()
                    && oldItem1.getId() == ((ArtistEntity) newItem).getId();
        }
        return false;
    }

    /**
     * Binds only when the item class and the binding class form one of the three pairs created in
     * onCreateViewHolder; any other pairing leaves the holder as it was.
     */
    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder, MusixEntity data, @Nullable List<Object> payloads) {
        ViewDataBinding binding = holder.getViewDataBinding();
        if (data instanceof ArtistNetEntity && binding instanceof DiscoverArtitsListItemBinding) {
            ArtistNetEntity entity = (ArtistNetEntity) data;
            DiscoverArtitsListItemBinding binding1 = (DiscoverArtitsListItemBinding) binding;

            binding1.setItem(entity);
            // Exactly one of the two labels is visible, chosen by the follow flag, so the visible
            // label tells which of follow or unfollow a tap will send.
            if (entity.isFollow()) {
                binding1.followText.setVisibility(View.GONE);
                binding1.unFollowText.setVisibility(View.VISIBLE);
            } else {
                binding1.followText.setVisibility(View.VISIBLE);
                binding1.unFollowText.setVisibility(View.GONE);
            }
            IconLoader.loadIconFromNet(this, entity.getCover(), binding1.icon, DrawableRes.default_artist, iconSize, iconSize);
        } else if (data instanceof OfflineArtistTitleEntity && binding instanceof DiscoverArtistTitleListItemBinding) {
            bindArtistTitleData((DiscoverArtistTitleListItemBinding) binding, (OfflineArtistTitleEntity) data);
        } else if (data instanceof ArtistEntity && binding instanceof DiscoverArtistListItemBinding) {
            bindFollowedArtistData((DiscoverArtistListItemBinding) binding, (ArtistEntity) data);
        }
    }

    /**
     * The subtitle view is shown unconditionally here, and setViewHolderClick makes a tap on it
     * unfollow the artist.
     */
    private void bindFollowedArtistData(DiscoverArtistListItemBinding binding, ArtistEntity data) {
        binding.setItem(data);
        binding.subtitleView.setVisibility(View.VISIBLE);
        IconLoader.loadIconFromNet(this, data.getCover(), binding.avatar, DrawableRes.default_artist, iconSize, iconSize);
    }

    /**
     * The checked flag read here is flipped through the view model when the title row is tapped,
     * so the arrow shows up while checked and down otherwise.
     */
    private void bindArtistTitleData(DiscoverArtistTitleListItemBinding binding, OfflineArtistTitleEntity data) {
        if (data.isChecked()) {
            binding.checkBox.setImageResource(Drawable2.m_ic_up);
        } else {
            binding.checkBox.setImageResource(Drawable2.m_ic_down);
        }
    }

    @Override
    public String getScreenName() {
        return "discover_artist";
    }

    /**
     * A span count of 0 selects a linear layout in the base class, although this class builds its
     * own layout manager in initAdapter.
     */
    @Override
    public int getSpanCount() {
        return 0;
    }

    /**
     * Replaces the base adapter with one that has three view types; unlike the base version it
     * keeps the default item animator and adds no grid decoration.
     */
    @Override
    public void initAdapter() {
        adapter = new BaseListAdapter<MusixEntity, ViewDataBinding>(getItemLayout(), diffCallback) {

            // View type codes are 2 for the title row, 3 for online artists and 1 for followed
            // artists; any other class falls back to the base type. Example: a list [title, net,
            // net] yields types 2, 3, 3.
            @Override
            public int getItemViewType(int position) {
                MusixEntity entity = getItem(position);
                if (entity instanceof OfflineArtistTitleEntity) {
                    return 2;
                }
                if (entity instanceof ArtistNetEntity) {
                    return 3;
                }
                if (entity instanceof ArtistEntity) {
                    return 1;
                }
                return super.getItemViewType(position);
            }

            @Override
            public void bindData(@NonNull BaseViewHolder<ViewDataBinding> holder, @NonNull MusixEntity entity, @Nullable List<Object> payloads) {
                bindViewHolderData(holder, entity, payloads);
            }

            // Inflates the layout matching the code from getItemViewType; click listeners are
            // attached here, once per holder, not on each bind.
            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BaseViewHolder<ViewDataBinding> holder;
                if (viewType == 1) {
                    holder = new BaseViewHolder<>(
                            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.discover_artist_list_item, parent, false));
                } else if (viewType == 2) {
                    holder = new BaseViewHolder<>(
                            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.discover_artist_title_list_item, parent, false));
                } else if (viewType == 3) {
                    holder = new BaseViewHolder<>(
                            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), Layout.discover_artits_list_item, parent, false));
                } else {
                    holder = super.onCreateViewHolder(parent, viewType);
                }
                setViewHolderClick(holder);
                return holder;
            }
        };
        // Fixed size tells RecyclerView that changes to the adapter's content do not change the
        // view's own size, so it can skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);

        // The scroll listener in loadData casts the layout manager to LinearLayoutManager, which
        // holds because this manager is one.
        recyclerView.setLayoutManager(getLinearLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        viewModel.getNoNetworkLiveData().observe(getViewLifecycleOwner(), fetch -> {
            // The flag acts only while the view model holds no data: true shows the no-network
            // view and false submits an empty list; null is ignored.
            if (fetch != null && !viewModel.hasData()) {
                if (fetch) {
                    showNoNetWork();
                } else {
                    submitList(new ArrayList<>());
                }
            }
        });
        viewModel.getAllData().observe(getViewLifecycleOwner(), list -> {
            Boolean fetchData = viewModel.getNoNetworkLiveData().getValue();
            if (LogUtils.debugEnabled) {
                Log.d("ArtistsFragment", "getAllData size=" + list.size() + ",fetchData=" + fetchData);
            }
            // An empty list that arrives while the no-network flag is still null is not submitted,
            // leaving the current list on screen. Any other list is copied so each submission is a
            // new instance, which ListAdapter needs in order to diff it instead of ignoring a
            // repeat of the same list.
            if (list.isEmpty() && fetchData == null) {

            } else {
                submitList(new ArrayList<>(list));
            }
        });
        viewModel.getLocalArtistUpdateLiveData().observe(getViewLifecycleOwner(), postion -> {
            // Only non-negative positions refresh a row; null and -1 are ignored.
            if (postion != null && postion > -1) {
                notifyItemChanged(postion);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the most recent onScrolled call; the idle check reads it, so
            // a scroll whose last movement was upward does not load more.
            public boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the bottom check runs once
                // scrolling settles.
                if (newState == 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null) {
                        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = manager.getItemCount();
                        // 判断是否滚动到底部，并且是向下滚动
                        if (lastVisibleItem == (totalItemCount - 1) && scrolledDown) {
                            // More is requested only when the last index is a multiple of 20.
                            // Example: 21 rows give last index 20, and 20 % 20 == 0, so loadMore
                            // runs; 35 rows give 34 % 20 == 14, and nothing loads.
                            if ((totalItemCount - 1) % 20 == 0) {
                                loadMore();
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero or horizontal-only movement sets the flag to false.
                scrolledDown = dy > 0;
            }
        });
    }


    @Override
    public void loadMore() {
        if (LogUtils.debugEnabled) {
            Log.d("ArtistsFragment", "loadMore-------");
        }
        viewModel.loadMore();
    }


    /**
     * The arguments Bundle is empty; nothing in this class reads from it.
     */
    public static ArtistsFragment newInstance() {
        ArtistsFragment fragment = new ArtistsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * showLoading hides the network error layout and shows the content layout before the view
     * model retries.
     */
    @Override
    public void netWorkTryAgain() {
        showLoading();
        viewModel.netWorkTryAgain();
    }

    /**
     * The same layout that view type 3 inflates in onCreateViewHolder.
     */
    @Override
    public int getItemLayout() {
        return Layout.discover_artits_list_item;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same instance survives configuration changes but not the
        // fragment's removal; it is set only after super.onViewCreated returns.
        viewModel = new ViewModelProvider(this).get(ArtistViewModel.class);
    }

    @Override
    public void onDestroyView() {
        // Observers registered in loadData are removed before super.onDestroyView; the null check
        // covers a view destroyed before viewModel was set.
        if (viewModel != null) {
            viewModel.getNoNetworkLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getAllData().removeObservers(getViewLifecycleOwner());
            viewModel.getLocalArtistUpdateLiveData().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    /**
     * Listeners read the item through getItemFromHolder at tap time instead of capturing it, so a
     * recycled holder acts on the item it currently shows. Each handler rechecks the item class
     * and does nothing on a mismatch or null.
     */
    @Override
    public void setViewHolderClick(BaseViewHolder<ViewDataBinding> holder) {
        ViewDataBinding binding = holder.getViewDataBinding();
        if (binding instanceof DiscoverArtitsListItemBinding) {
            DiscoverArtitsListItemBinding binding1 = (DiscoverArtitsListItemBinding) binding;
            binding1.getRoot().setOnClickListener(v -> {
                Object data = getItemFromHolder(holder);
                if (data instanceof ArtistNetEntity) {
                    ArtistNetEntity entity = (ArtistNetEntity) data;
                    // hashCode() is this fragment's hash, passed on as a string in the navigation
                    // bundle.
                    gotoBrowseOnlinePlaylist(entity.getId(), entity.getTitle(), entity.getCover(), "artist", hashCode(), "Artists");
                }
            });

            binding1.followText.setOnClickListener((View v) -> {
                Object data = getItemFromHolder(holder);
                if (data instanceof ArtistNetEntity) {
                    ArtistNetEntity entity = (ArtistNetEntity) data;
                    viewModel.follow(entity);
                }

            });
            binding1.unFollowText.setOnClickListener((View v) -> {
                Object data = getItemFromHolder(holder);
                if (data instanceof ArtistNetEntity) {
                    ArtistNetEntity entity = (ArtistNetEntity) data;
                    viewModel.unfollow(entity.getId());
                }

            });
        } else if (binding instanceof DiscoverArtistTitleListItemBinding) {
            binding.getRoot().setOnClickListener(v -> {
                MusixEntity data = getItemFromHolder(holder);
                if (data != null) {
                    // The new checked state is the inverse of the tapped row's flag, and the view
                    // model applies it with its whole data list; position 0 is then refreshed, not
                    // the holder's own position.
                    boolean checked = !data.isChecked();
                    viewModel.artistTitleClicked(checked, viewModel.getData());
                    notifyItemChanged(0);
                }
            });
        } else if (binding instanceof DiscoverArtistListItemBinding) {
            DiscoverArtistListItemBinding binding1 = (DiscoverArtistListItemBinding) binding;
            binding1.getRoot().setOnClickListener(v -> {
                Object data = getItemFromHolder(holder);
                if (data instanceof ArtistEntity) {
                    ArtistEntity entity = (ArtistEntity) data;
                    // Followed artists navigate with their name, where online artists pass their
                    // title.
                    gotoBrowseOnlinePlaylist(entity.getId(), entity.getName(), entity.getCover(), "artist", hashCode(), "Artists");
                }
            });

            binding1.subtitleView.setOnClickListener((View v) -> {
                Object data = getItemFromHolder(holder);
                if (data instanceof ArtistEntity) {
                    ArtistEntity entity = (ArtistEntity) data;
                    viewModel.unfollow(entity.getId());
                }

            });
        }
    }

    @Override
    public void onDownloadWaiting(String thId) {

    }
}

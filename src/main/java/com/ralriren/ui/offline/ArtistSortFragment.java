/*
 * Shows the offline artist list inside a sort screen. Each row binds an artist's name, song count
 * and a colour-tinted icon, and a tap opens a browse screen for that artist. loadData observes the
 * view model to submit the list, show search only for long lists, and reload when a size filter
 * changes; the view model is assigned in onViewCreated. The adapter's diffing treats the artist
 * name as identity and the name plus file count as content. Search requests are handed to the
 * grandparent ArtistSortNavFragment.
 */
package com.ralriren.ui.offline;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.DrawableUtils;
import app.util.LogUtils;
import app.util.SysIdResources;

import com.pelnotra.mena.databinding.OfflineArtistsListItemBinding;
import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.recyclerview.MyLinearLayoutManager;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListAdapter;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.base.OfflineListFooterAdapter;
import com.ralriren.ui.offline.viewmodel.ArtistSortFragmentViewModel;

import java.util.List;
import java.util.Locale;

public class ArtistSortFragment extends BaseSortFragment<MusixEntity, ViewDataBinding> {

    /**
     * Icon tint for artists whose first value is empty; set in onViewCreated.
     */
    public int defaultColor;

    public ArtistSortFragmentViewModel viewModel;

    /**
     * Created only on Android R and above; on older versions it stays null and updateFooterUI does
     * nothing.
     */
    public OfflineListFooterAdapter footerAdapter;

    @Override
    public void initAdapter() {
        // The anonymous adapter sends binding to bindViewHolderData and attaches the click
        // listener once per holder at creation, not on every bind.
        adapter = new BaseListAdapter<MusixEntity, ViewDataBinding>(getItemLayout(),
                diffCallback) {
            @Override
            public void bindData(@NonNull BaseViewHolder<ViewDataBinding> holder,
                                 @NonNull MusixEntity data,
                                 @Nullable List<Object> payloads) {
                bindViewHolderData(holder, data, payloads);
            }

            @NonNull
            @Override
            public BaseViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent,
                                                                      int viewType) {
                BaseViewHolder<ViewDataBinding> holder = super.onCreateViewHolder(parent, viewType);
                setViewHolderClick(holder);
                return holder;
            }
        };
        // The adapter is built even without a recycler view; only the layout and adapter setup
        // below are skipped.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // A null animator turns off item change animations when new lists are submitted.
        recyclerView.setItemAnimator(null);

        // On R and above the list is wrapped in the footer adapter; below that the plain adapter
        // is set and no footer exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            footerAdapter = new OfflineListFooterAdapter(getActivity(), adapter);
            recyclerView.setAdapter(footerAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<ViewDataBinding> holder) {
        ViewDataBinding binding = holder.getViewDataBinding();
        if (binding instanceof OfflineArtistsListItemBinding) {
            ((OfflineArtistsListItemBinding) binding).getRoot().setOnClickListener(v -> {
                // Rows that are not artists ignore the click.
                MusixEntity data = getItemFromHolder(holder);
                if (data instanceof ArtistsEntity) {
                    ArtistsEntity artist = (ArtistsEntity) data;
                    //点击跳转到艺人列表
                    int bgColor = ContextCompat.getColor(requireContext(),
                            SysIdResources.getColorBySysID(artist.getFirstSysID()));
                    // A translucent variant of the same colour, made with alpha argument 50, is
                    // passed along with it.
                    int alphaColor = DrawableUtils.changeAlphaOfOneColor(bgColor, 50);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", artist.getArtistName());
                    bundle.putInt("bg_color", bgColor);
                    bundle.putInt("bg_alpha_color", alphaColor);
                    bundle.putString("from", "artists");
                    gotoBrowseClassification(ResourceIds.navOfflineList, bundle);
                }
            });
        }
    }

    @Override
    public String getScreenName() {
        return "pageview_artist";
    }

    @Override
    public void loadData() {
        super.loadData();
        // Each emission replaces the list, and search is shown only for more than 10 artists: 11
        // shows it, 10 hides it, and null counts as 0.
        viewModel.getShowDataLiveData().observe(getViewLifecycleOwner(), data -> {
            submitList(data);
            int count = 0;
            if (data != null) {
                count = data.size();
            }
            showSearchOrHide(count > 10);
        });
        viewModel.getSizeFilterChanged().observe(getViewLifecycleOwner(), filterChanged -> {
            // Events whose isGeted() is true are skipped; the payload is cast to Boolean and only
            // true triggers a reload.
            if (filterChanged != null && !filterChanged.isGeted()) {
                Boolean change = (Boolean) filterChanged.getData();
                if (change != null && change) {
                    viewModel.reloadData();
                }
            }
        });
    }

    @Override
    public void updateFooterUI(int count) {
        if (LogUtils.debugEnabled)
            LogUtils.d("OfflineListFooterAdapter", "updateFooterUI " +
                    " folder listAdapter getItemCount=" + adapter.getItemCount()
                    + ",count=" + count);
        // footerAdapter is null below Android R, so no footer is updated there.
        if (footerAdapter != null) {
            footerAdapter.updateMoreViewShow(count);
        }
    }

    @Override
    public void gotoSearch() {
        //跳转到搜索页面
        ArtistSortNavFragment fragment = getMyParentFragment();
        if (fragment != null) {
            fragment.gotoSearch();
        }
    }

    /**
     * Expects this fragment to sit two levels below ArtistSortNavFragment; with any other nesting
     * it returns null and gotoSearch does nothing.
     */
    private ArtistSortNavFragment getMyParentFragment() {
        if (getParentFragment() != null && getParentFragment().getParentFragment()
                instanceof ArtistSortNavFragment) {
            return (ArtistSortNavFragment) getParentFragment().getParentFragment();
        }
        return null;
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<ViewDataBinding> holder,
                                      MusixEntity data, List<Object> payloads) {
        // Full binding happens only when there are no payloads; a partial rebind with payloads
        // leaves the row as it is.
        if (payloads == null || payloads.isEmpty()) {
            ViewDataBinding binding = holder.getViewDataBinding();
            if (binding instanceof OfflineArtistsListItemBinding) {
                OfflineArtistsListItemBinding artistsBinding =
                        (OfflineArtistsListItemBinding) binding;
                // The cast assumes every item bound with this layout is an ArtistsEntity.
                ArtistsEntity artist = (ArtistsEntity) data;
                artistsBinding.setArtist(artist);
                // The count is formatted with Locale.US through the count_content format string.
                artistsBinding.songsCountText.setText(String.format(Locale.US,
                        getString(StringResources.count_content), artist.getFileCount()));
                artistsBinding.artistIcon.setImageResource(DrawableRes2.icon_artist_bg);
                // An empty first value shows the no-artist mark over the default-coloured icon;
                // otherwise the letter and icon use the artist's colour.
                if (TextUtils.isEmpty(artist.getFirst())) {
                    //first为空显示空艺人标志
                    artistsBinding.noArtistIcon.setVisibility(View.VISIBLE);
                    artistsBinding.artistIcon.setImageTintList(ColorStateList.valueOf(defaultColor));
                } else {
                    //first不为空显示首个字符
                    int color = ContextCompat.getColor(requireContext(),
                            SysIdResources.getColorBySysID(artist.getFirstSysID()));
                    // The icon is tinted with the alpha-50 variant, while the letter keeps the
                    // full colour.
                    int alphaColor = DrawableUtils.changeAlphaOfOneColor(color, 50);
                    artistsBinding.firstLetterText.setTextColor(color);
                    artistsBinding.noArtistIcon.setVisibility(View.GONE);
                    artistsBinding.artistIcon.setImageTintList(ColorStateList.valueOf(alphaColor));
                }
            }
        }
    }

    @Override
    public int getItemLayout() {
        return Layout.offline_artists_list_item;
    }

    @Override
    public boolean sameItem(MusixEntity oldItem, MusixEntity newItem) {
        // Rows with the same artist name are the same item; anything that is not an artist never
        // matches.
        if (oldItem instanceof ArtistsEntity && newItem instanceof ArtistsEntity) {
            ArtistsEntity oldArtist = (ArtistsEntity) oldItem;
            ArtistsEntity newArtist = (ArtistsEntity) newItem;
            return TextUtils.equals(oldArtist.getArtistName(), newArtist.getArtistName());
        } else {
            return false;
        }
    }

    @Override
    public boolean sameContent(MusixEntity oldItem, MusixEntity newItem) {
        if (oldItem instanceof ArtistsEntity && newItem instanceof ArtistsEntity) {
            ArtistsEntity oldArtist = (ArtistsEntity) oldItem;
            ArtistsEntity newArtist = (ArtistsEntity) newItem;
            // The file count is also compared, so a changed song count rebinds the row even when
            // the name is unchanged.
            return TextUtils.equals(oldArtist.getArtistName(), newArtist.getArtistName())
                    && oldArtist.getFileCount() == newArtist.getFileCount();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            // Observers registered in loadData are removed explicitly before the view is torn
            // down.
            viewModel.getShowDataLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getSizeFilterChanged().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        defaultColor = ContextCompat.getColor(requireContext(), ColorRes.mx_E7F1FF);
        // The view model is scoped to this fragment, so loadData must run after this assignment.
        viewModel = new ViewModelProvider(this).get(ArtistSortFragmentViewModel.class);
    }

    @Override
    public void recyclerViewScrollToBottom() {
        // On reaching the bottom, MainActivity is asked to show the notification keyed
        // "i_artists_scroll", with the hash of the screen name as its second argument.
        super.recyclerViewScrollToBottom();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_artists_scroll",
                    String.valueOf(getScreenName().hashCode()));
        }
    }
}

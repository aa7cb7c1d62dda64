/*
 * Shows the offline artist list as a searchable, diffed list: each row gets the artist name, a
 * song count and an icon tinted by the artist's first-letter colour, and tapping a row opens the
 * offline list screen for that artist. The view model created in onViewCreated is the single data
 * source: loadData observes its list and hands each emission to submitList, while typed queries
 * reach it through startLocalSearch. A one-shot size-filter signal from the same view model makes
 * it reload. loadData dereferences viewModel without a null check, so it has to run after
 * onViewCreated has assigned it.
 */
package com.ralriren.ui.offline;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.DrawableUtils;
import app.util.SysIdResources;

import com.pelnotra.mena.databinding.OfflineArtistsListItemBinding;
import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.offline.viewmodel.ArtistSortSearchViewModel;

import java.util.List;
import java.util.Locale;

public class ArtistSortSearchFragment extends BaseSortSearchFragment<ArtistsEntity, OfflineArtistsListItemBinding> {
    /**
     * Null until onViewCreated runs, which is why onDestroyView and startLocalSearch check it
     * before use.
     */
    public ArtistSortSearchViewModel viewModel;

    /**
     * Icon tint for rows whose artist has no first letter; resolved once per view in
     * onViewCreated.
     */
    public int defaultTintColor;

    @Override
    public String getScreenName() {
        // Also reused, hashed, as the identifier passed with the scroll-to-bottom notification.
        return "pageview_artist";
    }

    @Override
    public int getItemLayout() {
        return Layout.offline_artists_list_item;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Each emission replaces the whole list and hides the loading bar; the clear button is
        // shown only while the search box holds text.
        viewModel.getShowDataLiveData().observe(getViewLifecycleOwner(), artistsEntities -> {
            submitList(artistsEntities);
            loadingBar.setVisibility(View.GONE);
            clearButton.setVisibility(TextUtils.isEmpty(getInputText(searchEditText)) ? View.GONE : View.VISIBLE);
        });

        viewModel.getSizeFilterChanged().observe(getViewLifecycleOwner(), booleanOneShot -> {
            // Ignores events whose isGeted is already true; only a payload of true triggers a
            // reload, so false or null does nothing.
            if (booleanOneShot != null && !booleanOneShot.isGeted()) {
                Boolean filterChanged = booleanOneShot.getData();
                if (filterChanged != null && filterChanged) {
                    viewModel.reloadData();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            // Drops observers registered against the view lifecycle owner before the base class
            // tears the view down.
            viewModel.getShowDataLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getSizeFilterChanged().removeObservers(getViewLifecycleOwner());
        }
        super.onDestroyView();
    }

    @Override
    public boolean goToUpper() {
        // Returns true whatever happens, reporting the back action as handled; navigation up only
        // happens when the grandparent fragment is an ArtistSortNavFragment.
        super.goToUpper();

        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment.getParentFragment() instanceof ArtistSortNavFragment) {
                ((ArtistSortNavFragment) parentFragment.getParentFragment()).safeNavigateUp();
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        defaultTintColor = ContextCompat.getColor(requireContext(), ColorRes.mx_E7F1FF);
        // ViewModelProvider(this) scopes the view model to this fragment rather than to the
        // activity, so it is not shared with sibling fragments.
        viewModel = new ViewModelProvider(this).get(ArtistSortSearchViewModel.class);
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();

        FragmentActivity activity = getActivity();
        // The notification is shown only when the host is MainActivity; the second argument is the
        // hash of "pageview_artist" as a decimal string.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showInternalNotification("i_artists_scroll", String.valueOf(getScreenName().hashCode()));
        }
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<OfflineArtistsListItemBinding> viewHolder) {
        viewHolder.getViewDataBinding().getRoot().setOnClickListener(v -> {
            ArtistsEntity artistsEntity = getItemFromHolder(viewHolder);
            // getItemFromHolder can return null, for example for a holder no longer bound, in
            // which case the tap does nothing.
            if (artistsEntity != null) {
                int mainColor = ContextCompat.getColor(requireContext(), SysIdResources.getColorBySysID(artistsEntity.getFirstSysID()));
                // The same colour pair computed in bindViewHolderData is passed on, so the opened
                // screen matches the row's colours: the full colour plus an alpha-50 variant.
                int bgAlphaColor = DrawableUtils.changeAlphaOfOneColor(mainColor, 50);
                Bundle bundle = new Bundle();
                bundle.putString("title", artistsEntity.getArtistName());
                bundle.putInt("bg_color", mainColor);
                bundle.putInt("bg_alpha_color", bgAlphaColor);
                bundle.putString("from", "artists");
                gotoBrowseClassification(ResourceIds.navOfflineList, bundle);
            }
        });
    }

    @Override
    public void startLocalSearch(String q) {
        super.startLocalSearch(q);
        if (viewModel != null) {
            viewModel.newSearch(q);
        }
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<OfflineArtistsListItemBinding> viewHolder, ArtistsEntity item, List<Object> payloads) {
        // A non-empty payload list marks a partial update, and this row is then left as it is.
        if (payloads != null && !payloads.isEmpty()) {
            return;
        }
        viewHolder.getViewDataBinding().setArtist(item);
        // Locale.US keeps the digits of the count in ASCII form whatever the device locale.
        viewHolder.getViewDataBinding().songsCountText.setText(String.format(Locale.US, getString(StringResources.count_content), item.getFileCount()));

        // Reset on every bind because holders are recycled; only the tint below differs per row.
        viewHolder.getViewDataBinding().artistIcon.setImageResource(DrawableRes2.icon_artist_bg);

        // An empty first letter shows the placeholder overlay with the default tint; otherwise the
        // overlay is hidden and both the letter and the icon tint come from the artist's sysID
        // colour.
        if (TextUtils.isEmpty(item.getFirst())) {
            viewHolder.getViewDataBinding().noArtistIcon.setVisibility(View.VISIBLE);
            viewHolder.getViewDataBinding().artistIcon.setImageTintList(ColorStateList.valueOf(defaultTintColor));
        } else {
            int mainColor = ContextCompat.getColor(requireContext(), SysIdResources.getColorBySysID(item.getFirstSysID()));
            int bgAlphaColor = DrawableUtils.changeAlphaOfOneColor(mainColor, 50);

            viewHolder.getViewDataBinding().firstLetterText.setTextColor(mainColor);
            viewHolder.getViewDataBinding().noArtistIcon.setVisibility(View.GONE);

            viewHolder.getViewDataBinding().artistIcon.setImageTintList(ColorStateList.valueOf(bgAlphaColor));
        }
    }

    @Override
    public boolean sameContent(ArtistsEntity oldItem, ArtistsEntity newItem) {
        // Name plus file count decide whether a row must be rebound, so a change in song count
        // refreshes the count text.
        return TextUtils.equals(oldItem.getArtistName(), newItem.getArtistName())
                && oldItem.getFileCount() == newItem.getFileCount();
    }

    @Override
    public boolean sameItem(ArtistsEntity oldItem, ArtistsEntity newItem) {
        // Identity is the artist name alone, so two entries sharing a name are treated as the same
        // row.
        return TextUtils.equals(oldItem.getArtistName(), newItem.getArtistName());
    }
}

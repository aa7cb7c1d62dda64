/*
 * Shows a full-height bottom sheet with the playing track's title, artist, cover, blurred
 * background and a play/pause button. Below them is a ViewPager2 of tabs: the up-next list,
 * lyrics, and a related-songs page that a preference and the current track add or remove. A
 * PlayerViewModel scoped to this fragment feeds the header and the tab set. Its close signal
 * dismisses the sheet. onDestroyView unhooks observers and tab wiring before dropping the pager
 * references that those callbacks use.
 */
package com.ralriren.player.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelnotra.mena.R;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.model.MusicPlayModel;
import com.ralriren.ui.MyViewPagerAdapter;
import com.ralriren.ui.base.BaseBottomSheetDialogFragment;
import com.ralriren.ui.base.BaseFragment;
import app.util.StorageHelper;
import app.util.LogUtils;
import app.util.ScreenUtils;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.utils.icon.LoadIconCate;
import com.ralriren.utils.icon.FileIconModel;

import player.PlayerControls;

import app.lyrics.LyricsUtils;

import app.prefs.PreferenceManager;

public class PlayerDetailFragment extends BaseBottomSheetDialogFragment {
    public PlayerViewModel playerViewModel;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public TabLayoutMediator tabMediator;
    public MyViewPagerAdapter pagerAdapter;
    /**
     * Square size in pixels of the decoded background bitmap, taken from 288dp.
     */
    public int coverSize;

    public int iconSize;
    /**
     * The tab index to show. It comes from the "position" argument set by instance(), defaults to
     * 0, and is reset to 0 when removing a page leaves it out of range.
     */
    public int position = 0;
    public int screenHeight;
    public String logTag = "PlayerDetailFragment";
    public AppCompatImageView playButton, playerIconView, playerBgView;
    public AppCompatTextView playerNameText, artistNameText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverSize = ScreenUtils.dip2px(288);
        screenHeight = ScreenUtils.getScreenHeight(requireActivity());
        iconSize = getResources().getDimensionPixelSize(com.ralriren.core.R.dimen.dp_45);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet opens already expanded rather than at its peek height.
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "onCreateDialog-----=" + position + ",height=" + screenHeight + ",density=" + getResources().getDisplayMetrics().density);
        }
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            BottomSheetBehavior<FrameLayout> behavior = bottomSheetDialog.getBehavior();
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                }


                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // dragged fully down: hide the sheet
                    if (slideOffset == 0) {
                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
            });
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These observers must go before the fields below are nulled, because the currentPlayMusic
        // observer calls into pagerAdapter and would fail on a late emission.
        playerViewModel.getCurrentPlayMusic().removeObservers(getViewLifecycleOwner());
        playerViewModel.getClosePlayAction().removeObservers(getViewLifecycleOwner());
        playerViewModel.getPlayProgressChange().removeObservers(getViewLifecycleOwner());
        tabLayout.clearOnTabSelectedListeners();
        LyricsUtils.getUpdateTitleLiveData().removeObservers(getViewLifecycleOwner());
        // Badges are removed before the tabs themselves are removed.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.removeBadge();
            }
        }
        // Tabs, adapter and mediator are detached first, and the adapter cleared after, so no tab
        // or page callback reaches a cleared adapter.
        tabLayout.setupWithViewPager(null);
        tabLayout.removeAllTabs();
        viewPager.setAdapter(null);
        tabMediator.detach();
        pagerAdapter.clear();
        viewPager = null;
        pagerAdapter = null;
        tabLayout = null;
        tabMediator = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the sheet's container transparent, so only this layout's own background shows.
        View containerView = (View) requireView().getParent();
        containerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));


        ViewGroup.LayoutParams layoutParams = requireView().getLayoutParams();
        // Forces the content to the full screen height measured in onCreate.
        layoutParams.height = screenHeight;
        requireView().setLayoutParams(layoutParams);


        // Scoped to this fragment, so each sheet instance gets its own view model and its own
        // subscriptions to the player manager.
        playerViewModel = new ViewModelProvider(this).get(PlayerViewModel.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("position");
        }
        if (LogUtils.debugEnabled) {
            Log.e(logTag, "defaultPosition---=" + position);
        }
        playButton = view.findViewById(R.id.ivPlay);
        playButton.setOnClickListener(v -> PlayerControls.pauseOrPlayAction(StorageHelper.getInstance()));
        playerNameText = view.findViewById(R.id.tvPlayerName);
        artistNameText = view.findViewById(R.id.tvPlayerArtistName);
        playerIconView = view.findViewById(R.id.ivPlayerIcon);
        playerBgView = view.findViewById(R.id.playerBgLayout);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabLayout);
        pagerAdapter = new MyViewPagerAdapter(this);
        pagerAdapter.add(PlayingListFragment.class, com.ralriren.core.R.string.up_next_songs);
        pagerAdapter.add(LyricsFragment.class, com.ralriren.core.R.string.lyrics_title);
        // With the preference on there are three pages, otherwise two.
        // addOrRemoveRecommendFragment later keeps this in step with the current track.
        if (PreferenceManager.getUnitShowConfig()) {
            pagerAdapter.add(RecommendFragment.class, com.ralriren.core.R.string.related_songs);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, false);

        // This lambda's position parameter shadows the field and is the index of the tab being
        // labelled.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(getString(pagerAdapter.getTitle(position))));
        tabMediator.attach();

        playerViewModel.getCurrentPlayMusic().observe(getViewLifecycleOwner(), musicPlayModel -> {
            updatePlayUI(musicPlayModel);
            // Runs on every new track, so the related-songs page is re-evaluated whenever the
            // track changes.
            addOrRemoveRecommendFragment(musicPlayModel);

        });

        playerViewModel.getPlayProgressChange().observe(getViewLifecycleOwner(), musicPlayModel -> {
            if (musicPlayModel != null) {
                // The icon shows the action a tap would take: play while paused, stop while
                // playing.
                playButton.setImageResource(musicPlayModel.isPause() ? R.drawable.svg_play : R.drawable.svg_stop);
            }
        });

        // Updates only the title texts and leaves the cover and background untouched.
        LyricsUtils.getUpdateTitleLiveData().observe(getViewLifecycleOwner(), musicPlayModel -> {
            if (musicPlayModel != null) {
                playerNameText.setText(musicPlayModel.getTitle());
                artistNameText.setText(musicPlayModel.getArtist());
            }
        });

        playerViewModel.getClosePlayAction().observe(getViewLifecycleOwner(), stringConsumableData -> {
            // Dismisses only for the exact string "close" and only while the wrapper reports it
            // has not been taken.
            if (stringConsumableData != null && !stringConsumableData.isGeted() && TextUtils.equals(stringConsumableData.getData(), "close")) {
                safeDismiss();
            }
        });
    }

    /**
     * Creates the sheet with the tab index to open on, which onViewCreated reads back from the
     * arguments.
     */
    public static PlayerDetailFragment instance(int defaultPosition) {
        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", defaultPosition);
        playerDetailFragment.setArguments(bundle);
        return playerDetailFragment;
    }

    private void updatePlayUI(MusicPlayModel musicPlayModel) {
        if (musicPlayModel != null) {
            playerNameText.setText(musicPlayModel.getTitle());
            artistNameText.setText(musicPlayModel.getArtist());
            loadPlayerBg(playerBgView, musicPlayModel);
        }
    }


    private void loadPlayerBg(final AppCompatImageView imageView, MusicPlayModel musicPlayModel) {
        // The foreground icon goes to playerIconView, and the blurred image goes to the passed
        // imageView.
        if (musicPlayModel != null && musicPlayModel.getCurrentEntity() != null) {
            MusicEntity entity = musicPlayModel.getCurrentEntity();
            String cover = IconLoader.generationPlayerCoverUrl(entity.getYtFileId(), entity.getCoverUrl());

            // With a cover URL, the icon loads from the network with the CD image as placeholder;
            // otherwise it is taken from the music file.
            if (!TextUtils.isEmpty(cover)) {
                IconLoader.loadIconFromNet(this, cover, playerIconView,
                        R.mipmap.music_x_player_cd,
                        iconSize, iconSize, false);
            } else {
                IconLoader.loadMusicFileIcon(this, entity, playerIconView, iconSize, false);
            }


            // Due to precedence this is (ytFileId non-empty and not all digits) or coverUrl
            // non-empty. For example, a ytFileId of "12345" with no coverUrl fails both tests, so
            // the icon is read from the local file path instead of a URL.
            Object iconPath = !TextUtils.isEmpty(entity.getYtFileId()) && !TextUtils.isDigitsOnly(entity.getYtFileId()) || !TextUtils.isEmpty(entity.getCoverUrl()) ? IconLoader.addIconUrlUserAgent(IconLoader.generationPlayerCoverUrl(entity.getYtFileId(), entity.getCoverUrl())) : new FileIconModel(
                    entity.getFilePath(), entity.parseUri(), new LoadIconCate(entity.getFilePath(), "audio"));

            // The bitmap is kept out of the hardware config so the blur transformation can read
            // its pixels on the CPU.
            RequestBuilder<Bitmap> otherIconBrief = Glide.with(this)
                    .asBitmap()
                    .load(iconPath)
                    .placeholder(new ColorDrawable(ResourcesCompat.getColor(getResources(), com.ralriren.core.R.color.mx_3E5368, null)))
                    .centerCrop()
                    .disallowHardwareConfig()
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On failure the tint is cleared, so the flat placeholder colour shows
                            // without an overlay.
                            if (imageView.getColorFilter() != null) {
                                imageView.clearColorFilter();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // On success the background colour is drawn over the blurred bitmap.
                            // Checking for an existing filter avoids re-setting it on every load.
                            if (imageView.getColorFilter() == null) {
                                imageView.setColorFilter(ResourcesCompat.getColor(getResources(), com.ralriren.core.R.color.player_bg_color, null), PorterDuff.Mode.SRC_OVER);
                            }
                            // Returning false in both callbacks lets Glide go on to set the result
                            // or error into the view.
                            return false;
                        }
                    });

            // The image is decoded at a fixed square size before blurring, whatever the view's
            // size.
            otherIconBrief.override(coverSize, coverSize)
                    .apply(RequestOptions.bitmapTransform(new com.ralriren.utils.icon.BlurTransformation(requireActivity(), 15, 3)))
                    .into(imageView);
        }
    }


    private void addOrRemoveRecommendFragment(MusicPlayModel musicPlayModel) {
        if (musicPlayModel != null) {
            boolean hasRecommend = pagerAdapter.has(RecommendFragment.class);
            // With the preference on, a non-radio track adds the page if it is missing, a radio
            // track removes it, and a non-radio track with the page present changes nothing. With
            // the preference off the page is always removed.
            if (PreferenceManager.getUnitShowConfig()) {
                if (!musicPlayModel.isRadio() && !hasRecommend) {
                    pagerAdapter.addAndNotifyChange(RecommendFragment.class, com.ralriren.core.R.string.related_songs);
                    // Re-applies the saved tab, since inserting a page can shift what the pager
                    // shows.
                    toPlayTab(position);
                } else if (musicPlayModel.isRadio()) {
                    removeRecommendFragment(hasRecommend);
                }
            } else {
                removeRecommendFragment(hasRecommend);
            }
        }
    }

    private void removeRecommendFragment(boolean hasRecommend) {
        if (hasRecommend) {
            // Stops the page's running search before it is dropped from the adapter.
            BaseFragment recommendFragment = pagerAdapter.getItem(RecommendFragment.class);
            if (recommendFragment instanceof RecommendFragment) {
                ((RecommendFragment) recommendFragment).stopSearch();
            }
            pagerAdapter.remove(RecommendFragment.class);
            pagerAdapter.notifyItemChanged(1);
            int itemCount = pagerAdapter.getItemCount();
            // For example, with three pages and position 2, removal leaves two pages, so 2 >= 2
            // and the pager falls back to tab 0.
            if (position >= itemCount) {
                position = 0;
            }
            toPlayTab(position);
        }
    }

    public void toPlayTab(int position) {
        // Jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(position, false);
    }


}

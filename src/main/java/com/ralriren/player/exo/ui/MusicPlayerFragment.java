/*
 * Drives a full-screen music player screen that mirrors the state of a Media3 media controller
 * held by the base class and sends user actions back to it. onViewCreated builds the views, tabs
 * and bottom sheet. Once the controller is connected, mediaControllerDone pushes the current item,
 * play state, progress and cover into the views and registers PlayerListener, whose onEvents then
 * refreshes only the parts that each batched player event touches. The bottom sheet's slide offset
 * fades the bars, pager and controls, resizes the cover and snaps half-open states to open or
 * closed. onDestroyView undoes this registration and releases the view-bound helpers.
 */
package com.ralriren.player.exo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelnotra.mena.databinding.FragmentMusicPlayerMainBinding;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;
import com.ralriren.player.PlayerViewPagerAdapter;
import com.ralriren.player.exo.model.LyricsSearchViewModel;
import com.ralriren.player.exo.model.PlaylistViewModel;
import com.ralriren.player.exo.model.RelatedSearchViewModel;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.icon.LoadIconCate;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.views.AddToPlaylistDialog;
import com.ralriren.views.DownloadSelectDialog;
import com.ralriren.views.EditInfoFragment;
import com.ralriren.views.PitchSelectDialog;
import com.ralriren.views.ShareOfflineFileDialog;
import com.ralriren.views.ShareOnlineFileDialog;
import com.ralriren.views.SleepSelectDialog;
import com.ralriren.views.SpeedSelectDialog;

import app.appinfo.AppInfo;
import app.res2.Drawable2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.view.behavior.AlbumCoverBehavior;
import app.view.behavior.MiniBarTarget;
import app.view.behavior.TabBarTarget;
import app.view.behavior.TopBarTarget;
import app.view.behavior.ViewAlphaTarget;
import app.prefs.PreferenceManager;
import app.dialog.NotificationDialogs;
import app.ads2.NativeAdWrapper;
import app.network.MobileDataType;
import app.log.PlaybackArguments;
import app.log.PlaybackController;
import playmode.PlayModeManager;
import app.netdata.MainDataRepository;
import app.player2.ColorRes;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.ScreenUtils;
import app.util.SettingsHelper;
import app.util.StatisticsUtil;
import app.util.StorageHelper;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;
import anim.DownloadAnimationHelper;

import java.util.Collections;

/**
 * Player screen fragment; every view access goes through binding, so its methods may only run
 * between onCreateView and onDestroyView.
 */
public class MusicPlayerFragment extends BaseMediaControllerFragment {

    public static String TAG = "MusicPlayerFragment";

    /**
     * Kept so onDestroyView can dismiss a download dialog that is still open.
     */
    private DownloadSelectDialog downloadDialog;

    /**
     * Holds the tab pages in order: up next, lyrics, then related. Lyrics and related are removed
     * or re-added as the current item changes, and the field is null after onDestroyView.
     */
    private PlayerViewPagerAdapter pagerAdapter;
    /**
     * Kept as a field so the same callback object can be removed from the behavior in
     * onDestroyView.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;

    /**
     * Read in initStatusBarHeight before any layout helper runs; it is added to the sheet's
     * expanded offset, the cover's top margin and the top bar and mini bar margins.
     */
    private int statusBarHeight = 0;

    /**
     * Position of the selected tab. It is set by onTabSelected and used as the start page in
     * initViewPager; only onCreate resets it, so a recreated view reopens the last selected tab.
     */
    public int tabIndex = 0;

    private FragmentMusicPlayerMainBinding binding;

    /**
     * Side length in pixels of the square album cover, worked out once in onCreate and also passed
     * as the target size for cover and background image loads.
     */
    private int coverSize;

    private TabLayoutMediator tabMediator;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    /**
     * These four targets receive the sheet's slide offset in onSlide, which uses them without null
     * checks, so they must exist before the sheet can slide and are cleared only after the
     * callback is removed.
     */
    private TabBarTarget headerController;
    private MiniBarTarget panelController;
    private TopBarTarget visualController;
    private ViewAlphaTarget pagerController;
    /**
     * Created in a posted runnable after the cover is laid out, so it can still be null during
     * early slides; onSlide checks for that.
     */
    private AlbumCoverBehavior coverController;

    /**
     * Non-null only while the settings dialog is open; showPlayerSettingsDialog creates a new
     * dialog only when this is null.
     */
    private PlayerSettingsDialog settingsDialog;
    private InputMethodManager inputMethodManager;

    /**
     * One shared instance, so the exact object added in mediaControllerDone can be removed in
     * onDestroyView.
     */
    private final PlayerListener playerListener = new PlayerListener();
    /**
     * The three view models are scoped to this fragment; their expanded flag follows tab selection
     * and the sheet's expanded or collapsed state.
     */
    private LyricsSearchViewModel lyricsViewModel;
    private RelatedSearchViewModel relatedViewModel;
    private PlaylistViewModel playlistViewModel;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MusicPlayerFragment() {
    }

    /**
     * Work here depends only on the context and display metrics, not on the view, so it runs once
     * per fragment instance rather than once per view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lives until onDestroy, longer than the view; hideKeyboard checks it for null because of
        // that.
        inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        tabIndex = 0;
        StatisticsUtil.logEvent("show_music_player_ui");
        // getCoverSize reads resources, which is allowed here because the fragment is already
        // attached.
        coverSize = getCoverSize();
    }

    /**
     * Inflates the data-binding layout; the returned binding is the single handle to views used by
     * every other method until onDestroyView unbinds it.
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = DataBindingUtil.inflate(
                inflater, Layout.fragment_music_player_main, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here rather than in onDestroyView because it was obtained in onCreate.
        inputMethodManager = null;
    }

    /**
     * Tears down in dependency order: tabs and pager are detached from the adapter and mediator
     * before the adapter is cleared, and the sheet callback is removed before the alpha targets it
     * uses are nulled, so no late slide reaches a null target.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabLayout.setupWithViewPager(null);
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        viewPager.setAdapter(null);
        tabLayout.removeAllTabs();
        viewPager.setAdapter(null);
        tabMediator.detach();
        pagerAdapter.clear();
        pagerAdapter = null;
        // The callback dereferences headerController and the other targets directly, so it must be
        // removed before the lines below set them to null.
        bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
        coverController = null;
        bottomSheetBehavior = null;
        headerController = null;
        panelController = null;
        visualController = null;
        pagerController = null;
        binding.unbind();
        // Removing the listener and dropping the controller stops player events from touching
        // views that binding.unbind has just released.
        if (mediaController != null) {
            mediaController.removeListener(playerListener);
            mediaController = null;
        }
        // Open dialogs are dismissed because their actions call back into this fragment's views.
        dismissPlayerSettingsDialog();
        DialogUtils.safeDismissDialog(downloadDialog);
        if (LogUtils.debugEnabled) {
            LogUtils.logError(TAG, "onDestroyView----");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LogUtils.debugEnabled) {
            LogUtils.logError(TAG, "onPause----");
        }
    }

    /**
     * Restarts periodic progress updates only when the player is already playing, for example on
     * returning to the foreground; a paused player keeps its last drawn progress.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.debugEnabled) {
            LogUtils.logError(TAG, "onResume----isPlaying=" + (mediaController != null ? mediaController.isPlaying() : null));
        }
        if (mediaController != null && mediaController.isPlaying()) {
            ensureStartUpdateProgress();
        }
    }

    /**
     * Order matters: the status bar height must be read before the margin, cover and sheet helpers
     * that add it, and initTabLayout must create the pager adapter before anything touches the
     * pages.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(TAG, "onViewCreated----");
        }
        // Runs on the first inset dispatch only. It pads the pager's bottom by the helper's
        // navigation bar height minus the reported bottom inset, e.g. a height of 126 px with an
        // inset of 0 gives 126 px of padding, while equal values give none.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            // Unregistering inside the listener makes the padding apply once even if insets are
            // dispatched again.
            ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), null);
            if (!ScreenUtils.hasHardwareKeysCompat()) {
                binding.musicPlayerViewPager.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(requireActivity()) - navInsets.bottom);
            }
            return insets;
        });
        // Neutral background shown until loadCoverIfNeed replaces it with the track's artwork.
        binding.musicPlayerBg.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorRes.mx_3E5368, null));
        lyricsViewModel = new ViewModelProvider(this).get(LyricsSearchViewModel.class);
        relatedViewModel = new ViewModelProvider(this).get(RelatedSearchViewModel.class);
        playlistViewModel = new ViewModelProvider(this).get(PlaylistViewModel.class);
        // Any touch-down on the root hides the soft keyboard; returning false lets the touch
        // continue to the child views underneath.
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Calling performClick on touch-down keeps accessibility services informed of
                    // the tap that the listener handles.
                    v.performClick();
                    hideKeyboard(v);
                }
                return false;
            }
        });
        initStatusBarHeight();
        initChildViewTopMargin();
        setupView();
        setupCoverView();
        initTabLayout();
        initBottomSheetBehavior();
        // Alpha targets are built after the sheet callback is registered; they are read only when
        // onSlide fires, which happens after the view is laid out.
        headerController = new TabBarTarget(binding.musicPlayerTabs, binding.musicPlayerTabsLine);
        panelController = new MiniBarTarget(binding.musicPlayerMiniBar);
        visualController = new TopBarTarget(binding.musicPlayerTopBar);
        pagerController = new ViewAlphaTarget(binding.musicPlayerViewPager);

        // Download starts only with a network, a live MainActivity and a current item. Metadata
        // fields that are absent are passed as null, and the dialog calls onDownloadWaiting with
        // the item's media id when the download is queued.
        binding.downloadSongIv.setOnClickListener(v -> {
            if (MobileDataType.isNetWorkNotAvailable()) {
                ToastUtils.showShort(getContext(), StringResources.download_pre_check_no_internet);
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                if (mainActivity.isFinishing()) {
                    return;
                }
                MediaItem mediaItem = getCurrentMediaItem();
                if (mediaItem != null) {
                    MediaMetadata metadata = mediaItem.mediaMetadata;
                    // Stored in the field so onDestroyView can dismiss it if it is still showing.
                    downloadDialog = new DownloadSelectDialog(
                            mainActivity,
                            metadata.title != null ? metadata.title.toString() : null,
                            mediaItem.mediaId,
                            "player",
                            this,
                            "play",
                            String.valueOf(3443508),
                            () -> {
                                onDownloadWaiting(mediaItem.mediaId);
                            },
                            "",
                            "",
                            "player",
                            metadata.artworkUri != null ? metadata.artworkUri.toString() : null,
                            metadata.artist != null ? metadata.artist.toString() : null,
                            metadata.durationMs != null ? metadata.durationMs.toString() : null,
                            "ytb",
                            ""
                    );
                    downloadDialog.show();
                }
            }
        });
        binding.scrollAdView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Invoked by the download dialog's callback. If NotificationDialogs reports that notification
     * access is still needed, it shows that prompt instead of the animation; otherwise it animates
     * from the download icon.
     */
    public void onDownloadWaiting(String key) {
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "click key " + key + ",fragmentLifecycleCanUse=" + fragmentLifecycleCanUse());
        }
        if (fragmentLifecycleCanUse()) {
            if (NotificationDialogs.needNotification(requireActivity())) {
                NotificationDialogs.showOpenNotificationDialog(requireActivity());
                return;
            }
            // Any failure in the animation is caught and only logged in debug builds, so a broken
            // animation cannot stop the download flow.
            try {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    DownloadAnimationHelper helper = new DownloadAnimationHelper();
                    helper.startAnimation(this, binding.downloadSongIv, mainActivity, null);
                }
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "startDownloadAnimation error", e);
                }
            }
        }
    }

    /**
     * Entry point once the controller is available; it throws IllegalStateException if the
     * controller is null or not connected, because every update call below reads from it.
     */
    @Override
    public void mediaControllerDone() {
        if (mediaController == null) {
            throw new IllegalStateException("media controller is null");
        }
        if (!mediaController.isConnected()) {
            throw new IllegalStateException("media controller is not connected");
        }
        updateTabAndDownloadBtnUI();
        updateMediaMetadataUI();
        updateXRepeatModeUI();
        // Read once so the play button icon and the decision to start progress updates agree on
        // the same value.
        final boolean isPlaying = mediaController.isPlaying();
        updatePlayingStateUI(isPlaying);
        updatePlayProgressUI(mediaController.getCurrentPosition(), getDurationCompat());
        if (isPlaying) {
            ensureStartUpdateProgress();
        }
        // The listener is added last, so changes after this snapshot arrive as events rather than
        // being drawn twice.
        loadCoverIfNeed();
        mediaController.addListener(playerListener);
    }

    /**
     * Must run before initChildViewTopMargin, setupCoverView and initBottomSheetBehavior, which
     * all add statusBarHeight to their offsets.
     */
    private void initStatusBarHeight() {
        // status bar height
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(TAG, "statusBarHeight=" + statusBarHeight);
        }
    }

    /**
     * Unselected tab text is white at alpha 179 of 255, about 70 percent, and the selected tab is
     * fully opaque.
     */
    private void initTabLayout() {
        tabLayout = binding.musicPlayerTabs;
        tabLayout.setTabTextColors(
                Color.argb(179, 255, 255, 255),
                Color.argb(255, 255, 255, 255));
        tabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), ColorRes.white, null));
        viewPager = binding.musicPlayerViewPager;

        pagerAdapter = new PlayerViewPagerAdapter(this);

        // On selection it records the position and marks the chosen page's view model as expanded;
        // the instanceof checks match whichever page class sits at that position, since pages can
        // be inserted or removed.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                final BaseMediaControllerFragment fragment =
                        pagerAdapter.getItem(tabIndex);
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(TAG, "onTabSelected " + tab.getPosition() + ",fragment=" + fragment);
                }
                if (fragment instanceof MusicLyricsFragment) {
                    if (lyricsViewModel != null) {
                        lyricsViewModel.setExpended(true);
                    }
                }
                if (fragment instanceof MusicRelatedFragment) {
                    if (relatedViewModel != null) {
                        relatedViewModel.setExpended(true);
                    }
                }
                if (fragment instanceof MusicPlayListFragment) {
                    if (playlistViewModel != null) {
                        playlistViewModel.setExpended(true);
                    }
                }
            }

            // Leaving a tab while the sheet is collapsed opens the sheet, so switching tabs always
            // reveals the page content.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(TAG, "onTabUnselected " + tab.getPosition());
                }
                if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // In the page order built by initViewPager, position 1 is the lyrics page, and the
                // keyboard is hidden when leaving it.
                if (tab.getPosition() == 1) {
                    hideKeyboard(binding.getRoot());
                }
            }

            // Tapping the current tab while the sheet is collapsed also opens the sheet.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(TAG, "onTabReselected " + tab.getPosition());
                }
                if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        };
        binding.musicPlayerTabs.addOnTabSelectedListener(tabSelectedListener);

        initViewPager();
    }

    /**
     * Builds the pager pages and connects them to the tab strip; the adapter must already exist,
     * so this runs from initTabLayout.
     */
    private void initViewPager() {
        // The pager's bottom margin becomes the sum of the top and bottom system bar insets, e.g.
        // 24 and 48 give 72 px. Returning CONSUMED stops the pages from applying the same insets
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.musicPlayerViewPager, (v, insets) -> {
            final Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.bottomMargin = navInsets.top + navInsets.bottom;
            v.setLayoutParams(params);

            return WindowInsetsCompat.CONSUMED;
        });

        // Pages are added in a fixed order of up next at 0 and lyrics at 1, with related at 2 only
        // when getUnitShowConfig is true; setNormalUI re-inserts at these same indices.
        pagerAdapter.add(MusicPlayListFragment.class, StringResources.up_next_songs);
        pagerAdapter.add(MusicLyricsFragment.class, StringResources.lyrics_title);
        final boolean unitShowConfig = PreferenceManager.getUnitShowConfig();
        if (unitShowConfig) {
            pagerAdapter.add(MusicRelatedFragment.class, StringResources.related_songs);
        }

        viewPager.setAdapter(pagerAdapter);

        // A limit of -1 is ViewPager2's OFFSCREEN_PAGE_LIMIT_DEFAULT, which leaves page retention
        // to the RecyclerView's normal caching.
        viewPager.setOffscreenPageLimit(-1);

        // Jumps without animation to the remembered tab, which is 0 for a new fragment.
        viewPager.setCurrentItem(tabIndex, false);

        // Tab titles come from the adapter by position; TabLayoutMediator needs the adapter set
        // before attach, which the line above ensures.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(pagerAdapter.getTitle(position)));

        tabMediator.attach();
    }

    /**
     * Sets the sheet's geometry and installs the callback that ties the rest of the screen to its
     * position.
     */
    private void initBottomSheetBehavior() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);

        // The expanded sheet stops below the status bar plus the dp_70 dimension, so the tab strip
        // stays clear of the status bar.
        bottomSheetBehavior.setExpandedOffset(
                getResources().getDimensionPixelOffset(DimenRes.dp_70) + statusBarHeight);
        // The collapsed peek height is the dp_70 dimension on devices with hardware keys and
        // dp_100 otherwise.
        bottomSheetBehavior.setPeekHeight(
                getResources().getDimensionPixelOffset(
                        ScreenUtils.hasHardwareKeysCompat() ? DimenRes.dp_70 : DimenRes.dp_100));
        // With fitToContents off the behavior honours the expanded offset set above and allows a
        // half-expanded state, which onSlide then snaps away from.
        bottomSheetBehavior.setFitToContents(false);

        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            // Last state reported by onStateChanged; onSlide uses it to tell a settling sheet from
            // one being dragged.
            private int lastState;
            // Offset from the previous onSlide call; comparing against it gives the direction the
            // sheet is moving.
            private float lastOffset = 0f;

            // Collapsed marks all three view models not expanded and hides the keyboard, expanded
            // marks all three expanded, and any other state is only recorded. The view models are
            // created in onViewCreated before this behavior, so they are not null here.
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(TAG, "newState=" + newState);
                }
                this.lastState = newState;
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    lyricsViewModel.setExpended(false);
                    relatedViewModel.setExpended(false);
                    playlistViewModel.setExpended(false);
                    hideKeyboard(bottomSheet);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    lyricsViewModel.setExpended(true);
                    relatedViewModel.setExpended(true);
                    playlistViewModel.setExpended(true);
                }
            }

            // While settling or half expanded, the sheet is pushed to fully expanded if the offset
            // did not fall since the last call, or to collapsed if it fell, so it never rests
            // halfway.
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (lastState == BottomSheetBehavior.STATE_SETTLING ||
                        lastState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    if (slideOffset >= lastOffset) {
                        // heading to expanded
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        lastOffset = 1f;
                        // The ad strip is shown only when the sheet is heading to collapsed; in
                        // every other case it is made invisible.
                        hasAdShowOrHide(false);
                    } else {
                        // heading to collapsed
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        lastOffset = 0f;
                        hasAdShowOrHide(true);
                    }
                } else {
                    hasAdShowOrHide(false);
                }
                headerController.requestAlpha(slideOffset);
                // The player controls fade five times faster than the sheet moves, e.g. an offset
                // of 0.1 gives alpha 0.5 and any offset of 0.2 or more gives 0.
                binding.musicPlayerController.setAlpha(1.0f - Math.min(1.0f, (slideOffset * 5f)));
                visualController.requestAlpha(slideOffset);
                panelController.requestAlpha(slideOffset);
                pagerController.requestAlpha(slideOffset);

                // Recorded on every call so the next call can tell the direction.
                lastOffset = slideOffset;

                // coverController may still be null if the sheet moves before the posted cover
                // setup has run.
                if (coverController != null) {
                    coverController.requestLayoutBySlideOffset(lastOffset);
                }
            }
        };
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback);
    }

    /**
     * Null-safe, so it returns false after onDestroyView; loadAdData uses it to show an ad only
     * while the sheet is collapsed.
     */
    private boolean isCollapsed() {
        return bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED;
    }

    /**
     * Fixes the cover as a coverSize square centred horizontally, below the status bar plus a
     * fixed top margin.
     */
    private void setupCoverView() {
        CoordinatorLayout.LayoutParams params =
                new CoordinatorLayout.LayoutParams(coverSize, coverSize);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScreenUtils.dip2px(45 + 21) + statusBarHeight;

        binding.musicPlayerAlbumCover.setLayoutParams(params);

        // Posted so the cover has been laid out before AlbumCoverBehavior reads its position and
        // before the controls are placed under it; the lifecycle check skips the work if the view
        // has gone by then.
        binding.musicPlayerAlbumCover.post(() -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            coverController = new AlbumCoverBehavior(
                    binding.musicPlayerAlbumCover,
                    statusBarHeight
            );
            setupPlayerControllerView();
        });
    }

    /**
     * Places the controls 10 dp below the cover's bottom edge, computed as top plus width because
     * the cover is square; it needs the cover's laid-out top, so it runs only from the posted
     * block in setupCoverView.
     */
    private void setupPlayerControllerView() {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) binding.musicPlayerController.getLayoutParams();

        params.topMargin =
                binding.musicPlayerAlbumCover.getTop() + binding.musicPlayerAlbumCover.getWidth() +
                        ScreenUtils.dip2px(10);
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(TAG, "hasHardwareKeysCompat:" + ScreenUtils.hasHardwareKeysCompat());
        }
        // The bottom margin is the dp_80 dimension with hardware keys and dp_96 otherwise.
        params.bottomMargin = getResources().getDimensionPixelOffset(
                ScreenUtils.hasHardwareKeysCompat() ? DimenRes.dp_80 : DimenRes.dp_96);
        // The layout params were changed in place, so a new layout pass is requested to apply
        // them.
        binding.musicPlayerController.requestLayout();
    }

    /**
     * Shifts the top bar and mini bar down by the status bar height, added to the margin from the
     * layout; each view creation inflates fresh params, so the amount is added once per view.
     */
    private void initChildViewTopMargin() {
        binding.musicPlayerTopBar.post(() -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            ViewGroup.LayoutParams params = binding.musicPlayerTopBar.getLayoutParams();
            // Only CoordinatorLayout params carry the margin changed here; other params leave the
            // view untouched.
            if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) params)
                        .topMargin += statusBarHeight;
                binding.musicPlayerTopBar.requestLayout();
            }
        });
        binding.musicPlayerMiniBar.post(() -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            ViewGroup.LayoutParams params = binding.musicPlayerMiniBar.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) params)
                        .topMargin += statusBarHeight;
                binding.musicPlayerMiniBar.requestLayout();
            }
        });
    }

    /**
     * Sets icons and click handlers; each handler first checks fragmentLifecycleCanUse so a click
     * arriving during teardown does nothing.
     */
    private void setupView() {
        binding.musicPlayerTopBarBack.setImageResource(Drawable2.m_ic_down);
        binding.musicPlayerTopBarBack.setOnClickListener(v -> {
            // Closing is delegated to the parent player group, which owns this screen.
            if (fragmentLifecycleCanUse() && getParentPlayerGroupFragment() != null) {
                getParentPlayerGroupFragment().safeDismiss();
            }
        });
        binding.musicPlayerTopBarMore.setImageResource(
                DrawableRes2.svg_three
        );
        // Title and artist fall back to the literal text shown when empty. The dialog opens only
        // when the item carries extras; missing keys there read as null, 0 or false.
        binding.musicPlayerTopBarMore.setOnClickListener(v -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            if (mediaController != null) {
                MediaMetadata mediaMetadata = mediaController.getMediaMetadata();
                String title;
                if (TextUtils.isEmpty(mediaMetadata.title)) {
                    title = "<unknown>";
                } else {
                    title = mediaMetadata.title.toString();
                }
                String artist;
                if (TextUtils.isEmpty(mediaMetadata.artist))
                    artist = "<unknown>";
                else
                    artist = mediaMetadata.artist.toString();
                Bundle extras = mediaMetadata.extras;
                if (extras != null) {
                    showPlayerSettingsDialog(extras.getString("path"), title, extras.getLong("sys_id"), artist, extras.getBoolean("online"));
                }
            }
        });
        // Both the mini bar button and the main play button toggle playback through
        // startOrStopClicked.
        binding.musicPlayerMiniBarPlayer.setOnClickListener(v -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            startOrStopClicked();
        });
        binding.musicPlayerCycle.setOnClickListener(v -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            switchToNextXRepeatMode();
        });
        binding.musicPlayerPrevious.setImageResource(DrawableRes2.svg_previous);
        binding.musicPlayerPrevious.setOnClickListener(v -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            playPrevious();
        });
        binding.musicPlayerPlay.setBackgroundResource(
                DrawableRes2.bg_music_circle_play_white
        );
        binding.musicPlayerPlay.setOnClickListener(v -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            startOrStopClicked();
        });
        binding.musicPlayerNext.setImageResource(DrawableRes2.svg_next_song);
        binding.musicPlayerNext.setOnClickListener(v -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            playNext();
        });
        binding.musicPlayerShare.setImageResource(DrawableRes2.svg_share_right_24);
        binding.musicPlayerShare.setOnClickListener(v -> {
            if (!fragmentLifecycleCanUse()) {
                return;
            }
            doShare();
        });
        binding.bottomSheet.setBackgroundResource(
                DrawableRes2.player_more_bg
        );
        binding.playerTips.setBackgroundResource(
          DrawableRes2.dialog_top_bg
        );
        binding.musicPlayerTabsLine.setBackgroundColor(Color.argb(77, 255, 255, 255));
        // The seek bar works in percent, 0 to 100, of the track duration.
        binding.musicPlayerSeekBar.setMax(100);
        binding.musicPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaController != null) {
                    // Previews the time for the thumb position, e.g. a 200000 ms track at progress
                    // 25 shows 50000 ms.
                    binding.musicPlayerCurrentTime
                            .setText(TimeFormatUtils.conversionDurationMillis(getDurationCompat() * progress / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(TAG, "onStartTrackingTouch");
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaController != null) {
                    // Seeks once, when the thumb is released. Multiplying before dividing keeps
                    // the percent from being truncated to zero first.
                    mediaController.seekTo(getDurationCompat() * seekBar.getProgress() / 100);
                }
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(TAG, "onStopTrackingTouch");
                }
            }
        });
        // Tapping the mini bar closes an expanded sheet; it does nothing in any other state.
        binding.musicPlayerMiniBar.setOnClickListener(v -> {
            if (bottomSheetBehavior != null &&
                    bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    /**
     * Starts from 288 dp and from the screen height minus 450 dp. On density 2 or lower, or when
     * the latter is at least the screen width or at least 960 px, it switches to four fifths of
     * the width, and the smaller of the two always wins. E.g. 1080x2400 at density 3 gives 1050,
     * so 864; 1080x1920 gives 570, which is below 864, so 570.
     */
    private int getCoverSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float density = displayMetrics.density;
        int height = (int) (288 * density + 0.5f);
        int defaultHeight = displayMetrics.heightPixels - (int) (450 * density + 0.5f);
        if (density <= 2 || defaultHeight >= displayMetrics.widthPixels ||
                defaultHeight >= 960) {
            height = displayMetrics.widthPixels * 4 / 5;
        }
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "height=" + height + ",defaultHeight=" + defaultHeight + ",heightPixels=" + displayMetrics.heightPixels + ",widthPixels=" + displayMetrics.widthPixels + ",density=" + density);
        }
        // A zero size also falls back to the screen height minus 450 dp.
        if (height == 0 || defaultHeight < height) {
            height = defaultHeight;
        }
        return height;
    }


    /**
     * Opens the settings dialog only when none is showing; the item listener captures this call's
     * path, title, id and author, so each dialog acts on the track it was opened for.
     */
    private void showPlayerSettingsDialog(
            String path, String title, long id, String author, boolean isOnline) {
        if (settingsDialog == null) {
            settingsDialog = new PlayerSettingsDialog(
                    requireContext(), this, path, isOnline);
            settingsDialog.setOnItemsClickListener(
                    new PlayerSettingsDialog.ItemsClickListener() {
                        @Override
                        public void onAsRingtoneClick(String uri) {
                            LogUtils.logError(TAG, "onAsRingtoneClick: uri" + uri);
                            SettingsHelper.setMyRingtone(getActivity(), uri, uri);
                        }

                        @Override
                        public void onEditInfoClick(String thumbUri) {
                            if (!fragmentLifecycleCanUse()) {
                                return;
                            }
                            // Opens the edit screen as a child fragment, passing the thumbnail
                            // both as text and as a parsed Uri.
                            EditInfoFragment.safeShow(
                                    getChildFragmentManager(), title, thumbUri, author,
                                    Uri.parse(thumbUri), id, "player", "edit_info");
                        }

                        @Override
                        public void onAddToPlaylistClick(String thumbUri) {
                            if (!fragmentLifecycleCanUse()) {
                                return;
                            }
                            if (LogUtils.debugEnabled) {
                                Log.d(TAG, ",onAddToPlaylistClick uri=" + thumbUri + ",path=" + path);
                            }
                            // The database lookup by path runs on the local scan executor, off the
                            // main thread; the playlist dialog opens only if a stored entity
                            // matches the path.
                            AppExecutors.getInstance().localScanIo().execute(() -> {
                                        Context storageHelper = StorageHelper.getInstance();
                                        AppDatabase appDatabase = AppDatabase.getInstance(storageHelper);
                                        MainDataRepository mainDataRepository = MainDataRepository.getInstance(appDatabase);
                                        MusicEntity musicEntity = mainDataRepository.getMusicByPath(path);
                                        if (LogUtils.debugEnabled) {
                                            Log.d(TAG, "musicEntity=" + musicEntity);
                                        }
                                        if (musicEntity != null) {
                                            FragmentActivity activity = getActivity();
                                            if (activity instanceof MainActivity) {
                                                MainActivity mainActivity = (MainActivity) activity;
                                                // only in main thread
                                                AppExecutors.getInstance()
                                                        .mainThread()
                                                        .execute(() -> new AddToPlaylistDialog(
                                                                mainActivity,
                                                                Collections.singletonList(musicEntity),
                                                                MusicPlayerFragment.this, null).show());
                                            }
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onEqualizerClick() {
                            if (!fragmentLifecycleCanUse()) {
                                return;
                            }
                            PlayerGroupFragment fragment =
                                    getParentPlayerGroupFragment();
                            if (fragment != null) {
                                // Navigation to the equalizer goes through the parent player
                                // group, so nothing happens without one.
                                fragment.safeNavigationTo(ResourceIds.actionToEq);
                            }
                        }

                        @Override
                        public void onPitchSettingsClick() {
                            if (!fragmentLifecycleCanUse()) {
                                return;
                            }
                            PitchSelectDialog.safeShow(getActivity());
                        }

                        @Override
                        public void onSleepTimerClick() {
                            if (!fragmentLifecycleCanUse()) {
                                return;
                            }
                            SleepSelectDialog.safeShow(getChildFragmentManager());
                        }

                        @Override
                        public void onSpeedSettingsClick() {
                            if (!fragmentLifecycleCanUse()) {
                                return;
                            }
                            SpeedSelectDialog.safeShow(getActivity());
                        }
                    }
            );
            // Clearing the field on dismiss lets the next tap on the more button create a fresh
            // dialog.
            settingsDialog.setOnDismissListener(dialog -> dismissPlayerSettingsDialog());
            settingsDialog.show();
        }
    }

    /**
     * Dismisses only while the fragment lifecycle is usable, but always clears the field so a
     * later call can open a new dialog.
     */
    private void dismissPlayerSettingsDialog() {
        if (settingsDialog != null && fragmentLifecycleCanUse()) {
            DialogUtils.safeDismissDialog(settingsDialog);
        }
        settingsDialog = null;
    }

    /**
     * Buffering and idle show the parsing tips; ready redraws progress right away; ended changes
     * nothing. It is reached only from onEvents, while the controller is set.
     */
    private void updatePlaybackStateUI(int playbackState) {
        PlaybackArguments.logDebug("onPlaybackStateChanged,current playback state:" + playbackState);
        if (playbackState == Player.STATE_BUFFERING ||
                playbackState == Player.STATE_IDLE) {
            binding.parsingTipsLayout.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            updatePlayProgressUI(mediaController.getCurrentPosition(),
                    getDurationCompat());
        }
    }

    private void updateTackInfoUI() {

    }

    /**
     * Toggles only in the ready, ended or idle states, so taps while buffering are ignored. The
     * icons are switched straight away to the expected state, and onEvents redraws them when the
     * player reports the real change.
     */
    private void startOrStopClicked() {
        if (mediaController != null) {
            final boolean isPlaying = mediaController.isPlaying();
            final int playbackState = mediaController.getPlaybackState();
            if (playbackState == Player.STATE_READY ||
                    playbackState == Player.STATE_ENDED ||
                    playbackState == Player.STATE_IDLE) {
                // If the tips are showing without a spinner, a spinner and loading text are added
                // so the tap gets visible feedback.
                if (binding.parsingTipsLayout.getVisibility() == View.VISIBLE && binding.parsingProgress.getVisibility() == View.GONE) {
                    binding.parsingProgress.setVisibility(View.VISIBLE);
                    binding.parsingContent.setText(StringResources.loading);
                }
                if (isPlaying) {
                    mediaController.pause();
                } else {
                    mediaController.play();
                }
                updatePlayingStateUI(!isPlaying);
            }
        }
    }

    /**
     * In repeat-one mode the first item has no previous item, so it wraps to the last index, e.g.
     * index 4 of 5 items; Math.max keeps the index at 0 for an empty list. Other modes use the
     * player's own previous-item navigation.
     */
    private void playPrevious() {
        if (mediaController != null && mediaController.isConnected()) {
            if (mediaController.getRepeatMode() == Player.REPEAT_MODE_ONE) {
                if (mediaController.hasPreviousMediaItem()) {
                    mediaController.seekToPreviousMediaItem();
                } else {
                    mediaController.seekToDefaultPosition(
                            Math.max(0, mediaController.getMediaItemCount() - 1)
                    );
                }
            } else {
                mediaController.seekToPreviousMediaItem();
            }
        }
    }

    /**
     * In repeat-one mode the last item has no next item, so it wraps to index 0; other modes use
     * the player's own next-item navigation.
     */
    private void playNext() {
        if (mediaController != null && mediaController.isConnected()) {
            if (mediaController.getRepeatMode() == Player.REPEAT_MODE_ONE) {
                if (mediaController.hasNextMediaItem()) {
                    mediaController.seekToNextMediaItem();
                } else {
                    mediaController.seekToDefaultPosition(0);
                }
            } else {
                mediaController.seekToNextMediaItem();
            }
        }
    }

    /**
     * Returns true when the back press was consumed by collapsing an expanded sheet; false leaves
     * handling to the caller.
     */
    public boolean handleBackBySelf() {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "handleBackBySelf---------bottomSheetBehavior=" + bottomSheetBehavior + ",getState=" + (bottomSheetBehavior != null ? bottomSheetBehavior.getState() : -1));
        }
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            }
        }
        return false;
    }

    /**
     * A file path starting with http is shared as an online item with only title and artist; any
     * other path is shared as a local file entry that also carries the path.
     */
    private void doShare() {
        final MediaItem mediaItem = getCurrentMediaItem();
        if (mediaItem != null) {
            final String filePath = getFilePath(mediaItem);
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(TAG, "doShare filePath :" + filePath);
            }
            final FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                if (fragmentLifecycleCanUse()) {
                    if (filePath.startsWith("http")) {
                        YTMusicDownloadInfo downloadInfo = new YTMusicDownloadInfo();
                        downloadInfo.setTitle(getTitle(mediaItem.mediaMetadata));
                        downloadInfo.setArtist(getArtist(mediaItem.mediaMetadata));
                        new ShareOnlineFileDialog(mainActivity, Collections.singletonList(downloadInfo)).show();
                    } else {
                        MediaEntity localFileInfo = new MusicEntity();
                        localFileInfo.setTitle(getTitle(mediaItem.mediaMetadata));
                        localFileInfo.setArtist(getArtist(mediaItem.mediaMetadata));
                        localFileInfo.setFilePath(filePath);
                        ShareOfflineFileDialog offlineFileDialog = new ShareOfflineFileDialog(mainActivity, Collections.singletonList(localFileInfo));
                        offlineFileDialog.show();
                    }
                }
            }
        } else {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(TAG, "doShare currentMediaItem null");
            }
        }
    }

    /**
     * Returns the current media item, or null when there is no media controller.
     */
    private MediaItem getCurrentMediaItem() {
        return mediaController != null ? mediaController.getCurrentMediaItem() : null;
    }

    private void switchToNextXRepeatMode() {
        if (mediaController == null) {
            return;
        }
        // Moves to the next mode (repeat-all, repeat-one, shuffle) and applies it. Mode 2 turns
        // on shuffle with repeat-all, mode 1 sets repeat-one, and any other value sets repeat-all
        // with shuffle off.
        PlayModeManager.setPlayMode((PlayModeManager.getMode() + 1) % 3);
        final int mode = PlayModeManager.getMode();
        // From mode 2 the next mode is (2 + 1) % 3 = 0. The cycle icon is not set here; it changes
        // when the player reports the repeat or shuffle change to onEvents.
        mediaController.setShuffleModeEnabled(mode == 2);
        mediaController.setRepeatMode(
                mode == 1 ?
                        Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_ALL);
    }

    /**
     * Shuffle takes priority over repeat mode for the icon, and repeat-off shares the icon used
     * for repeat-all.
     */
    private void updateXRepeatModeUI() {
        if (mediaController == null || !mediaController.isConnected()) {
            return;
        }
        final int repeatMode = mediaController.getRepeatMode();
        final boolean shuffleModeEnabled = mediaController.getShuffleModeEnabled();
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "repeatMode=" + repeatMode + ",shuffleModeEnabled=" + shuffleModeEnabled);
        }
        if (shuffleModeEnabled) {
            binding.musicPlayerCycle.setImageResource(DrawableRes2.svg_random_random);
        } else if (repeatMode == Player.REPEAT_MODE_ALL) {
            binding.musicPlayerCycle.setImageResource(DrawableRes2.svg_random_normal);
        } else if (repeatMode == Player.REPEAT_MODE_ONE) {
            binding.musicPlayerCycle.setImageResource(DrawableRes2.svg_random_one);
        } else {
            binding.musicPlayerCycle.setImageResource(DrawableRes2.svg_random_normal);
        }
    }

    /**
     * Always hides the parsing tips first, then shows the stop icon on both buttons while playing
     * and the play icon otherwise.
     */
    private void updatePlayingStateUI(boolean isPlaying) {
        binding.parsingTipsLayout.setVisibility(View.GONE);
        if (isPlaying) {
            binding.musicPlayerMiniBarPlayer.setImageResource(
                    DrawableRes2.svg_music_stop
            );
            binding.musicPlayerPlay.setImageResource(
                    DrawableRes2.svg_music_stop
            );
        } else {
            binding.musicPlayerMiniBarPlayer.setImageResource(
                    DrawableRes2.svg_music_play
            );
            binding.musicPlayerPlay.setImageResource(
                    DrawableRes2.svg_music_play
            );
        }
    }

    /**
     * Skipped when the queue is empty. A null title shows as empty text and an empty artist shows
     * the unknown-name string.
     */
    private void updateMediaMetadataUI() {
        if (mediaController != null && mediaController.getMediaItemCount() != 0) {
            final MediaMetadata mediaMetadata = mediaController.getMediaMetadata();
            CharSequence title = mediaMetadata.title != null ?
                    mediaMetadata.title : "";
            CharSequence artist = mediaMetadata.artist != null ?
                    mediaMetadata.artist : "";

            binding.musicPlayerMiniBarSongTitle.setText(title);
            binding.musicPlayerSongTitle.setText(title);
            // Selecting the title lets it scroll as a marquee if its layout uses that ellipsize
            // mode.
            binding.musicPlayerSongTitle.setSelected(true);

            if (TextUtils.isEmpty(artist)) {
                binding.musicPlayerSongArtist.setText(StringResources.unknown_name);
                binding.musicPlayerMiniBarSongArtist.setText(StringResources.unknown_name);
            } else {
                binding.musicPlayerSongArtist.setText(artist);
                binding.musicPlayerMiniBarSongArtist.setText(artist);
            }
        }
    }

    /**
     * Expects a non-null controller. Online items with a non-http media id get the download button
     * and the full UI; online items whose id is an http URL lose the download button, total time,
     * seek bar, lyrics and related pages; offline items get the full UI without the download
     * button.
     */
    private void updateTabAndDownloadBtnUI() {
        final MediaItem mediaItem = mediaController.getCurrentMediaItem();
        if (LogUtils.debugEnabled) {
            LogUtils.logError(TAG, "updateTabAndDownloadBtnUI----mediaItem=" + mediaItem);
        }
        if (mediaItem != null) {
            // An ad is requested on each item change that has an item; loadAdData itself returns
            // early while one is already showing.
            loadAdData();
            if (LogUtils.debugEnabled) {
                LogUtils.logError(TAG, "mediaId----" + mediaItem.mediaId);
            }
            if (isOnline(mediaItem)) {
                if (!mediaItem.mediaId.startsWith("http")) {
                    // show download menu
                    binding.downloadSongIv.setVisibility(View.VISIBLE);
                    binding.downloadSongIv.setImageResource(DrawableRes2.ic_download_np_nor);
                    setNormalUI();
                } else {
                    binding.downloadSongIv.setVisibility(View.GONE);
                    binding.musicPlayerTotalTime.setVisibility(View.GONE);
                    binding.musicPlayerSeekBar.setVisibility(View.GONE);
                    if (pagerAdapter.has(MusicLyricsFragment.class)) {
                        pagerAdapter.remove(MusicLyricsFragment.class);
                    }
                    if (pagerAdapter.has(MusicRelatedFragment.class)) {
                        pagerAdapter.remove(MusicRelatedFragment.class);
                    }
                }
            } else {
                binding.downloadSongIv.setVisibility(View.GONE);
                setNormalUI();
            }
        }
    }

    /**
     * Restores the time, seek bar and pages at their fixed indices; has checks prevent duplicates,
     * and related returns only when the config allows it.
     */
    private void setNormalUI() {
        binding.musicPlayerTotalTime.setVisibility(View.VISIBLE);
        binding.musicPlayerSeekBar.setVisibility(View.VISIBLE);
        if (!pagerAdapter.has(MusicLyricsFragment.class)) {
            pagerAdapter.addAndNotifyChange(1, MusicLyricsFragment.class, StringResources.lyrics_title);
        }
        if (!pagerAdapter.has(MusicRelatedFragment.class) && PreferenceManager.getUnitShowConfig()) {
            pagerAdapter.addAndNotifyChange(2, MusicRelatedFragment.class, StringResources.related_songs);
        }
    }

    /**
     * Progress is position times 100 over duration, e.g. 45000 of 180000 ms gives 25. A zero or
     * negative duration gives 0 and shows a zero total time, and a position at or past the
     * duration gives 100.
     */
    @Override
    public void updatePlayProgressUI(long position, long duration) {
        int progress;
        if (duration <= 0) {
            duration = 0L;
            progress = 0;
        } else {
            if (duration <= position) {
                progress = 100;
            } else {
                progress = Long.valueOf(position * 100 / duration).intValue();
            }
        }
        // A position under 100 ms counts as not started, so the loading spinner and tips are
        // shown; any later position hides the tips.
        if (position < 100 && binding.parsingProgress.getVisibility() == View.GONE) {
            binding.parsingProgress.setVisibility(View.VISIBLE);
            binding.parsingContent.setText(StringResources.loading);
        }
        if (position < 100) {
            if (binding.parsingTipsLayout.getVisibility() != View.VISIBLE) {
                binding.parsingTipsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (binding.parsingTipsLayout.getVisibility() != View.GONE) {
                binding.parsingTipsLayout.setVisibility(View.GONE);
            }
        }

        String currentTime = TimeFormatUtils.conversionDurationMillis(position);
        String totalTime = TimeFormatUtils.conversionDurationMillis(duration);

        binding.musicPlayerCurrentTime.setText(currentTime);
        binding.musicPlayerTotalTime.setText(totalTime);
        binding.musicPlayerSeekBar.setProgress(progress);
    }

    /**
     * Reads the item's extras for the online flag, thumbnail id, cover URL, path, content uri and
     * system id, with empty or zero defaults when no extras exist. Online items load art from the
     * network; local items load from the file.
     */
    private void loadCoverIfNeed() {
        final MediaItem mediaItem = getCurrentMediaItem();
        if (mediaItem != null) {
            final Bundle bundle = mediaItem.mediaMetadata.extras;
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "loadCoverIfNeed bundle=" + bundle);
            }
            // The same load priority is passed to every image request here.
            int priority = 10;
            boolean isOnline = false;
            String path = "";
            long sysId = 0;
            String uri = "";
            String tempCoverUrl = "";
            String thumbUri = "";
            if (bundle != null) {
                isOnline = bundle.getBoolean("online");
                thumbUri = bundle.getString("th_id");
                tempCoverUrl = bundle.getString("cover");
                path = bundle.getString("path");
                uri = bundle.getString("uri", "");
                sysId = bundle.getLong("sys_id");
            }
            if (isOnline) {
                IconLoader.loadPlayerBigBg(
                        this,
                        "",
                        null,
                        tempCoverUrl,
                        thumbUri,
                        binding.musicPlayerBg,
                        coverSize
                );

                IconLoader.loadIconFromNet(
                        this,
                        IconLoader.generationPlayerCoverUrl(thumbUri, tempCoverUrl),
                        binding.musicPlayerAlbumCover,
                        Drawable2.music_x_player_cd,
                        coverSize,
                        coverSize,
                        false,
                        true,
                        priority);
                // Online items return here, so the debug log below is reached only for local
                // items.
                return;
            } else {
                Uri uri1 = Uri.parse(uri);
                LoadIconCate form = new LoadIconCate(path, "audio");
                IconLoader.loadMusicFileIcon(
                        this,
                        sysId,
                        path,
                        uri1,
                        form,
                        binding.musicPlayerAlbumCover,
                        coverSize,
                        coverSize,
                        false,
                        IconLoader.generationPlayerCoverUrl(thumbUri, tempCoverUrl),
                        priority);

                IconLoader.loadPlayerBigBg(
                        this,
                        path,
                        Uri.parse(uri),
                        "",
                        thumbUri,
                        binding.musicPlayerBg,
                        coverSize
                );
            }

            if (LogUtils.debugEnabled) {
                Log.d(TAG, "loadCoverIfNeed th_id=" + thumbUri + ",coverUrl=" + tempCoverUrl);
            }
        } else {
            // With no current item, the placeholder cover and a solid background are shown
            // instead.
            binding.musicPlayerAlbumCover.setImageResource(Drawable2.music_x_player_cd);

            binding.musicPlayerBg.setImageDrawable(new ColorDrawable(
                    ResourcesCompat.getColor(getResources(), ColorRes.mx_3E5368, null)
            ));

            // The overlay filter is applied only when none is set, so repeated calls leave the
            // existing filter alone.
            if (binding.musicPlayerBg.getColorFilter() == null) {
                binding.musicPlayerBg.setColorFilter(
                        ResourcesCompat.getColor(getResources(), ColorRes.player_bg_color, null),
                        PorterDuff.Mode.SRC_OVER);
            }
        }
    }

    /**
     * Added in mediaControllerDone and removed in onDestroyView, so its methods only run while the
     * binding is valid.
     */
    private class PlayerListener implements Player.Listener {
        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onMediaMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            if (LogUtils.debugEnabled) {
                LogUtils.logError(TAG, "update UI after edit info");
            }
            // Refreshes the title and artist labels from the controller's current metadata.
            updateMediaMetadataUI();
        }

        /**
         * Player events arrive in batches; each flag refreshes only its own part of the screen,
         * and one batch can trigger several of these branches.
         */
        @Override
        public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
            if (events.contains(Player.EVENT_TRACKS_CHANGED)) {
                updateTackInfoUI();
            }
            if (events.contains(Player.EVENT_MEDIA_METADATA_CHANGED)) {
                updateMediaMetadataUI();
            }
            if (events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION)) {
                // On an item change the download button, optional pages and cover are all rebuilt
                // for the new item.
                updateTabAndDownloadBtnUI();
                loadCoverIfNeed();
            }
            if (events.contains(Player.EVENT_REPEAT_MODE_CHANGED)) {
                updateXRepeatModeUI();
            }
            if (events.contains(Player.EVENT_SHUFFLE_MODE_ENABLED_CHANGED)) {
                updateXRepeatModeUI();
            }
            if (events.contains(Player.EVENT_PLAYBACK_STATE_CHANGED)) {
                updatePlaybackStateUI(mediaController.getPlaybackState());
            }
            // Periodic progress updates run only while playing and stop as soon as playback stops.
            if (events.contains(Player.EVENT_IS_PLAYING_CHANGED)) {
                final boolean isPlaying = mediaController.isPlaying();
                if (isPlaying) {
                    ensureStartUpdateProgress();
                } else {
                    ensureStopUpdateProgress();
                }
                updatePlayingStateUI(isPlaying);
            }
            // Seeks and item jumps redraw progress at once instead of waiting for the next
            // periodic tick.
            if (events.contains(Player.EVENT_POSITION_DISCONTINUITY)) {
                updatePlayProgressUI(mediaController.getCurrentPosition(),
                        getDurationCompat());
            }
        }

        /**
         * Hides the spinner and shows an error. For online radio items, an invalid HTTP response
         * means an invalid URL and any other HTTP data source error means poor internet when
         * offline, else invalid URL; other online items take their reason from PlaybackController.
         * Local items map a nested SecurityException to no permission and a FileNotFoundException
         * to file not found, with play_error otherwise.
         */
        @OptIn(markerClass = UnstableApi.class)
        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            Player.Listener.super.onPlayerError(error);
            binding.parsingProgress.setVisibility(View.GONE);
            final MediaItem mediaItem = getCurrentMediaItem();
            boolean isOnline = false;
            String errMsg = "";
            int valueErr = StringResources.play_error;
            if (mediaItem != null) {
                Bundle bundle = mediaItem.mediaMetadata.extras;
                if (bundle != null) {
                    isOnline = bundle.getBoolean("online");
                    String path = bundle.getString("uri");
                    PlaybackArguments.logError("onPlayerError isOnline=" + isOnline + ",uri=" + path);
                    if (isOnline) {
                        boolean isRadio = bundle.getBoolean("radio");
                        if (isRadio) {
                            if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                                valueErr = StringResources.url_is_invalid;
                            } else if(error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                                if(MobileDataType.isNetWorkNotAvailable()) {
                                    valueErr = StringResources.internet_poor;
                                } else {
                                    valueErr = StringResources.url_is_invalid;
                                }
                            }
                            ToastUtils.showShort(StorageHelper.getInstance(), valueErr);
                            binding.parsingContent.setText(valueErr);
                        } else {
                            errMsg = PlaybackController.getOnlineFailureReason(path);
                            ToastUtils.showShort(StorageHelper.getInstance(), errMsg);
                        }
                    }
                }
            }
            // Online items stop here, so the file-based checks below apply only to local items.
            if (isOnline) {
                binding.parsingContent.setText(errMsg);
                return;
            }
            if (error instanceof ExoPlaybackException
                    && ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_SOURCE
                    && ((ExoPlaybackException) error).getCause() instanceof Loader.UnexpectedLoaderException
                    && ((Loader.UnexpectedLoaderException) ((ExoPlaybackException) error).getCause()).getCause() instanceof SecurityException) {
                String message = ((Loader.UnexpectedLoaderException) ((ExoPlaybackException) error).getCause()).getCause().getMessage();
                valueErr = StringResources.no_permission;
            } else if (error.getCause() instanceof Loader.UnexpectedLoaderException &&
                    error.getCause().toString().contains("FileNotFoundException") ||
                    (error.getCause() instanceof ContentDataSource.ContentDataSourceException) &&
                            error.getCause().toString().contains("FileNotFoundException")) {
                valueErr = StringResources.file_not_found;
            }
            binding.parsingContent.setText(valueErr);
        }

        /**
         * When the playlist changes and leaves the queue empty, the whole player screen is
         * dismissed.
         */
        @Override
        public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline,reason);
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "onTimelineChanged: " + reason);
            }
            if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) {
                if (LogUtils.debugEnabled) {
                    Log.e("MusicMiniShow", "onTimelineChanged getMediaItemCount: " + mediaController.getMediaItemCount());
                }
                if (mediaController != null) {
                    if (mediaController.getMediaItemCount() == 0) {
                        safeDismiss();
                    }
                }
            }
        }
    }

    /**
     * Closing is handled by the parent player group; with no parent this does nothing.
     */
    public void safeDismiss() {
        PlayerGroupFragment fragment =
                getParentPlayerGroupFragment();
        if (fragment != null) {
            fragment.safeDismiss();
        }
    }

    /**
     * Requests an ad only when none is showing. The observer removes itself after the first value,
     * skips data already taken, and shows the ad only while the sheet is collapsed; non-native ads
     * get a background, and only native ads get a close button.
     */
    private void loadAdData() {
        if (!binding.mxPlayerAdContainer.adShowing()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                LiveData<OneShotHolder> liveData = (LiveData) mainActivity.loadOtherSceneAdData("b_play");
                // Observing with the view's lifecycle owner drops the observer when the view is
                // destroyed, even if no value ever arrives.
                liveData.observe(getViewLifecycleOwner(), new Observer<OneShotHolder>() {
                    @Override
                    public void onChanged(OneShotHolder tempData) {
                        if (LogUtils.debugEnabled) {
                            Log.d(TAG, "loadedAd result tempData=" + tempData + ",isGeted=" + (tempData != null ? tempData.isGeted() : null));
                        }
                        liveData.removeObservers(getViewLifecycleOwner());
                        if (tempData != null && !tempData.isGeted()) {
                            AppInfo data = (AppInfo) tempData.getData();
                            if (LogUtils.debugEnabled) {
                                Log.d(TAG, "loadedAd result data=" + data);
                            }
                            if (data != null) {
                                if (!isCollapsed()) {
                                    return;
                                }
                                binding.scrollAdView.setVisibility(View.VISIBLE);
                                binding.mxPlayerAdContainer.removeAllViews();
                                // The dismiss callback hides the strip and empties the container,
                                // so the next loadAdData sees no ad showing.
                                binding.mxPlayerAdContainer.loadAd(data, 0, v -> {
                                    // dismiss
                                    binding.scrollAdView.setVisibility(View.GONE);
                                    binding.mxPlayerAdContainer.removeAllViews();
                                }, null);

                                final boolean isNativeAd = data instanceof NativeAdWrapper;
                                if (!isNativeAd) {
                                    MusicPlayerFragment.this.binding.mxPlayerAdContainer.setBackgroundResource(DrawableRes2.play_ad_bg);
                                }
                                // close
                                MusicPlayerFragment.this.binding.closeTrAd.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        binding.closeTrAd.setVisibility(View.GONE);
                                        binding.scrollAdView.setVisibility(View.GONE);
                                        binding.mxPlayerAdContainer.removeAllViews();
                                    }
                                });
                                binding.closeTrAd.setVisibility(isNativeAd ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Acts only while an ad is showing. It uses INVISIBLE rather than GONE so the strip keeps its
     * layout space while the sheet moves, and checks the current visibility first because onSlide
     * calls this on every frame.
     */
    private void hasAdShowOrHide(boolean isVisible) {
        if (binding.mxPlayerAdContainer.adShowing()) {
            if (isVisible) {
                if (binding.scrollAdView.getVisibility() != View.VISIBLE) {
                    binding.scrollAdView.setVisibility(View.VISIBLE);
                }
            } else {
                if (binding.scrollAdView.getVisibility() != View.INVISIBLE) {
                    binding.scrollAdView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing after onDestroy has released the input manager. Any throwable is swallowed so
     * hiding the keyboard cannot break a touch or sheet callback.
     */
    private void hideKeyboard(View view) {
        try {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable e) {
            // ignoring this
        }
    }
}

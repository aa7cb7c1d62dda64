/*
 * Shows the full-screen player for the current track: a square cover image, a blurred background,
 * title and artist, a seek bar, transport buttons, share, add and download actions, an ad slot and
 * a loading or error tip. onCreate works out the pixel sizes, and onViewCreated binds the views
 * and then subscribes to the view model's streams (current track, progress ticks, close requests,
 * new-song events) and to the lyrics title stream. A track change runs updatePlayUI, and each
 * progress tick refreshes the seek bar, the play icon and the tip. Playback commands go out
 * through PlayerControls. onDestroyView dismisses the dialogs, removes observers and clears the
 * view model and ad references.
 */
package com.ralriren.player.ui;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelnotra.mena.R;
import com.ralriren.ad.views.MxBannerAdLayout;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.model.MusicPlayModel;
import com.ralriren.ui.base.BaseFragment;
import app.util.OneShotHolder;
import app.util.LogUtils;
import app.util.DialogUtils;
import app.util.StorageHelper;
import app.util.StatisticsUtil;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util.TimeFormatUtils;
import com.ralriren.utils.exception.MxNoInternetException;
import com.ralriren.utils.icon.BlurTransformation;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.utils.icon.LoadIconCate;
import com.ralriren.utils.icon.FileIconModel;
import com.ralriren.views.AddToPlaylistDialog;
import com.ralriren.views.DownloadSelectDialog;
import com.ralriren.views.PlayerSettingsDialog;

import notification.NotificationHelper;

import playmode.PlayModeManager;
import player.PlayerControls;

import app.appinfo.AppInfo;

import app.ads2.NativeAdWrapper;

import app.lyrics.LyricsUtils;

import app.prefs.PreferenceManager;

import app.network.MobileDataType;

import java.util.Collections;
import java.util.Map;

import app.ads.nativead.PlayNativeManager;

/**
 * 主播放器，带有背景
 */
public class MusicPlayerFragment extends BaseFragment {
    /**
     * Used only as the log tag, and every log call is gated by LogUtils.debugEnabled.
     */
    public static String TAG = MusicPlayerFragment.class.getSimpleName();
    /**
     * Side length in pixels of the square cover image; computed in onCreate and applied in
     * initMiniPlayerUI, so onCreate must run first.
     */
    public int playerSize;
    /**
     * Pixel size requested for both the cover image and the blurred background bitmap.
     */
    public int coverSize;
    public ConstraintLayout playControlLayout;
    /**
     * Created in onViewCreated and set to null in onDestroyView; the click handlers and observers
     * read it while the view exists.
     */
    public MusicPlayerViewModel viewModel;
    public AppCompatTextView relatedTextView;
    public AppCompatTextView lyricsTextView;
    public AppCompatTextView queueTextView;
    public AppCompatImageView playerBackButton;
    public AppCompatImageView playBgImage;
    public AppCompatImageView playerBgLayout;
    public AppCompatImageView cycleButton;
    public AppCompatImageView repeatOneButton;
    public AppCompatImageView playButton;
    public SeekBar timeSeekBar;
    public AppCompatTextView titleText;
    public AppCompatTextView artistNameText;
    public AppCompatTextView timeText;
    public AppCompatTextView timeTotalText;
    public ConstraintLayout playerOtherLayout;

    public MxBannerAdLayout adLayout;
    /**
     * The tip area shows either a spinner with a loading text or an error text;
     * updatePlayIsErrorUi alone decides which.
     */
    public LinearLayout parsingTipsLayout;
    public ProgressBar parsingProgress;
    public AppCompatTextView parsingContentText;

    public View scrollAdView;
    public AppCompatImageView closeTrAdButton;
    public AppCompatImageView addSongButton;
    public AppCompatImageView downloadSongButton;
    public AppCompatImageView shareSongButton;

    /**
     * The three dialogs are kept in fields so that a track change or view destruction can dismiss
     * them.
     */
    public PlayerSettingsDialog playerSettingsDialog;
    public DownloadSelectDialog downloadSelectDialog;
    public AddToPlaylistDialog addToPlaylistDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cover is requested at a fixed 288dp, whatever size the screen is.
        coverSize = ScreenUtils.dip2px(288);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        //计算播放页面背景大小
        int bgImageSize = ScreenUtils.dip2px(28f);
        // Cover side is the screen height minus 450dp, capped to the width minus 28dp. Example: on
        // a 1080x2340 px screen where 450dp is 1238 px and 28dp is 77 px, 2340 - 1238 = 1102 ≥
        // 1080, so playerSize becomes 1080 - 77 = 1003.
        playerSize = displayMetrics.heightPixels - ScreenUtils.dip2px(450);
        if (playerSize >= displayMetrics.widthPixels) {
            playerSize = displayMetrics.widthPixels - bgImageSize;
        }
        // Logged once for each fragment creation, not for each view recreation.
        StatisticsUtil.logEvent("show_music_player_ui");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_music_player_main, container, false);
    }


    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "onDestroyView----");
        }
        // Dismissed before the view goes away, since each dialog was built with this fragment and
        // the host activity.
        DialogUtils.safeDismissDialog(playerSettingsDialog);
        DialogUtils.safeDismissDialog(downloadSelectDialog);
        DialogUtils.safeDismissDialog(addToPlaylistDialog);
        // The null check matters because onDestroyView can run without onViewCreated ever having
        // created the view model.
        if (viewModel != null) {
            viewModel.getClosePlayAction().removeObservers(getViewLifecycleOwner());
            viewModel.getCurrentPlayMusic().removeObservers(getViewLifecycleOwner());
            viewModel.getProgressChange().removeObservers(getViewLifecycleOwner());
            viewModel = null;
        }
        // The lyrics title stream is held by LyricsUtils, outside the view model, so it is
        // detached on its own.
        LyricsUtils.getUpdateTitleLiveData().removeObservers(getViewLifecycleOwner());
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout = null;
        }
        scrollAdView = null;
        super.onDestroyView();
        // Native ad state is cleared after the fragment's own teardown has finished.
        PlayNativeManager.getInstance().clean();
    }

    /**
     * Runs as the waiting callback given to DownloadSelectDialog; the key is only logged.
     */
    public void onDownloadWaiting(String key) {
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "click key " + key + ",fragmentLifecycleCanUse=" + fragmentLifecycleCanUse());
        }
        // The callback can fire after the fragment has left a usable state, and requireActivity
        // would throw then.
        if (!fragmentLifecycleCanUse()) {
            return;
        }
        // If notifications need to be enabled, the user gets the prompt dialog instead of the
        // download animation.
        if (NotificationHelper.needNotification(requireActivity())) {
            NotificationHelper.showOpenNotificationDialog(requireActivity());
        } else {
            startDownloadAnimation(downloadSongButton, this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "onViewCreated---------");
        }
        // Scoped to this fragment, so it survives configuration changes and is not shared with the
        // parent fragments.
        viewModel = new ViewModelProvider(this).get(MusicPlayerViewModel.class);
        // Views must be bound before the observers below are registered, because every observer
        // writes to them.
        initMiniPlayerUI(view);
        initTopView(view);
        scrollAdView = view.findViewById(R.id.scroll_ad_view);
        scrollAdView.setBackgroundColor(0);
        adLayout = view.findViewById(R.id.mx_player_ad_container);
        closeTrAdButton = view.findViewById(R.id.close_tr_ad);
        // Closing the ad hides the button and empties the container; the background set in
        // loadAdData stays.
        closeTrAdButton.setOnClickListener(view1 -> {
            closeTrAdButton.setVisibility(View.GONE);
            adLayout.removeAllViews();
        });

        parsingTipsLayout = view.findViewById(R.id.parsing_tips_layout);
        parsingProgress = view.findViewById(R.id.parsing_progress);
        parsingContentText = view.findViewById(R.id.parsing_content);

        shareSongButton = view.findViewById(R.id.share_song_iv);
        shareSongButton.setOnClickListener(v -> doShare());
        addSongButton = view.findViewById(R.id.add_song_iv);
        addSongButton.setOnClickListener(view1 -> {
            // Reads the latest value held by the LiveData directly, not through an observer.
            MusicPlayModel value = viewModel.getCurrentPlayMusic().getValue();
            if (value != null && value.getCurrentEntity() != null) {
                // Passes the button's centre in window coordinates to the dialog. Example:
                // location (40, 1800) and a 96x96 button give (88, 1848).
                int[] xy = new int[]{0, 0};
                int[] location = new int[2];
                addSongButton.getLocationInWindow(location);
                xy[0] = location[0] + addSongButton.getWidth() / 2;
                xy[1] = location[1] + addSongButton.getHeight() / 2;
                if (fragmentLifecycleCanUse() && getMainActivity() != null) {
                    // 添加到播放列表
                    addToPlaylistDialog = new AddToPlaylistDialog(getMainActivity(), Collections.singletonList(value.getCurrentEntity()),
                            MusicPlayerFragment.this, xy);
                    addToPlaylistDialog.show();
                }
            }
        });
        downloadSongButton = view.findViewById(R.id.download_song_iv);
        downloadSongButton.setOnClickListener(v -> {
            // With no network the dialog is never built, and a toast explains why.
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(com.ralriren.core.R.string.download_pre_check_no_internet);
                return;
            }
            MusicPlayModel currentPlayModel = viewModel.getCurrentPlayModel();

            if (currentPlayModel == null || currentPlayModel.getCurrentEntity() == null) {
                return;
            }
            MusicEntity currentEntity = currentPlayModel.getCurrentEntity();
            if (getMainActivity() != null && !getMainActivity().isFinishing()) {
                // Built only while the host activity is not finishing, because showing a dialog on
                // a finishing activity fails.
                downloadSelectDialog = new DownloadSelectDialog(
                        getMainActivity(), currentEntity.getTitle(),
                        currentEntity.getYtFileId(), "player", this, "play",
                        String.valueOf(3443508), () -> onDownloadWaiting(currentEntity.getYtFileId()),
                        String.valueOf(currentEntity.getDb_id()), currentEntity.getSource(),
                        "player", currentEntity.getCoverUrl(),
                        currentEntity.getArtist(), currentEntity.getDurationStr(), "ytb", "");
                downloadSelectDialog.show();
            }
        });
        playerOtherLayout = view.findViewById(R.id.player_other_layout);
        queueTextView = view.findViewById(R.id.queue_tv);
        // The first argument is the page index in the detail pager; the tag is also what
        // getDetailFragment searches for.
        queueTextView.setOnClickListener(v -> gotoPlayerDetail(0, "queue"));
        lyricsTextView = view.findViewById(R.id.lyrics_tv);
        lyricsTextView.setOnClickListener(v -> gotoPlayerDetail(1, "lyrics"));
        relatedTextView = view.findViewById(R.id.related_tv);
        relatedTextView.setOnClickListener(v -> gotoPlayerDetail(2, "related"));

        viewModel.getCurrentPlayMusic().observe(getViewLifecycleOwner(), this::updatePlayUI);
        // Runs on each progress tick. The max and total-time text are reset only when the duration
        // changes, so a new duration reported mid-track is picked up.
        viewModel.getProgressChange().observe(getViewLifecycleOwner(), playModel -> {
            if (playModel != null) {
                if (timeSeekBar.getMax() != playModel.getDuration()) {
                    timeSeekBar.setMax(playModel.getDuration());
                    timeTotalText.setText(TimeFormatUtils.conversionDurationMillis(playModel.getDuration()));
                }
                timeSeekBar.setProgress(playModel.getProgress());
                timeText.setText(TimeFormatUtils.conversionDurationMillis(playModel.getProgress()));
                playButton.setImageResource(playModel.isPause() ? R.drawable.svg_play : R.drawable.svg_stop);
                // Progress is in milliseconds and integer division drops the fraction, so 30000 to
                // 30999 ms all give 30; every tick within the configured second calls
                // showShareAnimation.
                if (playModel.getProgress() / 1000 == viewModel.getPlayTimeShowAnimation()) {
                    showShareAnimation();

                }
                // The tip is re-evaluated on every tick, so it hides as soon as duration or
                // progress becomes nonzero.
                updatePlayIsErrorUi(playModel);
            }
        });
        // Only a payload that is not yet marked as taken and equals "close" closes the player;
        // other payloads are ignored.
        viewModel.getClosePlayAction().observe(getViewLifecycleOwner(), musicPlayModelConsumableData -> {
            if (musicPlayModelConsumableData != null && !musicPlayModelConsumableData.isGeted()) {
                String data = musicPlayModelConsumableData.getData();
                if (TextUtils.equals(data, "close")) {
                    // This fragment sits two levels below PlayerGroupFragment, so the grandparent
                    // is the one asked to go back.
                    if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof PlayerGroupFragment) {
                        ((PlayerGroupFragment) getParentFragment().getParentFragment()).backPressed();
                    }
                }
            }
        });
        // An ad load is attempted only when the event carries true.
        viewModel.getNewSongPlayAction().observe(getViewLifecycleOwner(), booleanConsumableData -> {
            if (booleanConsumableData != null && !booleanConsumableData.isGeted()) {
                Boolean newSongAuto = booleanConsumableData.getData();
                if (newSongAuto != null && newSongAuto) {
                    loadAdData();
                }
            }
        });
        // The lyrics stream can replace the title and artist set by updatePlayUI.
        LyricsUtils.getUpdateTitleLiveData().observe(getViewLifecycleOwner(), iLyricsInfoLiveData -> {
            if (iLyricsInfoLiveData != null) {
                titleText.setText(iLyricsInfoLiveData.getTitle());
                artistNameText.setText(iLyricsInfoLiveData.getArtist());
            }
        });

    }

    /**
     * Swaps the share icon and plays a heartbeat animation; updatePlayUI cancels it and restores
     * the icon on the next track.
     */
    public void showShareAnimation() {
        playHeartbeatAnimation(shareSongButton, R.drawable.svg_social_whatsapp, this);
    }
    /**
     * The artist is passed only when it is non-empty and not one of the placeholders "<unknown>"
     * or "unknown"; with no current model an empty title is shared.
     */
    private void doShare() {
        MusicPlayModel currentPlayModel = viewModel.getCurrentPlayModel();
        if (currentPlayModel != null) {
            if (!TextUtils.isEmpty(currentPlayModel.getArtist())
                    && !TextUtils.equals(currentPlayModel.getArtist(), "<unknown>")
                    && !TextUtils.equals(currentPlayModel.getArtist(), "unknown")) {
                doWaShare(currentPlayModel.getTitle(), currentPlayModel.getArtist());
            } else {
                doWaShare(currentPlayModel.getTitle(), null);
            }
        } else {
            doWaShare("", null);
        }
    }

    /**
     * showNow commits at once and throws if the state is already saved; the error is swallowed and
     * logged only when debug logging is on.
     */
    private void gotoPlayerDetail(int positionInPager, String tag) {
        try {
            PlayerDetailFragment detailFragment = PlayerDetailFragment.instance(positionInPager);
            detailFragment.showNow(getParentFragmentManager(), tag);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "PlayerDetailFragment error", e);
            }
        }
    }

    private void initTopView(View view) {
        playerBackButton = view.findViewById(R.id.player_back);
        playerBackButton.setOnClickListener(v -> {
            // Same back path as the close action: ask the PlayerGroupFragment two levels up to go
            // back.
            if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof PlayerGroupFragment) {
                ((PlayerGroupFragment) getParentFragment().getParentFragment()).backPressed();
            }
        });

        // Settings open only when a current track exists; any exception from building or showing
        // the dialog is ignored.
        view.findViewById(R.id.music_settings).setOnClickListener(view1 -> {
            MusicPlayModel playModel = viewModel.getCurrentPlayMusic().getValue();
            if (playModel == null || playModel.getCurrentEntity() == null) {
                return;
            }
            try {
                playerSettingsDialog = new PlayerSettingsDialog(getMainActivity(), playModel.getCurrentEntity(), MusicPlayerFragment.this);
                playerSettingsDialog.show();
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * The grandparent PlayerGroupFragment is removed first, then this fragment, each in its own
     * try so a failure in the first step does not skip the second. commitNowAllowingStateLoss runs
     * at once even after state is saved.
     */
    public void destroySelfAndParent() {
        try {
            //关闭板块播放页面Fragment
            if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof PlayerGroupFragment) {
                Fragment parentFragment = getParentFragment().getParentFragment();
                parentFragment.getParentFragmentManager().beginTransaction().remove(parentFragment).commitNowAllowingStateLoss();
            }
        } catch (Throwable ignored) {
        }
        try {
            //关闭播放器
            getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Searches the parent fragment manager, the same one gotoPlayerDetail shows into, by the tags
     * "queue", "lyrics" and "related" in that order, and returns the first found or null.
     */
    public BottomSheetDialogFragment getDetailFragment() {
        FragmentManager childFragmentManager = getParentFragmentManager();
        Fragment playerDetail = childFragmentManager.findFragmentByTag("queue");
        if (playerDetail == null) {
            playerDetail = childFragmentManager.findFragmentByTag("lyrics");
        }

        if (playerDetail == null) {
            playerDetail = childFragmentManager.findFragmentByTag("related");
        }
        if (playerDetail != null) {
            // The cast holds for fragments shown by gotoPlayerDetail; any other fragment with one
            // of these tags would throw here.
            return (BottomSheetDialogFragment) playerDetail;
        } else {
            return null;
        }
    }

    @Override
    public String getScreenName() {
        // Fixed page name returned for screen tracking.
        return "pageview_player";
    }


    /**
     * Reads "playSecond" through its string form, so both numbers and numeric strings work: "30.7"
     * becomes 30.7 and is stored as 30. A missing key leaves the preference unchanged, and parse
     * errors or a null map are swallowed.
     */
    public static void setPlayTimeShowAnimation(Map<String, Object> tempConfig) {
        try {
            if (tempConfig.containsKey("playSecond")) {
                double temp = Double.valueOf(String.valueOf(tempConfig.get("playSecond")));
                PreferenceManager.putIntV2("play_time_show_anim", (int) temp);
            }
        } catch (Throwable ignored) {
        }
    }

    private void initMiniPlayerUI(View view) {
        playerBgLayout = view.findViewById(R.id.playerBgLayout);
        playBgImage = view.findViewById(R.id.ivPlayBg);
        // Applies the size computed in onCreate so the cover is a square playerSize pixels wide.
        ViewGroup.LayoutParams layoutParams = playBgImage.getLayoutParams();
        layoutParams.height = playerSize;
        layoutParams.width = playerSize;
        playBgImage.setLayoutParams(layoutParams);
        playBgImage.requestLayout();
        artistNameText = view.findViewById(R.id.tvArtistName);
        titleText = view.findViewById(R.id.tvTitle);

        playControlLayout = view.findViewById(R.id.play_control_layout);
        cycleButton = view.findViewById(R.id.ivCycle);
        repeatOneButton = view.findViewById(R.id.ivRepeatOne);
        playButton = view.findViewById(R.id.ivPlay);
        timeSeekBar = view.findViewById(R.id.sbTime);
        timeText = view.findViewById(R.id.tvTime);
        timeTotalText = view.findViewById(R.id.tvTimeTotal);
        view.findViewById(R.id.ivNext).setOnClickListener(this::playNext);
        playButton.setOnClickListener(this::playNow);
        view.findViewById(R.id.ivPrevious).setOnClickListener(this::playPrevious);
        // The initial icons reflect the modes held by PlayModeManager at bind time.
        repeatOneButton.setImageResource(getRepeatModeRes(PlayModeManager.getRepeatMode()));
        repeatOneButton.setOnClickListener(v -> {
            // The icon shows the state expected after the toggle, chosen from the mode read before
            // changeRepeatModeAction runs; updatePlayUI later re-reads the real mode.
            if (PlayModeManager.getRepeatMode() != PlaybackStateCompat.REPEAT_MODE_NONE) {
                repeatOneButton.setImageResource(R.drawable.svg_random_normal);
            } else {
                repeatOneButton.setImageResource(R.drawable.svg_random_one);
            }
            PlayerControls.changeRepeatModeAction(StorageHelper.getInstance(), true);
        });
        cycleButton.setImageResource(getShuffleModeRes(PlayModeManager.getShuffleMode()));
        cycleButton.setOnClickListener(v -> {
            // A shuffle value of 2 counts as on, the same test getShuffleModeRes uses; the icon
            // and toast show the expected new state.
            if (PlayModeManager.getShuffleMode() != 2) {
                cycleButton.setImageResource(R.drawable.svg_random_random);
                ToastUtils.showShort(requireActivity(), com.ralriren.core.R.string.shuffle_on);
            } else {
                cycleButton.setImageResource(R.drawable.svg_random_close);
                ToastUtils.showShort(requireActivity(), com.ralriren.core.R.string.shuffle_off);
            }
            // Same call as the repeat button, but false selects the shuffle toggle.
            PlayerControls.changeRepeatModeAction(StorageHelper.getInstance(), false);
        });

        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires on programmatic setProgress, so the time label tracks both dragging
                // and playback ticks.
                timeText.setText(TimeFormatUtils.conversionDurationMillis(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动按钮放开的时候更新滑到的位置
                PlayerControls.seekToAction(StorageHelper.getInstance(), seekBar.getProgress());
            }
        });
    }

    /**
     * Only REPEAT_MODE_ONE gets its own icon; every other mode, including repeat-all, shows the
     * normal icon.
     */
    private int getRepeatModeRes(int repeatMode) {
        int res = R.drawable.svg_random_normal;
        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
            res = R.drawable.svg_random_one;
        }
        return res;
    }

    /**
     * Any shuffle value other than 2 shows the shuffle-off icon.
     */
    private int getShuffleModeRes(int shuffleMode) {
        int res = R.drawable.svg_random_close;
        if (shuffleMode == 2) {
            res = R.drawable.svg_random_random;
        }
        return res;
    }

    /**
     * Skips loading while an ad is showing. The observer is removed on the first emission, so only
     * one result is used, and the isGeted check skips a result that was already taken.
     */
    private void loadAdData() {
        if (!adLayout.adShowing()) {
            LiveData<OneShotHolder<AppInfo>> detailliveData = getMainActivity().loadOtherSceneAdData("b_play");
            detailliveData.observe(getViewLifecycleOwner(), tempData -> {
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "loadedAd result tempData=" + tempData + ",isGeted=" + ((tempData != null) ? tempData.isGeted() : null));
                }
                detailliveData.removeObservers(getViewLifecycleOwner());
                if (tempData != null && !tempData.isGeted()) {
                    AppInfo ad = tempData.getData();
                    if (ad != null) {
                        adLayout.removeAllViews();
                        // The old ad views are cleared before the new ad is loaded, so ads never
                        // stack in the container.
                        adLayout.loadAd(ad, 0);
                        // Only a native ad (NativeAdWrapper) shows the close button; other ads get the framed
                        // background instead.
                        boolean isTrAd = ad instanceof NativeAdWrapper;
                        if (!isTrAd) {
                            adLayout.setBackgroundResource(R.drawable.play_ad_bg);
                        }
                        closeTrAdButton.setVisibility(isTrAd ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }


    private void playNow(View v) {
        // One action toggles between pause and play; the icon updates from the next progress tick.
        PlayerControls.pauseOrPlayAction(StorageHelper.getInstance());
    }


    private void playPrevious(View v) {
        PlayerControls.previousAction(StorageHelper.getInstance());
    }

    private void playNext(View v) {
        PlayerControls.nextAction(StorageHelper.getInstance());
    }

    /**
     * Error text by priority: a MxNoInternetException gives a two-line message; the known messages
     * map to their strings; any other message that isNetworkNetAvailable accepts gives the
     * poor-internet text, and the rest fall back to the parsing-error text.
     */
    private void updatePlayIsErrorUi(MusicPlayModel playModel) {
        if (playModel == null) {
            return;
        }
        if (playModel.getError() != null) {
            parsingTipsLayout.setVisibility(View.VISIBLE);
            // The spinner is hidden on error, so only the text shows.
            parsingProgress.setVisibility(View.GONE);
            if (playModel.getError() instanceof MxNoInternetException) {
                parsingContentText.setText(String.format("%s\n%s", getString(com.ralriren.core.R.string.play_error), getString(com.ralriren.core.R.string.internet_poor)));
            } else {
                String errorMsg = playModel.getError().getMessage();
                int errorRes = com.ralriren.core.R.string.ytb_parsing_error_or_delete;
                if (TextUtils.equals(errorMsg, "play error")) {
                    errorRes = com.ralriren.core.R.string.play_error;
                } else if (TextUtils.equals(errorMsg, "file not found")) {
                    errorRes = com.ralriren.core.R.string.file_not_found;
                } else if (TextUtils.equals(errorMsg, "no permission")) {
                    errorRes = com.ralriren.core.R.string.no_permission;
                } else if (TextUtils.equals(errorMsg, "url is invalid")) {
                    errorRes = com.ralriren.core.R.string.url_is_invalid;
                } else {
                    if (isNetworkNetAvailable(errorMsg)) {
                        errorRes = com.ralriren.core.R.string.internet_poor;
                    }
                }
                parsingContentText.setText(errorRes);
            }
        } else {
            // With no error, a nonzero duration or progress means playback has started and the tip
            // is hidden; INVISIBLE keeps its space in the layout. Both zero means still loading,
            // so the spinner shows.
            if (playModel.getDuration() != 0 || playModel.getProgress() != 0) {
                if (parsingTipsLayout.getVisibility() == View.VISIBLE) {
                    parsingTipsLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                parsingTipsLayout.setVisibility(View.VISIBLE);
                parsingProgress.setVisibility(View.VISIBLE);
                parsingContentText.setText(com.ralriren.core.R.string.loading);
            }
        }
    }

    private void updatePlayUI(MusicPlayModel playModel) {
        // Dialogs open at a track change were built for the previous track, so they are dismissed
        // before the UI is rebuilt.
        DialogUtils.safeDismissDialog(playerSettingsDialog);
        DialogUtils.safeDismissDialog(downloadSelectDialog);
        DialogUtils.safeDismissDialog(addToPlaylistDialog);
        if (playModel != null) {
            boolean isShowUnit = PreferenceManager.getUnitShowConfig();
            // The related tab shows only when the unit config is on and the track is not a radio
            // stream.
            if (isShowUnit && !playModel.isRadio()) {
                relatedTextView.setVisibility(View.VISIBLE);
            } else {
                relatedTextView.setVisibility(View.GONE);
            }
            repeatOneButton.setImageResource(getRepeatModeRes(PlayModeManager.getRepeatMode()));
            cycleButton.setImageResource(getShuffleModeRes(PlayModeManager.getShuffleMode()));

            // Radio streams have no seekable length, so the seek bar and total time are hidden.
            if (playModel.isRadio()) {
                timeSeekBar.setVisibility(View.GONE);
                timeTotalText.setVisibility(View.GONE);
            } else {
                timeSeekBar.setVisibility(View.VISIBLE);
                timeSeekBar.setMax(playModel.getDuration());
                timeSeekBar.setProgress(playModel.getProgress());
                timeTotalText.setVisibility(View.VISIBLE);
                timeTotalText.setText(TimeFormatUtils.conversionDurationMillis(playModel.getDuration()));
            }
            titleText.setText(playModel.getTitle());
            // Selecting the title lets a marquee-style TextView scroll long titles.
            titleText.setSelected(true);

            artistNameText.setText(playModel.getArtist());
            timeText.setText(TimeFormatUtils.conversionDurationMillis(playModel.getProgress()));
            playButton.setImageResource(playModel.isPause() ? R.drawable.svg_play : R.drawable.svg_stop);

            // Download shows only for online non-radio tracks; add-to-playlist shows only for
            // offline tracks.
            downloadSongButton.setVisibility((playModel.isOnline() && !playModel.isRadio()) ? View.VISIBLE : View.GONE);
            addSongButton.setVisibility(playModel.isOnline() ? View.GONE : View.VISIBLE);
            // 停止动画
            Animation shareAnimation = shareSongButton.getAnimation();
            if (shareAnimation != null) {
                shareAnimation.cancel();
            }
            shareSongButton.setImageResource(R.drawable.svg_share_right_24);
            loadPlayerBg(playerBgLayout, playModel);
        }
    }

    /**
     * 加载播放器背景UI
     */
    private void loadPlayerBg(AppCompatImageView playerBgLayout, MusicPlayModel playModel) {
        // The cover goes into playBgImage and the blurred copy into playerBgLayout; without a
        // current entity neither changes.
        if (playModel == null || playModel.getCurrentEntity() == null) {
            return;
        }
        MusicEntity musicEntity = playModel.getCurrentEntity();
        // A generated URL means a network load with the CD image as placeholder; an empty one
        // falls back to the file's own icon.
        String cdUrl = IconLoader.generationPlayerCoverUrl(musicEntity.getYtFileId(), musicEntity.getCoverUrl());
        if (!TextUtils.isEmpty(cdUrl)) {
            IconLoader.loadIconFromNet(this, cdUrl, playBgImage, R.mipmap.music_x_player_cd, coverSize, coverSize, false);
        } else {
            IconLoader.loadMusicFileIcon(this, musicEntity, playBgImage, coverSize, false);
        }

        Object musicUrl;
        // A local file is assumed when the id is empty or all digits and there is no cover URL;
        // its artwork is then read from the file path and URI instead of a URL.
        if ((TextUtils.isEmpty(musicEntity.getYtFileId()) || TextUtils.isDigitsOnly(musicEntity.getYtFileId())) && TextUtils.isEmpty(musicEntity.getCoverUrl())) {
            LoadIconCate loadIconCate = new LoadIconCate(musicEntity.getFilePath(), "audio");
            musicUrl = new FileIconModel(musicEntity.getFilePath(), musicEntity.parseUri(), loadIconCate);
        } else {
            musicUrl = IconLoader.addIconUrlUserAgent(IconLoader.generationPlayerCoverUrl(musicEntity.getYtFileId(), musicEntity.getCoverUrl()));
        }
        // disallowHardwareConfig gives a software bitmap so the blur transformation can read its
        // pixels; the solid colour shows while loading.
        Glide
                .with(this)//
                .asBitmap()//
                .load(musicUrl)//
                .placeholder(new ColorDrawable(ResourcesCompat.getColor(getResources(), com.ralriren.core.R.color.mx_3E5368, null)))//
                .centerCrop()//
                .disallowHardwareConfig()//
                .addListener(new RequestListener<Bitmap>() {
                    // On failure the tint is cleared so the placeholder colour is not darkened;
                    // returning false still lets Glide handle the target as usual.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Bitmap> target, boolean b) {
                        //加载失败，去除滤镜
                        if (playerBgLayout.getColorFilter() != null) {
                            playerBgLayout.clearColorFilter();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The overlay tint is added only once, since it stays on the view across
                        // later loads.
                        if (playerBgLayout.getColorFilter() == null) {
                            //设置滤镜透明度
                            playerBgLayout.setColorFilter(ResourcesCompat.getColor(getResources(), com.ralriren.core.R.color.player_bg_color, null), PorterDuff.Mode.SRC_OVER);
                        }
                        return false;
                    }
                })//
                .override(coverSize, coverSize)//
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(requireActivity(), 15, 3)))//
                .into(playerBgLayout);
    }

}

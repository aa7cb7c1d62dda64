/*
 * Declares the typed view holder for the music player screen layout: a public final field for each
 * view the layout exposes, plus static factories that inflate that layout or bind to a view
 * already inflated from it. Every factory ends in a ViewDataBinding call that receives
 * Layout.fragment_music_player_main, and the concrete subclass that results supplies the views
 * through the constructor. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads that take one, so all
 * creation paths meet in inflateInternal or bind. The class holds no variables and no binding
 * state of its own; callers read the fields directly.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ralriren.ad.views.MxBannerAdLayout;

import app.res2.Layout;

/**
 * Abstract, so only a subclass that can locate the views builds it;
 * FragmentMusicPlayerMainBindingImpl does so from the array that mapBindings returns.
 */
public abstract class FragmentMusicPlayerMainBinding extends ViewDataBinding {
  /**
   * Filled from bindings[29], the slot that ResourceIds.bottom_sheet maps to in the subclass, and
   * final, so it is assigned once during construction.
   */
  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final AppCompatImageView closeTrAd;

  @NonNull
  public final AppCompatImageView downloadSongIv;

  /**
   * Typed as a plain View, so only View methods are available without a cast; it comes from
   * bindings[20].
   */
  @NonNull
  public final View endMargin;

  @NonNull
  public final AppCompatImageView musicPlayerAlbumCover;

  @NonNull
  public final AppCompatImageView musicPlayerBg;

  @NonNull
  public final ConstraintLayout musicPlayerController;

  @NonNull
  public final AppCompatTextView musicPlayerCurrentTime;

  @NonNull
  public final AppCompatImageView musicPlayerCycle;

  @NonNull
  public final ConstraintLayout musicPlayerMiniBar;

  @NonNull
  public final AppCompatImageView musicPlayerMiniBarPlayer;

  @NonNull
  public final AppCompatTextView musicPlayerMiniBarSongArtist;

  @NonNull
  public final AppCompatTextView musicPlayerMiniBarSongTitle;

  @NonNull
  public final AppCompatImageView musicPlayerNext;

  @NonNull
  public final AppCompatImageView musicPlayerPlay;

  @NonNull
  public final AppCompatImageView musicPlayerPrevious;

  @NonNull
  public final SeekBar musicPlayerSeekBar;

  @NonNull
  public final AppCompatImageView musicPlayerShare;

  @NonNull
  public final AppCompatTextView musicPlayerSongArtist;

  @NonNull
  public final AppCompatTextView musicPlayerSongTitle;

  @NonNull
  public final TabLayout musicPlayerTabs;

  @NonNull
  public final View musicPlayerTabsLine;

  @NonNull
  public final FrameLayout musicPlayerTopBar;

  @NonNull
  public final AppCompatImageView musicPlayerTopBarBack;

  @NonNull
  public final AppCompatImageView musicPlayerTopBarMore;

  @NonNull
  public final AppCompatTextView musicPlayerTotalTime;

  @NonNull
  public final ViewPager2 musicPlayerViewPager;

  /**
   * Filled from bindings[27], the view mapped from ResourceIds.mx_player_ad_container.
   */
  @NonNull
  public final MxBannerAdLayout mxPlayerAdContainer;

  @NonNull
  public final AppCompatTextView parsingContent;

  /**
   * A ContentLoadingProgressBar, whose show and hide calls the library delays to avoid brief
   * flashes; it comes from bindings[15].
   */
  @NonNull
  public final ContentLoadingProgressBar parsingProgress;

  @NonNull
  public final LinearLayout parsingTipsLayout;

  @NonNull
  public final AppCompatImageView playerTips;

  @NonNull
  public final ConstraintLayout scrollAdView;

  /**
   * Receives every view already located and cast by the subclass. The parameter order is fixed and
   * differs from slot order, so bottomSheet arrives as bindings[29] and musicPlayerBg as
   * bindings[1]. _localFieldCount is the number of observable fields to track, which the subclass
   * gives as 0.
   */
  public FragmentMusicPlayerMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout bottomSheet, AppCompatImageView closeTrAd,
      AppCompatImageView downloadSongIv, View endMargin, AppCompatImageView musicPlayerAlbumCover,
      AppCompatImageView musicPlayerBg, ConstraintLayout musicPlayerController,
      AppCompatTextView musicPlayerCurrentTime, AppCompatImageView musicPlayerCycle,
      ConstraintLayout musicPlayerMiniBar, AppCompatImageView musicPlayerMiniBarPlayer,
      AppCompatTextView musicPlayerMiniBarSongArtist,
      AppCompatTextView musicPlayerMiniBarSongTitle, AppCompatImageView musicPlayerNext,
      AppCompatImageView musicPlayerPlay, AppCompatImageView musicPlayerPrevious,
      SeekBar musicPlayerSeekBar, AppCompatImageView musicPlayerShare,
      AppCompatTextView musicPlayerSongArtist, AppCompatTextView musicPlayerSongTitle,
      TabLayout musicPlayerTabs, View musicPlayerTabsLine, FrameLayout musicPlayerTopBar,
      AppCompatImageView musicPlayerTopBarBack, AppCompatImageView musicPlayerTopBarMore,
      AppCompatTextView musicPlayerTotalTime, ViewPager2 musicPlayerViewPager,
      MxBannerAdLayout mxPlayerAdContainer, AppCompatTextView parsingContent,
      ContentLoadingProgressBar parsingProgress, LinearLayout parsingTipsLayout,
      AppCompatImageView playerTips, ConstraintLayout scrollAdView) {
    // Java requires the superclass to be constructed first; it keeps the component, root view and
    // local field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.closeTrAd = closeTrAd;
    this.downloadSongIv = downloadSongIv;
    this.endMargin = endMargin;
    this.musicPlayerAlbumCover = musicPlayerAlbumCover;
    this.musicPlayerBg = musicPlayerBg;
    this.musicPlayerController = musicPlayerController;
    this.musicPlayerCurrentTime = musicPlayerCurrentTime;
    this.musicPlayerCycle = musicPlayerCycle;
    this.musicPlayerMiniBar = musicPlayerMiniBar;
    this.musicPlayerMiniBarPlayer = musicPlayerMiniBarPlayer;
    this.musicPlayerMiniBarSongArtist = musicPlayerMiniBarSongArtist;
    this.musicPlayerMiniBarSongTitle = musicPlayerMiniBarSongTitle;
    this.musicPlayerNext = musicPlayerNext;
    this.musicPlayerPlay = musicPlayerPlay;
    this.musicPlayerPrevious = musicPlayerPrevious;
    this.musicPlayerSeekBar = musicPlayerSeekBar;
    this.musicPlayerShare = musicPlayerShare;
    this.musicPlayerSongArtist = musicPlayerSongArtist;
    this.musicPlayerSongTitle = musicPlayerSongTitle;
    this.musicPlayerTabs = musicPlayerTabs;
    this.musicPlayerTabsLine = musicPlayerTabsLine;
    this.musicPlayerTopBar = musicPlayerTopBar;
    this.musicPlayerTopBarBack = musicPlayerTopBarBack;
    this.musicPlayerTopBarMore = musicPlayerTopBarMore;
    this.musicPlayerTotalTime = musicPlayerTotalTime;
    this.musicPlayerViewPager = musicPlayerViewPager;
    this.mxPlayerAdContainer = mxPlayerAdContainer;
    this.parsingContent = parsingContent;
    this.parsingProgress = parsingProgress;
    this.parsingTipsLayout = parsingTipsLayout;
    this.playerTips = playerTips;
    this.scrollAdView = scrollAdView;
  }

  /**
   * Inflates without a parent, so the root is attached nowhere; it routes through the deprecated
   * two-argument overload with the default component.
   */
  @NonNull
  public static FragmentMusicPlayerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the parent and attach flag through with the default component; when attachToParent is
   * true the inflated root is added to parent.
   */
  @NonNull
  public static FragmentMusicPlayerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMusicPlayerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // All parent-aware inflation ends here. The layout id decides which layout is inflated, and
    // therefore which binding class is built.
    return ViewDataBinding.<FragmentMusicPlayerMainBinding>inflateInternal(inflater, Layout.fragment_music_player_main, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMusicPlayerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so no parent's layout params are applied to the
    // root.
    return ViewDataBinding.<FragmentMusicPlayerMainBinding>inflateInternal(inflater, Layout.fragment_music_player_main, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static FragmentMusicPlayerMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMusicPlayerMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by the same layout id as inflate, and the result is cast to this type.
    return (FragmentMusicPlayerMainBinding)bind(component, view, Layout.fragment_music_player_main);
  }
}

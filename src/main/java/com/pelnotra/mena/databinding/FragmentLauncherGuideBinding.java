/*
 * Gives the launcher guide screen typed access to its pager, privacy text, agree button and root
 * layout. inflate builds the binding from fragment_launcher_guide, and bind attaches one to a view
 * already inflated from that layout; both return FragmentLauncherGuideBindingImpl. After that a
 * caller only reads the four final fields, which are set once in the constructor.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.res2.Layout;

/**
 * View references for fragment_launcher_guide: the guide pages, the privacy line, the agree button
 * and the root layout the page dots are added to. It declares no variables.
 */
public abstract class FragmentLauncherGuideBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton agreeButton;

  @NonNull
  public final ViewPager2 guidePager;

  @NonNull
  public final AppCompatTextView privacyText;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The views come in the order button, pager, text, root. FragmentLauncherGuideBindingImpl passes
   * them from slots 3, 1, 2 and 0, not in slot order.
   */
  public FragmentLauncherGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton agreeButton, ViewPager2 guidePager, AppCompatTextView privacyText,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeButton = agreeButton;
    this.guidePager = guidePager;
    this.privacyText = privacyText;
    this.rootLayout = rootLayout;
  }

  /**
   * Uses the default component. Per LayoutInflater, root only supplies layout params unless
   * attachToRoot is true.
   */
  @NonNull
  public static FragmentLauncherGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLauncherGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLauncherGuideBinding>inflateInternal(inflater, Layout.fragment_launcher_guide, root, attachToRoot, component);
  }

  /**
   * Attaches to a view already inflated from fragment_launcher_guide instead of inflating a new
   * one.
   */
  public static FragmentLauncherGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLauncherGuideBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLauncherGuideBinding)bind(component, view, Layout.fragment_launcher_guide);
  }
}

/*
 * Makes the splash screen's binding, either by inflating fragment_launcher_splash or by attaching
 * to a view inflated from it. It has no view fields and no variables, so after creation the caller
 * uses only the root view that ViewDataBinding keeps.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res2.Layout;

/**
 * Binding for fragment_launcher_splash. The fragment finds its logo and ad container by id, so the
 * binding holds only the root.
 */
public abstract class FragmentLauncherSplashBinding extends ViewDataBinding {
  /**
   * Passes the local field count straight up; FragmentLauncherSplashBindingImpl passes 0.
   */
  public FragmentLauncherSplashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentLauncherSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLauncherSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_launcher_splash with the given component and returns
    // FragmentLauncherSplashBindingImpl.
    return ViewDataBinding.<FragmentLauncherSplashBinding>inflateInternal(inflater, Layout.fragment_launcher_splash, root, attachToRoot, component);
  }

  public static FragmentLauncherSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLauncherSplashBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to an existing splash view instead of inflating a new one.
    return (FragmentLauncherSplashBinding)bind(component, view, Layout.fragment_launcher_splash);
  }
}

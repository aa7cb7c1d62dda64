package com.ralriren.utils.icon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

// Contains a number of static accessor/delegate methods for interacting with Glide.
public final class GlideHelper {
  /**
   * Static helpers only, so the class is never instantiated.
   */
  private GlideHelper() { }

  /**
   * Checks if a {@link Glide} instance has been initialized.
   *
   * @see #tearDown()
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void isInitialized()
    { Glide.isInitialized(); }

  /**
   * Tears down the current {@link Glide} instance.
   *
   * @see #isInitialized()
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting public static void tearDown()
    { Glide.tearDown(); }

  /**
   * Initializes Glide with the given instance.
   */
  @SuppressLint("VisibleForTests")
  @Deprecated
  @VisibleForTesting  public static void init(Glide glide)
    { Glide.init(glide); }

  /**
   * Initializes Glide with the given {@link GlideBuilder}.
   *
   * @param context The context used to create the {@link Glide} instance.
   * @param builder The builder to use to create the new instance.
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting  public static void init(@NonNull Context context, @NonNull GlideBuilder builder)
    { Glide.init(context, builder); }

  /**
   * Enables hardware bitmaps for Glide.
   */
  @SuppressLint("VisibleForTests")
  @VisibleForTesting public static void enableHardwareBitmaps()
    { Glide.enableHardwareBitmaps(); }

  /**
   * Returns the directory Glide is using for its cache.
   */
  @Nullable public static File getPhotoCacheDir(@NonNull Context context)
    { return Glide.getPhotoCacheDir(context); }

  /**
   * Returns the cache directory with the given name.
   */
  @Nullable public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName)
    { return Glide.getPhotoCacheDir(context, cacheName); }

  /**
   * Get the singleton.
   *
   * @see #with(Context)
   * @see #with(Activity)
   * @see #with(FragmentActivity)
   * @see #with(Fragment)
   * @see #with(android.app.Fragment)
   * @see #with(View)
   */
  @NonNull public static Glide get(@NonNull Context context)
  { return Glide.get(context); }

  /**
   * The cast holds only when the app's Glide module makes Glide.with return GlideRequests;
   * otherwise it throws ClassCastException. Requests made with an application context live as long
   * as the app.
   */
  @NonNull public static GlideRequests with(@NonNull Context context)
  { return (GlideRequests) Glide.with(context); }


  /**
   * Kept for callers holding a plain Activity. Requests follow that activity's lifecycle.
   */
  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull Activity activity)
    { return (GlideRequests) Glide.with(activity); }


  /**
   * Requests are paused and cleared with this activity's lifecycle.
   */
  @NonNull public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * Requests follow this fragment's lifecycle rather than its activity's.
   */
  @NonNull public static GlideRequests with(@NonNull Fragment fragment)
    { return (GlideRequests) Glide.with(fragment); }


  /**
   * Kept for platform fragments. Requests follow that fragment's lifecycle.
   */
  @Deprecated
  @NonNull public static GlideRequests with(@NonNull android.app.Fragment fragment)
    { return (GlideRequests) Glide.with(fragment); }


  /**
   * Glide looks up the fragment or activity holding the view and ties requests to its lifecycle.
   */
  @NonNull public static GlideRequests with(@NonNull View view)
    { return (GlideRequests) Glide.with(view); }
}

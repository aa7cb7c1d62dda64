/*
 * Typed access to the audio track sheet's views. The inflate helper builds the layout through the
 * data-binding runtime and returns it as this type, with the close button, the title and the track
 * list in fields a, b and c.
 */
package com.xx.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.ViewDataBinding;

import app.player2.LayoutRes;

/**
 * Binding for the vp_audio_track_layout layout. Each field holds one view with an id.
 */
public abstract class VpAudioTrackLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView a;

  @NonNull
  public final AppCompatTextView b;

  @NonNull
  public final RecyclerView c;

  /**
   * The views arrive in binding-index order from the implementation's constructor;
   * _localFieldCount is 0 there because nothing is observed.
   */
  public VpAudioTrackLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView a, AppCompatTextView b, RecyclerView c) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @NonNull
  public static VpAudioTrackLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The null last argument means no DataBindingComponent; the cast holds when the mapper creates
    // VpAudioTrackLayoutBindingImpl for this layout.
    return (VpAudioTrackLayoutBinding) inflateInternal(inflater, LayoutRes.vp_audio_track_layout, root, attachToRoot, null);
  }
}

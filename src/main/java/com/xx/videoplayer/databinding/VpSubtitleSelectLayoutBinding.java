/*
 * Holds the four views with ids in the subtitle picker sheet: title, close icon, file-select text
 * and subtitle list. It inflates that layout through the data-binding runtime, which builds the
 * concrete subclass that fills these fields.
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
 * Binding for the vp_subtitle_select_layout layout. Each field holds one view with an id.
 */
public abstract class VpSubtitleSelectLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleTv;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final AppCompatTextView selectFileTv;

  @NonNull
  public final RecyclerView subtitleRv;

  /**
   * Called by the implementation subclass with views it has already found in the inflated tree.
   * The fields are final, so each is set once here and never changes for the life of the binding.
   */
  public VpSubtitleSelectLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView titleTv, AppCompatImageView closeIv, AppCompatTextView selectFileTv, RecyclerView subtitleRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTv = titleTv;
    this.closeIv = closeIv;
    this.selectFileTv = selectFileTv;
    this.subtitleRv = subtitleRv;
  }

  @NonNull
  public static VpSubtitleSelectLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates LayoutRes.vp_subtitle_select_layout and returns the binding the
    // runtime maps to that layout, which this cast expects to be this type. The trailing null
    // passes no DataBindingComponent.
    return (VpSubtitleSelectLayoutBinding) inflateInternal(inflater, LayoutRes.vp_subtitle_select_layout, root, attachToRoot, null);
  }
}

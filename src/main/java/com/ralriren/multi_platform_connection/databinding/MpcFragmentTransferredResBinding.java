/*
 * Gives typed access to the two views with ids in mpc_fragment_transferred_res: a RecyclerView
 * list and an AppCompatTextView title. A caller gets an instance either by inflating the layout
 * through one of the inflate overloads or by binding a root view that already exists. Every route
 * hands ViewDataBinding this layout's resource id. The overloads without a component use
 * DataBindingUtil's default component. Both fields are final and are set once by a subclass
 * constructor.
 */
package com.ralriren.multi_platform_connection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.multi_platform_connection.R;

/**
 * Binding for mpc_fragment_transferred_res: one final reference per view with an id in that layout.
 */
public abstract class MpcFragmentTransferredResBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Parameters follow alphabetical field order, recyclerView then title, which is the reverse of
   * their order in the layout.
   */
  public MpcFragmentTransferredResBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @NonNull
  public static MpcFragmentTransferredResBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentTransferredResBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentTransferredResBinding>inflateInternal(inflater, R.layout.mpc_fragment_transferred_res, null, false, component);
  }

  @NonNull
  public static MpcFragmentTransferredResBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A non-null root supplies layout params for the inflated view. attachToRoot decides whether
    // the view is also added to that root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentTransferredResBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentTransferredResBinding>inflateInternal(inflater, R.layout.mpc_fragment_transferred_res, root, attachToRoot, component);
  }

  public static MpcFragmentTransferredResBinding bind(@NonNull View view) {
    // Only works on the root of an mpc_fragment_transferred_res layout, because the binding is
    // resolved with that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MpcFragmentTransferredResBinding bind(@NonNull View view, @Nullable Object component) {
    return (MpcFragmentTransferredResBinding)bind(component, view, R.layout.mpc_fragment_transferred_res);
  }
}

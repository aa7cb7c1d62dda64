/*
 * Holds typed references to the views of the mpc_fragment_connect_failed layout. It offers factory
 * methods that build a binding either from a LayoutInflater or from a View that is already
 * inflated. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id,
 * and both bind overloads end in ViewDataBinding.bind. The overloads that take no component
 * argument supply DataBindingUtil.getDefaultComponent(). The abstract class is completed by
 * MpcFragmentConnectFailedBindingImpl, which maps each view and passes it to the constructor.
 */
package com.ralriren.multi_platform_connection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.multi_platform_connection.R;

public abstract class MpcFragmentConnectFailedBinding extends ViewDataBinding {
  @NonNull
  public final View bgView;

  @NonNull
  public final AppCompatImageView connectedFailedIconIv;

  @NonNull
  public final AppCompatTextView connectedFailedMustSameWifiTv;

  @NonNull
  public final AppCompatTextView connectedFailedReasonTv;

  @NonNull
  public final AppCompatTextView connectedFailedTv;

  @NonNull
  public final AppCompatTextView failedBackToHome;

  @NonNull
  public final AppCompatTextView failedRetryBtn;

  @NonNull
  public final AppCompatImageView flagIv;

  public MpcFragmentConnectFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgView, AppCompatImageView connectedFailedIconIv,
      AppCompatTextView connectedFailedMustSameWifiTv, AppCompatTextView connectedFailedReasonTv,
      AppCompatTextView connectedFailedTv, AppCompatTextView failedBackToHome,
      AppCompatTextView failedRetryBtn, AppCompatImageView flagIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgView = bgView;
    this.connectedFailedIconIv = connectedFailedIconIv;
    this.connectedFailedMustSameWifiTv = connectedFailedMustSameWifiTv;
    this.connectedFailedReasonTv = connectedFailedReasonTv;
    this.connectedFailedTv = connectedFailedTv;
    this.failedBackToHome = failedBackToHome;
    this.failedRetryBtn = failedRetryBtn;
    this.flagIv = flagIv;
  }

  @NonNull
  public static MpcFragmentConnectFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned binding's root is not added
    // to any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentConnectFailedBinding>inflateInternal(inflater, R.layout.mpc_fragment_connect_failed, null, false, component);
  }

  /**
   * Pass a parent to get its layout parameters; attachToRoot decides whether the inflated root is
   * also added to that parent.
   */
  @NonNull
  public static MpcFragmentConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentConnectFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentConnectFailedBinding>inflateInternal(inflater, R.layout.mpc_fragment_connect_failed, root, attachToRoot, component);
  }

  /**
   * For a view that is already inflated: the existing views are mapped and no new ones are
   * created.
   */
  public static MpcFragmentConnectFailedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MpcFragmentConnectFailedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MpcFragmentConnectFailedBinding)bind(component, view, R.layout.mpc_fragment_connect_failed);
  }
}

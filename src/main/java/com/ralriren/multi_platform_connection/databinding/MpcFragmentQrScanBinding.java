/*
 * Gives typed access to the five views with ids in the QR scan layout. These are a CameraX
 * PreviewView for the camera feed, a plain View used as the capture frame, two image views (the
 * scan line and the flashlight switch) and a tip text. Inflation or bind both go through
 * ViewDataBinding with mpc_fragment_qr_scan's resource id. The overloads that take no component
 * fall back to DataBindingUtil's default component. The fields are final and are filled once by
 * the concrete subclass.
 */
package com.ralriren.multi_platform_connection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.multi_platform_connection.R;

/**
 * Binding for mpc_fragment_qr_scan: one final reference per view with an id in that layout.
 */
public abstract class MpcFragmentQrScanBinding extends ViewDataBinding {
  @NonNull
  public final View captureFrame;

  @NonNull
  public final AppCompatImageView flashlightSwitch;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final AppCompatImageView scanLine;

  @NonNull
  public final AppCompatTextView scanTipText;

  /**
   * The parameters are ordered alphabetically by field name: captureFrame, flashlightSwitch,
   * previewView, scanLine, scanTipText. A subclass must pass views in exactly this order, because
   * the two image views share a type and could be swapped unnoticed.
   */
  public MpcFragmentQrScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View captureFrame, AppCompatImageView flashlightSwitch, PreviewView previewView, AppCompatImageView scanLine, AppCompatTextView scanTipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captureFrame = captureFrame;
    this.flashlightSwitch = flashlightSwitch;
    this.previewView = previewView;
    this.scanLine = scanLine;
    this.scanTipText = scanTipText;
  }

  @NonNull
  public static MpcFragmentQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the caller must add the returned root to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentQrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentQrScanBinding>inflateInternal(inflater, R.layout.mpc_fragment_qr_scan, null, false, component);
  }

  @NonNull
  public static MpcFragmentQrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a root, layout params are generated for that parent. attachToRoot decides whether the
    // inflated view is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentQrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentQrScanBinding>inflateInternal(inflater, R.layout.mpc_fragment_qr_scan, root, attachToRoot, component);
  }

  public static MpcFragmentQrScanBinding bind(@NonNull View view) {
    // The view passed in must be the root of an mpc_fragment_qr_scan layout, since the binding is
    // looked up with that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MpcFragmentQrScanBinding bind(@NonNull View view, @Nullable Object component) {
    return (MpcFragmentQrScanBinding)bind(component, view, R.layout.mpc_fragment_qr_scan);
  }
}

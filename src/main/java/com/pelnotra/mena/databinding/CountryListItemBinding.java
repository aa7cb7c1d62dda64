/*
 * Defines the typed view holder for the country list row: it exposes the row's indicator, name and
 * icon views and the bound CountryListItem. It also creates the binding, either by inflating
 * R.layout.country_list_item or by attaching to an existing view. The plain overloads only fill in
 * DataBindingUtil's default component and forward to the overloads that take a component, which
 * hand the layout id to ViewDataBinding. setItem is abstract, so the subclass decides how a new
 * item reaches the views.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelnotra.mena.R;
import com.ralriren.country.CountryListItem;

public abstract class CountryListItemBinding extends ViewDataBinding {
  @NonNull
  public final View indicator;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final ImageView icon;

  /**
   * Stays null until an item is set; getItem returns it unchanged.
   */
  @Bindable
  public CountryListItem mItem;

  public CountryListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View indicator, AppCompatTextView nameText, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.nameText = nameText;
    this.icon = icon;
  }

  public abstract void setItem(@Nullable CountryListItem item);

  @Nullable
  public CountryListItem getItem() {
    return mItem;
  }

  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root is still passed along, so the row is inflated against that
    // parent but the caller must add it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static CountryListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CountryListItemBinding>inflateInternal(inflater, R.layout.country_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the returned root view has to be added to a container by the
    // caller.
    return ViewDataBinding.<CountryListItemBinding>inflateInternal(inflater, R.layout.country_list_item, null, false, component);
  }

  @Deprecated
  public static CountryListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from country_list_item, because the lookup uses that layout id
    // and the result is cast to this type.
    return (CountryListItemBinding)bind(component, view, R.layout.country_list_item);
  }
}

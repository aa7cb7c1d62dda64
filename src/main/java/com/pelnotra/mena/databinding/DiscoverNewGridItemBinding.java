/*
 * Declares the binding for a grid item with a ShapeableImageView image and a title text view,
 * holding a ChartsEntity as its item variable. The constructor stores the two views passed in, and
 * setItem is left to a subclass. The static inflate and bind factories route to ViewDataBinding's
 * inflateInternal or bind for the discover_new_grid_item layout. They use DataBindingUtil's
 * default component unless one is given.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import app.res2.Layout;

public abstract class DiscoverNewGridItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Written through setItem and returned unchanged by getItem; null is allowed, as the
     * annotations state.
     */
    @Bindable
    public com.ralriren.discover.dao.entity.ChartsEntity item;

    /**
     * 返回绑定变量，对应setter名 setItem
     * @see #setItem
     */
    @Nullable
    public com.ralriren.discover.dao.entity.ChartsEntity  getItem() {
        return item;
    }

    public DiscoverNewGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.imageview.ShapeableImageView image
        , androidx.appcompat.widget.AppCompatTextView title
        ) {
        // _localFieldCount tells the base class how many observable fields it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.title = title;
    }
    @NonNull
    public final com.google.android.material.imageview.ShapeableImageView image;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    /**
     * 设置绑定变量,对应getter名  getItem
     * @see #getItem
     */
    public abstract void   setItem(@Nullable com.ralriren.discover.dao.entity.ChartsEntity Item);
    @NonNull
    public static DiscoverNewGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Defaults the component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscoverNewGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DiscoverNewGridItemBinding bind(@NonNull android.view.View view) {
        // Binds a view already inflated from this layout instead of creating one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DiscoverNewGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverNewGridItemBinding>inflateInternal(inflater, Layout.discover_new_grid_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static DiscoverNewGridItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverNewGridItemBinding>inflateInternal(inflater, Layout.discover_new_grid_item, null, false, bindingComponent);
    }
    @Deprecated
    public static DiscoverNewGridItemBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The cast is needed because the base bind returns ViewDataBinding.
        return (DiscoverNewGridItemBinding)bind(bindingComponent, view, Layout.discover_new_grid_item);
    }
}

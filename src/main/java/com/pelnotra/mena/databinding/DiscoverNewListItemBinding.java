/*
 * Declares the six view fields and the bindable NewEntity of a new-list row layout, along with the
 * static ways to obtain the binding. Every inflate overload ends in inflateInternal with the
 * discover_new_list_item layout. The non-deprecated overloads supply DataBindingUtil's default
 * component. The bind overloads wrap a view that was already inflated from that layout. A subclass
 * receives the located views through the constructor and must implement setItem.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.discover.dao.entity.NewEntity;

import app.res2.Layout;

public abstract class DiscoverNewListItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView artistText;
    @NonNull
    public final AppCompatTextView durationText;
    @NonNull
    public final AppCompatImageView iconView;
    @NonNull
    public final AppCompatImageView downloadView;
    @NonNull
    public final AppCompatImageView waShareView;
    @NonNull
    public final AppCompatTextView titleText;
    /**
     * Holds the entity bound to the row; it is null until a subclass's setItem stores one, and
     * getItem returns whatever was last stored.
     */
    @Bindable
    public NewEntity mItem;

    /**
     * The subclass locates and casts the views itself; this constructor only keeps them, so
     * passing arguments in the wrong order would put a view in the wrong field.
     */
    public DiscoverNewListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView artistText, AppCompatTextView durationText, AppCompatImageView iconView, AppCompatImageView downloadView, AppCompatImageView waShareView, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.artistText = artistText;
        this.durationText = durationText;
        this.iconView = iconView;
        this.downloadView = downloadView;
        this.waShareView = waShareView;
        this.titleText = titleText;
    }

    public abstract void setItem(@Nullable NewEntity Item);

    @Nullable
    public NewEntity getItem() {
        return mItem;
    }

    @NonNull
    public static DiscoverNewListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscoverNewListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view to a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DiscoverNewListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DiscoverNewListItemBinding>inflateInternal(inflater, Layout.discover_new_list_item, null, false, component);
    }

    @NonNull
    @Deprecated
    public static DiscoverNewListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DiscoverNewListItemBinding>inflateInternal(inflater, Layout.discover_new_list_item, root, attachToRoot, component);
    }


    public static DiscoverNewListItemBinding bind(@NonNull View view) {
        // Passes DataBindingUtil's default component, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DiscoverNewListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view; the cast assumes
        // the result is this type.
        return ((DiscoverNewListItemBinding) (bind(component, view, Layout.discover_new_list_item)));
    }
}

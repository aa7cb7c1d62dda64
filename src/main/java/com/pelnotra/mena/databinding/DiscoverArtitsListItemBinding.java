/*
 * Declares the binding for an artist row with follow controls. It exposes a constraint barrier, an
 * icon, a title text view, and follow and unfollow text views as final fields, plus an
 * ArtistNetEntity as its item variable. The static inflate and bind factories resolve to
 * ViewDataBinding's inflateInternal or bind with the discover_artits_list_item layout. They use
 * DataBindingUtil's default component unless one is passed. A subclass fills the fields through
 * the constructor and implements setItem.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import app.res2.Layout;

public abstract class DiscoverArtitsListItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * setItem in the subclass stores into this field before requesting a rebind, and
     * executeBindings reads its title from it.
     */
    @Bindable
    public com.ralriren.discover.dao.entity.ArtistNetEntity item;

    /**
     * 返回绑定变量，对应setter名 setItem
     * @see #setItem
     */
    @Nullable
    public com.ralriren.discover.dao.entity.ArtistNetEntity  getItem() {
        return item;
    }

    /**
     * Parameters follow the field order, not the slot order of the bindings array; the subclass
     * does the reordering.
     */
    public DiscoverArtitsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier
        , androidx.appcompat.widget.AppCompatImageView icon
        , androidx.appcompat.widget.AppCompatTextView title
        , androidx.appcompat.widget.AppCompatTextView followText
        , androidx.appcompat.widget.AppCompatTextView unFollowText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.icon = icon;
        this.title = title;
        this.followText = followText;
        this.unFollowText = unFollowText;
    }
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;
        @NonNull
    public final androidx.appcompat.widget.AppCompatImageView icon;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followText;
            @NonNull
    public final androidx.appcompat.widget.AppCompatTextView unFollowText;
    /**
     * 设置绑定变量,对应getter名  getItem
     * @see #getItem
     */
    public abstract void   setItem(@Nullable com.ralriren.discover.dao.entity.ArtistNetEntity Item);
    @NonNull
    public static DiscoverArtitsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Supplies the default component and defers to the deprecated four-argument overload,
        // which does the inflation.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscoverArtitsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DiscoverArtitsListItemBinding bind(@NonNull android.view.View view) {
        // Attaches a binding to a view already inflated from this layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DiscoverArtitsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverArtitsListItemBinding>inflateInternal(inflater, Layout.discover_artits_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static DiscoverArtitsListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverArtitsListItemBinding>inflateInternal(inflater, Layout.discover_artits_list_item, null, false, bindingComponent);
    }
    @Deprecated
    public static DiscoverArtitsListItemBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Casts because the base bind is declared to return ViewDataBinding.
        return (DiscoverArtitsListItemBinding)bind(bindingComponent, view, Layout.discover_artits_list_item);
    }
}

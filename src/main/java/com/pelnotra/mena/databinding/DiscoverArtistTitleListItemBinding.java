/*
 * Declares the binding for the artist title row layout. It holds the checkbox image, the icon and
 * the title text view as final fields, plus an OfflineArtistTitleEntity as its item variable. All
 * the static inflate and bind factories end in ViewDataBinding's inflateInternal or bind with this
 * layout's id. A subclass supplies setItem and passes the found views to the constructor.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import app.res2.Layout;

public abstract class DiscoverArtistTitleListItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Holds the row's entity; setItem in the subclass writes it, and getItem returns it unchanged.
     */
    @Bindable
    public com.ralriren.dao.entity.OfflineArtistTitleEntity item;

    /**
     * 返回绑定变量，对应setter名 setItem
     * @see #setItem
     */
    @Nullable
    public com.ralriren.dao.entity.OfflineArtistTitleEntity  getItem() {
        return item;
    }

    public DiscoverArtistTitleListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView checkBox
        , androidx.appcompat.widget.AppCompatImageView icon
        , androidx.appcompat.widget.AppCompatTextView title
        ) {
        // The local field count is the number of observable fields the base class tracks; the
        // subclass here passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.icon = icon;
        this.title = title;
    }
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView checkBox;
        @NonNull
    public final androidx.appcompat.widget.AppCompatImageView icon;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView title;
    /**
     * 设置绑定变量,对应getter名  getItem
     * @see #getItem
     */
    public abstract void   setItem(@Nullable com.ralriren.dao.entity.OfflineArtistTitleEntity Item);
    @NonNull
    public static DiscoverArtistTitleListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Takes the default DataBindingComponent from DataBindingUtil, then defers to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscoverArtistTitleListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // With no parent given, the row is inflated unattached.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DiscoverArtistTitleListItemBinding bind(@NonNull android.view.View view) {
        // Wraps an already inflated view of this layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DiscoverArtistTitleListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverArtistTitleListItemBinding>inflateInternal(inflater, Layout.discover_artist_title_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static DiscoverArtistTitleListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverArtistTitleListItemBinding>inflateInternal(inflater, Layout.discover_artist_title_list_item, null, false, bindingComponent);
    }
    @Deprecated
    public static DiscoverArtistTitleListItemBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The base bind is declared to return a plain ViewDataBinding, so the result is cast to
        // this type.
        return (DiscoverArtistTitleListItemBinding)bind(bindingComponent, view, Layout.discover_artist_title_list_item);
    }
}

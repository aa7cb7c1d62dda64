/*
 * Declares the binding for a row describing an ApkEntity. An app icon image plus app info, name
 * and file suffix text views are held as final fields, with the entity as the item variable.
 * Static inflate and bind factories reach ViewDataBinding's inflateInternal or bind for the
 * discover_local_apks_list layout. They take DataBindingUtil's default component when none is
 * passed. A subclass implements setItem and passes the found views to the constructor.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import app.res2.Layout;

public abstract class DiscoverLocalApksListBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Read by getItem and by the subclass's executeBindings, which shows the entity's name in the
     * name view.
     */
    @Bindable
    public com.ralriren.apptest.ApkEntity item;

    /**
     * 返回绑定变量，对应setter名 setItem
     * @see #setItem
     */
    @Nullable
    public com.ralriren.apptest.ApkEntity  getItem() {
        return item;
    }

    public DiscoverLocalApksListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView appIcon
        , androidx.appcompat.widget.AppCompatTextView appInfo
        , androidx.appcompat.widget.AppCompatTextView name
        , androidx.appcompat.widget.AppCompatTextView fileSuffix
        ) {
        // The base constructor records the local field count; the subclass passes 0, so no
        // observable field is watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.appIcon = appIcon;
        this.appInfo = appInfo;
        this.name = name;
        this.fileSuffix = fileSuffix;
    }
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView appIcon;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView appInfo;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView name;
        @NonNull
    public final androidx.appcompat.widget.AppCompatTextView fileSuffix;
    /**
     * 设置绑定变量,对应getter名  getItem
     * @see #getItem
     */
    public abstract void   setItem(@Nullable com.ralriren.apptest.ApkEntity Item);
    @NonNull
    public static DiscoverLocalApksListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Gets the default component, then calls the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscoverLocalApksListBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent, so the row is not attached to any view group.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DiscoverLocalApksListBinding bind(@NonNull android.view.View view) {
        // Wraps an existing view of this layout rather than inflating one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DiscoverLocalApksListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverLocalApksListBinding>inflateInternal(inflater, Layout.discover_local_apks_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static DiscoverLocalApksListBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<DiscoverLocalApksListBinding>inflateInternal(inflater, Layout.discover_local_apks_list, null, false, bindingComponent);
    }
    @Deprecated
    public static DiscoverLocalApksListBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The base bind is typed as ViewDataBinding, hence the cast.
        return (DiscoverLocalApksListBinding)bind(bindingComponent, view, Layout.discover_local_apks_list);
    }
}

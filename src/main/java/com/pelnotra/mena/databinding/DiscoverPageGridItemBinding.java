/*
 * Declares the image and title views and the bindable HomeAlbumItemEntity of a page grid item
 * layout, plus static ways to inflate or bind it. Every inflate overload ends in inflateInternal
 * with discover_page_grid_item, and the non-deprecated ones fill in DataBindingUtil's default
 * component. The bind overloads attach to a view that was already built from that layout. A
 * subclass supplies the located views through the constructor and implements setItem.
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

import com.ralriren.discover.dao.entity.HomeAlbumItemEntity;

import app.res2.Layout;

public abstract class DiscoverPageGridItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatTextView titleText;
    /**
     * Null until a subclass's setItem stores an entity; getItem returns whatever was stored last.
     */
    @Bindable
    public HomeAlbumItemEntity mItem;

    public DiscoverPageGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imageView, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.titleText = titleText;
    }

    public abstract void setItem(@Nullable HomeAlbumItemEntity Item);

    @Nullable
    public HomeAlbumItemEntity getItem() {
        return mItem;
    }

    @NonNull
    public static DiscoverPageGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscoverPageGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent view and without attaching, so the caller must place the
        // returned root itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DiscoverPageGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DiscoverPageGridItemBinding>inflateInternal(inflater, Layout.discover_page_grid_item, null, false, component);
    }

    @NonNull
    @Deprecated
    public static DiscoverPageGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DiscoverPageGridItemBinding>inflateInternal(inflater, Layout.discover_page_grid_item, root, attachToRoot, component);
    }


    public static DiscoverPageGridItemBinding bind(@NonNull View view) {
        // Passes DataBindingUtil's default component, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DiscoverPageGridItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding the library builds; the cast assumes it is this type.
        return ((DiscoverPageGridItemBinding) (bind(component, view, Layout.discover_page_grid_item)));
    }
}

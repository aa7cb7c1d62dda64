/*
 * Abstract typed holder for Layout.video_sort_grid_item that keeps two image views, three text
 * views and the bound VideoEntity in mItem. The subclass passes the views to the constructor and
 * implements setItem so that a new entity refreshes the title, size and duration texts. The static
 * inflate overloads create the layout with or without a parent, and the bind overloads wrap an
 * inflated view. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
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

import com.ralriren.dao.entity.VideoEntity;

import app.res2.Layout;

public abstract class VideoSortGridItemBinding extends ViewDataBinding {
    @Nullable
    public VideoEntity getItem() {
        return mItem;
    }

    public abstract void setItem(@Nullable VideoEntity modelItem);

    /**
     * Views must arrive in this order. menuIcon and videoIcon share a type, as do duration, size
     * and title, so a swap compiles but binds the wrong view.
     */
    public VideoSortGridItemBinding(Object _bindingComponent, View root, int localFieldCount,
                                       AppCompatImageView menuIcon, AppCompatTextView duration, AppCompatImageView videoIcon,
                                       AppCompatTextView size, AppCompatTextView title) {
        super(_bindingComponent, root, localFieldCount);
        this.menuIcon = menuIcon;
        this.duration = duration;
        this.videoIcon = videoIcon;
        this.size = size;
        this.title = title;
    }

    @NonNull
    public final AppCompatImageView menuIcon;
    @NonNull
    public final AppCompatTextView duration;
    @NonNull
    public final AppCompatImageView videoIcon;
    @NonNull
    public final AppCompatTextView size;
    @NonNull
    public final AppCompatTextView title;
    /**
     * Writing this field directly skips the dirty flag and rebind that setItem performs, so the
     * views keep their old values until another refresh.
     */
    @Bindable
    public VideoEntity mItem;

    @NonNull
    public static VideoSortGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VideoSortGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, Layout.video_sort_grid_item, root, attachToRoot, component);
    }

    @NonNull
    public static VideoSortGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VideoSortGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, Layout.video_sort_grid_item, null, false, component);
    }

    public static VideoSortGridItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VideoSortGridItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (VideoSortGridItemBinding) ViewDataBinding.bind(component, view, Layout.video_sort_grid_item);
    }
}

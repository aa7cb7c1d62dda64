/*
 * Abstract typed holder for Layout.third_video_list_item that keeps seven views (three image views
 * and four text views) plus the bound YTMusicDownloadInfo in mItem. Subclasses pass the views to
 * the constructor in a fixed order and implement setItem so that a new item schedules a refresh of
 * the row. The static inflate overloads create the layout, with or without a parent, and the bind
 * overloads wrap a view already inflated. Each overload without a component argument forwards
 * DataBindingUtil.getDefaultComponent() to its deprecated counterpart.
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

import com.ralriren.dao.entity.YTMusicDownloadInfo;

import app.res2.Layout;

public abstract class ThirdVideoListItemBinding extends ViewDataBinding {
    @Nullable
    public YTMusicDownloadInfo getItem() {
        return mItem;
    }

    public abstract void setItem(@Nullable YTMusicDownloadInfo modelItem);

    /**
     * Parameter order must match the order the subclass takes views from its bindings array.
     * Swapping two views of the same type, such as artist and title, still compiles but puts the
     * text in the wrong view.
     */
    public ThirdVideoListItemBinding(Object _bindingComponent, View root, int localFieldCount,
                                        AppCompatImageView downloadButton, AppCompatTextView duration, AppCompatImageView icon,
                                        AppCompatImageView menuButton, AppCompatTextView artist, AppCompatTextView title,
                                        AppCompatTextView views) {
        super(_bindingComponent, root, localFieldCount);
        this.downloadButton = downloadButton;
        this.duration = duration;
        this.icon = icon;
        this.menuButton = menuButton;
        this.artist = artist;
        this.title = title;
        this.views = views;
    }

    @NonNull
    public final AppCompatImageView downloadButton;
    @NonNull
    public final AppCompatTextView duration;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatImageView menuButton;
    @NonNull
    public final AppCompatTextView artist;
    @NonNull
    public final AppCompatTextView title;
    @NonNull
    public final AppCompatTextView views;
    /**
     * Holds the last value passed to setItem, which getItem returns without waiting for a rebind.
     */
    @Bindable
    public YTMusicDownloadInfo mItem;

    @NonNull
    public static ThirdVideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ThirdVideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, Layout.third_video_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static ThirdVideoListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ThirdVideoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent, so the caller attaches getRoot() itself.
        return ViewDataBinding.inflateInternal(inflater, Layout.third_video_list_item, null, false, component);
    }

    public static ThirdVideoListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ThirdVideoListItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (ThirdVideoListItemBinding) ViewDataBinding.bind(component, view, Layout.third_video_list_item);
    }
}

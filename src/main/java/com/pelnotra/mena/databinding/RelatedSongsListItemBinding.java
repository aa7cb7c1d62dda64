/*
 * Abstract typed holder for Layout.related_songs_list_item that keeps the four views a subclass
 * passes in and the bound YTMusicDownloadInfo in mItem. The static inflate and bind overloads only
 * create or wrap a binding through ViewDataBinding. The overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take
 * one. Subclasses implement setItem so that assigning an item also schedules the text refresh.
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

public abstract class RelatedSongsListItemBinding extends ViewDataBinding {
    @Nullable
    public YTMusicDownloadInfo getItem() {
        // Returns the field directly, so it reflects the last setItem value even before the views
        // have been rebound.
        return mItem;
    }

    public abstract void setItem(@Nullable YTMusicDownloadInfo modelItem);

    public RelatedSongsListItemBinding(Object _bindingComponent, View root, int localFieldCount,
                                          AppCompatImageView downloadButton, AppCompatImageView icon, AppCompatTextView artist,
                                          AppCompatTextView title) {
        super(_bindingComponent, root, localFieldCount);
        this.downloadButton = downloadButton;
        this.icon = icon;
        this.artist = artist;
        this.title = title;
    }

    @NonNull
    public final AppCompatImageView downloadButton;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView artist;
    @NonNull
    public final AppCompatTextView title;
    @Bindable
    public YTMusicDownloadInfo mItem;

    @NonNull
    public static RelatedSongsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RelatedSongsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passing root lets the layout's parameters be resolved against that parent even when
        // attachToRoot is false.
        return ViewDataBinding.inflateInternal(inflater, Layout.related_songs_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static RelatedSongsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RelatedSongsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the layout is inflated detached and the caller must add getRoot()
        // to a parent itself.
        return ViewDataBinding.inflateInternal(inflater, Layout.related_songs_list_item, null, false, component);
    }

    public static RelatedSongsListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RelatedSongsListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects a view already inflated from Layout.related_songs_list_item; it wraps that view
        // and creates no new views.
        return (RelatedSongsListItemBinding) ViewDataBinding.bind(component, view, Layout.related_songs_list_item);
    }
}

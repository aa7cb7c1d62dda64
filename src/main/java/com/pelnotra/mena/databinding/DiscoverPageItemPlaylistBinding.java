/*
 * Declares the title text, content recycler and more-text views of a playlist section layout, with
 * a bindable NewHomeEntity field and static ways to obtain the binding. All inflate overloads end
 * in inflateInternal with discover_page_item_playlist. The non-deprecated overloads fill in
 * DataBindingUtil's default component. The bind overloads wrap a view that was already inflated
 * from that layout. A subclass passes in the located views and implements setItem.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.discover.dao.entity.NewHomeEntity;

import app.res2.Layout;

public abstract class DiscoverPageItemPlaylistBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView titleText;
    /**
     * This nested list is only held here; nothing in this class sets its adapter or its items.
     */
    @NonNull
    public final RecyclerView contentRecycler;
    @NonNull
    public final AppCompatTextView moreText;
    /**
     * Null until a subclass's setItem stores an entity; getItem reads it back.
     */
    @Bindable
    public NewHomeEntity mItem;

    public DiscoverPageItemPlaylistBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView titleText, RecyclerView contentRecycler, AppCompatTextView moreText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.contentRecycler = contentRecycler;
        this.moreText = moreText;
    }

    public abstract void setItem(@Nullable NewHomeEntity Item);

    @Nullable
    public NewHomeEntity getItem() {
        return mItem;
    }

    @NonNull
    public static DiscoverPageItemPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscoverPageItemPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller adds the returned root view
        // itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DiscoverPageItemPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DiscoverPageItemPlaylistBinding>inflateInternal(inflater, Layout.discover_page_item_playlist, null, false, component);
    }

    @NonNull
    @Deprecated
    public static DiscoverPageItemPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DiscoverPageItemPlaylistBinding>inflateInternal(inflater, Layout.discover_page_item_playlist, root, attachToRoot, component);
    }


    public static DiscoverPageItemPlaylistBinding bind(@NonNull View view) {
        // Passes DataBindingUtil's default component, which may be null.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DiscoverPageItemPlaylistBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the binding to build; the cast assumes it is this type, so a view
        // from another layout will not fit.
        return ((DiscoverPageItemPlaylistBinding) (bind(component, view, Layout.discover_page_item_playlist)));
    }
}

/*
 * Caches a row's child views by id so each findViewById runs once per holder, and offers chained
 * setters for text and images. getView is the single lookup path that the setters share.
 */
package com.xx.videoplayer.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of {@link VPBaseAdapter}: finds the row's views by id once and keeps them.
 */
public class VPViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to view; an id not found caches null, and each later getView for it searches
     * again.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public VPViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Returns this so calls chain, e.g. holder.setText(a, x).setImageResource(b, y).
     */
    public VPViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * stringId is a string resource id, which the TextView resolves.
     */
    public VPViewHolder setText(int viewId, int stringId) {
        TextView textView = getView(viewId);
        textView.setText(stringId);
        return this;
    }

    public VPViewHolder setImageResource(int viewId, int drawableId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(drawableId);
        return this;
    }
}

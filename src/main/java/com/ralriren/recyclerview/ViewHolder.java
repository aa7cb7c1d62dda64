/*
 * Wraps one list row for adapters. get() either inflates the row layout or wraps a row view handed
 * back for reuse, getView finds views by id once and keeps them in the views cache, and the
 * chained setters bind text, colour, images, visibility and clicks through that cache. Each get()
 * call builds a new holder, so the cache lives only as long as that holder.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the list adapters: inflates the row layout once and finds its views by id, caching
 * each view it has found. It remembers the position of its last bind.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id. A lookup that found nothing is stored as null, which SparseArray.get
     * cannot tell from a missing key, so such ids are searched again on each call.
     */
    public final SparseArray<View> views = new SparseArray<>();
    public final View convertView;
    public final Context context;
    public int mPosition;

    public ViewHolder(Context context, @NonNull View itemView, int position) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.mPosition = position;
    }

    /** A holder for convertView, or for a new row inflated from layoutId into parent when there is none. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            // attachToRoot is false: the view is not added to parent here, and parent only
            // supplies the layout params it gets.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(context, itemView, position);
        }
        return new ViewHolder(context, convertView, position);
    }

    /** The same, with the new row's width set to itemWidth pixels. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position, int itemWidth) {
        ViewHolder holder = get(context, convertView, parent, layoutId, position);
        // This applies to a reused convertView as well as a new one. A view with no layout params,
        // such as one inflated with a null parent, keeps its width.
        ViewGroup.LayoutParams params = holder.convertView.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            holder.convertView.setLayoutParams(params);
        }
        return holder;
    }

    /**
     * The cast is unchecked. Asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result, as in the setters below when viewId names a view of another
     * class.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }

    public int getmPosition() {
        return mPosition;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, int textResId) {
        TextView view = getView(viewId);
        view.setText(textResId);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}

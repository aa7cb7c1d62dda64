/*
 * Base ListAdapter for lists with a single row layout, built on the library ViewHolder. Every row
 * inflates layoutId. Subclasses fill rows in convertDataItem and attach listeners in
 * setItemListener. A bind with payloads goes only to the three-argument convertDataItem, and both
 * overloads do nothing by default, so a subclass that overrides only the two-argument one leaves
 * payload rebinds unchanged.
 */
package com.xx.inspire.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralriren.recyclerview.ViewHolder;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

public abstract class XtBaseAdapter<Data> extends ListAdapter<Data, ViewHolder> {
    public Context context;
    public int layoutId;

    public XtBaseAdapter(Context context, int layoutId, DiffUtil.ItemCallback<Data> callback) {
        super(callback);
        this.context = context;
        this.layoutId = layoutId;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.get(context, null, parent, layoutId, -1);
        // Runs once per created holder rather than on every bind.
        setItemListener(parent, holder, viewType);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so every row shares one view type and one layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Data item = getItem(position);
        // Null items are skipped and the holder keeps whatever it showed before.
        if (item != null) {
            convertDataItem(holder, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The holder's position is refreshed before the partial bind.
            holder.updatePosition(position);
            Data item = getItem(position);
            if (item != null) {
                convertDataItem(holder, item, payloads);
            }
        }
    }

    public void convertDataItem(@NonNull ViewHolder holder, @NonNull Data item) {
    }

    public void convertDataItem(@NonNull ViewHolder holder, @NonNull Data item, @NonNull List<Object> payloads) {
    }


    public void setItemListener(ViewGroup parent, final ViewHolder viewHolder, int viewType) {

    }
}

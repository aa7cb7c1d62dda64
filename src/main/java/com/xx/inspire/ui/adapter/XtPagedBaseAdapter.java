/*
 * Same contract as XtBaseAdapter, but built on PagingDataAdapter: items come from submitted
 * PagingData and are diffed with the given callback. Rows inflate layoutId and are filled through
 * convertDataItem. setItemListener runs once per created holder. getItem returns null for
 * placeholders, and both bind paths skip such items, leaving the holder's previous content.
 */
package com.xx.inspire.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.ralriren.recyclerview.ViewHolder;

import java.util.List;

public abstract class XtPagedBaseAdapter<Data> extends PagingDataAdapter<Data, ViewHolder> {
    public Context context;
    public int layoutId;

    public XtPagedBaseAdapter(Context context, int layoutId, DiffUtil.ItemCallback<Data> callback) {
        super(callback);
        this.context = context;
        this.layoutId = layoutId;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Data item = getItem(position);
        if (item != null) {
            convertDataItem(holder, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list falls back to the full bind; otherwise only the payload overload
        // of convertDataItem runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The holder's position is updated before the partial bind.
            holder.updatePosition(position);
            Data item = getItem(position);
            if (item != null) {
                convertDataItem(holder, item, payloads);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.get(context, null, parent, layoutId, -1);
        setItemListener(parent, holder, viewType);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0: one view type and one layout for all rows.
        return 0;
    }

    public void convertDataItem(@NonNull ViewHolder holder, @NonNull Data item) {
    }

    public void convertDataItem(@NonNull ViewHolder holder, @NonNull Data item, @NonNull List<Object> payloads) {
    }


    public void setItemListener(ViewGroup parent, final ViewHolder viewHolder, int viewType) {

    }
}

/*
 * Base for single-layout list adapters built on ListAdapter, with DiffUtil computing changes
 * between submitted lists. Each holder is inflated from layoutRes, given click listeners and
 * themed once in onCreateViewHolder; binding then fills it through convertDataItem and
 * updateDataItemCheckbox, with the payload variant used for partial updates. A tap reports the
 * position through onDataItemCheck, and a long press reports the item through onDataItemLongClick;
 * subclasses supply the abstract hooks and override the empty ones.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

import app.list.callback.DataItemCallback;

public abstract class NoHeaderBaseAdapter<Data> extends ListAdapter<Data, ViewHolder>
        implements DataItemCallback<Data> {
    public Context context;
    public int layoutRes;

    public NoHeaderBaseAdapter(Context context, @LayoutRes int layoutRes, @NonNull DiffUtil.ItemCallback<Data> callback) {
        super(callback);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * True for 0 through getItemCount() - 1; -1 and the count itself are out of bounds.
     */
    public boolean isPositionInBounds(int position) {
        return position > -1 && position < getItemCount();
    }

    public abstract boolean isItemChecked(@NonNull Data dataItem);

    public Data getItemFromHolder(ViewHolder viewHolder) {
        // Returns null when the holder has no adapter position (-1, for instance after removal) or
        // its position is past the current list.
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return getItem(position);
    }
    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so onCreateViewHolder receives 1 unless a subclass
        // overrides this.
        return 1;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        ViewHolder viewHolder = ViewHolder.get(context, null, parent, layoutRes, -1);
        this.setItemListener(parent, viewHolder, viewType);
        initDataItemTheme(viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Data dataItem = getItem(position);
        if (dataItem != null) {
            convertDataItem(holder, dataItem);
            updateDataItemCheckbox(holder, isItemChecked(dataItem));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise the holder's stored position is
        // refreshed and only the payload-aware convertDataItem runs, which does nothing unless
        // overridden.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.updatePosition(position);
            Data dataItem = getItem(position);
            if (dataItem != null) {
                convertDataItem(holder, dataItem, payloads);
                updateDataItemCheckbox(holder, isItemChecked(dataItem));
            }
        }
    }

    @Override
    public abstract void initDataItemTheme(ViewHolder holder, int viewType);

    @Override
    public abstract void convertDataItem(@NonNull ViewHolder holder, @NonNull Data item);

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull Data item, @NonNull List<Object> payloads) {
    }

    @Override
    public abstract void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean isChecked);

    @Override
    public void onDataItemCheck(int position) {
    }

    @Override
    public void onDataItemClick(Data dataItem, int position) {
    }

    @Override
    public void onDataItemLongClick(Data dataItem) {
    }

    @Override
    public void setItemListener(final ViewGroup parent, final ViewHolder viewHolder, final int viewType) {
        // A tap goes to onDataItemCheck rather than onDataItemClick; the position is read at tap
        // time and ignored when the holder is detached or the list has shrunk.
        viewHolder.getConvertView().setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            onDataItemCheck(position);
        });

        viewHolder.getConvertView().setOnLongClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                onDataItemLongClick(getItem(position));
            }
            // Returning false leaves the long press unconsumed, so the view's click listener may
            // still run when the touch ends.
            return false;
        });
    }
}

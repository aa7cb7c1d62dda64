/*
 * Gives the video player's list sheets one shared ListAdapter. Subclasses supply how a row is
 * filled, whether an item is checked and how the check shows, while the base wires clicks and
 * partial rebinds. Rows are inflated from a single layoutId. Listeners are attached once per
 * holder at creation and read the holder's current position on each tap.
 */
package com.xx.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

/**
 * ListAdapter of the player's sheets: one row layout, a checked state per row. A tap on a row
 * reports onDataItemClick, which by default checks that row (onDataItemCheck); a long press
 * reports onDataItemLongClick.
 */
public abstract class VPBaseAdapter<T> extends ListAdapter<T, VPViewHolder> {
    /**
     * Used only to get the LayoutInflater for new rows.
     */
    public Context context;
    public int layoutId;

    public VPBaseAdapter(Context context, int layoutId, @NonNull DiffUtil.ItemCallback<T> callback) {
        super(callback);
        this.context = context;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public VPViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        VPViewHolder holder = new VPViewHolder(view);
        // Listeners go on at creation, not at bind, so a recycled holder keeps a single listener
        // pair.
        setItemListener(parent, holder, viewType);
        // The second argument is viewType, although the hook names it position.
        initDataItemTheme(holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VPViewHolder holder, int position) {
        // Null items are skipped, leaving the row as it was last bound.
        T item = getItem(position);
        if (item != null) {
            convertDataItem(holder, item);
            updateDataItemCheckbox(holder, isItemChecked(item));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VPViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A payload (notifyItemChanged(i, "true")) only refreshes the checked state.
        if (payloads.isEmpty()) {
            // With no payload the row gets a full bind.
            onBindViewHolder(holder, position);
        } else {
            T item = getItem(position);
            if (item != null) {
                updateDataItemCheckbox(holder, isItemChecked(item));
            }
        }
    }

    public abstract void convertDataItem(@NonNull VPViewHolder holder, @NonNull T item);

    public abstract boolean isItemChecked(@NonNull T item);

    public abstract void updateDataItemCheckbox(@NonNull VPViewHolder holder, boolean checked);

    public void initDataItemTheme(VPViewHolder holder, int position) {
    }

    public void onDataItemClick(T item, int position) {
        onDataItemCheck(position);
    }

    public void onDataItemCheck(int position) {
    }

    public void onDataItemLongClick(T item, View view) {
    }

    public void setItemListener(ViewGroup parent, VPViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView().setOnClickListener(v -> {
            // The position is read at tap time because rows move as the list changes; NO_POSITION
            // (-1) or an index past the end is ignored.
            int position = viewHolder.getBindingAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                onDataItemClick(getItem(position), position);
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(v -> {
            int position = viewHolder.getBindingAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                onDataItemLongClick(getItem(position), v);
                return true;
            }
            // Returning false reports the long press as not handled.
            return false;
        });
    }
}

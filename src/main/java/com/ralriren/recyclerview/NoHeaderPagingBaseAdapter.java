/*
 * Paging counterpart of the list base adapter, backed by PagingDataAdapter so items arrive page by
 * page and may be null placeholders. onCreateViewHolder picks a footer, ad or item layout by view
 * type; only item holders are themed, and ad holders get no listeners. Binding reads items through
 * getSafetyItem, so out-of-range positions and placeholders are skipped rather than bound. Taps
 * and long presses are routed to onDataItemCheck and onDataItemLongClick as in the list adapter.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;

import app.res2.Layout;

import java.util.List;

import app.list.callback.DataItemCallback;

public abstract class NoHeaderPagingBaseAdapter<Data> extends PagingDataAdapter<Data, ViewHolder>
        implements DataItemCallback<Data> {
    public Context context;
    public int layoutRes;

    public NoHeaderPagingBaseAdapter(Context context, @LayoutRes int layoutRes, @NonNull DiffUtil.ItemCallback<Data> callback) {
        super(callback);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public boolean isPositionInBounds(int position) {
        return position > -1 && position < getItemCount();
    }

    public abstract boolean isItemChecked(@NonNull Data dataItem);

    /**
     * Range-checks before getItem; PagingDataAdapter.getItem can still return null for a
     * placeholder and may prompt loading near that position.
     */
    public Data getSafetyItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return getItem(position);
        }
        return null;
    }
    @Override
    public int getItemViewType(int position) {
        // Always 1 here, so the footer (5) and ad (3) branches below are reached only when a
        // subclass returns those types.
        return 1;
    }

    public int getPositionFromViewHolder(ViewHolder viewHolder) {
        // The binding position is -1 while the holder is not bound to this adapter; the holder's
        // own getmPosition is then used instead.
        int position = viewHolder.getBindingAdapterPosition();
        if (position < 0) {
            return viewHolder.getmPosition();
        }
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Footer holders get click listeners but no theme; ad holders get neither, so taps on them
        // never reach onDataItemCheck.
        if (viewType == 5) {
            // footer
            ViewHolder viewHolder = ViewHolder.get(context, null, parent, Layout.mx_footer_view, -1);
            this.setItemListener(parent, viewHolder, viewType);
            return viewHolder;
        } else if (viewType == 3) {
            // ad
            ViewHolder viewHolder = ViewHolder.get(context, null, parent, Layout.mx_ad_layout, -1);
            return viewHolder;
        } else {
            ViewHolder viewHolder = ViewHolder.get(context, null, parent, layoutRes, -1);
            this.setItemListener(parent, viewHolder, viewType);
            initDataItemTheme(viewHolder, viewType);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Data dataItem = getSafetyItem(position);
        if (dataItem != null) {
            convertDataItem(holder, dataItem);
            updateDataItemCheckbox(holder, isItemChecked(dataItem));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The holder's position is refreshed before both the full and the partial bind.
        holder.updatePosition(position);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Data dataItem = getSafetyItem(position);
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

    public List<Data> getAllData() {
        // Returns only the loaded items of the current snapshot; placeholder counts are not part
        // of this list.
        return this.snapshot().getItems();
    }


    @Override
    public void onDataItemClick(Data dataItem, int position) {
    }

    @Override
    public void onDataItemLongClick(Data dataItem) {
    }

    @Override
    public void setItemListener(final ViewGroup parent, final ViewHolder viewHolder, final int viewType) {
        viewHolder.getConvertView().setOnClickListener(v -> {
            // Uses the binding position, so a tap during a pending update or after detachment is
            // dropped.
            int position = viewHolder.getBindingAdapterPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            onDataItemCheck(position);
        });

        viewHolder.getConvertView().setOnLongClickListener(v -> {
            int position = viewHolder.getBindingAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                // The item passed on may be null if the position is still a placeholder.
                onDataItemLongClick(getItem(position));
            }
            return false;
        });
    }
}

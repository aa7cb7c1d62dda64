/*
 * A RecyclerView ListAdapter that inflates one data-binding layout for every row and passes each
 * non-null item, with its payloads, to the subclass's bindData. List diffing uses the DiffUtil
 * callback given to the constructor.
 */
package com.ralriren.ui.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.List;

public abstract class BaseListAdapter<DATA, BINDING extends ViewDataBinding> extends ListAdapter<DATA, BaseViewHolder<BINDING>> {

    public int layoutResId;

    public BaseListAdapter(int layoutResId, @NonNull DiffUtil.ItemCallback<DATA> diffUtilItemCallback) {
        super(diffUtilItemCallback);
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    public BaseViewHolder<BINDING> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layoutResId, so viewType is ignored.
        BINDING binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new BaseViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<BINDING> holder, int position) {
        // Rows whose position is past the current list size, or whose item is null, are left
        // unbound.
        if (getItemCount() > position) {
            DATA data = getItem(position);
            if (data != null) {
                // A full rebind passes null for payloads, so bindData must handle null.
                bindData(holder, data, null);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<BINDING> holder, int position, @NonNull List<Object> payloads) {
        if (getItemCount() > position) {
            DATA data = getItem(position);
            if (data != null) {
                // RecyclerView calls this form with an empty list when a full rebind is needed.
                bindData(holder, data, payloads);
            }
        }
    }

    @Override
    public DATA getItem(int position) {
        return super.getItem(position);
    }

    public abstract void bindData(@NonNull BaseViewHolder<BINDING> holder, @NonNull DATA data, @Nullable List<Object> payloads);
}

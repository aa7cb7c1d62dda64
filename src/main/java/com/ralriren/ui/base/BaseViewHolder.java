/*
 * Holds a row's data-binding object for adapters: the row view is the binding's root, and
 * viewDataBinding gives typed access to its generated views.
 */
package com.ralriren.ui.base;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row whose views come from a data-binding class.
 */
public class BaseViewHolder<BINDING extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final BINDING viewDataBinding;

    public BaseViewHolder(@NonNull BINDING viewDataBinding) {
        super(viewDataBinding.getRoot());
        this.viewDataBinding = viewDataBinding;
    }

    public BINDING getViewDataBinding() {
        return viewDataBinding;
    }
}

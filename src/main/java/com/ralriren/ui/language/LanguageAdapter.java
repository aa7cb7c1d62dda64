/*
 * Shows each language entry as a row with its own-language name, its English name and a check icon
 * that appears only on the current language, and passes row taps to an overridable hook. The row
 * layout and diff callback go to the base adapter in the constructor, and the methods here
 * override its theme, bind and listener steps.
 */
package com.ralriren.ui.language;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;

import app.locale.LanguageItem;

import app.player2.ColorRes;
import app.player2.DrawableRes2;

import app.res2.Layout;
import app.res2.ResourceIds;

import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;

public class LanguageAdapter extends NoHeaderBaseAdapter<LanguageItem> {

    public LanguageAdapter(Context context) {
        // Both callbacks return false, so DiffUtil treats every old and new item as different, and
        // each list update removes and reinserts all rows instead of moving or patching them.
        super(context, Layout.language_list_item, new DiffUtil.ItemCallback<LanguageItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull LanguageItem oldItem, @NonNull LanguageItem newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull LanguageItem oldItem, @NonNull LanguageItem newItem) {
                return false;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * No row reports itself as checked; the current language is marked only by the iv_selected
     * visibility set in convertDataItem.
     */
    @Override
    public boolean isItemChecked(@NonNull LanguageItem item) {
        return false;
    }

    @Override
    public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean check) {
    }

    @Override
    public void initDataItemTheme(ViewHolder viewHolder, int type) {
        // Only colour and icon, which are the same for every row, are set here; whether the icon
        // shows is decided per item when binding.
        viewHolder.setTextColor(ResourceIds.language_name, ResourcesCompat.getColor(context.getResources(), ColorRes.mx_000, null));
        viewHolder.setImageResource(ResourceIds.iv_selected, DrawableRes2.ic_x_check);
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder viewHolder, @NonNull LanguageItem item) {
        viewHolder.setText(ResourceIds.language_name, item.getSystemLanguageDisplayName());
        viewHolder.setText(ResourceIds.language_sub_tv, item.getEnLanguageDisplayName());
        viewHolder.setVisible(ResourceIds.iv_selected, item.isCurrentLanguage());
    }

    @Override
    public void setItemListener(ViewGroup viewGroup, ViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView().setOnClickListener(v -> {
            // The position is read when the tap happens, not at bind time, because rows may have
            // shifted since then. The range check skips taps when the holder has no position (-1)
            // or the list has shrunk.
            int itemPosition = viewHolder.getBindingAdapterPosition();
            if (itemPosition >= 0 && itemPosition < getItemCount()) {
                itemClicked(getItem(itemPosition));
            }
        });
    }

    // Hook for subclasses to react to a tapped language entry.
    public void itemClicked(LanguageItem item) {

    }
}

/*
 * List adapter for the multi-select screen. Its diff callback treats rows as the same item when
 * the file paths match, and as unchanged when the path, artist, title and checked flag all match.
 * The full bind here is empty, so the fragment's subclass does the binding. Checkbox updates and
 * checked queries go straight to the entity's flag.
 */
package com.ralriren.ui.more;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DiffUtil;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;

import app.res2.ResourceIds;

import java.util.List;

public class OfflineMultiSelectListAdapter extends NoHeaderBaseAdapter<MusicEntity> {

    public OfflineMultiSelectListAdapter(Context context, int layoutResId) {
        // File path is the identity key, so two entries with the same path count as one item
        // during diffing.
        super(context, layoutResId, new DiffUtil.ItemCallback<MusicEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull MusicEntity oldItem, @NonNull MusicEntity newItem) {
                return TextUtils.equals(oldItem.getFilePath(), newItem.getFilePath());
            }

            @Override
            public boolean areContentsTheSame(@NonNull MusicEntity oldItem, @NonNull MusicEntity newItem) {
                // The checked flag is part of the contents, so a changed flag on a new object
                // re-binds the row.
                return TextUtils.equals(oldItem.getFilePath(), newItem.getFilePath())
                        && TextUtils.equals(oldItem.getArtist(), newItem.getArtist())
                        && TextUtils.equals(oldItem.getTitle(), newItem.getTitle())
                        && oldItem.isChecked() == newItem.isChecked();
            }
        });
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull MusicEntity item) {
    }

    @Override
    public void initDataItemTheme(ViewHolder holder, int itemType) {
    }

    /**
     * Sets only the checkbox view; the entity flag is not touched.
     */
    @Override
    public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean isChecked) {
        AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.getView(ResourceIds.checkbox);
        checkBox.setChecked(isChecked);
    }

    @Override
    public boolean isItemChecked(@NonNull MusicEntity item) {
        return item.isChecked();
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull MusicEntity item, @NonNull List<Object> payloads) {
        super.convertDataItem(holder, item, payloads);
    }

}

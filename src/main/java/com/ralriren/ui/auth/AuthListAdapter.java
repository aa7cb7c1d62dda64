/*
 * Lists AuthEntity rows and lets the base adapter's DiffUtil callback decide which rows to rebind.
 * Rows are matched by path, and a matched row counts as changed only when its authed flag flips.
 * The theming, plain binding and checkbox hooks add nothing here, and isItemChecked reports every
 * item as unchecked.
 */
package com.ralriren.ui.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralriren.dao.entity.AuthEntity;
import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;

import java.util.List;

public class AuthListAdapter extends NoHeaderBaseAdapter<AuthEntity> {
    public AuthListAdapter(Context context, int layoutId) {
        super(context, layoutId, new DiffUtil.ItemCallback<AuthEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull AuthEntity oldItem, @NonNull AuthEntity newItem) {
                // TextUtils.equals treats two null paths as equal, so items without a path are
                // matched as the same row.
                return TextUtils.equals(oldItem.getPath(), newItem.getPath());
            }

            @Override
            public boolean areContentsTheSame(@NonNull AuthEntity oldItem, @NonNull AuthEntity newItem) {
                // No fields other than path and authed are compared, so a change in any other
                // field alone does not rebind the row.
                return TextUtils.equals(oldItem.getPath(), newItem.getPath()) && oldItem.isAuthed() == newItem.isAuthed();
            }
        });
    }

    @Override
    public void initDataItemTheme(ViewHolder holder, int type) {
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull AuthEntity item) {

    }

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull AuthEntity item, @NonNull List<Object> payloads) {
        // Payload binds go to the base class unchanged.
        super.convertDataItem(holder, item, payloads);
    }

    @Override
    public boolean isItemChecked(@NonNull AuthEntity item) {
        return false;
    }

    @Override
    public void updateDataItemCheckbox(@NonNull ViewHolder vh, boolean checked) {
    }
}

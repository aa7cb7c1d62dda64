/*
 * Hooks for list data items: binding a data item to a ViewHolder, with a second overload that also
 * receives a list of objects, plus theme setup, check, click, long-click, listener and
 * checkbox-update callbacks.
 */
package app.list.callback;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralriren.recyclerview.ViewHolder;

import java.util.List;

public interface DataItemCallback<Data> {
    void convertDataItem(@NonNull ViewHolder viewHolder, @NonNull Data data);

    void convertDataItem(@NonNull ViewHolder viewHolder, @NonNull Data data, @NonNull List<Object> list);

    void initDataItemTheme(ViewHolder viewHolder, int i);

    void onDataItemCheck(int i);

    void onDataItemClick(Data data, int i);

    void onDataItemLongClick(Data data);

    void setItemListener(ViewGroup viewGroup, ViewHolder viewHolder, int i);

    void updateDataItemCheckbox(@NonNull ViewHolder viewHolder, boolean checked);
}

/*
 * Shows a list of storage locations in a dialog, each row with a title, a path line and a radio
 * button. getView builds or reuses a row through a view holder and binds one StorageItem to it,
 * and a button click reports the row's position to onChangeBtnClick, which does nothing here and
 * is open for a subclass to override.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import storage.StorageItem;

import app.res2.Layout;
import app.res2.ResourceIds;

import java.util.List;

public class DialogListAdapter extends BaseAdapter {
    public Context context;
    /**
     * The adapter keeps the caller's list itself, so changes to it show after the list view is
     * told the data changed.
     */
    public List<StorageItem> items;

    public DialogListAdapter(Context context, List<StorageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public List<StorageItem> getDatas(){
        return items;
    }

    @Override
    public StorageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays tied to a row only while the list is not
        // reordered.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true; // 告诉ListView item的id是稳定的
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;

        // A new row is inflated and its views looked up once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, Layout.dialog_custom_list_item, null);
            holder = new ViewHolder2();
            holder.titleView = (TextView) convertView.findViewById(ResourceIds.title);
            holder.checkButton = (AppCompatRadioButton) convertView.findViewById(ResourceIds.check_button);
            holder.storagePathView = (TextView) convertView.findViewById(ResourceIds.storage_path);
            holder.checkButton.setOnClickListener(v -> onChangeBtnClick((int) v.getTag()));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        StorageItem item = getItem(position);
        holder.titleView.setText(item.title);
        holder.storagePathView.setText(item.displayPath);

        // Set radio button state
        holder.checkButton.setChecked(item.checked);

        // Selected follows path writability, enabled follows whether the storage can be used
        holder.checkButton.setSelected(item.pathWritable);
        // A disabled button receives no clicks, so onChangeBtnClick is never called for a storage
        // that cannot be used.
        holder.checkButton.setEnabled(item.storageCanUse);

        // The path line is hidden, not just emptied, when the storage cannot be used, so the row
        // shrinks to the title.
        holder.storagePathView.setVisibility(item.storageCanUse?View.VISIBLE:View.GONE);

        holder.checkButton.setTag(position);
        return convertView;
    }

    /**
     * Empty by default; a subclass overrides it to react to the chosen position.
     */
    public void onChangeBtnClick(int position) {
    }

    public class ViewHolder2 {
        public TextView titleView, storagePathView;
        public AppCompatRadioButton checkButton;
    }


}

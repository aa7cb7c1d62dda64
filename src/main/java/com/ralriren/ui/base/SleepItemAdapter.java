/*
 * Lists timer settings as rows of text whose selected state mirrors each item's checked flag.
 * Diffing treats the title as identity and counts the title plus the checked flag as content, so
 * toggling a check only rebinds that row. Item ids are the row positions.
 */
package com.ralriren.ui.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.ralriren.recyclerview.NoHeaderBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;

import app.res2.ResourceIds;

import app.model2.TimerSettings;

public class SleepItemAdapter extends NoHeaderBaseAdapter<TimerSettings>
{
  public SleepItemAdapter(Context context,int itemViewLayoutId) {
    super(context,itemViewLayoutId,new DiffUtil.ItemCallback<TimerSettings>()
    {
      @Override
      public boolean areItemsTheSame(@NonNull TimerSettings oldItem,
                                     @NonNull TimerSettings newItem) {
        // Two settings with equal titles count as the same item even if other fields differ;
        // TextUtils.equals treats two null titles as equal.
        return TextUtils.equals(oldItem.getTitle(),newItem.getTitle());
      }

      @Override
      public boolean areContentsTheSame(@NonNull TimerSettings oldItem,
                                        @NonNull TimerSettings newItem) {
        // A change in the checked flag alone makes the contents differ, which triggers a rebind of
        // that row.
        return TextUtils.equals(oldItem.getTitle(),newItem.getTitle()) &&
            oldItem.isChecked() == newItem.isChecked();
      }
    });
  }

  @Override public void initDataItemTheme(ViewHolder holder,int position) {

  }

  @Override public void convertDataItem(@NonNull ViewHolder holder,@NonNull TimerSettings item) {
    holder.setText(ResourceIds.sleep_timer_item_tv,item.getTitle());
    // Selection state on the text view carries the checked flag, so selected-state styling shows
    // the chosen timer.
    holder.getView(ResourceIds.sleep_timer_item_tv).setSelected(item.isChecked());
  }

  @Override public boolean isItemChecked(@NonNull TimerSettings item) {
    return item.isChecked();
  }

  @Override public void updateDataItemCheckbox(@NonNull ViewHolder holder,boolean checked) {

  }

  @Override public long getItemId(int position) {
    // Ids follow position, so after an insert or removal the same id can point to a different
    // setting.
    return position;
  }
}

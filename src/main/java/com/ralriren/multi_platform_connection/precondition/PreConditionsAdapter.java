/*
 * Shows a list of PreCondition items in a RecyclerView, using ListAdapter with a DiffUtil callback
 * so that submitted lists are diffed and rebound row by row. Items whose item_type is 0 become
 * header rows (view type 1) with a name, icon, operation button, expand checkbox and a three-state
 * status area. All other items become description rows (view type 3) showing only text. Click
 * listeners are attached once, when a header holder is created, and they look up the holder's
 * current position at click time. They then call the overridable hooks onHeaderClick and
 * onHeaderCheck, which are empty here, while isItemChecked can be overridden to supply the
 * checkbox state.
 */
package com.ralriren.multi_platform_connection.precondition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.multi_platform_connection.R;
import app.util.ScreenUtils;

import java.util.List;

import condition.DescriptionCondition;
import condition.PreCondition;

public class PreConditionsAdapter extends ListAdapter<PreCondition, PreConditionsAdapter.ConditionViewHolder> {

  public Context context;
  @ColorInt
  public int primaryColor;
  public int iconSize;

  public PreConditionsAdapter(Context context) {
    // Items match when they share both runtime class and item_type, so two conditions of the same
    // class and type count as the same row. Contents match on state, type and checked flag only,
    // so a change in any other field alone does not trigger a rebind.
    super(new DiffUtil.ItemCallback<PreCondition>() {
      @Override
      public boolean areItemsTheSame(@NonNull PreCondition oldItem,
          @NonNull PreCondition newItem) {
        return oldItem.getClass() == newItem.getClass()
            && oldItem.getItem_type() == newItem.getItem_type();
      }

      @Override
      public boolean areContentsTheSame(@NonNull PreCondition oldItem,
          @NonNull PreCondition newItem) {
        return oldItem.getGet_condition_state() == newItem.getGet_condition_state()
            && oldItem.getItem_type() == newItem.getItem_type()
            && oldItem.isChecked() == newItem.isChecked();
      }
    });

    this.context = context;
    this.primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.mpc_color_primary,
        null);
    this.iconSize = ScreenUtils.dip2px(context, 24.f);
  }

  @Override
  public int getItemViewType(int position) {
    // RecyclerView.Adapter's default type is 0, which is returned for out-of-range positions and
    // null items.
    if (position < 0 || position >= getItemCount()) {
      return super.getItemViewType(position);
    }
    PreCondition condition = getItem(position);
    if (condition != null) {
      // 1: header item, 3: description item
      if (isHeader(condition)) {
        return 1;
      } else {
        return 3;
      }
    }

    return super.getItemViewType(position);
  }

  /**
   * 具备选中状态检测的，可以用此方法覆盖返回真实的值
   */
  public boolean isItemChecked(PreCondition condition) {
    return condition.isChecked();
  }

  public void onHeaderClick(int position, PreCondition data) {
  }

  public void onHeaderCheck(int position) {
  }

  @NonNull
  @Override
  public ConditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == 1) {
      // convertView is always null here, so each call inflates a fresh layout.
      ConditionViewHolder holder = ConditionViewHolder.get(context, null, parent,
          R.layout.connect_precondition_item);
      setItemListener(parent, holder, viewType);
      return holder;
    } else if (viewType == 3) {
      return ConditionViewHolder.get(context, null, parent,
          R.layout.connect_precondition_des_item);
    } else {
      // Any other view type, such as the default 0, inflates the header layout without click
      // listeners, and onBindViewHolder leaves it unbound.
      return ConditionViewHolder.get(context, null, parent,
          R.layout.connect_precondition_item);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ConditionViewHolder holder, int position) {
    int type = holder.getItemViewType();
    if (type == 1) {
      convertItem(holder, getItem(position));
    } else if (type == 3) {
      convertItemDes(holder, getItem(position));
    }
  }

  /**
   * Payloads are ignored, so a partial update does a full rebind of the row.
   */
  @Override
  public void onBindViewHolder(@NonNull ConditionViewHolder holder, int position,
      @NonNull List<Object> payloads) {
    onBindViewHolder(holder, position);
  }

  private void convertItem(@NonNull ConditionViewHolder holder, PreCondition item) {
    TextView nameTv = holder.itemView.findViewById(R.id.condition_name_tv);
    nameTv.setText(item.getCondition_name_str_id());
    AppCompatImageView conditionIcon = holder.itemView.findViewById(R.id.condition_icon_iv);
    conditionIcon.setBackgroundResource(R.drawable.mpc_primary_oval);
    conditionIcon.setImageResource(item.getFlag_drawable_id());
    TextView optBtn = holder.itemView.findViewById(R.id.opt_btn);
    optBtn.setText(item.getCondition_opt_text_id());
    // Description conditions hide the operation button and mark the whole row selected.
    boolean noSupportMock = item instanceof DescriptionCondition;
    optBtn.setVisibility(noSupportMock ? View.GONE : View.VISIBLE);

    holder.itemView.setSelected(noSupportMock);
    CheckBox expendCb = holder.itemView.findViewById(R.id.expend_des_cb);
    expendCb.setButtonDrawable(R.drawable.mpc_up_down_check);
    // Goes through isItemChecked rather than item.isChecked() directly so that a subclass override
    // decides the expand state.
    expendCb.setChecked(isItemChecked(item));

    int stateCode = item.getGet_condition_state();

    // 0: not started, 1: in progress, otherwise done
    if (stateCode == 0) {
      holder.itemView.findViewById(R.id.opt_btn_click_area).setVisibility(View.VISIBLE);
      holder.itemView.findViewById(R.id.status_area_layer).setVisibility(View.GONE);
      optBtn.setBackgroundResource(R.drawable.mpc_btn_primary_round_corners_line);

    } else if (stateCode == 1) {
      holder.itemView.findViewById(R.id.opt_btn_click_area).setVisibility(View.GONE);
      holder.itemView.findViewById(R.id.status_area_layer).setVisibility(View.VISIBLE);
      holder.itemView.findViewById(R.id.opt_done_btn).setVisibility(View.GONE);
      holder.itemView.findViewById(R.id.opt_doing_pb).setVisibility(View.VISIBLE);
    } else {
      holder.itemView.findViewById(R.id.opt_btn_click_area).setVisibility(View.GONE);
      holder.itemView.findViewById(R.id.status_area_layer).setVisibility(View.VISIBLE);
      holder.itemView.findViewById(R.id.opt_doing_pb).setVisibility(View.GONE);
      AppCompatImageView optDone = holder.itemView.findViewById(R.id.opt_done_btn);
      optDone.setVisibility(View.VISIBLE);
      optDone.setImageResource(R.drawable.mpc_primary_right);
    }
  }

  private void convertItemDes(@NonNull ConditionViewHolder holder, PreCondition item) {
    TextView des = holder.itemView.findViewById(R.id.condition_des_tv);
    des.setText(item.getCondition_name_str_id());

    holder.itemView.setSelected(item instanceof DescriptionCondition);
  }

  private void setItemListener(ViewGroup parent, ConditionViewHolder holder, int viewType) {
    // getBindingAdapterPosition is read on each click because this listener outlives any single
    // binding. NO_POSITION appears while the row is being removed or laid out, and the count check
    // drops a position made stale by a new list.
    holder.itemView.findViewById(R.id.opt_btn_click_area).setOnClickListener(v -> {
      int position = holder.getBindingAdapterPosition();
      if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
        return;
      }
      onHeaderClick(position, getItem(position));
    });
    // A tap anywhere else on the header row goes to onHeaderCheck, which receives only the
    // position.
    holder.itemView.setOnClickListener(v -> {
      int position = holder.getBindingAdapterPosition();
      if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
        return;
      }
      onHeaderCheck(position);
    });
  }

  private boolean isHeader(PreCondition item) {
    return item.getItem_type() == 0;
  }

  public static class ConditionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Storing the holder as the view's tag lets get() recover it from an already inflated view.
     */
    public ConditionViewHolder(@NonNull View itemView) {
      super(itemView);
      itemView.setTag(this);
    }

    public static ConditionViewHolder get(Context context, View convertView, ViewGroup parent,
        int layoutId) {
      if (convertView == null) {
        View view = LayoutInflater.from(context)
            .inflate(layoutId, parent, false);
        return new ConditionViewHolder(view);
      } else {
        return (ConditionViewHolder) convertView.getTag();
      }
    }
  }
}

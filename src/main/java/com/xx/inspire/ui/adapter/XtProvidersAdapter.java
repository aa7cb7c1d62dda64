/*
 * Shows withdrawal providers as rows with a remote icon, a name and a check mark, and under the
 * checked row builds a list of withdrawal amounts. A click on a row's parent layout clears the
 * chosen amount and provider, leaves at most one item checked and asks for a partial rebind of the
 * new and the previously checked rows. Both bind paths end in updateProviderCheckStatus, which
 * records the checked provider's name and rebuilds the amount rows. Tapping an amount stores it in
 * selectAmount, and callers read the result through getProvider and getSelectAmount.
 */
package com.xx.inspire.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;

import com.ralriren.recyclerview.ViewHolder;

import app.util.StorageHelper;
import app.util.ScreenUtils;
import com.xx.inspire.R;
import com.xx.inspire.XtImageLoadingActivity;
import com.xx.inspire.http.data.WithdrawRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ob.BalanceStore;

public class XtProvidersAdapter extends XtBaseAdapter<WithdrawRecord.PageConfig> {
    /**
     * Name of the checked provider. It is written while a checked row is bound, reset to an empty
     * string before each row click, and stays null until a checked row is bound.
     */
    public String selectedProvider;
    public Fragment fragment;
    public Context context2;
    public int checkedTextColor;
    public int uncheckedTextColor;
    public int warningTextColor;
    /**
     * Amount picked under the checked provider. A value of 0 means none is chosen, and every
     * provider click resets it to 0.
     */
    public float selectAmount = 0f;
    public int itemHeight;
    public int itemMargin;
    public int iconSize = ScreenUtils.dip2px(StorageHelper.getInstance(), 40f);

    /**
     * The item callback treats rows with the same name as the same provider. It treats them as
     * unchanged only when the icon URL, the checked flag and the amount list all match. Colors,
     * the 10 dp margin and the 48 dp row height are resolved once here and reused for every amount
     * row built later.
     */
    public XtProvidersAdapter(Fragment context) {
        super(context.getContext(), R.layout.xt_withdraw_choose_provider_item,
            new DiffUtil.ItemCallback<WithdrawRecord.PageConfig>() {
                @Override
                public boolean areItemsTheSame(@NonNull WithdrawRecord.PageConfig oldItem, @NonNull WithdrawRecord.PageConfig newItem) {
                    return TextUtils.equals(oldItem.getName(), newItem.getName());
                }

                @Override
                public boolean areContentsTheSame(@NonNull WithdrawRecord.PageConfig oldItem, @NonNull WithdrawRecord.PageConfig newItem) {
                    return TextUtils.equals(oldItem.getUrl(), newItem.getUrl()) &&
                            oldItem.isChecked() == newItem.isChecked() &&
                            Objects.equals(oldItem.getAmount(), newItem.getAmount());
                }
            });
        this.fragment = context;
        context2 = context.getContext();
        uncheckedTextColor = context.getResources().getColor(com.ralriren.core.R.color.mx_9B9B9B);
        checkedTextColor = context.getResources().getColor(R.color.xt_secondary);
        warningTextColor = context.getResources().getColor(R.color.xt_red);
        itemMargin = ScreenUtils.dip2px(10f);
        itemHeight = ScreenUtils.dip2px(48f);
    }

    /**
     * Returns null when the holder has no valid position, such as NO_POSITION (-1) or an index
     * past the end, so a click on a stale row does nothing.
     */
    private WithdrawRecord.PageConfig getParentClickItem(ViewHolder viewHolder) {
        int adapterPosition = viewHolder.getBindingAdapterPosition();
        return (adapterPosition < 0 || adapterPosition >= getItemCount()) ? null : getItem(adapterPosition);
    }

    // Only one provider stays checked; the previously checked row is refreshed too
    private void updateDataCheckedStatus(int checkPosition, boolean isChecked) {
        int lastCheckedIndex = -1;
        int index = 0;
        List<WithdrawRecord.PageConfig> originList = getCurrentList(), newList = new ArrayList<>();
        for (WithdrawRecord.PageConfig item : originList) {
            if (item.isChecked()) {
                lastCheckedIndex = index;
            }
            // With rows A (checked), B and C, a click on B passes true: B ends up checked, A and C
            // unchecked, and lastCheckedIndex is 0. Clicking B again passes false and leaves every
            // row unchecked.
            if (index == checkPosition) {
                item.setChecked(isChecked);
            } else {
                item.setChecked(false);
            }
            newList.add(item);
            index++;
        }
        submitList(newList);
        // The payload notifications request a partial rebind of both the clicked row and the row
        // that was checked before, so the old row also loses its mark.
        notifyItemChanged(checkPosition, "update_checked");
        notifyItemChanged(lastCheckedIndex, "update_checked");
    }

    /**
     * Rebuilds the amount area from scratch on every bind. An unchecked provider gets a hidden,
     * empty area. A checked provider gets either one centered warning text, when the list is null
     * or empty, or one horizontal row per amount. Each rebuilt row starts unhighlighted, whatever
     * selectAmount holds.
     */
    private void updateOperatorAmountViews(WithdrawRecord.PageConfig item, LinearLayout child) {
        child.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        child.removeAllViews();
        if (item.isChecked()) {
            List<Float> amount = item.getAmount();
            if (amount == null || amount.isEmpty()) {
                AppCompatTextView tv = new AppCompatTextView(context2);
                tv.setText(R.string.xt_not_support_withdraw);
                tv.setTextColor(warningTextColor);
                tv.setTextSize(18f);
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = itemMargin;
                layoutParams.bottomMargin = itemMargin;
                layoutParams.leftMargin = itemMargin;
                layoutParams.rightMargin = itemMargin;
                child.addView(tv, layoutParams);
                return;
            }
            for (Float f : amount) {
                LinearLayout layout = new LinearLayout(context2);
                // The amount is kept as the row's tag, so the click handler below can compare
                // sibling rows against it.
                layout.setTag(f);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                AppCompatTextView tv = new AppCompatTextView(context2);
                tv.setText(String.format(context2.getString(R.string.xt_withdraw_amount_item), String.valueOf(f), BalanceStore.getBalanceCurrency()));
                tv.setTextColor(uncheckedTextColor);
                tv.setTextSize(18f);
                tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, itemHeight);
                layoutParams.leftMargin = itemMargin;
                // The label is the only weighted child, so it takes all the width that the
                // unweighted check icon leaves.
                layoutParams.weight = 0.9f;
                tv.setLayoutParams(layoutParams);
                layout.addView(tv);
                AppCompatImageView imageView = new AppCompatImageView(context2);
                imageView.setImageResource(com.ralriren.core.R.drawable.mx_share_btn_check);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.rightMargin = itemMargin;
                layoutParams2.gravity = Gravity.CENTER;
                imageView.setLayoutParams(layoutParams2);
                layout.addView(imageView);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                layoutParams3.gravity = Gravity.CENTER;
                child.addView(layout, layoutParams3);
                // Highlights the tapped row and records its value, then resets the other rows'
                // colors and icons. The casts rely on every child being a row with the label at
                // index 0 and the icon at index 1. This holds because the warning text is only
                // added when there are no amount rows.
                layout.setOnClickListener(v -> {
                    tv.setTextColor(checkedTextColor);
                    imageView.setImageResource(com.ralriren.core.R.drawable.ic_x_second_check);
                    selectAmount = f;
                    for (int i = 0; i < child.getChildCount(); i++) {
                        LinearLayout v2 = (LinearLayout) child.getChildAt(i);
                        if (v2.getTag() != f) {
                            ((AppCompatTextView) v2.getChildAt(0)).setTextColor(uncheckedTextColor);
                            ((AppCompatImageView) v2.getChildAt(1)).setImageResource(com.ralriren.core.R.mipmap.x_uncheck);
                        }
                    }
                });
            }
        } else {
            child.removeAllViews();
        }
    }

    /**
     * Mirrors the checked flag onto the checkbox image and onto the selected state of the name,
     * the parent layout and the item view. A checked row writes its name back into
     * selectedProvider after a click has cleared it.
     */
    private void updateProviderCheckStatus(@NonNull ViewHolder holder, @NonNull WithdrawRecord.PageConfig data) {
        holder.setImageResource(R.id.provider_checkbox, data.isChecked() ? com.ralriren.core.R.drawable.ic_x_check : com.ralriren.core.R.mipmap.x_uncheck);
        holder.getView(R.id.xt_withdraw_provider_name).setSelected(data.isChecked());
        holder.getView(R.id.provider_parent_list_layout).setSelected(data.isChecked());
        holder.getConvertView().setSelected(data.isChecked());
        if (data.isChecked()) {
            selectedProvider = data.getName();
        }
        LinearLayout child = holder.getView(R.id.child_amount_layout);
        updateOperatorAmountViews(data, child);
    }

    public String getProvider() {
        return selectedProvider;
    }

    public float getSelectAmount() {
        return selectAmount;
    }

    @Override
    public void setItemListener(ViewGroup parent, ViewHolder holder, int viewType) {
        super.setItemListener(parent, holder, viewType);
        // The chosen amount and provider are reset before toggling, so an amount picked under
        // another provider is never carried over.
        holder.getView(R.id.provider_parent_list_layout).setOnClickListener(v -> {
            WithdrawRecord.PageConfig item = getParentClickItem(holder);
            if (item != null) {
                selectAmount = 0f;
                selectedProvider = "";
                updateDataCheckedStatus(holder.getBindingAdapterPosition(), !item.isChecked());
            }
        });
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull WithdrawRecord.PageConfig data) {
        if (fragment.getActivity() instanceof XtImageLoadingActivity) {
            ((XtImageLoadingActivity) fragment.getActivity()).loadFromNet(fragment,
                    holder.getView(R.id.xt_provider_icon), data.getUrl(), iconSize, iconSize);
        }
        holder.setText(R.id.xt_withdraw_provider_name, data.getName());
        updateProviderCheckStatus(holder, data);
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull WithdrawRecord.PageConfig data, @NonNull List<Object> payloads) {
        super.convertDataItem(holder, data, payloads);
        updateProviderCheckStatus(holder, data);
    }
}

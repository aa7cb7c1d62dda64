/*
 * Binds paged balance-history rows. Each History item gets a title from its type, an optional
 * task-type label, and either a highlighted message with an arrow or a plain date. Its amount is
 * signed, or struck through for failed tasks. The diff callback treats dt as the item identity.
 * Layout direction is read once from the default locale and used to mirror the arrow.
 */
package com.xx.inspire.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.text.TextUtilsCompat;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.ralriren.recyclerview.ViewHolder;

import com.xx.inspire.R;
import com.xx.inspire.http.data.History;

import java.util.Locale;

import app.util.DateUtils2;

public class WithdrawRecordAdapter extends XtPagedBaseAdapter<History> {
    /**
     * Computed once in the constructor, so a locale change affects only adapters created
     * afterwards.
     */
    public boolean isRtl;

    public WithdrawRecordAdapter(Context context) {
        super(context, R.layout.xt_withdraw_history_item, new DiffUtil.ItemCallback<History>() {
            @Override
            public boolean areItemsTheSame(@NonNull History oldItem, @NonNull History newItem) {
                // Identity compares only getDt(); content also compares the displayed fields.
                // Rows sharing a dt count as one item.
                return oldItem.getDt() == newItem.getDt();
            }

            @Override
            public boolean areContentsTheSame(@NonNull History oldItem, @NonNull History newItem) {
                return oldItem.getDt() == newItem.getDt()
                        && TextUtils.equals(oldItem.getType(), newItem.getType())
                        && TextUtils.equals(oldItem.getTaskType(), newItem.getTaskType())
                        && TextUtils.equals(oldItem.getMsg(), newItem.getMsg())
                        && ObjectsCompat.equals(oldItem.getAmount(), newItem.getAmount())
                        && ObjectsCompat.equals(oldItem.getCurrency(), newItem.getCurrency());
            }
        });
        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Spans the whole text. The title must not be null, because its length is read; an empty title
     * gives a zero-length span.
     */
    public static CharSequence getStrikethrough(String title) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
        spannableString.setSpan(new StrikethroughSpan(), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder viewHolder, @NonNull History item) {
        super.convertDataItem(viewHolder, item);
        viewHolder.setText(R.id.xt_withdraw_history_name, nameByType(item.getType()));
        TextView timeTV = (TextView) viewHolder.getView(R.id.xt_withdraw_history_time);
        TextView sceneTV = (TextView) viewHolder.getView(R.id.xt_withdraw_history_scene);
        // An empty task type hides the scene label, so a recycled row does not keep an earlier
        // label.
        if (!TextUtils.isEmpty(item.getTaskType())) {
            sceneTV.setVisibility(View.VISIBLE);
            sceneTV.setText(String.format("(%s)", item.getTaskType()));
        } else {
            sceneTV.setVisibility(View.GONE);
        }

        boolean failedCase = TextUtils.equals(item.getType(), "task_fail");
        //如果 msg 不为空，展示 msg
        if (!TextUtils.isEmpty(item.getMsg()) && !TextUtils.equals(item.getMsg(), "S")) {
            timeTV.setBackgroundResource(failedCase ? R.drawable.xt_btn_line_frame_red : R.drawable.xt_btn_line_frame_primary);
            timeTV.setTextColor(context.getResources().getColor(failedCase ? R.color.xt_red : R.color.xt_primary));
            timeTV.setText(item.getMsg());
            // Padding values are raw pixels, not dp.
            timeTV.setPadding(16, 8, 16, 8);
            viewHolder.setVisible(R.id.xt_withdraw_jiantou_iv, true);
            AppCompatImageView iv = (AppCompatImageView) viewHolder.getView(R.id.xt_withdraw_jiantou_iv);
            iv.setScaleX(isRtl ? -1f : 1f);
            viewHolder.setImageResource(R.id.xt_withdraw_jiantou_iv, failedCase ? R.drawable.xt_jiantou_red : R.drawable.xt_jiantou_primary);
        } else {
            // Resets background, padding, colour and arrow, because rows are recycled and the
            // message branch may have styled this view for another item.
            timeTV.setBackground(null);
            timeTV.setPadding(0, 0, 0, 0);
            timeTV.setTextColor(context.getResources().getColor(R.color.xt_txt_secondary));
            // Shows dt formatted with the pattern yyyy-MM-dd.
            timeTV.setText(DateUtils2.getDate(item.getDt(), "yyyy-MM-dd"));
            viewHolder.setVisible(R.id.xt_withdraw_jiantou_iv, false);
            viewHolder.setImageResource(R.id.xt_withdraw_jiantou_iv, 0);
        }
        //任务失败的数据
        if (failedCase) {
            // A failed task shows the amount and currency joined with no sign and struck through.
            viewHolder.setText(R.id.xt_withdraw_history_balance_change, getStrikethrough(String.format("%s%s", item.getAmount(), item.getCurrency())));
        } else {
            // Only positive amounts get a "+"; zero and negative values are printed as they are.
            // Example: amount 1.5 with currency "C" gives "+1.5C".
            viewHolder.setText(R.id.xt_withdraw_history_balance_change, String.format(item.getAmount() > 0 ? "+%s%s" : "%s%s", item.getAmount(), item.getCurrency()));
        }

        // Colour follows the sign alone, so failed rows with a positive amount are also primary.
        viewHolder.setTextColor(R.id.xt_withdraw_history_balance_change, context.getResources().getColor(item.getAmount() > 0 ? R.color.xt_primary : R.color.xt_secondary));
    }

    /**
     * Matching ignores case; null or unknown types fall back to the withdraw-success title.
     */
    private int nameByType(String type) {
        if ("task".equalsIgnoreCase(type)) {
            return R.string.xt_task_finished;
        } else if ("back".equalsIgnoreCase(type)) {
            return R.string.xt_withdraw_failed;
        } else if ("withdraw".equalsIgnoreCase(type)) {
            return R.string.xt_withdraw_success;
        } else if ("pending".equalsIgnoreCase(type)) {
            return R.string.xt_withdraw_pending;
        } else if ("task_processing".equalsIgnoreCase(type)) {
            return R.string.xt_task_processing;
        } else if ("task_fail".equalsIgnoreCase(type)) {
            return R.string.xt_task_failed;
        }
        return R.string.xt_withdraw_success;
    }
}

/*
 * Item decoration that, for grid layouts with one span, adds horizontal gaps and doubles the outer
 * gap at the first and last items. Margins are converted once in the constructor through
 * ScreenUtils.dip2px and stored for every later call.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

public class HorizonMarginDecoration extends RecyclerView.ItemDecoration{

    public int startMargin;
    public int endMargin;

    public HorizonMarginDecoration(Context context, float leftRight) {
        this(context, leftRight, leftRight);
    }

    public HorizonMarginDecoration(Context context, float left, float right) {
        this.startMargin = ScreenUtils.dip2px(context, left);
        this.endMargin = ScreenUtils.dip2px(context, right);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Views without grid layout params leave outRect untouched, so they get no offset.
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            int position = parent.getChildLayoutPosition(view);
            int spanCount = parent.getLayoutManager() != null ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
            // 只操作单列布局，左右间隔
            if (spanCount == 1) {
                // With no adapter the count is -1, so no position matches the last-item test and
                // the end margin is never doubled.
                int totalCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : -1;
                // Doubling gives equal visual spacing: with 8px margins and three items, the first
                // gets left 16, middle gaps are 8 + 8 = 16, and the last gets right 16.
                outRect.left = position == 0 ? startMargin * 2 : startMargin;
                outRect.right = totalCount > 0 && position == totalCount - 1 ? endMargin * 2 : endMargin;
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }
        }
    }
}

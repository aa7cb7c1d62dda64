/*
 * Decoration for three-column grids that spaces columns so that outer edges get the full side
 * margin and inner gaps split it. With left = right = 16px, the columns get 16/8, 8/8 and 8/16, so
 * both edges and both inner gaps are 16px. Margins are converted once in the constructor through
 * ScreenUtils.dip2px.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

public class ThreeMarginDecoration extends RecyclerView.ItemDecoration {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ThreeMarginDecoration(Context context, float leftRight) {
        this(context, leftRight, leftRight, leftRight, leftRight);
    }

    public ThreeMarginDecoration(Context context, float left, float top, float right, float bottom) {
        this.left = ScreenUtils.dip2px(context, left);
        this.top = ScreenUtils.dip2px(context, top);
        this.right = ScreenUtils.dip2px(context, right);
        this.bottom = ScreenUtils.dip2px(context, bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            // The column comes from layout position modulo 3, not the span index, so it assumes
            // one span per item; a position of -1 gives -1 here, matching no branch, and only the
            // top offset is set.
            int column = parent.getChildLayoutPosition(view) % 3;
            outRect.top = top;
            if (column == 0) {
                outRect.left = left;
                outRect.right = right / 2;
            } else if (column == 1) {
                outRect.left = left / 2;
                outRect.right = right / 2;
            }else if (column == 2) {
                outRect.left = left / 2;
                outRect.right = right;
            }
        }
    }
}

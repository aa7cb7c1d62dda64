/*
 * Decoration giving every item the same four offsets, converted once through ScreenUtils.dip2px at
 * construction. Neighbouring gaps add up, so with top = bottom = 8px two stacked items sit 16px
 * apart.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public MarginDecoration(Context context, float leftRight) {
        this(context, leftRight, leftRight, leftRight, leftRight);
    }

    public MarginDecoration(Context context, float left, float top, float right, float bottom) {
        this.left = ScreenUtils.dip2px(context, left);
        this.top = ScreenUtils.dip2px(context, top);
        this.right = ScreenUtils.dip2px(context, right);
        this.bottom = ScreenUtils.dip2px(context, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);

    }
}

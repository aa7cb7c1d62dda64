/*
 * RecyclerView decoration that puts a fixed top gap above every item except the one at adapter
 * position zero. All four margins pass through ScreenUtils.dip2px once in the constructor, and
 * getItemOffsets applies only the stored top value as is.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

public class AppMarginDecoration extends RecyclerView.ItemDecoration {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public AppMarginDecoration(Context context, float leftRight) {
        this(context, leftRight, leftRight, leftRight, leftRight);
    }

    public AppMarginDecoration(Context context, float left, float top, float right, float bottom) {
        this.left = ScreenUtils.dip2px(context, left);
        this.top = ScreenUtils.dip2px(context, top);
        this.right = ScreenUtils.dip2px(context, right);
        this.bottom = ScreenUtils.dip2px(context, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION (-1), for a view being removed, is not zero, so such a view still gets the
        // top offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != 0){// only a top offset, and none for the first item
            outRect.set(0, top, 0, 0);
        }
    }
}

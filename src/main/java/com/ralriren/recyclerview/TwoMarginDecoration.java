/*
 * Decoration for two-column grids that keeps outer edges and the middle gap equal and mirrors the
 * second column when LanguageUtil.rtl is set. Each item gets the top margin; horizontal offsets
 * depend on the span index read from the item's grid layout params, and views without such params
 * are left untouched.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.utils.LanguageUtil;

import app.util.ScreenUtils;

public class TwoMarginDecoration extends RecyclerView.ItemDecoration {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public TwoMarginDecoration(Context context, float leftRight) {
        this(context, leftRight, leftRight, leftRight, leftRight);
    }

    public TwoMarginDecoration(Context context, float left, float top, float right, float bottom) {
        this.left = ScreenUtils.dip2px(context, left);
        this.top = ScreenUtils.dip2px(context, top);
        this.right = ScreenUtils.dip2px(context, right);
        this.bottom = ScreenUtils.dip2px(context, bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof GridLayoutManager.LayoutParams) {
            // The span index, not the adapter position, is used, so an item's column follows where
            // the grid placed it even when earlier items span differently.
            int position = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            outRect.top = top;
            // Span 0 takes both margins, and the other span adds one only on its outer side,
            // mirrored when LanguageUtil.rtl is set. With 8px, both edges and the middle gap are
            // 8px.
            if (position == 0) {
                outRect.left = this.left;
                outRect.right = right;
            } else {
                boolean rtl = LanguageUtil.rtl;
                // In right-to-left mode span 1 sits on the left edge, so the outer margin moves to
                // its left side; e.g. with right = 8px it gets left 8 and right 0.
                outRect.left = rtl ? right : 0;
                outRect.right = rtl ? 0 : right;

            }
        }
    }
}

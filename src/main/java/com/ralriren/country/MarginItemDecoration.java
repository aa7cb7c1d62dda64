/*
 * Gives every RecyclerView item the same 4 dp margin on all four sides, converted to pixels once
 * at construction.
 */
package com.ralriren.country;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public MarginItemDecoration(Context context) {
        int px = ScreenUtils.dip2px(context, 4);
        left = top = right =bottom = px;
    }

    /**
     * The public fields are read on each call, so changing them affects later layout passes.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }

}

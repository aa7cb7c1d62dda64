/*
 * Lays out a RecyclerView as a grid of spanCount spans, as GridLayoutManager does. The difference
 * is that an IndexOutOfBoundsException thrown during a layout pass is caught instead of
 * propagating.
 */
package com.ralriren.recyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.LogUtils;

/**
 * The grid counterpart of MyLinearLayoutManager: a layout pass that meets changing adapter data
 * logs the IndexOutOfBoundsException instead of crashing.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A caught exception ends that layout pass part way through. Any other exception type
        // still propagates to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged only when debug logging is on. Otherwise it is swallowed
            // silently.
            if (LogUtils.debugEnabled) {
                Log.d("MyGridLayoutManager", "onLayoutChildren", e);
            }
        }
    }
}

package com.ralriren.recyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.LogUtils;

/**
 * A LinearLayoutManager that survives a layout pass run while the adapter's data changes under
 * it: RecyclerView's "Inconsistency detected" IndexOutOfBoundsException is logged, and the next
 * pass lays the rows out again.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            if (LogUtils.debugEnabled) {
                Log.d("MyLinearLayoutManager", "onLayoutChildren", e);
            }
        }
    }
}

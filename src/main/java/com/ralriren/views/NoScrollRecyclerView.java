/*
 * A RecyclerView that shows a list of strings, ignores touch input and scrolls itself once.
 * setData registers the view as its own layout-change listener, creates a default adapter and
 * layout manager on first use, and submits the list. The first layout change afterwards starts a
 * slow programmatic scroll sized from the item count. The listener is removed when the view is
 * detached.
 */
package com.ralriren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.DimenRes;

import com.ralriren.recyclerview.NoHeaderBaseAdapter;

import app.res2.Layout;
import app.res2.ResourceIds;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.LogUtils;

public class NoScrollRecyclerView extends RecyclerView implements View.OnLayoutChangeListener {

    /**
     * Starts true and is set to false by the first scroll. Nothing sets it back, so each instance
     * scrolls at most once, even across later setData calls.
     */
    public final AtomicBoolean pendingScroll = new AtomicBoolean(true);

    public NoScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false means this view never handles touch sequences itself, so dragging does
        // not scroll it; only code-driven scrolling moves it.
        return false;
    }

    private void initAndSetAdapter() {
        // The adapter and LinearLayoutManager are created only when no adapter is set, so repeated
        // setData calls reuse them. Rows use the mx_text layout and are matched by plain string
        // equality.
        if (getAdapter() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
            NoHeaderBaseAdapter<String> adapter = new NoHeaderBaseAdapter<String>(getContext(), Layout.mx_text, new DiffUtil.ItemCallback<String>() {
                @Override
                public boolean areItemsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull String oldItem, @NonNull String newItem) {
                    return oldItem.equals(newItem);
                }
            }) {

                @Override
                public void convertDataItem(@NonNull com.ralriren.recyclerview.ViewHolder holder, @NonNull String item) {
                    holder.setText(ResourceIds.text, item);
                }

                @Override
                public boolean isItemChecked(@NonNull String item) {
                    return false;
                }

                @Override
                public void updateDataItemCheckbox(@NonNull com.ralriren.recyclerview.ViewHolder holder, boolean checked) {

                }

                @Override
                public void initDataItemTheme(@NonNull com.ralriren.recyclerview.ViewHolder holder, int viewType) {

                }
            };
            setAdapter(adapter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the add in setData; a view that is attached again scrolls only if setData is
        // called again and pendingScroll is still true.
        removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // compareAndSet lets only the first qualifying layout change through, even if several
        // arrive.
        if (pendingScroll.compareAndSet(true, false) && getAdapter() != null) {
            // Despite its name, this is a pixel distance: the dp_60 size times the item count,
            // minus one pixel. For example, a 180 px dimension and 10 items give 1799 px.
            int position = getContext().getResources().getDimensionPixelOffset(DimenRes.dp_60) * getAdapter().getItemCount() - 1;
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(NoScrollRecyclerView.class.getSimpleName(), "need scroll to position: " + position + " and can scroll " + getLayoutManager().canScrollVertically());
            }
            // Scrolls vertically over 2000 ms and slows down toward the end; this still works
            // while touch is ignored.
            smoothScrollBy(0, position, new DecelerateInterpolator(), 2000);
        }
    }

    @SuppressWarnings("unchecked")
    public void setData(List<String> items) {
        // The listener is added before the list is submitted, so the layout pass triggered by the
        // new data can start the one-time scroll.
        addOnLayoutChangeListener(this);
        initAndSetAdapter();
        if (getAdapter() instanceof NoHeaderBaseAdapter) {
            ((NoHeaderBaseAdapter<String>) getAdapter()).submitList(items);
        }
    }
}

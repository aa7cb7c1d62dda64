/*
 * A dialog fragment base that shows one RecyclerView list in either grid or linear mode and
 * switches it between loading, empty and content states. onViewCreated finds the RecyclerView in
 * the inflated layout and installs a cached layout manager plus decoration chosen by isGridModel.
 * A caller brackets loading with waitingStart and waitingEnd: the first adds a spinner and hides
 * the list, the second shows either an empty-state text view or the list and hands the data to
 * setOrUpdateAdapter. Subclasses supply the empty-state resources, grid span count and decoration,
 * and may override the adapter and pull-down hooks.
 */
package com.ralriren.ui.base;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.ColorRes;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.DrawableUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;

import com.ralriren.recyclerview.MyGridLayoutManager;
import com.ralriren.recyclerview.MyLinearLayoutManager;

import java.util.List;

/**
 * Data is the element type of the lists passed to waitingEnd and setOrUpdateAdapter.
 */
public abstract class BaseSingleListDialogFragment<Data> extends BaseDialogFragment {
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Reset to false in onCreate and set to true by the scroll listener on any scroll state
     * change; read through isRecyclerViewScrolled.
     */
    public boolean recyclerViewScrolled;

    @SuppressLint("InflateParams")
    private void addLoadingView() {
        // The spinner is looked up by ResourceIds.loading_wheel, so a repeat call adds nothing
        // once a view with that id is already in the content view.
        if (findLoadingView() == null) {
            ProgressBar animateProgressBar = (ProgressBar) LayoutInflater.from(getContext())
                    .inflate(Layout.wait_loading_iv, null);
            // The spinner is a 40dp square, converted to pixels.
            final int loadingWidth = ScreenUtils.dip2px(40.0F);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    loadingWidth, loadingWidth);
            layoutParams.gravity = Gravity.CENTER;
            // The spinner is only attached when the root is a FrameLayout; with any other root
            // nothing is shown.
            if (getContentView() instanceof FrameLayout) {
                ((FrameLayout) getContentView()).addView(animateProgressBar, layoutParams);
            }
        }
    }

    /**
     * Static accessor that the anonymous smooth scroller below uses to reach the fragment's grid
     * manager field.
     */
    public static GridLayoutManager getGridLayoutManagerOf(BaseSingleListDialogFragment fragment) {
        return fragment.gridLayoutManager;
    }

    private GridLayoutManager createGridLayoutManager() {
        // The span count comes from the subclass when the manager is first created, so later
        // changes to getGridLayoutManagerSpanCount need a new manager.
        return new MyGridLayoutManager(getActivity(), getGridLayoutManagerSpanCount()) {
            @Override
            public void scrollToPosition(int position) {
                // Every jump aligns the target item to the top with a zero offset, instead of only
                // scrolling until it is visible.
                scrollToPositionWithOffset(position, 0);
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state,
                                               final int position) {
                // Out-of-range targets are ignored; with 10 items, positions -1 and 10 both return
                // without scrolling.
                if (position < 0 || getItemCount() <= position) {
                    return;
                }
                // The scroller is built and started in a posted runnable, so it begins on a later
                // pass of the RecyclerView's message queue, not inside this call.
                recyclerView.getHandler().post(() -> {
                    final LinearSmoothScroller linearSmoothScroller =
                            new LinearSmoothScroller(recyclerView.getContext()) {
                                @Override
                                public PointF computeScrollVectorForPosition(int targetPosition) {
                                    // Direction is taken from the fragment's gridLayoutManager
                                    // field, which is this manager while it is installed.
                                    return getGridLayoutManagerOf(BaseSingleListDialogFragment.this).
                                            computeScrollVectorForPosition(targetPosition);
                                }

                                @Override
                                public int calculateDyToMakeVisible(@NonNull View view, int snapPreference) {
                                    final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                                    // Returns 0 when there is no layout manager or it cannot
                                    // scroll vertically, so no vertical movement is requested.
                                    if (layoutManager == null || !layoutManager.canScrollVertically()) {
                                        return 0;
                                    }
                                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                                            .getLayoutParams();
                                    final int top = layoutManager.getDecoratedTop(view) - params.topMargin;
                                    final int bottom = layoutManager.getDecoratedBottom(view) + params.bottomMargin;
                                    // Only item 0 snaps to the top padding; any other item snaps
                                    // to y = 0. For example, with 16px top padding, item 0 ends
                                    // with its top at 16 and item 5 ends with its top at 0.
                                    final int start = getPosition(view) == 0 ?
                                            layoutManager.getPaddingTop() : 0;
                                    final int end =
                                            (layoutManager.getHeight() - layoutManager.getPaddingBottom());
                                    final int snap = calculateDtToFit(top, bottom, start, end, snapPreference);
                                    // calculateDtToFit returns 0 when the view is already aligned;
                                    // that case is turned into 1, so the scroller still gets a
                                    // one-pixel distance.
                                    if (snap == 0) {
                                        return 1;
                                    }
                                    return snap;
                                }

                                @Override
                                public int getVerticalSnapPreference() {
                                    // SNAP_TO_START makes calculateDtToFit align the view's top,
                                    // less its margin, with start.
                                    return SNAP_TO_START;
                                }
                            };
                    linearSmoothScroller.setTargetPosition(position);
                    startSmoothScroll(linearSmoothScroller);

                });
            }
        };
    }

    public static void setRecyclerViewScrolledOf(BaseSingleListDialogFragment fragment, boolean scrolled) {
        fragment.recyclerViewScrolled = scrolled;
    }

    @SuppressLint("ResourceType")
    private AppCompatTextView findEmptyView() {
        if (getContentView() != null) {
            // Same fixed id that addEmptyView assigns, so the lookup finds the view that
            // addEmptyView created.
            return getContentView().findViewById(1120);
        }
        return null;
    }

    private ProgressBar findLoadingView() {
        if (getContentView() != null) {
            return getContentView().findViewById(ResourceIds.loading_wheel);
        }
        return null;
    }

    @SuppressLint("ResourceType")
    public void addEmptyView() {
        // An existing empty view is reused; only its text and drawable are refreshed on each call.
        AppCompatTextView emptyView = findEmptyView();
        if (emptyView == null) {
            emptyView = new AppCompatTextView(requireActivity());
            emptyView.setCompoundDrawablePadding(ScreenUtils.dip2px(24.0F));
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.mx_9B9B9B));
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            emptyView.setId(1120);
            if (getContentView() instanceof FrameLayout) {
                // -2 is WRAP_CONTENT; the text is centered horizontally and sits 120dp below the
                // top of the root.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = ScreenUtils.dip2px(120.0F);
                ((FrameLayout) getContentView()).addView(emptyView, layoutParams);
            }
        }
        // Text and top drawable come from the subclass resource ids on every call, so changed
        // values show up without recreating the view.
        emptyView.setText(getContentNullStringId());
        int emptyViewDrawableResId = getContentNullDrawableId();
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.tintDrawableWithMode(
                emptyViewDrawableResId,
                ContextCompat.getColor(requireContext(), ColorRes.transparent),
                PorterDuff.Mode.DST_OUT),
                null, null);
    }

    public void addOnScrollListenerForRecycler() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state change marks the list as scrolled, including the change back to idle.
                setRecyclerViewScrolledOf(BaseSingleListDialogFragment.this, true);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        //-1表示向上,到达顶部
                        if (LogUtils.debugEnabled) {
                            Log.d("pulldonw", "pull down");
                        }
                        // The pull-down hook runs only once scrolling has settled at the top and
                        // fragmentLifecycleCanUse returns true.
                        if (fragmentLifecycleCanUse()) {
                            whenRecyclerViewPullDown();
                        }
                    }
                }
            }
        });
    }

    public abstract int getContentNullDrawableId();

    public abstract int getContentNullStringId();

    public abstract RecyclerView.ItemDecoration getGridItemDecoration();

    public abstract int getGridLayoutManagerSpanCount();

    /**
     * This is the fragment's root view, which is null before onCreateView returns and after
     * onDestroyView, so the helpers that find views check for null first.
     */
    public View getContentView() {
        return getView();
    }

    /**
     * Created lazily and kept until onDestroyView clears it, so a recreated view gets a fresh
     * manager; a RecyclerView layout manager cannot be attached to two RecyclerViews at once.
     */
    public GridLayoutManager getGridLayoutManager() {
        if (gridLayoutManager == null) {
            gridLayoutManager = createGridLayoutManager();
        }
        return gridLayoutManager;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            linearLayoutManager = new MyLinearLayoutManager(getActivity()) {
                @Override
                public void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                    super.calculateExtraLayoutSpace(state, extraLayoutSpace);

                }

                @Override
                public int getExtraLayoutSpace(RecyclerView.State state) {
                    // The extra layout space comes from the linearLayoutSpace hook, which returns
                    // 0 unless a subclass overrides it.
                    return linearLayoutSpace();
                }
            };
        }
        return linearLayoutManager;
    }

    /**
     * Linear mode adds no decoration unless a subclass overrides this.
     */
    public RecyclerView.ItemDecoration getListItemItemDecoration() {
        return null;
    }

    /**
     * Must be called once per RecyclerView; decorations are added, not replaced, so a second call
     * on the same view stacks them.
     */
    public void installRecycler(RecyclerView recyclerView, boolean isGrid) {
        if (isGrid) {
            recyclerView.setLayoutManager(getGridLayoutManager());
            final RecyclerView.ItemDecoration gridItemDecoration = getGridItemDecoration();
            if (gridItemDecoration != null) {
                recyclerView.addItemDecoration(gridItemDecoration);
            }
        } else {
            recyclerView.setLayoutManager(getLinearLayoutManager());
            final RecyclerView.ItemDecoration listItemItemDecoration = getListItemItemDecoration();
            if (listItemItemDecoration != null) {
                recyclerView.addItemDecoration(listItemItemDecoration);
            }
        }
        // Fixed size and a null item animator apply in both modes; with no animator, item changes
        // show up without animation.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
    }

    public abstract boolean isGridModel();

    public boolean isRecyclerViewScrolled() {
        return recyclerViewScrolled;
    }

    public int linearLayoutSpace() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment instance starts with the list marked as not scrolled.
        recyclerViewScrolled = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout must contain ResourceIds.recycler_list, because onViewCreated and
        // the state methods use that RecyclerView without a null check.
        return inflater.inflate(Layout.fragment_single_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached managers are dropped together with the view, so getters build new ones for the
        // next view.
        gridLayoutManager = null;
        linearLayoutManager = null;
        // Detaching the adapter and listeners comes before recyclerView is nulled, because after
        // that no method here can reach the view.
        recyclerView.setAdapter(null);
        recyclerView.clearOnScrollListeners();
        recyclerView = null;
        removeEmptyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ResourceIds.recycler_list);
        final boolean isGrid = isGridModel();
        // The mode is read once per view creation; changing isGridModel later has no effect until
        // the view is recreated.
        installRecycler(recyclerView, isGrid);
    }

    public void removeEmptyView() {
        final AppCompatTextView emptyView = findEmptyView();
        if (emptyView != null) {
            if (getContentView() instanceof FrameLayout) {
                ((FrameLayout) getContentView()).removeView(emptyView);
            }
        }
    }

    public void removeLoadingView() {
        final ProgressBar progressBar = findLoadingView();
        if (progressBar != null) {
            if (getContentView() instanceof FrameLayout) {
                ((FrameLayout) getContentView()).removeView(progressBar);
            }
        }
    }

    /**
     * Hook for binding data; the base version does nothing. waitingEnd calls it with flag 0 and an
     * empty action.
     */
    public void setOrUpdateAdapter(RecyclerView recyclerView, List<Data> contents,
                                   final int flag,
                                   String action
    ) {

    }

    /**
     * Requires a live view, since recyclerView is used without a null check.
     */
    public void showContentNull() {
        removeLoadingView();
        addEmptyView();
        recyclerView.setVisibility(View.GONE);
    }

    public void showContentView() {
        removeLoadingView();
        removeEmptyView();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Null and empty lists both lead to the empty state; otherwise the list is made visible before
     * the data is passed to the adapter hook.
     */
    public void waitingEnd(List<Data> data) {
        if (data == null || data.isEmpty()) {
            showContentNull();
        } else {
            showContentView();
            setOrUpdateAdapter(recyclerView, data, 0, "");
        }
    }

    /**
     * The empty view is removed and the list hidden, so only the spinner remains until waitingEnd.
     */
    public void waitingStart() {
        addLoadingView();
        removeEmptyView();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Called by the scroll listener when the list settles at the top; empty in this base class.
     */
    public void whenRecyclerViewPullDown() {
    }
}

/*
 * Base for list fragments that lay a toolbar over their root FrameLayout. onCreate reads the
 * status bar height, and onViewCreated inflates and adds the toolbar once the base class has built
 * the view. Subclasses supply the toolbar's navigation icon, title and back action through the
 * abstract hooks. The list is fixed to linear mode, with no grid span, no decoration and no
 * empty-state drawable. findToolbar looks the toolbar up by id in the current view, so addToolBar
 * adds it at most once per view, and setTitle does nothing before the view exists.
 */
package com.ralriren.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.ui.base.BaseSingleListFragment;
import com.ralriren.utils.LanguageUtil;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.ScreenUtils;

public abstract class PLBaseWithToolbarFragment<T> extends BaseSingleListFragment<T> {
    /**
     * Pixel height of the status bar, set in onCreate from the screen helper; 0 before then.
     */
    public int statusBarHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = requireContext();
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super, because addToolBar needs getView() to return the built root to
        // attach to.
        addToolBar();

    }

    @Override
    public int getContentNullDrawableId() {
        // Returns 0 as the empty-state drawable id; subclasses such as the add-song screen
        // override it.
        return 0;
    }


    @Override
    public boolean isGridModel() {
        return false;
    }

    @Override
    public int getGridLayoutManagerSpanCount() {
        return 0;
    }

    @Override
    public RecyclerView.ItemDecoration getGridItemDecoration() {
        return null;
    }

    /**
     * Drawable resource id for the toolbar's navigation icon, applied in addToolBar.
     */
    public abstract int getToolBarResIcon();

    /**
     * Title put on a newly added toolbar; an empty or null value leaves the title unset.
     */
    public abstract String getToolBarTitle();

    /**
     * Called when the toolbar navigation icon is tapped.
     */
    public abstract void toolBarBackClick();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setTitle(String title) {

        // No-op while there is no view or no toolbar yet, for example before onViewCreated.
        Toolbar toolbar = this.findToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void addToolBar() {
        // The toolbar is overlaid as a child of the root, so only a FrameLayout root gets one, and
        // the findToolbar check stops a second call from adding a duplicate.
        boolean result = getView() instanceof FrameLayout;
        if (result && this.findToolbar() == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflated with attachToRoot false so that the FrameLayout.LayoutParams built below
            // decide its size when it is added.
            Toolbar toolbar = (Toolbar) layoutInflater.inflate(Layout.toolbar, (FrameLayout) getView(), false);
            // Puts a 16dp gap on the left in right-to-left layouts and on the right otherwise.
            if (LanguageUtil.rtl) {
                toolbar.setPadding(ScreenUtils.dip2px(16f), 0, 0, 0);
            } else {
                toolbar.setPadding(0, 0, ScreenUtils.dip2px(16f), 0);
            }

            toolbar.setNavigationIcon(getToolBarResIcon());

            toolbar.setNavigationOnClickListener((v) -> {
                toolBarBackClick();
            });

            if (!TextUtils.isEmpty(getToolBarTitle())) {
                toolbar.setTitle(getToolBarTitle());
            }

            // -1 is MATCH_PARENT, so the toolbar is full width with a fixed height of 48dp.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, ScreenUtils.dip2px(48f));
            ((FrameLayout) getView()).addView(toolbar, layoutParams);
        }
    }

    public Toolbar findToolbar() {
        final View view = getView();
        if (view != null) {
            // Looks up the id from the plain toolbar layout; subclasses that inflate a different
            // layout override this to match.
            return (Toolbar) view.findViewById(ResourceIds.toolbar);
        } else {
            return null;
        }
    }

    public void addRecycleViewMargin() {
        // Casts the list's params to FrameLayout.LayoutParams, so the list must sit in a
        // FrameLayout; a fixed 100dp top margin starts it below the views overlaid on top.
        if (recyclerView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = ScreenUtils.dip2px(100f);
                recyclerView.setLayoutParams(layoutParams);
            }
        }

    }


}

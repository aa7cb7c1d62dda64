/*
 * Walks the direct children of a view group and hands each one to a callback together with this
 * walker, so the callback can recurse. It also reports a view's on-screen rectangle. With sortByZ,
 * children are grouped by z and visited from lowest to highest, keeping child order within a
 * group; otherwise they are visited in child order. A view that is not a group ends the walk.
 */
package app.exposure;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import adutils.AdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 对View按zIndex排序
 */
public class ViewTreeWalker implements ViewWalker {
    /**
     * This buffer is shared by every getViewInfo call, and each call overwrites it.
     */
    public final int[] location = new int[2];

    @TargetApi(21)
    private void walkSortedByZ(final ViewGroup view, final JSONObject parentInfo, final ViewCallback callback, final boolean parentVisibility) {
        // Children that share a z value go into one list in child order; getZ exists only from API
        // 21, hence the target annotation.
        HashMap<Float, ArrayList<View>> zMap = new HashMap<>();

        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            ArrayList<View> zViews = zMap.get(child.getZ());

            if (zViews == null) {
                zViews = new ArrayList<View>();
                zMap.put(child.getZ(), zViews);
            }

            zViews.add(child);
        }

        ArrayList<Float> zList = new ArrayList<>(zMap.keySet());
        // Sorting the keys gives back-to-front order: children at z 4, 0, 4 are visited as the z 0
        // child first, then both z 4 children in their child order.
        Collections.sort(zList);

        for (float z : zList) {
            ArrayList<View> views = zMap.get(z);

            for (View v : views) {
                callback.visit(v, this, parentInfo, parentVisibility);
            }
        }
    }

    @Override
    public JSONObject getViewInfo(View view) {
        JSONObject info;

        if (view == null) {
            info = AdUtil.createViewInfo(0, 0, 0, 0);
        } else {
            int width = view.getWidth();
            int height = view.getHeight();
            // Fills location with screen x and y. A null view gets an all-zero rectangle instead.
            view.getLocationOnScreen(location);
            info = AdUtil.createViewInfo(location[0], location[1], width, height);
        }

        return info;
    }

    @Override
    public void traverse(View parent, JSONObject parentInfo, ViewCallback callback, boolean sortByZ, boolean visibilityByParent) {
        // A leaf view has no children, so the callback is not called for it.
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        final ViewGroup viewGroup = (ViewGroup) parent;

        if (sortByZ) {
            walkSortedByZ(viewGroup, parentInfo, callback, visibilityByParent);
            return;
        }

        walkChildren(viewGroup, parentInfo, callback, visibilityByParent);
    }

    private void walkChildren(final ViewGroup view, final JSONObject parentInfo, final ViewCallback callback, final boolean parentVisibility) {
        for (int i = 0; i < view.getChildCount(); i++) {
            callback.visit(view.getChildAt(i), this, parentInfo, parentVisibility);
        }
    }
}

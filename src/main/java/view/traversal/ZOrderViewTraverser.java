/*
 * Walks one level of a view tree, passing each direct child of a ViewGroup to the callback with
 * itself as the traverser, either in child index order or grouped by ascending z. It also reports
 * a view's on-screen position and size as a rect, reusing one coordinate array across calls.
 */
package view.traversal;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import viewutil.JsonUtils;

public class ZOrderViewTraverser implements ViewTraverser {
    //view 坐标点
    public final int[] location = new int[2];

    /**
     * 按照子 View 的 z 从小到大遍历
     */
    @TargetApi(21)
    private void traverseSortedByZ(ViewGroup viewGroup, JSONObject offsetObj, TraversalCallback callback, boolean interactiveFilter) {
        //z 值 -> 该 z 值下的子 View 列表
        HashMap<Float, ArrayList<View>> zOrderMap = new HashMap<>();
        // Children are bucketed by getZ, keeping child index order within each bucket. View.getZ
        // needs API 21, which is why the method carries that annotation.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            //相同 z 的子 View
            ArrayList<View> value = zOrderMap.get(view.getZ());
            if (value == null) {
                value = new ArrayList<>();
                zOrderMap.put(view.getZ(), value);
            }
            //value 引用一直不会发生变化
            value.add(view);
        }
        // Sorting the keys ascending means children [a z=4, b z=0, c z=0] are visited as b, c, a.
        ArrayList<Float> keyArray = new ArrayList<>(zOrderMap.keySet());
        //按照 key 升序
        Collections.sort(keyArray);
        for (Float k : keyArray) {
            ArrayList<View> views = zOrderMap.get(k);
            for (View v : views) {
                callback.visit(v, this, offsetObj, interactiveFilter);
            }
        }
    }


    @Override
    public JSONObject getViewInfo(View view) {
        // A null view yields an all-zero rect rather than an exception.
        if (null == view) {
            return JsonUtils.createRect(0, 0, 0, 0);
        }

        int w = view.getWidth();
        int h = view.getHeight();
        // location is instance state that is overwritten on each call, so its values are only
        // valid until the next call.
        view.getLocationOnScreen(location);
        return JsonUtils.createRect(location[0], location[1], w, h);
    }

    @Override
    public void traverse(View view, JSONObject offsetObj, TraversalCallback callback, boolean sortByZ, boolean interactiveFilter) {
        // A view that is not a ViewGroup has no children, so nothing is visited.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (sortByZ) {
                traverseSortedByZ(viewGroup, offsetObj, callback, interactiveFilter);
            } else {
                traverseChildren(viewGroup, offsetObj, callback, interactiveFilter);
            }
        }
    }

    //按原顺序遍历子 View
    private void traverseChildren(ViewGroup viewGroup, JSONObject offsetObj, TraversalCallback callback, boolean interactiveFilter) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            callback.visit(child, this, offsetObj, interactiveFilter);
        }
    }

}

/*
 * Acts as the top level of a view traversal. Instead of walking a view's children, it gathers the
 * distinct root views of all visible tracked views and hands each one to the callback, together
 * with the wrapped traverser for descending further. Roots are deduplicated by identity and kept
 * in ascending z order.
 */
package view.traversal;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import tracking.TrackedView;

import org.json.JSONObject;

import registry.TrackedViewRegistry;

import viewutil.JsonUtils;
import viewutil.RootInfo;
import viewutil.ViewUtils;

public class RootViewCollector implements ViewTraverser {
    public final ViewTraverser traverser;

    public RootViewCollector(ViewTraverser traverser) {
        this.traverser = traverser;
    }

    /**
     * 收集根视图（所有的根视图）
     */
    @NonNull
    public ArrayList<View> collectRootViews() {
        ArrayList<View> rootViews = new ArrayList<>();
        TrackedViewRegistry cx = TrackedViewRegistry.getInstance();
        if (null != cx) {
            Collection<TrackedView> infos = cx.getTrackedViews();
            // Capacity is 2n+3, so 5 tracked views give 13, which leaves room for the identity map
            // without growing.
            final int initCapacity = 2 * infos.size() + 2 + 1;
            //按对象身份去重，同一个根视图只加入一次
            Map<View, View> rootTable = new IdentityHashMap<>(initCapacity);

            for (TrackedView rootRef : infos) {
                View root = rootRef.getView();
                // Invisible tracked views are skipped before their root is looked up, so a root is
                // included only if a visible tracked view reaches it.
                if (null != root && ViewUtils.isVisible(root)) {
                    root = root.getRootView();
                    if (null != root) {
                        if (rootTable.containsKey(root)) {
                            continue;
                        }
                        rootTable.put(root, root);
                        //按 z 升序插入
                        float z = ViewUtils.getViewZ(root);
                        int index;
                        // Walks back from the end while the previous root has a larger z, so equal
                        // z values keep their arrival order. With roots at z 0 and 2, a new root
                        // at 2 goes to index 2 and a new root at 1 goes to index 1.
                        for (index = rootViews.size(); index > 0 && ViewUtils.getViewZ(rootViews.get(index - 1)) > z; index--) {
                        }
                        rootViews.add(index, root);
                    }
                }
            }

        }
        return rootViews;
    }

    @Override
    public JSONObject getViewInfo(View view) {
        // The root level has no bounds of its own, so a zero rect carries only the collected root
        // info.
        JSONObject rect = JsonUtils.createRect(0, 0, 0, 0);
        JsonUtils.putRootInfo(rect, RootInfo.collect());
        return rect;
    }

    @Override
    public void traverse(View view, JSONObject rootArray, TraversalCallback callback, boolean sortByZ, boolean interactiveFilter) {
        // The view and sortByZ arguments are ignored, and the roots are rebuilt from the registry
        // on every call.
        ArrayList<View> rootViews = collectRootViews();
        for (View rootView : rootViews) {
            callback.visit(rootView, traverser, rootArray, interactiveFilter);
        }
    }

}

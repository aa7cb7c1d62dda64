/*
 * Collects the distinct, visible root views of every view tracked by ViewTrackerHub and hands each
 * one to a visitor together with the delegate traverser, so the delegate walks inside each window.
 * getRootViews feeds traverse; describeView gives the top-level node a zero rect tagged with the
 * output device status.
 */
package app.tracking.view;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import omid.registry.ViewTrackerHub;
import omid.session.ViewReference;
import omid.util.HdmiOutputMonitor;
import omid.util.ViewJson;
import omid.util.ViewUtils;

public class RootViewTraverser implements ViewTraverser {

    @NonNull
    public ArrayList<View> getRootViews() {
        ArrayList<View> rootViewList = new ArrayList<>();
        ViewTrackerHub viewTrackerHub = ViewTrackerHub.getInstance();
        // Without a hub nothing is tracked, so an empty list is returned.
        if (viewTrackerHub == null) {
            return rootViewList;
        }

        // get current root views
        IdentityHashMap<View, View> globalRootViewMap;

        Collection<ViewReference> refs = viewTrackerHub.getReferences();
        // IdentityHashMap dedupes root views by reference, since several tracked views can share
        // one window root.
        globalRootViewMap = new IdentityHashMap<View, View>(refs.size() * 2 + 3);
        for (ViewReference view : refs) {
            final View v = view.get();
            if (v == null) {
                continue;
            }

            if (!ViewUtils.isShown(v)) {
                continue;
            }

            final View rv = v.getRootView();
            if (rv==null)
            {
                continue;
            }

            if (globalRootViewMap.containsKey(rv)) {
                continue;
            }

            globalRootViewMap.put(rv, rv);

            final float globalRvZ = ViewUtils.getZ(rv);

            // keep the list ordered by ascending z
            int i = rootViewList.size();
            // Insertion step: walk back past roots with a larger z. Example: with z values [0, 2]
            // a new root at z 1 stops at index 1, giving [0, 1, 2]; a root with equal z lands
            // after the existing one.
            while (i > 0) {
                final View rv2 = rootViewList.get(i - 1);
                float z2 = ViewUtils.getZ(rv2);

                if (z2 <= globalRvZ) {
                    break;
                }

                --i;
            }

            rootViewList.add(i, rv);
        }

        return rootViewList;
    }

    public final ViewTraverser delegate;

    public RootViewTraverser(ViewTraverser delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject describeView(View view) {
        JSONObject r = ViewJson.rect(0, 0, 0, 0);
        ViewJson.addOutputDeviceStatus(r, HdmiOutputMonitor.getOutputDeviceStatus());
        return r;
    }

    @Override
    public void traverse(View rootView, JSONObject parentViewJson, ViewVisitor visitor, boolean sort, boolean isBackButtonSnapshot) {
        ArrayList<View> rootViews = getRootViews();
        for (View view : rootViews) {
            visitor.visit(view, delegate, parentViewJson, isBackButtonSnapshot);
        }
    }
}

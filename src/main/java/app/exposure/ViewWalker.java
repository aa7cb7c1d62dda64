/*
 * A walker visits a parent's children through the callback and passes itself along, so the
 * callback can recurse and measure views.
 */
package app.exposure;

import android.view.View;

import org.json.JSONObject;

public interface ViewWalker {

    public interface ViewCallback {
        void visit(View view, ViewWalker walker, JSONObject parentInfo, boolean visibilityByParent);
    }

    void traverse(View parent, JSONObject parentInfo, ViewCallback callback, boolean sortByZ, boolean visibilityByParent);

    JSONObject getViewInfo(View view);
}

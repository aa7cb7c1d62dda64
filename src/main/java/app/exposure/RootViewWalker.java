/*
 * Finds the distinct, visible root views that hold active ad sessions' views and starts a walk
 * from each of them, back to front. collectRootViews reads the sessions from the session manager,
 * skips missing or hidden ad views and repeated roots, and inserts each root in z order. traverse
 * then visits each root with the wrapped walker, so the walk below the roots uses that walker.
 * getViewInfo reports a zero rectangle merged with the shared resource info.
 */
package app.exposure;

import android.view.View;

import androidx.annotation.NonNull;

import adsession.AdSession;

import adtracking.AdSessionManager;

import adutils.AdUtil;
import adutils.ResourceInitializer;
import adutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class RootViewWalker implements ViewWalker {
    public final ViewWalker walker;

    public RootViewWalker(ViewWalker walker) {
        this.walker = walker;
    }

    @NonNull
    public ArrayList<View> collectRootViews() {
        final ArrayList<View> rootList = new ArrayList<>();

        final AdSessionManager manager = AdSessionManager.getInstance();

        if (manager != null) {
            final Collection<AdSession> sessions = manager.getAdSessions();

            // Keyed by identity, so two roots count as one only when they are the same object.
            IdentityHashMap<View, View> filter = new IdentityHashMap<>(3 + 2 * sessions.size());

            for (AdSession session : sessions) {
                final View adView = session.getAdView();

                if (adView == null || !ViewUtils.isVisible(adView)) {
                    continue;
                }

                final View rootView = adView.getRootView();

                // Several ads in one window share a root, so only the first session's root is
                // kept.
                if (rootView == null || filter.containsKey(rootView)) {
                    continue;
                }

                filter.put(rootView, rootView);

                float z = ViewUtils.getViewZ(rootView);

                // Insertion from the end: with stored z values 0, 2, 5 and a new z of 3, index
                // steps back past 5 and the root goes in at position 2. Equal z values keep
                // arrival order because only strictly greater ones are passed.
                int index = rootList.size();

                // keep the list ordered by ascending z
                while (index > 0 && ViewUtils.getViewZ(rootList.get(index - 1)) > z) {
                    index -= 1;
                }

                rootList.add(index, rootView);
            }
        }

        return rootList;
    }

    @Override
    public JSONObject getViewInfo(View view) {
        final JSONObject info = AdUtil.createViewInfo(0, 0, 0, 0);

        AdUtil.applyInfo(info, ResourceInitializer.getInfo());

        return info;
    }

    @Override
    public void traverse(View parent, JSONObject parentInfo, ViewCallback callback, boolean sortByZ, boolean visibilityByParent) {
        // parent and sortByZ are not used here, and each root goes to the callback with the
        // wrapped walker rather than this one.
        for (View view : collectRootViews()) {
            callback.visit(view, walker, parentInfo, visibilityByParent);
        }
    }
}

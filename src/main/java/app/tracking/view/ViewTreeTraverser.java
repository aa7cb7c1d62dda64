/*
 * Walks one level of a view tree: traverse hands each direct child of a ViewGroup to the visitor
 * with this traverser as the next step, so the visitor drives any deeper recursion. Children go
 * either in index order or grouped by ascending z. describeView turns a view into its on-screen
 * rect.
 */
package app.tracking.view;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import omid.util.ViewJson;

public class ViewTreeTraverser implements ViewTraverser
{
    /**
     * Reused by every describeView call to avoid allocation, so calls must not run concurrently.
     */
    public final int[] locationBuffer = new int[2];

    public ViewTreeTraverser()
    {
    }

    @Override
    public JSONObject describeView(View view)
    {
        // A null view yields an all-zero rect instead of failing.
        if (view == null)
        {
            return ViewJson.rect(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(this.locationBuffer);
        return ViewJson.rect(this.locationBuffer[0], this.locationBuffer[1], width, height);
    }

    @Override
    public void traverse(View rootView, JSONObject parentViewJson, ViewVisitor visitor, boolean sort, boolean isBackButtonSnapshot)
    {
        // A plain View has no children, so nothing is visited.
        if (!(rootView instanceof ViewGroup))
        {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) rootView;
        if (sort)
        {
            traverseByZ(viewGroup, parentViewJson, visitor, isBackButtonSnapshot);
        } else
        {
            traverseChildren(viewGroup, parentViewJson, visitor, isBackButtonSnapshot);
        }
    }

    private void traverseChildren(ViewGroup rootViewGroup, JSONObject parentObject, ViewVisitor visitor, boolean isBackButtonSnapshot)
    {
        for (int i = 0; i < rootViewGroup.getChildCount(); i++)
        {
            visitor.visit(rootViewGroup.getChildAt(i), this, parentObject, isBackButtonSnapshot);
        }
    }

    @TargetApi(21)
    private void traverseByZ(ViewGroup viewGroup, JSONObject parent, ViewVisitor visitor, boolean isBackButtonSnapshot)
    {
        // Children are bucketed by exact z value; getZ needs API 21. Example: children a, b, c
        // with z 2, 0, 2 become {0:[b], 2:[a, c]} and are visited b, a, c, keeping index order
        // inside a bucket.
        HashMap<Float, ArrayList<View>> zBuckets = new HashMap();
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View child = viewGroup.getChildAt(i);
            ArrayList<View> bucket = (ArrayList) zBuckets.get(Float.valueOf(child.getZ()));
            if (bucket == null)
            {
                bucket = new ArrayList<>();
                zBuckets.put(Float.valueOf(child.getZ()), bucket);
            }
            bucket.add(child);
        }
        ArrayList<Float> sortedZ = new ArrayList(zBuckets.keySet());
        Collections.sort(sortedZ);
        Iterator iterator = sortedZ.iterator();
        while (iterator.hasNext())
        {
            ArrayList<View> viewList = (ArrayList) zBuckets.get((Float) iterator.next());
            Iterator iterator2 = viewList.iterator();
            while (iterator2.hasNext())
            {
                visitor.visit((View) iterator2.next(), this, parent, isBackButtonSnapshot);
            }
        }
    }
}

/*
 * Adds a temporary view to the window's decor view at the start point and animates it to the
 * target's center at half size. The end action removes the view and then runs onEnd. With no
 * target or start point nothing animates, but onEnd still runs.
 */
package anim;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A small icon (or, without one, a dot) that flies from a point of the screen to a bottom-tab item and vanishes there: the
 * feedback of adding a song to a playlist or starting a download.
 */
public class FlyToTabAnimation {
    public static final long DURATION_MS = 500L;
    public static final int DOT_COLOR = 0xFF2F6FED;

    public static void fly(Activity activity, int[] startPoint, View target, int iconRes, Runnable onEnd) {
        // The decor view is read before the checks, so activity must be non-null even when the
        // animation is skipped.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (target == null || startPoint == null || startPoint.length < 2) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        // 24dp for an icon, 12dp for a dot. At density 2.0 that is 48 or 24 px.
        int size = Math.round((iconRes != 0 ? 24 : 12) * activity.getResources().getDisplayMetrics().density);
        View dot;
        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            dot = icon;
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(DOT_COLOR);
            dot = new View(activity);
            dot.setBackground(shape);
        }
        decor.addView(dot, new FrameLayout.LayoutParams(size, size));
        int[] end = new int[2];
        target.getLocationInWindow(end);
        dot.setX(startPoint[0]);
        dot.setY(startPoint[1]);
        // Centers the view on the target: a 100 px wide target at x 200 with size 24 gives 200 +
        // 50 - 12 = 238.
        dot.animate()
                .x(end[0] + target.getWidth() / 2f - size / 2f)
                .y(end[1] + target.getHeight() / 2f - size / 2f)
                .scaleX(0.5f).scaleY(0.5f)
                .setDuration(DURATION_MS)
                .withEndAction(() -> {
                    decor.removeView(dot);
                    if (onEnd != null) {
                        onEnd.run();
                    }
                })
                .start();
    }
}

/*
 * Turns touches that land outside a dialog's content area into events the dialog treats as outside
 * touches. The content bounds are the android.R.id.content view's own frame, shifted by the left
 * and top background insets given at construction. Touches inside pass through untouched, while
 * the others are copied, rewritten and fed to Dialog.onTouchEvent.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogOutsideTouchListener implements View.OnTouchListener {
    @NonNull
    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;

    /**
     * Only the left and top of the rect are kept, because the content view's width and height
     * already give the right and bottom edges.
     */
    public DialogOutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect rect) {
        this.dialog = dialog;
        this.insetLeft = rect.left;
        this.insetTop = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
        View findViewById = view.findViewById(android.R.id.content);
        int left = insetLeft + findViewById.getLeft();
        int right = left + findViewById.getWidth();
        int top = insetTop + findViewById.getTop();
        int bottom = top + findViewById.getHeight();
        RectF rectF = new RectF(left, top, right, bottom);
        if (rectF.contains(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        // touch outside the content: hand it to the dialog as an outside event
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        // ACTION_UP (1) becomes ACTION_OUTSIDE (4) in the copy, and the original event is left
        // unchanged.
        if (motionEvent.getAction() == 1) {
            obtain.setAction(4);
        }
        // Below API 28 the copy is forced to ACTION_DOWN one pixel past the negative window touch
        // slop, so the window's outside-bounds check sees it as outside. For example, a slop of 8
        // puts it at (-9, -9).
        if (Build.VERSION.SDK_INT < 28) {
            obtain.setAction(0);
            int slop = touchSlop;
            obtain.setLocation((-slop) - 1, (-slop) - 1);
        }
        view.performClick();
        return dialog.onTouchEvent(obtain);
    }
}

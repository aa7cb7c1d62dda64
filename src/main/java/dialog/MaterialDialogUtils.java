/*
 * Builds the background insets for a Material alert dialog and wraps a drawable with them.
 * getDialogBackgroundInsets reads four inset attributes from the dialog's theme style, falling
 * back to dimension resources, and maps start and end to left and right by layout direction.
 * insetDrawable then applies the resulting Rect, one value per side.
 */
package dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.internal.ThemeEnforcement;

import resources.dimens.DimenIds;
import app.res2.Styleable;

/**
 * Non-instantiable class with utility methods for dialog backgrounds.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MaterialDialogUtils {

    private MaterialDialogUtils() {
    }

    @NonNull
    public static Rect getDialogBackgroundInsets(
            @NonNull Context context,
            @AttrRes int defStyleAttr,
            int defStyleRes
    ) {
        // Each attribute falls back to its dimension resource when neither defStyleAttr nor
        // defStyleRes sets it.
        TypedArray obtainStyledAttributes = ThemeEnforcement.obtainStyledAttributes(context, null, Styleable.MaterialAlertDialog, defStyleAttr, defStyleRes);
        int int_start = obtainStyledAttributes.getDimensionPixelSize(
                Styleable.MaterialAlertDialog_backgroundInsetStart, context.getResources().getDimensionPixelSize(DimenIds.mtrl_alert_dialog_background_inset_start));
        int int_top = obtainStyledAttributes.getDimensionPixelSize(
                Styleable.MaterialAlertDialog_backgroundInsetTop, context.getResources().getDimensionPixelSize(DimenIds.mtrl_alert_dialog_background_inset_top));
        int int_end = obtainStyledAttributes.getDimensionPixelSize(
                Styleable.MaterialAlertDialog_backgroundInsetEnd, context.getResources().getDimensionPixelSize(DimenIds.mtrl_alert_dialog_background_inset_end));
        int int_bottom = obtainStyledAttributes.getDimensionPixelSize(
                Styleable.MaterialAlertDialog_backgroundInsetBottom, context.getResources().getDimensionPixelSize(DimenIds.mtrl_alert_dialog_background_inset_bottom));
        // All four values are read before this call, since a TypedArray must not be used after
        // recycle.
        obtainStyledAttributes.recycle();

        // In RTL, start maps to right and end to left, so start 16 and end 24 give left 24 and
        // right 16. In LTR they stay left 16 and right 24.
        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        return new Rect(
                layoutDirection == View.LAYOUT_DIRECTION_RTL ? int_end : int_start,
                int_top,
                layoutDirection == View.LAYOUT_DIRECTION_RTL ? int_start : int_end,
                int_bottom);
    }

    /**
     * The Rect fields are used as per-side inset distances, not as corner coordinates, so right
     * and bottom mean distances in from those edges.
     */
    @NonNull
    public static InsetDrawable insetDrawable(@Nullable Drawable drawable, @NonNull Rect rect) {
        return new InsetDrawable(drawable, rect.left, rect.top, rect.right, rect.bottom);
    }
}

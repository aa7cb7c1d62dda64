/*
 * Wraps a single view whose alpha requestAlpha sets directly, with no change to clickability, and
 * whose equality, hashing and toString depend only on that view. The constructor sets alpha 0, so
 * the view starts fully transparent until a caller raises it.
 */
package app.view.behavior;

import android.view.View;

import app.ad.dao.ToStringHelper;
import java.util.Objects;

import app.data.DataSourceBase;

public final class ViewAlphaTarget extends DataSourceBase {

    public final View view;

    public ViewAlphaTarget(View view) {
        this.view = view;
        requestAlpha(0.0f);
    }

    @Override
    public final boolean equals(Object obj) {
        return isSameTarget(obj);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(view);
    }


    @Override
    public final String toString() {
        return ToStringHelper.format(values(), ViewAlphaTarget.class, "a");
    }

    public View view() {
        return view;
    }

    /**
     * Two targets are equal when they wrap equal views, consistent with hashCode, so a target can
     * serve as a set or map key.
     */
    private boolean isSameTarget(Object obj) {
        if (!(obj instanceof ViewAlphaTarget)) {
            return false;
        }
        ViewAlphaTarget other = (ViewAlphaTarget) obj;
        return Objects.equals(
                view, other.view
        );
    }

    private Object[] values() {
        return new Object[]{
                view
        };
    }

    public void requestAlpha(float v) {
        view.setAlpha(v);
    }
}

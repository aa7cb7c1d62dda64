/*
 * Wraps the mini player bar container so its visibility follows one alpha value, with equality,
 * hashing and toString based on that container alone. requestAlpha sets the alpha and allows
 * clicks on the container and its mini player child only at full opacity, and the constructor
 * starts the bar hidden and unclickable.
 */
package app.view.behavior;

import android.view.View;
import android.view.ViewGroup;

import app.ad.dao.ToStringHelper;
import app.data.DataSourceBase;
import app.res2.ResourceIds;
import java.util.Objects;

public final class MiniBarTarget extends DataSourceBase {

  public final ViewGroup container;

  public MiniBarTarget(final ViewGroup container) {
    this.container = container;
      requestAlpha(0);
  }

  @Override
  public final boolean equals(final Object obj) {
    return isSameTarget(obj);
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(container);
  }


  @Override
  public final String toString() {
    return ToStringHelper.format(values(), MiniBarTarget.class, "a");
  }

  public ViewGroup layout() {
    return container;
  }

  private boolean isSameTarget(final Object obj) {
    if (!(obj instanceof MiniBarTarget)) {
      return false;
    }
    final MiniBarTarget other = (MiniBarTarget) obj;
    return Objects.equals(
        container, other.container
    );
  }

  private Object[] values() {
    return new Object[]{
        container
    };
  }

    public void requestAlpha(float v) {
        container.setAlpha(v);
        // A missing child is skipped, leaving only the container's clickability to update.
        View miniCover = container.findViewById(ResourceIds.music_player_mini_bar_player);
        if (miniCover != null) {
            // Clickability tests for alpha exactly 1, so even 0.99 leaves the bar and child
            // unclickable.
            miniCover.setClickable(container.getAlpha() == 1f);
        }
        container.setClickable(container.getAlpha() == 1f);
    }
}

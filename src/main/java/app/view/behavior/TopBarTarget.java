/*
 * Wraps the music player's top bar container and fades it out as the input rises, with equality,
 * hashing and toString based on the container. requestAlpha turns the input into an inverted alpha
 * that moves five times faster and allows clicks on the back and more buttons only at full
 * opacity. Since input 0 maps to alpha 1, the constructor starts the bar fully visible.
 */
package app.view.behavior;

import android.view.View;
import android.view.ViewGroup;

import app.ad.dao.ToStringHelper;
import app.data.DataSourceBase;
import app.res2.ResourceIds;
import java.util.Objects;

public final class TopBarTarget extends DataSourceBase {

  public final ViewGroup container;

  public TopBarTarget(final ViewGroup container) {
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
    return ToStringHelper.format(values(), TopBarTarget.class, "a");
  }

  public ViewGroup layout() {
    return container;
  }

  private boolean isSameTarget(final Object obj) {
    if (!(obj instanceof TopBarTarget)) {
      return false;
    }
    final TopBarTarget other = (TopBarTarget) obj;
    return Objects.equals(
        container, other.container
    );
  }

  private Object[] values() {
    return new Object[]{
        container
    };
  }

    public void requestAlpha(float f) {
        // Input is scaled by 5 and inverted: 0 gives alpha 1, 0.1 gives 0.5, and 0.2 or more gives
        // 0.
        final float v = f * 5;
        container.setAlpha(1 - Math.min(1f, v));
        View topBack = container.findViewById(ResourceIds.music_player_top_bar_back);
        if (topBack != null) {
            // Buttons stay clickable only while alpha is exactly 1, so any visible fade disables
            // them; buttons not found are skipped.
            topBack.setClickable(container.getAlpha() == 1f);
        }
        View topMore = container.findViewById(ResourceIds.music_player_top_bar_more);
        if (topMore != null) {
            topMore.setClickable(container.getAlpha() == 1f);
        }
    }
}

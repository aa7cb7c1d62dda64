/*
 * Wraps a TabLayout and a separate indicator view so both fade together with one alpha value.
 * requestAlpha rebuilds the selected-tab indicator colour from the tab_txt_select resource with
 * the alpha applied, then sets the same alpha on the extra view. Equality and hashing use both
 * views, and the constructor starts them fully transparent.
 */
package app.view.behavior;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.tabs.TabLayout;

import app.ad.dao.ToStringHelper;
import app.ads.nativead.StringDecoder;
import app.player2.ColorRes;
import app.util.DrawableUtils;
import app.util.StorageHelper;
import java.util.Objects;

public final class TabBarTarget extends app.data.DataSourceBase {

  public final TabLayout tabLayout;
  public final View tabIndicator;

  public TabBarTarget(final TabLayout tabLayout, View tabIndicator) {
    this.tabLayout = tabLayout;
    this.tabIndicator = tabIndicator;
    requestAlpha(0.0f);
  }

  @Override
  public final boolean equals(final Object obj) {
    return isSameTarget(obj);
  }

  @Override
  public final int hashCode() {
    // Hashes both wrapped views, matching equals, which compares both.
    return StringDecoder.hash(tabLayout, tabIndicator);
  }


  @Override
  public final String toString() {
    return ToStringHelper.format(values(), TabBarTarget.class, "a;b");
  }

  public TabLayout layout() {
    return tabLayout;
  }

  public View view() {
      return tabIndicator;
  }

  private boolean isSameTarget(final Object obj) {
    if (!(obj instanceof TabBarTarget)) {
      return false;
    }
    final TabBarTarget other = (TabBarTarget) obj;
    return Objects.equals(
        tabLayout, other.tabLayout
    ) && Objects.equals(
        tabIndicator, other.tabIndicator
    );
  }

  private Object[] values() {
    return new Object[]{
        tabLayout, tabIndicator
    };
  }

  public void requestAlpha(float alpha) {
      // The base colour is looked up from resources on every call rather than cached.
      final int color = ResourcesCompat.getColor(StorageHelper.getInstance().getResources(),
              ColorRes.tab_txt_select, null);
      // Alpha in 0..1 is scaled to a 0..255 channel and truncated, e.g. 0.5 gives 127.5, stored as
      // 127.
      final int colorTransparent = DrawableUtils.changeAlphaOfOneColor(color,
              (int) (alpha * 0xff));
      tabLayout.setSelectedTabIndicatorColor(colorTransparent);
      // The tab layout is redrawn after its indicator colour changes.
      tabLayout.invalidate();
      tabIndicator.setAlpha(alpha);
  }
}

/*
 * Shows one offline share choice with an icon path, a label and a share type. The row view is
 * inflated once and cached, and each fill re-applies the label and icon to that same view.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriren.utils.OfflineShareType;
import com.ralriren.utils.icon.IconLoader;

import app.player2.DrawableRes2;
import app.res2.ResourceIds;
import app.res2.Layout;

import app.util.ScreenUtils;

public class ShareItemView {
    public View cachedView;
    public String iconPath;
    public String label;
    public OfflineShareType shareType;

    public ShareItemView(String iconPath, String label, OfflineShareType shareType) {
        this.iconPath = iconPath;
        this.label = label;
        this.shareType = shareType;
    }

    @SuppressLint("InflateParams")
    public View fillDataToView(Context context) {
        if (cachedView == null) {
            // Inflated with no parent, and only on the first call; later calls reuse this view
            // whatever context they pass.
            cachedView = LayoutInflater.from(context).inflate(Layout.share_item, null);
        }
        TextView textView = cachedView.findViewById(ResourceIds.item_tv);
        ImageView iconView = cachedView.findViewById(ResourceIds.item_iv);
        textView.setText(label);
        // A null or empty path falls back to the bundled share drawable; otherwise the icon at
        // that path is loaded into a 50 by 50 dp box converted to pixels.
        if (!TextUtils.isEmpty(iconPath)) {
            IconLoader.loadApplicationIcon(context, iconPath, iconView, ScreenUtils.dip2px(50.0f), ScreenUtils.dip2px(50.0f));
        } else {
            iconView.setImageResource(DrawableRes2.svg_share_icon);
        }
        return cachedView;
    }

}

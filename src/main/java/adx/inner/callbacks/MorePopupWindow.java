/*
 * A wrap-content popup built from the tp_inner_popup_more layout. The constructor first inflates
 * the content and wires its three buttons, then records the screen height and measures the
 * content. showAtAnchor uses both results to open below or above an anchor. initView must run
 * before measureContent, because measureContent measures the content view that initView sets. The
 * advertiser and copy buttons dismiss the popup before calling the listener; the close button only
 * dismisses it.
 */
package adx.inner.callbacks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tp.adx.sdk.util.ResourceUtils;

import res.IdRes2;

/**
 * 广告"更多"按钮的浮层，提供"广告商"、"复制"和关闭三个操作。
 *
 * <p>PopupWindow 的 showAsDropDown 默认向下弹出，当按钮在屏幕下半部时
 * {@link #showAtAnchor(View)} 改用负的 yOffset 向上弹出。
 */
public final class MorePopupWindow extends PopupWindow {

    /** 上下文——用来加载布局和读取屏幕高度。*/
    public final Context context;
    /** 浮层显示的文本。*/
    public final String contentText;
    /** 用户操作的回调。可能为 null。*/
    public final MorePopupListener listener;
    /** 屏幕高度，在 measureContent() 里测量。*/
    public int screenHeight;

    public MorePopupWindow(Context context, View anchorClContent, MorePopupListener listener, String contentText) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height; initView replaces
        // the view passed here with the inflated layout as the content.
        super(anchorClContent, -2, -2);
        this.context = context;
        this.contentText = contentText;
        this.listener = listener;
        this.initView();
        this.measureContent();
    }

    /**
     * 根据按钮位置决定向上还是向下弹出：
     * 按钮在屏幕下半部时用负偏移向上弹。
     */
    public final void showAtAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1];
        // For example, a screenHeight of 1920 puts the split at 960, so an anchor at y = 400 drops
        // down normally.
        if (y < this.screenHeight / 2) {
            this.showAsDropDown(anchor);
            return;
        }

        int height = this.getContentView().getMeasuredHeight();
        // For example, an anchor at y = 1500 with height 60 and a measured popup height of 300
        // gives a yOffset of -360 from the anchor's bottom, so the popup's bottom lines up with
        // the anchor's top.
        this.showAsDropDown(anchor, 0, -(height + anchor.getHeight()));
    }

    private void onCloseClicked(View v) {
        this.dismiss();
    }

    public final void initView() {
        int layoutId = ResourceUtils.getLayoutIdByName(
                this.context,
                "tp_inner_popup_more");
        this.setContentView(
                LayoutInflater.from(this.context).inflate(layoutId, null));
        this.setTouchable(true);
        // ColorDrawable(0) is a fully transparent background, so only the layout's own drawing
        // shows.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setOnDismissListener(
                () -> {
                });
        this.getContentView()
                .findViewById(IdRes2.tp_ll_advertiser)
                .setOnClickListener(this::onAdvertiserClicked);
        this.getContentView()
                .findViewById(IdRes2.tp_ll_copy)
                .setOnClickListener(this::onCopyClicked);
        this.getContentView()
                .findViewById(IdRes2.tp_img_close)
                .setOnClickListener(this::onCloseClicked);
        // An empty or null contentText leaves the layout's own text in tp_tv_content.
        if (!TextUtils.isEmpty(this.contentText)) {
            TextView contentTv = this.getContentView().findViewById(IdRes2.tp_tv_content);
            contentTv.setText(contentText);
        }
    }

    private void onAdvertiserClicked(View v) {
        this.dismiss();
        // The popup is dismissed before the callback, so it still closes when the listener is
        // null.
        if (this.listener != null) {
            this.listener.onAdvertiserClick();
        }
    }

    private void onCopyClicked(View v) {
        this.dismiss();
        if (this.listener != null) {
            this.listener.onCopyClick();
        }
    }

    /**
     * 先取屏幕高度、再 measure 内容的实际需要宽高。
     */
    public final void measureContent() {
        DisplayMetrics dm = new DisplayMetrics();
        // 1920 stays as the basis for the split when the context is not an Activity, because
        // display metrics are read only through an Activity's window manager.
        this.screenHeight = 1920; // 兜底默认值
        if (this.context instanceof Activity) {
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.screenHeight = dm.heightPixels;
        }

        View view = this.getContentView();
        int width = this.getWidth();
        // With the -2 sizes from the constructor, both specs are UNSPECIFIED and the content
        // measures at its natural size. The width variable is then reused to hold the height and,
        // after that, the height spec.
        int widthSpec = width == -2
                ? View.MeasureSpec.UNSPECIFIED
                : View.MeasureSpec.EXACTLY;
        widthSpec =
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(width),
                        widthSpec);
        width =
                this.getHeight();
        int heightSpec =
                width == -2
                        ? View.MeasureSpec.UNSPECIFIED
                        : View.MeasureSpec.EXACTLY;
        width =
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(width),
                        heightSpec);
        view.measure(widthSpec, width);
    }

    /**
     * 外层需要监听的事件。
     */
    public interface MorePopupListener {
        void onCopyClick();
        void onAdvertiserClick();
    }
}

/*
 * Dims the whole view with half-transparent black, leaving a clear square window. The square's
 * size and top margin come from XML attributes, and its position is worked out in onSizeChanged.
 * Drawing goes through the BufferView buffer under a fixed key.
 */
package com.ralriren.multi_platform_connection.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ralriren.multi_platform_connection.R;
import app.util.ScreenUtils;

public class CaptureBgView extends BufferView {

    public float rectLeft;
    public float rectTop;
    public float rectRight;
    public float rectBottom;

    public Paint paint;

    // 目标 rect size
    public int rectSize;
    // rect 距离顶部的 margin
    public int rectTopMargin;

    public CaptureBgView(Context context) {
        this(context, null);
    }

    public CaptureBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawTools(context, attrs);
    }

    private void initDrawTools(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CaptureBgView);
        // The default square size is 280dp when the attribute is absent.
        rectSize =
                typedArray.getDimensionPixelSize(R.styleable.CaptureBgView_cb_rect_size,
                        (int) ScreenUtils.dip2px(context, 280));
        rectTopMargin =
                typedArray.getDimensionPixelSize(R.styleable.CaptureBgView_cb_rect_top_margin,
                        0);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // Black at alpha 127 of 255, about half opacity.
        paint.setColor(Color.argb(127, 0, 0, 0));
        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square is centred horizontally; for example, w = 1080 and rectSize = 840 give a left
        // edge of 120.
        rectLeft = (w - rectSize) / 2.0f;
        // A positive margin pins the square's top edge; otherwise it is centred vertically, so h =
        // 1920 with size 840 gives 540.
        if (rectTopMargin > 0) {
            rectTop = rectTopMargin;
        } else {
            rectTop = (h - rectSize) / 2.0f;
        }
        rectRight = rectLeft + rectSize;
        rectBottom = rectTop + rectSize;
    }

    @Override
    public void drawBufferCanvas(Canvas canvas) {
        super.drawBufferCanvas(canvas);
        // A DIFFERENCE clip removes the square from the drawable area, so the full-size rect below
        // paints only around it.
        canvas.clipRect(rectLeft, rectTop,
                rectRight, rectBottom, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @NonNull
    @Override
    public String getKey() {
        return "CaptureBgView";
    }
}

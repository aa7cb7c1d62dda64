/*
 * Shows a rating as a centered row of five star views, each drawing how much of its star is
 * filled. setStars splits the rating into per-star fractions between 0 and 1, then replaces the
 * children with new RatingViews sized starSize × starSize and spaced by starMargin. Colors and
 * sizes come from XML attributes, or from color and dimension resources when no attributes are
 * given, and each RatingView copies the colors when it is created.
 */
package com.ralriren.ad.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.player2.ColorRes;
import app.player2.DimenRes;
import app.res2.Styleable;

public class StarsLayout extends LinearLayout {

    public StarsLayout(Context context) {
        this(context, null);
    }

    public StarsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attributes, a missing size or margin falls back to 0, which makes the stars
        // invisible; missing colors fall back to the field values, bgColor 0 and starColor
        // 0xFF00FF00.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.StarsLayout, 0, 0);
            bgColor = a.getColor(Styleable.StarsLayout_bg_color, bgColor);
            starColor = a.getColor(Styleable.StarsLayout_stv_color, starColor);
            starSize = a.getDimensionPixelSize(Styleable.StarsLayout_stv_size, 0);
            starMargin = a.getDimensionPixelSize(Styleable.StarsLayout_stv_margin, 0);
            a.recycle();
        } else {
            bgColor = ContextCompat.getColor(context,ColorRes.colorPrimaryLight);
            starColor = ContextCompat.getColor(context,ColorRes.colorPrimary);
            starSize = context.getResources().getDimensionPixelSize(DimenRes.dp_20);
            starMargin = context.getResources().getDimensionPixelSize(DimenRes.dp_5);
        }

        setGravity(Gravity.CENTER);
    }

    /**
     * This constructor reads no attributes, so sizes stay 0 and the colors keep their field
     * defaults.
     */
    public StarsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public final int starCount = 5;

    public int bgColor;

    /**
     * Initializers run after super() and before the constructor bodies, so this value is the
     * fallback passed to getColor when stv_color is missing.
     */
    public int starColor = 0xFF00FF00;

    public int starSize;

    public int starMargin;

    /**
     * Only stars created by the next setStars call pick this up; existing RatingViews keep their
     * copied color.
     */
    public void setBgColor(int value) {
        this.bgColor = value;
    }

    public void setStars(float startCount) {
        // Old stars are removed so each call replaces the row rather than appending to it.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        float[] percents = new float[5];
        // The fraction for star i is rating − i clamped to [0, 1]; e.g. 3.5 → 1, 1, 1, 0.5, 0.
        // Ratings ≤ 0 give all zeros and ratings ≥ 5 give all ones.
        for (int i = 0; i < 5; i++) {
            float subNum = startCount;
            subNum -= i;
            if (subNum > 0) {
                percents[i] = subNum > 1 ? 1f : subNum;
            } else {
                percents[i] = 0f;
            }
        }

        for (int i = 0; i < percents.length; i++) {
            RatingView ratingView = new RatingView(getContext(), bgColor,starColor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(starSize, starSize);
            // Every star gets a right margin, the last one included.
            layoutParams.rightMargin = starMargin;
            ratingView.setPercent(percents[i]);
            addView(ratingView, layoutParams);
        }
    }


    public static class RatingView extends View {

        /**
         * Number of star tips; drawStart spaces them 360 / 5 = 72° apart.
         */
        public int pointCount = 5;
        public float innerRadius;
        public float outerRadius;
        public Paint paint;
        public int viewWidth;
        public int viewHeight;
        public Path starPath;
        public float percent;
        public int bgColor;
        public int starColor;

        public RatingView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Rendering in a software layer backs the saveLayer and PorterDuff compositing done in
            // drawStart.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(3);
        }

        public RatingView(Context context, int bgColor,int starColor) {
            super(context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            this.bgColor = bgColor;
            this.starColor = starColor;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(3);
        }

        /**
         * 角度转弧度
         * @param angle 角度
         */
        private double angleToRadian(float angle) {
            // The division happens in float before multiplying by π, so 90 → 0.5 × π = π/2.
            return angle / 180 * Math.PI;
        }

        private void drawStart(Canvas canvas) {
            // The offscreen layer isolates the compositing: first the left percent of the width is
            // filled with bgColor, then the star is painted with SRC_ATOP, so starColor lands only
            // inside the star where that fill exists. Width is used for both axes, so the star is
            // centered on square views like those setStars creates.
            int restoreCount = canvas.saveLayer(0, 0, canvas.getWidth(),
                    canvas.getWidth(), null, Canvas.ALL_SAVE_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawRect(new Rect(0, 0, (int) (viewWidth * percent), viewHeight), paint);
            canvas.translate(canvas.getWidth() / 2f, canvas.getWidth() / 2f);
            // Angles are in degrees: angleDiff 72, centerAngle 18, outerRadian 54. Outer tips sit
            // at 18°, 90°, 162°, 234° and 306°, with inner corners 36° later on innerRadius; y is
            // negated because screen y grows downward, so i = 1 gives the top tip (0,
            // −outerRadius).
            float angleDiff = 360f / pointCount;
            float centerAngle = 90 - angleDiff;
            float outerRadian = angleDiff / 2 + centerAngle;
            Point right = new Point();
            Point left = new Point();
            if (starPath == null) {
                starPath  = new Path();
            }
            starPath.reset();
            paint.setColor(starColor);
            for (int i = 0; i < pointCount; i++) {
                float starTop = centerAngle + i * angleDiff;
                right.x = (int) (outerRadius * Math.cos(angleToRadian(starTop)));
                right.y = (int) -(outerRadius * Math.sin(angleToRadian(starTop)));
                float starLeft = outerRadian + i * angleDiff;
                left.x = (int) (innerRadius * Math.cos(angleToRadian(starLeft)));
                left.y = (int) -(innerRadius * Math.sin(angleToRadian(starLeft)));
                // The path starts at the first tip, then alternates tip and inner corner; close()
                // joins the last inner corner back to the start.
                if (i == 0) {
                    starPath.moveTo(right.x, right.y);
                }
                starPath.lineTo(right.x, right.y);
                starPath.lineTo(left.x, left.y);
            }
            starPath.close();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawPath(starPath, paint);
            // Restoring merges the layer and also undoes the first translate, which is why the
            // canvas is translated again before the outline.
            canvas.restoreToCount(restoreCount);
            paint.setXfermode(null);

            canvas.translate(canvas.getWidth() / 2f, canvas.getWidth() / 2f);
            // Strokes the whole star in starColor so the unfilled part still shows an outline.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(starPath, paint);
        }

        private int handleMeasure(int measureSpec) {
            // EXACTLY returns the given size; AT_MOST gives min(0, size) = 0 and UNSPECIFIED gives
            // 0. A star is therefore visible only with an exact size, as the fixed LayoutParams
            // from setStars supply.
            int type = View.MeasureSpec.getMode(measureSpec);
            int result = 0;
            int value = View.MeasureSpec.getSize(measureSpec);
            if (type == View.MeasureSpec.EXACTLY) {
                result = value;
            } else if (type == View.MeasureSpec.AT_MOST) {
                result = Math.min(0, value);
            }
            return result;
        }

        @Override
        public void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            drawStart(canvas);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = handleMeasure(widthMeasureSpec);
            int height = handleMeasure(heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
            // Both radii come from the smaller side: a 60 × 60 view gets outerRadius 30 and
            // innerRadius 15.
            outerRadius = Math.min(w, h) / 2f;
            innerRadius = Math.min(w, h) / 2f * 0.5f;
        }

        public void setPercent(float percent) {
            this.percent = percent;
            // postInvalidate schedules a redraw and may be called off the UI thread.
            postInvalidate();
        }
    }

}

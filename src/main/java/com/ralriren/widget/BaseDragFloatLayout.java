/*
 * Provides a draggable floating frame that subclasses fill with their own child views. A touch
 * down records the start point and the parent size. Each move longer than 10 pixels shifts the
 * view by the finger delta, clamped inside the parent. On release a dragged view animates to the
 * nearer side, leaving an edge margin. The public fields carry state between these touch phases,
 * and whether the gesture counts as a drag decides if the event reaches normal click handling.
 */
package com.ralriren.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ScreenUtils;

public abstract class BaseDragFloatLayout extends FrameLayout {

    /**
     * 上次位置
     */
    public int lastTouchX;
    public int lastTouchY;
    /**
     * 父布局高
     */
    public int parentHeight;
    /**
     * 父布局宽
     */
    public int parentWidth;

    /**
     * 是否拖拽
     */
    public boolean mDragging;

    /**
     * Gap kept between the view and the parent side after snapping, 5 dp converted to pixels;
     * isNotDrag compares the x position against it exactly.
     */
    public float edgeMargin;

    public BaseDragFloatLayout(@NonNull Context context) {
        super(context);
        // addChildrenViews is called during this constructor, before a subclass's own field
        // initialisers run, so an override must not rely on them.
        addChildrenViews(context);
        edgeMargin = ScreenUtils.dip2px(context, 5.0F);
    }

    public BaseDragFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addChildrenViews(context);
        edgeMargin = ScreenUtils.dip2px(context, 5.0F);
    }

    public abstract void addChildrenViews(Context context);

    /**
     * 因为没有拖动所以不进行数据处理
     *
     * @return true 没有拖动 false 拖动了
     */
    private boolean isNotDrag() {
        // True only when no move was flagged and the view sits at one of the two snapped
        // positions, x equal to edgeMargin or to parentWidth - width - edgeMargin. A view released
        // anywhere else counts as dragged even without movement.
        return !mDragging && (getX() == edgeMargin || (getX() == (parentWidth - getWidth() - edgeMargin)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:// 按下事件 保存起点数据
                setPressed(true);
                mDragging = false;
                // Stops ancestors from intercepting the rest of the gesture, so the move events
                // keep arriving here.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = rawX;
                lastTouchY = rawY;
                // Parent size is sampled on every down, so each drag uses the current layout.
                if (getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) getParent();
                    parentHeight = viewGroup.getHeight();
                    parentWidth = viewGroup.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are handled only once a parent size of at least one pixel in each
                // direction was recorded; otherwise the gesture is not treated as a drag.
                if (this.parentHeight > 0.2 && this.parentWidth > 0.2) {
                    // 连续打点
                    mDragging = true;
                    int dx = rawX - lastTouchX;
                    int dy = rawY - lastTouchY;
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);//计算位移偏移量
                    // Small jitter is ignored: dx 6 and dy 8 give a distance of 10 and nothing
                    // moves, while dx 9 and dy 9 give 12 and the view shifts. The last touch point
                    // advances only after a real move, so small steps add up until they pass the
                    // threshold. A final small step clears mDragging, leaving release to the
                    // position check alone.
                    if (distance > 10) {
                        float x = getX() + dx;
                        float y = getY() + dy;
                        // 检测是否到达边缘 左上右下
                        x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                        y = y < 0 ? 0 : y + getHeight() > parentHeight ? parentHeight - getHeight() : y;
                        setX(x);
                        setY(y > parentHeight - getHeight() ? parentHeight - getHeight() : y);
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                    } else {
                        mDragging = false;
                    }
                } else {
                    mDragging = false;
                }
                break;

            case MotionEvent.ACTION_UP:// 弹起事件
                //移动距离太远是拖动 如果不是拖动就不需要管了
                if (!isNotDrag()) {
                    setPressed(false);
                    moveHide(rawX);
                }
                break;
        }
        // 如果是移动事件不触发点击
        return !isNotDrag() || super.onTouchEvent(event);
    }

    private void moveHide(int rawX) {
        // The side is chosen by the finger's raw screen x against half the parent width; with a
        // parent 1080 wide, a release at 600 snaps right and one at 400 snaps left. Both
        // animations last 500 ms with deceleration, but the right one animates by the remaining
        // offset and the left one to the absolute margin.
        if (rawX >= parentWidth / 2) {
            // 靠右吸附
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX() - edgeMargin)
                    .start();
        } else {
            // 靠左吸附
            ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), edgeMargin);
            oa.setInterpolator(new DecelerateInterpolator());
            oa.setDuration(500);
            oa.start();
        }
    }
}

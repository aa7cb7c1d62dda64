/*
 * A ViewPager that ignores swipe gestures unless swipeEnabled is set, and moves forward one page
 * at a time on a timer while it is attached to a window. onAttachedToWindow turns on autoScrolling
 * and posts autoScrollRunnable. Each run advances the page and posts itself again, until
 * onDetachedFromWindow clears the flag and removes the pending post. The two-argument constructor
 * also uses reflection to put a FixedDurationScroller into ViewPager's private scroller field, so
 * animated page changes run for a fixed time whatever duration ViewPager asks for.
 */
package com.ralriren.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 禁止滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * The runnable checks this flag before each step. Clearing it on detach ends the chain even if
     * a run is already executing.
     */
    public boolean autoScrolling;

    /**
     * Created once on first use and reused afterwards, so removeCallbacks on detach matches every
     * post made with it.
     */
    public Runnable autoScrollRunnable;

    /**
     * Wait in milliseconds before each advance. It is read at every post, so a new value from
     * setDelayMillis applies from the next scheduled step.
     */
    public long delayMillis = 2000;

    /**
     * Unlike the two-argument constructor, this one does not call init, so a pager built this way
     * keeps ViewPager's own scroller.
     */
    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            // If the lookup, access change or assignment throws, the empty catch leaves the stock
            // scroller in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(getContext(), new LinearInterpolator());
            mScroller.set(this, scroller);

            // Replaces the scroller's default of 1000 ms, so each animated page change here takes
            // 800 ms.
            scroller.setmDuration(800);

        } catch (Exception e) {
        }
    }
    /**
     * 是否允许滑动，默认禁止滑动
     */
    public boolean swipeEnabled = false;

    /**
     * Each call adds one delayed post. When it runs while autoScrolling is true, it animates to
     * the next index and calls this method again. With delayMillis 2000, page 0 moves to 1 after 2
     * s and to 2 after 4 s.
     */
    public void autoScrollViewPager() {
        if (autoScrollRunnable == null) {
            autoScrollRunnable = () -> {
                if (autoScrolling) {
                    setCurrentItem(getCurrentItem() + 1, true);
                    autoScrollViewPager();
                }
            };
        }
        postDelayed(autoScrollRunnable, delayMillis);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoScrolling = true;
        autoScrollViewPager();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoScrolling = false;
        removeCallbacks(autoScrollRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swipeEnabled false, this returns false without asking ViewPager, so children still
        // receive touches and the pager never starts a drag.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same gate applies here, so a touch the pager does handle cannot scroll it while
        // swiping is disabled.
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * 设置viewPager的滑动时长
     */
    public static class FixedDurationScroller extends Scroller {

        /**
         * Used for every scroll this scroller starts, whatever duration the caller passes.
         */
        public int duration = 1000;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public int getmDuration() {
            return duration;
        }

        public void setmDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Drops the requested duration and uses the field instead.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form also uses the field, so both entry points run for the same
            // time.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}

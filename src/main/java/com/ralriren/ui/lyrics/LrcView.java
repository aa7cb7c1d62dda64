/*
 * Draws timed lines, each wrapped in its own StaticLayout, around the vertical middle of the view,
 * with the line last reached by updateTime in the current paint. offset sets which point of the
 * line stack sits at the middle. scrollToLine animates it to a line for updateTime and endDrag,
 * while a drag moves it directly through the gesture detector. Layouts are built lazily and
 * dropped whenever the lines, the width or the highlighted line change, so each method that
 * measures lines rebuilds them first.
 */
package com.ralriren.ui.lyrics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.res2.Styleable;
import lrc.AnalyticsLogger;

/**
 * Shows timed lyrics with the current line highlighted in the middle of the view. updateTime
 * scrolls to the line being sung. When draggable, the lines can be dragged (a timeline then marks
 * the middle line and its time) and a tap on a line, or on the play mark of the timeline, hands
 * that line's time to the listener.
 */
public class LrcView extends View {

    public interface OnPlayClickListener {
        boolean onPlayClick(LrcView view, long time);
    }

    /**
     * These are the lines in time order, each with its time and text; updateTime's scan relies on
     * that order.
     */
    private final List<AnalyticsLogger> entries = new ArrayList<>();
    /**
     * Holds one layout per entry, index for index. An empty list means they must be rebuilt.
     */
    private final List<StaticLayout> layouts = new ArrayList<>();
    private final TextPaint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final Runnable hideTimeline = this::endDrag;

    private final long animationDuration;
    private final float dividerHeight;
    private final float padding;
    private final int textGravity;
    private final int timelineTextColor;
    private final String label;
    private final Drawable playDrawable;

    private int currentLine;
    // Distance in pixels from the top of the first line to the middle of the view.
    private float offset;
    private boolean dragging;
    private ValueAnimator animator;
    private OnPlayClickListener playClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity turns the sp defaults into pixels: 16 for the lines, 12 for the time, and
        // one unit for the timeline's thickness.
        float density = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.LrcView);
        float textSize = a.getDimension(Styleable.LrcView_lrcTextSize, 16 * density);
        normalPaint.setTextSize(a.getDimension(Styleable.LrcView_lrcNormalTextSize, textSize));
        normalPaint.setColor(a.getColor(Styleable.LrcView_lrcNormalTextColor, Color.LTGRAY));
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(a.getColor(Styleable.LrcView_lrcCurrentTextColor, Color.WHITE));
        currentPaint.setFakeBoldText(true);
        timePaint.setTextSize(a.getDimension(Styleable.LrcView_lrcTimeTextSize, 12 * density));
        timePaint.setColor(a.getColor(Styleable.LrcView_lrcTimeTextColor, Color.WHITE));
        timelinePaint.setColor(a.getColor(Styleable.LrcView_lrcTimelineColor, 0x4DFFFFFF));
        timelinePaint.setStrokeWidth(a.getDimension(Styleable.LrcView_lrcTimelineHeight, density));
        timelineTextColor = a.getColor(Styleable.LrcView_lrcTimelineTextColor, Color.WHITE);
        animationDuration = a.getInt(Styleable.LrcView_lrcAnimationDuration, 300);
        dividerHeight = a.getDimension(Styleable.LrcView_lrcDividerHeight, 16 * density);
        padding = a.getDimension(Styleable.LrcView_lrcPadding, 16 * density);
        textGravity = a.getInt(Styleable.LrcView_lrcTextGravity, 0);
        String labelText = a.getString(Styleable.LrcView_lrcLabel);
        label = labelText == null ? "" : labelText;
        playDrawable = a.getDrawable(Styleable.LrcView_lrcPlayDrawable);
        a.recycle();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                // Returning true only when taps can be handled lets the detector follow the rest
                // of the gesture.
                return playClickListener != null && !entries.isEmpty();
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                startDrag();
                // distanceY is positive when the finger moves up, which raises offset and moves
                // the lines up. It is held between 0, with the first line in the middle, and
                // lineTop of the last line, with the last line in the middle.
                offset = Math.max(0, Math.min(offset + distanceY, lineTop(entries.size() - 1)));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // While the timeline shows, a tap on its play mark picks the middle line; any
                // other tap picks the line under the finger. playClickListener is non-null here
                // because onTouchEvent only feeds the detector when one is set.
                int line = dragging && isOnPlayMark(e) ? centerLine() : lineAt(e.getY());
                if (line < 0) {
                    return false;
                }
                endDrag();
                return playClickListener.onPlayClick(LrcView.this, entries.get(line).time);
            }
        });
    }

    public void setDraggable(boolean draggable, @Nullable OnPlayClickListener listener) {
        playClickListener = draggable ? listener : null;
    }

    public void loadParsedLrc(List<AnalyticsLogger> lrc) {
        if (animator != null) {
            animator.cancel();
        }
        entries.clear();
        if (lrc != null) {
            entries.addAll(lrc);
        }
        layouts.clear();
        currentLine = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Highlights the last line starting at or before time and scrolls it to the middle, unless the
     * user is dragging.
     */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).time <= time) {
                line = i;
            } else {
                break;
            }
        }
        // The check on layouts lets a call after loadParsedLrc, which also set currentLine to 0,
        // still build and scroll.
        if (line == currentLine && !layouts.isEmpty()) {
            return;
        }
        currentLine = line;
        // The highlighted line is laid out with the current paint, so the layouts are rebuilt.
        layouts.clear();
        if (!dragging) {
            scrollToLine(line);
        }
        invalidate();
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public boolean hasLrc() {
        return !entries.isEmpty();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layouts wrap at the width, so they are rebuilt for the new size on the next draw.
        layouts.clear();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        if (entries.isEmpty()) {
            canvas.drawText(label, (getWidth() - normalPaint.measureText(label)) / 2f, centerY, normalPaint);
            return;
        }
        buildLayouts();
        for (int i = 0; i < layouts.size(); i++) {
            // Line i's middle sits at centerY - offset + lineTop(i), so an offset equal to
            // lineTop(n) puts line n exactly in the middle. Lines wholly above or below the view
            // are skipped.
            float top = centerY - offset + lineTop(i) - layouts.get(i).getHeight() / 2f;
            if (top > getHeight() || top + layouts.get(i).getHeight() < 0) {
                continue;
            }
            canvas.save();
            canvas.translate(padding, top);
            layouts.get(i).draw(canvas);
            canvas.restore();
        }
        if (dragging) {
            String time = formatTime(entries.get(centerLine()).time);
            timePaint.setColor(timelineTextColor);
            float timeWidth = timePaint.measureText(time);
            // The timeline runs from past the play mark to just before the time text on the right.
            // Lowering the text's baseline by a third of its size brings it roughly level with the
            // line.
            canvas.drawLine(padding * 2 + playSize(), centerY, getWidth() - padding * 2 - timeWidth, centerY, timelinePaint);
            canvas.drawText(time, getWidth() - padding - timeWidth, centerY + timePaint.getTextSize() / 3, timePaint);
            if (playDrawable != null) {
                int size = playSize();
                int left = (int) padding;
                playDrawable.setBounds(left, (int) centerY - size / 2, left + size, (int) centerY + size / 2);
                playDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or lines, the view behaves as a plain View, so the lines can be
        // neither dragged nor tapped.
        if (playClickListener == null || entries.isEmpty()) {
            return super.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                // After a drag the timeline stays a moment so its play mark can be tapped.
                removeCallbacks(hideTimeline);
                postDelayed(hideTimeline, 3000);
            }
            disallowParentIntercept(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The lines scroll vertically, so the pager and the sheet around must not take the drag.
            disallowParentIntercept(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hide and the animation, so no callback changes the view after it
        // leaves the window.
        removeCallbacks(hideTimeline);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void disallowParentIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void startDrag() {
        // A pending hide or a running scroll would otherwise pull offset away from the finger.
        removeCallbacks(hideTimeline);
        if (animator != null) {
            animator.cancel();
        }
        dragging = true;
    }

    private void endDrag() {
        removeCallbacks(hideTimeline);
        if (dragging) {
            dragging = false;
            scrollToLine(currentLine);
            invalidate();
        }
    }

    private void scrollToLine(int line) {
        if (animator != null) {
            animator.cancel();
        }
        buildLayouts();
        float target = lineTop(line);
        // Jumps straight to the line when animation is off or the view is not attached.
        if (animationDuration <= 0 || !isAttachedToWindow()) {
            offset = target;
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void buildLayouts() {
        int width = (int) (getWidth() - padding * 2);
        // Before the first layout the width is zero or less, so nothing is built and lineTop
        // returns 0 until the view has a size.
        if (!layouts.isEmpty() || width <= 0) {
            return;
        }
        // lrcTextGravity 1 aligns to the start, 2 aligns to the end, and any other value centres.
        Layout.Alignment alignment = textGravity == 1 ? Layout.Alignment.ALIGN_NORMAL
                : textGravity == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        for (int i = 0; i < entries.size(); i++) {
            // Only the highlighted line uses the bold current paint, which is why a change of line
            // clears the layouts.
            TextPaint paint = i == currentLine ? currentPaint : normalPaint;
            layouts.add(StaticLayout.Builder.obtain(entries.get(i).text, 0, entries.get(i).text.length(), paint, width)
                    .setAlignment(alignment).build());
        }
    }

    // Middle of line i, measured from the middle of line 0.
    private float lineTop(int line) {
        buildLayouts();
        if (layouts.isEmpty() || line <= 0) {
            return 0;
        }
        float top = 0;
        // Each step adds half of each neighbour's height plus the divider. Example: heights 40 and
        // 60 with a divider of 16 give lineTop(1) = (40 + 60) / 2 + 16 = 66. An index past the
        // last line stops at the last one.
        for (int i = 1; i <= line && i < layouts.size(); i++) {
            top += (layouts.get(i - 1).getHeight() + layouts.get(i).getHeight()) / 2f + dividerHeight;
        }
        return top;
    }

    private int centerLine() {
        // Picks the line whose middle is closest to offset; on a tie the earlier line stays.
        int best = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (Math.abs(lineTop(i) - offset) < Math.abs(lineTop(best) - offset)) {
                best = i;
            }
        }
        return best;
    }

    // The line drawn at y, or -1.
    private int lineAt(float y) {
        buildLayouts();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < layouts.size(); i++) {
            float middle = centerY - offset + lineTop(i);
            // Each band reaches half a divider above and below its line, so neighbouring bands
            // meet and a tap in the gap still hits a line.
            float half = layouts.get(i).getHeight() / 2f + dividerHeight / 2f;
            if (y >= middle - half && y < middle + half) {
                return i;
            }
        }
        return -1;
    }

    private boolean isOnPlayMark(MotionEvent e) {
        float centerY = getHeight() / 2f;
        // The tap must fall left of where the timeline starts and within playSize of the middle.
        // With no drawable, playSize is 0 and the tap would have to land on the middle row itself.
        return e.getX() <= padding * 2 + playSize() && Math.abs(e.getY() - centerY) <= playSize();
    }

    private int playSize() {
        // The text size is cut to whole pixels before doubling, so 36.6 gives 72.
        return playDrawable == null ? 0 : (int) timePaint.getTextSize() * 2;
    }

    private static String formatTime(long millis) {
        // Minutes are not wrapped into hours: 125000 ms gives 02:05, and an hour and a half gives
        // 90:00.
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

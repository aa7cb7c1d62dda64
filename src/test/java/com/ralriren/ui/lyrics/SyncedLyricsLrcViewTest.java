/*
 * Checks the LRC parser and the synced lyrics view. parseLrc turns tagged text into timed lines,
 * and hasLrc reports whether any timed line came out. The view is inflated from its layout, given
 * a seek listener, loaded with parsed lines, given a 480 by 800 size, moved to a playback time and
 * then tapped.
 */
package com.ralriren.ui.lyrics;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.res2.Layout;
import lrc.AnalyticsLogger;
import lrc.AudioDownloadTask;

// Job: synced lyrics display, tap a line to seek (the view MusicLyricsFragment inflates).
@RunWith(RobolectricTestRunner.class)
public class SyncedLyricsLrcViewTest {

    @Test
    public void parsesTimeTagsAndSkipsUntimedLines() {
        // The input mixes a metadata tag, a CRLF ending, an untimed line and a line with two time
        // tags. The result is three entries sorted by time: "one" at 1000 ms, "two" at 3500 ms,
        // then 62250 ms from the second tag, where 01:02.250 is 60000 + 2250. "[00:03.5]" giving
        // 3500 shows that a one-digit fraction counts as tenths.
        List<AnalyticsLogger> lines = AudioDownloadTask.parseLrc("[ar:Someone]\n[00:03.5]two\r\nplain text\n[00:01.00][01:02.250]one");
        assertEquals(3, lines.size());
        assertEquals(1000, lines.get(0).time);
        assertEquals("one", lines.get(0).text);
        assertEquals(3500, lines.get(1).time);
        assertEquals(62250, lines.get(2).time);
        // Text with no time tag gives no timed lines, so hasLrc is false.
        assertEquals(false, AudioDownloadTask.hasLrc(AudioDownloadTask.parseLrc("just words")));
    }

    @Test
    public void highlightsTheSungLineAndSeeksToATappedLine() {
        LrcView view = (LrcView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(Layout.synced_lyrics_layout, null);
        List<Long> seeks = new ArrayList<>();
        // Each seek time the view reports is collected here so the tap can be checked.
        view.setDraggable(true, (v, time) -> seeks.add(time));
        view.loadParsedLrc(AudioDownloadTask.parseLrc("[00:01.00]one\n[00:03.50]two\n[00:05.00]three"));
        // The view needs a size before it can place the sung line in the middle; at a height of
        // 800 the middle is y = 400, where the tap below lands.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        // 4000 ms lies between 3500 and 5000, so line index 1 ("two") is the current one.
        view.updateTime(4000);
        assertEquals(1, view.getCurrentLine());

        // The sung line is scrolled to the middle, so a tap there seeks to its start.
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 240, 400, 0));
        assertEquals(List.of(3500L), seeks);
    }
}

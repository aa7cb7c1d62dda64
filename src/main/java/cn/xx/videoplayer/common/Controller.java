/*
 * Builds the bar in code and runs it from one Handler with two messages. MSG_SHOW_PROGRESS
 * refreshes the views from the MediaPlayerControl and posts itself again each second while the bar
 * is showing and not being dragged. MSG_HIDE hides the bar. Dragging the seek bar cancels both
 * messages, seeks the player on each move, and calls show on release. Until setMediaPlayer gives a
 * player, refreshes, seeks and button clicks do nothing.
 */
package cn.xx.videoplayer.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import cn.xx.videoplayer.R;
import com.xx.videoplayer.util.TimeFormatUtil;

/**
 * The older player screen's bottom bar, laid over the anchor view: the played time, a seek bar and
 * the length, and optionally a speed button and a full/small screen button. While shown it
 * follows the player every second and hides itself after six seconds.
 */
public class Controller {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufPercent();

        boolean canPause();

        boolean isLandScreen();

        float currentSpeed();

        void showSpeedPlayCtrl();

        void fullOrSmallScreen();
    }

    private static final int MSG_HIDE = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final long HIDE_DELAY = 6000;
    /**
     * The seek bar runs from 0 to 1000, so a position maps to thousandths of the duration and a
     * buffer percent is scaled by ten.
     */
    private static final int SEEK_MAX = 1000;

    public final LinearLayout bar;
    public final SeekBar seekBar;
    public final TextView currentTime;
    public final TextView endTime;
    public TextView speedButton;
    public MediaPlayerControl player;
    public boolean showing;
    public boolean dragging;
    /**
     * The handler is bound to the main looper, so view updates run on the UI thread. A progress
     * tick that arrives after hide or during a drag is dropped without being posted again, which
     * ends the refresh loop.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_HIDE) {
            hide();
        } else if (msg.what == MSG_SHOW_PROGRESS && showing && !dragging) {
            setProgress();
            sendShowProgress();
        }
        return true;
    });

    public Controller(Context context, boolean showTimes, boolean showSpeed, boolean showScreenSwitch) {
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(ContextCompat.getColor(context, R.color.vp_mask));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.vp_dp_8);
        bar.setPadding(padding, padding, padding, padding);
        bar.setVisibility(View.GONE);
        // Children are added in this order: current time, seek bar (taking the spare width), end
        // time, then the optional speed text and screen button.
        currentTime = addText(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        endTime = addText(context);
        // The time views are created even when hidden, so setProgress can write them without
        // checks.
        currentTime.setVisibility(showTimes ? View.VISIBLE : View.GONE);
        endTime.setVisibility(showTimes ? View.VISIBLE : View.GONE);
        if (showSpeed) {
            speedButton = addText(context);
            speedButton.setOnClickListener(v -> {
                if (player != null) {
                    player.showSpeedPlayCtrl();
                }
            });
        }
        if (showScreenSwitch) {
            ImageView screenButton = new ImageView(context);
            screenButton.setImageResource(R.drawable.vp_svg_movie_small_window);
            bar.addView(screenButton);
            screenButton.setOnClickListener(v -> {
                if (player != null) {
                    player.fullOrSmallScreen();
                }
            });
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touches by the user seek, so setProgress's own updates don't loop back into
                // seekTo. On a 120000 ms video, progress 250 seeks to 120000 * 250 / 1000 = 30000
                // ms, and the long cast keeps the product from overflowing an int.
                if (fromUser && player != null) {
                    int position = (int) ((long) player.getDuration() * progress / SEEK_MAX);
                    player.seekTo(position);
                    currentTime.setText(stringForTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Both timers stop, so a tick can't move the thumb from under the finger and the
                // bar can't vanish mid-drag.
                dragging = true;
                handler.removeMessages(MSG_HIDE);
                handler.removeMessages(MSG_SHOW_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                show();
            }
        });
    }

    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, R.color.vp_white));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.vp_dp_8);
        text.setPadding(padding, 0, padding, 0);
        bar.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * The bar sits at the bottom of the anchor.
     */
    public void setAnchorView(ViewGroup anchor) {
        // Anchoring to the current parent again does nothing; otherwise the bar leaves its old
        // parent first, since a view can have only one parent.
        if (bar.getParent() == anchor) {
            return;
        }
        if (bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        anchor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        bar.setKeepScreenOn(keepScreenOn);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        bar.setVisibility(View.VISIBLE);
        setProgress();
        // Removing before posting keeps a single tick pending, so repeated show calls don't speed
        // up the refresh, and each show pushes the hide back to six seconds from now.
        handler.removeMessages(MSG_SHOW_PROGRESS);
        sendShowProgress();
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
    }

    public void hide() {
        showing = false;
        bar.setVisibility(View.GONE);
        handler.removeMessages(MSG_HIDE);
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    public void removeHideHandler() {
        // Only the hide is cancelled; the bar stays up until hide is called or the next show
        // reschedules it.
        handler.removeMessages(MSG_HIDE);
    }

    public void removeHandlerCallback() {
        handler.removeCallbacksAndMessages(null);
    }

    private void sendShowProgress() {
        handler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);
    }

    /**
     * Shows the player's position, buffered part, length and speed; returns the position.
     */
    public int setProgress() {
        // While a drag is going on, this returns 0 and leaves the views alone, so the thumb stays
        // under the finger.
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurPosition();
        int duration = player.getDuration();
        // A duration of 0 or less, meaning it isn't known yet, leaves the thumb where it is.
        // Otherwise 30000 ms of 120000 ms gives 30000 * 1000 / 120000 = 250.
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * SEEK_MAX / duration));
        }
        // A buffer of 40 percent becomes secondary progress 400.
        seekBar.setSecondaryProgress(player.getBufPercent() * SEEK_MAX / 100);
        currentTime.setText(stringForTime(position));
        endTime.setText(stringForTime(duration));
        if (speedButton != null) {
            // Locale.ROOT keeps a dot as the decimal mark in every locale, so speed 1.5 shows as
            // 1.5x.
            speedButton.setText(String.format(Locale.ROOT, "%.1fx", player.currentSpeed()));
        }
        return position;
    }

    public String stringForTime(int timeMs) {
        // Negative times, such as -1 for an unknown length, show as zero.
        return TimeFormatUtil.conversionDurationMillis(Math.max(timeMs, 0));
    }
}

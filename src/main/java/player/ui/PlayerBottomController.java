/*
 * Builds and drives the bottom bar of a video player: lock, subtitle, audio-track, play/pause and
 * rotate buttons plus a seek bar with current and total time. The view is inflated on the first
 * show into the given container; later shows only make it visible again. A main-looper handler
 * carries two messages: 1 hides the bar after a timeout, and 2 refreshes the seek bar every second
 * while playing. Clicks and seek requests go out through BottomControllerListener, and position
 * and duration are read from a Media3 MediaController set by the caller.
 */
package player.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.session.MediaController;

import app.player2.DrawableRes2;
import app.player2.ColorRes;

import com.xx.videoplayer.databinding.BottomControllerBinding;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class PlayerBottomController {

  /**
   * Writes into timeBuilder; both are reused by every stringForTime call, which clears the builder
   * first.
   */
  public final Formatter formatter;
  public final StringBuilder timeBuilder;
  /**
   * Holds only a weak reference to this controller, so queued messages do not keep it alive.
   */
  public final Handler handler = new ControllerHandler(this);
  /**
   * Seek bar scale: progress runs 0 to 100, so a position maps to position * 100 / duration.
   */
  public final int maxProgress = 100;
  public BottomControllerBinding binding;
  public final Context context;
  public ViewGroup container;
  public MediaController mediaController;
  public BottomControllerListener buttonsListener;
  /**
   * When true, the seek bar callbacks return early and touches on the bar are consumed; set by
   * updateOptLocked.
   */
  public boolean optLocked;
  /**
   * True between touch start and stop; while set, the automatic refresh leaves the thumb alone.
   */
  public boolean seekbarDragging = false;
  public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    // Duration captured when a drag starts, clamped to at least 0, so a duration change mid-drag
    // does not shift the target; reset to 0 on release.
    public long durationAtTouch;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (optLocked) {
        return;
      }
      if (!fromUser) {
        return;
      }
      long duration_ = durationAtTouch;
      // Example: 90 000 ms at progress 25 gives 22 500 ms, shown as 00:22; nothing is seeked until
      // release.
      long newPosition = (duration_ * progress) / maxProgress;
      refreshCurrentTime(newPosition);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      if (optLocked) {
        return;
      }
      seekbarDragging = true;
      // Keeps the bar up for an hour while dragging.
      show(3600000L);
      // show has just queued a progress tick; removing it stops the ticker during the drag.
      handler.removeMessages(2);
      long duration = getMediaDuration();
      durationAtTouch = Math.max(duration, 0L);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      if (optLocked) {
        return;
      }
      seekbarDragging = false;

      BottomControllerListener listener = buttonsListener;
      // With no known duration no seek is sent; the divisor 100 equals maxProgress.
      if (listener != null && durationAtTouch > 0L) {
        listener.onSeekToPosition((durationAtTouch * seekBar.getProgress()) / 100);
      }
      // Back to the normal 6-second auto-hide; show also restarts the progress ticker.
      show(6000L);

      durationAtTouch = 0L;
    }
  };

  public PlayerBottomController(
      @NonNull Context context,
      @NonNull ViewGroup container) {
    this.context = context;
    this.container = container;
    timeBuilder = new StringBuilder();
    formatter = new Formatter(timeBuilder, Locale.getDefault());
  }

  /**
   * Refreshes once now, then queues tick 2 after one second; earlier ticks are removed first, so
   * only one chain runs.
   */
  private void ensureStartSeekbarAutoDoProgress() {
    refreshSeekbarProgress();
    handler.removeMessages(2);
    handler.sendEmptyMessageDelayed(2, 1000L);
  }

  private ConstraintLayout.LayoutParams getMainLayoutParams() {
    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.WRAP_CONTENT);
    // Pins the bar to the parent's bottom at full width; these params only take effect in a
    // ConstraintLayout container.
    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    return params;
  }

  /**
   * Without a controller, position and duration read as 0, which refreshSeekbarProgress treats as
   * an unknown duration.
   */
  private long getMediaCurrentPosition() {
    MediaController controller = mediaController;
    return controller != null ? controller.getCurrentPosition() : 0L;
  }

  private long getMediaDuration() {
    MediaController controller = mediaController;
    return controller != null ? controller.getDuration() : 0L;
  }

  /**
   * Runs once, right after inflation. Each click reads buttonsListener at click time, so a
   * listener set later still receives clicks.
   */
  private void initViews() {
    binding.lockedButton.setImageResource(DrawableRes2.vp_svg_ic_screen_lock);
    binding.lockedButton.setBackgroundResource(DrawableRes2.vp_selector_list_item);
    binding.lockedButton.setOnClickListener((v) -> {
      BottomControllerListener listener = buttonsListener;
      if (listener != null) {
        listener.onBottomCtlUnLockClick(v);
      }
    });

    binding.subtitleButton.setImageResource(DrawableRes2.vp_svg_ic_video_sub);
    binding.subtitleButton.setBackgroundResource(DrawableRes2.vp_selector_list_item);
    binding.subtitleButton.setOnClickListener((v) -> {
      BottomControllerListener listener = buttonsListener;
      if (listener != null) {
        listener.onBottomCtlSubtitleClick(v);
      }
    });

    binding.audioTrackButton.setImageResource(DrawableRes2.vp_svg_ic_video_track);
    binding.audioTrackButton.setBackgroundResource(DrawableRes2.vp_selector_list_item);
    binding.audioTrackButton.setOnClickListener((v) -> {
      BottomControllerListener listener = buttonsListener;
      if (listener != null) {
        listener.onBottomCtlAudioTrackClick(v);
      }
    });

    // Starting icon matches the current play state; updatePlayPauseBtnState keeps it in step
    // afterwards.
    binding.playPauseButton.setImageResource(mediaPlayerPlaying()
        ? DrawableRes2.vp_svg_ic_video_pause
        : DrawableRes2.vp_svg_ic_video_play);
    binding.playPauseButton.setBackgroundResource(DrawableRes2.vp_selector_list_item);
    binding.playPauseButton.setOnClickListener((v) -> {
      BottomControllerListener listener = buttonsListener;
      if (listener != null) {
        listener.onBottomCtlPlayPauseClick(v);
      }
    });

    binding.lockAutoRotateButton.setImageResource(DrawableRes2.vp_svg_ic_rotate_lock);
    binding.lockAutoRotateButton.setBackgroundResource(DrawableRes2.vp_selector_list_item);
    binding.lockAutoRotateButton.setOnClickListener((v) -> {
      BottomControllerListener listener = buttonsListener;
      if (listener != null) {
        listener.onBottomCtlLockAutoRotateClick(v);
      }
    });

    binding.rotateButton.setImageResource(DrawableRes2.vp_svg_ic_screen_rotate);
    binding.rotateButton.setBackgroundResource(DrawableRes2.vp_selector_list_item);
    binding.rotateButton.setOnClickListener((v) -> {
      BottomControllerListener listener = buttonsListener;
      if (listener != null) {
        listener.onBottomCtlManulRotateClick(v);
      }
    });

    // SRC_ATOP keeps the thumb's shape and paints it in the primary color.
    binding.progressSeekBar.getThumb().setColorFilter(new PorterDuffColorFilter(
        ResourcesCompat.getColor(context.getResources(), ColorRes.colorPrimary, null),
        PorterDuff.Mode.SRC_ATOP));
    binding.progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
    // Must match maxProgress, which every position-to-progress conversion uses.
    binding.progressSeekBar.setMax(maxProgress);
    binding.progressSeekBar.setProgressDrawable(
        ResourcesCompat.getDrawable(
            context.getResources(),
            DrawableRes2.vp_progress_drawer,
            null));
  }

  private boolean isSeekbarDragging() {
    return seekbarDragging;
  }

  private boolean mediaPlayerPlaying() {
    return mediaController != null && mediaController.isPlaying();
  }

  /**
   * Three cases: an unknown or zero duration shows total 00:00 and an empty bar; a position at or
   * past the end fills the bar; otherwise progress is position * 100 / duration, e.g. 30 000 of
   * 120 000 ms gives 25.
   */
  private void refreshSeekbarProgress() {
    if (seekbarDragging) {
      return;
    }
    long myCurrentPosition = getMediaCurrentPosition();
    long duration = getMediaDuration();

    if (duration <= 0) {
      binding.currentTimeText.setText(stringForTime(myCurrentPosition));
      binding.totalTimeText.setText(stringForTime(0L));
      binding.progressSeekBar.setProgress(0);
      return;
    }

    if (myCurrentPosition >= duration) {
      binding.currentTimeText.setText(stringForTime(myCurrentPosition));
      binding.totalTimeText.setText(stringForTime(duration));
      binding.progressSeekBar.setProgress(maxProgress);
      return;
    }

    binding.currentTimeText.setText(stringForTime(myCurrentPosition));
    binding.totalTimeText.setText(stringForTime(duration));
    // The product stays a long until after the division, then is truncated to int.
    binding.progressSeekBar.setProgress((int) ((myCurrentPosition * maxProgress) / duration));
  }

  private void removeProgressHandler() {
    handler.removeMessages(2);
  }

  /**
   * Drops every pending hide and tick message and removes all of the container's views, not only
   * this bar; show must not be called afterwards, since container is null.
   */
  public void destroy() {
    handler.removeCallbacksAndMessages(null);
    container.removeAllViews();
    container = null;
  }

  /**
   * Keeps the binding, so a later show only makes it visible again; also stops the progress
   * ticker.
   */
  public void hide() {
    if (binding != null) {
      binding.getRoot().setVisibility(View.GONE);
    }
    removeProgressHandler();
  }

  /**
   * False before the first show and after hide.
   */
  public boolean isShowing() {
    return binding != null && binding.getRoot().getVisibility() == View.VISIBLE;
  }

  /**
   * Used while dragging to preview the target time without seeking; ignored while hidden.
   */
  public void refreshCurrentTime(long time) {
    if (isShowing()) {
      binding.currentTimeText.setText(stringForTime(time));
    }
  }

  public void setMediaController(@NonNull MediaController mediaController) {
    this.mediaController = mediaController;
  }

  public void setOnButtonsClickListener(BottomControllerListener buttonsListener) {
    this.buttonsListener = buttonsListener;
  }

  /**
   * Order matters: updateOptLocked uses binding without a null check, so show must create it
   * first.
   */
  public void show(boolean optLocked, boolean screenLocked) {
    show(6000L);
    updateOptLocked(optLocked);
    updateLockScreenBtn(screenLocked);
  }

  /**
   * Inflates and attaches the view on the first call only. Every call restarts the ticker,
   * refreshes the play icon and replaces any pending hide with one after timeout ms.
   */
  private void show(long timeout) {
    if (binding == null) {
      binding = BottomControllerBinding.inflate(LayoutInflater.from(context));
      container.addView(binding.getRoot(), getMainLayoutParams());
      initViews();
    } else {
      binding.getRoot().setVisibility(View.VISIBLE);
    }
    ensureStartSeekbarAutoDoProgress();
    updatePlayPauseBtnState();
    handler.removeMessages(1);
    handler.sendEmptyMessageDelayed(1, timeout);
  }

  /**
   * Formats milliseconds as mm:ss, or h:mm:ss from one hour up; e.g. 3 725 000 ms is 3725 s,
   * giving 1:02:05, and 65 000 ms gives 01:05; zero or negative gives 00:00.
   */
  public String stringForTime(long timeMs) {
    if (timeMs <= 0L) {
      return "00:00";
    }

    long totalSeconds = timeMs / 1000;

    long seconds = totalSeconds % 60;
    long minutes = (totalSeconds / 60) % 60;
    long hours = totalSeconds / 3600;

    // Formatter appends to timeBuilder, so clearing it first leaves only this call's text.
    timeBuilder.setLength(0);
    return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
  }

  /**
   * Ignored while hidden; show(boolean, boolean) applies it again after showing.
   */
  public void updateLockScreenBtn(boolean screenLocked) {
    if (!isShowing()) {
      return;
    }
    if (screenLocked) {
      binding.lockAutoRotateButton.setImageResource(DrawableRes2.vp_svg_ic_rotate_lock);
    } else {
      binding.lockAutoRotateButton.setImageResource(DrawableRes2.vp_svg_ic_rotate_unlock);
    }
  }

  private void updateOptLocked(boolean optLocked) {
    this.optLocked = optLocked;
    // Locked mode hides the play group, shows the unlock button and makes the seek bar consume
    // every touch so it cannot be dragged.
    if (optLocked) {
      binding.playGroup.setVisibility(View.GONE);
      binding.lockedButton.setVisibility(View.VISIBLE);
      binding.progressSeekBar.setOnTouchListener((v, event) -> true);
    } else {
      binding.playGroup.setVisibility(View.VISIBLE);
      binding.lockedButton.setVisibility(View.GONE);
      binding.progressSeekBar.setOnTouchListener((v, event) -> false);
    }
  }

  public void updatePlayPauseBtnState() {
    if (!isShowing()) {
      return;
    }
    if (mediaPlayerPlaying()) {
      binding.playPauseButton.setImageResource(DrawableRes2.vp_svg_ic_video_pause);
    } else {
      binding.playPauseButton.setImageResource(DrawableRes2.vp_svg_ic_video_play);
    }
  }

  /**
   * Implemented by the host; onSeekToPosition gets a target in milliseconds, scaled from the
   * duration read when the drag began.
   */
  public interface BottomControllerListener {

    void onBottomCtlAudioTrackClick(View v);

    void onBottomCtlLockAutoRotateClick(View v);

    void onBottomCtlManulRotateClick(View v);

    void onBottomCtlPlayPauseClick(View v);

    void onBottomCtlSubtitleClick(View v);

    void onBottomCtlUnLockClick(View v);

    void onSeekToPosition(long position);
  }

  public static class ControllerHandler extends Handler {

    public final WeakReference<PlayerBottomController> controllerRef;

    public ControllerHandler(PlayerBottomController controller) {
      // Bound to the main looper, so hide and refresh touch views on the UI thread.
      super(Looper.getMainLooper());
      controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      PlayerBottomController controller = controllerRef.get();
      if (controller == null) {
        return;
      }

      switch (msg.what) {
        case 1:
          controller.hide();
          return;
        case 2:
          // The tick chain stops when the bar is hidden, dragging or paused; only show restarts
          // it, so resuming playback alone does not restart the ticking.
          if (controller.isShowing() && !controller.isSeekbarDragging()) {
            controller.refreshSeekbarProgress();
            if (controller.mediaPlayerPlaying()) {
              sendEmptyMessageDelayed(2, 1000L);
            }
          }
      }
    }
  }

}

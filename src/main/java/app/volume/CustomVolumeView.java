/*
 * Shows an in-app volume overlay for the music stream and attaches it to a container picked from
 * the host fragment. Volume keys and seek-bar drags step the system volume. Once the volume is at
 * its maximum, the same steps walk a saved boost level through 0, 150, 200 and 300.
 * handleVolumeKeyPress and handleVolumeSeekBarPress work out the new volume and boost, store the
 * boost through setEnhanceVolumePercent, and then call show. show attaches the view if needed and
 * calls enhanceVolume to redraw it and schedule hide. updateFragment must run when the host
 * changes so that decorView is recomputed and the next show re-attaches the view.
 */
package app.volume;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.player.exo.ui.MusicPlayerFragment;
import com.ralriren.player.ui.EqualizerFragment;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.ui.AboutFragment;
import com.ralriren.ui.LanguageFragment;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.downloader.YParseFragment;
import com.ralriren.ui.importexternal.ImportExternalFragment;
import com.ralriren.ui.more.OfflineMultiSelectFragment;
import com.ralriren.ui.share.NearByShareFragment;
import com.ralriren.volume.HeadsetReceiver;

import app.player.PlayerLiveDataHolder;
import app.prefs.PreferenceManager;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.ScreenUtils;

import java.util.Locale;

public class CustomVolumeView {
    /**
     * Log tag used by every debug and error log call in this class.
     */
    public String tag = "CustomVolumeView";
    /**
     * Container that the key and seek-bar handlers pass to show. It is computed by getViewGroup in
     * the constructor and in updateFragment.
     */
    public ViewGroup decorView;
    public final AudioManager audioManager;
    /**
     * Child fragment of a group host whose view holds the overlay. updateFragment compares against
     * it to detect a switch, and it is null for hosts that are not groups.
     */
    public Fragment currentFragment;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds this object. It is used only to schedule hide.
     */
    public final Handler handler = new Handler();
    /**
     * True while show has attached volumeView. hide clears it, and updateFragment clears it to
     * force show to re-attach.
     */
    public boolean shown = false;
    /**
     * Milliseconds the overlay stays up after the last redraw before hide runs.
     */
    public long hideDelay = 3000L;
    /**
     * Maximum STREAM_MUSIC index, read once in the constructor. The seek bar uses it as its max,
     * and the handlers use it as the upper clamp.
     */
    public int maxVolume;
    /**
     * Container that actually received volumeView in show. hide removes the view from here, which
     * may differ from decorView after a host change.
     */
    public ViewGroup attachedDecorView;
    public final View volumeView;
    public final AppCompatTextView volumeText;
    public final AppCompatTextView enhanceText;
    public final AppCompatSeekBar seekBar;
    public AppCompatImageView volumeIcon;
    public Fragment fragment;
    public Group enhanceGroup, volumeGroup;
    public final Activity activity;

    public AppCompatImageView leftVolumeIv, rightVolumeIv, lowBtn, mediumBtn, highBtn;
    /**
     * Volume percentage from the previous enhanceVolume call, used to detect two consecutive calls
     * at the same value.
     */
    public int lastProgress = 0;
    /**
     * Set by enhanceVolume when a headset is plugged and two consecutive redraws both compute 66%.
     * In that case the current volume is re-applied with the system volume UI shown.
     */
    public boolean showSystemVolumeUI = false;

    @SuppressLint("InflateParams")
    public CustomVolumeView(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        decorView = getViewGroup();

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated without a parent, so the layout params are supplied later by createLayoutParams
        // when show adds the view.
        volumeView = layoutInflater.inflate(Layout.custom_volume_layout, null);
        volumeIcon = volumeView.findViewById(ResourceIds.iv_volume);
        volumeText = volumeView.findViewById(ResourceIds.tv_volume);
        volumeGroup = volumeView.findViewById(ResourceIds.volume_group);
        enhanceText = volumeView.findViewById(ResourceIds.tv_enhance_volume);
        leftVolumeIv = volumeView.findViewById(ResourceIds.left_volume_iv);
        rightVolumeIv = volumeView.findViewById(ResourceIds.right_volume_iv);
        enhanceGroup = volumeView.findViewById(ResourceIds.volume_enhance_group);
        lowBtn = volumeView.findViewById(ResourceIds.low_btn);
        // Each boost button pushes the system volume to maximum and saves its level through
        // enhanceVolume with updateSystemVolume set to true.
        lowBtn.setOnClickListener(v -> enhanceVolume(150, true));
        mediumBtn = volumeView.findViewById(ResourceIds.medium_btn);
        mediumBtn.setOnClickListener(v -> enhanceVolume(200, true));
        highBtn = volumeView.findViewById(ResourceIds.high_btn);
        highBtn.setOnClickListener(v -> enhanceVolume(300, true));

        seekBar = volumeView.findViewById(ResourceIds.volume_seek_bar);
        // Clears the outline provider so the seek bar gets no outline-based shadow or clipping.
        seekBar.setOutlineProvider(null);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onProgressChanged progress=" + progress + ",fromUser=" + fromUser + ",maxVolume=" + maxVolume);
                }
                // enhanceVolume calls setProgress itself, which fires this callback with fromUser
                // false. Only real drags are forwarded, so a redraw never feeds back into a volume
                // change.
                if (fromUser) {
                    handleVolumeSeekBarPress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onStartTrackingTouch-----------");
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onStopTrackingTouch--------");
                }
            }
        });
    }

    /**
     * Builds params for the overlay: full width inset by sideMargins on each side, a fixed height,
     * and topMargin from the top. ConstraintLayout params pinned to the parent's top are used when
     * the caller says the container is a player screen; otherwise FrameLayout params are used.
     */
    private ViewGroup.LayoutParams createLayoutParams(boolean currIsPlayerFragment, int topMargin, int sideMargins, int height) {
        ViewGroup.LayoutParams layoutParams2;
        if (currIsPlayerFragment) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = sideMargins;
            layoutParams.rightMargin = sideMargins;
            layoutParams2 = layoutParams;
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = sideMargins;
            layoutParams.rightMargin = sideMargins;
            layoutParams2 = layoutParams;
        }
        return layoutParams2;
    }

    /**
     * Updates the volume overlay for the given enhance percentage (0, 150, 200 or 300),
     * optionally raising the system volume to maximum and saving the percentage.
     */
    private void enhanceVolume(int percentage, boolean updateSystemVolume) {
        // Integer percentage of the maximum volume, truncated. For example, volume 10 of 15 gives
        // 1000 / 15 = 66.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int progress = currentVolume * 100 / maxVolume;
        boolean isHeadsetPlugged = isHeadsetPlugged();
        showSystemVolumeUI = isHeadsetPlugged && progress == 66 && lastProgress == progress;
        if (LogUtils.debugEnabled) {
            Log.d(tag, "enhanceVolume showSystemVolumeUI=" + showSystemVolumeUI + ",lastProgress=" + lastProgress + ",progress=" + progress + ",isHeadsetPlugged=" + isHeadsetPlugged + ",percentage=" + percentage);
        }

        // lastProgress is updated only after the comparison above, so that comparison sees the
        // value from the previous call.
        if (lastProgress != progress) {
            lastProgress = progress;
        }

        if (LogUtils.debugEnabled) {
            Log.d(tag, "enhanceVolume progress=" + progress + ",currentVolume=" + currentVolume + ",needSave=" + updateSystemVolume + ",lastProgress=" + lastProgress);
        }

        // Only the buttons for higher boost levels stay visible, and 0 shows all three. Any other
        // value, such as the -1 default, leaves the buttons and progress unchanged.
        if (percentage == 0) {
            lowBtn.setVisibility(View.VISIBLE);
            mediumBtn.setVisibility(View.VISIBLE);
            highBtn.setVisibility(View.VISIBLE);
        } else if (percentage == 150) {
            lowBtn.setVisibility(View.GONE);
            mediumBtn.setVisibility(View.VISIBLE);
            highBtn.setVisibility(View.VISIBLE);
            // From here on, progress holds the boost level rather than the real volume percentage,
            // so the text reads 150% and the bar is filled later.
            progress = 150;
        } else if (percentage == 200) {
            lowBtn.setVisibility(View.GONE);
            mediumBtn.setVisibility(View.GONE);
            highBtn.setVisibility(View.VISIBLE);
            progress = 200;
        } else if (percentage == 300) {
            lowBtn.setVisibility(View.GONE);
            mediumBtn.setVisibility(View.GONE);
            highBtn.setVisibility(View.GONE);
            progress = 300;
        }
        // A button tap sets the system volume to maximum and stores the level. A redraw from show
        // touches the system volume only to reveal the system UI in the 66% case.
        if (updateSystemVolume) {
            setSysTemVolume(maxVolume);
            setEnhanceVolumePercent(percentage);
        } else {
            if (showSystemVolumeUI) {
                setSysTemVolume(currentVolume, AudioManager.FLAG_SHOW_UI);
            }
        }
        // The bar works in raw volume steps from 0 to maxVolume, not in percent. This is why the
        // seek-bar handler compares its progress with the stream volume.
        seekBar.setMax(maxVolume);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(activity, percentage > 0 ? DrawableRes2.progress_volume_enhance_color : DrawableRes2.progress_volume_color));
        // A positive boost swaps in the boost group with per-level side images and text. Otherwise
        // the plain group shows the real percentage and a silent or sound icon.
        if (percentage > 0) {
            seekBar.setThumb(ContextCompat.getDrawable(activity, DrawableRes2.volume_seekbar_thumb_shape));
            enhanceGroup.setVisibility(View.VISIBLE);
            volumeGroup.setVisibility(View.GONE);
            if (percentage == 150) {
                leftVolumeIv.setImageResource(DrawableRes2.volume_left_one);
                rightVolumeIv.setImageResource(DrawableRes2.volume_right_one);
            } else if (percentage == 200) {
                leftVolumeIv.setImageResource(DrawableRes2.volume_left_two);
                rightVolumeIv.setImageResource(DrawableRes2.volume_right_two);
            } else if (percentage == 300) {
                leftVolumeIv.setImageResource(DrawableRes2.volume_left_three);
                rightVolumeIv.setImageResource(DrawableRes2.volume_right_three);
            }
            enhanceText.setText(String.format(Locale.ROOT, "%d%%", progress));
        } else {
            // The thumb drawable switches between two shapes depending on whether the computed
            // volume percentage is above zero.
            seekBar.setThumb(ContextCompat.getDrawable(activity, progress > 0 ? DrawableRes2.volume_seekbar_thumb_shape : DrawableRes2.volume_seekbar_thumb));
            enhanceGroup.setVisibility(View.GONE);
            volumeGroup.setVisibility(View.VISIBLE);
            volumeText.setText(String.format(Locale.ROOT, "%d%%", progress));
            volumeIcon.setImageResource(progress == 0 ? DrawableRes2.vp_svg_ic_video_volume_silent : DrawableRes2.vp_svg_ic_video_volume_sound);
        }

        // progress exceeds 100 only when a boost level was applied above, and then the bar is
        // drawn full.
        if (progress <= 100) {
            seekBar.setProgress(currentVolume);
        } else {
            seekBar.setProgress(maxVolume);
        }
        // Clears every pending message on this handler and reschedules hide, so each redraw
        // restarts the full hideDelay countdown.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::hide, hideDelay);
    }

    /**
     * Maps a saved boost level to the value published to the player: 150 becomes 300, 200 becomes
     * 500 and 300 becomes 1000. Other values, such as 0 and -1, pass through unchanged.
     */
    public int getRealVolPercent(int vol) {
        int r;
        if (vol == 150) {
            r = 300;
        } else if (vol == 200) {
            r = 500;
        } else if (vol == 300) {
            r = 1000;
        } else {
            r = vol;
        }
        return r;
    }

    /**
     * Returns -1 when nothing has been saved. The handlers write -1 while the volume is below
     * maximum and 0 once it reaches maximum with no boost.
     */
    public static int getEnhanceVolumePercent() {
        return PreferenceManager.getIntV2("enhance_volume_percent", -1);
    }

    @Nullable
    private ViewGroup getViewGroup() {
        ViewGroup viewGroup = null;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        if (LogUtils.debugEnabled) {
            Log.d(tag, "getViewGroup mFragment=" + fragment + ",currentFragment=" + currentFragment);
        }
        if (fragment instanceof BrowseParentDialogFragment && ((BrowseParentDialogFragment) fragment).getCurrent() != null) {
            currentFragment = ((BrowseParentDialogFragment) fragment).getCurrent();
            viewGroup = (ViewGroup) currentFragment.getView();
        } else if (fragment instanceof PlayerGroupFragment && ((PlayerGroupFragment) fragment).getCurrent() != null) {
            currentFragment = ((PlayerGroupFragment) fragment).getCurrent();
            if (LogUtils.debugEnabled) {
                Log.d(tag, "getViewGroup mFragment getCurrent=" + currentFragment);
            }
            viewGroup = (ViewGroup) currentFragment.getView();
        } else if (fragment instanceof OfflineMultiSelectFragment
                || fragment instanceof ImportExternalFragment
                || fragment instanceof NearByShareFragment
                || fragment instanceof AuthListFragment
                || fragment instanceof YParseFragment
                || fragment instanceof LanguageFragment
                || fragment instanceof AboutFragment) {
            currentFragment = null;
            viewGroup = (ViewGroup) fragment.getView();
        } else {
            viewGroup = decorView;
        }
        return viewGroup;
    }

    private boolean isHeadsetPlugged() {
        // Before Android Q, the wired-headset state is read from AudioManager. From Q on, or when
        // audioManager is null, the state tracked by HeadsetReceiver is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (audioManager != null) {
                return audioManager.isWiredHeadsetOn();
            }
        }
        return HeadsetReceiver.isHeadsetPlugged();
    }

    private void setEnhanceVolumePercent(int percentage) {
        int RealPer = getRealVolPercent(percentage);
        int value = getEnhanceVolumePercent();
        if (LogUtils.debugEnabled) {
            Log.e(tag, "setEnhanceVolumePercent value=" + value + ",volPercent=" + percentage + ",realVolPercent=" + RealPer);
        }
        // The preference is written and the live data is published only when the level actually
        // changes, so repeated presses at the same level emit nothing. For example, saving 200
        // stores 200 and publishes 500.
        if (value != percentage) {
            PreferenceManager.putIntV2("enhance_volume_percent", percentage);
            PlayerLiveDataHolder.setVolumeEnhanceLiveData(RealPer);
        }
    }

    private void setSysTemVolume(int value) {
        setSysTemVolume(value, 0);
    }

    /**
     * The one-argument overload passes flags 0, so no system UI is shown. Any Throwable from
     * setStreamVolume is logged, and the overlay carries on.
     */
    private void setSysTemVolume(int value, int flags) {
        try {
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        value, flags);
            }
        } catch (Throwable e) {
            Log.e(tag, "setStreamVolume error", e);
        }
    }

    /**
     * Up from 14 of 15 reaches 15, and a saved -1 becomes 0. Further up presses keep volume 15 and
     * step the boost 0 → 150 → 200 → 300, where it stays. Down at maximum steps the boost back
     * through 200, 150 and 0; the next press lowers the volume to 14 and resets to -1. Other key
     * codes change nothing except showing the overlay.
     */
    public void handleVolumeKeyPress(int keyCode) {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volPercent = getEnhanceVolumePercent();
        if (LogUtils.debugEnabled) {
            Log.e(tag, "handleVolumeKeyPress currentVolume=" + currentVolume + ",maxVolume=" + maxVolume + ",enhance_volume_percent=" + volPercent + ",f=" + (currentVolume * 1f / maxVolume));
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            currentVolume++;
            currentVolume = Math.min(currentVolume, maxVolume);
            if (currentVolume == maxVolume) {
                if (volPercent == -1) {
                    volPercent = 0;
                } else if (volPercent == 0) {
                    volPercent = 150;
                } else if (volPercent == 150) {
                    volPercent = 200;
                } else if (volPercent == 200) {
                    volPercent = 300;
                }
            } else if (currentVolume < maxVolume) {
                // Any level below maximum means no boost, so the saved value returns to -1.
                volPercent = -1;
            }
            setSysTemVolume(currentVolume);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Below maximum the volume simply drops one step. At maximum, the boost levels are
            // unwound before the volume itself is lowered.
            if (currentVolume < maxVolume) {
                currentVolume--;
                currentVolume = Math.max(currentVolume, 0);
                setSysTemVolume(currentVolume);
                volPercent = -1;
            } else if (volPercent == 300) {
                volPercent = 200;
            } else if (volPercent == 200) {
                volPercent = 150;
            } else if (volPercent == 150) {
                volPercent = 0;
            } else {
                currentVolume--;
                currentVolume = Math.max(currentVolume, 0);
                setSysTemVolume(currentVolume);
                volPercent = -1;
            }
        }
        // The level is saved before show, because show redraws from the stored preference rather
        // than from this local value.
        setEnhanceVolumePercent(volPercent);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "handleVolumeKeyPress decorView=" + decorView + ",keyCode=" + keyCode);
        }
        // Uses decorView, which is refreshed only by the constructor and updateFragment.
        show(decorView);
    }

    /**
     * The parameter is the seek bar's progress in volume steps. Each callback moves the volume one
     * step toward it: at or above the current volume it rises by one, up to maxVolume, and the
     * saved boost is rewritten unchanged. Below the current volume, any boost is unwound first;
     * otherwise the volume drops one step and the boost resets to -1.
     */
    public void handleVolumeSeekBarPress(int keyCode) {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        int volPercent = getEnhanceVolumePercent();
        if (keyCode >= currentVolume) {
            currentVolume++;
            currentVolume = Math.min(currentVolume, maxVolume);
            setSysTemVolume(currentVolume);
        } else {
            if (volPercent == 300) {
                volPercent = 200;
            } else if (volPercent == 200) {
                volPercent = 150;
            } else if (volPercent == 150) {
                volPercent = 0;
            } else {
                currentVolume--;
                currentVolume = Math.max(currentVolume, 0);
                setSysTemVolume(currentVolume);
                volPercent = -1;
            }
        }
        setEnhanceVolumePercent(volPercent);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "handleVolumeKeyPress decorView=" + decorView + ",keyCode=" + keyCode);
        }
        show(decorView);
    }

    public void hide() {
        // Does nothing unless show has attached the view. It is reached through the handler timer
        // scheduled in enhanceVolume.
        if (shown && attachedDecorView != null) {
            attachedDecorView.removeView(volumeView);
            shown = false;
        }
    }

    public void show(ViewGroup newDecorView) {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "show decorView=" + newDecorView + ",isShown=" + shown);
        }
        // The view is attached only when not already shown, but the redraw below runs on every
        // call, so it also restarts the hide timer.
        if (!shown) {
            attachedDecorView = newDecorView;
            int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
            // ConstraintLayout params are chosen only when a player group host's current child is
            // the music player or equalizer screen. The overlay sits below the status bar with
            // 16dp side insets and is 96dp tall.
            ViewGroup.LayoutParams layoutParams = createLayoutParams(fragment instanceof PlayerGroupFragment && (((PlayerGroupFragment) fragment).getCurrent() instanceof MusicPlayerFragment || ((PlayerGroupFragment) fragment).getCurrent() instanceof EqualizerFragment), statusBarHeight, ScreenUtils.dip2px(16), ScreenUtils.dip2px(96));
            // A View can have only one parent, and addView would throw if the view were still
            // attached elsewhere, for example after updateFragment cleared shown.
            if (volumeView.getParent() != null) {
                ((ViewGroup) volumeView.getParent()).removeView(volumeView);
            }
            newDecorView.addView(volumeView, layoutParams);
            shown = true;
        }
        enhanceVolume(getEnhanceVolumePercent(), false);
    }

    /**
     * For a player or browse group host, shown is cleared only when the current child differs from
     * the one recorded, so the next show re-attaches into the new child's view; the host and
     * decorView are refreshed on every call. For any other host, currentFragment is cleared, and
     * the host, decorView and shown are changed only when the host itself differs.
     */
    public void updateFragment(Fragment fragment) {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "updateFragment fragment=" +
                    fragment + ",mFragment=" + this.fragment + ",currentFragment=" + currentFragment + ",decorView=" + decorView);
        }
        if (fragment instanceof PlayerGroupFragment) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "PlayerGroupFragment updateFragment getCurrent=" + ((PlayerGroupFragment) fragment).getCurrent() + ",currentFragment=" + currentFragment);
            }
            if (((PlayerGroupFragment) fragment).getCurrent() != currentFragment) {
                shown = false;
                currentFragment = ((PlayerGroupFragment) fragment).getCurrent();
            }
            this.fragment = fragment;
            decorView = getViewGroup();
        } else if (fragment instanceof BrowseParentDialogFragment) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "BrowseParentDialogFragment updateFragment getCurrent=" + ((BrowseParentDialogFragment) fragment).getCurrent() + ",currentFragment=" + currentFragment);
            }
            if (((BrowseParentDialogFragment) fragment).getCurrent() != currentFragment) {
                shown = false;
                currentFragment = ((BrowseParentDialogFragment) fragment).getCurrent();
            }
            this.fragment = fragment;
            decorView = getViewGroup();
        } else {
            currentFragment = null;
            if (this.fragment != fragment) {
                shown = false;
                this.fragment = fragment;
                this.decorView = getViewGroup();
            }
        }
    }
}

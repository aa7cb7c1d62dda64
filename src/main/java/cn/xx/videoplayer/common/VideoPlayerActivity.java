/*
 * Plays one local video in a full-screen activity and runs its on-screen controls, gestures,
 * subtitles, audio tracks, background play and picture-in-picture. onCreate reads the video from
 * the intent or from saved state, attaches MediaPlayer listeners to the XVideoView, and shows a
 * buffering state until onPrepared attaches the Controller and starts playback. Most visibility
 * changes go through toUIOptionDelayed and toUIOption, which keep one current UI state and at most
 * one pending timed state on uiHandler. Gestures from GestureDelegate record the position and play
 * state in onGestureStart, then adjust brightness, volume or position relative to those values.
 * When the video cannot be played here, playThroughOtherPlayer hands it to another app and
 * finishes.
 */
package cn.xx.videoplayer.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import cn.xx.videoplayer.R;
import cn.xx.videoplayer.audiotrack.PlayerTrackDialogFragment;
import cn.xx.videoplayer.srt.PlayerSrtDialogFragment;

import app.player2.AppExecutors;
import support.PlayerPrefs;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pip.PipHelper;
import pip.PipVideoProvider;

import track.AudioTrackInfo;

import ui.UiOptions;

import util.FileChecker;
import com.xx.videoplayer.util.SpanUtil;
import com.xx.videoplayer.util.VideoInfo;

/**
 * Implements View.OnClickListener for the lock, small-window and play/pause buttons, and
 * GestureDelegate.Listener for the touch gestures that onTouchEvent feeds through gestureDetector.
 */
public class VideoPlayerActivity extends AppCompatActivity
		implements View.OnClickListener, GestureDelegate.Listener {
	//region :0. private fields

	// UI state: buffering, only the waiting progress is shown
	static final int MSG_START_PLAY_STATE_AUTO = 20;
	// show ui delayed (mills)
	private static final long SHOW_UI_DELAYED = 6000;
	// Bundle args key
	private static final String KEY_URI   = "p_uri";
	/**
	 * Keys used by onSaveInstanceState; onCreate reads them back only when the intent supplies no
	 * video path.
	 */
	private static final String KEY_PATH  = "p_path";
	private static final String KEY_TITLE = "p_title";
	private static final String KEY_BG_PLAY = "p_bg_play";

	// UI state: controls shown while playing
	private static final int UI_SHOW_PLAYING = 10;
	// UI state: everything hidden
	private static final int UI_HIDE_ALL = 11;
	// UI state: controls shown while paused
	private static final int UI_SHOW_PAUSED = 12;
	// UI state: only the play/pause button is shown
	private static final int UI_PLAY_BUTTON_ONLY = 13;
	// UI state: screen locked, only the lock button is shown
	private static final int UI_LOCKED = 17;

	/**
	 * Short-lived UI states shown during a brightness, volume or seek gesture. They share one
	 * number space with the UI_* constants and MSG_START_PLAY_STATE_AUTO, because currentUiOption
	 * can hold any of them.
	 */
	private final int BRIGHTNESS_MSG_AUTO_HIDE = 14;
	private final int VOLUME_MSG_AUTO_HIDE = 15;
	private final int FAST_WARD_MSG_AUTO_HIDE = 16;

	/**
	 * The UI state last applied by toUIOption; asking for the same state again only reschedules
	 * the auto-hide and does not redraw.
	 */
	public int currentUiOption;
	/**
	 * The state code of the most recent delayed message, so the next toUIOptionDelayed call can
	 * cancel it first.
	 */
	public int delayedUiOption;
	public XVideoView videoView;
	/**
	 * Set from the prepared, restored and seek-complete callbacks; it is null before the first of
	 * these arrives and again after releaseMediaPlayer.
	 */
	public MediaPlayer mediaPlayer;
	public View changingLayer;
	public ProgressBar changingProgress;
	public ImageView changingIcon;
	public AppCompatTextView fastWardTimeText;
	public AudioManager audioManager;
	/**
	 * Upper bound of STREAM_MUSIC; it clamps volume gestures and is also the progress bar maximum
	 * for the volume overlay.
	 */
	public int maxVolume;
	public GestureDetector gestureDetector;
	public Controller.MediaPlayerControl playerControl;
	/** playback controller */
	public Controller controller;
	public View waitingProgress;
	public VideoInfo videoInfo;
	public Toolbar toolbar;
	public AppCompatTextView subtitleText;
	public AppCompatImageView smallWindowButton;
	public AppCompatImageView lockButton;
	public AppCompatImageView playPauseButton;
	public GestureDelegate gestureDelegate;
	/**
	 * Last level written by onVolumeSlide; the stream is set only when a newly computed level
	 * differs from it.
	 */
	public int lastVolume;
	public PipHelper pipHelper;
	public boolean pipSupported;
	/**
	 * Set before an intended finish (back, navigation, end of playback) so a late error callback
	 * does not open another player.
	 */
	public boolean finishRequested;
	/**
	 * Baselines for the volume and brightness gestures: each slide adds its percent to these, and
	 * the gesture-end callbacks refresh them.
	 */
	public int startVolume = -1;
	public float startBrightness = -1f;
	/**
	 * Orientation recorded in onPause and restored by resumeScreenOrientation; -1 means none has
	 * been recorded yet.
	 */
	public int lastOrientation = -1;
	/**
	 * Cleared only by a user pause. While it is true, onPrepared starts playback and regaining
	 * audio focus resumes it.
	 */
	public boolean playWhenReady = true;
	public VideoPlayerViewModel viewModel;
	public int lastBrightnessProgress;
	/**
	 * Play state, position and duration captured in onGestureStart; the gesture callbacks work
	 * from these rather than from the live player.
	 */
	public boolean playingOnGestureStart;
	public int gesturePosition;
	public int gestureDuration;
	public PlaybackEventReceiver playbackEventReceiver;
	// some flag
	public boolean backgroundPlay;
	/**
	 * Guards playThroughOtherPlayer so the hand-off runs once, even when several failure paths
	 * fire.
	 */
	public boolean playingInOtherPlayer;
	public boolean stateSaved;
	public boolean muted;
	// Handler msg
	public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(@NonNull Message msg) {
			super.dispatchMessage(msg);
			if (isFinishing() || isDestroyed()) {
				return;
			}
			switch (msg.what) {
				// timed text track selected
				case 201:
					// The listener is installed only after a text track has been selected, so cues
					// start reaching onMyTimedText from that point on.
					mediaPlayer.setOnTimedTextListener((mp, text) -> {
						onMyTimedText(text);
					});
					break;
				// subtitle could not be loaded
				case 202:
					Toast.makeText(VideoPlayerActivity.this, R.string.vp_no_support_subtitle,
							Toast.LENGTH_LONG).show();
					break;
				default:
					if (UiOptions.isUiOption(msg.what)) {
						toUIOption(msg.what);
					}
					break;
			}
		}
	};
	public Timer subtitleTimer = null;
	/**
	 * After any seek, the controller is shown, its auto-hide is cancelled and its progress is
	 * refreshed so the bar matches the new position.
	 */
	public MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			mediaPlayer = mp;
			if (controller != null) {
				controller.show();
				controller.removeHideHandler();
				controller.setProgress();
			}
		}
	};
	public AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// These are AudioManager's focus-loss codes (transient with ducking, transient,
			// permanent). All three pause without counting as a user pause, so playWhenReady stays
			// true.
			if (focusChange == -3 || focusChange == -2 || focusChange == -1) {
				if (isVideoPlaying()) {
					if (isInPipMode()) {
						pipHelper.setPictureInPictureParamsCompat(false);
					}
					pauseVideo(false);
				}
			} else if (focusChange == 1) {
				// On regaining focus (code 1), playback resumes only if the user had not paused
				// it.
				if (!isVideoPlaying() && videoView != null && playWhenReady) {
					startPlayer();
					if (isInPipMode()) {
						pipHelper.setPictureInPictureParamsCompat(true);
					}
				}
			}
		}
	};
	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call the
	 * completion listener, which would finish the activity. Instead the video is handed to another
	 * player, unless a finish was already requested.
	 */
	public MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
		if (!finishRequested) {
			playThroughOtherPlayer();
		}
		return true;
	};
	public XVideoView.PlayerPreparedListener preparedListener = new XVideoView.PlayerPreparedListener() {
		@Override
		public void onPlayingMediaRestored(MediaPlayer mp) {
			// Called when a player that was already playing is handed back; unlike onPrepared, it
			// skips the track check and the last-played lookup.
			mediaPlayer = mp;
			toUIOptionDelayed(isVideoPlaying() ? UI_SHOW_PLAYING :
					UI_SHOW_PAUSED, 0);
			setControlAndStartPlay(mp);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer = mp;
			// checkMediaTrack reports the video size through a callback. When both dimensions are
			// zero or less, the media is treated as having no video and is handed off.
			viewModel.checkMediaTrack(mp, (video_width, video_height) -> {
				if (isFinishing()) {
					return;
				}
				if (video_width <= 0 && video_height <= 0) {
					// no video
					playThroughOtherPlayer();
				} else {
					// Starts the lookup whose result the getLastPlayedTimes observer in onCreate
					// turns into a resume seek.
					viewModel.loadLastPlayedTimeAndRecordNewIfNeed(videoInfo.getUri());
					toUIOptionDelayed(isVideoPlaying() ? UI_SHOW_PLAYING :
							UI_SHOW_PAUSED, 0);
					setControlAndStartPlay(mp);
				}
			});
		}
	};
	public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Playback reached the end, so the activity closes; finishRequested keeps the error
			// path from opening another player.
			finishRequested = true;
			finish();
		}
	};
	public MediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Buffering start shows only the spinner. It is skipped in PiP and while locked,
				// so a locked screen keeps only its lock button.
				if (!isInPipMode() && currentUiOption != UI_LOCKED) {
					toUIOptionDelayed(MSG_START_PLAY_STATE_AUTO, 0);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				// Buffering end or the first rendered frame restores the controls for the current
				// play state.
				if (!isInPipMode() && currentUiOption != UI_LOCKED) {
					toUIOptionDelayed(isVideoPlaying() ?
							UI_SHOW_PLAYING : UI_SHOW_PAUSED, 0);
				}
				break;
		}
		return true;
	};

	//endregion

	//region :1. anim view show then auto hide
	// screen rotate: do something for resume
	@SuppressLint("SourceLockedOrientationActivity")
	private void resumeScreenOrientation() {
		// When the configuration comes back in a different orientation than the one recorded in
		// onPause, this requests the sensor variant of the recorded one, so the device can still
		// flip within it. With -1, nothing was recorded and nothing happens.
		if (lastOrientation != -1) {
			int or = getResources().getConfiguration().orientation;
			if (lastOrientation != or) {
				if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		}
	}

	private void setControlAndStartPlay(MediaPlayer mp) {
		// Called once a player is ready. It hides any stale subtitle, attaches the controller to
		// the surface container and starts a background search for a built-in text track.
		subtitleText.setVisibility(View.GONE);
		mp.setOnSeekCompleteListener(seekCompleteListener);

		controller.setMediaPlayer(playerControl);
		// set anchor view for positioning the controller on screen
		controller.setAnchorView((ViewGroup) findViewById(R.id.surface_container));

		// TrackSelectTask reports through uiHandler with message 201, and the main thread then
		// installs the timed-text listener.
		AppExecutors.getInstance().getExecutor()
				.execute(new TrackSelectTask(mp, uiHandler));
		if (playWhenReady) {
			startVideoPlay();
		}
	}

	private void startSubTitleDisplayTimer() {
		// Each new cue cancels the previous timer, so a subtitle hides 2.5 s after the latest cue,
		// not after the first.
		stopSubTitleDisplayTimer();
		subtitleTimer = new Timer();
		subtitleTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isFinishing()) {
					// The Timer runs on its own thread, so the view change is posted to the UI
					// thread.
					runOnUiThread(() -> subtitleText.setVisibility(View.GONE));
				}
			}
		}, 2500);
	}

	private void startVideoPlay() {
		// Any failure while starting falls back to the external player.
		try {
			if (videoView != null) {
				startPlayer();
			}
		} catch (Throwable tt) {
			playThroughOtherPlayer();
		}
	}

	@Override
	public void onGestureStart() {
		// Snapshot taken at the start of each gesture, so the brightness, volume and seek handlers
		// and onSingleClick act on the state from that moment.
		gestureDuration = getVideoDuration();
		gesturePosition = getVideoCurrentPosition();
		playingOnGestureStart = isVideoPlaying();
	}

	//endregion

	//region :2. user prefs and db save
	private void updateDatabase() {
	}
	//endregion

	//region :3. custom some video play ui state
	public void onMyTimedText(TimedText timedText) {
		// A null cue or empty text means the current subtitle ended, so the view is hidden.
		// Otherwise the text is rendered as legacy HTML, which keeps tags such as italics, and the
		// 2.5 s hide timer is restarted.
		if (timedText == null || TextUtils.isEmpty(timedText.getText())) {
			subtitleText.setVisibility(View.GONE);
		} else {
			subtitleText.setVisibility(View.VISIBLE);
			startSubTitleDisplayTimer();
			subtitleText.setText(HtmlCompat.fromHtml(timedText.getText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
		}
	}

	//endregion

	//region :4. video ui init

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		videoInfo = createVideoInfoByIntentParams(intent);
		backgroundPlay = intent.getBooleanExtra("bg_play", false);
		// The intent path takes precedence; saved state is used only when the intent carries no
		// path.
		if (TextUtils.isEmpty(videoInfo.getVideoPath()) && savedInstanceState != null) {
			videoInfo.setVideoPath(savedInstanceState.getString(KEY_PATH));
			videoInfo.setUri(savedInstanceState.getString(KEY_URI));
			videoInfo.setTitle(savedInstanceState.getString(KEY_TITLE));
			backgroundPlay = savedInstanceState.getBoolean(KEY_BG_PLAY);
		}
		// Without a path there is nothing to play, so the activity closes before any view is set
		// up.
		if (TextUtils.isEmpty(videoInfo.getVideoPath())) {
			finish();
			return;
		}

		// 不支持的格式，直接跳转到其他播放器去播放
		final String lower = videoInfo.getVideoPath().toLowerCase(Locale.ROOT);
		// The hand-off happens before setContentView, so none of the views or listeners below
		// exist on this path.
		if (lower.endsWith(".mpg")) {
			playThroughOtherPlayer();
			return;
		}
		setContentView(R.layout.video_player);
		viewModel = new ViewModelProvider(this).get(VideoPlayerViewModel.class);
		initPipIfSupport();

		// The broadcast receiver is registered here and unregistered in onDestroy.
		registerFilters();
		videoView = findViewById(R.id.surface_view);
		changingLayer = findViewById(R.id.volume_brightness_changing_layer);
		changingProgress = findViewById(R.id.volume_brightness_changing_pb);
		changingIcon = findViewById(R.id.volume_brightness_changing_ic);
		waitingProgress = findViewById(R.id.waiting_play_pb);
		fastWardTimeText = findViewById(R.id.fast_ward_current_time);
		// Brightness and volume baselines are taken at startup, so the first slide is relative to
		// the device's current levels.
		startBrightness = getCurrentBrightness();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		playerControl = createPlayerController();
		controller = new Controller(this, true, false, false);
		controller.setKeepScreenOn(true);
		// Player callbacks are attached before setVideoPath, so early prepared, info and error
		// events have a listener.
		videoView.setOnErrorListener(errorListener);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnInfoListener(infoListener);
		videoView.setAudioFocusChangeListener(audioFocusChangeListener);
		videoView.requestFocus();
		videoView.setContinuePlayWhenScreenOff(backgroundPlay);
		gestureDelegate = new GestureDelegate(this,this);
		gestureDetector = new GestureDetector(this, gestureDelegate);
		initTopBarView();
		autoAdaptScreenOrientation(intent.getBooleanExtra("auto_adapt_screen_orientation", false),videoInfo.getUri());

		// A stored position is applied once per result, only when isGeted() is false. Positions
		// within 1000 ms of the end restart from 0. For example, with duration 60000 a stored
		// 59500 gives 500 ≤ 1000 and seeks to 0, while a stored 30000 seeks to 30000.
		viewModel.getLastPlayedTimes().observe(this, r -> {
			if (r != null && !r.isGeted()) {
				Long data = (Long) r.getData();
				if (data != null && data > 0) {
					if (videoView != null) {
						final int duration = videoView.getDuration();
						seekToPosition(duration - data <= 1000 ? 0 : data.intValue());
					}
				}
			}
		});
		// Shows only the buffering spinner until the player reports that it is prepared or
		// rendering.
		toUIOptionDelayed(MSG_START_PLAY_STATE_AUTO, 0);
		videoView.setVideoPath(videoInfo);
		if (backgroundPlay && !PlayerPrefs.isShowBgPlayTipsNextTime()) {
			new BgPlayTipsDialog(this, PlayerPrefs.TIPS_BG_PLAY).show();
		}
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				// Back marks the finish as intended before closing.
				finishRequested = true;
				finish();
			}
		});
	}

	private void checkNewIntentAndPlayVideo(@NonNull Intent intent) {
		// An intent without a path leaves the current video playing. Otherwise the new video
		// replaces it in the same view and the buffering state shows again.
		VideoInfo info = createVideoInfoByIntentParams(intent);
		if (TextUtils.isEmpty(info.getVideoPath())) {
			return;
		}
		videoInfo = info;
		backgroundPlay = intent.getBooleanExtra("bg_play", false);
		videoView.setVideoPath(videoInfo);
		autoAdaptScreenOrientation(intent.getBooleanExtra("auto_adapt_screen_orientation", false),videoInfo.getUri());
		toUIOptionDelayed(MSG_START_PLAY_STATE_AUTO, 0);
	}

	private void autoAdaptScreenOrientation(boolean autoAdaptScreenOrientation,String videoUri){
		// Old observers are removed before a new one is added, so repeated calls from onNewIntent
		// leave a single degree observer. With adaption off, any earlier observer is removed so a
		// late result no longer changes the orientation.
		if(autoAdaptScreenOrientation) {
			viewModel.loadVideoDegree(videoUri);
			viewModel.getVideoDegree().removeObservers(this);
			viewModel.getVideoDegree().observe(this, degree -> {
				if (degree != null && getResources().getConfiguration().orientation != degree) {
					setRequestedOrientation(degree);
				}
			});
		}else{
			viewModel.getVideoDegree().removeObservers(this);
		}
	}

	private VideoInfo createVideoInfoByIntentParams(@NonNull Intent intent) {
		final String path = intent.getStringExtra("path");
		final String title = intent.getStringExtra("title");
		final String uri = intent.getStringExtra("uri");
		final String ic_url = intent.getStringExtra("ic_url");
		// An absent duration extra becomes 0.
		final int duration = intent.getIntExtra("duration", 0);
		return new VideoInfo(uri, path, title, duration,ic_url);
	}

	/**
	 * Init top bar view
	 */
	private void initTopBarView() {
		// Looks up the toolbar, lock, subtitle, small-window and play/pause views and routes
		// button clicks to onClick. It must run after setContentView and before the first
		// toUIOption call, which touches these views.
		toolbar = findViewById(R.id.video_bar_layout);
		toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(),R.color.vp_white,null));
		toolbar.setNavigationIcon(R.drawable.vp_svg_ic_back);
		toolbar.setNavigationOnClickListener(v -> {
			finishRequested = true;
			finish();
		});
		toolbar.setTitle(videoInfo.getTitle());

		lockButton = findViewById(R.id.surface_view_clock);
		lockButton.setBackgroundResource(R.drawable.vp_bg_oval_mask);
		lockButton.setImageResource(R.drawable.vp_svg_ic_screen_unlock);
		lockButton.setOnClickListener(this);

		subtitleText = findViewById(R.id.subtitle_text);
		smallWindowButton = findViewById(R.id.btn_small_window);
		smallWindowButton.setImageResource(R.drawable.vp_svg_movie_small_window);
		smallWindowButton.setBackgroundResource(R.drawable.vp_bg_oval_mask);
		smallWindowButton.setOnClickListener(this);

		playPauseButton = findViewById(R.id.video_play_pause);
		playPauseButton.setBackgroundResource(R.drawable.vp_bg_oval_mask);
		playPauseButton.setOnClickListener(this);
	}

	private void initPipIfSupport() {
		// pipHelper stays null when PiP is unsupported; callers such as gotoPipMode and onDestroy
		// check for that.
		pipSupported = PipHelper.isPIPSupported(this);
		if (!pipSupported) {
			return;
		}
		pipHelper = new PipHelper(this, new PipVideoProvider() {
			@Override
			public int getVideoHeight() {
				// The provider callbacks return neutral values (0 or false), or do nothing, once
				// the activity is finishing.
				if (!isFinishing()) {
					return VideoPlayerActivity.this.getVideoHeight();
				} else {
					return 0;
				}
			}

			@Override
			public int getVideoWidth() {
				if (!isFinishing()) {
					return VideoPlayerActivity.this.getVideoWidth();
				} else {
					return 0;
				}
			}

			@Override
			public boolean isVideoPlaying() {
				if (!isFinishing()) {
					return VideoPlayerActivity.this.isVideoPlaying();
				} else {
					return false;
				}
			}

			@Override
			public void pauseVideoPlayer() {
				if (!isFinishing()) {
					// A pause from the PiP controls counts as a user pause.
					pauseVideo(true);
				}
			}

			@Override
			public void startVideoPlayer() {
				if (!isFinishing()) {
					startPlayer();
				}
			}
		});
	}

	// This callback needs api >= 24
	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
		// Both overloads, the API 24 one and the API 26+ one with a Configuration, lead to the
		// same handling.
		super.onPictureInPictureModeChanged(isInPictureInPictureMode);
		onPictureInPictureModeChangedCompat(isInPictureInPictureMode);
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, @NonNull Configuration newConfig) {
		super.onPictureInPictureModeChanged(isInPictureInPictureMode,newConfig);
		onPictureInPictureModeChangedCompat(isInPictureInPictureMode);
	}

	private void onPictureInPictureModeChangedCompat(boolean isInPictureInPictureMode){
		if (pipHelper == null) {
			return;
		}
		pipHelper.onPictureInPictureModeChanged(isInPictureInPictureMode);
		// Entering PiP hides all controls.
		if (isInPictureInPictureMode) {
			// Hides controls
			toUIOptionDelayed(UI_HIDE_ALL, 0);
		} else {
			// Leaving PiP while the activity is not at least STARTED means the small window was
			// dismissed rather than expanded, so the activity finishes instead of restoring
			// controls.
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
				// exit from pip: playing
				if (isVideoPlaying()) {
					toUIOptionDelayed(UI_SHOW_PLAYING, 0);
				} else {
					// pause
					toUIOptionDelayed(UI_SHOW_PAUSED, 0);
				}
			} else {
				finish();
			}
		}
	}

	private void gotoPipMode() {
		if (pipHelper != null) {
			pipHelper.enterPicInPicMode();
		}
	}

	private int getVideoHeight() {
		try {
			// Any failure, including a null player before preparation, yields 0.
			return mediaPlayer.getVideoHeight();
		} catch (Throwable tt) {
			return  0;
		}
	}

	private int getVideoWidth() {
		try {
			return mediaPlayer.getVideoWidth();
		} catch (Throwable tt) {
			return  0;
		}
	}

	private int getVideoDuration() {
		try {
			return videoView.getDuration();
		} catch (Throwable tt) {
			return 0;
		}
	}

	private boolean isVideoPlaying() {
		// Reports false instead of throwing when the view is null or the player is in a bad state,
		// so callers need no checks of their own.
		try {
			return videoView.isPlaying();
		} catch (Throwable tt) {
			return false;
		}
	}

	private void startPlayer() {
		// Skipped when already playing, so repeated calls from focus, PiP and gesture paths do not
		// restart anything.
		if (videoView != null && !isVideoPlaying()) {
			videoView.start();
			playPauseButton.setImageResource(R.drawable.vp_svg_ic_video_pause);
			if (controller != null) {
				controller.setProgress();
			}
		}
	}

	private void pauseVideo(boolean user) {
		// A user pause clears playWhenReady so regaining focus will not restart playback; system
		// pauses (focus loss, onStop) keep it set.
		if (videoView != null && isVideoPlaying()) {
			videoView.pause();
			playPauseButton.setImageResource(R.drawable.vp_svg_ic_video_play);
			stopSubTitleDisplayTimer();
			playWhenReady = !user;
		}
	}

	private void stopSubTitleDisplayTimer() {
		if (subtitleTimer != null) {
			// The reference is dropped after cancelling because a cancelled Timer cannot schedule
			// again; the next start creates a fresh one.
			try {
				subtitleTimer.cancel();
				subtitleTimer = null;
			} catch (Exception tt) {
			}
		}
	}

	private boolean toUIOptionDelayed(int msg_id, long delayed) {
		// Cancels the previously scheduled delayed state first, so an immediate change also stops
		// a pending auto-hide. With a delay of 0, the state applies now and toUIOption's result is
		// returned; otherwise the code is queued on uiHandler and false is returned.
		uiHandler.removeMessages(delayedUiOption);
		if (delayed <= 0) {
			return toUIOption(msg_id);
		} else {
			delayedUiOption = msg_id;
			uiHandler.sendEmptyMessageDelayed(msg_id, delayed);
			return false;
		}
	}

	private boolean toUIOption(int msg_id) {
		// Asking for the current state again does not redraw. Outside PiP it restarts the 6 s
		// auto-hide, aiming at play-button-only when playing and hide-all when paused, and returns
		// false. onMovingLeftRight relies on this false so it pauses only on the first move.
		if (currentUiOption == msg_id) {
			if (isInPipMode()) {
				return false;
			}
			toUIOptionDelayed(isVideoPlaying() ? UI_PLAY_BUTTON_ONLY : UI_HIDE_ALL,
					SHOW_UI_DELAYED);
			return false;
		}
		currentUiOption = msg_id;
		// Brightness and volume share one overlay and differ only in the progress maximum:
		// maxVolume steps for volume, 100 for brightness percent.
		final boolean is_sp_changed =msg_id == BRIGHTNESS_MSG_AUTO_HIDE || msg_id == VOLUME_MSG_AUTO_HIDE ;
		changingLayer.setVisibility(is_sp_changed ? View.VISIBLE : View.GONE);
		if(is_sp_changed){
			changingLayer.setBackgroundResource(R.drawable.vp_bg_rect_round_corner_mask);
		}
		if (msg_id == VOLUME_MSG_AUTO_HIDE) {
			changingProgress.setMax(maxVolume);
		} else if (msg_id == BRIGHTNESS_MSG_AUTO_HIDE) {
			changingProgress.setMax(100);
		}
		final boolean is_fw = msg_id == FAST_WARD_MSG_AUTO_HIDE;
		fastWardTimeText.setVisibility(is_fw ? View.VISIBLE : View.GONE);
		if(is_fw){
			fastWardTimeText.setBackgroundResource(R.drawable.vp_bg_rect_mask);
		}
		waitingProgress.setVisibility(msg_id == MSG_START_PLAY_STATE_AUTO ? View.VISIBLE : View.GONE);

		// The play/pause button shows in the two full states and in play-button-only, and its icon
		// follows the live play state.
		playPauseButton.setVisibility(msg_id == UI_SHOW_PLAYING ||
				msg_id == UI_SHOW_PAUSED ||
				msg_id == UI_PLAY_BUTTON_ONLY ? View.VISIBLE : View.GONE);
		if (playPauseButton.getVisibility() == View.VISIBLE) {
			if (isVideoPlaying()) {
				playPauseButton.setImageResource(R.drawable.vp_svg_ic_video_pause);
			} else {
				playPauseButton.setImageResource(R.drawable.vp_svg_ic_video_play);
			}
		}
		final boolean is_show = msg_id == UI_SHOW_PLAYING || msg_id == UI_SHOW_PAUSED;
		smallWindowButton.setVisibility(pipSupported ? (is_show ? View.VISIBLE : View.GONE) :
				View.GONE);

		// the lock button stays visible while the screen is locked
		lockButton.setVisibility(msg_id != UI_LOCKED ?
				(is_show ? View.VISIBLE : View.GONE) : View.VISIBLE);

		if (is_show) {
			controller.show();
			controller.setProgress();
		} else {
			controller.hide();
		}
		toolbar.setVisibility(is_show ? View.VISIBLE : View.GONE);
		// Full states schedule their next step after 6 s: playing goes to hide-all, and paused
		// goes to play-button-only, so a paused video keeps its play button visible.
		if (is_show) {
			toUIOptionDelayed(msg_id != UI_SHOW_PLAYING ? UI_PLAY_BUTTON_ONLY : UI_HIDE_ALL,
					SHOW_UI_DELAYED);
		}
		return true;
	}

	private Controller.MediaPlayerControl createPlayerController() {
		// Adapter through which the Controller drives this activity. A pause from the controller
		// counts as a user pause, and the speed, buffer and screen-mode hooks return fixed values
		// or do nothing.
		return new Controller.MediaPlayerControl() {
			@Override
			public void start() {
				startPlayer();
			}

			@Override
			public void pause() {
				pauseVideo(true);
			}

			@Override
			public int getDuration() {
				return getVideoDuration();
			}

			@Override
			public int getCurPosition() {
				return getVideoCurrentPosition();
			}

			@Override
			public void seekTo(int pos) {
				seekToPosition(pos);
			}

			@Override
			public boolean isPlaying() {
				return isVideoPlaying();
			}

			@Override
			public int getBufPercent() {
				return 0;
			}

			@Override
			public boolean canPause() {
				return true;
			}

			@Override
			public boolean isLandScreen() {
				return false;
			}

			@Override
			public float currentSpeed() {
				return 1.0f;
			}

			@Override
			public void showSpeedPlayCtrl() {
			}

			@Override
			public void fullOrSmallScreen() {
			}
		};
	}

	private int getVideoCurrentPosition() {
		try {
			return videoView.getCurrentPosition();
		} catch (Throwable tt) {
			return 0;
		}
	}

	private void seekToPosition(int position) {
		// On API 26+ the seek goes straight to the MediaPlayer with SEEK_CLOSEST, which targets
		// the exact frame rather than the nearest sync frame, and falls back to the view's seek if
		// that throws. While mediaPlayer is still null on this branch, no seek is made. Older APIs
		// always seek through the view.
		if (Build.VERSION.SDK_INT >= 26) {
			try {
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
				}
			} catch (Throwable tt) {
				if (videoView != null) {
					videoView.seekTo(position);
				}
			}
		} else {
			if (videoView != null) {
				videoView.seekTo(position);
			}
		}
	}

	private void updateVolume(float volume) {
		// Sets the player's own left and right gain (0 to 1), not the device stream volume, so
		// muting here leaves the system volume unchanged. A player in the wrong state is ignored.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(volume, volume);
			}
		} catch (IllegalStateException tt) {}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Returning to the foreground ends any background playback begun in onStop.
		if (backgroundPlay) {
			if (videoView != null) {
				videoView.stopBackgroundPlay();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Nothing changes while in PiP. Otherwise playback pauses unless background play is on,
		// and a finishing activity always pauses. A video that is still playing in background mode
		// is handed to startBackgroundPlay.
		if (!isInPipMode()) {
			if (!backgroundPlay || isFinishing()) {
				pauseVideo(false);
			}
			if (!isFinishing()) {
				if (backgroundPlay && isVideoPlaying()) {
					videoView.startBackgroundPlay();
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, every touch is consumed and the controller is hidden, so no gesture
		// reaches the detector.
		if (isSurfaceViewLocked()) {
			if (controller != null) {
				controller.hide();
			}
			return true;
		}
		if (!gestureDetector.onTouchEvent(event)) {
			// When the detector does not consume an up event, it is still forwarded so the
			// delegate sees the touch end.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				gestureDelegate.onUp(event);
			}
			return super.onTouchEvent(event);
		} else {
			return true;
		}
	}

	private boolean isInPipMode() {
		// isInPictureInPictureMode exists only from API 24, so older devices always report false.
		return Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode();
	}

	private void toggleHideBar() {
		// Immersive sticky flags hide the status and navigation bars, and a swipe reveals them
		// only briefly. onResume calls this so the bars hide again each time the activity returns.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Override
	public void invalidateMenu() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video_player_menu, menu);
		// The mute icon starts as "sound"; onOptionsItemSelected swaps it as muted toggles.
		menu.findItem(R.id.action_video_sound_silent).setIcon(R.drawable.vp_svg_ic_video_volume_sound);
		menu.findItem(R.id.action_video_subtitle).setIcon(R.drawable.vp_svg_ic_video_sub);
		menu.findItem(R.id.action_video_sound_track).setIcon(R.drawable.vp_svg_ic_video_track);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		toggleHideBar();
		resumeScreenOrientation();
	}

	//region onNewIntent
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		checkNewIntentAndPlayVideo(intent);
	}


	//endregion

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		if (id == R.id.action_video_sound_track) {
			if (videoView.canPause()) {
				PlayerTrackDialogFragment.safeShow(this);
			}
			return true;
		}
		if (id == R.id.action_video_subtitle) {
			if (videoView.canPause()) {
				PlayerSrtDialogFragment.safeShow(this, videoInfo.getVideoPath());
			}
			return true;
		}
		if (id == R.id.action_video_sound_silent) {
			if (videoView.canPause()) {
				// XOR with true flips muted, and the icon and the player's gain follow. For
				// example, false becomes true, the silent icon shows and the gain drops to 0.
				muted = muted ^ true;
				if (muted) {
					item.setIcon(R.drawable.vp_svg_ic_video_volume_silent);
					updateVolume(0.0f);
				} else {
					item.setIcon(R.drawable.vp_svg_ic_video_volume_sound);
					updateVolume(1.0f);
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void playThroughOtherPlayer() {
		if (playingInOtherPlayer) {
			return;
		}
		playingInOtherPlayer = true;
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("video_title", VideoInfo.getFileNameByAbsolutePath(videoInfo.getUri()));
			intent.setDataAndType(VideoInfo.getOpenFileUriFrom(this,videoInfo.getUri()), "video/*");
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} catch (Exception tt) {
			Toast.makeText(VideoPlayerActivity.this,
					R.string.vp_file_open_failure, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	//region onPause resume

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Stores the video identity and the background flag so onCreate can rebuild videoInfo when
		// the intent has no path.
		outState.putString(KEY_URI, videoInfo.getUri());
		outState.putString(KEY_PATH, videoInfo.getVideoPath());
		outState.putString(KEY_TITLE, videoInfo.getTitle());
		outState.putBoolean(KEY_BG_PLAY, backgroundPlay);
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Records the orientation for resumeScreenOrientation.
		lastOrientation = getResources().getConfiguration().orientation;
		updateDatabase();
	}

	//endregion

	//region onDestroy
	@Override
	public void onDestroy() {
		// Pending UI messages are removed so no delayed state touches views after destruction.
		// Listeners are then detached from the view, observers are removed, and the player is
		// released last.
		super.onDestroy();
		unregisterFilters();
		uiHandler.removeCallbacksAndMessages(null);
		errorListener = null;
		seekCompleteListener = null;
		completionListener = null;
		infoListener = null;
		if(videoView != null){
			videoView.stopBackgroundPlay();
			videoView.setOnErrorListener(null);
			videoView.setOnPreparedListener(null);
			videoView.setOnCompletionListener(null);
			videoView.setOnInfoListener(null);
			videoView.setAudioFocusChangeListener(null);
		}
		if(viewModel != null){
			viewModel.getVideoDegree().removeObservers(this);
			viewModel.getLastPlayedTimes().removeObservers(this);
		}
		if (pipHelper != null) {
			pipHelper.destroy();
		}
		if (controller != null) {
			controller.removeHandlerCallback();
			controller = null;
		}

		releaseMediaPlayer();
		playerControl = null;
	}


	private void releaseMediaPlayer() {
		// The field is cleared before release so other code reading mediaPlayer sees null rather
		// than a released player; failures in either step are ignored.
		try {
			if (videoView != null) {
				videoView.stopPlayback();
			}
			this.videoView = null;
		} catch (Throwable tt) {
		}
		try {
			MediaPlayer sp = mediaPlayer;
			mediaPlayer = null;
			if (sp != null) {
				sp.release();
			}
		} catch (Throwable tt) {
		}
	}

	//endregion

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	/**
	 * System broadcast sent when audio output is about to become noisy, for example when
	 * headphones are unplugged.
	 */
	private static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";
	private static final String ACTION_P2P_REQUEST_UPDATE = "p2p_request_update";
	// Pauses playback when audio becomes noisy and closes the player on a p2p update request
	public class PlaybackEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), ACTION_AUDIO_BECOMING_NOISY)) {
				// Treated as a user pause, so regaining audio focus will not restart playback.
				pauseVideo(true);
			} else if (TextUtils.equals(intent.getAction(), ACTION_P2P_REQUEST_UPDATE)) {
				finish();
			}
		}
	}

	private void registerFilters() {
		// Priority matters only for ordered broadcasts. The receiver is registered as not exported
		// and stays until unregisterFilters runs in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_AUDIO_BECOMING_NOISY);//注册广播事件
		filter.addAction(ACTION_P2P_REQUEST_UPDATE);
		filter.setPriority(10000);
		playbackEventReceiver = new PlaybackEventReceiver();
		ContextCompat.registerReceiver(this, playbackEventReceiver, filter,ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unregisterFilters() {
		// Errors from unregistering are ignored, and the field is cleared only after a successful
		// unregister.
		try {
			if (playbackEventReceiver != null) {
				unregisterReceiver(playbackEventReceiver);
				playbackEventReceiver = null;
			}
		} catch (Throwable tt) {
		}
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_play_pause) {
			if (isVideoPlaying()) {
				pauseVideo(true);
				if (controller != null) {
					controller.removeHideHandler();
				}
				// After a user pause, cancelling the controller's hide timer keeps the full paused
				// controls on screen.
				toUIOptionDelayed(UI_SHOW_PAUSED, 0);
			} else {
				startPlayer();
				toUIOptionDelayed(UI_SHOW_PLAYING,0);
			}
		} else if (id == R.id.btn_small_window) {
			gotoPipMode();
		} else if (id == R.id.surface_view_clock) {
			// The lock state lives in the lock button's tag. Unlocking in landscape keeps sensor
			// landscape and in portrait releases the orientation. Locking freezes the current
			// orientation, disables the video view and shows only the lock button.
			if (isSurfaceViewLocked()) {
				lockButton.setTag(false);
				lockButton.setImageResource(R.drawable.vp_svg_ic_screen_unlock);
				videoView.setEnabled(true);
				int or = getResources().getConfiguration().orientation;
				if (or == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else if (or == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				toUIOptionDelayed(isVideoPlaying() ? UI_SHOW_PLAYING :
						UI_SHOW_PAUSED, 0);
			} else {
				lockButton.setTag(true);
				lockButton.setImageResource(R.drawable.vp_svg_ic_screen_lock);
				videoView.setEnabled(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				toUIOptionDelayed(UI_LOCKED, 0);
			}
		}
	}

	private boolean isSurfaceViewLocked() {
		final Object tag = lockButton.getTag();
		// A null or non-Boolean tag, as before the first lock, counts as unlocked.
		return tag instanceof Boolean ? (boolean) tag : false;
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The delegate is copied to a local before the null check, then asked to run
		// refreshCanUseRect after every configuration change, such as a rotation.
		GestureDelegate gesture_delegate = gestureDelegate;
		if (gesture_delegate != null) {
			gesture_delegate.refreshCanUseRect();
		}
	}

	//region :5. gesture delegate process

	@Override
	public void onSingleClick() {
		// Toggles between full controls and the reduced state, choosing by the play state captured
		// at gesture start. Playing toggles between hide-all and show-playing; paused toggles
		// between play-button-only and show-paused.
		if (controller.isShowing()) {
			toUIOptionDelayed(playingOnGestureStart ? UI_HIDE_ALL : UI_PLAY_BUTTON_ONLY, 0);
		} else {
			toUIOptionDelayed(playingOnGestureStart ? UI_SHOW_PLAYING : UI_SHOW_PAUSED, 0);
		}
	}
	//endregion

	public static class SubtitleLoadTask implements Runnable {

		public final MediaPlayer let;
		public final String sub_title_file_path;
		public final Handler h;

		public SubtitleLoadTask(MediaPlayer let, String sub_title_file_path, Handler h) {
			this.let = let;
			this.sub_title_file_path = sub_title_file_path;
			this.h = h;
		}

		/**
		 * Shared with TrackSelectTask. Returns the lowest index whose type is timed text, or -1
		 * when the player lists none.
		 */
		public static int getTimedTextTrackIndex(MediaPlayer mediaPlayer) {
			return findTimedTextTrackIndexFromMediaPlayer(mediaPlayer);
		}

		private static int findTimedTextTrackIndexFromMediaPlayer(MediaPlayer mediaPlayer) {
			MediaPlayer.TrackInfo[] trackInfoArray = mediaPlayer.getTrackInfo();
			for (int i = 0; i < trackInfoArray.length; i++) {
				if (trackInfoArray[i].getTrackType() ==
						MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public void run() {
			// Runs on a worker thread. It adds the file as a SubRip source, selects the
			// lowest-index text track, then reports 201 on success, or 202 when no text track
			// exists or any step throws.
			try {
				let.addTimedTextSource(sub_title_file_path, "application/x-subrip");
				int textTrackIdx = findTimedTextTrackIndexFromMediaPlayer(let);
				if (textTrackIdx >= 0) {
					let.selectTrack(textTrackIdx);
					h.sendEmptyMessage(201);
				} else {
					h.sendEmptyMessage(202);
				}
			} catch (Throwable tt) {
				h.sendEmptyMessage(202);
			}
		}
	}

	public static class TrackSelectTask implements Runnable {

		public final MediaPlayer let;
		public final Handler h;

		public TrackSelectTask(MediaPlayer let, Handler h) {
			this.let = let;
			this.h = h;
		}

		@Override
		public void run() {
			// Selects a text track already in the media, if there is one. Nothing is reported when
			// there is none or a step fails, so videos without subtitles show no error toast.
			try {
				//进行字幕源切换
				int textTrackIdx = SubtitleLoadTask.getTimedTextTrackIndex(let);
				if (textTrackIdx >= 0) {
					let.selectTrack(textTrackIdx);
					h.sendEmptyMessage(201);
				}
			} catch (Throwable tt) {
			}
		}
	}

	public void selectedArtFile(final String sub_title_file_path) {
		// Check that the subtitle file can be used before loading it
		final MediaPlayer let = mediaPlayer;
		AppExecutors.getInstance()
				.mainThreadExecuteDelayed(() -> {
					if (isFinishing() || TextUtils.isEmpty(sub_title_file_path)) {
						return;
					}
					FileChecker.exeCheck(exists -> {
						if (!exists) {
							Toast.makeText(this, R.string.vp_no_support_subtitle,
									Toast.LENGTH_LONG).show();
							return;
						}
						AppExecutors.getInstance().getExecutor().execute(
								new SubtitleLoadTask(let, sub_title_file_path, uiHandler));
					}, sub_title_file_path);
				}, 1000);
	}

	public void selectedTrack(AudioTrackInfo info) {
		// The mute entry only zeroes the player's gain. An audio entry switches tracks when it
		// differs from the selected one and restores full gain. Other track types are ignored, and
		// a state error leaves the current track in place.
		try {
			// -111 stands for the muted track
			if (info.getTrackType() == -111) {
				updateVolume(0.0f);
			} else if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
				try {
					int currentAudioTrackIndex  =  mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
					if(currentAudioTrackIndex != info.getTrackIndex()){
						 mediaPlayer.deselectTrack(currentAudioTrackIndex);
						 mediaPlayer.selectTrack(info.getTrackIndex());
					}
				} catch (IllegalStateException tt) {
				}
				updateVolume(1.0f);
			}
		} catch (Exception tt) {

		}
	}

	//region brightness and volume gesture
	private void onBrightnessSlide(float percent) {
		// percent is added to the brightness at gesture start, clamped to 0.01..1 and written to
		// this window only. The work is skipped unless the whole-percent value changed. For
		// example, start 0.5 with percent 0.2 gives 0.7 and progress 70; percent 0.8 gives 1.3,
		// which clamps to 1.0 and progress 100.
		toUIOptionDelayed(BRIGHTNESS_MSG_AUTO_HIDE, 0);
		int last_progress = Float.valueOf(percent * 100).intValue();
		int new_progress = last_progress;
		if (lastBrightnessProgress != new_progress) {
			lastBrightnessProgress = new_progress;
			float brightness_percent = startBrightness + percent;
			brightness_percent = Math.max(Math.min(brightness_percent, 1.0f), 0.01f);
			WindowManager.LayoutParams lpa = getWindow().getAttributes();
			lpa.screenBrightness = brightness_percent;
			getWindow().setAttributes(lpa);
			int progress = Float.valueOf(lpa.screenBrightness * 100).intValue();
			if (Build.VERSION.SDK_INT >= 24) {
				changingProgress.setProgress(progress, true);
			} else {
				changingProgress.setProgress(progress);
			}
			changingIcon.setImageResource(R.drawable.vp_svg_ic_brightness);
		}
	}
	// Get device current brightness.
	private float getCurrentBrightness() {
		// System brightness runs from 0 to 255 and is scaled to 0..1, so 128 gives about 0.50. -1
		// is returned when the setting is not found.
		int brightness;
		try {
			brightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException tt) {
			return -1f;
		}
		return (float) brightness / (float) 255;
	}
	//endregion

	//region volume
	private void onVolumeSlide(float percent) {
		// Converts percent into whole volume steps (truncated toward zero), adds them to the
		// starting volume and clamps to 0..maxVolume. For example, with max 15 and start 5,
		// percent 0.4 gives 6 steps and volume 11; percent -0.5 gives -7, so -2 clamps to 0 and
		// the silent icon shows. The stream is set only when the level changes.
		toUIOptionDelayed(VOLUME_MSG_AUTO_HIDE, 0);
		int max_volume = maxVolume;
		int last_progress = (int) (percent * max_volume);
		int new_progress = Math.max(Math.min(last_progress + startVolume, max_volume), 0);
		if (lastVolume != new_progress) {
			lastVolume = new_progress;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
			int progress = lastVolume;
			if (Build.VERSION.SDK_INT >= 24) {
				changingProgress.setProgress(progress, true);
			} else {
				changingProgress.setProgress(progress);
			}
			if (progress == 0) {
				changingIcon.setImageResource(R.drawable.vp_svg_ic_video_volume_silent);
			} else {
				changingIcon.setImageResource(R.drawable.vp_svg_ic_video_volume_sound);
			}
		}
	}
	//endregion

	//region seek to new position
	@Override
	public void onMovingLeftRight(float new_point_x, float old_point_x) {
		// toUIOptionDelayed returns true only when entering the seek state, so playback pauses
		// once per gesture; later moves just restart the auto-hide.
		if (toUIOptionDelayed(FAST_WARD_MSG_AUTO_HIDE, 0)) {
			pauseVideo(true);
		}
		int new_progress = gesturePosition;
		if (videoView.canSeekBackward() && videoView.canSeekForward()) {
			// Each unit of x difference moves the position by 10 ms: new 100 and old 150 give -50,
			// which adds 500 ms. The result is clamped to 0..gestureDuration. If the video cannot
			// seek in both directions, the position stays where it is.
			new_progress -= (int) ((new_point_x - old_point_x) * 10);
			new_progress = Math.max(0, Math.min(new_progress, gestureDuration));
		}
		// The label reads position/duration, and SpanUtil recolors and enlarges the position part.
		String format_string = controller.stringForTime(new_progress);
		format_string = String.format("%s/%s", format_string, controller.stringForTime(gestureDuration));
		fastWardTimeText.setText(SpanUtil.changeTextColorAndBigger
				(format_string,ResourcesCompat.getColor(getResources(),R.color.vp_fa5d3e,null),
				20,controller.stringForTime(new_progress)));
		// Stored back so the next move and onMovingLeftRightEnd continue from this position.
		gesturePosition = new_progress;
	}

	@Override
	public void onMovingLeftRightEnd() {
		// The seek is made once, at the end. Playback resumes only if it was playing at gesture
		// start, and the overlay gives way 800 ms later.
		seekToPosition(gesturePosition);
		if (playingOnGestureStart) {
			startPlayer();
		}
		toUIOptionDelayed(playingOnGestureStart ? UI_HIDE_ALL : UI_PLAY_BUTTON_ONLY, 800);
	}


	@Override
	public void onLeftScreenEventMovingUpDown(float percent) {
		onBrightnessSlide(percent);
	}

	@Override
	public void onRightScreenEventMovingUpDown(float percent) {
		onVolumeSlide(percent);
	}

	@Override
	public void onLeftScreenEventUpDownEnd() {
		// The window brightness reached becomes the base for the next slide.
		startBrightness = getWindow().getAttributes().screenBrightness;
		toUIOptionDelayed(playingOnGestureStart ? UI_HIDE_ALL : UI_PLAY_BUTTON_ONLY, 800);
	}

	@Override
	public void onRightScreenEventUpDownEnd() {
		// Reads back the actual stream volume so the next slide starts from the real level.
		startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		toUIOptionDelayed(playingOnGestureStart ? UI_HIDE_ALL : UI_PLAY_BUTTON_ONLY, 800);
	}
	//endregion

}

/*
 * Runs music playback as an Android service that clients can bind to and start. It owns the media
 * player manager, a media session, the playback notification and a broadcast receiver, and sends
 * session callbacks, media-button keys and app broadcasts into the same play, pause, skip and
 * close helpers. newPlay hops to the main thread, keeps or swaps the playlist adapter and observes
 * its LiveData. Each list it emits either closes playback when empty or goes through playTargetUri
 * to choose what to start, and prepareAndPlay starts it. Player callbacks update
 * MusicPlayModelManager and the notification only while the lifecycle is at least STARTED, and
 * failed songs are skipped up to a retry cap.
 */
package com.ralriren.player.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.media.session.MediaButtonReceiver;

import app.dao2.PlaylistRepository;

import com.ralriren.MusiXApp;
import com.ralriren.core.R;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.db.AppDatabase;
import app.util.StorageHelper;
import app.util.AppExecutors;
import app.util.OneShotHolder;
import app.util.LogUtils;
import app.util.ToastUtils;
import com.ralriren.utils.exception.MxNoInternetException;

import playmode.PlayModeManager;

import playlist.PlayListDataAdapter;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.equalizer.EqualizerManager;
import player.MediaPlayerListener;
import player.MediaPlayerManager;
import player.MusicPlayModelManager;
import player.MusicPlayerManager;
import player.notification.PlayerNotificationManager;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

import app.prefs.PreferenceManager;

import app.network.MobileDataType;

/**
 * Implements MediaPlayerListener because onCreate builds MediaPlayerManager with this service as
 * its listener, so prepare, progress, pause, resume, seek, completion and error events come back
 * to the onMedia* methods below.
 */
public class MusicPlayerService extends LifecycleService implements MediaPlayerListener {

    private static final String TAG = "MusicPlayerService";

    /**
     * Every onBind returns this binder. A client in the same process casts it to LocalBinder and
     * calls getService to reach this instance directly.
     */
    public final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    public MediaPlayerManager mediaPlayerManager;
    public MusicPlayModelManager musicPlayModelManager;
    public MusicPlayerReceiver receiver;
    public PlayerNotificationManager playerNotificationManager;
    public MediaSessionCompat mediaSessionCompat;
    /**
     * Counts failed songs in a row. onMediaPrepared resets it to zero and
     * autoPlayNextMusicWhenError increments it, so the cap there only counts failures with no
     * successful prepare between them.
     */
    public AtomicInteger errorRetryCount;
    /**
     * Volatile so a swap made in playInternalOnHandler is visible to readers on other threads. It
     * starts null, and helpers such as playNextMusic and playPreMusic do nothing until newPlay has
     * set it.
     */
    public volatile PlayListDataAdapter<?,?> playListDataAdapter;

    /**
     * Transport controls from the media session. onPlay and onPause both call playOrPause, which
     * toggles, so the result depends on the player's current state rather than on which command
     * arrived.
     */
    public MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            super.onPlay();
            if(LogUtils.debugEnabled){
                Log.e(TAG,"onPlay=");
            }
            playOrPause();
        }

        @Override
        public void onPause() {
            super.onPause();
            if(LogUtils.debugEnabled){
                Log.e(TAG,"onPause=");
            }
            playOrPause();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            if(LogUtils.debugEnabled){
                Log.e(TAG,"onSkipToPrevious=");
            }
            playPreMusic();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            if(LogUtils.debugEnabled){
                Log.e(TAG,"onSkipToNext=");
            }
            playNextMusic();
        }

        @Override
        public void onCustomAction(@NonNull String action, @Nullable Bundle extras) {
            if(LogUtils.debugEnabled){
                Log.e(TAG,"onCustomAction="+action + ",extras="+extras);
            }
            super.onCustomAction(action, extras);
            // The custom action shares its name with the close broadcast the receiver handles, so
            // both paths end in closePlay.
            if(TextUtils.equals(action, "musix.close")){
                closePlay();
            }
        }

        // Acts only on ACTION_DOWN, so a press and release act once, and the up event goes to the
        // base implementation. Handled keys return true. Play and pause keys call the player
        // directly instead of toggling. NEXT uses playNextMusic(false), which takes the same
        // findNextCompat path as the no-argument overload.
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            Bundle extras = mediaButtonEvent.getExtras();
            if(extras != null){
                KeyEvent event = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);
                if(LogUtils.debugEnabled){
                    Log.e(TAG,"onMediaButtonEvent event="+event+",getKeyCode="+(event != null ?
                            event.getKeyCode() : 0) + ",getAction="+(event != null ?
                            event.getAction() : 0) + ",mediaPlayerManager="+mediaPlayerManager);
                }
                if(event != null && event.getAction() == KeyEvent.ACTION_DOWN){
                    // After onDestroy has nulled the player manager, the event is left to the base
                    // implementation instead of recreating a player.
                    if(mediaPlayerManager == null){
                        return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                    final int keyCode = event.getKeyCode();
                    switch (keyCode){
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            mediaPlayerManager.resume();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            mediaPlayerManager.pause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            playPreMusic();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            playNextMusic(false);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            playOrPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_CLOSE:
                            closePlay();
                            break;
                        default:
                            return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                    return true;
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }
    };

    /**
     * Incremented by each keep-alive message. It is only written and logged here.
     */
    public int i = 0;
    /**
     * The handler is bound to the main looper, so handleMessage and the keep-alive runnable run on
     * the main thread.
     */
    public Handler keepAliveHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            i++;
            if(LogUtils.debugEnabled){
                Log.d(TAG,"handler-handleMessage="+msg.what +",i="+i);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(@NonNull  Intent intent) {
        // LifecycleService.onBind dispatches the ON_START event, so calling super is what lets
        // isLifecycleCanUse return true for a service that is only bound.
        super.onBind(intent);
        if(LogUtils.debugEnabled){
            Log.d(TAG,"onBind MusicPlayerService------");
        }
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        if(LogUtils.debugEnabled){
            Log.d(TAG,"onRebind--MusicPlayerService-----");
        }
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(LogUtils.debugEnabled){
            Log.d(TAG,"onUnbind---MusicPlayerService----");
        }
        return super.onUnbind(intent);
    }

    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onCreate() {
        super.onCreate();
        if(LogUtils.debugEnabled){
            Log.d(TAG,"onCreate--MusicPlayerService-----");
        }
        // Created before the player manager exists, because listener callbacks such as
        // onMediaPrepared and onMediaError dereference it.
        errorRetryCount = new AtomicInteger(0);
        mediaPlayerManager = new MediaPlayerManager(getApplicationContext(), this);
        playerNotificationManager = new PlayerNotificationManager(this);
        musicPlayModelManager = MusicPlayModelManager.getInstance();

        // The session is set up before the receiver is registered. Both must exist before any
        // command can reach closePlay or updatePlayNotification.
        ensureSetupMediaSession();
        registerPlayerController();

        sendMessageToRemainAlive();
    }

    private void sendMessageToRemainAlive(){
        // The runnable sends an empty message and then reposts itself with the same 10000 ms
        // delay. The first message arrives about 10 s after onCreate, and after 60 s about six
        // have been handled.
        keepAliveHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                keepAliveHandler.sendEmptyMessage(0);
                keepAliveHandler.postDelayed(this,10000);
            }
        },10000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // LifecycleService.onStartCommand also dispatches ON_START. START_STICKY asks the system
        // to recreate the service after it is killed, and the intent may then be null, which is
        // harmless here because it is never read.
        super.onStartCommand(intent, flags, startId);
        if(LogUtils.debugEnabled){
            Log.d(TAG,"onStartCommand---");
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // LifecycleService dispatches ON_STOP and ON_DESTROY here. This detaches the LiveData
        // observer bound to this owner and makes isLifecycleCanUse false before the fields below
        // are torn down.
        super.onDestroy();
        MobileDataType.setNeedShowPlayerUI(false);
        if(LogUtils.debugEnabled){
            Log.d(TAG,"onDestroy---MusicPlayerServiceSS----getCurrentState="+getLifecycle().getCurrentState());
        }
        // The receiver is removed first so that no broadcast can call into helpers while the
        // managers are being nulled.
        unregisterPlayerReceiver();
        // also drops the repeating keep-alive runnable
        keepAliveHandler.removeCallbacksAndMessages(null);
        releaseMediaSession();
        cancelNotification();
        // Nulling these fields only works together with the lazy getters getMusicPlayModelManager
        // and getMediaPlayerManager. Those getters rebuild the fields if a late call still reaches
        // them.
        if(musicPlayModelManager != null){
            musicPlayModelManager.clear();
            musicPlayModelManager = null;
        }
        if(mediaPlayerManager != null){
            if(LogUtils.debugEnabled){
                Log.e(TAG,"onDestroy--PlayerService-- stopMediaPlayer-----");
            }
            mediaPlayerManager.onDestroy();
            mediaPlayerManager = null;
        }
    }

    /**
     * Any Throwable from unregisterReceiver is swallowed, for example the IllegalArgumentException
     * thrown when the receiver is not registered.
     */
    private void unregisterPlayerReceiver(){
        try {
            if(receiver != null){
                unregisterReceiver(receiver);
            }
        }catch (Throwable e){
        }
    }

    /**
     * An inner class so it can call the service's private helpers directly. Its cases match the
     * actions added in registerPlayerController one for one.
     */
    public class MusicPlayerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(LogUtils.debugEnabled){
                Log.d("MusicPlayerReceiver","intent.getAction()="+action +",intent="+intent);
            }
            // An intent with no action matches no case and is ignored.
            if(action == null)
                return;
            switch (action) {
                case "musix.next":
                    playNextMusic();
                    break;
                case "musix.previous":
                    playPreMusic();
                    break;
                case "musix.close":
                    closePlay();
                    break;
                case "musix.pause.play":
                    playOrPause();
                    break;
                case "musix.change.repeat":
                    // The getter is called only to null-check and re-fetch the field, which the
                    // next line then uses. A missing isRepeat extra counts as false.
                    if(getMusicPlayModelManager() != null){
                        musicPlayModelManager.changeRepeatMode(intent.getBooleanExtra("isRepeat", false));
                    }
                    break;
                case "musix.seek":
                    // A missing seek_to extra means 0, a seek to the start. A negative value skips
                    // the seek and only redraws the notification for the current song with
                    // updateMediaState false. For example, seek_to = -1 leaves the session's
                    // playback state untouched.
                    final int seekTo = intent.getIntExtra("seek_to", 0);
                    if(seekTo >= 0 && mediaPlayerManager != null){
                        mediaPlayerManager.seekToProgress(seekTo);
                    }else{
                        if(mediaPlayerManager != null){
                            updatePlayNotification(mediaPlayerManager.getPlayingSong(), mediaPlayerManager.isPlaying(), false, 0, 0);
                        }
                    }
                    break;
                // Fired when the sleep timer ends. It pauses and then shows a toast.
                case "musix.pause.sleep":
                    pause();
                    ToastUtils.showShort(MusicPlayerService.this, R.string.sleep_time_done);
                    break;
                case "musix.pitch":
                    if(mediaPlayerManager != null){
                        mediaPlayerManager.setPitch(intent.getFloatExtra("play_pitch", 1.0f));
                    }
                    break;
                case "musix.speed":
                    if(mediaPlayerManager != null){
                        mediaPlayerManager.setSpeed(intent.getFloatExtra("play_speed", 1.0f));
                    }
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    // Headphones unplugged pauses playback unless the headphone_out_continue
                    // preference is true. The default is false, so playback pauses unless the user
                    // opted out.
                    final boolean b = PreferenceManager.getBooleanV2("headphone_out_continue", false);
                    if(!b){
                        pause();
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    if(mediaPlayerManager != null){
                        mediaPlayerManager.setScreenOff(false);
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    if(mediaPlayerManager != null){
                        mediaPlayerManager.setScreenOff(true);
                    }
                    break;
                // Media buttons that arrive as a broadcast. Unlike the session path, HEADSETHOOK
                // is treated as pause here, there is no close key, and key-up events or events
                // with no KeyEvent are ignored.
                case Intent.ACTION_MEDIA_BUTTON:
                    if(intent.getExtras() == null)return;
                    final KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                    if(event == null)return;
                    if(event.getAction() != KeyEvent.ACTION_DOWN)
                        return;
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            playOrPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            playPreMusic();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            playNextMusic();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            if(mediaPlayerManager != null){
                                mediaPlayerManager.resume();
                            }
                            break;
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            if(mediaPlayerManager != null){
                                mediaPlayerManager.pause();
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * A linear search using PlayListEntity.equalBetween that returns the first matching element.
     * It returns null when the list is empty or nothing matches.
     */
    private PlayListEntity findTargetEntity(List<PlayListEntity> list, PlayListEntity current){
        if(LogUtils.debugEnabled){
            Log.d(TAG, "playTargetUri----targetEntity="+current);
        }
        PlayListEntity targetEntity = null;
        for (PlayListEntity playListEntity : list) {
            if(PlayListEntity.equalBetween(current, playListEntity)){
                targetEntity = playListEntity;
                break;
            }
        }

        return targetEntity;
    }

    /**
     * Called only from the LiveData observer, with a non-empty list and an adapter already set.
     * needPlayNext is true when a song is playing but is no longer in the list. For example, if
     * the list is [A, B, C], B is playing and B is deleted, the next emission [A, C] sets
     * needPlayNext.
     */
    private void playTargetUri(List<PlayListEntity> list){
        final PlayListEntity currentPlayingSong = mediaPlayerManager.getPlayingSong();
        boolean needPlayNext = false;
        if(currentPlayingSong != null && findTargetEntity(list, currentPlayingSong) == null){
            needPlayNext = true;
        }
        final String target = playListDataAdapter.getTargetPlayIdentifier();
        final PlayListEntity getWillPlayingSong = playListDataAdapter.getWillPlayingSong();
        if(LogUtils.debugEnabled){
            Log.d(TAG, "playTargetUri----needPlayNext="+needPlayNext+",currentPlayingSong="
                    +currentPlayingSong+",getWillPlayingSong="+getWillPlayingSong+"\ntarget="+target);
        }
        // A non-empty target means a specific song was requested. If it is the URI of the song
        // already playing, playback is not restarted and that song is only recorded as the
        // will-play song.
        if(!TextUtils.isEmpty(target)){
            if(currentPlayingSong != null && currentPlayingSong.getMusicEntity() != null
                    && TextUtils.equals(target, currentPlayingSong.getMusicEntity().getUri())){
                // The click-play preference is consumed once: it raises the show-player-UI flag
                // and then resets itself to false, so later emissions don't raise the flag again.
                if(PreferenceManager.getClickPlayMusic()){
                    MobileDataType.setNeedShowPlayerUI(true);
                    PreferenceManager.setClickPlayMusic(false);
                }
                playListDataAdapter.setWillPlaySong(currentPlayingSong);
                return;
            }
            // findCurrent resolves the target inside the new list. When it returns null, nothing
            // is started.
            final PlayListEntity current = playListDataAdapter.findCurrent(target, list);
            if(LogUtils.debugEnabled){
                Log.d(TAG, "playTargetUri----current="+current);
            }
            if(current != null){
                prepareAndPlay(current);
            }
        }else{
            // With no target, playback advances only if the playing song was removed, or if the
            // adapter says its will-play song no longer exists. Otherwise the list change leaves
            // playback alone.
            if(needPlayNext){
                if(getWillPlayingSong != null){
                    playListDataAdapter.setWillPlaySong(null);
                }
                playNextMusic();
            }else{
                if(getWillPlayingSong != null && !playListDataAdapter.willPlayingIsExists()){
                    playNextMusic();
                }
            }
        }
    }

    /**
     * Only the effect of findCurrent on the adapter matters here, since its return value is
     * discarded. The call does nothing before an adapter has been set.
     */
    public void updatePlayingPosition(String uri, List<PlayListEntity> current){
        if(playListDataAdapter != null){
            playListDataAdapter.findCurrent(uri, current);
        }
    }

    /**
     * Runs on the main thread, as LiveData.observe requires. An adapter with equal collections is
     * kept and only receives the new target. Otherwise the old adapter's observers are removed and
     * it is replaced. setPlayAdapterLiveData(true) is raised only when an earlier adapter is being
     * replaced, not for the first one.
     */
    private void playInternalOnHandler(PlayListDataAdapter<?,?> listDataAdapter) {
        if(LogUtils.debugEnabled){
            Log.d(TAG, "playInternal dataAdapter=" + playListDataAdapter + ",adapter=" + listDataAdapter
                    + ",equalsCollections=" + (playListDataAdapter != null ?playListDataAdapter.equalsCollections(listDataAdapter):null));
        }
        if(playListDataAdapter != null &&
                playListDataAdapter.equalsCollections(listDataAdapter)){
            playListDataAdapter.setTargetPlayIdentifier(listDataAdapter.getTargetPlayIdentifier());
        }else{
            if(playListDataAdapter != null && playListDataAdapter.isLoaded()){
                playListDataAdapter.asLiveData().removeObservers(this);
            }
            final PlayListDataAdapter<?,?> old = playListDataAdapter;
            playListDataAdapter = listDataAdapter;
            if(old != null){
                MobileDataType.setPlayAdapterLiveData(true);
            }
        }

        if(LogUtils.debugEnabled){
            Log.d(TAG, "playInternal getUrl-----");
        }

        final LiveData liveData = playListDataAdapter.asLiveData();
        // Removing this owner's observers first keeps exactly one observer. Re-observing also
        // makes LiveData redeliver its current list to the new observer, so a new target on an
        // unchanged collection still reaches playTargetUri.
        liveData.removeObservers(this);
        liveData.observe(this, (Observer<List<PlayListEntity>>) list -> {
            if(LogUtils.debugEnabled){
                Log.e(TAG, "observer list="+(list != null ? list.size() : -1) + ",listType="+playListDataAdapter.getListType());
            }
            // A null or empty list from the adapter ends playback entirely through closePlay.
            if(list == null || list.isEmpty()){
                if(LogUtils.debugEnabled){
                    Log.e(TAG, "need play list is empty,closePlay="+list);
                }
                closePlay();
            }else{
                playTargetUri(list);
            }
        });

    }

    /**
     * True only in STARTED or RESUMED. Before the first bind or start, and after onDestroy has
     * begun, the player callbacks below return early.
     */
    public boolean isLifecycleCanUse(){
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public void newPlay(PlayListDataAdapter<?,?> dataAdapter){
        // Callers may be on any thread. The work runs on the executor returned by mainThread()
        // because playInternalOnHandler observes LiveData.
        AppExecutors.getInstance().mainThread().execute(() -> playInternalOnHandler(dataAdapter));
    }

    /**
     * Fills in the duration only when the stored value is 0. For example, a local song stored with
     * 0 gets the reported 215000 and is saved through updatePlaylist. An online song gets the
     * value only on the in-memory entity.
     */
    private void updatePlaylistEntityDurationIfNeeded(PlayListEntity playListEntity, int duration) {
        if(PlayListEntity.canUse(playListEntity)){
            final MusicEntity musicEntity = playListEntity.getMusicEntity();
            if(LogUtils.debugEnabled){
                Log.d(TAG, "onPrepared duration=" + duration +
                        "------musicEntity.getDuration=" + musicEntity.getDuration()
                        + ",getTitle=" + musicEntity.getTitle() + ",getSysId="
                        + musicEntity.getSysId() + ",isOnline=" + musicEntity.isOnline());
            }
            if(musicEntity.getDuration() == 0){
                musicEntity.setDuration(duration);
                if(!musicEntity.isOnline()){
                    ((MusiXApp)getApplication()).getMainDataRepository().updatePlaylist(Collections.singletonList(playListEntity));
                }
            }
        }
    }

    /**
     * Does nothing when either the notification manager or the session is null, as after
     * closePlay. When updateMediaState is false, the state and position arguments are ignored.
     */
    private void updatePlayNotification(PlayListEntity playListEntity, boolean isPlaying, boolean updateMediaState, int mediaSessionCompatState, int position){
        if(playerNotificationManager != null && mediaSessionCompat != null){
            if(updateMediaState){
                playerNotificationManager.updateMediaSessionCompatPlaybackState(mediaSessionCompat, mediaSessionCompatState, position);
            }
            playerNotificationManager.updateNotification(mediaSessionCompat, playListEntity, isPlaying);
        }
    }

    @Override
    public void onMediaPrepared(PlayListEntity playListEntity, int duration) {
        if(!isLifecycleCanUse())return;
        // A successful prepare clears the failure streak that autoPlayNextMusicWhenError caps.
        errorRetryCount.set(0);
        updatePlaylistEntityDurationIfNeeded(playListEntity, duration);
        ((MusiXApp)getApplication()).getMainDataRepository().updatePlaylistPlayTime(playListEntity, playListDataAdapter.getListType());
        if(getMusicPlayModelManager() != null){
            // Resets the progress to 0 of the new duration before the notification switches to
            // STATE_PLAYING at position 0.
            musicPlayModelManager.changeProgress(0, duration);
        }
        updatePlayNotification(playListEntity, true, true, PlaybackStateCompat.STATE_PLAYING, 0);
    }

    @Override
    public boolean onMediaError(int what, int extra, PlayListEntity playListEntity) {
        if(LogUtils.debugEnabled){
            Log.e(TAG, "onError: what=" + what + ", extra=" + extra +",isLifecycleCanUse()="+isLifecycleCanUse());
        }
        // Every path returns true, including the early return while the lifecycle is not usable,
        // so an error never falls through to the caller.
        if(!isLifecycleCanUse())return true;
        // -405: no permission, -404: file not found
        switch (what) {
            case -405:
                ToastUtils.showShort(this, R.string.no_permission);
                if(musicPlayModelManager != null){
                    musicPlayModelManager.updatePlayError(new Throwable("no permission"));
                }
                break;
            case -404:
                ToastUtils.showShort(this, R.string.file_not_found);
                if(musicPlayModelManager != null){
                    musicPlayModelManager.updatePlayError(new Throwable("file not found"));
                }
                break;
            default:
                ToastUtils.showShort(this, R.string.play_error);
                if(musicPlayModelManager != null){
                    musicPlayModelManager.updatePlayError(new Throwable("play error"));
                }
                break;
        }
        // Each branch sets a model error message that matches a case in toastPlayError, and then
        // the same auto-advance logic runs.
        autoPlayNextMusicWhenError(playListEntity);
        return true;
    }

    @Override
    public void onMediaCompletion(PlayListEntity playListEntity) {
        if(LogUtils.debugEnabled){
            Log.d(TAG, "onMediaCompletion-------");
        }
        if(!isLifecycleCanUse())return;
        if(getMusicPlayModelManager() != null){
            musicPlayModelManager.completePlayProgress();
        }
        updatePlayNotification(playListEntity, false, false, 0, 0);
        // Passing true lets repeat mode 1 replay the finished song. A manual skip never does.
        playNextMusic(true);
    }

    @Override
    public void onMediaProgress(long current, long max, PlayListEntity currentPlayingSong) {
        if(!isLifecycleCanUse())return;
        if(getMusicPlayModelManager() != null){
            // The long values are narrowed to int for the model manager.
            musicPlayModelManager.changeProgress((int)current,(int)max);
        }
    }

    @Override
    public void onMediaPause(PlayListEntity playListEntity, int current) {
        if(!isLifecycleCanUse())return;
        if(getMusicPlayModelManager() != null){
            musicPlayModelManager.paused();
        }
        updatePlayNotification(playListEntity, false, true, PlaybackStateCompat.STATE_PAUSED, current);
    }

    @Override
    public void onMediaResume(PlayListEntity playListEntity, int current) {
        if(!isLifecycleCanUse())return;
        if(getMusicPlayModelManager() != null){
            musicPlayModelManager.resumed();
        }
        updatePlayNotification(playListEntity, true, true, PlaybackStateCompat.STATE_PLAYING, current);
    }

    @Override
    public void onMediaSeekTo(int to, PlayListEntity playListEntity) {
        if(!isLifecycleCanUse())return;
        if(getMusicPlayModelManager() != null){
            musicPlayModelManager.seekTo(to);
        }
        if(LogUtils.debugEnabled){
            Log.e(TAG, "onMediaSeekTo--------to="+to
                    +",mediaSessionCompat="+mediaSessionCompat
                    +",playerNotificationManager="+playerNotificationManager);
        }
        if(playerNotificationManager != null && mediaSessionCompat != null){
            // Only the session's playback position moves to the seek target. The notification
            // itself is not rebuilt.
            playerNotificationManager.updateMediaSessionCompatPlaybackState(mediaSessionCompat, PlaybackStateCompat.STATE_PLAYING, to);
        }
    }

    @Override
    public void onParseUrlFailed(PlayListEntity playListEntity, Throwable e) {
        if(LogUtils.debugEnabled){
            Log.e(TAG, "onParseUrlFailed----------", e);
        }
        // The reCaptcha check runs before the lifecycle gate, so the signal is posted even when
        // the service is not started. postValue makes this work from any thread. The one-shot
        // holder carries the song's file id paired with "reCaptcha".
        if(e instanceof ExtractionException){
            if(e.getMessage() != null){
                if(e.getMessage().contains("reCaptcha Challenge requested")
                || e.getMessage().contains("JSON response is too short")){
                    if(playListEntity.getMusicEntity() != null){
                        ((MusiXApp)StorageHelper.getInstance().getApplicationContext()).languageLiveData.postValue(new OneShotHolder<>(new AbstractMap.SimpleEntry<>(playListEntity.getMusicEntity().getYtFileId(), "reCaptcha")));
                    }
                }
            }
        }
        // The toast, the model error and the auto-advance happen only while started.
        if(!isLifecycleCanUse())return;
        toastPlayError(e);
        if(getMusicPlayModelManager() != null){
            musicPlayModelManager.updatePlayError(e);
        }
        autoPlayNextMusicWhenError(playListEntity);
    }

    /**
     * Builds a two-line message: the generic play error, then a reason. For example, a Throwable
     * with message "url is invalid" gives the play error text, a newline, and the invalid-URL
     * text. Messages are matched exactly, and with TextUtils.equals a null message matches none of
     * them. When nothing matches, only the generic text is shown.
     */
    private void toastPlayError(Throwable e){
        String tips = getString(R.string.play_error);
        if(e instanceof MxNoInternetException){
            tips = String.format("%s\n%s",getString(R.string.play_error),getString(R.string.internet_poor));
        }else{
            String msg = e.getMessage();
            if(TextUtils.equals(msg, "file not found")){
                tips = String.format("%s\n%s",getString(R.string.play_error),getString(R.string.file_not_found));
            }else if(TextUtils.equals(msg, "no permission")){
                tips = String.format("%s\n%s",getString(R.string.play_error),getString(R.string.no_permission));
            }else if(TextUtils.equals(msg, "url is invalid")){
                tips = String.format("%s\n%s",getString(R.string.play_error),getString(R.string.url_is_invalid));
            }else if(StorageHelper.isNetworkNetAvailable(msg)){
                tips = String.format("%s\n%s",getString(R.string.play_error),getString(R.string.internet_poor));
            }
        }

        ToastUtils.showShort(this, tips);
    }

    /**
     * A public way to refresh the notification's text from a MusicEntity. It does nothing once the
     * notification or session is gone.
     */
    public void updateTitleAndArtist(MusicEntity musicEntity) {
        if(LogUtils.debugEnabled){
            Log.d(TAG, "updateNotificationTitleAndArtist musicEntity="+musicEntity
                    +",playerNotificationManager="+playerNotificationManager
                    +",mediaSessionCompat="+mediaSessionCompat);
        }
        if(playerNotificationManager != null && mediaSessionCompat != null){
            playerNotificationManager.updateNotification(mediaSessionCompat,musicEntity);
        }
    }

    /**
     * Stops instead of skipping when there is no adapter or at most one song. In that case the
     * counter is not incremented, because the OR short-circuits. Otherwise counts 0 through 4 each
     * skip to the next song, so five failures in a row advance, and the sixth, seeing 5, stops the
     * player and shows a not-playing notification.
     */
    private void autoPlayNextMusicWhenError(PlayListEntity listEntity){
        if(playListDataAdapter == null || playListDataAdapter.getCurrentSize() <= 1 || errorRetryCount.getAndIncrement() >= 5){
            if(LogUtils.debugEnabled){
                Log.e(TAG, "autoPlayNextMusicWhenError has error 5-----stopMediaPlayer----");
            }
            if(mediaPlayerManager != null){
                mediaPlayerManager.stop();
            }
            updatePlayNotification(listEntity, false, false, 0, 0);
        }else{
            playNextMusic();
        }
    }

    /**
     * repeatPlay is used only on a natural completion with repeat mode 1. Every other case
     * advances with findNextCompat.
     */
    private void playNextMusic(boolean completion){
        if(playListDataAdapter != null){
            if(completion && PlayModeManager.getRepeatMode() == 1){
                prepareAndPlay(playListDataAdapter.repeatPlay());
            }else{
                prepareAndPlay(playListDataAdapter.findNextCompat());
            }
        }
    }

    private void playNextMusic(){
        if(playListDataAdapter != null){
            prepareAndPlay(playListDataAdapter.findNextCompat());
        }
    }

    private void playPreMusic(){
        if(playListDataAdapter != null){
            prepareAndPlay(playListDataAdapter.findPreCompat());
        }
    }

    /**
     * When nothing is loaded, the adapter's current-or-next entry is published as the new model
     * before it is handed to the player. Any Throwable, such as a NullPointerException when
     * onDestroy has nulled the player manager, falls back to prepareAndPlay, whose lazy getter
     * builds a new player.
     */
    private void playOrPause(){
        try {
            PlayListEntity playingSong = mediaPlayerManager.getPlayingSong();
            if(playingSong == null){
                if(playListDataAdapter != null){
                    playingSong = playListDataAdapter.findCurrentOrNext();
                    if(getMusicPlayModelManager() != null){
                        musicPlayModelManager.setNewModel(playingSong);
                    }
                }
            }
            mediaPlayerManager.playOrPause(playingSong);
        }catch (Throwable t){
            if(playListDataAdapter != null){
                if(LogUtils.debugEnabled){
                    Log.e(TAG, "playOrPause-----");
                }
                prepareAndPlay(playListDataAdapter.findCurrentOrNext());
            }
        }
    }

    /**
     * A failure here is swallowed and logged only when debug logging is on.
     */
    private void pause(){
        try {
            mediaPlayerManager.pause();
        }catch (Throwable t){
            if(LogUtils.debugEnabled){
                Log.e(TAG, "pause-----");
            }
        }
    }

    /**
     * Builds the session once. On Android 12 (API level 31) and above a PendingIntent must declare
     * its mutability, so FLAG_IMMUTABLE is passed. Below that level null is passed. Any Throwable
     * is logged, which can leave the session null, and updatePlayNotification then does nothing.
     */
    private void ensureSetupMediaSession() {
        try {
            if(mediaSessionCompat == null){
                ComponentName eventRecever = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
                PendingIntent pendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(StorageHelper.getInstance(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                mediaSessionCompat = new MediaSessionCompat(this, "play_music",
                        eventRecever, pendingIntent);
                mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                mediaSessionCompat.setCallback(mediaSessionCallback);
            }
            // Re-activates an existing session that was deactivated without being released.
            if(mediaSessionCompat != null && !mediaSessionCompat.isActive()){
                mediaSessionCompat.setActive(true);
            }
        } catch (Throwable e) {
            Log.e(TAG, "mediaSessionCompat e=" , e);
        }
    }

    /**
     * Deactivates the session, clears its flags, then releases it. The field is nulled so no later
     * call touches a released session, and ensureSetupMediaSession would build a new one.
     */
    public void releaseMediaSession() {
        try {
            if (mediaSessionCompat != null) {
                mediaSessionCompat.setActive(false);
                mediaSessionCompat.setFlags(0);
                mediaSessionCompat.release();
                mediaSessionCompat = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "releaseMediaSession e=" + e);
        }
    }

    private void registerPlayerController() {
        //IntentFilter 过滤器
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("musix.next");
        mFilter.addAction("musix.previous");
        mFilter.addAction("musix.close");
        mFilter.addAction("musix.pause.play");
        mFilter.addAction("musix.change.repeat");
        mFilter.addAction("musix.seek");
        mFilter.addAction("musix.pause.sleep");
        mFilter.addAction("musix.speed");
        mFilter.addAction("musix.pitch");
        mFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        mFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Uses the highest priority a non-system app may request, which matters for ordered
        // broadcasts such as media buttons.
        mFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        receiver = new MusicPlayerReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts plus system
        // broadcasts, such as screen and noisy-audio events.
        ContextCompat.registerReceiver(this, receiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Releases this service's session and notification first, then delegates the rest of shutdown
     * to MusicPlayerManager. Afterwards every updatePlayNotification call is a no-op.
     */
    private void closePlay() {
        releaseMediaSession();
        cancelNotification();
        MusicPlayerManager.getInstance().closePlay();
    }

    /**
     * Nulling the manager means the notification is not drawn again by this service after it is
     * cancelled.
     */
    private void cancelNotification() {
        if(playerNotificationManager != null){
            playerNotificationManager.cancelNotification();
            playerNotificationManager = null;
        }
    }

    public EqualizerManager getEqualizerManager() {
        return mediaPlayerManager.getEqualizerManager();
    }

    /**
     * Rebuilds the player manager with this service as listener if onDestroy nulled it, so
     * prepareAndPlay and the playOrPause fallback always have a player.
     */
    private MediaPlayerManager getMediaPlayerManager() {
        if(mediaPlayerManager == null){
            mediaPlayerManager = new MediaPlayerManager(getApplicationContext(), this);
        }
        return mediaPlayerManager;
    }

    /**
     * An entity that PlayListEntity.canUse rejects only produces a toast and a model error, and
     * the player and adapter are left as they were. Otherwise the order is: clear the player,
     * record the will-play song, publish the model, show the notification as playing, and then
     * start. Callers must have set the adapter first.
     */
    private void prepareAndPlay(PlayListEntity playListEntity){
        if(LogUtils.debugEnabled){
            Log.d(TAG, "prepareAndPlay playListEntity=" + playListEntity);
            if(playListEntity != null && playListEntity.getMusicEntity() != null){
                Log.d(TAG, "prepareAndPlay getTitle=" + playListEntity.getMusicEntity().getTitle()
                        + ",getId=" + playListEntity.getId() + ",getList_title=" + playListEntity.getList_title()
                        + ",getUri=" + playListEntity.getMusicEntity().getUri());
            }
        }
        if(PreferenceManager.getClickPlayMusic()){
            MobileDataType.setNeedShowPlayerUI(true);
            PreferenceManager.setClickPlayMusic(false);
        }
        if(!PlayListEntity.canUse(playListEntity)){
            ToastUtils.showShort(this, R.string.play_error);
            if(getMusicPlayModelManager() != null){
                musicPlayModelManager.updatePlayError(new Throwable("play error"));
            }
            return;
        }
        getMediaPlayerManager().clear();
        playListDataAdapter.setWillPlaySong(playListEntity);
        if(getMusicPlayModelManager() != null){
            musicPlayModelManager.setNewModel(playListEntity);
        }

        updatePlayNotification(playListEntity, true, false, 0, 0);

        getMediaPlayerManager().start(playListEntity);

        // Only entries with an id above 0 and a non-empty list title bump their playlist's order
        // timestamp to the current time.
        if(playListEntity.getId() > 0 && !TextUtils.isEmpty(playListEntity.getList_title())){
            PlaylistRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).updatePlayListOrder(playListEntity.getList_title(), System.currentTimeMillis());
        }
    }

    /**
     * Callers null-check this getter and then use the field directly. That works because the
     * getter also writes the field, re-fetching the singleton after onDestroy has nulled it.
     */
    private MusicPlayModelManager getMusicPlayModelManager() {
        if(musicPlayModelManager == null){
            musicPlayModelManager = MusicPlayModelManager.getInstance();
        }
        return musicPlayModelManager;
    }

    public PlayListDataAdapter<?, ?> getPlayListDataAdapter() {
        return playListDataAdapter;
    }
}

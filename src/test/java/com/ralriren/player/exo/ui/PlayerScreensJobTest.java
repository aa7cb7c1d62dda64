/*
 * Drives the app's player screens end to end under Robolectric. Each test starts the music
 * service, builds MainActivity and starts playback through open. It then waits until the shared
 * MediaBrowser reports STATE_READY and the player fragment holds its media controller. From there
 * it clicks real views (full player, mini bar, queue, lyrics, equalizer, volume overlay, menu
 * dialogs) and checks the outcome through the browser, the database, preferences or Robolectric
 * shadows. open sets service, main, browser and mainController, the helpers read them, and
 * tearDown releases them after every test.
 */
package com.ralriren.player.exo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.media.RingtoneManager;
import androidx.appcompat.app.AlertDialog;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import androidx.viewpager2.widget.ViewPager2;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.player.lyrics.EditLyricsFragment;
import com.ralriren.ui.lyrics.LrcView;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import app.lyrics.LyricsUtils;
import app.prefs.PreferenceManager;
import storage.StorageAccess;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.discover.dao.entity.NewEntity;
import java.util.function.Consumer;
import app.net.OnlineTestSupport;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.player.ui.EqualizerFragment;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.views.PitchSelectDialog;
import com.ralriren.views.SleepSelectDialog;
import com.ralriren.views.SpeedSelectDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.EqualizerManager;
import app.localfile.FakeMediaStore;
import app.log.MusicTestSupport;
import app.log.SleepTimer;
import app.log.PlaybackController;
import app.player.MiniPlayerView;
import app.res2.ResourceIds;
import app.volume.CustomVolumeView;
import playmode.PlayModeManager;

// Jobs: the full player, its queue and the mini player bar, as MainActivity opens them for a page of songs.
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensJobTest {
    /**
     * Started in open and stopped in tearDown; the volume test also reads the running service's
     * volumeEnhancer through it.
     */
    private ServiceController<MusicPlayerService> service;
    private MainActivity main;
    /**
     * Captured once playback is READY; current() and most assertions read queue, position and
     * modes through it rather than through the views.
     */
    private MediaBrowser browser;

    /**
     * Stays null if a test fails before open builds the activity, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> mainController;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
        // Takes the activity through pause, stop and destroy in lifecycle order so the next test
        // starts with no live MainActivity.
        if (mainController != null) mainController.pause().stop().destroy();
    }

    /**
     * Builds songs 1 to 3 and plays them as the current page. The assertions rely on each song's
     * media id being its number as a string ("1", "2", "3") and its title being "Song N".
     */
    private MusicPlayerFragment openPlayer() throws Exception {
        Application app = DataTestSupport.start();
        List<MusicEntity> page = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            page.add(MusicTestSupport.song(app, i));
        }
        // Passing page.get(0) as the start item makes Song 1 both first in the queue and the
        // playing song.
        return open(activity -> activity.playOnlyCurrentPageMusic(page.get(0), page));
    }

    /**
     * Order matters: the service is started and the play mode reset to 0 before the activity
     * exists, so every test starts from the same mode. The play callback runs only after setup and
     * window focus. The method then waits for the browser, then for the player page of the group
     * fragment tagged "mx_player_group", and returns that page.
     */
    private MusicPlayerFragment open(Consumer<MainActivity> play) throws Exception {
        service = MusicTestSupport.startService();
        PlayModeManager.setPlayMode(0);
        mainController = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        main = mainController.get();
        play.accept(main);
        // The null check comes first so getPlaybackState is never called before the holder has a
        // browser.
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        browser = PlaybackController.MediaBrowserHolder.getBrowser();
        PlayerGroupFragment group = (PlayerGroupFragment) main.getSupportFragmentManager().findFragmentByTag("mx_player_group");
        // The group's current page may not yet be the player, or may lack its controller. Clicks
        // made before mediaController is set would not reach playback, so both are awaited.
        MusicTestSupport.waitFor(() -> group.getCurrent() instanceof MusicPlayerFragment
                && ((MusicPlayerFragment) group.getCurrent()).mediaController != null);
        return (MusicPlayerFragment) group.getCurrent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the playing item's media id, e.g. "3" after jumping to the third song of the page
     * built by openPlayer.
     */
    private String current() {
        return browser.getCurrentMediaItem().mediaId;
    }

    @Test
    public void miniBarAndFullPlayerControlPlayback() throws Exception {
        View screen = openPlayer().requireView();
        MusicTestSupport.waitFor(() -> main.miniPlayerController.miniPlayer != null);
        MiniPlayerView bar = main.miniPlayerController.miniPlayer;
        // indexOfChild returns -1 when the bar's root is not inside miniPlayerContainer, so this
        // proves the bar was attached there.
        assertTrue(main.miniPlayerContainer.indexOfChild(bar.getRootView()) >= 0);
        assertEquals("Song 1", bar.nameView.getText().toString());
        assertEquals("Song 1", text(screen, ResourceIds.music_player_song_title));
        assertTrue(browser.getPlayWhenReady());

        // The bar's button pauses and the full player's button resumes, showing both drive the
        // same browser's playWhenReady.
        bar.playPauseView.performClick();
        MusicTestSupport.waitFor(() -> !browser.getPlayWhenReady());
        screen.findViewById(ResourceIds.music_player_play).performClick();
        MusicTestSupport.waitFor(browser::getPlayWhenReady);

        // Repeat all -> repeat one -> shuffle -> repeat all.
        View cycle = screen.findViewById(ResourceIds.music_player_cycle);
        cycle.performClick();
        MusicTestSupport.waitFor(() -> browser.getRepeatMode() == Player.REPEAT_MODE_ONE);
        cycle.performClick();
        MusicTestSupport.waitFor(browser::getShuffleModeEnabled);
        cycle.performClick();
        MusicTestSupport.waitFor(() -> !browser.getShuffleModeEnabled() && browser.getRepeatMode() == Player.REPEAT_MODE_ALL);
        // The fourth click leaves the cycle one step past repeat all, which the mode getter
        // reports as 1. The previous/next checks below therefore run in repeat-one.
        cycle.performClick();
        assertEquals(1, PlayModeManager.getMode());

        // In repeat-one the buttons still step through the queue and wrap at its ends.
        screen.findViewById(ResourceIds.music_player_previous).performClick();
        // Previous from Song 1, the first item, wraps to the last item "3"; next from "3" wraps
        // back to "1".
        MusicTestSupport.waitFor(() -> "3".equals(current()));
        screen.findViewById(ResourceIds.music_player_next).performClick();
        MusicTestSupport.waitFor(() -> "1".equals(current()));
        screen.findViewById(ResourceIds.music_player_next).performClick();
        // The bar and the full player each update their title on their own, so the wait covers the
        // media id and both text views together.
        MusicTestSupport.waitFor(() -> "2".equals(current()) && "Song 2".equals(bar.nameView.getText().toString())
                && "Song 2".equals(text(screen, ResourceIds.music_player_song_title)));

        SeekBar seek = screen.findViewById(ResourceIds.music_player_seek_bar);
        // setProgress alone does not seek. The test calls the listener's onStopTrackingTouch as
        // the end of a drag would. The position is checked against a 30 to 40 second window, not
        // an exact value, because it keeps moving while playing.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        MusicTestSupport.waitFor(() -> browser.getCurrentPosition() >= 30_000);
        assertTrue(browser.getCurrentPosition() < 40_000);

        // Closing from the bar asks first, then ends playback and removes the bar.
        bar.getRootView().findViewById(ResourceIds.ivPlayerClose).performClick();
        // The close button opens a confirm dialog; exit_play_btn is its confirm action.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.exit_play_btn).performClick();
        // Waits for both effects together: the browser disconnects and the container has no child
        // views left.
        MusicTestSupport.waitFor(() -> !browser.isConnected() && main.miniPlayerContainer.getChildCount() == 0);
        assertFalse(PlaybackController.isPlayerRunning());
    }

    @Test
    public void queueShowsTheSongsAndJumpsRemovesAndReorders() throws Exception {
        MusicPlayerFragment player = openPlayer();
        // The queue list is a child fragment of the player. The wait requires three laid-out rows
        // because getChildAt below indexes views on screen, not adapter items.
        MusicTestSupport.waitFor(() -> player.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MusicPlayListFragment
                && ((MusicPlayListFragment) f).recyclerView.getChildCount() == 3));
        MusicPlayListFragment queue = (MusicPlayListFragment) player.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MusicPlayListFragment).findFirst().get();
        RecyclerView list = queue.recyclerView;
        for (int i = 0; i < 3; i++) {
            assertEquals("Song " + (i + 1), text(list.getChildAt(i), ResourceIds.title));
        }
        // The selected state marks the playing row, Song 1 at start.
        assertTrue(list.getChildAt(0).isSelected());

        list.getChildAt(2).performClick();
        // Tapping the third row jumps playback to "3", and the selection moves from row 0 to row
        // 2.
        MusicTestSupport.waitFor(() -> "3".equals(current()) && list.getChildAt(2).isSelected() && !list.getChildAt(0).isSelected());

        // Deleting row 0 removes Song 1, which is no longer playing, leaving Song 2 and Song 3 in
        // both the browser queue and the list.
        list.getChildAt(0).findViewById(ResourceIds.playlist_delete).performClick();
        MusicTestSupport.waitFor(() -> browser.getMediaItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Song 2", text(list.getChildAt(0), ResourceIds.title));

        // Drag "Song 2" by its handle below "Song 3".
        View row = list.getChildAt(0);
        // The long click on the handle starts the drag. Six moves of a quarter row each add up to
        // 1.5 row heights, past the middle of the row below. Idling the main looper after each
        // move lets the list process that step before the next.
        row.findViewById(ResourceIds.playlist_change_sort).performLongClick();
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() / 4f, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 1.5f * row.getHeight(), 0));
        // After the swap the queue reads ["3", "2"]. Song 3 keeps playing because reordering does
        // not change the current item.
        MusicTestSupport.waitFor(() -> "2".equals(browser.getMediaItemAt(1).mediaId));
        assertEquals("3", browser.getMediaItemAt(0).mediaId);
        assertEquals("3", current());
    }

    /**
     * Waits until fm holds a fragment of the given type and returns the first one found; dialogs
     * and child pages here are looked up this way.
     */
    private <T extends androidx.fragment.app.Fragment> T shown(androidx.fragment.app.FragmentManager fm, Class<T> type) throws Exception {
        MusicTestSupport.waitFor(() -> fm.getFragments().stream().anyMatch(type::isInstance));
        return type.cast(fm.getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Every list this is used on (speed, pitch and sleep) is expected to show six rows. The wait
     * ensures the row at position is laid out before it is clicked.
     */
    private static void pick(RecyclerView rows, int position) throws Exception {
        MusicTestSupport.waitFor(() -> rows.getChildCount() == 6);
        rows.getChildAt(position).performClick();
    }

    @Test
    public void playerMenuSetsSpeedPitchAndTheSleepTimer() throws Exception {
        MusicPlayerFragment player = openPlayer();
        View more = player.requireView().findViewById(ResourceIds.music_player_top_bar_more);
        more.performClick();
        // The more button shows a menu dialog, so the latest dialog is that menu and its speed row
        // opens the speed picker.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.speed_settings_layout).performClick();
        SpeedSelectDialog speed = shown(main.getSupportFragmentManager(), SpeedSelectDialog.class);
        MusicTestSupport.waitFor(() -> speed.mediaController != null);
        // Row 4 of the speed list gives 1.5x, checked both in the browser's playback parameters
        // and in the value SpeedSelectDialog keeps.
        pick(speed.recyclerView, 4);
        MusicTestSupport.waitFor(() -> browser.getPlaybackParameters().speed == 1.5f);
        assertEquals(1.5f, SpeedSelectDialog.getSelectSpeed(), 0f);

        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.pitch_settings_layout).performClick();
        PitchSelectDialog pitch = shown(main.getSupportFragmentManager(), PitchSelectDialog.class);
        MusicTestSupport.waitFor(() -> pitch.mediaController != null);
        pick(pitch.recyclerView, 3);
        MusicTestSupport.waitFor(() -> browser.getPlaybackParameters().pitch == 1.25f);
        // Choosing pitch 1.25 from row 3 leaves the earlier speed of 1.5 in place.
        assertEquals(1.5f, browser.getPlaybackParameters().speed, 0f);
        assertEquals(1.25f, PitchSelectDialog.getSelectPitch(), 0f);

        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.sleep_timer_settings_layout).performClick();
        // Unlike the speed and pitch dialogs, which live in the activity's fragment manager, the
        // sleep dialog is a child of the player fragment.
        SleepSelectDialog sleep = shown(player.getChildFragmentManager(), SleepSelectDialog.class);
        // Row 1 sets a 10 minute timer, 10 × 60,000 = 600,000 ms, and announces it with a toast.
        pick(sleep.recyclerView, 1);
        assertEquals(10 * 60_000L, SleepTimer.getSleepMillisInFuture());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Music stops in"));
        // SleepTimer keeps the countdown in static state, so it is cancelled so it does not
        // outlive this test.
        SleepTimer.cancelSleepMillisInFuture();
    }

    @Test
    public void lyricsTabShowsEditsSavesAndImportsTheSongsLyrics() throws Exception {
        MusicPlayerFragment player = openPlayer();
        // Lyrics are stored per file path, taken from the playing item's metadata extras.
        String path = browser.getMediaMetadata().extras.getString("path");
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Two timed LRC lines are stored before the tab opens. The wait makes sure the row exists
        // before the lyrics page reads it.
        LyricsUtils.insertOrUpdateLyrics(path, "[00:01.00]one\n[00:03.00]two", "lrclib", false);
        DataTestSupport.waitFor("lyrics", () -> db.lyricsDao().getLyricsByPath(path) != null);
        ((ViewPager2) player.requireView().findViewById(ResourceIds.music_player_view_pager)).setCurrentItem(1, false);
        // The pager's page 1 is the lyrics tab. Its fragment and synced view are created only
        // after the page is selected, hence the waits.
        MusicLyricsFragment lyrics = shown(player.getChildFragmentManager(), MusicLyricsFragment.class);
        MusicTestSupport.waitFor(() -> lyrics.syncedLyricsLayout != null
                && lyrics.syncedLyricsLayout.findViewById(ResourceIds.synced_lyrics_view) != null);
        LrcView synced = lyrics.syncedLyricsLayout.findViewById(ResourceIds.synced_lyrics_view);
        // The stored text has timestamps, so it loads into the synced view.
        assertTrue(synced.hasLrc());

        // Edit by hand: leaving with changes asks first, and discarding keeps the stored lyrics.
        lyrics.editLyricsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.edit_lyrics).performClick();
        EditLyricsFragment draft = shown(main.getSupportFragmentManager(), EditLyricsFragment.class);
        EditText draftText = draft.requireView().findViewById(ResourceIds.lyrics_edit_text);
        MusicTestSupport.waitFor(() -> draftText.getText().toString().startsWith("[00:01.00]one"));
        draftText.setText("draft");
        draft.requireView().findViewById(ResourceIds.edit_lyrics_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button of the unsaved-changes dialog discards "draft". Once the editor is
        // removed, the database still holds the timed lyrics.
        MusicTestSupport.waitFor(() -> !draft.isAdded());
        assertTrue(DataTestSupport.off(() -> db.lyricsDao().getLyricsByPath(path)).startsWith("[00:01.00]one"));

        lyrics.editLyricsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.edit_lyrics).performClick();
        EditLyricsFragment editor = shown(main.getSupportFragmentManager(), EditLyricsFragment.class);
        EditText text = editor.requireView().findViewById(ResourceIds.lyrics_edit_text);
        MusicTestSupport.waitFor(() -> text.getText().toString().startsWith("[00:01.00]one"));
        text.setText("plain words");
        editor.requireView().findViewById(ResourceIds.save_edit_tv).performClick();
        // Saving stores "plain words", text with no timestamps, which then shows in the lyrics
        // page's plain text view.
        DataTestSupport.waitFor("edited", () -> "plain words".equals(db.lyricsDao().getLyricsByPath(path)));
        MusicTestSupport.waitFor(() -> "plain words".contentEquals(lyrics.lyricsTextView.getText()));

        // Save to a .txt file named after the song, in the save folder the user chose.
        PreferenceManager.setSavePosition(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MusiX").getPath());
        lyrics.editLyricsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.save_lyrics_to_local).performClick();
        // The second dialog confirms the save; ok_btn writes the file.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.ok_btn).performClick();
        // The expected file is the chosen save folder, plus the relative folder StorageAccess
        // gives for the "lyrics" category, plus the song title with ".txt".
        File saved = new File(PreferenceManager.getSavePosition() + "/" + StorageAccess.getInstance().getRelativePathByCategory("lyrics"), "Song 1.txt");
        MusicTestSupport.waitFor(saved::exists);
        // The file can exist before its content is written, so the test also waits for its size to
        // reach 11 bytes, the length of "plain words" in one-byte characters.
        MusicTestSupport.waitFor(() -> saved.length() == "plain words".length());

        // Import an .lrc file picked in the system's document picker.
        lyrics.editLyricsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.import_local_lyrics).performClick();
        // The import action starts an ACTION_OPEN_DOCUMENT activity for a result; the test takes
        // that intent to answer it.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ALyrics%2Fsong.lrc");
        // The content resolver shadow serves these bytes for the URI, and receiveResult delivers
        // the URI as if the user had picked it.
        shadowOf(main.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream("[00:02.00]imported".getBytes(StandardCharsets.UTF_8)));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The imported text replaces the stored lyrics. Because it carries a timestamp, the synced
        // layout becomes visible again.
        DataTestSupport.waitFor("imported", () -> "[00:02.00]imported".equals(db.lyricsDao().getLyricsByPath(path)));
        MusicTestSupport.waitFor(() -> lyrics.syncedLyricsLayout.findViewById(ResourceIds.synced_lyrics_view) != null
                && lyrics.syncedLyricsLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void equalizerScreenFromThePlayerMenuShapesTheSound() throws Exception {
        MusicPlayerFragment player = openPlayer();
        // The player sits two fragment levels below the group, and opening the equalizer swaps the
        // group's current page from the player to it.
        PlayerGroupFragment group = (PlayerGroupFragment) player.getParentFragment().getParentFragment();
        player.requireView().findViewById(ResourceIds.music_player_top_bar_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.music_eq).performClick();
        MusicTestSupport.waitFor(() -> group.getCurrent() instanceof EqualizerFragment
                && ((EqualizerFragment) group.getCurrent()).equalizerHelper != null);
        EqualizerFragment eq = (EqualizerFragment) group.getCurrent();
        View screen = eq.requireView();

        // The switch turns the equalizer on and saves that under the "equalizer_open" preference.
        screen.findViewById(ResourceIds.equalizer_switch_btn).performClick();
        assertTrue(PreferenceManager.getBoolean("equalizer_open", false));
        assertTrue(eq.equalizerHelper.getmEqualizer().getEnabled());

        // Drag the 60 Hz band to the top: the custom preset keeps it.
        SeekBar band = screen.findViewById(ResourceIds.eq_seek_bar_60);
        // Index 1 of getBandLevelRange is the highest band level the equalizer allows.
        short top = eq.equalizerHelper.getmEqualizer().getBandLevelRange()[1];
        long t = SystemClock.uptimeMillis();
        float x = band.getWidth() / 2f;
        // The drag runs from the band's middle to y 0, and the assertions show that y 0 gives the
        // top level.
        band.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, band.getHeight() / 2f, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 0, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 0, 0));
        // Band 0 is the 60 Hz slider. Its level is applied to the equalizer, saved as "eq_0", and
        // the preset switches to the custom one.
        assertEquals(top, eq.equalizerHelper.getmEqualizer().getBandLevel((short) 0));
        assertEquals(top, PreferenceManager.getIntV2("eq_0", 0));
        assertEquals(EqualizerManager.CUSTOM_PRESET, PreferenceManager.getString("presets_pos", ""));

        // Back restores the player as the group's current page.
        screen.findViewById(ResourceIds.equalizer_back_btn).performClick();
        MusicTestSupport.waitFor(() -> group.getCurrent() instanceof MusicPlayerFragment);
    }

    @Test
    public void volumeKeysShowTheOverlayAndBoostPastTheMaximum() throws Exception {
        openPlayer();
        AudioManager audio = main.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting one step below the maximum makes the first VOLUME_UP reach the maximum and show
        // "100%".
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The overlay is the activity's volume key handler; its view being attached to the window
        // shows it is on screen.
        CustomVolumeView overlay = main.volumeKeyHandler;
        assertTrue(overlay.volumeView.isAttachedToWindow());
        assertEquals("100%", overlay.volumeText.getText().toString());

        // At the maximum, the next press boosts to 150%, and the overlay offers 200% and 300%.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(150, CustomVolumeView.getEnhanceVolumePercent());
        // The boost is applied in the service, so the test waits for the service's volume enhancer
        // to exist and report that it is enhanced.
        MusicTestSupport.waitFor(() -> service.get().volumeEnhancer != null && service.get().volumeEnhancer.isEnhanced());
        assertEquals("300%", overlay.highBtn.getContentDescription().toString());
        // The high button's label is "300%", and clicking it sets the boost to 300 and shows it.
        overlay.highBtn.performClick();
        assertEquals(300, CustomVolumeView.getEnhanceVolumePercent());
        assertEquals("300%", overlay.enhanceText.getText().toString());
        // While boosted, VOLUME_DOWN steps the boost from 300 down to 200 rather than lowering the
        // stream volume.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(200, CustomVolumeView.getEnhanceVolumePercent());
    }

    @Test
    public void relatedTabFindsSongsLikeTheOnlineOneAndPlaysThem() throws Exception {
        // OnlineTestSupport is started before the song is played so its lookups, and the related
        // tab's list, can be served.
        OnlineTestSupport.start();
        NewEntity song = new NewEntity();
        song.setTh_id("kT3nq8sWpA1");
        song.setTitle("Morning Light");
        song.setArtist("Ana Reyes");
        song.setCover("https://www.youtube.com/vi/kT3nq8sWpA1/hqdefault.jpg");
        // Plays the online song as a one-item list, the way the discover screen would.
        MusicPlayerFragment player = open(activity -> activity.playOnlineMusicFromDiscover(song, List.of(song)));
        // The download icon is shown for this online song.
        assertEquals(View.VISIBLE, player.requireView().findViewById(ResourceIds.download_song_iv).getVisibility());
        ((ViewPager2) player.requireView().findViewById(ResourceIds.music_player_view_pager)).setCurrentItem(2, false);
        // The pager's page 2 is the related tab.
        MusicRelatedFragment related = shown(player.getChildFragmentManager(), MusicRelatedFragment.class);
        // More than one row is required so that index 1 below exists.
        MusicTestSupport.waitFor(() -> related.recyclerView != null && related.recyclerView.getChildCount() > 1);
        YTMusicDownloadInfo second = related.adapter.getCurrentList().get(1);
        related.recyclerView.getChildAt(1).performClick();
        // Tapping the second related entry plays it: its file id becomes the current media id. The
        // queue is then replaced by the whole related list, as the item count check shows.
        MusicTestSupport.waitFor(() -> second.getFile_id().equals(browser.getCurrentMediaItem().mediaId)
                && browser.getPlaybackState() == Player.STATE_READY);
        assertEquals(related.adapter.getCurrentList().size(), browser.getMediaItemCount());
        assertEquals(second.getTitle(), String.valueOf(browser.getMediaMetadata().title));
    }

    @Test
    public void playerMenuMakesTheSongTheRingtoneOnceSettingsMayBeChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds store entry 71 for "song1.wav" titled "Song 1". The ringtone URI checked at the end
        // ends in that id, tying the playing song to this entry.
        FakeMediaStore.install().add(71, app.getFilesDir(), "song1.wav", "audio/wav", "Song 1", "Band", 60_000);
        MusicPlayerFragment player = openPlayer();
        View more = player.requireView().findViewById(ResourceIds.music_player_top_bar_more);
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS denied, the ringtone action first asks. Its positive button sends
        // the user to the system screen for granting that permission.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.as_ringtone_tv).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MusicTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Once the permission is allowed, the same menu action sets the ringtone with no prompt
        // and confirms it with a toast.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.as_ringtone_tv).performClick();
        MusicTestSupport.waitFor(() -> "Ringtone set".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Uri.parse("content://media/external/file/71"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}

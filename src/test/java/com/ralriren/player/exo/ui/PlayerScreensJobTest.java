package com.ralriren.player.exo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.player.exo.service.MusicPlayerService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.log.MusicTestSupport;
import app.log.SleepTimer;
import app.log.PlaybackController;
import app.player.MiniPlayerView;
import app.res2.ResourceIds;
import playmode.PlayModeManager;

// Jobs: the full player, its queue and the mini player bar, as MainActivity opens them for a page of songs.
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensJobTest {
    private ServiceController<MusicPlayerService> service;
    private MainActivity main;
    private MediaBrowser browser;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
    }

    private MusicPlayerFragment openPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = MusicTestSupport.startService();
        List<MusicEntity> page = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            page.add(MusicTestSupport.song(app, i));
        }
        PlayModeManager.setPlayMode(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        main.playOnlyCurrentPageMusic(page.get(0), page);
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        browser = PlaybackController.MediaBrowserHolder.getBrowser();
        PlayerGroupFragment group = (PlayerGroupFragment) main.getSupportFragmentManager().findFragmentByTag("mx_player_group");
        MusicTestSupport.waitFor(() -> group.getCurrent() instanceof MusicPlayerFragment
                && ((MusicPlayerFragment) group.getCurrent()).mediaController != null);
        return (MusicPlayerFragment) group.getCurrent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String current() {
        return browser.getCurrentMediaItem().mediaId;
    }

    @Test
    public void miniBarAndFullPlayerControlPlayback() throws Exception {
        View screen = openPlayer().requireView();
        MusicTestSupport.waitFor(() -> main.miniPlayerController.miniPlayer != null);
        MiniPlayerView bar = main.miniPlayerController.miniPlayer;
        assertTrue(main.miniPlayerContainer.indexOfChild(bar.getRootView()) >= 0);
        assertEquals("Song 1", bar.nameView.getText().toString());
        assertEquals("Song 1", text(screen, ResourceIds.music_player_song_title));
        assertTrue(browser.getPlayWhenReady());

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
        cycle.performClick();
        assertEquals(1, PlayModeManager.getMode());

        // In repeat-one the buttons still step through the queue and wrap at its ends.
        screen.findViewById(ResourceIds.music_player_previous).performClick();
        MusicTestSupport.waitFor(() -> "3".equals(current()));
        screen.findViewById(ResourceIds.music_player_next).performClick();
        MusicTestSupport.waitFor(() -> "1".equals(current()));
        screen.findViewById(ResourceIds.music_player_next).performClick();
        MusicTestSupport.waitFor(() -> "2".equals(current()) && "Song 2".equals(bar.nameView.getText().toString())
                && "Song 2".equals(text(screen, ResourceIds.music_player_song_title)));

        SeekBar seek = screen.findViewById(ResourceIds.music_player_seek_bar);
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        MusicTestSupport.waitFor(() -> browser.getCurrentPosition() >= 30_000);
        assertTrue(browser.getCurrentPosition() < 40_000);

        // Closing from the bar asks first, then ends playback and removes the bar.
        bar.getRootView().findViewById(ResourceIds.ivPlayerClose).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.exit_play_btn).performClick();
        MusicTestSupport.waitFor(() -> !browser.isConnected() && main.miniPlayerContainer.getChildCount() == 0);
        assertFalse(PlaybackController.isPlayerRunning());
    }

    @Test
    public void queueShowsTheSongsAndJumpsRemovesAndReorders() throws Exception {
        MusicPlayerFragment player = openPlayer();
        MusicTestSupport.waitFor(() -> player.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MusicPlayListFragment
                && ((MusicPlayListFragment) f).recyclerView.getChildCount() == 3));
        MusicPlayListFragment queue = (MusicPlayListFragment) player.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MusicPlayListFragment).findFirst().get();
        RecyclerView list = queue.recyclerView;
        for (int i = 0; i < 3; i++) {
            assertEquals("Song " + (i + 1), text(list.getChildAt(i), ResourceIds.title));
        }
        assertTrue(list.getChildAt(0).isSelected());

        list.getChildAt(2).performClick();
        MusicTestSupport.waitFor(() -> "3".equals(current()) && list.getChildAt(2).isSelected() && !list.getChildAt(0).isSelected());

        list.getChildAt(0).findViewById(ResourceIds.playlist_delete).performClick();
        MusicTestSupport.waitFor(() -> browser.getMediaItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Song 2", text(list.getChildAt(0), ResourceIds.title));

        // Drag "Song 2" by its handle below "Song 3".
        View row = list.getChildAt(0);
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
        MusicTestSupport.waitFor(() -> "2".equals(browser.getMediaItemAt(1).mediaId));
        assertEquals("3", browser.getMediaItemAt(0).mediaId);
        assertEquals("3", current());
    }

    private <T extends androidx.fragment.app.Fragment> T shown(androidx.fragment.app.FragmentManager fm, Class<T> type) throws Exception {
        MusicTestSupport.waitFor(() -> fm.getFragments().stream().anyMatch(type::isInstance));
        return type.cast(fm.getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static void pick(RecyclerView rows, int position) throws Exception {
        MusicTestSupport.waitFor(() -> rows.getChildCount() == 6);
        rows.getChildAt(position).performClick();
    }

    @Test
    public void playerMenuSetsSpeedPitchAndTheSleepTimer() throws Exception {
        MusicPlayerFragment player = openPlayer();
        View more = player.requireView().findViewById(ResourceIds.music_player_top_bar_more);
        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.speed_settings_layout).performClick();
        SpeedSelectDialog speed = shown(main.getSupportFragmentManager(), SpeedSelectDialog.class);
        MusicTestSupport.waitFor(() -> speed.mediaController != null);
        pick(speed.recyclerView, 4);
        MusicTestSupport.waitFor(() -> browser.getPlaybackParameters().speed == 1.5f);
        assertEquals(1.5f, SpeedSelectDialog.getSelectSpeed(), 0f);

        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.pitch_settings_layout).performClick();
        PitchSelectDialog pitch = shown(main.getSupportFragmentManager(), PitchSelectDialog.class);
        MusicTestSupport.waitFor(() -> pitch.mediaController != null);
        pick(pitch.recyclerView, 3);
        MusicTestSupport.waitFor(() -> browser.getPlaybackParameters().pitch == 1.25f);
        assertEquals(1.5f, browser.getPlaybackParameters().speed, 0f);
        assertEquals(1.25f, PitchSelectDialog.getSelectPitch(), 0f);

        more.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.sleep_timer_settings_layout).performClick();
        SleepSelectDialog sleep = shown(player.getChildFragmentManager(), SleepSelectDialog.class);
        pick(sleep.recyclerView, 1);
        assertEquals(10 * 60_000L, SleepTimer.getSleepMillisInFuture());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Music stops in"));
        SleepTimer.cancelSleepMillisInFuture();
    }
}

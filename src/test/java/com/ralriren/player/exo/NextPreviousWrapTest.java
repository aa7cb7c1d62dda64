/*
 * Checks that the LoopingForwardingPlayer wrapping an ExoPlayer wraps around the end of a
 * three-song list. Next from the last song goes to the first, previous from the first goes to the
 * last, and moves in the middle of the list stay plain.
 */
package com.ralriren.player.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

// Job: next/previous with wrap-around (the player MusicPlayerService hands its session).
@RunWith(RobolectricTestRunner.class)
public class NextPreviousWrapTest {

    @Test
    public void nextAfterTheLastSongWrapsToTheFirstAndPreviousBeforeTheFirstToTheLast() {
        ExoPlayer exoPlayer = new ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        LoopingForwardingPlayer player = new LoopingForwardingPlayer(exoPlayer);
        player.setMediaItems(Arrays.asList(MediaItem.fromUri("file:///a.mp3"),
                MediaItem.fromUri("file:///b.mp3"), MediaItem.fromUri("file:///c.mp3")));

        // The list starts at index 0, so an ordinary next gives 1.
        player.seekToNext();
        assertEquals(1, player.getCurrentMediaItemIndex());
        player.seekTo(2, 0);
        // Even on the last item the wrapper offers next, which is what lets a session show the
        // button there.
        assertTrue(player.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT));
        player.seekToNext();
        assertEquals(0, player.getCurrentMediaItemIndex());
        // From index 0 previous wraps to 2; from 2 it steps back normally to 1.
        player.seekToPrevious();
        assertEquals(2, player.getCurrentMediaItemIndex());
        player.seekToPrevious();
        assertEquals(1, player.getCurrentMediaItemIndex());
        exoPlayer.release();
    }
}

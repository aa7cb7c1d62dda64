/*
 * Wraps an ExoPlayer so that next and previous wrap around the playlist: past the last item it
 * jumps to the first, and before the first it jumps to the last. getAvailableCommands and
 * isCommandAvailable report the seek commands as available even when the wrapped player has no
 * neighbouring item, so callers can still issue them. seekToNext and seekToPrevious log the
 * request and then let private helpers choose between a normal item seek and the wrap-around
 * seekTo.
 */
package com.ralriren.player.exo;

import androidx.annotation.NonNull;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;

import app.log.PlaybackArguments;

/**
 * description：循环播放
 */
@UnstableApi
public class LoopingForwardingPlayer extends ForwardingPlayer {

    public LoopingForwardingPlayer(ExoPlayer player) {
        super(player);
    }

    @Override
    @NonNull
    public Commands getAvailableCommands() {
        // Starts from the wrapped player's commands and adds the seek and play/pause commands, so
        // they are listed even at either end of the playlist.
        return super.getAvailableCommands().buildUpon()
                .add(COMMAND_SEEK_TO_NEXT)
                .add(COMMAND_SEEK_TO_PREVIOUS)
                .add(COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                .add(COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                .add(COMMAND_PLAY_PAUSE)
                .build();
    }

    @Override
    public boolean isCommandAvailable(int command) {
        if (command == COMMAND_SEEK_TO_NEXT_MEDIA_ITEM ||
                command == COMMAND_SEEK_TO_NEXT ||
                command == COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM ||
                command == COMMAND_SEEK_TO_PREVIOUS) {
            return true;
        }
        return super.isCommandAvailable(command);
    }

    @Override
    public void seekToNext() {
        PlaybackArguments.logError("onPlayerCommandRequest seekToNext=" + super.hasNextMediaItem());
        handleNext();
    }

    @Override
    public void seekToPrevious() {
        PlaybackArguments.logError("onPlayerCommandRequest seekToPrevious=" + super.hasPreviousMediaItem());
        handlePrevious();
    }

    private void handleNext() {
        // The neighbour checks go to super, so they see the wrapped player's real playlist
        // position.
        if (super.hasNextMediaItem()) {
            super.seekToNextMediaItem();
        } else {
            // With no next item it wraps to the first item at position 0: with 5 items and index 4
            // playing, it seeks to index 0.
            seekTo(0, 0);
        }
    }

    private void handlePrevious() {
        if (super.hasPreviousMediaItem()) {
            super.seekToPreviousMediaItem();
        } else {
            // With 5 items it seeks to index 4; for an empty playlist the count minus one is -1,
            // which Math.max turns into 0.
            seekTo(Math.max(0, (this.getMediaItemCount() - 1)), 0);
        }
    }
}

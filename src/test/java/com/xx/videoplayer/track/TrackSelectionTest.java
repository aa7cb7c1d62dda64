/*
 * Drives track choice in the full-screen player through its audio-track and subtitle dialogs,
 * which are found by fragment tag after the bottom-bar callbacks open them. The subtitle test
 * answers the system document picker with a local SRT file. It waits until the player selects a
 * text track and the per-video record stores both the file and a subtitle id. It then stops
 * everything, plays the same file again to see the subtitle restored, and removes it through the
 * long-press popup. The audio test picks row 0 to turn audio off and row 1 to turn it back on,
 * checking both the player and the record.
 */
package com.xx.videoplayer.track;

import static app.player2.VideoPlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.videoplayer.exo.ExoVideoPlayerActivity;
import com.xx.videoplayer.track.audio.VPAudioTrackSelectDialogFragment;
import com.xx.videoplayer.track.subtitle.VPSubtitleSelectDialogFragment;
import com.xx.videoplayer.util.SubtitleFileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.player2.IdRes2;
import app.player2.PlayerManager;

// Choose the audio track; add an external subtitle file through the system picker, keep it
// for the next play of the same video, remove it.
@RunWith(RobolectricTestRunner.class)
public class TrackSelectionTest {

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /**
     * Rows get view holders only after layout, so each poll measures the list and lays it out at
     * 600 by 1200 by hand. The click comes only once the position has a holder.
     */
    private static void clickRow(RecyclerView list, int position) throws Exception {
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 600, 1200);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * True when any text track group is selected, meaning the player is showing a subtitle.
     */
    private static boolean textSelected(Player player) {
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() == C.TRACK_TYPE_TEXT && group.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void externalSubtitlePickedInTheDialogIsKeptForTheNextPlay() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        File video = mediaFile(app.getCacheDir(), "film.mp4", 60);
        String uri = Uri.fromFile(video).toString();
        File srt = new File(app.getCacheDir(), "film.srt");
        // A one-cue SRT file: cue 1 runs from second 1 to second 4 and reads Hello.
        Files.writeString(srt.toPath(), "1\n00:00:01,000 --> 00:00:04,000\nHello\n\n");
        ExoVideoPlayerActivity activity = playFullScreen(app, video);

        activity.onBottomCtlSubtitleClick(null);
        VPSubtitleSelectDialogFragment dialog = (VPSubtitleSelectDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("subtitle_dlg");
        waitFor(() -> dialog.mediaController != null && dialog.mediaController.isConnected());
        assertEquals("Select a subtitle file", dialog.binding.selectFileTv.getText().toString());
        dialog.binding.selectFileTv.performClick();
        // Robolectric records the picker launch instead of showing it. receiveResult feeds the
        // SRT's file Uri back as the picked document.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));

        waitFor(() -> textSelected(player));
        // The record keyed by the video's Uri string must list the SRT Uri among its external
        // subtitles, and its selected subtitle id must contain xt_.
        waitFor(() -> record(uri).getAssociatedExternalSubtitleFiles() != null
                && record(uri).getAssociatedExternalSubtitleFiles().contains(Uri.fromFile(srt).toString())
                && record(uri).getSelectedSubtitleTrack() != null && record(uri).getSelectedSubtitleTrack().contains("xt_"));
        // Dismissing the dialog, stopping play and destroying the service end the first session,
        // so the second play can only get the subtitle from the stored record.
        dialog.safeDismiss();
        PlayerManager.getInstance().stopAllPlay();
        service.destroy();

        Player next = bindPlaybackService(app);
        ExoVideoPlayerActivity again = playFullScreen(app, video);
        // On the new binding and activity, the restored subtitle shows up as the media item's one
        // subtitle configuration.
        assertEquals(1, next.getCurrentMediaItem().localConfiguration.subtitleConfigurations.size());
        waitFor(() -> textSelected(next));

        // long press on the external subtitle row offers to remove it
        again.onBottomCtlSubtitleClick(null);
        VPSubtitleSelectDialogFragment list = (VPSubtitleSelectDialogFragment)
                again.getSupportFragmentManager().findFragmentByTag("subtitle_dlg");
        RecyclerView rows = list.binding.subtitleRv;
        // The external file's row is at position 1 of the two rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // clickRow's layout wait also ensures that row 1 has a view holder for the long press that
        // follows.
        clickRow(rows, 1);
        rows.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        list.tipsPopup.getContentView().findViewById(IdRes2.vp_tip_remove_tv).performClick();
        // Removal empties both the record's file list and the current media item's subtitle
        // configurations.
        waitFor(() -> record(uri).getAssociatedExternalSubtitleFiles().isEmpty());
        waitFor(() -> next.getCurrentMediaItem().localConfiguration.subtitleConfigurations.isEmpty());
    }

    @Test
    public void audioTrackChoiceIsAppliedAndRecorded() throws Exception {
        Application app = startApp();
        Player player = bindPlaybackService(app);
        File video = pcmFile(app.getCacheDir(), "music.mp4", 20);
        String uri = Uri.fromFile(video).toString();
        ExoVideoPlayerActivity activity = playFullScreen(app, video);

        activity.onBottomCtlAudioTrackClick(null);
        VPAudioTrackSelectDialogFragment dialog = (VPAudioTrackSelectDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("audio_track_dlg");
        assertEquals("Audio track", dialog.binding.b.getText().toString());
        RecyclerView rows = dialog.binding.c;
        // The list has two rows. Clicking row 0 disables the audio track type, and clicking row 1
        // enables it again.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        clickRow(rows, 0);
        waitFor(() -> player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO));
        // Audio turned off is recorded as an empty string, which is how the later check tells the
        // two choices apart.
        waitFor(() -> "".equals(record(uri).getSelectedAudioTrack()));

        clickRow(rows, 1);
        waitFor(() -> !player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO)
                && player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_AUDIO));
        waitFor(() -> !"".equals(record(uri).getSelectedAudioTrack()));
    }

    @Test
    public void externalSubtitleIsTitledByItsFileName() throws Exception {
        Application app = startApp();
        File srt = new File(app.getCacheDir(), "film.srt");
        Files.writeString(srt.toPath(), "1\n00:00:01,000 --> 00:00:04,000\nHello\n\n");
        // film.srt yields the title film, the file name without its extension.
        assertEquals("film", SubtitleFileUtil.parseSubtitleFileListSync(List.of(Uri.fromFile(srt).toString()), 0).get(0).title());
    }
}

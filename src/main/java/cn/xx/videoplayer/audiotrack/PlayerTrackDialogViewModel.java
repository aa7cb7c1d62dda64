/*
 * Builds the list of audio tracks for the track dialog from a MediaPlayer, off the main thread.
 * loadTrackInfo runs the scan on the app executor and publishes the result through LiveData, which
 * the dialog observes. The scan keeps only audio entries, checks the first one and numbers them
 * from 1. A disable entry is appended whenever at least one track was found.
 */
package cn.xx.videoplayer.audiotrack;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.xx.videoplayer.R;

import app.player2.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import track.AudioTrackInfo;

public class PlayerTrackDialogViewModel extends AndroidViewModel {

    public final MutableLiveData<List<AudioTrackInfo>> mediaAudioTrackInfoLiveData = new MutableLiveData<>();

    public PlayerTrackDialogViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * trackIndex stores each track's position in the player's full track array, not its position
     * among audio tracks. Example: for tracks [video, audio, audio], the audio entries get indices
     * 1 and 2, are named with #1 and #2, and only #1 is checked.
     */
    private List<AudioTrackInfo> loadTrackInfoInternal(MediaPlayer mediaPlayer) {
        List<AudioTrackInfo> list = new ArrayList<>();
        MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
        Context context = getApplication();
        int audioTrackIndexSum = 0;
        for (int index = 0; index < trackInfo.length; index++) {
            int trackType = trackInfo[index].getTrackType();
            if (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                AudioTrackInfo info = new AudioTrackInfo();
                info.setTrackType(trackType);
                info.setTrackIndex(index);
                // The pre-increment makes the count 1-based, so only the first audio track found
                // is checked.
                info.setChecked(++audioTrackIndexSum == 1);
                info.setName(String.format("%s:#%s", context.getString(R.string.vp_track_index), audioTrackIndexSum));
                list.add(info);
            }
        }
        return list;
    }

    public LiveData<List<AudioTrackInfo>> getMediaAudioTrackInfoLiveData() {
        return mediaAudioTrackInfoLiveData;
    }

    /**
     * Loads the audio tracks of the given player in the background; an entry for
     * disabling audio is appended when any track was found.
     */
    public void loadTrackInfo(MediaPlayer mediaPlayer) {
        AppExecutors.getInstance().getExecutor().execute(() -> {
            // If the scan throws, list stays null and null is posted. If only the disable entry
            // fails, the scanned tracks are posted without it.
            List<AudioTrackInfo> list = null;
            try {
                list = loadTrackInfoInternal(mediaPlayer);
                if (!list.isEmpty()) {
                    AudioTrackInfo info = new AudioTrackInfo();
                    info.setName(this.getApplication().getString(R.string.vp_track_disable));
                    // The disable entry is marked only by type -110. Its track index is never set.
                    info.setTrackType(-110);
                    list.add(info);
                }
            } catch (Exception ignored) {
            } finally {
                // postValue is used because this runs on a background thread. Being in finally, a
                // value is posted on every path, including failure.
                mediaAudioTrackInfoLiveData.postValue(list);
            }
        });
    }
}

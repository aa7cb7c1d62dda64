/*
 * Builds the list of audio tracks shown by the track dialog and publishes it through LiveData.
 * loadAudioTrackInfo reads the tracks from a MediaController through MediaPlayerHelper, puts a
 * synthetic "off" entry first and posts the result; a null controller or a media item with no
 * tracks gives an empty list. The dialog observes tracks and calls loadAudioTrackInfo again
 * whenever the player's tracks change.
 */
package com.xx.videoplayer.track.audio;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.session.MediaController;

import app.track.TrackItem;

import com.xx.videoplayer.util.MediaPlayerHelper;

import java.util.Collections;
import java.util.List;

public class VPAudioTrackDialogViewModel extends AndroidViewModel {
    public final MutableLiveData<List<TrackItem>> tracks = new MutableLiveData<>();

    public VPAudioTrackDialogViewModel(@NonNull Application application) {
        super(application);
    }

    @NonNull
    private static TrackItem getMediaTrackInfo(List<TrackItem> list, int type) {
        boolean checked = false;
        for (TrackItem trackItem : list) {
            if (trackItem.isChecked()) {
                checked = true;
                break;
            }
        }
        TrackItem trackItem = new TrackItem();
        trackItem.setTrackType(type);
        trackItem.setTrackIndex(-1);
        trackItem.setTrackFrom(0);
        trackItem.setChecked(!checked);
        return trackItem;
    }

    private List<TrackItem> parseAndAppendCustomInternal(MediaController mediaController) {
        if (mediaController == null) {
            //无数据
            return Collections.emptyList();
        }
        // The same type value 1 is used here and for the synthetic entry below.
        List<TrackItem> items = MediaPlayerHelper.findAllTargetTrack(mediaController, 1);
        // An empty result is returned as it is, so the dialog never shows an "off" row by itself.
        if (items.isEmpty()) {
            //无数据
            return items;
        }
        // Inserting at index 0 modifies the list returned by the helper, so that list must be
        // mutable.
        items.add(0, getMediaTrackInfo(items, 1));
        return items;
    }

    public void loadAudioTrackInfo(MediaController mediaController) {
        List<TrackItem> list = parseAndAppendCustomInternal(mediaController);
        // setValue must be called on the main thread, and observers receive the new list
        // synchronously.
        tracks.setValue(list);
    }

    public LiveData<List<TrackItem>> getMediaAudioTrackInfoLiveData() {
        return tracks;
    }
}

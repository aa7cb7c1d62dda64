/*
 * Holds the subtitle dialog's data: the text-track list built from a media controller and the
 * result of parsing a user-picked subtitle file. The list gets a leading disable entry whenever
 * any track exists. The parse result is wrapped in ConsumableData, and a null payload signals an
 * unusable file.
 */
package com.xx.videoplayer.track.subtitle;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.C;
import androidx.media3.session.MediaController;

import app.track.TrackItem;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.xx.videoplayer.util.ConsumableData;
import com.xx.videoplayer.util.MediaPlayerHelper;
import com.xx.videoplayer.util.SubtitleFileUtil;

import subtitle.SubtitleFileData;

import java.util.Collections;
import java.util.List;

import app.player2.AppExecutors;

public class VPSubtitleSelectDialogViewModel extends AndroidViewModel {
    /**
     * No sources are added here; values arrive only through postValue in loadSubtitle.
     */
    public final MediatorLiveData<List<TrackItem>> trackListLiveData = new MediatorLiveData<>();
    public final MutableLiveData<ConsumableData<SubtitleFileData>> selectedValidArtFile = new MutableLiveData<>();

    public VPSubtitleSelectDialogViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * True when any entry is already checked, which decides whether the disable entry starts
     * checked.
     */
    private boolean hasSelectedTrack(List<TrackItem> tracks){
        for(TrackItem trackItem : tracks) {
            if(trackItem.isChecked()) return true;
        }
        return false;
    }

    public LiveData<ConsumableData<SubtitleFileData>> getSelectedValidArtFile() {return selectedValidArtFile;}

    public LiveData<List<TrackItem>> getTrackListLiveData() {
        return trackListLiveData;
    }

    /**
     * Posts rather than sets, so it can run off the main thread; a null controller yields an empty
     * list, which the fragment hides.
     */
    public void loadSubtitle(MediaController mediaController) {
        if(mediaController == null) {
            trackListLiveData.postValue(Collections.emptyList());
        }else{
            List<TrackItem> srtOptions = MediaPlayerHelper.findAllTargetTrack(mediaController,C.TRACK_TYPE_TEXT);
            if(srtOptions.isEmpty()) {
                //视频不支持字幕，直接返回空
                trackListLiveData.postValue(srtOptions);
            }else{
                //track index == -1,means disable
                TrackItem disableItem = new TrackItem();
                disableItem.setTrackType(C.TRACK_TYPE_TEXT);
                disableItem.setTrackIndex(-1);
                disableItem.setTrackFrom(0);
                disableItem.setChecked(!hasSelectedTrack(srtOptions));
                srtOptions.add(0,disableItem);
                trackListLiveData.postValue(srtOptions);
            }
        }
    }

    //字幕选择文件启动器选择完成,选择的文件经过用户授权后，需要验证文件合适后再播放该字幕并记录
    public void parseSubtitleFileFromUserSelect(Uri uri) {
        // A null uri still emits a wrapper holding null, which the fragment reports as an
        // unsupported file.
        if(uri == null) selectedValidArtFile.postValue(new ConsumableData<>(null));
        else {
            // Callbacks run on the main-thread executor, which is why setValue is used below; a
            // failed parse is reported the same way as a null uri.
            Futures.addCallback(SubtitleFileUtil.parseSubtitleFile(uri,2), new FutureCallback<SubtitleFileData>() {
                @Override
                public void onSuccess(SubtitleFileData result) {
                    selectedValidArtFile.setValue(new ConsumableData<>(result));
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    selectedValidArtFile.setValue(new ConsumableData<>(null));
                }
            },AppExecutors.getInstance().getMainThread());
        }
    }
}

/*
 * Finds .srt subtitle files in the same directory as a video and exposes them as LiveData.
 * loadArtList starts a one-off background scan and forwards its single result into the long-lived
 * artList that the dialog observes.
 */
package cn.xx.videoplayer.srt;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.player2.AppExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import subtitle.SubtitleInfo;

public class PlayerSrtDialogViewModel extends AndroidViewModel {

    public MediatorLiveData<List<SubtitleInfo>> artList = new MediatorLiveData<>();

    public PlayerSrtDialogViewModel(@NonNull Application application) {
        super(application);
    }

    private LiveData<List<SubtitleInfo>> loadArtListInternal(String path) {
        MutableLiveData<List<SubtitleInfo>> liveData = new MutableLiveData<>();
        AppExecutors.getInstance().getExecutor().execute(() -> {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                // The extension match ignores case, so "a.SRT" is included. An unreadable
                // directory makes listFiles return null, which yields an empty list.
                File[] srtFiles =parentFile.listFiles((file1, s) -> s.toLowerCase(Locale.ROOT).endsWith(".srt"));
                List<SubtitleInfo> subtitles = new ArrayList<>();
                if (srtFiles != null) {
                    for (File srtFile : srtFiles) {
                        SubtitleInfo subtitle = new SubtitleInfo ();
                        subtitle.setPath(srtFile.getAbsolutePath());
                        subtitle.setName(srtFile.getName());
                        subtitles.add(subtitle);
                    }
                }
                // When the path has no parent directory nothing is posted, and this LiveData never
                // gets a value.
                liveData.postValue(subtitles);
            }
        });
        return liveData;
    }

    public LiveData<List<SubtitleInfo>> getArtListLiveData() {
        return artList;
    }

    public void loadArtList(String path) {
        LiveData<List<SubtitleInfo>> liveData = loadArtListInternal(path);
        // The source is removed after its first value, so each call forwards exactly one result.
        // artList relays values only while it has an active observer.
        artList.addSource(liveData, values -> {
            artList.removeSource(liveData);
            artList.setValue(values);
        });
    }

}

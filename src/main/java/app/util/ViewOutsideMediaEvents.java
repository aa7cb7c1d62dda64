/*
 * Lazily created singleton holding one LiveData that passes a media file to observers, wrapped in
 * a OneShotHolder.
 */
package app.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.dao.entity.MusicEntity;

public class ViewOutsideMediaEvents {
    public MutableLiveData<OneShotHolder<MusicEntity>> mediaFiles = new MutableLiveData<>();
    public static ViewOutsideMediaEvents mediaBusEvents;

    private ViewOutsideMediaEvents() {
    }

    /**
     * Not synchronized, so the lazy creation assumes calls from a single thread.
     */
    public static ViewOutsideMediaEvents getInstance() {
        if (mediaBusEvents == null)
            mediaBusEvents = new ViewOutsideMediaEvents();
        return mediaBusEvents;
    }

    public void addMediaFile(MusicEntity mediaFile) {
        // LiveData.setValue must run on the main thread, so callers must be on it.
        mediaFiles.setValue(new OneShotHolder<>(mediaFile));
    }

    public LiveData<OneShotHolder<MusicEntity>> getNeedViewOutSideMediaFile() {
        return mediaFiles;
    }
}

/*
 * Holds the older player's song state in one static instance whose LiveData the screens observe.
 * setNewModel builds a model from the playlist row and the current play modes. Every other method
 * edits the model already held, in place, and publishes that same object again, so observers read
 * its latest fields. While the value is null, before the first song or after clear, all those
 * edits are skipped.
 */
package player;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.model.MusicPlayModel;

import app.util.ThreadUtils;
import playmode.PlayModeManager;

/**
 * The state of the older music player's song as one MusicPlayModel. Each new song gets a new model;
 * progress, pause and errors change that model and publish it again.
 */
public class MusicPlayModelManager {
    public static final MusicPlayModelManager instance = new MusicPlayModelManager();
    public final MutableLiveData<MusicPlayModel> currentPlayModel = new MutableLiveData<>();

    public static MusicPlayModelManager getInstance() {
        return instance;
    }

    public LiveData<MusicPlayModel> getCurrentPlayModel() {
        return currentPlayModel;
    }

    public void setNewModel(PlayListEntity playListEntity) {
        // A row that canUse rejects leaves the previous model published.
        if (!PlayListEntity.canUse(playListEntity)) {
            return;
        }
        MusicEntity musicEntity = playListEntity.getMusicEntity();
        MusicPlayModel model = new MusicPlayModel();
        model.setCurrentEntity(musicEntity);
        model.setTitle(musicEntity.getTitle());
        model.setArtist(musicEntity.getArtist());
        model.setOnline(musicEntity.isOnline());
        model.setRadio(musicEntity.isRadio());
        model.setListTitle(playListEntity.getList_title());
        // The entity's duration shows until changeProgress replaces it with the value its caller
        // passes.
        model.setDuration((int) musicEntity.getDuration());
        model.setRepeatMode(PlayModeManager.getRepeatMode());
        model.setShuffleMode(PlayModeManager.getShuffleMode());
        publish(model);
    }

    public void changeProgress(int progress, int duration) {
        MusicPlayModel model = currentPlayModel.getValue();
        if (model != null) {
            model.setProgress(progress);
            model.setDuration(duration);
            publish(model);
        }
    }

    public void seekTo(int progress) {
        MusicPlayModel model = currentPlayModel.getValue();
        if (model != null) {
            model.setProgress(progress);
            publish(model);
        }
    }

    public void paused() {
        setPause(true);
    }

    public void resumed() {
        setPause(false);
    }

    private void setPause(boolean pause) {
        MusicPlayModel model = currentPlayModel.getValue();
        if (model != null) {
            model.setPause(pause);
            publish(model);
        }
    }

    public void completePlayProgress() {
        MusicPlayModel model = currentPlayModel.getValue();
        if (model != null) {
            // Progress jumps to the duration, so a finished song shows a full bar, and the song
            // counts as paused.
            model.setProgress(model.getDuration());
            model.setPause(true);
            publish(model);
        }
    }

    public void updatePlayError(Throwable error) {
        MusicPlayModel model = currentPlayModel.getValue();
        if (model != null) {
            model.setError(error);
            // An error also marks the song paused.
            model.setPause(true);
            publish(model);
        }
    }

    /**
     * Switches repeat-one (isRepeat) or shuffle on, or back to repeating the list when it is on.
     */
    public void changeRepeatMode(boolean isRepeat) {
        // Example: isRepeat true gives 1; if the mode already is 1 it becomes 0, otherwise 1.
        // isRepeat false works the same way with 2.
        int mode = isRepeat ? 1 : 2;
        PlayModeManager.setPlayMode(PlayModeManager.getMode() == mode ? 0 : mode);
        MusicPlayModel model = currentPlayModel.getValue();
        if (model != null) {
            // Both modes are re-read from PlayModeManager, since one setPlayMode call decides the
            // two.
            model.setRepeatMode(PlayModeManager.getRepeatMode());
            model.setShuffleMode(PlayModeManager.getShuffleMode());
            publish(model);
        }
    }

    /**
     * The song's own entity takes the new title and artist too, for the notification.
     */
    public void updateTitleOrArtist(String title, String artist) {
        MusicPlayModel model = currentPlayModel.getValue();
        if (model != null) {
            model.setTitle(title);
            model.setArtist(artist);
            if (model.getCurrentEntity() != null) {
                // The entity is edited in place, so every holder of the same object sees the new
                // names.
                model.getCurrentEntity().setTitle(title);
                model.getCurrentEntity().setArtist(artist);
            }
            publish(model);
        }
    }

    public void clear() {
        publish(null);
    }

    private void publish(MusicPlayModel model) {
        // On the main thread setValue delivers at once; elsewhere postValue defers delivery, and
        // getValue keeps returning the old value until the posted task runs.
        if (ThreadUtils.isMainThread()) {
            currentPlayModel.setValue(model);
        } else {
            currentPlayModel.postValue(model);
        }
    }
}

package cn.xx.videoplayer.common;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.xx.videoplayer.util.ConsumableData;
import com.xx.videoplayer.util.VideoInfo;

import app.player2.AppExecutors;
import playrecord.PlayRecord;
import playrecord.PlayRecordManager;

/**
 * The older player screen's data: the position where a video was left (from the play records,
 * which get a row for a video played for the first time), the screen orientation that suits a
 * video, and whether a prepared player has a picture.
 */
public class VideoPlayerViewModel extends AndroidViewModel {

    public final MutableLiveData<ConsumableData<Long>> lastPlayedTimes = new MutableLiveData<>();
    public final MutableLiveData<Integer> videoDegree = new MutableLiveData<>();

    public interface MediaTrackCallback {
        void onChecked(int videoWidth, int videoHeight);
    }

    public VideoPlayerViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ConsumableData<Long>> getLastPlayedTimes() {
        return lastPlayedTimes;
    }

    public LiveData<Integer> getVideoDegree() {
        return videoDegree;
    }

    /**
     * A player that fails to answer counts as having no picture (0 x 0).
     */
    public void checkMediaTrack(MediaPlayer player, MediaTrackCallback callback) {
        int width = 0;
        int height = 0;
        try {
            width = player.getVideoWidth();
            height = player.getVideoHeight();
        } catch (IllegalStateException ignored) {
        }
        callback.onChecked(width, height);
    }

    public void loadLastPlayedTimeAndRecordNewIfNeed(String uri) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            PlayRecordManager records = PlayRecordManager.getInstance();
            PlayRecord record = records.getPlayRecordByPath(uri);
            if (record == null) {
                records.insertPlayRecord(new PlayRecord(uri));
                lastPlayedTimes.postValue(new ConsumableData<>(0L));
            } else {
                lastPlayedTimes.postValue(new ConsumableData<>(record.getCurrentPosition()));
            }
        });
    }

    /**
     * Landscape for a picture wider than high once its rotation is applied, else portrait; nothing
     * when the file can't be read.
     */
    public void loadVideoDegree(String uri) {
        AppExecutors.getInstance().getExecutor().execute(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getApplication(), VideoInfo.toUri(uri));
                int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if ("90".equals(rotation) || "270".equals(rotation)) {
                    int swap = width;
                    width = height;
                    height = swap;
                }
                videoDegree.postValue(width > height ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        });
    }
}

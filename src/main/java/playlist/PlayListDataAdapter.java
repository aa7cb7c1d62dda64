package playlist;

import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.PlayListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import playmode.PlayModeManager;

/**
 * A list the older music service plays: rows built from a source of T items, the song asked for
 * (target, a song uri, used once) and the song about to play, from which next and previous go on.
 */
public abstract class PlayListDataAdapter<S, T> {
    public final MediatorLiveData<List<PlayListEntity>> liveData = new MediatorLiveData<>();
    public final S source;
    public final String listType;
    public String targetPlayIdentifier;
    public PlayListEntity willPlayingSong;
    /**
     * Where the song about to play was last found.
     */
    public int lastIndex = -1;
    public final Random random = new Random();

    protected PlayListDataAdapter(S source, String listType) {
        this.source = source;
        this.listType = listType;
    }

    public abstract PlayListEntity convert(T item);

    protected void load(List<T> items) {
        List<PlayListEntity> rows = new ArrayList<>();
        for (T item : items) {
            rows.add(convert(item));
        }
        liveData.setValue(rows);
    }

    public MediatorLiveData<List<PlayListEntity>> asLiveData() {
        return liveData;
    }

    public List<PlayListEntity> list() {
        List<PlayListEntity> list = liveData.getValue();
        return list != null ? list : Collections.emptyList();
    }

    public boolean isLoaded() {
        return liveData.getValue() != null;
    }

    public int getCurrentSize() {
        return list().size();
    }

    public String getListType() {
        return listType;
    }

    public boolean equalsCollections(PlayListDataAdapter<?, ?> other) {
        return other != null && Objects.equals(source, other.source) && Objects.equals(listType, other.listType);
    }

    public String getTargetPlayIdentifier() {
        return targetPlayIdentifier;
    }

    public PlayListDataAdapter<S, T> setTargetPlayIdentifier(String targetPlayIdentifier) {
        this.targetPlayIdentifier = targetPlayIdentifier;
        return this;
    }

    public PlayListEntity getWillPlayingSong() {
        return willPlayingSong;
    }

    /**
     * A song about to play answers the target.
     */
    public void setWillPlaySong(PlayListEntity willPlayingSong) {
        this.willPlayingSong = willPlayingSong;
        if (willPlayingSong != null) {
            targetPlayIdentifier = null;
            int index = indexOf(willPlayingSong);
            if (index >= 0) {
                lastIndex = index;
            }
        }
    }

    public boolean willPlayingIsExists() {
        return indexOf(willPlayingSong) >= 0;
    }

    private int indexOf(PlayListEntity entity) {
        List<PlayListEntity> list = list();
        for (int i = 0; i < list.size(); i++) {
            if (PlayListEntity.equalBetween(list.get(i), entity)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row of the song with this uri, which becomes the position; null when none has it.
     */
    public PlayListEntity findCurrent(String uri, List<PlayListEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            PlayListEntity entity = list.get(i);
            if (PlayListEntity.canUse(entity) && TextUtils.equals(uri, entity.getMusicEntity().getUri())) {
                lastIndex = i;
                return entity;
            }
        }
        return null;
    }

    /**
     * The position of the song about to play; when it left the list, the row before the one that
     * took its place.
     */
    private int position() {
        int index = indexOf(willPlayingSong);
        return index >= 0 ? index : Math.max(lastIndex, 0) - 1;
    }

    private PlayListEntity moveTo(int index) {
        List<PlayListEntity> list = list();
        if (list.isEmpty()) {
            return null;
        }
        if (PlayModeManager.getShuffleMode() == 2 && list.size() > 1) {
            index = random.nextInt(list.size());
        }
        lastIndex = Math.floorMod(index, list.size());
        return list.get(lastIndex);
    }

    public PlayListEntity findNextCompat() {
        return moveTo(position() + 1);
    }

    public PlayListEntity findPreCompat() {
        return moveTo(position() - 1);
    }

    /**
     * The song again (repeat one).
     */
    public PlayListEntity repeatPlay() {
        int index = indexOf(willPlayingSong);
        return index >= 0 ? list().get(index) : findNextCompat();
    }

    public PlayListEntity findCurrentOrNext() {
        if (!TextUtils.isEmpty(targetPlayIdentifier)) {
            PlayListEntity target = findCurrent(targetPlayIdentifier, list());
            if (target != null) {
                return target;
            }
        }
        return repeatPlay();
    }
}

package player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.model.MusicPlayModel;
import com.ralriren.player.service.MusicPlayerService;

import app.prefs.PreferenceManager;
import app.util.StorageHelper;
import playlist.PlayListDataAdapter;

/**
 * The older music player's entry: starts and binds MusicPlayerService, hands it the lists to play,
 * and publishes the song's state and the player's close.
 */
public class MusicPlayerManager {
    public static final MusicPlayerManager instance = new MusicPlayerManager();
    public final MutableLiveData<String> closePlayLiveData = new MutableLiveData<>();
    public MusicPlayerService playerService;
    /**
     * The list asked for before the service was bound.
     */
    public PlayListDataAdapter<?, ?> pendingAdapter;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((MusicPlayerService.LocalBinder) service).getService();
            if (pendingAdapter != null) {
                playerService.newPlay(pendingAdapter);
                pendingAdapter = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    public static MusicPlayerManager getInstance() {
        return instance;
    }

    public LiveData<MusicPlayModel> loadCurrentPlayModel() {
        return MusicPlayModelManager.getInstance().getCurrentPlayModel();
    }

    /**
     * "close" once the player is closed.
     */
    public LiveData<String> closePlayModel() {
        return closePlayLiveData;
    }

    public MusicPlayerService getPlayerService() {
        return playerService;
    }

    public PlayListDataAdapter<?, ?> getPlayingListDataAdapter() {
        return playerService != null ? playerService.getPlayListDataAdapter() : null;
    }

    /**
     * showPlayer: the song was picked outside the player, whose screen is then to be shown.
     */
    public void playMusic(PlayListDataAdapter<?, ?> dataAdapter, boolean showPlayer) {
        PreferenceManager.setClickPlayMusic(showPlayer);
        closePlayLiveData.setValue(null);
        if (playerService != null) {
            playerService.newPlay(dataAdapter);
            return;
        }
        pendingAdapter = dataAdapter;
        Context context = StorageHelper.getInstance();
        Intent intent = new Intent(context, MusicPlayerService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops the service, which releases the player, and tells the screens.
     */
    public void closePlay() {
        MusicPlayModelManager.getInstance().clear();
        closePlayLiveData.postValue("close");
        if (playerService != null) {
            Context context = StorageHelper.getInstance();
            playerService = null;
            try {
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
            context.stopService(new Intent(context, MusicPlayerService.class));
        }
    }
}

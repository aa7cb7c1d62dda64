/*
 * Runs the join handshake for a scanned connect item with a four-minute limit. Progress text goes
 * into a LiveData through JoinLogger, and results go out through the shared EventPoster. The same
 * handshaking flag instance is handed to HandshakeManager, so setting it here and clearing it in
 * stopHandShake act on state the manager also holds.
 */
package com.ralriren.multi_platform_connection.ui.viewmodel;

import events.EventPoster;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.multi_platform_connection.service.ConnectServiceManager;
import com.ralriren.multi_platform_connection.ui.event.HandshakeEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import connection.HandshakeManager;

import logger.JoinLogger;

import qrcode.ConnectItem;

public class JoinEventViewModel extends AndroidViewModel {

    public AtomicBoolean handshaking = new AtomicBoolean(false);

    public EventPoster poster = new EventPoster();

    public MutableLiveData<String> joinLogger = new MutableLiveData<>();

    public JoinEventViewModel(@NonNull Application application) {
        super(application);
    }

    public void doHandshake(ConnectItem item) {
        // A null item posts an unknown-type failure at once and leaves the handshaking flag
        // untouched.
        if (item == null) {
            poster.postEvent(new HandshakeEvent(false, HandshakeEvent.FAILED_TYPE_UNKNOWN));
            return;
        }
        // The flag is raised before the call, so it is already true when the manager receives it.
        handshaking.set(true);
        // The timeout is 1000 × 60 × 4 = 240000 ms, which is four minutes.
        HandshakeManager.ensureWifiConnectAndStartServerAndExeHandshake(item,
                1000L * 60 * 4, new JoinLogger(joinLogger), poster, handshaking);
    }

    public LiveData<String> getJoinLogger() {
        return joinLogger;
    }

    public EventPoster getPoster() {
        return poster;
    }


    public void stopHandShake() {
        // 停止server端的server
        ConnectServiceManager.getInstance().stopServiceServer();
        // The flag is cleared only after the server has been stopped.
        handshaking.set(false);
    }

}

package events;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.multi_platform_connection.ui.event.HandshakeEvent;

/**
 * Hands handshake results from the worker thread to the connecting screen.
 */
public class EventPoster {
    public final MutableLiveData<HandshakeEvent> events = new MutableLiveData<>();

    public void postEvent(HandshakeEvent event) {
        events.postValue(event);
    }

    public LiveData<HandshakeEvent> asLiveData() {
        return events;
    }
}

/*
 * One eagerly made EventHub holds one EventsPoster, whose MutableLiveData carries the latest
 * ProgressManagerEvent. post uses postValue, so any thread may post and observers receive the
 * event on the main thread. Only the latest value is delivered: several posts made before the main
 * thread runs collapse into the last one.
 */
package v6;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Events of the running transfers for the connected screen: how many files are still being
 * received, and failures.
 */
public class EventHub {
    private static final EventHub instance = new EventHub();

    public final EventsPoster eventsPoster = new EventsPoster();

    public static EventHub getInstance() {
        return instance;
    }

    public EventsPoster getEventsPoster() {
        return eventsPoster;
    }

    public static class EventsPoster {
        public final MutableLiveData<ProgressManagerEvent> progressManagerEventPoster = new MutableLiveData<>();

        public LiveData<ProgressManagerEvent> getProgressManagerEventPoster() {
            return progressManagerEventPoster;
        }

        public void post(ProgressManagerEvent event) {
            progressManagerEventPoster.postValue(event);
        }
    }

    public static class ProgressManagerEvent {
        public static final int ACTION_PROGRESS_UPDATE = 1;
        public static final int ACTION_FAILED = 2;

        /**
         * Either ACTION_PROGRESS_UPDATE or ACTION_FAILED; the constructor does not check which.
         */
        public final int action;
        public final int totalTransferringCount;

        public ProgressManagerEvent(int action, int totalTransferringCount) {
            this.action = action;
            this.totalTransferringCount = totalTransferringCount;
        }

        public boolean isProgressUpdateAction() {
            return action == ACTION_PROGRESS_UPDATE;
        }

        public boolean isFailedAction() {
            return action == ACTION_FAILED;
        }

        public int getTotalTransferringCount() {
            return totalTransferringCount;
        }
    }
}

/*
 * Broadcasts values by giving each registered observer its own androidx MutableLiveData and
 * forwarding every setValue to all of them, which leaves lifecycle-aware delivery to those
 * per-observer LiveData objects. Background posts go through pendingValue under lock and one
 * shared dispatchRunnable on the main thread, so rapid posts collapse into the latest value. The
 * last value is kept in value but is not replayed to observers that register later, because each
 * new wrapper starts empty. Registration, removal and setValue must run on the main thread.
 */
package app.util;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class MutableLiveData2 <T> {
    public static final Object NOT_SET = new Object();
    public final Object lock = new Object();
    /**
     * NOT_SET means no dispatch is queued; any other value means dispatchRunnable is scheduled and
     * will deliver that value.
     */
    public volatile Object pendingValue = NOT_SET;
    public T value;
    /**
     * Resets pendingValue to NOT_SET under the lock before delivering, so a post that races with
     * this run schedules a new dispatch instead of being lost.
     */
    public final Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            Object newValue;
            synchronized (MutableLiveData2.this.lock) {
                newValue = pendingValue;
                pendingValue = NOT_SET;
            }
            setValue((T) newValue);
        }
    };
    private static void assertMainThread(String methodName) {
        if (!ThreadUtils.isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a "
                    + "background"
                    + " thread");
        }
    }


    /**
     * Maps each observer to its private LiveData; registering the same observer again replaces its
     * entry, and the earlier LiveData stops receiving values.
     */
    public final ConcurrentHashMap<Observer<? super T>, MutableLiveData<T>> observers =
            new ConcurrentHashMap<>();
    public void clearValue(){
        value = null;
    }

    /**
     * Returns the current value.
     * Note that calling this method on a background thread does not guarantee that the latest
     * value set will be received.
     *
     * @return the current value
     */
    public T getValue() {
        return value;
    }
    @MainThread
    public void observe(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super T> observer) {
        assertMainThread("observe");
        // A destroyed owner would never become active, so nothing is registered.
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            // ignore
            return;
        }
        // ObserverWrapper removes the map entry on ON_DESTROY; the wrapper LiveData removes the
        // observer itself at that point.
        lifecycleOwner.getLifecycle().addObserver(new ObserverWrapper(observer));
        MutableLiveData<T> wrapper = new MutableLiveData<>();
        wrapper.observe(lifecycleOwner, observer);
        observers.put(observer, wrapper);
    }

    @MainThread
    public void observeForever(@NonNull Observer<? super T> observer) {
        assertMainThread("observeForever");
        MutableLiveData<T> wrapperForever = new MutableLiveData<>();
        wrapperForever.observeForever(observer);
        observers.put(observer, wrapperForever);
    }
    public void postValue(T value) {
        postValue(value,true);
    }

    @MainThread
    public void removeObserver(@NonNull final Observer<? super T> observer) {
        assertMainThread("removeObserver");
        LiveData<T> mr = observers.remove(observer);
        if (mr != null) {
            mr.removeObserver(observer);
        }
    }
   @MainThread
    public void removeObservers(@NonNull final LifecycleOwner owner) {
        assertMainThread("removeObservers");
        // Removes owner's observers from each wrapper and drops entries left with no observers;
        // removing while iterating a ConcurrentHashMap is allowed.
        for (Map.Entry<Observer<? super T>, MutableLiveData<T>> entry : observers.entrySet()) {
            MutableLiveData<T> obs = entry.getValue();
            if (obs!=null&&obs.hasObservers()) {
                obs.removeObservers(owner);
                if (!obs.hasObservers()) {
                    observers.remove(entry.getKey());
                }
            }
        }
    }

    @MainThread
    public void setValue(T value) {
        assertMainThread("setValue");
        this.value = value;
        // Each wrapper delivers only to an active observer; an inactive one gets the latest value
        // when its lifecycle becomes active.
        for (MutableLiveData<T> observer : observers.values()) {
            observer.setValue(value);
        }
    }

    private void postValueInternal(T value) {
        boolean postTask;
        synchronized (lock) {
            // Only the first post since the last dispatch schedules the runnable, and later posts
            // just overwrite pendingValue. Posting A and then B before the main thread runs
            // delivers only B.
            postTask = pendingValue == NOT_SET;
            pendingValue = value;
        }
        if (!postTask) {
            return;
        }
        AppExecutors.getInstance().mainThread().execute(dispatchRunnable);
    }
    /**
     * With isNeedQuickly false, each value is set at once on the main thread or queued as its own
     * task, so no values are merged.
     */
    public void postValue(T value,boolean isNeedQuickly) {
        if(isNeedQuickly)
            postValueInternal(value);
        else {
            if (ThreadUtils.isMainThread()) {
                setValue(value);
            } else {
                AppExecutors.getInstance().mainThread()
                        .execute(()->setValue(value));
            }
        }
    }
    public class ObserverWrapper implements LifecycleEventObserver {
        public final Observer<? super T> observer;

        public ObserverWrapper(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source,
                                   @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(observer);
                source.getLifecycle().removeObserver(this);
            }
        }
    }
}

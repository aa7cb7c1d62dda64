/*
 * Starts TradPlus SDK initialization for the first caller and queues later callers until a result
 * is known. A shared atomic state moves from not started to running, then to succeeded or failed.
 * A pending list guarded by its own lock collects listeners, and every delivery runs on the main
 * thread. The SDK callback, a thrown error or a five-second timer drains the list. A flag from
 * server config, stored in preferences, can switch the path off so callers fail at once.
 */
package app.ads;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.tradplus.ads.open.TradPlusSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.prefs.PreferenceManager;

/**
 * Initializes the TradPlus SDK once and delivers the result to waiting listeners.
 **/

public abstract class TradPlusInitializer<T> {
	// 0 = not started, 1 = running, 2 = succeeded, 3 = failed
	public static AtomicInteger initState = new AtomicInteger(0);

	/**
	 * Held statically so the SDK success callback can cancel the timeout that the first init call
	 * started.
	 */
	public static Timer timeoutTimer;

	/**
	 * Guarded by synchronizing on itself; checkInitStateAndCallback notifies and clears it in one
	 * locked block.
	 */
	public static final List<InitListener> pendingListeners = new ArrayList<>();

	public abstract LiveData<T> loadAd(String scene);

	public static void init(InitListener callback) {
		if (!isTradPlusSdkEnable()) {
			if (LogUtils.debugEnabled) {
				Log.d("trad_plus_init", "tradplus sdk enable false");
			}
			AppExecutors.getInstance().mainThread().execute(callback::onInitFailed);
			return;
		}

		// Only the first caller starts the initialization; later callers wait for or get its result
		if (initState.compareAndSet(0, 1)) {
			addListener(callback);
			startTimeoutTimer();
			executeInit();
		} else {
			int state;
			// Reading the state and adding the listener under the drain's lock means a caller that
			// sees running is always answered later, because success or failure is set before the
			// drain takes the lock.
			synchronized (pendingListeners) {
				state = initState.get();
				if (state == 1) {
					pendingListeners.add(callback);
				}
			}
			if (state == 1) {
				if (LogUtils.debugEnabled) {
					Log.d("trad_plus_init", "tradplus init running");
				}
			} else if (state == 2) {
				if (LogUtils.debugEnabled) {
					Log.d("trad_plus_init", "tradplus init already success");
				}
				AppExecutors.getInstance().mainThread().execute(callback::onInitSuccess);
			} else if (state == 3) {
				if (LogUtils.debugEnabled) {
					Log.d("trad_plus_init", "tradplus init already failed");
				}
				AppExecutors.getInstance().mainThread().execute(callback::onInitFailed);
			} else {
				if (LogUtils.debugEnabled) {
					Log.d("trad_plus_init", "tradplus init but state unknown");
				}
				AppExecutors.getInstance().mainThread().execute(callback::onInitFailed);
			}
		}
	}

	private static void executeInit() {
		AppExecutors.getInstance().networkIo().execute(() -> {
			try {
				if (LogUtils.debugEnabled) {
					Log.d("trad_plus_init", "start init tradplus sdk");
				}
				// If the SDK reports it is already initialized, the state becomes succeeded
				// without draining the list, so the first caller's listener is answered only when
				// the timeout fires.
				if (TradPlusSdk.getIsInit()) {
					initState.set(2);
				} else {
					TradPlusSdk.setTradPlusInitListener(() -> {
						cancelTimer();
						initState.set(2);
						checkInitStateAndCallback();
					});
					TradPlusSdk.initSdk(StorageHelper.getInstance(), "YOUR_TRADPLUS_APP_ID");
				}
				TradPlusSdk.setDevAllowTracking(LogUtils.debugEnabled);
			} catch (Throwable e) {
				if (LogUtils.debugEnabled) {
					Log.e("trad_plus_init", "tradplus init failed:", e);
				}
				initState.set(3);
				checkInitStateAndCallback();
			}
		});

	}


	public static void cancelTimeout() {
		cancelTimer();
	}

	public static void dispatchInitResult() {
		checkInitStateAndCallback();
	}

	// After 5 seconds the waiting listeners get whatever state has been reached
	private static void startTimeoutTimer() {
		cancelTimer();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				dispatchInitResult();
				cancelTimeout();
			}
		}, 5000L);
	}

	private static void cancelTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	private static void addListener(InitListener callback) {
		synchronized (pendingListeners) {
			pendingListeners.add(callback);
		}
	}

	/**
	 * Any state other than succeeded is reported as failure. Example: if the timeout fires while
	 * the state is still 1, queued listeners get onInitFailed and the list empties. The state
	 * stays 1, so later callers queue again and the SDK callback answers them.
	 */
	private static void checkInitStateAndCallback() {
		synchronized (pendingListeners) {
			int state = initState.get();
			for (InitListener callback : pendingListeners) {
				if (state == 2) {
					if (LogUtils.debugEnabled) {
						Log.d("trad_plus_init", "init tradplus sdk success");
					}
					AppExecutors.getInstance().mainThread().execute(callback::onInitSuccess);
				} else {
					AppExecutors.getInstance().mainThread().execute(callback::onInitFailed);
				}
			}
			pendingListeners.clear();
		}
	}

	public static boolean isTradPlusSdkEnable() {
		return PreferenceManager.getBooleanV2("mx_tradplus_server_enable", true);
	}

	public static void saveConfig(Map<String, Object> config) {
		try {
			if (LogUtils.debugEnabled) {
				Log.d("trad_plus_init", "interstitialad config: " + config);
			}
			if (config.containsKey("tradplus_enable")) {
				// A missing or non-Boolean value makes the cast throw; the catch drops the error
				// and the stored flag stays as it was.
				PreferenceManager.putBooleanV2("mx_tradplus_server_enable", (boolean) config.get("tradplus_enable"));
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * No-op implementations of both callbacks, so a subclass overrides only the ones it uses.
	 */
	public static class InitCallbackAdapter implements InitListener {
		@Override
		public void onInitFailed() {

		}

		@Override
		public void onInitSuccess() {

		}
	}
}

/*
 * Gives blocking key-value access (int, long, string, boolean), a public header object and APK
 * install requests through a bound OProSaverService, hiding the asynchronous binding. The
 * constructor starts the bind; onServiceConnected stores the binder-backed proxy in the volatile
 * service field, and onServiceDisconnected clears it. Every public accessor except unbind is
 * synchronized on the manager. When no proxy is held, it first blocks the calling thread for up to
 * about five seconds, then makes one remote call. If the proxy stays null the call is skipped and
 * the default, or null, is returned; a RemoteException starts a fresh bind and falls back the same
 * way, so a write can be lost without notice.
 */
package app.saver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralriren.api.param.PublicObj;
import com.ralriren.opr.saver.OProSaverService;

import java.util.concurrent.atomic.AtomicLong;

import app.util.LogUtils;

public class OProSaverServiceManager {

    private Context context;
    /**
     * Connection shared by every bind and by unbind; it becomes null once unbindService returns
     * without throwing.
     */
    private ServiceConnection connection;

    /**
     * Wall-clock time of the latest bindService call. It is 0 until the constructor's first bind
     * and is read by isInBindingProcess to decide whether a bind is still pending.
     */
    private AtomicLong bindStartTime = new AtomicLong(0L);

    /**
     * Remote proxy, or null before connection and after disconnection. Volatile because the
     * connection callbacks write it while wait1s polls it on the caller's thread.
     */
    volatile private AudioDownloadTask service;

    public OProSaverServiceManager(Context con) {
        context = con;
        connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className,
                                           IBinder binder) {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "oProSaverServer binded");
                }
                // Turns the raw binder into the typed interface that every accessor calls.
                service = AudioDownloadTask.AnalyticsLogger.asInterface(binder);
            }

            public void onServiceDisconnected(ComponentName className) {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "oProSaverServer unbinded, set to null");
                }
                // Clearing the proxy makes the next accessor wait for a bind, or start one,
                // instead of calling a dead binder.
                service = null;
            }
        };
        // Binding starts at once, so a later first accessor may already find the proxy connected.
        bindService();
    }

    private void bindService() {
        if (LogUtils.debugEnabled) {
            Log.d("OProSaverServiceManager", "oProSaverServer start bind");
        }
        // Stamped before the bind request, and whatever bindService returns, so the next five
        // seconds count as a pending bind.
        bindStartTime.set(System.currentTimeMillis());
        Intent intent = new Intent(context, OProSaverService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callbacks
        // arrive asynchronously, so service may still be null right after this returns.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private boolean isInBindingProcess() {
        // True within 5000 ms of the latest bind. Example: a bind at t=1000 and a check at t=4000
        // give 3000 < 5000, so true and the caller waits; at t=7000 the gap is 6000, false, so a
        // new bind is started.
        return System.currentTimeMillis() - bindStartTime.get() < 5000;
    }

    /**
     * Polls every 10 ms until the proxy appears or the counter passes 5000: i runs 10, 20, ...
     * 5010, so at most 501 sleeps, roughly five seconds. An interrupt ends the wait early.
     */
    private void wait1s() {
        int i = 0;
        try {
            while (service == null && i <= 5000) {
                i = i + 10;
                Thread.sleep(10);
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * With no proxy, this starts a new bind only when the last one is older than five seconds, so
     * repeated calls don't pile up binds. Because bindService has just reset the timestamp, the
     * second check is then true and the caller polls. If the proxy is still null afterwards it
     * only logs, and each accessor checks service again itself.
     */
    private synchronized void waitServiceStarted() {
        if (service == null) {
            if (LogUtils.debugEnabled) {
                Log.d("OProSaverServiceManager", "wait for oProSaverServer");
            }
            if (!isInBindingProcess()) {
                bindService();
            }
            if (isInBindingProcess()) {
                wait1s();
            }
            if (service == null) {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "oProSaverServer is null, return null;");
                }
            }
        }
    }

    /**
     * Pattern shared by every accessor below: wait for the proxy, make one remote call, and on
     * RemoteException start a rebind. Because it is synchronized, a caller stuck in the wait holds
     * the manager's lock and the other accessors queue behind it. If the proxy never arrives, the
     * value is not stored.
     */
    synchronized public void putInt(String key, int val) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method putSharePInt() through binder");
                }
                service.putSharePInt(key, val);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
    }

    /**
     * Returns def both when no proxy arrives and when the remote call throws.
     */
    synchronized public int getInt(String key, int def) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method getSharePInt() through binder");
                }
                return service.getSharePInt(key, def);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
        return def;
    }

    /**
     * Same flow as putInt, for long values.
     */
    synchronized public void putLong(String key, long val) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method putSharePLong() through binder");
                }
                service.putSharePLong(key, val);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
    }

    /**
     * Same fallback as getInt: def when the proxy is missing or the remote call fails.
     */
    synchronized public long getLong(String key, long def) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method getSharePLong() through binder");
                }
                return service.getSharePLong(key, def);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
        return def;
    }

    /**
     * Returns null rather than a default object when the service is unavailable or the call fails,
     * so callers must check for null.
     */
    synchronized public PublicObj getPublicHeader() {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method getPublicHeader() through binder");
                }
                return service.getPublicHeader();
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
        return null;
    }

    /**
     * def goes to the remote call and is also the local fallback.
     */
    synchronized public String getString(String key, String def) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method getSharePString() through binder");
                }
                return service.getSharePString(key, def);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
        return def;
    }

    /**
     * Same flow as putInt, for strings.
     */
    synchronized public void putString(String key, String val) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method putSharePString() through binder");
                }
                service.putSharePString(key, val);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
    }

    /**
     * Same flow as putInt, for booleans.
     */
    synchronized public void putBoolean(String key, boolean val) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method putSharePBoolean() through binder");
                }
                service.putSharePBoolean(key, val);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
    }

    /**
     * def goes to the remote call and is also returned when no proxy arrives or the call throws.
     */
    synchronized public boolean getBoolean(String key, boolean def) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke parserService method getSharePBoolean() through binder");
                }
                return service.getSharePBoolean(key, def);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke parserService through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
        return def;
    }

    /**
     * Passes the path to the service's installAPk. Nothing reports whether installation happened,
     * and a failed call only triggers a rebind.
     */
    synchronized public void installApk(String path) {
        waitServiceStarted();
        if (service != null) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "invoke oProSaverServer method installApk through binder");
                }
                service.installAPk(path);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    Log.e("OProSaverServiceManager", "invoke oProSaverServer through binder failed", e);
                }
                if (LogUtils.debugEnabled) {
                    Log.d("OProSaverServiceManager", "try re-binding");
                }
                bindService();
            }
        }
    }

    /**
     * Not synchronized. It unbinds once and then nulls connection, so a second call does nothing.
     * Any error from unbindService, such as the connection not being registered, is swallowed, and
     * connection then stays set.
     */
    public void unbind() {
        if (LogUtils.debugEnabled) {
            Log.d("OProSaverServiceManager", "unbind service");
        }
        try {
            if (connection != null) {
                context.unbindService(connection);
                connection = null;
            }
        } catch (Throwable ignored) {

        }
    }

}

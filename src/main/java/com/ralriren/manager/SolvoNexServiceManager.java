/*
 * Keeps a bound connection to SolvoNexService and forwards icon loading and APK parsing to it over
 * Binder. The constructor starts the bind, and the ServiceConnection callbacks set or clear the
 * shared parserService field. Each public call first waits, under the instance lock, up to about
 * five seconds for the binder. On RemoteException it rebinds and returns null. Static helpers read
 * and delete a backup file in the internal files directory.
 */
package com.ralriren.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralriren.utils.apk.SolvoNexService;

import brirario.BriraRio;

import app.file.DocumentUris;

import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SolvoNexService的Binder代理
 */
public class SolvoNexServiceManager {

    /**
     * Volatile so that the polling loop in wait1s sees the binder assigned by onServiceConnected,
     * which runs on the main thread.
     */
    public volatile BriraRio parserService;

    public Context context;

    /**
     * Millisecond time of the last bindService call. The initial 0 makes isInBindingProcess false
     * until the first bind.
     */
    public AtomicLong bindStartTime = new AtomicLong(0L);

    public SolvoNexServiceManager(Context context) {
        this.context = context;
        bindService();
    }

    /**
     * Connection callbacks swap parserService between the Binder proxy and null as the service
     * connects or disconnects.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.d("SolvoNexServiceManager", "parserService binded");
            parserService = BriraRio.BriraRioStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtils.d("SolvoNexServiceManager", "parserService unbinded, set to null");
            parserService = null;
        }
    };

    private void bindService() {
        LogUtils.d("SolvoNexServiceManager", "parserService start bind");
        // The timestamp is set before binding, so the five-second window starts at the request,
        // not at the connection.
        bindStartTime.set(System.currentTimeMillis());
        Intent intent = new Intent(context, SolvoNexService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Deletes the backup file through DocumentUris using its canonical path. Any error is ignored.
     */
    public static void deleteLastWordsBackup() {
        try {
            File file = new File(StorageHelper.getInstance().getFilesDir(), "SolvoNexServiceLastWordsBackup");
            String filePath = file.getCanonicalPath();
            DocumentUris.deleteFile(filePath);
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the file's non-empty lines. The HashSet removes duplicates and does not keep file
     * order. A missing file gives an empty list, and a read error returns the lines collected
     * before it.
     */
    public static List<String> getLastWords() {
        Set<String> lastWords = new HashSet<>();

        BufferedReader br = null;
        try {
            File file = new File(StorageHelper.getInstance().getFilesDir(), "SolvoNexServiceLastWordsBackup");

            if (!file.exists()) {
                return new ArrayList<>();
            }

            br = new BufferedReader(new FileReader(file));
            String line = "";
            while ((line = br.readLine()) != null) {
                if (!line.isEmpty()) {
                    lastWords.add(line);
                }
            }

        } catch (Throwable e) {
            LogUtils.e("SolvoNexServiceManager", "read file failed", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable ignored) {}
            }
        }

        return new ArrayList<>(lastWords);
    }

    /**
     * True for 5000 ms after the last bind request.
     */
    private boolean isInBindingProcess() {
        return System.currentTimeMillis() - bindStartTime.get() < 5000L;
    }

    /**
     * Polls every 10 ms until the binder arrives or the summed sleep time passes 5000 ms, which is
     * at most 501 sleeps. Only sleep time is counted, not the real time elapsed.
     */
    private void wait1s() {
        long timeCount = 0L;
        while (parserService == null && timeCount <= 5000L) {
            ThreadUtils.safeSleep(10L);
            timeCount += 10L;
        }
    }

    /**
     * A new bind is started only when the last request is older than five seconds, so repeated
     * calls do not stack binds. It then waits only while inside that window; if the binder is
     * still null, the caller sees null.
     */
    private synchronized void waitParserServiceStarted() {
        if (parserService == null) {
            if (LogUtils.debugEnabled) {
                LogUtils.d("SolvoNexServiceManager", "wait for parserService");
            }
            if (!isInBindingProcess()) {
                bindService();
            }
            if (isInBindingProcess()) {
                wait1s();
            }

            if (parserService == null) {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("SolvoNexServiceManager","parserService is null, return null;");
                }
            }
        }
    }

    /**
     * Synchronized with parserApkFile, so calls run one at a time and share a single wait for the
     * binder.
     */
    public synchronized Bitmap loadApkIcon(String sourceApk, int width, int height) {
        waitParserServiceStarted();
        if (parserService != null) {
            try {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("SolvoNexServiceManager","invoke parserService method loadApkIcon() through binder");
                }
                return parserService.loadApkIcon(sourceApk, width, height);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    LogUtils.e("SolvoNexServiceManager","invoke parserService through binder failed", e);
                }
            }
            if (LogUtils.debugEnabled) {
                LogUtils.d("SolvoNexServiceManager","try re-binding");
            }
            // After a RemoteException the service is bound again and null is returned. The next
            // call waits for the new binder.
            bindService();
            return null;
        }

        return null;
    }

    /**
     * Same flow as loadApkIcon: wait for the binder, call it, and on RemoteException rebind and
     * return null.
     */
    public synchronized PackageInfo parserApkFile(String sourceApk, int flags) {
        waitParserServiceStarted();
        if (parserService != null) {
            try {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("SolvoNexServiceManager","invoke parserService method parserApkFile() through binder");
                }
                return parserService.parserApkFile(sourceApk, flags);
            } catch (RemoteException e) {
                if (LogUtils.debugEnabled) {
                    LogUtils.e("SolvoNexServiceManager","invoke parserService through binder failed", e);
                }
            }
            if (LogUtils.debugEnabled) {
                LogUtils.d("SolvoNexServiceManager","try re-binding");
            }
            bindService();
            return null;
        }

        return null;
    }

    public void unbind() {
        if (LogUtils.debugEnabled) {
            LogUtils.d("SolvoNexServiceManager", "unbind service");
        }
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
            // Clearing the field makes later unbind calls skip unbindService. Errors, such as
            // unbinding a connection that is not bound, are ignored.
            serviceConnection = null;
        } catch (Throwable ignored) {}
    }

}

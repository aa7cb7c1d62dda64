package com.ralriren.multi_platform_connection.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.WorkerThread;

import app.util.AppExecutors;
import app.util.ThreadUtils;
import config.AppConfig;

/**
 * Starts and binds WebServerService, the foreground service that owns the phone's local web
 * server, and stops it again when a session ends.
 */
public class ConnectServiceManager {
    private static final ConnectServiceManager instance = new ConnectServiceManager();

    public volatile WebServerService service;
    public volatile boolean bound;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((WebServerService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static ConnectServiceManager getInstance() {
        return instance;
    }

    /**
     * Binds the service (waiting up to 5 s) and starts its HTTP server.
     *
     * @return the server's port, or -1 when the service or the server could not be started
     */
    @WorkerThread
    public int ensureStartServer() {
        if (service == null) {
            AppExecutors.getMainThreadExecutor().execute(this::bind);
            for (int i = 0; i < 500 && service == null; i++) {
                ThreadUtils.safeSleep(10);
            }
        }
        WebServerService webServerService = service;
        if (webServerService == null || !webServerService.startServer(1)) {
            return -1;
        }
        return webServerService.getHttpServerPort();
    }

    private void bind() {
        if (bound) {
            return;
        }
        Context context = AppConfig.getGlobalContext();
        Intent intent = new Intent(context, WebServerService.class);
        context.startService(intent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public int getHttpServerPort() {
        WebServerService webServerService = service;
        return webServerService == null ? -1 : webServerService.getHttpServerPort();
    }

    /**
     * Stops the local server and the service; devices can no longer reach this phone.
     */
    public void stopServiceServer() {
        WebServerService webServerService = service;
        if (webServerService != null) {
            webServerService.stopHttpServer();
        }
        AppExecutors.getMainThreadExecutor().execute(() -> {
            Context context = AppConfig.getGlobalContext();
            if (bound) {
                bound = false;
                try {
                    context.unbindService(connection);
                } catch (Throwable ignored) {
                }
            }
            context.stopService(new Intent(context, WebServerService.class));
            service = null;
        });
    }
}

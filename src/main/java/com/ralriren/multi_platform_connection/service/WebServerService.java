/*
 * Foreground service that owns at most one HTTP and one HTTPS server instance, held in volatile
 * fields read from several threads. Clients bind to it, get the service through LocalBinder and
 * call startServer with a bit mask. startServer lazily creates and starts each requested server,
 * and on failure clears that server and shows a toast. Stopping runs the stop tasks on a
 * background executor, each of which stops its server and nulls the field so the next start builds
 * a fresh instance. onCreate enters the foreground with a notification, and onDestroy stops both
 * servers and cancels that notification by the same id.
 */
package com.ralriren.multi_platform_connection.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralriren.multi_platform_connection.R;

import config.AppConfig;
import app.util.AppExecutors;
import core.ServerMode;

import serverfactory.HttpServerFactory;
import serverfactory.HttpsServerFactory;

import webserver.HttpServer;
import webserver.HttpsServer;

import notification.ServiceNotification;

import serverapi.ServerFactory;

public class WebServerService extends Service {

  public final IBinder binder = new LocalBinder();

  @Nullable
  public volatile HttpServer httpServer;

  @Nullable
  public volatile HttpsServer httpsServer;
  @Nullable
  public ServiceNotification notificationHelper;
  /**
   * finally nulls the field even when stop() throws, so the next start never reuses a server that
   * failed to stop.
   */
  public Runnable stopHttpServerTask = () -> {
    try {
      if (httpServer != null) {
        if (AppConfig.isOpenLog()) {
          Log.i("web_server", "web http server stopping");
        }
        httpServer.stop();
        if (AppConfig.isOpenLog()) {
          Log.i("web_server", "web http server stopped");
        }
      }
    } catch (Exception ignored) {

    } finally {
      httpServer = null;
    }

  };
  public Runnable stopHttpsServerTask = () -> {
    try {
      if (httpsServer != null) {
        if (AppConfig.isOpenLog()) {
          Log.i("web_server", "web https server stopping");
        }
        httpsServer.stop();
        if (AppConfig.isOpenLog()) {
          Log.i("web_server", "web https server stopped");
        }
      }
    } catch (Exception ignored) {
    } finally {
      httpsServer = null;
    }
  };


  public boolean httpServerRunning() {
    return httpServer != null && httpServer.isAlive();
  }

  public boolean httpsServerRunning() {
    return httpsServer != null && httpsServer.isAlive();
  }

  /**
   * Toasts are posted to the main thread because callers may run on the background executor. They
   * appear only when isDebug is true: the start failures always pass true, while startServer
   * passes the log flag.
   */
  private void showToast(boolean isDebug, @StringRes int hint) {
    if (isDebug) {
      AppExecutors.getMainThreadExecutor().execute(() ->
          Toast.makeText(this, hint, Toast.LENGTH_LONG).show());
    }
  }

  private boolean ensureStartHttpServer() {
    try {
      if (AppConfig.isOpenLog()) {
        Log.i("web_server", "new http server starting");
      }

      // An existing instance that is no longer alive is started again rather than replaced.
      if (httpServer == null) {
        httpServer = new HttpServer(AppConfig.getGlobalContext(), null, ServerMode.HTTP,
            new HttpServerFactory());
      }
      if (httpServer != null && !httpServer.isAlive()) {
        httpServer.start();
        if (AppConfig.isOpenLog()) {
          Log.i("web_server", String.format("new http server[%s]  started",
              httpServer.getListeningPort()));
        }
      }
      return httpServer.isAlive();
    } catch (Exception e) {
      if (AppConfig.isOpenLog()) {
        Log.e("web_server", "Error starting new http server " + e);
      }
      // On failure the stop task runs synchronously on this thread, so httpServer is already null
      // when false is returned.
      stopHttpServerTask.run();
      showToast(true, R.string.join_step_start_server_failed);
      return false;
    }
  }

  private boolean ensureStartHttpsServer() {
    try {
      if (AppConfig.isOpenLog()) {
        Log.i("web_server", "new https server is starting...");
      }
      if (httpsServer == null) {
        httpsServer = new HttpsServer(AppConfig.getGlobalContext(), null,
            ServerMode.HTTPS, new HttpsServerFactory());
      }
      if (httpsServer != null && !httpsServer.isAlive()) {
        httpsServer.start();
        if (AppConfig.isOpenLog()) {
          Log.i("web_server", String.format("new https server[%s]  started",
              httpsServer.getListeningPort()));
        }
      }
      return httpsServer.isAlive();
    } catch (Exception e) {
      if (AppConfig.isOpenLog()) {
        Log.e("web_server", "Error starting https server" + e);
      }
      stopHttpsServerTask.run();
      showToast(true, R.string.join_step_start_server_failed);
      return false;
    }
  }


  /**
   * Stopping is asynchronous, so httpServerRunning can still return true right after this returns.
   */
  public void stopHttpServer() {
    AppExecutors.getExecutor().execute(stopHttpServerTask);
  }

  public void stopHttpsServer() {
    AppExecutors.getExecutor().execute(stopHttpsServerTask);
  }


  /**
   * Takes effect only when the running server's factory is an HttpServerFactory; otherwise, or
   * with no server, nothing changes.
   */
  public void blockHttpServerInterface() {
    if (httpServer == null) {
      return;
    }
    ServerFactory serverFactory = httpServer.getServerFactory();
    if (serverFactory instanceof HttpServerFactory) {
      if (AppConfig.isOpenLog()) {
        Log.d("web_server",
            String.format("will block http server[%s] some interface",
                getHttpServerPort()));
      }
      ((HttpServerFactory) serverFactory).setBlockResponseInterfaceExceptHandshake(
          true);
    }
  }

  private void restoreBlockHttpServerInterface() {
    if (httpServer == null) {
      return;
    }
    ServerFactory serverFactory = httpServer.getServerFactory();
    if (serverFactory instanceof HttpServerFactory) {
      if (AppConfig.isOpenLog()) {
        Log.d("web_server",
            String.format("will restore block http server[%s] some interface",
                getHttpServerPort()));
      }
      ((HttpServerFactory) serverFactory).setBlockResponseInterfaceExceptHandshake(
          false);
    }
  }

  private void restoreServersWhenConnectSuccessToCreated() {
    // Starting comes before the flag is cleared, so the restore applies to the server instance
    // that startServer leaves in the field, which may be a new one.
    AppExecutors.getExecutor().execute(() -> {
      // 17 = http (1) | https (16)
      this.startServer(17);
      restoreBlockHttpServerInterface();
    });
  }

  @Override
  @Nullable
  public IBinder onBind(@NonNull Intent intent) {
    if (AppConfig.isOpenLog()) {
      Log.e("web_server", "onBind" + this);
    }
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    showNotification();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    if (AppConfig.isOpenLog()) {
      Log.e("web_server", "onStartCommand:" + this);
    }
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    if (AppConfig.isOpenLog()) {
      Log.e("web_server", "onUnbind" + this);
    }
    return super.onUnbind(intent);
  }

  @Override
  public void onLowMemory() {
    if (AppConfig.isOpenLog()) {
      Log.i("web_server", "Low on memory");
    }
    super.onLowMemory();
  }

  @SuppressLint("NewApi")
  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    if (AppConfig.isOpenLog()) {
      Log.d("web_server", "onTrimMemory--------" + level);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (AppConfig.isOpenLog()) {
      Log.d("web_server", "is on destroy");
    }
    stopHttpServer();
    stopHttpsServer();
    if (notificationHelper != null) {
      // Uses the same id passed to startForeground, so this removes the foreground notification.
      notificationHelper.cancelNotification(5694321);
      notificationHelper = null;
    }
  }

  private void showNotification() {
    if (notificationHelper == null) {
      notificationHelper = new ServiceNotification(this, AppConfig.getNotificationChannelId());
    }
    Notification notification = notificationHelper.getNotification(
        getString(R.string.mpc_notification_title),
        getString(R.string.mpc_notification_text),
        false);
    // 前台服务通知
    startForeground(5694321, notification);
  }


  public int getHttpServerPort() {
    // -1 means no server instance currently exists, whether or not one was ever started.
    return httpServer != null ? httpServer.getListeningPort() : -1;
  }

  public int getHttpsServerPort() {
    return httpsServer != null ? httpsServer.getListeningPort() : -1;
  }

  public class LocalBinder extends Binder {

    public WebServerService getService() {
      return WebServerService.this;
    }
  }

  /**
   * The return value reflects only the HTTP server. With mask 16, only HTTPS is started, false is
   * returned and no success toast is shown, whatever the HTTPS outcome.
   */
  public boolean startServer(int serverMode) {
    boolean startedHttpServer = false;

    // bit 0x1: http server, bit 0x10: https server
    if ((serverMode & 1) == 1) {
      startedHttpServer = ensureStartHttpServer();
      if (AppConfig.isOpenLog()) {
        Log.d("web_server", "open http server: " + startedHttpServer);
      }
    }
    if ((serverMode & 0x10) == 16) {
      boolean startedHttpsServer = ensureStartHttpsServer();
      if (AppConfig.isOpenLog()) {
        Log.d("web_server", "open https server: " + startedHttpsServer);
      }
    }
    if (startedHttpServer) {
      showToast(AppConfig.isOpenLog(), R.string.start_server_success);
    }
    return startedHttpServer;
  }

}

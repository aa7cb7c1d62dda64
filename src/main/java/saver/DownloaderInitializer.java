package saver;

import app.saver.OProSaverServiceManager;

/**
 * The application's hold on the saver service of the secondary process: created on first use and
 * released by stopManage.
 */
public interface DownloaderInitializer {
    OProSaverServiceManager getOProSaverServerManager();

    void stopManage();
}

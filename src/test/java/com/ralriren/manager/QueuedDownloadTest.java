package com.ralriren.manager;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.service.WebDownloadService;
import com.ralriren.utils.download.WebDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.net.OnlineTestSupport;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.res2.ResourceIds;
import storage.StorageAccess;

/**
 * Job: a song is downloaded through the app's queue (WebDownloadStarter -> WebDownloadService ->
 * MultiDownloadManager -> YtbDownloadTask, which resolves the watch link), saved as a file with
 * progress shown, and listed in the download history. The server stand-in serves the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedDownloadTest {

    @Test
    public void downloadsASongThroughTheQueueIntoTheHistory() throws Exception {
        Application application = OnlineTestSupport.start();
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        WebDownloadManager.instance = null;
        // The phone's storage, holding its public folders (Robolectric's storage root does not), where
        // the start's init task saves downloads.
        File phone = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        StorageManager storageManager = (StorageManager) application.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", phone,
                "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        StorageAccess.getInstance().initSync();
        MainDataRepository repository = MainDataRepository.getInstance(AppDatabase.getInstance(application));

        NewEntity song = new NewEntity();
        song.setUrl("https://m.youtube.com/watch?v=kT3nq8sWpA1");
        song.setTh_id("kT3nq8sWpA1");
        song.setTitle("Morning Light");
        song.setArtist("Ana Reyes");
        new WebDownloadStarter().startYTBDownloadList(List.of(song), "audio/*", "audio", ".m4a", "discover", 0);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(WebDownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WebDownloadService.class, started).create().startCommand(0, 1);

        waitFor("the download history", () -> repository.getDownloadedAudioList().size() == 1);
        DownloadHistoryEntity done = off(() -> repository.getDownloadedAudioList().get(0));
        assertEquals("Morning Light", done.getDisPlayName());
        byte[] expected = Files.readAllBytes(Paths.get(System.getProperty("stub.server.home"), "data/catalogue/audio.mp3"));
        assertArrayEquals(expected, Files.readAllBytes(new File(done.getPath()).toPath()));
        assertEquals(new File(phone, "MusiX/audio").getPath(), new File(done.getPath()).getParent());
        assertTrue(off(() -> !repository.hasDownloadingTask()));

        // The service's notification shows the song and its progress.
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        View shown = shadowOf(notifications).getNotification(11000).contentView.apply(application, new FrameLayout(application));
        assertEquals("Morning Light", ((TextView) shown.findViewById(ResourceIds.notification_title_tv)).getText().toString());
        String progress = ((TextView) shown.findViewById(ResourceIds.progress_tv)).getText().toString();
        assertTrue(progress, progress.endsWith("%") && Float.parseFloat(progress.replace("%", "")) > 0);
    }
}

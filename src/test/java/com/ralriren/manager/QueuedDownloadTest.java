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
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.service.WebDownloadService;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.WebDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.download.youtube.ParseListener;
import app.download.youtube.ParseManager;
import app.download2.UnfinishedTaskChecker;
import app.net.OnlineTestSupport;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.res2.ResourceIds;
import app.util.RetryConfig;
import storage.StorageAccess;

/**
 * Jobs: a song is downloaded through the app's queue (WebDownloadStarter -> WebDownloadService ->
 * MultiDownloadManager -> YtbDownloadTask, which resolves the watch link), saved as a file with
 * progress shown, and listed in the download history; queued downloads are paused and cancelled,
 * and unfinished ones resumed at the next start (UnfinishedTaskChecker); a song whose link does not
 * resolve is taken from the retry host (/mx/onetry); a video chosen in the format dialog is
 * downloaded. The server stand-in serves the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedDownloadTest {

    private Application application;
    private File phone;
    private MainDataRepository repository;

    @Before
    public void startWithPhoneStorage() {
        application = OnlineTestSupport.start();
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        WebDownloadManager.instance = null;
        // The phone's storage, holding its public folders (Robolectric's storage root does not), where
        // the start's init task saves downloads.
        phone = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
        StorageManager storageManager = (StorageManager) application.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", phone,
                "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        StorageAccess.getInstance().initSync();
        repository = MainDataRepository.getInstance(AppDatabase.getInstance(application));
    }

    private static NewEntity song(String id, String title) {
        NewEntity song = new NewEntity();
        song.setUrl("https://m.youtube.com/watch?v=" + id);
        song.setTh_id(id);
        song.setTitle(title);
        return song;
    }

    private void startService() {
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(WebDownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WebDownloadService.class, started).create().startCommand(0, 1);
    }

    /** The download history's titles (read off the main thread, as in waitFor). */
    private List<String> downloaded() {
        return repository.getDownloadedAudioList().stream().map(DownloadHistoryEntity::getDisPlayName).sorted().collect(Collectors.toList());
    }

    @Test
    public void downloadsASongThroughTheQueueIntoTheHistory() throws Exception {
        new WebDownloadStarter().startYTBDownloadList(List.of(song("kT3nq8sWpA1", "Morning Light")), "audio/*", "audio", ".m4a", "discover", 0);
        startService();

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

    @Test
    public void pausesAndCancelsQueuedSongsAndResumesUnfinishedOnesAtStart() throws Exception {
        new WebDownloadStarter().startYTBDownloadList(List.of(song("kT3nq8sWpA1", "Morning Light"),
                song("Ld8fGh3JkP6", "Blue Horizon"), song("Rt6yUi8OpA3", "Rain on the Harbour")), "audio/*", "audio", ".m4a", "discover", 0);
        startService();
        // The first song runs; the two others wait, and the download list pauses one and cancels the other.
        Map<String, WebDownloadInfo> queued = new HashMap<>();
        for (WebDownloadInfo info : WebDownloadManager.getInstance().getDownloadingTasks()) {
            queued.put(info.getFile_id(), info);
        }
        WebDownloadInfo paused = queued.get("Ld8fGh3JkP6");
        WebDownloadService.pauseDownload(paused.getId(), paused.getUrl(), paused.getUniqueKey());
        WebDownloadInfo cancelled = queued.get("Rt6yUi8OpA3");
        WebDownloadService.cancelDownload(cancelled.getId(), cancelled.getUrl(), cancelled.getUniqueKey());

        waitFor("the first song", () -> downloaded().equals(List.of("Morning Light")));
        assertEquals(14, paused.getDownload_state());
        assertEquals(List.of("Ld8fGh3JkP6"), off(() -> repository.getDownloadingTask().stream().map(DownloadingEntity::getTh_id).collect(Collectors.toList())));

        // The app is started again: the paused song is still unfinished and is downloaded.
        WebDownloadManager.instance = null;
        off(() -> {
            UnfinishedTaskChecker.resume();
            return null;
        });
        startService();
        waitFor("the resumed song", () -> downloaded().equals(List.of("Blue Horizon", "Morning Light")));
        assertTrue(off(() -> !repository.hasDownloadingTask()));
    }

    @Test
    public void takesASongItCannotResolveFromTheRetryHost() throws Exception {
        // The config fetch turns the retry on and names its host.
        RetryConfig.setRetryConfig(Map.of("retry_find", true, "retry_host", "https://retry.example"));
        new WebDownloadStarter().startYTBDownloadList(List.of(song("Zx1cVb7NmQ8", "City of Rain Live")), "audio/*", "audio", ".m4a", "discover", 0);
        startService();
        waitFor("the song from the retry host", () -> downloaded().equals(List.of("City of Rain Live")));
    }

    @Test
    public void downloadsAVideoChosenInTheFormatDialog() throws Exception {
        // The format dialog parses the link (ParseManager), then starts the chosen 360p video.
        ParsedEntity request = new ParsedEntity();
        request.setTh_id("Pq7dLm2ZxC4");
        AtomicReference<ParsedEntity> parsed = new AtomicReference<>();
        ParseManager.getInstance().addTask(request, new ParseListener() {
            public void onSuccess(ParsedEntity parsedEntity) {
                parsed.set(parsedEntity);
            }

            public void onError(ParsedEntity parsedEntity, Throwable throwable) {
            }

            public void onSuccess(WebDownloadInfo downloadInfo) {
            }

            public void onError(WebDownloadInfo downloadInfo, Throwable throwable) {
            }
        });
        waitFor("the streams", () -> parsed.get() != null);
        ParsedItem video = parsed.get().getVideo_list().stream().filter(item -> "360p".equals(item.getResolution())).findFirst().get();
        new WebDownloadStarter().startYTBDownloadMv(video.getUrl(), parsed.get().getTitle(), parsed.get().getTitle() + ".mp4.mvx", 12,
                "Pq7dLm2ZxC4", parsed.get().getParse_type(), "search", "", "", "", parsed.get().getCover_url(), "", parsed.get().getArtist(),
                "ytb", video.getSize(), "", ".mp4", video.getResolution());
        startService();

        AppDatabase db = AppDatabase.getInstance(application);
        waitFor("the video in the download list", () -> !db.downloadHistoryDao().selectDownloadedByFilePath(List.of(videoPath())).isEmpty());
        byte[] expected = Files.readAllBytes(Paths.get(System.getProperty("stub.server.home"), "data/catalogue/video.mp4"));
        assertArrayEquals(expected, Files.readAllBytes(Paths.get(videoPath())));
    }

    private String videoPath() {
        File[] files = new File(phone, "MusiX/video").listFiles();
        return files == null || files.length != 1 ? "" : files[0].getPath();
    }
}

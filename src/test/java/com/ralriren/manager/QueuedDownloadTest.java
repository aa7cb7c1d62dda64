package com.ralriren.manager;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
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

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.download.youtube.ParseListener;
import app.download.youtube.ParseManager;
import app.dao2.CreatePlaylistTask;
import app.download2.UnfinishedTaskChecker;
import app.file.CommonFileUtil;
import app.net.OnlineTestSupport;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.res2.ResourceIds;
import app.util.RetryConfig;
import storage.StorageAccess;

/**
 * Jobs: a song is downloaded through the app's queue (WebDownloadStarter -> WebDownloadService ->
 * MultiDownloadManager -> YtbDownloadTask, which resolves the watch link), saved as a tagged file
 * with progress shown, listed in the download history and added to the chosen playlist; queued
 * downloads are paused and cancelled, and unfinished ones resumed at the next start
 * (UnfinishedTaskChecker); a song whose link does not resolve is taken from the retry host
 * (/mx/onetry); a video chosen in the format dialog is downloaded, a video-only stream with its
 * sound (MergeDownloadClient), an HLS stream (M3u8DownloadTask) and a Vimeo clip (VmDownloadTask).
 * The server stand-in serves the catalogue.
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

    private static byte[] catalogue(String file) throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("stub.server.home"), "data/catalogue/" + file));
    }

    /** The download history's titles (read off the main thread, as in waitFor). */
    private List<String> downloaded() {
        return repository.getDownloadedAudioList().stream().map(DownloadHistoryEntity::getDisPlayName).sorted().collect(Collectors.toList());
    }

    @Test
    public void downloadsASongThroughTheQueueIntoTheHistory() throws Exception {
        // Downloaded into a playlist, as "add to playlist" of an online list does.
        AtomicLong playlist = new AtomicLong();
        off(() -> {
            new CreatePlaylistTask("Road", "", (success, message, id) -> playlist.set(id)).run();
            return null;
        });
        waitFor("the playlist", () -> playlist.get() > 0);
        NewEntity song = song("kT3nq8sWpA1", "Morning Light");
        song.setArtist("Ana Reyes");
        new WebDownloadStarter().startYTBDownloadList(List.of(song), "audio/*", "audio", ".m4a", "discover", playlist.get());
        startService();

        waitFor("the download history", () -> repository.getDownloadedAudioList().size() == 1);
        DownloadHistoryEntity done = off(() -> repository.getDownloadedAudioList().get(0));
        assertEquals("Morning Light", done.getDisPlayName());
        // The file carries the song's title, artist and id in its tags.
        Tag tag = AudioFileIO.readAs(new File(done.getPath()), "mp3").getTag();
        assertEquals(List.of("Morning Light", "Ana Reyes", "yid_kT3nq8sWpA1"),
                List.of(tag.getFirst(FieldKey.TITLE), tag.getFirst(FieldKey.ARTIST), tag.getFirst(FieldKey.COMMENT)));
        assertEquals(new File(phone, "MusiX/audio").getPath(), new File(done.getPath()).getParent());
        assertTrue(off(() -> !repository.hasDownloadingTask()));
        waitFor("the song in the playlist", () -> repository.getPlayListSongs("Road").size() == 1);
        assertEquals(done.getPath(), off(() -> repository.getPlayListSongs("Road").get(0).getMusicEntity().getFilePath()));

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
        // The first song runs; the two others wait: the download list pauses one, the notification's
        // cancel button (a broadcast to the service) cancels the other.
        Map<String, WebDownloadInfo> queued = new HashMap<>();
        for (WebDownloadInfo info : WebDownloadManager.getInstance().getDownloadingTasks()) {
            queued.put(info.getFile_id(), info);
        }
        WebDownloadInfo paused = queued.get("Ld8fGh3JkP6");
        WebDownloadService.pauseDownload(paused.getId(), paused.getUrl(), paused.getUniqueKey());
        WebDownloadInfo cancelled = queued.get("Rt6yUi8OpA3");
        application.sendBroadcast(WebDownloadService.cancelDownloadIntent(cancelled.getId(), cancelled.getUrl(), cancelled.getUniqueKey()));
        shadowOf(Looper.getMainLooper()).idle();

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
        ParsedEntity parsed = parse("Pq7dLm2ZxC4");
        ParsedItem video = parsed.getVideo_list().stream().filter(item -> "360p".equals(item.getResolution())).findFirst().get();
        startVideo(parsed, video, "");
        startService();

        AppDatabase db = AppDatabase.getInstance(application);
        waitFor("the video in the download list", () -> !db.downloadHistoryDao().selectDownloadedByFilePath(List.of(videoPath())).isEmpty());
        byte[] expected = catalogue("video.mp4");
        assertArrayEquals(expected, Files.readAllBytes(Paths.get(videoPath())));
    }

    private static ParsedEntity parse(String id) throws InterruptedException {
        ParsedEntity request = new ParsedEntity();
        request.setTh_id(id);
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
        return parsed.get();
    }

    /** As the format dialog starts a video: with the url of its sound when the stream has none. */
    private static void startVideo(ParsedEntity parsed, ParsedItem video, String audioUrl) {
        new WebDownloadStarter().startYTBDownloadMv(video.getUrl(), parsed.getTitle(), parsed.getTitle() + ".mp4.mvx", 12,
                parsed.getTh_id(), parsed.getParse_type(), "search", "", "", "", parsed.getCover_url(), "", parsed.getArtist(),
                "ytb", video.getSize(), audioUrl, ".mp4", video.getResolution());
    }

    private String videoPath() {
        File[] files = new File(phone, "MusiX/video").listFiles();
        return files == null || files.length != 1 ? "" : files[0].getPath();
    }

    @Test
    public void downloadsAVideoOnlyStreamAndItsSoundAndJoinsThem() throws Exception {
        ParsedEntity parsed = parse("Pq7dLm2ZxC4");
        ParsedItem video = parsed.getVideo_list().stream().filter(ParsedItem::isVideoOnly).findFirst().get();
        startVideo(parsed, video, parsed.getAudio_list().get(0).getUrl());
        // The phone's media framework reads the tracks of the two downloaded parts (Robolectric's only
        // from tracks it is given) and writes their samples into one file.
        WebDownloadInfo info = WebDownloadManager.getInstance().getDownloadingTasks().get(0);
        String parts = CommonFileUtil.getDownloadLocation() + "/" + info.getName() + "-" + info.getResolution();
        byte[] videoSamples = {1, 2, 3, 4};
        byte[] audioSamples = {5, 6, 7};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(parts + "-video.temp"), MediaFormat.createVideoFormat("video/avc", 1280, 720), videoSamples);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(parts + "-audio.temp"), MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), audioSamples);
        startService();

        AppDatabase db = AppDatabase.getInstance(application);
        waitFor("the video in the download list", () -> !db.downloadHistoryDao().selectDownloadedByFilePath(List.of(videoPath())).isEmpty());
        assertEquals("720p", video.getResolution());
        assertEquals(videoSamples.length + audioSamples.length, new File(videoPath()).length());
        // The two parts are removed once joined.
        assertFalse(new File(parts + "-video.temp").exists() || new File(parts + "-audio.temp").exists());
    }

    @Test
    public void downloadsAnHlsStreamFoundInTheBrowser() throws Exception {
        // The in-app browser hands on a stream link (its highest rendition is taken, segment by segment).
        new WebDownloadStarter().startOtherWebDownload("video/mp4", "https://cdn.example/hls/Pq7dLm2ZxC4.m3u8", "Morning Light clip");
        startService();

        AppDatabase db = AppDatabase.getInstance(application);
        waitFor("the video in the download list", () -> !db.downloadHistoryDao().selectDownloadedByFilePath(List.of(videoPath())).isEmpty());
        byte[] expected = catalogue("video.mp4");
        assertArrayEquals(expected, Files.readAllBytes(Paths.get(videoPath())));
    }

    @Test
    public void keepsADocumentFromTheBrowserWithTheOtherFiles() throws Exception {
        // The in-app browser hands on a document: it is no app, so it is saved and listed as another file.
        long expire = System.currentTimeMillis() / 1000 + 3600;
        new WebDownloadStarter().startOtherWebDownload("application/pdf",
                "https://www.youtube.com/videoplayback?id=kT3nq8sWpA1&itag=140&expire=" + expire, "Tour notes.pdf");
        startService();

        String path = new File(phone, "MusiX/other/Tour notes.pdf").getPath();
        AppDatabase db = AppDatabase.getInstance(application);
        waitFor("the document in the download list", () -> !db.downloadHistoryDao().selectDownloadedByFilePath(List.of(path)).isEmpty());
        assertArrayEquals(catalogue("audio.mp3"), Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void downloadsAVimeoClip() throws Exception {
        // A Vimeo clip of an online list: its link is resolved through Vimeo's API (VmDownloadTask).
        NewEntity clip = song("76979871", "Night Drive");
        clip.setUrl("https://vimeo.com/76979871");
        new WebDownloadStarter().startYTBDownloadList(List.of(clip), "audio/*", "audio", ".m4a", "discover", 0);
        startService();

        waitFor("the clip in the history", () -> downloaded().equals(List.of("Night Drive")));
        byte[] expected = catalogue("video.mp4");
        assertArrayEquals(expected, Files.readAllBytes(Paths.get(off(() -> repository.getDownloadedAudioList().get(0).getPath()))));
    }

    @Test
    public void keepsTheStateOfEachOfTwoDownloadsThatStartTogether() throws Exception {
        // The download threads report both starts before the main thread runs.
        Thread worker = new Thread(() -> {
            WebDownloadService.startDownload("Hb5tRw9YuE2", "a");
            WebDownloadService.startDownload("Qw2eRt4YuI7", "b");
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Integer> states = MobileDataType.getDownloadingLiveData().getValue();
        assertEquals(Integer.valueOf(11), states.get("Hb5tRw9YuE2"));
        assertEquals(Integer.valueOf(11), states.get("Qw2eRt4YuI7"));
    }
}

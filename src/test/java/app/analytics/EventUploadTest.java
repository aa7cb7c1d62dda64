package app.analytics;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;

import android.app.Application;
import android.database.Cursor;

import com.ralriren.dao.entity.PushEventEntity;
import com.ralriren.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.net.OnlineTestSupport;

/**
 * Analytics events queued in x_push by the EventPoster2 posters, uploaded by EventPoster's batch
 * run to the log stand-ins (expired ones pruned), and an event to post at once sent by
 * EventsAsapWorker while the batch posters wait out their interval.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    private static int queued(Application ctx) {
        try (Cursor c = AppDatabase.getInstance(ctx).query("SELECT count(*) FROM x_push", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void queuedEventsAreUploadedAndExpiredOnesPruned() throws Exception {
        Application ctx = OnlineTestSupport.start();

        Map<String, Object> old = new HashMap<>();
        old.put("event_id", "play_music");
        old.put("record_id", "expired-1");
        off(() -> {
            EventPoster2.PosterBase.getDao().insert(PushEventEntity.newEntity(old, -1000, false));
            return null;
        });
        // events that wait for the batch run (an event to post at once would start an upload of
        // its own, racing with the batch run below)
        EventPoster2.AppEventPoster.sendEvent(new SearchContentEvent("morning light"));
        EventPoster2.instance.sendEvent(new DataUnavailableEvent("v1", "Morning Light", "https://www.youtube.com/watch?v=v1"));
        EventPoster2.errorEventPoster.sendEvent(new YoutubeExtractLinkEvent("v1", "https://www.youtube.com/watch?v=v1", new IOException("no stream")));
        waitFor("the events queued", () -> queued(ctx) == 4);
        // an upload an earlier test started would take this batch run's place
        waitFor("no upload running", () -> !EventPoster.running.get());

        off(() -> {
            new EventPoster(ctx).doRun();
            return null;
        });
        waitFor("every event uploaded and the expired one pruned", () -> queued(ctx) == 0);

        // within their interval the batch posters send nothing: the asap worker sends this one
        EventPoster2.AppEventPoster.sendEvent(new PlayMusicEvent("/music/a.mp3", "a.mp3", "", 1, "", "local"));
        waitFor("the event queued", () -> queued(ctx) == 1);
        EventPoster2.schedulePlanWorker();
        waitFor("the event sent by EventsAsapWorker", () -> queued(ctx) == 0);
    }
}

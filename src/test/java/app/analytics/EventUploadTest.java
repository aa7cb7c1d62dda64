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

import java.util.HashMap;
import java.util.Map;

import app.net.OnlineTestSupport;

/** Analytics events queued in x_push by the EventPoster2 posters and uploaded by EventPoster to the log stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    private static int queued(Application app) {
        try (Cursor c = AppDatabase.getInstance(app).query("SELECT count(*) FROM x_push", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void queuedEventsAreUploadedAndExpiredOnesPruned() throws Exception {
        Application app = OnlineTestSupport.start();

        Map<String, Object> old = new HashMap<>();
        old.put("event_id", "play_music");
        old.put("record_id", "expired-1");
        off(() -> {
            EventPoster2.PosterBase.getDao().insert(PushEventEntity.newEntity(old, -1000, false));
            return null;
        });
        EventPoster2.AppEventPoster.sendEvent(new PlayMusicEvent("/music/a.mp3", "a.mp3", "", 1, "", "local"));
        EventPoster2.LogEventPoster.sendEvent(new FirstOpenEvent("", "gp", "gp"));
        waitFor("the events queued", () -> queued(app) == 3);

        // both ask for an upload at once; the batch run sends whatever is left
        off(() -> {
            new EventPoster(app).doRun();
            return null;
        });
        waitFor("every event uploaded and the expired one pruned", () -> queued(app) == 0);
    }
}

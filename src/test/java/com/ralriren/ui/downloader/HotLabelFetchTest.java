/*
 * Checks that running FetchHotLabelTask fills the tb_hot_label table in search order and stores
 * when it fetched. The labels helper reads the table back, and the test waits on it before
 * comparing the full list.
 */
package com.ralriren.ui.downloader;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.ralriren.db.NetApiDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;

/** Hot search labels from /mr/s/getHotSearchList, most searched first, cached in tb_hot_label. */
@RunWith(RobolectricTestRunner.class)
public class HotLabelFetchTest {

    /**
     * Reads searchName from every row, ordered by id, so the list follows the order the rows were
     * inserted in. An empty table gives an empty list. The try-with-resources closes the cursor
     * even if a read throws.
     */
    private static List<String> labels(Application app) {
        List<String> names = new ArrayList<>();
        try (Cursor c = NetApiDatabase.getInstance(app).query("SELECT searchName FROM tb_hot_label ORDER BY id", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void hotLabelsAreFetchedAndCached() throws Exception {
        Application app = OnlineTestSupport.start();

        new FetchHotLabelTask().run();
        // The exact comparison below runs only after the table is seen non-empty, so it does not
        // race the task's write.
        waitFor("the labels cached", () -> !labels(app).isEmpty());
        // This is an ordered equality check: the ten names must sit in exactly this id order, not
        // just be present.
        assertEquals(List.of("Morning Light (Official Video)", "Morning Light", "Night Drive", "Light Years", "City of Rain", "Blue Horizon", "Rain on the Harbour", "Static Bloom", "Velvet Door", "City of Rain Live"), off(() -> labels(app)));
        // Zero is the default when the key is absent, so a positive value shows the task recorded
        // a fetch time.
        assertTrue(PreferenceManager.getLongV2("fetch_hot_label_time", 0) > 0);
    }
}

package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.util.StorageHelper;

/**
 * Job: suggestions while typing (SuggestionTask, as the search box feeds it): only the key typed
 * last before a 500 ms pause is fetched. The server stand-in suggests catalogue titles and artists.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsWhileTypingTest {

    @Test
    public void fetchesSuggestionsForTheLastKeyAfterAPause() throws Exception {
        StorageHelper.initContext(RuntimeEnvironment.getApplication(), true);
        MutableLiveData<List<String>> suggestions = new MutableLiveData<>();
        suggestions.observeForever(list -> { });
        SuggestionTask task = new SuggestionTask(suggestions);

        task.setSearchKey("m");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        task.setSearchKey("morn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(null, task.lastKey.getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("morn", task.lastKey.getValue());

        long deadline = System.currentTimeMillis() + 15_000;
        while (suggestions.getValue() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("morning light", "morning light (official video)"), suggestions.getValue());
    }

    @Test
    public void fetchesAKeyTypedWhileTheLastFetchRuns() throws Exception {
        StorageHelper.initContext(RuntimeEnvironment.getApplication(), true);
        MutableLiveData<List<String>> suggestions = new MutableLiveData<>();
        suggestions.observeForever(list -> { });
        SuggestionTask task = new SuggestionTask(suggestions);

        task.setSearchKey("morn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        task.setSearchKey("blue");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        long deadline = System.currentTimeMillis() + 15_000;
        while (!Arrays.asList("blue horizon").equals(suggestions.getValue())) {
            assertTrue("timed out: " + suggestions.getValue(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("blue", task.lastKey.getValue());
    }
}

/*
 * Tests how SuggestionTask waits for typing to pause. A key given to setSearchKey reaches lastKey
 * only after 500 ms of the main looper's controlled clock pass with no newer key. The suggestions
 * then arrive later in the LiveData the task was built with. newTask prepares storage and keeps
 * that LiveData observed. idleUntil runs the looper with real sleeps between passes, so work
 * outside the looper gets wall time to finish. The second test checks that a key set once the
 * first key's delay has passed is still fetched, and that its list is the one that stays.
 */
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
import java.util.function.Predicate;

import app.util.StorageHelper;

/**
 * Job: suggestions while typing (SuggestionTask, as the search box feeds it): only the key typed
 * last before a 500 ms pause is fetched. The server stand-in suggests catalogue titles and artists.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsWhileTypingTest {

    private static SuggestionTask newTask(MutableLiveData<List<String>> suggestions) {
        StorageHelper.initContext(RuntimeEnvironment.getApplication(), true);
        // Keeps the LiveData observed for the whole test, so it counts as active while the task
        // writes to it.
        suggestions.observeForever(list -> { });
        return new SuggestionTask(suggestions);
    }

    /** Runs the main looper until the suggestions pass the check, for up to 15 s. */
    private static void idleUntil(MutableLiveData<List<String>> suggestions, Predicate<List<String>> check) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!check.test(suggestions.getValue())) {
            // Fails with the last seen value once 15 s of wall time have gone by. A fetch that
            // never delivers then ends the test instead of hanging it.
            assertTrue("timed out: " + suggestions.getValue(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void fetchesSuggestionsForTheLastKeyAfterAPause() throws Exception {
        MutableLiveData<List<String>> suggestions = new MutableLiveData<>();
        SuggestionTask task = newTask(suggestions);

        task.setSearchKey("m");
        // The clock now stands 200 ms after "m". If "m" had kept its own 500 ms timer, that timer
        // would fire 300 ms after "morn" is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        task.setSearchKey("morn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        // The clock is now 699 ms after "m", past the 500 ms mark that key would have fired at. A
        // null lastKey here shows the newer key replaced the older key's timer.
        assertEquals(null, task.lastKey.getValue());
        // One more millisecond makes exactly 500 ms since "morn", the first moment it may be
        // handed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("morn", task.lastKey.getValue());

        // Waits for any non-null list, then compares the whole list, order included.
        idleUntil(suggestions, list -> list != null);
        assertEquals(Arrays.asList("morning light", "morning light (official video)"), suggestions.getValue());
    }

    @Test
    public void fetchesAKeyTypedWhileTheLastFetchRuns() throws Exception {
        MutableLiveData<List<String>> suggestions = new MutableLiveData<>();
        SuggestionTask task = newTask(suggestions);

        task.setSearchKey("morn");
        // After these 500 ms "morn" has been handed on, so its fetch may still be under way when
        // "blue" is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        task.setSearchKey("blue");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The loop ends only when the list equals exactly this one-item list. A list delivered for
        // "morn" keeps it waiting.
        idleUntil(suggestions, Arrays.asList("blue horizon")::equals);
        assertEquals("blue", task.lastKey.getValue());
    }
}

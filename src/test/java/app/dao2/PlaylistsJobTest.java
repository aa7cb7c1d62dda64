/*
 * Drives the playlist tasks against the test database: create, a duplicate create, inserting and
 * appending songs, rename, a clashing rename and removing one song. It checks counts, order and
 * that the playlist id stays the same under both names. run turns a task's callback into a future,
 * so each step waits for the one before. Each MusicEntity that song builds points at an existing
 * empty file in the app's files dir.
 */
package app.dao2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import app.netdata.MainDataRepository;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsJobTest {

    /** Runs a playlist task off the main thread; gives what it hands its callback (success, message, playlist id). */
    static Object[] run(java.util.function.Function<ResultCallback, Runnable> task) throws Exception {
        // Completed by the task's callback; get waits at most 10 seconds, so a task that never
        // calls back fails with a TimeoutException instead of hanging.
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        DataTestSupport.off(() -> {
            // The callback's three arguments become the array: index 0 success, 1 message, 2
            // playlist id.
            task.apply((success, msg, id) -> done.complete(new Object[]{success, msg, id})).run();
            return null;
        });
        return done.get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    static MusicEntity song(Application app, long id, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        MusicEntity song = new MusicEntity();
        song.setSysId(id);
        song.setFilePath(file.getAbsolutePath());
        song.setDisplayName(name);
        song.setTitle(name);
        // The sysId and the content uri share the number: id 1 ends the uri in /1.
        song.setUri("content://media/external/audio/media/" + id);
        return song;
    }

    @Test
    public void createFillRenameAndEmptyAPlaylist() throws Exception {
        Application app = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(app);
        PlaylistRepository repository = PlaylistRepository.getInstance(db);

        Object[] created = run(cb -> new CreatePlaylistTask("Road", "", cb));
        assertEquals(true, created[0]);
        // The id arrives boxed as an Object and is unboxed by the cast.
        long id = (long) created[2];
        // The same name again answers with the playlist that exists.
        assertEquals(id, run(cb -> new CreatePlaylistTask("Road", "", cb))[2]);

        List<MusicEntity> songs = new ArrayList<>(List.of(song(app, 1, "a.mp3"), song(app, 2, "b.mp3")));
        DataTestSupport.off(() -> {
            new InsertMusicTask(songs, id).run();
            return null;
        });
        DataTestSupport.waitFor("songs added", () -> db.playListDao().getOnePlayListContainsCount("Road") == 2);
        // The expected order is the reverse of the list passed to InsertMusicTask.
        assertEquals(List.of("b.mp3", "a.mp3"), DataTestSupport.off(() -> MainDataRepository.getInstance(db).getPlayListSongs("Road"))
                .stream().map(p -> p.getMusicEntity().getTitle()).collect(Collectors.toList()));

        // The add-songs screen adds after the last song.
        List<MusicEntity> more = List.of(song(app, 3, "c.mp3"));
        Object[] added = run(cb -> new AddSongsToPlaylistTask(more, "Road", cb));
        assertEquals(id, added[2]);
        PlayListDir dir = DataTestSupport.off(repository::loadPlayListDir).get(0);
        assertEquals("Road", dir.getName());
        // Two inserted songs plus one appended give 3.
        assertEquals(3, dir.getContainsCount());

        // Arguments are the new name, then the old one.
        Object[] renamed = run(cb -> new RenamePlaylistTask("Trip", "Road", cb));
        assertEquals(id, renamed[2]);
        assertTrue((boolean) run(cb -> new CreatePlaylistTask("Other", "", cb))[0]);
        // Renaming Trip to Other, a name that already exists, fails.
        assertFalse((boolean) run(cb -> new RenamePlaylistTask("Other", "Trip", cb))[0]);

        CompletableFuture<Boolean> removed = new CompletableFuture<>();
        // Removes a.mp3 from Trip by its file path; the callback's first argument completes the
        // future.
        MainDataRepository.getInstance(db).deletePlayListByPaths(List.of(songs.get(0).getFilePath()), "Trip", (ok, msg, x) -> removed.complete(ok));
        assertTrue(removed.get(10, java.util.concurrent.TimeUnit.SECONDS));
        // 3 minus the removed song leaves 2, and the id still maps to the new name Trip.
        assertEquals(2, (int) DataTestSupport.off(() -> db.playListDao().getOnePlayListContainsCount("Trip")));
        assertEquals("Trip", DataTestSupport.off(() -> repository.getPlayListTitleById(id)));
    }
}

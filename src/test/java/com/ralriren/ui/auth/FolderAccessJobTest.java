/*
 * Checks the folder-access flow from SettingsActivity under Robolectric. It writes a small song
 * file in the Music folder under the external root, creates a MusiX folder, and registers a
 * documents provider whose child listing names that song. It then opens the access list, checks
 * the first row's texts, taps the row, answers the tree-picker request with the Music tree URI,
 * and waits until the URI is stored and the song's path is in the music table. Content queries
 * reach the provider class through its authority, not through direct calls.
 */
package com.ralriren.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.manager.AudioManager2;
import com.ralriren.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.file.CommonFileUtil;
import app.res2.ResourceIds;
import app.storage.StorageAuthList;

/**
 * Job: settings' folder-access row lists the folders other apps keep media in; a folder granted
 * through the system picker is kept and its songs join the library.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderAccessJobTest {

    /** The phone storage's documents provider: the granted Music folder holds one song. */
    public static class MusicFolderProvider extends ContentProvider {
        /**
         * Answers only queries whose URI ends in children, with one row holding the song's
         * document ID; every other query gets null. Projection, selection, arguments and sort are
         * ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!"children".equals(uri.getLastPathSegment())) {
                return null;
            }
            MatrixCursor children = new MatrixCursor(new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID});
            children.addRow(new Object[]{"primary:Music/Granted Song.mp3"});
            return children;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it has no state to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aFolderGrantedThroughThePickerAddsItsSongs() throws Exception {
        Application application = DataTestSupport.start();
        // The file sits where the provider's document ID points, below the external root, so the
        // path the app derives can match song.getPath() in the final check.
        File song = new File(CommonFileUtil.getExternalRootPath(), "Music/Granted Song.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        // MusiX is made beside the Download folder, and the first row is expected to show it as
        // Phone storage/MusiX.
        File musiX = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile(), "MusiX");
        musiX.mkdirs();
        // Registered under the authority of the system external-storage documents provider, so
        // queries for the granted tree reach this class.
        Robolectric.setupContentProvider(MusicFolderProvider.class, "com.android.externalstorage.documents");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(ResourceIds.auth_directory_layout).performClick();
        AuthListFragment list = (AuthListFragment) settings.getSupportFragmentManager().findFragmentByTag("auth_list");
        Toolbar toolbar = list.requireView().findViewById(ResourceIds.toolbar);
        assertEquals("Allow access to the folders other apps keep media in", toolbar.getSubtitle().toString());
        RecyclerView rows = list.recyclerView;
        // The adapter is filled after background work, so the list is polled until it has at least
        // one row.
        DataTestSupport.waitFor("the folders", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Lays out at 1080 by 1920 so the adapter binds rows and getChildAt returns a bound view.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View first = rows.getChildAt(0);
        // The two row texts are joined with one space so a single assertion covers both.
        assertEquals("Music.X Phone storage/MusiX",
                ((TextView) first.findViewById(ResourceIds.directory_path_tv)).getText() + " "
                        + ((TextView) first.findViewById(ResourceIds.auth_dir_tv)).getText());

        // The folder is not granted yet: a tap opens the system folder picker, where the user picks Music.
        first.performClick();
        // The tap starts the picker for a result; the intent is kept so the answer goes back to
        // that same request.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // %3A is the encoded colon of the tree ID primary:Music.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        // Idling runs the result handling that was posted to the main thread before the stored
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(tree), StorageAuthList.getAuthedUriList());
        // The song reaches the table through background work, so its path is polled for.
        DataTestSupport.waitFor("the granted song in the library",
                () -> AppDatabase.getInstance(application).musicDao().getMusicPaths().contains(song.getPath()));
        // Drops the path from the singleton's set so the song does not carry over into later
        // tests.
        AudioManager2.getInstance().knownFilePaths.remove(song.getPath());
    }
}

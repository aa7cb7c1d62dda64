package com.ralriren.views;

import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;

import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.service.WebDownloadService;

import org.jaudiotagger.tag.images.Artwork;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.metadata.AudioFileIo;
import app.res2.ResourceIds;

/** Test helper for the format dialog: its parsed choices, the download service it starts, the history it fills. */
public final class DownloadDialogTestSupport {
    private DownloadDialogTestSupport() {
    }

    /** The dialog shown last, once its links are parsed and its choices shown. */
    public static <T extends Dialog> T parsedDialog(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(ResourceIds.parsed_success_layout).isShown());
        return type.cast(dialog);
    }

    /** The download service as Android starts it for the queue, once the app has started it. */
    public static void startDownloadService() throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (WebDownloadService.class.getName().equals(next.getComponent().getClassName())) {
                    started.set(next);
                }
            }
            return started.get() != null;
        });
        Robolectric.buildService(WebDownloadService.class, started.get()).create().startCommand(0, 1);
    }

    /** The titles of the download history of this category (audio, video), read off the main thread. */
    public static List<String> downloaded(String category) {
        return DataTestSupport.off(() -> {
            List<String> titles = new ArrayList<>();
            try (Cursor rows = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                    .query("SELECT dis_name FROM tb_download_history WHERE category = ?", new Object[]{category})) {
                while (rows.moveToNext()) {
                    titles.add(rows.getString(0));
                }
            }
            return titles;
        });
    }

    /** The cover picture in the tag of the downloaded file of this title, or null. */
    public static Artwork cover(String title) {
        return DataTestSupport.off(() -> {
            try (Cursor rows = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                    .query("SELECT path FROM tb_download_history WHERE dis_name = ?", new Object[]{title})) {
                rows.moveToNext();
                return AudioFileIo.safeRead(new File(rows.getString(0))).getTag().getFirstArtwork();
            }
        });
    }
}

/*
 * Defines the app's main Room database (version 23) over eleven entity classes, hands out one
 * shared instance through getInstance, and registers eighteen migrations that step an on-disk
 * database from version 5 up to 23. Room runs the steps in order, each adding columns, tables or
 * unique indexes, while 8→9 and 9→10 also rewrite existing rows through upgradeDir and
 * upgradeSort. Column, table, drop and delete statements sit in try blocks that swallow the error,
 * but the unique indexes created in 7→8, 11→12 and 12→13 are not, so their failure aborts the
 * upgrade.
 */
package com.ralriren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dao.DownloadHistoryDao;
import app.dao.DownloadingDao;
import app.dao.LocalSearchDao;
import app.dao.LyricsDao;
import app.dao.MusicDao;
import app.dao.PlayListDao;
import app.dao.PushEventDao2;
import app.dao.PushMessageDao;
import app.dao.RecentPlayListDao;
import app.dao.VideoDao;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.dao.entity.FavoriteEntity;
import com.ralriren.dao.entity.LocalSearchEntity;
import com.ralriren.dao.entity.LyricsEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.dao.entity.PushEventEntity;
import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.dao.entity.RecentPlayListEntity;
import com.ralriren.dao.entity.VideoEntity;

import app.file.CommonFileUtil;

import app.util.IoUtils;
import app.util.AppExecutors;
import app.util.LogUtils;

/**
 * Raising version requires a new Migration ending at that number in the builder's list; a stored
 * version with no path to it goes to the destructive fallback instead, losing the rows of every
 * table here.
 */
@Database(entities = {MusicEntity.class, PlayListEntity.class, FavoriteEntity.class, DownloadHistoryEntity.class,
        PushEventEntity.class, PushMessageEntity.class, LocalSearchEntity.class, RecentPlayListEntity.class,
        LyricsEntity.class, DownloadingEntity.class,VideoEntity.class}, exportSchema = false
        , version = 23)
public abstract class AppDatabase extends RoomDatabase {

    // Room's generated subclass implements each abstract DAO getter; callers reach the tables only
    // through these, on the instance returned by getInstance.
    public abstract MusicDao musicDao();

    public abstract PlayListDao playListDao();

    public abstract PushEventDao2 pushEventDao();

    public abstract PushMessageDao pushMessageDao();

    public abstract LocalSearchDao localHistoryDao();

    public abstract DownloadingDao downloadingDao();

    public abstract RecentPlayListDao recentPlayListDao();

    public abstract DownloadHistoryDao downloadHistoryDao();

    public abstract LyricsDao lyricsDao();

    public abstract VideoDao videoDao();


    // volatile makes a thread that reads a non-null value outside the lock see a fully built
    // database, which the unlocked first check in getInstance relies on.
    public static volatile AppDatabase instance;

    // Double-checked locking: the outer check skips the lock once built, and the inner check stops
    // two threads that both saw null from each building a database over the same file.
    public static AppDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Storing the application context keeps the singleton from holding on to the
                    // caller's possibly shorter-lived context.
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // Opens or creates "musix-db"; Room compares the stored version with 23 and runs the
    // registered steps in sequence, e.g. a version-19 file runs 19→20, 20→21, 21→22 and 22→23.
    private static AppDatabase buildDatabase(final Context appContext) {


        // Queries run on the shared localScanIo executor, the same one NetApiDatabase uses; a
        // stored version below 5 has no migration path and falls to the destructive fallback
        // rather than throwing.
        return Room.databaseBuilder(appContext, AppDatabase.class, "musix-db")
                .setQueryExecutor(AppExecutors.getInstance().localScanIo())
                .addMigrations(migration5To6, migration6To7, migration7To8, migration8To9, migration9To10, migration10To11, migration11To12, migration12To13, migration13To14, migration14To15, migration15To16, migration16To17, migration17To18, migration18To19, migration19To20, migration20To21, migration21To22, migration22To23)
                .fallbackToDestructiveMigration(false).build();
    }


    // @VisibleForTesting marks these steps as public only so tests can run each one against a
    // database at its start version.
    @VisibleForTesting
    public static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (LogUtils.logEnabled) {
                Log.d("AppDatabase", "upgrade from 5->6 start");
            }
            // An SQLException from any ALTER ends this try, so the ALTERs after it are skipped
            // while migrate still returns normally; e.g. if tb_music already has checkedDuration,
            // the two list tables do not get it here.
            try {
                // On tb_music the column is NOT NULL with DEFAULT 1, so existing rows read 1; in
                // the two list tables it is nullable and existing rows read NULL.
                database.execSQL("ALTER TABLE tb_music ADD COLUMN checkedDuration INTEGER NOT NULL DEFAULT 1 ");
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN checkedDuration INTEGER");
                database.execSQL("ALTER TABLE recent_play_list ADD COLUMN checkedDuration INTEGER");
            } catch (android.database.SQLException sQLException) {
            }
            if (LogUtils.logEnabled) {
                Log.d("AppDatabase", "upgrade from 5->6 end");
            }
        }
    };
    @VisibleForTesting
    public static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (LogUtils.logEnabled) {
                Log.d("AppDatabase", "upgrade from 6->7 start");
            }
            // Each of the three tables gets the same two nullable TEXT columns, so existing rows
            // hold NULL in both.
            try {
                database.execSQL("ALTER TABLE tb_music ADD COLUMN ytCndUrl TEXT");
                database.execSQL("ALTER TABLE tb_music ADD COLUMN durationStr TEXT");

                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN ytCndUrl TEXT");
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN durationStr TEXT");

                database.execSQL("ALTER TABLE recent_play_list ADD COLUMN ytCndUrl TEXT");
                database.execSQL("ALTER TABLE recent_play_list ADD COLUMN durationStr TEXT");
            } catch (android.database.SQLException sQLException) {
            }

            if (LogUtils.logEnabled) {
                Log.d("AppDatabase", "upgrade from 6->7 end");
            }
        }
    };
    @VisibleForTesting
    public static final Migration migration7To8 = new Migration(7, 8) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if (LogUtils.logEnabled) {
                Log.d("AppDatabase", "upgrade from 7->8 start");
            }
            try {
                // The tb_music column defaults to 0, so rows that received this default match the
                // f_xd=0 filter updateDir applies in the 8→9 step.
                database.execSQL("ALTER TABLE tb_music ADD COLUMN f_xd INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN f_xd INTEGER");
                database.execSQL("ALTER TABLE recent_play_list ADD COLUMN f_xd INTEGER");
            } catch (android.database.SQLException sQLException) {
            }

            // Each old index is dropped in its own try, so a drop that fails because the index is
            // absent does not stop the drops and creates after it.
            try {
                database.execSQL("DROP INDEX index_tb_music_play_list_sysId_list_title_uri");
            } catch (android.database.SQLException e) {
            }
            // Unlike the drops, this create is unguarded: two existing rows with equal (filePath,
            // list_title, uri) make SQLite reject the unique index and the upgrade fails; rows
            // with NULL in any of these columns never collide, since SQLite treats NULLs as
            // distinct in unique indexes.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_tb_music_play_list_filePath_list_title_uri on tb_music_play_list (filePath, list_title, uri)");


            try {
                database.execSQL("DROP INDEX index_recent_play_list_sysId_uri");
            } catch (android.database.SQLException e) {
            }
            try {
                database.execSQL("DROP INDEX index_recent_play_list_filePath_list_title_uri");
            } catch (android.database.SQLException e) {
            }

            // Same rule for recent_play_list, now keyed on (filePath, uri) without the list title.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_recent_play_list_filePath_uri on recent_play_list (filePath, uri)");


            if (LogUtils.logEnabled) {
                Log.d("AppDatabase", "upgrade from 7->8 end");
            }

        }
    };


    @VisibleForTesting
    public static final Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // From this step on, the start and end logs are written whether or not
            // LogUtils.logEnabled is set.
            Log.d("AppDatabase", "upgrade from 8->9 start");

            try {
                database.execSQL("ALTER TABLE tb_music ADD COLUMN dirPath TEXT");
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN dirPath TEXT");
                database.execSQL("ALTER TABLE recent_play_list ADD COLUMN dirPath TEXT");
            } catch (android.database.SQLException sQLException) {
            }
            // Must follow the ALTERs because it writes dirPath; it still runs if that try failed,
            // e.g. when dirPath already existed.
            upgradeDir(database);
            Log.d("AppDatabase", "upgrade from 8->9 end");
        }
    };


    @VisibleForTesting
    public static final Migration migration9To10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Log.d("AppDatabase", "upgrade from 9->10 start");
            try {
                // Existing rows start with sort 0; upgradeSort then overwrites those with a
                // non-null uri.
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN sort INTEGER NOT NULL DEFAULT 0");
            } catch (android.database.SQLException sQLException) {
            }
            // Rows whose uri is NULL are not selected by upgradeSort and keep the default 0.
            upgradeSort(database);
            Log.d("AppDatabase", "upgrade from 9->10 end");
        }
    };


    @VisibleForTesting
    public static final Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Log.d("AppDatabase", "upgrade from 10->11 start");
            try {
                database.execSQL("ALTER TABLE x_push ADD COLUMN up_server INTEGER NOT NULL DEFAULT 0");
            } catch (android.database.SQLException sQLException) {
            }
            Log.d("AppDatabase", "upgrade from 10->11 end");
        }
    };
    @VisibleForTesting
    public static final Migration migration11To12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Log.d("AppDatabase", "upgrade from 11->12 start");

            try {
                database.execSQL("ALTER TABLE tb_music ADD COLUMN site_id INTEGER NOT NULL DEFAULT 1");
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN site_id INTEGER");
                database.execSQL("ALTER TABLE recent_play_list ADD COLUMN site_id INTEGER");

            } catch (android.database.SQLException sQLException) {
            }

            // The download-history columns sit in their own try, so a failure on the three music
            // tables does not skip them; th_id is skipped if the site_id ALTER here throws.
            try {
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN site_id INTEGER NOT NULL DEFAULT 1");
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN th_id TEXT");

            } catch (android.database.SQLException sQLException) {
            }


            // Both earlier recent_play_list indexes are dropped so that only the (filePath,
            // ytFileId) index below remains on that table.
            try {
                database.execSQL("DROP INDEX index_recent_play_list_filePath_uri");
            } catch (android.database.SQLException e) {
            }
            try {
                database.execSQL("DROP INDEX index_recent_play_list_filePath_list_title_uri");
            } catch (android.database.SQLException e) {
            }
            // Unguarded: duplicate (filePath, ytFileId) pairs already in recent_play_list make the
            // index creation throw and the upgrade fail.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_recent_play_list_filePath_ytFileId ON recent_play_list (filePath, ytFileId)");
            Log.d("AppDatabase", "upgrade from 11->12 end");
        }
    };


    @VisibleForTesting
    public static final Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Log.d("AppDatabase", "upgrade from 12->13 start");

            // The only statement of this step and unguarded, so duplicate (filePath, ytFileId)
            // rows in tb_music fail the whole upgrade.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_tb_music_filePath_ytFileId ON tb_music (filePath, ytFileId)");

            Log.d("AppDatabase", "upgrade from 12->13 end");
        }
    };


    @VisibleForTesting
    public static final Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Log.d("AppDatabase", "upgrade from 13->14 start");

            try {
                // Later steps add is_f_g (17→18) and lyrics_from (19→20), so the final tb_lyrics
                // is this table plus those two columns; IF NOT EXISTS leaves an existing tb_lyrics
                // untouched.
                database.execSQL("CREATE TABLE IF NOT EXISTS `tb_lyrics` (`path` TEXT NOT NULL, `lyrics` TEXT, PRIMARY KEY(`path`))");
            } catch (android.database.SQLException sQLException) {
            }

            try {
                // If the fid ALTER throws, f_up_url is not added; the download-history block below
                // runs either way.
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN fid TEXT");
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN f_up_url TEXT");
            } catch (android.database.SQLException sQLException) {
            }

            try {
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN cover_url TEXT");
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN artist TEXT");
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN durationStr TEXT");
            } catch (android.database.SQLException sQLException) {
            }
            Log.d("AppDatabase", "upgrade from 13->14 end");
        }
    };


    @VisibleForTesting
    public static final Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 14->15 start");
            try {
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN parse_type TEXT");
            } catch (android.database.SQLException sQLException) {
            }

            Log.d("AppDatabase", "upgrade from 14->15 end");
        }
    };
    @VisibleForTesting
    public static final Migration migration15To16 = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 15->16" + "start");
            try {
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN dis_name TEXT");
            } catch (android.database.SQLException sQLException) {
            }

            try {
                // Created whole at this step; 16→17 and 20→21 later add list_ids, artist and
                // a_url, so the column set Room checks is this list plus those three.
                database.execSQL("CREATE TABLE IF NOT EXISTS `downloading_task_db` (`taskId` TEXT NOT NULL, `th_id` TEXT, `name` TEXT, `watch_url` TEXT, `download_url` TEXT, `cdn_url` TEXT, `parse_type` TEXT, `cover_url` TEXT, `channel` TEXT, `scene` TEXT, `from` TEXT, `is_mv` INTEGER NOT NULL, `d_type` INTEGER NOT NULL, `resolution` TEXT, `p_time` INTEGER NOT NULL, `url_size` INTEGER NOT NULL, `mimeType` TEXT, `category` TEXT, `isThirdYtb` INTEGER NOT NULL, `packageName` TEXT, `targetMd5` TEXT, `createDate` TEXT, `cookie` TEXT, `referer` TEXT, `socialType` TEXT, `socialName` TEXT, `dis_name` TEXT, PRIMARY KEY(`taskId`))");
            } catch (android.database.SQLException sQLException) {
            }

            try {
                // In its own try, so order_time is added even when the downloading table creation
                // above failed; existing rows get 0.
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN order_time INTEGER NOT NULL DEFAULT 0");
            } catch (android.database.SQLException sQLException) {
            }
            Log.d("AppDatabase", "upgrade from 15->16 end");

        }
    };


    @VisibleForTesting
    public static final Migration migration16To17 = new Migration(16, 17) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 16->17 start");
            try {
                // If list_ids already exists the ALTER throws and artist is not added.
                database.execSQL("ALTER TABLE downloading_task_db ADD COLUMN list_ids TEXT");
                database.execSQL("ALTER TABLE downloading_task_db ADD COLUMN artist TEXT");
            } catch (android.database.SQLException sQLException) {
            }

            Log.d("AppDatabase", "upgrade from 16->17 end");

        }
    };

    @VisibleForTesting
    public static final Migration migration17To18 = new Migration(17, 18) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 17->18 start");
            try {
                // Existing lyrics rows read 0 in is_f_g.
                database.execSQL("ALTER TABLE tb_lyrics ADD COLUMN is_f_g INTEGER NOT NULL DEFAULT 0");
            } catch (android.database.SQLException sQLException) {
            }

            Log.d("AppDatabase", "upgrade from 17->18 end");
        }
    };

    @VisibleForTesting
    public static final Migration migration18To19 = new Migration(18, 19) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 18->19 start");
            try {
                database.execSQL("ALTER TABLE tb_music ADD COLUMN p_id TEXT");
                database.execSQL("ALTER TABLE tb_music_play_list ADD COLUMN p_id TEXT");
                database.execSQL("ALTER TABLE recent_play_list ADD COLUMN p_id TEXT");
            } catch (android.database.SQLException sQLException) {
            }
            try {
                // Kept in a separate try so a failure on the music tables above does not skip the
                // download-history column.
                database.execSQL("ALTER TABLE tb_download_history ADD COLUMN p_id TEXT");
            } catch (android.database.SQLException sQLException) {
            }

            Log.d("AppDatabase", "upgrade from 18->19 end");
        }
    };
    @VisibleForTesting
    public static final Migration migration19To20 = new Migration(19, 20) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 19->20 start");
            try {
                database.execSQL("ALTER TABLE tb_lyrics ADD COLUMN lyrics_from TEXT");
            } catch (android.database.SQLException sQLException) {
            }
            Log.d("AppDatabase", "upgrade from 19->20 end");
        }
    };
    @VisibleForTesting
    public static final Migration migration20To21 = new Migration(20, 21) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 20->21 start");

            try {
                database.execSQL("ALTER TABLE downloading_task_db ADD COLUMN a_url TEXT");
            } catch (android.database.SQLException sQLException) {
            }
            Log.d("AppDatabase", "upgrade from 20->21 end");
        }
    };
    @VisibleForTesting
    public static final Migration migration21To22 = new Migration(21, 22) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 21->22 start");

            try {
                // If the post_asap ALTER throws, expire_time is not added; both default to 0 for
                // existing push rows.
                database.execSQL("ALTER TABLE x_push ADD COLUMN post_asap INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE x_push ADD COLUMN expire_time INTEGER NOT NULL DEFAULT 0");
            } catch (android.database.SQLException sQLException) {
            }
            Log.d("AppDatabase", "upgrade from 21->22 end");
        }
    };
    @VisibleForTesting
    public static final Migration migration22To23 = new Migration(22, 23) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            Log.d("AppDatabase", "upgrade from 22->23 start");

            try {
                // Catches Throwable, so any failure here is only logged and the step continues to
                // the delete; the column names, types and NOT NULL flags must match what Room
                // derives from VideoEntity, since Room validates the migrated schema and throws on
                // a mismatch.
                database.execSQL("CREATE TABLE IF NOT EXISTS `tb_videos` (" +
                        "`sysId` INTEGER PRIMARY KEY NOT NULL," +
                        "`artist` TEXT,`checkedDuration` INTEGER NOT NULL," +
                        "`coverUrl` TEXT,`date` INTEGER NOT NULL," +
                        "`dir` TEXT,`dirPath` TEXT," +
                        "`displayName` TEXT,`duration` INTEGER NOT NULL," +
                        "`durationStr` TEXT,`filePath` TEXT,`isDelete` INTEGER NOT NULL," +
                        "`p_id` TEXT," +
                        "`size` INTEGER NOT NULL,`title` TEXT,`uri` TEXT,UNIQUE(`filePath`));");
                // The table-level UNIQUE(filePath) and this named index both enforce one row per
                // filePath; the named index is what Room's schema check looks for.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_videos_filePath` ON `tb_videos` (`filePath`);");
            } catch (Throwable e) {
                Log.d("AppDatabase", "upgrade from 22->23,crate video table error", e);
            }

            // Rows are only deleted, nothing here copies them into tb_videos, which starts empty;
            // SQLite LIKE is case-insensitive for ASCII, so names ending in ".MVX" are removed
            // too.
            try {
                // videos moved to tb_videos, drop their rows from the audio table
                database.execSQL("DELETE FROM tb_music WHERE displayName LIKE '%.mvx'");
            }catch (android.database.SQLException e) {
                Log.d("AppDatabase", "upgrade from 22->23,delete mv from audio table error", e);
            }

            Log.d("AppDatabase", "upgrade from 22->23 end");
        }
    };

    // Public entry called by migration8To9; the work happens in updateDir.
    public static void upgradeDir(SupportSQLiteDatabase db) {
        updateDir(db);
    }


    // Public entry called by migration9To10; the work happens in updateSort.
    public static void upgradeSort(SupportSQLiteDatabase db) {
        updateSort(db);
    }

    // In one transaction, reads each tb_music row with f_xd=0, writes its parent directory into
    // dirPath and the name CommonFileUtil derives from that directory (not from the file path)
    // into dir.
    private static void updateDir(SupportSQLiteDatabase db) {
        Log.d("AppDatabase", "updateDir from 8->9 start");
        Cursor allInfos = null;
        try {
            // If the query or any update throws, setTransactionSuccessful is skipped, so
            // endTransaction rolls back every row updated so far and the error is swallowed,
            // leaving dir and dirPath as they were.
            db.beginTransaction();
            allInfos = db.query("SELECT sysId,filePath FROM tb_music WHERE f_xd=0");
            while (allInfos.moveToNext()) {
                long id = allInfos.getLong(allInfos.getColumnIndexOrThrow("sysId"));
                String path = allInfos.getString(allInfos.getColumnIndexOrThrow("filePath"));
                String parentDir = CommonFileUtil.getParentDirByAbsolutePath(path);
                String fileName = CommonFileUtil.getFileNameByAbsolutePath(parentDir);
                ContentValues contentValuesMusic = new ContentValues();
                contentValuesMusic.put("dir", fileName);
                contentValuesMusic.put("dirPath", parentDir);
                // The where clause is built from the numeric id; CONFLICT_IGNORE makes an update
                // that would break a constraint skip that row instead of aborting the loop.
                db.update("tb_music", SQLiteDatabase.CONFLICT_IGNORE, contentValuesMusic, "sysId=" + id, null);
            }
            db.setTransactionSuccessful();

        } catch (Throwable t) {
        } finally {
            // The cursor is closed before the transaction ends, in both the success and the
            // failure path.
            IoUtils.closeQuietly(allInfos);
            db.endTransaction();

        }
    }

    // Sets sort to each row's own id for every play-list row with a non-null uri, e.g. a row with
    // id 42 gets sort 42; ORDER BY addTime DESC only decides the order of the updates, not the
    // values written.
    private static void updateSort(SupportSQLiteDatabase db) {
        Log.d("AppDatabase", "updateSort from 9->10 start");
        Cursor allInfos = null;
        try {
            db.beginTransaction();
            allInfos = db.query("SELECT id FROM tb_music_play_list WHERE uri IS NOT NULL ORDER BY addTime DESC");
            while (allInfos.moveToNext()) {
                long id = allInfos.getLong(allInfos.getColumnIndexOrThrow("id"));
                ContentValues contentValuesMusic = new ContentValues();
                contentValuesMusic.put("sort", id);
                // Same rollback rule as updateDir: a throw before setTransactionSuccessful undoes
                // every sort written in this pass.
                db.update("tb_music_play_list", SQLiteDatabase.CONFLICT_IGNORE, contentValuesMusic, "id=" + id, null);
            }
            db.setTransactionSuccessful();

        } catch (Throwable t) {
        } finally {
            IoUtils.closeQuietly(allInfos);
            db.endTransaction();
        }
    }

}

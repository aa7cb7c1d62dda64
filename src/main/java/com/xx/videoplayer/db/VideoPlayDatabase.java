/*
 * Keeps one process-wide Room database of play records and hands it out. buildDatabase must run
 * before getInstance, because getInstance throws instead of building on demand. Building uses
 * double-checked locking on instanceLock, so concurrent callers create only one instance, and the
 * volatile field makes the finished reference visible to every thread.
 */
package com.xx.videoplayer.db;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import playrecord.PlayRecord;
import playrecord.PlayRecordDao;

import com.xx.videoplayer.util.VPStringListConverter;

import java.util.concurrent.Executor;

import app.util.LogUtils;

@Database(entities = {PlayRecord.class}, version = 1, exportSchema = false)
@TypeConverters({VPStringListConverter.class})
public abstract class VideoPlayDatabase extends RoomDatabase {

    public static volatile VideoPlayDatabase instance;

    public static final Object instanceLock = new Object();

    public abstract PlayRecordDao videoPlayRecordDao();

    // Fails with IllegalStateException until buildDatabase has run, so callers need no Context
    // here.
    public static VideoPlayDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException("cannot init database");
        }
        return instance;
    }

    // Once an instance exists, later calls do nothing, so the context and executor of the first
    // call stay in force. Room runs its queries on queryExecutor.
    public static void buildDatabase(Context context, @NonNull Executor queryExecutor) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    if (LogUtils.debugEnabled) {
                        Log.d("VideoPlayDatabase", "buildDatabase:");
                    }
                    // If no migration path exists for a version change, the destructive fallback
                    // lets Room rebuild the tables instead of failing, and the stored records are
                    // lost.
                    instance = Room.databaseBuilder(
                                    context,
                                    VideoPlayDatabase.class,
                                    "v_play.db"
                            )
                            .fallbackToDestructiveMigration(false)
                            .setQueryExecutor(queryExecutor)
                            .build();
                }
            }
        }
    }

}

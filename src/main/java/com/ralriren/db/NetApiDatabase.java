/*
 * Defines a second Room database, "net-data-db" at version 19, over twelve entity classes, and
 * hands out one shared instance through getInstance with the same double-checked locking as
 * AppDatabase. No migrations are registered, so an older on-disk version is handled only by the
 * destructive fallback.
 */
package com.ralriren.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.dao.JsConfigDao;
import app.dao.WiperAppDao;
import app.dao.WiperLinkDao;

import com.ralriren.ad.AdEntity;
import com.ralriren.dao.entity.JsConfigEntity;
import com.ralriren.dao.entity.WiperAppEntity;
import com.ralriren.dao.entity.WiperLinkEntity;
import com.ralriren.discover.dao.entity.ArtistEntity;
import com.ralriren.discover.dao.entity.ArtistNetEntity;
import com.ralriren.discover.dao.entity.ChartsEntity;
import com.ralriren.discover.dao.entity.HotLabelEntity;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.PlayParsedEntity;

import app.discover.dao.ArtistDao;
import app.discover.dao.ChartsDao;
import app.discover.dao.HotLabelDao;
import app.discover.dao.NewDao;
import app.discover.dao.NewHomeDao;
import app.discover.dao.ParsedDao;
import app.discover.dao.PlayParsedDao;

import app.ad.dao.AdEntityDao;

import app.util.AppExecutors;

/**
 * 网络数据库
 */
@Database(entities = {NewEntity.class, ChartsEntity.class, ArtistEntity.class, ArtistNetEntity.class,
        JsConfigEntity.class, NewHomeEntity.class, HotLabelEntity.class, ParsedEntity.class,
        WiperLinkEntity.class, WiperAppEntity.class, AdEntity.class, PlayParsedEntity.class}, exportSchema = false
        , version = 19)
public abstract class NetApiDatabase extends RoomDatabase {


    public abstract NewDao newDao();

    public abstract ChartsDao chartsDao();

    public abstract ArtistDao artistDao();

    public abstract JsConfigDao jsConfigDao();

    public abstract NewHomeDao newHomeDao();

    public abstract HotLabelDao hotLabelDao();

    public abstract ParsedDao parsedDao();

    public abstract WiperLinkDao wiperLinkDao();

    public abstract WiperAppDao wiperAppDao();

    public abstract AdEntityDao adDao();

    public abstract PlayParsedDao playParsedDao();

    // volatile so the unlocked null check in getInstance sees a fully built database.
    public static volatile NetApiDatabase instance;

    // Outer check skips the lock once built; the inner check stops two racing threads from each
    // building a database, and only the application context is kept.
    public static NetApiDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (NetApiDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static NetApiDatabase buildDatabase(final Context appContext) {


        // Shares the localScanIo executor with AppDatabase; with no addMigrations call, an older
        // stored version is recreated empty rather than migrated, so an entity change here needs
        // only a version bump, at the cost of the stored rows.
        return Room.databaseBuilder(appContext, NetApiDatabase.class, "net-data-db")
                .setQueryExecutor(AppExecutors.getInstance().localScanIo())
                .fallbackToDestructiveMigration(false).build();
    }

}

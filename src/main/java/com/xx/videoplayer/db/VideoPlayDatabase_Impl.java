/*
 * Implements the abstract database for the single video_play_record table. An open delegate tells
 * Room how to create, drop, open and check the schema. The other overrides report that table to
 * the invalidation tracker and to clearing, list the converters the DAO needs, and declare that
 * there are no auto-migrations. The hash given to the delegate is the same one that
 * createAllTables writes into room_master_table, and Room compares the two on later opens to
 * detect a schema change. The DAO is created lazily, once per database.
 */
package com.xx.videoplayer.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import playrecord.PlayRecordDao;
import playrecord.PlayRecordDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoPlayDatabase_Impl extends VideoPlayDatabase {
  // Volatile so the unlocked read in videoPlayRecordDao sees a fully built DAO.
  public volatile PlayRecordDao dao;

  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // Version 1 must match the @Database version. Any schema change needs a new version and a new
    // hash, or the identity check fails on open.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "f9aed26f320e71dbb0b11008742bf426", "8774c9e084a625cfcc42889726249e01") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The path column _f_pt is the primary key. The NOT NULL columns here must match the
        // not-null flags in onValidateSchema column for column, or opening the database fails
        // validation.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `video_play_record` (`_f_pt` TEXT NOT NULL, `_f_n` TEXT, `_f_s` INTEGER NOT NULL, `_f_d` INTEGER NOT NULL, `_c_p` INTEGER NOT NULL, `_sel_a_t` TEXT, `_sel_st_t` TEXT, `ass_xt_sub_f` TEXT, `ass_ai_sub_f` TEXT, PRIMARY KEY(`_f_pt`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under this id even when the tables are created
        // again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f9aed26f320e71dbb0b11008742bf426')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the entity table is dropped. createAllTables then rewrites room_master_table.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `video_play_record`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Must run on every open so the invalidation tracker is set up on this connection before
        // writes notify observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes FTS sync triggers before a migration. This database registers no shadow tables,
        // so there are none of its own to drop.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Builds the expected table shape: each column's declared type, not-null flag, primary-key
        // position (1 for _f_pt, 0 for the rest) and no default. The TableInfo read from the live
        // file must equal this exactly, including the empty foreign-key and index sets, or the
        // open fails with a message that lists both shapes.
        final Map<String, TableInfo.Column> _columnsVideoPlayRecord = new HashMap<String, TableInfo.Column>(9);
        _columnsVideoPlayRecord.put("_f_pt", new TableInfo.Column("_f_pt", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("_f_n", new TableInfo.Column("_f_n", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("_f_s", new TableInfo.Column("_f_s", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("_f_d", new TableInfo.Column("_f_d", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("_c_p", new TableInfo.Column("_c_p", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("_sel_a_t", new TableInfo.Column("_sel_a_t", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("_sel_st_t", new TableInfo.Column("_sel_st_t", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("ass_xt_sub_f", new TableInfo.Column("ass_xt_sub_f", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoPlayRecord.put("ass_ai_sub_f", new TableInfo.Column("ass_ai_sub_f", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysVideoPlayRecord = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesVideoPlayRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPlayRecord = new TableInfo("video_play_record", _columnsVideoPlayRecord, _foreignKeysVideoPlayRecord, _indicesVideoPlayRecord);
        final TableInfo _existingVideoPlayRecord = TableInfo.read(connection, "video_play_record");
        if (!_infoVideoPlayRecord.equals(_existingVideoPlayRecord)) {
          return new RoomOpenDelegate.ValidationResult(false, "video_play_record(com.xx.videoplayer.db.VideoPlayRecordEntity).\n"
                  + " Expected:\n" + _infoVideoPlayRecord + "\n"
                  + " Found:\n" + _existingVideoPlayRecord);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, the tracker watches only video_play_record.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "video_play_record");
  }

  @Override
  public void clearAllTables() {
    // The false flag tells Room the table has no foreign keys, which matches the empty foreign-key
    // set that validation expects.
    super.performClear(false, "video_play_record");
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room uses this map to check that every converter the DAO needs has been supplied to the
    // database.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlayRecordDao.class, PlayRecordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration specs are used. getAutoMigrations below likewise returns no
    // migrations.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PlayRecordDao videoPlayRecordDao() {
    // Fast path without a lock once the DAO exists. The synchronized re-check ensures that
    // concurrent first calls still create only one PlayRecordDaoImpl.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new PlayRecordDaoImpl(this);
        }
        return dao;
      }
    }
  }
}

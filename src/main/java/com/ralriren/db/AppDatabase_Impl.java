/*
 * Creates, drops and checks the SQLite schema of eleven tables for a Room database and hands out
 * the DAO objects that read and write them. Room calls createOpenDelegate when it opens the
 * database file: on an empty file the delegate runs createAllTables, on each open it starts the
 * invalidation tracker, and around migrations it runs the pre- and post-migrate hooks.
 * onValidateSchema then compares the expected shape of every table with what the file really holds
 * and reports the first table that differs. createInvalidationTracker and clearAllTables name the
 * same eleven tables, so observers and bulk clearing cover the same set that createAllTables
 * makes. The DAO accessors share this instance as their lock and build each DAO once, on first
 * use.
 */
package com.ralriren.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import app.dao.DownloadHistoryDao;
import app.dao.DownloadHistoryDaoImpl;
import app.dao.DownloadingDao;
import app.dao.DownloadingTaskDao;
import app.dao.LocalSearchDao;
import app.dao.LocalSearchDaoImpl;
import app.dao.LyricsDao;
import app.dao.LyricsDaoImpl;
import app.dao.MusicDao;
import app.dao.MusicDaoImpl;
import app.dao.PlayListDao;
import app.dao.PlayListDaoImpl;
import app.dao.PushEventDao;
import app.dao.PushMessageDao;
import app.dao.PushMessageDaoImpl;
import app.dao.RecentPlayListDao;
import app.dao.RecentPlayListDaoImpl;
import app.dao.VideoDao;
import app.dao.VideoDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class behind AppDatabase. Its schema strings in createAllTables, its expected
 * TableInfo objects in onValidateSchema and its table lists in createInvalidationTracker and
 * clearAllTables describe the same eleven tables and must be changed together. A column added to
 * one CREATE statement but not to the matching validation map makes every later open fail
 * validation for that table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instances, one per accessor, each null until its accessor first runs. They are
  // volatile because the accessors read them without holding the lock: volatile makes a DAO
  // written inside the synchronized block visible, fully constructed, to threads that take the
  // unlocked fast path.
  public volatile MusicDao musicDao;

  public volatile VideoDao videoDao;

  public volatile PlayListDao playListDao;

  public volatile DownloadHistoryDao downloadHistoryDao;

  // Filled by pushEventDao() with a PushEventDao built directly from this database, not with a
  // separate implementation class.
  public volatile PushEventDao pushEventDao;

  public volatile PushMessageDao pushMessageDao;

  // Filled by localHistoryDao() with a LocalSearchDaoImpl; the field and accessor keep the
  // localHistoryDao name while the type is LocalSearchDao.
  public volatile LocalSearchDao localHistoryDao;

  public volatile RecentPlayListDao recentPlayListDao;

  public volatile LyricsDao lyricsDao;

  // Filled by downloadingDao() with a DownloadingTaskDao, which is typed here as the
  // DownloadingDao interface.
  public volatile DownloadingDao downloadingDao;

  // Room calls this while opening the database to get the object that creates, drops, migrates and
  // checks the tables. Only the delegate is built here; none of its callbacks run until Room opens
  // a connection.
  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // The arguments are the schema version, 23, and two hash strings. Room stores the first hash
    // in room_master_table and compares it on later opens to tell whether the file matches this
    // schema. The hash inserted at the end of createAllTables must equal the first string here,
    // character for character.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(23, "5d23155f6ba44f80f471071dde0f3d8c", "486b428b84082af2db878d9aab210346") {
      // Runs on a database file that has no tables yet. Every statement uses IF NOT EXISTS, so
      // running it against a file that already holds a table leaves that table and its rows
      // untouched instead of failing. Tables are created before their indexes because an index
      // statement needs its table to exist.
      @Override
      public void createAllTables(@NonNull SQLiteConnection connection) {
        // Media rows keyed by sysId. Columns declared INTEGER NOT NULL reject null, so an insert
        // with a null albumId, size or duration fails, while the TEXT columns such as title,
        // filePath and coverUrl may hold null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_music` (`albumId` INTEGER NOT NULL, `album` TEXT, `searchTitle` TEXT, `artistId` INTEGER NOT NULL, `isFavorites` INTEGER NOT NULL, `md5` TEXT, `isOnline` INTEGER NOT NULL, `isRadio` INTEGER NOT NULL, `ytUrl` TEXT, `ytFileId` TEXT, `ytTitle` TEXT, `ytCndUrl` TEXT, `f_xd` INTEGER NOT NULL, `site_id` INTEGER NOT NULL, `sysId` INTEGER NOT NULL, `title` TEXT, `filePath` TEXT, `displayName` TEXT, `dir` TEXT, `dirPath` TEXT, `size` INTEGER NOT NULL, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `durationStr` TEXT, `artist` TEXT, `uri` TEXT, `isDelete` INTEGER NOT NULL, `checkedDuration` INTEGER NOT NULL, `p_id` TEXT, `coverUrl` TEXT, PRIMARY KEY(`sysId`))");
        // Unique over the pair filePath and ytFileId. SQLite treats nulls in a unique index as
        // distinct, so two rows with the same filePath and a null ytFileId are both accepted; two
        // rows with the same non-null pair are rejected, or handled by whatever conflict rule the
        // DAO insert uses.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_music_filePath_ytFileId` ON `tb_music` (`filePath`, `ytFileId`)");
        // Playlist entries. id uses AUTOINCREMENT, so SQLite hands out increasing ids and does not
        // reuse the id of a deleted row. Unlike tb_music, the copied media columns here are
        // nullable, so an entry can store null for sysId, duration or size.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_music_play_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addTime` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `list_title` TEXT, `fid` TEXT, `f_up_url` TEXT, `order_time` INTEGER NOT NULL, `albumId` INTEGER, `album` TEXT, `searchTitle` TEXT, `artistId` INTEGER, `isFavorites` INTEGER, `md5` TEXT, `isOnline` INTEGER, `isRadio` INTEGER, `ytUrl` TEXT, `ytFileId` TEXT, `ytTitle` TEXT, `ytCndUrl` TEXT, `f_xd` INTEGER, `site_id` INTEGER, `sysId` INTEGER, `title` TEXT, `filePath` TEXT, `displayName` TEXT, `dir` TEXT, `dirPath` TEXT, `size` INTEGER, `date` INTEGER, `duration` INTEGER, `durationStr` TEXT, `artist` TEXT, `uri` TEXT, `isDelete` INTEGER, `checkedDuration` INTEGER, `p_id` TEXT, `coverUrl` TEXT)");
        // Unique over filePath, list_title and uri together. Example: the same file in lists
        // titled "A" and "B" gives two distinct triples and both rows are kept; adding it to "A" a
        // second time with the same uri repeats the triple and conflicts. A null in any of the
        // three columns lets duplicates through.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_music_play_list_filePath_list_title_uri` ON `tb_music_play_list` (`filePath`, `list_title`, `uri`)");
        // Keyed by sysId rather than by id; id is NOT NULL but carries no uniqueness, so two rows
        // may share an id as long as their sysId values differ.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_favorite` (`id` INTEGER NOT NULL, `sysId` INTEGER NOT NULL, `filename` TEXT, `file_locate` TEXT, `filesize` INTEGER NOT NULL, `uri` TEXT, PRIMARY KEY(`sysId`))");
        // Download records with an AUTOINCREMENT id; totalSize, status, time and site_id are NOT
        // NULL, the descriptive TEXT columns are not.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_download_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `name` TEXT, `category` TEXT, `path` TEXT, `uri` TEXT, `totalSize` INTEGER NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, `parse_type` TEXT, `site_id` INTEGER NOT NULL, `th_id` TEXT, `cover_url` TEXT, `artist` TEXT, `durationStr` TEXT, `dis_name` TEXT, `p_id` TEXT)");
        // Keyed by the TEXT column record_id, which is NOT NULL, so a row needs a non-null
        // record_id; inserting an existing record_id conflicts.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `x_push` (`record_id` TEXT NOT NULL, `up_state` INTEGER NOT NULL, `save_time` INTEGER NOT NULL, `event_id` TEXT, `event_content` TEXT, `up_server` INTEGER NOT NULL, `expire_time` INTEGER NOT NULL, `post_asap` INTEGER NOT NULL, PRIMARY KEY(`record_id`))");
        // Keyed by the TEXT column x_mid; most integer columns are NOT NULL while title, desc and
        // the param columns may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_push` (`x_mid` TEXT NOT NULL, `type` INTEGER NOT NULL, `appid` TEXT, `sound` INTEGER NOT NULL, `viberate` INTEGER NOT NULL, `title` TEXT, `desc` TEXT, `iconurl` TEXT, `expire` INTEGER NOT NULL, `contain` TEXT, `containexpression` TEXT, `exclude` TEXT, `excludeexpression` TEXT, `instruction` TEXT, `param1` TEXT, `param2` TEXT, `param3` TEXT, `param4` TEXT, `clickTime` INTEGER NOT NULL, `notifyTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `receiveTime` INTEGER NOT NULL, `jobsplit` INTEGER NOT NULL, `executed` INTEGER NOT NULL, `notify_net_state` INTEGER NOT NULL, `click_net_state` INTEGER NOT NULL, PRIMARY KEY(`x_mid`))");
        // Two-column table keyed by n, so each distinct n value holds at most one row; a repeated
        // n conflicts.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_h_label` (`n` TEXT NOT NULL, `st` INTEGER NOT NULL, PRIMARY KEY(`n`))");
        // Same media columns as tb_music_play_list, all nullable, plus NOT NULL addTime and
        // playTime and an AUTOINCREMENT id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `recent_play_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addTime` INTEGER NOT NULL, `playTime` INTEGER NOT NULL, `albumId` INTEGER, `album` TEXT, `searchTitle` TEXT, `artistId` INTEGER, `isFavorites` INTEGER, `md5` TEXT, `isOnline` INTEGER, `isRadio` INTEGER, `ytUrl` TEXT, `ytFileId` TEXT, `ytTitle` TEXT, `ytCndUrl` TEXT, `f_xd` INTEGER, `site_id` INTEGER, `sysId` INTEGER, `title` TEXT, `filePath` TEXT, `displayName` TEXT, `dir` TEXT, `dirPath` TEXT, `size` INTEGER, `date` INTEGER, `duration` INTEGER, `durationStr` TEXT, `artist` TEXT, `uri` TEXT, `isDelete` INTEGER, `checkedDuration` INTEGER, `p_id` TEXT, `coverUrl` TEXT)");
        // Unique over filePath and ytFileId, the same pair indexed on tb_music; as there, rows
        // whose ytFileId is null do not collide with each other.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_play_list_filePath_ytFileId` ON `recent_play_list` (`filePath`, `ytFileId`)");
        // One row per path; lyrics and lyrics_from may be null while is_f_g is NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_lyrics` (`path` TEXT NOT NULL, `lyrics` TEXT, `is_f_g` INTEGER NOT NULL, `lyrics_from` TEXT, PRIMARY KEY(`path`))");
        // Keyed by the TEXT column taskId. The column named from is written in backquotes because
        // FROM is an SQL keyword; an unquoted from would make this statement a syntax error.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `downloading_task_db` (`taskId` TEXT NOT NULL, `th_id` TEXT, `name` TEXT, `watch_url` TEXT, `download_url` TEXT, `cdn_url` TEXT, `parse_type` TEXT, `cover_url` TEXT, `channel` TEXT, `scene` TEXT, `from` TEXT, `is_mv` INTEGER NOT NULL, `d_type` INTEGER NOT NULL, `resolution` TEXT, `p_time` INTEGER NOT NULL, `url_size` INTEGER NOT NULL, `mimeType` TEXT, `category` TEXT, `isThirdYtb` INTEGER NOT NULL, `packageName` TEXT, `targetMd5` TEXT, `createDate` TEXT, `cookie` TEXT, `referer` TEXT, `socialType` TEXT, `socialName` TEXT, `dis_name` TEXT, `artist` TEXT, `list_ids` TEXT, `a_url` TEXT, PRIMARY KEY(`taskId`))");
        // Video rows keyed by sysId, sharing the base media columns of tb_music without the album,
        // artist id or online fields.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_videos` (`sysId` INTEGER NOT NULL, `title` TEXT, `filePath` TEXT, `displayName` TEXT, `dir` TEXT, `dirPath` TEXT, `size` INTEGER NOT NULL, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `durationStr` TEXT, `artist` TEXT, `uri` TEXT, `isDelete` INTEGER NOT NULL, `checkedDuration` INTEGER NOT NULL, `p_id` TEXT, `coverUrl` TEXT, PRIMARY KEY(`sysId`))");
        // Unique on filePath alone, so two videos with the same non-null filePath cannot both be
        // stored, while any number of rows with a null filePath can.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_videos_filePath` ON `tb_videos` (`filePath`)");
        // Bookkeeping table Room reads to compare the stored schema hash with the one this class
        // was built for.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 means the table keeps a single row whose hash is
        // overwritten rather than a growing list. The quoted hash has to match the first hash
        // passed to the RoomOpenDelegate constructor above, or the next open sees a schema
        // mismatch.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d23155f6ba44f80f471071dde0f3d8c')");
      }

      // Removes the eleven app tables, which Room does when it rebuilds the schema instead of
      // migrating it. The order of the drops does not matter because the schema declares no
      // foreign keys, as the empty foreign-key sets in onValidateSchema show. room_master_table is
      // not dropped here; createAllTables overwrites its row afterwards.
      @Override
      public void dropAllTables(@NonNull SQLiteConnection connection) {
        // Each drop uses IF EXISTS, so a file missing some of these tables still drops the rest
        // without raising an error.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_music`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_music_play_list`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_favorite`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_download_history`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `x_push`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_push`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_h_label`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `recent_play_list`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_lyrics`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `downloading_task_db`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_videos`");
      }

      // No work after the tables are first created; no seed rows are inserted, so every table
      // starts empty.
      @Override
      public void onCreate(@NonNull SQLiteConnection connection) {
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(@NonNull SQLiteConnection connection) {
        // Lets the invalidation tracker built by createInvalidationTracker set up its state on
        // this connection, so writes to the tracked tables can be reported to observers. Skipping
        // it leaves observers without change notices.
        internalInitInvalidationTracker(connection);
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(@NonNull SQLiteConnection connection) {
        // Removes triggers Room uses to keep full-text-search tables in sync so a migration can
        // alter tables freely. This schema has no such tables, as the empty shadowTablesMap in
        // createInvalidationTracker shows, so the call has nothing of its own to remove.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No extra work after a migration; the next step, schema validation, checks the result.
      @Override
      public void onPostMigrate(@NonNull SQLiteConnection connection) {
      }

      // Builds the expected TableInfo for each table, reads the actual one from the connection and
      // returns a failed result naming the first table that differs; tables after a mismatch are
      // not checked. The tables are checked in the same order createAllTables creates them. A
      // success result comes back only when all eleven match.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull SQLiteConnection connection) {
        // Expected columns of tb_music, sized for its 30 columns. Each TableInfo.Column gives
        // name, SQL type, whether it is NOT NULL, its position in the primary key with 0 meaning
        // not part of it, a default value of null, and CREATED_FROM_ENTITY as the source.
        final Map<String, TableInfo.Column> _columnsTbMusic = new HashMap<String, TableInfo.Column>(30);
        _columnsTbMusic.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("searchTitle", new TableInfo.Column("searchTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("artistId", new TableInfo.Column("artistId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("isFavorites", new TableInfo.Column("isFavorites", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("isRadio", new TableInfo.Column("isRadio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("ytUrl", new TableInfo.Column("ytUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("ytFileId", new TableInfo.Column("ytFileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("ytTitle", new TableInfo.Column("ytTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("ytCndUrl", new TableInfo.Column("ytCndUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("f_xd", new TableInfo.Column("f_xd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("site_id", new TableInfo.Column("site_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks sysId as the only key column, matching PRIMARY KEY(sysId)
        // in the CREATE statement; every other column of this table is at position 0.
        _columnsTbMusic.put("sysId", new TableInfo.Column("sysId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("dir", new TableInfo.Column("dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("dirPath", new TableInfo.Column("dirPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("durationStr", new TableInfo.Column("durationStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("checkedDuration", new TableInfo.Column("checkedDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("p_id", new TableInfo.Column("p_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusic.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, so a file whose tb_music declares one would fail the
        // comparison.
        final Set<TableInfo.ForeignKey> _foreignKeysTbMusic = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbMusic = new HashSet<TableInfo.Index>(1);
        // The expected index must match the CREATE UNIQUE INDEX statement by name, uniqueness,
        // column order and ASC sort order; the order filePath then ytFileId matters, and a swapped
        // order counts as a different index.
        _indicesTbMusic.add(new TableInfo.Index("index_tb_music_filePath_ytFileId", true, Arrays.asList("filePath", "ytFileId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoTbMusic = new TableInfo("tb_music", _columnsTbMusic, _foreignKeysTbMusic, _indicesTbMusic);
        // Reads the columns, keys and indexes tb_music really has in the open file, so the
        // comparison reflects the file on disk rather than the entity classes.
        final TableInfo _existingTbMusic = TableInfo.read(connection, "tb_music");
        // Compares expected and found. Example: if an older file stored albumId as a nullable
        // INTEGER, the found column has notNull false against the expected true and the open is
        // rejected.
        if (!_infoTbMusic.equals(_existingTbMusic)) {
          // The message names the table, the entity class, and both the expected and the found
          // layout so a mismatch can be diagnosed from the log alone.
          return new RoomOpenDelegate.ValidationResult(false, "tb_music(com.ralriren.dao.entity.MusicEntity).\n"
                  + " Expected:\n" + _infoTbMusic + "\n"
                  + " Found:\n" + _existingTbMusic);
        }
        // Expected columns of tb_music_play_list, sized for its 37 columns: the seven list columns
        // plus the 30 media columns.
        final Map<String, TableInfo.Column> _columnsTbMusicPlayList = new HashMap<String, TableInfo.Column>(37);
        // id is primary-key position 1 and NOT NULL, matching INTEGER PRIMARY KEY AUTOINCREMENT
        // NOT NULL.
        _columnsTbMusicPlayList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("list_title", new TableInfo.Column("list_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("fid", new TableInfo.Column("fid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("f_up_url", new TableInfo.Column("f_up_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("order_time", new TableInfo.Column("order_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here the media columns are expected with notNull false, the opposite of tb_music,
        // because the playlist CREATE statement declares them without NOT NULL.
        _columnsTbMusicPlayList.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("searchTitle", new TableInfo.Column("searchTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("artistId", new TableInfo.Column("artistId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("isFavorites", new TableInfo.Column("isFavorites", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("isRadio", new TableInfo.Column("isRadio", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("ytUrl", new TableInfo.Column("ytUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("ytFileId", new TableInfo.Column("ytFileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("ytTitle", new TableInfo.Column("ytTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("ytCndUrl", new TableInfo.Column("ytCndUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("f_xd", new TableInfo.Column("f_xd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("site_id", new TableInfo.Column("site_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("sysId", new TableInfo.Column("sysId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("dir", new TableInfo.Column("dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("dirPath", new TableInfo.Column("dirPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("durationStr", new TableInfo.Column("durationStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("checkedDuration", new TableInfo.Column("checkedDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("p_id", new TableInfo.Column("p_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbMusicPlayList.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbMusicPlayList = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbMusicPlayList = new HashSet<TableInfo.Index>(1);
        // Three-column unique index expected in the order filePath, list_title, uri, each
        // ascending, as created by its CREATE UNIQUE INDEX statement.
        _indicesTbMusicPlayList.add(new TableInfo.Index("index_tb_music_play_list_filePath_list_title_uri", true, Arrays.asList("filePath", "list_title", "uri"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoTbMusicPlayList = new TableInfo("tb_music_play_list", _columnsTbMusicPlayList, _foreignKeysTbMusicPlayList, _indicesTbMusicPlayList);
        final TableInfo _existingTbMusicPlayList = TableInfo.read(connection, "tb_music_play_list");
        if (!_infoTbMusicPlayList.equals(_existingTbMusicPlayList)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_music_play_list(com.ralriren.dao.entity.PlayListEntity).\n"
                  + " Expected:\n" + _infoTbMusicPlayList + "\n"
                  + " Found:\n" + _existingTbMusicPlayList);
        }
        // Expected columns of tb_favorite, six in all.
        final Map<String, TableInfo.Column> _columnsTbFavorite = new HashMap<String, TableInfo.Column>(6);
        // id is expected NOT NULL but at key position 0; the key is sysId at position 1, so a file
        // that made id the key would fail here.
        _columnsTbFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFavorite.put("sysId", new TableInfo.Column("sysId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFavorite.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFavorite.put("file_locate", new TableInfo.Column("file_locate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFavorite.put("filesize", new TableInfo.Column("filesize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFavorite.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbFavorite = new HashSet<TableInfo.ForeignKey>(0);
        // No indexes are expected on tb_favorite.
        final Set<TableInfo.Index> _indicesTbFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFavorite = new TableInfo("tb_favorite", _columnsTbFavorite, _foreignKeysTbFavorite, _indicesTbFavorite);
        final TableInfo _existingTbFavorite = TableInfo.read(connection, "tb_favorite");
        if (!_infoTbFavorite.equals(_existingTbFavorite)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_favorite(com.ralriren.dao.entity.FavoriteEntity).\n"
                  + " Expected:\n" + _infoTbFavorite + "\n"
                  + " Found:\n" + _existingTbFavorite);
        }
        // Expected columns of tb_download_history, 17 in all, with id as the single key column.
        final Map<String, TableInfo.Column> _columnsTbDownloadHistory = new HashMap<String, TableInfo.Column>(17);
        _columnsTbDownloadHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // totalSize, status, time and site_id are the NOT NULL columns of this table besides id;
        // the rest are nullable TEXT.
        _columnsTbDownloadHistory.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("parse_type", new TableInfo.Column("parse_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("site_id", new TableInfo.Column("site_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("th_id", new TableInfo.Column("th_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("durationStr", new TableInfo.Column("durationStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("dis_name", new TableInfo.Column("dis_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDownloadHistory.put("p_id", new TableInfo.Column("p_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbDownloadHistory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbDownloadHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbDownloadHistory = new TableInfo("tb_download_history", _columnsTbDownloadHistory, _foreignKeysTbDownloadHistory, _indicesTbDownloadHistory);
        final TableInfo _existingTbDownloadHistory = TableInfo.read(connection, "tb_download_history");
        if (!_infoTbDownloadHistory.equals(_existingTbDownloadHistory)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_download_history(com.ralriren.dao.entity.DownloadHistoryEntity).\n"
                  + " Expected:\n" + _infoTbDownloadHistory + "\n"
                  + " Found:\n" + _existingTbDownloadHistory);
        }
        // Expected columns of x_push, eight in all.
        final Map<String, TableInfo.Column> _columnsXPush = new HashMap<String, TableInfo.Column>(8);
        // record_id is TEXT, NOT NULL and the single primary-key column.
        _columnsXPush.put("record_id", new TableInfo.Column("record_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXPush.put("up_state", new TableInfo.Column("up_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXPush.put("save_time", new TableInfo.Column("save_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXPush.put("event_id", new TableInfo.Column("event_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXPush.put("event_content", new TableInfo.Column("event_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXPush.put("up_server", new TableInfo.Column("up_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXPush.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXPush.put("post_asap", new TableInfo.Column("post_asap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysXPush = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesXPush = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXPush = new TableInfo("x_push", _columnsXPush, _foreignKeysXPush, _indicesXPush);
        final TableInfo _existingXPush = TableInfo.read(connection, "x_push");
        if (!_infoXPush.equals(_existingXPush)) {
          return new RoomOpenDelegate.ValidationResult(false, "x_push(com.ralriren.dao.entity.PushEventEntity).\n"
                  + " Expected:\n" + _infoXPush + "\n"
                  + " Found:\n" + _existingXPush);
        }
        // Expected columns of tb_push, 26 in all, keyed by x_mid.
        final Map<String, TableInfo.Column> _columnsTbPush = new HashMap<String, TableInfo.Column>(26);
        _columnsTbPush.put("x_mid", new TableInfo.Column("x_mid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("appid", new TableInfo.Column("appid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("sound", new TableInfo.Column("sound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("viberate", new TableInfo.Column("viberate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("iconurl", new TableInfo.Column("iconurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("expire", new TableInfo.Column("expire", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("contain", new TableInfo.Column("contain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("containexpression", new TableInfo.Column("containexpression", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("exclude", new TableInfo.Column("exclude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("excludeexpression", new TableInfo.Column("excludeexpression", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("instruction", new TableInfo.Column("instruction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("param1", new TableInfo.Column("param1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("param2", new TableInfo.Column("param2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("param3", new TableInfo.Column("param3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("param4", new TableInfo.Column("param4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The four time columns and the following counters are NOT NULL INTEGER, matching the
        // CREATE statement.
        _columnsTbPush.put("clickTime", new TableInfo.Column("clickTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("notifyTime", new TableInfo.Column("notifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("receiveTime", new TableInfo.Column("receiveTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("jobsplit", new TableInfo.Column("jobsplit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("executed", new TableInfo.Column("executed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("notify_net_state", new TableInfo.Column("notify_net_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPush.put("click_net_state", new TableInfo.Column("click_net_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbPush = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbPush = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbPush = new TableInfo("tb_push", _columnsTbPush, _foreignKeysTbPush, _indicesTbPush);
        final TableInfo _existingTbPush = TableInfo.read(connection, "tb_push");
        if (!_infoTbPush.equals(_existingTbPush)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_push(com.ralriren.dao.entity.PushMessageEntity).\n"
                  + " Expected:\n" + _infoTbPush + "\n"
                  + " Found:\n" + _existingTbPush);
        }
        // Expected columns of tb_h_label: n as TEXT key and st as NOT NULL INTEGER.
        final Map<String, TableInfo.Column> _columnsTbHLabel = new HashMap<String, TableInfo.Column>(2);
        _columnsTbHLabel.put("n", new TableInfo.Column("n", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbHLabel.put("st", new TableInfo.Column("st", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbHLabel = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbHLabel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbHLabel = new TableInfo("tb_h_label", _columnsTbHLabel, _foreignKeysTbHLabel, _indicesTbHLabel);
        final TableInfo _existingTbHLabel = TableInfo.read(connection, "tb_h_label");
        if (!_infoTbHLabel.equals(_existingTbHLabel)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_h_label(com.ralriren.dao.entity.LocalSearchEntity).\n"
                  + " Expected:\n" + _infoTbHLabel + "\n"
                  + " Found:\n" + _existingTbHLabel);
        }
        // Expected columns of recent_play_list, 33 in all: id, addTime and playTime plus the 30
        // nullable media columns.
        final Map<String, TableInfo.Column> _columnsRecentPlayList = new HashMap<String, TableInfo.Column>(33);
        _columnsRecentPlayList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // playTime is NOT NULL here, while the media columns that follow are nullable.
        _columnsRecentPlayList.put("playTime", new TableInfo.Column("playTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("searchTitle", new TableInfo.Column("searchTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("artistId", new TableInfo.Column("artistId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("isFavorites", new TableInfo.Column("isFavorites", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("isRadio", new TableInfo.Column("isRadio", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("ytUrl", new TableInfo.Column("ytUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("ytFileId", new TableInfo.Column("ytFileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("ytTitle", new TableInfo.Column("ytTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("ytCndUrl", new TableInfo.Column("ytCndUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("f_xd", new TableInfo.Column("f_xd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("site_id", new TableInfo.Column("site_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("sysId", new TableInfo.Column("sysId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("dir", new TableInfo.Column("dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("dirPath", new TableInfo.Column("dirPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("durationStr", new TableInfo.Column("durationStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("checkedDuration", new TableInfo.Column("checkedDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("p_id", new TableInfo.Column("p_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentPlayList.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRecentPlayList = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRecentPlayList = new HashSet<TableInfo.Index>(1);
        // Same index shape as tb_music's filePath and ytFileId index, under this table's own index
        // name.
        _indicesRecentPlayList.add(new TableInfo.Index("index_recent_play_list_filePath_ytFileId", true, Arrays.asList("filePath", "ytFileId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoRecentPlayList = new TableInfo("recent_play_list", _columnsRecentPlayList, _foreignKeysRecentPlayList, _indicesRecentPlayList);
        final TableInfo _existingRecentPlayList = TableInfo.read(connection, "recent_play_list");
        if (!_infoRecentPlayList.equals(_existingRecentPlayList)) {
          return new RoomOpenDelegate.ValidationResult(false, "recent_play_list(com.ralriren.dao.entity.RecentPlayListEntity).\n"
                  + " Expected:\n" + _infoRecentPlayList + "\n"
                  + " Found:\n" + _existingRecentPlayList);
        }
        // Expected columns of tb_lyrics, keyed by path, four in all.
        final Map<String, TableInfo.Column> _columnsTbLyrics = new HashMap<String, TableInfo.Column>(4);
        _columnsTbLyrics.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbLyrics.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_f_g is the only NOT NULL column besides the key.
        _columnsTbLyrics.put("is_f_g", new TableInfo.Column("is_f_g", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbLyrics.put("lyrics_from", new TableInfo.Column("lyrics_from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbLyrics = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbLyrics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbLyrics = new TableInfo("tb_lyrics", _columnsTbLyrics, _foreignKeysTbLyrics, _indicesTbLyrics);
        final TableInfo _existingTbLyrics = TableInfo.read(connection, "tb_lyrics");
        if (!_infoTbLyrics.equals(_existingTbLyrics)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_lyrics(com.ralriren.dao.entity.LyricsEntity).\n"
                  + " Expected:\n" + _infoTbLyrics + "\n"
                  + " Found:\n" + _existingTbLyrics);
        }
        // Expected columns of downloading_task_db, 30 in all, keyed by taskId.
        final Map<String, TableInfo.Column> _columnsDownloadingTaskDb = new HashMap<String, TableInfo.Column>(30);
        _columnsDownloadingTaskDb.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("th_id", new TableInfo.Column("th_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("watch_url", new TableInfo.Column("watch_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("cdn_url", new TableInfo.Column("cdn_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("parse_type", new TableInfo.Column("parse_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("scene", new TableInfo.Column("scene", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The map key is the bare name from; backquotes are needed only inside SQL text, not in
        // the names TableInfo compares.
        _columnsDownloadingTaskDb.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("is_mv", new TableInfo.Column("is_mv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("d_type", new TableInfo.Column("d_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("p_time", new TableInfo.Column("p_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("url_size", new TableInfo.Column("url_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // is_mv, d_type, p_time, url_size and isThirdYtb are the NOT NULL integer columns of this
        // table.
        _columnsDownloadingTaskDb.put("isThirdYtb", new TableInfo.Column("isThirdYtb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("targetMd5", new TableInfo.Column("targetMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("createDate", new TableInfo.Column("createDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("cookie", new TableInfo.Column("cookie", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("referer", new TableInfo.Column("referer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("socialType", new TableInfo.Column("socialType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("socialName", new TableInfo.Column("socialName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("dis_name", new TableInfo.Column("dis_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("list_ids", new TableInfo.Column("list_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadingTaskDb.put("a_url", new TableInfo.Column("a_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDownloadingTaskDb = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDownloadingTaskDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadingTaskDb = new TableInfo("downloading_task_db", _columnsDownloadingTaskDb, _foreignKeysDownloadingTaskDb, _indicesDownloadingTaskDb);
        final TableInfo _existingDownloadingTaskDb = TableInfo.read(connection, "downloading_task_db");
        if (!_infoDownloadingTaskDb.equals(_existingDownloadingTaskDb)) {
          return new RoomOpenDelegate.ValidationResult(false, "downloading_task_db(com.ralriren.dao.entity.DownloadingEntity).\n"
                  + " Expected:\n" + _infoDownloadingTaskDb + "\n"
                  + " Found:\n" + _existingDownloadingTaskDb);
        }
        // Expected columns of tb_videos, 16 in all, keyed by sysId.
        final Map<String, TableInfo.Column> _columnsTbVideos = new HashMap<String, TableInfo.Column>(16);
        _columnsTbVideos.put("sysId", new TableInfo.Column("sysId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("dir", new TableInfo.Column("dir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("dirPath", new TableInfo.Column("dirPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("durationStr", new TableInfo.Column("durationStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("checkedDuration", new TableInfo.Column("checkedDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("p_id", new TableInfo.Column("p_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbVideos.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbVideos = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbVideos = new HashSet<TableInfo.Index>(1);
        // Single-column unique index on filePath, matching index_tb_videos_filePath.
        _indicesTbVideos.add(new TableInfo.Index("index_tb_videos_filePath", true, Arrays.asList("filePath"), Arrays.asList("ASC")));
        final TableInfo _infoTbVideos = new TableInfo("tb_videos", _columnsTbVideos, _foreignKeysTbVideos, _indicesTbVideos);
        final TableInfo _existingTbVideos = TableInfo.read(connection, "tb_videos");
        if (!_infoTbVideos.equals(_existingTbVideos)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_videos(com.ralriren.dao.entity.VideoEntity).\n"
                  + " Expected:\n" + _infoTbVideos + "\n"
                  + " Found:\n" + _existingTbVideos);
        }
        // Reached only after all eleven tables matched; a true result lets the open go ahead, and
        // the message is null because there is nothing to report.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // The delegate is returned unused; Room invokes its callbacks later on the connections it
    // opens.
    return _openDelegate;
  }

  // Builds the tracker that records which tables a write touched so observers of those tables can
  // be told to re-query.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // Empty because no table here is a full-text-search table with shadow tables.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no database views.
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The eleven names are the tables whose changes are tracked; a table created in
    // createAllTables but missing here would change without notifying observers.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "tb_music","tb_music_play_list","tb_favorite","tb_download_history","x_push","tb_push","tb_h_label","recent_play_list","tb_lyrics","downloading_task_db","tb_videos");
  }

  // Deletes the rows of all eleven tables while keeping the tables themselves.
  @Override
  public void clearAllTables() {
    // The false flag tells performClear the schema has no foreign keys, which agrees with the
    // empty foreign-key sets in onValidateSchema. The table list must match the one given to the
    // invalidation tracker.
    super.performClear(false, "tb_music", "tb_music_play_list", "tb_favorite", "tb_download_history", "x_push", "tb_push", "tb_h_label", "recent_play_list", "tb_lyrics", "downloading_task_db", "tb_videos");
  }

  // Maps each DAO interface to the converter classes its implementation reports needing, so Room
  // can check that those converters were registered before the DAO is used.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Ten entries, one per DAO accessor; tb_favorite has a table but no DAO here, so it adds no
    // entry.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MusicDao.class, MusicDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlayListDao.class, PlayListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DownloadHistoryDao.class, DownloadHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PushMessageDao.class, PushMessageDaoImpl.getRequiredConverters());
    // PushEventDao supplies its own list, matching pushEventDao() which builds a PushEventDao
    // directly.
    _typeConvertersMap.put(PushEventDao.class, PushEventDao.getRequiredConverters());
    _typeConvertersMap.put(LocalSearchDao.class, LocalSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentPlayListDao.class, RecentPlayListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LyricsDao.class, LyricsDaoImpl.getRequiredConverters());
    // DownloadingDao is keyed to DownloadingTaskDao's list because downloadingDao() builds a
    // DownloadingTaskDao.
    _typeConvertersMap.put(DownloadingDao.class, DownloadingTaskDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration spec classes are required.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set means Room expects no AutoMigrationSpec instances for this database.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Room gets no automatic migrations from this class.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The empty list is returned whatever specs are passed in, so the autoMigrationSpecs argument
    // is not read.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Returns one MusicDaoImpl per database instance, built on first call. The unlocked read serves
  // every call after the first; the synchronized block checks again because another thread may
  // have built the DAO while this one waited for the lock. Without the second check two threads
  // could each build a DAO and one would be lost.
  @Override
  public MusicDao musicDao() {
    // Fast path with no lock; relies on the field being volatile to see a fully built DAO.
    if (musicDao != null) {
      return musicDao;
    } else {
      // Locks on this database, the same monitor every accessor uses, so only one DAO at a time is
      // built across all accessors.
      synchronized(this) {
        if(musicDao == null) {
          // The DAO receives this database and runs its queries through it.
          musicDao = new MusicDaoImpl(this);
        }
        // Returned inside the lock so the caller gets the value written by whichever thread built
        // it.
        return musicDao;
      }
    }
  }

  // Same double-checked construction as musicDao(), producing one VideoDaoImpl per database
  // instance.
  @Override
  public VideoDao videoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
      }
    }
  }

  // Same double-checked construction, producing one PlayListDaoImpl per database instance.
  @Override
  public PlayListDao playListDao() {
    if (playListDao != null) {
      return playListDao;
    } else {
      synchronized(this) {
        if(playListDao == null) {
          playListDao = new PlayListDaoImpl(this);
        }
        return playListDao;
      }
    }
  }

  // Same double-checked construction, producing one DownloadHistoryDaoImpl per database instance.
  @Override
  public DownloadHistoryDao downloadHistoryDao() {
    if (downloadHistoryDao != null) {
      return downloadHistoryDao;
    } else {
      synchronized(this) {
        if(downloadHistoryDao == null) {
          downloadHistoryDao = new DownloadHistoryDaoImpl(this);
        }
        return downloadHistoryDao;
      }
    }
  }

  // Same double-checked construction; the object built is PushEventDao itself, created with this
  // database.
  @Override
  public PushEventDao pushEventDao() {
    if (pushEventDao != null) {
      return pushEventDao;
    } else {
      synchronized(this) {
        if(pushEventDao == null) {
          pushEventDao = new PushEventDao(this);
        }
        return pushEventDao;
      }
    }
  }

  // Same double-checked construction, producing one PushMessageDaoImpl per database instance.
  @Override
  public PushMessageDao pushMessageDao() {
    if (pushMessageDao != null) {
      return pushMessageDao;
    } else {
      synchronized(this) {
        if(pushMessageDao == null) {
          pushMessageDao = new PushMessageDaoImpl(this);
        }
        return pushMessageDao;
      }
    }
  }

  // Same double-checked construction; the field and method are named localHistoryDao while the
  // object built is a LocalSearchDaoImpl.
  @Override
  public LocalSearchDao localHistoryDao() {
    if (localHistoryDao != null) {
      return localHistoryDao;
    } else {
      synchronized(this) {
        if(localHistoryDao == null) {
          localHistoryDao = new LocalSearchDaoImpl(this);
        }
        return localHistoryDao;
      }
    }
  }

  // Same double-checked construction, producing one RecentPlayListDaoImpl per database instance.
  @Override
  public RecentPlayListDao recentPlayListDao() {
    if (recentPlayListDao != null) {
      return recentPlayListDao;
    } else {
      synchronized(this) {
        if(recentPlayListDao == null) {
          recentPlayListDao = new RecentPlayListDaoImpl(this);
        }
        return recentPlayListDao;
      }
    }
  }

  // Same double-checked construction, producing one LyricsDaoImpl per database instance.
  @Override
  public LyricsDao lyricsDao() {
    if (lyricsDao != null) {
      return lyricsDao;
    } else {
      synchronized(this) {
        if(lyricsDao == null) {
          lyricsDao = new LyricsDaoImpl(this);
        }
        return lyricsDao;
      }
    }
  }

  // Same double-checked construction; the object built is a DownloadingTaskDao, returned as the
  // DownloadingDao interface.
  @Override
  public DownloadingDao downloadingDao() {
    if (downloadingDao != null) {
      return downloadingDao;
    } else {
      synchronized(this) {
        if(downloadingDao == null) {
          downloadingDao = new DownloadingTaskDao(this);
        }
        return downloadingDao;
      }
    }
  }
}

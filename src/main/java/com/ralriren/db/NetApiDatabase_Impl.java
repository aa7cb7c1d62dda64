/*
 * Defines the SQLite schema behind NetApiDatabase through Room and hands out the data-access
 * objects that work on it. createOpenDelegate returns a delegate that Room drives for the
 * database's lifecycle. The delegate creates twelve tables and their unique indexes, drops them on
 * a destructive rebuild, starts invalidation tracking on each open, and checks every table's real
 * shape against the expected one. Eleven accessor methods each build their DAO implementation with
 * this database and cache it in a volatile field using double-checked locking, so one instance
 * serves all callers. clearAllTables, dropAllTables and createInvalidationTracker each repeat the
 * same list of table names, and getRequiredTypeConverters repeats the DAO list; all of them must
 * change together with createAllTables.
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

import app.dao.WiperAppDao;
import app.dao.WiperAppDaoImpl;
import app.dao.WiperLinkDao;
import app.dao.WiperLinkDaoImpl;
import app.dao.JsConfigDao;
import app.dao.JsConfigDaoImpl;

import app.discover.dao.NewHomeDao;
import app.discover.dao.ArtistDao;
import app.discover.dao.PlayParsedDaoImpl;
import app.discover.dao.ArtistDaoImpl;
import app.discover.dao.NewHomeDaoImpl;
import app.discover.dao.ChartsDao;
import app.discover.dao.ParsedDao;
import app.discover.dao.ChartsDaoImpl;
import app.discover.dao.HotLabelDao;
import app.discover.dao.HotLabelDaoImpl;
import app.discover.dao.NewDao;
import app.discover.dao.ParsedDaoImpl;
import app.discover.dao.PlayParsedDao;
import app.discover.dao.NewEntityDaoImpl;

import app.ad.dao.AdEntityDao;
import app.ad.dao.AdDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class whose overrides supply the schema, the lifecycle hooks and the DAO
 * instances; the annotation silences unchecked and deprecation warnings for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NetApiDatabase_Impl extends NetApiDatabase {
  // Cache for newDao(), null until its first call. It is volatile so the unsynchronized fast-path
  // read in one thread sees a fully constructed object once another thread has written it inside
  // the synchronized block.
  public volatile NewDao _newDao;

  // Cache for newHomeDao(), filled once with a NewHomeDaoImpl built on this database.
  public volatile NewHomeDao _newHomeDao;

  // Cache for chartsDao(), filled once with a ChartsDaoImpl.
  public volatile ChartsDao _chartsDao;

  // Cache for artistDao(), filled once with an ArtistDaoImpl.
  public volatile ArtistDao _artistDao;

  // Cache for jsConfigDao(), filled once with a JsConfigDaoImpl.
  public volatile JsConfigDao _jsConfigDao;

  // Cache for hotLabelDao(), filled once with a HotLabelDaoImpl.
  public volatile HotLabelDao _hotLabelDao;

  // Cache for parsedDao(), filled once with a ParsedDaoImpl.
  public volatile ParsedDao _parsedDao;

  // Cache for wiperLinkDao(), filled once with a WiperLinkDaoImpl.
  public volatile WiperLinkDao _wiperLinkDao;

  // Cache for wiperAppDao(), filled once with a WiperAppDaoImpl.
  public volatile WiperAppDao _wiperAppDao;

  // Cache for adDao(). It is declared as the AdEntityDao interface, while the object stored in it
  // is an AdDao.
  public volatile AdEntityDao _adDao;

  // Cache for playParsedDao(), filled once with a PlayParsedDaoImpl.
  public volatile PlayParsedDao _playParsedDao;

  // Returns the object Room uses to create, drop, open, migrate and validate this schema; all SQL
  // that shapes the database file lives inside it.
  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // The arguments are the schema version 19 and two identity hash strings. The first hash is the
    // same text that createAllTables writes into room_master_table, so the two must stay
    // identical.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(19, "afca69df6059893cbcad8f2d35ae47c2", "c0cfba578831a02173c61ae1b3a3b3c3") {
      // Builds the full schema on an empty database. Every statement uses IF NOT EXISTS, so
      // running it against tables that already exist does not fail.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // AUTOINCREMENT keeps SQLite from reusing deleted row ids: if row 7 is deleted, the next
        // insert gets 8 or higher. An insert that omits musicVideoType stores the text mv_type.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_d_new` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `artist` TEXT, `cover` TEXT, `length_format` TEXT, `th_id` TEXT, `title` TEXT, `url` TEXT, `cb_url` TEXT, `album_id` INTEGER NOT NULL, `source` TEXT, `site_id` INTEGER NOT NULL, `musicVideoType` TEXT DEFAULT 'mv_type', `cover_list` TEXT)");
        // Each index is created right after its table, because CREATE INDEX needs the table to
        // exist. Uniqueness covers the (id, album_id) pair: rows (5, 1) and (5, 2) can coexist,
        // but a second (5, 1) breaks the constraint unless the insert uses a conflict clause.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_d_new_id_album_id` ON `tb_d_new` (`id`, `album_id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_d_charts` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `cover` TEXT, `title` TEXT, `type` TEXT)");
        // Only one charts row may hold a given id, even though auto_generate_id is the primary
        // key.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_d_charts_id` ON `tb_d_charts` (`id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_d_art` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `cover` TEXT, `name` TEXT, `song_count` INTEGER NOT NULL, `isFollow` INTEGER NOT NULL)");
        // Only one tb_d_art row may hold a given id.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_d_art_id` ON `tb_d_art` (`id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_d_n_art` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `cover` TEXT, `title` TEXT, `isFollow` INTEGER NOT NULL)");
        // Only one tb_d_n_art row may hold a given id.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_d_n_art_id` ON `tb_d_n_art` (`id`)");
        // The key is the text column site, NOT NULL and with no surrogate id. Writing the same
        // site twice collides on the primary key rather than adding a second row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `js_tab` (`site` TEXT NOT NULL, `url` TEXT, `ver` TEXT, `k` TEXT, `md5` TEXT, `alias` TEXT, `js_ver` TEXT, PRIMARY KEY(`site`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_d_new_home` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `songs` TEXT, `list` TEXT, `type` TEXT, `hasMore` INTEGER NOT NULL, `id` INTEGER NOT NULL, `songsHash` INTEGER NOT NULL, `listHash` INTEGER NOT NULL)");
        // Both title and type are nullable. SQLite treats NULLs as distinct in a unique index, so
        // two rows with a null title and the same type both pass.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_d_new_home_title_type` ON `tb_d_new_home` (`title`, `type`)");
        // searchName falls back to the text name when an insert leaves it out.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_hot_label` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `searchCount` INTEGER NOT NULL DEFAULT count, `searchName` TEXT DEFAULT 'name')");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_hot_label_id` ON `tb_hot_label` (`id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_parsed` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `th_id` TEXT, `title` TEXT, `artist` TEXT, `music_video_type` TEXT, `expire_time` INTEGER NOT NULL, `fetch_type_time` INTEGER NOT NULL, `parse_success` INTEGER NOT NULL, `parse_type` TEXT, `last_parse_time` INTEGER NOT NULL, `cover_url` TEXT, `audio_list` TEXT, `video_list` TEXT)");
        // th_id is nullable, so this unique index allows any number of rows whose th_id is NULL
        // but only one row per non-null value.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_parsed_th_id` ON `tb_parsed` (`th_id`)");
        // wiper_link and wiper_app declare no index besides their _id key, so the schema itself
        // does not stop duplicate offer or package rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `wiper_link` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_media` TEXT, `offer_pn` TEXT, `offer_url` TEXT, `log_url` TEXT, `expires_date` INTEGER NOT NULL, `display_order` INTEGER NOT NULL, `db_id` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `wiper_app` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pn` TEXT, `v_code` INTEGER NOT NULL, `v_name` TEXT, `title` TEXT, `p_first_install_time` INTEGER NOT NULL, `p_last_update_time` INTEGER NOT NULL, `in_source` TEXT, `post_success_time` INTEGER NOT NULL, `posted` INTEGER NOT NULL, `display_order` INTEGER NOT NULL, `db_id` INTEGER NOT NULL)");
        // The timing columns start_t, end_t and duration are INTEGER NOT NULL, so every ad row
        // must carry numbers for them.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `new_ads` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_scene` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `ad_id` INTEGER NOT NULL, `pic_u` TEXT, `pn` TEXT, `title` TEXT, `text` TEXT, `duration` INTEGER NOT NULL, `open` TEXT, `url` TEXT, `start_t` INTEGER NOT NULL, `end_t` INTEGER NOT NULL, `im_url` TEXT)");
        // Keyed on the (ad_id, ad_scene) pair, so one ad_id may appear once in each scene: ad 3
        // can have a row for scene 1 and another for scene 2, but not two rows for scene 1.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_new_ads_ad_id_ad_scene` ON `new_ads` (`ad_id`, `ad_scene`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tb_play_parsed` (`auto_generate_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `th_id` TEXT, `parsed_url` TEXT)");
        // One stored parsed_url per non-null th_id; rows with a NULL th_id are not limited.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_play_parsed_th_id` ON `tb_play_parsed` (`th_id`)");
        // room_master_table holds the schema identity. It is not in dropAllTables, clearAllTables
        // or the invalidation list, so its row outlives both a rebuild and a clear.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, overwriting it whenever the
        // tables are recreated.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'afca69df6059893cbcad8f2d35ae47c2')");
      }

      // Drops the twelve app tables when Room rebuilds the database from scratch. IF EXISTS lets
      // it run when some tables are already gone. Each table's indexes are dropped with it, so no
      // separate index statements are needed.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // The order here follows createAllTables. With no foreign keys declared between tables,
        // the drop order has no effect on the result.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_d_new`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_d_charts`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_d_art`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_d_n_art`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `js_tab`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_d_new_home`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_hot_label`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_parsed`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `wiper_link`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `wiper_app`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `new_ads`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tb_play_parsed`");
      }

      // No seed rows are written after the tables are created, so every table starts empty.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs on each open, not only after creation.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Connects the invalidation tracker to this connection so that later writes to the tracked
        // tables can be reported to observers. Without this call, observers would not learn of
        // changes.
        internalInitInvalidationTracker(connection);
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes Room's FTS content-sync triggers before migration. None of the tables created
        // here is an FTS table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Left empty: nothing is restored after migration, since no FTS triggers belong to this
      // schema.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // For each table in creation order, builds the expected TableInfo (columns, foreign keys,
      // indexes), reads the live one with TableInfo.read and compares the two. It returns a
      // failure at the first mismatch, so only the first differing table is reported even if
      // several are wrong.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The map is sized to the table's 14 columns. Each Column takes a name, type affinity, NOT
        // NULL flag, primary-key position (1 for the single key column, 0 otherwise), default
        // value as SQL text, and origin. auto_generate_id, for example, is true and 1.
        final Map<String, TableInfo.Column> _columnsTbDNew = new HashMap<String, TableInfo.Column>(14);
        _columnsTbDNew.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("length_format", new TableInfo.Column("length_format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("th_id", new TableInfo.Column("th_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("cb_url", new TableInfo.Column("cb_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("site_id", new TableInfo.Column("site_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is given as SQL text with its quotes, 'mv_type', to match the DEFAULT clause
        // in createAllTables. Dropping the quotes here would fail validation.
        _columnsTbDNew.put("musicVideoType", new TableInfo.Column("musicVideoType", "TEXT", false, 0, "'mv_type'", TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNew.put("cover_list", new TableInfo.Column("cover_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign-key set is empty because no table declares foreign keys. Adding one in the
        // DDL without adding it here would fail the comparison.
        final Set<TableInfo.ForeignKey> _foreignKeysTbDNew = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbDNew = new HashSet<TableInfo.Index>(1);
        // The expected index must match the DDL in name, uniqueness, column list and sort order.
        // Renaming it in only one of the two places makes validation fail.
        _indicesTbDNew.add(new TableInfo.Index("index_tb_d_new_id_album_id", true, Arrays.asList("id", "album_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoTbDNew = new TableInfo("tb_d_new", _columnsTbDNew, _foreignKeysTbDNew, _indicesTbDNew);
        // Reads the table's real columns, foreign keys and indexes from the open connection, which
        // is what the expected description is compared against.
        final TableInfo _existingTbDNew = TableInfo.read(connection, "tb_d_new");
        // A table with an extra, missing or retyped column, or a different index, makes equals
        // return false.
        if (!_infoTbDNew.equals(_existingTbDNew)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions, so a failed open shows exactly which table disagreed.
          return new RoomOpenDelegate.ValidationResult(false, "tb_d_new(com.ralriren.discover.dao.entity.NewEntity).\n"
                  + " Expected:\n" + _infoTbDNew + "\n"
                  + " Found:\n" + _existingTbDNew);
        }
        // Same check for tb_d_charts: five columns and the unique id index.
        final Map<String, TableInfo.Column> _columnsTbDCharts = new HashMap<String, TableInfo.Column>(5);
        _columnsTbDCharts.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDCharts.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDCharts.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDCharts.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDCharts.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbDCharts = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbDCharts = new HashSet<TableInfo.Index>(1);
        _indicesTbDCharts.add(new TableInfo.Index("index_tb_d_charts_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoTbDCharts = new TableInfo("tb_d_charts", _columnsTbDCharts, _foreignKeysTbDCharts, _indicesTbDCharts);
        final TableInfo _existingTbDCharts = TableInfo.read(connection, "tb_d_charts");
        if (!_infoTbDCharts.equals(_existingTbDCharts)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_d_charts(com.ralriren.discover.dao.entity.ChartsEntity).\n"
                  + " Expected:\n" + _infoTbDCharts + "\n"
                  + " Found:\n" + _existingTbDCharts);
        }
        // Same check for tb_d_art; song_count and isFollow are expected to be NOT NULL integers.
        final Map<String, TableInfo.Column> _columnsTbDArt = new HashMap<String, TableInfo.Column>(6);
        _columnsTbDArt.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDArt.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDArt.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDArt.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDArt.put("song_count", new TableInfo.Column("song_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDArt.put("isFollow", new TableInfo.Column("isFollow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbDArt = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbDArt = new HashSet<TableInfo.Index>(1);
        _indicesTbDArt.add(new TableInfo.Index("index_tb_d_art_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoTbDArt = new TableInfo("tb_d_art", _columnsTbDArt, _foreignKeysTbDArt, _indicesTbDArt);
        final TableInfo _existingTbDArt = TableInfo.read(connection, "tb_d_art");
        if (!_infoTbDArt.equals(_existingTbDArt)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_d_art(com.ralriren.discover.dao.entity.ArtistEntity).\n"
                  + " Expected:\n" + _infoTbDArt + "\n"
                  + " Found:\n" + _existingTbDArt);
        }
        // Same check for tb_d_n_art, which has a title column where tb_d_art has name and
        // song_count.
        final Map<String, TableInfo.Column> _columnsTbDNArt = new HashMap<String, TableInfo.Column>(5);
        _columnsTbDNArt.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNArt.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNArt.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNArt.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNArt.put("isFollow", new TableInfo.Column("isFollow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbDNArt = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbDNArt = new HashSet<TableInfo.Index>(1);
        _indicesTbDNArt.add(new TableInfo.Index("index_tb_d_n_art_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoTbDNArt = new TableInfo("tb_d_n_art", _columnsTbDNArt, _foreignKeysTbDNArt, _indicesTbDNArt);
        final TableInfo _existingTbDNArt = TableInfo.read(connection, "tb_d_n_art");
        if (!_infoTbDNArt.equals(_existingTbDNArt)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_d_n_art(com.ralriren.discover.dao.entity.ArtistNetEntity).\n"
                  + " Expected:\n" + _infoTbDNArt + "\n"
                  + " Found:\n" + _existingTbDNArt);
        }
        // js_tab has no surrogate key: site is expected as primary-key position 1 and NOT NULL,
        // and every other column is nullable text.
        final Map<String, TableInfo.Column> _columnsJsTab = new HashMap<String, TableInfo.Column>(7);
        _columnsJsTab.put("site", new TableInfo.Column("site", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJsTab.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJsTab.put("ver", new TableInfo.Column("ver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJsTab.put("k", new TableInfo.Column("k", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJsTab.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJsTab.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJsTab.put("js_ver", new TableInfo.Column("js_ver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysJsTab = new HashSet<TableInfo.ForeignKey>(0);
        // The index set is empty because the key on site is a primary key, not a separately
        // created index.
        final Set<TableInfo.Index> _indicesJsTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJsTab = new TableInfo("js_tab", _columnsJsTab, _foreignKeysJsTab, _indicesJsTab);
        final TableInfo _existingJsTab = TableInfo.read(connection, "js_tab");
        if (!_infoJsTab.equals(_existingJsTab)) {
          return new RoomOpenDelegate.ValidationResult(false, "js_tab(com.ralriren.dao.entity.JsConfigEntity).\n"
                  + " Expected:\n" + _infoJsTab + "\n"
                  + " Found:\n" + _existingJsTab);
        }
        // Same check for tb_d_new_home; hasMore, id, songsHash and listHash are NOT NULL integers,
        // while the text columns are nullable.
        final Map<String, TableInfo.Column> _columnsTbDNewHome = new HashMap<String, TableInfo.Column>(9);
        _columnsTbDNewHome.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("songs", new TableInfo.Column("songs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("list", new TableInfo.Column("list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("hasMore", new TableInfo.Column("hasMore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("songsHash", new TableInfo.Column("songsHash", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbDNewHome.put("listHash", new TableInfo.Column("listHash", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbDNewHome = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbDNewHome = new HashSet<TableInfo.Index>(1);
        // Column order inside the index is part of the comparison: title, then type, as in the
        // DDL.
        _indicesTbDNewHome.add(new TableInfo.Index("index_tb_d_new_home_title_type", true, Arrays.asList("title", "type"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoTbDNewHome = new TableInfo("tb_d_new_home", _columnsTbDNewHome, _foreignKeysTbDNewHome, _indicesTbDNewHome);
        final TableInfo _existingTbDNewHome = TableInfo.read(connection, "tb_d_new_home");
        if (!_infoTbDNewHome.equals(_existingTbDNewHome)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_d_new_home(com.ralriren.discover.dao.entity.NewHomeEntity).\n"
                  + " Expected:\n" + _infoTbDNewHome + "\n"
                  + " Found:\n" + _existingTbDNewHome);
        }
        // Same check for tb_hot_label, including the two column defaults.
        final Map<String, TableInfo.Column> _columnsTbHotLabel = new HashMap<String, TableInfo.Column>(4);
        _columnsTbHotLabel.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbHotLabel.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default text stored here must read exactly as it does in the DDL, because defaults
        // are part of the column comparison.
        _columnsTbHotLabel.put("searchCount", new TableInfo.Column("searchCount", "INTEGER", true, 0, "count", TableInfo.CREATED_FROM_ENTITY));
        _columnsTbHotLabel.put("searchName", new TableInfo.Column("searchName", "TEXT", false, 0, "'name'", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbHotLabel = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbHotLabel = new HashSet<TableInfo.Index>(1);
        _indicesTbHotLabel.add(new TableInfo.Index("index_tb_hot_label_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoTbHotLabel = new TableInfo("tb_hot_label", _columnsTbHotLabel, _foreignKeysTbHotLabel, _indicesTbHotLabel);
        final TableInfo _existingTbHotLabel = TableInfo.read(connection, "tb_hot_label");
        if (!_infoTbHotLabel.equals(_existingTbHotLabel)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_hot_label(com.ralriren.discover.dao.entity.HotLabelEntity).\n"
                  + " Expected:\n" + _infoTbHotLabel + "\n"
                  + " Found:\n" + _existingTbHotLabel);
        }
        // Same check for tb_parsed: 13 columns, and the time and status columns are NOT NULL
        // integers.
        final Map<String, TableInfo.Column> _columnsTbParsed = new HashMap<String, TableInfo.Column>(13);
        _columnsTbParsed.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("th_id", new TableInfo.Column("th_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("music_video_type", new TableInfo.Column("music_video_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("fetch_type_time", new TableInfo.Column("fetch_type_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("parse_success", new TableInfo.Column("parse_success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("parse_type", new TableInfo.Column("parse_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("last_parse_time", new TableInfo.Column("last_parse_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("audio_list", new TableInfo.Column("audio_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbParsed.put("video_list", new TableInfo.Column("video_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbParsed = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbParsed = new HashSet<TableInfo.Index>(1);
        // Expected unique index on th_id alone.
        _indicesTbParsed.add(new TableInfo.Index("index_tb_parsed_th_id", true, Arrays.asList("th_id"), Arrays.asList("ASC")));
        final TableInfo _infoTbParsed = new TableInfo("tb_parsed", _columnsTbParsed, _foreignKeysTbParsed, _indicesTbParsed);
        final TableInfo _existingTbParsed = TableInfo.read(connection, "tb_parsed");
        if (!_infoTbParsed.equals(_existingTbParsed)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_parsed(com.ralriren.discover.dao.entity.ParsedEntity).\n"
                  + " Expected:\n" + _infoTbParsed + "\n"
                  + " Found:\n" + _existingTbParsed);
        }
        // Same check for wiper_link, keyed on _id rather than auto_generate_id.
        final Map<String, TableInfo.Column> _columnsWiperLink = new HashMap<String, TableInfo.Column>(8);
        _columnsWiperLink.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperLink.put("ad_media", new TableInfo.Column("ad_media", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperLink.put("offer_pn", new TableInfo.Column("offer_pn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperLink.put("offer_url", new TableInfo.Column("offer_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperLink.put("log_url", new TableInfo.Column("log_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperLink.put("expires_date", new TableInfo.Column("expires_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperLink.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperLink.put("db_id", new TableInfo.Column("db_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWiperLink = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set matches the DDL, which creates no index for this table.
        final Set<TableInfo.Index> _indicesWiperLink = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWiperLink = new TableInfo("wiper_link", _columnsWiperLink, _foreignKeysWiperLink, _indicesWiperLink);
        final TableInfo _existingWiperLink = TableInfo.read(connection, "wiper_link");
        if (!_infoWiperLink.equals(_existingWiperLink)) {
          return new RoomOpenDelegate.ValidationResult(false, "wiper_link(com.ralriren.dao.entity.WiperLinkEntity).\n"
                  + " Expected:\n" + _infoWiperLink + "\n"
                  + " Found:\n" + _existingWiperLink);
        }
        // Same check for wiper_app: 12 columns, with no index besides its _id key.
        final Map<String, TableInfo.Column> _columnsWiperApp = new HashMap<String, TableInfo.Column>(12);
        _columnsWiperApp.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("pn", new TableInfo.Column("pn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("v_code", new TableInfo.Column("v_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("v_name", new TableInfo.Column("v_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("p_first_install_time", new TableInfo.Column("p_first_install_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("p_last_update_time", new TableInfo.Column("p_last_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("in_source", new TableInfo.Column("in_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("post_success_time", new TableInfo.Column("post_success_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("posted", new TableInfo.Column("posted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWiperApp.put("db_id", new TableInfo.Column("db_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWiperApp = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWiperApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWiperApp = new TableInfo("wiper_app", _columnsWiperApp, _foreignKeysWiperApp, _indicesWiperApp);
        final TableInfo _existingWiperApp = TableInfo.read(connection, "wiper_app");
        if (!_infoWiperApp.equals(_existingWiperApp)) {
          return new RoomOpenDelegate.ValidationResult(false, "wiper_app(com.ralriren.dao.entity.WiperAppEntity).\n"
                  + " Expected:\n" + _infoWiperApp + "\n"
                  + " Found:\n" + _existingWiperApp);
        }
        // Same check for new_ads: 14 columns, with the timing and weight fields as NOT NULL
        // integers.
        final Map<String, TableInfo.Column> _columnsNewAds = new HashMap<String, TableInfo.Column>(14);
        _columnsNewAds.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("ad_scene", new TableInfo.Column("ad_scene", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("ad_id", new TableInfo.Column("ad_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("pic_u", new TableInfo.Column("pic_u", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("pn", new TableInfo.Column("pn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("open", new TableInfo.Column("open", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("start_t", new TableInfo.Column("start_t", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("end_t", new TableInfo.Column("end_t", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewAds.put("im_url", new TableInfo.Column("im_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysNewAds = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesNewAds = new HashSet<TableInfo.Index>(1);
        // The expected column order is ad_id then ad_scene. Swapping them in either the DDL or
        // here alone makes validation fail.
        _indicesNewAds.add(new TableInfo.Index("index_new_ads_ad_id_ad_scene", true, Arrays.asList("ad_id", "ad_scene"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoNewAds = new TableInfo("new_ads", _columnsNewAds, _foreignKeysNewAds, _indicesNewAds);
        final TableInfo _existingNewAds = TableInfo.read(connection, "new_ads");
        if (!_infoNewAds.equals(_existingNewAds)) {
          return new RoomOpenDelegate.ValidationResult(false, "new_ads(com.ralriren.ad.AdEntity).\n"
                  + " Expected:\n" + _infoNewAds + "\n"
                  + " Found:\n" + _existingNewAds);
        }
        // Same check for tb_play_parsed, the smallest table with three columns.
        final Map<String, TableInfo.Column> _columnsTbPlayParsed = new HashMap<String, TableInfo.Column>(3);
        _columnsTbPlayParsed.put("auto_generate_id", new TableInfo.Column("auto_generate_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPlayParsed.put("th_id", new TableInfo.Column("th_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbPlayParsed.put("parsed_url", new TableInfo.Column("parsed_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTbPlayParsed = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTbPlayParsed = new HashSet<TableInfo.Index>(1);
        _indicesTbPlayParsed.add(new TableInfo.Index("index_tb_play_parsed_th_id", true, Arrays.asList("th_id"), Arrays.asList("ASC")));
        final TableInfo _infoTbPlayParsed = new TableInfo("tb_play_parsed", _columnsTbPlayParsed, _foreignKeysTbPlayParsed, _indicesTbPlayParsed);
        final TableInfo _existingTbPlayParsed = TableInfo.read(connection, "tb_play_parsed");
        if (!_infoTbPlayParsed.equals(_existingTbPlayParsed)) {
          return new RoomOpenDelegate.ValidationResult(false, "tb_play_parsed(com.ralriren.discover.dao.entity.PlayParsedEntity).\n"
                  + " Expected:\n" + _infoTbPlayParsed + "\n"
                  + " Found:\n" + _existingTbPlayParsed);
        }
        // Reaching this line means all twelve tables matched, so the result carries no message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // Deletes all rows from the twelve app tables while keeping the tables and indexes.
  @Override
  public void clearAllTables() {
    // The false argument tells Room that no foreign keys need handling while clearing, which fits
    // a schema that declares none. room_master_table is not listed, so the schema identity
    // survives a clear.
    super.performClear(false, "tb_d_new", "tb_d_charts", "tb_d_art", "tb_d_n_art", "js_tab", "tb_d_new_home", "tb_hot_label", "tb_parsed", "wiper_link", "wiper_app", "new_ads", "tb_play_parsed");
  }

  // Lists the tables whose changes are watched for observers and live queries.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // The shadow-table map is empty because there are no FTS tables, and the view map is empty
    // because no views are defined.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would never signal observers when its rows change, so this
    // list must match the tables created in createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_d_new", "tb_d_charts", "tb_d_art", "tb_d_n_art", "js_tab", "tb_d_new_home", "tb_hot_label", "tb_parsed", "wiper_link", "wiper_app", "new_ads", "tb_play_parsed");
  }

  // Returns an empty list, so Room gets no automatic migration steps from this class.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Returns an empty set, so no AutoMigrationSpec instance has to be supplied for this database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the type-converter classes its implementation reports needing. Room
  // uses this to match converter classes to the DAOs that need them.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NewDao.class, NewEntityDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NewHomeDao.class, NewHomeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChartsDao.class, ChartsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ArtistDao.class, ArtistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(JsConfigDao.class, JsConfigDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HotLabelDao.class, HotLabelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ParsedDao.class, ParsedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WiperLinkDao.class, WiperLinkDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WiperAppDao.class, WiperAppDaoImpl.getRequiredConverters());
    // The AdEntityDao entry takes its list from AdDao, the class adDao() builds.
    _typeConvertersMap.put(AdEntityDao.class, AdDao.getRequiredConverters());
    _typeConvertersMap.put(PlayParsedDao.class, PlayParsedDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Fast path: returns the cached DAO without locking once it exists. Otherwise it locks on this
  // database and checks again, because another thread may have created the DAO between the first
  // check and taking the lock. As a result, only one NewEntityDaoImpl is ever built for this
  // database.
  @Override
  public NewDao newDao() {
    if (_newDao != null) {
      return _newDao;
    } else {
      // Every accessor locks on the same monitor (this), so creating one DAO briefly blocks the
      // first call to any other.
      synchronized(this) {
        if(_newDao == null) {
          // The implementation receives this database, which is how it reaches the shared
          // connections and invalidation tracker.
          _newDao = new NewEntityDaoImpl(this);
        }
        // Reads the field inside the lock, so the caller gets the instance that won, whether this
        // thread made it or another did.
        return _newDao;
      }
    }
  }

  // Same double-checked pattern as newDao, building a NewHomeDaoImpl on first use.
  @Override
  public NewHomeDao newHomeDao() {
    if (_newHomeDao != null) {
      return _newHomeDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock stops two threads that both missed the fast path
        // from each constructing an instance.
        if(_newHomeDao == null) {
          _newHomeDao = new NewHomeDaoImpl(this);
        }
        return _newHomeDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for ChartsDaoImpl.
  @Override
  public ChartsDao chartsDao() {
    if (_chartsDao != null) {
      return _chartsDao;
    } else {
      synchronized(this) {
        if(_chartsDao == null) {
          _chartsDao = new ChartsDaoImpl(this);
        }
        return _chartsDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for ArtistDaoImpl.
  @Override
  public ArtistDao artistDao() {
    if (_artistDao != null) {
      return _artistDao;
    } else {
      synchronized(this) {
        if(_artistDao == null) {
          _artistDao = new ArtistDaoImpl(this);
        }
        return _artistDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for JsConfigDaoImpl.
  @Override
  public JsConfigDao jsConfigDao() {
    if (_jsConfigDao != null) {
      return _jsConfigDao;
    } else {
      synchronized(this) {
        if(_jsConfigDao == null) {
          _jsConfigDao = new JsConfigDaoImpl(this);
        }
        return _jsConfigDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for HotLabelDaoImpl.
  @Override
  public HotLabelDao hotLabelDao() {
    if (_hotLabelDao != null) {
      return _hotLabelDao;
    } else {
      synchronized(this) {
        if(_hotLabelDao == null) {
          _hotLabelDao = new HotLabelDaoImpl(this);
        }
        return _hotLabelDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for ParsedDaoImpl.
  @Override
  public ParsedDao parsedDao() {
    if (_parsedDao != null) {
      return _parsedDao;
    } else {
      synchronized(this) {
        if(_parsedDao == null) {
          _parsedDao = new ParsedDaoImpl(this);
        }
        return _parsedDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for WiperLinkDaoImpl.
  @Override
  public WiperLinkDao wiperLinkDao() {
    if (_wiperLinkDao != null) {
      return _wiperLinkDao;
    } else {
      synchronized(this) {
        if(_wiperLinkDao == null) {
          _wiperLinkDao = new WiperLinkDaoImpl(this);
        }
        return _wiperLinkDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for WiperAppDaoImpl.
  @Override
  public WiperAppDao wiperAppDao() {
    if (_wiperAppDao != null) {
      return _wiperAppDao;
    } else {
      synchronized(this) {
        if(_wiperAppDao == null) {
          _wiperAppDao = new WiperAppDaoImpl(this);
        }
        return _wiperAppDao;
      }
    }
  }

  // Same double-checked pattern as newDao. It builds an AdDao and returns it as AdEntityDao.
  @Override
  public AdEntityDao adDao() {
    if (_adDao != null) {
      return _adDao;
    } else {
      synchronized(this) {
        if(_adDao == null) {
          // AdDao is constructed with this database, like the other implementations.
          _adDao = new AdDao(this);
        }
        return _adDao;
      }
    }
  }

  // Same double-checked pattern as newDao, for PlayParsedDaoImpl; it is the last of the eleven
  // cached DAO accessors.
  @Override
  public PlayParsedDao playParsedDao() {
    if (_playParsedDao != null) {
      return _playParsedDao;
    } else {
      synchronized(this) {
        if(_playParsedDao == null) {
          _playParsedDao = new PlayParsedDaoImpl(this);
        }
        return _playParsedDao;
      }
    }
  }
}

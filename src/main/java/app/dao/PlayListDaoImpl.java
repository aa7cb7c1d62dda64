/*
 * Each playlist is stored as rows of one table. Rows are written by the three entity adapters or
 * by execute, and read by queryLong, queryStrings, readPlayLists and readPlayListDirs.
 * bindPlayList and bindMusic fill the statement parameters in the same column order that
 * readPlayLists and readMusic use to read rows back, so a column added to one side must be added
 * to the other. Queries with an IN list are rewritten by inListSql and bound by inListArgs, whose
 * counts must agree. The package-level static helpers are shared with RecentPlayListDaoImpl.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.dao.entity.PlayListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for tb_music_play_list. A playlist is one row without a song (its embedded MusicEntity
 * is null, so every song column is NULL) plus one row per song, all with the same list_title.
 * Writes run in a transaction; reads run on a read-only connection.
 */
public final class PlayListDaoImpl implements PlayListDao {
  /**
   * The embedded MusicEntity columns, in the order of the table (and of bindMusic).
   */
  static final String MUSIC_COLUMNS = "`albumId`,`album`,`searchTitle`,`artistId`,`isFavorites`,`md5`,`isOnline`,`isRadio`,`ytUrl`,`ytFileId`,`ytTitle`,`ytCndUrl`,`f_xd`,`site_id`,`sysId`,`title`,`filePath`,`displayName`,`dir`,`dirPath`,`size`,`date`,`duration`,`durationStr`,`artist`,`uri`,`isDelete`,`checkedDuration`,`p_id`,`coverUrl`";

  /**
   * Passed to the invalidation tracker, so each LiveData query re-runs after any write to this
   * table.
   */
  private static final String TABLE = "tb_music_play_list";

  /**
   * Every read and write goes through DBUtil.performBlocking on this database.
   */
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE overwrites a row that conflicts with the new one, for example one with the
   * same id.
   */
  public final EntityInsertAdapter<PlayListEntity> __insertAdapterOfPlayListEntity;

  /**
   * Matches on id only, so the other fields of the passed entity do not matter.
   */
  public final EntityDeleteOrUpdateAdapter<PlayListEntity> __deleteAdapterOfPlayListEntity;

  public final EntityDeleteOrUpdateAdapter<PlayListEntity> __updateAdapterOfPlayListEntity;

  /**
   * Builds each adapter once, and each one reuses its own SQL for every call.
   */
  public PlayListDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlayListEntity = new EntityInsertAdapter<PlayListEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id of a new entity (id 0).
        return "INSERT OR REPLACE INTO `tb_music_play_list` (`id`,`addTime`,`sort`,`list_title`,`fid`,`f_up_url`,`order_time`," + MUSIC_COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?," + placeholders(30) + ")";
      }

      // Binds 37 values: the seven playlist columns at 1 to 7, then the 30 song columns from 8 on.
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final PlayListEntity entity) {
        bindPlayList(statement, entity);
      }
    };
    this.__deleteAdapterOfPlayListEntity = new EntityDeleteOrUpdateAdapter<PlayListEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `tb_music_play_list` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final PlayListEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfPlayListEntity = new EntityDeleteOrUpdateAdapter<PlayListEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // The replace turns "`albumId`,`album`" into "`albumId` = ?,`album`", and the trailing " =
        // ?" finishes the last column, giving 37 SET placeholders before the WHERE.
        return "UPDATE OR ABORT `tb_music_play_list` SET `id` = ?,`addTime` = ?,`sort` = ?,`list_title` = ?,`fid` = ?,`f_up_url` = ?,`order_time` = ?,"
            + MUSIC_COLUMNS.replace("`,", "` = ?,") + " = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final PlayListEntity entity) {
        bindPlayList(statement, entity);
        // Index 38 follows the 7 + 30 SET values. The id is bound both at 1 and here, so the row
        // is matched by its id and keeps it.
        statement.bindLong(38, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Produces count question marks separated by commas; for example, 3 gives "?,?,?".
   */
  static String placeholders(int count) {
    final StringBuilder builder = new StringBuilder();
    StringUtil.appendPlaceholders(builder, count);
    return builder.toString();
  }

  /**
   * The indexes must follow the column order of the insert and update statements. latest_play_time
   * is stored in the order_time column.
   */
  private static void bindPlayList(SQLiteStatement statement, PlayListEntity entity) {
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getAddTime());
    statement.bindLong(3, entity.getSort());
    bindText(statement, 4, entity.getList_title());
    bindText(statement, 5, entity.getFid());
    bindText(statement, 6, entity.getF_up_url());
    statement.bindLong(7, entity.getLatest_play_time());
    bindMusic(statement, 8, entity.getMusicEntity());
  }

  /**
   * A null value becomes SQL NULL, and text() turns it back into null on read.
   */
  static void bindText(SQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindText(index, value);
    }
  }

  /**
   * Binds the 30 song columns from index start on; a null song binds NULL to each of them.
   */
  static void bindMusic(SQLiteStatement statement, int start, MusicEntity music) {
    if (music == null) {
      for (int i = 0; i < 30; i++) {
        statement.bindNull(start + i);
      }
      return;
    }
    // Booleans are stored as 1 or 0, and readMusic maps any nonzero value back to true. start + 28
    // fills the p_id column with protocolId.
    statement.bindLong(start, music.getAlbumId());
    bindText(statement, start + 1, music.getAlbum());
    bindText(statement, start + 2, music.getSearchTitle());
    statement.bindLong(start + 3, music.getArtistId());
    statement.bindLong(start + 4, music.isFavorites() ? 1 : 0);
    bindText(statement, start + 5, music.getMd5());
    statement.bindLong(start + 6, music.isOnline() ? 1 : 0);
    statement.bindLong(start + 7, music.isRadio() ? 1 : 0);
    bindText(statement, start + 8, music.getYtUrl());
    bindText(statement, start + 9, music.getYtFileId());
    bindText(statement, start + 10, music.getYtTitle());
    bindText(statement, start + 11, music.getYtCndUrl());
    statement.bindLong(start + 12, music.isF_xd() ? 1 : 0);
    statement.bindLong(start + 13, music.getSite_id());
    statement.bindLong(start + 14, music.getSysId());
    bindText(statement, start + 15, music.getTitle());
    bindText(statement, start + 16, music.getFilePath());
    bindText(statement, start + 17, music.getDisplayName());
    bindText(statement, start + 18, music.getDir());
    bindText(statement, start + 19, music.getDirPath());
    statement.bindLong(start + 20, music.getSize());
    statement.bindLong(start + 21, music.getDate());
    statement.bindLong(start + 22, music.getDuration());
    bindText(statement, start + 23, music.getDurationStr());
    bindText(statement, start + 24, music.getArtist());
    bindText(statement, start + 25, music.getUri());
    statement.bindLong(start + 26, music.isDelete() ? 1 : 0);
    statement.bindLong(start + 27, music.isCheckedDuration() ? 1 : 0);
    bindText(statement, start + 28, music.getProtocolId());
    bindText(statement, start + 29, music.getCoverUrl());
  }

  /**
   * Returns null for a NULL column instead of calling getText on it.
   */
  private static String text(SQLiteStatement statement, int index) {
    return statement.isNull(index) ? null : statement.getText(index);
  }

  /**
   * Reads the song columns of the current row of a SELECT *. When all of them are NULL (the row
   * of the playlist itself) the song is null, as Room does for an embedded object.
   */
  static MusicEntity readMusic(SQLiteStatement statement) {
    // Removing the backticks and splitting on commas gives the 30 names in MUSIC_COLUMNS order, so
    // index[i] lines up with the setters below.
    final String[] names = MUSIC_COLUMNS.replace("`", "").split(",");
    final int[] index = new int[names.length];
    boolean allNull = true;
    for (int i = 0; i < names.length; i++) {
      // Throws if a column is missing, so every caller's SELECT must return all 30 song columns,
      // as SELECT * does.
      index[i] = SQLiteStatementUtil.getColumnIndexOrThrow(statement, names[i]);
      // Stays true only while every song column of this row is NULL.
      allNull &= statement.isNull(index[i]);
    }
    if (allNull) {
      return null;
    }
    final MusicEntity music = new MusicEntity();
    music.setAlbumId(statement.getLong(index[0]));
    music.setAlbum(text(statement, index[1]));
    music.setSearchTitle(text(statement, index[2]));
    music.setArtistId(statement.getLong(index[3]));
    // Any nonzero stored value reads back as true.
    music.setFavorites(statement.getLong(index[4]) != 0);
    music.setMd5(text(statement, index[5]));
    music.setOnline(statement.getLong(index[6]) != 0);
    music.setRadio(statement.getLong(index[7]) != 0);
    music.setYtUrl(text(statement, index[8]));
    music.setYtFileId(text(statement, index[9]));
    music.setYtTitle(text(statement, index[10]));
    music.setYtCndUrl(text(statement, index[11]));
    music.setF_xd(statement.getLong(index[12]) != 0);
    music.setSite_id(statement.getLong(index[13]));
    music.setSysId(statement.getLong(index[14]));
    music.setTitle(text(statement, index[15]));
    music.setFilePath(text(statement, index[16]));
    music.setDisplayName(text(statement, index[17]));
    music.setDir(text(statement, index[18]));
    music.setDirPath(text(statement, index[19]));
    music.setSize(statement.getLong(index[20]));
    music.setDate(statement.getLong(index[21]));
    music.setDuration(statement.getLong(index[22]));
    music.setDurationStr(text(statement, index[23]));
    music.setArtist(text(statement, index[24]));
    music.setUri(text(statement, index[25]));
    music.setDelete(statement.getLong(index[26]) != 0);
    music.setCheckedDuration(statement.getLong(index[27]) != 0);
    // The p_id column is read back into protocolId, mirroring bindMusic.
    music.setProtocolId(text(statement, index[28]));
    music.setCoverUrl(text(statement, index[29]));
    return music;
  }

  /**
   * The caller must bind the arguments first. Column indexes are looked up once by name, before
   * the rows are stepped.
   */
  private static List<PlayListEntity> readPlayLists(SQLiteStatement statement) {
    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
    final int _columnIndexOfAddTime = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addTime");
    final int _columnIndexOfSort = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sort");
    final int _columnIndexOfListTitle = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "list_title");
    final int _columnIndexOfFid = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "fid");
    final int _columnIndexOfFUpUrl = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "f_up_url");
    final int _columnIndexOfOrderTime = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "order_time");
    final List<PlayListEntity> _result = new ArrayList<PlayListEntity>();
    // Each step yields one row. The playlist's own row gets a null song from readMusic, and a song
    // row gets a filled one.
    while (statement.step()) {
      final PlayListEntity _item = new PlayListEntity();
      _item.setId(statement.getLong(_columnIndexOfId));
      _item.setAddTime(statement.getLong(_columnIndexOfAddTime));
      _item.setSort(statement.getLong(_columnIndexOfSort));
      _item.setList_title(text(statement, _columnIndexOfListTitle));
      _item.setFid(text(statement, _columnIndexOfFid));
      _item.setF_up_url(text(statement, _columnIndexOfFUpUrl));
      // The order_time column feeds latest_play_time.
      _item.setLatest_play_time(statement.getLong(_columnIndexOfOrderTime));
      _item.setMusicEntity(readMusic(statement));
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Binds the arguments from index 1 on: null as NULL, numbers as integers, the rest as text.
   */
  static void bindArgs(SQLiteStatement statement, Object... args) {
    // SQLite parameters start at 1, hence i + 1. Any Number is bound through longValue. For
    // example, (1700L, "Mix") binds 1700 at 1 and "Mix" at 2.
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        statement.bindNull(i + 1);
      } else if (args[i] instanceof Number) {
        statement.bindLong(i + 1, ((Number) args[i]).longValue());
      } else {
        statement.bindText(i + 1, args[i].toString());
      }
    }
  }

  /**
   * The statement of a query with one IN list, written "(:list)" in sql; the list's values bind
   * first, then args. A null list binds one NULL, which matches nothing.
   */
  static Object[] inListArgs(List<String> list, Object... args) {
    // The list values come first so they fill the IN placeholders. For example, ["a","b"] with
    // "Mix" gives [a, b, Mix] for "filePath in(?,?) AND list_title=?". A null list contributes one
    // null.
    final List<Object> all = new ArrayList<Object>(list == null ? Collections.singletonList((String) null) : list);
    Collections.addAll(all, args);
    return all.toArray();
  }

  /**
   * String.replace rewrites every "(:list)", and each copy gets as many placeholders as inListArgs
   * adds values for that list.
   */
  static String inListSql(String sql, List<String> list) {
    return sql.replace("(:list)", "(" + placeholders(list == null ? 1 : list.size()) + ")");
  }

  /**
   * Runs in a write transaction and steps the statement once. The statement is closed in finally
   * even if binding or stepping throws.
   */
  private void execute(final String sql, final Object... args) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        bindArgs(_stmt, args);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  /**
   * Returns the first column of the first row, or 0 when the query yields no row.
   */
  private long queryLong(final String sql, final Object... args) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        bindArgs(_stmt, args);
        return _stmt.step() ? _stmt.getLong(0) : 0L;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Collects the first column of every row. A NULL value is kept as a null entry.
   */
  private static List<String> readStrings(SQLiteConnection connection, String sql, Object... args) {
    final SQLiteStatement _stmt = connection.prepare(sql);
    try {
      bindArgs(_stmt, args);
      final List<String> _result = new ArrayList<String>();
      while (_stmt.step()) {
        _result.add(text(_stmt, 0));
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  private List<String> queryStrings(final String sql, final Object... args) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> readStrings(_connection, sql, args));
  }

  /**
   * Returns null both when there is no row and when the first row's value is NULL.
   */
  private String queryString(final String sql, final Object... args) {
    final List<String> list = queryStrings(sql, args);
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * Prepares and binds here, then delegates the stepping to the other readPlayLists.
   */
  private static List<PlayListEntity> readPlayLists(SQLiteConnection connection, String sql, Object... args) {
    final SQLiteStatement _stmt = connection.prepare(sql);
    try {
      bindArgs(_stmt, args);
      return readPlayLists(_stmt);
    } finally {
      _stmt.close();
    }
  }

  private static List<PlayListDir> readPlayListDirs(SQLiteConnection connection) {
    // Groups all rows by list_title, with the most recently played playlist first. Bare columns
    // such as filePath and coverUrl come from one row of the group chosen by SQLite.
    final SQLiteStatement _stmt = connection.prepare("SELECT count(*) as containsCount, list_title as name, max(order_time) as sortTime, max(id) as maxId,filePath as childFilePath,isOnline as childIsOnline,coverUrl as childCoverUrl,uri as childUri,sysId as childSysId,fid FROM tb_music_play_list group by list_title order by sortTime desc");
    try {
      // Columns are read by their position in the select list.
      final List<PlayListDir> _result = new ArrayList<PlayListDir>();
      while (_stmt.step()) {
        final PlayListDir _item = new PlayListDir();
        // count(*) includes the playlist's own row. For example, a playlist with 3 songs has 4
        // rows, so containsCount is 4.
        _item.setContainsCount((int) _stmt.getLong(0));
        _item.setName(text(_stmt, 1));
        _item.setSortTime(_stmt.getLong(2));
        _item.setMaxId(_stmt.getLong(3));
        _item.setChildFilePath(text(_stmt, 4));
        // A nonzero isOnline is read as true.
        _item.setChildIsOnline(_stmt.getLong(5) != 0);
        _item.setChildCoverUrl(text(_stmt, 6));
        _item.setChildUri(text(_stmt, 7));
        _item.setChildSysId(_stmt.getLong(8));
        _item.setFid(text(_stmt, 9));
        _result.add(_item);
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  @Override
  public void add(final PlayListEntity palyListEntity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPlayListEntity.insert(_connection, palyListEntity);
      return null;
    });
  }

  /**
   * Inserts all entities in one transaction.
   */
  @Override
  public void add(final List<PlayListEntity> palyListEntities) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPlayListEntity.insert(_connection, palyListEntities);
      return null;
    });
  }

  /**
   * Only the playlist's own row has a NULL sysId, because bindMusic binds sysId as a number for
   * any song. So only that row gets the new order_time.
   */
  @Override
  public void updatePlaylistOrderByTitle(final long playTime, final String title) {
    execute("UPDATE tb_music_play_list SET order_time =? WHERE list_title=? AND sysId is null", playTime, title);
  }

  @Override
  public void deletePlayList(final String title) {
    // Removes the playlist's own row and its songs, since they share list_title.
    execute("DELETE FROM tb_music_play_list WHERE list_title =?", title);
  }

  @Override
  public void deleteByPath(final List<String> paths) {
    // Deletes matching rows in every playlist. This statement's parameter count grows with the
    // size of paths.
    execute(inListSql("DELETE FROM tb_music_play_list WHERE filePath in(:list)", paths), inListArgs(paths));
  }

  @Override
  public void deleteByUri(final List<String> paths) {
    execute(inListSql("DELETE FROM tb_music_play_list WHERE uri in(:list)", paths), inListArgs(paths));
  }

  @Override
  public void deleteSongsFromPlayListByName(final List<String> paths, final String playlistName) {
    // Arguments bind as the path values first, then playlistName for the last placeholder.
    execute(inListSql("DELETE FROM tb_music_play_list WHERE filePath in(:list) AND list_title=?", paths), inListArgs(paths, playlistName));
  }

  @Override
  public void deleteFromXd() {
    // Booleans are stored as 1, so this removes rows whose song has f_xd set.
    execute("DELETE FROM tb_music_play_list WHERE f_xd=1");
  }

  @Override
  public void deleteAll() {
    execute("DELETE FROM tb_music_play_list");
  }

  @Override
  public LiveData<List<PlayListDir>> loadPlayListDirInfo() {
    // false means the query does not run in a transaction. readPlayListDirs runs again after each
    // change to the table.
    return __db.getInvalidationTracker().createLiveData(new String[] {TABLE}, false, (_connection) -> readPlayListDirs(_connection));
  }

  @Override
  public List<PlayListDir> loadPlayListDir() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> readPlayListDirs(_connection));
  }

  @Override
  public int getMusicPlayListNameCount() {
    // Counts the rows with NULL sysId, which are the playlists' own rows, so the result is the
    // number of playlists.
    return (int) queryLong("SELECT count(id) FROM tb_music_play_list WHERE sysId IS NULL");
  }

  @Override
  public List<PlayListEntity> getSongsByListTitle(final String listTitle) {
    // uri IS NOT NULL leaves out the playlist's own row, whose song columns are all NULL. The
    // highest sort comes first.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> readPlayLists(_connection, "SELECT * FROM tb_music_play_list WHERE list_title=? AND uri IS NOT NULL ORDER BY sort DESC", listTitle));
  }

  @Override
  public int getOnePlayListContainsCount(final String listTitle) {
    // Leaves out the playlist's own row and any song without a uri.
    return (int) queryLong("SELECT count(*) FROM tb_music_play_list WHERE list_title=? AND uri IS NOT NULL", listTitle);
  }

  @Override
  public LiveData<List<PlayListEntity>> getMusicPlayListByListTitle(final String listTitle) {
    return __db.getInvalidationTracker().createLiveData(new String[] {TABLE}, false, (_connection) -> readPlayLists(_connection, "SELECT * FROM tb_music_play_list WHERE list_title=? AND uri IS NOT NULL ORDER BY sort DESC", listTitle));
  }

  @Override
  public String getPlaylistFid(final String listName) {
    // Reads fid from the playlist's own row, or returns null when no such playlist exists.
    return queryString("SELECT fid FROM tb_music_play_list where uri is null and list_title=?", listName);
  }

  @Override
  public List<String> getMusicPlayListSongs(final String list_title) {
    // With no uri filter, the playlist's own row is included and adds a null entry to the list.
    return queryStrings("SELECT filePath FROM tb_music_play_list WHERE list_title=?", list_title);
  }

  @Override
  public List<String> getPlaylistIdsByListTitle(final String playlistName) {
    return queryStrings("SELECT ytFileId FROM tb_music_play_list WHERE ytFileId IS NOT NULL AND list_title=?", playlistName);
  }

  @Override
  public void updateFavoriteStatus(final int fav, final String uri) {
    // Changes the song with this uri in every playlist that contains it.
    execute("UPDATE tb_music_play_list SET isFavorites =? WHERE uri=?", fav, uri);
  }

  /**
   * Lists the sysId of each song, newest addTime first. A NULL sysId stays null in the list.
   */
  @Override
  public LiveData<List<Long>> loadSongsIdByPlaylistIdSortBySt(final String playlistName) {
    return __db.getInvalidationTracker().createLiveData(new String[] {TABLE}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT sysId FROM tb_music_play_list WHERE uri IS NOT NULL AND list_title=? ORDER BY addTime DESC");
      try {
        bindArgs(_stmt, playlistName);
        final List<Long> _result = new ArrayList<Long>();
        while (_stmt.step()) {
          _result.add(_stmt.isNull(0) ? null : _stmt.getLong(0));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getPlayListOnlineSongs(final String listTitle) {
    // A song row without a ytFileId yields a null entry.
    return queryStrings("SELECT ytFileId FROM tb_music_play_list WHERE list_title=? AND uri IS NOT NULL ORDER BY addTime DESC", listTitle);
  }

  @Override
  public void update(final PlayListEntity entity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The update is matched by id through WHERE `id` = ?, so an entity whose id is not in the
      // table changes nothing.
      __updateAdapterOfPlayListEntity.handle(_connection, entity);
      return null;
    });
  }

  @Override
  public void update(final List<PlayListEntity> list) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Updates all entities in one transaction.
      __updateAdapterOfPlayListEntity.handleMultiple(_connection, list);
      return null;
    });
  }

  @Override
  public void delete(final PlayListEntity entity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Only the entity's id is used to pick the row.
      __deleteAdapterOfPlayListEntity.handle(_connection, entity);
      return null;
    });
  }

  @Override
  public void batchDeletePathList(final List<String> paths) {
    BatchDeleteUtil.deleteByPathInBatches(this, paths);
  }

  @Override
  public void batchDeleteUriList(final List<String> uris) {
    BatchDeleteUtil.deleteByUriInBatches(this, uris);
  }

  @Override
  public String getMusicPlayListNameByName(final String list_title) {
    // Acts as an existence check: it returns the same name if any row has it, and null otherwise.
    return queryString("SELECT list_title FROM tb_music_play_list WHERE list_title=? limit 1", list_title);
  }

  @Override
  public long getMusicPlayListIdByName(final String list_title) {
    // Returns the id of the playlist's own row, or 0 when no such playlist exists.
    return queryLong("SELECT id FROM tb_music_play_list WHERE list_title=? AND sysId IS NULL", list_title);
  }

  @Override
  public long getMusicPlayListMaxSortByName(final String list_title) {
    // Includes the playlist's own row in the max over sort.
    return queryLong("SELECT max(sort) FROM tb_music_play_list WHERE list_title=?", list_title);
  }

  @Override
  public String getMusicPlayListNameById(final long list_id) {
    return queryString("SELECT list_title FROM tb_music_play_list WHERE id=?", list_id);
  }

  @Override
  public void updateMetadataInfo(final String title, final String artist, final String path) {
    // Updates every row with this filePath, in every playlist.
    execute("update tb_music_play_list set title =?,artist =? where filePath =?", title, artist, path);
  }

  @Override
  public void updateUri(final long sysId, final String uri, final long size, final long date, final String path) {
    // Attaches the media-store sysId, uri, size and date to every row that has this file path.
    execute("update tb_music_play_list set sysId =?,uri =?,size =?,date=? where filePath =?", sysId, uri, size, date, path);
  }

  @Override
  public void updatePlaylistName(final String newName, final String oldName) {
    // Renames the playlist's own row and its songs together, which keeps them grouped under one
    // list_title.
    execute("update tb_music_play_list set list_title =? where list_title =?", newName, oldName);
  }
}

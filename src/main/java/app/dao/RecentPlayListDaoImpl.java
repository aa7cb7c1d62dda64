/*
 * Stores each recently played song as one row and reads those rows back by play time. Every
 * statement is built by the private helpers: execute for writes in a transaction, and query,
 * queryLong and queryStrings for reads on a read-only connection. Parameter binding, IN-list
 * expansion and song reading are delegated to the PlayListDaoImpl statics, so the song columns
 * here must stay in MUSIC_COLUMNS order. The LiveData methods run the same readers again whenever
 * recent_play_list changes.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.RecentPlayListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for recent_play_list. Writes run in a transaction; reads run on a read-only connection.
 * The song columns are bound and read as in PlayListDaoImpl.
 */
public final class RecentPlayListDaoImpl implements RecentPlayListDao {
  /**
   * Passed to the invalidation tracker so the LiveData queries re-run after each write.
   */
  private static final String TABLE = "recent_play_list";

  /**
   * Keeps rows played at or after the bound time, and only online songs or songs with a nonzero
   * size, newest first. It takes exactly one argument.
   */
  private static final String RECENT_SQL = "SELECT * FROM recent_play_list WHERE playTime>0 and (isOnline=1 or size>0) AND playTime>=? ORDER BY playTime DESC";

  public final RoomDatabase __db;

  public final EntityInsertAdapter<RecentPlayListEntity> __insertAdapterOfRecentPlayListEntity;

  public RecentPlayListDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds 33 values: id, addTime and playTime at 1 to 3, then the 30 song columns from 4 on.
    this.__insertAdapterOfRecentPlayListEntity = new EntityInsertAdapter<RecentPlayListEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id of a new entity (id 0). A row with the same
        // filePath and ytFileId is replaced.
        return "INSERT OR REPLACE INTO `recent_play_list` (`id`,`addTime`,`playTime`," + PlayListDaoImpl.MUSIC_COLUMNS + ") VALUES (nullif(?, 0),?,?," + PlayListDaoImpl.placeholders(30) + ")";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final RecentPlayListEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAddTime());
        statement.bindLong(3, entity.getPlayTime());
        PlayListDaoImpl.bindMusic(statement, 4, entity.getMusicEntity());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Binds the arguments before looking up the id, addTime and playTime indexes. readMusic then
   * fills each row's song from the same statement.
   */
  private static List<RecentPlayListEntity> readRecent(SQLiteConnection connection, String sql, Object... args) {
    final SQLiteStatement _stmt = connection.prepare(sql);
    try {
      PlayListDaoImpl.bindArgs(_stmt, args);
      final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
      final int _columnIndexOfAddTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "addTime");
      final int _columnIndexOfPlayTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playTime");
      final List<RecentPlayListEntity> _result = new ArrayList<RecentPlayListEntity>();
      while (_stmt.step()) {
        final RecentPlayListEntity _item = new RecentPlayListEntity();
        _item.setId(_stmt.getLong(_columnIndexOfId));
        _item.setAddTime(_stmt.getLong(_columnIndexOfAddTime));
        _item.setPlayTime(_stmt.getLong(_columnIndexOfPlayTime));
        _item.setMusicEntity(PlayListDaoImpl.readMusic(_stmt));
        _result.add(_item);
      }
      return _result;
    } finally {
      _stmt.close();
    }
  }

  private List<RecentPlayListEntity> query(final String sql, final Object... args) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> readRecent(_connection, sql, args));
  }

  private void execute(final String sql, final Object... args) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        PlayListDaoImpl.bindArgs(_stmt, args);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  /**
   * Returns 0 when no row matches, so the getPlayListItemBy methods report a missing song as 0.
   */
  private long queryLong(final String sql, final Object... args) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        PlayListDaoImpl.bindArgs(_stmt, args);
        return _stmt.step() ? _stmt.getLong(0) : 0L;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Collects the first column of each row, keeping NULL values as null entries.
   */
  private List<String> queryStrings(final String sql, final Object... args) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        PlayListDaoImpl.bindArgs(_stmt, args);
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          _result.add(_stmt.isNull(0) ? null : _stmt.getText(0));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public long getPlayListItemById(final long sysId, final String uri) {
    // A row matches only when both sysId and uri are equal to the arguments.
    return queryLong("SELECT id FROM recent_play_list WHERE sysId=? AND uri=?", sysId, uri);
  }

  @Override
  public long getPlayListItemByYbId(final String fileId) {
    return queryLong("SELECT id FROM recent_play_list WHERE ytFileId=?", fileId);
  }

  @Override
  public long getPlayListItemByPath(final String path) {
    return queryLong("SELECT id FROM recent_play_list WHERE filePath=?", path);
  }

  @Override
  public void add(final RecentPlayListEntity recentPlayListEntity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRecentPlayListEntity.insert(_connection, recentPlayListEntity);
      return null;
    });
  }

  /**
   * Shares RECENT_SQL with getRecentPlayList, so the one-time list and the LiveData apply the same
   * filter.
   */
  @Override
  public List<RecentPlayListEntity> getRecentList(final long limit7Time) {
    return query(RECENT_SQL, limit7Time);
  }

  @Override
  public LiveData<List<RecentPlayListEntity>> getRecentPlayList(final long limit7Time) {
    return __db.getInvalidationTracker().createLiveData(new String[] {TABLE}, false, (_connection) -> readRecent(_connection, RECENT_SQL, limit7Time));
  }

  @Override
  public LiveData<Integer> getRecentPlayListCount(final long limit7Time) {
    // Applies the same filter as RECENT_SQL. The value is null only when there is no row or the
    // count is NULL.
    return __db.getInvalidationTracker().createLiveData(new String[] {TABLE}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT count(*) FROM recent_play_list WHERE playTime>0 and (isOnline=1 or size>0) AND playTime>=? ORDER BY playTime DESC");
      try {
        PlayListDaoImpl.bindArgs(_stmt, limit7Time);
        return _stmt.step() && !_stmt.isNull(0) ? (int) _stmt.getLong(0) : null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteByUri(final List<String> paths) {
    // Expands the IN list to one placeholder per uri, or a single NULL when paths is null.
    execute(PlayListDaoImpl.inListSql("DELETE FROM recent_play_list WHERE uri in(:list)", paths), PlayListDaoImpl.inListArgs(paths));
  }

  @Override
  public void deleteByPath(final List<String> paths) {
    execute(PlayListDaoImpl.inListSql("DELETE FROM recent_play_list WHERE filePath in(:list)", paths), PlayListDaoImpl.inListArgs(paths));
  }

  @Override
  public void updatePlayTimeByPath(final long time, final String uri) {
    // The uri argument is compared with the filePath column.
    execute("UPDATE recent_play_list SET playTime =? WHERE filePath=?", time, uri);
  }

  @Override
  public void updatePlayTimeByYbId(final long time, final String uri, final String fileId) {
    // uri is bound twice, setting both ytUrl and uri to the same value.
    execute("UPDATE recent_play_list SET playTime =?,ytUrl=?,uri=? WHERE ytFileId=?", time, uri, uri, fileId);
  }

  @Override
  public List<String> getAllRecentPlayList(final long limit7Time) {
    // isOnline=0 keeps local files only.
    return queryStrings("SELECT filePath FROM recent_play_list WHERE isOnline=0 AND playTime>=? ORDER BY playTime DESC", limit7Time);
  }

  @Override
  public List<String> getAllSdRecentPlayList(final long limit7Time, final String sd) {
    // sd is used as the LIKE pattern as given, so it matches a prefix only if it ends in %.
    return queryStrings("SELECT filePath FROM recent_play_list WHERE isOnline=0 AND playTime>=? AND filePath Like? ORDER BY playTime DESC", limit7Time, sd);
  }

  @Override
  public void deleteFromXd() {
    execute("DELETE FROM recent_play_list WHERE f_xd=1");
  }

  @Override
  public void updatePlayTimeById(final long time, final long id, final String uri) {
    // Either a matching sysId or a matching uri is enough to update a row.
    execute("UPDATE recent_play_list SET playTime =? WHERE sysId=?  OR uri=?", time, id, uri);
  }

  @Override
  public void updateMetadataInfo(final String title, final String artist, final String path) {
    // path is bound twice, so a row matches on either filePath or ytFileId.
    execute("update recent_play_list set title =?,artist =? where filePath =? or ytFileId=?", title, artist, path, path);
  }

  @Override
  public RecentPlayListEntity getRecentListById(final String ytUrl) {
    // Returns only the most recently played match, or null when there is none.
    final List<RecentPlayListEntity> list = query("SELECT * FROM recent_play_list WHERE playTime>0 AND isOnline=1 AND ytUrl=? ORDER BY playTime DESC", ytUrl);
    return list.isEmpty() ? null : list.get(0);
  }

  @Override
  public List<RecentPlayListEntity> getRecentListBy(final long limit7Time, final List<String> params) {
    // params is bound twice: once for each IN list.
    final String sql = PlayListDaoImpl.inListSql("SELECT * FROM recent_play_list WHERE playTime>0 AND size=0 AND (ytFileId in(:list) or uri in(:list)) AND playTime>=? ORDER BY playTime DESC", params);
    // For params ["a","b"], the SQL becomes "ytFileId in(?,?) or uri in(?,?) ... playTime>=?" and
    // args becomes [a, b, a, b, limit7Time].
    final List<Object> args = new ArrayList<Object>(java.util.Arrays.asList(PlayListDaoImpl.inListArgs(params)));
    Collections.addAll(args, PlayListDaoImpl.inListArgs(params, limit7Time));
    return query(sql, args.toArray());
  }

  @Override
  public void updateTitle(final String newName, final String path) {
    // Renames the title on every row with this file path.
    execute("update recent_play_list set title =? where filePath =?", newName, path);
  }

  @Override
  public void updateFavoriteStatus(final int fav, final String uri) {
    // Sets isFavorites on every row that has this uri.
    execute("UPDATE recent_play_list SET isFavorites =? WHERE uri=?", fav, uri);
  }

  @Override
  public void updateUri(final long sysId, final String uri, final long size, final long date, final String path) {
    // Attaches the media-store sysId, uri, size and date to the rows with this file path.
    execute("update recent_play_list set sysId =?,uri =?,size =?,date=? where filePath =?", sysId, uri, size, date, path);
  }
}

/*
 * Maps rows of the tb_videos table to VideoEntity and SimpleMediaEntity objects and back,
 * implementing the queries VideoDao declares on top of a RoomDatabase. The constructor builds
 * three statement adapters (insert-or-replace, delete by sysId, update by sysId), and the entity
 * write methods reuse them; the filtered updates and deletes prepare their own SQL. Writes and
 * one-shot reads run synchronously through DBUtil.performBlocking. The two MV list queries return
 * LiveData that reruns when tb_videos changes, and the four playlist queries return paging sources
 * that load a page at a time. Every full-row read copies the same sixteen columns that the
 * adapters bind, so a column added to the entity has to be added in each of these places.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.SimpleMediaEntity;
import com.ralriren.dao.entity.VideoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

/**
 * Concrete DAO over the database handle given to the constructor. Its only state is its final
 * fields, and each method prepares its own statement and closes it in a finally block, so calls
 * share nothing except the database itself.
 */
public final class VideoDaoImpl extends VideoDao {
  /**
   * The database every method runs against. The paging sources reach it through getDatabase to
   * open connections and to watch tb_videos for invalidation.
   */
  public final RoomDatabase __db;

  /**
   * Shared insert adapter. insert(List) binds each entity in turn to its single INSERT OR REPLACE
   * statement.
   */
  public final EntityInsertAdapter<VideoEntity> __insertAdapterOfVideoEntity;

  /**
   * Adapter that deletes one row per entity by matching sysId only; every other field of the
   * entity is ignored.
   */
  public final EntityDeleteOrUpdateAdapter<VideoEntity> __deleteAdapterOfVideoEntity;

  /**
   * Adapter for full-row updates keyed by sysId, reused by update and updateList.
   */
  public final EntityDeleteOrUpdateAdapter<VideoEntity> __updateAdapterOfVideoEntity;

  /**
   * Stores the database and builds the three adapters once. An adapter only describes its SQL and
   * how to bind an entity to it, so no connection is touched until a write method runs.
   */
  public VideoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfVideoEntity = new EntityInsertAdapter<VideoEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means that a conflicting existing row is removed and the new values are
        // written. Inserting an entity whose key already exists therefore overwrites that row
        // instead of failing. The column list is in the same order as the sixteen bind indexes
        // below, and p_id is the column that holds the entity's protocol id.
        return "INSERT OR REPLACE INTO `tb_videos` (`sysId`,`title`,`filePath`,`displayName`,`dir`,`dirPath`,`size`,`date`,`duration`,`durationStr`,`artist`,`uri`,`isDelete`,`checkedDuration`,`p_id`,`coverUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity to the sixteen placeholders in column order. Text fields become SQL NULL
      // when absent, numeric fields go straight to bindLong, and the two booleans are stored as 1
      // or 0.
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final VideoEntity entity) {
        // sysId, size, date and duration are bound with bindLong and no null check, so these
        // columns are always written as integers.
        statement.bindLong(1, entity.getSysId());
        // Every text column follows this pattern: a null getter result is bound as SQL NULL
        // instead of being passed to bindText, which expects a non-null string.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFilePath());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplayName());
        }
        if (entity.getDir() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDir());
        }
        if (entity.getDirPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDirPath());
        }
        // Indexes 7 to 9 are the three numeric columns between dirPath and durationStr. Their
        // order here has to match the column list in createQuery.
        statement.bindLong(7, entity.getSize());
        statement.bindLong(8, entity.getDate());
        statement.bindLong(9, entity.getDuration());
        if (entity.getDurationStr() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getDurationStr());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getArtist());
        }
        if (entity.getUri() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getUri());
        }
        // SQLite has no boolean type, so isDelete is written as 1 for true and 0 for false. The
        // read paths turn any nonzero value back into true, and most queries here filter on
        // isDelete=0.
        final int _tmp = entity.isDelete() ? 1 : 0;
        statement.bindLong(13, _tmp);
        // checkedDuration uses the same 1/0 encoding. getNoDurationMusics selects the rows where
        // it is still 0.
        final int _tmp_1 = entity.isCheckedDuration() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        // The entity's protocol id is stored in the p_id column at index 15, so the getter name
        // and the column name differ.
        if (entity.getProtocolId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getProtocolId());
        }
        // Index 16 is the last placeholder. The number of binds has to equal the sixteen question
        // marks in createQuery, or the statement is left with an unbound parameter.
        if (entity.getCoverUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getCoverUrl());
        }
      }
    };
    // Delete adapter. Its statement has a single placeholder, so handle and handleMultiple only
    // need each entity's key.
    this.__deleteAdapterOfVideoEntity = new EntityDeleteOrUpdateAdapter<VideoEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // Only the key decides what is deleted. A sysId that matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `tb_videos` WHERE `sysId` = ?";
      }

      // Binds just the sysId, so an entity with only its id set is enough to remove its row.
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final VideoEntity entity) {
        statement.bindLong(1, entity.getSysId());
      }
    };
    // Update adapter that writes every column of the matching row from the entity's current
    // values.
    this.__updateAdapterOfVideoEntity = new EntityDeleteOrUpdateAdapter<VideoEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // Sets every column, sysId included, and then finds the row by sysId. OR REPLACE lets the
        // update overwrite another row it would clash with on a uniqueness constraint instead of
        // aborting the statement.
        return "UPDATE OR REPLACE `tb_videos` SET `sysId` = ?,`title` = ?,`filePath` = ?,`displayName` = ?,`dir` = ?,`dirPath` = ?,`size` = ?,`date` = ?,`duration` = ?,`durationStr` = ?,`artist` = ?,`uri` = ?,`isDelete` = ?,`checkedDuration` = ?,`p_id` = ?,`coverUrl` = ? WHERE `sysId` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final VideoEntity entity) {
        // Indexes 1 to 16 bind exactly as in the insert adapter, so a column change has to be made
        // in both adapters together.
        statement.bindLong(1, entity.getSysId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFilePath());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getDisplayName());
        }
        if (entity.getDir() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDir());
        }
        if (entity.getDirPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDirPath());
        }
        statement.bindLong(7, entity.getSize());
        statement.bindLong(8, entity.getDate());
        statement.bindLong(9, entity.getDuration());
        if (entity.getDurationStr() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getDurationStr());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getArtist());
        }
        if (entity.getUri() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getUri());
        }
        final int _tmp = entity.isDelete() ? 1 : 0;
        statement.bindLong(13, _tmp);
        final int _tmp_1 = entity.isCheckedDuration() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getProtocolId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getProtocolId());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getCoverUrl());
        }
        // Index 17 fills WHERE sysId with the same value bound at index 1, so the key is rewritten
        // with its own value. An entity whose sysId matches no row changes nothing.
        statement.bindLong(17, entity.getSysId());
      }
    };
  }

  // Lets the anonymous paging sources reach the database of this DAO.
  public static RoomDatabase getDatabase(VideoDaoImpl dao) {
    return dao.__db;
  }

  /**
   * Writes the whole list with one reused statement on a writable connection inside one
   * transaction (false = not read-only, true = in a transaction). If any row fails, the earlier
   * rows of the same call are rolled back. An empty list inserts nothing.
   */
  @Override
  public void insert(final List<VideoEntity> audioList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The adapter prepares the INSERT once for this connection and binds and steps it once per
      // entity.
      __insertAdapterOfVideoEntity.insert(_connection, audioList);
      return null;
    });
  }

  /**
   * Deletes the entity's row by sysId in its own write transaction and blocks the calling thread
   * until it finishes.
   */
  @Override
  public void delete(final VideoEntity entity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle binds the single entity and executes the DELETE once.
      __deleteAdapterOfVideoEntity.handle(_connection, entity);
      return null;
    });
  }

  /**
   * Deletes each listed entity by sysId within a single transaction, so either every matching row
   * goes or, if the call fails part way, none do.
   */
  @Override
  public void delete(final List<VideoEntity> musicList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handleMultiple reuses one prepared DELETE, rebinding the sysId for each entity.
      __deleteAdapterOfVideoEntity.handleMultiple(_connection, musicList);
      return null;
    });
  }

  /**
   * Rewrites every column of the row with the entity's sysId from the entity's current values.
   * Fields left null on the entity become NULL in the table, so a partly filled entity erases
   * data.
   */
  @Override
  public void update(final VideoEntity entity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfVideoEntity.handle(_connection, entity);
      return null;
    });
  }

  /**
   * Applies the same full-row update to each entity in turn, all inside one transaction.
   */
  @Override
  public void updateList(final List<VideoEntity> list) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfVideoEntity.handleMultiple(_connection, list);
      return null;
    });
  }

  /**
   * Changes only title and artist, on every row whose filePath equals path exactly; all rows that
   * share that path are updated. A null path matches nothing, because filePath = NULL is never
   * true in SQL.
   */
  @Override
  public void updateMetadataInfo(final String title, final String artist, final String path) {
    final String _sql = "update tb_videos set title =?,artist =? where filePath =?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are filled left to right: title at 1, artist at 2, and the filePath in the
        // WHERE clause at 3.
        int _argIndex = 1;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _argIndex = 2;
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        _argIndex = 3;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        // A single step executes the UPDATE. It returns no rows, so its result is ignored.
        _stmt.step();
        return null;
      } finally {
        // Closing in finally releases the prepared statement even when binding or stepping throws.
        _stmt.close();
      }
    });
  }

  /**
   * Refreshes sysId, uri, size and date on the rows found by filePath and leaves every other
   * column as it was. The adapters delete and update by sysId, so later entity writes for this
   * file must carry the new sysId.
   */
  @Override
  public void updateUri(final long sysId, final String uri, final long size, final long date,
      final String path) {
    // Placeholders bind in the order sysId, uri, size, date, with filePath last at index 5. A null
    // uri stores NULL, while sysId, size and date are always bound as numbers.
    final String _sql = "update tb_videos set sysId =?,uri =?,size =?,date=? where filePath =?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // sysId is bound first because it is the first SET column. Reordering the SET list without
        // moving these binds would write values into the wrong columns.
        _stmt.bindLong(_argIndex, sysId);
        _argIndex = 2;
        if (uri == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uri);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, size);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, date);
        _argIndex = 5;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Removes every row of tb_videos in one write transaction. LiveData and paging sources that
   * watch the table are invalidated by the change.
   */
  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // DELETE with no WHERE clause: isDelete is not consulted, so flagged and unflagged rows are
      // all removed.
      final String _sql = "DELETE FROM tb_videos";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Builds the IN list at call time with one placeholder per path, then binds each path at its
   * position. For paths ["/a", "/b"] the SQL ends "in (?,?)", with index 1 = "/a" and index 2 =
   * "/b".
   */
  @Override
  public void deleteByPaths(final List<String> paths) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("delete from tb_videos where filePath in (");
    // A null list still gets one placeholder, which is bound to NULL below. filePath IN (NULL) is
    // never true, so nothing is deleted.
    final int _inputSize = paths == null ? 1 : paths.size();
    // The SQL text depends on the list size and is rebuilt on every call. Every entry adds one
    // parameter, so SQLite's limit on bound parameters caps how many paths one call can carry.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // This branch keeps the single placeholder from being left unbound when the list is null.
        if (paths == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // A null element is bound as NULL and matches no row; the other elements still take
          // effect.
          for (String _item : paths) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // One step runs the DELETE for all the listed paths together.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Same construction as deleteByPaths, but it matches the uri column. A list of n uris yields n
   * placeholders, and null lists and null elements are handled the same way.
   */
  @Override
  public void deleteByUris(final List<String> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("delete from tb_videos where uri in (");
    // As with paths, a null list is treated as a single NULL argument, so the statement is still
    // valid and deletes nothing.
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (ids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : ids) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns filePath for every row whose filePath matches the argument with SQL LIKE, rows flagged
   * isDelete included. The argument is bound unchanged, so the caller supplies any wildcards:
   * "/mnt/sd%" selects paths under that prefix, while a pattern without % or _ matches only equal
   * values, ignoring ASCII case. A null argument yields an empty list.
   */
  @Override
  public List<String> getSdMusicPaths(final String sdPath) {
    final String _sql = "SELECT filePath FROM tb_videos WHERE filePath LIKE ?";
    // Reads use a read-only connection and no transaction (true, false), the reverse of the write
    // methods.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (sdPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sdPath);
        }
        final List<String> _result = new ArrayList<String>();
        // Reads one text column per row. A NULL filePath adds a null entry, so the list can
        // contain nulls. There is no ORDER BY, so the order is whatever SQLite returns.
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Looks up the uri for one exact filePath. It returns null both when no row matches and when the
   * stored uri is NULL, and callers cannot tell those cases apart.
   */
  @Override
  public String getUriByPath(final String path) {
    // The comparison is exact equality, not LIKE, so wildcard characters in path are matched
    // literally.
    final String _sql = "SELECT uri FROM tb_videos WHERE filePath=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        final String _result;
        // Only the first row is read. If several rows share the path, the query does not decide
        // which row's uri comes back.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the filePath of each row whose sysId is in the set, with one placeholder per id. For
   * ids {7, 9} the SQL ends "in (?,?)", and the set's iteration order decides which id is bound at
   * index 1. Rows match regardless of isDelete.
   */
  @Override
  public List<String> getNeedDeletePaths(final Set<Long> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT filePath FROM tb_videos WHERE sysId in (");
    // A null set produces "in (?)" bound to NULL, which gives an empty list.
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (ids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // Null ids inside the set are bound as NULL and match nothing. The others are bound as
          // longs at consecutive indexes starting at 1.
          for (Long _item : ids) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        final List<String> _result = new ArrayList<String>();
        // Collects each returned path and keeps nulls for rows whose filePath is NULL. Ids with no
        // row contribute nothing, so the result can be shorter than the set, and its order is not
        // tied to the set's order.
        while (_stmt.step()) {
          final String _item_1;
          if (_stmt.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _stmt.getText(0);
          }
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Runs the same sysId-in-set lookup as getNeedDeletePaths and returns filePaths the same way,
   * including the handling of a null set and null elements.
   */
  @Override
  public List<String> getVideoNotExistPaths(final Set<Long> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT filePath FROM tb_videos WHERE sysId in (");
    // Placeholder count equals the set size, so the SQL string has to be rebuilt whenever the set
    // size changes; that is why it is built per call instead of once.
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (ids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Long _item : ids) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item_1;
          if (_stmt.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _stmt.getText(0);
          }
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the largest sysId among rows not flagged as deleted. max() over no matching rows
   * yields NULL, and getLong reads NULL as 0, so an empty table, or one whose rows are all
   * flagged, gives 0.
   */
  @Override
  public long getMaxSystemId() {
    final String _sql = "SELECT max(sysId) FROM tb_videos WHERE isDelete=0";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final long _result;
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns LiveData holding the non-deleted rows whose size is at least limitSize and whose
   * displayName ends in ".mvx", sorted by title. The query runs when the LiveData becomes active
   * and again after each write that invalidates tb_videos, and each run delivers a new list.
   */
  @Override
  public LiveData<List<VideoEntity>> getAllOnlyMV(final int limitSize) {
    // The '%.mvx' pattern is fixed in the SQL. SQLite's LIKE ignores ASCII case by default, so
    // names ending ".MVX" match too. Under ORDER BY title, rows with a NULL title sort first.
    final String _sql = "SELECT * FROM tb_videos WHERE isDelete=0 AND size>=? AND displayName LIKE '%.mvx' ORDER BY title";
    // The table list ties refreshes to tb_videos only, and false means each run is not wrapped in
    // a transaction. The lambda is kept and rerun on every refresh, and limitSize is captured
    // once, so the filter never changes for this LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_videos"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The int limitSize is widened to long for binding. It is the only parameter; the name
        // pattern is a literal in the SQL.
        _stmt.bindLong(_argIndex, limitSize);
        // SELECT * does not fix the column order in this code, so each column is located by name
        // once per run. A missing column throws instead of silently filling the wrong field.
        final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        // A fresh list is built on every run, so observers never see a list that a later run
        // modifies.
        final List<VideoEntity> _result = new ArrayList<VideoEntity>();
        // Builds one VideoEntity per row. Text columns are null-checked because getText is meant
        // for non-NULL values, while numeric columns are read with getLong, which turns NULL into
        // 0.
        while (_stmt.step()) {
          final VideoEntity _item;
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          final boolean _tmpIsDelete;
          final int _tmp;
          // The stored 0/1 is narrowed to int and compared with zero, so any nonzero integer reads
          // as true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_1 != 0;
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          // The entity is created empty and filled through setters, one per column, in the same
          // order the binding adapters use.
          _item = new VideoEntity();
          _item.setSysId(_tmpSysId);
          _item.setTitle(_tmpTitle);
          _item.setFilePath(_tmpFilePath);
          _item.setDisplayName(_tmpDisplayName);
          _item.setDir(_tmpDir);
          _item.setDirPath(_tmpDirPath);
          _item.setSize(_tmpSize);
          _item.setDate(_tmpDate);
          _item.setDuration(_tmpDuration);
          _item.setDurationStr(_tmpDurationStr);
          _item.setArtist(_tmpArtist);
          _item.setUri(_tmpUri);
          _item.setDelete(_tmpIsDelete);
          _item.setCheckedDuration(_tmpCheckedDuration);
          _item.setProtocolId(_tmpProtocolId);
          _item.setCoverUrl(_tmpCoverUrl);
          _result.add(_item);
        }
        // The finished list becomes the LiveData's new value. An empty match gives an empty list,
        // not null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Same filter and row mapping as getAllOnlyMV, but the newest date comes first. Rows with equal
   * dates come back in no fixed order.
   */
  @Override
  public LiveData<List<VideoEntity>> getAllOnlyMVByDate(final int limitSize) {
    // In descending order the largest date value comes first, and rows with a NULL date would sort
    // last, since SQLite ranks NULL below every number.
    final String _sql = "SELECT * FROM tb_videos WHERE isDelete=0 AND size>=? AND displayName LIKE '%.mvx' ORDER BY date desc";
    // This LiveData also refreshes only on tb_videos invalidation, with the same non-transactional
    // reruns as the title-sorted version.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_videos"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limitSize);
        final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<VideoEntity> _result = new ArrayList<VideoEntity>();
        while (_stmt.step()) {
          final VideoEntity _item;
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          final boolean _tmpIsDelete;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_1 != 0;
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item = new VideoEntity();
          _item.setSysId(_tmpSysId);
          _item.setTitle(_tmpTitle);
          _item.setFilePath(_tmpFilePath);
          _item.setDisplayName(_tmpDisplayName);
          _item.setDir(_tmpDir);
          _item.setDirPath(_tmpDirPath);
          _item.setSize(_tmpSize);
          _item.setDate(_tmpDate);
          _item.setDuration(_tmpDuration);
          _item.setDurationStr(_tmpDurationStr);
          _item.setArtist(_tmpArtist);
          _item.setUri(_tmpUri);
          _item.setDelete(_tmpIsDelete);
          _item.setCheckedDuration(_tmpCheckedDuration);
          _item.setProtocolId(_tmpProtocolId);
          _item.setCoverUrl(_tmpCoverUrl);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the filePath of every row, flagged or not, in no fixed order. An empty table gives an
   * empty list, and NULL paths appear as null entries.
   */
  @Override
  public List<String> getVideoPaths() {
    final String _sql = "SELECT filePath FROM tb_videos";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns a light five-field projection of every row, skipping the full sixteen-column mapping.
   * isDelete is not filtered, so flagged rows are included.
   */
  @Override
  public List<SimpleMediaEntity> getVideos() {
    // Columns are read by position, so the SELECT order (filePath, duration, artist, sysId, title)
    // has to match indexes 0 to 4 below. Reordering this list without updating the indexes would
    // swap fields.
    final String _sql = "SELECT filePath,duration,artist,sysId,title FROM tb_videos";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<SimpleMediaEntity> _result = new ArrayList<SimpleMediaEntity>();
        while (_stmt.step()) {
          final SimpleMediaEntity _item;
          final String _tmpFilePath;
          // Index 0 is filePath. Text columns are null-checked, while duration at 1 and sysId at 3
          // are read as longs with no null check.
          if (_stmt.isNull(0)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(0);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(1);
          final String _tmpArtist;
          if (_stmt.isNull(2)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(2);
          }
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(3);
          final String _tmpTitle;
          if (_stmt.isNull(4)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(4);
          }
          // SimpleMediaEntity gets only these five values; any other field it has keeps its
          // default.
          _item = new SimpleMediaEntity();
          _item.setFilePath(_tmpFilePath);
          _item.setDuration(_tmpDuration);
          _item.setArtist(_tmpArtist);
          _item.setSysId(_tmpSysId);
          _item.setTitle(_tmpTitle);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns up to 400 non-deleted rows whose checkedDuration is still 0, mapped to full entities.
   * There is no ORDER BY, so which 400 come back is not fixed. A caller must mark processed rows
   * with checkedDuration set to 1, for example through update, or the same rows can return on the
   * next call.
   */
  @Override
  public List<VideoEntity> getNoDurationMusics() {
    // The limit caps each batch at 400. A table with 1000 unchecked rows therefore needs at least
    // three calls, 400 + 400 + 200, each made after the previous batch is marked.
    final String _sql = "SELECT * FROM tb_videos WHERE isDelete=0 AND checkedDuration=0 limit 400";
    // Runs once and blocks. Unlike the LiveData queries, it does not rerun when the table changes.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<VideoEntity> _result = new ArrayList<VideoEntity>();
        while (_stmt.step()) {
          final VideoEntity _item;
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          final boolean _tmpIsDelete;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_1 != 0;
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item = new VideoEntity();
          _item.setSysId(_tmpSysId);
          _item.setTitle(_tmpTitle);
          _item.setFilePath(_tmpFilePath);
          _item.setDisplayName(_tmpDisplayName);
          _item.setDir(_tmpDir);
          _item.setDirPath(_tmpDirPath);
          _item.setSize(_tmpSize);
          _item.setDate(_tmpDate);
          _item.setDuration(_tmpDuration);
          _item.setDurationStr(_tmpDurationStr);
          _item.setArtist(_tmpArtist);
          _item.setUri(_tmpUri);
          _item.setDelete(_tmpIsDelete);
          _item.setCheckedDuration(_tmpCheckedDuration);
          _item.setProtocolId(_tmpProtocolId);
          _item.setCoverUrl(_tmpCoverUrl);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Searches non-deleted rows whose size is at least limitSize and whose title, displayName or
   * artist matches artistStr with LIKE. It keeps only names ending in ".mvx", sorts them by title,
   * and returns the list once, blocking the caller.
   */
  @Override
  public List<VideoEntity> searchMv(final String artistStr, final int limitSize) {
    // artistStr is bound unchanged, so "%live%" finds the text anywhere in a field, while "live"
    // needs a whole-field match. A NULL field fails only its own branch of the OR, so the row can
    // still match on the other two.
    final String _sql = "SELECT * FROM tb_videos WHERE size>=? AND (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) AND displayName LIKE '%.mvx' AND isDelete=0 ORDER BY title";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Index 1 is the size floor. The three search placeholders follow at 2, 3 and 4.
        _stmt.bindLong(_argIndex, limitSize);
        _argIndex = 2;
        // The same string is bound three times, once per searched column. A null artistStr makes
        // all three tests NULL, so the search returns nothing.
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        _argIndex = 3;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        _argIndex = 4;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        // The mapping below matches the LiveData queries field for field, so the entities from
        // search and from listing are interchangeable.
        final List<VideoEntity> _result = new ArrayList<VideoEntity>();
        while (_stmt.step()) {
          final VideoEntity _item;
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          final boolean _tmpIsDelete;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_1 != 0;
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item = new VideoEntity();
          _item.setSysId(_tmpSysId);
          _item.setTitle(_tmpTitle);
          _item.setFilePath(_tmpFilePath);
          _item.setDisplayName(_tmpDisplayName);
          _item.setDir(_tmpDir);
          _item.setDirPath(_tmpDirPath);
          _item.setSize(_tmpSize);
          _item.setDate(_tmpDate);
          _item.setDuration(_tmpDuration);
          _item.setDurationStr(_tmpDurationStr);
          _item.setArtist(_tmpArtist);
          _item.setUri(_tmpUri);
          _item.setDelete(_tmpIsDelete);
          _item.setCheckedDuration(_tmpCheckedDuration);
          _item.setProtocolId(_tmpProtocolId);
          _item.setCoverUrl(_tmpCoverUrl);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns a PagingSource over rows that meet the size floor, match the search text in title,
   * displayName or artist, and whose dirPath avoids two excluded patterns, sorted by title. Unlike
   * searchMv it applies no isDelete or ".mvx" filter. Pages are loaded only as the pager asks for
   * them.
   */
  @Override
  public PagingSource<Integer, VideoEntity> loadPlaylistAudioPageData(final int limitSize16,
      final String exceptType1, final String exceptType2, final String artistStr) {
    // Binding order is limitSize16, artistStr three times, then exceptType1 and exceptType2 at
    // indexes 5 and 6. A row with a NULL dirPath gets NULL from NOT LIKE and so never appears.
    final String _sql = "SELECT * FROM tb_videos  WHERE size>=? AND (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title";
    // Binding is deferred. This function is stored with the SQL and replayed each time the paging
    // source prepares a statement, so the captured arguments apply to every page it loads.
    final RoomRawQuery _rawStmt = new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
      @Override
      @NonNull
      public Unit invoke(@NonNull final SQLiteStatement _stmt) {
        // limitSize16 is bound first, matching the size>=? that opens the WHERE clause.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limitSize16);
        _argIndex = 2;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        _argIndex = 3;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        _argIndex = 4;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        // exceptType1 and exceptType2 are LIKE patterns on dirPath. A null one makes its NOT LIKE
        // test NULL, which filters out every row.
        _argIndex = 5;
        if (exceptType1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType1);
        }
        _argIndex = 6;
        if (exceptType2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType2);
        }
        // Returns Unit because the binding function is a Kotlin Function1 called from Java; the
        // value itself is not used.
        return Unit.INSTANCE;
      }
    });
    // LimitOffsetPagingSource loads pages by windowing the raw query and watches "tb_videos". Any
    // write to that table invalidates this source, and the pager then has to obtain a new one.
    return new LimitOffsetPagingSource<VideoEntity>(_rawStmt, __db, "tb_videos") {
      @Override
      public Object convertRows(RoomRawQuery roomRawQuery, int itemCount,
          Continuation<? super List<? extends VideoEntity>> $completion) {
        // Runs on a read-only connection without a transaction, as a suspending call. The Object
        // result is either the list or a suspension marker, with the final list delivered through
        // $completion. The DAO's database is reached through getDatabase.
        return DBUtil.performSuspending(VideoDaoImpl.getDatabase(VideoDaoImpl.this), true, false, (_connection) -> {
          SQLiteStatement _stmt = _connection.prepare(roomRawQuery.getSql());
          // The query passed in is prepared and bound here, not _rawStmt, because the paging
          // source supplies its own SQL for each page. Calling that query's binding function fills
          // every placeholder the page SQL contains.
          roomRawQuery.getBindingFunction().invoke(_stmt);
          try {
            // The page SQL still yields every column of tb_videos, so the columns are looked up by
            // name exactly as in the non-paged queries.
            final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
            final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
            final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
            final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
            final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
            final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
            final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
            final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
            final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
            final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
            final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
            final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            // Each call builds a new list holding only the rows of the current page.
            final List<VideoEntity> _result = new ArrayList<VideoEntity>();
            while (_stmt.step()) {
              final VideoEntity _item;
              final long _tmpSysId;
              _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
              final String _tmpTitle;
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _stmt.getText(_columnIndexOfTitle);
              }
              final String _tmpFilePath;
              if (_stmt.isNull(_columnIndexOfFilePath)) {
                _tmpFilePath = null;
              } else {
                _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
              }
              final String _tmpDisplayName;
              if (_stmt.isNull(_columnIndexOfDisplayName)) {
                _tmpDisplayName = null;
              } else {
                _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
              }
              final String _tmpDir;
              if (_stmt.isNull(_columnIndexOfDir)) {
                _tmpDir = null;
              } else {
                _tmpDir = _stmt.getText(_columnIndexOfDir);
              }
              final String _tmpDirPath;
              if (_stmt.isNull(_columnIndexOfDirPath)) {
                _tmpDirPath = null;
              } else {
                _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
              }
              final long _tmpSize;
              _tmpSize = _stmt.getLong(_columnIndexOfSize);
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_columnIndexOfDate);
              final long _tmpDuration;
              _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
              final String _tmpDurationStr;
              if (_stmt.isNull(_columnIndexOfDurationStr)) {
                _tmpDurationStr = null;
              } else {
                _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
              }
              final String _tmpArtist;
              if (_stmt.isNull(_columnIndexOfArtist)) {
                _tmpArtist = null;
              } else {
                _tmpArtist = _stmt.getText(_columnIndexOfArtist);
              }
              final String _tmpUri;
              if (_stmt.isNull(_columnIndexOfUri)) {
                _tmpUri = null;
              } else {
                _tmpUri = _stmt.getText(_columnIndexOfUri);
              }
              final boolean _tmpIsDelete;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
              _tmpIsDelete = _tmp != 0;
              final boolean _tmpCheckedDuration;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
              _tmpCheckedDuration = _tmp_1 != 0;
              final String _tmpProtocolId;
              if (_stmt.isNull(_columnIndexOfProtocolId)) {
                _tmpProtocolId = null;
              } else {
                _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
              }
              final String _tmpCoverUrl;
              if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                _tmpCoverUrl = null;
              } else {
                _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
              }
              _item = new VideoEntity();
              _item.setSysId(_tmpSysId);
              _item.setTitle(_tmpTitle);
              _item.setFilePath(_tmpFilePath);
              _item.setDisplayName(_tmpDisplayName);
              _item.setDir(_tmpDir);
              _item.setDirPath(_tmpDirPath);
              _item.setSize(_tmpSize);
              _item.setDate(_tmpDate);
              _item.setDuration(_tmpDuration);
              _item.setDurationStr(_tmpDurationStr);
              _item.setArtist(_tmpArtist);
              _item.setUri(_tmpUri);
              _item.setDelete(_tmpIsDelete);
              _item.setCheckedDuration(_tmpCheckedDuration);
              _item.setProtocolId(_tmpProtocolId);
              _item.setCoverUrl(_tmpCoverUrl);
              _result.add(_item);
            }
            // Returns one page's entities. itemCount is not consulted while mapping rows.
            return _result;
          } finally {
            _stmt.close();
          }
        }, $completion);
      }
    };
  }

  /**
   * Same as loadPlaylistAudioPageData without the text search: every row at or above the size
   * floor whose dirPath matches neither excluded pattern, sorted by title and paged on demand.
   */
  @Override
  public PagingSource<Integer, VideoEntity> loadAllPlaylistAudioPageData(final int limitSize16,
      final String exceptType1, final String exceptType2) {
    // Three placeholders: the size floor at 1, then the two dirPath exclusion patterns at 2 and 3.
    // With exceptType1 = "%/Download%", every row whose dirPath contains "/Download" in any ASCII
    // case is left out.
    final String _sql = "SELECT * FROM tb_videos  WHERE size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title";
    // The binding closure captures the three arguments once, and every page and every reload after
    // invalidation reuses them.
    final RoomRawQuery _rawStmt = new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
      @Override
      @NonNull
      public Unit invoke(@NonNull final SQLiteStatement _stmt) {
        // Binding starts at index 1 with the size floor, and indexes 2 and 3 hold the exclusion
        // patterns. The search placeholders of the other variant do not exist here.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limitSize16);
        _argIndex = 2;
        if (exceptType1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType1);
        }
        _argIndex = 3;
        if (exceptType2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType2);
        }
        return Unit.INSTANCE;
      }
    });
    // Paging source that watches tb_videos and maps rows exactly as the title-sorted search source
    // does.
    return new LimitOffsetPagingSource<VideoEntity>(_rawStmt, __db, "tb_videos") {
      @Override
      public Object convertRows(RoomRawQuery roomRawQuery, int itemCount,
          Continuation<? super List<? extends VideoEntity>> $completion) {
        // Same read-only, non-transactional suspending access as the other paging sources.
        return DBUtil.performSuspending(VideoDaoImpl.getDatabase(VideoDaoImpl.this), true, false, (_connection) -> {
          SQLiteStatement _stmt = _connection.prepare(roomRawQuery.getSql());
          // The page query's own binding function fills the three captured arguments into the page
          // SQL.
          roomRawQuery.getBindingFunction().invoke(_stmt);
          try {
            final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
            final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
            final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
            final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
            final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
            final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
            final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
            final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
            final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
            final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
            final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
            final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<VideoEntity> _result = new ArrayList<VideoEntity>();
            while (_stmt.step()) {
              final VideoEntity _item;
              final long _tmpSysId;
              _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
              final String _tmpTitle;
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _stmt.getText(_columnIndexOfTitle);
              }
              final String _tmpFilePath;
              if (_stmt.isNull(_columnIndexOfFilePath)) {
                _tmpFilePath = null;
              } else {
                _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
              }
              final String _tmpDisplayName;
              if (_stmt.isNull(_columnIndexOfDisplayName)) {
                _tmpDisplayName = null;
              } else {
                _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
              }
              final String _tmpDir;
              if (_stmt.isNull(_columnIndexOfDir)) {
                _tmpDir = null;
              } else {
                _tmpDir = _stmt.getText(_columnIndexOfDir);
              }
              final String _tmpDirPath;
              if (_stmt.isNull(_columnIndexOfDirPath)) {
                _tmpDirPath = null;
              } else {
                _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
              }
              final long _tmpSize;
              _tmpSize = _stmt.getLong(_columnIndexOfSize);
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_columnIndexOfDate);
              final long _tmpDuration;
              _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
              final String _tmpDurationStr;
              if (_stmt.isNull(_columnIndexOfDurationStr)) {
                _tmpDurationStr = null;
              } else {
                _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
              }
              final String _tmpArtist;
              if (_stmt.isNull(_columnIndexOfArtist)) {
                _tmpArtist = null;
              } else {
                _tmpArtist = _stmt.getText(_columnIndexOfArtist);
              }
              final String _tmpUri;
              if (_stmt.isNull(_columnIndexOfUri)) {
                _tmpUri = null;
              } else {
                _tmpUri = _stmt.getText(_columnIndexOfUri);
              }
              final boolean _tmpIsDelete;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
              _tmpIsDelete = _tmp != 0;
              final boolean _tmpCheckedDuration;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
              _tmpCheckedDuration = _tmp_1 != 0;
              final String _tmpProtocolId;
              if (_stmt.isNull(_columnIndexOfProtocolId)) {
                _tmpProtocolId = null;
              } else {
                _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
              }
              final String _tmpCoverUrl;
              if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                _tmpCoverUrl = null;
              } else {
                _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
              }
              _item = new VideoEntity();
              _item.setSysId(_tmpSysId);
              _item.setTitle(_tmpTitle);
              _item.setFilePath(_tmpFilePath);
              _item.setDisplayName(_tmpDisplayName);
              _item.setDir(_tmpDir);
              _item.setDirPath(_tmpDirPath);
              _item.setSize(_tmpSize);
              _item.setDate(_tmpDate);
              _item.setDuration(_tmpDuration);
              _item.setDurationStr(_tmpDurationStr);
              _item.setArtist(_tmpArtist);
              _item.setUri(_tmpUri);
              _item.setDelete(_tmpIsDelete);
              _item.setCheckedDuration(_tmpCheckedDuration);
              _item.setProtocolId(_tmpProtocolId);
              _item.setCoverUrl(_tmpCoverUrl);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        }, $completion);
      }
    };
  }

  /**
   * Search variant sorted with the newest date first. Its filters and binding order match
   * loadPlaylistAudioPageData, so a change to one query's WHERE clause belongs in the other as
   * well.
   */
  @Override
  public PagingSource<Integer, VideoEntity> loadPlaylistAudioPageDataSortByDate(final int limitSize16,
      final String exceptType1, final String exceptType2, final String artistStr) {
    // Only the ORDER BY differs from the title-sorted search query. Placeholders 1 to 6 keep the
    // same meaning and order.
    final String _sql = "SELECT * FROM tb_videos  WHERE size>=? AND (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc";
    // Six binds are captured here and replayed for each page: the size floor, the search text
    // three times, and the two exclusion patterns.
    final RoomRawQuery _rawStmt = new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
      @Override
      @NonNull
      public Unit invoke(@NonNull final SQLiteStatement _stmt) {
        // Index 1 is the size floor, the same as in the title-sorted variant.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limitSize16);
        _argIndex = 2;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        _argIndex = 3;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        _argIndex = 4;
        if (artistStr == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artistStr);
        }
        _argIndex = 5;
        if (exceptType1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType1);
        }
        _argIndex = 6;
        if (exceptType2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType2);
        }
        return Unit.INSTANCE;
      }
    });
    // A separate paging source over the same table. Invalidation from a write to tb_videos ends it
    // just like the others.
    return new LimitOffsetPagingSource<VideoEntity>(_rawStmt, __db, "tb_videos") {
      @Override
      public Object convertRows(RoomRawQuery roomRawQuery, int itemCount,
          Continuation<? super List<? extends VideoEntity>> $completion) {
        // Page rows are read on a read-only connection outside a transaction. The result reaches
        // the caller through $completion.
        return DBUtil.performSuspending(VideoDaoImpl.getDatabase(VideoDaoImpl.this), true, false, (_connection) -> {
          SQLiteStatement _stmt = _connection.prepare(roomRawQuery.getSql());
          // The statement is bound before the try, using the page query's binding function.
          roomRawQuery.getBindingFunction().invoke(_stmt);
          try {
            final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
            final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
            final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
            final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
            final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
            final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
            final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
            final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
            final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
            final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
            final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
            final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<VideoEntity> _result = new ArrayList<VideoEntity>();
            while (_stmt.step()) {
              final VideoEntity _item;
              final long _tmpSysId;
              _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
              final String _tmpTitle;
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _stmt.getText(_columnIndexOfTitle);
              }
              final String _tmpFilePath;
              if (_stmt.isNull(_columnIndexOfFilePath)) {
                _tmpFilePath = null;
              } else {
                _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
              }
              final String _tmpDisplayName;
              if (_stmt.isNull(_columnIndexOfDisplayName)) {
                _tmpDisplayName = null;
              } else {
                _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
              }
              final String _tmpDir;
              if (_stmt.isNull(_columnIndexOfDir)) {
                _tmpDir = null;
              } else {
                _tmpDir = _stmt.getText(_columnIndexOfDir);
              }
              final String _tmpDirPath;
              if (_stmt.isNull(_columnIndexOfDirPath)) {
                _tmpDirPath = null;
              } else {
                _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
              }
              final long _tmpSize;
              _tmpSize = _stmt.getLong(_columnIndexOfSize);
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_columnIndexOfDate);
              final long _tmpDuration;
              _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
              final String _tmpDurationStr;
              if (_stmt.isNull(_columnIndexOfDurationStr)) {
                _tmpDurationStr = null;
              } else {
                _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
              }
              final String _tmpArtist;
              if (_stmt.isNull(_columnIndexOfArtist)) {
                _tmpArtist = null;
              } else {
                _tmpArtist = _stmt.getText(_columnIndexOfArtist);
              }
              final String _tmpUri;
              if (_stmt.isNull(_columnIndexOfUri)) {
                _tmpUri = null;
              } else {
                _tmpUri = _stmt.getText(_columnIndexOfUri);
              }
              final boolean _tmpIsDelete;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
              _tmpIsDelete = _tmp != 0;
              final boolean _tmpCheckedDuration;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
              _tmpCheckedDuration = _tmp_1 != 0;
              final String _tmpProtocolId;
              if (_stmt.isNull(_columnIndexOfProtocolId)) {
                _tmpProtocolId = null;
              } else {
                _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
              }
              final String _tmpCoverUrl;
              if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                _tmpCoverUrl = null;
              } else {
                _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
              }
              _item = new VideoEntity();
              _item.setSysId(_tmpSysId);
              _item.setTitle(_tmpTitle);
              _item.setFilePath(_tmpFilePath);
              _item.setDisplayName(_tmpDisplayName);
              _item.setDir(_tmpDir);
              _item.setDirPath(_tmpDirPath);
              _item.setSize(_tmpSize);
              _item.setDate(_tmpDate);
              _item.setDuration(_tmpDuration);
              _item.setDurationStr(_tmpDurationStr);
              _item.setArtist(_tmpArtist);
              _item.setUri(_tmpUri);
              _item.setDelete(_tmpIsDelete);
              _item.setCheckedDuration(_tmpCheckedDuration);
              _item.setProtocolId(_tmpProtocolId);
              _item.setCoverUrl(_tmpCoverUrl);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        }, $completion);
      }
    };
  }

  /**
   * Listing without text search, sorted with the newest date first. It has three placeholders in
   * the same order as loadAllPlaylistAudioPageData.
   */
  @Override
  public PagingSource<Integer, VideoEntity> loadAllPlaylistAudioPageDataSortByDate(
      final int limitSize16, final String exceptType1, final String exceptType2) {
    // Only ORDER BY date desc separates this SQL from the title-sorted listing. The size floor and
    // both dirPath exclusions are unchanged.
    final String _sql = "SELECT * FROM tb_videos  WHERE size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc";
    // Captures limitSize16 and the two exclusion patterns for replay on every page.
    final RoomRawQuery _rawStmt = new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
      @Override
      @NonNull
      public Unit invoke(@NonNull final SQLiteStatement _stmt) {
        // Binding order is the size floor at 1, then the exclusion patterns at 2 and 3, matching
        // the WHERE clause left to right.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limitSize16);
        _argIndex = 2;
        if (exceptType1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType1);
        }
        _argIndex = 3;
        if (exceptType2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, exceptType2);
        }
        return Unit.INSTANCE;
      }
    });
    // Watches "tb_videos", so inserts, updates and deletes made by the methods above all
    // invalidate this paging source.
    return new LimitOffsetPagingSource<VideoEntity>(_rawStmt, __db, "tb_videos") {
      @Override
      public Object convertRows(RoomRawQuery roomRawQuery, int itemCount,
          Continuation<? super List<? extends VideoEntity>> $completion) {
        return DBUtil.performSuspending(VideoDaoImpl.getDatabase(VideoDaoImpl.this), true, false, (_connection) -> {
          SQLiteStatement _stmt = _connection.prepare(roomRawQuery.getSql());
          // Fills the captured arguments into the page SQL before any column lookup or step.
          roomRawQuery.getBindingFunction().invoke(_stmt);
          try {
            final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
            final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
            final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
            final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
            final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
            final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
            final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
            final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
            final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
            final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
            final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
            final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
            final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
            final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<VideoEntity> _result = new ArrayList<VideoEntity>();
            while (_stmt.step()) {
              final VideoEntity _item;
              final long _tmpSysId;
              _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
              final String _tmpTitle;
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _stmt.getText(_columnIndexOfTitle);
              }
              final String _tmpFilePath;
              if (_stmt.isNull(_columnIndexOfFilePath)) {
                _tmpFilePath = null;
              } else {
                _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
              }
              final String _tmpDisplayName;
              if (_stmt.isNull(_columnIndexOfDisplayName)) {
                _tmpDisplayName = null;
              } else {
                _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
              }
              final String _tmpDir;
              if (_stmt.isNull(_columnIndexOfDir)) {
                _tmpDir = null;
              } else {
                _tmpDir = _stmt.getText(_columnIndexOfDir);
              }
              final String _tmpDirPath;
              if (_stmt.isNull(_columnIndexOfDirPath)) {
                _tmpDirPath = null;
              } else {
                _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
              }
              final long _tmpSize;
              _tmpSize = _stmt.getLong(_columnIndexOfSize);
              final long _tmpDate;
              _tmpDate = _stmt.getLong(_columnIndexOfDate);
              final long _tmpDuration;
              _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
              final String _tmpDurationStr;
              if (_stmt.isNull(_columnIndexOfDurationStr)) {
                _tmpDurationStr = null;
              } else {
                _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
              }
              final String _tmpArtist;
              if (_stmt.isNull(_columnIndexOfArtist)) {
                _tmpArtist = null;
              } else {
                _tmpArtist = _stmt.getText(_columnIndexOfArtist);
              }
              final String _tmpUri;
              if (_stmt.isNull(_columnIndexOfUri)) {
                _tmpUri = null;
              } else {
                _tmpUri = _stmt.getText(_columnIndexOfUri);
              }
              final boolean _tmpIsDelete;
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsDelete));
              _tmpIsDelete = _tmp != 0;
              final boolean _tmpCheckedDuration;
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
              _tmpCheckedDuration = _tmp_1 != 0;
              final String _tmpProtocolId;
              if (_stmt.isNull(_columnIndexOfProtocolId)) {
                _tmpProtocolId = null;
              } else {
                _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
              }
              final String _tmpCoverUrl;
              if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                _tmpCoverUrl = null;
              } else {
                _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
              }
              _item = new VideoEntity();
              _item.setSysId(_tmpSysId);
              _item.setTitle(_tmpTitle);
              _item.setFilePath(_tmpFilePath);
              _item.setDisplayName(_tmpDisplayName);
              _item.setDir(_tmpDir);
              _item.setDirPath(_tmpDirPath);
              _item.setSize(_tmpSize);
              _item.setDate(_tmpDate);
              _item.setDuration(_tmpDuration);
              _item.setDurationStr(_tmpDurationStr);
              _item.setArtist(_tmpArtist);
              _item.setUri(_tmpUri);
              _item.setDelete(_tmpIsDelete);
              _item.setCheckedDuration(_tmpCheckedDuration);
              _item.setProtocolId(_tmpProtocolId);
              _item.setCoverUrl(_tmpCoverUrl);
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        }, $completion);
      }
    };
  }

  /**
   * Declares the type converters this DAO needs. The list is empty because every column maps
   * directly to a long, a string, or a boolean stored as 0/1.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

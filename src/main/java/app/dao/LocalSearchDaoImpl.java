/*
 * Concrete implementation of the `LocalSearchDao` contract on a `RoomDatabase`. The constructor
 * builds two reusable adapters: one binds `n` and `st` into an INSERT OR REPLACE, and one binds
 * `n` into a DELETE. The write methods run those adapters, or a raw DELETE, through
 * `DBUtil.performBlocking` inside a writable transaction. `findLatestData` registers a query with
 * the database's invalidation tracker on `tb_h_label`, so observers get a fresh mapped list after
 * each change to that table.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.LocalSearchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalSearchDaoImpl extends LocalSearchDao {
  @NonNull
  private final RoomDatabase __db;

  @NonNull
  private final EntityInsertAdapter<LocalSearchEntity> __insertAdapterOfLocalSearchEntity;

  @NonNull
  private final EntityDeleteOrUpdateAdapter<LocalSearchEntity> __deleteAdapterOfLocalSearchEntity;

  // All statements go through the `__db` passed here, and both adapters are created once and
  // shared by every call.
  public LocalSearchDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfLocalSearchEntity = new EntityInsertAdapter<LocalSearchEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_h_label` (`n`,`st`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final LocalSearchEntity entity) {
        // A null name is bound as SQL NULL rather than passed to `bindText`.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
        // `st` is written as a long and has no null branch, so every inserted row carries a save
        // time.
        statement.bindLong(2, entity.getSaveTime());
      }
    };
    this.__deleteAdapterOfLocalSearchEntity = new EntityDeleteOrUpdateAdapter<LocalSearchEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // The delete matches on `n` alone, so two entries with the same name are the same row as
        // far as deletion is concerned.
        return "DELETE FROM `tb_h_label` WHERE `n` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final LocalSearchEntity entity) {
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
      }
    };
  }

  @Override
  public void insert(final LocalSearchEntity localData) {
    // The flags ask for a writable connection (not read-only) with the block run inside a
    // transaction, and the call blocks the calling thread until it finishes.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      this.__insertAdapterOfLocalSearchEntity.insert(_connection, localData);
      return null;
    });
  }

  @Override
  public void delete(final LocalSearchEntity localData) {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      this.__deleteAdapterOfLocalSearchEntity.handle(_connection, localData);
      return null;
    });
  }

  @Override
  public LiveData<List<LocalSearchEntity>> findLatestData(final int limit) {
    final String _sql = "SELECT * FROM tb_h_label ORDER BY st DESC limit?";
    // The lambda is re-run on each invalidation of `tb_h_label`, and the query's `?` receives
    // `limit` at parameter index 1.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_h_label"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limit);
        // Column positions are looked up by name once per run, and the lookup throws if the result
        // set lacks `n` or `st`.
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "n");
        final int _columnIndexOfSaveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "st");
        final List<LocalSearchEntity> _result = new ArrayList<LocalSearchEntity>();
        while (_stmt.step()) {
          final LocalSearchEntity _item;
          final String _tmpName;
          // A NULL `n` is mapped to a null name, matching how the insert adapter stored it.
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item = new LocalSearchEntity();
          _item.setName(_tmpName);
          final long _tmpSaveTime;
          _tmpSaveTime = _stmt.getLong(_columnIndexOfSaveTime);
          _item.setSaveTime(_tmpSaveTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed in `finally`, so it is released even if reading a row throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM tb_h_label";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // An empty list means this implementation needs no type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

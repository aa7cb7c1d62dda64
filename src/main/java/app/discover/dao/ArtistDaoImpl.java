/*
 * Implements ArtistDao against a RoomDatabase. One insert adapter turns an ArtistEntity into the
 * six columns of tb_d_art, and writes block the calling thread on a writable connection inside a
 * transaction. getAllArtist reads every row once into new entities, while getAllData returns
 * LiveData that re-runs its id query whenever tb_d_art is invalidated. Nothing is cached between
 * calls: each method prepares its own statement and closes it in a finally block, so the statement
 * is released even when reading throws.
 */
package app.discover.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.discover.dao.entity.ArtistEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArtistDaoImpl extends ArtistDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<ArtistEntity> __insertAdapterOfArtistEntity;

  public ArtistDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfArtistEntity = new EntityInsertAdapter<ArtistEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 in auto_generate_id, so an entity whose key was
        // never set is not written with key 0. OR REPLACE deletes any row that clashes on a unique
        // constraint before inserting.
        return "INSERT OR REPLACE INTO `tb_d_art` (`auto_generate_id`,`id`,`cover`,`name`,`song_count`,`isFollow`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final ArtistEntity entity) {
        statement.bindLong(1, entity.getAuto_generate_id());
        statement.bindLong(2, entity.getId());
        if (entity.getCover() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCover());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getName());
        }
        statement.bindLong(5, entity.getSong_count());
        // isFollow is kept as an integer, 1 for true and 0 for false, and getAllArtist reads any
        // nonzero value back as true.
        final int _tmp = entity.isFollow() ? 1 : 0;
        statement.bindLong(6, _tmp);
      }
    };
  }

  @Override
  public void insert(final ArtistEntity entity) {
    // The flags ask for a writable connection (not read-only) inside a transaction, and the call
    // blocks until the row is written.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfArtistEntity.insert(_connection, entity);
      return null;
    });
  }

  @Override
  public void delete(final long id) {
    final String _sql = "delete from tb_d_art where id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // A single step runs the delete; if no row has this id nothing changes and no error is
        // raised.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<ArtistEntity> getAllArtist() {
    final String _sql = "SELECT * FROM tb_d_art";
    // Runs read-only and outside a transaction; an empty table returns an empty list, not null.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name, so the column order of SELECT * does not matter, but a
        // missing column throws.
        final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfSongCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "song_count");
        final int _columnIndexOfIsFollow = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFollow");
        final List<ArtistEntity> _result = new ArrayList<ArtistEntity>();
        while (_stmt.step()) {
          final ArtistEntity _item;
          _item = new ArtistEntity();
          _item.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
          _item.setId(_stmt.getLong(_columnIndexOfId));
          if (_stmt.isNull(_columnIndexOfCover)) {
            _item.setCover(null);
          } else {
            _item.setCover(_stmt.getText(_columnIndexOfCover));
          }
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.setName(null);
          } else {
            _item.setName(_stmt.getText(_columnIndexOfName));
          }
          // song_count comes back as a long and is narrowed to int, so values beyond int range
          // would wrap.
          _item.setSong_count((int) (_stmt.getLong(_columnIndexOfSongCount)));
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFollow));
          _item.setFollow(_tmp != 0);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<Long>> getAllData() {
    final String _sql = "SELECT id FROM tb_d_art";
    // The query re-runs and the LiveData emits a new list each time a write touches tb_d_art, for
    // example after insert or delete.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_d_art"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<Long> _result = new ArrayList<Long>();
        while (_stmt.step()) {
          final Long _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getLong(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

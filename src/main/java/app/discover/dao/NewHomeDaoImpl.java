/*
 * Implements NewHomeDao for tb_d_new_home. The insert adapter flattens a NewHomeEntity into nine
 * columns, sending its songs and list fields through the two converter classes to text. getList
 * reverses that with their stringToObject methods, so each converter pair must round-trip. Writes
 * block the calling thread on a writable connection in a transaction, and getList returns LiveData
 * that re-queries whenever tb_d_new_home changes.
 */
package app.discover.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.discover.dao.entity.NewHomeAlbumListEntitiesDataConverter;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import com.ralriren.discover.dao.entity.NewHomeItemListEntitiesDataConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewHomeDaoImpl extends NewHomeDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<NewHomeEntity> __insertAdapterOfNewHomeEntity;

  public NewHomeDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfNewHomeEntity = new EntityInsertAdapter<NewHomeEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns a zero auto_generate_id into NULL, and OR REPLACE removes a row that
        // clashes on a unique constraint before writing the new one.
        return "INSERT OR REPLACE INTO `tb_d_new_home` (`auto_generate_id`,`title`,`songs`,`list`,`type`,`hasMore`,`id`,`songsHash`,`listHash`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final NewHomeEntity entity) {
        statement.bindLong(1, entity.getAuto_generate_id());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        // The converter turns the songs field into a string; when it returns null the column is
        // stored as NULL, and stringToObject later receives that null back.
        final String _tmp = NewHomeItemListEntitiesDataConverter.objectToString(entity.getSongs());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        final String _tmp_1 = NewHomeAlbumListEntitiesDataConverter.objectToString(entity.getList());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp_1);
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getType());
        }
        // hasMore, id and both hash fields are bound as integers; getList reads each back as a
        // long and narrows it to int.
        statement.bindLong(6, entity.getHasMore());
        statement.bindLong(7, entity.getId());
        statement.bindLong(8, entity.getSongsHash());
        statement.bindLong(9, entity.getListHash());
      }
    };
  }

  @Override
  public void insert(final List<NewHomeEntity> value) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole list goes through one adapter call inside the same transaction, so a failure
      // partway leaves none of the list written.
      __insertAdapterOfNewHomeEntity.insert(_connection, value);
      return null;
    });
  }

  @Override
  public void insertAfterDeleteAll(final List<NewHomeEntity> newHomeList, final String type) {
    // Runs the base delete-then-insert inside a single transaction
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The base method calls deleteAllByType and insert, which dispatch back to this class. Both
      // run while this transaction is open, so the delete and the inserts commit together.
      // Unit.INSTANCE is handed back because the block must return a value.
      NewHomeDaoImpl.super.insertAfterDeleteAll(newHomeList, type);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void deleteAllByType(final String type) {
    final String _sql = "DELETE FROM tb_d_new_home WHERE type=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null type binds NULL, and type = NULL never matches in SQL, so nothing is deleted. A
        // non-null type removes only rows with exactly that text.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    // Removes every row, whatever its type.
    final String _sql = "DELETE FROM tb_d_new_home";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<NewHomeEntity>> getList(final String type) {
    final String _sql = "SELECT * FROM tb_d_new_home WHERE type=?";
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_d_new_home"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // As in deleteAllByType, a null type matches no rows, so the LiveData emits an empty list.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSongs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "songs");
        final int _columnIndexOfList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "list");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfHasMore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasMore");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSongsHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "songsHash");
        final int _columnIndexOfListHash = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "listHash");
        final List<NewHomeEntity> _result = new ArrayList<NewHomeEntity>();
        while (_stmt.step()) {
          final NewHomeEntity _item;
          _item = new NewHomeEntity();
          _item.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.setTitle(null);
          } else {
            _item.setTitle(_stmt.getText(_columnIndexOfTitle));
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfSongs)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfSongs);
          }
          // A NULL songs column passes null into the converter, and what the converter returns for
          // null becomes the entity's songs value.
          _item.setSongs(NewHomeItemListEntitiesDataConverter.stringToObject(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfList)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfList);
          }
          _item.setList(NewHomeAlbumListEntitiesDataConverter.stringToObject(_tmp_1));
          if (_stmt.isNull(_columnIndexOfType)) {
            _item.setType(null);
          } else {
            _item.setType(_stmt.getText(_columnIndexOfType));
          }
          _item.setHasMore((int) (_stmt.getLong(_columnIndexOfHasMore)));
          // id is read as a long and narrowed to int, so the stored value must fit in an int to
          // come back unchanged.
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          _item.setSongsHash((int) (_stmt.getLong(_columnIndexOfSongsHash)));
          _item.setListHash((int) (_stmt.getLong(_columnIndexOfListHash)));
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

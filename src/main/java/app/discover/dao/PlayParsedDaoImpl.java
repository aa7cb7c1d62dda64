/*
 * Implements PlayParsedDao for tb_play_parsed, which pairs a th_id with one parsed_url. An insert
 * adapter shared by the single and list inserts writes the three columns, and writes block on a
 * writable connection in a transaction. getUrlById reads one url once, while getEntityById and
 * getData return LiveData that re-queries whenever tb_play_parsed changes. Each method prepares
 * and closes its own statement, so no state is shared beyond the database and the adapter.
 */
package app.discover.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.discover.dao.entity.PlayParsedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayParsedDaoImpl extends PlayParsedDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<PlayParsedEntity> __insertAdapterOfPlayParsedEntity;

  public PlayParsedDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlayParsedEntity = new EntityInsertAdapter<PlayParsedEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif stores NULL instead of a zero auto_generate_id; OR REPLACE deletes a row that
        // clashes on a unique constraint before inserting the new one.
        return "INSERT OR REPLACE INTO `tb_play_parsed` (`auto_generate_id`,`th_id`,`parsed_url`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final PlayParsedEntity entity) {
        statement.bindLong(1, entity.getAuto_generate_id());
        if (entity.getTh_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTh_id());
        }
        if (entity.getParsed_url() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getParsed_url());
        }
      }
    };
  }

  @Override
  public void insert(final List<PlayParsedEntity> value) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All entities in the list are written in one transaction, so an exception partway leaves
      // none of them stored.
      __insertAdapterOfPlayParsedEntity.insert(_connection, value);
      return null;
    });
  }

  @Override
  public void insert(final PlayParsedEntity value) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPlayParsedEntity.insert(_connection, value);
      return null;
    });
  }

  @Override
  public void deleteAll() {
    final String _sql = "DELETE FROM tb_play_parsed";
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
  public void updateParsedFailureByThId(final String thId, final String parsedUrl) {
    // Overwrites parsed_url with the given value for every row whose th_id matches. A null
    // parsedUrl clears the column to NULL, and a null thId matches nothing.
    final String _sql = "UPDATE tb_play_parsed SET parsed_url =?  WHERE th_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (parsedUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, parsedUrl);
        }
        // Placeholders are filled in SQL order: the new url first, then the th_id in the WHERE
        // clause.
        _argIndex = 2;
        if (thId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, thId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getUrlById(final String thId) {
    final String _sql = "SELECT parsed_url FROM tb_play_parsed WHERE th_id=?";
    // Runs read-only and outside a transaction, and the result comes back on the calling thread.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (thId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, thId);
        }
        final String _result;
        // Only the first matching row is read. A missing row and a row whose parsed_url is NULL
        // both give null, so the caller cannot tell them apart.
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

  @Override
  public LiveData<String> getEntityById(final String thId) {
    final String _sql = "SELECT parsed_url FROM tb_play_parsed WHERE th_id=?";
    // Runs the same query as getUrlById, but the LiveData re-runs it and emits the url, or null,
    // each time tb_play_parsed is written.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_play_parsed"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (thId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, thId);
        }
        final String _result;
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

  @Override
  public LiveData<List<PlayParsedEntity>> getData() {
    final String _sql = "SELECT * FROM tb_play_parsed";
    // Emits the whole table as a list on every change to tb_play_parsed; an empty table gives an
    // empty list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_play_parsed"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name and a missing one throws, so the entity's column set must
        // match the table.
        final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
        final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
        final int _columnIndexOfParsedUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parsed_url");
        final List<PlayParsedEntity> _result = new ArrayList<PlayParsedEntity>();
        while (_stmt.step()) {
          final PlayParsedEntity _item;
          _item = new PlayParsedEntity();
          _item.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
          if (_stmt.isNull(_columnIndexOfThId)) {
            _item.setTh_id(null);
          } else {
            _item.setTh_id(_stmt.getText(_columnIndexOfThId));
          }
          if (_stmt.isNull(_columnIndexOfParsedUrl)) {
            _item.setParsed_url(null);
          } else {
            _item.setParsed_url(_stmt.getText(_columnIndexOfParsedUrl));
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

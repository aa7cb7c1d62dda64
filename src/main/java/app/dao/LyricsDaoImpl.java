/*
 * Implements LyricsDao on Room's connection API against tb_lyrics. Writes run through
 * DBUtil.performBlocking with the read-only flag false and the transaction flag true. The one-shot
 * read uses read-only and no transaction. Every statement binds a null argument as SQL NULL and
 * closes its statement in a finally block. Both reads cut the lyrics text to its first 20480
 * characters. The LiveData read re-runs whenever tb_lyrics is invalidated.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.LyricsEntity;
import com.ralriren.dao.entity.SimpleLyricsEntity;

import java.util.Collections;
import java.util.List;

public final class LyricsDaoImpl implements LyricsDao {
  public final RoomDatabase __db;

  /**
   * Shared by insert and update. Its INSERT OR REPLACE means that both calls add a missing row and
   * replace a conflicting one.
   */
  public final EntityInsertAdapter<LyricsEntity> __insertAdapterOfLyricsEntity;

  public LyricsDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfLyricsEntity = new EntityInsertAdapter<LyricsEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_lyrics` (`path`,`lyrics`,`is_f_g`,`lyrics_from`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final LyricsEntity entity) {
        // Placeholder order matches the column list: path, lyrics, is_f_g, lyrics_from.
        if (entity.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPath());
        }
        if (entity.getLyrics() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getLyrics());
        }
        // The boolean flag is stored in is_f_g as 1 or 0.
        final int _tmp = entity.isFromGoogle() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getLyrics_from() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLyrics_from());
        }
      }
    };
  }

  @Override
  public void insert(final LyricsEntity lyricsEntity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfLyricsEntity.insert(_connection, lyricsEntity);
      return null;
    });
  }

  @Override
  public void update(final LyricsEntity lyricsEntity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Uses the insert-or-replace adapter, not an UPDATE statement, so a path with no row gets a
      // new row instead of being a no-op.
      __insertAdapterOfLyricsEntity.insert(_connection, lyricsEntity);
      return null;
    });
  }

  @Override
  public void delete(final String path) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM tb_lyrics WHERE path = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null path binds NULL, and `path = NULL` is never true in SQL, so nothing is deleted.
        if (path == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, path);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void delete(final List<String> paths) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM tb_lyrics WHERE path in(");
    // One placeholder is built per list element, so three paths give "in(?,?,?)". A null list gets
    // a single placeholder bound to NULL, which matches no row.
    final int _inputSize = paths == null ? 1 : paths.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL string is built before the blocking call because the placeholder count depends only
    // on the list size.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (paths == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : paths) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void batchDeletePathList(final List list) {
    // Delegates to LyricsDao's own default implementation of batchDeletePathList.
    LyricsDao.super.batchDeletePathList(list);
  }

  @Override
  public String getLyricsByPath(final String path) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // substr limits the returned text to 20480 characters. A missing row and a NULL lyrics
      // column both yield null, so the caller cannot tell them apart.
      final String _sql = "SELECT substr(lyrics,1,20480) FROM tb_lyrics  WHERE path == ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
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
  public LiveData<SimpleLyricsEntity> queryLyricsBody(final String path) {
    final String _sql = "SELECT substr(lyrics,1,20480) as lyrics,lyrics_from FROM tb_lyrics  WHERE path == ?";
    // Registers on tb_lyrics with the transaction flag false. Each write to that table makes the
    // LiveData query again and emit the new result, which is null when no row matches.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_lyrics"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        final SimpleLyricsEntity _result;
        if (_stmt.step()) {
          // Column 0 is the cut-down lyrics, aliased as lyrics. Column 1 is lyrics_from. Each one
          // is null-checked separately.
          _result = new SimpleLyricsEntity();
          final String _tmpLyrics;
          if (_stmt.isNull(0)) {
            _tmpLyrics = null;
          } else {
            _tmpLyrics = _stmt.getText(0);
          }
          _result.setLyrics(_tmpLyrics);
          final String _tmpLyrics_from;
          if (_stmt.isNull(1)) {
            _tmpLyrics_from = null;
          } else {
            _tmpLyrics_from = _stmt.getText(1);
          }
          _result.setLyrics_from(_tmpLyrics_from);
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
   * No type converters are needed because every bound value is text or a 0/1 integer.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Implements the play record DAO with Room's SQLite driver API. Every method runs its work through
 * DBUtil.performBlocking, which blocks the caller until the work is done: reads run read-only
 * outside a transaction, and writes run writable inside one. Two prebuilt adapters turn a
 * PlayRecord into bound statement arguments for inserting and updating whole rows, and
 * getRecordByPath does the reverse mapping. The three subtitle helpers defer to the abstract
 * class's logic, whose nested getRecordByPath and insert calls then join the surrounding
 * transaction.
 */
package playrecord;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.xx.videoplayer.util.VPStringListConverter;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayRecordDaoImpl extends PlayRecordDao {
  public final RoomDatabase __db;

  // Shared by both insert overloads; it binds all nine columns of one record per row.
  public final EntityInsertAdapter<PlayRecord> __insertAdapter;

  // Used by both update overloads; its WHERE clause matches the record's own path.
  public final EntityDeleteOrUpdateAdapter<PlayRecord> __updateAdapter;

  public PlayRecordDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapter = new EntityInsertAdapter<PlayRecord>() {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 9 below, so reordering one without the
        // other stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `video_play_record` (`_f_pt`,`_f_n`,`_f_s`,`_f_d`,`_c_p`,`_sel_a_t`,`_sel_st_t`,`ass_xt_sub_f`,`ass_ai_sub_f`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final PlayRecord entity) {
        // A null path or name is bound as SQL NULL through bindNull rather than passed to
        // bindText.
        if (entity.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPath());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        // Size, duration and position are bound as integers with no null check.
        statement.bindLong(3, entity.getSize());
        statement.bindLong(4, entity.getDuration());
        statement.bindLong(5, entity.getCurrentPosition());
        if (entity.getSelectedAudioTrack() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSelectedAudioTrack());
        }
        if (entity.getSelectedSubtitleTrack() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSelectedSubtitleTrack());
        }
        // Each subtitle list is stored as one text value through VPStringListConverter.toString,
        // and a null result is stored as NULL.
        final String _tmp = VPStringListConverter.toString(entity.getAssociatedExternalSubtitleFiles());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmp);
        }
        final String _tmp_1 = VPStringListConverter.toString(entity.getAssociatedAiSubtitleFiles());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp_1);
        }
      }
    };
    this.__updateAdapter = new EntityDeleteOrUpdateAdapter<PlayRecord>() {
      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint conflict instead of replacing rows,
        // unlike the insert adapter's REPLACE.
        return "UPDATE OR ABORT `video_play_record` SET `_f_pt` = ?,`_f_n` = ?,`_f_s` = ?,`_f_d` = ?,`_c_p` = ?,`_sel_a_t` = ?,`_sel_st_t` = ?,`ass_xt_sub_f` = ?,`ass_ai_sub_f` = ? WHERE `_f_pt` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final PlayRecord entity) {
        if (entity.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPath());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        statement.bindLong(3, entity.getSize());
        statement.bindLong(4, entity.getDuration());
        statement.bindLong(5, entity.getCurrentPosition());
        if (entity.getSelectedAudioTrack() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getSelectedAudioTrack());
        }
        if (entity.getSelectedSubtitleTrack() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSelectedSubtitleTrack());
        }
        final String _tmp = VPStringListConverter.toString(entity.getAssociatedExternalSubtitleFiles());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmp);
        }
        final String _tmp_1 = VPStringListConverter.toString(entity.getAssociatedAiSubtitleFiles());
        if (_tmp_1 == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp_1);
        }
        // Index 10 is the WHERE value, the entity's current path, so the row updated is the one
        // with that same path and _f_pt is rewritten with the same value. For path "/v/a.mp4",
        // indexes 1 and 10 both get "/v/a.mp4"; a null path binds NULL here, which matches no row.
        if (entity.getPath() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getPath());
        }
      }
    };
  }

  // Runs the inherited read-modify-write inside one writable transaction; the lambda returns
  // Unit.INSTANCE as its result value, which this void method discards.
  @Override
  public void addNewAISubtitleFile(final String videoPath, final String subtitlePath) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      PlayRecordDaoImpl.super.addNewAISubtitleFile(videoPath, subtitlePath);
      return Unit.INSTANCE;
    });
  }

  // Same wrapping as addNewAISubtitleFile, for the external list.
  @Override
  public void addNewExternalSubtitleFile(final String videoPath, final String subtitlePath) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      PlayRecordDaoImpl.super.addNewExternalSubtitleFile(videoPath, subtitlePath);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void deleteAll() {
    // Writable and inside a transaction, like every write here; a single step runs the DELETE,
    // since it returns no rows.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM video_play_record";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return null;
      } finally {
        // Closing in finally frees the prepared statement even if binding or stepping throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteByPath(final String path) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM video_play_record WHERE _f_pt =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null path is bound as NULL, and because NULL never equals anything in SQL, nothing is
        // deleted.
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

  @Override
  public PlayRecord getRecordByPath(final String path) {
    // Read-only and not in its own transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM video_play_record WHERE _f_pt=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        // Column indexes are looked up by name before stepping, and a missing column throws rather
        // than reading the wrong one.
        final int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_f_pt");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_f_n");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_f_s");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_f_d");
        final int _columnIndexOfCurrentPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_c_p");
        final int _columnIndexOfSelectedAudioTrack = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_sel_a_t");
        final int _columnIndexOfSelectedSubtitleTrack = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_sel_st_t");
        final int _columnIndexOfAssociatedExternalSubtitleFiles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ass_xt_sub_f");
        final int _columnIndexOfAssociatedAiSubtitleFiles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ass_ai_sub_f");
        final PlayRecord _result;
        // step() returns false when no row matches, which gives null; with several matches only
        // the first row is read.
        if (_stmt.step()) {
          // The record is built from its path, then every other column is copied in through
          // setters, with SQL NULL text mapped to null.
          _result = new PlayRecord(_stmt.isNull(_columnIndexOfPath) ? null : _stmt.getText(_columnIndexOfPath));
          _result.setName(_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName));
          _result.setSize(_stmt.getLong(_columnIndexOfSize));
          _result.setDuration(_stmt.getLong(_columnIndexOfDuration));
          _result.setCurrentPosition(_stmt.getLong(_columnIndexOfCurrentPosition));
          _result.setSelectedAudioTrack(_stmt.isNull(_columnIndexOfSelectedAudioTrack) ? null : _stmt.getText(_columnIndexOfSelectedAudioTrack));
          _result.setSelectedSubtitleTrack(_stmt.isNull(_columnIndexOfSelectedSubtitleTrack) ? null : _stmt.getText(_columnIndexOfSelectedSubtitleTrack));
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAssociatedExternalSubtitleFiles)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAssociatedExternalSubtitleFiles);
          }
          // The stored text goes back through VPStringListConverter.toStringArray, and a NULL
          // column passes null in.
          _result.setAssociatedExternalSubtitleFiles(VPStringListConverter.toStringArray(_tmp));
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAssociatedAiSubtitleFiles)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAssociatedAiSubtitleFiles);
          }
          _result.setAssociatedAiSubtitleFiles(VPStringListConverter.toStringArray(_tmp_1));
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
  public void insert(final PlayRecord playRecord) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Inserts one row inside a transaction; a conflict replaces the existing row, as the
      // adapter's INSERT OR REPLACE states.
      __insertAdapter.insert(_connection, playRecord);
      return null;
    });
  }

  @Override
  public void insert(final List<PlayRecord> playRecords) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // All records go in within one transaction, so a failure partway rolls back the whole list.
      __insertAdapter.insert(_connection, playRecords);
      return null;
    });
  }

  @Override
  public void removeSubtitleFile(final String videoPath, final String subtitlePath) {
    // Same wrapping: the removal's read and write share one transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      PlayRecordDaoImpl.super.removeSubtitleFile(videoPath, subtitlePath);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void update(final PlayRecord playRecord) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Updates the row matched by the record's path; a record with no existing row changes
      // nothing, unlike insert.
      __updateAdapter.handle(_connection, playRecord);
      return null;
    });
  }

  @Override
  public void update(final List<PlayRecord> playRecords) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each record in the list is updated in turn inside the one transaction, and the count of
      // updated rows is discarded.
      __updateAdapter.handleMultiple(_connection, playRecords);
      return null;
    });
  }

  @Override
  public void updateDuration(final long duration, final String path) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Bind indexes follow the placeholder order in the SQL: ?1 is the duration and ?2 the path.
      final String _sql = "UPDATE video_play_record SET _f_d=? WHERE _f_pt =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, duration);
        _argIndex = 2;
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

  @Override
  public void updatePlayPositionAndDuration(final long playPosition, final long duration,
      final String path) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The placeholder order is position, duration, path; for example (90000, 600000, "/v/a.mp4")
      // sets _c_p to 90000 and _f_d to 600000 on that row only.
      final String _sql = "UPDATE video_play_record SET _c_p = ? , _f_d= ? WHERE _f_pt =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playPosition);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, duration);
        _argIndex = 3;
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

  @Override
  public void updateSelectedAudioTackByPath(final String targetPath, final String selected) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // selected is bound first although it is the second parameter, because its placeholder comes
      // first in the SQL; a null selected clears the column to NULL.
      final String _sql = "update video_play_record set _sel_a_t = ? where _f_pt =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (selected == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, selected);
        }
        _argIndex = 2;
        if (targetPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, targetPath);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateSelectedSubtitleTackByPath(final String targetPath, final String selected) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Same binding order as the audio variant: selected first, then targetPath.
      final String _sql = "update video_play_record set _sel_st_t = ? where _f_pt =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (selected == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, selected);
        }
        _argIndex = 2;
        if (targetPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, targetPath);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Empty because the list columns are converted through static VPStringListConverter calls, so no
  // converter instance has to be supplied.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

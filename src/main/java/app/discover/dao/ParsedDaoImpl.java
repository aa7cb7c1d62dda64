/*
 * Maps rows of the tb_parsed table to and from ParsedEntity objects, turning each DAO method into
 * prepared SQLite statements run on a connection borrowed from the shared RoomDatabase. Writes go
 * through DBUtil.performBlocking inside a transaction, either via the two entity adapters built
 * once in the constructor or via hand-bound UPDATE and DELETE statements keyed by th_id. Reads
 * either block and return one value, or become LiveData that the invalidation tracker re-runs
 * whenever tb_parsed changes. The list columns audio_list and video_list are stored as text,
 * turned into text by ParsedItemListEntitiesDataConverter when a whole entity is written and
 * parsed back by it on every read that builds an entity.
 */
package app.discover.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItemListEntitiesDataConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each method overrides ParsedDao, so the SQL here must agree with the columns and types of
 * ParsedEntity and the tb_parsed schema; a renamed column shows up as an exception from
 * getColumnIndexOrThrow on the next read.
 */
@SuppressWarnings("unchecked")
public final class ParsedDaoImpl extends ParsedDao {
  /**
   * Database from which every method borrows a connection; it is assigned once and never replaced.
   */
  public final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter shared by both insert overloads.
   */
  public final EntityInsertAdapter<ParsedEntity> __insertAdapterOfParsedEntity;

  /**
   * Update adapter used by update(ParsedEntity); it finds the target row by auto_generate_id.
   */
  public final EntityDeleteOrUpdateAdapter<ParsedEntity> __updateAdapterOfParsedEntity;

  /**
   * Builds both adapters up front, so their SQL text and binding order stay fixed for the life of
   * the DAO; nothing touches the database here.
   */
  public ParsedDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfParsedEntity = new EntityInsertAdapter<ParsedEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an auto_generate_id of 0 into NULL, so an entity never given an id is
        // inserted with a NULL key, which SQLite fills in when the column is an integer primary
        // key, while a nonzero id such as 7 is written as 7; OR REPLACE deletes any existing row
        // that conflicts on a unique or primary key before inserting.
        return "INSERT OR REPLACE INTO `tb_parsed` (`auto_generate_id`,`th_id`,`title`,`artist`,`music_video_type`,`expire_time`,`fetch_type_time`,`parse_success`,`parse_type`,`last_parse_time`,`cover_url`,`audio_list`,`video_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final ParsedEntity entity) {
        // Placeholders are numbered from 1 in the same order as the column list above, so adding
        // or moving a column means changing the SQL and every index below together.
        statement.bindLong(1, entity.getAuto_generate_id());
        if (entity.getTh_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTh_id());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getArtist());
        }
        if (entity.getMusic_video_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMusic_video_type());
        }
        // Times are bound as raw longs with no unit conversion, so whatever unit the entity holds
        // is what is stored.
        statement.bindLong(6, entity.getExpire_time());
        statement.bindLong(7, entity.getFetch_type_time());
        // SQLite has no boolean type, so parse_success is stored as 1 or 0.
        final int _tmp = entity.isParse_success() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getParse_type() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getParse_type());
        }
        statement.bindLong(10, entity.getLast_parse_time());
        if (entity.getCover_url() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getCover_url());
        }
        // The audio list is serialized to text here; if the converter returns null, the column is
        // stored as SQL NULL.
        final String _tmp_1 = ParsedItemListEntitiesDataConverter.objectToString(entity.getAudio_list());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_1);
        }
        final String _tmp_2 = ParsedItemListEntitiesDataConverter.objectToString(entity.getVideo_list());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_2);
        }
      }
    };
    this.__updateAdapterOfParsedEntity = new EntityDeleteOrUpdateAdapter<ParsedEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // Every column, including the key itself, is overwritten; OR ABORT makes a constraint
        // violation fail this statement instead of skipping or replacing rows.
        return "UPDATE OR ABORT `tb_parsed` SET `auto_generate_id` = ?,`th_id` = ?,`title` = ?,`artist` = ?,`music_video_type` = ?,`expire_time` = ?,`fetch_type_time` = ?,`parse_success` = ?,`parse_type` = ?,`last_parse_time` = ?,`cover_url` = ?,`audio_list` = ?,`video_list` = ? WHERE `auto_generate_id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final ParsedEntity entity) {
        // Indices 1 to 13 repeat the insert binding exactly, so the two bind methods must be
        // changed together.
        statement.bindLong(1, entity.getAuto_generate_id());
        if (entity.getTh_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTh_id());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getArtist());
        }
        if (entity.getMusic_video_type() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getMusic_video_type());
        }
        statement.bindLong(6, entity.getExpire_time());
        statement.bindLong(7, entity.getFetch_type_time());
        final int _tmp = entity.isParse_success() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getParse_type() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getParse_type());
        }
        statement.bindLong(10, entity.getLast_parse_time());
        if (entity.getCover_url() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getCover_url());
        }
        final String _tmp_1 = ParsedItemListEntitiesDataConverter.objectToString(entity.getAudio_list());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_1);
        }
        final String _tmp_2 = ParsedItemListEntitiesDataConverter.objectToString(entity.getVideo_list());
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, _tmp_2);
        }
        // The fourteenth placeholder is the WHERE key; because it is the same id bound at 1, the
        // update never moves a row to a different id, and an entity whose id has no row changes
        // nothing.
        statement.bindLong(14, entity.getAuto_generate_id());
      }
    };
  }

  /**
   * Lists the converter classes Room must supply instances of; it is empty because the list
   * converter is only called through static methods.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Runs as a write (read-only false) inside a transaction, so observers of tb_parsed, such as
    // the LiveData from getData and getEntityById, are refreshed once the rows are gone.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM tb_parsed";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE yields no rows, so a single step executes it fully.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the whole row for the id, not just its audio list; it runs read-only on the calling
   * thread and blocks until done.
   */
  @Override
  public ParsedEntity getAudioListById(final String th_id) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM tb_parsed WHERE th_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null th_id binds SQL NULL, and th_id = NULL is never true in SQL, so a null argument
        // always yields a null result.
        if (th_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, th_id);
        }
        // Column positions are looked up by name because SELECT * follows the table definition's
        // order; a missing column throws here, before any row is read.
        final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
        final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfMusicVideoType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "music_video_type");
        final int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
        final int _columnIndexOfFetchTypeTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fetch_type_time");
        final int _columnIndexOfParseSuccess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_success");
        final int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
        final int _columnIndexOfLastParseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_parse_time");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
        final int _columnIndexOfAudioList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_list");
        final int _columnIndexOfVideoList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_list");
        final ParsedEntity _result;
        // Only the first matching row is read; if several rows share a th_id the rest are ignored,
        // and no match returns null.
        if (_stmt.step()) {
          _result = new ParsedEntity();
          _result.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfThId)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfThId);
          }
          _result.setTh_id(_tmp);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmp_1);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfArtist);
          }
          _result.setArtist(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfMusicVideoType)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfMusicVideoType);
          }
          _result.setMusic_video_type(_tmp_3);
          _result.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
          _result.setFetch_type_time(_stmt.getLong(_columnIndexOfFetchTypeTime));
          final boolean _tmp_4;
          // The stored value is narrowed to int before the test, and any nonzero result counts as
          // success, e.g. 1 reads as true and 0 as false.
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfParseSuccess)) != 0;
          _result.setParse_success(_tmp_4);
          final String _tmp_5;
          if (_stmt.isNull(_columnIndexOfParseType)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfParseType);
          }
          _result.setParse_type(_tmp_5);
          _result.setLast_parse_time(_stmt.getLong(_columnIndexOfLastParseTime));
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _result.setCover_url(_tmp_6);
          final String _tmp_8;
          if (_stmt.isNull(_columnIndexOfAudioList)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfAudioList);
          }
          // The stored text, even when null, is handed to the converter to rebuild the list, so
          // what the converter returns for null decides this field.
          _result.setAudio_list(ParsedItemListEntitiesDataConverter.stringToObject(_tmp_8));
          final String _tmp_10;
          if (_stmt.isNull(_columnIndexOfVideoList)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _stmt.getText(_columnIndexOfVideoList);
          }
          _result.setVideo_list(ParsedItemListEntitiesDataConverter.stringToObject(_tmp_10));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed even when mapping throws, so the connection is not left holding
        // an open cursor.
        _stmt.close();
      }
    });
  }

  /**
   * Returns LiveData whose query runs in the background once observed and reruns whenever a write
   * invalidates tb_parsed, delivering a fresh list each time.
   */
  @Override
  public LiveData<List<ParsedEntity>> getData() {
    // The SQL text is built outside the lambda because the same string is reused on every
    // recomputation.
    final String _sql = "SELECT * FROM tb_parsed";
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_parsed"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
        final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfMusicVideoType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "music_video_type");
        final int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
        final int _columnIndexOfFetchTypeTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fetch_type_time");
        final int _columnIndexOfParseSuccess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_success");
        final int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
        final int _columnIndexOfLastParseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_parse_time");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
        final int _columnIndexOfAudioList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_list");
        final int _columnIndexOfVideoList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_list");
        // Rows are appended in the order SQLite returns them; with no ORDER BY that order is not
        // guaranteed.
        final List<ParsedEntity> _result = new ArrayList<ParsedEntity>();
        // Each step advances to the next row; an empty table gives an empty list, never null.
        while (_stmt.step()) {
          final ParsedEntity _item;
          _item = new ParsedEntity();
          _item.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfThId)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfThId);
          }
          _item.setTh_id(_tmp);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmp_1);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfArtist);
          }
          _item.setArtist(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfMusicVideoType)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfMusicVideoType);
          }
          _item.setMusic_video_type(_tmp_3);
          _item.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
          _item.setFetch_type_time(_stmt.getLong(_columnIndexOfFetchTypeTime));
          final boolean _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfParseSuccess)) != 0;
          _item.setParse_success(_tmp_4);
          final String _tmp_5;
          if (_stmt.isNull(_columnIndexOfParseType)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfParseType);
          }
          _item.setParse_type(_tmp_5);
          _item.setLast_parse_time(_stmt.getLong(_columnIndexOfLastParseTime));
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item.setCover_url(_tmp_6);
          final String _tmp_8;
          if (_stmt.isNull(_columnIndexOfAudioList)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfAudioList);
          }
          _item.setAudio_list(ParsedItemListEntitiesDataConverter.stringToObject(_tmp_8));
          final String _tmp_10;
          if (_stmt.isNull(_columnIndexOfVideoList)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _stmt.getText(_columnIndexOfVideoList);
          }
          _item.setVideo_list(ParsedItemListEntitiesDataConverter.stringToObject(_tmp_10));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Same lookup as getAudioListById but observable: the value is recomputed on each change to
   * tb_parsed and becomes null when no row has the id.
   */
  @Override
  public LiveData<ParsedEntity> getEntityById(final String th_id) {
    final String _sql = "SELECT * FROM tb_parsed WHERE th_id=?";
    // Only tb_parsed is watched, so changes to other tables never trigger a reload here.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_parsed"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (th_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, th_id);
        }
        final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
        final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfMusicVideoType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "music_video_type");
        final int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
        final int _columnIndexOfFetchTypeTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fetch_type_time");
        final int _columnIndexOfParseSuccess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_success");
        final int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
        final int _columnIndexOfLastParseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_parse_time");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
        final int _columnIndexOfAudioList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audio_list");
        final int _columnIndexOfVideoList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_list");
        final ParsedEntity _result;
        if (_stmt.step()) {
          _result = new ParsedEntity();
          _result.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfThId)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfThId);
          }
          _result.setTh_id(_tmp);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmp_1);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfArtist);
          }
          _result.setArtist(_tmp_2);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfMusicVideoType)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfMusicVideoType);
          }
          _result.setMusic_video_type(_tmp_3);
          _result.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
          _result.setFetch_type_time(_stmt.getLong(_columnIndexOfFetchTypeTime));
          final boolean _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfParseSuccess)) != 0;
          _result.setParse_success(_tmp_4);
          final String _tmp_5;
          if (_stmt.isNull(_columnIndexOfParseType)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfParseType);
          }
          _result.setParse_type(_tmp_5);
          _result.setLast_parse_time(_stmt.getLong(_columnIndexOfLastParseTime));
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _result.setCover_url(_tmp_6);
          final String _tmp_8;
          if (_stmt.isNull(_columnIndexOfAudioList)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfAudioList);
          }
          _result.setAudio_list(ParsedItemListEntitiesDataConverter.stringToObject(_tmp_8));
          final String _tmp_10;
          if (_stmt.isNull(_columnIndexOfVideoList)) {
            _tmp_10 = null;
          } else {
            _tmp_10 = _stmt.getText(_columnIndexOfVideoList);
          }
          _result.setVideo_list(ParsedItemListEntitiesDataConverter.stringToObject(_tmp_10));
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
   * Blocks the caller and reads a single column, so the value is taken from index 0 instead of
   * being looked up by name.
   */
  @Override
  public String getEntityTypeById(final String th_id) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT music_video_type FROM tb_parsed WHERE th_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (th_id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, th_id);
        }
        final String _result;
        // Null is returned both when no row matches and when the row's music_video_type is NULL;
        // the result alone cannot tell these apart.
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
   * All entities are written in one transaction, so an exception partway through rolls back the
   * whole batch.
   */
  @Override
  public void insert(final List<ParsedEntity> InfoData) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfParsedEntity.insert(_connection, InfoData);
      return null;
    });
  }

  /**
   * Runs the UPDATE OR ABORT built in the constructor; the changed-row count from the adapter is
   * discarded, so an entity with no matching id is ignored without notice.
   */
  @Override
  public void update(final ParsedEntity info) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfParsedEntity.handle(_connection, info);
      return null;
    });
  }

  /**
   * Rewrites the audio data and parse timing of every row with this th_id and marks it successful,
   * leaving video_list untouched; audio_list must already be serialized text, since no converter
   * is applied here.
   */
  @Override
  public void updateAudioListByThId(final String audio_list, final long expire_time,
      final long parse_time, final String parse_type, final String th_id) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE tb_parsed SET audio_list =?,expire_time =?,last_parse_time=?,parse_type=?,parse_success = 1 WHERE th_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are bound in the order they appear in the SQL; parse_success is fixed to 1
        // in the statement itself, so it takes no argument.
        int _argIndex = 1;
        if (audio_list == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, audio_list);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, expire_time);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, parse_time);
        _argIndex = 4;
        if (parse_type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, parse_type);
        }
        _argIndex = 5;
        if (th_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, th_id);
        }
        // UPDATE returns no rows, so one step runs it.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Like updateAudioListByThId, but also replaces video_list and returns how many rows were
   * changed, e.g. 0 when no row has this th_id.
   */
  @Override
  public int updateListByThId(final String audio_list, final String video_list,
      final long expire_time, final long parse_time, final String parse_type, final String th_id) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE tb_parsed SET audio_list =?,video_list =?,expire_time =?,last_parse_time=?,parse_type=?,parse_success = 1 WHERE th_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (audio_list == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, audio_list);
        }
        _argIndex = 2;
        if (video_list == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, video_list);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, expire_time);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, parse_time);
        _argIndex = 5;
        if (parse_type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, parse_type);
        }
        _argIndex = 6;
        if (th_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, th_id);
        }
        _stmt.step();
        // The count is read on the same connection right after the step, so it reflects this
        // UPDATE.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Records a failed parse: parse_success becomes 0 and parse_type and last_parse_time are
   * refreshed, while the stored lists and expire_time keep their old values.
   */
  @Override
  public void updateParsedFailureByThId(final String th_id, final String parse_type,
      final long parse_time) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "UPDATE tb_parsed SET parse_success = 0,parse_type=?,last_parse_time=? WHERE th_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (parse_type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, parse_type);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, parse_time);
        _argIndex = 3;
        if (th_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, th_id);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Single-entity form of insert, sharing the adapter and transaction handling of the list form.
   */
  @Override
  public void insert(final ParsedEntity info) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfParsedEntity.insert(_connection, info);
      return null;
    });
  }

  /**
   * Replaces both list columns and sets expire_time to 0, while parse_success, parse_type and
   * last_parse_time stay as they were.
   */
  @Override
  public void updateListByThId(final String audio_list, final String video_list,
      final String th_id) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The zero for expire_time is written into the SQL rather than bound, so every call resets
      // it regardless of the arguments.
      final String _sql = "UPDATE tb_parsed SET audio_list =?,video_list =?,expire_time = 0 WHERE th_id=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (audio_list == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, audio_list);
        }
        _argIndex = 2;
        if (video_list == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, video_list);
        }
        _argIndex = 3;
        if (th_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, th_id);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }
}

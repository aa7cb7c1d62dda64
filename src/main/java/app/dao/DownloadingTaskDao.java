/*
 * Stores and reads download-task rows in the SQLite table downloading_task_db, through Room.
 * Writes of whole rows go through three statement adapters built once in the constructor: one
 * inserts, one deletes by taskId and one rewrites every column by taskId. Other writes and all
 * reads prepare their own SQL. Every write and the blocking reads run through
 * DBUtil.performBlocking on the shared database, and the video-task query returns LiveData that
 * the invalidation tracker refreshes. A single ListConverter turns the playlist-id list into one
 * text column on the way in and back into a list on the way out.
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
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.dao.entity.ListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract DownloadingDao query methods against downloading_task_db. It holds no
 * row state of its own, only the database handle, the converter and the prepared adapters. Those
 * are created once per instance and reused on every call. The column names and the 1-based
 * positions used in the three adapters and in the read mappers must stay in step with each other.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadingTaskDao extends DownloadingDao {
  // Database that every method runs against. Blocking calls pass it to DBUtil.performBlocking, and
  // the LiveData query uses its invalidation tracker to learn when downloading_task_db has
  // changed.
  public final RoomDatabase __db;

  // Adapter behind both insert overloads. It supplies the INSERT OR IGNORE statement and binds all
  // 30 columns of one entity.
  public final EntityInsertAdapter<DownloadingEntity> __insertAdapterOfDownloadingEntity;

  // Converter shared by the insert adapter, the update adapter, updatePlaylistIdsByTaskId and both
  // list readers. Because one instance handles both directions, the text written to list_ids is in
  // the same format that strToList parses when the row is read back.
  public final ListConverter listConverter = new ListConverter();

  // Adapter behind delete(entity). It binds only the entity's taskId, so no other field of the
  // entity affects which row is removed.
  public final EntityDeleteOrUpdateAdapter<DownloadingEntity> __deleteAdapterOfDownloadingEntity;

  // Adapter behind update(entity). It rewrites every column of the row whose taskId equals the
  // entity's taskId.
  public final EntityDeleteOrUpdateAdapter<DownloadingEntity> __updateAdapterOfDownloadingEntity;

  // Builds the three adapters as anonymous classes that capture this instance, which gives their
  // bind methods access to listConverter. The adapters do no database work here; each statement is
  // prepared only when an adapter is handed a connection later.
  public DownloadingTaskDao(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfDownloadingEntity = new EntityInsertAdapter<DownloadingEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // With OR IGNORE, SQLite skips a row that would break a uniqueness constraint on the
        // table, leaves the stored row unchanged and raises no error. Inserting an entity whose
        // key is already present therefore does not refresh that row; use update for that. The
        // order of the 30 columns listed here fixes the bind positions below.
        return "INSERT OR IGNORE INTO `downloading_task_db` (`taskId`,`th_id`,`name`,`watch_url`,`download_url`,`cdn_url`,`parse_type`,`cover_url`,`channel`,`scene`,`from`,`is_mv`,`d_type`,`resolution`,`p_time`,`url_size`,`mimeType`,`category`,`isThirdYtb`,`packageName`,`targetMd5`,`createDate`,`cookie`,`referer`,`socialType`,`socialName`,`dis_name`,`artist`,`list_ids`,`a_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity to the 30 placeholders in column-list order: taskId is 1 and a_url is 30.
      // Nullable text fields are bound as SQL NULL when null, because bindText takes only a
      // non-null string. Numeric and boolean fields are bound as integers with no null branch.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final DownloadingEntity entity) {
        if (entity.getTaskId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getTaskId());
        }
        if (entity.getTh_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTh_id());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getName());
        }
        if (entity.getWatch_url() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getWatch_url());
        }
        if (entity.getDownload_url() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDownload_url());
        }
        if (entity.getCdn_url() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getCdn_url());
        }
        if (entity.getParse_type() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getParse_type());
        }
        if (entity.getCover_url() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getCover_url());
        }
        if (entity.getChannel() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getChannel());
        }
        if (entity.getScene() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getScene());
        }
        if (entity.getFrom() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getFrom());
        }
        // is_mv and d_type go in as integers at positions 12 and 13 with no null check. The read
        // mappers cast them back to int.
        statement.bindLong(12, entity.getIs_mv());
        statement.bindLong(13, entity.getD_type());
        if (entity.getResolution() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getResolution());
        }
        // Some column names differ from their accessors: p_time holds getParsedTime() and url_size
        // holds getTotalSize(). Anyone matching columns to fields must follow these pairs, not the
        // names.
        statement.bindLong(15, entity.getParsedTime());
        statement.bindLong(16, entity.getTotalSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getMimeType());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getCategory());
        }
        // SQLite has no boolean type, so isThirdYtb is stored as 1 for true and 0 for false. The
        // readers treat any non-zero value as true.
        final int _tmp = entity.isThirdYtb() ? 1 : 0;
        statement.bindLong(19, _tmp);
        if (entity.getPackageName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getPackageName());
        }
        if (entity.getTargetMd5() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getTargetMd5());
        }
        if (entity.getCreateDate() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getCreateDate());
        }
        if (entity.getCookie() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getCookie());
        }
        if (entity.getReferer() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getReferer());
        }
        if (entity.getSocialType() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getSocialType());
        }
        if (entity.getSocialName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getSocialName());
        }
        if (entity.getDisPlayName() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getDisPlayName());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getArtist());
        }
        // The playlistIds field is read directly, not through a getter. The converter turns the
        // list into one text value. If it returns null, the column gets SQL NULL, so list_ids can
        // be empty for a task.
        final String _tmp_1 = listConverter.listToStr(entity.playlistIds);
        if (_tmp_1 == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, _tmp_1);
        }
        // a_url is the last placeholder, number 30. A new column must be added to the column list
        // and the VALUES list and get the next position here, or the statement's parameter count
        // will not match.
        if (entity.getAudioUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getAudioUrl());
        }
      }
    };
    this.__deleteAdapterOfDownloadingEntity = new EntityDeleteOrUpdateAdapter<DownloadingEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // The row is matched on taskId alone. If the entity's taskId is null, the test taskId =
        // NULL is never true in SQL, so the delete matches no row.
        return "DELETE FROM `downloading_task_db` WHERE `taskId` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final DownloadingEntity entity) {
        // The single placeholder takes the entity's taskId; a null one is bound as NULL, as
        // described above.
        if (entity.getTaskId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getTaskId());
        }
      }
    };
    this.__updateAdapterOfDownloadingEntity = new EntityDeleteOrUpdateAdapter<DownloadingEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes SQLite stop this statement and report an error if the new values break a
        // constraint, so a conflicting update fails instead of being skipped. The placeholders run
        // from 1 to 30 for the SET list, and 31 is the WHERE key.
        return "UPDATE OR ABORT `downloading_task_db` SET `taskId` = ?,`th_id` = ?,`name` = ?,`watch_url` = ?,`download_url` = ?,`cdn_url` = ?,`parse_type` = ?,`cover_url` = ?,`channel` = ?,`scene` = ?,`from` = ?,`is_mv` = ?,`d_type` = ?,`resolution` = ?,`p_time` = ?,`url_size` = ?,`mimeType` = ?,`category` = ?,`isThirdYtb` = ?,`packageName` = ?,`targetMd5` = ?,`createDate` = ?,`cookie` = ?,`referer` = ?,`socialType` = ?,`socialName` = ?,`dis_name` = ?,`artist` = ?,`list_ids` = ?,`a_url` = ? WHERE `taskId` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final DownloadingEntity entity) {
        // Positions 1 to 30 repeat the insert adapter's binding exactly, including the 1/0 boolean
        // and the converter call for list_ids. A change to one bind method has to be mirrored in
        // the other.
        if (entity.getTaskId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getTaskId());
        }
        if (entity.getTh_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTh_id());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getName());
        }
        if (entity.getWatch_url() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getWatch_url());
        }
        if (entity.getDownload_url() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDownload_url());
        }
        if (entity.getCdn_url() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getCdn_url());
        }
        if (entity.getParse_type() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getParse_type());
        }
        if (entity.getCover_url() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getCover_url());
        }
        if (entity.getChannel() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getChannel());
        }
        if (entity.getScene() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getScene());
        }
        if (entity.getFrom() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getFrom());
        }
        statement.bindLong(12, entity.getIs_mv());
        statement.bindLong(13, entity.getD_type());
        if (entity.getResolution() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getResolution());
        }
        statement.bindLong(15, entity.getParsedTime());
        statement.bindLong(16, entity.getTotalSize());
        if (entity.getMimeType() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getMimeType());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getCategory());
        }
        final int _tmp = entity.isThirdYtb() ? 1 : 0;
        statement.bindLong(19, _tmp);
        if (entity.getPackageName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getPackageName());
        }
        if (entity.getTargetMd5() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getTargetMd5());
        }
        if (entity.getCreateDate() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getCreateDate());
        }
        if (entity.getCookie() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getCookie());
        }
        if (entity.getReferer() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getReferer());
        }
        if (entity.getSocialType() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getSocialType());
        }
        if (entity.getSocialName() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getSocialName());
        }
        if (entity.getDisPlayName() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getDisPlayName());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, entity.getArtist());
        }
        final String _tmp_1 = listConverter.listToStr(entity.playlistIds);
        if (_tmp_1 == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, _tmp_1);
        }
        if (entity.getAudioUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getAudioUrl());
        }
        // The taskId is bound a second time as the WHERE key. SET and WHERE use the same value, so
        // this method cannot change a row's taskId. For example, an entity with taskId "a"
        // produces SET taskId='a' … WHERE taskId='a'. A null taskId matches nothing, so nothing is
        // updated.
        if (entity.getTaskId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindText(31, entity.getTaskId());
        }
      }
    };
  }

  // Deletes the row that has this entity's taskId, using the delete adapter.
  @Override
  public void delete(final DownloadingEntity entity) {
    // The arguments mean not read-only and inside a transaction, so the delete runs on a writer
    // connection and is committed as one unit. The lambda returns null because performBlocking
    // expects a result even when there is none.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfDownloadingEntity.handle(_connection, entity);
      return null;
    });
  }

  // Has the same effect as delete(entity), but takes the key directly. A null taskId binds NULL
  // and removes nothing.
  @Override
  public void deleteByTaskId(final String taskId) {
    // Uses the unquoted column name taskId, which is the same column the adapter's backquoted name
    // refers to.
    final String _sql = "DELETE FROM downloading_task_db WHERE taskId=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (taskId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, taskId);
        }
        // A DELETE returns no result rows, so one step executes it. The return value of step is
        // not needed.
        _stmt.step();
        return null;
      } finally {
        // The statement is closed in finally, so a failure during binding or stepping still
        // releases it before the transaction ends.
        _stmt.close();
      }
    });
  }

  // Returns the number of rows in downloading_task_db. The query runs read-only and outside a
  // transaction.
  @Override
  public int getDownloadingTaskCount() {
    final String _sql = "SELECT count(*) FROM downloading_task_db";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // count(*) always yields exactly one row, so the first step normally succeeds. The branch
        // that sets 0 covers the case where no row comes back.
        if (_stmt.step()) {
          final int _tmp;
          // The count is read as a long and narrowed to int to fit the return type.
          _tmp = (int) (_stmt.getLong(0));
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

  // Loads every row of downloading_task_db into new entities, in whatever order SQLite returns
  // them, since the query has no ORDER BY.
  @Override
  public List<DownloadingEntity> getDownloadingTaskList() {
    final String _sql = "SELECT * FROM downloading_task_db";
    // This runs as a read-only call outside a transaction and blocks the calling thread until the
    // list is built.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Each column index is looked up by name once, before the loop, so each row is then read
        // by position. getColumnIndexOrThrow fails at once if a column is missing from the result,
        // instead of returning wrong data.
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfWatchUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "watch_url");
        final int _columnIndexOfDownloadUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "download_url");
        final int _columnIndexOfCdnUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cdn_url");
        final int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
        final int _columnIndexOfChannel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "channel");
        final int _columnIndexOfScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scene");
        final int _columnIndexOfFrom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from");
        final int _columnIndexOfIsMv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mv");
        final int _columnIndexOfDType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "d_type");
        final int _columnIndexOfResolution = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "resolution");
        final int _columnIndexOfParsedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_time");
        final int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url_size");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfIsThirdYtb = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isThirdYtb");
        final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
        final int _columnIndexOfTargetMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetMd5");
        final int _columnIndexOfCreateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createDate");
        final int _columnIndexOfCookie = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cookie");
        final int _columnIndexOfReferer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "referer");
        final int _columnIndexOfSocialType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "socialType");
        final int _columnIndexOfSocialName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "socialName");
        final int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfPlaylistIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "list_ids");
        final int _columnIndexOfAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "a_url");
        // An empty table gives an empty list, not null.
        final List<DownloadingEntity> _result = new ArrayList<DownloadingEntity>();
        // Each step moves to the next row. Once step returns false the loop ends, and the list
        // holds one entity per row.
        while (_stmt.step()) {
          final DownloadingEntity _item;
          // Each row gets a fresh entity built with the no-argument constructor and filled only
          // through setters and the public playlistIds field.
          _item = new DownloadingEntity();
          final String _tmpTaskId;
          // Text columns are checked with isNull first, so SQL NULL becomes a Java null and is not
          // passed to getText.
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId);
          }
          _item.setTaskId(_tmpTaskId);
          final String _tmpTh_id;
          if (_stmt.isNull(_columnIndexOfThId)) {
            _tmpTh_id = null;
          } else {
            _tmpTh_id = _stmt.getText(_columnIndexOfThId);
          }
          _item.setTh_id(_tmpTh_id);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpWatch_url;
          if (_stmt.isNull(_columnIndexOfWatchUrl)) {
            _tmpWatch_url = null;
          } else {
            _tmpWatch_url = _stmt.getText(_columnIndexOfWatchUrl);
          }
          _item.setWatch_url(_tmpWatch_url);
          final String _tmpDownload_url;
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownload_url = null;
          } else {
            _tmpDownload_url = _stmt.getText(_columnIndexOfDownloadUrl);
          }
          _item.setDownload_url(_tmpDownload_url);
          final String _tmpCdn_url;
          if (_stmt.isNull(_columnIndexOfCdnUrl)) {
            _tmpCdn_url = null;
          } else {
            _tmpCdn_url = _stmt.getText(_columnIndexOfCdnUrl);
          }
          _item.setCdn_url(_tmpCdn_url);
          final String _tmpParse_type;
          if (_stmt.isNull(_columnIndexOfParseType)) {
            _tmpParse_type = null;
          } else {
            _tmpParse_type = _stmt.getText(_columnIndexOfParseType);
          }
          _item.setParse_type(_tmpParse_type);
          final String _tmpCover_url;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCover_url = null;
          } else {
            _tmpCover_url = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item.setCover_url(_tmpCover_url);
          final String _tmpChannel;
          if (_stmt.isNull(_columnIndexOfChannel)) {
            _tmpChannel = null;
          } else {
            _tmpChannel = _stmt.getText(_columnIndexOfChannel);
          }
          _item.setChannel(_tmpChannel);
          final String _tmpScene;
          if (_stmt.isNull(_columnIndexOfScene)) {
            _tmpScene = null;
          } else {
            _tmpScene = _stmt.getText(_columnIndexOfScene);
          }
          _item.setScene(_tmpScene);
          final String _tmpFrom;
          if (_stmt.isNull(_columnIndexOfFrom)) {
            _tmpFrom = null;
          } else {
            _tmpFrom = _stmt.getText(_columnIndexOfFrom);
          }
          _item.setFrom(_tmpFrom);
          final int _tmpIs_mv;
          // is_mv and d_type are read without a null check and cast from long to int, mirroring
          // how they are bound as integers.
          _tmpIs_mv = (int) (_stmt.getLong(_columnIndexOfIsMv));
          _item.setIs_mv(_tmpIs_mv);
          final int _tmpD_type;
          _tmpD_type = (int) (_stmt.getLong(_columnIndexOfDType));
          _item.setD_type(_tmpD_type);
          final String _tmpResolution;
          if (_stmt.isNull(_columnIndexOfResolution)) {
            _tmpResolution = null;
          } else {
            _tmpResolution = _stmt.getText(_columnIndexOfResolution);
          }
          _item.setResolution(_tmpResolution);
          final long _tmpParsedTime;
          // p_time and url_size are read as full longs into the parsedTime and totalSize fields,
          // matching the column-to-accessor pairs used when binding.
          _tmpParsedTime = _stmt.getLong(_columnIndexOfParsedTime);
          _item.setParsedTime(_tmpParsedTime);
          final long _tmpTotalSize;
          _tmpTotalSize = _stmt.getLong(_columnIndexOfTotalSize);
          _item.setTotalSize(_tmpTotalSize);
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          _item.setMimeType(_tmpMimeType);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final boolean _tmpIsThirdYtb;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsThirdYtb));
          // Any non-zero stored value becomes true. A stored 1 reads as true and 0 as false.
          _tmpIsThirdYtb = _tmp != 0;
          _item.setThirdYtb(_tmpIsThirdYtb);
          final String _tmpPackageName;
          if (_stmt.isNull(_columnIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpTargetMd5;
          if (_stmt.isNull(_columnIndexOfTargetMd5)) {
            _tmpTargetMd5 = null;
          } else {
            _tmpTargetMd5 = _stmt.getText(_columnIndexOfTargetMd5);
          }
          _item.setTargetMd5(_tmpTargetMd5);
          final String _tmpCreateDate;
          if (_stmt.isNull(_columnIndexOfCreateDate)) {
            _tmpCreateDate = null;
          } else {
            _tmpCreateDate = _stmt.getText(_columnIndexOfCreateDate);
          }
          _item.setCreateDate(_tmpCreateDate);
          final String _tmpCookie;
          if (_stmt.isNull(_columnIndexOfCookie)) {
            _tmpCookie = null;
          } else {
            _tmpCookie = _stmt.getText(_columnIndexOfCookie);
          }
          _item.setCookie(_tmpCookie);
          final String _tmpReferer;
          if (_stmt.isNull(_columnIndexOfReferer)) {
            _tmpReferer = null;
          } else {
            _tmpReferer = _stmt.getText(_columnIndexOfReferer);
          }
          _item.setReferer(_tmpReferer);
          final String _tmpSocialType;
          if (_stmt.isNull(_columnIndexOfSocialType)) {
            _tmpSocialType = null;
          } else {
            _tmpSocialType = _stmt.getText(_columnIndexOfSocialType);
          }
          _item.setSocialType(_tmpSocialType);
          final String _tmpSocialName;
          if (_stmt.isNull(_columnIndexOfSocialName)) {
            _tmpSocialName = null;
          } else {
            _tmpSocialName = _stmt.getText(_columnIndexOfSocialName);
          }
          _item.setSocialName(_tmpSocialName);
          final String _tmpDisPlayName;
          if (_stmt.isNull(_columnIndexOfDisPlayName)) {
            _tmpDisPlayName = null;
          } else {
            _tmpDisPlayName = _stmt.getText(_columnIndexOfDisPlayName);
          }
          _item.setDisPlayName(_tmpDisPlayName);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          _item.setArtist(_tmpArtist);
          final List<Long> _tmpPlaylistIds;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfPlaylistIds)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfPlaylistIds);
          }
          // strToList is called even when list_ids is NULL, so what playlistIds holds for an empty
          // column depends on what the converter returns for null.
          _tmpPlaylistIds = listConverter.strToList(_tmp_1);
          _item.playlistIds = _tmpPlaylistIds;
          final String _tmpAudioUrl;
          if (_stmt.isNull(_columnIndexOfAudioUrl)) {
            _tmpAudioUrl = null;
          } else {
            _tmpAudioUrl = _stmt.getText(_columnIndexOfAudioUrl);
          }
          _item.setAudioUrl(_tmpAudioUrl);
          // Rows are appended in step order, so the list follows the row order of the result set.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns observable data for the tasks whose d_type matches the literal used in the query. Room
  // re-runs the query when this table changes and the LiveData is being observed, so observers
  // receive a new list after writes made through this DAO.
  @Override
  public LiveData<List<DownloadingEntity>> getVideoDownloadingTasks() {
    // The condition compares d_type with the quoted literal '12'. Changing that literal changes
    // which tasks observers see, and the other queries do not use it.
    final String _sql = "SELECT * FROM downloading_task_db where d_type ='12'";
    // The table-name array tells the invalidation tracker which table to watch. The false argument
    // means the query does not run inside a transaction. The lambda is not called here; it runs
    // each time the LiveData needs a new value.
    return __db.getInvalidationTracker().createLiveData(new String[] {"downloading_task_db"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The row mapping that follows is the same, field for field, as in getDownloadingTaskList.
        // A change to the schema or to the converter has to be made in both mappers.
        final int _columnIndexOfTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "taskId");
        final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfWatchUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "watch_url");
        final int _columnIndexOfDownloadUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "download_url");
        final int _columnIndexOfCdnUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cdn_url");
        final int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
        final int _columnIndexOfChannel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "channel");
        final int _columnIndexOfScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scene");
        final int _columnIndexOfFrom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "from");
        final int _columnIndexOfIsMv = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mv");
        final int _columnIndexOfDType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "d_type");
        final int _columnIndexOfResolution = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "resolution");
        final int _columnIndexOfParsedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_time");
        final int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url_size");
        final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mimeType");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfIsThirdYtb = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isThirdYtb");
        final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
        final int _columnIndexOfTargetMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "targetMd5");
        final int _columnIndexOfCreateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createDate");
        final int _columnIndexOfCookie = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cookie");
        final int _columnIndexOfReferer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "referer");
        final int _columnIndexOfSocialType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "socialType");
        final int _columnIndexOfSocialName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "socialName");
        final int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfPlaylistIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "list_ids");
        final int _columnIndexOfAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "a_url");
        final List<DownloadingEntity> _result = new ArrayList<DownloadingEntity>();
        while (_stmt.step()) {
          final DownloadingEntity _item;
          _item = new DownloadingEntity();
          final String _tmpTaskId;
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null;
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId);
          }
          _item.setTaskId(_tmpTaskId);
          final String _tmpTh_id;
          if (_stmt.isNull(_columnIndexOfThId)) {
            _tmpTh_id = null;
          } else {
            _tmpTh_id = _stmt.getText(_columnIndexOfThId);
          }
          _item.setTh_id(_tmpTh_id);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpWatch_url;
          if (_stmt.isNull(_columnIndexOfWatchUrl)) {
            _tmpWatch_url = null;
          } else {
            _tmpWatch_url = _stmt.getText(_columnIndexOfWatchUrl);
          }
          _item.setWatch_url(_tmpWatch_url);
          final String _tmpDownload_url;
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _tmpDownload_url = null;
          } else {
            _tmpDownload_url = _stmt.getText(_columnIndexOfDownloadUrl);
          }
          _item.setDownload_url(_tmpDownload_url);
          final String _tmpCdn_url;
          if (_stmt.isNull(_columnIndexOfCdnUrl)) {
            _tmpCdn_url = null;
          } else {
            _tmpCdn_url = _stmt.getText(_columnIndexOfCdnUrl);
          }
          _item.setCdn_url(_tmpCdn_url);
          final String _tmpParse_type;
          if (_stmt.isNull(_columnIndexOfParseType)) {
            _tmpParse_type = null;
          } else {
            _tmpParse_type = _stmt.getText(_columnIndexOfParseType);
          }
          _item.setParse_type(_tmpParse_type);
          final String _tmpCover_url;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCover_url = null;
          } else {
            _tmpCover_url = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item.setCover_url(_tmpCover_url);
          final String _tmpChannel;
          if (_stmt.isNull(_columnIndexOfChannel)) {
            _tmpChannel = null;
          } else {
            _tmpChannel = _stmt.getText(_columnIndexOfChannel);
          }
          _item.setChannel(_tmpChannel);
          final String _tmpScene;
          if (_stmt.isNull(_columnIndexOfScene)) {
            _tmpScene = null;
          } else {
            _tmpScene = _stmt.getText(_columnIndexOfScene);
          }
          _item.setScene(_tmpScene);
          final String _tmpFrom;
          if (_stmt.isNull(_columnIndexOfFrom)) {
            _tmpFrom = null;
          } else {
            _tmpFrom = _stmt.getText(_columnIndexOfFrom);
          }
          _item.setFrom(_tmpFrom);
          final int _tmpIs_mv;
          _tmpIs_mv = (int) (_stmt.getLong(_columnIndexOfIsMv));
          _item.setIs_mv(_tmpIs_mv);
          final int _tmpD_type;
          _tmpD_type = (int) (_stmt.getLong(_columnIndexOfDType));
          _item.setD_type(_tmpD_type);
          final String _tmpResolution;
          if (_stmt.isNull(_columnIndexOfResolution)) {
            _tmpResolution = null;
          } else {
            _tmpResolution = _stmt.getText(_columnIndexOfResolution);
          }
          _item.setResolution(_tmpResolution);
          final long _tmpParsedTime;
          _tmpParsedTime = _stmt.getLong(_columnIndexOfParsedTime);
          _item.setParsedTime(_tmpParsedTime);
          final long _tmpTotalSize;
          _tmpTotalSize = _stmt.getLong(_columnIndexOfTotalSize);
          _item.setTotalSize(_tmpTotalSize);
          final String _tmpMimeType;
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null;
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType);
          }
          _item.setMimeType(_tmpMimeType);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final boolean _tmpIsThirdYtb;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsThirdYtb));
          _tmpIsThirdYtb = _tmp != 0;
          _item.setThirdYtb(_tmpIsThirdYtb);
          final String _tmpPackageName;
          if (_stmt.isNull(_columnIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
          }
          _item.setPackageName(_tmpPackageName);
          final String _tmpTargetMd5;
          if (_stmt.isNull(_columnIndexOfTargetMd5)) {
            _tmpTargetMd5 = null;
          } else {
            _tmpTargetMd5 = _stmt.getText(_columnIndexOfTargetMd5);
          }
          _item.setTargetMd5(_tmpTargetMd5);
          final String _tmpCreateDate;
          if (_stmt.isNull(_columnIndexOfCreateDate)) {
            _tmpCreateDate = null;
          } else {
            _tmpCreateDate = _stmt.getText(_columnIndexOfCreateDate);
          }
          _item.setCreateDate(_tmpCreateDate);
          final String _tmpCookie;
          if (_stmt.isNull(_columnIndexOfCookie)) {
            _tmpCookie = null;
          } else {
            _tmpCookie = _stmt.getText(_columnIndexOfCookie);
          }
          _item.setCookie(_tmpCookie);
          final String _tmpReferer;
          if (_stmt.isNull(_columnIndexOfReferer)) {
            _tmpReferer = null;
          } else {
            _tmpReferer = _stmt.getText(_columnIndexOfReferer);
          }
          _item.setReferer(_tmpReferer);
          final String _tmpSocialType;
          if (_stmt.isNull(_columnIndexOfSocialType)) {
            _tmpSocialType = null;
          } else {
            _tmpSocialType = _stmt.getText(_columnIndexOfSocialType);
          }
          _item.setSocialType(_tmpSocialType);
          final String _tmpSocialName;
          if (_stmt.isNull(_columnIndexOfSocialName)) {
            _tmpSocialName = null;
          } else {
            _tmpSocialName = _stmt.getText(_columnIndexOfSocialName);
          }
          _item.setSocialName(_tmpSocialName);
          final String _tmpDisPlayName;
          if (_stmt.isNull(_columnIndexOfDisPlayName)) {
            _tmpDisPlayName = null;
          } else {
            _tmpDisPlayName = _stmt.getText(_columnIndexOfDisPlayName);
          }
          _item.setDisPlayName(_tmpDisPlayName);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          _item.setArtist(_tmpArtist);
          final List<Long> _tmpPlaylistIds;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfPlaylistIds)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfPlaylistIds);
          }
          _tmpPlaylistIds = listConverter.strToList(_tmp_1);
          _item.playlistIds = _tmpPlaylistIds;
          final String _tmpAudioUrl;
          if (_stmt.isNull(_columnIndexOfAudioUrl)) {
            _tmpAudioUrl = null;
          } else {
            _tmpAudioUrl = _stmt.getText(_columnIndexOfAudioUrl);
          }
          _item.setAudioUrl(_tmpAudioUrl);
          _result.add(_item);
        }
        // An empty result gives an empty list to observers, not null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Inserts each entity in the list through the OR IGNORE adapter, inside a single transaction.
  // Entities whose key already exists are skipped while the rest are inserted. If one insert
  // throws, the transaction is not committed, so none of the rows from this call are stored.
  @Override
  public void insert(final List<DownloadingEntity> entity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfDownloadingEntity.insert(_connection, entity);
      return null;
    });
  }

  // Rewrites every column of the row matched by the entity's taskId. Fields that are null on the
  // entity become NULL in the row, so a partly filled entity clears the stored values it lacks.
  @Override
  public void update(final DownloadingEntity entity) {
    // Runs in a write transaction. A constraint conflict aborts the update, and the error comes
    // back through this call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfDownloadingEntity.handle(_connection, entity);
      return null;
    });
  }

  // Updates four columns on every row whose th_id equals thId, not only the first one. The other
  // columns are left as they are.
  @Override
  public void updateByThId(final String thId, final String parseType, final String cdnUrl,
      final long parsedTime, final long totalSize) {
    // The SET order fixes the bind positions: parse_type 1, download_url 2, p_time 3, url_size 4,
    // and th_id 5 in the WHERE clause.
    final String _sql = "update downloading_task_db set parse_type=?,download_url=?,p_time=?,url_size=? where th_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // _argIndex is set to each position in turn and matches the order of the placeholders in
        // the SQL above.
        int _argIndex = 1;
        if (parseType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, parseType);
        }
        _argIndex = 2;
        // The cdnUrl argument is bound at position 2, which the SQL assigns to download_url. The
        // cdn_url column is not touched by this method.
        if (cdnUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, cdnUrl);
        }
        _argIndex = 3;
        // parsedTime goes into p_time and totalSize into url_size, the same columns that the
        // entity's parsedTime and totalSize come from on read.
        _stmt.bindLong(_argIndex, parsedTime);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, totalSize);
        _argIndex = 5;
        // A null thId binds NULL, and th_id = NULL matches no row, so the call then updates
        // nothing.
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

  // Writes the playlist ids of one task, addressed by taskId. The whole list is stored as one
  // text value in the same converter format that the reads expect.
  @Override
  public void updatePlaylistIdsByTaskId(final String taskId, final List<Long> ids) {
    // The SQL is assembled at call time. With one placeholder appended for the list and one
    // literal "?" for the key, the text comes out as a two-parameter UPDATE.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("UPDATE downloading_task_db SET list_ids=");
    // The list always takes one placeholder, which receives NULL for a null list, so the ids take
    // position 1 and taskId takes position 2.
    final int _inputSize = 1;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(" WHERE taskId=");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The update runs on a writer connection inside a transaction, like the other writes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null list and a list the converter maps to null both end up as SQL NULL in list_ids.
        if (ids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          final String _tmp = listConverter.listToStr(ids);
          if (_tmp == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, _tmp);
          }
        }
        // The key index comes from _inputSize, so it is always 1 + 1 = 2.
        _argIndex = 1 + _inputSize;
        if (taskId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, taskId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Inserts one entity through the same OR IGNORE adapter used by the list overload. If a row with
  // the same key already exists, the call does nothing and raises no error.
  @Override
  public void insert(final DownloadingEntity entity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfDownloadingEntity.insert(_connection, entity);
      return null;
    });
  }

  // Sets download_url on every row whose th_id matches and resets url_size to 0 in the same
  // statement. No stored size from an earlier call stays paired with the new URL.
  @Override
  public void updateByThId(final String thId, final String downloadUrl) {
    // url_size=0 is a constant in the SQL, so only two values are bound: downloadUrl at 1 and thId
    // at 2.
    final String _sql = "update downloading_task_db set download_url=?,url_size=0 where th_id=?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (downloadUrl == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, downloadUrl);
        }
        if (thId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, thId);
        }
        // Both columns change in one statement, so no read sees the new URL with the old size.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list, so the database is not asked to supply any converter instances for this
  // DAO. The ListConverter used here is the instance this class creates itself.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

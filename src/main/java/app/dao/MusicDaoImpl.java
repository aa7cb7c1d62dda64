package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Room implementation of the music DAO backed by the tb_music table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MusicDaoImpl extends MusicDao {
  public final RoomDatabase __db;

  public final EntityInsertAdapter<MusicEntity> __insertAdapterOfMusicEntity;

  public final EntityDeleteOrUpdateAdapter<MusicEntity> __deleteAdapterOfMusicEntity;

  public final EntityDeleteOrUpdateAdapter<MusicEntity> __updateAdapterOfMusicEntity;

  // The three adapters are created once per DAO and reused for every call.
  public MusicDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMusicEntity = new EntityInsertAdapter<MusicEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR IGNORE skips a row whose key already exists and leaves the stored row
        // untouched, so inserting a changed entity does not overwrite it. The 30 column names here
        // must stay in the same order as the bind indexes 1 to 30 below.
        return "INSERT OR IGNORE INTO `tb_music` (`albumId`,`album`,`searchTitle`,`artistId`,`isFavorites`,`md5`,`isOnline`,`isRadio`,`ytUrl`,`ytFileId`,`ytTitle`,`ytCndUrl`,`f_xd`,`site_id`,`sysId`,`title`,`filePath`,`displayName`,`dir`,`dirPath`,`size`,`date`,`duration`,`durationStr`,`artist`,`uri`,`isDelete`,`checkedDuration`,`p_id`,`coverUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final MusicEntity entity) {
        // Each bind index matches the column at that position in createQuery. Adding, removing or
        // reordering a column means renumbering every later index here and in the update binder.
        statement.bindLong(1, entity.getAlbumId());
        if (entity.getAlbum() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAlbum());
        }
        if (entity.getSearchTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSearchTitle());
        }
        statement.bindLong(4, entity.getArtistId());
        // Booleans are stored as 1 or 0, and the readers below treat any nonzero value as true.
        final int _tmp;
        _tmp = entity.isFavorites() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getMd5());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOnline() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isRadio() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        if (entity.getYtUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getYtUrl());
        }
        if (entity.getYtFileId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getYtFileId());
        }
        if (entity.getYtTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getYtTitle());
        }
        if (entity.getYtCndUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getYtCndUrl());
        }
        final int _tmp_3;
        _tmp_3 = entity.isF_xd() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        // site_id, sysId, size, date and duration are bound as primitives and so never stored as
        // NULL. The text fields bind NULL when their getter returns null.
        statement.bindLong(14, entity.getSite_id());
        statement.bindLong(15, entity.getSysId());
        if (entity.getTitle() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getTitle());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getFilePath());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getDisplayName());
        }
        if (entity.getDir() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getDir());
        }
        if (entity.getDirPath() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getDirPath());
        }
        statement.bindLong(21, entity.getSize());
        statement.bindLong(22, entity.getDate());
        statement.bindLong(23, entity.getDuration());
        if (entity.getDurationStr() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getDurationStr());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getArtist());
        }
        if (entity.getUri() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getUri());
        }
        final int _tmp_4;
        _tmp_4 = entity.isDelete() ? 1 : 0;
        statement.bindLong(27, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isCheckedDuration() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getProtocolId() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getProtocolId());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getCoverUrl());
        }
      }
    };
    this.__deleteAdapterOfMusicEntity = new EntityDeleteOrUpdateAdapter<MusicEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // Only sysId identifies the row to delete; all other entity fields are ignored. An entity
        // whose sysId matches no row deletes nothing.
        return "DELETE FROM `tb_music` WHERE `sysId` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final MusicEntity entity) {
        statement.bindLong(1, entity.getSysId());
      }
    };
    this.__updateAdapterOfMusicEntity = new EntityDeleteOrUpdateAdapter<MusicEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR REPLACE means that if the new values collide with another row's unique key,
        // SQLite deletes that other row rather than failing. The trailing WHERE sysId = ? picks
        // the row to change by its current sysId, bound as parameter 31.
        return "UPDATE OR REPLACE `tb_music` SET `albumId` = ?,`album` = ?,`searchTitle` = ?,`artistId` = ?,`isFavorites` = ?,`md5` = ?,`isOnline` = ?,`isRadio` = ?,`ytUrl` = ?,`ytFileId` = ?,`ytTitle` = ?,`ytCndUrl` = ?,`f_xd` = ?,`site_id` = ?,`sysId` = ?,`title` = ?,`filePath` = ?,`displayName` = ?,`dir` = ?,`dirPath` = ?,`size` = ?,`date` = ?,`duration` = ?,`durationStr` = ?,`artist` = ?,`uri` = ?,`isDelete` = ?,`checkedDuration` = ?,`p_id` = ?,`coverUrl` = ? WHERE `sysId` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final MusicEntity entity) {
        statement.bindLong(1, entity.getAlbumId());
        if (entity.getAlbum() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAlbum());
        }
        if (entity.getSearchTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSearchTitle());
        }
        statement.bindLong(4, entity.getArtistId());
        final int _tmp;
        _tmp = entity.isFavorites() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getMd5());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOnline() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isRadio() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        if (entity.getYtUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getYtUrl());
        }
        if (entity.getYtFileId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getYtFileId());
        }
        if (entity.getYtTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getYtTitle());
        }
        if (entity.getYtCndUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getYtCndUrl());
        }
        final int _tmp_3;
        _tmp_3 = entity.isF_xd() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        statement.bindLong(14, entity.getSite_id());
        statement.bindLong(15, entity.getSysId());
        if (entity.getTitle() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getTitle());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getFilePath());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getDisplayName());
        }
        if (entity.getDir() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getDir());
        }
        if (entity.getDirPath() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getDirPath());
        }
        statement.bindLong(21, entity.getSize());
        statement.bindLong(22, entity.getDate());
        statement.bindLong(23, entity.getDuration());
        if (entity.getDurationStr() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getDurationStr());
        }
        if (entity.getArtist() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getArtist());
        }
        if (entity.getUri() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getUri());
        }
        final int _tmp_4;
        _tmp_4 = entity.isDelete() ? 1 : 0;
        statement.bindLong(27, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isCheckedDuration() ? 1 : 0;
        statement.bindLong(28, _tmp_5);
        if (entity.getProtocolId() == null) {
          statement.bindNull(29);
        } else {
          statement.bindText(29, entity.getProtocolId());
        }
        if (entity.getCoverUrl() == null) {
          statement.bindNull(30);
        } else {
          statement.bindText(30, entity.getCoverUrl());
        }
        // Parameter 31 is the WHERE key. It uses the same getSysId() value as parameter 15, so an
        // update never moves a row to a new sysId. An entity with no stored row updates nothing.
        statement.bindLong(31, entity.getSysId());
      }
    };
  }

  // This static accessor exposes the database this DAO was built with.
  public static RoomDatabase getDatabase(MusicDaoImpl dao) {
    return dao.__db;
  }

  private Object deleteInTransaction(final MusicEntity musicEntity,
      final SQLiteConnection _connection) {
    // The lambda must return a value, so each helper returns null after the write.
    __deleteAdapterOfMusicEntity.handle(_connection, musicEntity);
    return null;
  }

  private Object deleteMultipleInTransaction(final List<MusicEntity> list,
      final SQLiteConnection _connection) {
    // Every entity in the list is deleted inside the one transaction opened by the caller, so a
    // failure part-way rolls back the whole batch.
    __deleteAdapterOfMusicEntity.handleMultiple(_connection, list);
    return null;
  }

  private Object insertInTransaction(final List<MusicEntity> list,
      final SQLiteConnection _connection) {
    // Rows whose key already exists are skipped one by one under INSERT OR IGNORE. The rest of the
    // list is still inserted in the same transaction.
    __insertAdapterOfMusicEntity.insert(_connection, list);
    return null;
  }

  private Object updateInTransaction(final MusicEntity musicEntity,
      final SQLiteConnection _connection) {
    __updateAdapterOfMusicEntity.handle(_connection, musicEntity);
    return null;
  }

  private Object updateListInTransaction(final List<MusicEntity> list,
      final SQLiteConnection _connection) {
    // All updates share one transaction, and each one follows the OR REPLACE rule described at the
    // update query.
    __updateAdapterOfMusicEntity.handleMultiple(_connection, list);
    return null;
  }

  @Override
  public void delete(final MusicEntity music) {
    // The arguments mean a writable connection (not read-only) inside a transaction. The call
    // blocks the calling thread until the delete commits.
    DBUtil.performBlocking(__db, false, true, (_connection) -> deleteInTransaction(music, _connection));
  }

  @Override
  public void deleteAll() {
    // This removes every row, including those with isDelete=0 and favorites. It is not a soft
    // delete.
    final String _sql = "DELETE FROM tb_music";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      // The statement is closed in finally, so it is released even when step() throws.
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteByPaths(final List<String> paths) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("delete from tb_music where filePath in (");
    // A null list still gets one placeholder, bound to NULL below. Because "filePath IN (NULL)" is
    // never true, a null argument deletes no rows. The number of placeholders always equals the
    // list size, so each element binds to its own slot.
    final int _inputSize = paths == null ? 1 : paths.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (paths == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : paths) {
            // A null element binds NULL, which never equals any filePath, so it matches no row
            // while the other elements still apply.
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // A single step runs the whole DELETE, and the number of rows removed is not reported.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteByUris(final List<String> uris) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("delete from tb_music where uri in (");
    // This follows the same rule as deleteByPaths: a null list becomes a single NULL placeholder,
    // which matches no uri and deletes nothing.
    final int _inputSize = uris == null ? 1 : uris.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (uris == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : uris) {
            // A null uri in the list matches no row, because comparing anything with NULL is never
            // true.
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

  @Override
  public void deleteFromXD() {
    // Only rows with f_xd stored as 1 are removed. Because rows written by this DAO store booleans
    // as exactly 0 or 1, this matches every entity saved with isF_xd() true.
    final String _sql = "delete from tb_music where f_xd=1";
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
  public LiveData<List<MusicEntity>> getAllFavoriteMusic() {
    // Rows flagged isDelete=1 are hidden even when they are favorites. In SQLite's ascending
    // order, NULL titles come before all others.
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY title";
    // The LiveData reruns this query whenever tb_music is written to, including by the deletes and
    // updates in this class. It is not wrapped in a transaction because the last argument is
    // false.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_music"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once per run. Because the query is SELECT *, a
        // table missing any of these columns throws here instead of returning partial rows.
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfIsFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfIsOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfIsRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
        final int _columnIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
        final int _columnIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
        final int _columnIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
        final int _columnIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
        final int _columnIndexOfFXd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
        final int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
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
        // Column p_id holds the protocolId property. The name differs only in the schema, so keep
        // this string in step with the insert and update column lists.
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        // Each row read becomes a new entity. An empty table or no matching rows gives an empty
        // list, never null.
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _item.setAlbum(null);
          } else {
            _item.setAlbum(_stmt.getText(_columnIndexOfAlbum));
          }
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _item.setSearchTitle(null);
          } else {
            _item.setSearchTitle(_stmt.getText(_columnIndexOfSearchTitle));
          }
          _item.setArtistId(_stmt.getLong(_columnIndexOfArtistId));
          final boolean _tmpIsFavorites;
          final int _tmp;
          // The stored long is cast to int before the test, so only its low 32 bits count. For
          // example, 4294967296 casts to 0 and reads as false, while any other nonzero int reads
          // as true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _tmpIsFavorites = _tmp != 0;
          _item.setFavorites(_tmpIsFavorites);
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _item.setMd5(null);
          } else {
            _item.setMd5(_stmt.getText(_columnIndexOfMd5));
          }
          final boolean _tmpIsOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _item.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
          _tmpIsRadio = _tmp_2 != 0;
          _item.setRadio(_tmpIsRadio);
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _item.setYtUrl(null);
          } else {
            _item.setYtUrl(_stmt.getText(_columnIndexOfYtUrl));
          }
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _item.setYtFileId(null);
          } else {
            _item.setYtFileId(_stmt.getText(_columnIndexOfYtFileId));
          }
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _item.setYtTitle(null);
          } else {
            _item.setYtTitle(_stmt.getText(_columnIndexOfYtTitle));
          }
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _item.setYtCndUrl(null);
          } else {
            _item.setYtCndUrl(_stmt.getText(_columnIndexOfYtCndUrl));
          }
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          _item.setF_xd(_tmpF_xd);
          _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
          _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.setTitle(null);
          } else {
            _item.setTitle(_stmt.getText(_columnIndexOfTitle));
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _item.setDisplayName(_tmpDisplayName);
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          _item.setDir(_tmpDir);
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          _item.setDirPath(_tmpDirPath);
          _item.setSize(_stmt.getLong(_columnIndexOfSize));
          _item.setDate(_stmt.getLong(_columnIndexOfDate));
          _item.setDuration(_stmt.getLong(_columnIndexOfDuration));
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _item.setDurationStr(null);
          } else {
            _item.setDurationStr(_stmt.getText(_columnIndexOfDurationStr));
          }
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          _item.setArtist(_tmpArtist);
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _item.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _item.setCheckedDuration(_tmpCheckedDuration);
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _item.setProtocolId(null);
          } else {
            _item.setProtocolId(_stmt.getText(_columnIndexOfProtocolId));
          }
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item.setCoverUrl(_tmpCoverUrl);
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
    // No type converters are used, since every field maps directly to an SQLite integer or text
    // column.
    return Collections.emptyList();
  }
}

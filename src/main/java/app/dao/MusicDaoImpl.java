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
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.SimpleMusicEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/*
 * Room implementation of the music DAO backed by the tb_music table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MusicDaoImpl extends MusicDao {
    /**
     * Database whose connections and invalidation tracker every query in this class uses.
     */
    public final RoomDatabase __db;

  /**
   * Shared by all queries in this class. It supplies the invalidation tracker for the LiveData
   * results and the connection for the blocking count.
   */
  public final RoomDatabase database;

  public final EntityInsertAdapter<MusicEntity> __insertAdapterOfMusicEntity;

  public final EntityDeleteOrUpdateAdapter<MusicEntity> __deleteAdapterOfMusicEntity;

  public final EntityDeleteOrUpdateAdapter<MusicEntity> __updateAdapterOfMusicEntity;

  // The three adapters are created once per DAO and reused for every call.
  public MusicDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.database = __db;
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

  // Favourite, not deleted tracks, newest first; re-queried whenever tb_music changes.
  @Override
  public LiveData<List<MusicEntity>> getAllFavoriteMusicByDate(
  ) {
    // Tracks with the same date come back in no fixed order.
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY date desc";
    // The lambda runs again whenever Room records a write to tb_music, and each run builds a fresh
    // list. Writes to other tables do not refresh this LiveData. The false argument runs the query
    // without a wrapping transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"tb_music"}, false, (_connection) -> {
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          // Column positions are looked up by name once, before the row loop. SELECT * must still
          // return every one of these columns. If one is missing, getColumnIndexOrThrow throws and
          // the whole query fails; no field is silently left unset.
          final int _cursorIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
          final int _cursorIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
          final int _cursorIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
          final int _cursorIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
          final int _cursorIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
          final int _cursorIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
          final int _cursorIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
          final int _cursorIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
          final int _cursorIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
          final int _cursorIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
          final int _cursorIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
          final int _cursorIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
          final int _cursorIndexOfFXd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
          final int _cursorIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
          final int _cursorIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
          final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
          final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
          final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
          final int _cursorIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
          final int _cursorIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
          final int _cursorIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
          final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
          final int _cursorIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
          final int _cursorIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
          final int _cursorIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
          final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
          final int _cursorIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
          final int _cursorIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
          final int _cursorIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
          final int _cursorIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
          final List<MusicEntity> _result = new ArrayList<MusicEntity>();
          // When no row matches, the result is an empty list, never null.
          while (_stmt.step()) {
            final MusicEntity _item;
            final long _tmpAlbumId;
            // Integer columns are read without an isNull check. SQLite returns 0 for NULL, so a
            // NULL albumId, artistId, site_id, sysId, size, date or duration arrives as 0.
            _tmpAlbumId = _stmt.getLong(_cursorIndexOfAlbumId);
            _item = new MusicEntity();
            _item.setAlbumId(_tmpAlbumId);
            final String _tmpAlbum;
            // Text columns keep NULL as Java null, distinct from an empty string. Callers must
            // expect null for album, title, filePath, uri and the other text fields.
            if (_stmt.isNull(_cursorIndexOfAlbum)) {
              _tmpAlbum = null;
            } else {
              _tmpAlbum = _stmt.getText(_cursorIndexOfAlbum);
            }
            _item.setAlbum(_tmpAlbum);
            final String _tmpSearchTitle;
            if (_stmt.isNull(_cursorIndexOfSearchTitle)) {
              _tmpSearchTitle = null;
            } else {
              _tmpSearchTitle = _stmt.getText(_cursorIndexOfSearchTitle);
            }
            _item.setSearchTitle(_tmpSearchTitle);
            final long _tmpArtistId;
            _tmpArtistId = _stmt.getLong(_cursorIndexOfArtistId);
            _item.setArtistId(_tmpArtistId);
            final boolean _tmpFavorites;
            final int _tmp;
            // Flags are stored as integers, and any nonzero value reads as true. The WHERE clause
            // above keeps only isFavorites equal to 1, so a row holding 2 would map to true but
            // never reach this list.
            _tmp = (int) (_stmt.getLong(_cursorIndexOfFavorites));
            _tmpFavorites = _tmp != 0;
            _item.setFavorites(_tmpFavorites);
            final String _tmpMd5;
            if (_stmt.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _stmt.getText(_cursorIndexOfMd5);
            }
            _item.setMd5(_tmpMd5);
            final boolean _tmpOnline;
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfOnline));
            _tmpOnline = _tmp_1 != 0;
            _item.setOnline(_tmpOnline);
            final boolean _tmpRadio;
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfRadio));
            _tmpRadio = _tmp_2 != 0;
            _item.setRadio(_tmpRadio);
            final String _tmpYtUrl;
            if (_stmt.isNull(_cursorIndexOfYtUrl)) {
              _tmpYtUrl = null;
            } else {
              _tmpYtUrl = _stmt.getText(_cursorIndexOfYtUrl);
            }
            _item.setYtUrl(_tmpYtUrl);
            final String _tmpYtFileId;
            if (_stmt.isNull(_cursorIndexOfYtFileId)) {
              _tmpYtFileId = null;
            } else {
              _tmpYtFileId = _stmt.getText(_cursorIndexOfYtFileId);
            }
            _item.setYtFileId(_tmpYtFileId);
            final String _tmpYtTitle;
            if (_stmt.isNull(_cursorIndexOfYtTitle)) {
              _tmpYtTitle = null;
            } else {
              _tmpYtTitle = _stmt.getText(_cursorIndexOfYtTitle);
            }
            _item.setYtTitle(_tmpYtTitle);
            final String _tmpYtCndUrl;
            if (_stmt.isNull(_cursorIndexOfYtCndUrl)) {
              _tmpYtCndUrl = null;
            } else {
              _tmpYtCndUrl = _stmt.getText(_cursorIndexOfYtCndUrl);
            }
            _item.setYtCndUrl(_tmpYtCndUrl);
            final boolean _tmpF_xd;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfFXd));
            _tmpF_xd = _tmp_3 != 0;
            _item.setF_xd(_tmpF_xd);
            final long _tmpSite_id;
            _tmpSite_id = _stmt.getLong(_cursorIndexOfSiteId);
            _item.setSite_id(_tmpSite_id);
            final long _tmpSysId;
            _tmpSysId = _stmt.getLong(_cursorIndexOfSysId);
            _item.setSysId(_tmpSysId);
            final String _tmpTitle;
            if (_stmt.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpFilePath;
            if (_stmt.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpDisplayName;
            if (_stmt.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
            }
            _item.setDisplayName(_tmpDisplayName);
            final String _tmpDir;
            if (_stmt.isNull(_cursorIndexOfDir)) {
              _tmpDir = null;
            } else {
              _tmpDir = _stmt.getText(_cursorIndexOfDir);
            }
            _item.setDir(_tmpDir);
            final String _tmpDirPath;
            if (_stmt.isNull(_cursorIndexOfDirPath)) {
              _tmpDirPath = null;
            } else {
              _tmpDirPath = _stmt.getText(_cursorIndexOfDirPath);
            }
            _item.setDirPath(_tmpDirPath);
            final long _tmpSize;
            _tmpSize = _stmt.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDate;
            _tmpDate = _stmt.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpDuration;
            _tmpDuration = _stmt.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final String _tmpDurationStr;
            if (_stmt.isNull(_cursorIndexOfDurationStr)) {
              _tmpDurationStr = null;
            } else {
              _tmpDurationStr = _stmt.getText(_cursorIndexOfDurationStr);
            }
            _item.setDurationStr(_tmpDurationStr);
            final String _tmpArtist;
            if (_stmt.isNull(_cursorIndexOfArtist)) {
              _tmpArtist = null;
            } else {
              _tmpArtist = _stmt.getText(_cursorIndexOfArtist);
            }
            _item.setArtist(_tmpArtist);
            final String _tmpUri;
            if (_stmt.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _stmt.getText(_cursorIndexOfUri);
            }
            _item.setUri(_tmpUri);
            final boolean _tmpIsDelete;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfDelete));
            _tmpIsDelete = _tmp_4 != 0;
            _item.setDelete(_tmpIsDelete);
            final boolean _tmpCheckedDuration;
            final int _tmp_5;
            _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfCheckedDuration));
            _tmpCheckedDuration = _tmp_5 != 0;
            _item.setCheckedDuration(_tmpCheckedDuration);
            final String _tmpProtocolId;
            if (_stmt.isNull(_cursorIndexOfProtocolId)) {
              _tmpProtocolId = null;
            } else {
              _tmpProtocolId = _stmt.getText(_cursorIndexOfProtocolId);
            }
            _item.setProtocolId(_tmpProtocolId);
            final String _tmpCoverUrl;
            if (_stmt.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _stmt.getText(_cursorIndexOfCoverUrl);
            }
            _item.setCoverUrl(_tmpCoverUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the statement even when a column lookup or a read throws.
          _stmt.close();
        }
    });
  }

  // Number of favourite, not deleted tracks; 0 when the query yields no row.
  @Override
  public int getAllFavoriteMusicCount() {
    // count(filePath) skips rows whose filePath is NULL. The result can therefore be lower than
    // the size of the favourites list, which has no such condition.
    final String _sql = "SELECT count(filePath) FROM tb_music WHERE isDelete=0 AND isFavorites=1";
    // This blocks the calling thread until the count is read. The true argument asks for a
    // read-only connection, and false runs the query outside a transaction. Room rejects this call
    // on the main thread unless the database allows main-thread queries.
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // An aggregate without GROUP BY always returns one row, so an empty table still takes the
        // first branch with a count of 0.
        if (_stmt.step()) {
          final int _tmp;
          // The count is narrowed from long to int.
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

  // Not deleted tracks of at least the given size whose dirPath matches neither
  // LIKE pattern, ordered by title.
  @Override
  public LiveData<List<MusicEntity>> getAllOnlyMusic(final int size, final String hideDir1,
      final String hideDir2) {
    // A NULL dirPath makes NOT LIKE yield NULL, so tracks without a dirPath never appear here. If
    // hideDir1 or hideDir2 is null, it is bound as NULL, the condition is NULL for every row, and the list is
    // empty. In SQLite, LIKE ignores case for ASCII letters, and % and _ inside hideDir1 or hideDir2 act as
    // wildcards. Rows with a NULL title sort first.
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title";
    // size, hideDir1 and hideDir2 are captured when the method is called. Every rerun after a tb_music change
    // uses the same filter, so different arguments need a new call.
    return database.getInvalidationTracker().createLiveData(new String[] {"tb_music"}, false, (_connection) -> {
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          // Placeholders are numbered from 1 in the order the ? marks appear in the SQL.
          // Reordering the conditions in the query means renumbering these binds.
          int _argIndex = 1;
          // The int size is widened to long for binding.
          _stmt.bindLong(_argIndex, size);
          _argIndex = 2;
          if (hideDir1 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, hideDir1);
          }
          _argIndex = 3;
          if (hideDir2 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, hideDir2);
          }
          final int _cursorIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
          final int _cursorIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
          final int _cursorIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
          final int _cursorIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
          final int _cursorIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
          final int _cursorIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
          final int _cursorIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
          final int _cursorIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
          final int _cursorIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
          final int _cursorIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
          final int _cursorIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
          final int _cursorIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
          final int _cursorIndexOfFXd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
          final int _cursorIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
          final int _cursorIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
          final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
          final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
          final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
          final int _cursorIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
          final int _cursorIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
          final int _cursorIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
          final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
          final int _cursorIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
          final int _cursorIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
          final int _cursorIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
          final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
          final int _cursorIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
          final int _cursorIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
          final int _cursorIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
          final int _cursorIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
          final List<MusicEntity> _result = new ArrayList<MusicEntity>();
          while (_stmt.step()) {
            final MusicEntity _item;
            final long _tmpAlbumId;
            _tmpAlbumId = _stmt.getLong(_cursorIndexOfAlbumId);
            _item = new MusicEntity();
            _item.setAlbumId(_tmpAlbumId);
            final String _tmpAlbum;
            if (_stmt.isNull(_cursorIndexOfAlbum)) {
              _tmpAlbum = null;
            } else {
              _tmpAlbum = _stmt.getText(_cursorIndexOfAlbum);
            }
            _item.setAlbum(_tmpAlbum);
            final String _tmpSearchTitle;
            if (_stmt.isNull(_cursorIndexOfSearchTitle)) {
              _tmpSearchTitle = null;
            } else {
              _tmpSearchTitle = _stmt.getText(_cursorIndexOfSearchTitle);
            }
            _item.setSearchTitle(_tmpSearchTitle);
            final long _tmpArtistId;
            _tmpArtistId = _stmt.getLong(_cursorIndexOfArtistId);
            _item.setArtistId(_tmpArtistId);
            final boolean _tmpFavorites;
            final int _tmp;
            _tmp = (int) (_stmt.getLong(_cursorIndexOfFavorites));
            _tmpFavorites = _tmp != 0;
            _item.setFavorites(_tmpFavorites);
            final String _tmpMd5;
            if (_stmt.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _stmt.getText(_cursorIndexOfMd5);
            }
            _item.setMd5(_tmpMd5);
            final boolean _tmpOnline;
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfOnline));
            _tmpOnline = _tmp_1 != 0;
            _item.setOnline(_tmpOnline);
            final boolean _tmpRadio;
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfRadio));
            _tmpRadio = _tmp_2 != 0;
            _item.setRadio(_tmpRadio);
            final String _tmpYtUrl;
            if (_stmt.isNull(_cursorIndexOfYtUrl)) {
              _tmpYtUrl = null;
            } else {
              _tmpYtUrl = _stmt.getText(_cursorIndexOfYtUrl);
            }
            _item.setYtUrl(_tmpYtUrl);
            final String _tmpYtFileId;
            if (_stmt.isNull(_cursorIndexOfYtFileId)) {
              _tmpYtFileId = null;
            } else {
              _tmpYtFileId = _stmt.getText(_cursorIndexOfYtFileId);
            }
            _item.setYtFileId(_tmpYtFileId);
            final String _tmpYtTitle;
            if (_stmt.isNull(_cursorIndexOfYtTitle)) {
              _tmpYtTitle = null;
            } else {
              _tmpYtTitle = _stmt.getText(_cursorIndexOfYtTitle);
            }
            _item.setYtTitle(_tmpYtTitle);
            final String _tmpYtCndUrl;
            if (_stmt.isNull(_cursorIndexOfYtCndUrl)) {
              _tmpYtCndUrl = null;
            } else {
              _tmpYtCndUrl = _stmt.getText(_cursorIndexOfYtCndUrl);
            }
            _item.setYtCndUrl(_tmpYtCndUrl);
            final boolean _tmpF_xd;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfFXd));
            _tmpF_xd = _tmp_3 != 0;
            _item.setF_xd(_tmpF_xd);
            final long _tmpSite_id;
            _tmpSite_id = _stmt.getLong(_cursorIndexOfSiteId);
            _item.setSite_id(_tmpSite_id);
            final long _tmpSysId;
            _tmpSysId = _stmt.getLong(_cursorIndexOfSysId);
            _item.setSysId(_tmpSysId);
            final String _tmpTitle;
            if (_stmt.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpFilePath;
            if (_stmt.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpDisplayName;
            if (_stmt.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
            }
            _item.setDisplayName(_tmpDisplayName);
            final String _tmpDir;
            if (_stmt.isNull(_cursorIndexOfDir)) {
              _tmpDir = null;
            } else {
              _tmpDir = _stmt.getText(_cursorIndexOfDir);
            }
            _item.setDir(_tmpDir);
            final String _tmpDirPath;
            if (_stmt.isNull(_cursorIndexOfDirPath)) {
              _tmpDirPath = null;
            } else {
              _tmpDirPath = _stmt.getText(_cursorIndexOfDirPath);
            }
            _item.setDirPath(_tmpDirPath);
            final long _tmpSize;
            _tmpSize = _stmt.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDate;
            _tmpDate = _stmt.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final long _tmpDuration;
            _tmpDuration = _stmt.getLong(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            final String _tmpDurationStr;
            if (_stmt.isNull(_cursorIndexOfDurationStr)) {
              _tmpDurationStr = null;
            } else {
              _tmpDurationStr = _stmt.getText(_cursorIndexOfDurationStr);
            }
            _item.setDurationStr(_tmpDurationStr);
            final String _tmpArtist;
            if (_stmt.isNull(_cursorIndexOfArtist)) {
              _tmpArtist = null;
            } else {
              _tmpArtist = _stmt.getText(_cursorIndexOfArtist);
            }
            _item.setArtist(_tmpArtist);
            final String _tmpUri;
            if (_stmt.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _stmt.getText(_cursorIndexOfUri);
            }
            _item.setUri(_tmpUri);
            final boolean _tmpIsDelete;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfDelete));
            _tmpIsDelete = _tmp_4 != 0;
            _item.setDelete(_tmpIsDelete);
            final boolean _tmpCheckedDuration;
            final int _tmp_5;
            _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfCheckedDuration));
            _tmpCheckedDuration = _tmp_5 != 0;
            _item.setCheckedDuration(_tmpCheckedDuration);
            final String _tmpProtocolId;
            if (_stmt.isNull(_cursorIndexOfProtocolId)) {
              _tmpProtocolId = null;
            } else {
              _tmpProtocolId = _stmt.getText(_cursorIndexOfProtocolId);
            }
            _item.setProtocolId(_tmpProtocolId);
            final String _tmpCoverUrl;
            if (_stmt.isNull(_cursorIndexOfCoverUrl)) {
              _tmpCoverUrl = null;
            } else {
              _tmpCoverUrl = _stmt.getText(_cursorIndexOfCoverUrl);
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

  /**
   * Observable list of tb_music rows that are not deleted, have size at least fileSize and have a
   * dirPath matching neither pattern, newest date first. Rows with equal date come back in no
   * guaranteed order.
   */
  @Override
  public LiveData<List<MusicEntity>> getAllOnlyMusicByDate(final int fileSize, final String hideDir1, final String hideDir2) {
    // Both NOT LIKE tests follow SQL three-valued logic. A row whose dirPath is NULL, or a call
    // with a null pattern, gives NULL rather than true, so the row is dropped. A null hideDir1 or
    // hideDir2 therefore empties the whole result. The patterns are used as given: without a % in
    // them, only an exact dirPath is excluded, and ASCII letters match case-insensitively under
    // SQLite's default LIKE.
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc";
    // The LiveData reruns this whole query whenever Room marks tb_music invalidated, so any write
    // to that table pushes a fresh list to observers. The false flag runs each read outside a
    // transaction. A query that also reads another table has to list it in this array, or writes
    // there will not trigger a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_music"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are 1-based and follow the order of ? in _sql: 1 is the size bound, and 2
        // and 3 are the two dirPath patterns. Reordering the WHERE clause means renumbering these
        // binds.
        int _argIndex = 1;
        // The int widens to long without loss. A row whose size equals fileSize is kept.
        _stmt.bindLong(_argIndex, fileSize);
        if (hideDir1 == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, hideDir1);
        }
        if (hideDir2 == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindText(3, hideDir2);
        }
        // Indexes are looked up by name once per query, before the row loop, so the column order
        // of SELECT * does not matter. A column missing from tb_music makes this throw before any
        // row is read.
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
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
        // The protocol id is read from the column named p_id, so renaming the column or the field
        // has to keep this name in step.
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        // step() returns false once rows run out, so no match yields an empty list, never null.
        while (_stmt.step()) {
          final MusicEntity _item;
          final long _tmpAlbumId;
          // SQLite returns 0 when a NULL is read as a long, so numeric columns have no isNull
          // check and a NULL comes back as 0, unlike the text columns below.
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          final String _tmpAlbum;
          // Text columns are tested with isNull first so that a database NULL stays null on the
          // entity instead of being read as text.
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          final boolean _tmpFavorites;
          final int _tmp;
          // Flags are stored as integers, and any nonzero value maps to true, so 2 reads as true.
          // The cast keeps only the low 32 bits, so a stored 4294967296 would read as false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
          _tmpFavorites = _tmp != 0;
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          final boolean _tmpOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpOnline = _tmp_1 != 0;
          final boolean _tmpRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _tmpRadio = _tmp_2 != 0;
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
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
          final int _tmp_4;
          // Every row here passed isDelete=0, so this flag reads false for all returned entities.
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp_4 != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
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
          // The entity is filled through setters only after every column of the row has been read.
          _item = new MusicEntity();
          _item.setAlbumId(_tmpAlbumId);
          _item.setAlbum(_tmpAlbum);
          _item.setSearchTitle(_tmpSearchTitle);
          _item.setArtistId(_tmpArtistId);
          _item.setFavorites(_tmpFavorites);
          _item.setMd5(_tmpMd5);
          _item.setOnline(_tmpOnline);
          _item.setRadio(_tmpRadio);
          _item.setYtUrl(_tmpYtUrl);
          _item.setYtFileId(_tmpYtFileId);
          _item.setYtTitle(_tmpYtTitle);
          _item.setYtCndUrl(_tmpYtCndUrl);
          _item.setF_xd(_tmpF_xd);
          _item.setSite_id(_tmpSite_id);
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

  @Override
  public List<MusicEntity> getFavoriteMusic() {
    // isFavorites=1 matches only the exact value 1, while the mapping below treats any nonzero
    // value as a favorite, so a row storing 2 is left out here. In SQLite's ascending order, rows
    // with a NULL title come first.
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY title";
    // Runs synchronously on the calling thread. The true flag marks the work read-only and false
    // keeps it outside a transaction. Unlike the LiveData query, this list is a snapshot and is
    // not refreshed when tb_music changes.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Same by-name lookup as the LiveData query. Both methods map the same columns and must
        // change together when the tb_music schema does.
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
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
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          final boolean _tmpFavorites;
          final int _tmp;
          // Rows here passed isFavorites=1, so this flag reads true for every returned entity.
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
          _tmpFavorites = _tmp != 0;
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          final boolean _tmpOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpOnline = _tmp_1 != 0;
          final boolean _tmpRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _tmpRadio = _tmp_2 != 0;
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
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
          final int _tmp_4;
          // Rows here passed isDelete=0, so this flag reads false for every returned entity.
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp_4 != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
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
          _item = new MusicEntity();
          _item.setAlbumId(_tmpAlbumId);
          _item.setAlbum(_tmpAlbum);
          _item.setSearchTitle(_tmpSearchTitle);
          _item.setArtistId(_tmpArtistId);
          _item.setFavorites(_tmpFavorites);
          _item.setMd5(_tmpMd5);
          _item.setOnline(_tmpOnline);
          _item.setRadio(_tmpRadio);
          _item.setYtUrl(_tmpYtUrl);
          _item.setYtFileId(_tmpYtFileId);
          _item.setYtTitle(_tmpYtTitle);
          _item.setYtCndUrl(_tmpYtCndUrl);
          _item.setF_xd(_tmpF_xd);
          _item.setSite_id(_tmpSite_id);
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
   * Returns every favorite row not marked deleted, newest date first. No match gives an empty
   * list, never null. Rows that share a date come back in whatever order SQLite picks.
   */
  @Override
  public List<MusicEntity> getFavoriteMusicByDate() {
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY date desc";
    // The two flags ask for a read-only connection and no transaction. The prepared statement
    // lives only inside this lambda.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up once, before stepping, not once per row. Each lookup
        // throws if the name is absent from the result set, so renaming a tb_music column without
        // updating these strings fails here, before any row is read.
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
        final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
        // The column is isDelete but the setter is setDelete, and p_id feeds setProtocolId. Keep
        // these pairs together when renaming either side.
        final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          // Integer columns are read without a null check, so a NULL in albumId, artistId,
          // site_id, sysId, size, date or duration arrives as 0.
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          _item.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          // Text columns keep SQL NULL as Java null, so callers must expect null in any string
          // field of the entity.
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          _item.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          _item.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          _item.setArtistId(_tmpArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          // Flags are stored as integers, and any non-zero value is true. The long is narrowed to
          // int first, so only its low 32 bits count: 1 reads as true, while 4294967296 (2^32)
          // narrows to 0 and reads as false. A NULL flag reads as 0 and so as false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _tmpIsFavorites = _tmp != 0;
          _item.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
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
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          _item.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          _item.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          _item.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          _item.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
          _tmpF_xd = _tmp_3 != 0;
          _item.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
          _item.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          _item.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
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
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          _item.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _item.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          _item.setDurationStr(_tmpDurationStr);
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
          final boolean _tmpDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
          _tmpDelete = _tmp_4 != 0;
          _item.setDelete(_tmpDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _item.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          _item.setProtocolId(_tmpProtocolId);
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
        // Runs on both the normal and the exception path, so a throwing lookup or setter does not
        // leave the statement open.
        _stmt.close();
      }
    });
  }

  /**
   * Returns the sysId of the row whose filePath equals path, or 0 when none does. Rows marked
   * deleted are matched too. A result of 0 cannot be told apart from a stored sysId of 0. If
   * several rows share the path, the first row SQLite yields wins.
   */
  @Override
  public long getIdByPath(final String path) {
    final String _sql = "SELECT sysId FROM tb_music WHERE filePath=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SQL parameters are numbered from 1.
        int _argIndex = 1;
        // A null path binds SQL NULL, and "filePath = NULL" is never true, so a null path always
        // gives no row and a result of 0.
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        final long _result;
        if (_stmt.step()) {
          // Index 0 is the only selected column, sysId.
          _result = _stmt.getLong(0);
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
   * Returns the largest sysId among rows not marked deleted, or 0 when there are none.
   */
  @Override
  public long getMaxSystemId() {
    final String _sql = "SELECT max(sysId) FROM tb_music WHERE isDelete=0";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final long _result;
        // An aggregate without GROUP BY always yields exactly one row, so this branch is the one
        // taken. When no row qualifies, max() is NULL and getLong turns it into 0.
        if (_stmt.step()) {
          _result = _stmt.getLong(0);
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
   * Loads the full row for path, or null when no row matches. Unlike the favorites query, this one
   * does not filter on isDelete, so a row marked deleted is still returned, with its delete flag
   * set. Only the first matching row is read, and any later duplicates are ignored.
   */
  @Override
  public MusicEntity getMusicByPath(final String path) {
    final String _sql = "SELECT * FROM tb_music WHERE filePath =?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // As in getIdByPath, a null path matches no row, so the method returns null.
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        // Same column set and checks as the favorites query. The two mappings must stay in step
        // when tb_music gains, loses or renames a column.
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
        final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
        final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final MusicEntity _result;
        // step() is called only once, so at most one entity is built, whatever the number of
        // matches.
        if (_stmt.step()) {
          _result = new MusicEntity();
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          _result.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          _result.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          _result.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          _result.setArtistId(_tmpArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _tmpIsFavorites = _tmp != 0;
          _result.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          _result.setMd5(_tmpMd5);
          final boolean _tmpIsOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _result.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
          _tmpIsRadio = _tmp_2 != 0;
          _result.setRadio(_tmpIsRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          _result.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          _result.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          _result.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          _result.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
          _tmpF_xd = _tmp_3 != 0;
          _result.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
          _result.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          _result.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _result.setFilePath(_tmpFilePath);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _result.setDisplayName(_tmpDisplayName);
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          _result.setDir(_tmpDir);
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          _result.setDirPath(_tmpDirPath);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          _result.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          _result.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _result.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          _result.setDurationStr(_tmpDurationStr);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          _result.setArtist(_tmpArtist);
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          _result.setUri(_tmpUri);
          final boolean _tmpDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
          _tmpDelete = _tmp_4 != 0;
          _result.setDelete(_tmpDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _result.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          _result.setProtocolId(_tmpProtocolId);
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _result.setCoverUrl(_tmpCoverUrl);
        } else {
          // No row has this path, which includes the null-path case.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public MusicEntity getMusicByUri(final String videoUri, final String path) {
    final String _sql = "SELECT * FROM tb_music WHERE uri =? or filePath=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (videoUri == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, videoUri);
        }
        _argIndex = 2;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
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
        final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final MusicEntity _result;
        if (_stmt.step()) {
          _result = new MusicEntity();
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          _result.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          _result.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          _result.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          _result.setArtistId(_tmpArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
          _tmpIsFavorites = _tmp != 0;
          _result.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          _result.setMd5(_tmpMd5);
          final boolean _tmpIsOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _result.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _tmpIsRadio = _tmp_2 != 0;
          _result.setRadio(_tmpIsRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          _result.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          _result.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          _result.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          _result.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          _result.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
          _result.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          _result.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _result.setFilePath(_tmpFilePath);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _result.setDisplayName(_tmpDisplayName);
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          _result.setDir(_tmpDir);
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          _result.setDirPath(_tmpDirPath);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          _result.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          _result.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _result.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          _result.setDurationStr(_tmpDurationStr);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          _result.setArtist(_tmpArtist);
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          _result.setUri(_tmpUri);
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _result.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _result.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          _result.setProtocolId(_tmpProtocolId);
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _result.setCoverUrl(_tmpCoverUrl);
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
  public List<MusicEntity> getMusicFromSearch(final String keywords) {
    final String _sql = "SELECT * FROM tb_music WHERE (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) ORDER BY title";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (keywords == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keywords);
        }
        _argIndex = 2;
        if (keywords == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keywords);
        }
        _argIndex = 3;
        if (keywords == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keywords);
        }
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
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
        final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          _item.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          _item.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          _item.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          _item.setArtistId(_tmpArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
          _tmpIsFavorites = _tmp != 0;
          _item.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final boolean _tmpIsOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _item.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _tmpIsRadio = _tmp_2 != 0;
          _item.setRadio(_tmpIsRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          _item.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          _item.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          _item.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          _item.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          _item.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
          _item.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          _item.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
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
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          _item.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _item.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          _item.setDurationStr(_tmpDurationStr);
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
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _item.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _item.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          _item.setProtocolId(_tmpProtocolId);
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

  @Override
  public List<String> getMusicNotExistPaths(final Set<Long> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT filePath FROM tb_music WHERE sysId in (");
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

  @Override
  public List<String> getMusicPaths() {
    final String _sql = "SELECT filePath FROM tb_music";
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

  @Override
  public String getMusicUriByPath(final String path) {
    final String _sql = "SELECT uri FROM tb_music WHERE filePath=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final String _result;
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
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
  public List<SimpleMusicEntity> getMusics() {
    final String _sql = "SELECT filePath,duration,artist,sysId,title,isFavorites FROM tb_music";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are read by their position in the SELECT list above.
        final List<SimpleMusicEntity> _result = new ArrayList<SimpleMusicEntity>();
        while (_stmt.step()) {
          final SimpleMusicEntity _item;
          _item = new SimpleMusicEntity();
          final String _tmpFilePath;
          if (_stmt.isNull(0)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(0);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(1);
          _item.setDuration(_tmpDuration);
          final String _tmpArtist;
          if (_stmt.isNull(2)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(2);
          }
          _item.setArtist(_tmpArtist);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(3);
          _item.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(4)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(4);
          }
          _item.setTitle(_tmpTitle);
          final boolean _tmpFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(5));
          _tmpFavorites = _tmp != 0;
          _item.setFavorites(_tmpFavorites);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getNeedDeletePaths(final Set<Long> musicIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT filePath FROM tb_music WHERE sysId in (");
    final int _inputSize = musicIds == null ? 1 : musicIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (musicIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Long _item : musicIds) {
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

  @Override
  public List<MusicEntity> getNoDurationMusics() {
    // The limit caps one call at 400 rows. With no ORDER BY, which 400 unchecked rows come back is
    // not defined, so callers that work in batches must change checkedDuration or isDelete on each
    // row before the next call, or the same rows can come back again.
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND checkedDuration=0 limit 400";
    // The true/false arguments ask for a read-only connection outside a transaction. The call
    // blocks the calling thread until the whole list is built.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name once, before the row loop, so the order of columns in
        // SELECT * does not matter. A renamed or dropped column throws here, before any row is
        // read.
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
        final int _columnIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
        final int _columnIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
        final int _columnIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
        final int _columnIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
        final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
        final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        // When no row matches, the loop never runs and an empty list is returned, never null.
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          // Numeric columns are read without a null check. SQLite returns 0 for a NULL integer, so
          // a NULL albumId, size, date or duration shows up as 0.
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
          final int _tmp;
          // Flag columns are stored as integers. Any nonzero value in the low 32 bits reads as
          // true, and 0 or NULL reads as false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
          _item.setFavorites(_tmp != 0);
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _item.setMd5(null);
          } else {
            _item.setMd5(_stmt.getText(_columnIndexOfMd5));
          }
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _item.setOnline(_tmp_1 != 0);
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _item.setRadio(_tmp_2 != 0);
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
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
          _item.setF_xd(_tmp_3 != 0);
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
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
          _item.setDelete(_tmp_4 != 0);
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _item.setCheckedDuration(_tmp_5 != 0);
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

  @Override
  public List<String> getSdMusicPaths(final String pathPattern) {
    // The caller supplies the % and _ wildcards in pathPattern; nothing is escaped or added here.
    // For example, "/sdcard/%" matches every path under that directory.
    final String _sql = "SELECT filePath FROM tb_music WHERE filePath LIKE ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding NULL makes "filePath LIKE NULL" evaluate to NULL for every row, so a null
        // pattern gives an empty list.
        if (pathPattern == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pathPattern);
        }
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

  @Override
  public String getUriByPath(final String filePath) {
    // The match is exact and case-sensitive under SQLite's default collation, with no wildcards.
    final String _sql = "SELECT uri FROM tb_music WHERE filePath=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null filePath binds NULL, and "filePath=NULL" is never true, so the method returns
        // null.
        if (filePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, filePath);
        }
        final String _result;
        // Only the first matching row is read. If several rows share a filePath, which uri is
        // returned is not defined, because the query has no ORDER BY.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          // A null result means either that no row has this path or that the row's uri is NULL;
          // callers cannot tell these apart.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insert(final List<MusicEntity> musicEntities) {
    final MusicDaoImpl dao = this;
    // The false/true arguments open a writable connection and run the lambda inside one
    // transaction. If the lambda throws, the transaction rolls back, so the list is written as a
    // single unit.
    DBUtil.performBlocking(__db, false, true, (_connection) -> dao.insertInTransaction(musicEntities, _connection));
  }

  @Override
  public LiveData<Integer> loadAllFavoriteMusicCount() {
    // count(filePath) skips rows whose filePath is NULL, so favourites without a path are not
    // counted.
    final String _sql = "SELECT count(filePath) FROM tb_music WHERE isDelete=0 AND isFavorites=1";
    // The LiveData re-runs this query each time tb_music is invalidated, so any write to that
    // table refreshes the count for active observers.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_music"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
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
  public PagingSource<Integer, MusicEntity> loadAllPlaylistAudioPageData(final int minSize,
      final String excludedDirPattern, final String excludedDirPattern2) {
    // A NULL dirPath makes "dirPath NOT LIKE ?" evaluate to NULL, so rows with no dirPath never
    // appear on any page. Rows that share a title have no fixed order between page loads.
    final String _sql = "SELECT * FROM tb_music  WHERE size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title";
    // The binding function is kept in the raw query and runs again on every page load, so minSize
    // and both patterns stay fixed for the life of this PagingSource.
    return new LimitOffsetPagingSource<MusicEntity>(new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
        @Override
        @NonNull
        public Unit invoke(@NonNull final SQLiteStatement _stmt) {
          int _argIndex = 1;
          // size is compared as a long. A minSize of 0 lets every row through this condition,
          // including rows whose size is NULL, because those read as 0 in the entity but are
          // compared as NULL in SQL.
          _stmt.bindLong(_argIndex, minSize);
          _argIndex = 2;
          // A null pattern makes "dirPath NOT LIKE NULL" evaluate to NULL, so that condition drops
          // every row and the paging source stays empty.
          if (excludedDirPattern == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, excludedDirPattern);
          }
          _argIndex = 3;
          if (excludedDirPattern2 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, excludedDirPattern2);
          }
          return Unit.INSTANCE;
        }
      }), __db, "tb_music") {
      @Override
      public Object convertRows(final RoomRawQuery rawQuery,
          final int limit, final Continuation<? super List<? extends MusicEntity>> $completion) {
        // This runs as a suspending read-only call on the database, and the rows come back to the
        // paging library through $completion.
        return DBUtil.performSuspending(MusicDaoImpl.getDatabase(MusicDaoImpl.this), true, false, (_connection) -> {
          // rawQuery here is the statement that the paging source derives for one page, with its
          // limit and offset already applied, not the bare query declared above.
          final SQLiteStatement _stmt = _connection.prepare(rawQuery.getSql());
          // The arguments are bound again on every fresh statement, because prepared statements do
          // not carry bindings from earlier page loads.
          rawQuery.getBindingFunction().invoke(_stmt);
          try {
            final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
            final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
            final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
            final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
            final int _columnIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
            final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
            final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
            final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
            final int _columnIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
            final int _columnIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
            final int _columnIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
            final int _columnIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
            final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
            final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
            final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<MusicEntity> _result = new ArrayList<MusicEntity>();
            // The row mapping matches getNoDurationMusics field for field, so a column added to
            // tb_music has to be mapped in both places.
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
              final int _tmp;
              _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
              _item.setFavorites(_tmp != 0);
              if (_stmt.isNull(_columnIndexOfMd5)) {
                _item.setMd5(null);
              } else {
                _item.setMd5(_stmt.getText(_columnIndexOfMd5));
              }
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
              _item.setOnline(_tmp_1 != 0);
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
              _item.setRadio(_tmp_2 != 0);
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
              final int _tmp_3;
              _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
              _item.setF_xd(_tmp_3 != 0);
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
              final int _tmp_4;
              _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
              _item.setDelete(_tmp_4 != 0);
              final int _tmp_5;
              _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
              _item.setCheckedDuration(_tmp_5 != 0);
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
        }, $completion);
      }
    };
  }

  // Pagination query to get songs sorted by date, newest first
  @Override
  public PagingSource<Integer, MusicEntity> loadAllPlaylistAudioPageDataSortByDate(final int size,
      final String dirPath, final String dirPath2) {
    // Binding NULL for dirPath or dirPath2 makes "NOT LIKE NULL" evaluate to NULL, so no row
    // matches and the result is empty. Rows whose own dirPath is NULL are always excluded for the
    // same reason. Patterns match whole values unless the caller adds % wildcards. SQLite LIKE
    // ignores ASCII case by default.
    final String _sql = "SELECT * FROM tb_music  WHERE size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc";
    // The binding function is kept separate from the SQL so the paging source can rerun it against
    // its LIMIT/OFFSET-wrapped statement. Indices 1 to 3 must follow the order of the ? marks in
    // _sql.
    final RoomRawQuery _internalQuery = new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
      @Override
      @NonNull
      public Unit invoke(@NonNull final SQLiteStatement _stmt) {
        int _argIndex = 1;
        // The int size is widened to long. Rows with size below it are dropped, so 0 keeps every
        // non-negative size.
        _stmt.bindLong(_argIndex, size);
        _argIndex = 2;
        if (dirPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath);
        }
        _argIndex = 3;
        if (dirPath2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath2);
        }
        return Unit.INSTANCE;
      }
    });
    // Passing "tb_music" makes the source invalid whenever that table changes, and paging then
    // builds a new source. The source adds LIMIT and OFFSET to _internalQuery itself.
    return new LimitOffsetPagingSource<MusicEntity>(_internalQuery, database, "tb_music") {
      @Override
      public Object convertRows(RoomRawQuery roomRawQuery, int limit,
          Continuation<? super List<? extends MusicEntity>> $completion) {
        // The two flags make this a read-only access outside a transaction, run as a suspending
        // call on the paging load.
        return DBUtil.performSuspending(getDatabase(MusicDaoImpl.this), true, false, (_connection) -> {
          // roomRawQuery is the paged query the source already limited, not _sql, so the
          // LIMIT/OFFSET the source added is kept.
          final SQLiteStatement _stmt = _connection.prepare(roomRawQuery.getSql());
          roomRawQuery.getBindingFunction().invoke(_stmt);
          try {
            // Column positions are resolved by name once per page because SELECT * gives no fixed
            // order. If any of these columns is missing from tb_music, the lookup throws and the
            // whole page load fails.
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
            final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
            final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
            final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<MusicEntity> _result = new ArrayList<MusicEntity>();
            while (_stmt.step()) {
              final MusicEntity _item;
              _item = new MusicEntity();
              // getLong returns 0 for a NULL column, so a NULL albumId, artistId, site_id, sysId,
              // size, date or duration arrives as 0 rather than null.
              _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
              final String _tmpAlbum;
              if (_stmt.isNull(_columnIndexOfAlbum)) {
                _tmpAlbum = null;
              } else {
                _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
              }
              _item.setAlbum(_tmpAlbum);
              final String _tmpSearchTitle;
              if (_stmt.isNull(_columnIndexOfSearchTitle)) {
                _tmpSearchTitle = null;
              } else {
                _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
              }
              _item.setSearchTitle(_tmpSearchTitle);
              _item.setArtistId(_stmt.getLong(_columnIndexOfArtistId));
              final boolean _tmpIsFavorites;
              // Boolean columns are true for any nonzero value, but only after the cast to int.
              // For example, 4294967296 narrows to 0 and reads as false. NULL reads as 0, which is
              // false.
              _tmpIsFavorites = (int) (_stmt.getLong(_columnIndexOfIsFavorites)) != 0;
              _item.setFavorites(_tmpIsFavorites);
              final String _tmpMd5;
              if (_stmt.isNull(_columnIndexOfMd5)) {
                _tmpMd5 = null;
              } else {
                _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
              }
              _item.setMd5(_tmpMd5);
              final boolean _tmpIsOnline;
              _tmpIsOnline = (int) (_stmt.getLong(_columnIndexOfIsOnline)) != 0;
              _item.setOnline(_tmpIsOnline);
              final boolean _tmpIsRadio;
              _tmpIsRadio = (int) (_stmt.getLong(_columnIndexOfIsRadio)) != 0;
              _item.setRadio(_tmpIsRadio);
              final String _tmpYtUrl;
              if (_stmt.isNull(_columnIndexOfYtUrl)) {
                _tmpYtUrl = null;
              } else {
                _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
              }
              _item.setYtUrl(_tmpYtUrl);
              final String _tmpYtFileId;
              if (_stmt.isNull(_columnIndexOfYtFileId)) {
                _tmpYtFileId = null;
              } else {
                _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
              }
              _item.setYtFileId(_tmpYtFileId);
              final String _tmpYtTitle;
              if (_stmt.isNull(_columnIndexOfYtTitle)) {
                _tmpYtTitle = null;
              } else {
                _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
              }
              _item.setYtTitle(_tmpYtTitle);
              final String _tmpYtCndUrl;
              if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
                _tmpYtCndUrl = null;
              } else {
                _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
              }
              _item.setYtCndUrl(_tmpYtCndUrl);
              final boolean _tmpF_xd;
              _tmpF_xd = (int) (_stmt.getLong(_columnIndexOfF_xd)) != 0;
              _item.setF_xd(_tmpF_xd);
              _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
              _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
              final String _tmpTitle;
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _stmt.getText(_columnIndexOfTitle);
              }
              _item.setTitle(_tmpTitle);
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
              final String _tmpDurationStr;
              if (_stmt.isNull(_columnIndexOfDurationStr)) {
                _tmpDurationStr = null;
              } else {
                _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
              }
              _item.setDurationStr(_tmpDurationStr);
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
              _tmpIsDelete = (int) (_stmt.getLong(_columnIndexOfDelete)) != 0;
              _item.setDelete(_tmpIsDelete);
              final boolean _tmpCheckedDuration;
              _tmpCheckedDuration = (int) (_stmt.getLong(_columnIndexOfCheckedDuration)) != 0;
              _item.setCheckedDuration(_tmpCheckedDuration);
              final String _tmpProtocolId;
              if (_stmt.isNull(_columnIndexOfProtocolId)) {
                _tmpProtocolId = null;
              } else {
                _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
              }
              _item.setProtocolId(_tmpProtocolId);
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
        }, $completion);
      }
    };
  }

  // Get list of unique artists with count of songs
  @Override
  public LiveData<List<ArtistsEntity>> loadArtistsList(final int size, final String dirPath,
      final String dirPath2) {
    // Result columns are read by position (0, 1, 2), so the SELECT list order must stay
    // artistName, fileCount, firstSysID. All NULL artists fall into one group whose count(artist)
    // is 0, because count skips NULLs, and that group sorts first. sysId is a bare column in an
    // aggregate, so SQLite takes it from one row of the group without a fixed choice.
    final String _sql = "SELECT artist as artistName,count(artist) as fileCount,sysId as firstSysID FROM tb_music WHERE size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? group by artist order by artist";
    // The LiveData reruns this query whenever tb_music is invalidated. The false argument means it
    // does not run inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"tb_music"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // These are the same three filters as the paged query, with the same empty result when
        // either path is NULL.
        _stmt.bindLong(_argIndex, size);
        _argIndex = 2;
        if (dirPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath);
        }
        _argIndex = 3;
        if (dirPath2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath2);
        }
        final List<ArtistsEntity> _result = new ArrayList<ArtistsEntity>();
        while (_stmt.step()) {
          final ArtistsEntity _item;
          _item = new ArtistsEntity();
          final String _tmpArtistName;
          if (_stmt.isNull(0)) {
            _tmpArtistName = null;
          } else {
            _tmpArtistName = _stmt.getText(0);
          }
          _item.setArtistName(_tmpArtistName);
          final int _tmpFileCount;
          // A group count above Integer.MAX_VALUE would wrap when cast to int.
          _tmpFileCount = (int) (_stmt.getLong(1));
          _item.setFileCount(_tmpFileCount);
          final String _tmpFirstSysID;
          if (_stmt.isNull(2)) {
            _tmpFirstSysID = null;
          } else {
            // sysId is read as text here while the song mappers read it with getLong. SQLite
            // converts a stored integer such as 42 to "42".
            _tmpFirstSysID = _stmt.getText(2);
          }
          _item.setFirstSysID(_tmpFirstSysID);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Get all songs by specific artist
  @Override
  public List<MusicEntity> loadChildByArtists(final String artist, final int size,
      final String dirPath, final String dirPath2) {
    // artist=? never matches when artist is NULL, so songs in the NULL-artist group of
    // loadArtistsList cannot be listed through this call. Results sort by title with NULL titles
    // first.
    final String _sql = "SELECT * FROM tb_music WHERE artist=? AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title";
    // The query runs synchronously on the calling thread, read-only and outside a transaction. The
    // list is built in full before it is returned.
    return DBUtil.performBlocking(database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Bind indices shift by one compared with the other queries because artist takes index 1.
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, size);
        _argIndex = 3;
        if (dirPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath);
        }
        _argIndex = 4;
        if (dirPath2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath2);
        }
        // These name lookups duplicate the paged mapper. A column added to or removed from
        // MusicEntity must be changed in both places, or one of them throws or leaves the field at
        // its default.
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
        final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
        final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          // NULL numeric columns read as 0 and boolean columns follow the int-cast nonzero rule,
          // exactly as in the paged mapper.
          _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          _item.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          _item.setSearchTitle(_tmpSearchTitle);
          _item.setArtistId(_stmt.getLong(_columnIndexOfArtistId));
          final boolean _tmpIsFavorites;
          _tmpIsFavorites = (int) (_stmt.getLong(_columnIndexOfIsFavorites)) != 0;
          _item.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final boolean _tmpIsOnline;
          _tmpIsOnline = (int) (_stmt.getLong(_columnIndexOfIsOnline)) != 0;
          _item.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          _tmpIsRadio = (int) (_stmt.getLong(_columnIndexOfIsRadio)) != 0;
          _item.setRadio(_tmpIsRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          _item.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          _item.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          _item.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          _item.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          _tmpF_xd = (int) (_stmt.getLong(_columnIndexOfF_xd)) != 0;
          _item.setF_xd(_tmpF_xd);
          _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
          _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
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
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          _item.setDurationStr(_tmpDurationStr);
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
          _tmpIsDelete = (int) (_stmt.getLong(_columnIndexOfDelete)) != 0;
          _item.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          _tmpCheckedDuration = (int) (_stmt.getLong(_columnIndexOfCheckedDuration)) != 0;
          _item.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
          }
          _item.setProtocolId(_tmpProtocolId);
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
        // Closing in finally frees the statement even when a bind or getColumnIndexOrThrow call
        // throws.
        _stmt.close();
      }
    });
  }

  /**
   * Returns rows for one artist whose size is at least minSize and whose dirPath matches neither
   * ys1 nor ys2, newest date first. It blocks the calling thread until every row is read. No match
   * gives an empty list, never null.
   */
  @Override
  public List<MusicEntity> loadChildByArtistsSortDate(final String artist, final int minSize,
      final String ys1, final String ys2) {
    // Rows whose dirPath is NULL never pass the NOT LIKE tests and are always left out. Rows with
    // an equal date come back in no fixed order.
    final String _sql = "SELECT * FROM tb_music WHERE artist=? AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc";
    // The second argument asks for a read-only connection, and the third runs the block outside a
    // transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indexes are 1-based and follow the order of the placeholders in _sql. Adding or moving a
        // placeholder means renumbering every bind below.
        int _argIndex = 1;
        // A null artist binds SQL NULL. Because artist=NULL is never true, the result is then
        // always empty; it does not match rows that have no artist.
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        _argIndex = 2;
        // The int widens to a long without change. A minSize of 0 or below admits every row whose
        // size is not NULL, since a NULL size fails the comparison.
        _stmt.bindLong(_argIndex, minSize);
        _argIndex = 3;
        // ys1 and ys2 are LIKE patterns, so any % or _ inside them acts as a wildcard, and
        // SQLite's default LIKE ignores case for ASCII letters. Binding NULL to either one makes
        // NOT LIKE yield NULL for every row, which empties the result.
        if (ys1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, ys1);
        }
        _argIndex = 4;
        if (ys2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, ys2);
        }
        // Indexes are looked up once by name, so the column order of SELECT * does not matter. A
        // renamed or dropped column throws here before any row is read.
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfIsFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        // Several column names differ from their setter names, for example isOnline goes to
        // setOnline and p_id to setProtocolId. A rename has to change both the string here and the
        // entity.
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
        final int _columnIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
        final int _columnIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
        final int _columnIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
        final int _columnIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
        final int _columnIndexOfXd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        // Each call builds a new list, so a caller can change its result without affecting any
        // other result.
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          final long _tmpAlbumId;
          // A NULL read with getLong comes back as 0. The primitive fields therefore can't tell a
          // missing value from a stored 0.
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          final String _tmpAlbum;
          // Text columns are checked for NULL first, so the entity gets null rather than a text
          // conversion of NULL.
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          // Flags are stored as integers. 0 reads as false, and any value whose low 32 bits are
          // nonzero reads as true, for example 1 or 2.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _tmpIsFavorites = _tmp != 0;
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          final boolean _tmpOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpOnline = _tmp_1 != 0;
          final boolean _tmpRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _tmpRadio = _tmp_2 != 0;
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          final boolean _tmpXd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfXd));
          _tmpXd = _tmp_3 != 0;
          final long _tmpSiteId;
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId);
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
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp_4 != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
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
          // Every column is read before the entity is built. The values are then copied in through
          // setters on a no-argument instance.
          _item = new MusicEntity();
          _item.setAlbumId(_tmpAlbumId);
          _item.setAlbum(_tmpAlbum);
          _item.setSearchTitle(_tmpSearchTitle);
          _item.setArtistId(_tmpArtistId);
          _item.setFavorites(_tmpIsFavorites);
          _item.setMd5(_tmpMd5);
          _item.setOnline(_tmpOnline);
          _item.setRadio(_tmpRadio);
          _item.setYtUrl(_tmpYtUrl);
          _item.setYtFileId(_tmpYtFileId);
          _item.setYtTitle(_tmpYtTitle);
          _item.setYtCndUrl(_tmpYtCndUrl);
          _item.setF_xd(_tmpXd);
          _item.setSite_id(_tmpSiteId);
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
        // Rows are added in cursor order, so the list keeps the date-descending order of the
        // query.
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close();
      }
    });
  }

  /**
   * Returns rows whose dirPath equals key and whose size is at least minSize, sorted by title. It
   * blocks the calling thread in the same read-only, non-transactional way as the artist query. No
   * match gives an empty list.
   */
  @Override
  public List<MusicEntity> loadChildByDir(final String key, final int minSize) {
    // Ascending order puts rows with a NULL title first, and equal titles come back in no fixed
    // order. Unlike the LIKE filters in the artist query, = takes no wildcards.
    final String _sql = "SELECT * FROM tb_music WHERE dirPath=? AND size>=? ORDER BY title";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null key binds SQL NULL, and dirPath=NULL is never true. It then returns an empty list
        // rather than the rows that lack a dirPath.
        if (key == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, key);
        }
        _argIndex = 2;
        // A minSize above every stored size yields an empty list.
        _stmt.bindLong(_argIndex, minSize);
        // This uses the same name-based lookup as the artist query, so both methods must stay in
        // step with the columns of tb_music.
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfIsFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
        final int _columnIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
        final int _columnIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
        final int _columnIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
        final int _columnIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
        final int _columnIndexOfXd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          final long _tmpAlbumId;
          // As in the artist query, getLong reads NULL as 0, and the flag columns read nonzero
          // values as true.
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _tmpIsFavorites = _tmp != 0;
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          final boolean _tmpOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpOnline = _tmp_1 != 0;
          final boolean _tmpRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _tmpRadio = _tmp_2 != 0;
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          final boolean _tmpXd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfXd));
          _tmpXd = _tmp_3 != 0;
          final long _tmpSiteId;
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId);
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
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp_4 != 0;
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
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
          _item = new MusicEntity();
          _item.setAlbumId(_tmpAlbumId);
          _item.setAlbum(_tmpAlbum);
          _item.setSearchTitle(_tmpSearchTitle);
          _item.setArtistId(_tmpArtistId);
          _item.setFavorites(_tmpIsFavorites);
          _item.setMd5(_tmpMd5);
          _item.setOnline(_tmpOnline);
          _item.setRadio(_tmpRadio);
          _item.setYtUrl(_tmpYtUrl);
          _item.setYtFileId(_tmpYtFileId);
          _item.setYtTitle(_tmpYtTitle);
          _item.setYtCndUrl(_tmpYtCndUrl);
          _item.setF_xd(_tmpXd);
          _item.setSite_id(_tmpSiteId);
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
        // The list keeps the title order produced by the query.
        return _result;
      } finally {
        // The statement is released in finally, as in the artist query.
        _stmt.close();
      }
    });
  }

  /**
   * Blocking list of the rows in one directory that are at least minSize, newest first.
   */
  @Override
  public List<MusicEntity> loadChildByDirOrderByDate(final String dirPath, final int minSize) {
    // Newest date first, and rows with an equal date come back in no guaranteed order. Only rows
    // of at least minSize are kept: with minSize 1024, a row of size 1024 is included and one of
    // 1023 is not.
    final String _sql = "SELECT * FROM tb_music WHERE dirPath=? AND size>=? ORDER BY date desc";
    // Runs read-only and outside a transaction, blocking the calling thread until the whole list
    // is built.
    return DBUtil.performBlocking(__db, true, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Bind indices are 1-based and must follow the order of the ? placeholders in _sql.
        // Reordering the WHERE clause means renumbering these.
        int _argIndex = 1;
        // Binding NULL makes dirPath=? evaluate to NULL for every row. A null dirPath returns an
        // empty list, not the rows that have no dirPath.
        if (dirPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, minSize);
        // Indices are resolved once by name before stepping, so the column order of SELECT * does
        // not matter. A column absent from tb_music throws here, before any row is read.
        final int _cursorIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _cursorIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _cursorIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _cursorIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _cursorIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _cursorIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _cursorIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _cursorIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
        final int _cursorIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
        final int _cursorIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
        final int _cursorIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
        final int _cursorIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
        final int _cursorIndexOfFXd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
        final int _cursorIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
        final int _cursorIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _cursorIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        final int _cursorIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _cursorIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _cursorIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _cursorIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _cursorIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _cursorIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _cursorIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _cursorIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _cursorIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        // Stays empty, never null, when no row matches.
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          final long _tmpAlbumId;
          // Numeric columns are read without a null check. SQLite returns 0 for a NULL value, so a
          // missing albumId, size, date or duration arrives as 0 and cannot be told apart from a
          // stored 0.
          _tmpAlbumId = _stmt.getLong(_cursorIndexOfAlbumId);
          _item.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          // Text columns keep NULL as null instead of an empty string, so entity fields such as
          // album or title may be null.
          if (_stmt.isNull(_cursorIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_cursorIndexOfAlbum);
          }
          _item.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_cursorIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_cursorIndexOfSearchTitle);
          }
          _item.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_cursorIndexOfArtistId);
          _item.setArtistId(_tmpArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          // Booleans are stored as integers, and any nonzero value reads as true. The value is
          // narrowed to int before the test, so only its low 32 bits count: 4294967296 narrows to
          // 0 and reads as false, while 1 or -1 reads as true.
          _tmp = (int) (_stmt.getLong(_cursorIndexOfFavorites));
          _tmpIsFavorites = _tmp != 0;
          _item.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final boolean _tmpIsOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _item.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfRadio));
          _tmpIsRadio = _tmp_2 != 0;
          _item.setRadio(_tmpIsRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_cursorIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_cursorIndexOfYtUrl);
          }
          _item.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_cursorIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_cursorIndexOfYtFileId);
          }
          _item.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_cursorIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_cursorIndexOfYtTitle);
          }
          _item.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_cursorIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_cursorIndexOfYtCndUrl);
          }
          _item.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          _item.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_cursorIndexOfSiteId);
          _item.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_cursorIndexOfSysId);
          _item.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpDisplayName;
          if (_stmt.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
          }
          _item.setDisplayName(_tmpDisplayName);
          final String _tmpDir;
          if (_stmt.isNull(_cursorIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_cursorIndexOfDir);
          }
          _item.setDir(_tmpDir);
          final String _tmpDirPath;
          if (_stmt.isNull(_cursorIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_cursorIndexOfDirPath);
          }
          _item.setDirPath(_tmpDirPath);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_cursorIndexOfDate);
          _item.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration);
          _item.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_cursorIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_cursorIndexOfDurationStr);
          }
          _item.setDurationStr(_tmpDurationStr);
          final String _tmpArtist;
          if (_stmt.isNull(_cursorIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_cursorIndexOfArtist);
          }
          _item.setArtist(_tmpArtist);
          final String _tmpUri;
          if (_stmt.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _item.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _item.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpProtocolId;
          if (_stmt.isNull(_cursorIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_cursorIndexOfProtocolId);
          }
          _item.setProtocolId(_tmpProtocolId);
          final String _tmpCoverUrl;
          if (_stmt.isNull(_cursorIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_cursorIndexOfCoverUrl);
          }
          _item.setCoverUrl(_tmpCoverUrl);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally so the statement is released even when a column lookup or a read
        // throws.
        _stmt.close();
      }
    });
  }

  /**
   * Live list of one artist's rows that are at least minSize and lie outside two directory
   * patterns, sorted by title.
   */
  @Override
  public LiveData<List<MusicEntity>> loadChildrenByArtists(final String artist, final int minSize,
      final String dirPath1, final String dirPath2) {
    // The two dirPath arguments are LIKE patterns, not plain paths. A % matches any run of
    // characters and _ matches any single one, and SQLite compares ASCII letters
    // case-insensitively here. For example, a pattern ending in % excludes the whole folder tree
    // below that prefix. Results sort by title ascending, and SQLite places NULL titles before all
    // others.
    final String _sql = "SELECT * FROM tb_music WHERE artist=? AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title";
    // Room re-runs this block whenever tb_music is invalidated and posts the new list. The table
    // array must name every table the query reads, or changes to an unlisted table never refresh
    // observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_music"}, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Four placeholders in order: artist, minSize, then the two excluded dirPath patterns.
        int _argIndex = 1;
        // As with dirPath in the blocking query, a null artist matches no row, including rows
        // whose artist is NULL.
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, minSize);
        _argIndex = 3;
        // SQL NOT LIKE with a NULL pattern yields NULL rather than true. A null dirPath1 or
        // dirPath2 therefore makes every row fail, and the live list stays empty. Rows whose own
        // dirPath is NULL are dropped for the same reason, whatever patterns are passed.
        if (dirPath1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath1);
        }
        _argIndex = 4;
        if (dirPath2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, dirPath2);
        }
        // Same lookup as the blocking query. The column set and the entity setters must stay in
        // step in both methods.
        final int _cursorIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _cursorIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _cursorIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _cursorIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _cursorIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _cursorIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _cursorIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _cursorIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
        final int _cursorIndexOfYtUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytUrl");
        final int _cursorIndexOfYtFileId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytFileId");
        final int _cursorIndexOfYtTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytTitle");
        final int _cursorIndexOfYtCndUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ytCndUrl");
        final int _cursorIndexOfFXd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
        final int _cursorIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
        final int _cursorIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _cursorIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _cursorIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _cursorIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _cursorIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        final int _cursorIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _cursorIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _cursorIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _cursorIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _cursorIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _cursorIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _cursorIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _cursorIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _cursorIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _cursorIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _cursorIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        // One entity per row, in ORDER BY order. Each re-run builds a fresh list rather than
        // updating the previous one.
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_cursorIndexOfAlbumId);
          _item.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_cursorIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_cursorIndexOfAlbum);
          }
          _item.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_cursorIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_cursorIndexOfSearchTitle);
          }
          _item.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_cursorIndexOfArtistId);
          _item.setArtistId(_tmpArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfFavorites));
          _tmpIsFavorites = _tmp != 0;
          _item.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_cursorIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_cursorIndexOfMd5);
          }
          _item.setMd5(_tmpMd5);
          final boolean _tmpIsOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_cursorIndexOfOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _item.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfRadio));
          _tmpIsRadio = _tmp_2 != 0;
          _item.setRadio(_tmpIsRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_cursorIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_cursorIndexOfYtUrl);
          }
          _item.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_cursorIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_cursorIndexOfYtFileId);
          }
          _item.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_cursorIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_cursorIndexOfYtTitle);
          }
          _item.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_cursorIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_cursorIndexOfYtCndUrl);
          }
          _item.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          _item.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_cursorIndexOfSiteId);
          _item.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_cursorIndexOfSysId);
          _item.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpFilePath;
          if (_stmt.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final String _tmpDisplayName;
          if (_stmt.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_cursorIndexOfDisplayName);
          }
          _item.setDisplayName(_tmpDisplayName);
          final String _tmpDir;
          if (_stmt.isNull(_cursorIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_cursorIndexOfDir);
          }
          _item.setDir(_tmpDir);
          final String _tmpDirPath;
          if (_stmt.isNull(_cursorIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_cursorIndexOfDirPath);
          }
          _item.setDirPath(_tmpDirPath);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_cursorIndexOfSize);
          _item.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_cursorIndexOfDate);
          _item.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration);
          _item.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_cursorIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_cursorIndexOfDurationStr);
          }
          _item.setDurationStr(_tmpDurationStr);
          final String _tmpArtist;
          if (_stmt.isNull(_cursorIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_cursorIndexOfArtist);
          }
          _item.setArtist(_tmpArtist);
          final String _tmpUri;
          if (_stmt.isNull(_cursorIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_cursorIndexOfUri);
          }
          _item.setUri(_tmpUri);
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _item.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _item.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpProtocolId;
          if (_stmt.isNull(_cursorIndexOfProtocolId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_cursorIndexOfProtocolId);
          }
          _item.setProtocolId(_tmpProtocolId);
          final String _tmpCoverUrl;
          if (_stmt.isNull(_cursorIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_cursorIndexOfCoverUrl);
          }
          _item.setCoverUrl(_tmpCoverUrl);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Released on every re-run, including one that throws, so repeated invalidations do not
        // pile up open statements.
        _stmt.close();
      }
    });
  }

  // Rows come back newest first. artist is compared with =, so a null artist binds NULL and the
  // query returns an empty list. A row whose own artist is NULL is never returned either.
  @Override
  public LiveData<List<MusicEntity>> loadChildrenByArtistsSortDate(final String artist,
      final int minum, final String dir1, final String dir2) {
    // The ? placeholders are numbered 1 to 4 left to right. The bind calls below depend on that
    // order, so any edit to the WHERE clause must renumber them too.
    final String _sql = "SELECT * FROM tb_music WHERE artist=? AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc";
    // The query re-runs whenever tb_music is invalidated, and each run emits a fresh list. It runs
    // outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_music"}, false, _conn -> {
      final SQLiteStatement _stmt = _conn.prepare(_sql);
      try {
        if (artist == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, artist);
        }
        // The comparison is >=, so a row whose size equals minum is kept.
        _stmt.bindLong(2, minum);
        // dir1 and dir2 are LIKE patterns, not plain paths. % and _ act as wildcards, and LIKE
        // ignores ASCII case by default in SQLite. A null pattern makes NOT LIKE yield NULL, which
        // filters out every row.
        if (dir1 == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindText(3, dir1);
        }
        if (dir2 == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindText(4, dir2);
        }
        // Indexes are looked up once per run, before stepping through rows. A column missing from
        // tb_music throws here instead of mapping the wrong column.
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
        final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
        final int _columnIndexOfSite_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
        final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        // A row with NULL dirPath fails NOT LIKE and is excluded from this query.
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        // The column p_id feeds setProtocolId. Because the names differ, renaming either side
        // means updating this lookup.
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        // When nothing matches, an empty list is emitted, never null.
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          // Numeric columns read without an isNull check, so a NULL albumId, artistId, site_id,
          // sysId, size, date or duration becomes 0.
          _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
          // Text columns are checked with isNull first, so a NULL stays null instead of becoming
          // text.
          _item.setAlbum(_stmt.isNull(_columnIndexOfAlbum) ? null : _stmt.getText(_columnIndexOfAlbum));
          _item.setSearchTitle(_stmt.isNull(_columnIndexOfSearchTitle) ? null : _stmt.getText(_columnIndexOfSearchTitle));
          _item.setArtistId(_stmt.getLong(_columnIndexOfArtistId));
          final int _tmp;
          // A flag column holding 0 or NULL reads as false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _item.setFavorites(_tmp != 0);
          _item.setMd5(_stmt.isNull(_columnIndexOfMd5) ? null : _stmt.getText(_columnIndexOfMd5));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
          _item.setOnline(_tmp_1 != 0);
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
          _item.setRadio(_tmp_2 != 0);
          _item.setYtUrl(_stmt.isNull(_columnIndexOfYtUrl) ? null : _stmt.getText(_columnIndexOfYtUrl));
          _item.setYtFileId(_stmt.isNull(_columnIndexOfYtFileId) ? null : _stmt.getText(_columnIndexOfYtFileId));
          _item.setYtTitle(_stmt.isNull(_columnIndexOfYtTitle) ? null : _stmt.getText(_columnIndexOfYtTitle));
          _item.setYtCndUrl(_stmt.isNull(_columnIndexOfYtCndUrl) ? null : _stmt.getText(_columnIndexOfYtCndUrl));
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
          _item.setF_xd(_tmp_3 != 0);
          _item.setSite_id(_stmt.getLong(_columnIndexOfSite_id));
          _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
          _item.setTitle(_stmt.isNull(_columnIndexOfTitle) ? null : _stmt.getText(_columnIndexOfTitle));
          _item.setFilePath(_stmt.isNull(_columnIndexOfFilePath) ? null : _stmt.getText(_columnIndexOfFilePath));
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
          _item.setDurationStr(_stmt.isNull(_columnIndexOfDurationStr) ? null : _stmt.getText(_columnIndexOfDurationStr));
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
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _item.setDelete(_tmp_4 != 0);
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _item.setCheckedDuration(_tmp_5 != 0);
          _item.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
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

  // Rows come back ordered by title, and SQLite puts NULL titles first in ascending order. The
  // match on dirPath is exact, with no wildcards.
  @Override
  public LiveData<List<MusicEntity>> loadChildrenByDir(final String dirPath, final int minSize) {
    final String _sql = "SELECT * FROM tb_music WHERE dirPath=? AND size>=? ORDER BY title";
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_music"}, false, _conn -> {
      final SQLiteStatement _stmt = _conn.prepare(_sql);
      try {
        // A null dirPath binds NULL, and dirPath = NULL never matches, so the emitted list is
        // empty.
        if (dirPath == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, dirPath);
        }
        // The comparison is >=, so a file whose size equals minSize is kept.
        _stmt.bindLong(2, minSize);
        // A column missing from tb_music throws here when the query runs.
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
        final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
        final int _columnIndexOfSite_id = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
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
        // This lookup pairs column p_id with setProtocolId, as in the query above.
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        // When no row matches, an empty list is emitted, never null.
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item;
          _item = new MusicEntity();
          // A NULL in a numeric column reads as 0, since these reads skip the isNull check.
          _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
          _item.setAlbum(_stmt.isNull(_columnIndexOfAlbum) ? null : _stmt.getText(_columnIndexOfAlbum));
          _item.setSearchTitle(_stmt.isNull(_columnIndexOfSearchTitle) ? null : _stmt.getText(_columnIndexOfSearchTitle));
          _item.setArtistId(_stmt.getLong(_columnIndexOfArtistId));
          final int _tmp;
          // A flag column holding 0 or NULL gives false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _item.setFavorites(_tmp != 0);
          _item.setMd5(_stmt.isNull(_columnIndexOfMd5) ? null : _stmt.getText(_columnIndexOfMd5));
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
          _item.setOnline(_tmp_1 != 0);
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
          _item.setRadio(_tmp_2 != 0);
          _item.setYtUrl(_stmt.isNull(_columnIndexOfYtUrl) ? null : _stmt.getText(_columnIndexOfYtUrl));
          _item.setYtFileId(_stmt.isNull(_columnIndexOfYtFileId) ? null : _stmt.getText(_columnIndexOfYtFileId));
          _item.setYtTitle(_stmt.isNull(_columnIndexOfYtTitle) ? null : _stmt.getText(_columnIndexOfYtTitle));
          _item.setYtCndUrl(_stmt.isNull(_columnIndexOfYtCndUrl) ? null : _stmt.getText(_columnIndexOfYtCndUrl));
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
          _item.setF_xd(_tmp_3 != 0);
          _item.setSite_id(_stmt.getLong(_columnIndexOfSite_id));
          _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
          _item.setTitle(_stmt.isNull(_columnIndexOfTitle) ? null : _stmt.getText(_columnIndexOfTitle));
          _item.setFilePath(_stmt.isNull(_columnIndexOfFilePath) ? null : _stmt.getText(_columnIndexOfFilePath));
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
          _item.setDurationStr(_stmt.isNull(_columnIndexOfDurationStr) ? null : _stmt.getText(_columnIndexOfDurationStr));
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
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _item.setDelete(_tmp_4 != 0);
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _item.setCheckedDuration(_tmp_5 != 0);
          _item.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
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

    /**
     * Returns the rows in one directory whose size is at least minSize, newest date first. Rows
     * with equal dates come back in no fixed order. The returned LiveData reruns the whole query
     * whenever tb_music is invalidated, so observers always receive a fresh list and never a
     * changed copy of an old one.
     */
    @Override
    public LiveData<List<MusicEntity>> loadChildrenByDirOrderByDate(final String dirPath, final int minSize) {
        final String _sql = "SELECT * FROM tb_music WHERE dirPath=? AND size>=? ORDER BY date desc";
        // The table array is what ties this LiveData to change notifications, so a query that
        // reads any other table has to list it here too. The false flag means the read does not
        // run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"tb_music"}, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null dirPath is bound as SQL NULL, and "dirPath = NULL" is never true. A null
                // argument therefore yields an empty list, even for rows whose dirPath column is
                // NULL.
                if (dirPath == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, dirPath);
                }
                // Bind indexes are 1-based and follow the order of the "?" marks in _sql. Here 1
                // is dirPath and 2 is minSize, so reordering the WHERE clause means renumbering
                // these.
                _argIndex = 2;
                // The int minSize widens to a long without loss. For example, minSize 0 keeps
                // every row whose size is zero or more.
                _stmt.bindLong(_argIndex, minSize);
                // Column positions are resolved once per run, before the loop, so each row is read
                // by index. A missing column makes this throw before any row is read. Note that
                // the "p_id" and "site_id" names differ from the setters they feed.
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
                final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
                final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
                // The list is created empty, so a directory with no qualifying rows yields an
                // empty list, not null.
                final List<MusicEntity> _result = new ArrayList<MusicEntity>();
                while (_stmt.step()) {
                    final MusicEntity _item;
                    _item = new MusicEntity();
                    final long _tmpAlbumId;
                    // Numeric columns are read without a null check. A NULL stored in albumId,
                    // artistId, site_id, sysId, size, date or duration reads back as 0.
                    _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
                    _item.setAlbumId(_tmpAlbumId);
                    final String _tmpAlbum;
                    // Text columns keep SQL NULL as a Java null rather than an empty string.
                    // Callers of every String getter on the entity must therefore allow for null.
                    if (_stmt.isNull(_columnIndexOfAlbum)) {
                        _tmpAlbum = null;
                    } else {
                        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
                    }
                    _item.setAlbum(_tmpAlbum);
                    final String _tmpSearchTitle;
                    if (_stmt.isNull(_columnIndexOfSearchTitle)) {
                        _tmpSearchTitle = null;
                    } else {
                        _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
                    }
                    _item.setSearchTitle(_tmpSearchTitle);
                    final long _tmpArtistId;
                    _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
                    _item.setArtistId(_tmpArtistId);
                    final boolean _tmpIsFavorites;
                    final int _tmp;
                    // A boolean column is true for any nonzero value and false for 0 or NULL. Only
                    // the low 32 bits survive the cast to int, so a stored 4294967296 reads as
                    // false while 1 and -1 read as true. The same rule applies to each boolean
                    // column below.
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
                    _tmpIsFavorites = _tmp != 0;
                    _item.setFavorites(_tmpIsFavorites);
                    final String _tmpMd5;
                    if (_stmt.isNull(_columnIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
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
                    final String _tmpYtUrl;
                    if (_stmt.isNull(_columnIndexOfYtUrl)) {
                        _tmpYtUrl = null;
                    } else {
                        _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
                    }
                    _item.setYtUrl(_tmpYtUrl);
                    final String _tmpYtFileId;
                    if (_stmt.isNull(_columnIndexOfYtFileId)) {
                        _tmpYtFileId = null;
                    } else {
                        _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
                    }
                    _item.setYtFileId(_tmpYtFileId);
                    final String _tmpYtTitle;
                    if (_stmt.isNull(_columnIndexOfYtTitle)) {
                        _tmpYtTitle = null;
                    } else {
                        _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
                    }
                    _item.setYtTitle(_tmpYtTitle);
                    final String _tmpYtCndUrl;
                    if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
                        _tmpYtCndUrl = null;
                    } else {
                        _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
                    }
                    _item.setYtCndUrl(_tmpYtCndUrl);
                    final boolean _tmpF_xd;
                    final int _tmp_3;
                    _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
                    _tmpF_xd = _tmp_3 != 0;
                    _item.setF_xd(_tmpF_xd);
                    final long _tmpSiteId;
                    _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId);
                    _item.setSite_id(_tmpSiteId);
                    final long _tmpSysId;
                    _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
                    _item.setSysId(_tmpSysId);
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    _item.setTitle(_tmpTitle);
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
                    final long _tmpSize;
                    _tmpSize = _stmt.getLong(_columnIndexOfSize);
                    _item.setSize(_tmpSize);
                    final long _tmpDate;
                    _tmpDate = _stmt.getLong(_columnIndexOfDate);
                    _item.setDate(_tmpDate);
                    final long _tmpDuration;
                    _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
                    _item.setDuration(_tmpDuration);
                    final String _tmpDurationStr;
                    if (_stmt.isNull(_columnIndexOfDurationStr)) {
                        _tmpDurationStr = null;
                    } else {
                        _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
                    }
                    _item.setDurationStr(_tmpDurationStr);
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
                    final String _tmpProtocolId;
                    if (_stmt.isNull(_columnIndexOfProtocolId)) {
                        _tmpProtocolId = null;
                    } else {
                        _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
                    }
                    _item.setProtocolId(_tmpProtocolId);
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
                // Closing in finally releases the prepared statement even if a column lookup or a
                // getter throws partway through a row.
                _stmt.close();
            }
        });
    }

    /**
     * Fetches the rows whose filePath equals any of the given paths, synchronously, on the calling
     * thread. Result order follows the table scan, not the order of filePaths, and a path that
     * occurs twice still matches each row only once.
     */
    @Override
    public List<MusicEntity> loadDataListByIPathsSync(final List<String> filePaths) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM tb_music WHERE filePath in (");
        // A null list still gets one placeholder, bound to NULL below. Since "filePath in (NULL)"
        // matches nothing, a null list returns an empty result. An empty list builds "in ()" and
        // binds nothing.
        final int _inputSize = filePaths == null ? 1 : filePaths.size();
        // One "?" per path. For example, three paths give "SELECT * FROM tb_music WHERE filePath
        // in (?,?,?)", bound at indexes 1, 2 and 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The placeholder count is fixed here, outside the block that binds. The list must keep
        // the same size until binding finishes: extra elements would bind past the last
        // placeholder, and missing ones would leave placeholders unbound.
        final String _sql = _stringBuilder.toString();
        // The flags run the block read-only and outside a transaction. The call blocks until the
        // rows are mapped, and the result is returned directly.
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // The branch mirrors the null case in _inputSize, so the single placeholder built
                // for a null list is the one bound here.
                if (filePaths == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    for (String _item : filePaths) {
                        // A null element becomes NULL in the IN list and so matches no row. The
                        // remaining paths still match normally.
                        if (_item == null) {
                            _stmt.bindNull(_argIndex);
                        } else {
                            _stmt.bindText(_argIndex, _item);
                        }
                        // The index advances for null elements too, so each path stays paired with
                        // its own placeholder.
                        _argIndex++;
                    }
                }
                // Same lookups as in the live query, done once per call before any row is read.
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
                final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
                final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
                // An empty result means none of the paths is stored. Callers get an empty list,
                // never null.
                final List<MusicEntity> _result = new ArrayList<MusicEntity>();
                while (_stmt.step()) {
                    // This is named _item_1 because _item is already taken by the loop variable
                    // above.
                    final MusicEntity _item_1;
                    _item_1 = new MusicEntity();
                    final long _tmpAlbumId;
                    _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
                    _item_1.setAlbumId(_tmpAlbumId);
                    final String _tmpAlbum;
                    if (_stmt.isNull(_columnIndexOfAlbum)) {
                        _tmpAlbum = null;
                    } else {
                        _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
                    }
                    _item_1.setAlbum(_tmpAlbum);
                    final String _tmpSearchTitle;
                    if (_stmt.isNull(_columnIndexOfSearchTitle)) {
                        _tmpSearchTitle = null;
                    } else {
                        _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
                    }
                    _item_1.setSearchTitle(_tmpSearchTitle);
                    final long _tmpArtistId;
                    _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
                    _item_1.setArtistId(_tmpArtistId);
                    final boolean _tmpIsFavorites;
                    final int _tmp;
                    _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
                    _tmpIsFavorites = _tmp != 0;
                    _item_1.setFavorites(_tmpIsFavorites);
                    final String _tmpMd5;
                    if (_stmt.isNull(_columnIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
                    }
                    _item_1.setMd5(_tmpMd5);
                    final boolean _tmpIsOnline;
                    final int _tmp_1;
                    _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
                    _tmpIsOnline = _tmp_1 != 0;
                    _item_1.setOnline(_tmpIsOnline);
                    final boolean _tmpIsRadio;
                    final int _tmp_2;
                    _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
                    _tmpIsRadio = _tmp_2 != 0;
                    _item_1.setRadio(_tmpIsRadio);
                    final String _tmpYtUrl;
                    if (_stmt.isNull(_columnIndexOfYtUrl)) {
                        _tmpYtUrl = null;
                    } else {
                        _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
                    }
                    _item_1.setYtUrl(_tmpYtUrl);
                    final String _tmpYtFileId;
                    if (_stmt.isNull(_columnIndexOfYtFileId)) {
                        _tmpYtFileId = null;
                    } else {
                        _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
                    }
                    _item_1.setYtFileId(_tmpYtFileId);
                    final String _tmpYtTitle;
                    if (_stmt.isNull(_columnIndexOfYtTitle)) {
                        _tmpYtTitle = null;
                    } else {
                        _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
                    }
                    _item_1.setYtTitle(_tmpYtTitle);
                    final String _tmpYtCndUrl;
                    if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
                        _tmpYtCndUrl = null;
                    } else {
                        _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
                    }
                    _item_1.setYtCndUrl(_tmpYtCndUrl);
                    final boolean _tmpF_xd;
                    final int _tmp_3;
                    _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
                    _tmpF_xd = _tmp_3 != 0;
                    _item_1.setF_xd(_tmpF_xd);
                    final long _tmpSiteId;
                    _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId);
                    _item_1.setSite_id(_tmpSiteId);
                    final long _tmpSysId;
                    _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
                    _item_1.setSysId(_tmpSysId);
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    _item_1.setTitle(_tmpTitle);
                    final String _tmpFilePath;
                    if (_stmt.isNull(_columnIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
                    }
                    _item_1.setFilePath(_tmpFilePath);
                    final String _tmpDisplayName;
                    if (_stmt.isNull(_columnIndexOfDisplayName)) {
                        _tmpDisplayName = null;
                    } else {
                        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
                    }
                    _item_1.setDisplayName(_tmpDisplayName);
                    final String _tmpDir;
                    if (_stmt.isNull(_columnIndexOfDir)) {
                        _tmpDir = null;
                    } else {
                        _tmpDir = _stmt.getText(_columnIndexOfDir);
                    }
                    _item_1.setDir(_tmpDir);
                    final String _tmpDirPath;
                    if (_stmt.isNull(_columnIndexOfDirPath)) {
                        _tmpDirPath = null;
                    } else {
                        _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
                    }
                    _item_1.setDirPath(_tmpDirPath);
                    final long _tmpSize;
                    _tmpSize = _stmt.getLong(_columnIndexOfSize);
                    _item_1.setSize(_tmpSize);
                    final long _tmpDate;
                    _tmpDate = _stmt.getLong(_columnIndexOfDate);
                    _item_1.setDate(_tmpDate);
                    final long _tmpDuration;
                    _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
                    _item_1.setDuration(_tmpDuration);
                    final String _tmpDurationStr;
                    if (_stmt.isNull(_columnIndexOfDurationStr)) {
                        _tmpDurationStr = null;
                    } else {
                        _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
                    }
                    _item_1.setDurationStr(_tmpDurationStr);
                    final String _tmpArtist;
                    if (_stmt.isNull(_columnIndexOfArtist)) {
                        _tmpArtist = null;
                    } else {
                        _tmpArtist = _stmt.getText(_columnIndexOfArtist);
                    }
                    _item_1.setArtist(_tmpArtist);
                    final String _tmpUri;
                    if (_stmt.isNull(_columnIndexOfUri)) {
                        _tmpUri = null;
                    } else {
                        _tmpUri = _stmt.getText(_columnIndexOfUri);
                    }
                    _item_1.setUri(_tmpUri);
                    final boolean _tmpIsDelete;
                    final int _tmp_4;
                    _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
                    _tmpIsDelete = _tmp_4 != 0;
                    _item_1.setDelete(_tmpIsDelete);
                    final boolean _tmpCheckedDuration;
                    final int _tmp_5;
                    _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
                    _tmpCheckedDuration = _tmp_5 != 0;
                    _item_1.setCheckedDuration(_tmpCheckedDuration);
                    final String _tmpProtocolId;
                    if (_stmt.isNull(_columnIndexOfProtocolId)) {
                        _tmpProtocolId = null;
                    } else {
                        _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
                    }
                    _item_1.setProtocolId(_tmpProtocolId);
                    final String _tmpCoverUrl;
                    if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                        _tmpCoverUrl = null;
                    } else {
                        _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
                    }
                    _item_1.setCoverUrl(_tmpCoverUrl);
                    _result.add(_item_1);
                }
                return _result;
            } finally {
                // Same reason as in the live query: the statement is released even when mapping a
                // row throws.
                _stmt.close();
            }
        });
    }

  @Override
  public List<MusicEntity> loadDataListByIdsSync(Set<Long> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM tb_music WHERE sysId in (");
    // A null set still gets one placeholder, bound to NULL below, and "sysId in (NULL)" matches no
    // row, so null yields an empty list. An empty set gives "in ()", which SQLite accepts and
    // which also matches nothing.
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This runs as a blocking read-only call outside a transaction, so it must not be called from
    // a thread that may not block.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders are 1-based and are bound in the set's iteration order. Their count was
        // fixed from ids.size() before this lambda runs, so the set must not change size in
        // between or the bindings no longer line up with the SQL.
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
        // Because the query is SELECT *, columns are looked up by name. The table's column order
        // does not matter, but a renamed or dropped column throws here before any row is read.
        final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumId");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfSearchTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTitle");
        final int _columnIndexOfArtistId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artistId");
        final int _columnIndexOfFavorites = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorites");
        final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
        final int _columnIndexOfOnline = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isOnline");
        final int _columnIndexOfRadio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRadio");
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
        final int _columnIndexOfDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item_1;
          _item_1 = new MusicEntity();
          // Numeric columns are read without a null check, so a NULL stored in one of them reads
          // as 0.
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          _item_1.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          _item_1.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          _item_1.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          _item_1.setArtistId(_tmpArtistId);
          final boolean _tmpFavorites;
          final int _tmp;
          // Booleans are stored as integers, and any non-zero value after the int cast reads as
          // true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
          _tmpFavorites = _tmp != 0;
          _item_1.setFavorites(_tmpFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          _item_1.setMd5(_tmpMd5);
          final boolean _tmpOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpOnline = _tmp_1 != 0;
          _item_1.setOnline(_tmpOnline);
          final boolean _tmpRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
          _tmpRadio = _tmp_2 != 0;
          _item_1.setRadio(_tmpRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          _item_1.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          _item_1.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          _item_1.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          _item_1.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
          _tmpF_xd = _tmp_3 != 0;
          _item_1.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
          _item_1.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          _item_1.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item_1.setTitle(_tmpTitle);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _item_1.setFilePath(_tmpFilePath);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _item_1.setDisplayName(_tmpDisplayName);
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          _item_1.setDir(_tmpDir);
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          _item_1.setDirPath(_tmpDirPath);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          _item_1.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          _item_1.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _item_1.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          _item_1.setDurationStr(_tmpDurationStr);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          _item_1.setArtist(_tmpArtist);
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          _item_1.setUri(_tmpUri);
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _item_1.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _item_1.setCheckedDuration(_tmpCheckedDuration);
          final String _tmpPId;
          if (_stmt.isNull(_columnIndexOfProtocolId)) {
            _tmpPId = null;
          } else {
            _tmpPId = _stmt.getText(_columnIndexOfProtocolId);
          }
          _item_1.setProtocolId(_tmpPId);
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item_1.setCoverUrl(_tmpCoverUrl);
          // Rows come back in whatever order SQLite returns them, not in the set's order. An id
          // with no matching row is simply absent from the list.
          _result.add(_item_1);
        }
        return _result;
      } finally {
        // The statement is closed in finally, so it is released even when binding, column lookup
        // or a setter throws.
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<FolderEntity>> loadFolderList(final int minFileSize,
      final String path1WithSlash, final String path2WithSlash) {
    // Rows are kept only when size >= minFileSize. The two path arguments are LIKE patterns, so
    // "%" and "_" inside them act as wildcards. A null path makes "dirPath NOT LIKE NULL" evaluate
    // to NULL, and that drops every row. count(dirPath) skips rows whose dirPath is NULL. When
    // rows in one group differ in dir, SQLite picks dirName from any one of them.
    final String _sql = "SELECT dirPath,dir as dirName,count(dirPath) as fileCount FROM tb_music WHERE size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? group by dirPath order by dirName";
    // The LiveData re-runs this query whenever tb_music is invalidated, so each write to the table
    // produces a fresh folder list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_music"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, minFileSize);
        _argIndex = 2;
        if (path1WithSlash == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path1WithSlash);
        }
        _argIndex = 3;
        if (path2WithSlash == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path2WithSlash);
        }
        // These fixed indices follow the column order of the SELECT above. Reordering or adding
        // selected columns means updating them.
        final int _columnIndexOfDirPath = 0;
        final int _columnIndexOfDirName = 1;
        final int _columnIndexOfFileCount = 2;
        final List<FolderEntity> _result = new ArrayList<FolderEntity>();
        while (_stmt.step()) {
          final FolderEntity _item;
          _item = new FolderEntity();
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          _item.setDirPath(_tmpDirPath);
          final String _tmpDirName;
          if (_stmt.isNull(_columnIndexOfDirName)) {
            _tmpDirName = null;
          } else {
            _tmpDirName = _stmt.getText(_columnIndexOfDirName);
          }
          _item.setDirName(_tmpDirName);
          final int _tmpFileCount;
          // A group's count is cast to int, so a count above Integer.MAX_VALUE would wrap.
          _tmpFileCount = (int) (_stmt.getLong(_columnIndexOfFileCount));
          _item.setFileCount(_tmpFileCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public long loadLatestFileDate() {
    // An aggregate always yields exactly one row. On an empty table max(date) is NULL, and getLong
    // returns 0 for it, so an empty table gives 0.
    final String _sql = "SELECT max(date) FROM tb_music";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final long _result;
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = _tmp;
        } else {
          // This branch covers only the case where no row comes back at all. It returns the same 0
          // as an empty table does.
          _result = 0L;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }


  /**
   * Pages tb_music rows ordered by title. A row is kept when its size is at least the given size,
   * when title, displayName or artist matches keyword, and when dirPath matches neither dirPath
   * nor exDirPath.
   */
  @Override
  @NonNull
  public PagingSource<Integer, MusicEntity> loadPlaylistAudioPageData(final int size,
      final String dirPath, final String exDirPath,
      final String keyword) {
    // keyword is bound verbatim to LIKE, so the caller must supply any % or _ wildcards. A bare
    // word matches only a whole field, ignoring case. If keyword is null, all three LIKE tests
    // yield NULL and no row is returned. A null dirPath or exDirPath makes NOT LIKE yield NULL and
    // also empties the result. Rows whose own dirPath is NULL never pass either exclusion. Rows
    // with equal titles have no defined relative order, so their order across pages is not fixed.
    final RoomRawQuery _rawStatement = new RoomRawQuery("SELECT * FROM tb_music WHERE size>=? AND (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title", (SQLiteStatement _statement) -> {
      // Indexes are 1-based and follow the placeholders left to right. The same keyword fills
      // placeholders 2 to 4, and the two exclusion paths fill 5 and 6.
      var _argIndex = 1;
      // The int size widens to long, so a negative size keeps every row with a non-negative stored
      // size.
      _statement.bindLong(_argIndex, size);
      _argIndex = 2;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 3;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 4;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 5;
      if (dirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, dirPath);
      }
      _argIndex = 6;
      if (exDirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, exDirPath);
      }
      // The binding lambda is Kotlin-typed and must return Unit.
      return Unit.INSTANCE;
    });
    // Passing "tb_music" makes the source invalidate itself when that table changes, so the pager
    // reloads after writes.
    return new LimitOffsetPagingSource<MusicEntity>(_rawStatement, __db, "tb_music") {
      // Turns one page of rows into entities. The paging source supplies its own limit and offset
      // through _rawQuery.
      @NonNull
      @Override
      public Object convertRows(@NonNull final RoomRawQuery _rawQuery, final int limit,
          @NonNull final Continuation<? super List<? extends MusicEntity>> arg0) {
        // The two flags ask for a read-only connection with no surrounding transaction. The block
        // runs on the database's own dispatcher and resumes arg0 with the list.
        return DBUtil.performSuspending(MusicDaoImpl.getDatabase(MusicDaoImpl.this), true, false, (_connection) -> {
          // The statement is built from _rawQuery, the paged form of the query, rather than from
          // _rawStatement above. Its own binding function must therefore be run before stepping.
          final SQLiteStatement _stmt = _connection.prepare(_rawQuery.getSql());
          _rawQuery.getBindingFunction().invoke(_stmt);
          try {
            // Each index is looked up by name once per page rather than by position in SELECT *.
            // If any named column is missing, the whole page fails with an exception rather than
            // yielding partial entities.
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
            final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
            // The entity's protocolId property is stored in the column named p_id.
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<MusicEntity> _result = new ArrayList<MusicEntity>();
            // An empty page leaves _result empty. Rows are added in the order produced by the
            // query's ORDER BY.
            while (_stmt.step()) {
              final MusicEntity _item;
              _item = new MusicEntity();
              // Integer columns read with getLong are not null-checked. SQLite returns 0 for a
              // NULL in these columns.
              _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
              // Text columns are null-checked so that a NULL stays null in the entity instead of
              // being read as text.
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
              final int _tmp;
              // Booleans are stored as integers, and any non-zero value means true. The narrowing
              // to int keeps only the low 32 bits, so a stored 4294967296 reads as false.
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
              _item.setFavorites(_tmp != 0);
              if (_stmt.isNull(_columnIndexOfMd5)) {
                _item.setMd5(null);
              } else {
                _item.setMd5(_stmt.getText(_columnIndexOfMd5));
              }
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
              _item.setOnline(_tmp_1 != 0);
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
              _item.setRadio(_tmp_2 != 0);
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
              final int _tmp_3;
              _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
              _item.setF_xd(_tmp_3 != 0);
              _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
              _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _item.setTitle(null);
              } else {
                _item.setTitle(_stmt.getText(_columnIndexOfTitle));
              }
              // The value goes through a local before the setter. The result is the same as the
              // direct calls used for the other text columns.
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
              final int _tmp_4;
              _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
              _item.setDelete(_tmp_4 != 0);
              final int _tmp_5;
              _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
              _item.setCheckedDuration(_tmp_5 != 0);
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
            // The list holds only entities built here, and each page gets a new list.
            return _result;
          } finally {
            // The prepared statement is closed whether or not mapping throws, so the connection is
            // not left holding it.
            _stmt.close();
          }
        }, arg0);
      }
    };
  }

  /**
   * Same filter and parameters as loadPlaylistAudioPageData, but newest rows come first by date.
   * Rows with equal dates have no defined relative order.
   */
  @Override
  @NonNull
  public PagingSource<Integer, MusicEntity> loadPlaylistAudioPageDataSortByDate(final int size,
      final String dirPath, final String exDirPath,
      final String keyword) {
    // The null, wildcard and exclusion rules of the title-ordered query apply unchanged.
    // Placeholder order must stay in step with the bindings below.
    final RoomRawQuery _rawStatement = new RoomRawQuery("SELECT * FROM tb_music  WHERE size>=? AND (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc", (SQLiteStatement _statement) -> {
      // Indexes are 1-based and follow the placeholders. Placeholder 1 is size, 2 to 4 are
      // keyword, and 5 and 6 are the two excluded path patterns.
      var _argIndex = 1;
      _statement.bindLong(_argIndex, size);
      _argIndex = 2;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 3;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 4;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 5;
      if (dirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, dirPath);
      }
      _argIndex = 6;
      if (exDirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, exDirPath);
      }
      return Unit.INSTANCE;
    });
    // Watching "tb_music" makes the source invalidate when that table changes.
    return new LimitOffsetPagingSource<MusicEntity>(_rawStatement, __db, "tb_music") {
      @NonNull
      @Override
      public Object convertRows(@NonNull final RoomRawQuery _rawQuery, final int limit,
          @NonNull final Continuation<? super List<? extends MusicEntity>> arg0) {
        // Read-only and outside a transaction, like the title-ordered source. The block reads one
        // page per call.
        return DBUtil.performSuspending(MusicDaoImpl.getDatabase(MusicDaoImpl.this), true, false, (_connection) -> {
          // The paged query carries its own binding, which must run before the statement is
          // stepped.
          final SQLiteStatement _stmt = _connection.prepare(_rawQuery.getSql());
          _rawQuery.getBindingFunction().invoke(_stmt);
          try {
            // Columns are resolved by name, and a missing one fails the page with an exception.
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
            final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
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
            // The protocolId property is stored in the column named p_id.
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<MusicEntity> _result = new ArrayList<MusicEntity>();
            while (_stmt.step()) {
              final MusicEntity _item;
              _item = new MusicEntity();
              // NULL integer columns read as 0, and NULL text columns stay null.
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
              final int _tmp;
              // Any non-zero integer means true after narrowing to int.
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
              _item.setFavorites(_tmp != 0);
              if (_stmt.isNull(_columnIndexOfMd5)) {
                _item.setMd5(null);
              } else {
                _item.setMd5(_stmt.getText(_columnIndexOfMd5));
              }
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
              _item.setOnline(_tmp_1 != 0);
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
              _item.setRadio(_tmp_2 != 0);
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
              final int _tmp_3;
              _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
              _item.setF_xd(_tmp_3 != 0);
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
              final int _tmp_4;
              _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
              _item.setDelete(_tmp_4 != 0);
              final int _tmp_5;
              _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
              _item.setCheckedDuration(_tmp_5 != 0);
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
            // Closed even when mapping throws.
            _stmt.close();
          }
        }, arg0);
      }
    };
  }

  @Override
  public List<MusicEntity> loadDataListByIdsSync(final List<String> sysIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM tb_music WHERE sysId in (");
    // Emits one "?" per id, so the bind loop below must bind exactly sysIds.size() values in list
    // order. For example, three ids give "in (?,?,?)". A null list still gets one placeholder,
    // which is bound to NULL, and sysId in (NULL) matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, sysIds == null ? 1 : sysIds.size());
    final String _sql = _stringBuilder.append(")").toString();
    // Runs read-only and outside an explicit transaction. The update and delete methods pass the
    // opposite flags so their writes happen inside a transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Bind indexes are 1-based and follow the placeholder order. A null element binds NULL,
        // which never equals any sysId, so that element matches nothing.
        int _argIndex = 1;
        if (sysIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (String _item : sysIds) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindText(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // The query is SELECT *, so each column position is looked up by name. A renamed or
        // missing column makes this throw before any row is read, instead of returning mixed-up
        // fields.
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
        final int _columnIndexOfF_xd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "f_xd");
        final int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
        final int _columnIndexOfSysId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sysId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfDir = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dir");
        final int _columnIndexOfDirPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dirPath");
        final int _columnIndexOfSize1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDurationStr = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
        final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
        final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
        final int _columnIndexOfPId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
        final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
        final List<MusicEntity> _result = new ArrayList<MusicEntity>();
        while (_stmt.step()) {
          final MusicEntity _item_1;
          _item_1 = new MusicEntity();
          // Numeric columns are read without a NULL check. In SQLite a NULL read as an integer
          // comes back as 0, so a NULL albumId, size, date or similar becomes 0.
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          _item_1.setAlbumId(_tmpAlbumId);
          final String _tmpAlbum;
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _tmpAlbum = null;
          } else {
            _tmpAlbum = _stmt.getText(_columnIndexOfAlbum);
          }
          _item_1.setAlbum(_tmpAlbum);
          final String _tmpSearchTitle;
          if (_stmt.isNull(_columnIndexOfSearchTitle)) {
            _tmpSearchTitle = null;
          } else {
            _tmpSearchTitle = _stmt.getText(_columnIndexOfSearchTitle);
          }
          _item_1.setSearchTitle(_tmpSearchTitle);
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          _item_1.setArtistId(_tmpArtistId);
          // Booleans are stored as integers. Any value other than 0 maps to true, and 0 or NULL
          // maps to false.
          final boolean _tmpIsFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
          _tmpIsFavorites = _tmp != 0;
          _item_1.setFavorites(_tmpIsFavorites);
          final String _tmpMd5;
          if (_stmt.isNull(_columnIndexOfMd5)) {
            _tmpMd5 = null;
          } else {
            _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
          }
          _item_1.setMd5(_tmpMd5);
          final boolean _tmpIsOnline;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _item_1.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
          _tmpIsRadio = _tmp_2 != 0;
          _item_1.setRadio(_tmpIsRadio);
          final String _tmpYtUrl;
          if (_stmt.isNull(_columnIndexOfYtUrl)) {
            _tmpYtUrl = null;
          } else {
            _tmpYtUrl = _stmt.getText(_columnIndexOfYtUrl);
          }
          _item_1.setYtUrl(_tmpYtUrl);
          final String _tmpYtFileId;
          if (_stmt.isNull(_columnIndexOfYtFileId)) {
            _tmpYtFileId = null;
          } else {
            _tmpYtFileId = _stmt.getText(_columnIndexOfYtFileId);
          }
          _item_1.setYtFileId(_tmpYtFileId);
          final String _tmpYtTitle;
          if (_stmt.isNull(_columnIndexOfYtTitle)) {
            _tmpYtTitle = null;
          } else {
            _tmpYtTitle = _stmt.getText(_columnIndexOfYtTitle);
          }
          _item_1.setYtTitle(_tmpYtTitle);
          final String _tmpYtCndUrl;
          if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
            _tmpYtCndUrl = null;
          } else {
            _tmpYtCndUrl = _stmt.getText(_columnIndexOfYtCndUrl);
          }
          _item_1.setYtCndUrl(_tmpYtCndUrl);
          final boolean _tmpF_xd;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
          _tmpF_xd = _tmp_3 != 0;
          _item_1.setF_xd(_tmpF_xd);
          final long _tmpSite_id;
          _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
          _item_1.setSite_id(_tmpSite_id);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(_columnIndexOfSysId);
          _item_1.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item_1.setTitle(_tmpTitle);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _item_1.setFilePath(_tmpFilePath);
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          _item_1.setDisplayName(_tmpDisplayName);
          final String _tmpDir;
          if (_stmt.isNull(_columnIndexOfDir)) {
            _tmpDir = null;
          } else {
            _tmpDir = _stmt.getText(_columnIndexOfDir);
          }
          _item_1.setDir(_tmpDir);
          final String _tmpDirPath;
          if (_stmt.isNull(_columnIndexOfDirPath)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(_columnIndexOfDirPath);
          }
          _item_1.setDirPath(_tmpDirPath);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize1);
          _item_1.setSize(_tmpSize);
          final long _tmpDate;
          _tmpDate = _stmt.getLong(_columnIndexOfDate);
          _item_1.setDate(_tmpDate);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _item_1.setDuration(_tmpDuration);
          final String _tmpDurationStr;
          if (_stmt.isNull(_columnIndexOfDurationStr)) {
            _tmpDurationStr = null;
          } else {
            _tmpDurationStr = _stmt.getText(_columnIndexOfDurationStr);
          }
          _item_1.setDurationStr(_tmpDurationStr);
          final String _tmpArtist;
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist);
          }
          _item_1.setArtist(_tmpArtist);
          final String _tmpUri;
          if (_stmt.isNull(_columnIndexOfUri)) {
            _tmpUri = null;
          } else {
            _tmpUri = _stmt.getText(_columnIndexOfUri);
          }
          _item_1.setUri(_tmpUri);
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _item_1.setDelete(_tmpIsDelete);
          final boolean _tmpCheckedDuration;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
          _tmpCheckedDuration = _tmp_5 != 0;
          _item_1.setCheckedDuration(_tmpCheckedDuration);
          // The p_id column fills the protocolId property; the column name and property name
          // differ.
          final String _tmpProtocolId;
          if (_stmt.isNull(_columnIndexOfPId)) {
            _tmpProtocolId = null;
          } else {
            _tmpProtocolId = _stmt.getText(_columnIndexOfPId);
          }
          _item_1.setProtocolId(_tmpProtocolId);
          final String _tmpCoverUrl;
          if (_stmt.isNull(_columnIndexOfCoverUrl)) {
            _tmpCoverUrl = null;
          } else {
            _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
          }
          _item_1.setCoverUrl(_tmpCoverUrl);
          _result.add(_item_1);
        }
        return _result;
      } finally {
        // Closes the statement on every path, including when binding, stepping or mapping throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<ArtistsEntity> searchArtists(final String artist, final int durCount, final String s1,
      final String s2) {
    // Every bound value is used as-is. Callers must put any % or _ wildcards into artist, s1 and
    // s2 themselves. If any of the three is null, LIKE or NOT LIKE yields NULL, so the result is
    // an empty list. Rows whose dirPath is NULL are also left out, because NOT LIKE on NULL is
    // never true. durCount is compared against the size column, not the duration.
    final String _sql = "SELECT artist as artistName,count(artist) as fileCount,sysId as firstSysID FROM tb_music WHERE artist LIKE ? AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? GROUP BY artist ORDER BY artist";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, durCount);
        _argIndex = 3;
        if (s1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, s1);
        }
        _argIndex = 4;
        if (s2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, s2);
        }
        final List<ArtistsEntity> _result = new ArrayList<ArtistsEntity>();
        // One row per distinct artist, in artist order. firstSysID is a bare column in a grouped
        // query, so SQLite takes it from one of the group's rows, not a specific one. It is read
        // as text, and an integer sysId is converted.
        while (_stmt.step()) {
          final ArtistsEntity _item;
          _item = new ArtistsEntity();
          final String _tmpArtistName;
          if (_stmt.isNull(0)) {
            _tmpArtistName = null;
          } else {
            _tmpArtistName = _stmt.getText(0);
          }
          _item.setArtistName(_tmpArtistName);
          final int _tmpFileCount;
          // count() returns a 64-bit value that is narrowed to int here.
          _tmpFileCount = (int) (_stmt.getLong(1));
          _item.setFileCount(_tmpFileCount);
          final String _tmpFirstSysID;
          if (_stmt.isNull(2)) {
            _tmpFirstSysID = null;
          } else {
            _tmpFirstSysID = _stmt.getText(2);
          }
          _item.setFirstSysID(_tmpFirstSysID);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<FolderEntity> searchFolderByName(final String name, final int durCount,
      final String s1, final String s2) {
    // dirName is the alias of dir and is used in WHERE and ORDER BY; tb_music itself is read
    // through dir. The same null and wildcard rules as the three-filter searchArtists apply.
    // Grouping is by dirPath, so two folders with the same name but different paths stay separate
    // rows. In that case dirName is taken from one row of each group.
    final String _sql = "SELECT dirPath,dir as dirName,count(dirPath) as fileCount FROM tb_music WHERE dirName LIKE ? AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? group by dirPath order by dirName";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, durCount);
        _argIndex = 3;
        if (s1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, s1);
        }
        _argIndex = 4;
        if (s2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, s2);
        }
        final List<FolderEntity> _result = new ArrayList<FolderEntity>();
        while (_stmt.step()) {
          final FolderEntity _item;
          _item = new FolderEntity();
          final String _tmpDirPath;
          if (_stmt.isNull(0)) {
            _tmpDirPath = null;
          } else {
            _tmpDirPath = _stmt.getText(0);
          }
          _item.setDirPath(_tmpDirPath);
          final String _tmpDirName;
          if (_stmt.isNull(1)) {
            _tmpDirName = null;
          } else {
            _tmpDirName = _stmt.getText(1);
          }
          _item.setDirName(_tmpDirName);
          final int _tmpFileCount;
          _tmpFileCount = (int) (_stmt.getLong(2));
          _item.setFileCount(_tmpFileCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void update(final MusicEntity musicEntity) {
    // The write runs inside a transaction. How the entity is matched to a row is decided in
    // updateEntity.
    DBUtil.performBlocking(__db, false, true, (_connection) -> updateInTransaction(musicEntity, _connection));
  }

  @Override
  public void updateList(final List<MusicEntity> musicEntityList) {
    // The whole list is written in one transaction, so either every entity is updated or, if an
    // error is thrown, none is.
    DBUtil.performBlocking(__db, false, true, (_connection) -> updateListInTransaction(musicEntityList, _connection));
  }

  @Override
  public void updateMetadataInfo(final String title, final String artist, final String filePath) {
    // Updates every row with this exact filePath, which can be zero or several rows. A null
    // filePath matches nothing, because = NULL is never true. No count of changed rows is
    // returned.
    final String _sql = "update tb_music set title =?,artist =? where filePath =?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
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
        if (filePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, filePath);
        }
        // A single step runs the UPDATE; it produces no result rows to read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateUri(final long sysId, final String uri, final long size, final long date,
      final String filePath) {
    // This also rewrites sysId, which is the key that loadDataListByIdsSync looks rows up by.
    // After this call, lookups must use the new sysId. A null filePath matches no row.
    final String _sql = "update tb_music set sysId =?,uri =?,size =?,date=? where filePath =?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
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
        if (filePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, filePath);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void delete(final List<MusicEntity> musicEntities) {
    // All deletes happen in one transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> deleteMultipleInTransaction(musicEntities, _connection));
  }

  @Override
  public List<ArtistsEntity> searchArtists(final String artist, final int downCount) {
    // Unlike the four-argument overload, this applies no dirPath filter, so rows with a NULL
    // dirPath are counted here. A null artist still yields an empty list. downCount is compared
    // against size.
    final String _sql = "SELECT artist as artistName,count(artist) as fileCount,sysId as firstSysID FROM tb_music WHERE artist LIKE ? AND size>=? GROUP BY artist ORDER BY artist";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (artist == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, artist);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, downCount);
        final List<ArtistsEntity> _result = new ArrayList<ArtistsEntity>();
        while (_stmt.step()) {
          final ArtistsEntity _item;
          _item = new ArtistsEntity();
          final String _tmpArtistName;
          if (_stmt.isNull(0)) {
            _tmpArtistName = null;
          } else {
            _tmpArtistName = _stmt.getText(0);
          }
          _item.setArtistName(_tmpArtistName);
          final int _tmpFileCount;
          _tmpFileCount = (int) (_stmt.getLong(1));
          _item.setFileCount(_tmpFileCount);
          final String _tmpFirstSysID;
          if (_stmt.isNull(2)) {
            _tmpFirstSysID = null;
          } else {
            _tmpFirstSysID = _stmt.getText(2);
          }
          _item.setFirstSysID(_tmpFirstSysID);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Throws the given throwable unchecked, without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Generic types are erased, so this cast never fails and any Throwable, checked or not, is
    // thrown unchanged. The RuntimeException return type only lets a caller write throw
    // rethrow(e).
    throw (T) thrown;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are used, since every field maps directly to an SQLite integer or text
    // column.
    return Collections.emptyList();
  }
}

package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room-backed implementation of MusicDao. Every query goes through __db, and reads open the
 * connection read-only with no transaction.
 */
public final class MusicDaoImpl extends MusicDao {
  public final RoomDatabase __db;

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
}

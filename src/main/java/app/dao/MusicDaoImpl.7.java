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

import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

/**
 * Room DAO implementation over the tb_music table. Every query here reads from the database field,
 * and each one closes its prepared statement in a finally block, so a mapping exception does not
 * leak it.
 */
public final class MusicDaoImpl extends MusicDao {
  public final RoomDatabase database;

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

}

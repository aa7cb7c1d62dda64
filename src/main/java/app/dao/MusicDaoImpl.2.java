package app.dao;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed implementation of MusicDao. Every query here reads tb_music and copies each row into
 * a new MusicEntity field by field.
 */
public final class MusicDaoImpl extends MusicDao {
  /**
   * Shared by all queries in this class. It supplies the invalidation tracker for the LiveData
   * results and the connection for the blocking count.
   */
  public final RoomDatabase database;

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
  public LiveData<List<MusicEntity>> getAllOnlyMusic(final int size, final String d1,
      final String d2) {
    // A NULL dirPath makes NOT LIKE yield NULL, so tracks without a dirPath never appear here. If
    // d1 or d2 is null, it is bound as NULL, the condition is NULL for every row, and the list is
    // empty. In SQLite, LIKE ignores case for ASCII letters, and % and _ inside d1 or d2 act as
    // wildcards. Rows with a NULL title sort first.
    final String _sql = "SELECT * FROM tb_music WHERE isDelete=0 AND size>=? AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title";
    // size, d1 and d2 are captured when the method is called. Every rerun after a tb_music change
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
          if (d1 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, d1);
          }
          _argIndex = 3;
          if (d2 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, d2);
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
}

package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

// Room DAO implementation; these queries read music rows from the tb_music table into entities,
// one as a blocking call and one as live data.
public final class MusicDaoImpl extends MusicDao {
  /**
   * The database every query here runs against. Its invalidation tracker also drives the live
   * query.
   */
  public final RoomDatabase __db;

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
}

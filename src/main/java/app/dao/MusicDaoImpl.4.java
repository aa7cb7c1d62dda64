package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed queries on the tb_music table.
 */
public final class MusicDaoImpl extends MusicDao  {
  /**
   * Every query below runs against this database and blocks the calling thread until its lambda
   * returns.
   */
  public final RoomDatabase __db;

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
}

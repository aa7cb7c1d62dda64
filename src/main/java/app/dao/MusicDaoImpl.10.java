package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

// Room data access for music entities, exposed as live data that refreshes when tb_music changes.
@SuppressWarnings({"unchecked", "deprecation"})
public final class MusicDaoImpl extends MusicDao {
  public final RoomDatabase __db;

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
}

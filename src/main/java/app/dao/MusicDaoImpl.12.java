package app.dao;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MusicDaoImpl extends MusicDao {
  public final RoomDatabase __db;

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
}

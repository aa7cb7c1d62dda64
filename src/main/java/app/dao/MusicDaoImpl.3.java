package app.dao;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

// Room-backed queries that read rows of the tb_music table into MusicEntity objects.
public final class MusicDaoImpl extends MusicDao {
    /**
     * Database whose connections and invalidation tracker every query in this class uses.
     */
    public final RoomDatabase __db;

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
}

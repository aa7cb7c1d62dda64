package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access object for tb_music. Every query and update goes through __db on a blocking
 * call, so none of these methods may run on a thread that must not block. The unchecked warning
 * comes from the generic cast in rethrow.
 */
@SuppressWarnings("unchecked")
public final class MusicDaoImpl extends MusicDao {
  public final RoomDatabase __db;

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
    DBUtil.performBlocking(__db, false, true, (_connection) -> updateEntity(musicEntity, _connection));
  }

  @Override
  public void updateList(final List<MusicEntity> musicEntityList) {
    // The whole list is written in one transaction, so either every entity is updated or, if an
    // error is thrown, none is.
    DBUtil.performBlocking(__db, false, true, (_connection) -> updateEntities(musicEntityList, _connection));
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
    DBUtil.performBlocking(__db, false, true, (_connection) -> deleteEntities(musicEntities, _connection));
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
}

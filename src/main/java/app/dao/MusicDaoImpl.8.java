package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

// Room-backed music DAO implementation: queries that load music rows by artist and by directory.
public final class MusicDaoImpl extends MusicDao {
  /**
   * Both queries run on this database, which is passed to DBUtil.performBlocking on every call.
   */
  public final RoomDatabase __db;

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
}

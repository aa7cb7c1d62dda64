package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of MusicDao over the tb_music table. Both queries map every column onto a
 * MusicEntity through its setters with identical per-row code, so a column added to or renamed in
 * tb_music has to be changed in both mapping blocks and in both column lookups.
 */
public final class MusicDaoImpl extends MusicDao {
    /**
     * Every query here gets its connections through this database, and the live query registers
     * with its invalidation tracker.
     */
    public final RoomDatabase __db;

    /**
     * Returns the rows in one directory whose size is at least minSize, newest date first. Rows
     * with equal dates come back in no fixed order. The returned LiveData reruns the whole query
     * whenever tb_music is invalidated, so observers always receive a fresh list and never a
     * changed copy of an old one.
     */
    @Override
    public LiveData<List<MusicEntity>> loadChildrenByDirOrderByDate(final String dirPath, final int minSize) {
        final String _sql = "SELECT * FROM tb_music WHERE dirPath=? AND size>=? ORDER BY date desc";
        // The table array is what ties this LiveData to change notifications, so a query that
        // reads any other table has to list it here too. The false flag means the read does not
        // run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"tb_music"}, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null dirPath is bound as SQL NULL, and "dirPath = NULL" is never true. A null
                // argument therefore yields an empty list, even for rows whose dirPath column is
                // NULL.
                if (dirPath == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, dirPath);
                }
                // Bind indexes are 1-based and follow the order of the "?" marks in _sql. Here 1
                // is dirPath and 2 is minSize, so reordering the WHERE clause means renumbering
                // these.
                _argIndex = 2;
                // The int minSize widens to a long without loss. For example, minSize 0 keeps
                // every row whose size is zero or more.
                _stmt.bindLong(_argIndex, minSize);
                // Column positions are resolved once per run, before the loop, so each row is read
                // by index. A missing column makes this throw before any row is read. Note that
                // the "p_id" and "site_id" names differ from the setters they feed.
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
                final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
                final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
                final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
                // The list is created empty, so a directory with no qualifying rows yields an
                // empty list, not null.
                final List<MusicEntity> _result = new ArrayList<MusicEntity>();
                while (_stmt.step()) {
                    final MusicEntity _item;
                    _item = new MusicEntity();
                    final long _tmpAlbumId;
                    // Numeric columns are read without a null check. A NULL stored in albumId,
                    // artistId, site_id, sysId, size, date or duration reads back as 0.
                    _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
                    _item.setAlbumId(_tmpAlbumId);
                    final String _tmpAlbum;
                    // Text columns keep SQL NULL as a Java null rather than an empty string.
                    // Callers of every String getter on the entity must therefore allow for null.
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
                    // A boolean column is true for any nonzero value and false for 0 or NULL. Only
                    // the low 32 bits survive the cast to int, so a stored 4294967296 reads as
                    // false while 1 and -1 read as true. The same rule applies to each boolean
                    // column below.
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
                    final long _tmpSiteId;
                    _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId);
                    _item.setSite_id(_tmpSiteId);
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
                    final boolean _tmpIsDelete;
                    final int _tmp_4;
                    _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
                    _tmpIsDelete = _tmp_4 != 0;
                    _item.setDelete(_tmpIsDelete);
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
                // Closing in finally releases the prepared statement even if a column lookup or a
                // getter throws partway through a row.
                _stmt.close();
            }
        });
    }

    /**
     * Fetches the rows whose filePath equals any of the given paths, synchronously, on the calling
     * thread. Result order follows the table scan, not the order of filePaths, and a path that
     * occurs twice still matches each row only once.
     */
    @Override
    public List<MusicEntity> loadDataListByIPathsSync(final List<String> filePaths) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM tb_music WHERE filePath in (");
        // A null list still gets one placeholder, bound to NULL below. Since "filePath in (NULL)"
        // matches nothing, a null list returns an empty result. An empty list builds "in ()" and
        // binds nothing.
        final int _inputSize = filePaths == null ? 1 : filePaths.size();
        // One "?" per path. For example, three paths give "SELECT * FROM tb_music WHERE filePath
        // in (?,?,?)", bound at indexes 1, 2 and 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The placeholder count is fixed here, outside the block that binds. The list must keep
        // the same size until binding finishes: extra elements would bind past the last
        // placeholder, and missing ones would leave placeholders unbound.
        final String _sql = _stringBuilder.toString();
        // The flags run the block read-only and outside a transaction. The call blocks until the
        // rows are mapped, and the result is returned directly.
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // The branch mirrors the null case in _inputSize, so the single placeholder built
                // for a null list is the one bound here.
                if (filePaths == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    for (String _item : filePaths) {
                        // A null element becomes NULL in the IN list and so matches no row. The
                        // remaining paths still match normally.
                        if (_item == null) {
                            _stmt.bindNull(_argIndex);
                        } else {
                            _stmt.bindText(_argIndex, _item);
                        }
                        // The index advances for null elements too, so each path stays paired with
                        // its own placeholder.
                        _argIndex++;
                    }
                }
                // Same lookups as in the live query, done once per call before any row is read.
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
                final int _columnIndexOfIsDelete = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDelete");
                final int _columnIndexOfCheckedDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "checkedDuration");
                final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
                // An empty result means none of the paths is stored. Callers get an empty list,
                // never null.
                final List<MusicEntity> _result = new ArrayList<MusicEntity>();
                while (_stmt.step()) {
                    // This is named _item_1 because _item is already taken by the loop variable
                    // above.
                    final MusicEntity _item_1;
                    _item_1 = new MusicEntity();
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
                    final long _tmpSiteId;
                    _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId);
                    _item_1.setSite_id(_tmpSiteId);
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
                    _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsDelete));
                    _tmpIsDelete = _tmp_4 != 0;
                    _item_1.setDelete(_tmpIsDelete);
                    final boolean _tmpCheckedDuration;
                    final int _tmp_5;
                    _tmp_5 = (int) (_stmt.getLong(_columnIndexOfCheckedDuration));
                    _tmpCheckedDuration = _tmp_5 != 0;
                    _item_1.setCheckedDuration(_tmpCheckedDuration);
                    final String _tmpProtocolId;
                    if (_stmt.isNull(_columnIndexOfProtocolId)) {
                        _tmpProtocolId = null;
                    } else {
                        _tmpProtocolId = _stmt.getText(_columnIndexOfProtocolId);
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
                // Same reason as in the live query: the statement is released even when mapping a
                // row throws.
                _stmt.close();
            }
        });
    }
}

package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.SimpleMusicEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MusicDaoImpl extends MusicDao {
  public final RoomDatabase __db;

  @Override
  public MusicEntity getMusicByUri(final String videoUri, final String path) {
    final String _sql = "SELECT * FROM tb_music WHERE uri =? or filePath=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (videoUri == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, videoUri);
        }
        _argIndex = 2;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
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
        final MusicEntity _result;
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
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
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
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _result.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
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
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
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
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
          _tmpIsDelete = _tmp_4 != 0;
          _result.setDelete(_tmpIsDelete);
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
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<MusicEntity> getMusicFromSearch(final String keywords) {
    final String _sql = "SELECT * FROM tb_music WHERE (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) ORDER BY title";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (keywords == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keywords);
        }
        _argIndex = 2;
        if (keywords == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keywords);
        }
        _argIndex = 3;
        if (keywords == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keywords);
        }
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
          final MusicEntity _item;
          _item = new MusicEntity();
          final long _tmpAlbumId;
          _tmpAlbumId = _stmt.getLong(_columnIndexOfAlbumId);
          _item.setAlbumId(_tmpAlbumId);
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
          final long _tmpArtistId;
          _tmpArtistId = _stmt.getLong(_columnIndexOfArtistId);
          _item.setArtistId(_tmpArtistId);
          final boolean _tmpIsFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfFavorites));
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
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfOnline));
          _tmpIsOnline = _tmp_1 != 0;
          _item.setOnline(_tmpIsOnline);
          final boolean _tmpIsRadio;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRadio));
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
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfFXd));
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
          final boolean _tmpIsDelete;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfDelete));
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
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getMusicNotExistPaths(final Set<Long> ids) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT filePath FROM tb_music WHERE sysId in (");
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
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
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item_1;
          if (_stmt.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _stmt.getText(0);
          }
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getMusicPaths() {
    final String _sql = "SELECT filePath FROM tb_music";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getMusicUriByPath(final String path) {
    final String _sql = "SELECT uri FROM tb_music WHERE filePath=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final String _result;
        int _argIndex = 1;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<SimpleMusicEntity> getMusics() {
    final String _sql = "SELECT filePath,duration,artist,sysId,title,isFavorites FROM tb_music";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are read by their position in the SELECT list above.
        final List<SimpleMusicEntity> _result = new ArrayList<SimpleMusicEntity>();
        while (_stmt.step()) {
          final SimpleMusicEntity _item;
          _item = new SimpleMusicEntity();
          final String _tmpFilePath;
          if (_stmt.isNull(0)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(0);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(1);
          _item.setDuration(_tmpDuration);
          final String _tmpArtist;
          if (_stmt.isNull(2)) {
            _tmpArtist = null;
          } else {
            _tmpArtist = _stmt.getText(2);
          }
          _item.setArtist(_tmpArtist);
          final long _tmpSysId;
          _tmpSysId = _stmt.getLong(3);
          _item.setSysId(_tmpSysId);
          final String _tmpTitle;
          if (_stmt.isNull(4)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(4);
          }
          _item.setTitle(_tmpTitle);
          final boolean _tmpFavorites;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(5));
          _tmpFavorites = _tmp != 0;
          _item.setFavorites(_tmpFavorites);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getNeedDeletePaths(final Set<Long> musicIds) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT filePath FROM tb_music WHERE sysId in (");
    final int _inputSize = musicIds == null ? 1 : musicIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (musicIds == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Long _item : musicIds) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item_1;
          if (_stmt.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _stmt.getText(0);
          }
          _result.add(_item_1);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}

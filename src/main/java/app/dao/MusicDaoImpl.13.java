package app.dao;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.ralriren.dao.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data-access implementation for tb_music. Both methods return paging sources over the same
 * filtered rows and differ only in their ORDER BY clause.
 */
public final class MusicDaoImpl extends MusicDao {
  /**
   * The database that the paging sources query and watch for invalidation.
   */
  public final RoomDatabase __db;


  /**
   * Pages tb_music rows ordered by title. A row is kept when its size is at least the given size,
   * when title, displayName or artist matches keyword, and when dirPath matches neither dirPath
   * nor exDirPath.
   */
  @Override
  @NonNull
  public PagingSource<Integer, MusicEntity> loadPlaylistAudioPageData(final int size,
      final String dirPath, final String exDirPath,
      final String keyword) {
    // keyword is bound verbatim to LIKE, so the caller must supply any % or _ wildcards. A bare
    // word matches only a whole field, ignoring case. If keyword is null, all three LIKE tests
    // yield NULL and no row is returned. A null dirPath or exDirPath makes NOT LIKE yield NULL and
    // also empties the result. Rows whose own dirPath is NULL never pass either exclusion. Rows
    // with equal titles have no defined relative order, so their order across pages is not fixed.
    final RoomRawQuery _rawStatement = new RoomRawQuery("SELECT * FROM tb_music WHERE size>=? AND (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY title", (SQLiteStatement _statement) -> {
      // Indexes are 1-based and follow the placeholders left to right. The same keyword fills
      // placeholders 2 to 4, and the two exclusion paths fill 5 and 6.
      var _argIndex = 1;
      // The int size widens to long, so a negative size keeps every row with a non-negative stored
      // size.
      _statement.bindLong(_argIndex, size);
      _argIndex = 2;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 3;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 4;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 5;
      if (dirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, dirPath);
      }
      _argIndex = 6;
      if (exDirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, exDirPath);
      }
      // The binding lambda is Kotlin-typed and must return Unit.
      return Unit.INSTANCE;
    });
    // Passing "tb_music" makes the source invalidate itself when that table changes, so the pager
    // reloads after writes.
    return new LimitOffsetPagingSource<MusicEntity>(_rawStatement, __db, "tb_music") {
      // Turns one page of rows into entities. The paging source supplies its own limit and offset
      // through _rawQuery.
      @NonNull
      @Override
      public Object convertRows(@NonNull final RoomRawQuery _rawQuery, final int limit,
          @NonNull final Continuation<? super List<? extends MusicEntity>> arg0) {
        // The two flags ask for a read-only connection with no surrounding transaction. The block
        // runs on the database's own dispatcher and resumes arg0 with the list.
        return DBUtil.performSuspending(MusicDaoImpl.getDatabase(MusicDaoImpl.this), true, false, (_connection) -> {
          // The statement is built from _rawQuery, the paged form of the query, rather than from
          // _rawStatement above. Its own binding function must therefore be run before stepping.
          final SQLiteStatement _stmt = _connection.prepare(_rawQuery.getSql());
          _rawQuery.getBindingFunction().invoke(_stmt);
          try {
            // Each index is looked up by name once per page rather than by position in SELECT *.
            // If any named column is missing, the whole page fails with an exception rather than
            // yielding partial entities.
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
            // The entity's protocolId property is stored in the column named p_id.
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<MusicEntity> _result = new ArrayList<MusicEntity>();
            // An empty page leaves _result empty. Rows are added in the order produced by the
            // query's ORDER BY.
            while (_stmt.step()) {
              final MusicEntity _item;
              _item = new MusicEntity();
              // Integer columns read with getLong are not null-checked. SQLite returns 0 for a
              // NULL in these columns.
              _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
              // Text columns are null-checked so that a NULL stays null in the entity instead of
              // being read as text.
              if (_stmt.isNull(_columnIndexOfAlbum)) {
                _item.setAlbum(null);
              } else {
                _item.setAlbum(_stmt.getText(_columnIndexOfAlbum));
              }
              if (_stmt.isNull(_columnIndexOfSearchTitle)) {
                _item.setSearchTitle(null);
              } else {
                _item.setSearchTitle(_stmt.getText(_columnIndexOfSearchTitle));
              }
              _item.setArtistId(_stmt.getLong(_columnIndexOfArtistId));
              final int _tmp;
              // Booleans are stored as integers, and any non-zero value means true. The narrowing
              // to int keeps only the low 32 bits, so a stored 4294967296 reads as false.
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
              _item.setFavorites(_tmp != 0);
              if (_stmt.isNull(_columnIndexOfMd5)) {
                _item.setMd5(null);
              } else {
                _item.setMd5(_stmt.getText(_columnIndexOfMd5));
              }
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
              _item.setOnline(_tmp_1 != 0);
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
              _item.setRadio(_tmp_2 != 0);
              if (_stmt.isNull(_columnIndexOfYtUrl)) {
                _item.setYtUrl(null);
              } else {
                _item.setYtUrl(_stmt.getText(_columnIndexOfYtUrl));
              }
              if (_stmt.isNull(_columnIndexOfYtFileId)) {
                _item.setYtFileId(null);
              } else {
                _item.setYtFileId(_stmt.getText(_columnIndexOfYtFileId));
              }
              if (_stmt.isNull(_columnIndexOfYtTitle)) {
                _item.setYtTitle(null);
              } else {
                _item.setYtTitle(_stmt.getText(_columnIndexOfYtTitle));
              }
              if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
                _item.setYtCndUrl(null);
              } else {
                _item.setYtCndUrl(_stmt.getText(_columnIndexOfYtCndUrl));
              }
              final int _tmp_3;
              _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
              _item.setF_xd(_tmp_3 != 0);
              _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
              _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _item.setTitle(null);
              } else {
                _item.setTitle(_stmt.getText(_columnIndexOfTitle));
              }
              // The value goes through a local before the setter. The result is the same as the
              // direct calls used for the other text columns.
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
              _item.setSize(_stmt.getLong(_columnIndexOfSize));
              _item.setDate(_stmt.getLong(_columnIndexOfDate));
              _item.setDuration(_stmt.getLong(_columnIndexOfDuration));
              if (_stmt.isNull(_columnIndexOfDurationStr)) {
                _item.setDurationStr(null);
              } else {
                _item.setDurationStr(_stmt.getText(_columnIndexOfDurationStr));
              }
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
              if (_stmt.isNull(_columnIndexOfProtocolId)) {
                _item.setProtocolId(null);
              } else {
                _item.setProtocolId(_stmt.getText(_columnIndexOfProtocolId));
              }
              final String _tmpCoverUrl;
              if (_stmt.isNull(_columnIndexOfCoverUrl)) {
                _tmpCoverUrl = null;
              } else {
                _tmpCoverUrl = _stmt.getText(_columnIndexOfCoverUrl);
              }
              _item.setCoverUrl(_tmpCoverUrl);
              _result.add(_item);
            }
            // The list holds only entities built here, and each page gets a new list.
            return _result;
          } finally {
            // The prepared statement is closed whether or not mapping throws, so the connection is
            // not left holding it.
            _stmt.close();
          }
        }, arg0);
      }
    };
  }

  /**
   * Same filter and parameters as loadPlaylistAudioPageData, but newest rows come first by date.
   * Rows with equal dates have no defined relative order.
   */
  @Override
  @NonNull
  public PagingSource<Integer, MusicEntity> loadPlaylistAudioPageDataSortByDate(final int size,
      final String dirPath, final String exDirPath,
      final String keyword) {
    // The null, wildcard and exclusion rules of the title-ordered query apply unchanged.
    // Placeholder order must stay in step with the bindings below.
    final RoomRawQuery _rawStatement = new RoomRawQuery("SELECT * FROM tb_music  WHERE size>=? AND (title LIKE ? COLLATE NOCASE OR displayName LIKE ? COLLATE NOCASE OR artist LIKE ? COLLATE NOCASE) AND dirPath NOT LIKE ? AND dirPath NOT LIKE ? ORDER BY date desc", (SQLiteStatement _statement) -> {
      // Indexes are 1-based and follow the placeholders. Placeholder 1 is size, 2 to 4 are
      // keyword, and 5 and 6 are the two excluded path patterns.
      var _argIndex = 1;
      _statement.bindLong(_argIndex, size);
      _argIndex = 2;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 3;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 4;
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, keyword);
      }
      _argIndex = 5;
      if (dirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, dirPath);
      }
      _argIndex = 6;
      if (exDirPath == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindText(_argIndex, exDirPath);
      }
      return Unit.INSTANCE;
    });
    // Watching "tb_music" makes the source invalidate when that table changes.
    return new LimitOffsetPagingSource<MusicEntity>(_rawStatement, __db, "tb_music") {
      @NonNull
      @Override
      public Object convertRows(@NonNull final RoomRawQuery _rawQuery, final int limit,
          @NonNull final Continuation<? super List<? extends MusicEntity>> arg0) {
        // Read-only and outside a transaction, like the title-ordered source. The block reads one
        // page per call.
        return DBUtil.performSuspending(MusicDaoImpl.getDatabase(MusicDaoImpl.this), true, false, (_connection) -> {
          // The paged query carries its own binding, which must run before the statement is
          // stepped.
          final SQLiteStatement _stmt = _connection.prepare(_rawQuery.getSql());
          _rawQuery.getBindingFunction().invoke(_stmt);
          try {
            // Columns are resolved by name, and a missing one fails the page with an exception.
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
            // The protocolId property is stored in the column named p_id.
            final int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
            final int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverUrl");
            final List<MusicEntity> _result = new ArrayList<MusicEntity>();
            while (_stmt.step()) {
              final MusicEntity _item;
              _item = new MusicEntity();
              // NULL integer columns read as 0, and NULL text columns stay null.
              _item.setAlbumId(_stmt.getLong(_columnIndexOfAlbumId));
              if (_stmt.isNull(_columnIndexOfAlbum)) {
                _item.setAlbum(null);
              } else {
                _item.setAlbum(_stmt.getText(_columnIndexOfAlbum));
              }
              if (_stmt.isNull(_columnIndexOfSearchTitle)) {
                _item.setSearchTitle(null);
              } else {
                _item.setSearchTitle(_stmt.getText(_columnIndexOfSearchTitle));
              }
              _item.setArtistId(_stmt.getLong(_columnIndexOfArtistId));
              final int _tmp;
              // Any non-zero integer means true after narrowing to int.
              _tmp = (int) (_stmt.getLong(_columnIndexOfIsFavorites));
              _item.setFavorites(_tmp != 0);
              if (_stmt.isNull(_columnIndexOfMd5)) {
                _item.setMd5(null);
              } else {
                _item.setMd5(_stmt.getText(_columnIndexOfMd5));
              }
              final int _tmp_1;
              _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsOnline));
              _item.setOnline(_tmp_1 != 0);
              final int _tmp_2;
              _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRadio));
              _item.setRadio(_tmp_2 != 0);
              if (_stmt.isNull(_columnIndexOfYtUrl)) {
                _item.setYtUrl(null);
              } else {
                _item.setYtUrl(_stmt.getText(_columnIndexOfYtUrl));
              }
              if (_stmt.isNull(_columnIndexOfYtFileId)) {
                _item.setYtFileId(null);
              } else {
                _item.setYtFileId(_stmt.getText(_columnIndexOfYtFileId));
              }
              if (_stmt.isNull(_columnIndexOfYtTitle)) {
                _item.setYtTitle(null);
              } else {
                _item.setYtTitle(_stmt.getText(_columnIndexOfYtTitle));
              }
              if (_stmt.isNull(_columnIndexOfYtCndUrl)) {
                _item.setYtCndUrl(null);
              } else {
                _item.setYtCndUrl(_stmt.getText(_columnIndexOfYtCndUrl));
              }
              final int _tmp_3;
              _tmp_3 = (int) (_stmt.getLong(_columnIndexOfF_xd));
              _item.setF_xd(_tmp_3 != 0);
              _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
              _item.setSysId(_stmt.getLong(_columnIndexOfSysId));
              if (_stmt.isNull(_columnIndexOfTitle)) {
                _item.setTitle(null);
              } else {
                _item.setTitle(_stmt.getText(_columnIndexOfTitle));
              }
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
              _item.setSize(_stmt.getLong(_columnIndexOfSize));
              _item.setDate(_stmt.getLong(_columnIndexOfDate));
              _item.setDuration(_stmt.getLong(_columnIndexOfDuration));
              if (_stmt.isNull(_columnIndexOfDurationStr)) {
                _item.setDurationStr(null);
              } else {
                _item.setDurationStr(_stmt.getText(_columnIndexOfDurationStr));
              }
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
              if (_stmt.isNull(_columnIndexOfProtocolId)) {
                _item.setProtocolId(null);
              } else {
                _item.setProtocolId(_stmt.getText(_columnIndexOfProtocolId));
              }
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
            // Closed even when mapping throws.
            _stmt.close();
          }
        }, arg0);
      }
    };
  }

}

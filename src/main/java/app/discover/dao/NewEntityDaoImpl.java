/*
 * Stores and reads NewEntity rows in the tb_d_new table through Room's SQLite connection API, with
 * every query scoped by album id. Writes use one insert adapter that maps each entity's fourteen
 * properties onto a positional INSERT OR REPLACE. Both reads map rows back field by field, and the
 * cover_list text passes through NewEntitiesDataConverter in each direction. Every write runs
 * inside DBUtil.performBlocking with a write transaction, so the calling thread waits until it
 * commits. Reads come either as LiveData that re-runs the query whenever tb_d_new changes, or as a
 * plain list returned on the calling thread.
 */
package app.discover.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.discover.dao.entity.NewEntitiesDataConverter;
import com.ralriren.discover.dao.entity.NewEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewEntityDaoImpl extends NewDao {
    // Database whose connections every operation borrows. It also supplies the invalidation
    // tracker that re-triggers the LiveData query after writes to tb_d_new.
    public final RoomDatabase __db;
    // Holds the insert SQL and the per-entity binding. EntityInsertAdapter applies these to each
    // element of a list on the connection it is given.
    public final EntityInsertAdapter<NewEntity> __insertAdapterOfNewEntity;
    public NewEntityDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfNewEntity = new EntityInsertAdapter<NewEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // The fourteen placeholders follow the column list in order, and bind must use the
                // same positions, so a column added or moved here has to move there too. nullif(?,
                // 0) writes NULL instead of 0 for auto_generate_id. With OR REPLACE, a row that
                // breaks a uniqueness constraint on the table is deleted and the new row takes its
                // place.
                return "INSERT OR REPLACE INTO `tb_d_new` (`auto_generate_id`,`id`,`artist`,`cover`,`length_format`,`th_id`,`title`,`url`,`cb_url`,`album_id`,`source`,`site_id`,`musicVideoType`,`cover_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement,
                    final NewEntity entity) {
                // Binding 0 here turns into NULL through the nullif in the query. Any other value,
                // for example 42, is stored as given and can replace an existing row with that
                // key.
                statement.bindLong(1, entity.getAuto_generate_id());
                statement.bindLong(2, entity.getId());
                // Each nullable text property is bound as SQL NULL when absent rather than passed
                // to bindText. The same pattern repeats for columns 4 to 9, 11 and 13.
                if (entity.getArtist() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getArtist());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getCover());
                }
                if (entity.getLength_format() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getLength_format());
                }
                if (entity.getTh_id() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getTh_id());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getTitle());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getUrl());
                }
                if (entity.getCb_url() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getCb_url());
                }
                // album_id and site_id are read through getters returning primitive longs, so
                // these columns are always bound with a number and never NULL.
                statement.bindLong(10, entity.getAlbum_id());
                if (entity.getSource() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getSource());
                }
                statement.bindLong(12, entity.getSite_id());
                if (entity.getMusicVideoType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, entity.getMusicVideoType());
                }
                // The cover list is serialized to a single text value before binding. If the
                // converter returns null, the column is stored as NULL.
                final String _tmp = NewEntitiesDataConverter.objectToString(entity.getCover_list());
                if (_tmp == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, _tmp);
                }
            }
        };
    }

    @Override
    public void deleteAllByAlbumId(final int albumId) {
        // The flags ask for a writable connection (not read-only) and a transaction. The delete
        // therefore commits on its own and the caller blocks until it finishes.
        DBUtil.performBlocking(__db, false, true, _connection -> {
            final String _sql = "DELETE FROM tb_d_new WHERE album_id=?";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, albumId);
                // One step executes the DELETE. When no row has the given album id, nothing is
                // removed and no error is raised.
                _stmt.step();
                return null;
            } finally {
                // The statement is closed in finally so it is released even when binding or
                // stepping throws.
                _stmt.close();
            }
        });
    }

    @Override
    public LiveData<List<NewEntity>> getAllDataByAlbumId(final int albumId) {
        final String _sql = "SELECT * FROM tb_d_new WHERE album_id=?";
        // The LiveData observes only tb_d_new. Any committed change to that table re-runs the
        // lambda below and delivers a fresh list, including changes to rows of other albums. The
        // false argument runs the query outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"tb_d_new"}, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, albumId);
                // Columns are looked up by name because SELECT * returns them in the table's own
                // order. A missing column makes getColumnIndexOrThrow throw before any row is
                // read.
                final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                final int _columnIndexOfCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover");
                final int _columnIndexOfLengthFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "length_format");
                final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                final int _columnIndexOfCbUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cb_url");
                final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album_id");
                final int _columnIndexOfSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source");
                final int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                final int _columnIndexOfMusicVideoType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "musicVideoType");
                final int _columnIndexOfCoverList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_list");
                // Starts empty, so an album with no rows yields an empty list rather than null.
                final List<NewEntity> _result = new ArrayList<NewEntity>();
                // Each step advances one row and returns false after the last. Every row becomes a
                // new NewEntity filled from the indexes resolved above.
                while (_stmt.step()) {
                    final NewEntity _item;
                    _item = new NewEntity();
                    // The numeric columns are read without a null check, so a NULL stored in them
                    // arrives as 0 from getLong.
                    _item.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_columnIndexOfId);
                    _item.setId(_tmpId);
                    final String _tmpArtist;
                    // Text columns are checked with isNull first, so a stored NULL becomes a null
                    // property instead of text.
                    if (_stmt.isNull(_columnIndexOfArtist)) {
                        _tmpArtist = null;
                    } else {
                        _tmpArtist = _stmt.getText(_columnIndexOfArtist);
                    }
                    _item.setArtist(_tmpArtist);
                    final String _tmpCover;
                    if (_stmt.isNull(_columnIndexOfCover)) {
                        _tmpCover = null;
                    } else {
                        _tmpCover = _stmt.getText(_columnIndexOfCover);
                    }
                    _item.setCover(_tmpCover);
                    final String _tmpLengthFormat;
                    if (_stmt.isNull(_columnIndexOfLengthFormat)) {
                        _tmpLengthFormat = null;
                    } else {
                        _tmpLengthFormat = _stmt.getText(_columnIndexOfLengthFormat);
                    }
                    _item.setLength_format(_tmpLengthFormat);
                    final String _tmpTh_id;
                    if (_stmt.isNull(_columnIndexOfThId)) {
                        _tmpTh_id = null;
                    } else {
                        _tmpTh_id = _stmt.getText(_columnIndexOfThId);
                    }
                    _item.setTh_id(_tmpTh_id);
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    _item.setTitle(_tmpTitle);
                    final String _tmpUrl;
                    if (_stmt.isNull(_columnIndexOfUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _stmt.getText(_columnIndexOfUrl);
                    }
                    _item.setUrl(_tmpUrl);
                    final String _tmpCb_url;
                    if (_stmt.isNull(_columnIndexOfCbUrl)) {
                        _tmpCb_url = null;
                    } else {
                        _tmpCb_url = _stmt.getText(_columnIndexOfCbUrl);
                    }
                    _item.setCb_url(_tmpCb_url);
                    final long _tmpAlbum_id;
                    _tmpAlbum_id = _stmt.getLong(_columnIndexOfAlbumId);
                    _item.setAlbum_id(_tmpAlbum_id);
                    final String _tmpSource;
                    if (_stmt.isNull(_columnIndexOfSource)) {
                        _tmpSource = null;
                    } else {
                        _tmpSource = _stmt.getText(_columnIndexOfSource);
                    }
                    _item.setSource(_tmpSource);
                    final long _tmpSite_id;
                    _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
                    _item.setSite_id(_tmpSite_id);
                    final String _tmpMusicVideoType;
                    if (_stmt.isNull(_columnIndexOfMusicVideoType)) {
                        _tmpMusicVideoType = null;
                    } else {
                        _tmpMusicVideoType = _stmt.getText(_columnIndexOfMusicVideoType);
                    }
                    _item.setMusicVideoType(_tmpMusicVideoType);
                    final String _tmp;
                    if (_stmt.isNull(_columnIndexOfCoverList)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getText(_columnIndexOfCoverList);
                    }
                    // The raw text, possibly null, is handed to the converter. What the entity
                    // receives for a NULL column depends on stringToObject.
                    _item.setCover_list(NewEntitiesDataConverter.stringToObject(_tmp));
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Closing in finally releases the statement even when mapping a row throws partway
                // through.
                _stmt.close();
            }
        });
    }

    @Override
    public List<NewEntity> getAllDataByAlbumIdSync(final int albumId) {
        final String _sql = "SELECT * FROM tb_d_new WHERE album_id=?";
        // Here the flags ask for a read-only connection with no transaction. The list is built and
        // returned on the calling thread, which blocks until the query completes, and it does not
        // update after later writes.
        return DBUtil.performBlocking(__db, true, false, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, albumId);
                final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                final int _columnIndexOfCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover");
                final int _columnIndexOfLengthFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "length_format");
                final int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                final int _columnIndexOfCbUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cb_url");
                final int _columnIndexOfAlbumId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album_id");
                final int _columnIndexOfSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source");
                final int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                final int _columnIndexOfMusicVideoType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "musicVideoType");
                final int _columnIndexOfCoverList = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_list");
                final List<NewEntity> _result = new ArrayList<NewEntity>();
                // An album with no rows leaves the loop at once and returns the empty list.
                while (_stmt.step()) {
                    final NewEntity _item;
                    _item = new NewEntity();
                    _item.setAuto_generate_id(_stmt.getLong(_columnIndexOfAutoGenerateId));
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_columnIndexOfId);
                    _item.setId(_tmpId);
                    final String _tmpArtist;
                    if (_stmt.isNull(_columnIndexOfArtist)) {
                        _tmpArtist = null;
                    } else {
                        _tmpArtist = _stmt.getText(_columnIndexOfArtist);
                    }
                    _item.setArtist(_tmpArtist);
                    final String _tmpCover;
                    if (_stmt.isNull(_columnIndexOfCover)) {
                        _tmpCover = null;
                    } else {
                        _tmpCover = _stmt.getText(_columnIndexOfCover);
                    }
                    _item.setCover(_tmpCover);
                    final String _tmpLengthFormat;
                    if (_stmt.isNull(_columnIndexOfLengthFormat)) {
                        _tmpLengthFormat = null;
                    } else {
                        _tmpLengthFormat = _stmt.getText(_columnIndexOfLengthFormat);
                    }
                    _item.setLength_format(_tmpLengthFormat);
                    final String _tmpTh_id;
                    if (_stmt.isNull(_columnIndexOfThId)) {
                        _tmpTh_id = null;
                    } else {
                        _tmpTh_id = _stmt.getText(_columnIndexOfThId);
                    }
                    _item.setTh_id(_tmpTh_id);
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    _item.setTitle(_tmpTitle);
                    final String _tmpUrl;
                    if (_stmt.isNull(_columnIndexOfUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _stmt.getText(_columnIndexOfUrl);
                    }
                    _item.setUrl(_tmpUrl);
                    final String _tmpCb_url;
                    if (_stmt.isNull(_columnIndexOfCbUrl)) {
                        _tmpCb_url = null;
                    } else {
                        _tmpCb_url = _stmt.getText(_columnIndexOfCbUrl);
                    }
                    _item.setCb_url(_tmpCb_url);
                    final long _tmpAlbum_id;
                    _tmpAlbum_id = _stmt.getLong(_columnIndexOfAlbumId);
                    _item.setAlbum_id(_tmpAlbum_id);
                    final String _tmpSource;
                    if (_stmt.isNull(_columnIndexOfSource)) {
                        _tmpSource = null;
                    } else {
                        _tmpSource = _stmt.getText(_columnIndexOfSource);
                    }
                    _item.setSource(_tmpSource);
                    final long _tmpSite_id;
                    _tmpSite_id = _stmt.getLong(_columnIndexOfSiteId);
                    _item.setSite_id(_tmpSite_id);
                    final String _tmpMusicVideoType;
                    if (_stmt.isNull(_columnIndexOfMusicVideoType)) {
                        _tmpMusicVideoType = null;
                    } else {
                        _tmpMusicVideoType = _stmt.getText(_columnIndexOfMusicVideoType);
                    }
                    _item.setMusicVideoType(_tmpMusicVideoType);
                    final String _tmp;
                    if (_stmt.isNull(_columnIndexOfCoverList)) {
                        _tmp = null;
                    } else {
                        _tmp = _stmt.getText(_columnIndexOfCoverList);
                    }
                    // As in the LiveData query, a NULL cover_list is still passed through
                    // stringToObject.
                    _item.setCover_list(NewEntitiesDataConverter.stringToObject(_tmp));
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void insert(final List<NewEntity> all) {
        // The whole list is written inside one write transaction, so it commits together or not at
        // all.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            // The adapter binds and executes its INSERT OR REPLACE once per element. An empty list
            // writes nothing, and duplicates within the list resolve by the later element
            // replacing the earlier.
            __insertAdapterOfNewEntity.insert(_connection, all);
            return null;
        });
    }

    @Override
    public void insertAfterDeleteAllByPageTitle(final List<NewEntity> all, final String pageTitle) {
        // Runs the base class implementation inside a write transaction.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            super.insertAfterDeleteAllByPageTitle(all, pageTitle);
            // The lambda has to return a value to performBlocking. Unit.INSTANCE serves that role
            // here in place of null.
            return Unit.INSTANCE;
        });
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

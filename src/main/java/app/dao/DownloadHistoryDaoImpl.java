/*
 * Maps DownloadHistoryEntity objects to and from rows of the SQLite table tb_download_history
 * through Room's connection API. Every public method runs its SQL through DBUtil.performBlocking
 * on the shared RoomDatabase: writes and the batch helpers get a writable transaction, the other
 * blocking queries a read-only connection, and getAllHistoryLimit100 returns LiveData that Room
 * re-queries whenever the table changes. Whole-entity writes go through three adapters built once
 * in the constructor, which bind the seventeen columns in one fixed order. Entity reads look each
 * column up by name and copy it back, turning SQL NULL into null. Only the uri field passes
 * through the shared UriConverter when whole entities are written or read, and methods taking a
 * list build an IN clause with one placeholder per element before the connection is opened.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.SimpleCachedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import converter.UriConverter;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Room DAO implementation for tb_download_history. It keeps no mutable state of its own: each
 * method prepares its own statement, uses it and closes it, so calls do not depend on one
 * another's order.
 */
public final class DownloadHistoryDaoImpl implements DownloadHistoryDao {

    /**
     * The database every method runs against. performBlocking takes connections and transactions
     * from it, and its invalidation tracker drives the LiveData query.
     */
    public final RoomDatabase database;

    /**
     * Builds and runs the INSERT OR REPLACE statement for whole entities. It is used only by
     * insert.
     */
    public final EntityInsertAdapter<DownloadHistoryEntity> insertAdapter;

    /**
     * One converter instance shared by both entity adapters and every entity read. The text stored
     * in uri and the value rebuilt from it therefore always pass through the same uri2Str and
     * str2Uri pair.
     */
    public final UriConverter uriConverter = new UriConverter();

    /**
     * Deletes by id alone and ignores every other entity field, so an entity that carries only the
     * right id is enough to remove its row.
     */
    public final EntityDeleteOrUpdateAdapter<DownloadHistoryEntity> deleteAdapter;

    /**
     * Rewrites all seventeen columns of the row whose id matches. It is used by update and
     * updateList.
     */
    public final EntityDeleteOrUpdateAdapter<DownloadHistoryEntity> updateAdapter;

    /**
     * Room reads this list to learn which type converters must be supplied to the database from
     * outside. It is empty because uriConverter is constructed directly in this class.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Only stores the database and builds the adapters. No SQL runs here; statements are prepared
     * later, on each call.
     */
    public DownloadHistoryDaoImpl(@NonNull RoomDatabase database) {
        this.database = database;
        // Room prepares the SQL from createQuery and calls bind for each entity before executing
        // it, so bind must fill every placeholder that createQuery declares.
        this.insertAdapter = new EntityInsertAdapter<DownloadHistoryEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id was left at
                // 0 gets its id chosen by SQLite when id is an integer primary key. A nonzero id
                // is inserted as given. OR REPLACE first removes any existing row that clashes on
                // a unique constraint. For example, inserting entities with ids 0 and 42 adds one
                // new row and overwrites the row with id 42 if it exists.
                return "INSERT OR REPLACE INTO `tb_download_history` (`id`,`url`,`name`,`category`,`path`,`uri`,`totalSize`,`status`,`time`,`parse_type`,`site_id`,`th_id`,`cover_url`,`artist`,`durationStr`,`dis_name`,`p_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SQLiteStatement statement, DownloadHistoryEntity downloadHistoryEntity) {
                // Placeholder positions follow the column list in createQuery exactly, and every
                // index below is hard-wired. Adding, removing or reordering a column means
                // changing both places together.
                statement.bindLong(1, downloadHistoryEntity.getId());
                // Each nullable text field binds SQL NULL when absent, because bindText takes a
                // non-null String.
                if (downloadHistoryEntity.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, downloadHistoryEntity.getUrl());
                }
                if (downloadHistoryEntity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, downloadHistoryEntity.getName());
                }
                if (downloadHistoryEntity.getCategory() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, downloadHistoryEntity.getCategory());
                }
                if (downloadHistoryEntity.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, downloadHistoryEntity.getPath());
                }
                // The uri is stored as the text uriConverter produces. A null result is written as
                // NULL, so entities without a uri can still be inserted.
                String uri2Str = DownloadHistoryDaoImpl.this.uriConverter.uri2Str(downloadHistoryEntity.getUri());
                if (uri2Str == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, uri2Str);
                }
                // totalSize, status and time are bound unconditionally as integers, so this
                // adapter never writes NULL into these columns.
                statement.bindLong(7, downloadHistoryEntity.getTotalSize());
                statement.bindLong(8, downloadHistoryEntity.getStatus());
                statement.bindLong(9, downloadHistoryEntity.getTime());
                if (downloadHistoryEntity.getParse_type() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, downloadHistoryEntity.getParse_type());
                }
                // site_id is likewise always bound as an integer and is never NULL from this
                // adapter.
                statement.bindLong(11, downloadHistoryEntity.getSite_id());
                if (downloadHistoryEntity.getTh_id() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, downloadHistoryEntity.getTh_id());
                }
                if (downloadHistoryEntity.getCoverUrl() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, downloadHistoryEntity.getCoverUrl());
                }
                if (downloadHistoryEntity.getArtist() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, downloadHistoryEntity.getArtist());
                }
                if (downloadHistoryEntity.getDurationStr() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, downloadHistoryEntity.getDurationStr());
                }
                if (downloadHistoryEntity.getDisPlayName() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindText(16, downloadHistoryEntity.getDisPlayName());
                }
                // p_id occupies the last position, 17, matching the final ? in the VALUES list.
                if (downloadHistoryEntity.getProtocolId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindText(17, downloadHistoryEntity.getProtocolId());
                }
            }
        };
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<DownloadHistoryEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // The statement has a single placeholder, filled with the entity's id.
                return "DELETE FROM `tb_download_history` WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull SQLiteStatement statement, DownloadHistoryEntity downloadHistoryEntity) {
                statement.bindLong(1, downloadHistoryEntity.getId());
            }
        };
        // Shares the binding order of insertAdapter for positions 1 to 17 and adds an eighteenth
        // position for the WHERE clause.
        this.updateAdapter = new EntityDeleteOrUpdateAdapter<DownloadHistoryEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // The row is found by the id in WHERE, and SET id writes that same id back, so the
                // entity's id must match an existing row or nothing changes. OR ABORT makes a
                // constraint failure stop this statement, undo its own changes and raise an error
                // rather than replace another row.
                return "UPDATE OR ABORT `tb_download_history` SET `id` = ?,`url` = ?,`name` = ?,`category` = ?,`path` = ?,`uri` = ?,`totalSize` = ?,`status` = ?,`time` = ?,`parse_type` = ?,`site_id` = ?,`th_id` = ?,`cover_url` = ?,`artist` = ?,`durationStr` = ?,`dis_name` = ?,`p_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(@NonNull SQLiteStatement statement, DownloadHistoryEntity downloadHistoryEntity) {
                // id is bound as is, with no nullif as in the insert. An entity whose id is still
                // 0 therefore targets only a row whose id is 0.
                statement.bindLong(1, downloadHistoryEntity.getId());
                if (downloadHistoryEntity.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, downloadHistoryEntity.getUrl());
                }
                if (downloadHistoryEntity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, downloadHistoryEntity.getName());
                }
                if (downloadHistoryEntity.getCategory() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, downloadHistoryEntity.getCategory());
                }
                if (downloadHistoryEntity.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, downloadHistoryEntity.getPath());
                }
                // Same conversion as on insert, so an updated row stores the same uri text that
                // inserting the entity would store.
                String uri2Str = DownloadHistoryDaoImpl.this.uriConverter.uri2Str(downloadHistoryEntity.getUri());
                if (uri2Str == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, uri2Str);
                }
                statement.bindLong(7, downloadHistoryEntity.getTotalSize());
                statement.bindLong(8, downloadHistoryEntity.getStatus());
                statement.bindLong(9, downloadHistoryEntity.getTime());
                if (downloadHistoryEntity.getParse_type() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, downloadHistoryEntity.getParse_type());
                }
                statement.bindLong(11, downloadHistoryEntity.getSite_id());
                if (downloadHistoryEntity.getTh_id() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, downloadHistoryEntity.getTh_id());
                }
                if (downloadHistoryEntity.getCoverUrl() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, downloadHistoryEntity.getCoverUrl());
                }
                if (downloadHistoryEntity.getArtist() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindText(14, downloadHistoryEntity.getArtist());
                }
                if (downloadHistoryEntity.getDurationStr() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, downloadHistoryEntity.getDurationStr());
                }
                if (downloadHistoryEntity.getDisPlayName() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindText(16, downloadHistoryEntity.getDisPlayName());
                }
                if (downloadHistoryEntity.getProtocolId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindText(17, downloadHistoryEntity.getProtocolId());
                }
                // Position 18 is the WHERE id. Binding the same value as position 1 keeps the key
                // unchanged; for example, an entity with id 7 becomes SET id = 7 … WHERE id = 7.
                statement.bindLong(18, downloadHistoryEntity.getId());
            }
        };
    }

    /**
     * The arguments false, true request a writable connection and a transaction around the block.
     * The adapter's per-entity inserts are therefore committed together, or rolled back together
     * if one of them throws.
     */
    @Override
    public void insert(final List<DownloadHistoryEntity> downloadHistoryEntities) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                DownloadHistoryDaoImpl.this.insertAdapter.insert(_connection, downloadHistoryEntities);
                return null;
            }
        });
    }

    /**
     * Updates one row by id inside its own transaction. An id with no matching row leaves the
     * table unchanged and raises no error.
     */
    @Override
    public void update(final DownloadHistoryEntity downloadHistoryEntity) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                DownloadHistoryDaoImpl.this.updateAdapter.handle(_connection, downloadHistoryEntity);
                return null;
            }
        });
    }

    /**
     * Runs the update statement once per entity inside one transaction. An exception on any entity
     * rolls back the updates already made from the same list.
     */
    @Override
    public void updateList(final List<DownloadHistoryEntity> downloadHistoryEntities) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                DownloadHistoryDaoImpl.this.updateAdapter.handleMultiple(_connection, downloadHistoryEntities);
                return null;
            }
        });
    }

    /**
     * Removes the row whose id equals the entity's id. The other fields play no part in the match.
     */
    @Override
    public void delete(final DownloadHistoryEntity downloadHistoryEntity) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                DownloadHistoryDaoImpl.this.deleteAdapter.handle(_connection, downloadHistoryEntity);
                return null;
            }
        });
    }

    /**
     * Sets only the uri column of one row. The string is stored exactly as passed, without going
     * through uriConverter, and later entity reads hand this exact text to str2Uri.
     */
    @Override
    public void updateUri(final long id, final String replace) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                SQLiteStatement _stmt = _connection.prepare("update tb_download_history set uri=? WHERE id=?");
                try {
                    String _tmpUri2str = replace;
                    // A null replace writes NULL, clearing the uri of that row.
                    if (_tmpUri2str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, _tmpUri2str);
                    }
                    _stmt.bindLong(2, id);
                    // A single step executes the UPDATE. If no row has that id, nothing changes.
                    _stmt.step();
                } finally {
                    // Closing in finally releases the prepared statement even when binding or
                    // stepping throws.
                    _stmt.close();
                }
                return null;
            }
        });
    }

    /**
     * Passes the whole path list, together with this DAO, to
     * HistoryBatchUtils.deleteByPathsBatched inside the writable transaction opened by
     * performBlocking. The work goes through the DAO that is passed in, not through _connection.
     */
    @Override
    public void batchDeletePathList(final List<String> pathList) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                HistoryBatchUtils.deleteByPathsBatched(DownloadHistoryDaoImpl.this, pathList);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Same shape as batchDeletePathList, but hands the uri strings to
     * HistoryBatchUtils.deleteByUrisBatched.
     */
    @Override
    public void batchDeleteUriList(final List<String> uriList) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                HistoryBatchUtils.deleteByUrisBatched(DownloadHistoryDaoImpl.this, uriList);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Runs with the same writable-transaction arguments as the batch deletes, not the read-only
     * ones the other queries use. The list returned is whatever
     * HistoryBatchUtils.selectByPathsBatched produces.
     */
    @Override
    public List<DownloadHistoryEntity> batchSelectPathList(final List<String> pathList) {
        return DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, List<DownloadHistoryEntity>>() {
            public List<DownloadHistoryEntity> invoke(@NonNull SQLiteConnection _connection) {
                return HistoryBatchUtils.selectByPathsBatched(DownloadHistoryDaoImpl.this, pathList);
            }
        });
    }

    /**
     * Updates uri, totalSize and time on every row whose path equals path, so several rows that
     * share a path all change together. A null path binds NULL, and path = NULL matches no row.
     * For example, newUri "u", totalSize 2048, curTime 5000 and path "/a" set those three values
     * on every "/a" row.
     */
    @Override
    public void updateUri(final String newUri, final long totalSize, final long curTime, final String path) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                // Positions: 1 is uri, 2 is totalSize, 3 is time and 4 is the path in WHERE.
                SQLiteStatement _stmt = _connection.prepare("update tb_download_history set uri =?,totalSize =?,time=? where path =?");
                try {
                    String _tmpUri2str = newUri;
                    if (_tmpUri2str == null) {
                        _stmt.bindNull(1);
                    } else {
                        // newUri is stored as raw text without uriConverter, as in the other
                        // updateUri overload.
                        _stmt.bindText(1, _tmpUri2str);
                    }
                    _stmt.bindLong(2, totalSize);
                    _stmt.bindLong(3, curTime);
                    String _tmpPath = path;
                    if (_tmpPath == null) {
                        _stmt.bindNull(4);
                    } else {
                        _stmt.bindText(4, _tmpPath);
                    }
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                return null;
            }
        });
    }

    /**
     * The arguments true, false request a read-only connection with no transaction. The method
     * returns the first row the query yields for that uri text, or null when none matches. With no
     * ORDER BY, SQLite decides which row comes first when several share the uri.
     */
    @Override
    public DownloadHistoryEntity selectDownloadedByUri(final String uriString) {
        return DBUtil.performBlocking(this.database, true, false, new Function1<SQLiteConnection, DownloadHistoryEntity>() {
            public DownloadHistoryEntity invoke(@NonNull SQLiteConnection _connection) {
                SQLiteStatement _stmt = _connection.prepare("SELECT * FROM tb_download_history WHERE uri=?");
                try {
                    String _tmpUri2str = uriString;
                    // A null argument binds NULL, and uri = NULL matches nothing, so the method
                    // returns null. A non-null argument matches only rows whose stored text equals
                    // it.
                    if (_tmpUri2str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, _tmpUri2str);
                    }
                    // Column indices are looked up by name on the SELECT * result, so the mapping
                    // does not depend on the table's column order. A missing column throws before
                    // any row is read.
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                    int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
                    int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
                    int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                    int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
                    int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
                    int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                    int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                    int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
                    int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                    int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
                    int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
                    int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                    // _result stays null unless step finds a row.
                    DownloadHistoryEntity _result = null;
                    // if rather than while: only the first matching row is turned into an entity,
                    // and any further rows are ignored.
                    if (_stmt.step()) {
                        _result = new DownloadHistoryEntity();
                        _result.setId(_stmt.getLong(_columnIndexOfId));
                        _result.setUrl(_stmt.isNull(_columnIndexOfUrl) ? null : _stmt.getText(_columnIndexOfUrl));
                        _result.setName(_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName));
                        _result.setCategory(_stmt.isNull(_columnIndexOfCategory) ? null : _stmt.getText(_columnIndexOfCategory));
                        _result.setPath(_stmt.isNull(_columnIndexOfPath) ? null : _stmt.getText(_columnIndexOfPath));
                        // uri is read as text or null and handed to str2Uri, the counterpart of
                        // the uri2Str used by the adapters.
                        String _tmp = _stmt.isNull(_columnIndexOfUri) ? null : _stmt.getText(_columnIndexOfUri);
                        _result.setUri(DownloadHistoryDaoImpl.this.uriConverter.str2Uri(_tmp));
                        _result.setTotalSize(_stmt.getLong(_columnIndexOfTotalSize));
                        // status is stored as a 64-bit integer and narrowed to int, so only its
                        // low 32 bits survive the cast.
                        _result.setStatus((int) _stmt.getLong(_columnIndexOfStatus));
                        _result.setTime(_stmt.getLong(_columnIndexOfTime));
                        _result.setParse_type(_stmt.isNull(_columnIndexOfParseType) ? null : _stmt.getText(_columnIndexOfParseType));
                        _result.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
                        _result.setTh_id(_stmt.isNull(_columnIndexOfThId) ? null : _stmt.getText(_columnIndexOfThId));
                        _result.setCoverUrl(_stmt.isNull(_columnIndexOfCoverUrl) ? null : _stmt.getText(_columnIndexOfCoverUrl));
                        _result.setArtist(_stmt.isNull(_columnIndexOfArtist) ? null : _stmt.getText(_columnIndexOfArtist));
                        _result.setDurationStr(_stmt.isNull(_columnIndexOfDuration) ? null : _stmt.getText(_columnIndexOfDuration));
                        _result.setDisPlayName(_stmt.isNull(_columnIndexOfDisPlayName) ? null : _stmt.getText(_columnIndexOfDisPlayName));
                        _result.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Returns LiveData instead of a list. The query runs when the LiveData is active and again
     * whenever a write through this database invalidates tb_download_history, so observers receive
     * fresh lists without polling.
     */
    @Override
    public LiveData<List<DownloadHistoryEntity>> getAllHistoryLimit100() {
        // false means the query is not wrapped in a transaction. The table-name array is what the
        // invalidation tracker watches, so a query that also read other tables would need them
        // listed here to refresh on their changes.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tb_download_history"}, false, new Function1<SQLiteConnection, List<DownloadHistoryEntity>>() {
            @Override
            public List<DownloadHistoryEntity> invoke(@NonNull SQLiteConnection _connection) {
                String artist;
                // Newest first by time, with at most 100 rows. Rows with equal time come back in
                // no guaranteed order, and the 101st newest row and older ones are never
                // delivered.
                SQLiteStatement _stmt = _connection.prepare("SELECT * FROM tb_download_history ORDER BY time DESC limit 100");
                try {
                    // Indices are resolved once per run, before the loop, and reused for every
                    // row.
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                    int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
                    int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
                    int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                    int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
                    int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
                    int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                    int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                    int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
                    int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                    int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
                    int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
                    int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                    // An empty table yields an empty list, not null.
                    List<DownloadHistoryEntity> _result = new ArrayList<>();
                    while (_stmt.step()) {
                        DownloadHistoryEntity _item = new DownloadHistoryEntity();
                        _item.setId(_stmt.getLong(_columnIndexOfId));
                        _item.setUrl(_stmt.isNull(_columnIndexOfUrl) ? null : _stmt.getText(_columnIndexOfUrl));
                        _item.setName(_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName));
                        _item.setCategory(_stmt.isNull(_columnIndexOfCategory) ? null : _stmt.getText(_columnIndexOfCategory));
                        _item.setPath(_stmt.isNull(_columnIndexOfPath) ? null : _stmt.getText(_columnIndexOfPath));
                        String _tmp = _stmt.isNull(_columnIndexOfUri) ? null : _stmt.getText(_columnIndexOfUri);
                        _item.setUri(DownloadHistoryDaoImpl.this.uriConverter.str2Uri(_tmp));
                        _item.setTotalSize(_stmt.getLong(_columnIndexOfTotalSize));
                        _item.setStatus((int) _stmt.getLong(_columnIndexOfStatus));
                        _item.setTime(_stmt.getLong(_columnIndexOfTime));
                        _item.setParse_type(_stmt.isNull(_columnIndexOfParseType) ? null : _stmt.getText(_columnIndexOfParseType));
                        _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
                        _item.setTh_id(_stmt.isNull(_columnIndexOfThId) ? null : _stmt.getText(_columnIndexOfThId));
                        _item.setCoverUrl(_stmt.isNull(_columnIndexOfCoverUrl) ? null : _stmt.getText(_columnIndexOfCoverUrl));
                        if (_stmt.isNull(_columnIndexOfArtist)) {
                            artist = null;
                        } else {
                            artist = _stmt.getText(_columnIndexOfArtist);
                        }
                        _item.setArtist(artist);
                        _item.setDurationStr(_stmt.isNull(_columnIndexOfDuration) ? null : _stmt.getText(_columnIndexOfDuration));
                        _item.setDisPlayName(_stmt.isNull(_columnIndexOfDisPlayName) ? null : _stmt.getText(_columnIndexOfDisPlayName));
                        _item.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
                        // Each row becomes a new entity, so the returned list never shares objects
                        // with earlier emissions.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Uses the same row mapping as getAllHistoryLimit100, but as a blocking read-only call. It
     * keeps only rows whose name ends with the literal suffix in the LIKE pattern, newest first,
     * with at most 100 rows.
     */
    @Override
    public List<DownloadHistoryEntity> getAudioLimit100() {
        return DBUtil.performBlocking(this.database, true, false, new Function1<SQLiteConnection, List<DownloadHistoryEntity>>() {
            public List<DownloadHistoryEntity> invoke(@NonNull SQLiteConnection _connection) {
                String artist;
                // % matches any prefix, and SQLite's LIKE ignores ASCII case by default, so the
                // suffix matches in either case. Rows with a NULL name never match and are left
                // out.
                SQLiteStatement _stmt = _connection.prepare("SELECT * FROM tb_download_history WHERE name like'%.mxx' ORDER BY time DESC limit 100");
                try {
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                    int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
                    int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
                    int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                    int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
                    int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
                    int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                    int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                    int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
                    int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                    int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
                    int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
                    int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                    List<DownloadHistoryEntity> _result = new ArrayList<>();
                    while (_stmt.step()) {
                        DownloadHistoryEntity _item = new DownloadHistoryEntity();
                        _item.setId(_stmt.getLong(_columnIndexOfId));
                        _item.setUrl(_stmt.isNull(_columnIndexOfUrl) ? null : _stmt.getText(_columnIndexOfUrl));
                        _item.setName(_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName));
                        _item.setCategory(_stmt.isNull(_columnIndexOfCategory) ? null : _stmt.getText(_columnIndexOfCategory));
                        _item.setPath(_stmt.isNull(_columnIndexOfPath) ? null : _stmt.getText(_columnIndexOfPath));
                        String _tmp = _stmt.isNull(_columnIndexOfUri) ? null : _stmt.getText(_columnIndexOfUri);
                        _item.setUri(DownloadHistoryDaoImpl.this.uriConverter.str2Uri(_tmp));
                        _item.setTotalSize(_stmt.getLong(_columnIndexOfTotalSize));
                        _item.setStatus((int) _stmt.getLong(_columnIndexOfStatus));
                        _item.setTime(_stmt.getLong(_columnIndexOfTime));
                        _item.setParse_type(_stmt.isNull(_columnIndexOfParseType) ? null : _stmt.getText(_columnIndexOfParseType));
                        _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
                        _item.setTh_id(_stmt.isNull(_columnIndexOfThId) ? null : _stmt.getText(_columnIndexOfThId));
                        _item.setCoverUrl(_stmt.isNull(_columnIndexOfCoverUrl) ? null : _stmt.getText(_columnIndexOfCoverUrl));
                        if (_stmt.isNull(_columnIndexOfArtist)) {
                            artist = null;
                        } else {
                            artist = _stmt.getText(_columnIndexOfArtist);
                        }
                        _item.setArtist(artist);
                        _item.setDurationStr(_stmt.isNull(_columnIndexOfDuration) ? null : _stmt.getText(_columnIndexOfDuration));
                        _item.setDisPlayName(_stmt.isNull(_columnIndexOfDisPlayName) ? null : _stmt.getText(_columnIndexOfDisPlayName));
                        _item.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Selects rows whose category is exactly 'video' and whose uri text contains /audio/media/
     * anywhere. There is no ORDER BY and no limit, so every such row is returned in whatever order
     * SQLite produces.
     */
    @Override
    public List<DownloadHistoryEntity> getDownloadedErrorVideos() {
        return DBUtil.performBlocking(this.database, true, false, new Function1<SQLiteConnection, List<DownloadHistoryEntity>>() {
            public List<DownloadHistoryEntity> invoke(@NonNull SQLiteConnection _connection) {
                String artist;
                // For example, a row with category 'video' and uri text ending in /audio/media/12
                // matches; the same uri in a row with category 'audio' does not, and neither does
                // a row whose uri is NULL.
                SQLiteStatement _stmt = _connection.prepare("SELECT * FROM tb_download_history WHERE category='video' AND uri like'%/audio/media/%'");
                try {
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                    int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
                    int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
                    int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                    int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
                    int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
                    int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                    int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                    int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
                    int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                    int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
                    int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
                    int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                    List<DownloadHistoryEntity> _result = new ArrayList<>();
                    while (_stmt.step()) {
                        DownloadHistoryEntity _item = new DownloadHistoryEntity();
                        _item.setId(_stmt.getLong(_columnIndexOfId));
                        _item.setUrl(_stmt.isNull(_columnIndexOfUrl) ? null : _stmt.getText(_columnIndexOfUrl));
                        _item.setName(_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName));
                        _item.setCategory(_stmt.isNull(_columnIndexOfCategory) ? null : _stmt.getText(_columnIndexOfCategory));
                        _item.setPath(_stmt.isNull(_columnIndexOfPath) ? null : _stmt.getText(_columnIndexOfPath));
                        String _tmp = _stmt.isNull(_columnIndexOfUri) ? null : _stmt.getText(_columnIndexOfUri);
                        _item.setUri(DownloadHistoryDaoImpl.this.uriConverter.str2Uri(_tmp));
                        _item.setTotalSize(_stmt.getLong(_columnIndexOfTotalSize));
                        _item.setStatus((int) _stmt.getLong(_columnIndexOfStatus));
                        _item.setTime(_stmt.getLong(_columnIndexOfTime));
                        _item.setParse_type(_stmt.isNull(_columnIndexOfParseType) ? null : _stmt.getText(_columnIndexOfParseType));
                        _item.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
                        _item.setTh_id(_stmt.isNull(_columnIndexOfThId) ? null : _stmt.getText(_columnIndexOfThId));
                        _item.setCoverUrl(_stmt.isNull(_columnIndexOfCoverUrl) ? null : _stmt.getText(_columnIndexOfCoverUrl));
                        if (_stmt.isNull(_columnIndexOfArtist)) {
                            artist = null;
                        } else {
                            artist = _stmt.getText(_columnIndexOfArtist);
                        }
                        _item.setArtist(artist);
                        _item.setDurationStr(_stmt.isNull(_columnIndexOfDuration) ? null : _stmt.getText(_columnIndexOfDuration));
                        _item.setDisPlayName(_stmt.isNull(_columnIndexOfDisPlayName) ? null : _stmt.getText(_columnIndexOfDisPlayName));
                        _item.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Builds the SQL before opening a connection, because the IN list needs one placeholder per
     * path. It returns only the six fields of SimpleCachedEntity, for rows whose artist is not
     * NULL, newest first.
     */
    @Override
    public List<SimpleCachedEntity> getHasArtistHistoryByPath(final List<String> pathList) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT p_id as protocolId,cover_url as coverUrl,artist,durationStr as duration,path,dis_name as title FROM tb_download_history WHERE artist is not null And path in(");
        // A null list still gets one placeholder, later bound to NULL, so the SQL stays valid and
        // path IN (NULL) matches nothing. For example, three paths produce "in(?,?,?)".
        int _inputSize = pathList == null ? 1 : pathList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY time DESC");
        final String _sql = _stringBuilder.toString();
        // The SQL text is fixed before the block runs; inside the block the code only binds and
        // reads.
        return DBUtil.performBlocking(this.database, true, false, new Function1<SQLiteConnection, List<SimpleCachedEntity>>() {
            public List<SimpleCachedEntity> invoke(@NonNull SQLiteConnection _connection) {
                String title;
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    // Arguments are bound in list order starting at position 1, one per
                    // placeholder. A null element binds NULL and so matches no row, and duplicate
                    // paths simply repeat a value.
                    int _argIndex = 1;
                    List<String> list = pathList;
                    if (list == null) {
                        _stmt.bindNull(1);
                    } else {
                        for (String _item : list) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindText(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                    }
                    List<SimpleCachedEntity> _result = new ArrayList<>();
                    // Columns are read by position, following the SELECT list: 0 protocolId, 1
                    // coverUrl, 2 artist, 3 duration, 4 path, 5 title. Reordering the SELECT means
                    // changing these indices too.
                    while (_stmt.step()) {
                        SimpleCachedEntity _item2 = new SimpleCachedEntity();
                        _item2.setProtocolId(_stmt.isNull(0) ? null : _stmt.getText(0));
                        _item2.setCoverUrl(_stmt.isNull(1) ? null : _stmt.getText(1));
                        _item2.setArtist(_stmt.isNull(2) ? null : _stmt.getText(2));
                        _item2.setDuration(_stmt.isNull(3) ? null : _stmt.getText(3));
                        _item2.setPath(_stmt.isNull(4) ? null : _stmt.getText(4));
                        if (_stmt.isNull(5)) {
                            title = null;
                        } else {
                            title = _stmt.getText(5);
                        }
                        _item2.setTitle(title);
                        _result.add(_item2);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Selects rows whose th_id is in the set and whose name ends with the same suffix as in
     * getAudioLimit100. It then groups by th_id, so each id yields at most one row.
     */
    @Override
    public List<DownloadHistoryEntity> getDownloadedAudioByThId(final Set<String> thIdSet) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM tb_download_history WHERE th_id in(");
        int _inputSize = thIdSet == null ? 1 : thIdSet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // With SELECT * and GROUP BY, the non-grouped columns come from one row of each group that
        // SQLite picks. With no ORDER BY, which download stands for a given th_id is not fixed.
        // Rows with a NULL th_id never satisfy IN.
        _stringBuilder.append(") AND name like'%.mxx' group by th_id");
        final String _sql = _stringBuilder.toString();
        return DBUtil.performBlocking(this.database, true, false, new Function1<SQLiteConnection, List<DownloadHistoryEntity>>() {
            public List<DownloadHistoryEntity> invoke(@NonNull SQLiteConnection _connection) {
                String artist;
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    // The placeholder count comes from the set's size, and values are bound in the
                    // set's iteration order. That order does not affect IN matching.
                    Set<String> set = thIdSet;
                    if (set == null) {
                        _stmt.bindNull(1);
                    } else {
                        for (String _item : set) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindText(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                    }
                    // Column indices are resolved after binding but before the first step, once
                    // for the whole result.
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                    int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
                    int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
                    int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                    int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
                    int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
                    int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                    int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                    int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
                    int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                    int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
                    int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
                    int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                    List<DownloadHistoryEntity> _result = new ArrayList<>();
                    while (_stmt.step()) {
                        DownloadHistoryEntity _item2 = new DownloadHistoryEntity();
                        _item2.setId(_stmt.getLong(_columnIndexOfId));
                        _item2.setUrl(_stmt.isNull(_columnIndexOfUrl) ? null : _stmt.getText(_columnIndexOfUrl));
                        _item2.setName(_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName));
                        _item2.setCategory(_stmt.isNull(_columnIndexOfCategory) ? null : _stmt.getText(_columnIndexOfCategory));
                        _item2.setPath(_stmt.isNull(_columnIndexOfPath) ? null : _stmt.getText(_columnIndexOfPath));
                        String _tmp = _stmt.isNull(_columnIndexOfUri) ? null : _stmt.getText(_columnIndexOfUri);
                        _item2.setUri(DownloadHistoryDaoImpl.this.uriConverter.str2Uri(_tmp));
                        _item2.setTotalSize(_stmt.getLong(_columnIndexOfTotalSize));
                        _item2.setStatus((int) _stmt.getLong(_columnIndexOfStatus));
                        _item2.setTime(_stmt.getLong(_columnIndexOfTime));
                        _item2.setParse_type(_stmt.isNull(_columnIndexOfParseType) ? null : _stmt.getText(_columnIndexOfParseType));
                        _item2.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
                        _item2.setTh_id(_stmt.isNull(_columnIndexOfThId) ? null : _stmt.getText(_columnIndexOfThId));
                        _item2.setCoverUrl(_stmt.isNull(_columnIndexOfCoverUrl) ? null : _stmt.getText(_columnIndexOfCoverUrl));
                        if (_stmt.isNull(_columnIndexOfArtist)) {
                            artist = null;
                        } else {
                            artist = _stmt.getText(_columnIndexOfArtist);
                        }
                        _item2.setArtist(artist);
                        _item2.setDurationStr(_stmt.isNull(_columnIndexOfDuration) ? null : _stmt.getText(_columnIndexOfDuration));
                        _item2.setDisPlayName(_stmt.isNull(_columnIndexOfDisPlayName) ? null : _stmt.getText(_columnIndexOfDisPlayName));
                        _item2.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
                        _result.add(_item2);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Returns every row whose path is in the list, with all columns mapped to entities. Several
     * rows with the same path all come back, and there is no ORDER BY.
     */
    @Override
    public List<DownloadHistoryEntity> selectDownloadedByFilePath(final List<String> pathList) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM tb_download_history WHERE path in(");
        // A null list gives a single placeholder bound to NULL, so the query returns an empty
        // list.
        int _inputSize = pathList == null ? 1 : pathList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        return DBUtil.performBlocking(this.database, true, false, new Function1<SQLiteConnection, List<DownloadHistoryEntity>>() {
            public List<DownloadHistoryEntity> invoke(@NonNull SQLiteConnection _connection) {
                String artist;
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    List<String> list = pathList;
                    if (list == null) {
                        _stmt.bindNull(1);
                    } else {
                        for (String _item : list) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindText(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                    }
                    // Same name-based column lookup as the other full-row reads, so changes to
                    // SELECT * column order do not affect the mapping.
                    int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                    int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
                    int _columnIndexOfUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uri");
                    int _columnIndexOfTotalSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalSize");
                    int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
                    int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
                    int _columnIndexOfParseType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parse_type");
                    int _columnIndexOfSiteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site_id");
                    int _columnIndexOfThId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "th_id");
                    int _columnIndexOfCoverUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover_url");
                    int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
                    int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "durationStr");
                    int _columnIndexOfDisPlayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dis_name");
                    int _columnIndexOfProtocolId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_id");
                    List<DownloadHistoryEntity> _result = new ArrayList<>();
                    while (_stmt.step()) {
                        DownloadHistoryEntity _item2 = new DownloadHistoryEntity();
                        _item2.setId(_stmt.getLong(_columnIndexOfId));
                        _item2.setUrl(_stmt.isNull(_columnIndexOfUrl) ? null : _stmt.getText(_columnIndexOfUrl));
                        _item2.setName(_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName));
                        _item2.setCategory(_stmt.isNull(_columnIndexOfCategory) ? null : _stmt.getText(_columnIndexOfCategory));
                        _item2.setPath(_stmt.isNull(_columnIndexOfPath) ? null : _stmt.getText(_columnIndexOfPath));
                        String _tmp = _stmt.isNull(_columnIndexOfUri) ? null : _stmt.getText(_columnIndexOfUri);
                        _item2.setUri(DownloadHistoryDaoImpl.this.uriConverter.str2Uri(_tmp));
                        _item2.setTotalSize(_stmt.getLong(_columnIndexOfTotalSize));
                        _item2.setStatus((int) _stmt.getLong(_columnIndexOfStatus));
                        _item2.setTime(_stmt.getLong(_columnIndexOfTime));
                        _item2.setParse_type(_stmt.isNull(_columnIndexOfParseType) ? null : _stmt.getText(_columnIndexOfParseType));
                        _item2.setSite_id(_stmt.getLong(_columnIndexOfSiteId));
                        _item2.setTh_id(_stmt.isNull(_columnIndexOfThId) ? null : _stmt.getText(_columnIndexOfThId));
                        _item2.setCoverUrl(_stmt.isNull(_columnIndexOfCoverUrl) ? null : _stmt.getText(_columnIndexOfCoverUrl));
                        if (_stmt.isNull(_columnIndexOfArtist)) {
                            artist = null;
                        } else {
                            artist = _stmt.getText(_columnIndexOfArtist);
                        }
                        _item2.setArtist(artist);
                        _item2.setDurationStr(_stmt.isNull(_columnIndexOfDuration) ? null : _stmt.getText(_columnIndexOfDuration));
                        _item2.setDisPlayName(_stmt.isNull(_columnIndexOfDisPlayName) ? null : _stmt.getText(_columnIndexOfDisPlayName));
                        _item2.setProtocolId(_stmt.isNull(_columnIndexOfProtocolId) ? null : _stmt.getText(_columnIndexOfProtocolId));
                        _result.add(_item2);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Deletes every row whose path is in the list with one statement, inside a writable
     * transaction.
     */
    @Override
    public void deleteByPaths(final List<String> pathList) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM tb_download_history WHERE path in(");
        // The placeholder count must equal the number of values bound below. A null list gets one
        // placeholder bound to NULL, which deletes nothing.
        int _inputSize = pathList == null ? 1 : pathList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    List<String> list = pathList;
                    if (list == null) {
                        _stmt.bindNull(1);
                    } else {
                        for (String _item : list) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindText(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                    }
                    // One step executes the DELETE, which returns no rows.
                    _stmt.step();
                    return null;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Deletes all rows whose stored uri text equals the argument. A null argument binds NULL and
     * deletes nothing.
     */
    @Override
    public void deleteByUri(final String uriString) {
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                SQLiteStatement _stmt = _connection.prepare("DELETE FROM tb_download_history WHERE uri=?");
                try {
                    String _tmpUri2str = uriString;
                    if (_tmpUri2str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, _tmpUri2str);
                    }
                    _stmt.step();
                    return null;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Deletes every row whose uri text is in the list with one statement. For example, two uri
     * strings produce "uri in(?,?)" and remove all rows holding either value.
     */
    @Override
    public void deleteByUris(final List<String> uriStringList) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM tb_download_history WHERE uri in(");
        // A null list gets one placeholder bound to NULL, so no row is deleted.
        int _inputSize = uriStringList == null ? 1 : uriStringList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        DBUtil.performBlocking(this.database, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(@NonNull SQLiteConnection _connection) {
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    List<String> list = uriStringList;
                    if (list == null) {
                        _stmt.bindNull(1);
                    } else {
                        for (String _item : list) {
                            if (_item == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindText(_argIndex, _item);
                            }
                            _argIndex++;
                        }
                    }
                    _stmt.step();
                    return null;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    /**
     * Counts rows whose time is at or after curTime. count(id) skips rows whose id is NULL. For
     * example, rows with times 900, 1000 and 1500 and a curTime of 1000 give 2.
     */
    @Override
    public int getAllHistoryCountLimit7(final long curTime) {
        return DBUtil.performBlocking(this.database, true, false, new Function1<SQLiteConnection, Integer>() {
            public Integer invoke(@NonNull SQLiteConnection _connection) {
                SQLiteStatement _stmt = _connection.prepare("SELECT count(id) FROM tb_download_history WHERE time>=?");
                try {
                    _stmt.bindLong(1, curTime);
                    // count always yields exactly one row, so the 0 default only applies if step
                    // finds none. The long count is narrowed to int before it is boxed and unboxed
                    // by intValue.
                    Integer _result = 0;
                    if (_stmt.step()) {
                        _result = Integer.valueOf((int) _stmt.getLong(0));
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        }).intValue();
    }
}

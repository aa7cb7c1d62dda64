/*
 * Stores push event records in the x_push table and reads back the pending ones by state, upload
 * target, expiry and event id. The constructor builds three statement adapters that share one
 * column order; the insert, update and delete methods pass entities to them, while the query
 * methods prepare SQL directly and turn each result row back into a PushEventEntity. Every call
 * goes through DBUtil.performBlocking on the RoomDatabase held in __db: writes run in a
 * transaction on a writable connection, reads run on a read-only connection without one. The
 * event_content map becomes text through PushEventsDataConverter.fromMap on the way in and is
 * rebuilt by toMap on the way out, so those two calls must agree on the text form.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.PushEventEntity;
import com.ralriren.dao.entity.PushEventsDataConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Implements the PushEventDao2 contract against x_push; deleteAndClearExpired is the only method
 * here that runs the parent's own body instead of SQL of its own.
 */
public final class PushEventDao extends PushEventDao2 {
    /**
     * Matches rows by record_id alone, so every other field of the entity passed in is ignored.
     */
    public final EntityDeleteOrUpdateAdapter<PushEventEntity> __deleteAdapter;
    /**
     * Writes all eight columns with INSERT OR REPLACE, so an entity that clashes with an existing
     * row on a unique or primary-key constraint overwrites that row instead of failing.
     */
    public final EntityInsertAdapter<PushEventEntity> __insertAdapter;
    /**
     * The one database every method runs against; each DAO call gets its connection through it,
     * and the adapters never keep one.
     */
    public final RoomDatabase __db;
    /**
     * Rewrites all eight columns of the row whose record_id equals the entity's own.
     */
    public final EntityDeleteOrUpdateAdapter<PushEventEntity> __updateAdapter;

    /**
     * PushEventsDataConverter is reached only through static calls in this class, so no converter
     * instance has to be supplied and the list stays empty.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Builds the three adapters once per DAO; they take the connection as an argument on each
     * call, so one instance can serve every method below.
     */
    public PushEventDao(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The column order in this INSERT fixes the bind indexes used in bind(): record_id is 1,
        // up_state 2, and so on through post_asap at 8.
        this.__insertAdapter = new EntityInsertAdapter<PushEventEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("INSERT OR REPLACE INTO `");
                stringBuilder.append("x_push");
                stringBuilder.append("` (`");
                stringBuilder.append("record_id");
                stringBuilder.append("`,`");
                stringBuilder.append("up_state");
                stringBuilder.append("`,`");
                stringBuilder.append("save_time");
                stringBuilder.append("`,`");
                stringBuilder.append("event_id");
                stringBuilder.append("`,`");
                stringBuilder.append("event_content");
                stringBuilder.append("`,`");
                stringBuilder.append("up_server");
                stringBuilder.append("`,`");
                stringBuilder.append("expire_time");
                stringBuilder.append("`,`");
                stringBuilder.append("post_asap");
                stringBuilder.append("`) VALUES (?,?,?,?,?,?,?,?)");
                return stringBuilder.toString();
            }

            @Override
            public void bind(@NonNull SQLiteStatement statement, PushEventEntity pushEventEntity) {
                // Nullable text fields are bound as SQL NULL rather than passing null to bindText.
                if (pushEventEntity.getRecord_id() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, pushEventEntity.getRecord_id());
                }
                // Numeric fields are stored through bindLong, and the query methods read them back
                // with getLong.
                statement.bindLong(2, pushEventEntity.getUp_state());
                statement.bindLong(3, pushEventEntity.getSave_time());
                if (pushEventEntity.getEvent_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, pushEventEntity.getEvent_id());
                }
                // The map is turned into text here; if fromMap gives null, the column is stored as
                // NULL and later reaches toMap as null.
                String fromMap = PushEventsDataConverter.fromMap(pushEventEntity.getEvent_content());
                if (fromMap == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, fromMap);
                }
                statement.bindLong(6, pushEventEntity.getUp_server());
                statement.bindLong(7, pushEventEntity.getExpire_time());
                // Booleans are stored as 1 or 0; the readers below treat any nonzero value as
                // true.
                statement.bindLong(8, pushEventEntity.isPost_asap() ? 1 : 0);
            }
        };
        // Only one placeholder, so bind() fills index 1 and nothing else.
        this.__deleteAdapter = new EntityDeleteOrUpdateAdapter<PushEventEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("DELETE FROM `");
                stringBuilder.append("x_push");
                stringBuilder.append("` WHERE `");
                stringBuilder.append("record_id");
                stringBuilder.append("` = ?");
                return stringBuilder.toString();
            }

            @Override
            public void bind(@NonNull SQLiteStatement statement, PushEventEntity pushEventEntity) {
                // A null record_id binds as record_id = NULL, which in SQL matches no row, so such
                // an entity deletes nothing.
                if (pushEventEntity.getRecord_id() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, pushEventEntity.getRecord_id());
                }
            }
        };
        // Bind indexes 1 to 8 follow the same column order as the insert adapter; index 9 is the
        // WHERE key.
        this.__updateAdapter = new EntityDeleteOrUpdateAdapter<PushEventEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                StringBuilder stringBuilder = new StringBuilder();
                // OR ABORT makes a constraint conflict fail the statement with an error instead of
                // replacing or skipping, and that error propagates out through the caller's
                // transaction.
                stringBuilder.append("UPDATE OR ABORT `");
                stringBuilder.append("x_push");
                stringBuilder.append("` SET `");
                stringBuilder.append("record_id");
                stringBuilder.append("` = ?,`");
                stringBuilder.append("up_state");
                stringBuilder.append("` = ?,`");
                stringBuilder.append("save_time");
                stringBuilder.append("` = ?,`");
                stringBuilder.append("event_id");
                stringBuilder.append("` = ?,`");
                stringBuilder.append("event_content");
                stringBuilder.append("` = ?,`");
                stringBuilder.append("up_server");
                stringBuilder.append("` = ?,`");
                stringBuilder.append("expire_time");
                stringBuilder.append("` = ?,`");
                stringBuilder.append("post_asap");
                stringBuilder.append("` = ? WHERE `");
                stringBuilder.append("record_id");
                stringBuilder.append("` = ?");
                return stringBuilder.toString();
            }

            @Override
            public void bind(@NonNull SQLiteStatement statement, PushEventEntity pushEventEntity) {
                // Same null handling and field order as the insert adapter, so a change to one
                // bind() must be copied to the other.
                if (pushEventEntity.getRecord_id() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, pushEventEntity.getRecord_id());
                }
                statement.bindLong(2, pushEventEntity.getUp_state());
                statement.bindLong(3, pushEventEntity.getSave_time());
                if (pushEventEntity.getEvent_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, pushEventEntity.getEvent_id());
                }
                String fromMap = PushEventsDataConverter.fromMap(pushEventEntity.getEvent_content());
                if (fromMap == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, fromMap);
                }
                statement.bindLong(6, pushEventEntity.getUp_server());
                statement.bindLong(7, pushEventEntity.getExpire_time());
                statement.bindLong(8, pushEventEntity.isPost_asap() ? 1 : 0);
                // The row is found by the entity's current record_id, and slot 1 writes that same
                // value back, so this adapter never changes a row's record_id; a null id matches
                // no row and nothing is updated.
                if (pushEventEntity.getRecord_id() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, pushEventEntity.getRecord_id());
                }
            }
        };
    }

    @Override
    public void insertAll(final List<PushEventEntity> list) {
        // Passing read-only false and in-transaction true puts the whole list into one write
        // transaction, so if any row throws, the error leaves the block and the earlier rows of
        // the list are not committed.
        DBUtil.performBlocking(this.__db, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(SQLiteConnection connection) {
                __insertAdapter.insert(connection, list);
                return null;
            }
        });
    }

    @Override
    public void insert(final PushEventEntity pushEventEntity) {
        // Same write-transaction path as insertAll, for a single entity.
        DBUtil.performBlocking(this.__db, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(SQLiteConnection connection) {
                __insertAdapter.insert(connection, pushEventEntity);
                return null;
            }
        });
    }

    @Override
    public void delete(final List<PushEventEntity> list) {
        DBUtil.performBlocking(this.__db, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(SQLiteConnection connection) {
                // handleMultiple runs the DELETE once per entity on this one connection; an entity
                // whose record_id matches no row changes nothing and raises no error.
                __deleteAdapter.handleMultiple(connection, list);
                return null;
            }
        });
    }

    @Override
    public void update(final List<PushEventEntity> list) {
        DBUtil.performBlocking(this.__db, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(SQLiteConnection connection) {
                // An entity with no matching row changes nothing; only a constraint conflict
                // raised by OR ABORT stops the batch.
                __updateAdapter.handleMultiple(connection, list);
                return null;
            }
        });
    }

    @Override
    public void deleteAndClearExpired(final List<PushEventEntity> list) {
        // Runs the parent's logic inside a single write transaction held for the whole call.
        DBUtil.performBlocking(this.__db, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(SQLiteConnection connection) {
                PushEventDao.super.deleteAndClearExpired(list);
                // Returns Unit.INSTANCE where the other write blocks return null; the value is
                // discarded because this method returns void.
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void deleteExpired(final long now) {
        DBUtil.performBlocking(this.__db, false, true, new Function1<SQLiteConnection, Unit>() {
            public Unit invoke(SQLiteConnection connection) {
                // Strictly less than: with now = 1000, a row with expire_time 999 is removed and
                // one with 1000 stays, which matches the expire_time >= now filter the load
                // methods use.
                SQLiteStatement _stmt = connection.prepare("delete FROM x_push where expire_time < ?");
                try {
                    _stmt.bindLong(1, now);
                    _stmt.step();
                } finally {
                    // Closing in finally releases the statement even when bind or step throws.
                    _stmt.close();
                }
                return null;
            }
        });
    }

    @Override
    public List<PushEventEntity> loadAllNotPushErrorSync(final long now, final int limit) {
        // Read path: read-only true and no transaction, so the query takes no write lock.
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<PushEventEntity>>() {
            @Override
            public List<PushEventEntity> invoke(SQLiteConnection connection) {
                // Selects pending rows (up_state 0) with up_server 2 that have not expired; with
                // no ORDER BY, which rows fill the limit is left to SQLite, a limit of 0 gives an
                // empty list, and in SQLite a negative limit removes the bound.
                String sql = "SELECT * FROM x_push where up_state=0 and up_server=2 and expire_time>= " + "?" + " limit " + "?";
                SQLiteStatement _stmt = connection.prepare(sql);
                try {
                    _stmt.bindLong(1, now);
                    _stmt.bindLong(2, limit);
                    // Column positions are looked up by name once before the loop, so SELECT *
                    // works whatever the table's column order; a missing column throws before any
                    // row is read.
                    int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_id");
                    int _columnIndexOfUpState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_state");
                    int _columnIndexOfSaveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "save_time");
                    int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_id");
                    int _columnIndexOfEventContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_content");
                    int _columnIndexOfUpServer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_server");
                    int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
                    int _columnIndexOfPostAsap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_asap");
                    ArrayList<PushEventEntity> _result = new ArrayList<PushEventEntity>();
                    // step() returns false after the last row, so no match gives an empty list,
                    // never null.
                    while (_stmt.step()) {
                        PushEventEntity _item = new PushEventEntity();
                        boolean recordIdIsNull = _stmt.isNull(_columnIndexOfRecordId);
                        // Stays null when the column is NULL, and toMap then receives null.
                        String _tmpEventContent = null;
                        _item.setRecord_id(recordIdIsNull ? null : _stmt.getText(_columnIndexOfRecordId));
                        // The long is narrowed to int by a plain cast, so a stored value outside
                        // int range would wrap.
                        _item.setUp_state((int) _stmt.getLong(_columnIndexOfUpState));
                        _item.setSave_time(_stmt.getLong(_columnIndexOfSaveTime));
                        _item.setEvent_id(_stmt.isNull(_columnIndexOfEventId) ? null : _stmt.getText(_columnIndexOfEventId));
                        if (!_stmt.isNull(_columnIndexOfEventContent)) {
                            _tmpEventContent = _stmt.getText(_columnIndexOfEventContent);
                        }
                        _item.setEvent_content(PushEventsDataConverter.toMap(_tmpEventContent));
                        _item.setUp_server((int) _stmt.getLong(_columnIndexOfUpServer));
                        _item.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
                        // Any nonzero stored value reads as true, for example 1 or 2; only 0 reads
                        // as false.
                        _item.setPost_asap((int) _stmt.getLong(_columnIndexOfPostAsap) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override
    public List<PushEventEntity> loadAllNotPushSync(final long now, final int limit) {
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<PushEventEntity>>() {
            @Override
            public List<PushEventEntity> invoke(SQLiteConnection connection) {
                // Same filter, limit handling and row mapping as loadAllNotPushErrorSync, except
                // up_server must be 0.
                String sql = "SELECT * FROM x_push where up_state=0 and up_server=0 and expire_time>= " + "?" + " limit " + "?";
                SQLiteStatement _stmt = connection.prepare(sql);
                try {
                    _stmt.bindLong(1, now);
                    _stmt.bindLong(2, limit);
                    int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_id");
                    int _columnIndexOfUpState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_state");
                    int _columnIndexOfSaveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "save_time");
                    int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_id");
                    int _columnIndexOfEventContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_content");
                    int _columnIndexOfUpServer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_server");
                    int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
                    int _columnIndexOfPostAsap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_asap");
                    ArrayList<PushEventEntity> _result = new ArrayList<PushEventEntity>();
                    while (_stmt.step()) {
                        PushEventEntity _item = new PushEventEntity();
                        boolean recordIdIsNull = _stmt.isNull(_columnIndexOfRecordId);
                        String _tmpEventContent = null;
                        // Copies a NULL record_id through as null instead of calling getText on
                        // it.
                        _item.setRecord_id(recordIdIsNull ? null : _stmt.getText(_columnIndexOfRecordId));
                        _item.setUp_state((int) _stmt.getLong(_columnIndexOfUpState));
                        _item.setSave_time(_stmt.getLong(_columnIndexOfSaveTime));
                        _item.setEvent_id(_stmt.isNull(_columnIndexOfEventId) ? null : _stmt.getText(_columnIndexOfEventId));
                        if (!_stmt.isNull(_columnIndexOfEventContent)) {
                            _tmpEventContent = _stmt.getText(_columnIndexOfEventContent);
                        }
                        // Same content rule as the other loaders: a NULL column reaches toMap as
                        // null.
                        _item.setEvent_content(PushEventsDataConverter.toMap(_tmpEventContent));
                        _item.setUp_server((int) _stmt.getLong(_columnIndexOfUpServer));
                        _item.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
                        _item.setPost_asap((int) _stmt.getLong(_columnIndexOfPostAsap) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override
    public List<PushEventEntity> loadAllNotPushEventSync(final long now, final int limit) {
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<PushEventEntity>>() {
            @Override
            public List<PushEventEntity> invoke(SQLiteConnection connection) {
                // Same as the other pending-row loaders, with up_server 1.
                String sql = "SELECT * FROM x_push where up_state=0 and up_server=1 and expire_time>= " + "?" + " limit " + "?";
                SQLiteStatement _stmt = connection.prepare(sql);
                try {
                    _stmt.bindLong(1, now);
                    _stmt.bindLong(2, limit);
                    int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_id");
                    int _columnIndexOfUpState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_state");
                    int _columnIndexOfSaveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "save_time");
                    int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_id");
                    int _columnIndexOfEventContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_content");
                    int _columnIndexOfUpServer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_server");
                    int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
                    int _columnIndexOfPostAsap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_asap");
                    ArrayList<PushEventEntity> _result = new ArrayList<PushEventEntity>();
                    while (_stmt.step()) {
                        PushEventEntity _item = new PushEventEntity();
                        boolean recordIdIsNull = _stmt.isNull(_columnIndexOfRecordId);
                        String _tmpEventContent = null;
                        // A NULL record_id stays null on the entity, so callers may get entities
                        // that update and delete cannot match.
                        _item.setRecord_id(recordIdIsNull ? null : _stmt.getText(_columnIndexOfRecordId));
                        _item.setUp_state((int) _stmt.getLong(_columnIndexOfUpState));
                        _item.setSave_time(_stmt.getLong(_columnIndexOfSaveTime));
                        _item.setEvent_id(_stmt.isNull(_columnIndexOfEventId) ? null : _stmt.getText(_columnIndexOfEventId));
                        if (!_stmt.isNull(_columnIndexOfEventContent)) {
                            _tmpEventContent = _stmt.getText(_columnIndexOfEventContent);
                        }
                        // The map is rebuilt here from the stored text, the reverse of fromMap in
                        // the adapters.
                        _item.setEvent_content(PushEventsDataConverter.toMap(_tmpEventContent));
                        _item.setUp_server((int) _stmt.getLong(_columnIndexOfUpServer));
                        _item.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
                        _item.setPost_asap((int) _stmt.getLong(_columnIndexOfPostAsap) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override
    public List<PushEventEntity> loadNotifyNotPushSync(final long now, final int limit, final List<String> event_id) {
        // The SQL is built before entering the connection block because the IN list needs one
        // placeholder per event id; for example, three ids give in (?,?,?), filling indexes 2 to
        // 4, and the limit lands at index 5.
        StringBuilder _stringBuilder = new StringBuilder();
        // Unlike the other list loaders there is no up_server condition, so rows for any upload
        // target qualify.
        _stringBuilder.append("SELECT * FROM x_push where up_state=0 and expire_time>= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and event_id in (");
        // A null list still gets one placeholder, bound to NULL below; event_id in (NULL) matches
        // no row, so the result is empty.
        final int _inputSize = event_id == null ? 1 : event_id.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") limit ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<PushEventEntity>>() {
            @Override
            public List<PushEventEntity> invoke(SQLiteConnection connection) {
                // Prepared inside the block, once per call, since the SQL text depends on the list
                // size.
                SQLiteStatement _stmt = connection.prepare(_sql);
                try {
                    _stmt.bindLong(1, now);
                    if (event_id == null) {
                        _stmt.bindNull(2);
                    } else {
                        // Ids bind from index 2 because index 1 holds now; a null entry binds NULL
                        // and therefore matches no row.
                        int _argIndex = 2;
                        Iterator<String> iterator = event_id.iterator();
                        while (iterator.hasNext()) {
                            String _eventId = iterator.next();
                            if (_eventId == null) {
                                _stmt.bindNull(_argIndex);
                            } else {
                                _stmt.bindText(_argIndex, _eventId);
                            }
                            ++_argIndex;
                        }
                    }
                    // the limit follows the "now" argument and the event id placeholders
                    _stmt.bindLong(_inputSize + 2, limit);
                    int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_id");
                    int _columnIndexOfUpState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_state");
                    int _columnIndexOfSaveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "save_time");
                    int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_id");
                    int _columnIndexOfEventContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_content");
                    int _columnIndexOfUpServer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_server");
                    int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
                    int _columnIndexOfPostAsap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_asap");
                    // Rows come back in SQLite's order, not in the order of the event_id list.
                    ArrayList<PushEventEntity> _result = new ArrayList<PushEventEntity>();
                    while (_stmt.step()) {
                        PushEventEntity _item = new PushEventEntity();
                        boolean recordIdIsNull = _stmt.isNull(_columnIndexOfRecordId);
                        String _tmpEventContent = null;
                        _item.setRecord_id(recordIdIsNull ? null : _stmt.getText(_columnIndexOfRecordId));
                        _item.setUp_state((int) _stmt.getLong(_columnIndexOfUpState));
                        _item.setSave_time(_stmt.getLong(_columnIndexOfSaveTime));
                        _item.setEvent_id(_stmt.isNull(_columnIndexOfEventId) ? null : _stmt.getText(_columnIndexOfEventId));
                        if (!_stmt.isNull(_columnIndexOfEventContent)) {
                            _tmpEventContent = _stmt.getText(_columnIndexOfEventContent);
                        }
                        // Content is decoded per row exactly as in the other loaders.
                        _item.setEvent_content(PushEventsDataConverter.toMap(_tmpEventContent));
                        _item.setUp_server((int) _stmt.getLong(_columnIndexOfUpServer));
                        _item.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
                        _item.setPost_asap((int) _stmt.getLong(_columnIndexOfPostAsap) != 0);
                        _result.add(_item);
                    }
                    // At most limit entities, drawn from any of the requested event ids.
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override
    public List<PushEventEntity> loadNeedPostAsapEntityListSync(final long now) {
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<PushEventEntity>>() {
            @Override
            public List<PushEventEntity> invoke(SQLiteConnection connection) {
                // No limit and no up_server filter: every unexpired pending row flagged post_asap
                // is returned, and post_asap = 1 matches exactly the value the adapters write for
                // true.
                String sql = "SELECT * FROM x_push where up_state=0 and post_asap = 1 and expire_time >= " + "?";
                SQLiteStatement _stmt = connection.prepare(sql);
                try {
                    // The only placeholder is the expiry bound, so a row with expire_time equal to
                    // now is still returned.
                    _stmt.bindLong(1, now);
                    int _columnIndexOfRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "record_id");
                    int _columnIndexOfUpState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_state");
                    int _columnIndexOfSaveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "save_time");
                    int _columnIndexOfEventId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_id");
                    int _columnIndexOfEventContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "event_content");
                    int _columnIndexOfUpServer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "up_server");
                    int _columnIndexOfExpireTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire_time");
                    int _columnIndexOfPostAsap = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_asap");
                    ArrayList<PushEventEntity> _result = new ArrayList<PushEventEntity>();
                    // Each row becomes a fresh entity, so callers may change the returned objects
                    // without touching other results.
                    while (_stmt.step()) {
                        PushEventEntity _item = new PushEventEntity();
                        boolean recordIdIsNull = _stmt.isNull(_columnIndexOfRecordId);
                        String _tmpEventContent = null;
                        _item.setRecord_id(recordIdIsNull ? null : _stmt.getText(_columnIndexOfRecordId));
                        _item.setUp_state((int) _stmt.getLong(_columnIndexOfUpState));
                        _item.setSave_time(_stmt.getLong(_columnIndexOfSaveTime));
                        _item.setEvent_id(_stmt.isNull(_columnIndexOfEventId) ? null : _stmt.getText(_columnIndexOfEventId));
                        if (!_stmt.isNull(_columnIndexOfEventContent)) {
                            _tmpEventContent = _stmt.getText(_columnIndexOfEventContent);
                        }
                        // Same decode step as the other loaders, run once per returned row.
                        _item.setEvent_content(PushEventsDataConverter.toMap(_tmpEventContent));
                        _item.setUp_server((int) _stmt.getLong(_columnIndexOfUpServer));
                        _item.setExpire_time(_stmt.getLong(_columnIndexOfExpireTime));
                        _item.setPost_asap((int) _stmt.getLong(_columnIndexOfPostAsap) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The statement is closed before performBlocking gives up the read connection.
                    _stmt.close();
                }
            }
        });
    }
}

/*
 * Implements the chart DAO on Room: each write runs on the calling thread inside a transaction on
 * the shared RoomDatabase, and the read returns LiveData that re-runs the type-filtered SELECT
 * whenever tb_d_charts changes. Rows are written through one INSERT OR REPLACE adapter built once
 * in the constructor and used by insert. insertAfterDeleteAll wraps the superclass's version in a
 * transaction. Reads map each row back into a ChartsEntity column by column, turning SQL NULL into
 * Java null for the three text fields.
 */
package app.discover.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.discover.dao.entity.ChartsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class ChartsDaoImpl extends ChartsDao {
    /**
     * Database that every query and transaction goes through; its invalidation tracker also drives
     * the LiveData returned by getAllDataByType.
     */
    public final RoomDatabase __db;

    /**
     * Created once per DAO instance; it holds the insert SQL and the parameter binding for a
     * ChartsEntity.
     */
    public final EntityInsertAdapter<ChartsEntity> __insertAdapterOfChartsEntity;

    public ChartsDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfChartsEntity = new EntityInsertAdapter<ChartsEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) sends an auto_generate_id of 0 as NULL rather than 0; any other
                // value, say 42, is written as 42 and under OR REPLACE overwrites a row that
                // conflicts with it.
                return "INSERT OR REPLACE INTO `tb_d_charts` (`auto_generate_id`,`id`,`cover`,`title`,`type`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement,
                    final ChartsEntity entity) {
                // Parameter indexes are 1-based and follow the column order in createQuery, so
                // changing either means changing both.
                statement.bindLong(1, entity.getAuto_generate_id());
                statement.bindLong(2, entity.getId());
                // Null text fields go through bindNull because bindText takes only a non-null
                // string.
                if (entity.getCover() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getCover());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getTitle());
                }
                if (entity.getType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getType());
                }
            }
        };
    }

    @Override
    public void deleteAllByType(final String type) {
        // The flags mean not read-only and in a transaction, so the delete blocks the caller until
        // it commits.
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            final String _sql = "DELETE FROM tb_d_charts WHERE type=?";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // A null type is bound as NULL, and since type=NULL is never true in SQL, a null
                // argument deletes no rows.
                if (type == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, type);
                }
                // One step executes the DELETE; it yields no rows, so the result is not read.
                _stmt.step();
                return null;
            } finally {
                // Closing in finally releases the prepared statement even when binding or stepping
                // throws.
                _stmt.close();
            }
        });
    }

    @Override
    public void insert(final List<ChartsEntity> list) {
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            // The adapter binds and executes once per entity in list, all inside this one
            // transaction, so a failure partway rolls back the whole batch.
            __insertAdapterOfChartsEntity.insert(_connection, list);
            return null;
        });
    }

    @Override
    public void insertAfterDeleteAll(final List<ChartsEntity> list, final String type) {
        // Runs the inherited delete-and-insert inside a blocking transaction
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            // Running the superclass's delete and insert inside this outer transaction makes both
            // steps commit or roll back as one.
            super.insertAfterDeleteAll(list, type);
            return Unit.INSTANCE;
        });
    }

    @Override
    public LiveData<List<ChartsEntity>> getAllDataByType(final String type) {
        // The SQL string is fixed outside the lambda, which can run again each time the table is
        // invalidated.
        final String _sql = "SELECT * FROM tb_d_charts WHERE type=?";
        // Only tb_d_charts is watched: a committed write to it re-runs the query and posts a fresh
        // list to active observers; the false flag runs the read outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"tb_d_charts"}, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // As in deleteAllByType, a null type matches no row, so observers receive an empty
                // list.
                if (type == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, type);
                }
                // Columns are found by name because SELECT * gives no fixed order; a missing
                // column throws here before any row is read.
                final int _columnIndexOfAutoGenerateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto_generate_id");
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                final int _columnIndexOfCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover");
                final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
                final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                final List<ChartsEntity> _result = new ArrayList<ChartsEntity>();
                // Each step moves to the next row and returns false after the last, so a type with
                // no rows yields an empty, non-null list.
                while (_stmt.step()) {
                    final ChartsEntity _item;
                    _item = new ChartsEntity();
                    final long _tmpAuto_generate_id;
                    // auto_generate_id and id are read as plain longs, so a NULL in either comes
                    // back as 0.
                    _tmpAuto_generate_id = _stmt.getLong(_columnIndexOfAutoGenerateId);
                    _item.setAuto_generate_id(_tmpAuto_generate_id);
                    final long _tmpId;
                    _tmpId = _stmt.getLong(_columnIndexOfId);
                    _item.setId(_tmpId);
                    final String _tmpCover;
                    if (_stmt.isNull(_columnIndexOfCover)) {
                        _tmpCover = null;
                    } else {
                        _tmpCover = _stmt.getText(_columnIndexOfCover);
                    }
                    _item.setCover(_tmpCover);
                    final String _tmpTitle;
                    if (_stmt.isNull(_columnIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                    }
                    _item.setTitle(_tmpTitle);
                    final String _tmpType;
                    if (_stmt.isNull(_columnIndexOfType)) {
                        _tmpType = null;
                    } else {
                        _tmpType = _stmt.getText(_columnIndexOfType);
                    }
                    _item.setType(_tmpType);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    /**
     * No type converters are needed because every column maps to a long or a String.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Implements the hot-label DAO on Room's connection API: each write runs a statement on the
 * caller's thread inside a transaction, while getAllLabels returns LiveData that re-reads the
 * searchName column whenever tb_hot_label changes. One insert adapter, built in the constructor,
 * serves both insert overloads, and insertAfterDeleteAll wraps the superclass's delete-then-insert
 * in an outer transaction.
 */
package app.discover.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.discover.dao.entity.HotLabelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class HotLabelDaoImpl extends HotLabelDao {
    public final RoomDatabase __db;

    /**
     * Shared by the single and list insert overloads; its SQL and its bindings must keep the same
     * column order.
     */
    public final EntityInsertAdapter<HotLabelEntity> __insertAdapterOfHotLabelEntity;

    public HotLabelDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfHotLabelEntity = new EntityInsertAdapter<HotLabelEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) turns an auto_generate_id of 0 into NULL; any other value, such as
                // 7, is kept and under OR REPLACE replaces a row that conflicts with it.
                return "INSERT OR REPLACE INTO `tb_hot_label` (`auto_generate_id`,`id`,`searchCount`,`searchName`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement,
                    final HotLabelEntity entity) {
                statement.bindLong(1, entity.getAuto_generate_id());
                statement.bindLong(2, entity.getId());
                // searchCount is bound as a long, and only searchName can be bound as NULL.
                statement.bindLong(3, entity.getSearchCount());
                if (entity.getSearchName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getSearchName());
                }
            }
        };
    }

    @Override
    public void deleteAll() {
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            final String _sql = "DELETE FROM tb_hot_label";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // The DELETE has no WHERE clause and no parameters, so one step removes every row.
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public LiveData<List<String>> getAllLabels() {
        final String _sql = "SELECT searchName FROM tb_hot_label";
        // Observers get a new list after each committed write to tb_hot_label, and the lambda
        // prepares and closes its own statement on every re-run.
        return __db.getInvalidationTracker().createLiveData(new String[] {"tb_hot_label"}, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // The query selects a single column, so its index is fixed at 0 instead of being
                // looked up by name.
                final int _columnIndexOfSearchName = 0;
                final List<String> _result = new ArrayList<String>();
                while (_stmt.step()) {
                    final String _item;
                    // A NULL searchName is added as null, so the returned list can hold null
                    // entries.
                    if (_stmt.isNull(_columnIndexOfSearchName)) {
                        _item = null;
                    } else {
                        _item = _stmt.getText(_columnIndexOfSearchName);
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
    public void insert(final HotLabelEntity hotLabelEntity) {
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            // One entity means one bind and one execution, each call in its own transaction.
            __insertAdapterOfHotLabelEntity.insert(_connection, hotLabelEntity);
            return null;
        });
    }

    @Override
    public void insertAfterDeleteAll(final List<HotLabelEntity> list) {
        // Runs the inherited delete-and-insert inside a blocking transaction
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            super.insertAfterDeleteAll(list);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void insert(final List<HotLabelEntity> list) {
        DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
            // All entities of list are inserted in one transaction, so an exception on any of them
            // undoes the earlier ones.
            __insertAdapterOfHotLabelEntity.insert(_connection, list);
            return null;
        });
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

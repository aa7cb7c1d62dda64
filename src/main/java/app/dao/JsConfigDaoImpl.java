/*
 * Implements JsConfigDao on a RoomDatabase by running SQL against the js_tab table, whose rows
 * hold seven text columns and are matched by site when updated. The constructor builds one insert
 * adapter and one update adapter; each holds its SQL and copies entity fields into statement
 * parameters. The write methods hand these adapters a connection inside DBUtil.performBlocking.
 * The reads prepare their own SELECT, map rows into a JsConfigEntity list or a single string, and
 * close the statement in a finally block. Every method blocks the calling thread until its
 * database work is done.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.JsConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({
        "unchecked",
        "deprecation"
})
public final class JsConfigDaoImpl implements JsConfigDao {
    // Database shared by all methods; each call borrows a connection from it through
    // DBUtil.performBlocking instead of holding one open.
    public final RoomDatabase __db;

    // Built once in the constructor and reused by both insert overloads. Its INSERT OR REPLACE
    // means a row that collides on a unique or primary key of js_tab is removed and the new row is
    // written in its place.
    public final EntityInsertAdapter<JsConfigEntity> __insertAdapter;

    // Used only by update. It finds its target row by site, so changing an entity's site before
    // calling update does not rename a row; it only matches a different row, or none.
    public final EntityDeleteOrUpdateAdapter<JsConfigEntity> __updateAdapter;

    public JsConfigDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapter = new EntityInsertAdapter<JsConfigEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // Column order here fixes the bind positions: site is 1 and js_ver is 7, matching
                // the bind method below.
                return "INSERT OR REPLACE INTO `js_tab` (`site`,`url`,`ver`,`k`,`md5`,`alias`,`js_ver`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement,
                                final JsConfigEntity entity) {
                // Each getter that returns null is bound with bindNull, so a missing field is
                // stored as SQL NULL instead of failing.
                if (entity.getSite() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getSite());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getUrl());
                }
                if (entity.getVer() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getVer());
                }
                if (entity.getK() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getK());
                }
                if (entity.getMd5() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getMd5());
                }
                if (entity.getAlias() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getAlias());
                }
                if (entity.getJs_ver() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getJs_ver());
                }
            }
        };
        this.__updateAdapter = new EntityDeleteOrUpdateAdapter<JsConfigEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation stop this statement with an error. A WHERE
                // that matches nothing changes no row and raises nothing.
                return "UPDATE OR ABORT `js_tab` SET `site` = ?,`url` = ?,`ver` = ?,`k` = ?,`md5` = ?,`alias` = ?,`js_ver` = ? WHERE `site` = ?";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement,
                                final JsConfigEntity entity) {
                // Positions 1 to 7 are bound exactly as in the insert adapter; only position 8,
                // the WHERE value, is extra.
                if (entity.getSite() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getSite());
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getUrl());
                }
                if (entity.getVer() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getVer());
                }
                if (entity.getK() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getK());
                }
                if (entity.getMd5() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getMd5());
                }
                if (entity.getAlias() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getAlias());
                }
                if (entity.getJs_ver() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getJs_ver());
                }
                // The eighth parameter feeds WHERE `site` = ?, so the row is found by the entity's
                // own site. With a null site the clause becomes site = NULL, which SQL never
                // treats as true, so nothing is updated.
                if (entity.getSite() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getSite());
                }
            }
        };
    }

    @Override
    public void insert(final JsConfigEntity entity) {
        // The arguments false, true ask for a writable connection inside a transaction, so the
        // insert commits as one unit; the lambda's null return is discarded.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __insertAdapter.insert(_connection, entity);
            return null;
        });
    }

    @Override
    public void insert(final List<JsConfigEntity> entityList) {
        // The whole list goes through one transaction, so an exception partway rolls back rows
        // already written in the same call; an empty list writes nothing.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __insertAdapter.insert(_connection, entityList);
            return null;
        });
    }

    @Override
    public void update(final JsConfigEntity jsEntity) {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            // handle binds this one entity into the UPDATE and runs it inside the same writable
            // transaction set up above.
            __updateAdapter.handle(_connection, jsEntity);
            return null;
        });
    }

    @Override
    public void deleteAll() {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            // No WHERE clause, so every row of js_tab is removed. One step is enough because a
            // DELETE produces no result rows.
            final String _sql = "DELETE FROM js_tab";
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _stmt.step();
                return null;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<JsConfigEntity> getAllConfigs() {
        final String _sql = "SELECT * FROM js_tab";
        // The arguments true, false ask for a read-only connection without a transaction.
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                // Column positions are looked up by name once, before the row loop; a column
                // missing from the result throws here rather than reading the wrong slot.
                final int _columnIndexOfSite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "site");
                final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
                final int _columnIndexOfVer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ver");
                final int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
                final int _columnIndexOfMd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "md5");
                final int _columnIndexOfAlias = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alias");
                final int _columnIndexOfJsVer = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "js_ver");
                final List<JsConfigEntity> _result = new ArrayList<JsConfigEntity>();
                // There is no ORDER BY, so rows come in whatever order SQLite yields. An empty
                // table gives an empty list, never null.
                while (_stmt.step()) {
                    final JsConfigEntity _item;
                    _item = new JsConfigEntity();
                    final String _tmpSite;
                    // Each column is checked with isNull before getText, so SQL NULL reaches the
                    // entity as Java null.
                    if (_stmt.isNull(_columnIndexOfSite)) {
                        _tmpSite = null;
                    } else {
                        _tmpSite = _stmt.getText(_columnIndexOfSite);
                    }
                    _item.setSite(_tmpSite);
                    final String _tmpUrl;
                    if (_stmt.isNull(_columnIndexOfUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _stmt.getText(_columnIndexOfUrl);
                    }
                    _item.setUrl(_tmpUrl);
                    final String _tmpVer;
                    if (_stmt.isNull(_columnIndexOfVer)) {
                        _tmpVer = null;
                    } else {
                        _tmpVer = _stmt.getText(_columnIndexOfVer);
                    }
                    _item.setVer(_tmpVer);
                    final String _tmpK;
                    if (_stmt.isNull(_columnIndexOfK)) {
                        _tmpK = null;
                    } else {
                        _tmpK = _stmt.getText(_columnIndexOfK);
                    }
                    _item.setK(_tmpK);
                    final String _tmpMd5;
                    if (_stmt.isNull(_columnIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _stmt.getText(_columnIndexOfMd5);
                    }
                    _item.setMd5(_tmpMd5);
                    final String _tmpAlias;
                    if (_stmt.isNull(_columnIndexOfAlias)) {
                        _tmpAlias = null;
                    } else {
                        _tmpAlias = _stmt.getText(_columnIndexOfAlias);
                    }
                    _item.setAlias(_tmpAlias);
                    final String _tmpJs_ver;
                    if (_stmt.isNull(_columnIndexOfJsVer)) {
                        _tmpJs_ver = null;
                    } else {
                        _tmpJs_ver = _stmt.getText(_columnIndexOfJsVer);
                    }
                    _item.setJs_ver(_tmpJs_ver);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public String getSaveJsVer(final String jsSite) {
        // This reads the ver column, not js_ver.
        final String _sql = "SELECT ver FROM js_tab WHERE site = ?";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // A null jsSite is bound as NULL. Because site = NULL never matches, the method
                // then returns null.
                if (jsSite == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, jsSite);
                }
                final String _result;
                // Only the first matching row is read. Null comes back both when no row matches
                // and when that row's ver is NULL, so callers cannot tell the two cases apart.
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

    // Reports that this DAO needs no type converters, since every column is bound and read
    // directly as text.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

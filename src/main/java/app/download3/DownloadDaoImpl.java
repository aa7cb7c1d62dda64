/*
 * Stores and reads rows of the b_o table as BoEntity objects for the BoDao contract. Each public
 * method builds or picks its SQL, then hands a lambda to DBUtil.performBlocking, and that lambda
 * prepares, binds, steps and closes a statement on the connection it is given. Plain SELECT
 * methods run read-only and outside a transaction. Writes, and the three methods that call back
 * into BoDao's own code, run with read-only false inside a transaction. The insert and delete
 * adapters are built once in the constructor and shared by every write, and each query returning
 * BoEntity copies all sixteen columns by looking their indexes up by name.
 */
package app.download3;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Extends BoDao instead of implementing an interface, so besides answering queries it can reach
 * the inherited method bodies through super. All of its state is the three final fields set once
 * in the constructor.
 */
public final class DownloadDaoImpl extends BoDao {
    /**
     * Every method passes this database to DBUtil.performBlocking, which supplies the connection
     * each lambda works on and blocks the caller until the lambda returns.
     */
    public final RoomDatabase __db;
    /**
     * Holds the INSERT OR REPLACE text and the binder for all sixteen columns. insertAll reuses
     * this one instance for every batch.
     */
    public final EntityInsertAdapter<BoEntity> __insertAdapterOfBoEntity;
    /**
     * Binds only pn, gi and gt, so a delete removes whichever rows match those three values,
     * whatever the entity's other fields hold.
     */
    public final EntityDeleteOrUpdateAdapter<BoEntity> __deleteAdapterOfBoEntity;

    /**
     * Both adapters are built eagerly here, so no write has to assemble SQL text at call time.
     */
    public DownloadDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter: createQuery supplies the SQL text and bind fills in one entity's
        // values; the adapter prepares the statement and calls bind once for each entity it
        // inserts.
        this.__insertAdapterOfBoEntity = new EntityInsertAdapter<BoEntity>() {
            @Override // androidx.room.EntityInsertAdapter
            @NonNull
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite remove any existing row that conflicts on a
                // unique or primary key constraint before inserting, so re-inserting an entity
                // overwrites it instead of failing. The column order here fixes the placeholder
                // numbers used in bind below.
                return "INSERT OR REPLACE INTO `b_o` (`pn`,`gi`,`ap`,`size`,`sign`,`osign`,`du`,`k`,`dd`,`dd_date`,`pt`,`et`,`gt`,`det`,`priority`,`ih`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertAdapter
            public void bind(@NonNull SQLiteStatement statement, BoEntity entity) {
                if (entity.getPn() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getPn());
                }
                if (entity.getGi() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getGi());
                }
                if (entity.getAp() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getAp());
                }
                // size comes from a primitive getter, so unlike the text columns around it there
                // is no null branch.
                statement.bindLong(4, entity.getSize());
                if (entity.getSign() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getSign());
                }
                if (entity.getOsign() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getOsign());
                }
                if (entity.getDu() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getDu());
                }
                if (entity.getK() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getK());
                }
                // SQLite has no boolean type, so isDd is stored as 1 for true and 0 for false.
                // That is what the dd=0 and dd=1 filters in the queries below compare against.
                statement.bindLong(9, entity.isDd() ? 1L : 0L);
                // The finishedDate property is written to the dd_date column. The names differ,
                // and every read path maps dd_date back through setFinishedDate.
                statement.bindLong(10, entity.getFinishedDate());
                if (entity.getPt() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, entity.getPt());
                }
                // et, gt and det are bound as longs. getAllUnDownloadAndExpiredList compares gt+et
                // and gt+det against its argument, so the values written here decide which
                // unfinished rows it returns.
                statement.bindLong(12, entity.getEt());
                statement.bindLong(13, entity.getGt());
                statement.bindLong(14, entity.getDet());
                statement.bindLong(15, entity.getPriority());
                // The intervalHours property goes to the ih column, which takes the last
                // placeholder.
                statement.bindLong(16, entity.getIntervalHours());
            }
        };
        this.__deleteAdapterOfBoEntity = new EntityDeleteOrUpdateAdapter<BoEntity>() {
            @Override // androidx.room.EntityDeleteOrUpdateAdapter
            @NonNull
            public String createQuery() {
                // Matches on pn, gi and gt together. SQL NULL never equals anything, so an entity
                // whose pn or gi is null matches no row and the delete removes nothing.
                return "DELETE FROM `b_o` WHERE `pn` = ? AND `gi` = ? AND `gt` = ?";
            }

            @Override // androidx.room.EntityDeleteOrUpdateAdapter
            public void bind(@NonNull SQLiteStatement statement, BoEntity entity) {
                if (entity.getPn() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getPn());
                }
                if (entity.getGi() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getGi());
                }
                statement.bindLong(3, entity.getGt());
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Returns an empty list. No bind or read here goes through a type converter, since every
        // column is handled with bindText, bindLong, getText or getLong.
        return Collections.emptyList();
    }

    @Override // app.download3.BoDao
    public void insertAll(final List<BoEntity> list) {
        // The two flags mean read-only false and in-transaction true; every write method below
        // passes the same pair.
        DBUtil.performBlocking(this.__db, false, true, _connection -> insertAllOnConnection(list, _connection));
    }

    /**
     * The adapter executes its prepared INSERT for each list element on the given connection.
     * Returning null only fills the lambda's result type.
     */
    private Object insertAllOnConnection(List<BoEntity> list, SQLiteConnection _connection) {
        this.__insertAdapterOfBoEntity.insert(_connection, list);
        return null;
    }

    @Override // app.download3.BoDao
    public void delete(final List<BoEntity> list) {
        DBUtil.performBlocking(this.__db, false, true, _connection -> deleteOnConnection(list, _connection));
    }

    /**
     * handleMultiple runs the DELETE for each entity in turn on the same connection, matching each
     * one by its pn, gi and gt.
     */
    private Object deleteOnConnection(List<BoEntity> list, SQLiteConnection _connection) {
        this.__deleteAdapterOfBoEntity.handleMultiple(_connection, list);
        return null;
    }

    @Override // app.download3.BoDao
    public void delete(final BoEntity entity) {
        DBUtil.performBlocking(this.__db, false, true, _connection -> deleteOnConnection(entity, _connection));
    }

    /**
     * handle runs the prepared DELETE once for this entity; the null return only satisfies the
     * lambda's result type.
     */
    private Object deleteOnConnection(BoEntity entity, SQLiteConnection _connection) {
        this.__deleteAdapterOfBoEntity.handle(_connection, entity);
        return null;
    }

    @Override // app.download3.BoDao
    public List<BoEntity> getListNotThisGroupid(final String str) {
        // Read-only with no transaction, since a single SELECT needs no grouping with other
        // statements.
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<BoEntity>>() {
            @Override // kotlin.jvm.functions.Function1
            public List<BoEntity> invoke(SQLiteConnection _connection) {
                // Scratch variables shared across rows. Each one is assigned before use on every
                // row, so no value carries over from the previous row.
                String pn;
                String gi;
                String ap;
                String sign;
                String osign;
                String du;
                String k;
                boolean dd;
                String pt;
                // The statement is prepared before the try block, so the finally below only closes
                // a statement that was actually created.
                SQLiteStatement _stmt = _connection.prepare("select * from b_o where dd=0 and gi != ?");
                try {
                    if (str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, str);
                    }
                    // Indexes are looked up by name once, before stepping. getColumnIndexOrThrow
                    // throws if select * does not return that column, so a table missing any of
                    // the sixteen names fails here instead of reading the wrong column.
                    int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
                    int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
                    int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
                    int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
                    int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
                    int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
                    int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
                    int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
                    int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
                    // The dd_date column feeds the finishedDate property, so its index variable is
                    // named after the property.
                    int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
                    int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
                    int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
                    int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
                    int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
                    int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
                    int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
                    // A new ArrayList is filled and returned, so each caller gets a list that no
                    // other call shares.
                    List<BoEntity> _result = new ArrayList<>();
                    // step moves to the next row and returns false after the last one. No matching
                    // rows therefore gives an empty list, never null.
                    while (_stmt.step()) {
                        BoEntity _item = new BoEntity();
                        // Each nullable text column is checked with isNull first, so SQL NULL
                        // becomes Java null instead of going through a text read.
                        if (_stmt.isNull(_columnIndexOfPn)) {
                            pn = null;
                        } else {
                            pn = _stmt.getText(_columnIndexOfPn);
                        }
                        _item.setPn(pn);
                        if (_stmt.isNull(_columnIndexOfGi)) {
                            gi = null;
                        } else {
                            gi = _stmt.getText(_columnIndexOfGi);
                        }
                        _item.setGi(gi);
                        if (_stmt.isNull(_columnIndexOfAp)) {
                            ap = null;
                        } else {
                            ap = _stmt.getText(_columnIndexOfAp);
                        }
                        _item.setAp(ap);
                        // size has no null check. In SQLite, reading a NULL column as an integer
                        // gives 0, so a NULL size comes back as 0.
                        _item.setSize(_stmt.getLong(_columnIndexOfSize));
                        if (_stmt.isNull(_columnIndexOfSign)) {
                            sign = null;
                        } else {
                            sign = _stmt.getText(_columnIndexOfSign);
                        }
                        _item.setSign(sign);
                        if (_stmt.isNull(_columnIndexOfOsign)) {
                            osign = null;
                        } else {
                            osign = _stmt.getText(_columnIndexOfOsign);
                        }
                        _item.setOsign(osign);
                        if (_stmt.isNull(_columnIndexOfDu)) {
                            du = null;
                        } else {
                            du = _stmt.getText(_columnIndexOfDu);
                        }
                        _item.setDu(du);
                        if (_stmt.isNull(_columnIndexOfK)) {
                            k = null;
                        } else {
                            k = _stmt.getText(_columnIndexOfK);
                        }
                        _item.setK(k);
                        // Any nonzero stored value reads as true, which covers more than the 1 or
                        // 0 that the insert binder writes.
                        if (((int) _stmt.getLong(_columnIndexOfDd)) != 0) {
                            dd = true;
                        } else {
                            dd = false;
                        }
                        _item.setDd(dd);
                        // dd_date is read back into finishedDate, mirroring the insert binder.
                        _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                        if (_stmt.isNull(_columnIndexOfPt)) {
                            pt = null;
                        } else {
                            pt = _stmt.getText(_columnIndexOfPt);
                        }
                        _item.setPt(pt);
                        _item.setEt(_stmt.getLong(_columnIndexOfEt));
                        _item.setGt(_stmt.getLong(_columnIndexOfGt));
                        _item.setDet(_stmt.getLong(_columnIndexOfDet));
                        // priority and ih are read as long and narrowed to int to fit the entity's
                        // int setters.
                        _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                        _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally releases the statement even when binding, index lookup or
                    // stepping throws.
                    _stmt.close();
                }
            }
        });
    }

    @Override // app.download3.BoDao
    public List<String> findPathsByPaths(final List<String> list) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select ap from b_o where dd = 1 and ap in (");
        // Counting a null list as one keeps the SQL valid, because the single placeholder is then
        // filled with NULL.
        int _inputSize = list == null ? 1 : list.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL string is finished before the lambda and captured as a final value, so its
        // placeholder count is fixed before a connection is borrowed.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> findPathsByPathsOnConnection(_sql, list, _connection));
    }

    /**
     * Binds each element to the next placeholder in list order. The placeholder count and the
     * bound count agree as long as the list is not changed between building the SQL and this call.
     */
    private List<String> findPathsByPathsOnConnection(String _sql, List<String> list, SQLiteConnection _connection) {
        int _argIndex;
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            if (list == null) {
                _argIndex = 1;
                _stmt.bindNull(1);
            } else {
                // _argIndex starts at 1 because SQLite numbers placeholders from 1, while result
                // columns such as getText(0) are numbered from 0.
                _argIndex = 1;
                for (String str : list) {
                    // A null element binds NULL, and ap in (..., NULL) never matches on that
                    // element, so it adds nothing to the result.
                    if (str == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, str);
                    }
                    _argIndex++;
                }
            }
            List<String> _result = new ArrayList<>();
            // ap in (...) only matches a non-null ap, so each result is one of the paths passed
            // in. A path stored in several dd=1 rows appears once per row.
            while (_stmt.step()) {
                // Column 0 is ap, the only column this query selects.
                String _item = _stmt.isNull(0) ? null : _stmt.getText(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override // app.download3.BoDao
    public void deleteExpiredRecordAndFile() {
        DBUtil.performBlocking(this.__db, false, true, _connection -> deleteExpiredRecordAndFileOnConnection(_connection));
    }

    /**
     * super is needed here, because a plain call would dispatch to the override above and recurse
     * without end. Unit.INSTANCE is returned only because the lambda has a Kotlin result type.
     */
    private Unit deleteExpiredRecordAndFileOnConnection(SQLiteConnection _connection) {
        super.deleteExpiredRecordAndFile();
        return Unit.INSTANCE;
    }

    @Override // app.download3.BoDao
    public List<BoEntity> deleteExpiredAndGetListByGroupid(final String str) {
        return DBUtil.performBlocking(this.__db, false, true, _connection -> deleteExpiredAndGetListByGroupidOnConnection(str, _connection));
    }

    private List<BoEntity> deleteExpiredAndGetListByGroupidOnConnection(String str, SQLiteConnection _connection) {
        // super selects BoDao's body. Calling deleteExpiredAndGetListByGroupid without it would
        // re-enter this override instead.
        return super.deleteExpiredAndGetListByGroupid(str);
    }

    @Override // app.download3.BoDao
    public List<BoEntity> getNeedDownloadList() {
        return DBUtil.performBlocking(this.__db, false, true, _connection -> getNeedDownloadListOnConnection(_connection));
    }

    private List<BoEntity> getNeedDownloadListOnConnection(SQLiteConnection _connection) {
        // super selects BoDao's implementation; this override adds only the transaction around it.
        return super.getNeedDownloadList();
    }

    @Override // app.download3.BoDao
    public BoEntity isFetched(final String str, final String str2) {
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, BoEntity>() {
            @Override // kotlin.jvm.functions.Function1
            public BoEntity invoke(SQLiteConnection _connection) {
                String pn;
                String gi;
                String ap;
                String sign;
                String osign;
                String du;
                String k;
                boolean dd;
                String pt;
                // Starts as null and stays null unless step finds a row, which is how a missing
                // row is reported to the caller.
                BoEntity _result = null;
                // str fills the pn placeholder and str2 the gi placeholder, in that order.
                SQLiteStatement _stmt = _connection.prepare("select * from b_o where pn = ? and dd=1 and gi =? and ap is not null");
                try {
                    if (str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, str);
                    }
                    if (str2 == null) {
                        _stmt.bindNull(2);
                    } else {
                        _stmt.bindText(2, str2);
                    }
                    // The index lookup works as in the list queries: a missing column throws
                    // before any row is read.
                    int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
                    int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
                    int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
                    int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
                    int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
                    int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
                    int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
                    int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
                    int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
                    int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
                    int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
                    int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
                    int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
                    int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
                    int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
                    int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
                    // if rather than while: only the first row is mapped, and any further matches
                    // are left unread when the statement closes.
                    if (_stmt.step()) {
                        BoEntity _item = new BoEntity();
                        if (_stmt.isNull(_columnIndexOfPn)) {
                            pn = null;
                        } else {
                            pn = _stmt.getText(_columnIndexOfPn);
                        }
                        _item.setPn(pn);
                        if (_stmt.isNull(_columnIndexOfGi)) {
                            gi = null;
                        } else {
                            gi = _stmt.getText(_columnIndexOfGi);
                        }
                        _item.setGi(gi);
                        if (_stmt.isNull(_columnIndexOfAp)) {
                            ap = null;
                        } else {
                            ap = _stmt.getText(_columnIndexOfAp);
                        }
                        _item.setAp(ap);
                        _item.setSize(_stmt.getLong(_columnIndexOfSize));
                        if (_stmt.isNull(_columnIndexOfSign)) {
                            sign = null;
                        } else {
                            sign = _stmt.getText(_columnIndexOfSign);
                        }
                        _item.setSign(sign);
                        if (_stmt.isNull(_columnIndexOfOsign)) {
                            osign = null;
                        } else {
                            osign = _stmt.getText(_columnIndexOfOsign);
                        }
                        _item.setOsign(osign);
                        if (_stmt.isNull(_columnIndexOfDu)) {
                            du = null;
                        } else {
                            du = _stmt.getText(_columnIndexOfDu);
                        }
                        _item.setDu(du);
                        if (_stmt.isNull(_columnIndexOfK)) {
                            k = null;
                        } else {
                            k = _stmt.getText(_columnIndexOfK);
                        }
                        _item.setK(k);
                        if (((int) _stmt.getLong(_columnIndexOfDd)) != 0) {
                            dd = true;
                        } else {
                            dd = false;
                        }
                        _item.setDd(dd);
                        _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                        if (_stmt.isNull(_columnIndexOfPt)) {
                            pt = null;
                        } else {
                            pt = _stmt.getText(_columnIndexOfPt);
                        }
                        _item.setPt(pt);
                        _item.setEt(_stmt.getLong(_columnIndexOfEt));
                        _item.setGt(_stmt.getLong(_columnIndexOfGt));
                        _item.setDet(_stmt.getLong(_columnIndexOfDet));
                        _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                        _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                        _result = _item;
                    }
                    // The entity holds only String and primitive copies of the column values, so
                    // it stays usable after the statement is closed in finally.
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override // app.download3.BoDao
    public List<BoEntity> getListByGroupId(final String str) {
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<BoEntity>>() {
            @Override // kotlin.jvm.functions.Function1
            public List<BoEntity> invoke(SQLiteConnection _connection) {
                String pn;
                String gi;
                String ap;
                String sign;
                String osign;
                String du;
                String k;
                boolean dd;
                String pt;
                // Unlike the other list queries, this one does not filter on dd, so it returns
                // finished and unfinished rows alike.
                SQLiteStatement _stmt = _connection.prepare("select * from b_o where gi = ?");
                try {
                    if (str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, str);
                    }
                    int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
                    int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
                    int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
                    int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
                    int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
                    int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
                    int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
                    int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
                    int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
                    int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
                    int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
                    int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
                    int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
                    int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
                    int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
                    int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
                    List<BoEntity> _result = new ArrayList<>();
                    while (_stmt.step()) {
                        BoEntity _item = new BoEntity();
                        if (_stmt.isNull(_columnIndexOfPn)) {
                            pn = null;
                        } else {
                            pn = _stmt.getText(_columnIndexOfPn);
                        }
                        _item.setPn(pn);
                        if (_stmt.isNull(_columnIndexOfGi)) {
                            gi = null;
                        } else {
                            gi = _stmt.getText(_columnIndexOfGi);
                        }
                        _item.setGi(gi);
                        if (_stmt.isNull(_columnIndexOfAp)) {
                            ap = null;
                        } else {
                            ap = _stmt.getText(_columnIndexOfAp);
                        }
                        _item.setAp(ap);
                        _item.setSize(_stmt.getLong(_columnIndexOfSize));
                        if (_stmt.isNull(_columnIndexOfSign)) {
                            sign = null;
                        } else {
                            sign = _stmt.getText(_columnIndexOfSign);
                        }
                        _item.setSign(sign);
                        if (_stmt.isNull(_columnIndexOfOsign)) {
                            osign = null;
                        } else {
                            osign = _stmt.getText(_columnIndexOfOsign);
                        }
                        _item.setOsign(osign);
                        if (_stmt.isNull(_columnIndexOfDu)) {
                            du = null;
                        } else {
                            du = _stmt.getText(_columnIndexOfDu);
                        }
                        _item.setDu(du);
                        if (_stmt.isNull(_columnIndexOfK)) {
                            k = null;
                        } else {
                            k = _stmt.getText(_columnIndexOfK);
                        }
                        _item.setK(k);
                        if (((int) _stmt.getLong(_columnIndexOfDd)) != 0) {
                            dd = true;
                        } else {
                            dd = false;
                        }
                        _item.setDd(dd);
                        _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                        if (_stmt.isNull(_columnIndexOfPt)) {
                            pt = null;
                        } else {
                            pt = _stmt.getText(_columnIndexOfPt);
                        }
                        _item.setPt(pt);
                        _item.setEt(_stmt.getLong(_columnIndexOfEt));
                        _item.setGt(_stmt.getLong(_columnIndexOfGt));
                        _item.setDet(_stmt.getLong(_columnIndexOfDet));
                        _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                        _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override // app.download3.BoDao
    public List<BoEntity> getAllUnDownloadAndExpiredList(final long j) {
        // Read-only without a transaction, like the other single-SELECT methods.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> getAllUnDownloadAndExpiredListOnConnection(j, _connection));
    }

    private List<BoEntity> getAllUnDownloadAndExpiredListOnConnection(long j, SQLiteConnection _connection) {
        // The same bound j appears twice in the SQL, and each ? takes its own binding.
        SQLiteStatement _stmt = _connection.prepare("select * from b_o where dd=0 and ((gt+et) < ? or (gt+det) < ?)");
        try {
            // Both placeholders get j. An unbound placeholder acts as NULL in SQLite, and x < NULL
            // is never true, so the second test would then select nothing.
            _stmt.bindLong(1, j);
            _stmt.bindLong(2, j);
            int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
            int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
            int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
            int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
            int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
            int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
            int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
            int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
            int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
            int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
            int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
            int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
            int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
            int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
            int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
            int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
            List<BoEntity> _result = new ArrayList<>();
            while (_stmt.step()) {
                BoEntity _item = new BoEntity();
                // Same column mapping as the other list queries, written with conditional
                // expressions. A NULL text column yields Java null.
                _item.setPn(_stmt.isNull(_columnIndexOfPn) ? null : _stmt.getText(_columnIndexOfPn));
                _item.setGi(_stmt.isNull(_columnIndexOfGi) ? null : _stmt.getText(_columnIndexOfGi));
                _item.setAp(_stmt.isNull(_columnIndexOfAp) ? null : _stmt.getText(_columnIndexOfAp));
                _item.setSize(_stmt.getLong(_columnIndexOfSize));
                _item.setSign(_stmt.isNull(_columnIndexOfSign) ? null : _stmt.getText(_columnIndexOfSign));
                _item.setOsign(_stmt.isNull(_columnIndexOfOsign) ? null : _stmt.getText(_columnIndexOfOsign));
                _item.setDu(_stmt.isNull(_columnIndexOfDu) ? null : _stmt.getText(_columnIndexOfDu));
                _item.setK(_stmt.isNull(_columnIndexOfK) ? null : _stmt.getText(_columnIndexOfK));
                // dd is read as an int and any nonzero value becomes true. The query keeps only
                // dd=0 rows, so here it yields false.
                int _tmp = (int) _stmt.getLong(_columnIndexOfDd);
                boolean z = false;
                if (_tmp != 0) {
                    z = true;
                }
                _item.setDd(z);
                _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                _item.setPt(_stmt.isNull(_columnIndexOfPt) ? null : _stmt.getText(_columnIndexOfPt));
                _item.setEt(_stmt.getLong(_columnIndexOfEt));
                _item.setGt(_stmt.getLong(_columnIndexOfGt));
                _item.setDet(_stmt.getLong(_columnIndexOfDet));
                _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override // app.download3.BoDao
    public BoEntity getItemByPath(final String str) {
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, BoEntity>() {
            @Override // kotlin.jvm.functions.Function1
            public BoEntity invoke(SQLiteConnection _connection) {
                String pn;
                String gi;
                String ap;
                String sign;
                String osign;
                String du;
                String k;
                boolean dd;
                String pt;
                BoEntity _result = null;
                SQLiteStatement _stmt = _connection.prepare("select * from b_o where ap = ?");
                try {
                    if (str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, str);
                    }
                    int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
                    int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
                    int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
                    int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
                    int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
                    int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
                    int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
                    int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
                    int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
                    int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
                    int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
                    int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
                    int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
                    int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
                    int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
                    int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
                    // Only one row is mapped. If several rows share the same ap, the others are
                    // ignored, and the query does not fix which one is returned.
                    if (_stmt.step()) {
                        BoEntity _item = new BoEntity();
                        if (_stmt.isNull(_columnIndexOfPn)) {
                            pn = null;
                        } else {
                            pn = _stmt.getText(_columnIndexOfPn);
                        }
                        _item.setPn(pn);
                        if (_stmt.isNull(_columnIndexOfGi)) {
                            gi = null;
                        } else {
                            gi = _stmt.getText(_columnIndexOfGi);
                        }
                        _item.setGi(gi);
                        if (_stmt.isNull(_columnIndexOfAp)) {
                            ap = null;
                        } else {
                            ap = _stmt.getText(_columnIndexOfAp);
                        }
                        _item.setAp(ap);
                        _item.setSize(_stmt.getLong(_columnIndexOfSize));
                        if (_stmt.isNull(_columnIndexOfSign)) {
                            sign = null;
                        } else {
                            sign = _stmt.getText(_columnIndexOfSign);
                        }
                        _item.setSign(sign);
                        if (_stmt.isNull(_columnIndexOfOsign)) {
                            osign = null;
                        } else {
                            osign = _stmt.getText(_columnIndexOfOsign);
                        }
                        _item.setOsign(osign);
                        if (_stmt.isNull(_columnIndexOfDu)) {
                            du = null;
                        } else {
                            du = _stmt.getText(_columnIndexOfDu);
                        }
                        _item.setDu(du);
                        if (_stmt.isNull(_columnIndexOfK)) {
                            k = null;
                        } else {
                            k = _stmt.getText(_columnIndexOfK);
                        }
                        _item.setK(k);
                        if (((int) _stmt.getLong(_columnIndexOfDd)) != 0) {
                            dd = true;
                        } else {
                            dd = false;
                        }
                        _item.setDd(dd);
                        _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                        if (_stmt.isNull(_columnIndexOfPt)) {
                            pt = null;
                        } else {
                            pt = _stmt.getText(_columnIndexOfPt);
                        }
                        _item.setPt(pt);
                        _item.setEt(_stmt.getLong(_columnIndexOfEt));
                        _item.setGt(_stmt.getLong(_columnIndexOfGt));
                        _item.setDet(_stmt.getLong(_columnIndexOfDet));
                        _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                        _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                        _result = _item;
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override // app.download3.BoDao
    public List<BoEntity> getAllSync() {
        // performBlocking makes the caller wait until the whole list has been read.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> getAllSyncOnConnection(_connection));
    }

    private List<BoEntity> getAllSyncOnConnection(SQLiteConnection _connection) {
        // There is nothing to bind, so the statement goes straight from prepare to index lookup.
        SQLiteStatement _stmt = _connection.prepare("select * from b_o");
        try {
            int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
            int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
            int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
            int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
            int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
            int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
            int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
            int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
            int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
            int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
            int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
            int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
            int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
            int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
            int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
            int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
            List<BoEntity> _result = new ArrayList<>();
            // Each step yields one new BoEntity, and the list keeps the order in which SQLite
            // returns rows.
            while (_stmt.step()) {
                BoEntity _item = new BoEntity();
                _item.setPn(_stmt.isNull(_columnIndexOfPn) ? null : _stmt.getText(_columnIndexOfPn));
                _item.setGi(_stmt.isNull(_columnIndexOfGi) ? null : _stmt.getText(_columnIndexOfGi));
                _item.setAp(_stmt.isNull(_columnIndexOfAp) ? null : _stmt.getText(_columnIndexOfAp));
                _item.setSize(_stmt.getLong(_columnIndexOfSize));
                _item.setSign(_stmt.isNull(_columnIndexOfSign) ? null : _stmt.getText(_columnIndexOfSign));
                _item.setOsign(_stmt.isNull(_columnIndexOfOsign) ? null : _stmt.getText(_columnIndexOfOsign));
                _item.setDu(_stmt.isNull(_columnIndexOfDu) ? null : _stmt.getText(_columnIndexOfDu));
                _item.setK(_stmt.isNull(_columnIndexOfK) ? null : _stmt.getText(_columnIndexOfK));
                int _tmp = (int) _stmt.getLong(_columnIndexOfDd);
                boolean z = false;
                if (_tmp != 0) {
                    z = true;
                }
                _item.setDd(z);
                _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                _item.setPt(_stmt.isNull(_columnIndexOfPt) ? null : _stmt.getText(_columnIndexOfPt));
                _item.setEt(_stmt.getLong(_columnIndexOfEt));
                _item.setGt(_stmt.getLong(_columnIndexOfGt));
                _item.setDet(_stmt.getLong(_columnIndexOfDet));
                _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override // app.download3.BoDao
    public BoEntity getLastDownloadedByPn(final String str) {
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, BoEntity>() {
            @Override // kotlin.jvm.functions.Function1
            public BoEntity invoke(SQLiteConnection _connection) {
                String pn;
                String gi;
                String ap;
                String sign;
                String osign;
                String du;
                String k;
                boolean dd;
                String pt;
                BoEntity _result = null;
                // order by dd_date desc limit 1 puts the latest finishedDate first and stops
                // there, so step below sees at most one row.
                SQLiteStatement _stmt = _connection.prepare("select * from b_o where dd=1 and pn =? and ap is not null order by dd_date desc limit 1");
                try {
                    if (str == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, str);
                    }
                    int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
                    int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
                    int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
                    int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
                    int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
                    int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
                    int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
                    int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
                    int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
                    int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
                    int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
                    int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
                    int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
                    int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
                    int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
                    int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
                    // If step returns false, the method returns the initial null.
                    if (_stmt.step()) {
                        BoEntity _item = new BoEntity();
                        if (_stmt.isNull(_columnIndexOfPn)) {
                            pn = null;
                        } else {
                            pn = _stmt.getText(_columnIndexOfPn);
                        }
                        _item.setPn(pn);
                        if (_stmt.isNull(_columnIndexOfGi)) {
                            gi = null;
                        } else {
                            gi = _stmt.getText(_columnIndexOfGi);
                        }
                        _item.setGi(gi);
                        if (_stmt.isNull(_columnIndexOfAp)) {
                            ap = null;
                        } else {
                            ap = _stmt.getText(_columnIndexOfAp);
                        }
                        _item.setAp(ap);
                        _item.setSize(_stmt.getLong(_columnIndexOfSize));
                        if (_stmt.isNull(_columnIndexOfSign)) {
                            sign = null;
                        } else {
                            sign = _stmt.getText(_columnIndexOfSign);
                        }
                        _item.setSign(sign);
                        if (_stmt.isNull(_columnIndexOfOsign)) {
                            osign = null;
                        } else {
                            osign = _stmt.getText(_columnIndexOfOsign);
                        }
                        _item.setOsign(osign);
                        if (_stmt.isNull(_columnIndexOfDu)) {
                            du = null;
                        } else {
                            du = _stmt.getText(_columnIndexOfDu);
                        }
                        _item.setDu(du);
                        if (_stmt.isNull(_columnIndexOfK)) {
                            k = null;
                        } else {
                            k = _stmt.getText(_columnIndexOfK);
                        }
                        _item.setK(k);
                        if (((int) _stmt.getLong(_columnIndexOfDd)) != 0) {
                            dd = true;
                        } else {
                            dd = false;
                        }
                        _item.setDd(dd);
                        _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                        if (_stmt.isNull(_columnIndexOfPt)) {
                            pt = null;
                        } else {
                            pt = _stmt.getText(_columnIndexOfPt);
                        }
                        _item.setPt(pt);
                        _item.setEt(_stmt.getLong(_columnIndexOfEt));
                        _item.setGt(_stmt.getLong(_columnIndexOfGt));
                        _item.setDet(_stmt.getLong(_columnIndexOfDet));
                        _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                        _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                        _result = _item;
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override // app.download3.BoDao
    public List<BoEntity> getAllDownloadedList(final List<String> list) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select * from b_o where dd=1 and pn in(");
        int _inputSize = list == null ? 1 : list.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The ap filter comes after the IN list in the SQL text and adds no bound value, so the IN
        // placeholders are the only ones.
        _stringBuilder.append(") and ap is not null");
        final String _sql = _stringBuilder.toString();
        // Read-only with no transaction. The finished SQL string is captured by the lambda along
        // with the list.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> getAllDownloadedListOnConnection(_sql, list, _connection));
    }

    /**
     * Binds the list in order from placeholder 1. No other placeholder follows, so the count
     * matches the one built in getAllDownloadedList.
     */
    private List<BoEntity> getAllDownloadedListOnConnection(String _sql, List<String> list, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            // With a null list, the single placeholder reserved for it is bound to NULL.
            if (list == null) {
                _stmt.bindNull(1);
            } else {
                // Each element moves _argIndex forward by one whether it is null or not, so the
                // positions stay aligned with the list.
                int _argIndex = 1;
                for (String _arg : list) {
                    if (_arg == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, _arg);
                    }
                    _argIndex++;
                }
            }
            int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
            int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
            int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
            int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
            int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
            int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
            int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
            int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
            int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
            int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
            int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
            int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
            int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
            int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
            int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
            int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
            List<BoEntity> _result = new ArrayList<>();
            while (_stmt.step()) {
                BoEntity _item = new BoEntity();
                _item.setPn(_stmt.isNull(_columnIndexOfPn) ? null : _stmt.getText(_columnIndexOfPn));
                _item.setGi(_stmt.isNull(_columnIndexOfGi) ? null : _stmt.getText(_columnIndexOfGi));
                _item.setAp(_stmt.isNull(_columnIndexOfAp) ? null : _stmt.getText(_columnIndexOfAp));
                _item.setSize(_stmt.getLong(_columnIndexOfSize));
                _item.setSign(_stmt.isNull(_columnIndexOfSign) ? null : _stmt.getText(_columnIndexOfSign));
                _item.setOsign(_stmt.isNull(_columnIndexOfOsign) ? null : _stmt.getText(_columnIndexOfOsign));
                _item.setDu(_stmt.isNull(_columnIndexOfDu) ? null : _stmt.getText(_columnIndexOfDu));
                _item.setK(_stmt.isNull(_columnIndexOfK) ? null : _stmt.getText(_columnIndexOfK));
                int _tmp = (int) _stmt.getLong(_columnIndexOfDd);
                boolean z = false;
                if (_tmp != 0) {
                    z = true;
                }
                _item.setDd(z);
                _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                _item.setPt(_stmt.isNull(_columnIndexOfPt) ? null : _stmt.getText(_columnIndexOfPt));
                _item.setEt(_stmt.getLong(_columnIndexOfEt));
                _item.setGt(_stmt.getLong(_columnIndexOfGt));
                _item.setDet(_stmt.getLong(_columnIndexOfDet));
                _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override // app.download3.BoDao
    public List<BoEntity> getAllUnDownloadList() {
        // Another read-only, non-transactional SELECT. The sorting is done by SQLite, not in the
        // mapping loop.
        return DBUtil.performBlocking(this.__db, true, false, new Function1<SQLiteConnection, List<BoEntity>>() {
            @Override // kotlin.jvm.functions.Function1
            public List<BoEntity> invoke(SQLiteConnection _connection) {
                String pn;
                String gi;
                String ap;
                String sign;
                String osign;
                String du;
                String k;
                boolean dd;
                String pt;
                // asc sorts ascending, so a priority of 1 is listed before a priority of 5.
                SQLiteStatement _stmt = _connection.prepare("select * from b_o where dd=0 order by priority asc");
                try {
                    int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
                    int _columnIndexOfGi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gi");
                    int _columnIndexOfAp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ap");
                    int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
                    int _columnIndexOfSign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sign");
                    int _columnIndexOfOsign = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "osign");
                    int _columnIndexOfDu = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "du");
                    int _columnIndexOfK = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "k");
                    int _columnIndexOfDd = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd");
                    int _columnIndexOfFinishedDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dd_date");
                    int _columnIndexOfPt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pt");
                    int _columnIndexOfEt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "et");
                    int _columnIndexOfGt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gt");
                    int _columnIndexOfDet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "det");
                    int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
                    int _columnIndexOfIntervalHours = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ih");
                    List<BoEntity> _result = new ArrayList<>();
                    while (_stmt.step()) {
                        BoEntity _item = new BoEntity();
                        if (_stmt.isNull(_columnIndexOfPn)) {
                            pn = null;
                        } else {
                            pn = _stmt.getText(_columnIndexOfPn);
                        }
                        _item.setPn(pn);
                        if (_stmt.isNull(_columnIndexOfGi)) {
                            gi = null;
                        } else {
                            gi = _stmt.getText(_columnIndexOfGi);
                        }
                        _item.setGi(gi);
                        if (_stmt.isNull(_columnIndexOfAp)) {
                            ap = null;
                        } else {
                            ap = _stmt.getText(_columnIndexOfAp);
                        }
                        _item.setAp(ap);
                        _item.setSize(_stmt.getLong(_columnIndexOfSize));
                        if (_stmt.isNull(_columnIndexOfSign)) {
                            sign = null;
                        } else {
                            sign = _stmt.getText(_columnIndexOfSign);
                        }
                        _item.setSign(sign);
                        if (_stmt.isNull(_columnIndexOfOsign)) {
                            osign = null;
                        } else {
                            osign = _stmt.getText(_columnIndexOfOsign);
                        }
                        _item.setOsign(osign);
                        if (_stmt.isNull(_columnIndexOfDu)) {
                            du = null;
                        } else {
                            du = _stmt.getText(_columnIndexOfDu);
                        }
                        _item.setDu(du);
                        if (_stmt.isNull(_columnIndexOfK)) {
                            k = null;
                        } else {
                            k = _stmt.getText(_columnIndexOfK);
                        }
                        _item.setK(k);
                        // Read as an int and tested against zero. With the dd=0 filter above, this
                        // sets false for the rows returned here.
                        if (((int) _stmt.getLong(_columnIndexOfDd)) != 0) {
                            dd = true;
                        } else {
                            dd = false;
                        }
                        _item.setDd(dd);
                        _item.setFinishedDate(_stmt.getLong(_columnIndexOfFinishedDate));
                        if (_stmt.isNull(_columnIndexOfPt)) {
                            pt = null;
                        } else {
                            pt = _stmt.getText(_columnIndexOfPt);
                        }
                        _item.setPt(pt);
                        _item.setEt(_stmt.getLong(_columnIndexOfEt));
                        _item.setGt(_stmt.getLong(_columnIndexOfGt));
                        _item.setDet(_stmt.getLong(_columnIndexOfDet));
                        _item.setPriority((int) _stmt.getLong(_columnIndexOfPriority));
                        _item.setIntervalHours((int) _stmt.getLong(_columnIndexOfIntervalHours));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _stmt.close();
                }
            }
        });
    }

    @Override // app.download3.BoDao
    public List<String> getAllDownloadedList(final List<String> list, final List<String> list2) {
        int _inputSize;
        int _inputSize2;
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("select pn from b_o where dd=1 and pn in(");
        // A null list still reserves one placeholder, and _inputSize records that count, because
        // the osign bindings must start right after it.
        if (list == null) {
            _inputSize = 1;
        } else {
            _inputSize = list.size();
        }
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and osign in (");
        // Same rule for list2: one NULL placeholder when it is null. osign in (NULL) then matches
        // nothing, which empties the whole result.
        if (list2 == null) {
            _inputSize2 = 1;
        } else {
            _inputSize2 = list2.size();
        }
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize2);
        _stringBuilder.append(") and ap is not null");
        final String _sql = _stringBuilder.toString();
        // _inputSize goes into the lambda because the binder needs it to find where the osign
        // placeholders begin. _inputSize2 is not passed, since those bindings simply run to the
        // end.
        return DBUtil.performBlocking(this.__db, true, false, _connection -> getAllDownloadedListOnConnection(_sql, list, list2, _inputSize, _connection));
    }

    /**
     * With a null first list, _inputSize is 1, so NULL goes to placeholder 1 and list2's first
     * value to placeholder 2.
     */
    private List<String> getAllDownloadedListOnConnection(String _sql, List<String> list, List<String> list2, int _inputSize, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            // This branch and the loop each fill exactly _inputSize placeholders: one for a null
            // list, list.size() otherwise.
            if (list == null) {
                _stmt.bindNull(1);
            } else {
                int _argIndex = 1;
                for (String _arg : list) {
                    if (_arg == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, _arg);
                    }
                    _argIndex++;
                }
            }
            // osign arguments follow the placeholders reserved for the first list
            int _osignArgIndex = _inputSize + 1;
            // A null list2 binds a single NULL at the first osign position.
            if (list2 == null) {
                _stmt.bindNull(_osignArgIndex);
            } else {
                for (String _arg : list2) {
                    if (_arg == null) {
                        _stmt.bindNull(_osignArgIndex);
                    } else {
                        _stmt.bindText(_osignArgIndex, _arg);
                    }
                    _osignArgIndex++;
                }
            }
            List<String> _result = new ArrayList<>();
            // Only column 0, pn, is read. Each matching row adds one entry, so the same pn appears
            // more than once when several rows match.
            while (_stmt.step()) {
                String _item = _stmt.isNull(0) ? null : _stmt.getText(0);
                _result.add(_item);
            }
            // Returns an empty list, never null, when no row matches.
            return _result;
        } finally {
            _stmt.close();
        }
    }
}

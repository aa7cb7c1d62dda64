/*
 * Keeps push-message records in the SQLite table tb_push, mapping each row to and from a
 * PushMessageEntity through Room's RoomDatabase. Every write runs through DBUtil.performBlocking
 * on a writable connection inside a transaction. Whole-row writes go through the two adapters
 * built in the constructor: an insert-or-replace, and an update matched on x_mid. Single-column
 * writes and the delete use direct SQL statements. The one-shot reads run read-only outside a
 * transaction and block the caller, while loadAll, loadLastMessageReceiveTime and loadUpgradeInfo
 * return LiveData that the database's invalidation tracker recomputes whenever tb_push changes.
 * Both adapters bind the same 26 columns in the same order, and each full-row reader maps those 26
 * columns by name, so a column change has to be made in the SQL strings, both bind methods and
 * every reader together.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.PushMessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked and deprecation warnings for the whole class; it has no effect on what any
 * statement does at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushMessageDaoImpl implements PushMessageDao {
  // The database every method works against; performBlocking takes its connections from it, and
  // the LiveData readers register with its invalidation tracker, so writes made through this same
  // instance are what trigger those readers to recompute.
  public final RoomDatabase __db;

  // Holds the insert-or-replace SQL and its binding; it is built once in the constructor and
  // reused by every insert call, receiving a fresh connection from performBlocking each time.
  public final EntityInsertAdapter<PushMessageEntity> __insertAdapter;

  // Holds the whole-row update keyed on x_mid; both update overloads share it, the single form
  // through handle and the list form through handleMultiple.
  public final EntityDeleteOrUpdateAdapter<PushMessageEntity> __deleteOrUpdateAdapter;

  // Only stores the database and builds the two adapters; neither adapter opens a connection here,
  // so constructing the DAO touches no data.
  public PushMessageDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a new row that clashes with an existing one on a uniqueness
    // constraint removes the old row and writes the new one in full, so insert behaves as an
    // upsert instead of throwing on a duplicate.
    this.__insertAdapter = new EntityInsertAdapter<PushMessageEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // The 26 placeholders correspond one to one, by position, to the column list; bind below
        // fills positions 1 to 26 in the same order, so moving a column in this list without
        // moving its bind call would store values under the wrong column.
        return "INSERT OR REPLACE INTO `tb_push` (`x_mid`,`type`,`appid`,`sound`,`viberate`,`title`,`desc`,`iconurl`,`expire`,`contain`,`containexpression`,`exclude`,`excludeexpression`,`instruction`,`param1`,`param2`,`param3`,`param4`,`clickTime`,`notifyTime`,`updateTime`,`receiveTime`,`jobsplit`,`executed`,`notify_net_state`,`click_net_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 26 positions from the entity: nullable strings become NULL or text, int and long
      // fields become integers, and the three booleans become 1 or 0.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final PushMessageEntity entity) {
        // A null x_mid is written as SQL NULL; such a row can never be reached by loadByMidSync,
        // updateNotifyTime, updateUpdateTime or the update adapter, because a comparison "x_mid =
        // NULL" is never true in SQL.
        if (entity.getX_mid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getX_mid());
        }
        // type is a primitive int, so it is always bound as a number; the readers later filter on
        // it, with loadAll and loadLastMessageReceiveTime skipping 2 and 9, and loadUpgradeInfo
        // taking only 2.
        statement.bindLong(2, entity.getType());
        if (entity.getAppid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAppid());
        }
        // Booleans are stored as 1 for true and 0 for false; every reader turns any nonzero value
        // back into true, so this encoding round-trips exactly.
        final int _tmp = entity.isSound() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isViberate() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        if (entity.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getTitle());
        }
        if (entity.getDesc() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDesc());
        }
        if (entity.getIconurl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIconurl());
        }
        // expire is a primitive long and is bound as-is, so this column never receives NULL from
        // this adapter.
        statement.bindLong(9, entity.getExpire());
        if (entity.getContain() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getContain());
        }
        if (entity.getContainexpression() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getContainexpression());
        }
        if (entity.getExclude() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getExclude());
        }
        if (entity.getExcludeexpression() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getExcludeexpression());
        }
        if (entity.getInstruction() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getInstruction());
        }
        if (entity.getParam1() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getParam1());
        }
        if (entity.getParam2() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getParam2());
        }
        if (entity.getParam3() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getParam3());
        }
        if (entity.getParam4() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getParam4());
        }
        // The four time values are bound as plain longs; receiveTime is the sort key for every
        // ordered reader, so the value stored here decides which rows loadAll, loadByTypeSync,
        // loadLastMessageReceiveTime and loadUpgradeInfo see first.
        statement.bindLong(19, entity.getClickTime());
        statement.bindLong(20, entity.getNotifyTime());
        statement.bindLong(21, entity.getUpdateTime());
        statement.bindLong(22, entity.getReceiveTime());
        // jobsplit is an int widened to long by bindLong with no loss; reading it back narrows it
        // to int again.
        statement.bindLong(23, entity.getJobsplit());
        // executed uses the same 1/0 encoding as sound and viberate.
        final int _tmp_2 = entity.isExecuted() ? 1 : 0;
        statement.bindLong(24, _tmp_2);
        // The two network-state ints take the final positions 25 and 26, matching the last two
        // names in the column list.
        statement.bindLong(25, entity.getNotify_net_state());
        statement.bindLong(26, entity.getClick_net_state());
      }
    };
    // UPDATE OR ABORT stops the statement when a constraint is violated, undoes that statement's
    // changes and throws. It never replaces or skips rows the way INSERT OR REPLACE resolves
    // conflicts.
    this.__deleteOrUpdateAdapter = new EntityDeleteOrUpdateAdapter<PushMessageEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // SET writes all 26 columns, x_mid included, and the 27th placeholder is the WHERE key;
        // both take the entity's own x_mid, so the key column is rewritten with the same value
        // while every other column is overwritten from the entity, even fields the caller did not
        // mean to change.
        return "UPDATE OR ABORT `tb_push` SET `x_mid` = ?,`type` = ?,`appid` = ?,`sound` = ?,`viberate` = ?,`title` = ?,`desc` = ?,`iconurl` = ?,`expire` = ?,`contain` = ?,`containexpression` = ?,`exclude` = ?,`excludeexpression` = ?,`instruction` = ?,`param1` = ?,`param2` = ?,`param3` = ?,`param4` = ?,`clickTime` = ?,`notifyTime` = ?,`updateTime` = ?,`receiveTime` = ?,`jobsplit` = ?,`executed` = ?,`notify_net_state` = ?,`click_net_state` = ? WHERE `x_mid` = ?";
      }

      // Positions 1 to 26 are bound exactly as in the insert adapter; the only difference is the
      // extra key binding at position 27.
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final PushMessageEntity entity) {
        if (entity.getX_mid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getX_mid());
        }
        statement.bindLong(2, entity.getType());
        if (entity.getAppid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAppid());
        }
        final int _tmp = entity.isSound() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.isViberate() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        if (entity.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getTitle());
        }
        if (entity.getDesc() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDesc());
        }
        if (entity.getIconurl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIconurl());
        }
        statement.bindLong(9, entity.getExpire());
        if (entity.getContain() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getContain());
        }
        if (entity.getContainexpression() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getContainexpression());
        }
        if (entity.getExclude() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getExclude());
        }
        if (entity.getExcludeexpression() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getExcludeexpression());
        }
        if (entity.getInstruction() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getInstruction());
        }
        if (entity.getParam1() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getParam1());
        }
        if (entity.getParam2() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getParam2());
        }
        if (entity.getParam3() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getParam3());
        }
        if (entity.getParam4() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getParam4());
        }
        statement.bindLong(19, entity.getClickTime());
        statement.bindLong(20, entity.getNotifyTime());
        statement.bindLong(21, entity.getUpdateTime());
        statement.bindLong(22, entity.getReceiveTime());
        statement.bindLong(23, entity.getJobsplit());
        final int _tmp_2 = entity.isExecuted() ? 1 : 0;
        statement.bindLong(24, _tmp_2);
        statement.bindLong(25, entity.getNotify_net_state());
        statement.bindLong(26, entity.getClick_net_state());
        // Position 27 repeats x_mid for the WHERE clause; with a null x_mid it becomes "x_mid =
        // NULL", which matches nothing, so the update changes 0 rows and raises no error.
        if (entity.getX_mid() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getX_mid());
        }
      }
    };
  }

  // Deletes every row whose type equals the argument in a single statement; a type with no rows
  // deletes nothing and does not fail.
  @Override
  public void deleteType(final int type) {
    // The false/true pair asks for a writable connection inside a transaction; the call blocks the
    // calling thread until the delete has committed.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The statement is prepared on the connection performBlocking passes in, and the finally
      // block closes it even if binding or stepping throws.
      final String _sql = "delete FROM tb_push where type=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholder 1 receives the type; there is no null branch because the parameter is a
        // primitive int.
        _stmt.bindLong(_argIndex, type);
        // One step runs the whole DELETE; it yields no result rows, so the boolean from step is
        // not needed.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      // performBlocking expects a value back from the lambda; null stands for "no result" in this
      // void method.
      return null;
    });
  }

  // Writes one entity through the insert-or-replace adapter in its own writable transaction, so an
  // existing clashing row is replaced rather than causing an error.
  @Override
  public void insert(final PushMessageEntity pushMessageEntity) {
    // Each call opens its own transaction; inserting many entities one by one therefore commits
    // once per entity.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapter.insert(_connection, pushMessageEntity);
      return null;
    });
  }

  // Observable list of at most 20 rows, newest receiveTime first, leaving out type 2 and type 9;
  // it is recomputed and re-emitted each time tb_push is invalidated while the LiveData is active.
  @Override
  public LiveData<List<PushMessageEntity>> loadAll() {
    // For example, with 25 eligible rows the list holds the 20 with the largest receiveTime and
    // drops the oldest 5; when only type 2 and type 9 rows exist the list is empty, not null. Rows
    // that share a receiveTime have no defined order among themselves.
    final String _sql = "SELECT * FROM tb_push where type != 9 and type != 2 order by receiveTime desc limit 20";
    // The table array names tb_push as the table whose changes trigger a recompute; the false
    // argument runs the recompute query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_push"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up once by name before the row loop and reused for every
        // row; getColumnIndexOrThrow throws if a column is missing from the result, so a schema
        // lacking any of these 26 columns fails here instead of reading wrong data.
        final int _columnIndexOfXMid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "x_mid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAppid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appid");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfViberate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viberate");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDesc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
        final int _columnIndexOfIconurl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconurl");
        final int _columnIndexOfExpire = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire");
        final int _columnIndexOfContain = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contain");
        final int _columnIndexOfContainexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "containexpression");
        final int _columnIndexOfExclude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exclude");
        final int _columnIndexOfExcludeexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "excludeexpression");
        final int _columnIndexOfInstruction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instruction");
        final int _columnIndexOfParam1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param1");
        final int _columnIndexOfParam2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param2");
        final int _columnIndexOfParam3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param3");
        final int _columnIndexOfParam4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param4");
        final int _columnIndexOfClickTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clickTime");
        final int _columnIndexOfNotifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notifyTime");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final int _columnIndexOfReceiveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiveTime");
        final int _columnIndexOfJobsplit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jobsplit");
        final int _columnIndexOfExecuted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executed");
        final int _columnIndexOfNotifyNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notify_net_state");
        final int _columnIndexOfClickNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "click_net_state");
        // A new list is built on every recompute, so each LiveData emission is a separate object
        // rather than the previous list modified in place.
        final List<PushMessageEntity> _result = new ArrayList<PushMessageEntity>();
        // step moves to the next row and returns false after the last, which ends the loop; a
        // query with no rows skips the loop and yields the empty list.
        while (_stmt.step()) {
          final PushMessageEntity _item;
          // Each row gets a new entity filled field by field through its setters.
          _item = new PushMessageEntity();
          final String _tmpX_mid;
          // Text columns check isNull first so that SQL NULL comes back as Java null rather than
          // as text.
          if (_stmt.isNull(_columnIndexOfXMid)) {
            _tmpX_mid = null;
          } else {
            _tmpX_mid = _stmt.getText(_columnIndexOfXMid);
          }
          _item.setX_mid(_tmpX_mid);
          final int _tmpType;
          // Integer columns are read as 64-bit longs and narrowed to int for the int fields;
          // SQLite returns 0 from getLong for a NULL value, so a NULL type reads back as 0.
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          _item.setType(_tmpType);
          final String _tmpAppid;
          if (_stmt.isNull(_columnIndexOfAppid)) {
            _tmpAppid = null;
          } else {
            _tmpAppid = _stmt.getText(_columnIndexOfAppid);
          }
          _item.setAppid(_tmpAppid);
          final boolean _tmpSound;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSound));
          // Any nonzero stored value counts as true: 1 gives true and 0 gives false, undoing the
          // 1/0 encoding of the adapters.
          _tmpSound = _tmp != 0;
          _item.setSound(_tmpSound);
          final boolean _tmpViberate;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfViberate));
          _tmpViberate = _tmp_1 != 0;
          _item.setViberate(_tmpViberate);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpDesc;
          if (_stmt.isNull(_columnIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _stmt.getText(_columnIndexOfDesc);
          }
          _item.setDesc(_tmpDesc);
          final String _tmpIconurl;
          if (_stmt.isNull(_columnIndexOfIconurl)) {
            _tmpIconurl = null;
          } else {
            _tmpIconurl = _stmt.getText(_columnIndexOfIconurl);
          }
          _item.setIconurl(_tmpIconurl);
          final long _tmpExpire;
          // expire and the four time columns stay long, with no narrowing; a NULL in any of them
          // reads as 0.
          _tmpExpire = _stmt.getLong(_columnIndexOfExpire);
          _item.setExpire(_tmpExpire);
          final String _tmpContain;
          if (_stmt.isNull(_columnIndexOfContain)) {
            _tmpContain = null;
          } else {
            _tmpContain = _stmt.getText(_columnIndexOfContain);
          }
          _item.setContain(_tmpContain);
          final String _tmpContainexpression;
          if (_stmt.isNull(_columnIndexOfContainexpression)) {
            _tmpContainexpression = null;
          } else {
            _tmpContainexpression = _stmt.getText(_columnIndexOfContainexpression);
          }
          _item.setContainexpression(_tmpContainexpression);
          final String _tmpExclude;
          if (_stmt.isNull(_columnIndexOfExclude)) {
            _tmpExclude = null;
          } else {
            _tmpExclude = _stmt.getText(_columnIndexOfExclude);
          }
          _item.setExclude(_tmpExclude);
          final String _tmpExcludeexpression;
          if (_stmt.isNull(_columnIndexOfExcludeexpression)) {
            _tmpExcludeexpression = null;
          } else {
            _tmpExcludeexpression = _stmt.getText(_columnIndexOfExcludeexpression);
          }
          _item.setExcludeexpression(_tmpExcludeexpression);
          final String _tmpInstruction;
          if (_stmt.isNull(_columnIndexOfInstruction)) {
            _tmpInstruction = null;
          } else {
            _tmpInstruction = _stmt.getText(_columnIndexOfInstruction);
          }
          _item.setInstruction(_tmpInstruction);
          final String _tmpParam1;
          if (_stmt.isNull(_columnIndexOfParam1)) {
            _tmpParam1 = null;
          } else {
            _tmpParam1 = _stmt.getText(_columnIndexOfParam1);
          }
          _item.setParam1(_tmpParam1);
          final String _tmpParam2;
          if (_stmt.isNull(_columnIndexOfParam2)) {
            _tmpParam2 = null;
          } else {
            _tmpParam2 = _stmt.getText(_columnIndexOfParam2);
          }
          _item.setParam2(_tmpParam2);
          final String _tmpParam3;
          if (_stmt.isNull(_columnIndexOfParam3)) {
            _tmpParam3 = null;
          } else {
            _tmpParam3 = _stmt.getText(_columnIndexOfParam3);
          }
          _item.setParam3(_tmpParam3);
          final String _tmpParam4;
          if (_stmt.isNull(_columnIndexOfParam4)) {
            _tmpParam4 = null;
          } else {
            _tmpParam4 = _stmt.getText(_columnIndexOfParam4);
          }
          _item.setParam4(_tmpParam4);
          final long _tmpClickTime;
          _tmpClickTime = _stmt.getLong(_columnIndexOfClickTime);
          _item.setClickTime(_tmpClickTime);
          final long _tmpNotifyTime;
          _tmpNotifyTime = _stmt.getLong(_columnIndexOfNotifyTime);
          _item.setNotifyTime(_tmpNotifyTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpReceiveTime;
          _tmpReceiveTime = _stmt.getLong(_columnIndexOfReceiveTime);
          _item.setReceiveTime(_tmpReceiveTime);
          final int _tmpJobsplit;
          // jobsplit, notify_net_state and click_net_state are read the same way as type: as a
          // long, then narrowed to int.
          _tmpJobsplit = (int) (_stmt.getLong(_columnIndexOfJobsplit));
          _item.setJobsplit(_tmpJobsplit);
          final boolean _tmpExecuted;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfExecuted));
          _tmpExecuted = _tmp_2 != 0;
          _item.setExecuted(_tmpExecuted);
          final int _tmpNotify_net_state;
          _tmpNotify_net_state = (int) (_stmt.getLong(_columnIndexOfNotifyNetState));
          _item.setNotify_net_state(_tmpNotify_net_state);
          final int _tmpClick_net_state;
          _tmpClick_net_state = (int) (_stmt.getLong(_columnIndexOfClickNetState));
          _item.setClick_net_state(_tmpClick_net_state);
          // Rows are appended in the query's receiveTime-descending order, so index 0 is the
          // newest eligible message.
          _result.add(_item);
        }
        // The finished list becomes the LiveData's new value.
        return _result;
      } finally {
        // The statement is closed on every path, including a throw from a column lookup or from
        // mapping a row.
        _stmt.close();
      }
    });
  }

  // Reads every row of tb_push with no filter, ordering or limit, blocking the caller until done;
  // an empty table gives an empty list. Unlike loadAll, it includes type 2 and type 9 rows.
  @Override
  public List<PushMessageEntity> loadAllSync() {
    // Without ORDER BY, the row order is whatever SQLite yields, so callers should not rely on any
    // particular order.
    final String _sql = "SELECT * FROM tb_push";
    // The true/false pair asks for a read-only connection outside a transaction, the reverse of
    // the writes' false/true.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The name-to-index lookup and the per-row mapping below match loadAll field for field; a
        // change to how one column is read must be repeated in every full-row reader.
        final int _columnIndexOfXMid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "x_mid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAppid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appid");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfViberate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viberate");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDesc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
        final int _columnIndexOfIconurl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconurl");
        final int _columnIndexOfExpire = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire");
        final int _columnIndexOfContain = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contain");
        final int _columnIndexOfContainexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "containexpression");
        final int _columnIndexOfExclude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exclude");
        final int _columnIndexOfExcludeexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "excludeexpression");
        final int _columnIndexOfInstruction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instruction");
        final int _columnIndexOfParam1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param1");
        final int _columnIndexOfParam2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param2");
        final int _columnIndexOfParam3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param3");
        final int _columnIndexOfParam4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param4");
        final int _columnIndexOfClickTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clickTime");
        final int _columnIndexOfNotifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notifyTime");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final int _columnIndexOfReceiveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiveTime");
        final int _columnIndexOfJobsplit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jobsplit");
        final int _columnIndexOfExecuted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executed");
        final int _columnIndexOfNotifyNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notify_net_state");
        final int _columnIndexOfClickNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "click_net_state");
        // The list starts empty and grows one entity per row, so its size equals the number of
        // rows in tb_push.
        final List<PushMessageEntity> _result = new ArrayList<PushMessageEntity>();
        while (_stmt.step()) {
          final PushMessageEntity _item;
          _item = new PushMessageEntity();
          final String _tmpX_mid;
          if (_stmt.isNull(_columnIndexOfXMid)) {
            _tmpX_mid = null;
          } else {
            _tmpX_mid = _stmt.getText(_columnIndexOfXMid);
          }
          _item.setX_mid(_tmpX_mid);
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          _item.setType(_tmpType);
          final String _tmpAppid;
          if (_stmt.isNull(_columnIndexOfAppid)) {
            _tmpAppid = null;
          } else {
            _tmpAppid = _stmt.getText(_columnIndexOfAppid);
          }
          _item.setAppid(_tmpAppid);
          final boolean _tmpSound;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSound));
          _tmpSound = _tmp != 0;
          _item.setSound(_tmpSound);
          final boolean _tmpViberate;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfViberate));
          _tmpViberate = _tmp_1 != 0;
          _item.setViberate(_tmpViberate);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpDesc;
          if (_stmt.isNull(_columnIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _stmt.getText(_columnIndexOfDesc);
          }
          _item.setDesc(_tmpDesc);
          final String _tmpIconurl;
          if (_stmt.isNull(_columnIndexOfIconurl)) {
            _tmpIconurl = null;
          } else {
            _tmpIconurl = _stmt.getText(_columnIndexOfIconurl);
          }
          _item.setIconurl(_tmpIconurl);
          final long _tmpExpire;
          _tmpExpire = _stmt.getLong(_columnIndexOfExpire);
          _item.setExpire(_tmpExpire);
          final String _tmpContain;
          if (_stmt.isNull(_columnIndexOfContain)) {
            _tmpContain = null;
          } else {
            _tmpContain = _stmt.getText(_columnIndexOfContain);
          }
          _item.setContain(_tmpContain);
          final String _tmpContainexpression;
          if (_stmt.isNull(_columnIndexOfContainexpression)) {
            _tmpContainexpression = null;
          } else {
            _tmpContainexpression = _stmt.getText(_columnIndexOfContainexpression);
          }
          _item.setContainexpression(_tmpContainexpression);
          final String _tmpExclude;
          if (_stmt.isNull(_columnIndexOfExclude)) {
            _tmpExclude = null;
          } else {
            _tmpExclude = _stmt.getText(_columnIndexOfExclude);
          }
          _item.setExclude(_tmpExclude);
          final String _tmpExcludeexpression;
          if (_stmt.isNull(_columnIndexOfExcludeexpression)) {
            _tmpExcludeexpression = null;
          } else {
            _tmpExcludeexpression = _stmt.getText(_columnIndexOfExcludeexpression);
          }
          _item.setExcludeexpression(_tmpExcludeexpression);
          final String _tmpInstruction;
          if (_stmt.isNull(_columnIndexOfInstruction)) {
            _tmpInstruction = null;
          } else {
            _tmpInstruction = _stmt.getText(_columnIndexOfInstruction);
          }
          _item.setInstruction(_tmpInstruction);
          final String _tmpParam1;
          if (_stmt.isNull(_columnIndexOfParam1)) {
            _tmpParam1 = null;
          } else {
            _tmpParam1 = _stmt.getText(_columnIndexOfParam1);
          }
          _item.setParam1(_tmpParam1);
          final String _tmpParam2;
          if (_stmt.isNull(_columnIndexOfParam2)) {
            _tmpParam2 = null;
          } else {
            _tmpParam2 = _stmt.getText(_columnIndexOfParam2);
          }
          _item.setParam2(_tmpParam2);
          final String _tmpParam3;
          if (_stmt.isNull(_columnIndexOfParam3)) {
            _tmpParam3 = null;
          } else {
            _tmpParam3 = _stmt.getText(_columnIndexOfParam3);
          }
          _item.setParam3(_tmpParam3);
          final String _tmpParam4;
          if (_stmt.isNull(_columnIndexOfParam4)) {
            _tmpParam4 = null;
          } else {
            _tmpParam4 = _stmt.getText(_columnIndexOfParam4);
          }
          _item.setParam4(_tmpParam4);
          final long _tmpClickTime;
          _tmpClickTime = _stmt.getLong(_columnIndexOfClickTime);
          _item.setClickTime(_tmpClickTime);
          final long _tmpNotifyTime;
          _tmpNotifyTime = _stmt.getLong(_columnIndexOfNotifyTime);
          _item.setNotifyTime(_tmpNotifyTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _item.setUpdateTime(_tmpUpdateTime);
          final long _tmpReceiveTime;
          _tmpReceiveTime = _stmt.getLong(_columnIndexOfReceiveTime);
          _item.setReceiveTime(_tmpReceiveTime);
          final int _tmpJobsplit;
          _tmpJobsplit = (int) (_stmt.getLong(_columnIndexOfJobsplit));
          _item.setJobsplit(_tmpJobsplit);
          final boolean _tmpExecuted;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfExecuted));
          _tmpExecuted = _tmp_2 != 0;
          _item.setExecuted(_tmpExecuted);
          final int _tmpNotify_net_state;
          _tmpNotify_net_state = (int) (_stmt.getLong(_columnIndexOfNotifyNetState));
          _item.setNotify_net_state(_tmpNotify_net_state);
          final int _tmpClick_net_state;
          _tmpClick_net_state = (int) (_stmt.getLong(_columnIndexOfClickNetState));
          _item.setClick_net_state(_tmpClick_net_state);
          _result.add(_item);
        }
        // The list goes straight back to the caller instead of into a LiveData.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Blocking lookup of one row by x_mid; returns the mapped entity, or null when no row matches.
  @Override
  public PushMessageEntity loadByMidSync(final String mid) {
    // Only the x_mid placeholder varies; every column is selected so the full entity can be
    // rebuilt.
    final String _sql = "SELECT * FROM tb_push where x_mid = ?";
    // Read-only and outside a transaction, like loadAllSync.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null mid is bound as NULL, and since "x_mid = NULL" is never true, loadByMidSync(null)
        // always returns null.
        if (mid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, mid);
        }
        // Column indexes are resolved after binding; bound values do not change which columns a
        // prepared statement returns, so either order works.
        final int _columnIndexOfXMid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "x_mid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAppid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appid");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfViberate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viberate");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDesc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
        final int _columnIndexOfIconurl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconurl");
        final int _columnIndexOfExpire = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire");
        final int _columnIndexOfContain = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contain");
        final int _columnIndexOfContainexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "containexpression");
        final int _columnIndexOfExclude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exclude");
        final int _columnIndexOfExcludeexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "excludeexpression");
        final int _columnIndexOfInstruction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instruction");
        final int _columnIndexOfParam1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param1");
        final int _columnIndexOfParam2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param2");
        final int _columnIndexOfParam3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param3");
        final int _columnIndexOfParam4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param4");
        final int _columnIndexOfClickTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clickTime");
        final int _columnIndexOfNotifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notifyTime");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final int _columnIndexOfReceiveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiveTime");
        final int _columnIndexOfJobsplit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jobsplit");
        final int _columnIndexOfExecuted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executed");
        final int _columnIndexOfNotifyNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notify_net_state");
        final int _columnIndexOfClickNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "click_net_state");
        // _result is final and is assigned exactly once on each branch, so the method returns
        // either a fully filled entity or null, never a partly filled one.
        final PushMessageEntity _result;
        // Only the first row is stepped; if more than one row matched, the others would be
        // ignored.
        if (_stmt.step()) {
          _result = new PushMessageEntity();
          final String _tmpX_mid;
          if (_stmt.isNull(_columnIndexOfXMid)) {
            _tmpX_mid = null;
          } else {
            _tmpX_mid = _stmt.getText(_columnIndexOfXMid);
          }
          _result.setX_mid(_tmpX_mid);
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          _result.setType(_tmpType);
          final String _tmpAppid;
          if (_stmt.isNull(_columnIndexOfAppid)) {
            _tmpAppid = null;
          } else {
            _tmpAppid = _stmt.getText(_columnIndexOfAppid);
          }
          _result.setAppid(_tmpAppid);
          final boolean _tmpSound;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSound));
          _tmpSound = _tmp != 0;
          _result.setSound(_tmpSound);
          final boolean _tmpViberate;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfViberate));
          _tmpViberate = _tmp_1 != 0;
          _result.setViberate(_tmpViberate);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpDesc;
          if (_stmt.isNull(_columnIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _stmt.getText(_columnIndexOfDesc);
          }
          _result.setDesc(_tmpDesc);
          final String _tmpIconurl;
          if (_stmt.isNull(_columnIndexOfIconurl)) {
            _tmpIconurl = null;
          } else {
            _tmpIconurl = _stmt.getText(_columnIndexOfIconurl);
          }
          _result.setIconurl(_tmpIconurl);
          final long _tmpExpire;
          _tmpExpire = _stmt.getLong(_columnIndexOfExpire);
          _result.setExpire(_tmpExpire);
          final String _tmpContain;
          if (_stmt.isNull(_columnIndexOfContain)) {
            _tmpContain = null;
          } else {
            _tmpContain = _stmt.getText(_columnIndexOfContain);
          }
          _result.setContain(_tmpContain);
          final String _tmpContainexpression;
          if (_stmt.isNull(_columnIndexOfContainexpression)) {
            _tmpContainexpression = null;
          } else {
            _tmpContainexpression = _stmt.getText(_columnIndexOfContainexpression);
          }
          _result.setContainexpression(_tmpContainexpression);
          final String _tmpExclude;
          if (_stmt.isNull(_columnIndexOfExclude)) {
            _tmpExclude = null;
          } else {
            _tmpExclude = _stmt.getText(_columnIndexOfExclude);
          }
          _result.setExclude(_tmpExclude);
          final String _tmpExcludeexpression;
          if (_stmt.isNull(_columnIndexOfExcludeexpression)) {
            _tmpExcludeexpression = null;
          } else {
            _tmpExcludeexpression = _stmt.getText(_columnIndexOfExcludeexpression);
          }
          _result.setExcludeexpression(_tmpExcludeexpression);
          final String _tmpInstruction;
          if (_stmt.isNull(_columnIndexOfInstruction)) {
            _tmpInstruction = null;
          } else {
            _tmpInstruction = _stmt.getText(_columnIndexOfInstruction);
          }
          _result.setInstruction(_tmpInstruction);
          final String _tmpParam1;
          if (_stmt.isNull(_columnIndexOfParam1)) {
            _tmpParam1 = null;
          } else {
            _tmpParam1 = _stmt.getText(_columnIndexOfParam1);
          }
          _result.setParam1(_tmpParam1);
          final String _tmpParam2;
          if (_stmt.isNull(_columnIndexOfParam2)) {
            _tmpParam2 = null;
          } else {
            _tmpParam2 = _stmt.getText(_columnIndexOfParam2);
          }
          _result.setParam2(_tmpParam2);
          final String _tmpParam3;
          if (_stmt.isNull(_columnIndexOfParam3)) {
            _tmpParam3 = null;
          } else {
            _tmpParam3 = _stmt.getText(_columnIndexOfParam3);
          }
          _result.setParam3(_tmpParam3);
          final String _tmpParam4;
          if (_stmt.isNull(_columnIndexOfParam4)) {
            _tmpParam4 = null;
          } else {
            _tmpParam4 = _stmt.getText(_columnIndexOfParam4);
          }
          _result.setParam4(_tmpParam4);
          final long _tmpClickTime;
          _tmpClickTime = _stmt.getLong(_columnIndexOfClickTime);
          _result.setClickTime(_tmpClickTime);
          final long _tmpNotifyTime;
          _tmpNotifyTime = _stmt.getLong(_columnIndexOfNotifyTime);
          _result.setNotifyTime(_tmpNotifyTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _result.setUpdateTime(_tmpUpdateTime);
          final long _tmpReceiveTime;
          _tmpReceiveTime = _stmt.getLong(_columnIndexOfReceiveTime);
          _result.setReceiveTime(_tmpReceiveTime);
          final int _tmpJobsplit;
          _tmpJobsplit = (int) (_stmt.getLong(_columnIndexOfJobsplit));
          _result.setJobsplit(_tmpJobsplit);
          final boolean _tmpExecuted;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfExecuted));
          _tmpExecuted = _tmp_2 != 0;
          _result.setExecuted(_tmpExecuted);
          final int _tmpNotify_net_state;
          _tmpNotify_net_state = (int) (_stmt.getLong(_columnIndexOfNotifyNetState));
          _result.setNotify_net_state(_tmpNotify_net_state);
          final int _tmpClick_net_state;
          _tmpClick_net_state = (int) (_stmt.getLong(_columnIndexOfClickNetState));
          _result.setClick_net_state(_tmpClick_net_state);
        } else {
          // No matching row yields null rather than an empty entity, so callers must check for
          // null before use.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Blocking read of the newest row of the given type, meaning the one with the largest
  // receiveTime, or null when that type has no rows.
  @Override
  public PushMessageEntity loadByTypeSync(final int type) {
    // For example, with rows of type 3 received at 100, 250 and 180, loadByTypeSync(3) returns the
    // row at 250; if two rows tie on the largest receiveTime, which one comes back is up to
    // SQLite.
    final String _sql = "SELECT * FROM tb_push where type = ? order by receiveTime desc limit 1";
    // Read-only connection, no transaction, blocking the calling thread.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholder 1 takes the type directly; as a primitive int it needs no null handling.
        _stmt.bindLong(_argIndex, type);
        final int _columnIndexOfXMid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "x_mid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAppid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appid");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfViberate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viberate");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDesc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
        final int _columnIndexOfIconurl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconurl");
        final int _columnIndexOfExpire = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire");
        final int _columnIndexOfContain = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contain");
        final int _columnIndexOfContainexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "containexpression");
        final int _columnIndexOfExclude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exclude");
        final int _columnIndexOfExcludeexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "excludeexpression");
        final int _columnIndexOfInstruction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instruction");
        final int _columnIndexOfParam1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param1");
        final int _columnIndexOfParam2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param2");
        final int _columnIndexOfParam3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param3");
        final int _columnIndexOfParam4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param4");
        final int _columnIndexOfClickTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clickTime");
        final int _columnIndexOfNotifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notifyTime");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final int _columnIndexOfReceiveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiveTime");
        final int _columnIndexOfJobsplit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jobsplit");
        final int _columnIndexOfExecuted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executed");
        final int _columnIndexOfNotifyNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notify_net_state");
        final int _columnIndexOfClickNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "click_net_state");
        // Filled only when a row exists; otherwise null is returned.
        final PushMessageEntity _result;
        // With limit 1 there is at most one row, so a single step either finds the newest row or
        // reports none.
        if (_stmt.step()) {
          _result = new PushMessageEntity();
          final String _tmpX_mid;
          if (_stmt.isNull(_columnIndexOfXMid)) {
            _tmpX_mid = null;
          } else {
            _tmpX_mid = _stmt.getText(_columnIndexOfXMid);
          }
          _result.setX_mid(_tmpX_mid);
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          _result.setType(_tmpType);
          final String _tmpAppid;
          if (_stmt.isNull(_columnIndexOfAppid)) {
            _tmpAppid = null;
          } else {
            _tmpAppid = _stmt.getText(_columnIndexOfAppid);
          }
          _result.setAppid(_tmpAppid);
          final boolean _tmpSound;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSound));
          _tmpSound = _tmp != 0;
          _result.setSound(_tmpSound);
          final boolean _tmpViberate;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfViberate));
          _tmpViberate = _tmp_1 != 0;
          _result.setViberate(_tmpViberate);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpDesc;
          if (_stmt.isNull(_columnIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _stmt.getText(_columnIndexOfDesc);
          }
          _result.setDesc(_tmpDesc);
          final String _tmpIconurl;
          if (_stmt.isNull(_columnIndexOfIconurl)) {
            _tmpIconurl = null;
          } else {
            _tmpIconurl = _stmt.getText(_columnIndexOfIconurl);
          }
          _result.setIconurl(_tmpIconurl);
          final long _tmpExpire;
          _tmpExpire = _stmt.getLong(_columnIndexOfExpire);
          _result.setExpire(_tmpExpire);
          final String _tmpContain;
          if (_stmt.isNull(_columnIndexOfContain)) {
            _tmpContain = null;
          } else {
            _tmpContain = _stmt.getText(_columnIndexOfContain);
          }
          _result.setContain(_tmpContain);
          final String _tmpContainexpression;
          if (_stmt.isNull(_columnIndexOfContainexpression)) {
            _tmpContainexpression = null;
          } else {
            _tmpContainexpression = _stmt.getText(_columnIndexOfContainexpression);
          }
          _result.setContainexpression(_tmpContainexpression);
          final String _tmpExclude;
          if (_stmt.isNull(_columnIndexOfExclude)) {
            _tmpExclude = null;
          } else {
            _tmpExclude = _stmt.getText(_columnIndexOfExclude);
          }
          _result.setExclude(_tmpExclude);
          final String _tmpExcludeexpression;
          if (_stmt.isNull(_columnIndexOfExcludeexpression)) {
            _tmpExcludeexpression = null;
          } else {
            _tmpExcludeexpression = _stmt.getText(_columnIndexOfExcludeexpression);
          }
          _result.setExcludeexpression(_tmpExcludeexpression);
          final String _tmpInstruction;
          if (_stmt.isNull(_columnIndexOfInstruction)) {
            _tmpInstruction = null;
          } else {
            _tmpInstruction = _stmt.getText(_columnIndexOfInstruction);
          }
          _result.setInstruction(_tmpInstruction);
          final String _tmpParam1;
          if (_stmt.isNull(_columnIndexOfParam1)) {
            _tmpParam1 = null;
          } else {
            _tmpParam1 = _stmt.getText(_columnIndexOfParam1);
          }
          _result.setParam1(_tmpParam1);
          final String _tmpParam2;
          if (_stmt.isNull(_columnIndexOfParam2)) {
            _tmpParam2 = null;
          } else {
            _tmpParam2 = _stmt.getText(_columnIndexOfParam2);
          }
          _result.setParam2(_tmpParam2);
          final String _tmpParam3;
          if (_stmt.isNull(_columnIndexOfParam3)) {
            _tmpParam3 = null;
          } else {
            _tmpParam3 = _stmt.getText(_columnIndexOfParam3);
          }
          _result.setParam3(_tmpParam3);
          final String _tmpParam4;
          if (_stmt.isNull(_columnIndexOfParam4)) {
            _tmpParam4 = null;
          } else {
            _tmpParam4 = _stmt.getText(_columnIndexOfParam4);
          }
          _result.setParam4(_tmpParam4);
          final long _tmpClickTime;
          _tmpClickTime = _stmt.getLong(_columnIndexOfClickTime);
          _result.setClickTime(_tmpClickTime);
          final long _tmpNotifyTime;
          _tmpNotifyTime = _stmt.getLong(_columnIndexOfNotifyTime);
          _result.setNotifyTime(_tmpNotifyTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _result.setUpdateTime(_tmpUpdateTime);
          final long _tmpReceiveTime;
          _tmpReceiveTime = _stmt.getLong(_columnIndexOfReceiveTime);
          _result.setReceiveTime(_tmpReceiveTime);
          final int _tmpJobsplit;
          _tmpJobsplit = (int) (_stmt.getLong(_columnIndexOfJobsplit));
          _result.setJobsplit(_tmpJobsplit);
          final boolean _tmpExecuted;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfExecuted));
          _tmpExecuted = _tmp_2 != 0;
          _result.setExecuted(_tmpExecuted);
          final int _tmpNotify_net_state;
          _tmpNotify_net_state = (int) (_stmt.getLong(_columnIndexOfNotifyNetState));
          _result.setNotify_net_state(_tmpNotify_net_state);
          final int _tmpClick_net_state;
          _tmpClick_net_state = (int) (_stmt.getLong(_columnIndexOfClickNetState));
          _result.setClick_net_state(_tmpClick_net_state);
        } else {
          // A type with no rows returns null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Observes the receiveTime of the newest row that is neither type 2 nor type 9, the same filter
  // loadAll uses, re-emitting whenever tb_push changes.
  @Override
  public LiveData<Long> loadLastMessageReceiveTime() {
    // Only receiveTime is selected, so it sits at result index 0 and no lookup by column name is
    // done.
    final String _sql = "SELECT receiveTime FROM tb_push where type != 2 and type != 9 order by receiveTime desc limit 1";
    // Registered on tb_push like the other LiveData readers, so an insert, update or delete made
    // through this database makes it recompute.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_push"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Long _result;
        // No eligible row means step returns false and the value is null.
        if (_stmt.step()) {
          final Long _tmp;
          // A stored NULL also gives null, so from the value alone a caller cannot tell an empty
          // filtered table from a NULL receiveTime; the adapters always bind a number there.
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getLong(0);
          }
          // A boxed Long is used so null can be emitted through the LiveData.
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Observes the newest type 2 row, the type that loadAll and loadLastMessageReceiveTime leave
  // out; it emits null while none exists and a newly built entity on each recompute.
  @Override
  public LiveData<PushMessageEntity> loadUpgradeInfo() {
    // Several type 2 rows may exist; only the one with the largest receiveTime is surfaced, and
    // older ones stay in the table until deleted, for example through deleteType(2).
    final String _sql = "SELECT * FROM tb_push where type=2 order by receiveTime desc limit 1";
    // Watches tb_push as a whole, so a change to any row, even one of another type, triggers a
    // recompute and a new emission of this single row.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tb_push"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfXMid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "x_mid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfAppid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appid");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfViberate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viberate");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDesc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
        final int _columnIndexOfIconurl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iconurl");
        final int _columnIndexOfExpire = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expire");
        final int _columnIndexOfContain = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contain");
        final int _columnIndexOfContainexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "containexpression");
        final int _columnIndexOfExclude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "exclude");
        final int _columnIndexOfExcludeexpression = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "excludeexpression");
        final int _columnIndexOfInstruction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instruction");
        final int _columnIndexOfParam1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param1");
        final int _columnIndexOfParam2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param2");
        final int _columnIndexOfParam3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param3");
        final int _columnIndexOfParam4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "param4");
        final int _columnIndexOfClickTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clickTime");
        final int _columnIndexOfNotifyTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notifyTime");
        final int _columnIndexOfUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateTime");
        final int _columnIndexOfReceiveTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "receiveTime");
        final int _columnIndexOfJobsplit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jobsplit");
        final int _columnIndexOfExecuted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executed");
        final int _columnIndexOfNotifyNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notify_net_state");
        final int _columnIndexOfClickNetState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "click_net_state");
        final PushMessageEntity _result;
        // At most one row because of limit 1; the mapping matches the other full-row readers.
        if (_stmt.step()) {
          _result = new PushMessageEntity();
          final String _tmpX_mid;
          if (_stmt.isNull(_columnIndexOfXMid)) {
            _tmpX_mid = null;
          } else {
            _tmpX_mid = _stmt.getText(_columnIndexOfXMid);
          }
          _result.setX_mid(_tmpX_mid);
          final int _tmpType;
          _tmpType = (int) (_stmt.getLong(_columnIndexOfType));
          _result.setType(_tmpType);
          final String _tmpAppid;
          if (_stmt.isNull(_columnIndexOfAppid)) {
            _tmpAppid = null;
          } else {
            _tmpAppid = _stmt.getText(_columnIndexOfAppid);
          }
          _result.setAppid(_tmpAppid);
          final boolean _tmpSound;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSound));
          _tmpSound = _tmp != 0;
          _result.setSound(_tmpSound);
          final boolean _tmpViberate;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfViberate));
          _tmpViberate = _tmp_1 != 0;
          _result.setViberate(_tmpViberate);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpDesc;
          if (_stmt.isNull(_columnIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _stmt.getText(_columnIndexOfDesc);
          }
          _result.setDesc(_tmpDesc);
          final String _tmpIconurl;
          if (_stmt.isNull(_columnIndexOfIconurl)) {
            _tmpIconurl = null;
          } else {
            _tmpIconurl = _stmt.getText(_columnIndexOfIconurl);
          }
          _result.setIconurl(_tmpIconurl);
          final long _tmpExpire;
          _tmpExpire = _stmt.getLong(_columnIndexOfExpire);
          _result.setExpire(_tmpExpire);
          final String _tmpContain;
          if (_stmt.isNull(_columnIndexOfContain)) {
            _tmpContain = null;
          } else {
            _tmpContain = _stmt.getText(_columnIndexOfContain);
          }
          _result.setContain(_tmpContain);
          final String _tmpContainexpression;
          if (_stmt.isNull(_columnIndexOfContainexpression)) {
            _tmpContainexpression = null;
          } else {
            _tmpContainexpression = _stmt.getText(_columnIndexOfContainexpression);
          }
          _result.setContainexpression(_tmpContainexpression);
          final String _tmpExclude;
          if (_stmt.isNull(_columnIndexOfExclude)) {
            _tmpExclude = null;
          } else {
            _tmpExclude = _stmt.getText(_columnIndexOfExclude);
          }
          _result.setExclude(_tmpExclude);
          final String _tmpExcludeexpression;
          if (_stmt.isNull(_columnIndexOfExcludeexpression)) {
            _tmpExcludeexpression = null;
          } else {
            _tmpExcludeexpression = _stmt.getText(_columnIndexOfExcludeexpression);
          }
          _result.setExcludeexpression(_tmpExcludeexpression);
          final String _tmpInstruction;
          if (_stmt.isNull(_columnIndexOfInstruction)) {
            _tmpInstruction = null;
          } else {
            _tmpInstruction = _stmt.getText(_columnIndexOfInstruction);
          }
          _result.setInstruction(_tmpInstruction);
          final String _tmpParam1;
          if (_stmt.isNull(_columnIndexOfParam1)) {
            _tmpParam1 = null;
          } else {
            _tmpParam1 = _stmt.getText(_columnIndexOfParam1);
          }
          _result.setParam1(_tmpParam1);
          final String _tmpParam2;
          if (_stmt.isNull(_columnIndexOfParam2)) {
            _tmpParam2 = null;
          } else {
            _tmpParam2 = _stmt.getText(_columnIndexOfParam2);
          }
          _result.setParam2(_tmpParam2);
          final String _tmpParam3;
          if (_stmt.isNull(_columnIndexOfParam3)) {
            _tmpParam3 = null;
          } else {
            _tmpParam3 = _stmt.getText(_columnIndexOfParam3);
          }
          _result.setParam3(_tmpParam3);
          final String _tmpParam4;
          if (_stmt.isNull(_columnIndexOfParam4)) {
            _tmpParam4 = null;
          } else {
            _tmpParam4 = _stmt.getText(_columnIndexOfParam4);
          }
          _result.setParam4(_tmpParam4);
          final long _tmpClickTime;
          _tmpClickTime = _stmt.getLong(_columnIndexOfClickTime);
          _result.setClickTime(_tmpClickTime);
          final long _tmpNotifyTime;
          _tmpNotifyTime = _stmt.getLong(_columnIndexOfNotifyTime);
          _result.setNotifyTime(_tmpNotifyTime);
          final long _tmpUpdateTime;
          _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime);
          _result.setUpdateTime(_tmpUpdateTime);
          final long _tmpReceiveTime;
          _tmpReceiveTime = _stmt.getLong(_columnIndexOfReceiveTime);
          _result.setReceiveTime(_tmpReceiveTime);
          final int _tmpJobsplit;
          _tmpJobsplit = (int) (_stmt.getLong(_columnIndexOfJobsplit));
          _result.setJobsplit(_tmpJobsplit);
          final boolean _tmpExecuted;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfExecuted));
          _tmpExecuted = _tmp_2 != 0;
          _result.setExecuted(_tmpExecuted);
          final int _tmpNotify_net_state;
          _tmpNotify_net_state = (int) (_stmt.getLong(_columnIndexOfNotifyNetState));
          _result.setNotify_net_state(_tmpNotify_net_state);
          final int _tmpClick_net_state;
          _tmpClick_net_state = (int) (_stmt.getLong(_columnIndexOfClickNetState));
          _result.setClick_net_state(_tmpClick_net_state);
        } else {
          // When no type 2 row exists, null becomes the LiveData value.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Overwrites every column of the row whose x_mid equals the entity's and returns how many rows
  // changed; this is 0 when no row has that x_mid or when x_mid is null.
  @Override
  public int update(final PushMessageEntity pushMessageEntity) {
    // Runs in a writable transaction, so a constraint failure under UPDATE OR ABORT throws and
    // nothing from this call is committed.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle binds the entity to the update statement, executes it and returns the changed-row
      // count reported for that statement.
      int _result = __deleteOrUpdateAdapter.handle(_connection, pushMessageEntity);
      return _result;
    });
  }

  // Changes only notifyTime on rows whose x_mid equals mid and leaves every other column alone,
  // unlike update, which rewrites the whole row from an entity.
  @Override
  public void updateNotifyTime(final String mid, final long time) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Placeholder 1 is the new time and placeholder 2 the key, so the bind order below has to
      // follow this SQL.
      final String _sql = "update tb_push set notifyTime = ? where x_mid=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The time is bound first to match the SET placeholder.
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        // A null mid is bound as NULL, which matches no row, so the call changes nothing; no count
        // is returned, so the caller cannot see whether a row was updated.
        if (mid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, mid);
        }
        // One step executes the update; zero matching rows is not treated as an error.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Works like updateNotifyTime but targets updateTime; only that column changes on rows whose
  // x_mid equals mid.
  @Override
  public void updateUpdateTime(final String mid, final long time) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Same placeholder order as in updateNotifyTime: the time first, then x_mid.
      final String _sql = "update tb_push set updateTime = ? where x_mid=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        if (mid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, mid);
        }
        // A single step applies the update; a missing row goes unreported.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Applies the whole-row update to each entity in the list inside one transaction and returns the
  // total number of rows changed; an empty list changes nothing and returns 0.
  @Override
  public int update(final List<PushMessageEntity> pushMessageEntities) {
    // All entities share one transaction, so if one update aborts and throws, the transaction is
    // not committed and earlier updates in the same list are undone as well.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handleMultiple runs the update once per entity and adds up the per-entity change counts;
      // for example, three entities of which one has no matching x_mid give 2.
      int _result = __deleteOrUpdateAdapter.handleMultiple(_connection, pushMessageEntities);
      return _result;
    });
  }

  // Reports that this DAO needs no type converters; every column maps straight to a string,
  // integer, long or boolean field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

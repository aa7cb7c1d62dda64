/*
 * Implements WiperAppDao over the wiper_app table with Room. Each blocking method hands a block to
 * DBUtil.performBlocking on the caller's thread: reads run read-only without a transaction, writes
 * run inside a write transaction. Statements are prepared on the supplied connection and closed in
 * finally, so a failing step or column lookup does not leak them. Rows are mapped to
 * WiperAppEntity by looking up each column index by name and then copying fields one by one.
 * Inserts and list updates go through the two adapters built in the constructor, while
 * getByOfferPnSync returns LiveData that reruns its query whenever wiper_app is invalidated.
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

import com.ralriren.dao.entity.WiperAppEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WiperAppDaoImpl extends WiperAppDao {
  // Database every block runs against; both performBlocking and the invalidation tracker take
  // their connections from it.
  public final RoomDatabase __db;

  // Used by insertAll; its bind fills the 12 placeholders in the column order of createQuery, so
  // the two must stay aligned.
  public final EntityInsertAdapter<WiperAppEntity> __insertAdapterOfWiperAppEntity;

  // Used by update; binds 13 values, the 13th being the _id in the WHERE clause that picks the row
  // to overwrite.
  public final EntityDeleteOrUpdateAdapter<WiperAppEntity> __updateAdapterOfWiperAppEntity;

  // Builds both adapters once; the anonymous classes hold no fields, so they are reused by every
  // call.
  public WiperAppDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfWiperAppEntity = new EntityInsertAdapter<WiperAppEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns a bound _id of 0 into NULL, so an entity whose _id is still 0 inserts
        // NULL there rather than 0. INSERT OR REPLACE removes any row the new one collides with on
        // a unique key before inserting.
        return "INSERT OR REPLACE INTO `wiper_app` (`_id`,`pn`,`v_code`,`v_name`,`title`,`p_first_install_time`,`p_last_update_time`,`in_source`,`post_success_time`,`posted`,`display_order`,`db_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final WiperAppEntity entity) {
        // Index 1 matches `_id` in the column list; shifting any index here would write every
        // later field into the wrong column.
        statement.bindLong(1, entity.get_id());
        // Nullable text fields bind SQL NULL instead of handing null to bindText.
        if (entity.getPn() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPn());
        }
        statement.bindLong(3, entity.getV_code());
        if (entity.getV_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getV_name());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTitle());
        }
        // Times are bound as raw longs, stored exactly as the entity holds them.
        statement.bindLong(6, entity.getP_first_install_time());
        statement.bindLong(7, entity.getP_last_update_time());
        if (entity.getIn_source() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIn_source());
        }
        statement.bindLong(9, entity.getPost_success_time());
        statement.bindLong(10, entity.getPosted());
        statement.bindLong(11, entity.getDisplay_order());
        statement.bindLong(12, entity.getDb_id());
      }
    };
    this.__updateAdapterOfWiperAppEntity = new EntityDeleteOrUpdateAdapter<WiperAppEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR REPLACE: if the new values collide with another row on a unique constraint,
        // SQLite deletes that other row instead of failing. `_id` is set to the value it is
        // matched on, so the key does not change here.
        return "UPDATE OR REPLACE `wiper_app` SET `_id` = ?,`pn` = ?,`v_code` = ?,`v_name` = ?,`title` = ?,`p_first_install_time` = ?,`p_last_update_time` = ?,`in_source` = ?,`post_success_time` = ?,`posted` = ?,`display_order` = ?,`db_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          final WiperAppEntity entity) {
        // Same 12 bindings as the insert adapter, in the SET clause's order.
        statement.bindLong(1, entity.get_id());
        if (entity.getPn() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPn());
        }
        statement.bindLong(3, entity.getV_code());
        if (entity.getV_name() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getV_name());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTitle());
        }
        statement.bindLong(6, entity.getP_first_install_time());
        statement.bindLong(7, entity.getP_last_update_time());
        if (entity.getIn_source() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getIn_source());
        }
        statement.bindLong(9, entity.getPost_success_time());
        statement.bindLong(10, entity.getPosted());
        statement.bindLong(11, entity.getDisplay_order());
        statement.bindLong(12, entity.getDb_id());
        // The WHERE key comes from the same getter as placeholder 1; an entity whose _id matches
        // no row updates nothing.
        statement.bindLong(13, entity.get_id());
      }
    };
  }

  @Override
  public void deleteAll() {
    // The flags false, true mean a write run inside a transaction, blocking the caller until it
    // commits.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // No WHERE clause, so every row goes, whatever its posted value.
      final String _sql = "DELETE FROM wiper_app";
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
  public void deleteAllAndInsertAll(final List<WiperAppEntity> apps) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the inherited deleteAllAndInsertAll inside this one transaction, so its delete and
      // inserts commit together and a failure part way rolls back both.
      super.deleteAllAndInsertAll(apps);
      // Unit.INSTANCE is the block's result; the method returns nothing to its caller.
      return Unit.INSTANCE;
    });
  }

  @Override
  public void deleteByPn(final String pn) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM wiper_app WHERE pn=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null pn binds NULL, and pn = NULL is never true in SQL, so a null argument deletes
        // nothing.
        if (pn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pn);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<WiperAppEntity> getAppList() {
    // The flags true, false mean read-only with no transaction, run on the calling thread.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Only rows with posted=1, by ascending display_order; rows with equal display_order come
      // back in no set order.
      final String _sql = "select * from wiper_app where posted=1 order by display_order asc";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column indexes are looked up by name once per query, not per row; a missing column
        // throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfVCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_code");
        final int _columnIndexOfVName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_name");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfPFirstInstallTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_first_install_time");
        final int _columnIndexOfPLastUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_last_update_time");
        final int _columnIndexOfInSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "in_source");
        final int _columnIndexOfPostSuccessTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_success_time");
        final int _columnIndexOfPosted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "posted");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
        final int _columnIndexOfDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_id");
        final List<WiperAppEntity> _result = new ArrayList<WiperAppEntity>();
        // Each step() advances one row; an empty table yields an empty list, not null.
        while (_stmt.step()) {
          final WiperAppEntity _item;
          _item = new WiperAppEntity();
          final long _tmp;
          _tmp = _stmt.getLong(_columnIndexOfId);
          _item.set_id(_tmp);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _item.setPn(_tmpPn);
          final int _tmpV_code;
          // Integer columns are read as long and narrowed with (int), keeping only the low 32
          // bits: a stored 4294967297 would come back as 1.
          _tmpV_code = (int) (_stmt.getLong(_columnIndexOfVCode));
          _item.setV_code(_tmpV_code);
          final String _tmpV_name;
          if (_stmt.isNull(_columnIndexOfVName)) {
            _tmpV_name = null;
          } else {
            _tmpV_name = _stmt.getText(_columnIndexOfVName);
          }
          _item.setV_name(_tmpV_name);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final long _tmpP_first_install_time;
          _tmpP_first_install_time = _stmt.getLong(_columnIndexOfPFirstInstallTime);
          _item.setP_first_install_time(_tmpP_first_install_time);
          final long _tmpP_last_update_time;
          _tmpP_last_update_time = _stmt.getLong(_columnIndexOfPLastUpdateTime);
          _item.setP_last_update_time(_tmpP_last_update_time);
          final String _tmpIn_source;
          if (_stmt.isNull(_columnIndexOfInSource)) {
            _tmpIn_source = null;
          } else {
            _tmpIn_source = _stmt.getText(_columnIndexOfInSource);
          }
          _item.setIn_source(_tmpIn_source);
          final long _tmpPost_success_time;
          _tmpPost_success_time = _stmt.getLong(_columnIndexOfPostSuccessTime);
          _item.setPost_success_time(_tmpPost_success_time);
          final int _tmpPosted;
          _tmpPosted = (int) (_stmt.getLong(_columnIndexOfPosted));
          _item.setPosted(_tmpPosted);
          final int _tmpDisplay_order;
          _tmpDisplay_order = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _item.setDisplay_order(_tmpDisplay_order);
          final int _tmpDb_id;
          _tmpDb_id = (int) (_stmt.getLong(_columnIndexOfDbId));
          _item.setDb_id(_tmpDb_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<WiperAppEntity>> getByOfferPnSync() {
    // Not blocking: the LiveData runs this query when observed and again after each write that
    // invalidates wiper_app; false means it runs without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"wiper_app"}, false, (
        _connection) -> {
      // Unlike getAppList there is no posted filter: every row, by display_order.
      final String _sql = "select * from wiper_app order by display_order asc";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfVCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_code");
        final int _columnIndexOfVName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_name");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfPFirstInstallTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_first_install_time");
        final int _columnIndexOfPLastUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_last_update_time");
        final int _columnIndexOfInSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "in_source");
        final int _columnIndexOfPostSuccessTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_success_time");
        final int _columnIndexOfPosted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "posted");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
        final int _columnIndexOfDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_id");
        final List<WiperAppEntity> _result = new ArrayList<WiperAppEntity>();
        while (_stmt.step()) {
          final WiperAppEntity _item;
          _item = new WiperAppEntity();
          final long _tmp;
          _tmp = _stmt.getLong(_columnIndexOfId);
          _item.set_id(_tmp);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _item.setPn(_tmpPn);
          final int _tmpV_code;
          _tmpV_code = (int) (_stmt.getLong(_columnIndexOfVCode));
          _item.setV_code(_tmpV_code);
          final String _tmpV_name;
          if (_stmt.isNull(_columnIndexOfVName)) {
            _tmpV_name = null;
          } else {
            _tmpV_name = _stmt.getText(_columnIndexOfVName);
          }
          _item.setV_name(_tmpV_name);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final long _tmpP_first_install_time;
          _tmpP_first_install_time = _stmt.getLong(_columnIndexOfPFirstInstallTime);
          _item.setP_first_install_time(_tmpP_first_install_time);
          final long _tmpP_last_update_time;
          _tmpP_last_update_time = _stmt.getLong(_columnIndexOfPLastUpdateTime);
          _item.setP_last_update_time(_tmpP_last_update_time);
          final String _tmpIn_source;
          if (_stmt.isNull(_columnIndexOfInSource)) {
            _tmpIn_source = null;
          } else {
            _tmpIn_source = _stmt.getText(_columnIndexOfInSource);
          }
          _item.setIn_source(_tmpIn_source);
          final long _tmpPost_success_time;
          _tmpPost_success_time = _stmt.getLong(_columnIndexOfPostSuccessTime);
          _item.setPost_success_time(_tmpPost_success_time);
          final int _tmpPosted;
          _tmpPosted = (int) (_stmt.getLong(_columnIndexOfPosted));
          _item.setPosted(_tmpPosted);
          final int _tmpDisplay_order;
          _tmpDisplay_order = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _item.setDisplay_order(_tmpDisplay_order);
          final int _tmpDb_id;
          _tmpDb_id = (int) (_stmt.getLong(_columnIndexOfDbId));
          _item.setDb_id(_tmpDb_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public WiperAppEntity getNeedActivateAppByPkg(final String pn) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Only the first matching row is mapped; if several rows share a pn, which one comes back is
      // not fixed by the query.
      final String _sql = "select * from wiper_app where pn=?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null pn binds NULL, which no row equals, so the method then returns null.
        if (pn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pn);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfVCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_code");
        final int _columnIndexOfVName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_name");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfPFirstInstallTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_first_install_time");
        final int _columnIndexOfPLastUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_last_update_time");
        final int _columnIndexOfInSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "in_source");
        final int _columnIndexOfPostSuccessTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_success_time");
        final int _columnIndexOfPosted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "posted");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
        final int _columnIndexOfDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_id");
        final WiperAppEntity _result;
        // A single step(): no row gives null, and any further rows are ignored.
        if (_stmt.step()) {
          _result = new WiperAppEntity();
          final long _tmp;
          _tmp = _stmt.getLong(_columnIndexOfId);
          _result.set_id(_tmp);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _result.setPn(_tmpPn);
          final int _tmpV_code;
          _tmpV_code = (int) (_stmt.getLong(_columnIndexOfVCode));
          _result.setV_code(_tmpV_code);
          final String _tmpV_name;
          if (_stmt.isNull(_columnIndexOfVName)) {
            _tmpV_name = null;
          } else {
            _tmpV_name = _stmt.getText(_columnIndexOfVName);
          }
          _result.setV_name(_tmpV_name);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final long _tmpP_first_install_time;
          _tmpP_first_install_time = _stmt.getLong(_columnIndexOfPFirstInstallTime);
          _result.setP_first_install_time(_tmpP_first_install_time);
          final long _tmpP_last_update_time;
          _tmpP_last_update_time = _stmt.getLong(_columnIndexOfPLastUpdateTime);
          _result.setP_last_update_time(_tmpP_last_update_time);
          final String _tmpIn_source;
          if (_stmt.isNull(_columnIndexOfInSource)) {
            _tmpIn_source = null;
          } else {
            _tmpIn_source = _stmt.getText(_columnIndexOfInSource);
          }
          _result.setIn_source(_tmpIn_source);
          final long _tmpPost_success_time;
          _tmpPost_success_time = _stmt.getLong(_columnIndexOfPostSuccessTime);
          _result.setPost_success_time(_tmpPost_success_time);
          final int _tmpPosted;
          _tmpPosted = (int) (_stmt.getLong(_columnIndexOfPosted));
          _result.setPosted(_tmpPosted);
          final int _tmpDisplay_order;
          _tmpDisplay_order = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _result.setDisplay_order(_tmpDisplay_order);
          final int _tmpDb_id;
          _tmpDb_id = (int) (_stmt.getLong(_columnIndexOfDbId));
          _result.setDb_id(_tmpDb_id);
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
  public String getNeedActivateAppByPostTime() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Selects pn alone, so it is read from column 0. Rows need post_success_time above 0 and the
      // lowest display_order wins: with display orders 3 and 1, the pn of the row with 1 is
      // returned.
      final String _sql = "select pn from wiper_app where post_success_time>0 order by display_order asc limit 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final String _result;
        if (_stmt.step()) {
          final String _tmp;
          // null covers both no matching row and a matching row whose pn is NULL, so callers
          // cannot tell these apart.
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(0);
          }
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

  @Override
  public List<WiperAppEntity> getNotPostAppList() {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // Rows with posted=0 and a non-null in_source; a row with posted=0 and a NULL in_source is
      // returned by neither this nor getAppList.
      final String _sql = "select * from wiper_app where posted=0 and in_source is not null order by display_order asc";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfVCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_code");
        final int _columnIndexOfVName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "v_name");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfPFirstInstallTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_first_install_time");
        final int _columnIndexOfPLastUpdateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "p_last_update_time");
        final int _columnIndexOfInSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "in_source");
        final int _columnIndexOfPostSuccessTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "post_success_time");
        final int _columnIndexOfPosted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "posted");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
        final int _columnIndexOfDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_id");
        final List<WiperAppEntity> _result = new ArrayList<WiperAppEntity>();
        while (_stmt.step()) {
          final WiperAppEntity _item;
          _item = new WiperAppEntity();
          final long _tmp;
          _tmp = _stmt.getLong(_columnIndexOfId);
          _item.set_id(_tmp);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _item.setPn(_tmpPn);
          final int _tmpV_code;
          _tmpV_code = (int) (_stmt.getLong(_columnIndexOfVCode));
          _item.setV_code(_tmpV_code);
          final String _tmpV_name;
          if (_stmt.isNull(_columnIndexOfVName)) {
            _tmpV_name = null;
          } else {
            _tmpV_name = _stmt.getText(_columnIndexOfVName);
          }
          _item.setV_name(_tmpV_name);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final long _tmpP_first_install_time;
          _tmpP_first_install_time = _stmt.getLong(_columnIndexOfPFirstInstallTime);
          _item.setP_first_install_time(_tmpP_first_install_time);
          final long _tmpP_last_update_time;
          _tmpP_last_update_time = _stmt.getLong(_columnIndexOfPLastUpdateTime);
          _item.setP_last_update_time(_tmpP_last_update_time);
          final String _tmpIn_source;
          if (_stmt.isNull(_columnIndexOfInSource)) {
            _tmpIn_source = null;
          } else {
            _tmpIn_source = _stmt.getText(_columnIndexOfInSource);
          }
          _item.setIn_source(_tmpIn_source);
          final long _tmpPost_success_time;
          _tmpPost_success_time = _stmt.getLong(_columnIndexOfPostSuccessTime);
          _item.setPost_success_time(_tmpPost_success_time);
          final int _tmpPosted;
          _tmpPosted = (int) (_stmt.getLong(_columnIndexOfPosted));
          _item.setPosted(_tmpPosted);
          final int _tmpDisplay_order;
          _tmpDisplay_order = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _item.setDisplay_order(_tmpDisplay_order);
          final int _tmpDb_id;
          _tmpDb_id = (int) (_stmt.getLong(_columnIndexOfDbId));
          _item.setDb_id(_tmpDb_id);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insertAll(final List<WiperAppEntity> apps) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The adapter binds and runs each entity in list order with its INSERT OR REPLACE, all in
      // this transaction, so a failure rolls back the whole batch.
      __insertAdapterOfWiperAppEntity.insert(_connection, apps);
      return null;
    });
  }

  @Override
  public void update(final List<WiperAppEntity> apps) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handleMultiple runs the UPDATE once per entity and totals the changed-row counts; that
      // total is dropped here, so callers cannot learn how many rows changed.
      __updateAdapterOfWiperAppEntity.handleMultiple(_connection, apps);
      return null;
    });
  }

  @Override
  public void updatePostTime(final String pn, final long postTime) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Sets post_success_time on every row with this pn; a null pn binds NULL and updates
      // nothing.
      final String _sql = "UPDATE wiper_app SET post_success_time=? WHERE pn =?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The time goes to placeholder 1 and pn to 2, matching their order in the SQL.
        _stmt.bindLong(_argIndex, postTime);
        _argIndex = 2;
        if (pn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pn);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Empty because every column maps directly to long, int or String, so no type converters are
  // needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

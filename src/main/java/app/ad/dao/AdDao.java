/*
 * Maps AdEntity objects to and from rows of the new_ads table through Room's SQLite statement API.
 * Writes go through one insert adapter that binds fourteen entity fields to positional parameters,
 * and each of the three write methods runs inside a blocking write transaction on the shared
 * RoomDatabase. Read methods either run once and return an entity, null or a list, or wrap the
 * same row mapping in LiveData that the database's invalidation tracker re-runs when new_ads
 * changes. Every query prepares its own statement and closes it in a finally block; row queries
 * look columns up by name and copy each row into a fresh AdEntity.
 */
package app.ad.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.ad.AdEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inherits abstract query declarations and a concrete insertAllAfterDelete from AdEntityDao, and
 * implements the abstract ones against a single RoomDatabase passed to the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation", "CanBeFinal"})
public final class AdDao extends AdEntityDao {
  // Shared by every method here: writes and one-shot reads go through DBUtil.performBlocking on
  // it, and the LiveData reads register with its invalidation tracker.
  public final RoomDatabase __db;

  // Built once in the constructor and reused by insertAll, so the INSERT text and the binding
  // order live in one place.
  public final EntityInsertAdapter<AdEntity> __insertAdapter;

  // The database must be open and must contain a new_ads table with the fourteen columns named
  // below, or statements fail when they are prepared or when columns are looked up.
  public AdDao(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs the SQL from createQuery with bind; parameter positions in bind must match
    // the column order in the INSERT text one for one.
    this.__insertAdapter = new EntityInsertAdapter<AdEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes a row that collides on a key or unique constraint overwrite the stored
        // row instead of failing the insert. nullif(?, 0) turns an _id of 0 into NULL, so a new
        // entity with the default id is inserted without an explicit key value; any non-zero _id
        // is written as given and replaces a stored row with the same key.
        return "INSERT OR REPLACE INTO `new_ads` (`_id`,`ad_scene`,`weight`,`ad_id`,`pic_u`,`pn`,`title`,`text`,`duration`,`open`,`url`,`start_t`,`end_t`,`im_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called by the adapter once per entity before the statement is stepped; it binds all
      // fourteen parameters, so no value from the previous entity carries over.
      @Override
      public void bind(@NonNull final SQLiteStatement statement, final AdEntity entity) {
        // Position 1 feeds the nullif(?, 0) expression, so 0 here means let the database decide
        // the key, while 42 means write or replace row 42.
        statement.bindLong(1, entity.get_id());
        statement.bindLong(2, entity.getAdScene());
        statement.bindLong(3, entity.getWeight());
        statement.bindLong(4, entity.getAdId());
        // Text fields are null-checked one by one and bound as SQL NULL when absent, so an entity
        // with a null text field still inserts and reads back as null.
        if (entity.getPicUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPicUrl());
        }
        if (entity.getPn() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getPn());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getTitle());
        }
        if (entity.getText() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getText());
        }
        // Numeric fields are bound without a null check, so duration, start and end times are
        // always stored as integers, 0 when unset.
        statement.bindLong(9, entity.getDuration());
        if (entity.getOpen() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getOpen());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getUrl());
        }
        // start_t and end_t bound here are the values the time-window queries below compare
        // against nowTime.
        statement.bindLong(12, entity.getStartTime());
        statement.bindLong(13, entity.getEndTime());
        if (entity.getImpressionUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getImpressionUrl());
        }
      }
    };
  }

  // Inserts every entity of the list in one write transaction, so either all rows land or, if one
  // fails, none of the batch is committed. An empty list opens and commits a transaction with no
  // rows.
  @Override
  public void insertAll(final List<AdEntity> objects) {
    // The arguments false and true ask for a writable connection and a transaction, and the call
    // blocks the calling thread until the work is done.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      __insertAdapter.insert(_connection, objects);
      return null;
    });
  }

  // Wraps the inherited implementation in a write transaction, so whatever deletes and inserts it
  // performs on this DAO commit together or not at all.
  @Override
  public void insertAllAfterDelete(final List<AdEntity> objects) {
    // Any nested calls to this DAO's own write methods made by the inherited code run inside this
    // outer transaction rather than committing on their own.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      // Calls the superclass body explicitly; calling insertAllAfterDelete without super would
      // recurse into this override and never return.
      super.insertAllAfterDelete(objects);
      return null;
    });
  }

  // Removes every row of new_ads in one write transaction; the LiveData queries below then re-run
  // and emit empty or null results.
  @Override
  public void deleteAll() {
    // No WHERE clause, so the whole table is cleared; the statement takes no parameters and
    // nothing is bound.
    final String _sql = "delete from new_ads";
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE to completion; its boolean result is not needed because a
        // DELETE returns no rows.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // The id parameter is matched against ad_id, not the _id key, so it finds an ad by its ad_id
  // within a scene. It returns null when no row matches and, without ORDER BY, an unspecified one
  // of them when several match.
  @Override
  public AdEntity loadByIdAndAdSceneSync(final int id, final int adScene) {
    final String _sql = "SELECT * FROM new_ads WHERE ad_id = ? AND ad_scene = ?";
    // The arguments true and false request a read-only connection without a transaction, since
    // this method only reads.
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        _stmt.bindLong(2, adScene);
        // Column indexes are looked up by name once, before stepping, so the mapping does not
        // depend on the column order SELECT * returns; a missing column throws here instead of
        // reading the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfAdScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_scene");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfAdId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_id");
        final int _columnIndexOfPicUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pic_u");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfOpen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "open");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_t");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_t");
        final int _columnIndexOfImpressionUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "im_url");
        final AdEntity _result;
        // Only the first row is read; step returning false means no match and leads to the null
        // result below.
        if (_stmt.step()) {
          _result = new AdEntity();
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _result.set_id(_tmpId);
          final int _tmpAdScene;
          // The stored 64-bit value is narrowed to int, which keeps only the low 32 bits: a stored
          // 4294967297 would read back as 1. The same narrowing applies to weight and ad_id.
          _tmpAdScene = (int) (_stmt.getLong(_columnIndexOfAdScene));
          _result.setAdScene(_tmpAdScene);
          final int _tmpWeight;
          _tmpWeight = (int) (_stmt.getLong(_columnIndexOfWeight));
          _result.setWeight(_tmpWeight);
          final int _tmpAdId;
          _tmpAdId = (int) (_stmt.getLong(_columnIndexOfAdId));
          _result.setAdId(_tmpAdId);
          final String _tmpPicUrl;
          // The null check comes first because a NULL column has to stay null in the entity rather
          // than be read as text.
          if (_stmt.isNull(_columnIndexOfPicUrl)) {
            _tmpPicUrl = null;
          } else {
            _tmpPicUrl = _stmt.getText(_columnIndexOfPicUrl);
          }
          _result.setPicUrl(_tmpPicUrl);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _result.setPn(_tmpPn);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          _result.setText(_tmpText);
          final long _tmpDuration;
          // duration, start_t and end_t are read as long with no null check, so a NULL in these
          // columns comes back as 0.
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _result.setDuration(_tmpDuration);
          final String _tmpOpen;
          if (_stmt.isNull(_columnIndexOfOpen)) {
            _tmpOpen = null;
          } else {
            _tmpOpen = _stmt.getText(_columnIndexOfOpen);
          }
          _result.setOpen(_tmpOpen);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _result.setUrl(_tmpUrl);
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          _result.setStartTime(_tmpStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          _result.setEndTime(_tmpEndTime);
          final String _tmpImpressionUrl;
          if (_stmt.isNull(_columnIndexOfImpressionUrl)) {
            _tmpImpressionUrl = null;
          } else {
            _tmpImpressionUrl = _stmt.getText(_columnIndexOfImpressionUrl);
          }
          _result.setImpressionUrl(_tmpImpressionUrl);
        } else {
          // No matching row gives a null return value, so callers must null-check the result.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Finds an ad by its pn value within a scene; like the lookup by ad_id it returns the first
  // matching row or null.
  @Override
  public AdEntity loadByPnAndAdSceneSync(final String pn, final int scene) {
    // In SQL, pn = NULL is never true, so a null pn argument matches no row and the method returns
    // null even if rows with a NULL pn exist.
    final String _sql = "SELECT * FROM new_ads WHERE pn = ? AND ad_scene = ?";
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null pn is bound as SQL NULL instead of being passed to bindText.
        if (pn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pn);
        }
        _argIndex = 2;
        // The scene is bound second, matching the second placeholder in the WHERE clause.
        _stmt.bindLong(_argIndex, scene);
        // Same name-based column lookup as the other row queries; all four row queries must use
        // the same column names that the insert adapter writes.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfAdScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_scene");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfAdId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_id");
        final int _columnIndexOfPicUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pic_u");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfOpen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "open");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_t");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_t");
        final int _columnIndexOfImpressionUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "im_url");
        final AdEntity _result;
        // Same row-to-entity mapping as loadByIdAndAdSceneSync, field for field, including the int
        // narrowing and the null handling of text columns.
        if (_stmt.step()) {
          _result = new AdEntity();
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _result.set_id(_tmpId);
          final int _tmpAdScene;
          _tmpAdScene = (int) (_stmt.getLong(_columnIndexOfAdScene));
          _result.setAdScene(_tmpAdScene);
          final int _tmpWeight;
          _tmpWeight = (int) (_stmt.getLong(_columnIndexOfWeight));
          _result.setWeight(_tmpWeight);
          final int _tmpAdId;
          _tmpAdId = (int) (_stmt.getLong(_columnIndexOfAdId));
          _result.setAdId(_tmpAdId);
          final String _tmpPicUrl;
          if (_stmt.isNull(_columnIndexOfPicUrl)) {
            _tmpPicUrl = null;
          } else {
            _tmpPicUrl = _stmt.getText(_columnIndexOfPicUrl);
          }
          _result.setPicUrl(_tmpPicUrl);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _result.setPn(_tmpPn);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          _result.setText(_tmpText);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _result.setDuration(_tmpDuration);
          final String _tmpOpen;
          if (_stmt.isNull(_columnIndexOfOpen)) {
            _tmpOpen = null;
          } else {
            _tmpOpen = _stmt.getText(_columnIndexOfOpen);
          }
          _result.setOpen(_tmpOpen);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _result.setUrl(_tmpUrl);
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          _result.setStartTime(_tmpStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          _result.setEndTime(_tmpEndTime);
          final String _tmpImpressionUrl;
          if (_stmt.isNull(_columnIndexOfImpressionUrl)) {
            _tmpImpressionUrl = null;
          } else {
            _tmpImpressionUrl = _stmt.getText(_columnIndexOfImpressionUrl);
          }
          _result.setImpressionUrl(_tmpImpressionUrl);
        } else {
          // Reached when step returns false on the first call, meaning no row matched pn and
          // scene.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns all ads of a scene whose time window contains nowTime, read once on the calling
  // thread. Both ends are inclusive: with start_t 100 and end_t 200, nowTime 100 and 200 match
  // while 99 and 201 do not.
  @Override
  public List<AdEntity> loadAllDataBySceneSync(final long nowTime,
      final int adScene) {
    // nowTime appears twice, once per bound, so it is bound to parameters 1 and 2; scene goes to
    // parameter 3.
    final String _sql = "SELECT * FROM new_ads WHERE end_t>=? AND start_t<=? AND ad_scene=?";
    // Read-only and outside a transaction, like the other blocking reads.
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The same value is bound to both placeholders; it has to be in the same unit as the
        // stored start_t and end_t for the comparison to mean anything.
        _stmt.bindLong(_argIndex, nowTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, nowTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, adScene);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfAdScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_scene");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfAdId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_id");
        final int _columnIndexOfPicUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pic_u");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfOpen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "open");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_t");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_t");
        final int _columnIndexOfImpressionUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "im_url");
        // An empty list, not null, is returned when nothing is in the window, so callers can
        // iterate without a null check.
        final List<AdEntity> _result = new ArrayList<AdEntity>();
        // Each step moves to the next matching row; rows arrive in whatever order the database
        // returns them, since the SQL has no ORDER BY.
        while (_stmt.step()) {
          final AdEntity _item;
          _item = new AdEntity();
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _item.set_id(_tmpId);
          final int _tmpAdScene;
          _tmpAdScene = (int) (_stmt.getLong(_columnIndexOfAdScene));
          _item.setAdScene(_tmpAdScene);
          final int _tmpWeight;
          _tmpWeight = (int) (_stmt.getLong(_columnIndexOfWeight));
          _item.setWeight(_tmpWeight);
          final int _tmpAdId;
          _tmpAdId = (int) (_stmt.getLong(_columnIndexOfAdId));
          _item.setAdId(_tmpAdId);
          final String _tmpPicUrl;
          if (_stmt.isNull(_columnIndexOfPicUrl)) {
            _tmpPicUrl = null;
          } else {
            _tmpPicUrl = _stmt.getText(_columnIndexOfPicUrl);
          }
          _item.setPicUrl(_tmpPicUrl);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _item.setPn(_tmpPn);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          _item.setText(_tmpText);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _item.setDuration(_tmpDuration);
          final String _tmpOpen;
          if (_stmt.isNull(_columnIndexOfOpen)) {
            _tmpOpen = null;
          } else {
            _tmpOpen = _stmt.getText(_columnIndexOfOpen);
          }
          _item.setOpen(_tmpOpen);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _item.setUrl(_tmpUrl);
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          _item.setStartTime(_tmpStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          _item.setEndTime(_tmpEndTime);
          final String _tmpImpressionUrl;
          if (_stmt.isNull(_columnIndexOfImpressionUrl)) {
            _tmpImpressionUrl = null;
          } else {
            _tmpImpressionUrl = _stmt.getText(_columnIndexOfImpressionUrl);
          }
          _item.setImpressionUrl(_tmpImpressionUrl);
          // A new AdEntity per row is added, so list entries never share an instance.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Despite its name this returns LiveData: the query runs off the caller's thread and again each
  // time new_ads changes, emitting the first row in the window or null.
  @Override
  public LiveData<AdEntity> loadOneDataBySceneSync(final long nowTime, final int adScene) {
    // Same window condition as loadAllDataBySceneSync, but only the first row of the result is
    // used.
    final String _sql = "SELECT * FROM new_ads WHERE end_t>=? AND start_t<=? AND ad_scene=?";
    // Observing new_ads makes any insert, replace or delete on that table trigger a re-run. The
    // nowTime captured here is fixed, so later runs still compare against the time given at
    // creation, not the current time; false means the query runs without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"new_ads"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, nowTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, nowTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, adScene);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfAdScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_scene");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfAdId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_id");
        final int _columnIndexOfPicUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pic_u");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfOpen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "open");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_t");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_t");
        final int _columnIndexOfImpressionUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "im_url");
        final AdEntity _result;
        // A single step keeps only the first matching row; any others are ignored.
        if (_stmt.step()) {
          _result = new AdEntity();
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _result.set_id(_tmpId);
          final int _tmpAdScene;
          _tmpAdScene = (int) (_stmt.getLong(_columnIndexOfAdScene));
          _result.setAdScene(_tmpAdScene);
          final int _tmpWeight;
          _tmpWeight = (int) (_stmt.getLong(_columnIndexOfWeight));
          _result.setWeight(_tmpWeight);
          final int _tmpAdId;
          _tmpAdId = (int) (_stmt.getLong(_columnIndexOfAdId));
          _result.setAdId(_tmpAdId);
          final String _tmpPicUrl;
          if (_stmt.isNull(_columnIndexOfPicUrl)) {
            _tmpPicUrl = null;
          } else {
            _tmpPicUrl = _stmt.getText(_columnIndexOfPicUrl);
          }
          _result.setPicUrl(_tmpPicUrl);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _result.setPn(_tmpPn);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          _result.setText(_tmpText);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _result.setDuration(_tmpDuration);
          final String _tmpOpen;
          if (_stmt.isNull(_columnIndexOfOpen)) {
            _tmpOpen = null;
          } else {
            _tmpOpen = _stmt.getText(_columnIndexOfOpen);
          }
          _result.setOpen(_tmpOpen);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _result.setUrl(_tmpUrl);
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          _result.setStartTime(_tmpStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          _result.setEndTime(_tmpEndTime);
          final String _tmpImpressionUrl;
          if (_stmt.isNull(_columnIndexOfImpressionUrl)) {
            _tmpImpressionUrl = null;
          } else {
            _tmpImpressionUrl = _stmt.getText(_columnIndexOfImpressionUrl);
          }
          _result.setImpressionUrl(_tmpImpressionUrl);
        } else {
          // With no row in the window the LiveData emits null, which observers must handle.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // LiveData form of loadAllDataBySceneSync: it emits the full list of ads in the window and
  // re-emits it after each change to new_ads, using the nowTime fixed when it was created.
  @Override
  public LiveData<List<AdEntity>> loadAllDataBySceneAsync(final long nowTime, final int adScene) {
    final String _sql = "SELECT * FROM new_ads WHERE end_t>=? AND start_t<=? AND ad_scene=?";
    // Registers on new_ads only, so changes to other tables do not trigger a reload.
    return __db.getInvalidationTracker().createLiveData(new String[] {"new_ads"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, nowTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, nowTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, adScene);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfAdScene = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_scene");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfAdId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_id");
        final int _columnIndexOfPicUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pic_u");
        final int _columnIndexOfPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pn");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfOpen = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "open");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_t");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "end_t");
        final int _columnIndexOfImpressionUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "im_url");
        // Each run builds a new list, so an emitted list is not changed by later runs.
        final List<AdEntity> _result = new ArrayList<AdEntity>();
        while (_stmt.step()) {
          final AdEntity _item;
          _item = new AdEntity();
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          _item.set_id(_tmpId);
          final int _tmpAdScene;
          _tmpAdScene = (int) (_stmt.getLong(_columnIndexOfAdScene));
          _item.setAdScene(_tmpAdScene);
          final int _tmpWeight;
          _tmpWeight = (int) (_stmt.getLong(_columnIndexOfWeight));
          _item.setWeight(_tmpWeight);
          final int _tmpAdId;
          _tmpAdId = (int) (_stmt.getLong(_columnIndexOfAdId));
          _item.setAdId(_tmpAdId);
          final String _tmpPicUrl;
          if (_stmt.isNull(_columnIndexOfPicUrl)) {
            _tmpPicUrl = null;
          } else {
            _tmpPicUrl = _stmt.getText(_columnIndexOfPicUrl);
          }
          _item.setPicUrl(_tmpPicUrl);
          final String _tmpPn;
          if (_stmt.isNull(_columnIndexOfPn)) {
            _tmpPn = null;
          } else {
            _tmpPn = _stmt.getText(_columnIndexOfPn);
          }
          _item.setPn(_tmpPn);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          _item.setText(_tmpText);
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          _item.setDuration(_tmpDuration);
          final String _tmpOpen;
          if (_stmt.isNull(_columnIndexOfOpen)) {
            _tmpOpen = null;
          } else {
            _tmpOpen = _stmt.getText(_columnIndexOfOpen);
          }
          _item.setOpen(_tmpOpen);
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          _item.setUrl(_tmpUrl);
          final long _tmpStartTime;
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          _item.setStartTime(_tmpStartTime);
          final long _tmpEndTime;
          _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          _item.setEndTime(_tmpEndTime);
          final String _tmpImpressionUrl;
          if (_stmt.isNull(_columnIndexOfImpressionUrl)) {
            _tmpImpressionUrl = null;
          } else {
            _tmpImpressionUrl = _stmt.getText(_columnIndexOfImpressionUrl);
          }
          _item.setImpressionUrl(_tmpImpressionUrl);
          _result.add(_item);
        }
        // An empty table or window emits an empty list rather than null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Emits the number of rows in new_ads and updates after every insert, replace or delete on that
  // table.
  @Override
  public LiveData<Integer> loadCount() {
    // count(_id) counts rows whose _id is not NULL; an aggregate without GROUP BY returns one row,
    // which is 0 for an empty table.
    final String _sql = "SELECT count(_id) FROM new_ads";
    // The same invalidation hook as the other LiveData queries, so deleteAll makes this emit 0.
    return __db.getInvalidationTracker().createLiveData(new String[] {"new_ads"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // The count is read from column 0 of the single result row, so no lookup by name is
        // needed.
        if (_stmt.step()) {
          final Integer _tmp;
          // A NULL in column 0 maps to a null Integer instead of 0.
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The count is narrowed from long to int, which holds exactly for tables up to
            // Integer.MAX_VALUE rows.
            _tmp = (int) (_stmt.getLong(0));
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

  // Reports the type converter classes this DAO depends on.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column maps to a long or a String directly, so no converters are listed.
    return Collections.emptyList();
  }
}

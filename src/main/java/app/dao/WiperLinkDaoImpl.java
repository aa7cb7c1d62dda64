/*
 * Implements the abstract WiperLinkDao for Room over the wiper_link table, storing entities in
 * eight columns and reading them back by offer_pn and expiry. One insert adapter, built in the
 * constructor, binds each entity's fields, and insertAll hands it a whole list inside one
 * transaction. deleteAllAndInsertAll runs the inherited implementation inside a single writable
 * transaction, so all of its steps commit or roll back together. The queries block the calling
 * thread, map rows field by field and close their statement in a finally block.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.ralriren.dao.entity.WiperLinkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({
        "unchecked",
        "deprecation"
})
public final class WiperLinkDaoImpl extends WiperLinkDao {
    // Database shared by all methods; each call borrows a connection from it through
    // DBUtil.performBlocking.
    public final RoomDatabase __db;

    // Used by insertAll. Its INSERT OR REPLACE lets an entity that collides on a unique or primary
    // key overwrite the stored row.
    public final EntityInsertAdapter<WiperLinkEntity> __insertAdapter;

    public WiperLinkDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapter = new EntityInsertAdapter<WiperLinkEntity>() {
            @Override
            @NonNull
            public String createQuery() {
                // nullif(?, 0) turns an _id of 0 into NULL so the database can choose the value.
                // For example, _id 0 is inserted as NULL, while _id 42 is written as 42.
                return "INSERT OR REPLACE INTO `wiper_link` (`_id`,`ad_media`,`offer_pn`,`offer_url`,`log_url`,`expires_date`,`display_order`,`db_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SQLiteStatement statement,
                                final WiperLinkEntity entity) {
                // _id, expires_date, display_order and db_id are primitives and are always bound
                // as numbers. Only the four text fields can become NULL.
                statement.bindLong(1, entity.get_id());
                if (entity.getAd_media() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getAd_media());
                }
                if (entity.getOffer_pn() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getOffer_pn());
                }
                if (entity.getOffer_url() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getOffer_url());
                }
                if (entity.getLog_url() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getLog_url());
                }
                statement.bindLong(6, entity.getExpires_date());
                statement.bindLong(7, entity.getDisplay_order());
                statement.bindLong(8, entity.getDb_id());
            }
        };
    }

    @Override
    public void insertAll(final List<WiperLinkEntity> entity) {
        // The whole list is written in one writable transaction; an empty list writes nothing.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            __insertAdapter.insert(_connection, entity);
            return null;
        });
    }

    @Override
    public void deleteAll() {
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            // No WHERE clause, so every row of wiper_link is removed.
            final String _sql = "DELETE FROM wiper_link";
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
    public void deleteAllAndInsertAll(final List<WiperLinkEntity> entity) {
        // Runs the superclass's steps inside a writable transaction, so if any of them throws,
        // nothing they wrote persists. The Unit return value is discarded.
        DBUtil.performBlocking(__db, false, true, (_connection) -> {
            super.deleteAllAndInsertAll(entity);
            return Unit.INSTANCE;
        });
    }

    @Override
    public WiperLinkEntity getByOfferPnSync(final String offerPN, final long timeId) {
        // Keeps rows whose expires_date is at least timeId and whose offer_pn matches. Sorting
        // display_order ascending puts the lowest value first, and only that row is mapped. For
        // example, if two rows with display_order 3 and 1 both pass the filter, the one with 1 is
        // returned.
        final String _sql = "select * from wiper_link where expires_date >= ? and offer_pn =? order by display_order asc";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, timeId);
                _argIndex = 2;
                // A null offerPN binds NULL. offer_pn = NULL never matches, so the method then
                // returns null.
                if (offerPN == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, offerPN);
                }
                final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
                final int _columnIndexOfAdMedia = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ad_media");
                final int _columnIndexOfOfferPn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offer_pn");
                final int _columnIndexOfOfferUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "offer_url");
                final int _columnIndexOfLogUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "log_url");
                final int _columnIndexOfExpiresDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "expires_date");
                final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
                final int _columnIndexOfDbId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "db_id");
                final WiperLinkEntity _result;
                if (_stmt.step()) {
                    _result = new WiperLinkEntity();
                    final long _tmp_id;
                    // _id, expires_date, display_order and db_id are read with getLong without a
                    // NULL check; SQLite reports a NULL there as 0.
                    _tmp_id = _stmt.getLong(_columnIndexOfId);
                    _result.set_id(_tmp_id);
                    final String _tmpAd_media;
                    if (_stmt.isNull(_columnIndexOfAdMedia)) {
                        _tmpAd_media = null;
                    } else {
                        _tmpAd_media = _stmt.getText(_columnIndexOfAdMedia);
                    }
                    _result.setAd_media(_tmpAd_media);
                    final String _tmpOffer_pn;
                    if (_stmt.isNull(_columnIndexOfOfferPn)) {
                        _tmpOffer_pn = null;
                    } else {
                        _tmpOffer_pn = _stmt.getText(_columnIndexOfOfferPn);
                    }
                    _result.setOffer_pn(_tmpOffer_pn);
                    final String _tmpOffer_url;
                    if (_stmt.isNull(_columnIndexOfOfferUrl)) {
                        _tmpOffer_url = null;
                    } else {
                        _tmpOffer_url = _stmt.getText(_columnIndexOfOfferUrl);
                    }
                    _result.setOffer_url(_tmpOffer_url);
                    final String _tmpLog_url;
                    if (_stmt.isNull(_columnIndexOfLogUrl)) {
                        _tmpLog_url = null;
                    } else {
                        _tmpLog_url = _stmt.getText(_columnIndexOfLogUrl);
                    }
                    _result.setLog_url(_tmpLog_url);
                    final long _tmpExpires_date;
                    _tmpExpires_date = _stmt.getLong(_columnIndexOfExpiresDate);
                    _result.setExpires_date(_tmpExpires_date);
                    final int _tmpDisplay_order;
                    // The (int) cast keeps only the low 32 bits, so a stored value beyond int
                    // range comes back changed. For example, 4294967297 reads as 1. The same
                    // applies to db_id below.
                    _tmpDisplay_order = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
                    _result.setDisplay_order(_tmpDisplay_order);
                    final int _tmpDb_id;
                    _tmpDb_id = (int) (_stmt.getLong(_columnIndexOfDbId));
                    _result.setDb_id(_tmpDb_id);
                } else {
                    // Null is returned when no row is unexpired for this offer_pn.
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<String> getAllOfferPnSync() {
        // Returns every offer_pn in display_order, NULLs and duplicates included; an empty table
        // gives an empty list.
        final String _sql = "select offer_pn from wiper_link order by display_order asc";
        return DBUtil.performBlocking(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                final List<String> _result = new ArrayList<String>();
                while (_stmt.step()) {
                    final String _item;
                    if (_stmt.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _stmt.getText(0);
                    }
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    // Reports that this DAO needs no type converters, since its columns are bound and read
    // directly as text or integers.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

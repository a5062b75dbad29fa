/*
 * Maps StoOrder objects to STO_ORDER rows for greenDAO's AbstractDao: bindValues writes the six
 * stored fields to 1-based statement parameters, and readKey and readEntity read them back from
 * 0-based cursor columns starting at an offset. The recommendations list is never bound or read
 * here, so an order loaded from this table returns null from getRecommendations; its
 * recommendations are rows of STO_EVENT. orderDate is kept as epoch milliseconds. The Properties
 * ordinals, the CREATE TABLE order, the bind indices and the cursor offsets must stay in step.
 */
package com.norradex.inforino.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STO_ORDER", in the form greenDAO generates.
 */
public class StoOrderDao extends AbstractDao<StoOrder, Long> {

    public static final String TABLENAME = "STO_ORDER";

    /**
     * Properties of entity StoOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, whether it is the primary
         * key, and column name; the ordinal is the column's place in CREATE TABLE and in cursor
         * reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CarId = new Property(1, Long.class, "carId", false, "CAR_ID");
        public final static Property Number = new Property(2, String.class, "number", false, "NUMBER");
        public final static Property OrderDate = new Property(3, java.util.Date.class, "orderDate", false, "ORDER_DATE");
        public final static Property Works = new Property(4, String.class, "works", false, "WORKS");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
    }

    public StoOrderDao(DaoConfig config) {
        super(config);
    }

    public StoOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "STO_ORDER" (...),
        // so running it on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when it is
        // bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STO_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAR_ID\" INTEGER," + // 1: carId
                "\"NUMBER\" TEXT," + // 2: number
                "\"ORDER_DATE\" INTEGER," + // 3: orderDate
                "\"WORKS\" TEXT," + // 4: works
                "\"STATUS\" TEXT);"); // 5: status
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoOrder entity) {
        // Clearing sets every parameter to NULL, so fields whose bind is skipped below are stored
        // as NULL, not as leftovers from the previous order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long carId = entity.getCarId();
        if (carId != null) {
            // carId (ordinal 1) binds to parameter 2; every index here is the ordinal plus one.
            stmt.bindLong(2, carId);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(3, number);
        }

        java.util.Date orderDate = entity.getOrderDate();
        if (orderDate != null) {
            // The date is written as getTime() milliseconds and read back below with new
            // Date(long).
            stmt.bindLong(4, orderDate.getTime());
        }

        String works = entity.getWorks();
        if (works != null) {
            stmt.bindString(5, works);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoOrder entity) {
        // Wraps the Android statement so that one binding routine serves both statement kinds.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StoOrder readEntity(Cursor cursor, int offset) {
        // The isNull checks make SQL NULL come back as null; a NULL ORDER_DATE gives a null Date,
        // not the epoch.
        StoOrder entity = new StoOrder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // carId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // number
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // orderDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // works
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StoOrder entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCarId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setWorks(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(StoOrder entity, long rowId) {
        // When the order was inserted without an id, SQLite's new rowid becomes its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StoOrder entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoOrder entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class it may write back into the object, as updateKeyAfterInsert
        // does with the new id.
        return true;
    }

}

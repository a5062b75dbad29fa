/*
 * Maps StoEvent objects to STO_EVENT rows for greenDAO's AbstractDao, binding fields to 1-based
 * statement parameters on write and reading 0-based cursor columns from an offset on read. Unlike
 * the car and order DAOs it keeps the DaoSession it was built with and hands it to each entity it
 * attaches, which is what lets StoEvent.getOrder load the related order. CAR_ID and ORDER_ID are
 * plain INTEGER columns with no foreign-key constraint, so an event may point at a car or order
 * that is not stored. dateBegin is kept as epoch milliseconds.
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
 * DAO for table "STO_EVENT", in the form greenDAO generates.
 */
public class StoEventDao extends AbstractDao<StoEvent, Long> {

    public static final String TABLENAME = "STO_EVENT";

    /**
     * Properties of entity StoEvent.<br/>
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
        public final static Property OrderId = new Property(2, Long.class, "orderId", false, "ORDER_ID");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property DateBegin = new Property(4, java.util.Date.class, "dateBegin", false, "DATE_BEGIN");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
    }

    /**
     * Stays null when the one-argument constructor is used; attached events then get a null
     * session and getOrder throws.
     */
    private DaoSession daoSession;

    public StoEventDao(DaoConfig config) {
        super(config);
    }

    public StoEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "STO_EVENT" (...),
        // so running it on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns one when it is
        // bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STO_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAR_ID\" INTEGER," + // 1: carId
                "\"ORDER_ID\" INTEGER," + // 2: orderId
                "\"NUMBER\" TEXT," + // 3: number
                "\"DATE_BEGIN\" INTEGER," + // 4: dateBegin
                "\"CONTENT\" TEXT," + // 5: content
                "\"STATUS\" TEXT);"); // 6: status
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoEvent entity) {
        // Clearing sets every parameter to NULL, so fields whose bind is skipped below are stored
        // as NULL, not as leftovers from the previous entity.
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

        Long orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(3, orderId);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }

        java.util.Date dateBegin = entity.getDateBegin();
        if (dateBegin != null) {
            // Dates are written as getTime() milliseconds, so a date 1500 ms after the epoch is
            // stored as 1500 and read back with new Date(1500).
            stmt.bindLong(5, dateBegin.getTime());
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoEvent entity) {
        // Wraps the Android statement so that one binding routine serves both statement kinds.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(StoEvent entity) {
        super.attachEntity(entity);
        // Runs after the base class's own attach step, so each attached event carries the session
        // getOrder needs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StoEvent readEntity(Cursor cursor, int offset) {
        // The isNull checks make SQL NULL come back as null; a NULL DATE_BEGIN gives a null Date,
        // not the epoch.
        StoEvent entity = new StoEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // carId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // orderId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // number
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // dateBegin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StoEvent entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCarId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateBegin(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(StoEvent entity, long rowId) {
        // When the event was inserted without an id, SQLite's new rowid becomes its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StoEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoEvent entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class it may write back into the object, as updateKeyAfterInsert
        // does with the new id.
        return true;
    }

}

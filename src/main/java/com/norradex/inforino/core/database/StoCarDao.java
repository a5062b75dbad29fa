/*
 * Maps StoCar objects to rows of the STO_CAR table and back for greenDAO's AbstractDao, which runs
 * the inserts, replaces and queries that DatabaseHelper and other callers start. Writes go through
 * bindValues, which fills a prepared statement's 1-based parameters from the entity; reads go
 * through readKey and readEntity, which take 0-based cursor columns from a given offset. The
 * Properties ordinals, the CREATE TABLE column order, the bind indices and the cursor offsets must
 * all agree, so a column added or moved in one place has to be changed in all four. The table keys
 * on _id; the car's own carId is only a text column.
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
 * DAO for table "STO_CAR", in the form greenDAO generates.
 */
public class StoCarDao extends AbstractDao<StoCar, Long> {

    public static final String TABLENAME = "STO_CAR";

    /**
     * Properties of entity StoCar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, whether it is the primary
         * key, and column name; the ordinal is the column's place in CREATE TABLE and in cursor
         * reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CarId = new Property(1, String.class, "carId", false, "CAR_ID");
        public final static Property ClientCode = new Property(2, String.class, "clientCode", false, "CLIENT_CODE");
        public final static Property Vin = new Property(3, String.class, "vin", false, "VIN");
        public final static Property Model = new Property(4, String.class, "model", false, "MODEL");
        public final static Property Number = new Property(5, String.class, "number", false, "NUMBER");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
    }

    public StoCarDao(DaoConfig config) {
        super(config);
    }

    public StoCarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "STO_CAR" (...),
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns a new one when it
        // is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STO_CAR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAR_ID\" TEXT," + // 1: carId
                "\"CLIENT_CODE\" TEXT," + // 2: clientCode
                "\"VIN\" TEXT," + // 3: vin
                "\"MODEL\" TEXT," + // 4: model
                "\"NUMBER\" TEXT," + // 5: number
                "\"NAME\" TEXT," + // 6: name
                "\"PHONE\" TEXT," + // 7: phone
                "\"EMAIL\" TEXT);"); // 8: email
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoCar entity) {
        // Clearing first sets every parameter to NULL, so a null field, whose bind is skipped
        // below, is written as NULL rather than keeping a value from the previous entity on a
        // reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the Property ordinal plus one: id (ordinal 0) goes to parameter
            // 1, email (ordinal 8) to parameter 9.
            stmt.bindLong(1, id);
        }

        String carId = entity.getCarId();
        if (carId != null) {
            stmt.bindString(2, carId);
        }

        String clientCode = entity.getClientCode();
        if (clientCode != null) {
            stmt.bindString(3, clientCode);
        }

        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(4, vin);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(5, model);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(6, number);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoCar entity) {
        // Wraps the Android statement so that one binding routine serves both statement kinds.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is read from
        // column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StoCar readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so SQL NULL comes back as a null field rather
        // than 0 or an empty value.
        StoCar entity = new StoCar( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // carId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clientCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // vin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // model
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // email
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StoCar entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCarId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(StoCar entity, long rowId) {
        // When the car was inserted without an id, SQLite's new rowid becomes its id, so the
        // object matches its stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StoCar entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoCar entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class it may write back into the object, as updateKeyAfterInsert
        // does with the new id.
        return true;
    }

}

/*
 * A greenDAO data-access class that maps LocalPost entities to the LOCAL_POST table, keyed by the
 * string id. Each Property ordinal matches the column position in createTable, the cursor offset
 * in readEntity, and one less than the bind index in bindValues. Integers and booleans are both
 * stored in INTEGER columns: booleans as 1 or 0, integers bound as longs and read back with
 * getInt. Every field except id may be null; a null field is left unbound on write and read back
 * as null.
 */
package cn.jalbenex.pero.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LocalPostDao extends AbstractDao<LocalPost, String> {

    public static final String TABLENAME = "LOCAL_POST";

    /**
     * Properties of entity LocalPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Unlike other generated Properties classes, the constants here use lowercase names. Their
         * ordinals 0 to 7 must stay in step with the createTable columns and the readEntity
         * offsets.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property price = new Property(3, Integer.class, "price", false, "PRICE");
        public final static Property original = new Property(4, Boolean.class, "original", false, "ORIGINAL");
        public final static Property postStatus = new Property(5, Integer.class, "postStatus", false, "POST_STATUS");
        public final static Property category = new Property(6, Integer.class, "category", false, "CATEGORY");
        public final static Property exclusive = new Property(7, Boolean.class, "exclusive", false, "EXCLUSIVE");
    }


    public LocalPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only ID is declared NOT NULL, so a post may be saved with any other field missing.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_POST\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CONTENT\" TEXT," + // 2: content
                "\"PRICE\" INTEGER," + // 3: price
                "\"ORIGINAL\" INTEGER," + // 4: original
                "\"POST_STATUS\" INTEGER," + // 5: postStatus
                "\"CATEGORY\" INTEGER," + // 6: category
                "\"EXCLUSIVE\" INTEGER);"); // 7: exclusive
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_POST\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalPost entity) {
        // Clearing first turns every null field below into NULL, instead of leaving the value
        // bound for the previous entity on this reused statement.
        stmt.clearBindings();
        // id is bound with no null check, so it must be set before the entity is saved.
        stmt.bindString(1, entity.getId());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        Integer price = entity.getPrice();
        if (price != null) {
            // The Integer is widened to a long for binding and narrowed back with getInt when
            // read.
            stmt.bindLong(4, price);
        }

        Boolean original = entity.getOriginal();
        if (original != null) {
            // original and exclusive are stored as 1 or 0. On read, any non-zero value becomes
            // true.
            stmt.bindLong(5, original ? 1L : 0L);
        }

        Integer postStatus = entity.getPostStatus();
        if (postStatus != null) {
            stmt.bindLong(6, postStatus);
        }

        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(7, category);
        }

        Boolean exclusive = entity.getExclusive();
        if (exclusive != null) {
            stmt.bindLong(8, exclusive ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset marks where this entity's columns begin in the cursor row, so column offset +
        // 0 holds the id.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LocalPost readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read. A NULL PRICE becomes a
        // null price, and a stored 12 becomes Integer 12.
        LocalPost entity = new LocalPost( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // price
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // original
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // postStatus
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // category
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // exclusive
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LocalPost entity, int offset) {
        // Fills an existing instance in place, with the same mapping as the constructor form.
        entity.setId(cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOriginal(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPostStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setExclusive(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(LocalPost entity, long rowId) {
        // The string id is already the key, so the SQLite rowId is ignored.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(LocalPost entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

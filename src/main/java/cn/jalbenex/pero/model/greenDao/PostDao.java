/*
 * Maps Post objects to the POST table for greenDAO. It defines the table, binds a post's fields
 * into insert and update statements, and rebuilds posts from cursor rows. Each column's position
 * appears in Properties, in createTable and in the bind and read methods, and all of these must
 * stay in step. A column's bind index is its Properties ordinal plus one, and its cursor position
 * is offset plus the ordinal. Booleans are stored as INTEGER 1 or 0 and read back as true for any
 * non-zero value.
 */
package cn.jalbenex.pero.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POST".
*/
public class PostDao extends AbstractDao<Post, String> {

    public static final String TABLENAME = "POST";

    /**
     * Properties of entity Post.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the cursor position readEntity uses.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Paid = new Property(3, Boolean.class, "paid", false, "PAID");
        public final static Property Starred = new Property(4, Boolean.class, "starred", false, "STARRED");
        public final static Property StarCount = new Property(5, Integer.class, "starCount", false, "STAR_COUNT");
        public final static Property Price = new Property(6, Integer.class, "price", false, "PRICE");
        public final static Property CreatedAt = new Property(7, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property Original = new Property(8, Boolean.class, "original", false, "ORIGINAL");
    };


    public PostDao(DaoConfig config) {
        super(config);
    }
    
    public PostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POST\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT NOT NULL ," + // 1: userId
                "\"CONTENT\" TEXT," + // 2: content
                "\"PAID\" INTEGER," + // 3: paid
                "\"STARRED\" INTEGER," + // 4: starred
                "\"STAR_COUNT\" INTEGER," + // 5: starCount
                "\"PRICE\" INTEGER," + // 6: price
                "\"CREATED_AT\" INTEGER," + // 7: createdAt
                "\"ORIGINAL\" INTEGER);"); // 8: original
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Post entity) {
        // Clearing first makes every parameter skipped below bind as NULL, instead of keeping a
        // value from the statement's previous use.
        stmt.clearBindings();
 
        // Id and userId are bound without a null check, and Android's bindString rejects null, so
        // both must be set before saving.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getUserId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        Boolean paid = entity.getPaid();
        if (paid != null) {
            // Example: paid true binds 1 at index 4, and readEntity later reads 1 from column 3
            // and turns it back into true.
            stmt.bindLong(4, paid ? 1L: 0L);
        }
 
        Boolean starred = entity.getStarred();
        if (starred != null) {
            stmt.bindLong(5, starred ? 1L: 0L);
        }
 
        Integer starCount = entity.getStarCount();
        if (starCount != null) {
            stmt.bindLong(6, starCount);
        }
 
        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(7, price);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(8, createdAt);
        }
 
        Boolean original = entity.getOriginal();
        if (original != null) {
            stmt.bindLong(9, original ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text ID column at the start of this entity's columns.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Post readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, so a NULL cell becomes null instead of
        // 0 or false.
        Post entity = new Post( //
            cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // paid
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // starred
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // starCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // price
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createdAt
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // original
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Post entity, int offset) {
        // Overwrites an existing Post in place with the row's values, and sets a field to null
        // wherever its cell is NULL.
        entity.setId(cursor.getString(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPaid(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setStarred(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setStarCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPrice(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setOriginal(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Post entity, long rowId) {
        // The key is the post's own text id, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Post entity) {
        if(entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

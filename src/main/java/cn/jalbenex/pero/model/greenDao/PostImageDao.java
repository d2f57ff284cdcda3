/*
 * Maps PostImage objects to the eleven-column POST_IMAGE table, keyed by a text ID, for greenDAO.
 * It creates and drops the table, binds an image's fields into statements, and rebuilds images
 * from cursor rows. Column positions must agree across Properties, createTable, bindValues and
 * both readEntity methods. A bind index is the ordinal plus one, and a cursor position is offset
 * plus the ordinal. ID and URL are the only NOT NULL columns and are bound without null checks.
 * POST_ID may be null and is the column DBService filters on to list a post's images.
 */
package cn.jalbenex.pero.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POST_IMAGE".
*/
public class PostImageDao extends AbstractDao<PostImage, String> {

    public static final String TABLENAME = "POST_IMAGE";

    /**
     * Properties of entity PostImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * Id is marked as the key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property PostId = new Property(1, String.class, "postId", false, "POST_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property CreatedAt = new Property(4, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property StarredAt = new Property(5, Long.class, "starredAt", false, "STARRED_AT");
        public final static Property CanBrowse = new Property(6, Boolean.class, "canBrowse", false, "CAN_BROWSE");
        public final static Property Starred = new Property(7, Boolean.class, "starred", false, "STARRED");
        public final static Property LocalUri = new Property(8, String.class, "localUri", false, "LOCAL_URI");
        public final static Property Thum = new Property(9, String.class, "thum", false, "THUM");
        public final static Property IllegalUrl = new Property(10, String.class, "illegalUrl", false, "ILLEGAL_URL");
    };


    public PostImageDao(DaoConfig config) {
        super(config);
    }
    
    public PostImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Properties ordinals: ID is 0, POST_ID is 1, URL is 2,
        // and so on up to ILLEGAL_URL at 10.
        db.execSQL("CREATE TABLE " + constraint + "\"POST_IMAGE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"POST_ID\" TEXT," + // 1: postId
                "\"URL\" TEXT NOT NULL ," + // 2: url
                "\"USER_ID\" TEXT," + // 3: userId
                "\"CREATED_AT\" INTEGER," + // 4: createdAt
                "\"STARRED_AT\" INTEGER," + // 5: starredAt
                "\"CAN_BROWSE\" INTEGER," + // 6: canBrowse
                "\"STARRED\" INTEGER," + // 7: starred
                "\"LOCAL_URI\" TEXT," + // 8: localUri
                "\"THUM\" TEXT," + // 9: thum
                "\"ILLEGAL_URL\" TEXT);"); // 10: illegalUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST_IMAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PostImage entity) {
        // Clearing first makes every parameter skipped below bind as NULL, instead of keeping a
        // value from the statement's last use.
        stmt.clearBindings();
 
        // ID at index 1 and URL at index 3 are bound without a null check, to match their NOT NULL
        // columns. Android's bindString rejects null, so both must be set before saving.
        stmt.bindString(1, entity.getId());
 
        String postId = entity.getPostId();
        if (postId != null) {
            stmt.bindString(2, postId);
        }
        stmt.bindString(3, entity.getUrl());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Timestamps are bound as raw longs with no unit conversion, so they read back exactly
            // as stored.
            stmt.bindLong(5, createdAt);
        }
 
        Long starredAt = entity.getStarredAt();
        if (starredAt != null) {
            stmt.bindLong(6, starredAt);
        }
 
        Boolean canBrowse = entity.getCanBrowse();
        if (canBrowse != null) {
            // Example: canBrowse false binds 0 at index 7 and reads back from column 6 as false,
            // while a null canBrowse leaves the cell NULL and reads back as null.
            stmt.bindLong(7, canBrowse ? 1L: 0L);
        }
 
        Boolean starred = entity.getStarred();
        if (starred != null) {
            stmt.bindLong(8, starred ? 1L: 0L);
        }
 
        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(9, localUri);
        }
 
        String thum = entity.getThum();
        if (thum != null) {
            stmt.bindString(10, thum);
        }
 
        String illegalUrl = entity.getIllegalUrl();
        if (illegalUrl != null) {
            stmt.bindString(11, illegalUrl);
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
    public PostImage readEntity(Cursor cursor, int offset) {
        // URL is read without an isNull test because its column is NOT NULL; every other nullable
        // column maps NULL to null.
        PostImage entity = new PostImage( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // postId
            cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // createdAt
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // starredAt
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // canBrowse
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // starred
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localUri
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // thum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // illegalUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PostImage entity, int offset) {
        // Overwrites an existing PostImage in place, setting a field to null wherever its cell is
        // NULL.
        entity.setId(cursor.getString(offset + 0));
        entity.setPostId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStarredAt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCanBrowse(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setStarred(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setLocalUri(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIllegalUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PostImage entity, long rowId) {
        // The key is the image's own text id, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PostImage entity) {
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

/*
 * Maps LocalPostImage objects to rows of table LOCAL_POST_IMAGE through greenDAO's AbstractDao,
 * keyed by the string id. createTable and dropTable manage the schema. bindValues fills an insert
 * or update statement. readKey and the two readEntity methods read a cursor row starting at a
 * given column offset. Properties ordinals 0 to 6, the CREATE TABLE column order, the bind indexes
 * 1 to 7 and the cursor offsets +0 to +6 all describe the same column order. A new column must
 * therefore be added at the same place in each.
 */
package cn.jalbenex.pero.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_POST_IMAGE".
*/
public class LocalPostImageDao extends AbstractDao<LocalPostImage, String> {

    public static final String TABLENAME = "LOCAL_POST_IMAGE";

    /**
     * Properties of entity LocalPostImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, whether it is the primary
         * key, and the column name used in queries.
         */
        public final static Property idProperty = new Property(0, String.class, "id", true, "ID");
        public final static Property localPostIdProperty = new Property(1, String.class, "localPostId", false, "LOCAL_POST_ID");
        public final static Property localPathProperty = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property userIdProperty = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property canBrowseProperty = new Property(4, Boolean.class, "canBrowse", false, "CAN_BROWSE");
        public final static Property uploadStatusProperty = new Property(5, Integer.class, "uploadStatus", false, "UPLOAD_STATUS");
        public final static Property keyProperty = new Property(6, String.class, "key", false, "KEY");
    }


    public LocalPostImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table is a
        // no-op rather than an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_POST_IMAGE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"LOCAL_POST_ID\" TEXT," + // 1: localPostId
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"USER_ID\" TEXT," + // 3: userId
                "\"CAN_BROWSE\" INTEGER," + // 4: canBrowse
                "\"UPLOAD_STATUS\" INTEGER," + // 5: uploadStatus
                "\"KEY\" TEXT);"); // 6: key
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_POST_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalPostImage entity) {
        // Clearing first matters because nullable fields below are skipped when null. A reused
        // statement would otherwise keep the value bound for a previous entity in that slot.
        stmt.clearBindings();
        // The id is bound without a null check because it is the NOT NULL primary key. Callers
        // must set an id before inserting.
        stmt.bindString(1, entity.getId());
 
        String localPostId = entity.getLocalPostId();
        if (localPostId != null) {
            stmt.bindString(2, localPostId);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        Boolean canBrowse = entity.getCanBrowse();
        if (canBrowse != null) {
            // Booleans are stored as INTEGER 1 or 0. readEntity turns them back with getShort !=
            // 0, so any nonzero value reads as true.
            stmt.bindLong(5, canBrowse ? 1l: 0l);
        }
 
        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            // Binding as a long widens the Integer, so any int status fits the INTEGER column
            // unchanged.
            stmt.bindLong(6, uploadStatus);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(7, key);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which lets the same reader
        // work when the row sits inside a wider join. The id is always at offset + 0.
        return cursor.getString(offset + 0);
    }
    
    @Override
    public LocalPostImage readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a SQL NULL comes back as a Java
        // null rather than an empty or default value. For example, a row with UPLOAD_STATUS NULL
        // yields uploadStatus null, not 0.
        LocalPostImage entity = new LocalPostImage( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localPostId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // canBrowse
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // uploadStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // key
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalPostImage entity, int offset) {
        // This overload refills an existing object in place instead of allocating a new one. It
        // uses the same offsets and null handling as the constructor-based reader above.
        entity.setId(cursor.getString(offset + 0));
        entity.setLocalPostId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCanBrowse(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUploadStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected String updateKeyAfterInsert(LocalPostImage entity, long rowId) {
        // The key is the caller-supplied string id, so the SQLite rowId from the insert is
        // ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(LocalPostImage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows entities of this type to be updated through this DAO.
        return true;
    }
    
}

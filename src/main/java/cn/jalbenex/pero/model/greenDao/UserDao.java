/*
 * Maps User objects to rows of the USER table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes a user's fields into an insert or update statement, and the two
 * readEntity methods rebuild a user from a cursor row. All of them depend on one column order,
 * fixed by the Properties ordinals, so adding a field means changing each of them in step. The
 * primary key is the user's own id string, not a row number chosen by SQLite.
 */
package cn.jalbenex.pero.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, String> {

    /**
     * The same name is written out, quoted, in the SQL of createTable and dropTable, so changing
     * it here alone would not rename the table.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the cursor offsets in
         * readEntity. The bind index in bindValues is the ordinal plus one, e.g. Followed has
         * ordinal 14 and is bound at 15.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property PhoneNumber = new Property(1, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property AvatarURL = new Property(2, String.class, "avatarURL", false, "AVATAR_URL");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Alipay = new Property(4, String.class, "alipay", false, "ALIPAY");
        public final static Property RealName = new Property(5, String.class, "realName", false, "REAL_NAME");
        public final static Property Motto = new Property(6, String.class, "motto", false, "MOTTO");
        /**
         * Gender, Coins and the counts are Integer rather than int, so a user with no value keeps
         * null through a NULL column instead of turning into 0.
         */
        public final static Property Gender = new Property(7, Integer.class, "gender", false, "GENDER");
        public final static Property Coins = new Property(8, Integer.class, "coins", false, "COINS");
        /**
         * CreatedAt and Birthday are Long and are stored in INTEGER columns.
         */
        public final static Property CreatedAt = new Property(9, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property Birthday = new Property(10, Long.class, "birthday", false, "BIRTHDAY");
        public final static Property PostCount = new Property(11, Integer.class, "postCount", false, "POST_COUNT");
        public final static Property FollowerCount = new Property(12, Integer.class, "followerCount", false, "FOLLOWER_COUNT");
        public final static Property FollowingCount = new Property(13, Integer.class, "followingCount", false, "FOLLOWING_COUNT");
        /**
         * Followed holds the last ordinal, 14, so a new property would take 15 and be bound at
         * index 16.
         */
        public final static Property Followed = new Property(14, Boolean.class, "followed", false, "FOLLOWED");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes cursor positions 0 to 14. Booleans are stored as INTEGER 1
        // or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PHONE_NUMBER\" TEXT," + // 1: phoneNumber
                "\"AVATAR_URL\" TEXT," + // 2: avatarURL
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"ALIPAY\" TEXT," + // 4: alipay
                "\"REAL_NAME\" TEXT," + // 5: realName
                "\"MOTTO\" TEXT," + // 6: motto
                "\"GENDER\" INTEGER," + // 7: gender
                "\"COINS\" INTEGER," + // 8: coins
                "\"CREATED_AT\" INTEGER," + // 9: createdAt
                "\"BIRTHDAY\" INTEGER," + // 10: birthday
                "\"POST_COUNT\" INTEGER," + // 11: postCount
                "\"FOLLOWER_COUNT\" INTEGER," + // 12: followerCount
                "\"FOLLOWING_COUNT\" INTEGER," + // 13: followingCount
                "\"FOLLOWED\" INTEGER);"); // 14: followed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first matters because each null field below is skipped, not bound; a skipped
        // parameter then goes in as NULL rather than keeping a value bound for an earlier user.
        stmt.clearBindings();
 
        // Bound without a null check. bindString throws IllegalArgumentException on null, so every
        // user needs an id.
        stmt.bindString(1, entity.getId());
 
        // Every nullable field from here on is bound only when set, at its ordinal plus one.
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }
 
        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(3, avatarURL);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String alipay = entity.getAlipay();
        if (alipay != null) {
            stmt.bindString(5, alipay);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(6, realName);
        }
 
        String motto = entity.getMotto();
        if (motto != null) {
            stmt.bindString(7, motto);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            // The Integer widens to long for bindLong, and readEntity reads it back with getInt.
            stmt.bindLong(8, gender);
        }
 
        Integer coins = entity.getCoins();
        if (coins != null) {
            stmt.bindLong(9, coins);
        }
 
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(10, createdAt);
        }
 
        Long birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(11, birthday);
        }
 
        Integer postCount = entity.getPostCount();
        if (postCount != null) {
            stmt.bindLong(12, postCount);
        }
 
        Integer followerCount = entity.getFollowerCount();
        if (followerCount != null) {
            stmt.bindLong(13, followerCount);
        }
 
        Integer followingCount = entity.getFollowingCount();
        if (followingCount != null) {
            stmt.bindLong(14, followingCount);
        }
 
        Boolean followed = entity.getFollowed();
        if (followed != null) {
            // true is stored as 1 and false as 0, while null leaves the column NULL.
            stmt.bindLong(15, followed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this user's columns start in the cursor row, so the id, as column 0,
        // sits at offset itself.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // NULL columns come back as null, not "" or 0. Any nonzero FOLLOWED reads as true. id is
        // read without a null check because its column is NOT NULL.
        User entity = new User( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatarURL
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // alipay
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // realName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // motto
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // coins
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // createdAt
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // birthday
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // postCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // followerCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // followingCount
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // followed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User instead of making a new one, using the same mapping and null
        // handling as the method above; every field is overwritten, so a NULL column clears a
        // value the object held before.
        entity.setId(cursor.getString(offset + 0));
        entity.setPhoneNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarURL(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlipay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRealName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMotto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCoins(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setBirthday(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPostCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setFollowerCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setFollowingCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setFollowed(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // The id is set by the caller, not by SQLite, so after an insert the key is still the
        // user's own id and rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // A null user gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows stored users to be changed with update, not only inserted or deleted.
        return true;
    }
    
}

/*
 * Builds one greenDAO session over a SQLite database and gives each of the five entity DAOs its
 * own copy of its configuration and identity scope. The constructor clones each config from the
 * given map, sets its identity-scope type, creates the DAO and registers it against its entity
 * class. The getters then hand out those same DAO objects. clear() acts on the cloned configs, so
 * it only empties this session's caches.
 */
package cn.jalbenex.pero.model.greenDao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig postDaoConfig;
    private final DaoConfig postImageDaoConfig;
    private final DaoConfig localPostDaoConfig;
    private final DaoConfig localPostImageDaoConfig;

    private final UserDao userDao;
    private final PostDao postDao;
    private final PostImageDao postImageDao;
    private final LocalPostDao localPostDao;
    private final LocalPostImageDao localPostImageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so the identity scope set up here belongs to this session alone. A
        // map with no entry for a DAO class fails here with a NullPointerException.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        postDaoConfig = daoConfigMap.get(PostDao.class).clone();
        postDaoConfig.initIdentityScope(type);

        postImageDaoConfig = daoConfigMap.get(PostImageDao.class).clone();
        postImageDaoConfig.initIdentityScope(type);

        localPostDaoConfig = daoConfigMap.get(LocalPostDao.class).clone();
        localPostDaoConfig.initIdentityScope(type);

        localPostImageDaoConfig = daoConfigMap.get(LocalPostImageDao.class).clone();
        localPostImageDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, because each DAO takes
        // its config as it stands.
        userDao = new UserDao(userDaoConfig, this);
        postDao = new PostDao(postDaoConfig, this);
        postImageDao = new PostImageDao(postImageDaoConfig, this);
        localPostDao = new LocalPostDao(localPostDaoConfig, this);
        localPostImageDao = new LocalPostImageDao(localPostImageDaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic entity methods
        // can find the right one.
        registerDao(User.class, userDao);
        registerDao(Post.class, postDao);
        registerDao(PostImage.class, postImageDao);
        registerDao(LocalPost.class, localPostDao);
        registerDao(LocalPostImage.class, localPostImageDao);
    }
    
    /**
     * Empties the identity-scope caches of all five DAOs. Database rows and entities already
     * handed out are untouched, and later loads read fresh rows.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        postDaoConfig.getIdentityScope().clear();
        postImageDaoConfig.getIdentityScope().clear();
        localPostDaoConfig.getIdentityScope().clear();
        localPostImageDaoConfig.getIdentityScope().clear();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public PostDao getPostDao() {
        return postDao;
    }

    public PostImageDao getPostImageDao() {
        return postImageDao;
    }

    public LocalPostDao getLocalPostDao() {
        return localPostDao;
    }

    public LocalPostImageDao getLocalPostImageDao() {
        return localPostImageDao;
    }

}

package cn.jalbenex.pero;

import android.app.Application;
import android.content.Context;

import cn.jalbenex.pero.model.greenDao.DaoMaster;
import cn.jalbenex.pero.model.greenDao.DaoSession;

/**
 * The application (named in the manifest). Holds the one greenDAO session of the app's database.
 */
public class PeroApp extends Application {

    private static final String DB_NAME = "pero-db";

    private static PeroApp mInstance;
    private static DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static PeroApp getInstance() {
        return mInstance;
    }

    public static Context getPeroAppContext() {
        return mInstance.getApplicationContext();
    }

    /**
     * Opens the database on the first call and keeps the session; later calls return the same
     * session whatever the context.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return mDaoSession;
    }
}

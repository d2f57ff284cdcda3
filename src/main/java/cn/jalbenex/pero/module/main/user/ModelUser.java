/*
 * Loads the signed-in user from the local database, looked up by the phone number kept in
 * preferences, and caches it in mCurrentUser for the presenter to read.
 */
package cn.jalbenex.pero.module.main.user;

import android.content.Context;

import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;

public class ModelUser {

    String TAG = ModelUser.class.getSimpleName();
    User mCurrentUser;
    public Context mContext;

    public ModelUser(Context context) {
        mContext = context;
    }


    public void initUserLoginData() {

    }

    /**
     * getCurrentUser returns null until this has run.
     */
    public void initUserInfoData() {

        DBService dbService = DBService.getInstance(mContext);
        mCurrentUser = dbService.getUserByPhone(SPString.getUserPhone(mContext));


    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

}

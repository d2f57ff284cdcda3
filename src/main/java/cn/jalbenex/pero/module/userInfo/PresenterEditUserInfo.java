/*
 * Drives the edit-profile screen. It loads the signed-in user from the local database, using the
 * phone number kept in shared preferences, and fills the view through ViewEditUserInfo. The edited
 * birthday and the chosen avatar path are kept in fields until submit. It starts the camera and
 * the image picker, and handleResult records the returned path and sets mHasChangeHead.
 * submitEvent copies the view's text back into mUser, sends it to the server and saves it locally,
 * then finishes the activity with a result that says whether the avatar changed. submitEvent and
 * onDateSetEvent read mBirthDayDate, which init sets.
 */
package cn.jalbenex.pero.module.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.FrameLayout;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.SPString;
import cn.jalbenex.pero.common.web.WebServer;
import cn.jalbenex.pero.model.greenDao.DBService;
import cn.jalbenex.pero.model.greenDao.User;
import cn.jalbenex.pero.model.scheme.TokenJson;
import cn.jalbenex.pero.model.scheme.UserJson;
import cn.jalbenex.pero.module.pickImage.PickImageActivity;
import cn.jalbenex.pero.utils.Utils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PresenterEditUserInfo {
    public final static String TAG = PresenterEditUserInfo.class.getSimpleName();
    /**
     * Loaded once in the constructor and edited in place; submit writes the view values into it
     * before sending and saving it.
     */
    public User mUser;
    /**
     * Set only by handleResult, once a photo or picked image arrives; submitEvent reads it to
     * start the avatar upload and to pick which request finishes the activity, and finishActivity
     * passes it back to the caller.
     */
    public boolean mHasChangeHead = false;
    /**
     * Working copy of the birthday: init builds it from mUser, the date picker changes it, and
     * submit converts it back to seconds.
     */
    Date mBirthDayDate;
    /**
     * Path of the avatar image to upload, taken from whichever camera or picker result came last.
     */
    private String mCurrentIvPath;
    private String mPickIvPath;
    /**
     * Set when the camera starts, before any result, so handleResult can find the file the camera
     * writes to.
     */
    private String mTakePhotoPath;
    private ViewEditUserInfo mViewEditUser;
    private Context mContext;
    public Activity mActivity;

    public PresenterEditUserInfo(ViewEditUserInfo viewEditUserInfo, Context context, Activity activity) {
        this.mViewEditUser = viewEditUserInfo;
        this.mContext = context;
        this.mActivity = activity;
        // Looks the user up by the phone stored in shared preferences; init uses mUser without a
        // null check.
        mUser = DBService.getInstance(mContext).getUserByPhone(SPString.getUserPhone(mContext));
    }

    public void init() {
        mViewEditUser.initView();
        mViewEditUser.setHeadImage(mUser.getAvatarURL());
        mViewEditUser.setNickNameTv(mUser.getNickname());
        mViewEditUser.setMottoTv(mUser.getMotto());
        // The stored birthday is in seconds and Date takes milliseconds, so 90 becomes 90000;
        // submitEvent divides by 1000 to go back.
        mBirthDayDate = new Date(mUser.getBirthday()*1000);
        mViewEditUser.setBirthdayTv(DateFormat.getDateInstance(DateFormat.FULL).format(mBirthDayDate));
        Log.e(TAG,"birthday: "+mBirthDayDate);
        // Gender 0 shows the girl label and any other value shows the boy label; submitEvent maps
        // the label text back the same way.
        if (mUser.getGender() == 0){
            mViewEditUser.setGenderTv(mContext.getResources().getString(R.string.pero_edit_user_info_gender_girl));
        }else {
            mViewEditUser.setGenderTv(mContext.getResources().getString(R.string.pero_edit_user_info_gender_boy));

        }
    }

    public void initHeadView() {
    }

    public void changeHeadEvent(FrameLayout rootFl) {
        mViewEditUser.clearEtAndHideSW();
        mViewEditUser.addHeadChooseView(rootFl);

    }

    public void changeGenderEvent(FrameLayout rootFl) {
        mViewEditUser.clearEtAndHideSW();
        mViewEditUser.addGenderChooseView(rootFl);
    }

    public void changeBirthEvent() {
        mViewEditUser.clearEtAndHideSW();
        // Null only when init has not run; the picker then opens on the current moment.
        if (mBirthDayDate == null)
            mBirthDayDate = new Date(System.currentTimeMillis());
        mViewEditUser.showDateTimePicker(mBirthDayDate);
    }

    public void onDateSetEvent(int year, int monthOfYear, int dayOfMonth) {
        // Date.setYear counts from 1900, so a picked year of 1995 is stored as 95; setMonth takes
        // 0 to 11, so the month value is passed on unchanged.
        mBirthDayDate.setYear(year-1900);
        mBirthDayDate.setMonth(monthOfYear);
        mBirthDayDate.setDate(dayOfMonth);
        // The time fields are zeroed so the birthday sits at local midnight; any leftover
        // milliseconds are dropped by the division by 1000 in submitEvent.
        mBirthDayDate.setHours(0);
        mBirthDayDate.setMinutes(0);
        mBirthDayDate.setSeconds(0);

        mViewEditUser.setBirthdayTv(DateFormat.getDateInstance(DateFormat.FULL).format(mBirthDayDate));
    }

    /**
     * Validates, copies the view's values into mUser, then sends the profile update. If the avatar
     * changed, it also starts a separate token, upload and avatar-update chain. The two chains run
     * independently. The profile update's success finishes the activity, unless the avatar changed:
     * then the avatar chain's success finishes it, once the new avatar is stored.
     */
    public void submitEvent() {
        mViewEditUser.clearEtAndHideSW();
        if (checkChangeInfo()) {   //nickname and gender can't be empty.
            // Any gender text other than the girl label is saved as 1.
            if (mViewEditUser.getGenderTv().equals(mContext.getResources().getString(R.string.pero_edit_user_info_gender_girl))) {
                mUser.setGender(0);
            } else {
                mUser.setGender(1);
            }
            // A null motto keeps the old value, while an empty string still overwrites it.
            if (mViewEditUser.getMottoTv() != null){
                mUser.setMotto(mViewEditUser.getMottoTv());
            }
            mUser.setNickname(mViewEditUser.getNickNameTv());
            // Milliseconds back to seconds, truncating: 90500 ms gives 90.
            mUser.setBirthday(mBirthDayDate.getTime()/1000);
            WebServer.updateUserData(mUser, new WebServer.DataStringFromServeCallBack() {
                @Override
                public void onSuccess(String dataString) {
                    // The local copy is updated only after the server accepts the change, so a
                    // failed request leaves the database as it was.
                    DBService.getInstance(mContext).insertOrUpdateUser(mUser);
                    mViewEditUser.showMessage(mContext.getResources().getString(R.string.pero_edit_user_info_success));
                    // The Handler is created inside runOnUiThread so it is bound to the main
                    // looper; the activity then finishes 300 ms later.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mHasChangeHead is read here, when the response arrives, not when
                            // submit began.
                            if (mHasChangeHead) {
                                return;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishActivity();
                                }
                            }, 300);
                        }
                    });

                }

                @Override
                public void onFailure(final String exceptionString) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewEditUser.showMessage(exceptionString);
                        }
                    });

                }
            });
            if (mHasChangeHead) {
                // The upload first needs a token from the server; each upload gets a new unique
                // key, and updateUserHeadIv then sends that key to the server.
                WebServer.getQiNiuToken(new WebServer.DataStringFromServeCallBack() {
                    @Override
                    public void onSuccess(String dataString) {
                        TokenJson json = new TokenJson(dataString);
                        // mCurrentIvPath holds the path from the last camera or picker result; the
                        // final null passes no upload options.
                        WebServer.uploadManager.put(mCurrentIvPath, WebServer.createQiNiuUniqueKey(), json.getUpdateToken(), new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // A failed upload stops the chain with the invalid-image message,
                                // so the avatar is not updated and this chain does not close the
                                // screen.
                                if (info.isOK()) {
                                    WebServer.updateUserHeadIv(key, new WebServer.DataStringFromServeCallBack() {
                                        @Override
                                        public void onSuccess(String dataString) {
                                            // The server reply carries the stored avatar URL,
                                            // which replaces the local one before saving.
                                            UserJson userJson = new UserJson(dataString);
                                            mUser.setAvatarURL(userJson.getAvatarUrl());
                                            DBService.getInstance(mContext).insertOrUpdateUser(mUser);
                                            mViewEditUser.showMessage(mContext.getResources().getString(R.string.pero_edit_user_info_success));
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            finishActivity();
                                                        }
                                                    }, 300);
                                                }
                                            });

                                        }

                                        @Override
                                        public void onFailure(String exceptionString) {
                                            mViewEditUser.showMessage(exceptionString);
                                        }
                                    });
                                } else {
                                    mViewEditUser.showMessage(mContext.getResources().getString(R.string.pero_error_invalid_image_data));
                                }
                            }
                        }, null);
                    }

                    @Override
                    public void onFailure(final String exceptionString) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mViewEditUser.showMessage(exceptionString);
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * Returns false when the nickname or gender text is null or empty; motto and birthday are not
     * checked.
     */
    public boolean checkChangeInfo() {
        if (mViewEditUser.getNickNameTv() == null || mViewEditUser.getNickNameTv().equals("") ||
                mViewEditUser.getGenderTv() == null || mViewEditUser.getGenderTv().equals(""))
            return false;
        return true;
    }

    public void takePhoto(Activity activity) {
        // The camera writes the full image to this file through EXTRA_OUTPUT instead of returning
        // it in the result intent.
        File imageFileInPero = Utils.createImageFileToPero();
        Uri imageUri = Uri.fromFile(imageFileInPero);
        //Create camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 123 is the camera case in handleResult.
        activity.startActivityForResult(cameraIntent, 123);
        mTakePhotoPath = imageFileInPero.getAbsolutePath();
    }

    public void pickImage(Activity activity) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        Bundle bundle = new Bundle();
        // Asks PickImageActivity for a single image; the chosen path comes back under
        // pick_image_uri with request code 234.
        bundle.putBoolean("mutil_image", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 234);
    }

    public void finishActivity() {
        Intent intent = new Intent();
        // The caller gets result code 661 and a flag telling whether the avatar changed.
        intent.putExtra("has_change_user_head", mHasChangeHead);
        mActivity.setResult(661, intent);
        mActivity.finish();
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 123:
                if (mTakePhotoPath != null) {
                    // A camera photo opens the head edit overlay on the root layout, while a
                    // picked image is shown directly as the head image.
                    mViewEditUser.addHeadEditView(mViewEditUser.getRootFl(), mTakePhotoPath);
                    mCurrentIvPath = mTakePhotoPath;
                    mHasChangeHead = true;
                }
                break;
            case 234:
                if (data != null) {
                    mPickIvPath = data.getExtras().getString("pick_image_uri");
                    mViewEditUser.setHeadImage(mPickIvPath);
                    mCurrentIvPath = mPickIvPath;
                    mHasChangeHead = true;
                }
            // Case 234 falls through to here, and this case only breaks.
            default:
                break;

        }
    }

}

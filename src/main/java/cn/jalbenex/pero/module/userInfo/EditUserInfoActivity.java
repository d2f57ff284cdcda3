/*
 * Screen for editing the user's nickname, motto, gender, birthday and head image. It is the view
 * side of PresenterEditUserInfo: onCreate binds the views and hands the activity to the presenter,
 * clicks are routed to presenter events, and the presenter drives the screen back through the set,
 * get, add and show methods. The gender choice, the image source choice and the image preview are
 * panels added on top of mRootFl. mCurrentViewState records which panel is showing, so a back
 * press closes that panel before it leaves the screen. Activity results reach the presenter only
 * when they succeed.
 */
package cn.jalbenex.pero.module.userInfo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.utils.Utils;
import cn.jalbenex.pero.widget.material.LayoutRipple;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.Date;

/**
 * 编辑用户信息界面
 */
public class EditUserInfoActivity extends BaseActivity implements ViewEditUserInfo {

    /**
     * Values for mCurrentViewState: the default screen, or one of the three panels layered onto
     * mRootFl. Each add method sets its own state, and every path that dismisses a panel sets the
     * state back to STATE_VIEW_DEFAULT.
     */
    static final int STATE_VIEW_DEFAULT = 0;
    static final int STATE_VIEW_GENDER = 1;
    static final int STATE_VIEW_HEAD = 2;
    static final int STATE_VIEW_EDIT_HEAD_IV = 3;

    @Bind(R.id.toolbar_common_tb)
    Toolbar mToolbar;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;
    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;
    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackIv;
    @Bind(R.id.toolbar_common_next_ll)
    LinearLayout mSubBtn;
    @Bind(R.id.toolbar_common_next_tv)
    TextView mSubTv;
    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mUserInfoAppBl;
    @Bind(R.id.edit_user_info_nickname_et)
    EditText mNickNameEt;
    @Bind(R.id.edit_user_info_gender_ll)
    LayoutRipple mEditGenderLp;
    @Bind(R.id.edit_user_info_gender_tv)
    TextView mGenderTv;
    @Bind(R.id.edit_user_info_motto_et)
    EditText mMottoEt;
    @Bind(R.id.edit_user_info_head_iv)
    ImageView mHeadIv;
    @Bind(R.id.edit_user_info_camera_iv)
    ImageView mCameraIv;
    @Bind(R.id.edit_user_info_birth_ll)
    LayoutRipple mBirthdayLp;
    @Bind(R.id.edit_user_info_birth_tv)
    TextView mBirthTv;
    @Bind(R.id.edit_user_info_root_fl)
    FrameLayout mRootFl;

    /**
     * Created in onCreate. Every click handler below calls it, so no handler may fire before
     * onCreate has finished.
     */
    PresenterEditUserInfo mPresenter;
    /**
     * Each showDateTimePicker call replaces it with a new dialog.
     */
    DatePickerDialog mDatePicker;//日期选择控件

    /**
     * Must match the panel that is attached, because onBackPressed removes the view for this state
     * from mRootFl.
     */
    int mCurrentViewState = STATE_VIEW_DEFAULT;//当前view类型

    /**
     * These hold the most recently inflated panels so that a back press can remove them. Each add
     * call overwrites its field with a new inflation.
     */
    public View mEditGenderView;//选择性别view
    public View mEditHeadView;//选择上传头像的view
    public View mEditHeadIvView;//编辑上传后的头像

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_user_info);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. It must also come before the presenter is created and starts driving the screen.
        ButterKnife.bind(this);
        mPresenter = new PresenterEditUserInfo(this, this, this);
        mPresenter.init();
    }

    @Override
    public void onBackPressed() {
        // Closes only the panel on top and returns to the default state. The screen itself is
        // finished through the presenter only when no panel is showing. Example: with the gender
        // panel open, the first back press removes the panel and the second finishes the screen.
        switch (mCurrentViewState) {
            case STATE_VIEW_DEFAULT: {
                mPresenter.finishActivity();
                break;
            }
            case STATE_VIEW_GENDER: {
                mRootFl.removeView(mEditGenderView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
                break;
            }
            case STATE_VIEW_HEAD: {
                mRootFl.removeView(mEditHeadView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
                break;
            }
            case STATE_VIEW_EDIT_HEAD_IV: {
                mRootFl.removeView(mEditHeadIvView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped here, so handleResult only ever receives RESULT_OK, along
        // with the request code and the data.
        if (resultCode == RESULT_OK) {
            mPresenter.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initView() {
        mTitleTv.setVisibility(View.VISIBLE);
        mBackLl.setVisibility(View.VISIBLE);
        mSubTv.setVisibility(View.VISIBLE);
        mSubBtn.setVisibility(View.VISIBLE);
        mTitleTv.setText(getResources().getString(R.string.pero_edit_user_info_homepage));
        mSubTv.setText(getResources().getString(R.string.pero_toolbar_finish));
        mBackIv.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        Utils.changeBarHeight(this, mUserInfoAppBl);//填充新的状态栏高度

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.finishActivity();
            }
        });
        mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeHeadEvent(mRootFl);
            }
        });
        mEditGenderLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeGenderEvent(mRootFl);
            }
        });
        mSubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.submitEvent();
            }
        });
        mBirthdayLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeBirthEvent();
            }
        });
    }


    @Override
    public void setHeadImage(String path) {
        // Loads path as a bitmap and center-crops it. The loaded bitmap goes to a custom target
        // that wraps it in a circular RoundedBitmapDrawable before showing it. When loading fails,
        // Glide shows icon_head_image instead.
        Glide.with(this)
                .load(path)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.icon_head_image)
                .into(new BitmapImageViewTarget(mHeadIv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        mHeadIv.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void setBirthdayTv(String birthday) {
        mBirthTv.setText(birthday);
    }

    @Override
    public void setGenderTv(String gender) {
        mGenderTv.setText(gender);
    }

    @Override
    public void setNickNameTv(String nickName) {
        mNickNameEt.setText(nickName);
    }

    @Override
    public void setMottoTv(String motto) {
        mMottoEt.setText(motto);
    }

    @Override
    public String getBirthdayTv() {
        // Returns the view's text as a string, or null when the view holds no text object. An
        // emptied field gives an empty string, not null. The other three getters follow the same
        // rule.
        return mBirthTv.getText()!=null?mBirthTv.getText().toString():null;
    }

    @Override
    public String getGenderTv() {
        return mGenderTv.getText()!=null?mGenderTv.getText().toString():null;
    }

    @Override
    public String getNickNameTv() {
        return mNickNameEt.getText()!=null?mNickNameEt.getText().toString():null;
    }

    @Override
    public String getMottoTv() {
        return mMottoEt.getText()!=null?mMottoEt.getText().toString():null;
    }

    @Override
    public FrameLayout getRootFl() {
        return mRootFl;
    }

    @Override
    public void addGenderChooseView(final FrameLayout rootFl) {
        mEditGenderView = getLayoutInflater().inflate(R.layout.view_edit_user_gender, null);
        RelativeLayout rootRl = (RelativeLayout) mEditGenderView.findViewById(R.id.edit_user_gender_root_rl);
        LayoutRipple girlLp = (LayoutRipple) mEditGenderView.findViewById(R.id.edit_user_gender_girl_lp);
        LayoutRipple boyLp = (LayoutRipple) mEditGenderView.findViewById(R.id.edit_user_gender_boy_lp);

        rootFl.addView(mEditGenderView);
        mCurrentViewState = STATE_VIEW_GENDER;
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootFl.removeView(mEditGenderView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
        // Each choice only writes its label into mGenderTv and closes the panel. The selection
        // exists only as that text until it is read back through getGenderTv.
        girlLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderTv.setText(getResources().getString(R.string.pero_edit_user_info_gender_girl));
                rootFl.removeView(mEditGenderView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
        boyLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderTv.setText(getResources().getString(R.string.pero_edit_user_info_gender_boy));
                rootFl.removeView(mEditGenderView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
    }

    @Override
    public void addHeadChooseView(final FrameLayout rootFl) {
        mEditHeadView = getLayoutInflater().inflate(R.layout.view_edit_user_head, null);
        RelativeLayout rootRl = (RelativeLayout) mEditHeadView.findViewById(R.id.edit_user_head_root_rl);
        LayoutRipple pickIvLp = (LayoutRipple) mEditHeadView.findViewById(R.id.edit_user_head_pick_iv_lp);
        LayoutRipple takePhotoLp = (LayoutRipple) mEditHeadView.findViewById(R.id.edit_user_head_take_photo_lp);

        rootFl.addView(mEditHeadView);
        mCurrentViewState = STATE_VIEW_HEAD;
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootFl.removeView(mEditHeadView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
        pickIvLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pickImage(EditUserInfoActivity.this);
                rootFl.removeView(mEditHeadView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
        takePhotoLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.takePhoto(EditUserInfoActivity.this);
                rootFl.removeView(mEditHeadView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
    }

    @Override
    public void addHeadEditView(final FrameLayout rootFl, final String picPath) {
        mEditHeadIvView = getLayoutInflater().inflate(R.layout.view_edit_image, null);
        LinearLayout rootLl = (LinearLayout) mEditHeadIvView.findViewById(R.id.edit_image_root_ll);
        ImageView imageView = (ImageView) mEditHeadIvView.findViewById(R.id.edit_image_iv);
        Button submitBtn = (Button) mEditHeadIvView.findViewById(R.id.edit_image_toolbar_submit_btn);
        LinearLayout backLl = (LinearLayout) mEditHeadIvView.findViewById(R.id.edit_image_toolbar_back_ll);

        rootFl.addView(mEditHeadIvView);
        mCurrentViewState = STATE_VIEW_EDIT_HEAD_IV;
        Glide.with(this).load(picPath).into(imageView);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeadImage(picPath);
                rootFl.removeView(mEditHeadIvView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootFl.removeView(mEditHeadIvView);
                mCurrentViewState = STATE_VIEW_DEFAULT;
            }
        });
        // 拦截点击，避免穿透到下层view
        rootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void showDateTimePicker(Date birthdayDate) {
        mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mPresenter.onDateSetEvent(year, monthOfYear, dayOfMonth);
            }
        }, birthdayDate.getYear() + 1900, birthdayDate.getMonth(), birthdayDate.getDate());
        mDatePicker.show();
    }

    @Override
    public void clearEtAndHideSW() {
        Utils.hideSoftInput(this,mMottoEt);
        mMottoEt.clearFocus();
        mNickNameEt.clearFocus();
    }

    @Override
    public void showMessage(String message) {
        // The snackbar is anchored on mRootFl, which lets Snackbar find the screen's container to
        // attach to. It shows for the short duration.
        Snackbar.make(mRootFl,message,Snackbar.LENGTH_SHORT).show();
    }
}

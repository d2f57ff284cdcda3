/*
 * Screen contract the presenter drives: setters and the add/show methods push values and overlays
 * in, and the getters return the nickname, gender and motto text that the presenter reads back and
 * saves on submit.
 */
package cn.jalbenex.pero.module.userInfo;

import android.widget.FrameLayout;

import java.util.Date;

public interface ViewEditUserInfo {
    void initView();

    void clearEtAndHideSW();

    void addHeadChooseView(FrameLayout rootFl);

    void addHeadEditView(FrameLayout rootFl, String picPath);

    FrameLayout getRootFl();

    void addGenderChooseView(FrameLayout rootFl);

    void showDateTimePicker(Date birth);

    String getNickNameTv();

    String getGenderTv();

    String getBirthdayTv();

    String getMottoTv();

    void setHeadImage(String path);

    void showMessage(String message);

    void setNickNameTv(String nickname);

    void setMottoTv(String motto);

    void setBirthdayTv(String birthday);

    void setGenderTv(String gender);
}

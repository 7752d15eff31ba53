/*
 * Process-wide holder of the logged-in user's profile, mirrored as JSON in preferences under
 * user_info, plus plain preference accessors for account, grade and city values. getInstance
 * creates the single instance lazily and loads the stored profile into memory.
 * synchronizedUserInfo either saves a new profile or reloads the stored one. Login state and the
 * token and id getters read only the in-memory profile, and exit clears both copies.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lornevel.parentxstudy.parentlibs.base.BaseApplication;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    private final static String DATA_USER_INFO = "user_info";

    private UserProfileBean userProfile;

    private static UserInfo instance;

    private UserInfo() {
    }

    /**
     * 获取本地用户单例
     */
    public static UserInfo getInstance() {
        // Double-checked locking: the outer check skips the lock once created, the inner one stops
        // two threads that both saw null from each making an instance.
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    instance = new UserInfo();
                    // Loading here means the first getInstance call restores a profile saved in an
                    // earlier run.
                    instance.synchronizedUserInfo(null);
                }
            }
        }
        return instance;
    }

    /**
     * 获取本地用户信息
     *
     * @param userProfile 如果为空，同步内存中最新的，如果不为空，缓存到内存中
     */
    public void synchronizedUserInfo(UserProfileBean userProfile) {
        try {
            // A non-null argument replaces memory and storage; null reloads from storage but keeps
            // the current profile if parsing yields null. Any exception, such as unparsable stored
            // JSON, is swallowed, so a failed reload keeps the current profile.
            if (null != userProfile) {
                this.userProfile = userProfile;
                PreferenceUtils.putString(DATA_USER_INFO, JSON.toJSONString(userProfile));
            } else {
                final UserProfileBean user = JSON.parseObject(PreferenceUtils.getString(DATA_USER_INFO), UserProfileBean.class);
                if (null != user) {
                    this.userProfile = user;
                }
            }
        } catch (Exception e) {
        }
    }

    public void saveLoginAccount(String account) {
        PreferenceUtils.putString("PHONE", account);
    }

    public String getLoginAccount() {
        return PreferenceUtils.getString("PHONE");
    }

    public boolean isLogin() {
        // Logged in means a profile with a non-empty token; a profile without a token counts as
        // logged out.
        return userProfile != null && !TextUtils.isEmpty(userProfile.token);
    }

    /**
     * 退出登录
     */
    public void exit() {
        userProfile = null;
        com.xiaomi.mipush.sdk.MiPushClient.unregisterPush(BaseApplication.getInstance());
        PreferenceUtils.putString(DATA_USER_INFO, "");
    }

    /**
     * 获取token
     */
    public String getToken() {
        // With no profile, or no user inside it, these getters return an empty string; getUserInfo
        // returns null instead.
        return userProfile != null ? userProfile.token : "";
    }

    public String getLoginNo() {
        return userProfile != null && userProfile.user != null ? userProfile.user.loginNo : "";
    }

    public String getUserId() {
        return userProfile != null && userProfile.user != null ? userProfile.user.userId : "";
    }

    public UserProfileBean.UserBean getUserInfo() {
        return userProfile != null ? userProfile.user : null;
    }

    public void saveGrade(String grade) {
        PreferenceUtils.putString("GRADE", grade);
    }

    public String getGrade() {
        return PreferenceUtils.getString("GRADE");
    }

    public void saveGradeCode(String gradeCode) {
        PreferenceUtils.putString("GRADECODE", gradeCode);
    }

    public String getGradeCode() {
        return PreferenceUtils.getString("GRADECODE");
    }

    public void saveAllCity(String value) {
        PreferenceUtils.putString("CITYS", value);
    }

    public void saveCityLocation(String cityname) {
        PreferenceUtils.putString("CITYLOCATION", cityname);
    }

    public void saveCityName(String cityname) {
        PreferenceUtils.putString("CITYNOWSELECT", cityname);
    }

    public String getCityLocation() {
        return PreferenceUtils.getString("CITYLOCATION");
    }

    public String getCityName() {
        return PreferenceUtils.getString("CITYNOWSELECT");
    }


    public String getCitys() {
        return PreferenceUtils.getString("CITYS");
    }

    public void saveCityCode(String code) {
        PreferenceUtils.putString("CITYCODE", code);
    }

    public String getCityCode() {
        return PreferenceUtils.getString("CITYCODE");
    }
}

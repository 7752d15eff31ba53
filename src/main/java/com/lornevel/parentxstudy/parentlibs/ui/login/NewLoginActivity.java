package com.lornevel.parentxstudy.parentlibs.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;

/**
 * 登录
 */
public class NewLoginActivity extends ParentActivity {

    /**
     * 从页面内跳来登录：登录成功后回到首页
     */
    public static boolean fromFragmentJump;

    public static void launch(Activity activity, boolean fromFragment) {
        fromFragmentJump = fromFragment;
        activity.startActivity(new Intent(activity, NewLoginActivity.class));
    }
}

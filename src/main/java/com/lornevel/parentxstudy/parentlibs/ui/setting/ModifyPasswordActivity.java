/*
 * Shows the student's phone number in masked form and, when the send-code button is tapped, opens
 * the code-entry screen for that number with type 5 and flag 2. The screen closes itself when an
 * ActivityFinishEvent is delivered on the main thread.
 */
package com.lornevel.parentxstudy.parentlibs.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.ActivityFinishEvent;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码 第一页
 **/
public class ModifyPasswordActivity extends ParentActivity {
    private Button sendCodeButton;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setTitleText("修改学员密码");
        initViews();
        initListeners();
    }

    private void initViews() {
        sendCodeButton = (Button) findViewById(R.id.btn_modify_sendcode);
        phoneText = (TextView) findViewById(R.id.tv_modify_phone);

        // The number comes from the cached user info and is masked before display. The unmasked
        // value is what goes to the next screen.
        phoneText.setText(AppUtils.maskPhone(UserInfo.getInstance().getUserInfo().phone));
    }

    private void initListeners() {
        sendCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type is sent with the SMS requests on the next screen. Flag is compared
                        // there with the scene stored in CountDownService, which decides whether a
                        // running countdown is resumed.
                        ModifyPasswordActivity2.start(
                                ModifyPasswordActivity.this,
                                UserInfo.getInstance().getUserInfo().phone,
                                5,
                                2
                        );
                    }
                }
        );
    }

    /**
     * The code screen posts this event after a successful verification, so this screen leaves the
     * back stack along with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinish(ActivityFinishEvent event){
        finish();
    }

}

/*
 * Shows the account's login number and its bound phone, with the middle digits masked. One row
 * opens BindPhoneActivity and the other opens ResetPwdActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.ResetPwdActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * 账号安全的Activity
 */
public class SecurityActivity extends ParentActivity implements View.OnClickListener {

    View bindPhoneLayout;
    View setPasswordLayout;

    TextView tvId;
    TextView tvBindPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        setTitleText("账号安全");

        bindPhoneLayout = findViewById(R.id.layout_bindphone);
        bindPhoneLayout.setOnClickListener(this);

        setPasswordLayout = findViewById(R.id.layout_setpwd);
        setPasswordLayout.setOnClickListener(this);

        tvId = (TextView) findViewById(R.id.tv_id);
        tvId.setText(UserInfo.getInstance().getLoginNo());

        tvBindPhone = (TextView) findViewById(R.id.tv_bindphone);

        String phone = UserInfo.getInstance().getUserInfo().phone;
        // Phones of six characters or fewer, including empty ones, are shown as they are. Longer
        // ones have indexes 3 to 6 replaced by '*', so 13812345678 becomes 138****5678.
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            tvBindPhone.setText(phone);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < phone.length(); index++) {
                char cur = phone.charAt(index);
                if (index >= 3 && index <= 6) {
                    sb.append('*');
                } else {
                    sb.append(cur);
                }
            }
            tvBindPhone.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_bindphone) {
            startActivity(new Intent(this, BindPhoneActivity.class));

        } else if (id == R.id.layout_setpwd) {
            // Opens the reset screen through its own start helper rather than through a plain
            // intent.
            ResetPwdActivity.start(this, true, null);
        }
    }
}

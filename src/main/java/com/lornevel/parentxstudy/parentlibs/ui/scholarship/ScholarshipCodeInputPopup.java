/*
 * Shows a redemption-code form inside the shared scholarship popup shell and passes the typed code
 * to a listener. The confirm button is enabled only while the field holds at least six characters.
 * Confirming does not close the popup; the listener's owner decides when to dismiss it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 获取乐友奖学金首页弹框-兑换码弹框
 */

public class ScholarshipCodeInputPopup extends ScholarshipPopupWindow implements TextWatcher, View.OnClickListener
{

    private Context mContext;

    private TextView confirmButton;
    private EditText codeEditText;
    private ScholarshipRuleDialog.OnCodeConfirmListener codeListener;

    public ScholarshipCodeInputPopup(Context context, ScholarshipRuleDialog.OnCodeConfirmListener codeConfirmListener)
    {
        super(context);
        this.mContext = context;
        this.codeListener = codeConfirmListener;
        // A ViewStub can be inflated only once, so this popup uses the obtain stub and leaves the
        // other stubs of the base layout empty.
        View inflate = obtainStub.inflate();
        // Replaces the close listener set by the base constructor; the behaviour is the same plain
        // dismiss.
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        confirmButton = (TextView) inflate.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        codeEditText = (EditText) inflate.findViewById(R.id.edit);
        codeEditText.addTextChangedListener(this);
        titleView.setText("获取乐友奖学金");

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Runs on every edit. For example, "12345" keeps the button disabled and "123456" enables
        // it. The state before the first edit comes from the layout, because this check runs only
        // after a change.
        if (!TextUtils.isEmpty(codeEditText.getText())
                && codeEditText.getText().toString().length() >= 6)
        {
            confirmButton.setEnabled(true);
        }
        else
        {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.confirmBtn)
        {
            // The code is sent exactly as typed, with no trimming and no upper length limit.
            String code = codeEditText.getText().toString();
            if (codeListener != null)
            {
                codeListener.onCodeConfirmed(code);
            }
        }
    }
}

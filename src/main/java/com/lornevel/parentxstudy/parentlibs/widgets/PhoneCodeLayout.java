package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SMS code entry of the old code screen: the same row of digit boxes as VerificationCodeView,
 * with its own listener type, which declares nothing.
 */
public class PhoneCodeLayout extends VerificationCodeView {

    public interface InputListener {
    }

    private InputListener inputListener;

    /**
     * Both constructors hand off to VerificationCodeView, which builds the boxes and the hidden
     * input.
     */
    public PhoneCodeLayout(Context context) {
        super(context);
    }

    public PhoneCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputListener(InputListener listener) {
        this.inputListener = listener;
    }
}

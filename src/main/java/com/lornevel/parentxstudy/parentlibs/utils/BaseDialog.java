/*
 * Wraps a subclass's layout, chosen by getLayoutId, inside a shared outer dialog layout.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lornevel.parentxstudy.parentlibs.R;

public abstract class BaseDialog extends Dialog {
    protected FrameLayout contentContainer;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // initView runs from the constructor, before subclass field initializers, so an
        // initializer on a subclass field would overwrite what an overriding initView set.
        initView();
    }

    protected void initView() {

        setContentView(R.layout.base_dialog_layout);
        contentContainer = (FrameLayout) findViewById(R.id.dialog_main_layout);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), contentContainer, true);
    }

    public abstract int getLayoutId();
}

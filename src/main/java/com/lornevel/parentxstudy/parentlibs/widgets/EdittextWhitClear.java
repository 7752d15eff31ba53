/*
 * Builds its two children in code: a transparent single-line EditText that takes all spare width,
 * and a grey glyph after it. A watcher on the EditText sets the glyph's visibility after every
 * change. The glyph's click empties the text, which fires the watcher again and hides the glyph.
 * Callers reach the input through the pass-through methods or through the EditText itself.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A single-line input with a clear button at its end. The button shows only while there is text,
 * and a tap on it empties the input.
 */
public class EdittextWhitClear extends LinearLayout {

    private EditText editText;
    private TextView clearButton;

    public EdittextWhitClear(Context context) {
        super(context);
        init(context);
    }

    public EdittextWhitClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(15);
        // Width 0 with weight 1 lets the input fill whatever space the clear button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new TextView(context);
        clearButton.setText("✕");
        clearButton.setTextColor(Color.parseColor("#999999"));
        clearButton.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp, so the tap area is narrower on dense screens.
        clearButton.setPadding(24, 0, 24, 0);
        // Starts hidden because the input starts empty.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for programmatic setText, so clear() hides the button with no
                // extra code.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Extra watchers are added to the inner EditText after the visibility watcher, so they see the
     * same changes.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void clear() {
        editText.setText("");
    }
}

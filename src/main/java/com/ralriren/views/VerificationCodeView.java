/*
 * Restricts an edit text to at most CODE_LENGTH numeric characters and reports its text after each
 * change to the single OnCodeFinishListener. When the text reaches CODE_LENGTH characters,
 * onComplete follows onTextChange in the same callback.
 */
package com.ralriren.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of a six-digit code: the listener hears each change and the completed code.
 */
public class VerificationCodeView extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;
    /**
     * Set through setOnCodeFinishListener; while it is null, changes are not reported.
     */
    public OnCodeFinishListener listener;

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter cuts input beyond six characters, so a pasted 12345678 becomes 123456 and
        // the text never grows past CODE_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String content = s.toString();
                listener.onTextChange(VerificationCodeView.this, content);
                // Fires on every change that leaves six characters, not only the first; deleting a
                // digit and typing another calls onComplete again.
                if (content.length() == CODE_LENGTH) {
                    listener.onComplete(VerificationCodeView.this, content);
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }
}

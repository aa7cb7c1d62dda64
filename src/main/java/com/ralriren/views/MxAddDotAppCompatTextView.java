package com.ralriren.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The second half of a row's "duration · size" line: a text view that puts a separating dot in
 * front of its text, and shows nothing for an empty text.
 */
public class MxAddDotAppCompatTextView extends AppCompatTextView {
    public static final String DOT = " · ";

    public MxAddDotAppCompatTextView(Context context) {
        super(context);
    }

    public MxAddDotAppCompatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MxAddDotAppCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(TextUtils.isEmpty(text) ? text : DOT + text, type);
    }
}

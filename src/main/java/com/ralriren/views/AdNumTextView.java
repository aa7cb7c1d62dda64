/*
 * Shows a small bold white number, centered on a fixed background drawable, picked at random from
 * 1 to 5 when the view is built.
 */
package com.ralriren.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import app.player2.ColorRes;

import app.player2.DrawableRes2;

import java.util.Random;

public class AdNumTextView extends AppCompatTextView {

    public AdNumTextView(Context context) {
        this(context, null);
    }

    public AdNumTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdNumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(DrawableRes2.bg_ad_num);
        setTextColor(ResourcesCompat.getColor(getResources(), ColorRes.white, null));
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(12);
        setGravity(Gravity.CENTER);
        // nextInt(5) yields 0 to 4, so adding 1 gives 1 to 5; it is drawn once per instance, so a
        // view keeps its number unless its text is set again later.
        int num = new Random().nextInt(5) + 1;
        setText(String.valueOf(num));
    }
}

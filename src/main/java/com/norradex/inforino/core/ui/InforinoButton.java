/*
 * An AppCompatButton that passes the three standard view constructors straight through, so it can
 * be built in code or inflated from layout XML with a style attribute.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button.
 */
public class InforinoButton extends AppCompatButton {

    public InforinoButton(Context context) {
        super(context);
    }

    public InforinoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InforinoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

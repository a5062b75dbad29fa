package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field that can show a prefix before its text, such as the country code before a phone
 * number. The prefix is drawn, not typed, so it is not part of getText(). A form checks the fields
 * marked required for emptiness.
 */
public class PrefixedEditText extends AppCompatEditText {

    private String mPrefix = "";
    private int mOriginalPaddingLeft = -1;
    private boolean mRequired;

    public PrefixedEditText(Context context) {
        super(context);
    }

    public PrefixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes room for the prefix to the left of the text.
     */
    public void setPrefix(String prefix) {
        if (mOriginalPaddingLeft < 0) {
            mOriginalPaddingLeft = getPaddingLeft();
        }
        mPrefix = prefix;
        setPadding(mOriginalPaddingLeft + (int) getPaint().measureText(prefix), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public boolean isRequired() {
        return mRequired;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mPrefix.isEmpty()) {
            canvas.drawText(mPrefix, mOriginalPaddingLeft + getScrollX(), getLineBounds(0, null), getPaint());
        }
    }
}

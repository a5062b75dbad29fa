package ru.tinkoff.decoro.watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Part of the stand-in for the decoro input mask library, which is not served: keeps a field's
 * text formatted as it changes.
 */
public abstract class FormatWatcher implements TextWatcher {

    private boolean mFormatting;

    protected abstract String format(CharSequence text);

    /**
     * Installs the watcher on the field and formats what it already holds, so the mask's fixed
     * start shows at once.
     */
    public void installOnAndFill(TextView textView) {
        textView.addTextChangedListener(this);
        textView.setText(textView.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) return;

        final String formatted = format(s);
        if (!formatted.contentEquals(s)) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
        }
    }
}

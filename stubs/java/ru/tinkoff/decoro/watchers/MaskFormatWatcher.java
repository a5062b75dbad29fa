package ru.tinkoff.decoro.watchers;

import ru.tinkoff.decoro.MaskImpl;

/**
 * Part of the stand-in for the decoro input mask library, which is not served: formats with one
 * mask.
 */
public class MaskFormatWatcher extends FormatWatcher {

    private final MaskImpl mMask;

    public MaskFormatWatcher(MaskImpl mask) {
        mMask = mask;
    }

    @Override
    protected String format(CharSequence text) {
        return mMask.format(text);
    }
}

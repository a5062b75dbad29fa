package ru.tinkoff.decoro;

/**
 * Part of the stand-in for the decoro input mask library, which is not served.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}

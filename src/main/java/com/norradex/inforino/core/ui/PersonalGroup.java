/*
 * Holds helpers for the forms' personal data fields; its one watcher rewrites a phone field after
 * every edit into the region's as-you-type format.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * The personal data fields of the forms.
 */
public class PersonalGroup {

    /**
     * Formats a phone number of the region as it is typed, e.g. "9123456789" as
     * "912 345-67-89" for "RU".
     */
    public static class PhoneNumberTextWatcher implements TextWatcher {

        private final AsYouTypeFormatter mFormatter;
        private boolean mFormatting;

        /**
         * Each watcher builds its own PhoneNumberUtil from the context and keeps only the
         * formatter for region.
         */
        public PhoneNumberTextWatcher(String region, Context context) {
            mFormatter = PhoneNumberUtil.createInstance(context).getAsYouTypeFormatter(region);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The replace below fires this method again, and the flag makes that nested call
            // return at once.
            if (mFormatting) return;

            // The formatter is cleared and fed the whole text each time, so edits in the middle
            // are handled; spaces and dashes from earlier formatting are skipped as non-digits,
            // and text with no digit or '+' becomes empty.
            mFormatter.clear();
            String formatted = "";
            for (int i = 0; i < s.length(); i++) {
                final char c = s.charAt(i);
                if (Character.isDigit(c) || c == '+') {
                    formatted = mFormatter.inputDigit(c);
                }
            }
            if (!formatted.contentEquals(s)) {
                mFormatting = true;
                s.replace(0, s.length(), formatted);
                mFormatting = false;
            }
        }
    }
}

package com.norradex.inforino.core;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Simple dialogs.
 */
public class BaseDialog {

    /**
     * A dialog with the title, the content and an OK button.
     */
    public static void show(Fragment fragment, String title, String content) {
        new MaterialDialog.Builder(fragment.requireContext())
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .show();
    }
}

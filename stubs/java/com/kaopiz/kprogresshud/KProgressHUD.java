package com.kaopiz.kprogresshud;

import android.content.Context;

/**
 * Stand-in for the progress HUD library, which is not served: create() gives a HUD; nothing in the
 * project shows it.
 */
public class KProgressHUD {

    public static KProgressHUD create(Context context) {
        return new KProgressHUD();
    }
}

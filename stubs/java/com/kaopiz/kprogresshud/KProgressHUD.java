package com.kaopiz.kprogresshud;

import android.content.Context;

/**
 * Stand-in for the progress HUD library, which is not served: create() gives a HUD bound to the
 * context; nothing in the project shows it.
 */
public class KProgressHUD {

    private final Context mContext;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }
}

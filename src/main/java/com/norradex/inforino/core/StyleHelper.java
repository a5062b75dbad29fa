package com.norradex.inforino.core;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Applies the app's look and reads sizes.
 */
public class StyleHelper {

    public static void setBodyBackground(View view) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.body_background));
    }

    /**
     * The display's size in pixels.
     */
    public static Point getDisplaySize() {
        final DisplayMetrics metrics = Core.getInstance().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A dimension resource in pixels.
     */
    public static int getDimension(int dimenRes) {
        return Core.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }
}

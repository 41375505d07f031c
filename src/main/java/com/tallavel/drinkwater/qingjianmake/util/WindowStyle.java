/*
 * Sets an activity's status bar colour with one static call, which the screens make right after
 * setContentView.
 */
package com.tallavel.drinkwater.qingjianmake.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Colours the status bar like the screens' own top bars.
 */
public class WindowStyle {

    public static void apply(Activity activity) {
        // setStatusBarColor exists from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.parseColor("#FC5E5C"));
        }
    }
}

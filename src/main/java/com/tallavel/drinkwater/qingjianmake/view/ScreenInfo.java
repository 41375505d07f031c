/*
 * Reads the height in pixels of the display the activity uses. It is read fresh from the
 * activity's resources on every call, so it follows the current configuration.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.app.Activity;

/**
 * Size of the screen an activity is shown on.
 */
public class ScreenInfo {

    private Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Sends synthetic touches straight to a view's dispatchTouchEvent, in the view's own coordinates.
 * It also draws a view onto a Robolectric canvas whose shadow records the drawing calls.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowCanvas;

/** A finger and an eye for the tests: touches sent to a view, and what a view draws. */
class Touch {

    /**
     * Returns whether the view took the down; false means the touch would pass to other views.
     */
    static boolean down(View view, float x, float y) {
        return send(view, MotionEvent.ACTION_DOWN, x, y);
    }

    static void tap(View view, float x, float y) {
        down(view, x, y);
        send(view, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        down(view, x, y);
        send(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        send(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static ShadowCanvas draw(View view) {
        // The 1 × 1 bitmap only backs the canvas; tests read the recorded text and rect calls, not
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static boolean send(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}

/*
 * Moves the panel with translationY under a dragging finger and keeps it between 0, the top line,
 * and its height minus its top padding, the bottom line. After each move it tells the listener
 * which line it reached or where it is in between. Only the translation changes, so the panel's
 * layout position stays put and its children move with it.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical panel that the user drags by its top edge (its top padding) between its top line, where
 * it is laid out, and its bottom line, where only that edge still shows.
 */
public class SlidingLayout extends LinearLayout {

    public interface SlidingListener {
        void onSlideBottom(View panel, int yBottomLine);

        /**
         * Receives the current translation between the two lines, in pixels below the top line.
         */
        void onSlide(View panel, float x);

        void onSlideTop(View panel, int yTopLine);
    }

    private SlidingListener listener;
    private float lastY;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSlidingListener(SlidingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // With height 500 and top padding 60, the bottom line is 440.
            int bottomLine = getHeight() - getPaddingTop();
            // Uses the raw screen Y because getY is measured from the view, which itself moves
            // with the translation and would feed that movement back into each change.
            float y = Math.max(0, Math.min(bottomLine, getTranslationY() + event.getRawY() - lastY));
            setTranslationY(y);
            // The listener is called on every move, so it hears about a line repeatedly while the
            // finger stays past it.
            if (listener != null && y == 0) {
                listener.onSlideTop(this, 0);
            } else if (listener != null && y == bottomLine) {
                listener.onSlideBottom(this, bottomLine);
            } else if (listener != null) {
                listener.onSlide(this, y);
            }
        }
        // Recorded for every action, including the down event. Returning true keeps the whole
        // gesture coming to this panel.
        lastY = event.getRawY();
        return true;
    }
}

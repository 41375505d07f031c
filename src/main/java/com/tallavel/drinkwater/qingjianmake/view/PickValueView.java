/*
 * Draws the values as rows centred on the view's vertical middle. The row at index is black and
 * the others are grey, and all of them shift by offset while a finger drags. On release,
 * onTouchEvent turns the gesture into a number of rows, clamps the result to the range of values,
 * and on a change updates index and calls the listener. The listener gets the new value as arg1,
 * and arg2 and arg3 are always null.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * A one-column wheel. Dragging it up or down by whole rows, or tapping a row above or below the
 * middle one, picks that value and tells the listener.
 */
public class PickValueView extends View {

    public interface ValueSelectListener {
        void onSelectedChange(PickValueView pickValueView, Object arg1, Object arg2, Object arg3);
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 40 dp high; drawing and touch both use it, so a row's place on screen and the row count of a
     * gesture always agree.
     */
    private int rowHeight;
    private Object[] values = {};
    /**
     * Index into values of the row in the middle.
     */
    private int index;
    private float downY;
    /**
     * The distance of the current drag. It goes back to 0 on release, so the rows snap into place.
     */
    private float offset;
    private ValueSelectListener listener;

    public PickValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = (int) (40 * density);
    }

    public void setOnSelectedChangeListener(ValueSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows defaultValue, or the first value when it is not among them, without telling the
     * listener: nothing was picked yet.
     */
    public void setValueData(Object[] values, Object defaultValue) {
        this.values = values;
        // indexOf uses equals, so an Integer default finds an equal Integer value. A missing
        // default gives -1, which max turns into 0. An empty array also gives index 0, and nothing
        // is drawn.
        index = Math.max(0, Arrays.asList(values).indexOf(defaultValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < values.length; i++) {
            // Row i sits (i − index) rows from the middle. In a 400 px view with rowHeight 80 and
            // index 3, row 5 is at 200 + 160 = 360.
            float y = getHeight() / 2f + offset + (i - index) * rowHeight;
            // Rows more than one row beyond either edge are skipped.
            if (y > -rowHeight && y < getHeight() + rowHeight) {
                paint.setColor(i == index ? Color.BLACK : Color.GRAY);
                // Lowering the baseline by a third of the text size roughly centres the text on y.
                canvas.drawText(String.valueOf(values[i]), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the downY stored by the earlier down event. On the down event itself this value is
        // unused.
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset = dy;
                break;
            case MotionEvent.ACTION_UP:
                // A movement under a quarter row counts as a tap and moves to the tapped row. With
                // rowHeight 80 in a 400 px view, a tap at y 280 gives round(80 / 80) = 1, the next
                // value. A longer drag moves the other way: a drag up by 160 px gives dy −160 and
                // rows +2, while a drag down picks earlier values.
                int rows = Math.abs(dy) < rowHeight / 4f
                        ? Math.round((event.getY() - getHeight() / 2f) / rowHeight)
                        : -Math.round(dy / rowHeight);
                // Clamping keeps the index in range: with 12 values, index 10 plus 5 rows gives
                // 11.
                int picked = Math.max(0, Math.min(values.length - 1, index + rows));
                offset = 0;
                // The listener hears only real changes. A gesture that ends on the same row, or
                // that is clamped back to it, is silent.
                if (picked != index) {
                    index = picked;
                    if (listener != null) {
                        listener.onSelectedChange(this, values[picked], null, null);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }
}

/*
 * Keeps image stickers in two parallel lists, bitmaps and places, where entry i of one belongs to
 * entry i of the other and later entries are drawn on top. addBitmap appends to both lists and
 * makes the new sticker active. onDraw paints them in order and frames the active one.
 * onTouchEvent picks the topmost sticker under the finger and moves its rectangle. Note that
 * imageLock true means the stickers can be edited.
 */
package com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The image stickers over the editor's canvas. While they are free to edit (setImageLock(true)),
 * the touched one is framed and follows a drag; a touch that misses every image passes on to the
 * views beneath.
 */
public class StickerView extends View {

    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private List<RectF> places = new ArrayList<RectF>();
    private Paint framePaint = new Paint();
    /**
     * Starts true, so stickers can be edited until setImageLock(false) is called.
     */
    private boolean imageLock = true;
    /**
     * Index into both lists of the framed sticker, or -1 when none is framed.
     */
    private int active = -1;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.BLUE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Adds bitmap in the middle of the view, scaled down to half the view's width when wider.
     */
    public void addBitmap(Bitmap bitmap) {
        // Before layout getWidth is 0, so maxWidth is 0 and no scaling happens. Scaling keeps the
        // aspect ratio: in a 720 px wide view a 600x300 bitmap gets maxWidth 360 and becomes
        // 360x180.
        int maxWidth = getWidth() / 2;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
        }
        // Centres the sticker. In a 720x1280 view, a 360x180 bitmap gets left 180 and top 550.
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        bitmaps.add(bitmap);
        places.add(new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
        active = bitmaps.size() - 1;
        invalidate();
    }

    /**
     * true: free to edit; false: locked, with no touch and no frame.
     */
    public void setImageLock(boolean imageLock) {
        this.imageLock = imageLock;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), places.get(i).left, places.get(i).top, null);
        }
        // The frame needs both the editable state and a chosen sticker.
        if (imageLock && active >= 0) {
            RectF frame = places.get(active);
            canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!imageLock) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The search runs from the last index down, so where stickers overlap the one drawn on
            // top wins.
            active = places.size() - 1;
            while (active >= 0 && !places.get(active).contains(event.getX(), event.getY())) {
                active--;
            }
            if (active < 0) {
                // Returning false on the down event keeps the rest of the gesture away from this
                // view, so the touch reaches the views beneath. active is left at -1, so the frame
                // is gone at the next redraw. Move events only follow an accepted down, so active
                // is at least 0 when they arrive.
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves by the change since the previous event.
            places.get(active).offset(event.getX() - lastX, event.getY() - lastY);
        }
        // Recorded on every event, including the down event, so the first move is measured from
        // the touch point.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}

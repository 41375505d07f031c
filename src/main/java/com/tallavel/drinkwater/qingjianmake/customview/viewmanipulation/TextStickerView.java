/*
 * Draws one block of text at (layoutX, layoutY). lines() wraps it to fit between layoutX and
 * canvasWidth, and textBounds() gives the box around it. onDraw and the touch hit-test both call
 * these two methods, so the area that takes a touch always matches what is drawn. Call
 * bindTextView first: while canvasWidth is 0 the available width is not positive, so every line
 * holds a single character.
 */
package com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.onekey.invitation.card.maker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One text sticker over the editor's canvas. Its text is drawn from layoutX, layoutY in the size,
 * typeface and colour of the bound TextView, in lines that end at the bound canvas width. While it
 * is free to edit (setTypeLock(true)), a tap on the text selects or deselects it and a drag moves
 * it; a touch that misses the text passes on to the views beneath.
 */
public class TextStickerView extends View {

    /**
     * Top-left corner of the text block in this view's pixels. A drag changes it, and other code
     * can read or set it directly.
     */
    public float layoutX;
    public float layoutY;
    /**
     * Flipped by a tap. The frame is drawn only while this is set and the view is also editable.
     */
    public boolean selected;

    private String text = "";
    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint framePaint = new Paint();
    /**
     * The right edge that lines wrap at. It stays 0 until bindTextView is called.
     */
    private int canvasWidth;
    private boolean typeLock = true;
    /**
     * downX and downY hold where the gesture began, to tell a tap from a drag. lastX and lastY
     * hold the previous event, to work out each move.
     */
    private float downX, downY, lastX, lastY;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.RED);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void bindTextView(TextView textView, int canvasWidth) {
        // The size, typeface and colour are copied at this moment. Later changes to the TextView
        // are not followed.
        paint.setTextSize(textView.getTextSize());
        paint.setTypeface(textView.getTypeface());
        paint.setColor(textView.getCurrentTextColor());
        this.canvasWidth = canvasWidth;
        invalidate();
    }

    public void setText(String text) {
        // null becomes an empty string so that lines() can always split it.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * style is one of the strings text_changgui, text_cuti, text_cuxieti and text_xieti: normal,
     * bold, bold italic and italic.
     */
    public void setFontStyle(Context context, String style) {
        int typefaceStyle = Typeface.NORMAL;
        // style must not be null. A string that matches none of the three gives NORMAL, and so
        // does text_changgui.
        if (style.equals(context.getString(R.string.text_cuti))) {
            typefaceStyle = Typeface.BOLD;
        } else if (style.equals(context.getString(R.string.text_cuxieti))) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (style.equals(context.getString(R.string.text_xieti))) {
            typefaceStyle = Typeface.ITALIC;
        }
        // create builds on the current typeface, keeping its family and replacing only the style.
        paint.setTypeface(Typeface.create(paint.getTypeface(), typefaceStyle));
        invalidate();
    }

    /**
     * true: free to edit; false: locked, with no touch and no selection frame.
     */
    public void setTypeLock(boolean typeLock) {
        this.typeLock = typeLock;
        invalidate();
    }

    private float lineHeight() {
        // With 40 px text each row is 50 px high.
        return paint.getTextSize() * 1.25f;
    }

    private List<String> lines() {
        List<String> lines = new ArrayList<String>();
        float width = canvasWidth - layoutX;
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two paragraphs and a blank
        // last line.
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            // The do-while still adds one empty line for an empty paragraph.
            do {
                // Every line takes at least one character, even one wider than width, so start
                // always moves forward. The line then grows while one more character still fits.
                // If each character is 1 px and width is 5, "abcdefgh" becomes "abcde" and "fgh".
                int end = Math.min(start + 1, paragraph.length());
                while (end < paragraph.length() && paint.measureText(paragraph, start, end + 1) <= width) {
                    end++;
                }
                lines.add(paragraph.substring(start, end));
                start = end;
            } while (start < paragraph.length());
        }
        return lines;
    }

    private RectF textBounds(List<String> lines) {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // The width is that of the widest line and the height is the line count times lineHeight.
        // Two lines of 40 px text give a box 100 px high.
        return new RectF(layoutX, layoutY, layoutX + width, layoutY + lines.size() * lineHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<String> lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            // The baseline of line i is at layoutY + textSize + i × lineHeight, so the first line
            // sits below layoutY rather than crossing it.
            canvas.drawText(lines.get(i), layoutX, layoutY + paint.getTextSize() + i * lineHeight(), paint);
        }
        if (selected && typeLock) {
            RectF frame = textBounds(lines);
            canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down event makes the rest of the gesture skip this view,
                // so the touch goes to the views beneath.
                if (!typeLock || !textBounds(lines()).contains(x, y)) {
                    return false;
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event. lastX was set at the down event,
                // so the first move is measured from the touch point.
                layoutX += x - lastX;
                layoutY += y - lastY;
                break;
            case MotionEvent.ACTION_UP:
                // Only the end point is compared with the start. A lift within the touch slop of
                // the down point toggles the selection, even after a drag that came back near
                // where it began.
                if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    selected = !selected;
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}

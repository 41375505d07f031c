/*
 * Tests the two sticker views through Touch: what each draws on a recording canvas, which touches
 * it takes, how a drag moves it, and how a lock makes it let touches pass. A drawn rect marks the
 * selected sticker: none while unselected, one once selected.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.StickerView;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Text stickers and image stickers. Robolectric measures a character as 1 px wide. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewsTest {

    private Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textStickerWrapsAtTheCanvasAndIsTappedAndDraggedUntilLocked() {
        TextStickerView sticker = new TextStickerView(context, null);
        sticker.bindTextView(new TextView(context), 60);
        // Ten letters placed at layoutX 55 come out as two text draws of five letters, with no
        // rect while the sticker is unselected.
        sticker.setText("abcdefghij");
        sticker.layoutX = 55;
        sticker.layoutY = 100;
        ShadowCanvas drawn = Touch.draw(sticker);
        assertEquals(2, drawn.getTextHistoryCount());
        assertEquals("abcde", drawn.getDrawnTextEvent(0).text);
        assertEquals("fghij", drawn.getDrawnTextEvent(1).text);
        assertEquals(0, drawn.getRectPaintHistoryCount());

        // A down to the left of the text returns false, so the touch is left to other views.
        assertFalse(Touch.down(sticker, 10, 105));
        Touch.tap(sticker, 56, 105);
        assertTrue(sticker.selected);
        assertEquals(1, Touch.draw(sticker).getRectPaintHistoryCount());
        // The drag moves the text by its offset, from (55, 100) to (85, 140), and the text stays
        // selected.
        Touch.drag(sticker, 56, 105, 30, 40);
        assertEquals(85, sticker.layoutX, 0.01);
        assertEquals(140, sticker.layoutY, 0.01);
        assertTrue(sticker.selected);

        // After setTypeLock(false), even a touch on the moved text is refused and the selection
        // rect is no longer drawn.
        sticker.setTypeLock(false);
        assertFalse(Touch.down(sticker, 86, 145));
        assertEquals(0, Touch.draw(sticker).getRectPaintHistoryCount());
    }

    @Test
    public void imageStickerIsDraggedUntilLockedAndMissesPassOn() {
        StickerView stickers = new StickerView(context, null);
        stickers.layout(0, 0, 200, 200);
        // The 40 × 40 bitmap sits on the 200 × 200 view, where (10, 10) misses it while (100,
        // 100), the drag's start, hits it.
        stickers.addBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        assertFalse(Touch.down(stickers, 10, 10));
        Touch.drag(stickers, 100, 100, 50, 50);
        // After the sticker moves 50 px each way, the old point misses and (150, 150) hits,
        // drawing one rect.
        assertFalse(Touch.down(stickers, 100, 100));
        assertTrue(Touch.down(stickers, 150, 150));
        assertEquals(1, Touch.draw(stickers).getRectPaintHistoryCount());

        // setImageLock(false) makes the sticker refuse touches and stop drawing its rect.
        stickers.setImageLock(false);
        assertFalse(Touch.down(stickers, 150, 150));
        assertEquals(0, Touch.draw(stickers).getRectPaintHistoryCount());
    }
}

/*
 * Robolectric tests of EditPictureActivity, started by start() with the four texts, template hl_1
 * and stateImage 11 that MainActivity's template tap leads to. They cover saving under a type and
 * a counter, the lock choices, colour and style going to selected text stickers, the limits of the
 * colour panel's slide, editing each text sticker, and adding a grid sticker. dialog(),
 * dialogField() and click() come from InputInformationActivityTest.
 */
package com.tallavel.drinkwater.qingjianmake;

import static com.tallavel.drinkwater.qingjianmake.InputInformationActivityTest.click;
import static com.tallavel.drinkwater.qingjianmake.InputInformationActivityTest.dialog;
import static com.tallavel.drinkwater.qingjianmake.InputInformationActivityTest.dialogField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.mingle.widget.ShapeLoadingDialog;
import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.activity.EditPictureActivity;
import com.tallavel.drinkwater.qingjianmake.activity.MainActivity;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The editor. Robolectric measures a character as 1 px wide: (56, 105) is on sticker one's text. */
@RunWith(RobolectricTestRunner.class)
public class EditPictureActivityTest {

    /**
     * Index i here is the sticker edited by update button i and showing texts[i]; index 3 holds
     * the time text.
     */
    private static final int[] STICKERS = {R.id.text_sticker_panel_one, R.id.text_sticker_panel_two,
            R.id.text_sticker_panel_three, R.id.text_sticker_panel_four};

    static EditPictureActivity start() {
        Intent intent = new Intent().putExtra("texttitle", "婚礼邀请").putExtra("textcontent", "诚邀光临")
                .putExtra("textaddress", "北京饭店").putExtra("texttime", "2027年5月1日 12:00")
                .putExtra("imageName", "hl_1").putExtra("stateImage", 11);
        EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        // Runs the work posted to the main looper during setup before a test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * True when something under the canvas centre takes the down event. Before a grid sticker is
     * added nothing there does, and StickerView puts a new image sticker in the middle.
     */
    static boolean touchCentre(Activity activity) {
        View canvas = activity.findViewById(R.id.editImage);
        return Touch.down(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
    }

    private static TextStickerView sticker(Activity activity, int index) {
        return (TextStickerView) activity.findViewById(STICKERS[index]);
    }

    private static Paint paint(Activity activity, int index) {
        // The paint of the first text the sticker draws, so colour and typeface are checked as
        // actually drawn.
        return Touch.draw(sticker(activity, index)).getDrawnTextEvent(0).paint;
    }

    /**
     * Opens the sticker panel, picks its first item, and the OK button closes the panel again.
     */
    private static void addGridSticker(Activity activity) {
        activity.findViewById(R.id.stickers_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickers_view).getVisibility());
        ((GridView) activity.findViewById(R.id.gridview_stickers)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.ok_stickersbtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.stickers_view).getVisibility());
    }

    /** Saves as the given type; returns the "saved" dialog. */
    private static android.support.v7.app.AlertDialog save(Activity activity, int type) {
        // The save button opens a list of types. Item type is chosen and confirmed, a loading
        // dialog shows, and after two seconds of main-looper time the saved dialog is open.
        activity.findViewById(R.id.saveBtn).performClick();
        dialog().getListView().performItemClick(null, type, type);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShapeLoadingDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return dialog();
    }

    @Test
    public void savesTheCardUnderItsTypeAndCounterAndNoOpensMyWorks() throws Exception {
        Gallery.freshGlide();
        EditPictureActivity activity = start();
        assertEquals(360, Gallery.shownWidth((ImageView) activity.findViewById(R.id.beijing_fr)));
        assertEquals("2027年5月1日 12:00", sticker(activity, 3).getText());

        // The first save, as type 1, writes shengrilei0.png and raises the counter to 1.
        click(save(activity, 1), DialogInterface.BUTTON_POSITIVE);
        String folder = Environment.getExternalStorageDirectory().getPath() + "/tupian/";
        assertTrue(new File(folder + "shengrilei0.png").isFile());
        assertEquals(1, activity.getSharedPreferences("FILEINT", 0).getInt("fileint", 0));

        // The second save, as type 0, writes hunlilei1.png, so one counter is shared by all types.
        // Answering No stores yemian 5 and starts MainActivity, which then opens on the works
        // page.
        click(save(activity, 0), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder + "hunlilei1.png").isFile());
        assertEquals(5, activity.getSharedPreferences("YEMIAN", 0).getInt("yemian", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Replacing the tupian folder with a plain file makes the next save fail.
        for (File file : new File(folder).listFiles()) {
            file.delete();
        }
        new File(folder).delete();
        assertTrue(new File(folder).createNewFile());
        activity.findViewById(R.id.saveBtn).performClick();
        // Confirms without choosing a type. The failure shows baocunshibai, and the counter stays
        // at 2, so a failed save does not raise it.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.baocunshibai), ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.getSharedPreferences("FILEINT", 0).getInt("fileint", 0));
    }

    @Test
    public void lockChoicesApplyAndAreKeptAndSavingLocksAllUntilYes() {
        EditPictureActivity activity = start();
        View canvas = activity.findViewById(R.id.editImage);
        addGridSticker(activity);
        activity.findViewById(R.id.lock_button).performClick();
        // With nothing stored, the lock dialog preselects position 3.
        assertEquals(3, dialog().getListView().getCheckedItemPosition());
        dialog().getListView().performItemClick(null, 0, 0);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // After choice 0 the text at (56, 105) refuses the touch while the image sticker at the
        // centre still takes one, and 0 is stored in LOCKTYPE.
        assertFalse(Touch.down(canvas, 56, 105));
        assertTrue(touchCentre(activity));
        assertEquals(0, activity.getSharedPreferences("LOCKTYPE", 0).getInt("locktype", 3));

        // Saving as type 4 locks the image sticker too. Answering Yes then unlocks both the text
        // and the image sticker, although lock choice 0 had been stored.
        android.support.v7.app.AlertDialog saved = save(activity, 4);
        assertFalse(touchCentre(activity));
        click(saved, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Touch.down(canvas, 56, 105));
        assertTrue(touchCentre(activity));

        activity.findViewById(R.id.lock_button).performClick();
        // The stored choice 0 comes back preselected, and confirming it locks the text again.
        assertEquals(0, dialog().getListView().getCheckedItemPosition());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(Touch.down(canvas, 56, 105));
    }

    @Test
    public void colourAndStyleGoToTheSelectedStickersOrElseToAllFour() {
        EditPictureActivity activity = start();
        View canvas = activity.findViewById(R.id.editImage);
        GridView colours = (GridView) activity.findViewById(R.id.gridview_color);
        // With no sticker selected, colour 9 goes to all four stickers.
        colours.performItemClick(null, 9, 9);
        for (int i = 0; i < 4; i++) {
            assertEquals(Color.BLACK, paint(activity, i).getColor());
        }
        // The tap at (56, 205) selects sticker two, so colour 14 changes only that sticker.
        Touch.tap(canvas, 56, 205);
        assertTrue(sticker(activity, 1).selected);
        colours.performItemClick(null, 14, 14);
        assertEquals(Color.parseColor("#cc0000"), paint(activity, 1).getColor());
        assertEquals(Color.BLACK, paint(activity, 0).getColor());

        activity.findViewById(R.id.fontsize_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = activity.findViewById(R.id.pickValue);
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        // Dragging the wheel up one row moves it to the next style, which reaches only the
        // selected sticker two.
        Touch.drag(wheel, 0, 100, 0, -row);
        assertEquals(Typeface.BOLD_ITALIC, paint(activity, 1).getTypeface().getStyle());
        assertNotEquals(Typeface.BOLD_ITALIC, Typeface.create(paint(activity, 0).getTypeface(), Typeface.NORMAL).getStyle());
        // A second tap deselects sticker two. A tap one row below the middle then picks the next
        // style, and with nothing selected it goes to all four stickers.
        Touch.tap(canvas, 56, 205);
        Touch.tap(wheel, 0, wheel.getHeight() / 2f + row);
        for (int i = 0; i < 4; i++) {
            assertEquals(Typeface.ITALIC, paint(activity, i).getTypeface().getStyle());
        }
    }

    @Test
    public void colourPanelSlidesBetweenItsTopAndBottomLines() {
        EditPictureActivity activity = start();
        activity.findViewById(R.id.fontcolor_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.findViewById(R.id.slidingLayout_color);
        // A drag of 40 px moves the panel by exactly 40. A drag of +5000 stops at the bottom line,
        // and −9000 stops at the top line, 0.
        Touch.drag(panel, 10, 5, 0, 40);
        assertEquals(40, panel.getTranslationY(), 0.01);
        Touch.drag(panel, 10, 5, 0, 5000);
        assertEquals(panel.getHeight() - panel.getPaddingTop(), panel.getTranslationY(), 0.01);
        Touch.drag(panel, 10, 5, 0, -9000);
        assertEquals(0, panel.getTranslationY(), 0.01);
    }

    @Test
    public void updateButtonsEditTheirOwnSticker() {
        EditPictureActivity activity = start();
        int[] buttons = {R.id.updateBiaoti, R.id.updateNeirong, R.id.updateDizhi, R.id.updateTimejian};
        String[] texts = {"婚礼邀请", "诚邀光临", "北京饭店", "2027年5月1日 12:00"};
        // Opens the panel that holds the four update buttons. Each button opens a dialog holding
        // its sticker's current text, and confirming writes the new text into that sticker only.
        activity.findViewById(R.id.fontcontent_button).performClick();
        for (int i = 0; i < 4; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(texts[i], dialogField().getText().toString());
            dialogField().setText("新" + i);
            click(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals("新" + i, sticker(activity, i).getText());
        }
    }

    @Test
    public void aStickerFromTheGridAppearsOnTheCanvas() {
        EditPictureActivity activity = start();
        // Before any grid sticker is added, nothing at the canvas centre takes a touch.
        assertFalse(touchCentre(activity));
        addGridSticker(activity);
        assertTrue(touchCentre(activity));
    }
}

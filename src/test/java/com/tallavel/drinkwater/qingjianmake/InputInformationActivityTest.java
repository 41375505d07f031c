/*
 * Drives InputInformationActivity under Robolectric. Fields are filled through AlertDialogs whose
 * buttons are clicked, typed text is checked in the preview TextViews, and the finish button's
 * intent to EditPictureActivity is read back. A second test loads the background for three states
 * through Glide and tells them apart by drawable width. A third builds a TimeWheelPicker on the
 * timepicker layout and drags its wheels with Touch.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.activity.EditPictureActivity;
import com.tallavel.drinkwater.qingjianmake.activity.InputInformationActivity;
import com.tallavel.drinkwater.qingjianmake.view.TimeWheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** The input screen, with its time wheels. */
@RunWith(RobolectricTestRunner.class)
public class InputInformationActivityTest {

    /**
     * Casts the most recently shown dialog, so it fails if that dialog is not a support
     * AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted to the main looper, such as the dismissal, before the
        // test reads the fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText dialogField() {
        // The field is the first child of the dialog's custom panel, where a view given to setView
        // is placed.
        return (EditText) ((android.view.ViewGroup) dialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }

    private String text(InputInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsAreEditedInDialogsAndAllFourOpenTheEditor() {
        Intent intent = new Intent().putExtra("stateImage", 11).putExtra("imageName", "hl_1");
        InputInformationActivity activity = Robolectric.buildActivity(InputInformationActivity.class, intent).setup().get();
        // Advances the main looper's clock by 2 s so that tasks delayed during start-up have run
        // before the first click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // With the fields still empty, finishing shows a dialog and starts no activity.
        activity.findViewById(R.id.finishBtn).performClick();
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.title_edittext).performClick();
        dialogField().setText("婚礼");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.title_edittext).performClick();
        dialogField().setText("丢弃");
        // The negative button throws the dialog's text away, so the title stays as set by the
        // positive one and is mirrored in title_textview.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("婚礼", text(activity, R.id.title_edittext));
        assertEquals("婚礼", text(activity, R.id.title_textview));
        ((EditText) activity.findViewById(R.id.content_edittext)).setText("诚邀光临");
        ((EditText) activity.findViewById(R.id.address_edittext)).setText("北京饭店");
        // Typing straight into address_edittext updates address_textview without any dialog.
        assertEquals("北京饭店", text(activity, R.id.address_textview));

        activity.findViewById(R.id.time_edittext).performClick();
        // Accepting the time dialog without moving a wheel yields the current time. It starts with
        // this year followed by 年 and is copied to both views.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        String time = text(activity, R.id.time_edittext);
        assertTrue(time.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "年"));
        assertEquals(time, text(activity, R.id.time_textview));

        activity.findViewById(R.id.finishBtn).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("婚礼", editor.getStringExtra("texttitle"));
        assertEquals("诚邀光临", editor.getStringExtra("textcontent"));
        assertEquals("北京饭店", editor.getStringExtra("textaddress"));
        assertEquals(time, editor.getStringExtra("texttime"));
        // imageName and stateImage reach the editor unchanged.
        assertEquals("hl_1", editor.getStringExtra("imageName"));
        assertEquals(11, editor.getIntExtra("stateImage", 0));
    }

    @Test
    public void backgroundFollowsTheState() throws Exception {
        Gallery.freshGlide();
        int[] states = {11, 22, 0};
        // State 11 takes a name, here hl_1; state 22 takes a file path, here the 80-px-wide
        // picture Gallery writes; state 0 gets no name at all.
        String[] names = {"hl_1", Gallery.picture("DCIM/party.png"), null};
        // Only the 80 × 60 file gives width 80; both other cases show a drawable 360 px wide.
        int[] widths = {360, 80, 360};
        for (int i = 0; i < states.length; i++) {
            Intent intent = new Intent().putExtra("stateImage", states[i]).putExtra("imageName", names[i]);
            InputInformationActivity activity = Robolectric.buildActivity(InputInformationActivity.class, intent).setup().get();
            assertEquals(widths[i], Gallery.shownWidth((ImageView) activity.findViewById(R.id.beijingImage)));
        }
    }

    @Test
    public void timeWheelsShowTheMonthPlusOneAndTheDaysFollowTheMonth() {
        InputInformationActivity activity = Robolectric.buildActivity(InputInformationActivity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.timepicker, null);
        TimeWheelPicker picker = new TimeWheelPicker(view, true);
        // The month is 0-based here, so 0 shows as 1月, and the hour and minute are zero-padded.
        picker.initDateTimePicker(2028, 0, 31, 9, 5);
        assertEquals("2028年1月31日 09:05", picker.getTime());

        // One wheel row is taken as 40 dp converted to pixels. Dragging up by one row steps a
        // wheel forward by one.
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        // Moving from January 31 to February in the leap year 2028 clamps the day to 29. Moving
        // the year on to 2029 then clamps it to 28.
        Touch.drag(view.findViewById(R.id.wheel_month), 0, 100, 0, -row);
        assertEquals("2028年2月29日 09:05", picker.getTime());
        Touch.drag(view.findViewById(R.id.wheel_year), 0, 100, 0, -row);
        assertEquals("2029年2月28日 09:05", picker.getTime());
    }
}

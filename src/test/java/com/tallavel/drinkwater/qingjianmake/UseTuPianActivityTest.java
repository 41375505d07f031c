/*
 * Runs the picture path end to end. The editor's tupian button opens a gallery pick that Gallery
 * answers, and the editor then starts UseTuPianActivity for a result. Its OK button saves a file
 * and returns the file's name. That result, fed back to the editor, adds a sticker that then takes
 * touches.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.activity.EditPictureActivity;
import com.tallavel.drinkwater.qingjianmake.activity.UseTuPianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The use-picture screen, between the editor's "picture" tool and its image stickers. */
@RunWith(RobolectricTestRunner.class)
public class UseTuPianActivityTest {

    @Test
    public void okSavesThePictureAndTheEditorAddsItAsASticker() throws Exception {
        EditPictureActivity editor = EditPictureActivityTest.start();
        editor.findViewById(R.id.tupian_button).performClick();
        String picture = Gallery.picture("DCIM/party.png");
        Gallery.answerPick(editor, picture);
        ShadowActivity.IntentForResult use = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks with request code 10001, and UseTuPianActivity also returns 10001 as its
        // result code.
        assertEquals(10001, use.requestCode);
        assertEquals(picture, use.intent.getStringExtra("imagepath"));

        UseTuPianActivity activity = Robolectric.buildActivity(UseTuPianActivity.class, use.intent).setup().get();
        activity.findViewById(R.id.okBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(10001, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The bitmap extra is appended to the external storage path plus /tupiantiezhi, so it
        // holds what follows that folder in the saved file's path.
        String saved = Environment.getExternalStorageDirectory().getPath() + "/tupiantiezhi" + result.getStringExtra("bitmap");
        assertTrue(new File(saved).isFile());

        // Before the result arrives, nothing at the editor's centre takes a touch; after it, the
        // new sticker does.
        assertFalse(EditPictureActivityTest.touchCentre(editor));
        shadowOf(editor).receiveResult(use.intent, 10001, result);
        assertTrue(EditPictureActivityTest.touchCentre(editor));
    }

    @Test
    public void returnFinishesWithNoResult() {
        Intent intent = new Intent().putExtra("imagepath", "/sdcard/DCIM/party.png");
        UseTuPianActivity activity = Robolectric.buildActivity(UseTuPianActivity.class, intent).setup().get();
        activity.findViewById(R.id.returnBtn).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the code an activity returns when it sets none.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

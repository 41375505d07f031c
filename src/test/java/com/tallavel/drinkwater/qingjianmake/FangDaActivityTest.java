/*
 * Builds FangDaActivity under Robolectric with an image path in the imagefangda extra. It clicks
 * the share button and unwraps the chooser that starts, then taps the image. Last, it builds a
 * second instance with no extra to check that sharing then starts nothing.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.activity.FangDaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The enlarged view. */
@RunWith(RobolectricTestRunner.class)
public class FangDaActivityTest {

    @Test
    public void sharesThePathAsAPngStreamAndATapCloses() {
        Intent intent = new Intent().putExtra("imagefangda", "/sdcard/tupian/hunlilei0.png");
        FangDaActivity activity = Robolectric.buildActivity(FangDaActivity.class, intent).setup().get();
        activity.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("file:///sdcard/tupian/hunlilei0.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.fangdaimge).performClick();
        assertTrue(activity.isFinishing());

        // Without imagefangda, a share click starts no activity at all, not even a chooser.
        FangDaActivity empty = Robolectric.buildActivity(FangDaActivity.class).setup().get();
        empty.findViewById(R.id.shareBtn).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}

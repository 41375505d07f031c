/*
 * Test helpers for the screens that load pictures. One writes a real PNG to Robolectric's external
 * storage, one resets Glide between tests, one waits until Glide replaces the loading placeholder,
 * and one plays the gallery's side of an ACTION_PICK. answerPick registers Provider before it
 * delivers the result, so the content Uri it hands back can be queried by the activity.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.onekey.invitation.card.maker.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/** The gallery's side of ACTION_PICK, and a picture file on external storage, for the tests. */
class Gallery {

    static String picture(String name) throws IOException {
        // name may hold folders, as in DCIM/party.png; mkdirs creates them, and an existing file
        // is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 80 × 60 size is what tests later read back: a drawable 80 px wide means Glide
            // showed this file.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Drops Glide's singleton. It outlives each test's application, and a load that a test left
     * unfinished would hold every later load of the same image.
     */
    static void freshGlide() throws ReflectiveOperationException {
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // The field is static, so null is passed as the object; Glide builds a new singleton on
        // its next use.
        glide.set(null, null);
    }

    /** The width of what Glide shows in view once the placeholder is gone. */
    static int shownWidth(ImageView view) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about 2 s in all), idling the main looper each
        // time so that Glide results posted there are applied. It stops early once the drawable no
        // longer comes from the jiazaizhong resource.
        for (int i = 0; i < 100 && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.jiazaizhong; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle drains what was posted during the last sleep; if the placeholder never
        // left, its own width is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return view.getDrawable().getIntrinsicWidth();
    }

    /** Answers the activity's pending pick with a picture whose DATA column is path. */
    static void answerPick(Activity activity, final String path) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // setupContentProvider creates the provider under authority gallery.test and returns it,
        // so path is set before receiveResult lets the activity query the picked Uri.
        Robolectric.setupContentProvider(Provider.class, "gallery.test").path = path;
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Answers every query with one row holding path, whatever the Uri, selection or order.
     * MatrixCursor.addRow needs as many values as there are columns, so the query must name
     * exactly one column.
     */
    public static class Provider extends ContentProvider {
        String path;

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

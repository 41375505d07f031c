/*
 * Previews a picture passed in by path and, on OK, writes a PNG copy into tupiantiezhi and then
 * finishes. Back finishes with no result set. imagePath is kept from onCreate so that savePicture
 * can decode the full image again rather than use what Glide shows.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lafonapps.common.activity.BaseActivity;
import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.util.WindowStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at the extra imagepath. OK keeps a PNG copy of it under
 * <external storage>/tupiantiezhi and returns result 10001 with extra "bitmap" = "/" + its file
 * name, which the editor adds as an image sticker.
 */
public class UseTuPianActivity extends BaseActivity {

    /**
     * Set once in onCreate and read again in savePicture.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usetupian_activity);
        WindowStyle.apply(this);

        imagePath = getIntent().getStringExtra("imagepath");
        Glide.with(this)
                .load(imagePath)
                .placeholder(R.drawable.jiazaizhong)
                .error(R.drawable.jiazaishibai)
                .into((ImageView) findViewById(R.id.tupian_image));

        findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before finish, because finish hands the caller whatever result is set
                // at that moment.
                savePicture();
                finish();
            }
        });
    }

    /**
     * An unreadable picture or a failed write gives no result.
     */
    private void savePicture() {
        // decodeFile returns null for a missing or undecodable file, which skips the write and
        // leaves no result.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/tupiantiezhi");
        // mkdirs returns false when the folder already exists. That is harmless, because a real
        // write failure lands in the catch below.
        folder.mkdirs();
        String fileName = System.currentTimeMillis() + ".png";
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The extra carries only "/" plus the file name, without the folder, so the
                // receiver has to know the tupiantiezhi folder to find the file.
                setResult(10001, new Intent().putExtra("bitmap", "/" + fileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

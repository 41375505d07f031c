/*
 * Shows one image full screen from a path passed in the "imagefangda" intent extra, and lets the
 * user close it or share it. onCreate sets the layout and window style before initViews, because
 * initViews looks views up with findViewById. Glide loads the path into the image view, with a
 * loading placeholder and an error drawable. Tapping the image or the return button finishes the
 * activity. The share button sends the same path to another app through a system chooser.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lafonapps.common.activity.BaseActivity;
import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.util.WindowStyle;

import java.io.File;

public class FangDaActivity extends BaseActivity {

    private ImageView fangdaImage;

    /**
     * Read once from the intent. It stays null when the extra is missing, and then neither loading
     * nor sharing happens.
     */
    private String imagePath;

    private ImageView returnButton;
    private RelativeLayout shareButton;

    private void initViews(){

        fangdaImage = (ImageView)findViewById(R.id.fangdaimge);


        Intent fdintent = getIntent();
        imagePath = fdintent.getStringExtra("imagefangda");
        // Empties Glide's in-memory cache before the load, so the image is not served from that
        // cache.
        Glide.get(this).clearMemory();
        if(imagePath != null)
        {
            Glide.with(this)
                    .load(imagePath)
                    .placeholder(R.drawable.jiazaizhong)
                    .error(R.drawable.jiazaishibai)
                    .into(fangdaImage);
        }

        fangdaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        returnButton = (ImageView)findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton = (RelativeLayout)findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image path there is nothing to share.
                if(imagePath == null)
                {
                    return;
                }
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                share_intent.setType("image/png");//设置分享内容的类型
                // Shares the same path that was loaded above, as a file Uri sent as an image/png
                // stream.
                share_intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(imagePath)));

                // Wrapping the send intent in a chooser asks the user to pick a target app each
                // time, under a title taken from a string resource.
                share_intent = Intent.createChooser(share_intent, getString(R.string.select_share_yingyong));
                startActivity(share_intent);

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, or its findViewById calls would return null.
        setContentView(R.layout.fangdaimage);
        WindowStyle.apply(this);
        initViews();
    }
}

/*
 * Shows each name in the list as a 48 dp square ImageView holding the asset
 * stickers_images/name.png. The asset is decoded again whenever the grid asks for that cell, and
 * nothing is cached.
 */
package com.tallavel.drinkwater.qingjianmake.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Thumbnails of the editor's sticker grid, read from the assets stickers_images/name.png.
 */
public class StickerAdapter extends ArrayAdapter<String> {

    public StickerAdapter(Context context, List<String> names) {
        super(context, 0, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumbnail = convertView != null ? (ImageView) convertView : new ImageView(getContext());
        // Converts 48 dp to pixels for both sides; at density 2.0 each thumbnail is 96 px square.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        thumbnail.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // The name "a", for example, opens stickers_images/a.png. Try-with-resources closes the
        // asset stream once it has been decoded.
        try (InputStream in = getContext().getAssets().open("stickers_images/" + getItem(position) + ".png")) {
            thumbnail.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing asset clears the image, so a recycled cell does not go on showing the
            // previous sticker.
            thumbnail.setImageDrawable(null);
        }
        return thumbnail;
    }
}

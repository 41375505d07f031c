/*
 * Turns each colour string into a plain View filled with that colour, 40 dp high and as wide as
 * its grid column.
 */
package com.tallavel.drinkwater.qingjianmake.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Swatches of the editor's colour grid, one for each "#rrggbb" value.
 */
public class ColorAdapter extends ArrayAdapter<String> {

    public ColorAdapter(Context context, List<String> colors) {
        super(context, 0, colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled swatch gets its size and colour set again on every call, so it never keeps
        // the colour of its previous position.
        View swatch = convertView != null ? convertView : new View(getContext());
        // Converts 40 dp to pixels; at density 2.0 this is 80 px.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        // parseColor throws IllegalArgumentException on a string it cannot read, so every entry
        // must be a valid colour such as "#cc0000".
        swatch.setBackgroundColor(Color.parseColor(getItem(position)));
        return swatch;
    }
}

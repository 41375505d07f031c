/*
 * Runs the start screen, which has a templates page and a grid of saved works, with two tabs to
 * switch between them. onCreate wires the views and builds the grid adapter over the shared list
 * works. onResume refills that list in place from the PNG files in the tupian folder each time the
 * screen comes back, so works saved by the editor appear without a restart. A template tap and a
 * picked picture both end in openInput, which starts InputInformationActivity. A picked picture
 * first returns from the system picker through onActivityResult.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lafonapps.common.activity.BaseActivity;
import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.util.WindowStyle;

import java.io.File;
import java.util.ArrayList;

/**
 * Start screen with two pages: the templates, and my works, the PNGs that the editor saved under
 * <external storage>/tupian. It opens on my works when the editor's "No" stored yemian = 5.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private View templatesPage;
    private GridView worksGrid;
    /**
     * Backs worksAdapter. It is cleared and refilled in place and never replaced, so the adapter
     * always reads the same list.
     */
    private ArrayList<String> works = new ArrayList<String>();
    private ArrayAdapter<String> worksAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        WindowStyle.apply(this);

        templatesPage = findViewById(R.id.templates_page);
        worksGrid = (GridView) findViewById(R.id.works_grid);
        findViewById(R.id.templates_tab).setOnClickListener(this);
        findViewById(R.id.works_tab).setOnClickListener(this);
        findViewById(R.id.template_hl_1).setOnClickListener(this);
        findViewById(R.id.own_picture).setOnClickListener(this);

        // Resource id 0 is passed because getView builds its own ImageView and never inflates a
        // layout from it.
        worksAdapter = new ArrayAdapter<String>(this, 0, works) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid only hands back views that this adapter made, so the cast to ImageView
                // holds. The layout params are set again on every call, so each cell is 400 px
                // high whether it is new or reused.
                ImageView thumbnail = convertView != null ? (ImageView) convertView : new ImageView(MainActivity.this);
                thumbnail.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 400));
                // Glide loads the file path asynchronously. It shows jiazaizhong while loading and
                // jiazaishibai if the file cannot be decoded.
                Glide.with(MainActivity.this)
                        .load(getItem(position))
                        .placeholder(R.drawable.jiazaizhong)
                        .error(R.drawable.jiazaishibai)
                        .into(thumbnail);
                return thumbnail;
            }
        };
        worksGrid.setAdapter(worksAdapter);
        worksGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, FangDaActivity.class);
                // position indexes works directly, which matches the grid because the adapter
                // wraps that same list.
                intent.putExtra("imagefangda", works.get(position));
                startActivity(intent);
            }
        });

        // Any stored yemian other than 5, including the default 0 when nothing was ever stored,
        // opens the templates page. This runs once, before onResume fills the grid.
        showWorks(getSharedPreferences("YEMIAN", MODE_PRIVATE).getInt("yemian", 0) == 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        works.clear();
        // listFiles gives null when the folder is missing or is not a directory. The loop
        // condition then stops at once and works stays empty. The order of the files is whatever
        // listFiles returns, with no sorting.
        File[] files = new File(Environment.getExternalStorageDirectory().getPath() + "/tupian").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".png")) {
                works.add(files[i].getPath());
            }
        }
        // Needed because works was changed in place; without it the grid would keep the old count.
        worksAdapter.notifyDataSetChanged();
    }

    private void showWorks(boolean show) {
        // With show true the works grid is visible and works_tab is disabled, and templates_tab is
        // enabled. The tab for the page already showing is always disabled.
        templatesPage.setVisibility(show ? View.GONE : View.VISIBLE);
        worksGrid.setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.templates_tab).setEnabled(show);
        findViewById(R.id.works_tab).setEnabled(!show);
    }

    private void openInput(int stateImage, String imageName) {
        Intent intent = new Intent(this, InputInformationActivity.class);
        intent.putExtra("stateImage", stateImage);
        intent.putExtra("imageName", imageName);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view falls to the last branch, and own_picture is the only other view
        // wired to this listener.
        if (v.getId() == R.id.templates_tab || v.getId() == R.id.works_tab) {
            showWorks(v.getId() == R.id.works_tab);
        } else if (v.getId() == R.id.template_hl_1) {
            // 11 goes with a built-in template name. 22 in onActivityResult goes with a picked
            // file path.
            openInput(11, "hl_1");
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    /**
     * The picked image's file path comes from the DATA column, as in the editor's picture tool.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a code other than RESULT_OK or null data, and then nothing is
        // started.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            try {
                // The query asks for one column, so index 0 is the DATA path of the first row. The
                // finally block closes the cursor even if reading it throws.
                cursor.moveToFirst();
                openInput(22, cursor.getString(0));
            } finally {
                cursor.close();
            }
        }
    }
}

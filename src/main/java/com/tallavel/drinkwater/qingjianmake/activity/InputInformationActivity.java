/*
 * Collects the title, content, address and time for an invitation over a background image, then
 * opens EditPictureActivity with them. onCreate reads imageName and stateImage from the intent and
 * loads the background with Glide. It wires the views only after a 2000 ms delay. Typing in the
 * title, content or address field is mirrored into a matching preview TextView. Tapping one of
 * those fields opens a dialog editor instead, and the time field opens a wheel picker dialog. The
 * finish button checks that all four fields hold text, then passes them on in a Bundle.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lafonapps.common.activity.BaseActivity;
import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.util.WindowStyle;
import com.tallavel.drinkwater.qingjianmake.view.ScreenInfo;
import com.tallavel.drinkwater.qingjianmake.view.TimeWheelPicker;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the click listener for the title, content and address fields, which is
 * why onClick can cast its view to EditText.
 */
public class InputInformationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Picks how the background is loaded. It is 11 for a drawable looked up by name and 22 for a
     * value loaded as given. Any other value, including the default 0, gives the default image.
     */
    private int stateImage;
    private String imageName;
    private ImageView backgroundImage;


    private ImageView returnButton;
    private ImageView finishButton;
    private LinearLayout transparentLayout;

    private TextView titleTextView;
    private TextView contentTextView;
    private TextView addressTextView;
    private TextView timeTextView;


    private EditText titleEditText;
    private EditText contentEditText;
    private EditText addressEditText;
    private EditText timeEditText;

    private LinearLayout container;


    //时间控件
    TimeWheelPicker timePicker;

    /**
     * Runs from the delayed Runnable in onCreate, so for the first 2 seconds no button or field
     * has a listener.
     */
    private void initViews(){

        returnButton = (ImageView)findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishButton = (ImageView)findViewById(R.id.finishBtn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field passes as soon as it holds any character, spaces included. If one is
                // empty, the dialog's OK button only closes the dialog.
                if(titleEditText.getText().length() == 0||contentEditText.getText().length() == 0||addressEditText.getText().length() == 0||timeEditText.getText().length() == 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(InputInformationActivity.this);
                    builder.setTitle(getString(R.string.alert_title));//设置标题
                    builder.setMessage(getString(R.string.alert_message));//设置内容
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {//设置确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();

                }else {

                    // This activity is not finished here, so going back from EditPictureActivity
                    // returns to the filled-in form.
                    Intent intent = new Intent(InputInformationActivity.this,EditPictureActivity.class);
                    Bundle bundle = new Bundle();


                    // Appending "" turns the Editable into a String.
                    bundle.putString("texttitle",titleEditText.getText()+"");
                    bundle.putString("textcontent",contentEditText.getText()+"");
                    bundle.putString("textaddress",addressEditText.getText()+"");
                    bundle.putString("texttime",timeEditText.getText()+"");
                    bundle.putString("imageName",imageName);
                    bundle.putInt("stateImage",stateImage);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }

            }
        });

        transparentLayout = (LinearLayout)findViewById(R.id.transparent_ll);
        transparentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        titleTextView = (TextView)findViewById(R.id.title_textview);
        contentTextView = (TextView)findViewById(R.id.content_textview);
        addressTextView = (TextView)findViewById(R.id.address_textview);
        timeTextView = (TextView)findViewById(R.id.time_textview);

        titleEditText = (EditText)findViewById(R.id.title_edittext);
        // Each watcher is bound to its own field. The time field has no watcher, because its
        // preview is set directly by the picker dialog.
        titleEditText.addTextChangedListener(new TextSyncWatcher(titleEditText));
        titleEditText.setOnClickListener(this);

        contentEditText = (EditText)findViewById(R.id.content_edittext);
        contentEditText.addTextChangedListener(new TextSyncWatcher(contentEditText));
        contentEditText.setOnClickListener(this);

        addressEditText =(EditText)findViewById(R.id.address_edittext);
        addressEditText.addTextChangedListener(new TextSyncWatcher(addressEditText));
        addressEditText.setOnClickListener(this);

        timeEditText =(EditText)findViewById(R.id.time_edittext);
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap and seeded with the current date and time, so
                // an earlier choice is not preselected.
                View view = LayoutInflater.from(InputInformationActivity.this).inflate(R.layout.timepicker,null);
                ScreenInfo screenInfo = new ScreenInfo(InputInformationActivity.this);
                timePicker = new TimeWheelPicker(view,true);
                timePicker.screenHeight = screenInfo.getHeight();

                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);


                //titleview
                TextView titleTextView = new TextView(InputInformationActivity.this);
                titleTextView.setText(getString(R.string.select_time));
                // setHeight takes pixels, while setTextSize(16) is in scaled pixels.
                titleTextView.setHeight(130);
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setTextSize(16);
                titleTextView.setTextColor(Color.parseColor("#Ffffff"));
                titleTextView.setBackgroundColor(Color.parseColor("#FC5E5C"));

                timePicker.initDateTimePicker(currentYear,currentMonth,currentDay,currentHour,currentMinute);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(InputInformationActivity.this);
                alertDialog.setCustomTitle(titleTextView);
                alertDialog.setView(view);
                alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK copies the picker's time string into both the preview and the edit
                        // field. Cancel leaves both unchanged.
                        timeTextView.setText(timePicker.getTime());
                        timeEditText.setText(timePicker.getTime());
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Mirrors a field's text into its preview. It finds the target by comparing references against
     * the three field members, so a field that matches none of them updates nothing.
     */
    class TextSyncWatcher implements TextWatcher {
        
        private EditText editText;

        public TextSyncWatcher(EditText e)
        {
            this.editText = e;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            if(editText == titleEditText ){
                // The text is read back from the field rather than from s. Both hold the new
                // content at this point.
                titleTextView.setText(editText.getText().toString()+"");
            }
            if(editText == contentEditText){
                contentTextView.setText(editText.getText().toString()+"");
            }

            if(editText == addressEditText){
                addressTextView.setText(editText.getText().toString()+"");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //隐藏键盘
    private void hideKeyboard(){
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(manager.isActive()){
            // Uses the decor view's window token, so the keyboard is hidden whichever field has
            // focus.
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Edits a field through a dialog holding a copy of its text. OK writes the copy back into the
     * field, and Cancel discards it.
     */
    @Override
    public void onClick(View v) {

        final EditText editedField = (EditText)v;
        final EditText et = new EditText(this);

        et.setText(editedField.getText(), TextView.BufferType.NORMAL);
        // Places the cursor at the end of the copied text.
        et.setSelection(editedField.getText().length());
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();       //请求焦点
        //启动一个定时任务，500ms后弹出键盘
        final Timer timer = new Timer();
        // Shows the keyboard 500 ms later, after the dialog holding et has appeared. run is called
        // on the Timer's own thread, not the UI thread, and then ends that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
            }
        }, 500);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The field's hint becomes the dialog title.
        builder.setTitle(editedField.getHint())
                .setIcon(R.mipmap.logo)
                .setView(et)
                .setNegativeButton(getString(R.string.cancel),null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This setText fires the field's TextSyncWatcher, so the preview updates as well.
                editedField.setText(et.getText().toString());

            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_activity);
        WindowStyle.apply(this);


        //获取上一个页面传过来的值
        imageName = getIntent().getStringExtra("imageName");
        // If the extra is missing this is 0, and the default background branch is used.
        stateImage = getIntent().getIntExtra("stateImage",0);

        //显示背景图片
        backgroundImage = (ImageView)findViewById(R.id.beijingImage);

        // Empties Glide's memory cache before loading, so a previously shown image is not reused
        // from memory.
        Glide.get(this).clearMemory();


        if(stateImage == 11) {
            Glide.with(this)
                    .load("android.resource://" + "com.one.key.invitation.maker" + "/drawable/" + imageName)
                    .placeholder(R.drawable.jiazaizhong)
                    .error(R.drawable.jiazaishibai)
                    .into(backgroundImage);
        }
        else if(stateImage == 22){
            Log.i("imageName","==="+imageName);
            Glide.with(this)
                    .load(imageName)
                    .placeholder(R.drawable.jiazaizhong)
                    .error(R.drawable.jiazaishibai)
                    .into(backgroundImage);
        }
        else {
            Glide.with(this)
                    .load("android.resource://" + "com.one.key.invitation.maker" + "/drawable/" + "hl_1")
                    .placeholder(R.drawable.jiazaizhong)
                    .error(R.drawable.jiazaishibai)
                    .into(backgroundImage);
        }

        // The Handler is created on the main thread, so initViews runs on the UI thread 2000 ms
        // after onCreate. Until then the view fields used by listeners and watchers are still
        // null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initViews();
            }
        }, 2000);


    }

    /**
     * Finds the container view on first call and caches it, so later calls return the same
     * instance.
     */
    @Override
    protected ViewGroup getContainer() {
        // 防止重复获得，减少资源消耗
        if (container == null) {
            container = (LinearLayout) findViewById(R.id.container);
        }
        return container;
    }



}

/*
 * Runs the invitation-card editor screen: a template background is loaded with Glide, and four
 * text stickers plus a bitmap sticker panel are laid over it. The stickers are built only after
 * the background's first layout pass, because their size depends on the measured canvas width.
 * Toolbar clicks are routed through onClick by the numeric view tag, which opens or closes the
 * option panels, opens the text edit dialog, picks a gallery image or opens the lock dialog.
 * Color, font style and lock choices are applied to the four TextStickerViews and the StickerView.
 * Saving draws imageLayout into a bitmap and writes it as a PNG under /tupian, named from a
 * counter kept in SharedPreferences.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lafonapps.common.activity.BaseActivity;
import com.mingle.widget.ShapeLoadingDialog;
import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.adapter.ColorAdapter;
import com.tallavel.drinkwater.qingjianmake.adapter.StickerAdapter;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.StickerView;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.TextStickerView;
import com.tallavel.drinkwater.qingjianmake.util.WindowStyle;
import com.tallavel.drinkwater.qingjianmake.view.PickValueView;
import com.tallavel.drinkwater.qingjianmake.view.SlidingLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for every toolbar button registered in initViews and as the
 * font-style picker's listener, so both entry points share the sticker fields below.
 */
public class EditPictureActivity extends BaseActivity implements View.OnClickListener, PickValueView.ValueSelectListener{
	
	/**
	 * Looked up lazily and cached by getContainer on its first call.
	 */
	private LinearLayout container;
	
	private ImageView returnButton;
	private ImageView saveButton;
	private RelativeLayout imageLayout;
	
	//字体大小
	private Button fontSizeButton;
	private Button okSizeButton;
	private RelativeLayout fontSizeView;
	
	//字体颜色
	private Button fontColorButton;
	private Button okColorButton;
	private RelativeLayout fontColorView;
	
	//添加文字按钮及布局
	private Button fontContentButton;
	private Button okContentButton;
	private RelativeLayout fontContentView;
	//更新文字文字按钮	
	private Button updateTitleButton;
	private Button updateContentButton;
	private Button updateTimeButton;
	private Button updateAddressButton;
	
	private Button lockButton;
	
	//模板上面的TextView
	private TextView wenziTextView;
	
	//添加图片
	private Button pictureButton;
	
	//选择器
	PickValueView valuePicker;
	PickValueView stringPicker;
	
	//贴纸
	private Button stickersButton;
	private Button okStickersButton;
	private RelativeLayout stickersView;
	private GridView stickersGridView;
	private StickerAdapter stickerAdapter;
	private ArrayList<String> stickerNames;
	private StickerView stickerPanel;
	//上下滑功能
	private SlidingLayout stickersSlidingLayout;
	
	//上下滑功能
	private SlidingLayout colorSlidingLayout;
	
	private GridView colorGridView;
	private ColorAdapter colorAdapter;
	
	//填充字体数组
	private String[] textValues;
	
	//模板上面的TextView
	private TextStickerView textStickerOne;
	private TextStickerView textStickerTwo;
	private TextStickerView textStickerThree;
	private TextStickerView textStickerFour;
	
	private String imageName;
	//通过Intent传入的文字，用来填充TextView
	private String titleText;
	private String contentText;
	private String addressText;
	private String timeText;
	/**
	 * Chooses how imageName is loaded: 11 treats it as a drawable resource name, 22 passes it to
	 * Glide as a path or URI, and any other value loads the fixed default background.
	 */
	private int imageState;
	
	//文件名序号
	private int fileIndex;
	
	//图片和模板背景组合Layout
	private FrameLayout editImageLayout;
	private ImageView backgroundView;
	/**
	 * Set from backgroundView's laid-out size in the global-layout callback and 0 until then;
	 * createBitmapFromView uses them as the exported image size.
	 */
	private int canvasWidth;
	private int canvasHeight;
	
	//保存Loading
	private ShapeLoadingDialog loadingDialog;
	
	private void initViews()
	{
		// Built once and only shown while a save is in progress.
		loadingDialog = new ShapeLoadingDialog
				.Builder(this)
				.loadText(getString(R.string.baocunzhong))
				.build();
		
		// getExtras returns null when the intent has no extras, and the next line then throws.
		// Missing keys give null strings and an imageState of 0, which selects the default
		// background.
		Bundle bundle = getIntent().getExtras();
		imageName = bundle.getString("imageName");
		titleText = bundle.getString("texttitle");
		contentText = bundle.getString("textcontent");
		addressText = bundle.getString("textaddress");
		timeText = bundle.getString("texttime");
		imageState = bundle.getInt("stateImage");
		
		// The order fixes the sticker mapping: title goes to sticker one, content to two, address
		// to three and time to four; typeClick relies on the same mapping.
		textValues = new String[]{titleText , contentText , addressText ,timeText };
		
		returnButton = (ImageView) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		saveButton = (ImageView) findViewById(R.id.saveBtn);
		saveButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showSaveDialog();
			}
		});
		
		imageLayout = (RelativeLayout) findViewById(R.id.hechengre);
		//模板背景
		backgroundView = (ImageView) findViewById(R.id.beijing_fr);
		Glide.get(this).clearMemory();
		// 11 builds an android.resource URI from the drawable name, 22 loads imageName as given,
		// and anything else falls back to "hl_1". All three branches share the same placeholder
		// and error images.
		if (imageState==11) {
			Glide.with(this)
			 .load("android.resource://com.one.key.invitation.maker/drawable/"+imageName)
			 .placeholder(R.drawable.jiazaizhong)
			 .error(R.drawable.jiazaishibai)
			 .into(backgroundView);
		}
		else if (imageState==22) {
			Glide.with(this)
			 .load(imageName)
			 .placeholder(R.drawable.jiazaizhong)
			 .error(R.drawable.jiazaishibai)
			 .into(backgroundView);
		}
		else {
			Glide.with(this)
			 .load("android.resource://com.one.key.invitation.maker/drawable/"+"hl_1")
			 .placeholder(R.drawable.jiazaizhong)
			 .error(R.drawable.jiazaishibai)
			 .into(backgroundView);
		}
		editImageLayout = (FrameLayout) findViewById(R.id.editImage);		
		// Global layout fires on every layout pass, so the listener removes itself first and
		// initTextStickers runs only once. Read earlier, the width and height would still be 0.
		backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						backgroundView.getViewTreeObserver()	
								.removeOnGlobalLayoutListener(this);
						
						canvasWidth = backgroundView.getWidth();
						canvasHeight = backgroundView.getHeight();
						initTextStickers();
					}
				});

		// 字体大小
		fontSizeButton = (Button) findViewById(R.id.fontsize_button);
		fontSizeButton.setOnClickListener(this);
		fontSizeView = (RelativeLayout) this.findViewById(R.id.fontsize_view);
		okSizeButton = (Button) this.findViewById(R.id.ok_sizebtn);
		okSizeButton.setOnClickListener(this);

		// 字体颜色
		fontColorButton = (Button) findViewById(R.id.fontcolor_button);
		fontColorButton.setOnClickListener(this);
		fontColorView = (RelativeLayout) this.findViewById(R.id.fontcolor_view);
		okColorButton = (Button) this.findViewById(R.id.ok_colorbtn);
		okColorButton.setOnClickListener(this);
		//初始化选色模块
		initColorPanel();

		/* 内容修改按钮 */
		//显示添加的文字内容
		fontContentButton = (Button) findViewById(R.id.fontcontent_button);
		fontContentButton.setOnClickListener(this);
		fontContentView = (RelativeLayout) this.findViewById(R.id.fontcontent_view);
		okContentButton = (Button) this.findViewById(R.id.ok_contentbtn);
		okContentButton.setOnClickListener(this);

		initContentPanel();
		
		// 贴纸
		stickersButton = (Button) findViewById(R.id.stickers_button);
		stickersButton.setOnClickListener(this);
		stickersView = (RelativeLayout) this.findViewById(R.id.stickers_view);
		okStickersButton = (Button) this.findViewById(R.id.ok_stickersbtn);
		okStickersButton.setOnClickListener(this);
		//贴纸Panel
		stickerPanel = (StickerView) this.findViewById(R.id.sticker_panel);
		// The sticker panel is made visible here so that bitmaps added from the grid or from
		// onActivityResult can be shown.
		stickerPanel.setVisibility(View.VISIBLE);
		initStickersPanel();
		
		// 添加图片
		pictureButton = (Button) findViewById(R.id.tupian_button);
		pictureButton.setOnClickListener(this);
		valuePicker = (PickValueView) this.findViewById(R.id.pickValue);
		stringPicker = (PickValueView) this.findViewById(R.id.pickString);

		valuePicker.setTag("1001");
		valuePicker.setTag("1002");

		valuePicker.setOnSelectedChangeListener(this);
		String[] pickValueString = new String[4];
		pickValueString[0] = getString(R.string.text_changgui);
		pickValueString[1] = getString(R.string.text_cuti);
		pickValueString[2] = getString(R.string.text_cuxieti);
		pickValueString[3] = getString(R.string.text_xieti);
		// Fills the picker with the four style labels and preselects the second one.
		valuePicker.setValueData(pickValueString , pickValueString[1]);
		
		

		lockButton = (Button) findViewById(R.id.lock_button);
		lockButton.setOnClickListener(this);
	}
	

	/**
	 * Binds each of the four text stickers to the shared wenzi TextView and the measured canvas
	 * width, fills them from textValues and gives all four the same starting color. It must run
	 * after canvasWidth is known.
	 */
	private void initTextStickers() {
		wenziTextView = (TextView)findViewById(R.id.wenzitext);
		textStickerOne = (TextStickerView)findViewById(R.id.text_sticker_panel_one);
		textStickerOne.setVisibility(View.VISIBLE);
		textStickerOne.bindTextView(wenziTextView , canvasWidth);
		textStickerOne.setText(textValues[0]);
		textStickerOne.setTextColor(Color.parseColor("#515151"));
		// All four stickers share x 55, and y steps by 100 (100, 200, 300, 400), so they start
		// stacked one above another.
		textStickerOne.layoutX = 55;
		textStickerOne.layoutY = 100;
		// UNSPECIFIED specs with size 0 place no limit on the view, so sticker one is measured at
		// its own preferred size.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		textStickerOne.measure(w, h);
		textStickerOne.getMeasuredHeight();
		
		textStickerTwo = (TextStickerView)findViewById(R.id.text_sticker_panel_two);
		textStickerTwo.setVisibility(View.VISIBLE);
		textStickerTwo.bindTextView(wenziTextView , canvasWidth);
		textStickerTwo.setText(textValues[1]);
		textStickerTwo.setTextColor(Color.parseColor("#515151"));
		textStickerTwo.layoutX = 55;
		textStickerTwo.layoutY = 200;
		
		textStickerThree = (TextStickerView)findViewById(R.id.text_sticker_panel_three);
		textStickerThree.setVisibility(View.VISIBLE);
		textStickerThree.bindTextView(wenziTextView , canvasWidth);
		textStickerThree.setText(textValues[2]);
		textStickerThree.setTextColor(Color.parseColor("#515151"));
		textStickerThree.layoutX = 55;
		textStickerThree.layoutY = 300;
		
		textStickerFour = (TextStickerView)findViewById(R.id.text_sticker_panel_four);
		textStickerFour.setVisibility(View.VISIBLE);
		textStickerFour.bindTextView(wenziTextView , canvasWidth);
		textStickerFour.setText(textValues[3]);
		textStickerFour.setTextColor(Color.parseColor("#515151"));
		textStickerFour.layoutX = 55;
		textStickerFour.layoutY = 400;
		
	}

	private void initColorPanel() {
		colorGridView = (GridView) findViewById(R.id.gridview_color);
		// Fifteen hex colors. Each position in colorList is both the grid cell the adapter shows
		// and the index that the click handler parses.
		final String[] showColor = {"#ffffff","#bfbfbf","#6699ff","#99cc33","#ffcc00","#808080","#3366cc",
				"#00cc00","#ff9900","#000000","#404040","#003399","#ff6600","#ff8800","#cc0000"};
		final ArrayList<String> colorList = new ArrayList<String>();
		for (int i = 0; i < showColor.length; i++) {
			colorList.add(showColor[i]);
		}
		colorAdapter = new ColorAdapter(this,colorList);
		colorGridView.setAdapter(colorAdapter);
		
		colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // Each selected sticker gets the color. Only when none is selected does the last
			    // branch color all four. For example, with only sticker two selected, tapping
			    // "#cc0000" changes sticker two alone.
			    if (textStickerOne.selected) {
			    	textStickerOne.setTextColor(Color.parseColor(colorList.get(position)));
				}
			    if (textStickerTwo.selected) {
			    	textStickerTwo.setTextColor(Color.parseColor(colorList.get(position)));
			    }
			    if (textStickerThree.selected) {
			    	textStickerThree.setTextColor(Color.parseColor(colorList.get(position)));
			    }
			    if (textStickerFour.selected) {
			    	textStickerFour.setTextColor(Color.parseColor(colorList.get(position)));
			    }
			    if (!(textStickerOne.selected||textStickerTwo.selected||textStickerThree.selected||textStickerFour.selected)) {
			    	textStickerOne.setTextColor(Color.parseColor(colorList.get(position)));
			    	textStickerTwo.setTextColor(Color.parseColor(colorList.get(position)));
			    	textStickerThree.setTextColor(Color.parseColor(colorList.get(position)));
			    	textStickerFour.setTextColor(Color.parseColor(colorList.get(position)));
			    }
			}
		});

		
		colorSlidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout_color);
		// Returning false leaves the touch unconsumed, so the sliding layout still handles it
		// itself.
		colorSlidingLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});

		// All three slide callbacks are empty, so sliding triggers no further action in this
		// activity.
		colorSlidingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {

			@Override
			public void onSlideBottom(View panel, int yBottomLine) {
			}

			@Override
			public void onSlide(View panel, float x) {
			}

			@Override
			public void onSlideTop(View panel, int yTopLine) {
			}

		});
	}

	/**
	 * Registers the four text-edit buttons with the shared onClick, which sends their tags 90011
	 * to 90044 to typeClick.
	 */
	private void initContentPanel() {		
		updateTitleButton = (Button) findViewById(R.id.updateBiaoti);
		updateTitleButton.setOnClickListener(this);
		
		updateContentButton = (Button) findViewById(R.id.updateNeirong);
		updateContentButton.setOnClickListener(this);
		
		updateTimeButton = (Button) findViewById(R.id.updateTimejian);
		updateTimeButton.setOnClickListener(this);
		
		updateAddressButton = (Button) findViewById(R.id.updateDizhi);
		updateAddressButton.setOnClickListener(this);
	}
	
	private void initStickersPanel() {
		stickersGridView = (GridView)findViewById(R.id.gridview_stickers);
		// Each name maps to the asset file "stickers_images/<name>.png", so a new sticker needs
		// both an entry here and a matching asset.
		String[] values = { "tz_1", "tz_2", "tz_3", "tz_4", "tz_5",  
				"tz_6", "tz_7", "tz_8", "tz_9", "tz_10", "tz_11", "tz_12", 
				"tz_13", "tz_14", "tz_15", "tz_16", "tz_17", "tz_18", "tz_19", "tz_20",
				 };
		stickerNames = new ArrayList<String>();
		
		for (int i = 0; i < values.length; i++) {
			stickerNames.add(values[i]);
		}
		stickerAdapter = new StickerAdapter(this, stickerNames);
		stickersGridView.setAdapter(stickerAdapter);    
		
		stickersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {  
		            // Opens the asset for the tapped cell, decodes it and adds it to the sticker
		            // panel. An IOException is printed, and no sticker is added.
		            InputStream is = getAssets().open("stickers_images/"+stickerNames.get(position)+".png" );   
		            Bitmap bitmap = BitmapFactory.decodeStream(is);
		            is.close();
		            stickerPanel.addBitmap(bitmap);  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }
			}
		});
		stickersSlidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout_stickers);
		stickersSlidingLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
		
		stickersSlidingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {

			@Override
			public void onSlideBottom(View panel, int yBottomLine) {
			}

			@Override
			public void onSlide(View panel, float x) {
			}

			@Override
			public void onSlideTop(View panel, int yTopLine) {
			}

		});
	}

	/**
	 * Opens a one-field edit dialog for the text sticker chosen by the view's tag. The positive
	 * button writes the edited text back to the same sticker.
	 */
	public void typeClick(View v)
	{
		String text = null;
		String title = null;
		// Tag 90033 edits sticker four and tag 90044 edits sticker three, which matches
		// textValues, where the time text sits in sticker four and the address in sticker three.
		if (v.getTag().equals("90011")) {
			text = textStickerOne.getText();
			title =getString(R.string.text_update_title);
		}
		if (v.getTag().equals("90022")) {
			text = textStickerTwo.getText();
			title =getString(R.string.text_update_content);
		}
		if (v.getTag().equals("90033")) {
			text = textStickerFour.getText();
			title =getString(R.string.text_update_time);
		}
		if (v.getTag().equals("90044")) {
			text = textStickerThree.getText();
			title =getString(R.string.text_update_address);
		}
		
		// With a null sticker text, or a tag that matches none of the four, the editor starts
		// empty. In the second case the dialog title is also null.
		String text1 = text ==null ? "" : text;
		// Line breaks are stripped before editing, so a text "A\nB" appears in the field as "AB"
		// and is written back without the break.
		text = text1.replace("\n", "");
		
		final EditText editText = new EditText(this);
		editText.setText(text, TextView.BufferType.NORMAL);
		// Places the cursor after the last character.
		editText.setSelection(text.length());
		
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		
		// The keyboard request runs 500 ms later on a Timer thread, after builder.show() below has
		// already been called.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside run stops the Timer's thread after this single task.
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 500);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
		.setIcon(R.mipmap.logo)
		.setView(editText)
		.setNegativeButton(getString(R.string.cancel), null);
		// The cancel button was given a null listener, so it only closes the dialog. OK re-checks
		// the same tag to choose which sticker receives the new text.
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (v.getTag().equals("90011")) {
					textStickerOne.setText(editText.getText().toString());
				}
				if (v.getTag().equals("90022")) {
					textStickerTwo.setText(editText.getText().toString());
				}
				if (v.getTag().equals("90033")) {
					textStickerFour.setText(editText.getText().toString());
				}
				if (v.getTag().equals("90044")) {
					textStickerThree.setText(editText.getText().toString());
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Request code 10001 is matched in onActivityResult, which then expects result code 10001 and
	 * a "bitmap" extra.
	 */
	private void openUseTuPian(String filename) {
		Intent intent = new Intent(this, UseTuPianActivity.class);
		intent.putExtra("imagepath", filename);
		startActivityForResult(intent, 10001);
	}
	
	/**
	 * Any state other than "hidden" shows the view. Visibility is set only when it differs from
	 * the current value.
	 */
	public void setVisibilityByState(String state, View v) {
		if (state.equals("hidden")) {
			if (v.getVisibility() != View.GONE) {
				v.setVisibility(View.GONE);
			}
		} else {
			if (v.getVisibility() != View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The bitmap size is the measured background size, so this needs the first layout pass.
	 * Bitmap.createBitmap throws IllegalArgumentException for a 0 width or height. RGB_565 has no
	 * alpha channel, and the white fill makes transparent areas of the view come out white.
	 */
	private Bitmap createBitmapFromView(View view) {
		Bitmap bitmap=Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.RGB_565);
		Canvas canvas=new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);		
		view.draw(canvas);
		return bitmap;
	}
		
	private void addStickerImage(Bitmap bitmap) {
		// BitmapFactory.decodeFile returns null when a file can't be decoded, and that case is
		// skipped here.
		if (bitmap!=null) {
			stickerPanel.addBitmap(bitmap);
		}
	}

	/**
	 * The file name is the type name plus the counter. For example, "hunlilei" with fileIndex 3
	 * gives "/hunlilei3.png" under /tupian on external storage. The counter is then stored as 4
	 * for the next save. When the write fails, the counter stays and false is returned.
	 */
	private boolean saveImageWithIndex(String name){		
		Bitmap target= createBitmapFromView(imageLayout);
		if (!saveBitmapToFile(target,"/"+name + fileIndex + ".png")) {
			return false;
		}
		fileIndex++;
		SharedPreferences sharedPreferences = this.getSharedPreferences("FILEINT", MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		localEditor.putInt("fileint", fileIndex);
		localEditor.commit();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from pickImage. The chosen image's file path is read and handed on
		// to UseTuPianActivity.
		if ((requestCode == 1) && (resultCode == RESULT_OK) && (data != null)) {
			Uri chooseImageUri = data.getData();
			// Asks the content resolver for the DATA column, which holds the image's file path.
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor localCursor = getContentResolver().query(chooseImageUri,
					projection, null, null, null);
			try {
				// Only the first row of the cursor is used; the cursor is closed in finally even
				// if reading fails.
				localCursor.moveToFirst();
				int columnIndex = localCursor.getColumnIndex(projection[0]);
				String imagePath = localCursor.getString(columnIndex);
				openUseTuPian(imagePath);
			} finally {
				localCursor.close();
			}
		}
		// Both the request code and the result code must be 10001, the values used for the
		// UseTuPianActivity round trip.
		if ((requestCode == 10001) && (resultCode == 10001) && (getIntent() != null)) {
			Bundle localBundle = data.getExtras();
			// The extra's string form is appended straight after "/tupiantiezhi" on external
			// storage to form the file to decode.
			String fileName = localBundle.get("bitmap").toString();
			addStickerImage(BitmapFactory
					.decodeFile(Environment.getExternalStorageDirectory()
							.getPath() + "/tupiantiezhi" + fileName));
		}
	}
	
	/**
	 * Returns 3 when no choice has been saved, so the lock dialog then preselects the fourth item.
	 */
	public int getLockType() 
	{
		SharedPreferences localSharedPreferences = getSharedPreferences(
				"LOCKTYPE", MODE_PRIVATE);
		return localSharedPreferences.getInt("locktype", 3);
	}

	/**
	 * _file is appended straight after "/tupian", so it must start with "/". mkdir creates only
	 * the last directory level. Any write error is printed, and false is returned.
	 */
	public boolean saveBitmapToFile(Bitmap bitmap, String _file) {
		// mkdir creates only this last level, under the external storage root.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/tupian/");
		if (!file.exists()) {
			file.mkdir();
		}
		File localFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/tupian" + _file);
		try (BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(localFile))) {
			// PNG is lossless, so the quality argument of 100 has no effect. The result of
			// compress is returned, so an encoding failure also yields false.
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					localBufferedOutputStream);
			localBufferedOutputStream.flush();
			return written;
		} catch (Exception localException) {
			localException.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.editpicture_activity);
		
		WindowStyle.apply(this);
		
		initViews();
	}
		
	@Override
	protected void onStart() {	
		super.onStart();
		// The save counter is reloaded on each start, with 0 when nothing has been stored yet.
		SharedPreferences sharedPreferences = this.getSharedPreferences("FILEINT", MODE_PRIVATE);
		fileIndex = sharedPreferences.getInt("fileint", 0);
	}

	@Override
	protected ViewGroup getContainer() {
		if (container == null) {
			container = (LinearLayout) findViewById(R.id.container);
		}
		return container;
	}

	@Override
	public void onClick(View v) 
	{
		// Tags are parsed as integers: a tag that isn't a String throws ClassCastException, and a
		// non-numeric one throws NumberFormatException. Each panel pairs ...002 for hide with
		// ...003 for show, and unknown numbers fall through to default.
		switch (Integer.parseInt((String) v.getTag())) 
		{
		case 10002: setVisibilityByState("hidden", this.fontSizeView); break;
		case 10003: setVisibilityByState("show", this.fontSizeView); break;

		case 13002: setVisibilityByState("hidden", this.fontColorView); break;
		case 13003: setVisibilityByState("show", this.fontColorView); break;
		
		case 14002: setVisibilityByState("hidden", this.fontContentView); break;
		case 14003: setVisibilityByState("show", this.fontContentView); break;

		case 15002: setVisibilityByState("hidden", this.stickersView); break;
		case 15003: setVisibilityByState("show", this.stickersView); break;
		
		case 16003: pickImage(); break; //添加图片

		case 17003: onLockClick();	break; //锁定

		// The four text-edit tags go to typeClick, which reads the tag again to choose the
		// sticker.
		case 90011: typeClick(v);break;
		case 90022: typeClick(v);break;
		case 90033: typeClick(v);break;
		case 90044: typeClick(v);break;
		default:	break;
		}
	}
	
	/**
	 * The result comes back to onActivityResult with request code 1.
	 */
	public void pickImage() 
	{
		Intent localIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(localIntent, 1);
	}	
	
	@Override
	public void onSelectedChange(PickValueView pickValueView, Object arg1,
			Object arg2, Object arg3) 
	{
		// A null selection is ignored. Otherwise arg1 is cast to String and used as the style
		// value.
		if (arg1 == null) 
		{
			return;
		}
				
	    // Same rule as the color grid: only the selected stickers change, or all four when none is
	    // selected.
	    if (textStickerOne.selected) {
	    	textStickerOne.setFontStyle(this, (String) arg1);
		}
	    if (textStickerTwo.selected) {
	    	textStickerTwo.setFontStyle(this, (String) arg1);
	    }
	    if (textStickerThree.selected) {
	    	textStickerThree.setFontStyle(this, (String) arg1);
	    }
	    if (textStickerFour.selected) {
	    	textStickerFour.setFontStyle(this, (String) arg1);
	    }
	    if (!(textStickerOne.selected||textStickerTwo.selected||textStickerThree.selected||textStickerFour.selected)) {
	    	textStickerOne.setFontStyle(this, (String) arg1);
	    	textStickerTwo.setFontStyle(this, (String) arg1);
	    	textStickerThree.setFontStyle(this, (String) arg1);
	    	textStickerFour.setFontStyle(this, (String) arg1);
	    }
	}
	
	/**
	 * One field is shared by the save and lock dialogs. Their buttons dismiss whichever dialog was
	 * created most recently.
	 */
	private AlertDialog dialog;
	
	public void showSaveDialog()
	{
		// types and typeNames are parallel: the checked index in the list of labels selects the
		// file-name prefix at the same index.
		final String[] types = new String[5]; 
		types[0] = getString(R.string.frag_hunlilei);
		types[1] = getString(R.string.frag_shengrilei);
		types[2] = getString(R.string.frag_shengxuelei);
		types[3] = getString(R.string.frag_qiaoqianlei);
		types[4] = getString(R.string.frag_qitalei);
		
		final String[] typeNames = new String[5]; 
		typeNames[0] = "hunlilei";
		typeNames[1] = "shengrilei";
		typeNames[2] = "shengxuelei";
		typeNames[3] = "qiaoqianlei";
		typeNames[4] = "qitalei";
		// The default is the first type, matching checked index 0. Arrays are used so the
		// anonymous listeners can change these values.
		final String[] nowNames = {typeNames[0]};
		AlertDialog.Builder builder = new AlertDialog.Builder(EditPictureActivity.this);
		builder.setTitle(EditPictureActivity.this.getString(R.string.selectsavetype));
		builder.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Records the prefix for the tapped row. If no row is tapped, the default from
				// checked index 0 stays.
				nowNames[0] = typeNames[which];
			}
		});
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id) 
			{
				EditPictureActivity.this.dialog.dismiss();
				
				// Both the text and image locks are set to false before the capture. Only the Yes
				// button of the "saved" dialog sets them back to true.
				textStickerOne.setTypeLock(false);
				textStickerTwo.setTypeLock(false);
				textStickerThree.setTypeLock(false);
				textStickerFour.setTypeLock(false);
				stickerPanel.setImageLock(false);
				
				// The counter is read again right before saving, so the file name uses the value
				// last stored, not only the one loaded in onStart.
				SharedPreferences sharedPreferences = EditPictureActivity.this.getSharedPreferences("FILEINT", MODE_PRIVATE);
				fileIndex = sharedPreferences.getInt("fileint", 0);
				// Saving runs on the UI thread before the loading dialog appears. A failed write
				// is shown at once; else the "saved" dialog follows after a fixed 2000 ms delay.
				if (!saveImageWithIndex(nowNames[0])) {
					Toast.makeText(EditPictureActivity.this, R.string.baocunshibai, Toast.LENGTH_SHORT).show();
					return;
				}
				
				loadingDialog.show();

				// The Handler is created on the UI thread, so the delayed runnable also runs there
				// and can show dialogs.
				Handler handler = new Handler();
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						loadingDialog.cancel();
						AlertDialog.Builder builder = new AlertDialog.Builder(EditPictureActivity.this);
						builder.setTitle
						(
								EditPictureActivity.this.getString(R.string.alert_title)
						);
						builder.setMessage(EditPictureActivity.this.getString(R.string.yibaocun));
					    builder.setPositiveButton(EditPictureActivity.this.getString(R.string.yes) , new DialogInterface.OnClickListener()
					    {
					        @Override
					        public void onClick(DialogInterface dialog, int id)
					        {
					        	// Yes restores true on all four text locks and on the image lock.
					        	textStickerOne.setTypeLock(true);
								textStickerTwo.setTypeLock(true);
								textStickerThree.setTypeLock(true);
								textStickerFour.setTypeLock(true);
								stickerPanel.setImageLock(true);
					        }
					    } );
					    builder.setNegativeButton(EditPictureActivity.this.getString(R.string.no) , new DialogInterface.OnClickListener() 
					    {
					        @Override
					        public void onClick(DialogInterface dialog, int id)
					        {
					        	// No stores 5 under "yemian" in YEMIAN and starts MainActivity;
					        	// this activity is not finished here.
					        	SharedPreferences sharedPreferences = EditPictureActivity.this.getSharedPreferences("YEMIAN", MODE_PRIVATE);
				    			SharedPreferences.Editor localEditor = sharedPreferences.edit();
				    			localEditor.putInt("yemian", 5);
				    			localEditor.commit();
				    			
			    				Intent intent = new Intent(EditPictureActivity.this,MainActivity.class);
			    				startActivity(intent);
					        }
					    });
					    builder.show();
					}};
				handler.postDelayed(runnable, 2000);				
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id) {
				EditPictureActivity.this.dialog.dismiss();
			}
		});
		// Kept in the field so that the buttons' listeners can dismiss it.
		dialog = builder.create();
		dialog.show();
	}

	public void onLockClick() 
	{
		showLockDialog();
	}

	/**
	 * Offers four lock modes, preselects the one saved in LOCKTYPE and applies a choice as soon as
	 * its row is tapped.
	 */
	public void showLockDialog() 
	{
		// 0 means no row has been tapped yet. Any tap sets it to 2, which OK then treats as
		// "already applied".
		final int[] mSelected = {0}; 
		final String[] types = new String[4]; 
		types[0] = getString(R.string.lock_wenzi);
		types[1] = getString(R.string.lock_tupian);
		types[2] = getString(R.string.lock_up);
		types[3] = getString(R.string.lock_open);
		final int selectedForDraw = getLockType();
		AlertDialog.Builder builder = new AlertDialog.Builder(EditPictureActivity.this);
		builder.setTitle(EditPictureActivity.this.getString(R.string.lock_content));
		builder.setSingleChoiceItems(types, selectedForDraw, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Each choice maps to fixed values: 0 gives texts false and image true, 1 gives
				// texts true and image false, 2 sets all false, and 3 sets all true.
				if (which == 0)
				{
					textStickerOne.setTypeLock(false);
					textStickerTwo.setTypeLock(false);
					textStickerThree.setTypeLock(false);
					textStickerFour.setTypeLock(false);
					stickerPanel.setImageLock(true);
					
				} else if (which == 1)
				{
					textStickerOne.setTypeLock(true);
					textStickerTwo.setTypeLock(true);
					textStickerThree.setTypeLock(true);
					textStickerFour.setTypeLock(true);
					stickerPanel.setImageLock(false);
					
				} else if (which == 2)
				{	
					textStickerOne.setTypeLock(false);
					textStickerTwo.setTypeLock(false);
					textStickerThree.setTypeLock(false);
					textStickerFour.setTypeLock(false);
					stickerPanel.setImageLock(false);
					
				} else if (which == 3)
				{
					textStickerOne.setTypeLock(true);
					textStickerTwo.setTypeLock(true);
					textStickerThree.setTypeLock(true);
					textStickerFour.setTypeLock(true);
					stickerPanel.setImageLock(true);
				}
				mSelected[0] = 2;
				// The choice is stored as soon as it is tapped, so Cancel afterwards does not undo
				// it.
				saveLockType(which);
			}
		});
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						// OK with no row tapped re-applies the saved mode. For example, with a
						// saved 1, the texts are set to true and the image to false.
						if (mSelected[0] == 0) 
						{
							if (selectedForDraw == 0)
							{
								textStickerOne.setTypeLock(false);
								textStickerTwo.setTypeLock(false);
								textStickerThree.setTypeLock(false);
								textStickerFour.setTypeLock(false);
								stickerPanel.setImageLock(true);
								
							} else if (selectedForDraw == 1)
							{
								textStickerOne.setTypeLock(true);
								textStickerTwo.setTypeLock(true);
								textStickerThree.setTypeLock(true);
								textStickerFour.setTypeLock(true);
								stickerPanel.setImageLock(false);
								
							} else if (selectedForDraw == 2)
							{
								textStickerOne.setTypeLock(false);
								textStickerTwo.setTypeLock(false);
								textStickerThree.setTypeLock(false);
								textStickerFour.setTypeLock(false);
								stickerPanel.setImageLock(false);
								
							} else if (selectedForDraw == 3)
							{
								textStickerOne.setTypeLock(true);
								textStickerTwo.setTypeLock(true);
								textStickerThree.setTypeLock(true);
								textStickerFour.setTypeLock(true);
								stickerPanel.setImageLock(true);
							}
						}
						EditPictureActivity.this.dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						EditPictureActivity.this.dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Stores the mode index that getLockType reads back as the dialog's preselected item.
	 */
	public void saveLockType(int type) 
	{
		SharedPreferences localSharedPreferences = getSharedPreferences("LOCKTYPE", MODE_PRIVATE);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.putInt("locktype", type);
		localEditor.commit();
	}
}

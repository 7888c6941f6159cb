/*
 * Shows a two-item continue menu over a background, scaled from an 854x480 design. The first item
 * restores the save in slot 0 into AdvRun and starts main in mode 3. The second opens
 * LoadingDataActivity when a save other than slot 0 exists. Click handlers are attached 200 ms
 * after onCreate, and missing or unreadable saves show an OK dialog. A swipe up on the background
 * closes the screen, and onPause always finishes it, playing the exit animation unless a launch
 * set launchingNext.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContinueActivity extends Activity implements OnTouchListener {

	private RelativeLayout rootLayout;
	private TextView [] optionViews = new TextView[2];
	/**
	 * touchStartY is the Y of the last ACTION_DOWN on the background, compared on ACTION_UP.
	 */
	private float touchStartY, scale;
	private int buttonHeight, textSize;
	/**
	 * Set just before a launch so onPause keeps that launch's transition instead of the out_to_top
	 * exit; onPause clears it.
	 */
	private boolean launchingNext = false;
	private final int delayMs = 200;
	/**
	 * Replaced in onCreate by the full count of saves.
	 */
	private int saveCount = ArchiveReader.listSaves().length - 2;
	private TimestampedEntry [] saveSlots;
	private final String backgroundImage = "stmbg011.jpg";
	private final int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
	private final int wrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private final int smallTextSize = 18;
	private final int largeTextSize = 38;
	private final float buttonDesignHeight = 70.0f;
	private final int largeScreenWidth = 1024;
	private final int baseWidth = 854, baseHeight = 480;
	private final String labels[] = {"前回のつづきから", "データロード"};
	private final int colors[] = {Color.WHITE, 0xFFC6ABC3};
	/**
	 * Copied from ArchiveReader.largeScreen when this object is constructed.
	 */
	private boolean useWidthScale = ArchiveReader.largeScreen;
	private final int noSaveDialogId = 1;
	private final int brokenSaveDialogId = 2;
	
	
	private RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArchiveReader.setActivity(this);

		Display disp = ((WindowManager)getSystemService(
							Context.WINDOW_SERVICE)).getDefaultDisplay();
		int wid = disp.getWidth();
		int hig = disp.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scaledDensity = dm.scaledDensity;
		// With largeScreen set, a scaledDensity of 1.0 and a 1280-pixel width, scale is 1280/854 ≈
		// 1.499, so buttonHeight is (int)104.9 = 104 with 38sp text; an 800x480 screen falls to
		// 480/480 = 1.0, a 70-pixel height and 18sp text.
		scale = wid / (float)baseWidth;
		textSize = largeTextSize;
		// The width-based scale and the large text are kept only when largeScreen is set and
		// scaledDensity is below 1.5. Otherwise height scale and the 18sp text are used.
		if (useWidthScale && (scaledDensity < 1.5f))
			;
		else {
			scale = hig / (float)baseHeight;
			textSize = smallTextSize;
		}
		buttonHeight = (int)(scale * buttonDesignHeight);
		
		rootLayout = new RelativeLayout(getApplicationContext());
		rootLayout.setLayoutParams(
				new RelativeLayout.LayoutParams(matchParent, matchParent));
		// The root takes touches for the swipe-up gesture in onTouch.
		rootLayout.setOnTouchListener(this);
		setContentView(rootLayout);
		ImageView backgroundView = new ImageView(getApplicationContext());
		rootLayout.addView(backgroundView, 
				new RelativeLayout.LayoutParams(matchParent, matchParent));
		backgroundView.setScaleType(ScaleType.CENTER_CROP);
		AdvRun.setBitmap(backgroundView, backgroundImage);
		RelativeLayout.LayoutParams [] layoutParams = new RelativeLayout.LayoutParams[3];
		RelativeLayout menuLayout = new RelativeLayout(getApplicationContext());
		layoutParams[2] = createLayoutParams(wrapContent, wrapContent);
		layoutParams[2].addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(menuLayout, layoutParams[2]);

		for (int j = 0 ; j < 2 ; j++) {
			optionViews[j] = new TextView(getApplicationContext());
			// Ids 1 and 2 let the second item sit BELOW id 1; both are centred horizontally in a
			// menu that wraps them and is centred in the root.
			optionViews[j].setId(j+1);
			optionViews[j].setTextColor(colors[0]);
			optionViews[j].setTextSize(textSize);
			optionViews[j].setText(labels[j]);
			optionViews[j].setGravity(Gravity.CENTER);
			layoutParams[j] = createLayoutParams(wrapContent, buttonHeight);
			layoutParams[j].addRule(RelativeLayout.CENTER_HORIZONTAL);
			if (j == 1)
				layoutParams[1].addRule(RelativeLayout.BELOW, 1);
			menuLayout.addView(optionViews[j], layoutParams[j]);
		}
		
		saveSlots = ArchiveReader.listSaves();
		saveCount = saveSlots.length;

		// Both click handlers are attached only after 200 ms, so taps before then cannot trigger
		// them.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				optionViews[0].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						optionViews[0].setTextColor(colors[0]);
						byte [] saveData = null;
						try {
							// Any exception while reading slot 0 counts as no save, while null
							// data or a failed readSaveData counts as a broken save.
							saveData = ArchiveReader.loadSlot(false, 0);
						} catch (Exception e) {
							showDialog(noSaveDialogId);
							return;
						}
						if (saveData == null || ! AdvRun.readSaveData(saveData))
							showDialog(brokenSaveDialogId);
						else {
							launchingNext = true;
							// Mode 3 is started with FLAG_ACTIVITY_CLEAR_TOP, so an existing main
							// in the task is brought forward and the activities above it are
							// closed.
							Intent intent = new Intent(getApplicationContext(), main.class);
							intent.putExtra("mode", 3);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
							finish();
						}
					}
				});
				optionViews[1].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						optionViews[1].setTextColor(colors[0]);
						TimestampedEntry [] saves = null;
						saves = ArchiveReader.listSaves();
						// A list that is empty or holds only slot 0 counts as having no save to
						// load; slot 0 alone does not count.
						if (saves.length < 1 || (saves.length == 1 && saves[0].slot == 0))
							showDialog(noSaveDialogId);
						else {
							launchingNext = true;
							Intent intent = new Intent(getApplicationContext(), 
									LoadingDataActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_top, R.anim.no_animation);
							finish();
						}
					}
				});
			}
		}, delayMs);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 1 and 2 get an empty dialog.
		super.onCreateDialog(id);
		String message = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case noSaveDialogId:
			message = "セーブデータが見つかりません。";
			builder.setMessage(message);
			builder.setPositiveButton("OK", null);
			break;
		case brokenSaveDialogId:
			message = "セーブデータが壊れています。";
			builder.setMessage(message);
			builder.setPositiveButton("OK", null);
			break;
		}
		return builder.create();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving for any reason, including the launches above, closes this screen.
		if (! isFinishing())
			finish();
		// Without a pending launch the out_to_top exit animation is played; the flag is then reset
		// for the next pause.
		if (! launchingNext)
			overridePendingTransition(R.anim.no_animation, R.anim.out_to_top);
		launchingNext = false;
	}
	
	@Override 
	public boolean onTouch(View v, MotionEvent event) {
	    switch(event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        touchStartY = event.getY();
	        break;
	    case MotionEvent.ACTION_UP:
	        // A release above its press, a swipe up, closes the screen; true is returned for every
	        // event so the ACTION_UP after a down still arrives.
	        if (touchStartY > event.getY())
	            finish();
	        break;
	    }
	    return true;
	}

}

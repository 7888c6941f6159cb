/*
 * Builds and runs a title menu screen. onCreate scales each element from an 854x480 design, loads
 * the stamp, three chat images and five button images through ArchiveReader, and lays them out. It
 * then copies saved sound and text settings into AdvRun's static fields. A missing image stops
 * onCreate and shows dialog -30002, while a background that runs out of memory defers dialog
 * -30000 until onResume. Touching a button dims it after a delay, and releasing it restores it and
 * opens help, options, purchase, continue or new game. Touches then stay off until the next
 * onResume, and the menu key also opens options.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import jp.co.alnovio.common.OHChat;

public class ByakkoUITestActivity extends Activity implements OnTouchListener {

	private RelativeLayout rootLayout;
	private RelativeLayout menuLayout;
	private RelativeLayout [] buttonLayouts;
	private ImageView backgroundView;
	private ImageView stampView;
	private ImageView [] buttonImages;
	/**
	 * Cleared by the ACTION_UP that schedules a launch and set again in onResume, so while it is
	 * false onTouch ignores every touch and a second launch cannot be queued.
	 */
	private boolean touchEnabled;
	/**
	 * Display scale relative to the 854x480 design; each size field is the matching design size
	 * times this, truncated to int.
	 */
	private float scale;
	private int smallSize, 
				buttonSize, 
				panelWidth, 
				panelHeight, 
				stampWidth, 
				stampHeight;
	private final int menuDelay = 200;
	private final int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
	private final int wrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private final float panelDesignWidth = 710.0f;
	private final float panelDesignHeight = 418.0f;
	private final float smallDesignSize = 76.1f;
	private final float buttonDesignSize = 92.8f;
	private final float stampDesignWidth = 304.3f;
	private final float stampDesignHeight = 16.1f;
	private final int largeScreenWidth = 1024;
	private final int baseWidth = 854;
	private final int baseHeight = 480;
	private final String backgroundImage = "stmbg001.jpg", 
						stampImage = "stmcp.png", 
						buttonImageNames[] = {
							"stmbt005.png", 
							"stmbt004.png", 
							"stmbt003.png", 
							"stmbt002.png", 
							"stmbt001.png"
						};
	private final int buttonCount = 5;
	private final int dimmedAlpha = 150;
	private final int opaqueAlpha = 255;
	private final Uri helpUri = Uri.parse("http://game.example/system_function.html");
	
	/**
	 * layoutIndex is the next layoutParams slot for a button, starting after the three fixed
	 * slots; onCreate advances it once per button, so it ends at 8. selectedIndex is the last
	 * button touched.
	 */
	private int layoutIndex = 3, selectedIndex = 0;
	/**
	 * Raw bytes and decoded bitmaps are held here only while one button is being built; onCreate
	 * nulls each entry once its ImageView has the bitmap.
	 */
	private byte [][] buttonImageData = new byte[buttonCount][];
	private Bitmap [] buttonBitmaps = new Bitmap[buttonCount];
	/**
	 * Slot 0 fills the root, slot 1 is the centred menu panel, slot 2 is the centred image inside
	 * one button, and slots 3 to 7 hold one per button, pinned to the panel bottom.
	 */
	private LayoutParams [] layoutParams = new LayoutParams[8];
	/**
	 * Dialog id for onResume to show; 0 means none.
	 */
	private int pendingDialogId = 0;
	private final int chatDialogId = 2;
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArchiveReader.setActivity(this);

		// 基準解像度(854x480)に合わせて拡縮
		Display disp = ((WindowManager)getSystemService(
							Context.WINDOW_SERVICE)).getDefaultDisplay();
		int wid = disp.getWidth();
		int hig = disp.getHeight();
		// Width scale is kept only when either side reaches 1024; otherwise height scale is used.
		// For example 800x480 gives 480/480 = 1.0 and a buttonSize of (int)92.8 = 92, while
		// 1280x800 gives 1280/854 ≈ 1.499.
		scale = wid / (float)baseWidth;
		if (wid < largeScreenWidth && hig < largeScreenWidth)
			scale = hig / (float)baseHeight;
		smallSize = (int)(scale * smallDesignSize);
		buttonSize = (int)(scale * buttonDesignSize);
		panelWidth = (int)(scale * panelDesignWidth);
		panelHeight = (int)(scale * panelDesignHeight);
		stampWidth = (int)(scale * stampDesignWidth);
		stampHeight = (int)(scale * stampDesignHeight);

		// Java絶対指定レイアウト
		layoutParams[0] = new LayoutParams(matchParent, matchParent);
		layoutParams[0].addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams[1] = new LayoutParams(panelWidth, panelHeight);
		layoutParams[1].addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams[2] = new LayoutParams(smallSize, smallSize);
		layoutParams[2].addRule(RelativeLayout.CENTER_IN_PARENT);
		for (int j = layoutIndex ; j < 8 ; j++) {
			layoutParams[j] = new LayoutParams(buttonSize, buttonSize);
			layoutParams[j].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		// タイトル画面背景
		rootLayout = new RelativeLayout(getApplicationContext());
		setContentView(rootLayout);
		backgroundView = new ImageView(getApplicationContext());
		backgroundView.setScaleType(ScaleType.CENTER_CROP);
		rootLayout.addView(backgroundView, layoutParams[0]);
		
		// タイトル画面スタンプ
		stampView = new ImageView(getApplicationContext());
		byte [] stampData = ArchiveReader.readFileBytes(stampImage);
		if (stampData == null) {
			// removeDialog drops any cached -30002 dialog so showDialog builds a fresh one;
			// returning leaves the rest of the screen unbuilt, and the same happens for each image
			// below.
			removeDialog(-30002);
			showDialog(-30002);
			return;
		}
		final Bitmap stampBitmap = BitmapFactory.decodeByteArray(
										stampData, 0, stampData.length);
		stampView.setImageBitmap(stampBitmap);
		LayoutParams stampLp = new LayoutParams(stampWidth, stampHeight);
		stampLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		stampLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rootLayout.addView(stampView, stampLp);

		// タイトル画面メニュー
		menuLayout = new RelativeLayout(getApplicationContext());
		rootLayout.addView(menuLayout, layoutParams[1]);

		// タイトル画面文字合成
		OHChat.setScale(scale);
		// All three images must load before OHChat is built, and its reported image size becomes
		// the size it is added with.
		Bitmap [] chtBmp = new Bitmap[3];
		for (int j = 0 ; j < 3 ; j++) {
			byte [] chtBuf = ArchiveReader.readFileBytes("stmct00" + j + ".png");
			if (chtBuf == null) {
				removeDialog(-30002);
				showDialog(-30002);
				return;
			}
			chtBmp[j] = BitmapFactory.decodeByteArray(chtBuf, 0, chtBuf.length);
		}
		OHChat cht = new OHChat(
							ArchiveReader.appContext, 
							chtBmp[0], 
							chtBmp[1], 
							chtBmp[2], 
							chatDialogId);
		ArchiveReader.logCaller("cht.width=" + cht.getImageWidth());
		LayoutParams chtParam = new LayoutParams(cht.getImageWidth(), cht.getImageHeight());
		rootLayout.addView(cht, chtParam);

		// タイトル画面ボタン
		buttonBitmaps = new Bitmap[buttonCount];
		buttonImages = new ImageView[buttonCount];
		buttonLayouts = new RelativeLayout[buttonCount];
		for (int j = 0 ; j < buttonCount ; j++) {
			buttonImageData[j] = ArchiveReader.readFileBytes(buttonImageNames[j]);
			if (buttonImageData[j] == null) {
				removeDialog(-30002);
				showDialog(-30002);
				return;
			}
			buttonBitmaps[j] = BitmapFactory.decodeByteArray(
										buttonImageData[j], 0, buttonImageData[j].length);
			buttonImages[j] = new ImageView(getApplicationContext());
			buttonImages[j].setImageBitmap(buttonBitmaps[j]);
			// After this only the ImageView refers to the bitmap.
			buttonImageData[j] = null;
			buttonBitmaps[j] = null;
			buttonImages[j].setOnTouchListener(this);
			buttonImages[j].setScaleType(ScaleType.FIT_CENTER);
			buttonLayouts[j] = new RelativeLayout(getApplicationContext());
			// Ids start at 1 so button j can be placed LEFT_OF id j, the previous button; button 0
			// sits at the right edge, so the row fills from right to left.
			buttonLayouts[j].setId(j + 1);
			buttonLayouts[j].addView(buttonImages[j], layoutParams[2]);
			if (j == 0)
				layoutParams[layoutIndex].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			else
				layoutParams[layoutIndex].addRule(RelativeLayout.LEFT_OF, j);
			menuLayout.addView(buttonLayouts[j], layoutParams[layoutIndex]);
			layoutIndex++;
		}
		
		try {
			// An OutOfMemoryError here only records dialog -30000, which onResume then shows.
			AdvRun.setBitmap(backgroundView, backgroundImage, true);
		} catch (OutOfMemoryError e) {
			ArchiveReader.log("Title", "oom1");
			pendingDialogId = -30000;
		}
		SharedPreferences prefs = 
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Saved settings go into AdvRun's static fields, with these defaults for keys never saved.
		AdvRun.voiceEnabled = prefs.getBoolean("voice", true);
		AdvRun.seEnabled    = prefs.getBoolean("sound", true);
		AdvRun.bgmEnabled   = prefs.getBoolean("music", true);
		AdvRun.talkAuto = prefs.getBoolean("talkauto", false);
		AdvRun.autoMode = prefs.getInt("talkskip", 0);
		AdvRun.textDelay = prefs.getInt("talkspeed", 30);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The chat id is answered by OHChat. Every other id gets an AlertDialog whose dismissal
		// finishes this activity, so a いいえ button that only dismisses also closes the screen.
		Dialog ret = null;
		// 吹き出し用
		if (id == chatDialogId) {
			ret = OHChat.createDialog();
		} else {
			super.onCreateDialog(id);
			Builder builder = new AlertDialog.Builder(this);
			switch(id) {
				case -30001:
					String filename = "";
					if (ArchiveReader.missingFiles != null) {
						if (! ArchiveReader.missingFiles.isEmpty()) {
							// Only the first missing file is reported and removed from the list,
							// and an emptied list is set to null; with no list the name stays
							// empty.
							filename = ArchiveReader.missingFiles.remove(0);
						}
						if (ArchiveReader.missingFiles.isEmpty()) {
							ArchiveReader.missingFiles = null;
						}
					}
					builder.setMessage(
							"ファイル" + filename + "が読み込めません。\n"
							+ "更新チェックを行ないますがよろしいですか？");
					builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both はい handlers start main with mode 1; for -30002 this screen also
							// finishes.
							Intent intent = new Intent(getApplicationContext(), main.class);
							intent.putExtra("mode", 1);
							startActivity(intent);
						}
					});
					builder.setNegativeButton("いいえ", null);
					break;
				case -30000:
					builder.setMessage(
							"メモリーが不足しています。\n"
							+ "設定：アプリケーションの管理よりアプリを終了し、再起動してみて下さい。");
					break;
				case -30002:
					builder.setMessage(
							"画像が読み込めません。\n"
							+ "更新チェックを行ないますがよろしいですか？");
					builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getApplicationContext(), main.class);
							intent.putExtra("mode", 1);
							startActivity(intent);
							finish();
						}
					});
					builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					break;
			}
			ret = builder.create();
			if (ret != null)
				ret.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
			});
		}
		return ret;
	}
	
	@Override
	public void onDestroy() {
		// Clears drawables and drops the views; buttonImages becoming null is what the delayed
		// touch runnables check before touching a button.
		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView = null;
		}
		if (stampView != null) {
			stampView.setImageDrawable(null);
			stampView = null;
		}
		if (buttonImages != null) {
			for (int j = 0 ; j < buttonCount ; j++) {
				if (buttonImages[j] != null) {
					buttonImages[j].setImageDrawable(null);
					buttonImages[j] = null;
				}
			}
			buttonImages = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Preparing the options menu launches OptionActivity instead, with AdvRun.state set to 40
		// as the options and purchase buttons do.
		boolean ret = super.onPrepareOptionsMenu(menu);
		AdvRun.state = 40;
		startActivity(new Intent(getApplicationContext(), OptionActivity.class));
		overridePendingTransition(R.anim.in_from_bottom, R.anim.no_animation);
		return ret;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resets OHChat's status to 0 and turns touches back on after an earlier launch turned
		// them off.
		OHChat.setStatus(0);
		touchEnabled = true;
		// Shows a dialog deferred from onCreate once, then clears the id.
		if (pendingDialogId != 0) {
			showDialog(pendingDialogId);
			pendingDialogId = 0;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Resets AdvRun.state to 0, replacing the 40 set when options or purchase was opened.
		AdvRun.state = 0;
		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Runs on every start, after onCreate's attempt too, so the background is set again each
		// time the screen becomes visible; here an OutOfMemoryError shows -30000 at once.
		try {
			AdvRun.setBitmap(backgroundView, backgroundImage, true);
		} catch (OutOfMemoryError e) {
			showDialog(-30000);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// True is returned only while touches are enabled; returning false for ACTION_DOWN means
		// the view gets no further events of that gesture.
		boolean ret = false;
		// The touched button is recorded even while touches are disabled. The delayed runnables
		// act on the button touched when they were posted.
		for (int j = 0 ; j < buttonCount ; j++)
			if (v == buttonImages[j])
				selectedIndex = j;
		final int index = selectedIndex;
		ArchiveReader.logCaller("chkTap=" + touchEnabled);
		if (touchEnabled) {
			ret = true;
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// After 200 ms the touched button is dimmed to alpha 150.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (buttonImages == null) return;// onDestroy has run
							buttonImages[index].setAlpha(dimmedAlpha);
						}
					}, menuDelay);
					break;
				case MotionEvent.ACTION_UP:
					// Any ACTION_UP of an enabled gesture, even one ending off the button,
					// schedules the launch. After 200 ms the button returns to full opacity and
					// index picks the target: 0 the help page in a browser, 1 options, 2 purchase,
					// 3 continue, 4 new game.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent;
							if (buttonImages == null) return;// onDestroy has run
							buttonImages[index].setAlpha(opaqueAlpha);
							switch(index) {
								case 0:
									intent = new Intent(Intent.ACTION_VIEW, helpUri);
									startActivity(intent);
									overridePendingTransition(
											R.anim.in_from_bottom, 
											R.anim.no_animation);
									break;
								case 1:
									AdvRun.state = 40;
									intent = new Intent(
											getApplicationContext(), 
											OptionActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.in_from_bottom, 
											R.anim.no_animation);
									break;
								case 2:
									AdvRun.state = 40;
									intent = new Intent(
											getApplicationContext(), 
											PurchaseActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.in_from_top, 
											R.anim.no_animation);
									break;
								case 3:
									intent = new Intent(
											getApplicationContext(), 
											ContinueActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.in_from_top, 
											R.anim.no_animation);
									break;
								case 4:
									intent = new Intent(
											getApplicationContext(), 
											NewGameActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.in_from_top, 
											R.anim.no_animation);
									break;
							}
						}
					}, menuDelay);
					// Touches are turned off at once rather than in the runnable, so taps during
					// the 200 ms wait are ignored too.
					touchEnabled = false;
					break;
			}
		}
		return ret;
	}
	
}

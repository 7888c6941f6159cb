/*
 * Shows one album page: a grid of up to eight thumbnails for the album chosen by the static
 * pageIndex, where locked entries show a placeholder picture. Tapping an unlocked thumbnail fades
 * in its full-screen event image, and a further tap or Back fades it out. loadPage reads the
 * thumbnail bytes, and onCreate decodes them into AlbumActivity.albumBitmaps and builds the views.
 * onTouch and dispatchKeyEvent drive a four-value state, and stepFade advances the fade by
 * reposting this Runnable through handler every 25 ms. AdvRun.restartFlag is set on creation and
 * cleared on every user-driven exit, and onPause relies on it.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class AlbumPages extends Activity implements OnTouchListener, Runnable { 
	/**
	 * Must be set before the activity starts; it indexes titles, pageCounts and eventIds, so it
	 * must lie in 0..6.
	 */
	public static int pageIndex;

	private RelativeLayout rootLayout;
	private ImageView backgroundView;
	private ImageView overlayView;
	private TextView titleView;
	private TableLayout thumbTable;
	private ImageView[] thumbViews;
	private RelativeLayout[] thumbContainers;
	private Handler handler;

	private int pageCount;
	private String title;
	private int albumNumber;
	private int textSize;
	private int thumbWidth;
	private int thumbHeight;
	private int sideWidth;
	private float scale;
	private float touchStartY;

	/**
	 * Moves IDLE to FADING_IN on a tap, to SHOWN when alpha reaches 255, to FADING_OUT on a tap or
	 * Back, and back to IDLE at alpha 0.
	 */
	private int state;
	private final int STATE_IDLE = 1;
	private final int STATE_SHOWN = 2;
	private final int STATE_FADING_IN = 3;
	private final int STATE_FADING_OUT = 4;

	private boolean[] thumbUnlocked;
	private int selectedIndex;
	private int alpha;

	private final int matchParent = LayoutParams.MATCH_PARENT;
	private final int wrapContent = LayoutParams.WRAP_CONTENT;
	/**
	 * Base sizes are in an 854x480 design space and are multiplied by scale in onCreate.
	 */
	private final float thumbWidthBase = 144.2f;
	private final float thumbHeightBase = 162f;
	private final int smallTextSize = 20;
	private final int largeTextSize = 45;
	private final float sideWidthBase = 72f;
	private final int fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
	private final int designWidth = 854;
	private final int designHeight = 480;
	private final int maxAlpha = 255;
	private final int dimmedAlpha = 150;
	/**
	 * stepFade moves alpha by twice this, 50 per tick: fading in goes 0, 50, … 250, then 300 is
	 * clamped to 255, which takes six ticks.
	 */
	private final int fadeStep = 25;

	public final String[] titles = {"酒井 峰冶", "伊東 又八",
			"篠田 儀三郎", "鹿目 千歳", "才谷 虎太朗", "吾妻 業平", "山本 十和子"};

	private int[] pageCounts = {8, 8, 8, 8, 8, 8, 8};

	public final String backgroundAsset = "stmbg011.jpg";
	private boolean useWidthScale = ArchiveReader.largeScreen;

	private final int baseIndex = 0;
	/**
	 * Eight slots cover the largest page; each slot is set to null once decoded.
	 */
	private byte[][] thumbBytes = new byte[8][];
	/**
	 * Each id decides, through ArchiveReader.isMarked, whether a thumbnail is unlocked, and also
	 * names its overlay image as "ev<id>.jpg".
	 */
	private int[][] eventIds = new int[7][];

	// 重ね合わせ画像の表示・非表示アニメーションでアルファ値を変更する
	public void stepFade() {
		// Once alpha is clamped, the pending callback is removed, and the final check below stops
		// any repost because alpha sits at 0 or 255.
		if (state == STATE_FADING_IN) {
			alpha += fadeStep * 2;
			if (alpha > maxAlpha) {
				alpha = maxAlpha;
				state = STATE_SHOWN;
				handler.removeCallbacks(this);
			}
		} else if (state == STATE_FADING_OUT) {
			alpha -= fadeStep * 2;
			if (alpha < 0) {
				alpha = 0;
				overlayView.setVisibility(View.INVISIBLE);
				state = STATE_IDLE;
				handler.removeCallbacks(this);
			}
		}

		overlayView.setAlpha(alpha);

		// Reposts only while alpha is between its limits, so a call made in IDLE or SHOWN
		// schedules nothing.
		if (alpha != 0 && alpha != maxAlpha)
			handler.postDelayed(this, 25);
	}

	/**
	 * Reads albumNumber rather than page for file names, so albumNumber must be set first. For
	 * example, album 3 with i=0 yields "stmal301.jpg".
	 */
	public void loadPage(int page) {

		title = titles[page];
		pageCount = pageCounts[page];
		thumbUnlocked = new boolean[pageCount];

		for (int i=0; i<pageCount; ++i) {
			boolean unlock = ArchiveReader.isMarked(eventIds[page][i]);
			String thumbName = unlock == true ?
					"stmal" + albumNumber + String.format("%02d", i + 1) + ".jpg" :
					"stmal000.jpg";
			thumbBytes[i] = ArchiveReader.readFileBytes(thumbName);
			thumbUnlocked[i] = unlock;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of Back is handled. During a fade, Back is consumed without effect.
		if (event.getAction() == KeyEvent.ACTION_UP)
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (state == STATE_IDLE) {
					AdvRun.restartFlag = false;
					finish();
					overridePendingTransition(R.anim.no_animation, R.anim.out_to_bottom);
				} else if (state == STATE_SHOWN) {
					state = STATE_FADING_OUT;
					stepFade();
				}
				return true;
			}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and the no-title feature are applied before setContentView, as
		// requestWindowFeature requires.
		getWindow().addFlags(fullscreenFlag);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ArchiveReader.setActivity(this);
		AdvRun.restartFlag = true;
		state = STATE_IDLE;
		handler = new Handler();
		alpha = 0;

		eventIds[0] = new int[]{101, 102, 113, 104, 105, 116, 107, 108};
		eventIds[1] = new int[]{201, 202, 203, 204, 205, 206, 207, 208};
		eventIds[2] = new int[]{301, 302, 303, 304, 305, 306, 307, 308};
		eventIds[3] = new int[]{401, 402, 403, 404, 405, 406, 407, 408};
		eventIds[4] = new int[]{501, 502, 503, 504, 505, 506, 507, 508};
		eventIds[5] = new int[]{601, 602, 603, 604, 605, 616, 607, 608};
		eventIds[6] = new int[]{801, 802, 803, 804, 805, 806, 817, 808};

		// 画面サイズから表示倍率を決める
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		final int screenWidth = disp.getWidth();
		final int screenHeight = disp.getHeight();

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final float scaledDensity = metrics.scaledDensity;

		// For a 1280x720 screen with density 1.0 and useWidthScale set, scale is about 1.499 and
		// text 45. Otherwise the height rules: 720/480 = 1.5 with text 20, which gives thumbnails
		// 216 by 243 and sideWidth 108.
		scale = screenWidth / (float) designWidth;
		textSize = largeTextSize;
		if (!useWidthScale || scaledDensity >= 1.5f) {
			scale = screenHeight / (float) designHeight;
			textSize = smallTextSize;
		}

		thumbWidth = (int) (thumbWidthBase * scale);
		thumbHeight = (int) (thumbHeightBase * scale);
		sideWidth = (int) (sideWidthBase * scale);

		// Maps pageIndex 0..5 to albums 1..6 and 6 to album 8.
		albumNumber = pageIndex + 1;
		if (pageIndex == 6) albumNumber += 1;

		loadPage(pageIndex + baseIndex);

		thumbViews = new ImageView[pageCount];
		thumbContainers = new RelativeLayout[pageCount];
		// One square params object, thumbWidth per side, is shared by every container and centres
		// each image in its cell.
		LayoutParams imageLayoutParams = new LayoutParams(thumbWidth, thumbWidth);

		imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		for (int i = 0; i < pageCount; ++i) {
			// A missing file aborts before setContentView, so only the error dialog appears on an
			// empty window.
			if (thumbBytes[i] == null) {
				/* There is no thumbnail data, display the error. */
				showDialog(0);
				return;
			}
			Bitmap thumbBitmap = BitmapFactory.decodeByteArray(thumbBytes[i], 0, thumbBytes[i].length);
			// Each decoded thumbnail is drawn at the origin of a bitmap from
			// AlbumActivity.albumBitmaps, which must hold at least pageCount entries.
			Canvas drawCanvas = new Canvas(AlbumActivity.albumBitmaps[i]);
			drawCanvas.drawBitmap(thumbBitmap, 0, 0, null);
			thumbBytes[i] = null;

			thumbViews[i] = new ImageView(getApplicationContext());
			thumbViews[i].setImageBitmap(AlbumActivity.albumBitmaps[i]);
			thumbViews[i].setAlpha(maxAlpha);
			thumbViews[i].setOnTouchListener(this);
			thumbViews[i].setScaleType(ScaleType.CENTER_CROP);

			thumbContainers[i] = new RelativeLayout(getApplicationContext());
			thumbContainers[i].addView(thumbViews[i], imageLayoutParams);
		}

		rootLayout = new RelativeLayout(getApplicationContext());
		// Only in IDLE, a release below the press point, a downward swipe, closes the page.
		// Returning true keeps ACTION_UP coming after ACTION_DOWN.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (state == STATE_IDLE)
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchStartY = e.getY();
						break;
					case MotionEvent.ACTION_UP:
						if (touchStartY < e.getY()) {
							AdvRun.restartFlag = false;
							finish();
							overridePendingTransition(R.anim.no_animation, R.anim.out_to_bottom);
						}
						break;
					}
				return true;
			}
		});
		setContentView(rootLayout);

		// 背景画像
		backgroundView = new ImageView(getApplicationContext());
		AdvRun.setBitmap(backgroundView, backgroundAsset);
		backgroundView.setScaleType(ScaleType.CENTER_CROP);

		RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
		rootLayout.addView(backgroundView, backgroundLayoutParams);

		// 全体のレイアウト
		int mainWidth = disp.getWidth() - sideWidth;

		RelativeLayout mainLayout = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(mainWidth, matchParent);

		mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		rootLayout.addView(mainLayout, mainLayoutParams);

		// タイトル
		titleView = new TextView(getApplicationContext());
		titleView.setId(1);
		titleView.setTextSize(textSize);
		titleView.setTextColor(Color.WHITE);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams titleLayoutParams = new LayoutParams(wrapContent, wrapContent);

		mainLayout.addView(titleView, titleLayoutParams);

		// サムネイル画像
		thumbTable = new TableLayout(getApplicationContext());
		thumbTable.setId(2);

		LayoutParams tableLayoutParams = new LayoutParams(wrapContent, wrapContent);
		tableLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mainLayout.addView(thumbTable, tableLayoutParams);

		TableRow thumbRow = new TableRow(getApplicationContext());
		// The first row takes up to four cells and the second takes the rest: eight thumbnails
		// give four and four.
		int maxColumn = (pageCount <= 4) ? pageCount : 4;
		for (int c = 0; c < maxColumn; ++c) {
			TableRow.LayoutParams containerLayoutParams = new TableRow.LayoutParams(thumbHeight, thumbHeight);
			thumbRow.addView(thumbContainers[c], containerLayoutParams);
		}
		thumbTable.addView(thumbRow);

		if (pageCount > 4) {
			thumbRow = new TableRow(getApplicationContext());
			for (int c = 4; c < pageCount; ++c) {
				TableRow.LayoutParams containerLayoutParams = new TableRow.LayoutParams(thumbHeight, thumbHeight);
				thumbRow.addView(thumbContainers[c], containerLayoutParams);
			}
			thumbTable.addView(thumbRow);
		}

		// 重ね合わせ画像 
		overlayView = new ImageView(getApplicationContext());
		overlayView.setId(3);
		overlayView.setBackgroundColor(Color.TRANSPARENT);
		overlayView.setOnTouchListener(this);
		overlayView.setVisibility(View.INVISIBLE);

		LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(matchParent, matchParent);
		overlayLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		rootLayout.addView(overlayView, overlayLayoutParams);
	}

	/**
	 * Only id 0 gets a message. Its button clears restartFlag before finishing, so onPause does
	 * not treat the exit as an interruption.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id){
		case 0:
			builder.setMessage("画像が読み込めません。\nオプション画面より「更新チェック」を行なって下さい。");
			builder.setPositiveButton("はい", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					AdvRun.restartFlag = false;
					finish();
				}
			});
			break;
		}

		dialog = builder.create();
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// While the flag is still true, that is, the page was not left by Back, a swipe or the
		// dialog, any pause finishes the activity.
		if (AdvRun.restartFlag == true) {
			if (!isFinishing()) {
				finish();
			}
		}
	}

	/**
	 * Shared by thumbnails and the overlay. A touch on the overlay matches no thumbnail, so
	 * selectedIndex keeps the last tapped one, which passed the unlock check.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		// どの画像をタッチしたか判定する 
		for (int i = 0; i < pageCount; i++)
			if (v == thumbViews[i]) selectedIndex = i;

		// Returning false for a locked thumbnail on ACTION_DOWN means the view receives no further
		// events of that gesture.
		if (!thumbUnlocked[selectedIndex])
			return false;

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (state == STATE_IDLE)
				thumbViews[selectedIndex].setAlpha(dimmedAlpha);
			break;
		case MotionEvent.ACTION_UP:
			if (state == STATE_IDLE) {
				thumbViews[selectedIndex].setAlpha(maxAlpha);

				// For example, album 1, third thumbnail: id 113 gives "ev113.jpg".
				String evId = "ev" + String.valueOf(eventIds[pageIndex][selectedIndex]) + ".jpg";
				if (!AdvRun.setBitmap(overlayView, evId, true)) {
					/* Indicate that an image failed. */
					showDialog(0);
					// On a failed load, break skips stepFade and state stays idle, so no fade
					// starts.
					break;
				} else {
					overlayView.setScaleType(ScaleType.CENTER_CROP);
					// Starts from the current alpha, which is 0 in IDLE, so the fade begins from
					// transparent.
					overlayView.setAlpha(alpha);
					overlayView.setVisibility(View.VISIBLE);
					state = STATE_FADING_IN;
				}
			} else {
				// A tap in any non-idle state, including mid fade-in, reverses the fade from the
				// current alpha.
				state = STATE_FADING_OUT;
			}

			stepFade();
			break;
		}

		return true;
	}

	/**
	 * Posted through handler by stepFade, so every tick runs on the UI thread.
	 */
	public void run() {
		stepFade();
	}
}

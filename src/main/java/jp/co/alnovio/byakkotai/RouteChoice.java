/*
 * An Android screen for choosing a third-chapter route. onCreate sets AdvRun's shared fields and
 * saves them to slot 0, sizes the layout from the screen, and shows seven entries from
 * buildChapterList over a background image. A tap checks ArchiveReader.checkAdvFile and opens one
 * of four dialogs; their buttons go to PurchaseActivity, to main in mode 1, or to main in mode 3
 * after setting AdvRun.advNumber. An upward swipe or the options menu clears AdvRun.restartFlag
 * and opens SavingDataActivity. While that flag is still true, onPause finishes this screen and
 * onRestart sends the user to main in mode 2.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RouteChoice extends Activity implements OnTouchListener
{
	private final int			wrapContent			= ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int			fillParent			= ViewGroup.LayoutParams.FILL_PARENT;
	private int					sideMargin;
	/**
	 * These base sizes are in pixels of the 854x480 design screen, and onCreate multiplies each by
	 * scale. With a scale of 1.5 the side margin is (int)(72 * 1.5) = 108.
	 */
	private final float			sideMarginBase		= 72.0f;
	private final float			listWidthBase		= 600.5f;
	private final float			itemHeightBase		= 150.2f;
	private final float			marginBase			= 6.0f;
	private final float			textPaddingBase		= 15.0f;
	private final int			smallTitleTextSize	= 20;
	private final int			largeTitleTextSize	= 45;
	private final int			screenWidthRef		= 1024;
	private final int			designWidth			= 854;
	private final int			designHeight		= 480;
	private final int			noValue				= -1;
	private ChapterListAdapter	chapterAdapter;
	private final String[]		actionLabels		= new String[] { "進める", "購入する" };
	/**
	 * Copied from ArchiveReader.largeScreen when the object is built. Width-based scaling and the
	 * 45 title size stay in use only when this is true and scaledDensity is below 1.5.
	 */
	private boolean				useWideLayout		= ArchiveReader.largeScreen;
	private ImageView			backgroundView;
	private final String		backgroundImage		= "stmbg002.jpg";
	/**
	 * ARGB value: black at alpha 0x30 (48 of 255), so the list only lightly darkens the background
	 * image behind it.
	 */
	private final int			overlayColor		= 0x30000000;
	private float				touchStartY			= 0;
	public int					titleTextSize;
	private int					listTopMargin;
	private int					listBottom;
	/**
	 * Set on each tap from the list position and read later by the start dialog's message and its
	 * positive button. Positions 0 to 5 map to files 31 to 36, and position 6 is the special
	 * entry.
	 */
	private int					selectedIndex;
	public static int			listWidth;
	public static int			itemHeight;
	public float				scale;
	public static Context		appContext;
	/**
	 * Indexed by list position, so its order must match the order of the entries in
	 * buildChapterList.
	 */
	private final String[]		chapterTitles		= new String[] { "峰冶の章", "又八の章", "儀三郎の章", "千歳の章", "虎太朗の章", "業平の章", "特別編" };
	private int					downloadedState		= 1;
	/**
	 * onItemClick compares checkAdvFile results with these values: -1 (notPurchasedState) leads to
	 * the purchase prompt and 0 (notDownloadedState) leads to the download prompt.
	 */
	private int					notDownloadedState	= 0;
	private int					notPurchasedState	= -1;
	/**
	 * These are final with constant initializers, so they are compile-time constants. That is what
	 * lets onCreateDialog use them as case labels.
	 */
	private final int			dialogNotPurchased	= 1;
	private final int			dialogSpecialPurchase	= 2;
	private final int			dialogNotDownloaded	= 3;
	private final int			dialogStartChapter	= 4;

	/**
	 * Builds the list of chapter entries shown on this screen.
	 *
	 * @return a populated list of {@link FileEntry} objects
	 */
	private List<FileEntry> buildChapterList()
	{
		int isDownloaded = 0;
		// The offset added to this number must give the same value as the entry's index field.
		// onItemClick derives the same number as position + 31.
		int chapterFileIndex = 31;

		List<FileEntry> list = new ArrayList<FileEntry>();
		FileEntry fileItem = new FileEntry();

		// name holds the icon image, characterName the character name shown, actionLabel the action label, and
		// index the adventure file number that is checked.
		fileItem.name = "stmic231.jpg";
		fileItem.characterName = "酒井 峰冶";
		fileItem.actionLabel = this.actionLabels[1];
		fileItem.index = 31;
		isDownloaded = ArchiveReader.checkAdvFile(chapterFileIndex + 0);
		// Any result of 0 or above, meaning anything but the not-purchased -1, changes the label
		// from actionLabels[1] to actionLabels[0]. A purchased chapter that is not yet downloaded
		// therefore already shows actionLabels[0].
		if (isDownloaded >= 0)
		{
			fileItem.actionLabel = this.actionLabels[0];
		}
		list.add(fileItem);

		fileItem = new FileEntry();
		fileItem.name = "stmic232.jpg";
		fileItem.characterName = "伊東 又八";
		fileItem.actionLabel = this.actionLabels[1];
		fileItem.index = 32;
		isDownloaded = ArchiveReader.checkAdvFile(chapterFileIndex + 1);
		if (isDownloaded >= 0)
		{
			fileItem.actionLabel = this.actionLabels[0];
		}
		list.add(fileItem);

		fileItem = new FileEntry();
		fileItem.name = "stmic233.jpg";
		fileItem.characterName = "篠田 儀三郎";
		fileItem.actionLabel = this.actionLabels[1];
		fileItem.index = 33;
		isDownloaded = ArchiveReader.checkAdvFile(chapterFileIndex + 2);
		if (isDownloaded >= 0)
		{
			fileItem.actionLabel = this.actionLabels[0];
		}
		list.add(fileItem);

		fileItem = new FileEntry();
		fileItem.name = "stmic234.jpg";
		fileItem.characterName = "鹿目 千歳";
		fileItem.actionLabel = this.actionLabels[1];
		fileItem.index = 34;
		isDownloaded = ArchiveReader.checkAdvFile(chapterFileIndex + 3);
		if (isDownloaded >= 0)
		{
			fileItem.actionLabel = this.actionLabels[0];
		}
		list.add(fileItem);

		fileItem = new FileEntry();
		fileItem.name = "stmic235.jpg";
		fileItem.characterName = "才谷 虎太朗";
		fileItem.actionLabel = this.actionLabels[1];
		fileItem.index = 35;
		isDownloaded = ArchiveReader.checkAdvFile(chapterFileIndex + 4);
		if (isDownloaded >= 0)
		{
			fileItem.actionLabel = this.actionLabels[0];
		}
		list.add(fileItem);

		fileItem = new FileEntry();
		fileItem.name = "stmic236.jpg";
		fileItem.characterName = "吾妻 業平";
		fileItem.actionLabel = this.actionLabels[1];
		fileItem.index = 36;
		isDownloaded = ArchiveReader.checkAdvFile(chapterFileIndex + 5);
		if (isDownloaded >= 0)
		{
			fileItem.actionLabel = this.actionLabels[0];
		}
		list.add(fileItem);

		fileItem = new FileEntry();
		fileItem.name = "stmic238.jpg";
		fileItem.characterName = "山本 十和子";
		// The special entry always shows actionLabels[0] and is not checked here. Its gating
		// happens in onItemClick against files 31 to 36 and 38.
		fileItem.actionLabel = this.actionLabels[0];
		fileItem.index = 38;
		list.add(fileItem);

		return list;
	}

	/**
	 * Handles hardware keys: on Back release, finishes this screen with
	 * no animation.
	 *
	 * @param event the key event to inspect
	 * @return always false
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
		{
			finish();
			overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
		}
		return false;
	}

	/**
	 * Activity entry point: sets up layout, loads chapter list, initializes
	 * UI and resources for the route (chapter) selection screen.
	 *
	 * @param savedInstanceState previously saved state (may be null)
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//タイトルバー非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//実行中activity保持
		ArchiveReader.setActivity(this);

		// With this true, onPause finishes the screen and onRestart redirects to main. Only the
		// swipe in onTouch and onPrepareOptionsMenu clear it here.
		AdvRun.restartFlag = true;
		AdvRun.advNumber = 30;
		AdvRun.nameBuf = new byte[0x42];
		// The three AdvRun fields are set first, and then AdvRun.makeSaveData is called and its
		// result is passed to saveSlot for slot 0.
		ArchiveReader.saveSlot(false , 0 , AdvRun.makeSaveData());

		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		final int screenWidth = display.getWidth();
		final int screenHeight = display.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scaledDensity = metrics.scaledDensity; //フォントの拡大率

		// Example: on a 1280x720 screen without the wide layout, scale = 720 / 480 = 1.5, which
		// gives listWidth (int)900.75 = 900 and itemHeight (int)225.3 = 225. With the wide layout
		// and a low density, scale = 1280 / 854, about 1.499.
		scale = (float)screenWidth / designWidth;
		titleTextSize = largeTitleTextSize;
		if (!useWideLayout || (scaledDensity >= 1.5f))
		{
			scale = (float)screenHeight / designHeight;
			titleTextSize = smallTitleTextSize;
		}

		sideMargin = (int)(sideMarginBase * scale);
		listWidth = (int)(listWidthBase * scale);
		itemHeight = (int)(itemHeightBase * scale);
		listTopMargin = (int)(marginBase * scale + itemHeightBase);
		listBottom = (int)((listWidthBase + textPaddingBase) * scale);

		appContext = this.getApplicationContext();

		//データ準備
		List<FileEntry> list = buildChapterList();

		chapterAdapter = new ChapterListAdapter(getApplicationContext(), list);

		//Panel
		RelativeLayout root = new RelativeLayout(getApplicationContext());
		// The touch listener is on the root layout, so swipes over the background reach onTouch.
		root.setOnTouchListener(this);
		setContentView(root);

		//背景
		backgroundView = new ImageView(getApplicationContext());
		AdvRun.setBitmap(backgroundView, backgroundImage);
		backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(backgroundView, new RelativeLayout.LayoutParams(fillParent, fillParent));

		RelativeLayout leftLayout = new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
																				 display.getWidth() - sideMargin, wrapContent);
		lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Id 1 is the anchor for the list's BELOW rule, so both numbers must stay the same.
		leftLayout.setId(1);
		root.addView(leftLayout, lineParams);

		//見出し
		TextView infoText = new TextView(getApplicationContext());
		infoText.setTextSize(titleTextSize);
		infoText.setTextColor(Color.WHITE);
		infoText.setText("三章ルート選択");
		infoText.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
		leftLayout.addView(infoText, titleParams);

		//リスト
		ListView selectionList = new ListView(getApplicationContext());
		selectionList.setId(2);
		selectionList.setBackgroundColor(overlayColor);
		selectionList.setAdapter(chapterAdapter);
		selectionList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectedIndex = position;

				// The special entry first requires every chapter file from 31 to 36 to return 0 or
				// above. The first file below 0 shows the special-purchase dialog and ends the
				// handler.
				if (selectedIndex == 6)
				{
					for (int i = 31; i <= 36; i++)
					{
						if (ArchiveReader.checkAdvFile(i) < notDownloadedState)
						{
							showDialog(dialogSpecialPurchase); //特別購入
							return;
						}
					}
				}

				// Example: position 2 checks file 33. A result of -1 leads to the purchase prompt
				// and 0 to the download prompt; anything else falls through to the start dialog.
				if (selectedIndex != 6 && ArchiveReader.checkAdvFile(selectedIndex + 31) == notPurchasedState) //未購入の時
				{
					// removeDialog discards the cached dialog, so showDialog calls onCreateDialog
					// again and builds a fresh one.
					removeDialog(dialogNotPurchased);
					showDialog(dialogNotPurchased);
				}
				else if (selectedIndex != 6 && ArchiveReader.checkAdvFile(selectedIndex + 31) == notDownloadedState) //未ダウンロードの時
				{
					removeDialog(dialogNotDownloaded);
					showDialog(dialogNotDownloaded); //ダウンロードしてから
				}
				else if (selectedIndex == 6 && ArchiveReader.checkAdvFile(38) == notDownloadedState) //特別編 && 十和子未DLの時
				{
					removeDialog(dialogNotDownloaded);
					showDialog(dialogNotDownloaded); //ダウンロードしてから
				}
				else
				{
					// Rebuilding this dialog matters, because its message names the chapter at
					// selectedIndex as it was when the dialog was built.
					removeDialog(dialogStartChapter);
					showDialog(dialogStartChapter); //進める
				}
			}
		});

		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(listWidth, wrapContent);
		listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listParams.addRule(RelativeLayout.BELOW, 1);
		root.addView(selectionList, listParams);
	}

	/**
	 * Creates dialog variants based on id: purchase prompt, purchase special,
	 * download info, or start chapter confirm.
	 *
	 * @param id the dialog id (one of the dialog* constants)
	 * @return the configured {@link Dialog} instance
	 */
	protected Dialog onCreateDialog(int id)
	{
		// The result of super.onCreateDialog is ignored; a new builder is made on every call.
		super.onCreateDialog(id);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id)
		{
			case dialogNotPurchased: //こちらは未購入の章です。「購入画面へ移動しますがよろしいですか？」
				builder.setMessage("こちらは未購入の章です。\n購入画面へ移動しますがよろしいですか？");
				builder.setPositiveButton("はい", new DialogInterface.OnClickListener()
				{@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(getApplicationContext() , PurchaseActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_top, R.anim.no_animation);
						finish();
					}
				});
				// AlertDialog dismisses itself after any button click, so an empty listener simply
				// closes the prompt.
				builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener()
				{@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
				break;
			case dialogSpecialPurchase: //「こちらは全章購入特典です。」
				builder.setMessage("こちらは全章購入特典です。");
				builder.setPositiveButton("はい", new DialogInterface.OnClickListener()
				{@Override
					public void onClick(DialogInterface dialog, int which)
					{
						//何もしない
					}
				});
				break;
			case dialogNotDownloaded: //「ダウンロードを行ないます。よろしいですか？」
				builder.setMessage("ダウンロードを行ないます。よろしいですか？");
				builder.setPositiveButton("はい", new DialogInterface.OnClickListener()
				{@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Mode 1 is what this screen passes to main for the download path, and
						// this screen finishes right after.
						Intent intent = new Intent(getApplicationContext(), main.class);
						intent.putExtra("mode", 1);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.no_animation
							, R.anim.out_to_top);
					}
				});
				builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener()
				{@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
				break;
			case dialogStartChapter: //「○○に進みます。よろしいですか？」
				// selectedIndex is read when the dialog is built. Position 2, for example, shows
				// chapterTitles[2].
				builder.setMessage(chapterTitles[selectedIndex] + "に進みます。よろしいですか？");
				builder.setPositiveButton("はい", new DialogInterface.OnClickListener()
				{
					@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positions 0 to 5 become files 31 to 36 (position 2 gives 33), and the special
			// position 6 is overridden to 38 to match the last list entry.
			AdvRun.advNumber = selectedIndex + 31;
			if (selectedIndex == 6) {
				AdvRun.advNumber = 38;
			}
			AdvRun.bgId[0] = 0;

			//自動起動
			Intent intent = new Intent(getApplicationContext(), main.class);
			intent.putExtra("mode", 3);
			// CLEAR_TOP combined with mode 3 starts the chosen chapter in main, and finish() then
			// removes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
		});
		builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener()
		{@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		break;
			// An unknown id leaves the builder empty, so the dialog it returns has no message or
			// buttons.
			default:
			break;
		}

		return builder.create();
	}

	/**
	 * Called when the activity is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Finishes this activity when paused while the restart flag is set.
	 */
	public void onPause()
	{
		super.onPause();

		// The isFinishing check avoids a second finish() when a dialog button has already finished
		// the screen. Leaving by any path that keeps the flag true closes this screen.
		if (AdvRun.restartFlag && !isFinishing())
		{
			finish();
		}
	}

	/**
	 * Resets restart flag and opens the Saving activity.
	 *
	 * @param menu the options menu to populate (unused)
	 * @return always true to display the menu
	 */
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The flag is cleared before SavingDataActivity starts so that onPause does not finish
		// this screen. The save screen opens every time the menu is prepared.
		AdvRun.restartFlag = false;
		startActivity(new Intent(getApplicationContext(), SavingDataActivity.class));
		overridePendingTransition(R.anim.in_from_bottom, R.anim.no_animation);
		return true;
	}

	/**
	 * When restarted with the restart flag set, redirects back to main;
	 * reloads the background image.
	 */
	@Override
	public void onRestart()
	{
		super.onRestart();
		// If the flag is still true on return, the screen-on flag is cleared and the user goes to
		// main in mode 2 instead of back to this list.
		if (AdvRun.restartFlag)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Intent intent = new Intent(getApplicationContext(), main.class);
			intent.putExtra("mode", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		// This runs even when the branch above has already finished the activity.
		AdvRun.setBitmap(backgroundView, backgroundImage);
	}

	/**
	 * Detects upward swipe to open the Saving activity.
	 *
	 * @param v     the touched view
	 * @param event the touch event
	 * @return true if the event is consumed
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Screen Y grows downward, so a larger start Y means the finger moved up. Any
				// upward distance, even one pixel, opens the save screen.
				if (touchStartY > event.getY())
				{
					AdvRun.restartFlag = false;
					startActivity(new Intent(getApplicationContext(), SavingDataActivity.class));
					overridePendingTransition(R.anim.in_from_bottom, R.anim.no_animation);
				}
				break;

		}
		// Returning true for ACTION_DOWN is what lets the root view receive the matching
		// ACTION_UP.
		return true;
	}
}

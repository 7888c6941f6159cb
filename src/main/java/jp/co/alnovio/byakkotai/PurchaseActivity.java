/*
 * Shows a full-screen store screen that cycles through six items on a two-page ViewFlipper. Items
 * 0 to 3 are products bought by id through ArchiveReader, and items 4 and 5 are CD pages whose
 * button opens a web page. onCreate scales the layout from an 854x480 design, reads each item's
 * purchase status and image, and builds both pages. onTouch turns horizontal swipes into moves of
 * currentIndex and rebinds whichever page is shown, while an upward swipe or the back key closes
 * the screen. A purchase goes from the page button through onClickP and the confirm dialog to
 * ArchiveReader.selectSlot with this activity as listener, and AdvRun.restartFlag, shared with
 * other classes, decides whether pausing or restarting sends the user back to the title activity.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class PurchaseActivity extends Activity implements View.OnTouchListener,
		ResultListener {

	/**
	 * Loaded once in onCreate; the right-in/left-out pair animates a move to the next item and the
	 * left-in/right-out pair a move to the previous one.
	 */
	private Animation slideInFromRight, slideOutToLeft, slideInFromLeft,
			slideOutToRight;

	/**
	 * Index of the item shown, 0 to ITEM_COUNT - 1, wrapping at both ends in onTouch. The visible
	 * flipper child is currentIndex % PAGE_CNT, and this stays true across the wrap because
	 * ITEM_COUNT is even: going from 5 to 0 also moves from child 1 to child 0.
	 */
	private int currentIndex = 0;

	/**
	 * Sizes in pixels of the 854x480 design layout; onCreate multiplies each by scale into the
	 * matching *Scale field.
	 */
	private final float buttonWidth = 200;
	private final float buttonHeight = 50;
	private final float firstPageImageWidth = 240;
	private final float firstPageImageHeight = 300;
	/**
	 * 240 for the image plus 360 for the text column gives the 600-wide page container used by
	 * layoutParam[0].
	 */
	private final float scrollViewImageWidth = firstPageImageWidth+ 360;
	private final float buttonFirstPageMargin = 72;
	private final float firstPageDescriptionWidth = 300;

	private final int fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
	/**
	 * Design screen size; onCreate divides either the real width by 854 or the real height by 480
	 * to get scale.
	 */
	private final int designScreenWidth = 854;
	private final int designScreenHeight = 480;
	// floatで計算した後、intに変換したスケール
	private float scale;
	private int buttonWidthScale;
	private int buttonHeightScale;
	private int firstPageImageWidthScale;
	private int firstPageImageHeightScale;
	private int scrollViewImageWidthScale;
	private int buttonFirstPageMarginScale;
	private int firstPageDescriptionScale;

	/**
	 * Small sizes go with the height-based scale and large sizes with the width-based one;
	 * onCreate copies one set into textSize.
	 */
	private final int smallTitleTextSize = 20;
	private final int smallVolumeTitleTextSize = 15;
	private final int smallDescriptionTextSize = 10;
	private final int smallButtonTextSize = 12;

	private final int smallNoteTextSize = 12;

	private final int largeTitleTextSize = 45;
	private final int largeVolumeTitleTextSize = 30;
	private final int largeDescriptionTextSize = 22;
	private final int largeButtonTextSize = 26;

	private final int largeNoteTextSize = 26;
	private final int textColor = 0xFFFFFFFF;
	private final int titleColor = 0xFFFFFFFF;
	private final int descriptionColor = 0xFFFFFFFF;
	private final int buttonColor = 0xFF000000;
	private final int androidCopy_textColor = 0xFFFFFFFF;
	private final int PAGE_MAX = 2;
	/**
	 * The last PAGE_CNT items (4 and 5) are the CD pages, so ITEM_COUNT - PAGE_CNT = 4 is both the
	 * first CD index and the number of entries PRODUCT_ID must have.
	 */
	private final int ITEM_COUNT = 6;
	/**
	 * Product ids for items 0 to 3, indexed by currentIndex; PurchaseClickListener lets items 1 to
	 * 3 be bought only after item 0.
	 */
	private final int PRODUCT_ID[] = { 20, 31, 32, 33, };

	private final String titleString = "購入";
	private final String backgroundImageName = "stmbg011.jpg";
	/**
	 * Image file per item, read through ArchiveReader.readFileBytes in onCreate; one missing file
	 * stops the setup.
	 */
	private final String descriptionImageName[] = { "stmpk020.jpg",
			"stmpk031.jpg", "stmpk033.jpg", "stmpk035.jpg", "stmpk901.jpg",
			"stmpk902.jpg", };
	/**
	 * Per-item title, indexed by currentIndex like descriptionImageName and stringDescription;
	 * each of these arrays needs ITEM_COUNT entries for the rebinding in onTouch.
	 */
	private final String volumeTitle[] = { "二章", "三章　峰冶の章・千歳の章",
			"三章　又八の章・虎太朗の章", "三章　儀三郎の章・業平の章", "音盤 其の壱", "音盤 其の弐", };
	private final String stringDescription[] = {
			"\u3042\u3089\u3059\u3058\uff1a\u5144\u3001\u5343\u6b73\u304b\u3089\u6642\u4ee3\u3092\u63fa\u308b\u304c\u3059\u5927\u304d\n\u306a\u51fa\u6765\u4e8b\u3092\u544a\u3052\u3089\u308c\u305f\u4e3b\u4eba\u516c\u3002\u4f1a\u6d25\u306b\u51ac\u306e\u6c17\n\u914d\u304c\u8fd1\u3065\u304f\u9803\u3001\u65e5\u65b0\u9928\u306b\u901a\u3046\u5cf0\u51b6\u3084\u5100\u4e09\u90ce\u3001\n\u53c8\u516b\u305f\u3061\u306f\u305d\u308c\u305e\u308c\u306e\u845b\u85e4\u3092\u62b1\u3048\u3066\u3044\u304f\u3002\n\u305d\u3057\u3066\u3001\u864e\u592a\u6717\u3068\u696d\u5e73\u306b\u96a0\u3055\u308c\u3066\u3044\u305f\u79d8\u5bc6\u304c\n\u660e\u3089\u304b\u306b\uff01\uff1f\u3000\u4e8c\u7ae0\u3067\u306f\u3001\u597d\u611f\u5ea6\u306b\u3088\u308a\u5404\u653b\n\u7565\u30ad\u30e3\u30e9\u3068\u306e\u500b\u5225\u30a4\u30d9\u30f3\u30c8\u304c\uff12\u3064\u767a\u751f\uff01\u3000\u30a4\n\u30d9\u30f3\u30c8\u3067\u3057\u304b\u8a9e\u3089\u308c\u308b\u3053\u3068\u306e\u306a\u3044\u30ad\u30e3\u30e9\u30af\u30bf\n\u30fc\u305f\u3061\u3068\u306e\u7269\u8a9e\u3084\u3001\u305d\u308c\u305e\u308c\u306e\u79d8\u3081\u305f\u60f3\u3044\u306b\n\u89e6\u308c\u3089\u308c\u308b\u3002\u5207\u306a\u304f\u511a\u3044\u904b\u547d\u304c\u52d5\u304d\u51fa\u3059\u2015\u2015\u3002",
			"\u3042\u3089\u3059\u3058\uff1a\u767d\u864e\u968a\u3068\u6731\u96c0\u968a\u304c\u3001\u3064\u3044\u306b\u52d5\u304d\u51fa\n\u3059\uff01\u3000\u5cf0\u51b6\u306f\u5927\u5207\u306a\u3082\u306e\u3092\u5b88\u308b\u305f\u3081\u3072\u3068\u3064\u306e\n\u6c7a\u5fc3\u3092\u62b1\u304f\u3002\u305d\u3057\u3066\u5343\u6b73\u306f\u7a76\u6975\u306e\u6c7a\u65ad\u3092\u8feb\u3089\n\u308c\u2026\u2026\uff01\uff1f\n\u5e7c\u306a\u3058\u307f\u3068\u306e\u9593\u306b\u82bd\u751f\u3048\u308b\u6de1\u3044\u611f\u60c5\u3002\u5144\u3068\u306e\n\u8a31\u3055\u308c\u306a\u3044\u95a2\u4fc2\u2026\u2026\u3002\u3042\u306a\u305f\u306e\u9078\u629e\u304c\u305d\u308c\u305e\n\u308c\u306e\u904b\u547d\u3092\u5de6\u53f3\u3059\u308b\u2015\u2015\u3002\n\u4e8c\u7ae0\u3001\u4e09\u7ae0\uff083\u7a2e\u985e\uff09\u3059\u3079\u3066\u3092\u3054\u8cfc\u5165\u9802\u3044\u305f\n\u65b9\u306b\u306f\u3001\u30b9\u30c1\u30eb\u6e80\u8f09\u306e\u5341\u548c\u5b50\u7279\u5225\u7de8\u3082\u304a\u697d\u3057\n\u307f\u9802\u3051\u307e\u3059\uff01",
			"\u3042\u3089\u3059\u3058\uff1a\u767d\u864e\u968a\u304c\u3001\u3064\u3044\u306b\u52d5\u304d\u51fa\u3059\uff01\u3000\u53c8\n\u516b\u306f\u81ea\u5206\u306e\u904e\u53bb\u3001\u751f\u304d\u65b9\u3068\u5411\u304d\u5408\u3044\u82e6\u60a9\u3059\u308b\u3002\n\u864e\u592a\u6717\u306f\u5927\u304d\u306a\u5922\u3092\u5b9f\u73fe\u3055\u305b\u308b\u3079\u304f\u3001\u696d\u5e73\u3082\n\u5dfb\u304d\u8fbc\u307f\u3001\u3042\u308b\u4f5c\u6226\u3092\u6c7a\u884c\u3059\u308b\u2026\u2026\uff01\n\u52d5\u4e71\u306e\u6642\u4ee3\u306b\u7ffb\u5f04\u3055\u308c\u308b\u604b\u3002\u611b\u3059\u308b\u4eba\u306e\u70ba\u3001\n\u5168\u3066\u3092\u6368\u3066\u308b\u899a\u609f\u2026\u2026\u3002\u3042\u306a\u305f\u306e\u9078\u629e\u304c\u305d\u308c\n\u305e\u308c\u306e\u904b\u547d\u3092\u5de6\u53f3\u3059\u308b\u2015\u2015\u3002\n\u4e8c\u7ae0\u3001\u4e09\u7ae0\uff083\u7a2e\u985e\uff09\u3059\u3079\u3066\u3092\u3054\u8cfc\u5165\u9802\u3044\u305f\n\u65b9\u306b\u306f\u3001\u30b9\u30c1\u30eb\u6e80\u8f09\u306e\u5341\u548c\u5b50\u7279\u5225\u7de8\u3082\u304a\u697d\u3057\n\u307f\u9802\u3051\u307e\u3059\uff01",
			"\u3042\u3089\u3059\u3058\uff1a\u767d\u864e\u968a\u304c\u3001\u3064\u3044\u306b\u52d5\u304d\u51fa\u3059\uff01\u3000\u5100\n\u4e09\u90ce\u306f\u4f1a\u6d25\u306e\u6b66\u58eb\u3068\u3057\u3066\u306e\u8a87\u308a\u3092\u62b1\u304d\u3001\u56fd\u306e\n\u70ba\u3001\u6bbf\u306e\u70ba\u306b\u3068\u899a\u609f\u3092\u6c7a\u3081\u308b\u3002\u696d\u5e73\u306f\u4eca\u307e\u3067\n\u81ea\u5206\u306b\u6b20\u3051\u3066\u3044\u305f\u3082\u306e\u306b\u6c17\u304c\u3064\u304d\u2026\u2026\uff01\uff1f\n\u5f85\u3061\u53d7\u3051\u308b\u306e\u306f\u904e\u9177\u306a\u5b9a\u3081\u3002\u7518\u304f\u3082\u5207\u306a\u3044\u604b\n\u306e\u4e88\u611f\u2026\u2026\u3002\u3042\u306a\u305f\u306e\u9078\u629e\u304c\u305d\u308c\u305e\u308c\u306e\u904b\u547d\n\u3092\u5de6\u53f3\u3059\u308b\u2015\u2015\u3002\n\u4e8c\u7ae0\u3001\u4e09\u7ae0\uff083\u7a2e\u985e\uff09\u3059\u3079\u3066\u3092\u3054\u8cfc\u5165\u9802\u3044\u305f\n\u65b9\u306b\u306f\u3001\u30b9\u30c1\u30eb\u6e80\u8f09\u306e\u5341\u548c\u5b50\u7279\u5225\u7de8\u3082\u304a\u697d\u3057\n\u307f\u9802\u3051\u307e\u3059\uff01",
			"\u30df\u30cb\u30c9\u30e9\u30de\u5165\u308a\u30ad\u30e3\u30e9\u30af\u30bf\u30fc\u30bd\u30f3\u30b0CD\u304c2\n\u679a\u9023\u7d9a\u767a\u58f2\u6c7a\u5b9a\uff01\u3000\u5176\u306e\u58f1\u3067\u306f\u9152\u4e95\u5cf0\u51b6\uff08\nCV\uff1a\u5bfa\u5cf6\u62d3\u7be4\uff09\u3001\u4f0a\u6771\u53c8\u516b\uff08CV\uff1a\u5cb8\u5c3e\u3060\u3044\n\u3059\u3051\uff09\u3001\u7be0\u7530\u5100\u4e09\u90ce\uff08CV\uff1a\u9234\u6728\u9054\u592e\uff09\u304c\u6b4c\n\u3046\u30ad\u30e3\u30e9\u30af\u30bf\u30fc\u30bd\u30f3\u30b0\u3068\u3001\u8c6a\u83ef\u30ad\u30e3\u30b9\u30c8\u52e2\n\u305e\u308d\u3044\u306e\u30df\u30cb\u30c9\u30e9\u30de\u300c\u2015\u65e5\u65b0\u9928\u8276\u6587\u4e8b\u5909\u30fb\n\u79cb\u7de8\u2015\u300d\u3092\u53ce\u9332\uff01\n\u3010\u767a\u58f2\u30112013\u5e742\u670827\u65e5\n\u3010\u5b9a\u4fa1\u30112,095\u5186+\uff3b\u7a0e\uff3d\n\u3010\u54c1\u756a\u3011FCCG-0032",
			"\u30df\u30cb\u30c9\u30e9\u30de\u5165\u308a\u30ad\u30e3\u30e9\u30af\u30bf\u30fc\u30bd\u30f3\u30b0CD\u304c2\n\u679a\u9023\u7d9a\u767a\u58f2\u6c7a\u5b9a\uff01\u3000\u5176\u306e\u5f10\u3067\u306f\u9e7f\u76ee\u5343\u6b73\uff08\nCV\uff1a\u68ee\u4e45\u4fdd\u7965\u592a\u90ce\uff09\u3001\u624d\u8c37\u864e\u592a\u6717\uff08CV\uff1a\n\u8c37\u5c71\u7d00\u7ae0\uff09\u3001\u543e\u59bb\u696d\u5e73\uff08CV\uff1a\u7acb\u82b1\u614e\u4e4b\u4ecb\uff09\n\u304c\u6b4c\u3046\u30ad\u30e3\u30e9\u30af\u30bf\u30fc\u30bd\u30f3\u30b0\u3068\u3001\u8c6a\u83ef\u30ad\u30e3\u30b9\u30c8\n\u52e2\u305e\u308d\u3044\u306e\u30df\u30cb\u30c9\u30e9\u30de\u300c\u2015\u685c\u83ef\u6563\u60f3\u9332\u30fb\u6625\u7de8\n\u2015\u300d\u3092\u53ce\u9332\uff01\n\u3010\u767a\u58f2\u30112013\u5e743\u670827\u65e5\n\u3010\u5b9a\u4fa1\u30112,095\u5186+\uff3b\u7a0e\uff3d\n\u3010\u54c1\u756a\u3011FCCG-0033", };
	/**
	 * By use: 0 for an unpurchased item, 1 for a purchased one, 2 for items 1 to 3 while item 0 is
	 * unpurchased, 3 on the CD pages.
	 */
	private final String buttonString[] = { "購入（￥600）", "購入済み", "購入できません",
			"CD特設サイトへ", };

	/**
	 * PAGE_FIRST is both flipper child 0 and item 0.
	 */
	private final int PAGE_FIRST = 0;
	/**
	 * Number of flipper children and the size of every per-page view array.
	 */
	private final int PAGE_CNT = 2;
	// スクロールViewの構成
	private ViewFlipper flipper;

	/**
	 * Decoded once in onCreate, so a swipe only swaps bitmaps.
	 */
	private Bitmap[] descImage = new Bitmap[ITEM_COUNT];

	/**
	 * One listener serves both pages' buttons; what it does depends on currentIndex at click time,
	 * not on which button was pressed.
	 */
	private PurchaseClickListener clickListener;

	/**
	 * Views of the two flipper pages, set by the page constructors and rebound by onTouch, onPause
	 * and onOHLib; they stay null when onCreate returns early on an image error.
	 */
	private ImageView[] ivImage = new ImageView[PAGE_CNT];
	private ImageView ivBackground;

	private TextView[] textTitle = new TextView[PAGE_CNT];
	private TextView[] textDescription = new TextView[PAGE_CNT];
	private Button[] btnPurchase = new Button[PAGE_CNT];

	/**
	 * Builds flipper child 0 from the shared layoutParam entries: the image on the left, then a
	 * right-aligned block with the title (id 1), the description below id 1 and the button at the
	 * bottom. onCreate must have set descImage, textSize, layoutParam and clickListener before
	 * this runs.
	 */
	private class FirstPage extends RelativeLayout {
		public FirstPage(Context context) {
			super(context);
			RelativeLayout rlMain = new RelativeLayout(context);
			addView(rlMain, layoutParam[0]);

			ivImage[PAGE_FIRST] = new ImageView(context);
			ivImage[PAGE_FIRST].setImageBitmap(descImage[PAGE_FIRST]);
			rlMain.addView(ivImage[PAGE_FIRST], layoutParam[1]);

			RelativeLayout rlDescription = new RelativeLayout(context);
			rlMain.addView(rlDescription, layoutParam[2]);

			// タイトル
			textTitle[PAGE_FIRST] = new TextView(context);
			textTitle[PAGE_FIRST].setId(1);
			textTitle[PAGE_FIRST].setGravity(Gravity.CENTER_HORIZONTAL);
			textTitle[PAGE_FIRST].setTextSize(textSize[1]);
			textTitle[PAGE_FIRST].setTextColor(titleColor);
			textTitle[PAGE_FIRST].setText(volumeTitle[PAGE_FIRST]);

			rlDescription.addView(textTitle[PAGE_FIRST], layoutParam[3]);

			// 詳細
			textDescription[PAGE_FIRST] = new TextView(context);
			textDescription[PAGE_FIRST].setId(2);
			textDescription[PAGE_FIRST].setTextSize(textSize[2]);
			textDescription[PAGE_FIRST].setTextColor(descriptionColor);
			textDescription[PAGE_FIRST].setText(stringDescription[PAGE_FIRST]);
			rlDescription.addView(textDescription[PAGE_FIRST], layoutParam[4]);

			// 購入ボタン
			btnPurchase[PAGE_FIRST] = new Button(context);

			btnPurchase[PAGE_FIRST].setId(3);
			btnPurchase[PAGE_FIRST].setTextSize(textSize[3]);
			btnPurchase[PAGE_FIRST].setTextColor(buttonColor);

			// The pages are built in onCreate while currentIndex is still 0, so only this first
			// branch runs there; the other branches follow the labeling rules onTouch uses.
			if (currentIndex == PAGE_FIRST) {
				if (purchaseStatus[PAGE_FIRST] < 0) {
					btnPurchase[PAGE_FIRST].setText(buttonString[0]);
				} else {
					btnPurchase[PAGE_FIRST].setText(buttonString[1]);
				}
			} else if (currentIndex >= ITEM_COUNT - PAGE_CNT) {
				// CDのページは特設サイトへのボタン
				btnPurchase[currentIndex % PAGE_CNT].setText(buttonString[3]);

			} else // 二章購入していない場合
			{
				if (purchaseStatus[0] < 0) {
					btnPurchase[0].setText(buttonString[2]);
				} else if (purchaseStatus[currentIndex] < 0) {

					btnPurchase[0].setText(buttonString[0]);
				} else {
					btnPurchase[0].setText(buttonString[1]);
				}

			}
			btnPurchase[PAGE_FIRST].setGravity(Gravity.CENTER);
			btnPurchase[PAGE_FIRST].setOnClickListener(clickListener);

			rlDescription.addView(btnPurchase[PAGE_FIRST], layoutParam[5]);

		}
	}

	private RelativeLayout.LayoutParams newLayoutParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);

	}

	// SecondPageクラス
	private class SecondPage extends RelativeLayout {

		/**
		 * Same layout as FirstPage for flipper child 1. Its views start with item 1's image, title
		 * and description, and onTouch rebinds them whenever an odd item is shown.
		 */
		public SecondPage(Context context) {
			super(context);

			RelativeLayout rlMain = new RelativeLayout(context);
			addView(rlMain, layoutParam[0]);

			// イメージ
			ivImage[1] = new ImageView(context);
			ivImage[1].setImageBitmap(descImage[1]);
			rlMain.addView(ivImage[1], layoutParam[1]);

			RelativeLayout rlDescription = new RelativeLayout(context);
			rlMain.addView(rlDescription, layoutParam[2]);

			// タイトル
			textTitle[1] = new TextView(context);
			textTitle[1].setId(1);
			textTitle[1].setGravity(Gravity.CENTER_HORIZONTAL);
			textTitle[1].setTextSize(textSize[1]);
			textTitle[1].setTextColor(titleColor);
			textTitle[1].setText(volumeTitle[1]);
			rlDescription.addView(textTitle[1], layoutParam[3]);

			// 詳細
			textDescription[1] = new TextView(context);
			textDescription[1].setId(2);
			textDescription[1].setTextSize(textSize[2]);
			textDescription[1].setTextColor(descriptionColor);
			textDescription[1].setText(stringDescription[1]);

			rlDescription.addView(textDescription[1], layoutParam[4]);

			btnPurchase[1] = new Button(context);

			btnPurchase[1].setId(3);
			btnPurchase[1].setTextSize(textSize[3]);
			btnPurchase[1].setTextColor(buttonColor);

			// Evaluated at construction with currentIndex 0; the label set here lasts until the
			// first swipe onto this page, when onTouch sets it again.
			if (purchaseStatus[0] < 0) // 二章の購入が済んでない
			{
				btnPurchase[1].setText(buttonString[2]);
			} else if (currentIndex >= ITEM_COUNT - PAGE_CNT) {
				btnPurchase[currentIndex % PAGE_CNT].setText(buttonString[3]);
			} else {
				if (purchaseStatus[currentIndex] < 0) {
					btnPurchase[1].setText(buttonString[0]);
				} else {
					btnPurchase[1].setText(buttonString[1]);
				}
			}
			btnPurchase[1].setGravity(Gravity.CENTER);
			btnPurchase[1].setOnClickListener(clickListener);
			rlDescription.addView(btnPurchase[1], layoutParam[5]);

		}

	}

	/**
	 * On CD pages a click opens uri with ACTION_VIEW and an upward slide. On product pages it asks
	 * for confirmation only when the shown item is unpurchased and, for items 1 to 3, only when
	 * item 0 is already purchased. Clicks on purchased items do nothing.
	 */
	public class PurchaseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (currentIndex >= ITEM_COUNT - PAGE_CNT) {

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_bottom,
						R.anim.no_animation);
			} else {
				if (purchaseStatus[currentIndex] < 0) {
					// 三章は二章が購入済みの場合のみ購入できる
					if (currentIndex != PAGE_FIRST) {
						if (purchaseStatus[PAGE_FIRST] >= 0) {
							onClickP(null, selectedProductId);
						}
					} else {
						onClickP(null, selectedProductId);
					}
				}
			}
		}
	}

	/**
	 * Per-item result of ArchiveReader.checkPurchase. Negative means not purchased,
	 * CHECK_PURCHASE_FAILURE means purchased but not yet downloaded, and CHECK_PURCHASE_FREE marks
	 * the CD pages.
	 */
	private int purchaseStatus[] = new int[ITEM_COUNT];

	/**
	 * Raw bytes per item from ArchiveReader.readFileBytes, kept for the bitmap decode in onCreate.
	 */
	private byte[] descriptionImageBytes[] = new byte[ITEM_COUNT][];

	// 商品ID
	private int selectedProductId = PRODUCT_ID[0];

	/**
	 * Acts only on the release of the back key. If any item has status CHECK_PURCHASE_FAILURE, the
	 * download confirmation is shown instead of closing. Otherwise restartFlag is set to true
	 * before finishing, so onPause may return to the title. super is never called, so no key event
	 * reaches the views or onKeyDown.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {

		if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				for (int i = 0; i < ITEM_COUNT; i++) {
					if (purchaseStatus[i] == CHECK_PURCHASE_FAILURE) {

						// removeDialog discards the cached dialog, so onCreateDialog builds a
						// fresh one on every showDialog.
						removeDialog(DOWNLOAD_CONFIRM_DIALOG);
						showDialog(DOWNLOAD_CONFIRM_DIALOG);
						return false;
					}
				}

				if (!AdvRun.restartFlag) {
					AdvRun.restartFlag = true;
				}
				finish();
				overridePendingTransition(R.anim.no_animation,
						R.anim.out_to_top);
				return false;
			}
		}
		return false;
	}

	/**
	 * IMAGE_ERROR_DIALOG (1) and APP_UPDATE_DIALOG (4) are switch cases in onCreateDialog
	 * alongside PURCHASE_CONFIRM_DIALOG (2) and DOWNLOAD_CONFIRM_DIALOG (3).
	 */
	private final int IMAGE_ERROR_DIALOG = 1;
	private final int stateTwo = 2;
	private final int stateThree = 3;
	private final int APP_UPDATE_DIALOG = 4;

	/**
	 * Also read by onCreateDialog as dialog ids; the dialog ids 1 to 4 above and these constants
	 * share one id space. CHECK_PURCHASE_FREE (2) equals stateTwo and PURCHASE_CONFIRM_DIALOG.
	 */
	private static final int CHECK_PURCHASE_FAILURE = 0; // 購入済み・未ダウンロード
	private static final int CHECK_PURCHASE_FREE = 2; // 無料提供
	/**
	 * Seven layout rules built in onCreate: 0 page container, 1 item image, 2 right-aligned text
	 * block, 3 title, 4 description below view id 1, 5 bottom button, 6 main column. The same
	 * objects are given to both pages' views.
	 */
	private RelativeLayout.LayoutParams[] layoutParam = new RelativeLayout.LayoutParams[7];

	private FirstPage firstPage;
	private SecondPage secondPage;

	/**
	 * Read when the activity object is created. onCreate uses the width-based scale and large text
	 * only when this is true and scaledDensity is below 1.5.
	 */
	private boolean useWidthScale = ArchiveReader.largeScreen;

	/**
	 * Text sizes in sp by role: 0 main title, 1 item title, 2 description, 3 button, 4 note.
	 */
	private int[] textSize = new int[5];
	private static final int PURCHASE_CONFIRM_DIALOG = 2;// 購入確認ダイアログ
	private static final int DOWNLOAD_CONFIRM_DIALOG = 3;// ダウンロード確認ダイアログ
	/**
	 * Page opened by the button on the CD pages.
	 */
	private final Uri uri = Uri.parse("http://music-cd.example/");

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10000 goes to InAppPurchaseTask.onPurchaseResult; super still receives
		// every result.
		if (requestCode == 10000) {
			InAppPurchaseTask.onPurchaseResult(resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Both parameters are ignored, because the confirm dialog's handler reads selectedProductId
	 * itself. Removing the dialog first rebuilds it on each call.
	 */
	public void onClickP(DialogInterface dialogs, int selectId) {
		removeDialog(PURCHASE_CONFIRM_DIALOG);
		showDialog(PURCHASE_CONFIRM_DIALOG);
	}

	/**
	 * Order matters here. scale, textSize and layoutParam must exist before FirstPage and
	 * SecondPage are built, and requestWindowFeature must run before setContentView. If any item
	 * image is missing, the method shows the error dialog and returns before any content view or
	 * page exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(fullscreenFlag);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArchiveReader.setActivity(this);

		slideInFromLeft = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.in_from_left);
		slideInFromRight = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.in_from_right);
		slideOutToLeft = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.out_to_left);
		slideOutToRight = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.out_to_right);
		// Default for leaving this screen. It is set to false only before the purchase flow and on
		// the image error, which keeps onPause and onRestart from jumping to the title.
		AdvRun.restartFlag = true;

		Display dispDefault = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int dispWidth = dispDefault.getWidth();
		int dispHeight = dispDefault.getHeight();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float scaledDensity = displayMetrics.scaledDensity;

		scale = dispWidth / (float) designScreenWidth;
		textSize[0] = largeTitleTextSize;
		textSize[1] = largeVolumeTitleTextSize;
		textSize[2] = largeDescriptionTextSize;
		textSize[3] = largeButtonTextSize;
		textSize[4] = largeNoteTextSize;

		// Example: a 1280x720 screen with scaledDensity 2.0 takes this branch, so scale = 720/480
		// = 1.5, the button is 300x75, the image 360x450 and the page container 900x450. With
		// largeScreen true, density 1.0 and width 1280, scale = 1280/854 ≈ 1.499 and the button
		// width truncates to 299.
		if (!useWidthScale || scaledDensity >= 1.5f) {
			scale = dispHeight / (float) designScreenHeight;
			textSize[0] = smallTitleTextSize;
			textSize[1] = smallVolumeTitleTextSize;
			textSize[2] = smallDescriptionTextSize;
			textSize[3] = smallButtonTextSize;
			textSize[4] = smallNoteTextSize;
		}
		// The int cast truncates, so a scaled size can come out a pixel short of the exact
		// product.
		buttonWidthScale = (int) (buttonWidth * scale);
		buttonHeightScale = (int) (buttonHeight * scale);
		firstPageImageWidthScale = (int) (firstPageImageWidth * scale);
		firstPageImageHeightScale = (int) (firstPageImageHeight * scale);
		scrollViewImageWidthScale = (int) (scrollViewImageWidth * scale);
		buttonFirstPageMarginScale = (int) (buttonFirstPageMargin * scale);
		firstPageDescriptionScale = (int) (firstPageDescriptionWidth * scale);

		layoutParam[0] = newLayoutParams(scrollViewImageWidthScale,
				firstPageImageHeightScale);
		layoutParam[0].addRule(RelativeLayout.CENTER_IN_PARENT);

		layoutParam[1] = newLayoutParams(firstPageImageWidthScale,
				firstPageImageHeightScale);
		layoutParam[1].addRule(RelativeLayout.CENTER_VERTICAL);

		layoutParam[2] = newLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParam[2].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layoutParam[3] = newLayoutParams(firstPageDescriptionScale,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParam[3].addRule(RelativeLayout.CENTER_HORIZONTAL);

		layoutParam[4] = newLayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParam[4].addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Id 1 is the title id set in both page constructors; BELOW resolves only among siblings
		// inside the same rlDescription.
		layoutParam[4].addRule(RelativeLayout.BELOW, 1);
		layoutParam[5] = newLayoutParams(buttonWidthScale,
				buttonHeightScale);
		layoutParam[5].addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParam[5].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The display width minus the scaled 72-pixel margin, centered, leaves half the margin on
		// each side of the main title and note.
		layoutParam[6] = newLayoutParams(
				(dispDefault.getWidth() - buttonFirstPageMarginScale),
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParam[6].addRule(RelativeLayout.CENTER_HORIZONTAL);

		// 購入ステータスやバイナリの作成
		for (int i = 0; i < ITEM_COUNT; i++) {
			// Items 4 and up are the CD pages and are not checked with ArchiveReader.
			if (i >= 4) {
				purchaseStatus[i] = CHECK_PURCHASE_FREE;
			} else {
				// Items 0 to 3 take their status from ArchiveReader.checkAdvFile by product id.
				purchaseStatus[i] = ArchiveReader.checkAdvFile(PRODUCT_ID[i]);
			}

			// 画像データが読み込めない場合はエラーダイアログ
			descriptionImageBytes[i] = ArchiveReader.readFileBytes(descriptionImageName[i]);
			// Stops at the first missing image, leaving later items unread and both pages unbuilt;
			// the error dialog's button then finishes the activity.
			if (descriptionImageBytes[i] == null) {
				showDialog(IMAGE_ERROR_DIALOG);
				return;
			}
			descImage[i] = BitmapFactory.decodeByteArray(descriptionImageBytes[i], 0,
					descriptionImageBytes[i].length);
		}

		// Created before the pages because their constructors attach it to the buttons.
		clickListener = new PurchaseClickListener();

		RelativeLayout rl = new RelativeLayout(getApplicationContext());

		setContentView(rl);

		ivBackground = new ImageView(getApplicationContext());
		AdvRun.setBitmap(ivBackground, backgroundImageName);
		ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rl.addView(ivBackground, newLayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		// 母レイアウト
		RelativeLayout rlMain = new RelativeLayout(getApplicationContext());
		rl.addView(rlMain, layoutParam[6]);

		// メインタイトル
		TextView tv = new TextView(getApplicationContext());
		tv.setText(titleString);
		tv.setTextSize(textSize[0]);
		tv.setTextColor(titleColor);
		rlMain.addView(tv);

		// 注意書きのテキスト
		TextView noteText = new TextView(getApplicationContext());
		noteText.setTextSize(textSize[4]);
		noteText.setTextColor(textColor);
		noteText.setText("※二章購入後、三章の購入が可能となります。\n※左右フリックで購入する章を選択できます。");
		noteText.setGravity(Gravity.RIGHT);

		RelativeLayout.LayoutParams param;
		param = newLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rlMain.addView(noteText, param);

		flipper = new ViewFlipper(getApplicationContext());
		flipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		flipper.setOnTouchListener(this);
		// Added last and filling the parent, so the flipper is drawn above the background, title
		// and note and is offered each touch first; all paging goes through onTouch on it.
		rl.addView(flipper);

		// Adding FirstPage first makes it child 0 and SecondPage child 1, matching currentIndex %
		// PAGE_CNT.
		firstPage = new FirstPage(getApplicationContext());
		flipper.addView(firstPage);

		secondPage = new SecondPage(getApplicationContext());
		flipper.addView(secondPage);

	}

	/**
	 * Reached through showDialog; an id with no case gets an AlertDialog with nothing set on it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		switch (id) {
		// 破損データ
		case IMAGE_ERROR_DIALOG:
			dialog.setMessage("画像が読み込めません。\n" + "オプション画面より「更新チェック」を行なって下さい。");
			dialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AdvRun.restartFlag = false;
					finish();
				}
			});

			break;

		// 購入の確認
		case PURCHASE_CONFIRM_DIALOG:
			dialog.setMessage("購入しますか？");
			dialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// BUTTON1 is the older name for the positive button, so inside this
					// positive-button handler the check always holds.
					if (which == DialogInterface.BUTTON1) {
						AdvRun.restartFlag = false;
						// restartFlag false keeps onPause and onRestart from finishing this screen
						// while the purchase flow covers it; this activity is passed for both
						// remaining arguments.
						ArchiveReader.selectSlot(selectedProductId, PurchaseActivity.this,
								PurchaseActivity.this);
					}
				}
			});
			dialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;

		// ダウンロードの確認
		case DOWNLOAD_CONFIRM_DIALOG:
			dialog.setMessage("購入したシナリオのダウンロードを行いますか？");
			dialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON1) {
						// State 40 sends onPause to its else branch, so it does not start the
						// title activity over the mode 1 launch below.
						AdvRun.state = 40;

						Intent gameIntent = new Intent(
								getApplicationContext(), main.class);
						gameIntent.putExtra("mode", 1);
						startActivity(gameIntent);
						finish();
						overridePendingTransition(R.anim.no_animation,
								R.anim.out_to_top);
						return;
					}
				}
			});

			dialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sets restartFlag back to true before finishing, as the back key does when no
					// download is pending, so onPause can return to the title.
					if (!AdvRun.restartFlag) {
						AdvRun.restartFlag = true;
					}
					finish();
					overridePendingTransition(R.anim.no_animation,
							R.anim.out_to_top);
				}
			});

			break;

		// 更新チェックで新しいアプリが有る場合
		case APP_UPDATE_DIALOG:
			dialog.setMessage("最新版のアプリがアップされています。\n" + "GooglePlayより更新を行なって下さい。\n");
			dialog.setPositiveButton("GooglePlayに接続", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=jp.co.alnovio.byakkotai"));
					startActivity(intent);

				}
			});

			// A null listener only dismisses the dialog.
			dialog.setNegativeButton("更新しない", null);

			break;

		}
		return dialog.create();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * OHLibのコールバックを取得する
	 */
	@Override
	public void onOHLib(int paramInt) {
		// Code 200 re-reads every status and relabels only the shown page's button, choosing the
		// CD label or the shown item's own purchase label. Code -3 shows the update dialog, and
		// other codes are ignored.
		if (paramInt == 200) {
			// 新しく購入済が入っているか確認して再描画
			for (int i = 0; i < ITEM_COUNT; i++) {
				// Same split as onCreate's i >= 4, since ITEM_COUNT - PAGE_CNT is 4.
				if (i >= ITEM_COUNT - PAGE_CNT) {
					purchaseStatus[i] = CHECK_PURCHASE_FREE;
				} else {
					purchaseStatus[i] = ArchiveReader.checkAdvFile(PRODUCT_ID[i]);
				}
			}

			if (currentIndex >= ITEM_COUNT - PAGE_CNT) {
				btnPurchase[currentIndex % PAGE_CNT].setText(buttonString[3]);
			} else {
				if (purchaseStatus[currentIndex] < 0) {
					btnPurchase[currentIndex % PAGE_CNT]
							.setText(buttonString[0]);
				} else {
					btnPurchase[currentIndex % PAGE_CNT]
							.setText(buttonString[1]);
				}
			}

		} else if (paramInt == -3) {
			// アプリ更新のダイアログ
			showDialog(APP_UPDATE_DIALOG);
		}
	}

	/**
	 * Runs each time the screen is covered, including by the purchase flow. It refreshes the
	 * statuses and the shown label, then uses restartFlag, AdvRun.state and
	 * ArchiveReader.activityRef to decide whether to go back to the title or just finish.
	 */
	@Override
	public void onPause() {
		super.onPause();

		for (int i = 0; i < ITEM_COUNT; i++) {
			if (i >= ITEM_COUNT - PAGE_CNT) {
				purchaseStatus[i] = CHECK_PURCHASE_FREE;
			} else {
				purchaseStatus[i] = ArchiveReader.checkAdvFile(PRODUCT_ID[i]);
			}
		}

		// 画像の読み込みに失敗した場合はボタンが作られていない
		if (btnPurchase[PAGE_FIRST] != null) {
			// Items 1 to 3 get the cannot-buy label while item 0 is unpurchased; item 0 and the CD
			// pages fall to the else branch.
			if (currentIndex != PAGE_FIRST && currentIndex < ITEM_COUNT - PAGE_CNT
					&& purchaseStatus[PAGE_FIRST] < 0) {
				// 二章が未購入の場合は購入できない
				btnPurchase[PAGE_FIRST % PAGE_CNT].setText(buttonString[2]);
			} else {
				if (currentIndex >= ITEM_COUNT - PAGE_CNT) {
					btnPurchase[currentIndex % PAGE_CNT].setText(buttonString[3]);
				} else {
					if (purchaseStatus[currentIndex] < 0) {
						btnPurchase[currentIndex % PAGE_CNT]
								.setText(buttonString[0]);
					} else {
						btnPurchase[currentIndex % PAGE_CNT]
								.setText(buttonString[1]);
					}
				}
			}
		}
		// When state is not 40 and activityRef holds no activity, a true restartFlag starts main
		// in mode 2 and closes this screen. Otherwise a true flag only finishes it, unless it is
		// already finishing.
		if (AdvRun.state != 40
				&& ArchiveReader.activityRef.get() == null) {
			if (AdvRun.restartFlag) {
				Intent titleIntent = new Intent(getApplicationContext(), main.class);
				titleIntent.putExtra("mode", 2);
				startActivity(titleIntent);
				finish();
				overridePendingTransition(R.anim.no_animation,
						R.anim.out_to_top);
			}
		} else {
			if (AdvRun.restartFlag && !isFinishing()) {
				finish();
			}
		}
	}

	/**
	 * Coming back to a stopped screen with restartFlag true clears keep-screen-on, starts main in
	 * mode 2 with FLAG_ACTIVITY_CLEAR_TOP and finishes. During the purchase flow the flag is
	 * false, so the screen stays.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if (AdvRun.restartFlag) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Intent titleIntent = new Intent(getApplicationContext(), main.class);
			titleIntent.putExtra("mode", 2);
			titleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(titleIntent);
			finish();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	// タッチ開始時のx値
	private float startX;
	// タッチ時のy値を格納
	private float startY;

	/**
	 * ACTION_DOWN stores the start point and ACTION_UP classifies the gesture. Returning true for
	 * ACTION_DOWN is what makes the flipper deliver the later ACTION_UP here; other actions such
	 * as ACTION_MOVE also return true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// タッチ開始
		case MotionEvent.ACTION_DOWN:
			// x値を格納
			startX = event.getX();
			startY = event.getY();
			break;

		// タッチ終了
		case MotionEvent.ACTION_UP:
			// タッチ終了時の移動量を取得

			float moveX = startX;
			// These become absolute distances. For example, a start of (300, 200) and an end of
			// (120, 230) give moveX 180 and moveY 30, a leftward swipe that moves to the next
			// item.
			float moveY = startY;
			if (startX > event.getX()) {
				moveX = startX - event.getX();
			} else {
				moveX = event.getX() - startX;
			}
			if (startY > event.getY()) {
				moveY = startY - event.getY();
			} else {
				moveY = event.getY() - startY;
			}

			// 上方向へのフリックで閉じる
			if (moveX < moveY && startY > event.getY()) {
				// A swipe that is more vertical than horizontal and ends higher closes the screen,
				// with the same download check as the back key. A downward vertical swipe is not
				// caught here and goes on to the horizontal tests.
				for (int i = 0; i < ITEM_COUNT; i++) {
					if (purchaseStatus[i] == CHECK_PURCHASE_FAILURE) {

						removeDialog(DOWNLOAD_CONFIRM_DIALOG);
						showDialog(DOWNLOAD_CONFIRM_DIALOG);
						return false;
					}
				}
				if (!AdvRun.restartFlag) {
					AdvRun.restartFlag = true;
				}
				finish();
				overridePendingTransition(R.anim.no_animation,
						R.anim.out_to_top);
				break;

			}
			// xの移動が無い場合
			if ((startX + 10) > event.getX() && (startX - 10) < event.getX()) {
				// A horizontal move under 10 pixels (100 to 105) changes nothing, while exactly 10
				// (100 to 110) fails the strict test and counts as a swipe.
				return false;
			}

			if (startX > event.getX()) { // 次へ
				flipper.setInAnimation(slideInFromRight);
				flipper.setOutAnimation(slideOutToLeft);
				flipper.showNext();

				// Wraps 5 to 0; showNext toggles the child at the same time, so the parity match
				// with currentIndex is kept.
				if (currentIndex == ITEM_COUNT - 1) {
					currentIndex = PAGE_FIRST;
				} else {
					currentIndex++;
				}
			} else if (startX < event.getX()) { // 前へ
				flipper.setInAnimation(slideInFromLeft);
				flipper.setOutAnimation(slideOutToRight);
				flipper.showPrevious();

				// Wraps 0 to 5, with showPrevious toggling the child the same way.
				if (currentIndex == PAGE_FIRST) {
					currentIndex = ITEM_COUNT - 1;
				} else {
					currentIndex--;
				}
			}

			// CD pages get id 0; PurchaseClickListener never uses it there because it opens uri
			// instead.
			if (currentIndex >= ITEM_COUNT - PAGE_CNT) {
				// CDのページには商品IDが無い
				selectedProductId = 0;

			} else {
				selectedProductId = PRODUCT_ID[currentIndex];

			}

			// Only the shown page's views are rebound; the hidden page keeps whatever item it
			// showed last.
			ivImage[currentIndex % PAGE_CNT].setImageBitmap(descImage[currentIndex]);
			textTitle[currentIndex % PAGE_CNT].setText(volumeTitle[currentIndex]);
			textDescription[currentIndex % PAGE_CNT].setText(stringDescription[currentIndex]);

			// Same labeling rules as the page constructors: item 0 by its own status, CD pages the
			// site label, items 1 to 3 cannot-buy while item 0 is unpurchased, and otherwise their
			// own status.
			if (currentIndex == 0) {
				if (purchaseStatus[PAGE_FIRST] < 0) {
					btnPurchase[0].setText(buttonString[0]);
				} else {
					btnPurchase[PAGE_FIRST].setText(buttonString[1]);
				}
			} else {
				// CDのページは特設サイトへのボタン
				if (currentIndex >= ITEM_COUNT - PAGE_CNT) {

					btnPurchase[currentIndex % PAGE_CNT]
							.setText(buttonString[3]);
				} else if (purchaseStatus[PAGE_FIRST] < 0) {
					btnPurchase[currentIndex % PAGE_CNT]
							.setText(buttonString[2]);
				} else if (purchaseStatus[currentIndex] < 0) {

					btnPurchase[currentIndex % PAGE_CNT]
							.setText(buttonString[0]);
				} else {
					btnPurchase[currentIndex % PAGE_CNT]
							.setText(buttonString[1]);
				}
			}
			break;
		}
		return true;
	}

}

/*
 * Builds a full-screen name-entry screen. It scales a background, a text box with a hint, and two
 * image buttons to the device from a fixed design size, and shows button 0 only when
 * ProgressDatabase reports a matching record. Every touch on a button first needs
 * AdvRun.readSaveData to accept a prepared buffer. On release, the typed name goes through a
 * character check, a banned-name list read from an asset and a length check before a confirm
 * dialog starts main with mode 3. Every dialog is created by onCreateDialog. onPause finishes the
 * activity whenever it is not already finishing.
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
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * Acts as its own focus listener, used only on button 1, and its own touch listener, used on both
 * buttons.
 */
public class NewGameActivity extends Activity implements View.OnFocusChangeListener, View.OnTouchListener 
{
	//======公開変数======
	//データベース関連
	static public ProgressDatabase dbHelper;
	
	/**
	 * Names longer than this trigger the too-long dialog, which offers to keep only the first four
	 * characters.
	 */
	private final int nameLimit = 4;//名前の最大文字数
	
	//======定数======
	private final int fillParent = LayoutParams.FILL_PARENT;//fill_parent用の定数
	private final int wrapContent = LayoutParams.WRAP_CONTENT;//wrap_content用の定数
	
	//設計サイズの定数
	private final float widthBase = 540f;//中央部の仮想の幅
	/**
	 * In height-scale mode this shrinks by the unscaled paddingLeftBase before scaling: 382 - 12 =
	 * 370 design units.
	 */
	private final float heightBase = 382f;//中央部の仮想の高さ
	/**
	 * Every design size below is multiplied by scale in onCreate and truncated to int pixels.
	 */
	private final float editWidthBase = 166f;//テキストボックスの仮想の幅
	private final float editHeightBase = 54f;//テキストボックスの仮想の高さ
	private final float buttonWidthBase = 206.2f;//ボタンの仮想の幅
	private final float buttonHeightBase = 48.1f;//ボタンの仮想の高さ
	private final float editAreaWidthBase = 200f;//テキストボックス領域の幅
	private final float editAreaHeightBase = 166f;//テキストボックス領域の仮想の高さ
	private final float buttonRowHeightBase = 64f;//ボタン行の仮想の高さ
	
	//文字列のサイズ
	private final int smallEditTextSize = 17;//テキストボックスのテキストサイズ
	/**
	 * The large sizes are used in width-scale mode and the small ones in height-scale mode; both
	 * are passed to setTextSize in sp.
	 */
	private final int largeEditTextSize = 37;//テキストボックスのテキストサイズ
	private final int smallHintTextSize = 10;//補助文字列のテキストサイズ
	private final int largeHintTextSize = 22;//補助文字列のテキストサイズ
	
	//余白
	private final int paddingLeftBase = 12;//EditTextの仮想の余白
	/**
	 * paddingLeftBase is also the margin taken off centerHeight and editAreaHeight in height-scale
	 * mode.
	 */
	private final int paddingBottomBase = 6;//EditTextの仮想の余白
	
	//テクスチャサイズ
	private final int textureSize = 1024;
	//ベース幅と高さ
	private final int baseWidth = 854;
	/**
	 * Design screen size: scale is scrWidth / 854 or scrHeight / 480, for example 1.5 on a
	 * 720-pixel-high screen in height mode.
	 */
	private final int baseHeight = 480;
	
	//背景と画像のアセット
	private final String backgroundImage = "stmbg012.jpg";
	/**
	 * Indexes match button[]: image 0 is the button hidden without a record, and image 1 is the
	 * button given initial focus.
	 */
	private final String buttonImages[] = {"stmbt012.png","stmbt011.png"};
	
	//ボタンの数
	private final int buttonNum = 2;
	
	//ボタンの透明度
	private final int pressedAlpha = 150;
	/**
	 * Button alpha while pressed and after release, set in onTouch.
	 */
	private final int releasedAlpha = 255;
	
	//======変数======
	private int selectedButton = 0;
			
	//端末依存拡大率
	private float scale;
	//テキストボックスと補助文字列のテキストサイズ
	private int hintTextSize,editTextSize;
	//中央部の仮想の高さ
	private float centerHeight;
	//テキストボックスのサイズ
	private int editWidth;
	private int editHeight;
	//テキストボックス領域の幅
	private int editAreaWidth;
	//ボタンのサイズ
	private int buttonWidth;
	private int buttonHeight;
	//余白のサイズ
	private int paddingLeft,paddingBottom;
	//MENUと同じフラグ
	private boolean useWidthScale = ArchiveReader.largeScreen;
	//バイトバッファ
	private byte[][] bBuffer = new byte[buttonNum][];
	//画像<Bitmap>
	private Bitmap[] bmpButton = new Bitmap[buttonNum];
	//Relative Layout
	private RelativeLayout rBack;//ルートレイアウト
	private RelativeLayout rCenter;//中央領域
	/**
	 * Wrappers get ids 1 and 2, and rParams[6] places itself ABOVE id 1, so button 1's row sits
	 * directly over button 0's bottom row.
	 */
	private RelativeLayout[] rButton = new RelativeLayout[buttonNum];
	
	//LayoutParams
	private RelativeLayout.LayoutParams[] rParams = new RelativeLayout.LayoutParams[7];
	//レイアウトと画像<ImageView><ImageButton><EditText>
	private ImageView ivBack;//背景画像<ImageView>
	private ImageButton[] button = new ImageButton[buttonNum];//ポジションボタン<ImageButton>
	private RelativeLayout rSub;//テキストボックス
	private EditText etHeroName;//主人公の名前入力<EditText>
	
	//--------------禁止ワードなど---------------
	private boolean nameValid = true;//名前のOKフラグ
	/**
	 * Set by the banned-name loop and cleared again right after it is acted on, so each tap starts
	 * from false.
	 */
	private boolean nameExist = false;//禁止された名前と一致したフラグ
	private String[] nameExc;//禁止する名前リスト
	/**
	 * Number of valid entries in nameExc; 0 after a failed load, so the match loop is skipped.
	 */
	private int exCount;//禁止ワードの個数
	//--------------------------------------------
	
    //エラーメッセージ定数
 	private final int DIALOG_UNKNOWN_ERROR = 0;
 	/**
 	 * Ids passed to showDialog and matched in onCreateDialog.
 	 */
 	private final int DIALOG_ERROR_MSG = 1;
 	private final int DIALOG_INVALID_NAME_MSG = 2;
 	private final int DIALOG_NAME_ERROR_MSG = 3;
 	private final int DIALOG_NAME_TOO_LONG_MSG = 4;
 	private final int DIALOG_CONFIRM_NAME = 5;
 	
 	//エラーメッセージ
 	private String errorMessage;
          
    //フォーカス
    @Override
	public void onFocusChange(View v, boolean hasFocus) {
    	//フォーカスがある場合キーボードを隠す
        if (hasFocus) {
        	// Only button 1 registers this listener, and it requests focus in onCreate, so the
        	// soft keyboard is hidden when the screen opens.
        	InputMethodManager imm =
            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
	}
	
    /**
     * Leaving this screen in any way ends it, so returning always goes through a fresh onCreate.
     */
    @Override
	public void onPause() {
		super.onPause();
		if (!isFinishing()) {//終了処理中でなければActivityを終了する
			finish();
		}
		// skipAnimation is set by the confirm dialog, whose own fade transition must not be
		// replaced by the slide-out; the flag is cleared for the next pause.
		if(skipAnimation == false){
			overridePendingTransition(R.anim.no_animation, R.anim.out_to_top);
		}
		skipAnimation = false;
    }
 
  //テキストボックス領域の仮想の高さとボタン行の高さ
	private float editAreaHeight = 0;
	/**
	 * Both are recomputed in onCreate; editAreaHeight stays in design units until it is multiplied
	 * in rParams[3].
	 */
	private int buttonRowHeight = 0;
	@Override
  	public void onCreate(Bundle savedInstanceState)
   {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which happens further down.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //アセットローダーとアクティビティのセット
        ArchiveReader.setActivity(this);//各アクティビティで何度もセットする
        
        //データベースヘルパーを初期化
        dbHelper = new ProgressDatabase(getApplicationContext());
        
        
        //表示サイズを取得
    	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    	Display disp = wm.getDefaultDisplay();
    	// Raw pixel size of the default display, used for the scale factor.
    	int scrWidth = disp.getWidth();
    	int scrHeight = disp.getHeight();
    	
    	//フォントサイズ取得
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	float scaledDensity = metrics.scaledDensity;
    	
    	
    	//拡大率とフォントサイズ
    	scale = (float) scrWidth / baseWidth;
    	editTextSize = largeEditTextSize;
    	hintTextSize = largeHintTextSize;
    	centerHeight = heightBase;
    	editAreaHeight = editAreaHeightBase;
    	//余白幅
    	paddingLeft = paddingLeftBase;
    	paddingBottom = paddingBottomBase;
   		// When the useWidthScale flag is off or the font density is 1.5 or more, the layout scales to
   		// the 480-px design height instead. It also uses the smaller text sizes.
   		if (!useWidthScale || scaledDensity >= 1.5f) {
   			//高さ基準の拡大率とフォントサイズ
   			scale = (float) scrHeight / baseHeight;
   			editTextSize = smallEditTextSize;
   			hintTextSize = smallHintTextSize;
   			//マージン
   			centerHeight -= paddingLeft;
   			editAreaHeight -= paddingLeft;
   		}
    	
    	
        //実サイズの計算
        editWidth = (int) (editWidthBase * scale);//テキストボックスの幅
        // Worked with scale 1.5: editWidth 249, editHeight 81, buttonWidth 309 (309.3 truncated),
        // buttonHeight 72, buttonRowHeight 96.
        editHeight = (int) (editHeightBase * scale);//テキストボックスの高さ
        editAreaWidth = (int) (editAreaWidthBase * scale);//テキストボックス領域の幅
        buttonWidth = (int) (buttonWidthBase * scale);//ボタンの幅
        buttonHeight = (int) (buttonHeightBase * scale);//ボタンの高さ
        buttonRowHeight = (int) (buttonRowHeightBase * scale);
        int centerActualHeight = (int) (centerHeight * scale);
        // paddingLeft is used unscaled above, so it must be converted to pixels only after that
        // subtraction.
        paddingLeft = (int) (paddingLeft * scale);//EditTextの余白
        paddingBottom = (int) (paddingBottom * scale);//EditTextの余白
        
   	
        //0.背景[0]
        rParams[0] = new RelativeLayout.LayoutParams(fillParent, fillParent);
        rParams[0].addRule(RelativeLayout.CENTER_IN_PARENT);
        
        //1.中央領域[1]
        rParams[1] = new RelativeLayout.LayoutParams((int) (widthBase * scale),centerActualHeight);
        rParams[1].addRule(RelativeLayout.CENTER_IN_PARENT);
        
        //テキストボックス[2]
        rParams[2] = new RelativeLayout.LayoutParams(editWidth, editHeight);
        rParams[2].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        //テキストボックス領域[3]
        rParams[3] = new RelativeLayout.LayoutParams(editAreaWidth, (int) (editAreaHeight * scale));
        rParams[3].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        //ボタン[4]
        rParams[4] = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        rParams[4].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams[4].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        //下側のボタン行[5]
        rParams[5] = new RelativeLayout.LayoutParams(wrapContent, buttonRowHeight);
        rParams[5].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams[5].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        //上側のボタン行[6]
        rParams[6] = new RelativeLayout.LayoutParams(wrapContent, buttonRowHeight);
        rParams[6].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Id 1 is rButton[0], so this row is stacked on top of the bottom row.
        rParams[6].addRule(RelativeLayout.ABOVE,1);
        

        //Relative Layout[0]
        rBack = new RelativeLayout(getApplicationContext());
        // The root layout is set as content before children are added; later additions appear in
        // it directly.
        setContentView(rBack);
        
        //背景画像[0-0]
        ivBack = new ImageView(getApplicationContext());
        ivBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Records the Y of the touch-down and finishes on release if the finger ended higher. Any
        // upward movement, however small, counts, and every event is consumed.
        ivBack.setOnTouchListener(new View.OnTouchListener() {
   		@Override
		public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getY();
		    break;
		case MotionEvent.ACTION_UP:
		    //上方向へのスワイプで閉じる
		    if(touchStartY > event.getY())
		    {
		    	finish();
		    }
		    break;
		default:
		    break;
		    }
		    return true;
		}
       	});
        rBack.addView(ivBack, rParams[0]);
    	
        //Relative Layout[0-1]
        rCenter = new RelativeLayout(getApplicationContext());
        rBack.addView(rCenter, rParams[1]);
        
        //テキストボックスをラップ
        etHeroName = new EditText(getApplicationContext());
        etHeroName.setTextSize(editTextSize);
        etHeroName.setPadding(paddingLeft,0,0,paddingBottom);
        // Prefilled with the name currently held in AdvRun.heroName.
        etHeroName.setText(AdvRun.heroName);
        etHeroName.setInputType(InputType.TYPE_CLASS_TEXT);
        rSub = new RelativeLayout(getApplicationContext());
        rSub.addView(etHeroName, rParams[2]);
        // Id 3 is the anchor for the hint's BELOW rule; it differs from the button wrapper ids 1
        // and 2.
        rSub.setId(3);
        rCenter.addView(rSub, rParams[3]);
        
        //補足テキスト
        TextView tv = new TextView(getApplicationContext());
        tv.setText("名前は4文字まで入力可能です");
        tv.setTextSize(hintTextSize);
        tv.setTextColor(0xff000000);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		 LayoutParams.WRAP_CONTENT,
		 LayoutParams.WRAP_CONTENT
		 );
        lp.addRule(RelativeLayout.BELOW,3);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rCenter.addView(tv, lp);
        
     /*************************************************画像読み込みのためのストリーム*****************************************************************/
        
        for(int i = 0; i < buttonNum; i++)
        {
            //アセットから画像のバイトバッファを取り込む
        	bBuffer[i] = ArchiveReader.readFileBytes(buttonImages[i]);
        	//読み込めなかった場合エラーダイアログを表示して終了する
     	    if(bBuffer[i] == null)
     	    {
     	    	// Returning here ends onCreate, so no later button, background image or visibility
     	    	// check is set up.
     	    	removeDialog(DIALOG_ERROR_MSG);//指定のダイアログが出力されている場合それを破棄してから
     	    	showDialog(DIALOG_ERROR_MSG);
     	    	return;
            } else
            {
                //バイトバッファから画像を生成する
            	bmpButton[i] = BitmapFactory.decodeByteArray(bBuffer[i], 0, bBuffer[i].length);
            	
                //タイトルボタン
        		button[i] = new ImageButton(getApplicationContext());
        		button[i].setImageBitmap(bmpButton[i]);
        	    button[i].setBackgroundColor(android.graphics.Color.TRANSPARENT);
        	    button[i].setOnTouchListener(this);
        	    
        	    rButton[i] = new RelativeLayout(getApplicationContext());
        	    rButton[i].setId(i + 1);
        	    rButton[i].addView(button[i], rParams[4]);
    	  	    // i + 5 picks rParams[5] (bottom row) for button 0 and rParams[6] (upper row) for
    	  	    // button 1.
    	  	    rCenter.addView(rButton[i], rParams[i + 4 + 1]);
  	  	    
  	  	    // Runs on the last pass, once both buttons exist, so button[0] can be shown or hidden
  	  	    // here.
  	  	    if(i == 1)
  	  	    {
  	  	    	//Activity開始時に適切なボタンにフォーカスを与える
  	  	    	button[1].setFocusableInTouchMode(true);
  	  	    	button[1].setOnFocusChangeListener(this);
  	  	    	button[1].requestFocus();
			// AdvRun.setBitmap returns false when the background cannot be set, which leads to the
			// same error dialog as a missing button image.
			if(!AdvRun.setBitmap(ivBack, backgroundImage))
			{
				removeDialog(DIALOG_ERROR_MSG);//指定のダイアログが出力されている場合それを破棄してから
     	    	showDialog(DIALOG_ERROR_MSG);//ダイアログの表示
     	    	return;
			} else {
				try
				{
					//記録がある場合のみボタン0を表示する
					ProgressDatabase.database = dbHelper.getReadableDatabase();
					if(ProgressDatabase.hasRecord("passed", 10, 100, 0))
					{
						button[0].setVisibility(View.VISIBLE);
  	                }else
  	                {
  	                	button[0].setVisibility(View.INVISIBLE);
  	                }
		    	    dbHelper.close();
				}catch(Exception e)
				{
					button[0].setVisibility(View.INVISIBLE);
					ArchiveReader.logException(e);
				}
		    }
  	  	    	
  	  	    }
      		}
      	}
  	}
  	
  	@Override
  	public boolean onTouch(View v, MotionEvent event) 
	{
  		// A fresh buffer is built on every touch event, including moves, before the event is even
  		// inspected.
  		byte[] rdBuf;//読み込み用のバーファ
  		//ボタンのどれが選択されているのかを調べる
  		for (int i = 0; i < buttonNum; i++) {
  	        // selectedButton keeps its previous value when v matches neither button; values other
  	        // than 0 or 1 make the method return false.
  	        if (v == button[i]) selectedButton = i;
  	    }
  		if(selectedButton == 1){
  			// Both buttons use a 778-byte buffer; button 0 also sets its first byte to 10 before
  			// the same readSaveData call.
  			rdBuf = new byte[778];//セーブデータのバイト数
  		} else if(selectedButton == 0){
  			rdBuf = new byte[778];//セーブデータのバイト数
  			rdBuf[0] = 10;
  		}else{
  			return false;
  		}
  		// When readSaveData returns false the event is not consumed and no name check happens.
  		if(AdvRun.readSaveData(rdBuf))
  		{
  	  	    switch (event.getAction())
  	  	    {
  	  	        //押された時
  	  	    case MotionEvent.ACTION_DOWN:
  	  	    	button[selectedButton].setAlpha(pressedAlpha);
  	  	        break;
  	  	    case MotionEvent.ACTION_UP:
  	  	    	button[selectedButton].setAlpha(releasedAlpha);
	  	    	// Checks run in a fixed order: allowed characters, banned list, length, then
	  	    	// confirmation. The first failure shows its dialog and stops.
	  	    	nameValid = isValidName(etHeroName.getText().toString());//有効な文字かチェックする
	  	    	if(nameValid)
	  	    	{
	  	    		//禁止ワードと一致するか調べる
	  	    		loadBannedNames();
	  	  	    	// Setting i to exCount ends the loop at the first match.
	  	  	    	for(int i = 0; i < exCount;i++)
	  	  	    	{
	  	  	    		// Compares the whole text exactly, case and spacing included, with each
	  	  	    		// list entry.
	  	  	    		if(nameExc[i].equals(etHeroName.getText().toString()))
	  	  	    		{
	  	  	    			nameExist = true;//同じ文字列があった場合trueにする
	  	  	    			i = exCount;
	  	  	    		}
	  	  	    	}
	  	  	    	if(nameExist)
	  	  	    	{
	  	  	    		// The rejected name is cleared from the box before the message appears.
	  	  	    		etHeroName.setText("");
	  	  	    		nameExist = false;
	  	  	    		// removeDialog before showDialog makes onCreateDialog run again, so the
	  	  	    		// text it builds from AdvRun.heroName or errorMessage is always current.
	  	  	    		removeDialog(DIALOG_NAME_ERROR_MSG);//禁止された名前
		  	  	    	showDialog(DIALOG_NAME_ERROR_MSG);//ダイアログの表示
		  	    		break;
	  	  	    	}
	  	  			// length() counts UTF-16 chars, so five or more characters show the too-long
	  	  			// dialog instead of the confirm dialog.
	  	  			if(etHeroName.length() > nameLimit){
		  	    		removeDialog(DIALOG_NAME_TOO_LONG_MSG);//4文字を超える名前
		  	  	    	showDialog(DIALOG_NAME_TOO_LONG_MSG);//ダイアログの表示
		  	    		break;
	  	  			}
	  	  			// Stored before the confirm dialog is built, because its message reads
	  	  			// AdvRun.heroName.
	  	  			AdvRun.heroName = etHeroName.getText().toString();
		  			removeDialog(DIALOG_CONFIRM_NAME);
	  	  	    	showDialog(DIALOG_CONFIRM_NAME);//ダイアログの表示
	  	  		}else{//名前が不正なだけ
	  	  			removeDialog(DIALOG_INVALID_NAME_MSG);//使用できない名前を入力
	  	  			showDialog(DIALOG_INVALID_NAME_MSG);//ダイアログの表示
	  	  		}
		  	    break;
	  	  	default:
	  	  		break;
	  	        }
	  	  		return true;
  		}
  		return false;
	}
  	
  	/**
  	 * Builds the banned-name list from the comma-separated asset "nameban.txt". exCount is reset
  	 * on every call, and the list is read again on each confirm tap. Any exception goes into
  	 * errorMessage and appears in the UnknownError dialog, and leaves the list empty, so a failure
  	 * here never escapes to the caller.
  	 */
  	private void loadBannedNames(){
  		exCount = 0;
      	try{
      		String nameAll;//読み込んだ全データ
      		// Holds one slot per recorded position. A file with more than 499 entries overflows
      		// it, and the catch block then reports the exception.
      		int[] posArray = new int[500];
      		byte[] rdBuf;//読み込み用のバーファ
      		int i;//ループカウンタ用

      		// The asset is read from the archive again on every call; null shows the image-error
      		// dialog and leaves exCount at 0.
      		rdBuf = ArchiveReader.readFileBytes("nameban.txt");//ファイルを読み込む
      		
      		if(rdBuf != null) {
      			nameAll = new String(rdBuf,"UTF-8");//UTF-8として文字列化
      		} else {
      			removeDialog(DIALOG_ERROR_MSG);//指定のダイアログが出力されている場合それを破棄してから
     	    	showDialog(DIALOG_ERROR_MSG);//ダイアログの表示
     	    	return;
			}
      		// Slot 0 holds start position 0. Every slot after it holds the index that indexOf
      		// returned for the next comma, or the text's end after the last entry. Each name is
      		// then cut out between two neighbouring recorded positions.
      		posArray[exCount] = 0;
      		exCount++;
      		//カンマの位置を記録する
      		int posA;
      		// start moves one past each comma found; a trailing comma ends the loop without adding
      		// an empty final entry, and empty text records no position.
      		for(int start = 0; start < nameAll.length(); start = posA + 1) {
    		    posA = nameAll.indexOf(",",start);//位置を取得する
    		    // With no further comma, the entry ends at the text's end and start becomes length
    		    // + 1, which stops the loop.
    		    if(posA < 0) posA = nameAll.length();//最後の名前の後にカンマがない
        		posArray[exCount] = posA;
    		    exCount++;
        	}
        		
        	nameExc = new String[exCount];
        	nameExc[0] = nameAll.substring(0, posArray[0]);
        	//区切り位置の間の文字列を取り出す
        	for( i = 1; i < exCount; i++)
        	{
        		nameExc[i] = nameAll.substring(posArray[i - 1] + 1, posArray[i]);
        	}
        		
    	} catch(Exception e) {
    		exCount = 0;//途中までのリストは使わない
    		// Stored before showDialog because the UnknownError dialog uses it as its message.
    		errorMessage = e.toString();
    	    removeDialog(DIALOG_UNKNOWN_ERROR);
    	    showDialog(DIALOG_UNKNOWN_ERROR);
    		return;
    	}
    }
	
	//名前に使用できる文字だけかチェックする
    private boolean isValidName(String name){
			boolean valid = true;
			int length = name.length();
			// Replaced by each character's own encoding inside the loop.
			byte[] bName = new byte[length + 1];//1文字分のUTF-8バイト列
    		// An empty name is rejected before any bytes are examined.
    		if(length == 0){
    			return false;
    		}
    		for(int i = 0; i < length; i++){
    			try{
    				// Each char is encoded alone. A surrogate half cannot be encoded alone, so
    				// UTF-8 replaces it with '?', which the next check rejects.
    				bName = name.substring(i, i + 1).getBytes("UTF-8");
    			} catch (UnsupportedEncodingException e) {
    				ArchiveReader.logException(e);
    			}
    			
    			//半角文字は使用不可
    			if((bName[0] & 0xFF) < 0x80) {
    				valid = false;
    			}
    			//ノーブレークスペース(U+00A0)は使用不可
    			if((bName[0] & 0xFF) == 0xC2 && (bName[1] & 0xFF) == 0xA0){
    				valid = false;
    			}
    			//全角スペース(U+3000)は使用不可
    			if((bName[0] & 0xFF) == 0xE3 && (bName[1] & 0xFF) == 0x80 && (bName[2] & 0xFF) == 0x80){
    				valid = false;
    			}
    			//半角カナ(U+FF61～U+FF9F)は使用不可
    			if((bName[0] & 0xFF) == 0xEF) {
    				if((bName[1] & 0xFF) == 0xBD && (bName[2] & 0xFF) >= 0xA1){
    					valid = false;
    				} else if((bName[1] & 0xFF) == 0xBE && (bName[2] & 0xFF) <= 0x9F){
    					valid = false;
    				}
    			}
    		}
    		// valid is never set back to true, so one refused character anywhere rejects the whole
    		// name.
    		return valid;
    }
  

  //ダイアログの生成
  @Override
  protected Dialog onCreateDialog(int id) {
      super.onCreateDialog(id);
      // Each case fills the same builder, and the default case returns an empty dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      switch (id) {
      case DIALOG_UNKNOWN_ERROR:
      	builder.setTitle("UnknownError");
      	builder.setMessage(errorMessage);
      	builder.setPositiveButton("OK", null);
      	break;
      case DIALOG_ERROR_MSG:
      	// "はい" starts main with mode 1 and closes this screen; "いいえ" just closes it.
      	builder.setMessage("画像が読み込めません。\n更新チェックを行ないますがよろしいですか？");
      	builder.setPositiveButton("はい",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(getApplicationContext(), main.class);
                  intent.putExtra("mode", 1);
                  startActivity(intent);
                  finish();
              }
      	});
      	builder.setNegativeButton("いいえ",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  finish();
              }
      	});
      	break;
      case DIALOG_INVALID_NAME_MSG:
      	builder.setMessage("未入力及び半角文字とスペースは名前に使用できません");
      	builder.setPositiveButton("はい",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                 //何もしない
              }
      	});
      	break;
      case DIALOG_NAME_ERROR_MSG:
      	builder.setMessage("この名前は使用できません");
      	builder.setPositiveButton("はい",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                 //何もしない
              }
      	});
      	break;
      case DIALOG_NAME_TOO_LONG_MSG:
      	// Shown only after the text was found longer than nameLimit, so the first four characters
      	// exist when "はい" is tapped.
      	builder.setMessage("名前は4文字までしか表示されませんが\nよろしいですか？");
      	builder.setPositiveButton("はい",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	  String heroName = "";
            	  //4文字だけ使用する
            	  for(int i = 0;i < nameLimit; i++)
            	  {
            		  // Builds the kept name one character at a time from the box's current text,
            		  // then passes it to the confirm dialog.
            		  heroName += etHeroName.getText().toString().substring(i, i + 1);
            	  }
            	  AdvRun.heroName = heroName;
            	  removeDialog(DIALOG_CONFIRM_NAME);
      	    	  showDialog(DIALOG_CONFIRM_NAME);//ダイアログの表示
              }
      	});
      	builder.setNegativeButton("いいえ",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	//何もしない
              }
      	});
      	break;
      case DIALOG_CONFIRM_NAME:
      	// The name is fixed into the message text when this dialog is built.
      	builder.setMessage("鹿目　" + AdvRun.heroName + "でよろしいですか？");
      	builder.setPositiveButton("はい",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	  if (which == DialogInterface.BUTTON_POSITIVE) {
              		// Tells onPause, which runs as main takes over, to leave the fade transition
              		// in place.
              		skipAnimation = true;
                  //ゲームのメインアクティビティを起動
                    Intent intent = new Intent(getApplicationContext(), main.class);
                    intent.putExtra("mode", 3);
                    // CLEAR_TOP reuses an existing main lower in the task and removes the
                    // activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  //インテントを実行してアクティビティに移行する
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
            	  }
              }
      	});
      	builder.setNegativeButton("いいえ",  new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
            	//何もしない
              }
      	});
      	break;
      default:
      	break;
      }
      AlertDialog ad = builder.create();
      return ad;
  }
  
  @Override
  public void onDestroy(){
      super.onDestroy();
      
  }
  
  /**
   * Set only by the confirm dialog and cleared at the end of every onPause.
   */
  private boolean skipAnimation = false;
  /**
   * Y of the last touch-down on the background, compared on release to detect an upward swipe.
   */
  private float touchStartY = 0;
}

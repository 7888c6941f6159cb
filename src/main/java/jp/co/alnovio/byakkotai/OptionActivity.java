/*
 * Shows the game's option screen, where radio groups bound to the static settings in AdvRun change
 * voice, SE, BGM, auto-advance and text speed. Each change is applied at once, previewed through
 * ArchiveReader and written to the default SharedPreferences. The buttons and their targets depend
 * on whether AdvRun.state is 40. onCreate sets AdvRun.restartFlag outside state 40, and every
 * close path (back key, menu key, downward swipe) clears it before finishing. onPause and
 * onRestart act on the flag if it is still set.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.alnovio.common.FileAdmin;

/**
 * オプション画面クラス
 */
public class OptionActivity extends Activity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	/* ----- メンバー変数 ----- */
	/** アクティビィ */
	public static Activity activity;
	/** ビュー(画像)表示用レイアウト */
	private FrameLayout frameLayout;
	/** デバイスの画面サイズ(小:false 大:true) */
	private boolean largeScreen = true;
	/** イベント変化前の座標Y値 */
	private float touchStartY;
	/** ビットマップ画像（ファイル名) */
	private final String backgroundImage = "stmbg011.jpg";
	/** デバイス判別の基準サイズ */
	private final int minScreenSize = 1024;
	/** フォントサイズ 小画面用 */
	private final int smallTextSize = 15;
	/** フォントサイズ 大画面用 */
	private final int largeTextSize = 35;
	/** フォントサイズ 保持用 */
	private int textSize ;
	private final int noValue = -1;


	/* ----- 各種ボタン、チェックボタン、ラベル ----- */
    private Button albumButton;
    private Button dataButton;
    private Button exitButton;

    /**
     * onCheckedChanged tells these groups apart by object identity, so each field must hold the
     * group actually found in the layout.
     */
    private RadioGroup voiceGroup;
    private RadioGroup	seGroup;
    private RadioGroup	bgmGroup;
    private RadioGroup skipGroup;
    private RadioGroup	speedGroup;

    /**
     * Order matters: labels[i] is written into the view with id textView(i+1) in onCreate, so both
     * layouts must define textView1 to textView5 in this order.
     */
    private final String[] labels = {"ＶＯＩＣＥ","ＳＥ","ＢＧＭ","シナリオ自動送り","文字表示速度"};
    /** Viewの配列幅 */
    private final int labelCount = labels.length;
    /**
     * Sized from labels (5 slots); adding a label also needs a matching findViewById assignment in
     * onCreate.
     */
    private TextView[] labelViews = new TextView[labelCount];
    private final int firstIndex = 0;
    private final int secondIndex = 1;


	/**
	 * コンストラクタ
	 */
	public OptionActivity(){}

	/**
	 * メニュー押下後のオプション画面の対応
	 *
	 * オプション画面からの、シナリオ再開
	 * onPause後finishが実施されていない場合は、ここで終わらせる
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Clearing restartFlag before finish stops onPause and onRestart from treating this as an
	    // unfinished exit; the screen simply slides down and closes.
	    boolean result = super.onPrepareOptionsMenu(menu);
	    // フラグ復旧
	    AdvRun.restartFlag = false;
		finish();
		// オプション画面を遷移させる際のアニメーション
		overridePendingTransition(R.anim.no_animation, R.anim.out_to_bottom);
		return result;
	}

	/*
	 * 端末ボタン押下時の対応
	 *
	 * 戻るキーが離された時にオプション画面を閉じる
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
    	// super is never called, so key events are not passed on to the window's views and the
    	// default back handling does not run; only release of the back key has an effect here.
    	switch(event.getAction()){
    		case KeyEvent.ACTION_UP:
    			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
    				// フラグ復旧
    		    	AdvRun.restartFlag = false;
    		    	// オプション画面を終了する
    		    	finish();
    				// オプション画面を遷移させるときのアニメーション
    		    	overridePendingTransition(R.anim.no_animation, R.anim.out_to_bottom);
    			}
    			break;
    	}
    	return false;
	}

	/**
	 * オプション画面（メイン）初期化
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Both window settings have to come before setContentView; requestWindowFeature fails once
	    // content has been set.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    ArchiveReader.setActivity(this);
	    // The flag stays true until a close path clears it; if it is still set, onPause finishes
	    // the screen and onRestart sends the user back to main.
	    if (AdvRun.state != 40) {
		    // フラグを立てる
		    AdvRun.restartFlag = true;
	    }

	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display disp = wm.getDefaultDisplay();
	    int width = disp.getWidth();
	    int height = disp.getHeight();

	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    float scaledDensity = dm.scaledDensity;

	    // フォントサイズ設定(デバイスに適したサイズへ)
	    if ((width < minScreenSize && height < minScreenSize) || scaledDensity >= 1.5F) {
	        largeScreen = false;
        }
	    // The large variant (option_tb, size 35) is the default and is replaced by option/15 for
	    // small screens. Example: 800x1280 at scaledDensity 1.0 stays large because 1280 is not
	    // under 1024; 720x1280 at 2.0 becomes small because the density is at least 1.5.
	    textSize = largeTextSize;
        setContentView(R.layout.option_tb);
        if (!largeScreen) {
            textSize = smallTextSize;
            setContentView(R.layout.option);
        }
	    try {
	    	// If the background runs out of memory, dialog 1 is shown and the screen goes on
	    	// without the image instead of crashing.
	    	AdvRun.setBitmap( (ImageView) findViewById(R.id.imageViewOption), backgroundImage );
	    } catch (OutOfMemoryError e) {
	    	showDialog(1);
	    }
	    frameLayout  = (FrameLayout)findViewById(R.id.frameLayout1);
	    frameLayout.setOnTouchListener(this);

	    TextView tv = (TextView)findViewById(R.id.textView0);
	    tv.setTextColor(Color.WHITE);

	    for (int i = 0; i < labelCount; i++ ) {
	    	labelViews[i] = new TextView(getApplicationContext());
	    }
        labelViews[0] = (TextView)findViewById(R.id.textView1);
        labelViews[1] = (TextView)findViewById(R.id.textView2);
        labelViews[2] = (TextView)findViewById(R.id.textView3);
        labelViews[3] = (TextView)findViewById(R.id.textView4);
        labelViews[4] = (TextView)findViewById(R.id.textView5);
	    for ( int i = 0; i < labelCount; i++) {
	    	labelViews[i].setText( labels[i] );
	    	labelViews[i].setTextColor(Color.WHITE);
	    }
	    // 各ボタン オブジェクト生成
	    albumButton = (Button)findViewById(R.id.button1);
	    dataButton  = (Button)findViewById(R.id.button2);
	    exitButton  = (Button)findViewById(R.id.button3);

	    // In state 40 all three buttons are labelled; otherwise the album button is made
	    // INVISIBLE, which keeps its layout space, and the other two become save and
	    // back-to-title.
	    if (AdvRun.state == 40) {
	    	albumButton.setTextSize(textSize);
	    	dataButton.setTextSize(textSize);
	    	exitButton.setTextSize(textSize);
	    	albumButton.setText("アルバム");
	    	dataButton.setText("ファイル管理");
	    	exitButton.setText("終了");
	    } else {
		    albumButton.setTextSize(textSize);
		    dataButton.setTextSize(textSize);
		    exitButton.setTextSize(textSize);
		    albumButton.setVisibility(View.INVISIBLE);
		    dataButton.setText("データセーブ");
		    exitButton.setText("タイトルに戻る");
	    }

	    // 各ボタン タッチ時の対応 ここから
		// 　アルバム
	    albumButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	// Re-checked here so the album screen can only open in state 40, the only state
		    	// where the button is visible.
		    	if (AdvRun.state == 40) {
			        Intent intent = new Intent(getApplicationContext(), AlbumActivity.class);
			        startActivity(intent);
	        		overridePendingTransition(R.anim.in_from_bottom, R.anim.no_animation);
		    	}
		    }
		});

		// 　データセーブ／ファイル管理
	    dataButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	// Either target replaces this screen; restartFlag is left as it is, and since
		    	// finish() has already been called, onPause does not finish again.
		    	if (AdvRun.state != 40) {
		    		Intent intent = new Intent(getApplicationContext(), SavingDataActivity.class);
					startActivity(intent);
		    		finish();
		    	} else {
		    		Intent intent = new Intent(getApplicationContext(), FileAdmin.class);
					startActivity(intent);
		    		finish();
		    	}
		    }
		});

		// 　タイトルに戻る／終了
	    exitButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	// Outside state 40 the caller gets RESULT_OK; in state 40 the state is reset to 0
		    	// and the whole task is sent to the background. Both paths then finish with the
		    	// slide-down animation.
		    	if (AdvRun.state != 40) {
			        setResult(RESULT_OK);
			        // オプション画面を終了する
			        finish();
		        } else {
		        	if (AdvRun.state == 40) {
		        		AdvRun.state = 0;
		        	}

					// ホームキー押下時と同様にタスクをバックグラウンドへ移す
				    moveTaskToBack(true);
		        }
			    finish();
				// オプション画面を遷移させる際のアニメーション
				overridePendingTransition(R.anim.no_animation, R.anim.out_to_bottom);
		    }
		});
	    // 各ボタン タッチ時の対応 ここまで

		// チェックボタン初期化処理 ここから

	    // ＶＯＩＣＥ
	    voiceGroup = (RadioGroup) findViewById( R.id.rg_vo );
	    // For voice, SE and BGM the listener is attached after the initial check, so setting the
	    // starting button does not call onCheckedChanged.
	    if( AdvRun.voiceEnabled ) {
	    	voiceGroup.check(R.id.rbVo_on);
	    } else {
	    	voiceGroup.check(R.id.rbVo_off);
	    }
	    voiceGroup.setOnCheckedChangeListener( this );

	    // ＳＥ  ( 表記 ： sound )
	    seGroup = (RadioGroup) findViewById( R.id.rg_se );
	    if( AdvRun.seEnabled )
	    {
	    	seGroup.check(R.id.rbSe_on);
	    }
	    else
	    {
	    	seGroup.check(R.id.rbSe_off);
	    }
	    seGroup.setOnCheckedChangeListener( this );

	    // ＢＧＭ ( 表記 ： music )
	    bgmGroup = (RadioGroup) findViewById( R.id.rg_bgm );
	    if( AdvRun.bgmEnabled )
	    {
	    	bgmGroup.check(R.id.rbBgm_on);
	    }
	    else
	    {
	    	bgmGroup.check(R.id.rbBgm_off);
	    }
	    bgmGroup.setOnCheckedChangeListener( this );

	    // シナリオ自動送り ( 表記 ： talkskip )
	    skipGroup = (RadioGroup) findViewById( R.id.rg_skip );
	    // Here the listener is attached before the initial check. Unless the layout already checks
	    // that button, check() calls onCheckedChanged, which rewrites talkskip and applies the
	    // keep-screen-on flag.
	    skipGroup.setOnCheckedChangeListener( this );
	    // 0 maps to off and 1 to read; any other value shows the all button.
	    if( AdvRun.autoMode == 0 )
	    {
	    	skipGroup.check(R.id.rbSkip_off);
	    }
	    else if( AdvRun.autoMode == 1 )
	    {
	    	skipGroup.check(R.id.rbSkip_read);
	    }
	    else
	    {
	    	skipGroup.check(R.id.rbSkip_all);
	    }

	    // 文字表示速度 ( 表記 ： talkspeed )
	    speedGroup = (RadioGroup) findViewById( R.id.rg_speed );
	    speedGroup.setOnCheckedChangeListener( this );
	    // 0 maps to all, 1 to high and 30 to normal; any other value shows low, which
	    // onCheckedChanged stores as 400.
	    if( AdvRun.textDelay == 0L )
	    {
	    	speedGroup.check(R.id.rbSpeed_all);
	    }
	    else if( AdvRun.textDelay == 1L	)
	    {
	    	speedGroup.check(R.id.rbSpeed_high);
	    }
	    else if( AdvRun.textDelay == 30L )
	    {
	    	speedGroup.check(R.id.rbSpeed_nomal);
	    }
	    else
	    {
	    	speedGroup.check(R.id.rbSpeed_low);
	    }
	    // チェックボタン初期化処理 ここまで

	}


	@Override
	public void onPause()
	{
	    super.onPause();
	    // In state 40 all sound stops. Otherwise BGM and SE keep playing while a positive number
	    // is set, and voice always stops.
	    if (AdvRun.state == 40) {
	    	ArchiveReader.stopBgm();
	    	ArchiveReader.stopSe();
	    	ArchiveReader.stopVoice();
	    } else {
	    	// BGM番号が設定されていない場合はBGMを停止する
			if (AdvRun.bgmNumber <= 0) {
				ArchiveReader.stopBgm();
			}
			// SE番号が設定されていない場合はSEを停止する
			if (AdvRun.seNumber <= 0) {
				ArchiveReader.stopSe();
			}
	    	ArchiveReader.stopVoice();
	    }

	    // Every close path clears the flag before finish(), so reaching this point with the flag
	    // set means the screen was left another way, such as the home key; it is then finished
	    // rather than left in the back stack.
	    if( AdvRun.restartFlag && !isFinishing() ) {
	        // フラグが立っているのに、終了していないときは終了させる
	    	finish();
	    }
	}

	/**
	 * ダイアログの作成
	 *
	 * 0 : 「サーバに接続し、ゲームデータが更新されていないかチェックします。～」
	 * 1 : 「メモリ不足」
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Only ids 0 and 1 set a message; any other id gives an empty dialog. show() is called
	    // here before the dialog is returned.
	    super.onCreateDialog(id);
	    Dialog dialog = null;
	    AlertDialog.Builder bldr = new AlertDialog.Builder(this);

	    if(bldr != null) {
	    	switch (id) {
	    	case 0:
				if (bldr != null) {
					bldr.setMessage("サーバに接続し、ゲームデータが更新されていないかチェックします。\n"
							+ "更新されていた場合、デームデータをダウンロードし終えるまでゲームを行なう事は出来なくなります。\n"
							+ "チェックを行ないますか？");
					bldr.setPositiveButton("接続", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// main画面へ遷移(mode 1)
							Intent intent = new Intent(getApplicationContext(), main.class);
							// Starts main with mode 1 and closes this screen; the negative button
							// only dismisses.
							intent.putExtra("mode", 1);
							startActivity(intent);

							finish();
						}
					});
					bldr.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 何もしない
						}
					});

					// オプション画面を遷移させるときのアニメーション
					overridePendingTransition(R.anim.in_from_bottom, R.anim.no_animation);
				}
				break;
				
	    	case 1:
	            bldr.setMessage( "メモリーが不足しています。\n" +
	                             "設定：アプリケーションの管理より" + "アプリを終了し"+
	                             "、再起動してみて下さい。\n" +
	                             "状況が変わらない場合は、不要なサービスを停止させてみて下さい。" );
	            // A null listener means OK only dismisses the dialog.
	            bldr.setPositiveButton("OK", null);
	    		break;
	    	}
	        dialog = bldr.create();
	        if( dialog != null ) {
	            dialog.show();
	        }
	    }
	    return dialog;
	}

	/**
	 * 画面タッチ時の処理(下方向へのスワイプで画面を閉じる)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN :
            touchStartY = event.getY();
            break;
        case MotionEvent.ACTION_UP :
            // Y grows downward, so any downward move closes the screen, however small; for
            // example, down at 200 and up at 201 is enough.
            if( event.getY() > touchStartY ) {
                // フラグ解除
                AdvRun.restartFlag = false;
                finish();
                overridePendingTransition(R.anim.no_animation, R.anim.out_to_bottom);
            }
            break;
        }
        return true;
	}

	/**
	 * ラジオボタン選択変更時の処理(設定値の反映と保存)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch updates AdvRun, plays or stops a sample, and then commits one key
		// synchronously: voice, sound, music, talkskip or talkspeed.
		SharedPreferences pref;
		SharedPreferences.Editor ed;
		// ボイス
		if( group == voiceGroup)
	    {
	    	switch(checkedId)
	    	{
	    	case R.id.rbVo_on:
	    		// The sample is chosen from the current line. Example: voiceNumber 123 with a
	    		// charaKind not in 0, 7, 51, 53, 60 plays vc000123.ogg; a number of 0 or below, or
	    		// one of those kinds, plays vc000001.ogg.
	    		AdvRun.voiceEnabled = true;
	    		// ボイスのナンバーが設定されている場合
	    		if(AdvRun.voiceNumber > 0 &&
	    		   // キャラクタ種別が 0, 7, 51, 53, 60 以外の場合
	    		   AdvRun.charaKind != 0 && AdvRun.charaKind != 7 && AdvRun.charaKind != 51 &&
	    		   AdvRun.charaKind != 53&& AdvRun.charaKind != 60 )
		        // ボイスが設定されているのでボイスを流す
		        ArchiveReader.playVoice( String.format("vc%06d.ogg", Integer.valueOf(AdvRun.voiceNumber)) );
	    		// その他
	    		else {
			        ArchiveReader.playVoice( "vc000001.ogg" );
	    		}
	    		break;
	    	case R.id.rbVo_off:
	    		AdvRun.voiceEnabled = false;
	    		ArchiveReader.stopVoice();
	    		break;
	    	}

			// 設定値を保存(読み込めるように)
			pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			ed = pref.edit();
			ed.putBoolean("voice", AdvRun.voiceEnabled );
			ed.commit();
	    }

	    // ＳＥ
	    else if( group == seGroup )
	    {
	    	switch(checkedId)
	    	{
	    	case R.id.rbSe_on:
	    		AdvRun.seEnabled = true;
	    		if (AdvRun.seNumber > 0) {
	    			// Three-digit padding: seNumber 7 gives se007.ogg; 0 or below falls back to
	    			// se001.ogg.
	    			ArchiveReader.playSe( String.format("se%03d.ogg", Integer.valueOf(AdvRun.seNumber)) );
	    		} else {
	    			ArchiveReader.playSe( "se001.ogg" );
	    		}
	    		break;
	    	case R.id.rbSe_off:
	    		AdvRun.seEnabled = false;
	    		ArchiveReader.stopSe();
	    		break;
	    	}

			// 設定値を保存(読み込めるように)
			pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			ed = pref.edit();
			ed.putBoolean("sound", AdvRun.seEnabled );
			ed.commit();
	    }

	    // ＢＧＭ
	    else if( group == bgmGroup )
	    {
	    	switch(checkedId) {
	    		case R.id.rbBgm_on:
	    			AdvRun.bgmEnabled = true;
		    		// Two-digit padding with a fallback to 1: bgmNumber 12 gives bgm12.ogg, and 0
		    		// or below gives bgm01.ogg.
		    		ArchiveReader.playBgm( String.format("bgm%02d.ogg", Integer.valueOf(AdvRun.bgmNumber > 0 ? AdvRun.bgmNumber : 1)) );
					break;
					
	    		case R.id.rbBgm_off:
	    			AdvRun.bgmEnabled = false;
	    			ArchiveReader.stopBgm();
	    			break;
	    	}
	    	
			// 設定値を保存(読み込めるように)
	    	pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	ed = pref.edit();
	    	ed.putBoolean("music", AdvRun.bgmEnabled);
			ed.commit();
	    }

	    // シナリオ自動送り
	    else if( group == skipGroup )
	    {
	    	switch(checkedId) {
	    		case R.id.rbSkip_all :
	    			AdvRun.autoMode = 2;
	    			break;
	    		case R.id.rbSkip_read :
	    			AdvRun.autoMode = 1;
	    			break;
	    		case R.id.rbSkip_off :
	    			AdvRun.autoMode = 0;
	    			break;
	    	}
			// The keep-screen-on flag goes on the window of the static activity reference, not
			// this screen, and only when that reference is set. Modes 1 and 2 keep it awake; 0
			// lets it sleep.
			if (activity != null) {
				// 画面をスリープさせない設定
				if (AdvRun.autoMode != 0)   activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// 画面をスリープさせる設定
				else                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

			// 設定値を保存(読み込めるように)
	    	pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	ed = pref.edit();
	    	ed.putInt("talkskip", AdvRun.autoMode);
			ed.commit();
	    }
		// 文字表示速度
	    else if( group == speedGroup )
	    {
	    	switch(checkedId) {
	    		case R.id.rbSpeed_low :
	    			AdvRun.textDelay = 400L;
	    			break;
	    		case R.id.rbSpeed_nomal :
	    			AdvRun.textDelay = 30L;
	    			break;
	    		case R.id.rbSpeed_high :
	    			AdvRun.textDelay = 1L;
	    			break;
	    		case R.id.rbSpeed_all :
	    			AdvRun.textDelay = 0L;
	    			break;
	    	}

			// 設定値を保存(読み込めるように)
	    	pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	ed = pref.edit();
	    	// The narrowing cast is lossless for the four stored delays, 0, 1, 30 and 400.
	    	ed.putInt("talkspeed", (int)AdvRun.textDelay);
			ed.commit();
	    }
	}

	/**
	 * 再表示時の処理(フラグが立っていればmain画面へ戻る)
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		// The flag is still set only if the screen was left without a close path. main is then
		// restarted with mode 2, and FLAG_ACTIVITY_CLEAR_TOP closes any activities above an
		// existing main in the task.
		if (AdvRun.restartFlag) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Intent intent = new Intent(getApplicationContext(), main.class);
			intent.putExtra("mode", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// 現Activityの終了
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

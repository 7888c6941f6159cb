/*
 * Runs a scripted visual-novel scene. loadScript reads an adv##.CSR file through ArchiveReader
 * into scriptBuffer and snrJumpTable, and playSnr interprets its opcodes until something must wait
 * for the player, a timer or a sound. The static int state is the shared state machine. run() is
 * posted on the handler to resume interpretation, while the touch views, MessageView, LogView, the
 * choice buttons and the media completion callback move state between waiting values and 1 and
 * repost run(). Drawing goes to four static off-screen bitmaps, which setBitmap(Activity) creates
 * before onCreate wraps them in canvases, and the stacked ImageViews display them. makeSaveData
 * and readSaveData serialize the static position, variable and slot fields, and loadScript in
 * state 20 replays labelStack to rebuild the scene up to the saved line.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.crypto.BadPaddingException;

import jp.co.alnovio.common.OHChat;

public class AdvRun extends Activity implements OnCompletionListener,Runnable
{
	/*
	 * state の値
	 * 0:停止
	 * 1:シナリオ実行中
	 * 2:テキスト表示中
	 * 3:ログ表示中（台詞から）
	 * 4:ログ表示中（選択肢から）
	 * 5:メッセージ非表示
	 * 6:選択肢非表示
	 * 7:タップ待ち
	 * 8:選択肢表示中
	 * 9:画面遷移
	 * 10:一拍おく
	 * 12:次シナリオへ
	 * 13:効果音待ち
	 * 20:読み込み
	 * 30,31:ログのスクロール中
	 * 32,33:ログから戻った直後
	 * 40:ダウンロードへ
	 */
	private final int				TAGSIRUSI =		1;
	private final int				TAGNOTWHITE =	0;
	private final int				TAGSIDO =		1;
	private final int				TAGCHARA =		2;
	private final int				TAGBG =			3;
	private final int				TAGSHOKIKA =	4;
	private final int				TAGDAN =		5;
	private final int				TAGJOKEN =		6;
	private final int				TAGJUMP =		7;
	private final int				TAGJAMPCALL	=	99;
	private final int				TAGSELLABEL =	8;
	/**
	 * Layout metrics in canvas units for the 854x480 canvas; onCreate overwrites all of them,
	 * bandHeight included, when either screen side is 1024 or more.
	 */
	private int						fontSize = 24;
	private int						logFontSize = 12;
	private int						offsetNegX = -86;
	private int						offsetCenter = 127;
	private int						offsetRight = 340;
	private int						offsetZero = 0;
	private int						lineHeight = 33;
	private int						bandHeight = 48;	// 黒帯の高さ
	/**
	 * Message for dialogs 0, 2, 3, 4 and 7. It is set just before each removeDialog/showDialog
	 * pair, so the rebuilt dialog picks up the new text.
	 */
	private String					errorText = "";
	private OverlayView				fadeView;
	private MessageView				messageView;
	private TouchOverlay			touchView;
	private ImageView				sceneView;
	private ImageView				bgOverlayView;
	private ImageView				bgView;
	private ScrollView				choiceScroll;
	/**
	 * Eight buttons built once in onCreate; choiceCount tells how many the current choice opcode
	 * filled, and the rest stay GONE.
	 */
	private Button					choiceButtons[];
	private LogView					logScroll;
	private TextView				logText;
	private boolean					wideScreen = false;		// 縦横どちらかが1024以上の場合true
	/**
	 * Scratch results of the last ProgressDatabase lookup; if the lookup throws they keep their
	 * previous value.
	 */
	public  static boolean 			selectedFlag;
	public  static boolean 			passedFlag;
	private Bitmap					bgImage = null;
	private Bitmap					talkImage = null;
	private byte					bgBytes[] = null;
	/**
	 * Raw PNG bytes read for character slot 0 and slot 1, matching the two rows of charaSlots.
	 */
	private byte					charaBytes[][] = new byte[2][];
	private byte					talkBytes[];
	private byte					talkNBytes[];
	private byte					spareBytes1[];
	private byte					spareBytes2[];
	private byte					spareBytes3[];
	private byte					spareBytes4[];
	private final Handler 			handler = new Handler();
	private Canvas					bgCanvas;
	private Canvas					frameCanvas;
	private Canvas					chCanvas;
	/**
	 * Static, so the bitmaps outlive the activity. bgBitmap holds the composed next background,
	 * frameBitmap the scene shown by sceneView, chBitmap the transparent character layer, and
	 * tempBitmap a scratch image used by decodeBackground and the scroll effects.
	 */
	private static Bitmap			bgBitmap;
	private static Bitmap			frameBitmap;
	private static Bitmap			chBitmap;
	private static Bitmap			tempBitmap;
	/**
	 * Transition parameters filled by the opcode-3 handlers in playSnr and consumed step by step
	 * by animateTransition; effectStart is the wall-clock start in milliseconds.
	 */
	private int						effectStep, effectTotal, effectSize, effectOffset, effectDuration, effectType;
	private long					effectStart;
	private Paint					whitePaint, namePaint;
	/**
	 * Positions in canvas units; MessageView and OverlayView scale the canvas by scale before
	 * drawing, so screen pixels are these values times scale.
	 */
	private float					offsetX, offsetY, logX, logY, nameX, nameY, overlayX, overlayY, scale;
	/**
	 * Weak reference to the last decoded background, letting decodeBackground tell whether bgImage
	 * still points at it or must be decoded again from bgBytes.
	 */
	private WeakReference<Bitmap>	bgRef;
	private boolean					voicePending;	// 音声再生後の処理があるかどうか
	/**
	 * Message-box rectangle in screen pixels; a tap inside it advances the text and a tap
	 * elsewhere hides the window.
	 */
	private int						choiceY, touchLeft, touchRight, touchTop, touchBottom;
	private int						charaIndex;
	private boolean					inOption = false;
	private boolean					goingToMain = false;
	private float					spareFloat = 0.0F;
	/**
	 * Set by script opcodes when the character layer or background changed; showScene, clearScene
	 * and animateTransition flush them into the views and clear them.
	 */
	private boolean					overlayPending, bgPending;
	private boolean					showBgOverlay = false;
	private boolean					bgFadeIn = true;
	private int						savedCount = 0;
	private boolean					spareFlag = true;
	private int						screenWidth;
	private int						screenHeight;
	public  static	int				advNumber;
	public  static	int				label;
	public  static	int				page;
	/**
	 * UTF-8 excerpt of the first text line of the current speech (up to ten characters, plus three
	 * dots when cut), zero-padded and written to save data at byte 590.
	 */
	public  static	byte[]			nameBuf = new byte[66];
	private byte[]					nameBytes;
	/**
	 * Path taken through the script: label numbers are stored as they are and choice picks as -1 -
	 * index, so loadScript can replay the branches after a load.
	 */
	public  static	int[]			labelStack = new int[0];
	public  static	boolean			restartFlag = false;
	public  static	int				bgId[] = new int[2];
	/**
	 * Per slot, [0] is the placement kind (0 empty, 3 far left at offsetNegX, 2 right at
	 * offsetRight, others placed by pose parity), [1] the character number, [2] the pose and [3]
	 * the face.
	 */
	public  static	int[][]			charaSlots = new int[2][4];
	public  static	int				bgmNumber;
	public  static	int				voiceNumber;
	public  static	int				seNumber;
	/**
	 * Script variables. Opcode 7 addresses vars with numbers below 256 and extVars with 256 plus
	 * the index; both are saved as 16-bit values.
	 */
	public  static	int[]			extVars = new int[128];
	public  static	int[]			vars = new int[128];
	public  static	String			userName = "";
	public  static	String			heroName = "千里";
	public  static	boolean			seEnabled = true;
	public  static	boolean			voiceEnabled = true;
	public  static	boolean			bgmEnabled = true;
	public  static	boolean			talkAuto = false;
	private boolean					sePlaying = false;
	private boolean					bVoicePlaying = false;
	public  static	int				autoSpeed = 30;
	public  static	int				autoMode = 0;
	private int						autoSaved;
	private long					delaySaved;
	private String 					speakerName = "";
	private int 					hasSpeaker = 0;
	public  static	int 			charaKind;
	private 		int				savedLabel, savedPage;
	/**
	 * Return offsets pushed by jumpToLabel when a call-style jump is taken; each push copies the
	 * array into one that is a slot longer.
	 */
	public  static	int[]			callStack = new int[0];
	/**
	 * Flat list of (label, script offset) pairs read from the CSR header; jumpToLabel scans it two
	 * entries at a time.
	 */
	public  static	int[]			snrJumpTable;
	/**
	 * Static, so the inner views, dialogs and the next instance all read and write the same value.
	 */
	public static	int				state = 0;
	private static	int				canvasWidth = 0;
	private static	int				canvasHeight = 0;
	private int						choiceCount;
	/**
	 * Text being typed out: lines joined by '\n' and ended by three '\n', which MessageView uses
	 * to find line ends.
	 */
	public static	StringBuffer	displayText;
	public  static	ByteBuffer		scriptBuffer;
	/**
	 * Authoritative read offset into scriptBuffer. Opcode handlers advance it by their fixed
	 * length, and playSnr re-seeks the buffer from it after each opcode.
	 */
	public  static	int				scriptPos;
	/**
	 * HTML log shown in LogView, appended by readText, speaker changes and choice picks.
	 */
	public  static	StringBuffer	logBuffer = new StringBuffer();
	public  static	long			textDelay = 30;
	public  static 	ProgressDatabase saveDb;
	/**
	 * Number of displayText characters MessageView has drawn; setting it to the full length skips
	 * the typing.
	 */
	private static  int				textShown = 0;
	/**
	 * Jump label and button text for each of up to eight choices of the current choice opcode.
	 */
	private int[]					choiceTargets = new int[8];
	private String[]				choiceLabels = new String[8];

	/**
	 * Serializes the resume point into a fixed little-endian record. The trailing numbers give the
	 * offset reached after each write; the names sit at 542 and 566 (24 bytes each), nameBuf at
	 * 590, and the label-stack count at 776 followed by one int per entry. Example: a labelStack
	 * of 3 entries gives 778 + 12 = 790 bytes. Bytes not written stay zero.
	 */
	public static byte[] makeSaveData()
	{
		byte[] buf = new byte[778+labelStack.length*4];
		ByteBuffer ps = ByteBuffer.wrap(buf);
		ps.order(ByteOrder.LITTLE_ENDIAN);
		ps.putShort((short)advNumber);	// +2
		ps.putInt(label);				// +6
		ps.putShort((short)page);		// +8
		ps.put((byte)charaKind);		// +9
		// Two reserved zero bytes that readSaveData skips.
		ps.put((byte)0);				// +10
		ps.put((byte)0);				// +11
		ps.put((byte)bgId[0]);			// +12
		ps.put((byte)bgId[1]);			// +13
		ps.put((byte)charaSlots[0][0]);	// +14
		ps.put((byte)charaSlots[0][1]);	// +15
		ps.put((byte)charaSlots[0][2]);	// +16
		ps.put((byte)charaSlots[0][3]);	// +17
		ps.put((byte)charaSlots[1][0]);	// +18
		ps.put((byte)charaSlots[1][1]);	// +19
		ps.put((byte)charaSlots[1][2]);	// +20
		ps.put((byte)charaSlots[1][3]);	// +21
		ps.put((byte)bgmNumber);		// +22
		ps.putInt(voiceNumber);			// +26
		ps.putShort((short)seNumber);	// +28
		// Variables are truncated to 16 bits and readSaveData reads them back unsigned, so -1
		// returns as 65535 and 70000 as 4464.
		for (int i=0; i<128; ++i) ps.putShort((short)extVars[i]);	// +284
		for (int i=0; i<128; ++i) ps.putShort((short)vars[i]);		// +540
		
		try {
			// If encoding fails the field stays zero-filled, which readSaveData reads as an empty
			// name; the copy length follows the encoded byte count.
			byte buf1[] = userName.getBytes("UTF-8");
			System.arraycopy(buf1, 0, buf, 542, buf1.length);
		} catch (Exception e) { /* 無視 */}
		try {
			byte buf2[] = heroName.getBytes("UTF-8");
			System.arraycopy(buf2, 0, buf, 566, buf2.length);
		} catch (Exception e) { /* 無視 */}
		// ↓これはバイナリなので直接
		System.arraycopy(nameBuf, 0, buf, 590, 66);
		
		// 分岐用ラベルスタック
		ps.position(776);
		ps.putShort((short)labelStack.length);
		for (int i=0; i<labelStack.length; ++i) ps.putInt(labelStack[i]);
		return buf;
	}
	
	/**
	 * Reverse of makeSaveData, reading the same offsets into the static fields, with shorts and
	 * bytes masked so they read unsigned. It returns false only when a name fails to decode, after
	 * the earlier fields have already been overwritten.
	 */
	public static boolean readSaveData(byte[] ps)
	{
		ByteBuffer pbuf = ByteBuffer.wrap(ps);
		pbuf.order(ByteOrder.LITTLE_ENDIAN);
		advNumber = pbuf.getShort() & 0xffff;	// +2
		label = pbuf.getInt();					// +6
		page = pbuf.getShort() & 0xffff;		// +8
		charaKind = pbuf.get() & 0xff;			// +9
		pbuf.get();
		pbuf.get();
		bgId[0] = pbuf.get() & 0xff;			// +12
		bgId[1] = pbuf.get() & 0xff;			// +13
		charaSlots[0][0] = pbuf.get() & 0xff;	// +14
		charaSlots[0][1] = pbuf.get() & 0xff;	// +15
		charaSlots[0][2] = pbuf.get() & 0xff;	// +16
		charaSlots[0][3] = pbuf.get() & 0xff;	// +17
		charaSlots[1][0] = pbuf.get() & 0xff;	// +18
		charaSlots[1][1] = pbuf.get() & 0xff;	// +19
		charaSlots[1][2] = pbuf.get() & 0xff;	// +20
		charaSlots[1][3] = pbuf.get() & 0xff;	// +21
		bgmNumber = pbuf.get() & 0xff;			// +22
		voiceNumber = pbuf.getInt();			// +26
		seNumber = pbuf.getShort() & 0xffff;	// +28
		for (int i=0; i<128; ++i) extVars[i] = pbuf.getShort() & 0xffff;	// +284
		for (int i=0; i<128; ++i) vars[i] = pbuf.getShort() & 0xffff;		// +540
		
		// Names are NUL-terminated within their 24-byte fields, and a field with no zero is read
		// to its full length. Example: three ASCII letters followed by zeros give end 545 and a
		// 3-byte string.
		int end = 542;
		while (end < 566 && ps[end] != 0) ++end;	// 最初のNULL検索
		try {
			userName = new String(ps, 542, end-542, "UTF-8");
		}
		catch (Exception e)
		{
			return false;
		}
		end = 566;
		while (end < 590 && ps[end] != 0) ++end;	// 最初のNULL検索
		try {
			// An empty hero-name field falls back to the default name.
			if (end > 566)
				heroName = new String(ps, 566, end-566, "UTF-8");
			else
				heroName = "千里";
		}
		catch (Exception e)
		{
			return false;
		}

		// ↓これはバイナリなので直接
		System.arraycopy(ps, 590, nameBuf, 0, 66);
		
		// 分岐用ラベルスタック
		pbuf.position(776);
		// Reads the count as an unsigned short, then that many ints; a count larger than the
		// remaining bytes makes ByteBuffer throw.
		int n = pbuf.getShort() & 0xffff;
		labelStack = new int[n];
		for (int i=0; i<n; ++i) labelStack[i] = pbuf.getInt();
		return true;
	}
	
	/**
	 * Creates the four shared off-screen canvases once per process, at 1280x800 or 854x480
	 * according to ArchiveReader.largeScreen. They are static, so every later AdvRun instance draws
	 * into the same bitmaps.
	 */
	public static void setBitmap(Activity ac)
	{
		if (canvasWidth == 0)
		{
			if (ArchiveReader.largeScreen)
			{
				canvasWidth = 1280;
				canvasHeight = 800;
			}
			else
			{
				canvasWidth = 854;
				canvasHeight = 480;
			}
		}
		if (bgBitmap == null)
			bgBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		if (frameBitmap == null)
			frameBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		if (chBitmap == null)
			chBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		if (tempBitmap == null)
			tempBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Convenience overloads decode from a resource, a byte array or an archive file name and pass
	 * the Bitmap to setBitmap(ImageView, Bitmap, boolean), then request garbage collection.
	 */
	public static void setBitmap(ImageView imageView, Resources res, int id)
	{
		setBitmap(imageView, BitmapFactory.decodeResource(res, id), false);
		System.gc();
	}
	public static void setBitmap(ImageView imageView, Resources res, int id, boolean bBg)
	{
		setBitmap(imageView, BitmapFactory.decodeResource(res, id), bBg);
		System.gc();
	}
	/**
	 * The null argument selects the Activity overload, which makes sure the static bitmaps exist.
	 * bm is then painted at the origin over tempBitmap, or over bgBitmap when bBg is true, without
	 * clearing first, so a smaller image leaves earlier pixels around it. The view displays the
	 * shared bitmap, not bm.
	 */
	public static void setBitmap(ImageView imageView, Bitmap bm, boolean bBg)
	{
		setBitmap(null);
		Bitmap targetBitmap = AdvRun.tempBitmap;
		if (bBg) targetBitmap = AdvRun.bgBitmap;
		if (bm != null)
			new Canvas(targetBitmap).drawBitmap(bm, 0, 0, null);
		if (imageView != null)
		{
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageBitmap(targetBitmap);
		}
	}
	public static void setBitmap(ImageView imageView, byte[] buf)
	{
		setBitmap(imageView, BitmapFactory.decodeByteArray(buf, 0, buf.length), false);
		System.gc();
	}
	public static void setBitmap(ImageView imageView, byte[] buf, boolean bBg)
	{
		setBitmap(imageView, BitmapFactory.decodeByteArray(buf, 0, buf.length), bBg);
		System.gc();
	}
	public static boolean setBitmap(ImageView imageView, String fn)
	{
		return setBitmap(imageView, fn, false);
	}
	/**
	 * Returns false when ArchiveReader returns no bytes; bytes that fail to decode still return
	 * true with nothing drawn.
	 */
	public static boolean setBitmap(ImageView imageView, String fn, boolean bBg)
	{
		boolean bRet = false;
		byte buf[] = ArchiveReader.readFileBytes(fn);
		if (buf != null)
		{
			setBitmap(imageView, BitmapFactory.decodeByteArray(buf, 0, buf.length), bBg);
			System.gc();
			bRet = true;
		}
		else
			System.gc();
		return bRet;
	}

	/**
	 * Full-screen transparent view above the message layer that turns taps and drags into script
	 * actions. pressState is 0 when idle, 1 after ACTION_DOWN, and 2 once a long press replayed
	 * the voice, which makes the following ACTION_UP do nothing.
	 */
	private class TouchOverlay extends View implements OnLongClickListener, OnTouchListener
	{
		private float			dragFrom, dragTo;
		private int				pressState = 0;
		public TouchOverlay(Context context)
		{
			super(context);
			setLongClickable(true);
			setOnLongClickListener(this);
			setOnTouchListener(this);
		}
		@Override
		public boolean onLongClick(View v)
		{
			boolean b = false;
			// A long press replays the current voice only while waiting for a tap (7) or with the
			// message hidden (5).
			if (pressState == 1 && (state == 7 || state == 5))
			{
				if (playVoice())
				{
					pressState = 2;
					b = true;
				}
			}
			return b;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean b = true;
			ArchiveReader.logCaller(""+AdvRun.state);
			// States 32 and 33 mean the log was just closed; the first touch afterwards only
			// restores the tap wait (7) or the choice list (8) and is not otherwise handled.
			if (state == 32)
			{
				state = 7;
				b = false;
			}
			else if (state == 33)
			{
				state = 8;
				b = false;
			}
			else if (advNumber == 2)
			{
				b = handleWaitState();
			}
			else
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// オートモードオンの場合オフにする
					if (autoMode == 2 || autoMode == 1) autoMode = 0;
					Log.i(getClass().getName(), "onDown");
					float y = event.getY();
					// A 40-pixel band around the press point separates taps from drags. Example: a
					// press at y=300 sets 280..320, so a release at 330 opens the log, at 270
					// opens the menu, and at 310 counts as a tap.
					dragFrom = y - 20;
					dragTo = y + 20;
					pressState = 1;	// 押しはじめ
					b = false;
					break;
				case MotionEvent.ACTION_UP:
					Log.i(getClass().getName(), "onUp");
					if (pressState == 2)
					{
						pressState = 0;
						b = false;	// 長押しの後
						break;
					}
					pressState = 0;
					y = event.getY();
					// Releasing a wait (typing, hidden window, transition, timed wait, sound wait)
					// takes priority; gestures are read only when nothing was waiting.
					if (!handleWaitState())
					{
						if (y > dragTo && state != 3 && state != 4 && state != 30 && state != 31)	// 下へドラッグ：ログ表示
						{
							int i = logBuffer.indexOf("\n");
							int n = 1;
							while (1 < logBuffer.length() - i)
							{
								++n;
								++i;
								i = logBuffer.indexOf("\n", i);
							}
							// The log replaces the message and choice layers. State 4 instead of 3
							// records that the choice list was up, so LogView restores it when
							// closed.
							messageView.setVisibility(View.GONE);
							choiceScroll.setVisibility(View.GONE);
							logScroll.setVisibility(View.VISIBLE);
							logText.setText(Html.fromHtml(logBuffer.toString()));
							if (state == 8) state = 4;
							else state = 3;
						}
						else if (y < dragFrom)	// 上へドラッグ：メニュー
						{
							showMenu();
						}
						else if (state == 8)
						{
							// A tap over the choice list hides it so the scene can be seen;
							// handleWaitState brings it back from state 6.
							choiceScroll.setVisibility(View.GONE);
							state = 6;
						}
						else if (state == 7)
						{
							int x = (int)event.getX();
							y = (int)event.getY();
							// Only taps inside the message-box rectangle advance. voiceNumber is
							// stepped for every speaker kind that playVoice voices, so a line
							// without its own voice opcode plays the following file number.
							if (x > touchLeft && x < touchRight && y > touchTop && y < touchBottom)
							{
								fadeView.clearAnimation();
								fadeView.setVisibility(View.GONE);
								if (charaKind == 0 || charaKind == 7 || charaKind == 51 || charaKind == 53 || charaKind == 60)
								{
								}
								else
									++voiceNumber;
								state = 1;
								handler.postDelayed(AdvRun.this, 0);
							}
							else
							{
								messageView.setVisibility(View.GONE);
								state = 5;
							}
						}
					}
					break;
				}
			}
			return b;
		}
	}
	
	/**
	 * Draws the message window and types displayText one character per frame. onDraw reposts
	 * itself every textDelay ms until the text is complete, then decides whether auto mode
	 * advances or the continue marker blinks.
	 */
	private class MessageView extends View implements Runnable
	{
		private Bitmap		talkBitmap;
		private Bitmap		talkNBitmap;
		
		public MessageView(Context context)
		{
			super(context);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			talkBitmap = BitmapFactory.decodeByteArray(talkBytes, 0, talkBytes.length, options);
			talkNBitmap = BitmapFactory.decodeByteArray(talkNBytes, 0, talkNBytes.length);
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			handler.removeCallbacks(this);
			// The last three characters are the "\n\n\n" terminator, so typing stops three short
			// of the length.
			if (textShown < displayText.length() - 3)
			{
				handler.postDelayed(this, textDelay);
				fadeView.clearAnimation();
				fadeView.setVisibility(View.GONE);
			}
			if (state == 6 || state == 8)
			{
			}
			else
			{
				canvas.drawColor(Color.TRANSPARENT);
				canvas.scale(scale, scale);
				// A non-empty speaker name selects the window image with a name plate.
				if (speakerName.compareTo("") != 0)
				{
					canvas.drawBitmap(talkNBitmap, offsetX, offsetY, whitePaint);
					canvas.drawText(speakerName, nameX, nameY, namePaint);
				}
				else
					canvas.drawBitmap(talkBitmap, offsetX, offsetY, whitePaint);
				String s = displayText.substring(0, displayText.length());
				// r1 and r2 are the first two newlines, and r3 is the start of the terminator.
				// Example: "ab\ncd\n\n\n" gives r1=2, r2=5 and r3=5, so the finished text draws
				// two lines; with textShown 4 it draws "ab" and then "c" on the second line.
				int r1 = displayText.indexOf("\n");
				int r2 = displayText.indexOf("\n", r1+1);
				int r3 = displayText.indexOf("\n\n\n");
				if (textShown < displayText.length() - 3)
				{
					++textShown;
					if (textShown <= r1)
						canvas.drawText(s, 0, textShown, logX, logY, whitePaint);
					else if (textShown > r1 && textShown <= r2)
					{
						canvas.drawText(s, 0, r1, logX, logY, whitePaint);
						canvas.drawText(s, r1+1, textShown, logX, logY+lineHeight, whitePaint);
					}
					else if (textShown > r2 && textShown <= r3)
					{
						canvas.drawText(s, 0, r1, logX, logY, whitePaint);
						canvas.drawText(s, r1+1, r2, logX, logY+lineHeight, whitePaint);
						canvas.drawText(s, r2+1, textShown, logX, logY+lineHeight*2, whitePaint);
					}
				}
				else
				{
					// r3 equal to r1 or r2 means the finished text has one or two lines; otherwise
					// three are drawn.
					if (r3 == r1)
						canvas.drawText(s, 0, r1, logX, logY, whitePaint);
					else if (r3 == r2)
					{
						canvas.drawText(s, 0, r1, logX, logY, whitePaint);
						canvas.drawText(s, r1+1, r2, logX, logY+lineHeight, whitePaint);
					}
					else
					{
						canvas.drawText(s, 0, r1, logX, logY, whitePaint);
						canvas.drawText(s, r1+1, r2, logX, logY+lineHeight, whitePaint);
						canvas.drawText(s, r2+1, r3, logX, logY+lineHeight*2, whitePaint);
					}
					// When typing ends, auto mode 2 advances after 4 × textDelay (120 ms at the
					// default 30). Auto mode 1 advances the same way only for a line already
					// marked passed. Otherwise the marker starts blinking and the script waits for
					// a tap.
					if (state == 2 || state == 7)
					{
						if (autoMode == 2)
						{
							handler.postDelayed(AdvRun.this, textDelay * 4);
							if (charaKind == 0 || charaKind == 7 || charaKind == 51 || charaKind == 53 || charaKind == 60)
							{
							}
							else
								++voiceNumber;
							state = 1;
						}
						else if (autoMode == 1)
						{
							try {
								ProgressDatabase.database = saveDb.getReadableDatabase();
								passedFlag = ProgressDatabase.hasRecord("passed", advNumber, label, page);
							} catch (Exception e) { /* 無視 */ }
							if (passedFlag)
							{
								handler.postDelayed(AdvRun.this, textDelay * 4);
								if (charaKind == 0 || charaKind == 7 || charaKind == 51 || charaKind == 53 || charaKind == 60)
								{
								}
								else
									++voiceNumber;
								state = 1;
								AdvRun.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							}
							else
							{
								// An unread line in auto mode 1 waits for a tap and lets the
								// screen turn off meanwhile.
								AdvRun.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								startTextFade();
							}
						}
						else if (state != 7)
							startTextFade();
					}
				}
			}
		}
		@Override
		public void run()
		{
			invalidate();
		}
	}
	
	/**
	 * Scrollable log above the scene. The first draw scrolls to the bottom and sets bottomReached
	 * when the text is at least as tall as the display, that is, when scrolling is possible;
	 * otherwise a tap closes the log. States 30 and 31 mark a drag in progress from 3 and 4 and
	 * are turned back when scrolling stops.
	 */
	private class LogView extends ScrollView implements Runnable
	{
		private float	dragFrom, dragTo;
		private boolean	dragging;
		private int		contentY;
		private int		contentH;
		public  boolean	bottomReached = false;
		private boolean	firstDraw = true;
		
		public LogView(Context context)
		{
			super(context);
			logText = new TextView(context);
			logText.setTextSize(logFontSize);
			logText.setPadding(60, 45, 0, 0);
			logText.setTextColor(0xff000000);
			logText.setBackgroundColor(Color.TRANSPARENT);
			addView(logText);
		}
		@Override
		protected void onDraw(Canvas canvas)
		{
			canvas.drawColor(0xc0ffffff);
			if (firstDraw)
			{
				logScroll.fullScroll(FOCUS_DOWN);
				contentH = logText.getHeight();
				int actualHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
				logScroll.bottomReached = contentH >= actualHeight;
				firstDraw = false;
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent e)
		{
			boolean b = false;
			if (advNumber != 2)
			{
				switch (e.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					if (!bottomReached)	// スクロール不要ならタッチで閉じる
					{
						// Closing from a choice context shows the list again and leaves state 33,
						// which TouchOverlay turns into 8 on its next touch. Closing from speech
						// shows the full text and restarts the blinking marker.
						logScroll.setVisibility(View.GONE);
						if (state == 4 || state == 31)
						{
							choiceScroll.setVisibility(View.VISIBLE);
							state = 33;
						}
						else if (state == 3 || state == 30)
						{
							messageView.setVisibility(View.VISIBLE);
							textShown = displayText.length();
							startTextFade();
						}
						firstDraw = true;
						break;
					}
					dragging = false;
					float y = e.getY();
					// Moves more than 10 pixels from the press point count as a drag.
					dragFrom = y - 10;
					dragTo = y + 10;
					contentY = getScrollY();
					break;
				case MotionEvent.ACTION_UP:
					// After a drag, a scroll still in motion is polled every 50 ms by run() until
					// it stops; an unchanged position ends the drag without closing the log.
					if (dragging)
					{
						int newY = getScrollY();
						if (contentY == newY)
						{
							dragging = false;
							return b;
						}
						contentY = newY;
						handler.postDelayed(this, 50);
					}
					// A release that was not a drag closes the log, restoring the choice list
					// (state 8) or the fully shown text.
					if (!dragging)
					{
						if (state == 31)
							state = 4;
						else if (state == 30)
							state = 3;
						logScroll.setVisibility(View.GONE);
						if (state == 4 || state == 31)
						{
							choiceScroll.setVisibility(View.VISIBLE);
							state = 8;
						}
						else if (state == 3 || state == 30)
						{
							messageView.setVisibility(View.VISIBLE);
							textShown = displayText.length();
							startTextFade();
						}
						firstDraw = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float dy = e.getY();
					if (dy < dragFrom || dragTo < dy)
					{
						contentY = getScrollY();
						dragging = true;
						if (state == 4)
							state = 31;
						else if (state == 3)
							state = 30;
					}
					break;
				}
				b = super.onTouchEvent(e);
			}
			return b;
		}

		@Override
		public void run()
		{
			// ログ画面でスクロール動作停止の場合
			if (dragging)
			{
				// While a fling continues this repeats every 50 ms; once two polls read the same
				// scroll position, the drag ends and the state before the drag returns.
				int y = getScrollY();
				if (contentY == y)
				{
					dragging = false;
					if (state == 31)
						state = 4;
					else if (state == 30)
						state = 3;
				}
				else
				{
					contentY = y;
					handler.postDelayed(this, 50);
				}
			}
		}
	}
	
	/**
	 * Draws the continue marker at overlayX/overlayY while waiting for a tap; the blinking comes
	 * from the alpha animation that startTextFade sets on this view.
	 */
	private class OverlayView extends View
	{
		public OverlayView(Context context)
		{
			super(context);
		}
		@Override
		public void onDraw(Canvas canvas)
		{
			if (state == 7)
			{
				canvas.scale(scale, scale);
				canvas.drawBitmap(talkImage, overlayX, overlayY, null);
			}
		}
	}
	
	@Override
	public void onActivityResult(int RequestCode, int ResultCode, Intent data)
	{
		super.onActivityResult(RequestCode, ResultCode, data);
		// Request 1 is the option screen opened by showMenu. RESULT_OK from it returns to the
		// title, and goingToMain keeps onPause from sending the task to the back.
		switch (RequestCode)
		{
		case 1:
			if (ResultCode == RESULT_OK)
			{
				ArchiveReader.stopBgm();
				ArchiveReader.stopVoice();
				ArchiveReader.stopSe();
				goingToMain = true;
				Intent intent = new Intent(getApplicationContext(), main.class);
				intent.putExtra("mode",2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
		    }
			break;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Player index 0 is the voice and 1 the sound effect. A finished effect resumes a state-13
		// wait unless a voice pause is pending, in which case resumeAfterVoice posts the run
		// later.
		switch (ArchiveReader.playerIndex(mp))
		{
		case 0:
			resumeAfterVoice();
			break;
		case 1:
			ArchiveReader.stopSe();
			sePlaying = false;
			if (state == 13)
			{
				state = 1;
				if (!voicePending)
					handler.postDelayed(this, 0);
			}
			break;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ArchiveReader.log("AdvRun", "onCreate");
		// Logs running services and memory figures; nothing is changed by this block.
		List<RunningServiceInfo> rs = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
		if (rs != null)
		{
			ArchiveReader.log("init", "initApp:rs.count="+rs.size());
			for (RunningServiceInfo kill:rs)
				ArchiveReader.log("init", "initApp:kill:"+kill.service.getPackageName()+":"+kill.pid+":"+kill.process);
		}
		System.gc();
		Runtime rt = Runtime.getRuntime();
		ArchiveReader.log("AdvRun", "total="+rt.totalMemory());
		ArchiveReader.log("AdvRun", "free="+rt.freeMemory());
		ArchiveReader.log("AdvRun", "max="+rt.maxMemory());
        // ルート選択
		if (advNumber == 30)
		{
	        // Scenario 30 is not run here; the route-choice screen replaces this activity.
	        this.startActivity(new Intent(getApplicationContext(), RouteChoice.class));
	        this.finish();
		}
		else
		{
			bgImage = null;
			bgBytes = null;
			charaBytes[0] = null;
			charaBytes[1] = null;
			talkBytes = null;
			talkNBytes = null;
			spareBytes1 = null;
			spareBytes2 = null;
			spareBytes3 = null;
			spareBytes4 = null;
			// Window flags and features must be set before setContentView, which
			// requestWindowFeature requires.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			// Auto reading keeps the screen on.
			if (autoMode != 0)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ArchiveReader.setActivity(this);
	        ArchiveReader.setVoiceCompletionListener(this);
			logBuffer = new StringBuffer();
			try
			{
				// nameBytes replaces the default hero name inside script text in readText.
				nameBytes = heroName.getBytes("UTF-8");
			}
			catch (Exception e)
			{
				// 「千里」のUTF-8
				nameBytes = new byte[6];
				nameBytes[0] = -27;
				nameBytes[1] = -115;
				nameBytes[2] = -125;
				nameBytes[3] = -23;
				nameBytes[4] = -121;
				nameBytes[5] = -116;
			}
	        Display display = wm.getDefaultDisplay();
	        screenWidth = display.getWidth();
	        screenHeight = display.getHeight();
	        // Below 1024 on both sides, the 854x480 layout is scaled by height: a 960x540 screen
	        // gives 540/480 = 1.125. Otherwise the 1280x800 layout is scaled by width: 1920x1200
	        // gives 1.5.
	        if (screenWidth < 1024 && screenHeight < 1024)
	        {
	        	scale = (float)screenHeight / canvasHeight;
	        }
	        else
	        {
	        	wideScreen = true;
	        	canvasWidth = 1280;
	        	canvasHeight = 800;
	        	offsetNegX = -130;
	        	offsetCenter = 190;
	        	offsetRight = 510;
	        	offsetZero = 0;
	        	lineHeight = 50;
	        	fontSize = 32;
	    		logFontSize = 26;
	        	bandHeight = 80;
	        	scale = (float)screenWidth / canvasWidth;
	        }
			whitePaint = new Paint();
			namePaint = new Paint();
			whitePaint.setAntiAlias(true);
			whitePaint.setColor(0xffffffff);
			whitePaint.setTextSize(fontSize);
			namePaint.setAntiAlias(true);
			namePaint.setColor(0xffb2a57d);
			if (wideScreen)
				namePaint.setTextSize(32);
			else
				namePaint.setTextSize(23);
			int padV;
			int padH;
	        if (wideScreen)
	        {
	        	offsetX = .0f;
				// Centers the 800-unit canvas vertically. On 1920x1080, scale 1.5 makes the screen
				// 720 units high, so offsetY = 460 + (720 - 800)/2 = 420.
				offsetY = 460f + (screenHeight/scale - 800f)/2;
				logX = offsetX + 198f + 5f;
				logY = offsetY + fontSize + 78f + 23f;
				nameX = offsetX + 86f + (285 - speakerName.length()*fontSize + fontSize/2f*hasSpeaker)/2;
	        	nameY = offsetY + fontSize + 49f;
				overlayX = offsetX + 1062f;
				overlayY = offsetY + 210f;
				// Touch rectangle in screen pixels: the message area from canvas y 460 to 800,
				// shifted by the same letterbox offset.
				touchTop = (int)(460f * scale + (screenHeight - 800f * scale)/2);
				touchBottom = (int)(800f * scale + (screenHeight - 800f * scale)/2);
				touchLeft = (int)(0f * scale);
				touchRight = (int)(1280f * scale);
				// Padding that centers the choice list in a box of 831x330 canvas units, scaled by
				// screen height.
				padV = (screenHeight-screenHeight*330/canvasHeight)/2;
				padH = (screenWidth-screenHeight*831/canvasHeight)/2;
	        }
	        else
	        {
				// Centers the 854-unit canvas horizontally; with the height-based scale, extra
				// screen width becomes a positive offset.
				offsetX = (screenWidth/scale - 854f)/2;
				offsetY = 280f;
				logX = offsetX + 132f + 6f;
				logY = offsetY + fontSize + 52f + 15f;
				choiceY = canvasHeight - 185;
				// nameX is computed once here from the speakerName and hasSpeaker values current
				// at this moment.
				nameX = offsetX + 60f + (190 - speakerName.length()*fontSize + fontSize/2f*hasSpeaker)/2 - fontSize/3;
				nameY = choiceY + fontSize + 13;
				overlayX = offsetX + 708f;
				overlayY = offsetY + 140f;
				touchTop = (int)(280f * scale);
				touchBottom = (int)(480f * scale);
				touchLeft = (int)((screenWidth - 854f * scale)/2);
				touchRight = (int)((screenWidth + 854f * scale)/2);
				// Example: an 854x480 screen gives padV = (480 - 220)/2 = 130 and padH = (854 -
				// 554)/2 = 150.
				padV = (screenHeight-screenHeight*220/canvasHeight)/2;
				padH = (screenWidth-screenHeight*554/canvasHeight)/2;
	        }
			nameX -= fontSize/4;
			talkBytes = ArchiveReader.readFileBytes("stmtalk.png");
			talkNBytes = ArchiveReader.readFileBytes("stmtalkn.png");
			byte buf[] =  ArchiveReader.readFileBytes("stmcont.png");
			// Without the two window images and the continue marker, nothing is built, and dialog
			// 1 sends the player back to the title when it is dismissed.
			if (talkBytes != null && talkNBytes != null && buf != null)
			{
				talkImage = BitmapFactory.decodeByteArray(buf, 0, buf.length);
				
				FrameLayout layout = new FrameLayout(getApplicationContext());
				layout.setBackgroundColor(Color.BLACK);
				bgView = new ImageView(getApplicationContext());
				sceneView = new ImageView(getApplicationContext());
				bgOverlayView = new ImageView(getApplicationContext());
				messageView = new MessageView(getApplicationContext());
				touchView = new TouchOverlay(getApplicationContext());
				choiceScroll = new ScrollView(getApplicationContext());
				logScroll = new LogView(getApplicationContext());
				fadeView = new OverlayView(getApplicationContext());
				LinearLayout choiceView = new LinearLayout(getApplicationContext());
				choiceView.setPadding(padH, padV, padH, padV);
				choiceView.setOrientation(LinearLayout.VERTICAL);
				choiceButtons = new Button[8];
				for (int i=0; i<8; ++i)
				{
					choiceButtons[i] = new Button(getApplicationContext());
					final int n = i;
					// Each button records its index as selected for this label before handling the
					// pick, so the list can tint it next time. Database errors, including saveDb
					// not yet existing, are ignored.
					choiceButtons[i].setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{	
							try {
								ProgressDatabase.database = saveDb.getReadableDatabase();
								if (!ProgressDatabase.hasRecord("selected", advNumber, label, n))
									ProgressDatabase.insertRecord("selected", advNumber, label, n);
							} catch (Exception e) { /* 無視 */ }
							onChoiceSelected(v);
						}
					});
					choiceButtons[i].setTextColor(Color.WHITE);
					choiceButtons[i].setBackgroundResource(R.drawable.btn_image);
					choiceButtons[i].setVisibility(View.GONE);
					choiceView.addView(choiceButtons[i]);
				}
				choiceScroll.setVerticalScrollBarEnabled(false);

				// The choice list repeats TouchOverlay's gestures: a drag down opens the log in
				// choice context (state 4), a drag up opens the menu, and a tap hides the list.
				choiceScroll.setOnTouchListener(new OnTouchListener()
				{
					private float dragFrom, dragTo;
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						boolean b = true;
						if (advNumber == 2)
						{
							b = false;
						}
						else switch (event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							float y = event.getY();
							dragFrom = y - 20;
							dragTo = y + 20;
							break;
						case MotionEvent.ACTION_UP:
							y = event.getY();
							if (y > dragTo)	// 下へドラッグ：ログ表示
							{
								int i = logBuffer.indexOf("\n");
								int n = 1;
								while (1 < logBuffer.length() - i)
								{
									++n;
									++i;
									i = logBuffer.indexOf("\n", i);
								}
								messageView.setVisibility(View.GONE);
								choiceScroll.setVisibility(View.GONE);
								logScroll.setVisibility(View.VISIBLE);
								logText.setText(Html.fromHtml(logBuffer.toString()));
								state = 4;
							}
							else if (y < dragFrom)
							{
								showMenu();
							}
							else if (state == 8)
							{
								choiceScroll.setVisibility(View.GONE);
								state = 6;
							}
							break;
						}
						return b;
					}
				});
				choiceScroll.addView(choiceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				bgView.setScaleType(ScaleType.CENTER_CROP);
				sceneView.setScaleType(ScaleType.CENTER_CROP);
				bgOverlayView.setScaleType(ScaleType.CENTER_CROP);
				bgView.setVisibility(View.GONE);
				bgOverlayView.setVisibility(View.GONE);
				messageView.setVisibility(View.GONE);
				choiceScroll.setVisibility(View.GONE);
				logScroll.setVisibility(View.GONE);
				fadeView.setVisibility(View.GONE);
				
				// Views stack in addView order: background, scene, character layer, message,
				// marker, touch overlay, log and choices. The log and the choice list, when
				// visible, receive touches before TouchOverlay.
				layout.addView(bgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(sceneView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(bgOverlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(fadeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(touchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(logScroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.addView(choiceScroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// Wraps the shared bitmaps in canvases: the frame starts black and the character
				// layer fully transparent.
				try {
			        setBitmap(this);
					bgCanvas = new Canvas(bgBitmap);
					frameCanvas = new Canvas(frameBitmap);
					frameCanvas.drawARGB(0xff, 0, 0, 0);
					sceneView.setImageBitmap(frameBitmap);
					chCanvas = new Canvas(chBitmap);
					chCanvas.drawARGB(0, 0, 0, 0);
					bgOverlayView.setImageBitmap(chBitmap);
				} catch (Exception e) {
					ArchiveReader.logException(e);
				}
				
				// The progress database is created on a worker thread; until it exists, each
				// lookup throws into its empty catch and is skipped.
				new Thread(new Runnable() {
					@Override
					public void run() {
						saveDb = new ProgressDatabase(getApplicationContext());
					}}).start();
				// Loads the three chat window images stmct000.png to stmct002.png. A missing one
				// shows dialog 1 and returns before the content view is set and before run() is
				// posted.
				Bitmap[] bmChatWindow = new Bitmap[3];
				for (int i = 0; i < 3; ++i)
				{
					byte[] bufChatWindow =  ArchiveReader.readFileBytes("stmct00"+i+".png");
					if (bufChatWindow != null)
						bmChatWindow[i] = BitmapFactory.decodeByteArray(bufChatWindow, 0, bufChatWindow.length);
					else
					{
						removeDialog(1);
						showDialog(1);
						return;
					}
				}
				OHChat chat = new OHChat(ArchiveReader.appContext, bmChatWindow[0], bmChatWindow[1], bmChatWindow[2], 8);
				layout.addView(chat, new FrameLayout.LayoutParams(chat.getImageWidth(), chat.getImageHeight()));
				
				setContentView(layout);
		        // A state of 12 is kept so run() loads the next scenario; otherwise loading starts
		        // in state 20, which replays to the saved point. run() handles both by calling
		        // loadScript.
		        if (state != 12)
		        	state = 20;	// 読み込みから
		        handler.postDelayed(this, 300);
			}
			else
			{
				removeDialog(1);
				showDialog(1);
			}
		}
   }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog;
    	super.onCreateDialog(id);
		// Showing any dialog turns auto reading off.
		if (autoMode == 2 || autoMode == 1) autoMode = 0;
		if (id == 8)
			dialog = OHChat.createDialog();
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	switch (id)
	    	{
	    	case 0:
				builder.setTitle("UnknownError");
				builder.setMessage(errorText);
				builder.setPositiveButton("OK", null);
	    		break;
	    	// Dialog 1 returns early because it carries its own dismiss listener, which leaves for
	    	// the title screen.
	    	case 1:
	    		builder.setMessage("画像が読み込めません。\n設定画面より「ファイル管理⇒ゲームデータの更新」を行なって下さい。");
	    		dialog = builder.create();
	    		dialog.setOnDismissListener(new OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						goingToMain = true;
			    		Intent intent = new Intent(getApplicationContext(), main.class);
			    		intent.putExtra("mode",2);
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		startActivity(intent);
			    		finish();
						overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
					}
				});
	    		return dialog;
	    	case 2:
				builder.setTitle("NotFound");
				builder.setMessage(errorText+"が見つかりません。");
				builder.setPositiveButton("OK", null);
	    		break;
	    	case 3:
				builder.setTitle("NotRead");
				builder.setMessage(errorText+"が読み込めません。");
				builder.setPositiveButton("OK", null);
	    		break;
	    	case 4:
				builder.setTitle("NotRead");
				builder.setMessage(errorText+"が壊れています。\nオプション画面より「更新チェック」を行なって下さい。");
				builder.setPositiveButton("OK", null);
	    		break;
	    	case 5:
	    		builder.setMessage("続きは二章（有料）の購入が必要となります。\nタイトル画面よりご購入いただけます。");
	    		builder.setPositiveButton("はい", new OnClickListener()
				{
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {
		        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        		goingToMain = true;
			    		Intent intent = new Intent(getApplicationContext(), main.class);
			    		intent.putExtra("mode",2);
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		startActivity(intent);
			    		finish();
						overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
		            }
				});
	    		break;
	    	// "Yes" sets state 40, so onPause keeps it and saves savedCount as the page, then
	    	// opens the title in mode 1; "No" opens mode 2.
	    	case 6:
	    		builder.setMessage("二章のダウンロードが必要となります。\nこのままダウンロードを開始しますか？");
	    		builder.setPositiveButton("はい", new OnClickListener()
				{
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {
		            	state = 40;
		        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        		goingToMain = true;
			    		Intent intent = new Intent(getApplicationContext(), main.class);
			    		intent.putExtra("mode",1);
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		startActivity(intent);
						finish();
						overridePendingTransition(R.anim.no_animation, R.anim.fade_in);
		            }
				});
	    		builder.setNegativeButton("いいえ", new OnClickListener()
				{
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {
		        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        		goingToMain = true;
			    		Intent intent = new Intent(getApplicationContext(), main.class);
			    		intent.putExtra("mode",2);
			    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		startActivity(intent);
						finish();
						overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
		            }
				});
	    		break;
	    	case 7:
	    		builder.setMessage("エラー:\n"+errorText);
	    		builder.setPositiveButton("OK", null);
	    		break;
	    	// Shown by readText when a line has a fourth text line.
	    	case 99:
	    		builder.setMessage("４行の台詞があります。\nadv"+advNumber+"：ラベル "+label+"："+page+"個目の台詞");
	    		break;
	    	default:
	    		break;
	    	}
			dialog = builder.create();
    	}
    	return dialog;
    }

    @Override
    public void onDestroy()
    {
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	super.onDestroy();
    }

    @Override
    public void onPause()
    {
    	// Stops any scheduled script step before saving.
    	handler.removeCallbacks(this);
		// Marks the current page as read, then closes the database; failures are ignored.
		try {
			ProgressDatabase.database = saveDb.getReadableDatabase();
			passedFlag = ProgressDatabase.hasRecord("passed", advNumber, label, page);
			if (!passedFlag)
				ProgressDatabase.insertRecord("passed", advNumber, label, page);
		} catch (Exception e) { /* 無視 */ }
		try {
			saveDb.close();
		} catch (Exception e) { /* 無視 */ }
		// A page of 0 becomes 1, so replay stops at the first line of the label. After the
		// scenario ended (12) or a download was chosen (40), the page count stored by the end
		// opcode is used instead.
		if (advNumber != 2)
		{
			if (state != 12 && state != 40 && page == 0)
				page = 1;
			else if (state == 12 || state == 40)
				page = savedCount;
		}
		// Writes the record to save slot 0 on every pause.
		ArchiveReader.saveSlot(false, 0, makeSaveData());
    	super.onPause();
    	// Leaving for the option screen keeps everything running. Otherwise the activity stops its
    	// audio and finishes on pause, and continuing later relies on the save written above. When
    	// the chat is ready, only the audio stops and the method returns.
    	if (!inOption)
    	{
    		if (OHChat.isChatReady())
    		{
    			ArchiveReader.stopBgm();
    			ArchiveReader.stopVoice();
    			ArchiveReader.stopSe();
    			return;
    		}
    		if (state != 40)
    			state = 0;
			ArchiveReader.stopBgm();
			ArchiveReader.stopVoice();
			ArchiveReader.stopSe();
			if (!goingToMain)
				moveTaskToBack(true);
			goingToMain = false;
			if (!isFinishing())
				finish();
    	}
    	// Scenario 2 forced auto settings in loadScript; the player's own values are restored
    	// here.
    	if (advNumber == 2)
    	{
    		autoMode = autoSaved;
    		textDelay = delaySaved;
    	}
    	inOption = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	boolean bRet = super.onPrepareOptionsMenu(menu);
    	// Pressing the menu key opens the game's own menu, except in scenario 2.
    	if (advNumber != 2)
    		showMenu();
    	return bRet;
    }

    @Override
    public void onRestart()
    {
    	super.onRestart();
    	// When restartFlag is set, a restart returns to the title instead of continuing.
    	if (restartFlag)
    	{
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		goingToMain = true;
    		Intent intent = new Intent(getApplicationContext(), main.class);
    		intent.putExtra("mode",2);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		finish();
    	}
    	else
    		ArchiveReader.setActivity(this);
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
		OHChat.setStatus(0);
		// Starts the music for the current bgmNumber again after onPause stopped it; for example,
		// 7 plays "bgm07.ogg".
		if (bgmNumber > 0 && bgmEnabled) ArchiveReader.playBgm(String.format("bgm%02d.ogg", bgmNumber));
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	// Volume keys control the music stream.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
		System.gc();
		Runtime rt = Runtime.getRuntime();
		ArchiveReader.log("AdvRun", "onStart");
		ArchiveReader.log("AdvRun", "total="+rt.totalMemory());
		ArchiveReader.log("AdvRun", "free="+rt.freeMemory());
		ArchiveReader.log("AdvRun", "max="+rt.maxMemory());
    }
    
	/**
	 * Stops a playing voice. Returns true when the script had paused for it (voicePending), and
	 * then posts run() after textDelay*10+1000 ms, e.g. 1300 ms at textDelay 30, but only in state
	 * 1.
	 */
	private boolean resumeAfterVoice()
	{
        boolean bRet = true;
        
		if (bVoicePlaying)
		{
			ArchiveReader.stopVoice();
			bVoicePlaying = false;
		}
		if (voicePending)
		{
			voicePending = false;
			if (state == 1)
				handler.postDelayed(AdvRun.this, textDelay*10+1000);
		}
		else
			bRet = false;
		return bRet;
	}

	// 待ち状態を解除する。処理した場合true
	private boolean handleWaitState()
	{
		boolean b = true;
		// A voice pause released while the script runs counts as handled; otherwise the current
		// state decides.
		if (!resumeAfterVoice() || state != 1)
		{
			switch (state)
			{
			// Typing: shows the whole text at once and starts the marker.
			case 2:
				textShown = displayText.length();
				startTextFade();
				messageView.invalidate();
				return b;
			case 5:
				messageView.setVisibility(View.VISIBLE);
				logScroll.setVisibility(View.GONE);
				textShown = displayText.length();
				startTextFade();
				messageView.invalidate();
				return b;
			case 6:
				choiceScroll.setVisibility(View.VISIBLE);
				state = 8;
				return b;
			case 9:
				// Setting effectStep to the end lets the next animateTransition call finish the
				// effect at once.
				effectStep = effectTotal;
				break;
			case 10:
				// A timed wait is cut short by the run() posted below.
				break;
			case 13:
				// Sound wait: stops the effect and continues.
				ArchiveReader.stopSe();
				sePlaying = false;
				seNumber = 0;
				state = 1;
				break;
			default:
				return false;
			}
			handler.postDelayed(AdvRun.this, 0);
		}
		return b;
	}
    
	/**
	 * Reads one NUL-terminated UTF-8 string at scriptPos in which byte 1 splits lines; each line
	 * keeps at most 27 characters, and a fourth line is refused. It returns the lines joined by
	 * '\n'. With bHistory it also rebuilds displayText and appends to logBuffer, and in state 1 it
	 * copies the start of the first line into nameBuf.
	 */
	private String readText(boolean bHistory)
	{
		displayText = new StringBuffer();
		int maxLen = 162;
		// Four 162-byte buffers: three lines plus room for the zero written after the last one.
		byte buf[][] = new byte[4][maxLen];
		int afterSen = 0;	// 直前の文字が「千」なら1
		String sRet = "";
		int i = 0;		// 行
		int len = 0;
		int c = 0;		// 行内の文字数
		int j = 0;		// 先頭行の文字数
		while (true)
		{
			scriptBuffer.position(scriptPos);
			byte b = scriptBuffer.get();
			int n = b & 0xff;
			++scriptPos;
			if (b == 0)
			{
				// When the string ends after a first line of at most ten characters, that line is
				// copied to nameBuf without dots and zero-padded.
				if (bHistory && state == 1 && i == 0 && j <= 10)
				{
					System.arraycopy(buf[0], 0, nameBuf, 0, len);
					for (int cc=len; cc<nameBuf.length; ++cc)
						nameBuf[cc] = 0;
				}
				try
				{
					String s = new String(buf[i], 0, len, "UTF-8");
					sRet += s;
					if (bHistory)
					{
						// Narration (kinds 0 and 61) drops a leading full-width space from
						// continuation lines. Speech gets an opening bracket on the first line and
						// a closing one at the end, while the log indents it instead.
						if (charaKind == 0 || charaKind == 61)
						{
							if (i != 0 && s.substring(0,1).compareTo("　") == 0)
								s = s.substring(1);
							logBuffer.append(s);
							displayText.append(s);
						}
						else
						{
							if (i == 0)
							{
								logBuffer.append("　");
								displayText.append("「");
							}
							logBuffer.append(s);
							displayText.append(s + "」");
						}
						logBuffer.append("<br>\n");
						// These three newlines are the terminator MessageView looks for.
						displayText.append("\n\n\n");
					}
				} catch (UnsupportedEncodingException e) {
					ArchiveReader.logException(e);
				}
				buf[i][len] = b;
				buf[i+1][0] = 0;
				// Leaves scriptPos two past the terminating zero, one beyond the buffer position;
				// callers step back with --scriptPos.
				++scriptPos;	// 0x00の処理
				return sRet;
			}
			if (b == TAGSIRUSI)	// 改行
			{
				afterSen = 0;
				// At a line break after exactly ten characters the excerpt gets the dots as well;
				// shorter first lines are copied as they are.
				if (bHistory && state == 1 && i == 0 && j <= 10)
				{
					System.arraycopy(buf[0], 0, nameBuf, 0, len);
					if (j == 10)
					{
						nameBuf[len] = nameBuf[len+1] = nameBuf[len+2] = '.';
						for (int cc=len+3; cc<nameBuf.length; ++cc)
							nameBuf[cc] = 0;
					}
					else
					{
						for (int cc=len; cc<nameBuf.length; ++cc)
							nameBuf[cc] = 0;
					}
				}
				try
				{
					String s = new String(buf[i], 0, len, "UTF-8");
					sRet += s + "\n";
					if (bHistory)
					{
						if (charaKind == 0 || charaKind == 61)
						{
							if (i != 0 && s.substring(0,1).compareTo("　") == 0)
								s = s.substring(1);
						}
						else
						{
							if (i == 0)
							{
								logBuffer.append("　");
								displayText.append("「");
							}
						}
						logBuffer.append(s + "<br>\n");
						displayText.append(s + "\n");
					}
				} catch (UnsupportedEncodingException e) {
					ArchiveReader.logException(e);
				}
				c = 0;
				buf[i][len] = 0;
				++i;
				len = 0;
				// Reaching a fourth line stops reading and falls through to the warning below.
				if (i == 3)
					break;
				continue;
			}
			else if (b == (byte)0xc0 || b == (byte)0xc1 || b == (byte)0xfe || b == (byte)0xff)
			{
				// These byte values never occur in valid UTF-8; they are skipped without counting
				// as characters.
				afterSen = 0;
				continue;
			}
			else
			{
				if (c < 27)	// 27文字を超える分は無視
				{
					if (bHistory)
					{
						// On the eleventh character of the first line, nameBuf gets the first ten
						// characters followed by "...".
						if (state == 1 && i == 0 && j == 10)
						{
							// 10文字目以降は「...」で省略
							System.arraycopy(buf[0], 0, nameBuf, 0, len);
							nameBuf[len] = nameBuf[len+1] = nameBuf[len+2] = '.';
							for (int cc=len+3; cc<nameBuf.length; ++cc)
								nameBuf[cc] = 0;
						}
						++j;
					}
					
					// k is the UTF-8 sequence length from the lead byte; for example, 0xE3 gives
					// 3. Stray continuation bytes get 0 and are skipped one by one. scriptPos
					// advances by k in total.
					int k;
					if (n < 128)
						k = 1;
					else if (194 <= n && n <= 223)
						k = 2;
					else if (224 <= n && n <= 239)
						k = 3;
					else if (240 <= n && n <= 247)
						k = 4;
					else if (248 <= n && n <= 251)
						k = 5;
					else if (252 <= n && n <= 253)
						k = 6;
					else
						k = 0;
					
					if (k > 0)
					{
						buf[i][len] = (byte)n;
						for (int m=1; m<k; ++m)
							buf[i][len+m] = scriptBuffer.get();
						len += k;
						// When a three-byte character matching the second fixed sequence follows
						// one that set afterSen, the pair's six bytes are overwritten with
						// nameBytes. len grows by the difference, so a 9-byte name adds 3 while c
						// still counts two characters.
						if (k == 3)
						{
							// 「千里」を主人公の名前に置き換える
							if (afterSen != 0)
							{
								if ((buf[i][len-3] & 0xff) == 0xe9 && (buf[i][len-2] & 0xff) == 0x87 && (buf[i][len-1] & 0xff) == 0x8c)
								{
									System.arraycopy(nameBytes, 0, buf[i], len-6, nameBytes.length);
									len += nameBytes.length - 6;
								}
								afterSen = 0;
							}
							else if ((buf[i][len-3] & 0xff) == 0xe5 && (buf[i][len-2] & 0xff) == 0x8d && (buf[i][len-1] & 0xff) == 0x83)
							{
								afterSen = 1;
							}
							else
								afterSen = 0;
						}
						else
							afterSen = 0;
						scriptPos += k - 1;
						++c;
					}
				}
				continue;
			}
		}
		ArchiveReader.log("AdvRun#getText", "４行の台詞があります:adv"+advNumber+":label="+label+":pages="+page);
		// A fourth line is reported in dialog 99, auto reading stops, and five newlines are
		// returned.
		removeDialog(99);
		showDialog(99);
		autoMode = 0;
		displayText.append("\n\n");
		sRet = "\n\n\n\n\n";
		return sRet;
	}

	/**
	 * Searches the pair table for label and moves scriptPos and the buffer to its offset; with
	 * bReturn, the old scriptPos is pushed on callStack first. An unknown label leaves the
	 * position unchanged. Example: a table [10, 0, 20, 140] and label 20 give scriptPos 140.
	 */
	private void jumpToLabel(int label, boolean bReturn)
	{
		int i = 0;
		while (i < snrJumpTable.length)
		{
			if (snrJumpTable[i] == label)
			{
				if (bReturn)
				{
					int[] callStack2 = callStack;
					callStack = new int[callStack2.length+1];
					System.arraycopy(callStack2, 0, callStack, 0, callStack2.length);
					callStack[callStack2.length] = scriptPos;
				}
				scriptPos = snrJumpTable[i+1];
				scriptBuffer.position(scriptPos);
				break;
			}
			i += 2;
		}
	}
	
	/**
	 * Acts only in state 8. The clicked button's index i is found by identity, logged in blue,
	 * stored on labelStack as -1 - i (index 2 gives -3) and used to jump to choiceTargets[i]
	 * before the script resumes.
	 */
	private void onChoiceSelected(View v)
	{
		for (int i=0; i<8; ++i)
			choiceButtons[i].setVisibility(View.GONE);
		choiceScroll.setVisibility(View.GONE);
		if (state == 8)	// 選択肢表示中
		{
			int i = 0;
			while (i < 8 && choiceButtons[i] != v) ++i;
			if (i < choiceCount)
			{
				logBuffer.append("<br>\n<font color='blue'>［"+choiceLabels[i]+"］</font><br>\n<br>\n");
				if (autoMode != 0)
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				state = 1;
				
				int[] labelStack2 = labelStack;
				labelStack = new int[labelStack2.length+1];
				System.arraycopy(labelStack2, 0, labelStack, 0, labelStack2.length);
				labelStack[labelStack2.length] = -1 - i; // 選択肢の位置をラベルとして保存
				jumpToLabel(choiceTargets[i], false);
				handler.postDelayed(AdvRun.this, 0);
			}
		}
	}

	/**
	 * Cancels auto reading; if the script is running or the press released a wait, nothing else
	 * happens. Otherwise it opens the option screen with request code 1, and inOption keeps
	 * onPause from finishing this activity.
	 */
	private void showMenu()
	{
		if (autoMode == 2 || autoMode == 1) autoMode = 0;
		if (state == 1 || handleWaitState())
			return;
		switch (state)
		{
		case 5:
			messageView.setVisibility(View.VISIBLE);
			logScroll.setVisibility(View.GONE);
			textShown = displayText.length();
			startTextFade();
			handler.postDelayed(messageView, 0);
			break;
		case 6:
			choiceScroll.setVisibility(View.VISIBLE);
			state = 8;
			handler.postDelayed(messageView, 0);
			break;
		default:
			OptionActivity.activity = this;
			inOption = true;
			startActivityForResult(new Intent(getApplicationContext(), OptionActivity.class), 1);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.no_animation);
			break;
		}
	}

	private void onChoicesShown()
	{
	}
	
	/**
	 * Redraws one slot's character from charaSlots after a load. The file name is "ch" + number +
	 * two-digit pose + face; for example, number 3, pose 5, face 1 gives "ch3051.png". A read
	 * exception empties the slot and shows dialog 7; undecodable bytes also show dialog 7 and
	 * nothing is drawn.
	 */
	private void drawChara(int slot)
	{
		String fn = null;
		try
		{
			fn = String.format("ch%d%02d%d.png", charaSlots[slot][1], charaSlots[slot][2], charaSlots[slot][3]);
			charaBytes[slot] = ArchiveReader.readFileBytes(fn);
		}
		catch (Exception e)
		{
			charaSlots[slot][0] = 0;
			errorText = e.toString();
			removeDialog(7);
			showDialog(7);
		}
		if (charaSlots[slot][0] != 0)
		{
			bgImage = null;
			if (charaBytes[slot] != null)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				bgImage = BitmapFactory.decodeByteArray(charaBytes[slot], 0, charaBytes[slot].length, options);
			}
			// Slot placement: kind 3 goes far left and kind 2 right. Otherwise odd poses use
			// offsetZero and even ones offsetCenter.
			int x = charaSlots[slot][0] == 3 ? offsetNegX : (charaSlots[slot][0] == 2 ? offsetRight : ((charaSlots[slot][2] & 1) == 1 ? offsetZero : offsetCenter));
			if (bgImage == null)
			{
				// 壊れている
				ArchiveReader.writeReadError(fn);
				errorText = "画像ファイル "+fn+" が壊れています。\n" + "設定画面より「ファイル管理⇒ゲームデータの更新」を行なって下さい。";
				removeDialog(7);
				showDialog(7);
				charaBytes[slot] = null;
			}
			else
				chCanvas.drawBitmap(bgImage, x, 0, null);
		}
	}
	
	/**
	 * Called from run() in state 9. It advances effectStep until it reaches a step whose target
	 * time is still ahead, draws only that step, and reposts itself for the remaining time, so
	 * late frames are skipped rather than slowing the effect. The last step copies bgBitmap into
	 * the frame, restores the views and sets state 1 so run() continues the script.
	 */
	private void animateTransition()
	{
		int delay = 0;
		while (true)
		{
			if (++effectStep >= effectTotal)
			{
				frameCanvas.drawBitmap(bgBitmap, 0, 0, null);
				sceneView.setAlpha(255);
				sceneView.setImageBitmap(frameBitmap);
				bgView.setVisibility(View.GONE);
				if (overlayPending)
				{
					bgOverlayView.setVisibility(View.VISIBLE);
					overlayPending = false;
				}
				state = 1;
				effectType = 0;
				break;
			}
			// Target time for a step is effectDuration * step / total ms after the start. With
			// effectDuration 1000 and effectTotal 255, step 51 is due at 200 ms.
			if ((delay = effectDuration * effectStep / effectTotal) > (int)(System.currentTimeMillis() - effectStart))
			{
				switch (effectType)
				{
				case 4:
				case 5:
					// Cross-fade: lowering the frame's alpha reveals bgView with the new
					// background underneath; step 100 gives alpha 155.
					sceneView.setAlpha(255 - effectStep);
					break;
				case 6:
				case 7:// 左から消す
					// Left wipe: a soft edge effectSize columns wide moves right. Columns behind
					// it are cleared to transparent zeros, and the edge gets an alpha ramp.
					// effectTotal is canvasWidth + effectSize so the edge fully leaves the canvas.
					if (effectStep > effectSize)
					{
						int n = (effectStep - effectSize) - effectOffset;
						int pixels[] = new int[canvasHeight * n];
						frameBitmap.setPixels(pixels, 0, n, effectOffset, 0, n, canvasHeight);
						effectOffset = effectStep - effectSize;
						if (effectSize > 0)
						{
							if (effectOffset + effectSize <= canvasWidth)
							{
								pixels = new int[effectSize * canvasHeight];
								frameBitmap.getPixels(pixels, 0, effectSize, effectOffset, 0, effectSize, canvasHeight);
								n = effectSize * canvasHeight;
								for (int l = 0; l < effectSize; ++l)
								{
									// Operator precedence makes this (l*254/effectSize + 1) << 24,
									// an alpha of 1 at the edge's left rising toward 255; with
									// effectSize 100, l=99 gives 252.
									int alpha = l * 0xfe / effectSize + 1 << 24;
									for (int pos = 0; pos < n; pos += effectSize)
										pixels[l + pos] = (pixels[l + pos] & 0xffffff) | alpha;
								}
								frameBitmap.setPixels(pixels, 0, effectSize, effectOffset, 0, effectSize, canvasHeight);
							}
							else
							{
								// Near the right border, only the remaining n columns are ramped.
								n = canvasWidth - effectOffset;
								pixels = new int[canvasHeight * n];
								frameBitmap.getPixels(pixels, 0, n, effectOffset, 0, n, canvasHeight);
								int max = n * canvasHeight;
								for (int l = 0; l < n; ++l)
								{
									int alpha = l * 0xfe / effectSize + 1 << 24;
									for (int pos = 0; pos < max; pos += n)
										pixels[l + pos] = (pixels[l + pos] & 0xffffff) | alpha;
								}
								frameBitmap.setPixels(pixels, 0, n, effectOffset, 0, n, canvasHeight);
							}
						}
					}
					else if (effectSize > 0)
					{
						// While the edge is still entering, only effectStep columns exist, and
						// diff shifts the ramp: effectSize 100 at step 40 gives 60*254/100+1 = 153
						// at the leftmost column.
						int diff = effectSize - effectStep;
						int pixels[] = new int[effectStep * canvasHeight];
						frameBitmap.getPixels(pixels, 0, effectStep, effectOffset, 0, effectStep, canvasHeight);
						int max = effectStep * canvasHeight;
						for (int l=0; l<effectStep; ++l)
						{
							int alpha = (l+diff) * 0xfe / effectSize + 1 << 24;
							for (int pos=0; pos<max; pos+=effectStep)
								pixels[l + pos] = (pixels[l + pos] & 0xffffff) | alpha;
						}
						frameBitmap.setPixels(pixels, 0, effectStep, effectOffset, 0, effectStep, canvasHeight);
					}
					sceneView.setImageBitmap(frameBitmap);
					break;
				case 8:
				case 9:// 右から消す
					if (effectStep > effectSize)
					{
						// Mirror of the left wipe: offsets are measured from the right border, and
						// the ramp is written in reverse column order.
						int n = (effectStep - effectSize) - effectOffset;
						int pixels[] = new int[canvasHeight * n];
						frameBitmap.setPixels(pixels, 0, n, canvasWidth - n - effectOffset, 0, n, canvasHeight);
						effectOffset = effectStep - effectSize;
						if (effectSize > 0)
						{
							if (effectOffset + effectSize <= canvasWidth)
							{
								pixels = new int[effectSize * canvasHeight];
								frameBitmap.getPixels(pixels, 0, effectSize, canvasWidth - effectSize - effectOffset, 0, effectSize, canvasHeight);
								n = effectSize * canvasHeight;
								for (int l = 0; l < effectSize; ++l)
								{
									int alpha = l * 0xfe / effectSize + 1 << 24;
									for (int pos = 0; pos < n; pos += effectSize)
										pixels[effectSize - 1 - l + pos] = (pixels[effectSize - 1 - l + pos] & 0xffffff) | alpha;
								}
								frameBitmap.setPixels(pixels, 0, effectSize, canvasWidth - effectSize - effectOffset, 0, effectSize, canvasHeight);
							}
							else
							{
								n = canvasWidth - effectOffset;
								pixels = new int[canvasHeight * n];
								frameBitmap.getPixels(pixels, 0, n, canvasWidth - n - effectOffset, 0, n, canvasHeight);
								int max = n * canvasHeight;
								for (int l = 0; l < n; ++l)
								{
									int alpha = l * 0xfe / effectSize + 1 << 24;
									for (int pos = 0; pos < max; pos += n)
										pixels[n - 1 - l + pos] = (pixels[n - 1 - l + pos] & 0xffffff) | alpha;
								}
								frameBitmap.setPixels(pixels, 0, n, canvasWidth - n - effectOffset, 0, n, canvasHeight);
							}
						}
					}
					else if (effectSize > 0)
					{
						int diff = effectSize - effectStep;
						int pixels[] = new int[effectStep * canvasHeight];
						frameBitmap.getPixels(pixels, 0, effectStep, canvasWidth - effectStep - effectOffset, 0, effectStep, canvasHeight);
						int max = effectStep * canvasHeight;
						for (int l=0; l<effectStep; ++l)
						{
							int alpha = (l+diff) * 0xfe / effectSize + 1 << 24;
							for (int pos=0; pos<max; pos+=effectStep)
								pixels[effectStep - 1 - l + pos] = (pixels[effectStep - 1 - l + pos] & 0xffffff) | alpha;
						}
						frameBitmap.setPixels(pixels, 0, effectStep, canvasWidth - effectStep - effectOffset, 0, effectStep, canvasHeight);
					}
					sceneView.setImageBitmap(frameBitmap);
					break;
				case 10:
					// Vertical scroll: bgImage holds the old frame and moves by effectStep, while
					// the new background follows effectSize behind. Example: effectSize 480 at
					// step 120 draws the old frame at y=120 and the new one at y=-360.
					frameCanvas.drawBitmap(bgImage, .0f, effectStep, null);
					frameCanvas.drawBitmap(bgBitmap, .0f, effectStep - effectSize, null);
					sceneView.setImageBitmap(frameBitmap);
					break;
				case 11:
					frameCanvas.drawBitmap(bgImage, .0f, -effectStep, null);
					frameCanvas.drawBitmap(bgBitmap, .0f, effectSize - effectStep, null);
					sceneView.setImageBitmap(frameBitmap);
					break;
				case 12:
					frameCanvas.drawBitmap(bgImage, effectStep, .0f, null);
					frameCanvas.drawBitmap(bgBitmap, effectStep - effectSize, .0f, null);
					sceneView.setImageBitmap(frameBitmap);
					break;
				case 13:
					frameCanvas.drawBitmap(bgImage, -effectStep, .0f, null);
					frameCanvas.drawBitmap(bgBitmap, effectSize - effectStep, .0f, null);
					sceneView.setImageBitmap(frameBitmap);
					break;
				}
				break;
			}
		}
		// While the effect runs, the next call is posted for the rest of this step's target time,
		// clamped at zero.
		if (state != 1)
		{
			delay = delay - (int)(System.currentTimeMillis() - effectStart);
			if (delay < 0) delay = 0;
			handler.postDelayed(this, delay);
		}
	}
	
	/**
	 * Plays "vc" plus the six-digit voice number, e.g. 1234 gives "vc001234.ogg". This happens
	 * when voices are on, the number is non-zero and the speaker kind is not 0, 7, 51, 53 or 60;
	 * otherwise it stops any voice and returns false. bVoicePlaying makes run() hold the script
	 * until the voice ends.
	 */
	private boolean playVoice()
	{
		boolean played = true;
		ArchiveReader.log("AdvRun#playVoice", "st0:"+voiceEnabled +":"+ charaKind +":"+ voiceNumber);
		if (voiceEnabled && charaKind != 0 && charaKind != 7 && charaKind != 51 && charaKind != 53 && charaKind != 60 && voiceNumber != 0)
		{
			ArchiveReader.log("AdvRun#playVoice", "st1:"+voiceNumber);
			bVoicePlaying = ArchiveReader.playVoice(String.format("vc%06d.ogg", voiceNumber));
		}
		else
		{
			ArchiveReader.stopVoice();
			played = false;
		}
		return played;
	}
	
	/**
	 * Enters the tap-wait state and blinks the marker, fading it in over 2 seconds and back with
	 * no end, until a tap or new text clears the animation.
	 */
	private void startTextFade()
	{
		state = 7;
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(2000);
		fadeIn.setRepeatMode(AlphaAnimation.REVERSE);
		fadeIn.setRepeatCount(AlphaAnimation.INFINITE);
		fadeView.startAnimation(fadeIn);
		fadeView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the image name from bgId, reads its bytes, and decodes once to check them and fill
	 * bgRef. First ids from 200 name event images "ev" + (id - 200) + two digits, where a second
	 * id above 90 has 90 subtracted. Ids 100 to 199 map to "bg" images with 100 subtracted; for
	 * example, {105, 2} gives "bg0052.jpg". Decode failures show dialog 7.
	 */
	private void loadBackground()
	{
		bgFadeIn = true;
		showBgOverlay = false;
		String s;
		if (bgId[0] >= 200)
		{
			if (bgId[1] > 90)
			{
				s = String.format("ev%01d%02d.jpg", bgId[0] - 200, bgId[1] - 90);
			}
			else
			{
				// The event number (ids 201 and 5 give 105) is passed to ArchiveReader.setMark.
				ArchiveReader.setMark(Integer.parseInt(String.format("%01d%02d", bgId[0] - 200, bgId[1])));
				s = String.format("ev%01d%02d.jpg", bgId[0] - 200, bgId[1]);
			}
		}
		else if ((bgId[0] >= 100) && (bgId[0] < 200))
			s = String.format("bg%03d%d.jpg", bgId[0] - 100, bgId[1]);
		else
			s = String.format("bg%03d%d.jpg", bgId[0], bgId[1]);
		try {
			ArchiveReader.log("loadBg", s);
			bgBytes = ArchiveReader.readFileBytes(s);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			bgImage = BitmapFactory.decodeByteArray(bgBytes, 0, bgBytes.length, options);
			if (bgImage == null)
			{
				// 壊れている
				ArchiveReader.writeReadError(s);
				bgRef = null;
				errorText = "画像ファイル "+s+" が壊れています。\n" + "設定画面より「ファイル管理⇒ゲームデータの更新」を行なって下さい。";
				removeDialog(7);
				showDialog(7);
				bgBytes = null;
			}
			else bgRef = new WeakReference<Bitmap>(bgImage);
		} catch (Exception e) {
			bgBytes = null;
			errorText = e.toString();
			ArchiveReader.log("AdvRun", "LoadBg:" + errorText);
			ArchiveReader.logException(e);
			removeDialog(7);
			showDialog(7);
		}
	}
	
	/**
	 * Puts the pending background into the frame and shows the pending character layer. With
	 * showBgOverlay set, the new background is shown under a fully transparent frame. The message
	 * window is hidden until the next line.
	 */
	private void showScene()
	{
		effectType = 0;
		if (bgPending)
		{
			bgPending = false;
			frameCanvas.drawBitmap(bgBitmap, 0, 0, null);
		}
		sceneView.setImageBitmap(frameBitmap);
		sceneView.setVisibility(View.VISIBLE);
		if (showBgOverlay)
		{
			bgView.setImageBitmap(bgBitmap);
			bgView.setVisibility(View.VISIBLE);
			sceneView.setAlpha(0);
		}
		if (overlayPending)
		{
			bgOverlayView.setImageBitmap(chBitmap);
			bgOverlayView.setVisibility(View.VISIBLE);
			overlayPending = false;
		}
		messageView.setVisibility(View.GONE);
	}
	
	/**
	 * Shows a black frame without the background, used when the opcode-5 transition is skipped; a
	 * pending character layer is still shown.
	 */
	private void clearScene()
	{
		bgPending = false;
		effectType = 0;
		frameBitmap.eraseColor(0xff000000);
		sceneView.setImageBitmap(frameBitmap);
		if (overlayPending)
		{
			bgOverlayView.setImageBitmap(chBitmap);
			bgOverlayView.setVisibility(View.VISIBLE);
			overlayPending = false;
		}
	}

	private void decodeBackground()
	{
		ArchiveReader.log("AdvRun", "DecodeBg");
		if (bgBytes != null)
		{
			// 解放されていた場合のみデコードし直す
			if (state == 12 || bgRef == null || bgImage != bgRef.get())
			{
				// Decodes again when bgRef no longer holds bgImage; in state 12 it substitutes a
				// black tempBitmap instead.
				bgImage = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				if (state != 12)
					bgImage = BitmapFactory.decodeByteArray(bgBytes, 0, bgBytes.length, options);
				else
				{
					bgImage = tempBitmap;
					bgImage.eraseColor(0xff000000);
				}
			}
			bgCanvas.drawBitmap(bgImage, 0, 0, null);
			// Letterboxed images (ids 100 to 199, or event ids with a second id above 90) get
			// black bands bandHeight high at the top and bottom, 48 units on the narrow canvas.
			if ((bgId[0] >= 100) && (bgId[0] < 200) || (bgId[0] >= 200) && (bgId[1] > 90))
			{
				Paint paint = new Paint();
				paint.setColor(0xff000000);
				bgCanvas.drawRect(0, 0, canvasWidth, bandHeight, paint);
				bgCanvas.drawRect(0, canvasHeight - bandHeight, canvasWidth, canvasHeight, paint);
			}
		}
	}
    
	/**
	 * Interpreter loop. Each pass reads a group byte and a sub-opcode, advances scriptPos by that
	 * opcode's fixed length (group, sub and operands, e.g. 6 for a jump with a 4-byte label), and
	 * re-seeks the buffer. It returns when the script must wait: text, choices, a timed wait, a
	 * transition, a sound wait or the end. Most visible effects happen only in state 1, so in
	 * state 20 the same code only updates ids and positions while replaying.
	 */
	public void playSnr()
	{
		scriptBuffer.position(scriptPos);
		// The loop variable is reset to scriptPos on each pass, so a jump that sets scriptPos
		// continues from the new position.
		for (int i=scriptBuffer.position(), in=scriptBuffer.limit(); i<in; i=scriptPos)
		{
			switch (scriptBuffer.get())
			{
			case 1:
				switch (scriptBuffer.get())
				{
				case 0:		// 絶対ジャンプ
				{
					int target = scriptBuffer.getInt();
					scriptPos += 6;
					// During load replay, an absolute jump ends this call with scriptPos after it;
					// loadScript then jumps to the next recorded label.
					if (state != 20)
					{
						jumpToLabel(target, false);
						break;
					}
					return;
				}
				case 1:		// 戻り先を積んでジャンプ
				{
					int target = scriptBuffer.getInt();
					scriptPos += 6;
					jumpToLabel(target, true);
					break;
				}
				// Script end: state 12 makes run() chain to the next scenario, and savedCount
				// keeps the page count for onPause.
				case 2:		// 終了
					scriptPos += 2;
					state = 12;
					try {
						ProgressDatabase.database = saveDb.getReadableDatabase();
						passedFlag = ProgressDatabase.hasRecord("passed", advNumber, label, page);
						if (!passedFlag)
							ProgressDatabase.insertRecord("passed", advNumber, label, page);
					} catch (Exception e) { /* 無視 */ }
					if (advNumber == 2)
					{
						autoMode = autoSaved;
						textDelay = delaySaved;
					}
					savedCount = page;
					page = 0;
					return;
				case 3:
					scriptPos += 2;
					break;
				case 5:
					scriptPos += 3;
					break;
				case 7:		// ウェイト
				{
					short wait = scriptBuffer.getShort();
					scriptPos += 4;
					// Timed wait of the operand in milliseconds, skipped when text is instant
					// under auto reading.
					if (state == 1 && (textDelay != 0 || autoMode == 0))
					{
						state = 10;
						handler.postDelayed(this, wait & 0xffff);
						return;
					}
					break;
				}
				case 8:
					scriptPos += 4;
					break;
				case 10:	// BGM
					// Music number as an unsigned byte, e.g. 7 plays "bgm07.ogg"; 0 stops the
					// music.
					bgmNumber = scriptBuffer.get() & 0xff;
					ArchiveReader.log("AdvRun", "playSnr:BGM:"+bgmNumber);
					scriptPos += 3;
					if (state == 1)
					{
						ArchiveReader.log("AdvRun#playSnr", "bgm="+bgmNumber);
						if (bgmNumber == 0)
							ArchiveReader.stopBgm();
						else if (bgmEnabled)
							ArchiveReader.playBgm(String.format("bgm%02d.ogg", bgmNumber));
					}
					break;
				case 20:	// SE
					seNumber = scriptBuffer.get() & 0xff;
					ArchiveReader.log("AdvRun", "playSnr:SE:"+seNumber);
					scriptPos += 3;
					ArchiveReader.log("playSe", ""+seNumber);
					if (state == 1)
					{
						if (seNumber == 0)
						{
							sePlaying = false;
							ArchiveReader.stopSe();
						}
						else if (seEnabled)
						{
							sePlaying = true;
							ArchiveReader.playSe(String.format("se%03d.ogg", seNumber));
						}
					}
					break;
				case 22:
					// Waits for a playing sound effect; state 13 is released by onCompletion or by
					// a tap.
					scriptPos += 2;
					if (state == 1 && sePlaying)	// 効果音再生中なら停止を待つ
					{
						state = 13;
						return;
					}
					break;
				case 30:	// ボイス
					// Only stores the voice number; playVoice uses it when the next line is shown.
					voiceNumber = scriptBuffer.getInt();
					ArchiveReader.log("AdvRun", "playSnr:ボイス:"+voiceNumber);
					scriptPos += 6;
					break;
				case 31:
					scriptPos += 4;
					break;
				case 40:
					scriptPos += 5;
					break;
				default:
					++scriptPos;
					break;
				}
				break;
			case 2:		// 背景・キャラ
			{
				byte kind = scriptBuffer.get();
				switch (kind)
				{
				case 0:			// 背景
					bgId[0] = scriptBuffer.get() & 0xff;
					bgId[1] = scriptBuffer.get() & 0xff;
					ArchiveReader.log("AdvRun", "playSnr:背景:"+bgId[0]+":"+bgId[1]);
					scriptPos += 4;
					// A new background reads its bytes now but is drawn at the next transition or
					// line; it also clears the characters unless a character change is already
					// pending.
					if (state == 1)
					{
                      	bgPending = true;
						loadBackground();
						if (!overlayPending)
						{
							overlayPending = true;
							chBitmap.eraseColor(0);
							charaSlots[0][0] = 0;
							charaSlots[1][0] = 0;
						}
					}
					break;
				case 2: // 立ちキャラ
				case 3:
				case 4:
				case 6:
				{
					// Character operands are number, pose and face, giving 5 bytes with the group
					// and kind.
					int charaNo = scriptBuffer.get() & 0xff;
					int pose = scriptBuffer.get() & 0xff;
					int face = scriptBuffer.get() & 0xff;
					ArchiveReader.log("AdvRun", "playSnr:立ちキャラ:"+charaNo+":"+pose+":"+face);
					scriptPos += 5;
					if (state == 1)
					{
						overlayPending = true;
						// Odd poses take kind 4. Kind 6 picks a place in this order: the slot
						// already showing this character; else center when nothing is shown; left
						// when only slot 1 is used; right when slot 0 is not centered and slot 1
						// is free; otherwise center. Example: character 5 on the left plus a new
						// character 7 with kind 6 and an even pose goes right.
						if ((pose&1) == 1)
							kind = 4;
						if (kind == 6)
						{
							if (charaSlots[0][0] != 0 && charaSlots[0][1] == charaNo)
								kind = (byte)charaSlots[0][0];
							else if (charaSlots[1][0] != 0 && charaSlots[1][1] == charaNo)
								kind = (byte)charaSlots[1][0];
							else if (charaSlots[0][0] == 0)
								kind = (byte)((charaSlots[1][0] == 0) ? 4 : 3);
							else if (charaSlots[0][0] != 4 && charaSlots[1][0] == 0)
								kind = 2;
							else
								kind = 4;
						}
						// The layer is cleared and redrawn, except when a right-hand character
						// joins a lone non-centered slot 0, whose drawing is kept.
						if (kind != 2 || charaSlots[0][0] == 4 || charaSlots[1][0] != 0)
							chBitmap.eraseColor(0);
						
						// A right placement drops slot 0 if it shows the same character. A left or
						// center placement takes slot 0 and drops slot 1 when slot 1 shows this
						// character or the new one is centered.
						if (kind != 3 && kind != 4)
						{
							if (charaSlots[0][1] == charaNo)
								charaSlots[0][0] = 0;
						}
						else
						{
							if (charaSlots[1][1] == charaNo || kind == 4)
								charaSlots[1][0] = 0;
							charaSlots[0][0] = kind;
							charaSlots[0][1] = charaNo;
							charaSlots[0][2] = pose;
							charaSlots[0][3] = face;
							String fn = String.format("ch%d%02d%d.png", charaNo, pose, face);
							ArchiveReader.log("AdvRun", "ch:st1");
							charaBytes[0] = ArchiveReader.readFileBytes(fn);
							ArchiveReader.log("AdvRun", "ch:st2:"+charaBytes[0]);
							if (charaBytes[0] == null)
							{
								charaSlots[0][0] = 0;
							}
						}
						// Slot 0 is redrawn when it just changed, or when slot 1 is in use and the
						// layer was cleared.
						if (charaSlots[0][0] != 0 && (kind == 3 || kind == 4 || charaSlots[1][0] != 0))
						{
							bgImage = null;
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPurgeable = true;
							bgImage = BitmapFactory.decodeByteArray(charaBytes[0], 0, charaBytes[0].length, options);
							ArchiveReader.log("AdvRun", "bmAn="+bgImage);
							if (bgImage == null)
							{
								String fn = String.format("ch%d%02d%d.png", charaSlots[0][1], charaSlots[0][2], charaSlots[0][3]);
								// 壊れている
								ArchiveReader.writeReadError(fn);
								errorText = "画像ファイル "+fn+" が壊れています。\n" + "設定画面より「ファイル管理⇒ゲームデータの更新」を行なって下さい。";
								removeDialog(7);
								showDialog(7);
								charaBytes[0] = null;
							}
							else
								chCanvas.drawBitmap(bgImage, charaSlots[0][0] == 3 ? offsetNegX : (((charaSlots[0][2] & 1) != 1) ? offsetCenter : offsetZero), 0, null);
						}
						// A right placement fills slot 1; a missing file empties it and leaves the
						// opcode.
						if (kind == 2)
						{
							charaSlots[1][0] = kind;
							charaSlots[1][1] = charaNo;
							charaSlots[1][2] = pose;
							charaSlots[1][3] = face;
							String fn = String.format("ch%d%02d%d.png", charaNo, pose, face);
							charaBytes[1] = ArchiveReader.readFileBytes(fn);
							if (charaBytes[1] == null)
							{
								charaSlots[1][0] = 0;
								break;
							}
						}
						if (charaSlots[1][0] != 0)
						{
							bgImage = null;
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPurgeable = true;
							bgImage = BitmapFactory.decodeByteArray(charaBytes[1], 0, charaBytes[1].length, options);
							if (bgImage == null)
							{
								String fn = String.format("ch%d%02d%d.png", charaSlots[1][1], charaSlots[1][2], charaSlots[1][3]);
								// 壊れている
								ArchiveReader.writeReadError(fn);
								errorText = "画像ファイル "+fn+" が壊れています。\n" + "設定画面より「ファイル管理⇒ゲームデータの更新」を行なって下さい。";
								removeDialog(7);
								showDialog(7);
								charaBytes[1] = null;
							}
							else
								chCanvas.drawBitmap(bgImage, offsetRight, 0, null);
						}
					}
					break;
				}
				// Clears both character slots.
				case 5:
					scriptPos += 2;
					if (state == 1)
					{
						overlayPending = true;
						chBitmap.eraseColor(0);
						charaSlots[0][0] = 0;
						charaSlots[1][0] = 0;
					}
					break;
				default:
					scriptPos += 5;
					break;
				}
				break;
			}
			case 3:		// 演出
			{
				byte effect = scriptBuffer.get();
				ArchiveReader.log("AdvRun", "playSnr:演出:"+effect);
				// effectType keeps the effect number for animateTransition.
				effectType = effect;
				switch (effect)
				{
				// Effect 3 makes the next background plain white.
				case 3:	// 白
					scriptPos += 2;
					if (state == 1)
					{
                      	bgPending = true;
						bgBitmap.eraseColor(0xffffffff);
						if (!overlayPending)
						{
							overlayPending = true;
							chBitmap.eraseColor(0);
							charaSlots[0][0] = 0;
							charaSlots[1][0] = 0;
						}
					}
					break;
				case 4:
					effectDuration = scriptBuffer.getShort() & 0xffff;
					scriptPos += 4;
					if (state == 1)
					{
						if (!overlayPending)
						{
							overlayPending = true;
							chBitmap.eraseColor(0);
							charaSlots[0][0] = 0;
							charaSlots[1][0] = 0;
						}
						decodeBackground();
						// The cross-fade runs for effectDuration ms unless that is zero or text is
						// instant under auto reading. The new background goes to bgView, and the
						// current frame fades from alpha 254.
						if (effectDuration != 0 && (textDelay != 0 || autoMode == 0))
						{
							state = 9;
							effectTotal = 255;
							effectStep = 1;
							// 255 fade steps. With effectDuration 1000 the first step is scheduled
							// after 1000/255 = 3 ms.
							int delay = effectDuration/255;
							bgView.setImageBitmap(bgBitmap);
							bgView.setVisibility(View.VISIBLE);
							sceneView.setAlpha(254);
							if (overlayPending)
								bgOverlayView.setVisibility(View.GONE);
							messageView.setVisibility(View.GONE);
							effectStart = System.currentTimeMillis();
							handler.postDelayed(this, delay);
							return;
						}
						// Without animation, the new scene is shown directly; after a skipped
						// opcode-5 transition, showBgOverlay shows the new background under a
						// transparent frame.
						if (!bgFadeIn)
							showBgOverlay = true;
						showScene();
					}
					break;
				case 5:	// 黒からフェードイン
					effectDuration = scriptBuffer.getShort() & 0xffff;
					scriptPos += 4;
					if (state == 1)
					{
						if (!overlayPending)
						{
							overlayPending = true;
							chBitmap.eraseColor(0);
							charaSlots[0][0] = 0;
							charaSlots[1][0] = 0;
						}
						decodeBackground();
						if (effectDuration != 0 && (textDelay != 0 || autoMode == 0))
						{
							state = 9;
							effectTotal = 255;
							effectStep = 1;
							int delay = effectDuration/255;
							// The decoded background is overwritten with black here, so the frame
							// fades out over black.
							bgBitmap.eraseColor(0xff000000);
							bgView.setImageBitmap(bgBitmap);
							bgView.setVisibility(View.VISIBLE);
							sceneView.setAlpha(254);
							if (overlayPending)
								bgOverlayView.setVisibility(View.GONE);
							messageView.setVisibility(View.GONE);
							effectStart = System.currentTimeMillis();
							handler.postDelayed(this, delay);
							return;
						}
						// When skipped, the frame turns black at once, and bgFadeIn false marks
						// this for the next cross-fade.
						clearScene();
						bgFadeIn = false;
					}
					break;
				case 6: case 8:
					// Wipe edge width as a percentage of canvas width: 30 on an 854 canvas gives
					// 256 columns and 1110 steps in total.
					effectSize = canvasWidth * (scriptBuffer.get() & 0xff) / 100;
					effectDuration = scriptBuffer.getShort() & 0xffff;
					scriptPos += 5;
					if (state == 1)
					{
						decodeBackground();
						if (textDelay != 0 || autoMode == 0)
						{
							state = 9;
							effectOffset = 0;
							effectStep = 0;
							effectTotal = canvasWidth + effectSize;
							if (bgBitmap == null)
							{
								bgBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
								bgBitmap.eraseColor(0xff000000);
							}
							if (bgBitmap != null) bgView.setImageBitmap(bgBitmap);
							bgView.setVisibility(View.VISIBLE);
							if (overlayPending)
								bgOverlayView.setVisibility(View.GONE);
							messageView.setVisibility(View.GONE);
							effectStart = System.currentTimeMillis();
							handler.postDelayed(this, 0);
							return;
						}
						showScene();
					}
					break;
				case 7: case 9:
					effectSize = canvasWidth * (scriptBuffer.get() & 0xff) / 100;
					effectDuration = scriptBuffer.getShort() & 0xffff;
					scriptPos += 5;
					if (state == 1)
					{
						decodeBackground();
						if (textDelay != 0 || autoMode == 0)
						{
							state = 9;
							effectOffset = 0;
							effectStep = 0;
							effectTotal = canvasWidth + effectSize;
							// Wipes 7 and 9 reveal black and start from a fully opaque frame.
							bgBitmap.eraseColor(0xff000000);
							bgView.setImageBitmap(bgBitmap);
							bgView.setVisibility(View.VISIBLE);
							sceneView.setAlpha(255);
							if (overlayPending)
								bgOverlayView.setVisibility(View.GONE);
							messageView.setVisibility(View.GONE);
							effectStart = System.currentTimeMillis();
							handler.postDelayed(this, 0);
							return;
						}
						clearScene();
					}
					break;
				case 10: case 11:	// 上下スクロール
					effectSize = scriptBuffer.getShort() & 0xffff;
					effectDuration = scriptBuffer.getShort() & 0xffff;
					scriptPos += 6;
					if (state == 1)
					{
						decodeBackground();
						if (textDelay != 0 || autoMode == 0)
						{
							state = 9;
							// A zero distance means a full-screen scroll. The old frame is copied
							// into a mutable bitmap, tempBitmap when the decoded image cannot be
							// drawn into, so it can slide out.
							if (effectSize == 0) effectSize = canvasHeight;
							if (bgImage == null || !bgImage.isMutable())
								bgImage = tempBitmap;
							new Canvas(bgImage).drawBitmap(frameBitmap, 0, 0, null);
							effectStep = 0;
							effectTotal = effectSize;
							if (overlayPending)
								bgOverlayView.setVisibility(View.GONE);
							messageView.setVisibility(View.GONE);
							effectStart = System.currentTimeMillis();
							handler.postDelayed(this, 0);
							System.gc();
							return;
						}
						showScene();
					}
					break;
				case 12: case 13:	// 左右スクロール
					effectSize = scriptBuffer.getShort() & 0xffff;
					effectDuration = scriptBuffer.getShort() & 0xffff;
					scriptPos += 6;
					if (state == 1)
					{
						decodeBackground();
						if (textDelay != 0 || autoMode == 0)
						{
							state = 9;
							if (effectSize == 0) effectSize = canvasWidth;
							if (bgImage == null || !bgImage.isMutable())
								bgImage = tempBitmap;
							new Canvas(bgImage).drawBitmap(frameBitmap, 0, 0, null);
							effectStep = 0;
							effectTotal = effectSize;
							if (overlayPending)
								bgOverlayView.setVisibility(View.GONE);
							messageView.setVisibility(View.GONE);
							effectStart = System.currentTimeMillis();
							handler.postDelayed(this, 0);
							System.gc();
							return;
						}
						showScene();
					}
					break;
				default:
					++scriptPos;
					break;
				}
				break;
			}
			case 4:		// 選択肢
				switch (scriptBuffer.get())
				{
				case 0:
					scriptPos += 3;
					break;
				case 1:
					scriptPos += 6;
					break;
				case 2:
					scriptPos += 2;
					break;
				case 3:
					scriptPos += 2;
					break;
				case 5:
					scriptPos += 2;
					break;
				case 16:
				{
					ArchiveReader.log("AdvRun#playSnr", "ch="+charaSlots[0][0]+":"+charaSlots[1][0]);
					scriptPos += 2;
					// Each choice is a string, a 4-byte target label and one byte, where 5 means
					// another choice follows. Indexes picked before are tinted.
					choiceCount = 0;
					String s = "";
					for (int c=0; c<8; ++c)
					{
						try {
							ProgressDatabase.database = saveDb.getReadableDatabase();
							selectedFlag = ProgressDatabase.hasRecord("selected", advNumber, label, c);
						} catch (Exception e) { /* 無視 */ }
						choiceButtons[c].setTextColor(0xffffffff);
						if (selectedFlag)
							choiceButtons[c].setTextColor(0xffc6abc3);
					}
					byte next;
					do {
						choiceLabels[choiceCount] = readText(false);
						// readText leaves scriptPos one ahead; stepping back aligns it with the
						// buffer before the target is read.
						--scriptPos;
						choiceButtons[choiceCount].setText(choiceLabels[choiceCount]);
						if (state == 1)
							choiceButtons[choiceCount].setVisibility(View.VISIBLE);
						ArchiveReader.log("AdvRun", "iSelLabels="+choiceCount);
						s += choiceLabels[choiceCount]+"\n";
						choiceTargets[choiceCount] = scriptBuffer.getInt();
						++choiceCount;
						next = scriptBuffer.get();
						// Covers the target int and the following byte.
						scriptPos += 5;
					} while (next == 5);
					// The byte that ended the list belongs to the next opcode, so it is read
					// again.
					--scriptPos;
					if (state == 1)
					{
						onChoicesShown();
						choiceScroll.setVisibility(View.VISIBLE);
						messageView.setVisibility(View.GONE);
						state = 8;
						if (autoMode != 0)
						{
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							return;
						}
					}
					// The script waits in state 8 until a button calls onChoiceSelected.
					return;
				}
				default:
					++scriptPos;
					break;
				}
				break;
			case 6:		// セリフ
				switch (scriptBuffer.get())
				{
				case 0:	// キャラクタ名
				{
					// Speaker kind: kinds 7, 51 and 53 include heroName, and unknown kinds get a
					// placeholder.
					byte kind = scriptBuffer.get();
					ArchiveReader.log("AdvRun", "playSnr:キャラ名:"+kind);
					switch (kind)
					{
					case 0: speakerName = ""; break;
					case 1: speakerName = "酒井 峰冶"; break;
					case 2: speakerName = "伊東 又八"; break;
					case 3: speakerName = "篠田 儀三郎"; break;
					case 4: speakerName = "鹿目 千歳"; break;
					case 5: speakerName = "才谷 虎太朗"; break;
					case 6: speakerName = "吾妻 業平"; break;
					case 7: speakerName = "鹿目 "+heroName; break;
					case 8: speakerName = "山本 十和子"; break;
					case 9: speakerName = "鹿目 千柳"; break;
					case 10: speakerName = "？？？"; break;
					case 11: speakerName = "生徒１"; break;
					case 12: speakerName = "生徒２"; break;
					case 13: speakerName = "生徒３"; break;
					case 14: speakerName = "生徒４"; break;
					case 15: speakerName = "家老"; break;
					case 16: speakerName = "松本 良順"; break;
					case 17: speakerName = "番頭"; break;
					case 18: speakerName = "クマ"; break;
					case 19: speakerName = "浪士"; break;
					case 20: speakerName = "女中"; break;
					case 21: speakerName = "父"; break;
					case 22: speakerName = "写真家"; break;
					case 23: speakerName = "下男"; break;
					case 24: speakerName = "下男１"; break;
					case 25: speakerName = "下男２"; break;
					case 26: speakerName = "間者１"; break;
					case 27: speakerName = "土方 歳三"; break;
					case 28: speakerName = "新政府軍・男"; break;
					case 29: speakerName = "隊長"; break;
					case 30: speakerName = "武装兵"; break;
					case 31: speakerName = "武装兵１"; break;
					case 32: speakerName = "武装兵２"; break;
					case 33: speakerName = "武装兵３"; break;
					case 34: speakerName = "武装兵４"; break;
					case 35: speakerName = "男の子"; break;
					case 36: speakerName = "女の子"; break;
					case 37: speakerName = "母"; break;
					case 38: speakerName = "陰間茶屋主人"; break;
					case 39: speakerName = "負傷兵"; break;
					case 40: speakerName = "みつき"; break;
					case 41: speakerName = "隊士"; break;
					case 42: speakerName = "隊士１"; break;
					case 43: speakerName = "隊士２"; break;
					case 44: speakerName = "隊士３"; break;
					case 45: speakerName = "隊士４"; break;
					case 46: speakerName = "隊士５"; break;
					case 47: speakerName = "医師"; break;
					case 48: speakerName = "坂本 龍馬"; break;
					case 49: speakerName = "お梅"; break;
					case 50: speakerName = "虎太朗"; break;
					case 51: speakerName = heroName; break;
					case 52: speakerName = "部下"; break;
					case 53: speakerName = "才谷 "+heroName; break;
					case 54: speakerName = "新選組"; break;
					case 55: speakerName = "籠屋"; break;
					case 56: speakerName = "孤児・女の子"; break;
					case 57: speakerName = "山本 永久"; break;
					case 58: speakerName = "又八"; break;
					case 59: speakerName = "新選組隊士"; break;
					case 60: speakerName = "月夜"; break;
					case 61: speakerName = ""; break;
					default: speakerName = "キャラ９以上"; break;
					}
					// hasSpeaker is 1 for kinds 1 to 8 and feeds the name-position formula in
					// onCreate.
					hasSpeaker = (kind > 0 && kind < 9) ? 1 : 0;
					// A change of speaker starts a log paragraph with the speaker's name. Right
					// after a choice, the blank line is omitted because the choice entry already
					// ends with one.
					if (charaKind != kind)
					{
						if (choiceCount > 0)
							choiceCount = 0;
						else
							logBuffer.append("<br>\n");
						charaKind = kind;
						if (charaKind != 0 && charaKind != 61)	// ナレーション以外は名前をログに
							logBuffer.append("【"+speakerName+"】<br>\n");
					}
					scriptPos += 3;
					break;
				}
				case 1:
					ArchiveReader.log("AdvRun", "playSnr:セリフ");
					// page counts lines within the current label.
					++page;
					try {
						ProgressDatabase.database = saveDb.getReadableDatabase();
						passedFlag = ProgressDatabase.hasRecord("passed", advNumber, label, page);
					} catch (Exception e) { /* 無視 */ }
					// セーブ位置まで読み進めたら止める
					if (state == 20 && label == savedLabel && page == savedPage)
					{
						// Replay reached the saved line: page is stepped back and scriptPos is not
						// advanced. After loadScript sets state 1, this opcode runs again and
						// shows the line.
						--page;
						return;
					}
					scriptPos += 2;
					// Pending background or characters are shown before the text.
					if (overlayPending || bgPending)
					{
						if (bgPending)
							decodeBackground();
						showScene();
					}
					if (choiceCount > 0)
					{
						choiceCount = 0;
						if (charaKind != 0 && charaKind != 61)	// ナレーション以外は名前をログに
							logBuffer.append("【"+speakerName+"】<br>\n");
					}
					readText(true);
					--scriptPos;
					if (state != 20)
					{
						messageView.setVisibility(View.VISIBLE);
						// Instant text is shown whole and waits for a tap. The voice is skipped
						// under auto mode 2, and under mode 1 for lines already read. Otherwise
						// typing starts in state 2 with the voice.
						if (textDelay == 0)
						{
							textShown = displayText.length();
							startTextFade();
							if (autoMode == 0 || autoMode == 1 && !passedFlag)
								playVoice();
						}
						else
						{
							textShown = 0;
							state = 2;
							playVoice();
						}
						messageView.invalidate();
						return;
					}
					break;
				case 2:	// ラベル
					// Before moving on, the page reached in the old label is marked read.
					try {
						ProgressDatabase.database = saveDb.getReadableDatabase();
						passedFlag = ProgressDatabase.hasRecord("passed", advNumber, label, page);
						if (!passedFlag)
							ProgressDatabase.insertRecord("passed", advNumber, label, page);
					} catch (Exception e) { /* 無視 */ }
					if (state != 20)
					{
						// A label records itself on labelStack and resets page. During replay the
						// opcode ends the call instead, because loadScript handles labels itself.
						label = scriptBuffer.getInt();
						int[] labelStack2 = labelStack;
						labelStack = new int[labelStack2.length+1];
						System.arraycopy(labelStack2, 0, labelStack, 0, labelStack2.length);
						labelStack[labelStack2.length] = label;
						ArchiveReader.log("AdvRun#playSnr", "len="+labelStack.length+":label="+label);
						page = 0;
						scriptPos += 6;
						break;
					}
					return;
				default:
					++scriptPos;
					break;
				}
				break;
			case 7:		// 変数操作と条件分岐
				switch (scriptBuffer.get())
				{
				case 0:
				{
					// Operands are the variable number (256 and up selects extVars), the
					// operation, the operand kind and the value, where kind 1 makes the value a
					// variable number too. Operation 0 assigns, 2 adds and 3 subtracts; for
					// example, number 0x105 with operation 2 adds to extVars[5].
					int num = scriptBuffer.getShort() & 0xffff;
					byte calc = scriptBuffer.get();
					byte kind = scriptBuffer.get();
					int val = scriptBuffer.getShort() & 0xffff;
					scriptPos += 8;
					if (state == 1)
					{
						if (kind == 1)	// 値は変数
						{
							if (val >= 256)
								val = extVars[val-256];
							else
								val = vars[val];
						}
						int[] tbl = vars;
						charaIndex = 0;
						if (num >= 256)
						{
							tbl = extVars;
							num &= 0xff;
							if (num >= 102 && num <= 108)
								charaIndex = num - 102;
						}
						switch (calc)
						{
						case 0:
							tbl[num] = val;
							break;
						case 2:
							tbl[num] += val;
							break;
						case 3:
							tbl[num] -= val;
							break;
						default:
							break;
						}
					}
					break;
				}
				case 2:
					if (state == 1)
					{
						// Conditional jump: compares the variable with the value (0 ==, 1 !=, 2
						// <=, 3 >=, 4 <, 5 >, others true) and jumps to the target label, pushing
						// a return when the jump byte is 1. Outside state 1 it ends the call
						// without advancing.
						int num = scriptBuffer.getShort() & 0xffff;
						byte calc = scriptBuffer.get();
						byte kind = scriptBuffer.get();
						int val = scriptBuffer.getShort() & 0xffff;
						byte jump = scriptBuffer.get();
						int target = scriptBuffer.getInt();
						ArchiveReader.log("AdvRun#playSnr", "分岐:num="+num+":calc="+calc+":kind="+kind+":val="+val+":jump="+jump+":label="+target);
						scriptPos += 13;
						if (kind == 1)
						{
							if (val >= 256)
								val = extVars[val-256];
							else
								val = vars[val];
						}
						int current;
						if (num >= 256)
							current = extVars[num & 0xff];
						else
							current = vars[num];
						boolean r;
						switch (calc)
						{
						case 0: r = current == val; break;
						case 1: r = current != val; break;
						case 2: r = current <= val; break;
						case 3: r = current >= val; break;
						case 4: r = current < val; break;
						case 5: r = current > val; break;
						default: r = true; break;
						}
						if (r)
							jumpToLabel(target, jump == 1);
						break;
					}
					return;
				default:
					++scriptPos;
					break;
				}
				break;
			case 29:
				// Opcode 29 has no sub-opcode: it reads a line and shows it at once with the
				// marker, without typing or voice.
				++scriptPos;
				++page;
				readText(true);
				--scriptPos;
				startTextFade();
				return;
			default:
				++scriptPos;
				break;
			}
			scriptBuffer.position(scriptPos);
		}
	}
	
	/**
	 * Handler entry point. States 20 and 12 load the script first, 9 steps the transition and 10
	 * ends a timed wait; then playSnr runs while state stays 1. A script end (12) chains scenario
	 * 0 to 10, 10 to 20 when checkAdvFile(20) returns 1, and 20 to the route-choice screen;
	 * anything else returns to the title.
	 */
	@Override
	public void run()
	{
		// Drops duplicate posts so a single step runs.
		handler.removeCallbacks(this);
		if (state == 20 || state == 12)
		{
			loadScript();
			onChoicesShown();
		}
		switch (state)
		{
		case 9:	// 画面遷移
			animateTransition();
			break;
		case 10:	// ウェイト終了
			state = 1;
			break;
		}
		while (state == 1)
		{
			ArchiveReader.log("AdvRun#run", "bPlayingVoice="+bVoicePlaying);
			// A playing voice holds the script; voicePending lets resumeAfterVoice restart it when
			// the voice ends.
			if (bVoicePlaying)	// 再生完了まで待つ
			{
				voicePending = true;
				break;
			}
			playSnr();
			if (state != 12)
				continue;
			// 次シナリオへ
			switch (advNumber)
			{
			case 0:
				advNumber = 10;
				label = 0;
				page = 0;
				labelStack = new int[0];
				if (loadScript()) continue;
				break;
			case 10:
				// A checkAdvFile(20) result of -1 asks the player to buy and 0 to download; a
				// failed load falls through to the title.
				if (ArchiveReader.checkAdvFile(20) == -1)
				{
					removeDialog(5);
					showDialog(5);
					return;
				}
				if (ArchiveReader.checkAdvFile(20) == 0)
				{
					removeDialog(6);
					showDialog(6);
					return;
				}
				if (ArchiveReader.checkAdvFile(20) == 1)
				{
					advNumber = 20;
					label = 0;
					page = 0;
					labelStack = new int[0];
					if (loadScript()) continue;
				}
				break;
			case 20:
			{
				advNumber = 30;
				label = 0;
				page = 0;
				labelStack = new int[0];
		        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		        goingToMain = true;
		        Intent intent = new Intent(getApplicationContext(), RouteChoice.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
				return;
			}
			default:
				break;
			}
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        goingToMain = true;
    		Intent intent = new Intent(getApplicationContext(), main.class);
    		intent.putExtra("mode",2);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
			finish();
			overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
			break;
		}
	}
	
	private boolean loadScript()
	{
		boolean bRetVal = false;
		// The file is "adv" plus the two-digit scenario number, e.g. 10 gives "adv10.CSR". Read
		// errors map to dialogs 2 (missing), 3 (unreadable), 4 (bad padding) and 0 (other).
		// Returns true once the script is ready and state is 1.
		String fname = String.format("adv%02d.CSR", advNumber);
		int size;
		byte[] all;
		try {
			ArchiveReader ar = new ArchiveReader(fname);
			all = new byte[size = ar.available()];
			ar.read(all);
		} catch (FileNotFoundException e) {
			errorText = fname;
			removeDialog(2);
			showDialog(2);
			return bRetVal;
		} catch (IOException e)
		{
			errorText = fname;
			removeDialog(3);
			showDialog(3);
			return bRetVal;
		} catch (BadPaddingException e)
		{
			errorText = fname;
			removeDialog(4);
			showDialog(4);
			return bRetVal;
		} catch (Exception e)
		{
			errorText = e.toString();
			removeDialog(0);
			showDialog(0);
			return bRetVal;
		}
		
		// The header is an 8-byte magic, an int at offset 8 giving the start of the script body,
		// and (label, offset) int pairs from 12 up to that start. Example: a body at 52 gives (52
		// - 12)/4 = 10 ints, or 5 labels. Offsets are relative to the copied body.
		if (all != null && (new String(all, 0, 8)).compareTo("CSR1.00\0") == 0)
		{
			ByteBuffer p = ByteBuffer.wrap(all);
			p.order(ByteOrder.LITTLE_ENDIAN);
			int jumpdata = p.getInt(8);	// スクリプト本体の開始位置
			scriptBuffer = ByteBuffer.allocate(size-jumpdata);
			scriptBuffer.order(ByteOrder.LITTLE_ENDIAN);
			scriptBuffer.put(all, jumpdata, size - jumpdata);
			snrJumpTable = new int[(jumpdata-12)/4];
			int i = 0;
			while (i * 4 + 12 < jumpdata)
			{
				snrJumpTable[i] = p.getInt(i * 4 + 12);
				++i;
			}
			scriptPos = 0;
			// セーブ位置まで読み進める
			if (state == 20)
			{
				ArchiveReader.log("AduRun#laodSnr", label+":"+page+":len="+labelStack.length);
				// Replay from the saved record: each recorded label is jumped to and run until the
				// next stop, and each recorded choice is written to the log. The text opcode stops
				// the replay at savedLabel and savedPage.
				savedLabel = label;
				savedPage = page;
				for (i = 0; i < labelStack.length; ++i)
				{
					int target = labelStack[i];
					ArchiveReader.log("AduRun#laodSnr", "label="+target);
					// ラベルのとき
					if (target >= 0)
					{
						jumpToLabel(target, false);
						label = target;
						page = 0;
						// Steps over 6 bytes at the label's offset, the length of a label opcode,
						// which in state 20 would end the call.
						scriptPos += 6;
						playSnr();
					}
					// 選択肢のとき
					else
					{
						// Choice entries carry -1 - index; the text comes from the last choice
						// list parsed during replay.
						int n = -labelStack[i] - 1;
						if (choiceCount > 0 && n < choiceCount)
							logBuffer.append("<br>\n<font color='blue'>［"+choiceLabels[n]+"］</font><br>\n<br>\n");
					}
				}
			}
			// Rebuilds the character layer and background from the restored slots and ids, whether
			// they came from the save or from replay.
			chBitmap.eraseColor(0);
			if (charaSlots[0][0] != 0)
			{
				drawChara(0);
				overlayPending = true;
			}
			if (charaSlots[1][0] != 0)
			{
				drawChara(1);
				overlayPending = true;
			}
			if (bgId[0] != 0)
			{
				bgPending = true;
				loadBackground();
				decodeBackground();
				showScene();
			}
			
			if (bgmNumber > 0 && bgmEnabled)
				ArchiveReader.playBgm(String.format("bgm%02d.ogg", bgmNumber));
			state = 1;
			// Scenario 2 runs in forced auto mode 2 at textDelay 30. The player's settings are
			// kept in autoSaved and delaySaved and restored on pause or at the end opcode.
			if (advNumber == 2)
			{
		    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				autoSaved = autoMode;
				delaySaved = textDelay;
				autoMode = 2;
				textDelay = 30;
			}
			bRetVal = true;
		}
		return bRetVal;
	}
}

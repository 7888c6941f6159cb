package jp.co.alnovio.byakkotai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.DataServer;
import host.Phone;
import host.Servers;

import jp.co.alnovio.common.FileAdmin;

/** The title screen's five buttons; the options screen from the title and from the game; the new game screen. */
@RunWith(AppRunner.class)
public class TitleTest {
	// the centres of the title's buttons, left to right
	static final float BUTTON_Y = 403, NEW_GAME_X = 368, CONTINUE_X = 460, PURCHASE_X = 552, OPTIONS_X = 644, HELP_X = 736;
	// the new game screen's 決定, and below it the start at chapter 1
	static final float BUTTON_X = 594, CONFIRM_Y = 337, CHAPTER1_Y = 401;

	static Phone title() {
		// The servers must be up before launch.
		Servers.startAll();
		return launchTitle();
	}

	/** The title, with the data server serving names as nameban.txt (UTF-8 with a byte order mark) beside the rest of stubs/data. */
	static Phone titleBanning(String names) throws IOException {
		Servers.startAll();
		// U+FEFF becomes the byte order mark EF BB BF in UTF-8.
		serveDataWith("nameban.txt", ("\uFEFF" + names).getBytes(StandardCharsets.UTF_8));
		return launchTitle();
	}

	/** Has the data server serve bytes as the file name, beside the rest of stubs/data. */
	static void serveDataWith(String name, byte[] bytes) throws IOException {
		// Every other file is linked in, so only the named file differs from stubs/data.
		Path folder = Files.createTempDirectory(Paths.get("target"), "data");
		for (File file : new File("stubs/data").listFiles()) {
			// The named file is not linked, so the write below cannot go through a link into
			// stubs/data.
			if (!file.getName().equals(name)) Files.createSymbolicLink(folder.resolve(file.getName()), file.getAbsoluteFile().toPath());
		}
		Files.write(folder.resolve(name), bytes);
		Servers.start("game.example", new DataServer(folder.toFile()));
	}

	static Phone launchTitle() {
		Phone phone = new Phone().launch();
		assertEquals(phone.screen(), ByakkoUITestActivity.class, phone.foreground().getClass());
		assertNull(phone.screen(), phone.dialog());
		return phone;
	}

	/** Taps the middle of the foreground's view id, as a finger does. */
	static void tapView(Phone phone, int id) {
		View view = phone.foreground().findViewById(id);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		phone.tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	static Class<?> tapAndBack(Phone phone, float x) {
		phone.tap(x, BUTTON_Y);
		Class<?> opened = phone.foreground().getClass();
		phone.back();
		// Back must always return to the title.
		assertEquals(phone.screen(), ByakkoUITestActivity.class, phone.foreground().getClass());
		return opened;
	}

	/** From the title: new game, 決定 with the name shown, はい. */
	static void startGame(Phone phone) {
		phone.tap(NEW_GAME_X, BUTTON_Y);
		phone.tap(BUTTON_X, CONFIRM_Y);
		phone.tap("はい");
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
	}

	/** The image buttons that view shows. */
	static int shownButtons(View view) {
		// A hidden view and everything in it count as none.
		if (!view.isShown()) return 0;
		int n = view instanceof ImageButton ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) n += shownButtons(((ViewGroup) view).getChildAt(i));
		}
		return n;
	}

	/** Puts a finger down on or lifts it from the title's button at x, with no time passing. */
	static void touch(Phone phone, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are the same, so no time passes between touches.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, BUTTON_Y, 0);
		phone.foreground().getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Types name, taps 決定 and expects the dialog with message. */
	static void confirm(Phone phone, String name, String message) {
		phone.type(name);
		phone.tap(BUTTON_X, CONFIRM_Y);
		assertTrue(phone.screen(), phone.screen().contains(message));
	}

	@Test
	public void titleButtonsOpenTheirScreens() {
		Phone phone = title();
		phone.tap(HELP_X, BUTTON_Y);
		Intent help = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://game.example/system_function.html", help.getDataString());
		phone.back();
		assertEquals(OptionActivity.class, tapAndBack(phone, OPTIONS_X));
		assertEquals(PurchaseActivity.class, tapAndBack(phone, PURCHASE_X));
		assertEquals(ContinueActivity.class, tapAndBack(phone, CONTINUE_X));
		phone.tap(NEW_GAME_X, BUTTON_Y);
		assertEquals(NewGameActivity.class, phone.foreground().getClass());
	}

	@Test
	public void releasedButtonOpensItsScreenAfterItsDelay() {
		Phone phone = title();
		// new game held until it dims and released; purchase tapped before new game's screen opens
		touch(phone, MotionEvent.ACTION_DOWN, NEW_GAME_X);
		// 300 ms is long enough to dim the button.
		phone.run(300);
		touch(phone, MotionEvent.ACTION_UP, NEW_GAME_X);
		touch(phone, MotionEvent.ACTION_DOWN, PURCHASE_X);
		touch(phone, MotionEvent.ACTION_UP, PURCHASE_X);
		// Lets the delayed opening run.
		phone.settle();
		assertEquals(phone.screen(), NewGameActivity.class, phone.foreground().getClass());
		phone.back();
		// the title's new game button (index 4, in the layout with id 5) is no longer dimmed
		ViewGroup newGame = phone.foreground().findViewById(5);
		// 255 is fully opaque.
		assertEquals(255, ((ImageView) newGame.getChildAt(0)).getImageAlpha());
	}

	@Test
	public void optionsFromTitleChangeSettingsAndOpenAlbumAndFiles() {
		Phone phone = title();
		phone.tap(OPTIONS_X, BUTTON_Y);
		tapView(phone, R.id.rbVo_off);
		tapView(phone, R.id.rbSe_off);
		tapView(phone, R.id.rbBgm_off);
		tapView(phone, R.id.rbSkip_read);
		tapView(phone, R.id.rbSpeed_low);
		assertFalse(AdvRun.voiceEnabled || AdvRun.seEnabled || AdvRun.bgmEnabled);
		// read-only skip is 1; slow speed is 400 ms.
		assertEquals(1, AdvRun.autoMode);
		assertEquals(400, AdvRun.textDelay);
		// what the title reads on its next start
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		// The defaults are the opposite of what is asserted, so an unwritten key fails.
		assertFalse(prefs.getBoolean("voice", true) || prefs.getBoolean("sound", true) || prefs.getBoolean("music", true));
		assertEquals(1, prefs.getInt("talkskip", 0));
		assertEquals(400, prefs.getInt("talkspeed", 30));

		phone.tap("アルバム");
		assertEquals(AlbumActivity.class, phone.foreground().getClass());
		phone.back();
		phone.tap("ファイル管理");
		assertEquals(FileAdmin.class, phone.foreground().getClass());
		phone.back();
		assertEquals(ByakkoUITestActivity.class, phone.foreground().getClass());

		phone.tap(OPTIONS_X, BUTTON_Y);
		Activity options = phone.foreground();
		phone.tap("終了");
		// 終了 sends the app to the background, as the home key does
		assertTrue(options.isFinishing());
		assertTrue(shadowOf(options).isTaskMovedToBack());
		// 終了 leaves AdvRun in state 0.
		assertEquals(0, AdvRun.state);
	}

	@Test
	public void optionsInGameSaveAndGoBackToTitle() {
		Phone phone = title();
		startGame(phone);
		phone.menu();
		assertEquals(phone.screen(), OptionActivity.class, phone.foreground().getClass());
		// Options opened in game have no アルバム.
		assertFalse(phone.screen(), phone.screen().contains("アルバム"));
		phone.tap("タイトルに戻る");
		assertEquals(ByakkoUITestActivity.class, phone.foreground().getClass());

		startGame(phone);
		phone.menu();
		phone.tap("データセーブ");
		assertEquals(SavingDataActivity.class, phone.foreground().getClass());
	}

	@Test
	public void confirmedNameStartsPrologue() {
		Phone phone = title();
		phone.tap(NEW_GAME_X, BUTTON_Y);
		// the default hero name, and no start at chapter 1 yet
		assertTrue(phone.screen(), phone.screen().contains("text: 千里\n"));
		// Only 決定 shows; the chapter 1 button appears once chapter 1 is reached.
		assertEquals(1, shownButtons(phone.foreground().getWindow().getDecorView()));
		confirm(phone, "新八", "鹿目　新八でよろしいですか？");
		phone.tap("はい");
		assertEquals(AdvRun.class, phone.foreground().getClass());
		assertEquals(0, AdvRun.advNumber);
		assertEquals("新八", AdvRun.heroName);
	}

	@Test
	public void nameChecksShowTheirDialogs() {
		Phone phone = title();
		phone.tap(NEW_GAME_X, BUTTON_Y);
		confirm(phone, "あほ", "この名前は使用できません");
		phone.tap("はい");
		// Half-width katakana is refused.
		confirm(phone, "ﾀﾛｳ", "未入力及び半角文字とスペースは名前に使用できません");
		phone.tap("はい");
		// Six characters; only the first four, 会津藩士, are shown.
		confirm(phone, "会津藩士一郎", "名前は4文字までしか表示されませんが");
		phone.tap("はい");
		assertTrue(phone.screen(), phone.screen().contains("鹿目　会津藩士でよろしいですか？"));
	}

	@Test
	public void bannedNameListWithoutLastCommaRefusesItsLastName() throws IOException {
		// The last name, without a comma after it, is still refused.
		Phone phone = titleBanning("ばか,バカ,あほ,アホ,まぬけ");
		phone.tap(NEW_GAME_X, BUTTON_Y);
		confirm(phone, "まぬけ", "この名前は使用できません");
	}

	@Test
	public void bannedNameListPastItsSlotsShowsErrorAndChecksNoName() throws IOException {
		StringBuilder names = new StringBuilder();
		// 500 names, more than the list's slots: no name is refused, and the error appears after
		// いいえ.
		for (int i = 0; i < 500; ++i) names.append("禁止").append(i).append(',');
		Phone phone = titleBanning(names.toString());
		phone.tap(NEW_GAME_X, BUTTON_Y);
		confirm(phone, "新八", "鹿目　新八でよろしいですか？");
		phone.tap("いいえ");
		assertTrue(phone.screen(), phone.screen().contains("UnknownError"));
	}

	@Test
	public void chapter1StartShowsOncePassed() {
		Phone phone = title();
		startGame(phone);
		// read the prologue into chapter 1
		for (int i = 0; i < 40 && !(AdvRun.advNumber == 10 && AdvRun.label == 101); ++i) {
			if (phone.screen().contains("家族と町を守るため")) phone.tap("家族と町を守るため");
			else phone.tap(427, 400);
		}
		assertEquals(101, AdvRun.label);
		// leave the game and start the app again
		phone.back();
		phone.launch();
		phone.tap(NEW_GAME_X, BUTTON_Y);
		// Now two: 決定 and the chapter 1 start.
		assertEquals(2, shownButtons(phone.foreground().getWindow().getDecorView()));
		phone.tap(BUTTON_X, CHAPTER1_Y);
		phone.tap("はい");
		assertEquals(AdvRun.class, phone.foreground().getClass());
		assertEquals(10, AdvRun.advNumber);
	}
}

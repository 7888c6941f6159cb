package jp.co.alnovio.byakkotai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.AppRunner;
import host.Phone;
import host.Servers;

/** Scenario playback (AdvRun) from the launcher: title → はじめから → name → はじめから → はい, then the prologue adv00. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
	/**
	 * Colours are 0xRRGGBB with no alpha byte, to match colours(), which drops it.
	 */
	static final int WHITE = 0xffffff, BLACK = 0, SKY = 0xc4e0f6, BROWN = 0x704e2e, TEAL = 0x3a8e80;
	/**
	 * The colours at the points where the hero, the hero's second face and the father stand.
	 */
	static final int HERO = 0x24388c, HERO_FACE1 = 0x763aa8, FATHER = 0x22703a;

	Phone phone;

	@Before
	public void setUp() {
		Servers.startAll();
		phone = new Phone();
	}

	/** Starts the app and a new game with the hero's name; the first page of the prologue is shown. */
	void newGame(String name) {
		phone.launch();
		phone.tap(368, 402);	// はじめから on the title
		phone.type(name);
		phone.tap(594, 337);	// はじめから on the name screen
		phone.tap("はい");
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
		assertEquals("慶応四年、春。", page());
	}

	/** The text of the page on screen. */
	static String page() {
		return AdvRun.displayText.toString().trim();
	}

	/** Taps in the message window, or on the first choice, until done holds. */
	void readUntil(BooleanSupplier done) {
		// Gives up after 40 taps, and stops as soon as a dialog is up, since further taps would
		// land on the dialog.
		for (int i = 0; i < 40 && !done.getAsBoolean() && phone.dialog() == null; ++i) {
			// State 8 shows the choices, so the first is taken instead of a tap in the window.
			if (AdvRun.state == 8) phone.tap("家族と町を守るため");
			else phone.tap(427, 400);
		}
		// The message holds the screen and the page, so a failure shows where reading stopped.
		assertTrue(phone.screen() + page(), done.getAsBoolean());
	}

	/** The colour (0xRRGGBB) that the screen shows at each point. */
	int[] colours(int... xy) {
		// The 854×480 screen that the taps' coordinates refer to; 427 is its middle.
		Bitmap shot = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		phone.foreground().getWindow().getDecorView().draw(new Canvas(shot));
		int[] colours = new int[xy.length / 2];
		// Drops the alpha byte so that values compare with the 0xRRGGBB constants.
		for (int i = 0; i < colours.length; ++i) colours[i] = shot.getPixel(xy[2 * i], xy[2 * i + 1]) & 0xffffff;
		return colours;
	}

	static boolean near(int colour, int expected) {
		// Each channel may differ by 12 at most; 0xc8dcf0 is near SKY 0xc4e0f6 (differences 4, 4
		// and 6).
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((colour >> shift & 0xff) - (expected >> shift & 0xff)) > 12) return false;
		}
		return true;
	}

	/** A mix of from and to, well between the two. */
	static boolean between(int colour, int from, int to) {
		// t is taken from the red channel only, so from and to must differ in red. WHITE to SKY
		// with red 225 gives t = (225 − 255) / (196 − 255) ≈ 0.51.
		float t = ((colour >> 16 & 0xff) - (from >> 16 & 0xff)) / (float) ((to >> 16 & 0xff) - (from >> 16 & 0xff));
		int mix = 0;
		for (int shift = 0; shift < 24; shift += 8) mix |= Math.round((from >> shift & 0xff) * (1 - t) + (to >> shift & 0xff) * t) << shift;
		// Excludes t near 0 or 1, so a frame that shows almost only one picture does not count as
		// a mix.
		return t > 0.1f && t < 0.9f && near(colour, mix);
	}

	/** Whether a frame showed the new picture at a point left of one that still showed the old picture. */
	static boolean split(List<int[]> frames, int fresh, int old) {
		// The points are given left to right, so i < j means fresh is left of old.
		for (int[] f : frames) {
			for (int i = 0; i < f.length; ++i) {
				for (int j = i + 1; j < f.length; ++j) {
					if (near(f[i], fresh) && near(f[j], old)) return true;
				}
			}
		}
		return false;
	}

	@Test
	public void pagesShowTheTextTheSceneTheLogAndTheOptions() {
		newGame("八郎");
		// The prologue's first page is on a white background.
		assertArrayEquals(new int[] { WHITE }, colours(800, 150));
		// The window's colour, whatever it is, only not white; the taps below compare with it.
		int window = colours(427, 440)[0];
		assertFalse(near(window, WHITE));
		phone.tap(427, 100);	// outside the window: it hides, the page stays
		assertArrayEquals(new int[] { WHITE }, colours(427, 440));
		phone.tap(427, 100);
		assertArrayEquals(new int[] { window }, colours(427, 440));
		assertEquals("慶応四年、春。", page());

		phone.tap(427, 400);
		assertEquals("会津若松の城下に、遅い桜が咲いていた。", page());
		int[] scene = colours(800, 150, 214, 150);
		assertTrue(Integer.toHexString(scene[0]), near(scene[0], SKY));
		assertTrue(Integer.toHexString(scene[1]), near(scene[1], HERO));
		readUntil(() -> page().startsWith("「八郎、"));
		assertEquals("「八郎、起きているか。話がある。」", page());
		assertTrue(near(colours(640, 150)[0], FATHER));

		phone.drag(427, 100, 427, 350);	// down: the log
		String log = phone.screen();
		// The log names each speaker in brackets, indents the line with a full-width space and
		// puts a blank line between entries.
		assertTrue(log, log.contains("【鹿目 八郎】\n　……今朝も、木刀を振るところからだ。\n\n【父】\n　八郎、起きているか。話がある。"));
		phone.tap(427, 240);
		assertFalse(phone.screen().contains("【父】"));
		phone.drag(427, 350, 427, 100);	// up: the options
		assertEquals(OptionActivity.class, phone.foreground().getClass());
		// 遅い sets 400 ms a character, which the timing at the end relies on.
		phone.tap("遅い");
		phone.back();
		phone.menu();
		assertEquals(OptionActivity.class, phone.foreground().getClass());
		phone.back();
		assertEquals(AdvRun.class, phone.foreground().getClass());
		// State 7: the page is fully shown and waits for a tap.
		assertEquals(7, AdvRun.state);

		long start = SystemClock.uptimeMillis();
		phone.tap(427, 400);	// 17 characters at 400 ms each
		assertEquals("「はい、父上。ただいま参ります。」", page());
		// page() already returns the whole text, but state 2 is still typing it out.
		assertEquals(2, AdvRun.state);
		assertTrue(phone.runUntil(() -> AdvRun.state == 7, 8000));
		// 17 × 400 ms = 6800 ms, within the 8000 ms limit and over 6000.
		assertTrue(SystemClock.uptimeMillis() - start > 6000);
	}

	@Test
	public void musicSoundEffectsVoicesAndWaits() {
		List<MediaPlayer> players = new ArrayList<>();
		List<Long> created = new ArrayList<>();
		// Records every new player with the time it was made, so the order and gaps of sounds can
		// be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			created.add(SystemClock.uptimeMillis());
		});
		newGame("千里");
		// The first page plays nothing.
		assertTrue(players.isEmpty());
		phone.tap(427, 400);
		// The first player is the music, which loops.
		MediaPlayer music = players.get(0);
		assertTrue(music.isLooping());
		phone.tap(427, 400);
		long tap = SystemClock.uptimeMillis();
		phone.tap(427, 400);	// sound effect, wait for its end, voice with the next page
		assertEquals("「千里、起きているか。話がある。」", page());
		assertEquals(3, players.size());
		// The effect's player is made after the tap, the voice's at least 500 ms after it, once
		// the effect has ended.
		assertTrue(created.get(1) >= tap && created.get(2) >= created.get(1) + 500);
		long press = SystemClock.uptimeMillis();
		phone.longPress(427, 400);	// the voice again
		assertEquals(4, players.size());
		assertTrue(created.get(3) >= press);
		assertEquals("「千里、起きているか。話がある。」", page());
		phone.tap(427, 400);
		tap = SystemClock.uptimeMillis();
		phone.tap(427, 400);	// a wait of 500 ms, then a voiced page
		assertTrue(page(), page().startsWith("「お前もじき"));
		assertEquals(5, players.size());
		assertTrue(created.get(4) >= tap + 500);
		assertTrue(music.isPlaying());
		// The data source shows what the player loaded; the same object afterwards means it was
		// not set again.
		DataSource source = shadowOf(music).getDataSource();
		phone.drag(427, 350, 427, 100);	// the options and back: the music plays on, not again from its start
		phone.back();
		assertSame(source, shadowOf(music).getDataSource());
		assertTrue(music.isPlaying());
	}

	@Test
	public void largeMusicIsCopiedWholeForItsPlayer() throws Exception {
		// the data server's music 1 is a large one (1 MB and more: only its head is stored encrypted)
		byte[] music = Arrays.copyOf(Files.readAllBytes(new File("stubs/data/bgm01.ogg").toPath()), 16 * 65536 + 500);
		TitleTest.serveDataWith("bgm01.ogg", music);
		newGame("千里");
		phone.tap(427, 400);
		// The whole file lands in bgm0.ogg, not just its head.
		assertEquals(music.length, phone.app.getFileStreamPath("bgm0.ogg").length());
	}

	@Test
	public void choicesVariablesLabelsAndLeavingSavesSlot0() {
		newGame("千里");
		readUntil(() -> AdvRun.state == 8);
		assertEquals(Color.WHITE, choice("家族と町を守るため").getCurrentTextColor());
		phone.tap("家族と町を守るため");
		assertEquals("「家族と、この町を守るためです。」", page());
		// The first choice sets var 0 to 1.
		assertEquals(1, AdvRun.vars[0]);
		phone.tap(427, 400);
		assertEquals("「守るため、か。\n……それでこそ、わしの子だ。」", page());
		assertArrayEquals(new int[] { 1, -1, 10, 30, 40 }, AdvRun.labelStack);
		assertTrue(near(colours(214, 150)[0], HERO_FACE1));

		phone.back();
		// Leaving by back writes slot 0; its fields are little-endian.
		ByteBuffer save = ByteBuffer.wrap(ArchiveReader.loadSlot(false, 0)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(0, save.getShort(0));
		assertEquals(40, save.getInt(2));
		assertEquals(1, save.getShort(6));
		assertEquals(5, save.getShort(776));

		newGame("千里");
		readUntil(() -> AdvRun.state == 8);
		// A choice taken in an earlier game shows in another colour than an untaken one.
		assertEquals(0xffc6abc3, choice("家族と町を守るため").getCurrentTextColor());
		assertEquals(Color.WHITE, choice("会津の誇りを貫くため").getCurrentTextColor());
		phone.tap("会津の誇りを貫くため");
		assertEquals("「会津の侍として、誇りを貫くためです。」", page());
		phone.tap(427, 400);
		assertEquals("「誇り、か。\nならば、その重さを忘れるでないぞ。」", page());
		// The second choice sets var 0 to 2.
		assertEquals(2, AdvRun.vars[0]);
	}

	TextView choice(String text) {
		ArrayList<View> found = new ArrayList<>();
		phone.foreground().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Fails if no view shows the text.
		return (TextView) found.get(0);
	}

	@Test
	public void effectsOnTheWayFromThePrologueToChapter2ForSale() {
		// what the screen shows along a row every 20 ms, and every 1 ms during an effect (state 9): an effect keeps time by the
		// real clock, so the phone's clock hardly moves while it runs
		List<int[]> frames = new ArrayList<>();
		// Runs on the main looper, so each sample is taken between the app's own messages, and
		// only while AdvRun is in front.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (phone.foreground() instanceof AdvRun) frames.add(colours(60, 200, 240, 200, 620, 200, 800, 200));
				// Posts itself again, more often while an effect runs.
				handler.postDelayed(this, AdvRun.state == 9 ? 1 : 20);
			}
		});
		newGame("千里");
		readUntil(() -> AdvRun.advNumber == 10);
		assertEquals("――第一章　日新館――", page());
		readUntil(() -> phone.dialog() != null);
		assertTrue(phone.screen(), phone.screen().contains("続きは二章（有料）の購入が必要となります。"));
		// f[3] is the point at x = 800.
		assertTrue("cross-fade", frames.stream().anyMatch(f -> between(f[3], WHITE, SKY)));
		assertTrue("fade to black", frames.stream().anyMatch(f -> between(f[3], SKY, BLACK)));
		// A wipe shows the new picture on the left while the old one is still on the right.
		assertTrue("wipe", split(frames, TEAL, BROWN));
		assertTrue("scroll", split(frames, SKY, TEAL));
		assertTrue("wipe to black", split(frames, BLACK, SKY));
		// はい on the dialog goes back to the title.
		phone.tap("はい");
		assertEquals(ByakkoUITestActivity.class, phone.foreground().getClass());
	}

	@Test
	public void chapter2BoughtButNotDownloadedAsksToDownloadIt() {
		phone.store.markBought("chapter2");
		newGame("千里");
		// Deleted after the game has begun, so it is missing only when chapter 2 is reached.
		assertTrue(new File(ArchiveReader.basePath + "data/adv20.CSR").delete());
		readUntil(() -> phone.dialog() != null);
		assertTrue(phone.screen(), phone.screen().contains("二章のダウンロードが必要となります。"));
	}

	@Test
	public void chapter2ReadyPlaysOnToTheRouteChoice() {
		phone.store.markBought("chapter2");
		newGame("千里");
		readUntil(() -> AdvRun.advNumber == 20);
		assertEquals("――第二章　秋の城――", page());
		readUntil(() -> page().startsWith("「守ると"));	// var 1 = var 0 + 1 = 2
		readUntil(() -> phone.foreground() instanceof RouteChoice);
	}

	@Test
	public void missingScenarioFileIsReported() {
		phone.launch();
		// Deleted before はじめから, so the prologue itself cannot open.
		assertTrue(new File(ArchiveReader.basePath + "data/adv00.CSR").delete());
		phone.tap(368, 402);
		phone.tap(594, 337);
		phone.tap("はい");
		assertTrue(phone.screen(), phone.screen().contains("adv00.CSRが見つかりません。"));
	}

	@Test
	public void brokenPictureIsReported() throws Exception {
		newGame("千里");
		// the stored background, damaged on the SD card: its first encrypted block after the length and the IV
		try (RandomAccessFile file = new RandomAccessFile(ArchiveReader.basePath + "data/bg0010.jp_", "rw")) {
			// 20 = a 4-byte length plus a 16-byte IV; the 16 zero bytes overwrite one block.
			file.seek(20);
			file.write(new byte[16]);
		}
		phone.tap(427, 400);
		assertTrue(phone.screen(), phone.screen().contains("画像ファイル bg0010.jpg が壊れています。"));
	}
}

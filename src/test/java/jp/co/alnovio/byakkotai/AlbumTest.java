package jp.co.alnovio.byakkotai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import host.AppRunner;
import host.Phone;

/** The album: options → アルバム → 酒井 峰冶, whose first slot is the prologue's event picture 201/01 (ev101.jpg). */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
	// ev101.jpg and its thumbnail stmal101.jpg: gold with a rust bar; stmal000.jpg (locked): a grey square
	static final int GOLD = 0xecbe40, RUST = 0xaa4628, GREY = 0x787878;
	// the centres of the page's first two slots
	static final int SLOT_Y = 159, SLOT1_X = 184, SLOT2_X = 346;

	Phone phone;

	/** From the title: オプション → アルバム → 酒井 峰冶. */
	void openPage() {
		phone.tap(TitleTest.OPTIONS_X, TitleTest.BUTTON_Y);
		phone.tap("アルバム");
		phone.tap("酒井 峰冶");
		assertEquals(phone.screen(), AlbumPages.class, phone.foreground().getClass());
	}

	/** The colour (0xRRGGBB) that the screen shows at x,y. */
	int colour(int x, int y) {
		// The shot is 854×480, so x and y must lie inside it.
		Bitmap shot = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		phone.foreground().getWindow().getDecorView().draw(new Canvas(shot));
		// The mask drops alpha and leaves 0xRRGGBB.
		return shot.getPixel(x, y) & 0xffffff;
	}

	void assertShows(int expected, int x, int y) {
		int colour = colour(x, y);
		// Colours from JPEG pictures are compared by nearness, not equality.
		assertTrue(Integer.toHexString(colour), PlaybackTest.near(colour, expected));
	}

	@Test
	public void seenEventUnlocksItsSlotWhichOpensThePicture() {
		phone = SaveLoadTest.newGame();
		SaveLoadTest.read(phone, 9);
		assertTrue(phone.runUntil(() -> AdvRun.state == 7, 5000));	// the page is shown in full
		assertEquals("父の言葉を胸に、千里は朝の道へ出た。", PlaybackTest.page());
		// Gold at 100,100 means the event picture is on screen, which is what marks it as seen.
		assertShows(GOLD, 100, 100);
		phone.menu();
		phone.tap("タイトルに戻る");
		openPage();
		// The seen slot shows its rust thumbnail, while the second slot stays grey and locked.
		assertShows(RUST, SLOT1_X, SLOT_Y);
		assertShows(GREY, SLOT2_X, SLOT_Y);

		phone.tap(SLOT1_X, SLOT_Y);	// the picture fades in over the page
		assertShows(GOLD, 100, 100);
		phone.tap(427, 240);	// and out
		assertShows(RUST, SLOT1_X, SLOT_Y);

		// The assert also proves the stored file existed. Without it, opening the slot shows the
		// read error.
		assertTrue(new File(ArchiveReader.basePath + "data/ev101.jp_").delete());
		phone.tap(SLOT1_X, SLOT_Y);
		assertTrue(phone.screen(), phone.screen().contains("画像が読み込めません。"));
	}

	@Test
	public void unseenSlotStaysLocked() {
		phone = TitleTest.title();
		openPage();
		assertShows(GREY, SLOT1_X, SLOT_Y);
		phone.tap(SLOT1_X, SLOT_Y);
		// Tapping a locked slot does nothing, and the page stays in front.
		assertShows(GREY, SLOT1_X, SLOT_Y);
		assertEquals(AlbumPages.class, phone.foreground().getClass());
	}
}

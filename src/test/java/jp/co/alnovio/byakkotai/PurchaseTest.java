package jp.co.alnovio.byakkotai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import host.Servers;

/** The purchase screen with the store's purchase screen, and the chapter-3 route choice with its purchases. */
@RunWith(AppRunner.class)
public class PurchaseTest {
	/** The title's 購入: the purchase screen on its first page, 二章. */
	static Phone purchaseScreen() {
		Phone phone = TitleTest.title();
		phone.tap(TitleTest.PURCHASE_X, TitleTest.BUTTON_Y);
		// The screen in the message shows where the title went instead.
		assertEquals(phone.screen(), PurchaseActivity.class, phone.foreground().getClass());
		return phone;
	}

	/** 購入（￥600）, then はい: the store's purchase screen answers. */
	static void buy(Phone phone) {
		phone.tap("購入（￥600）");
		phone.tap("はい");
	}

	static boolean shows(Phone phone, String text) {
		// The screen lists each text as "text: …\n", so the newline keeps a longer text from
		// matching.
		return phone.screen().contains("text: " + text + "\n");
	}

	/** A phone whose store holds skus, on the route choice that つづき → 前回のつづきから opens. */
	static Phone routeChoice(String... skus) {
		Servers.startAll();
		Phone phone = new Phone();
		for (String sku : skus) phone.store.markBought(sku);
		phone.launch();
		// the game as RouteChoice saves it when chapter 2 ends (PlaybackTest reads up to there)
		AdvRun.advNumber = 30;
		ArchiveReader.saveSlot(false, 0, AdvRun.makeSaveData());
		continueGame(phone);
		return phone;
	}

	static void continueGame(Phone phone) {
		phone.tap(TitleTest.CONTINUE_X, TitleTest.BUTTON_Y);
		phone.tap("前回のつづきから");
		assertEquals(phone.screen(), RouteChoice.class, phone.foreground().getClass());
	}

	/** Taps the route at position of the list (0..5: adv31..adv36, 6: the special chapter), scrolled into view. */
	static void tapRoute(Phone phone, int position) {
		// View id 2 is RouteChoice's list.
		ListView list = (ListView) phone.foreground().findViewById(2);
		list.setSelection(position);
		// Lets the list lay out after the selection, so the cell exists.
		phone.run(100);
		// Child indices count from the first visible position.
		View cell = list.getChildAt(position - list.getFirstVisiblePosition());
		int[] at = new int[2];
		cell.getLocationOnScreen(at);
		phone.tap(at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f);
	}

	@Test
	public void cancelledPurchaseLeavesChapter2Unbought() {
		Phone phone = purchaseScreen();
		buy(phone);
		// the store's answer reached the purchase task, which has ended
		assertNull(InAppPurchaseTask.currentTask);
		assertTrue(phone.screen(), shows(phone, "購入（￥600）") && phone.dialog() == null);
		// -1: chapter 2 is not bought; 0 below means bought but not on the card, 1 downloaded too.
		assertEquals(-1, ArchiveReader.checkAdvFile(20));
	}

	@Test
	public void boughtChapter2IsRegisteredDownloadedAndShownBought() {
		Phone phone = purchaseScreen();
		phone.store.markBought("chapter2");
		buy(phone);
		assertTrue(phone.screen(), shows(phone, "購入済み"));
		// the purchase server's answer put chapter 2 in system.dat; its scenario is not on the card yet
		assertEquals(0, ArchiveReader.checkAdvFile(20));
		phone.back();
		assertTrue(phone.screen(), phone.screen().contains("購入したシナリオのダウンロードを行いますか？"));
		phone.tap("はい");
		// The download may take up to 60 s of phone time.
		assertTrue(phone.screen(), phone.runUntil(() -> FirstRunTest.onTitle(phone), 60000));
		assertEquals(1, ArchiveReader.checkAdvFile(20));
		phone.tap(TitleTest.PURCHASE_X, TitleTest.BUTTON_Y);
		assertTrue(phone.screen(), shows(phone, "購入済み"));
	}

	@Test
	public void chapter3WaitsForChapter2AndCdPagesOpenTheSite() {
		Phone phone = purchaseScreen();
		// after a cancelled purchase the screen stays behind another app
		buy(phone);
		phone.drag(600, 240, 200, 240);
		assertTrue(phone.screen(), shows(phone, "三章　峰冶の章・千歳の章") && shows(phone, "購入できません"));
		phone.tap("購入できません");
		assertNull(phone.screen(), phone.dialog());
		for (int i = 0; i < 3; ++i) phone.drag(600, 240, 200, 240);
		assertTrue(phone.screen(), shows(phone, "音盤 其の壱"));
		phone.tap("CD特設サイトへ");
		// The last intent handed to another app.
		Intent site = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://music-cd.example/", site.getDataString());
		phone.back();
		assertTrue(phone.screen(), shows(phone, "CD特設サイトへ"));
	}

	@Test
	public void routeChoicePlaysABoughtRouteAndOffersThePurchaseScreenForAnother() {
		// Chapter 2 and the 千歳 route are bought, 又八's is not.
		Phone phone = routeChoice("chapter2", "chapter3_14");
		tapRoute(phone, 1);	// 又八, chapter3_25
		assertTrue(phone.screen(), phone.screen().contains("こちらは未購入の章です。"));
		phone.tap("はい");
		assertEquals(phone.screen(), PurchaseActivity.class, phone.foreground().getClass());
		phone.back();
		// Back leaves the purchase screen; launching again returns to the title.
		phone.launch();
		continueGame(phone);
		// the special chapter wants all six routes
		tapRoute(phone, 6);
		assertTrue(phone.screen(), phone.screen().contains("こちらは全章購入特典です。"));
		phone.tap("はい");
		tapRoute(phone, 3);	// 千歳, chapter3_14
		assertTrue(phone.screen(), phone.screen().contains("千歳の章に進みます。よろしいですか？"));
		phone.tap("はい");
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
		assertEquals(34, AdvRun.advNumber);
		assertEquals("――三章　千歳の章――", PlaybackTest.page());
		// the route's end goes back to the title
		phone.tap(427, 400);
		phone.tap(427, 400);
		assertEquals(phone.screen(), ByakkoUITestActivity.class, phone.foreground().getClass());
	}

	@Test
	public void boughtRouteWithoutItsFileIsDownloaded() {
		Phone phone = routeChoice("chapter2", "chapter3_14");
		assertTrue(new File(ArchiveReader.basePath + "data/adv34.CSR").delete());
		tapRoute(phone, 3);
		assertTrue(phone.screen(), phone.screen().contains("ダウンロードを行ないます。よろしいですか？"));
		phone.tap("はい");
		assertTrue(phone.screen(), phone.runUntil(() -> FirstRunTest.onTitle(phone), 60000));
		assertEquals(1, ArchiveReader.checkAdvFile(34));
	}
}

package jp.co.alnovio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import host.AppRunner;
import host.Phone;
import host.Servers;
import jp.co.alnovio.byakkotai.AdvRun;
import jp.co.alnovio.byakkotai.ArchiveReader;
import jp.co.alnovio.byakkotai.ByakkoUITestActivity;

/** オプション → ファイル管理 → データ格納先の変更・確認: moving the game data to another card, the check of the current one, and init's rename prompt. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileAdminTest {
	/**
	 * Rows of the storage list are tapped by their whole text, so these must match it exactly,
	 * full-width spaces included.
	 */
	static final String CARD = "/mnt/extSdCard", SIZES = "　　総容量：4.0GB　空き：3.0GB", CARD_SIZES = "　　総容量：16.0GB　空き：8.0GB";
	static final String PROMPT = "旧バージョンで保存されたデータファイル名に不具合";

	/**
	 * On the title: the game's activity is in front and no dialog is open.
	 */
	static boolean onTitle(Phone phone) {
		return phone.foreground() instanceof ByakkoUITestActivity && phone.dialog() == null;
	}

	static File data(String name) {
		return new File(ArchiveReader.basePath + "data/" + name);
	}

	/** From the title to the list of storages. */
	static void openStorages(Phone phone) {
		phone.tap(644, 403);
		phone.tap("ファイル管理");
		phone.tap("データ格納先の変更・確認");
	}

	/** Stores name's file under a version number and records it in file.lst, as an older version of the app kept it. */
	static void storeVersioned(String name, int version) {
		int j = 0;
		while (!ArchiveReader.entries[j].name.equals(name)) ++j;
		// The file sits under its other name (bg0010.jp_ for bg0010.jpg) and is moved to the bare
		// version, e.g. data/3.
		assertTrue(data(ArchiveReader.toAltName(name)).renameTo(data("" + version)));
		ArchiveReader.entries[j].version = version;
		ArchiveReader.indexBuffer = ArchiveReader.readFileBytes("file.lst");
		assertTrue(ArchiveReader.saveEntry(j, true, null));
	}

	/**
	 * Leaves the app by the back key, its process ends (the next start's init reads the storage and
	 * the file list anew), and the next start goes to the title without fetching anything.
	 */
	static void restart(Phone phone, int backs) {
		for (int i = 0; i < backs; ++i) phone.back();
		// Clearing these statics stands for the process ending: the next init reads the storage
		// and file.lst again instead of keeping them.
		ArchiveReader.basePath = null;
		ArchiveReader.rootDir = null;
		ArchiveReader.entries = null;
		ArchiveReader.indexBuffer = null;
		int asked = Servers.data.requests().size();
		phone.launch();
		assertTrue(phone.screen(), onTitle(phone));
		// An unchanged count of data requests proves that the start fetched nothing.
		assertEquals(asked, Servers.data.requests().size());
	}

	static int colour(Phone phone, int x, int y) {
		Bitmap shot = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		phone.foreground().getWindow().getDecorView().draw(new Canvas(shot));
		// Drops the alpha byte, e.g. 0xffc4e0f6 gives 0xc4e0f6.
		return shot.getPixel(x, y) & 0xffffff;
	}

	/** A phone with a second card, whose first start stores the data on the first card. */
	static Phone firstStartOnFirstCard() {
		Phone.secondCard();
		Servers.startAll();
		Phone phone = new Phone().launch();
		// On the first start, choosing the phone's own storage keeps the data on the first card.
		phone.tap(Environment.getExternalStorageDirectory().getPath() + SIZES);
		phone.tap("OK");
		assertTrue(phone.screen(), phone.runUntil(() -> onTitle(phone), 60000));
		return phone;
	}

	@Test
	public void moveToSecondCardTakesDataAndSavesAlongAlsoAfterRestart() throws Exception {
		Phone phone = firstStartOnFirstCard();
		String sd = Environment.getExternalStorageDirectory().getPath();
		// a game saved on the phone; and, as an older version left them, a save on the card and a
		// picture stored under a version number
		phone.tap(368, 403);
		phone.tap(594, 337);
		phone.tap("はい");
		phone.tap(427, 400);
		phone.tap(427, 400);
		phone.menu();
		phone.tap("データセーブ");
		phone.tap("データ01");
		// The save in slot 01 is in the app's private files; this copy, as slot 02 on the card,
		// must move with the data.
		Files.copy(phone.app.getFileStreamPath("byk001.SAV").toPath(), new File(ArchiveReader.basePath + "byk002.SAV").toPath());
		storeVersioned("bg0010.jpg", 3);
		phone.back();
		phone.menu();
		phone.tap("タイトルに戻る");

		openStorages(phone);
		assertTrue(phone.screen(), phone.screen().contains(sd + SIZES + " （現在の格納先）"));
		phone.tap(CARD + CARD_SIZES);
		assertTrue(phone.screen(), phone.screen().contains(sd + "より\n" + CARD + "へ移動します。"));
		phone.tap("OK");
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().contains("移動完了"), 30000));
		// No file other than game data and saves is left, so this question is not asked.
		assertFalse(phone.screen(), phone.screen().contains("ゲームデータおよびセーブデータ以外のファイル"));
		phone.tap("OK");
		assertEquals(CARD, PreferenceManager.getDefaultSharedPreferences(phone.app).getString("dlpath", null));
		assertFalse(new File(sd, "jp.co.alnovio.byakkotai").exists());
		// The picture stored under version 3 arrives under its other name again.
		assertTrue(new File(CARD + "/jp.co.alnovio.byakkotai/data/bg0010.jp_").isFile());
		phone.tap("データ格納先の変更・確認");
		assertTrue(phone.screen(), phone.screen().contains(CARD + CARD_SIZES + " （現在の格納先）"));

		// Three backs from the storage list leave the app.
		restart(phone, 3);
		assertEquals(CARD + "/jp.co.alnovio.byakkotai/", ArchiveReader.basePath);
		phone.tap(460, 403);
		phone.tap("データロード");
		assertTrue(phone.screen(), phone.screen().contains("データ01") && phone.screen().contains("データ02"));
		phone.tap("データ02");
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
		assertNull(phone.screen(), phone.dialog());
		// the town's sky behind the hero
		assertEquals(0xc4e0f6, colour(phone, 427, 20));
	}

	@Test
	public void moveAsksAboutUnreadFileAndOtherFilesAndCompletesWhenAllowed() throws Exception {
		Phone phone = firstStartOnFirstCard();
		// The missing file is the one unreadable game file that the move reports.
		assertTrue(data("bg0020.jp_").delete());
		File other = new File(ArchiveReader.basePath + "memo.txt");
		// A file that is neither game data nor a save, which makes the move ask about other files.
		Files.write(other.toPath(), new byte[] {1});
		openStorages(phone);
		phone.tap(CARD + CARD_SIZES);
		phone.tap("OK");
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().contains("転送できないファイルがありました。\nゲームデータ 1個"), 30000));
		phone.tap("完了する");
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().contains("ゲームデータおよびセーブデータ以外のファイル"), 30000));
		phone.tap("削除する");
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().contains("移動完了\n読み出せないファイルがありました。"), 30000));
		assertFalse(other.exists());
		phone.tap("OK");
		assertTrue(phone.screen(), phone.foreground() instanceof FileAdmin);
	}

	@Test
	public void checkOfCurrentStorageRenamesOldNamesAndDeletesDuplicatesAndStrays() throws Exception {
		Servers.startAll();
		Phone phone = new Phone().launch();
		// bg0010 under its old plain name, a duplicate of bg0020 under the old name, a stray 99
		// that is in no entry, and bg0030 stored under version 7.
		assertTrue(data("bg0010.jp_").renameTo(data("bg0010.jpg")));
		Files.copy(data("bg0020.jp_").toPath(), data("bg0020.jpg").toPath());
		Files.write(data("99").toPath(), new byte[] {1});
		storeVersioned("bg0030.jpg", 7);

		openStorages(phone);
		phone.tap(Environment.getExternalStorageDirectory().getPath() + SIZES + " （現在の格納先）");
		assertTrue(phone.screen(), phone.screen().contains("現在の格納先ですので、ファイルの移動は行ないません。"));
		phone.tap("OK");
		// The two deleted files are the duplicate bg0020.jpg and the stray 99; bg0010 and the
		// versioned file are renamed.
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().contains("確認完了\n2個のファイルを削除しました。"), 30000));
		assertTrue(data("bg0010.jp_").isFile());
		assertFalse(data("bg0010.jpg").exists() || data("bg0020.jpg").exists() || data("99").exists() || data("7").exists());
		assertTrue(data("bg0030.jpg").isFile());
		phone.tap("OK");

		// the next start finds every file through file.lst
		restart(phone, 2);
	}

	/** The first start, then a start with the town's picture under its old plain name: the prompt. */
	static Phone prompt() {
		Servers.startAll();
		Phone phone = new Phone().launch();
		// Renamed after the first start, so only the next start's init finds the old name.
		assertTrue(data("bg0010.jp_").renameTo(data("bg0010.jpg")));
		phone.back();
		phone.launch();
		assertTrue(phone.screen(), phone.screen().contains(PROMPT));
		return phone;
	}

	@Test
	public void renamePromptChangeRenamesAndIsNotAskedAgain() {
		Phone phone = prompt();
		phone.tap("変更する");
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().contains("確認完了"), 30000));
		assertTrue(data("bg0010.jp_").isFile());
		assertFalse(data("bg0010.jpg").exists());
		phone.tap("OK");
		phone.launch();
		assertTrue(phone.screen(), onTitle(phone));
	}

	@Test
	public void renamePromptStartWithoutChangeGoesToTitleAndIsNotAskedAgain() {
		Phone phone = prompt();
		phone.tap("変更せずゲームを開始する");
		assertTrue(phone.screen(), onTitle(phone));
		// The file keeps its old name, yet the next start must not ask again.
		assertTrue(data("bg0010.jpg").isFile());
		phone.back();
		phone.launch();
		assertTrue(phone.screen(), onTitle(phone));
	}
}

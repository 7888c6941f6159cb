package jp.co.alnovio.byakkotai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.RandomAccessFile;

import host.AppRunner;
import host.Phone;
import host.Servers;

/** Saving a game, continuing it from the title ("前回のつづきから", "データロード"), and their error dialogs. */
@RunWith(AppRunner.class)
public class SaveLoadTest {
	static final String CHOICE = "会津の誇りを貫くため";

	/** From the launcher start to the first page of a new game (title: はじめから, name screen: 決定, はい). */
	static Phone newGame() {
		Servers.startAll();
		Phone phone = new Phone().launch();
		// A tap at y 403, as the title's button centre.
		phone.tap(368, 403);
		phone.tap(594, 337);
		phone.tap("はい");
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
		return phone;
	}

	/** Taps the message window n times, taking the second answer when the choice is shown. */
	static void read(Phone phone, int n) {
		for (int i = 0; i < n; ++i) {
			// The choice text is on screen only while the choices are shown.
			if (phone.screen().contains(CHOICE)) phone.tap(CHOICE);
			else phone.tap(427, 400);
		}
	}

	/** Title: つづき, then one of the continue screen's entries. */
	static void resume(Phone phone, String entry) {
		phone.menu();
		phone.tap("タイトルに戻る");
		phone.tap(460, 403);
		phone.tap(entry);
	}

	static String shown() {
		// advNumber/label/page, then the text.
		return AdvRun.advNumber + "/" + AdvRun.label + "/" + AdvRun.page + " " + AdvRun.displayText;
	}

	@Test
	public void saveThenLoadResumesSavedPageWithItsChoices() {
		Phone phone = newGame();
		read(phone, 8);
		// Eight taps reach adv 0, label 31, page 1.
		assertTrue(shown(), shown().startsWith("0/31/1 「誇り、か。"));
		phone.menu();
		phone.tap("データセーブ");
		phone.tap("データ01");
		String list = phone.screen();
		// The entry holds the chapter, the page and a yyyy/MM/dd HH:mm stamp; (?s) lets the match
		// span lines.
		assertTrue(list, list.contains("序章") && list.contains("誇り、か。") && list.matches("(?s).*\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d.*"));
		phone.back();
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
		read(phone, 2);
		assertEquals(10, AdvRun.advNumber);
		resume(phone, "データロード");
		phone.tap("データ01");
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
		assertTrue(shown(), shown().startsWith("0/31/1 「誇り、か。"));
		assertArrayEquals(new int[] {1, -2, 20, 30, 31}, AdvRun.labelStack);
		assertEquals(2, AdvRun.vars[0]);
	}

	@Test
	public void continueResumesWhereTheGameWasLeft() {
		Phone phone = newGame();
		read(phone, 3);
		phone.menu();
		phone.tap("タイトルに戻る");
		// a new game begun and called off on its confirmation leaves the saved game as it was
		phone.tap(368, 403);
		phone.tap(594, 337);
		// いいえ leaves the saved game untouched.
		phone.tap("いいえ");
		phone.back();
		phone.tap(460, 403);
		phone.tap("前回のつづきから");
		assertEquals(phone.screen(), AdvRun.class, phone.foreground().getClass());
		// Three taps put the game at label 1, page 4.
		assertTrue(shown(), shown().startsWith("0/1/4 「千里、起きているか。"));
	}

	@Test
	public void savesAreListedOldestFirst() {
		Phone phone = newGame();
		phone.menu();
		phone.tap("データセーブ");
		phone.tap("データ01");
		phone.tap("データ02");
		phone.tap("データ03");
		// the saves 0.6 s apart, the newest first in the folder's listing
		long time = System.currentTimeMillis();
		for (String name : phone.app.fileList()) {
			if (name.endsWith(".SAV")) assertTrue(phone.app.getFileStreamPath(name).setLastModified(time -= 600));
		}
		TimestampedEntry[] saves = ArchiveReader.listSaves();
		assertEquals(4, saves.length);
		// Oldest first, though the folder lists the newest first.
		for (int i = 1; i < saves.length; ++i) assertTrue(saves[i - 1].timestamp <= saves[i].timestamp);
	}

	@Test
	public void continueWithoutSaveOrDataFolderSaysWhatIsMissing() {
		Servers.startAll();
		Phone phone = new Phone().launch();
		phone.tap(460, 403);
		phone.tap("前回のつづきから");
		assertTrue(phone.screen(), phone.dialog() != null && phone.screen().contains("セーブデータが見つかりません。"));
		// the app's folder gone from the card (moved away with a file manager): the screen's picture is missing
		phone.tap("OK");
		phone.back();
		File folder = new File(ArchiveReader.basePath);
		// Renamed, not deleted, so the folder is only gone from its path.
		assertTrue(folder.renameTo(new File(folder.getParent(), "moved")));
		phone.tap(460, 403);
		assertTrue(phone.screen(), phone.screen().contains("ファイルstmbg011.jpgが読み込めません。"));
	}

	@Test
	public void continueWithDamagedSaveSaysBroken() throws Exception {
		Phone phone = newGame();
		phone.menu();
		phone.tap("タイトルに戻る");
		// one bit flipped in the file's first block: the save still decrypts, but fails its checksum
		File save = phone.app.getFileStreamPath("byk000.SAV");
		try (RandomAccessFile file = new RandomAccessFile(save, "rw")) {
			// Bit 0 of the second byte.
			file.seek(1);
			int b = file.read();
			file.seek(1);
			file.write(b ^ 1);
		}
		phone.tap(460, 403);
		phone.tap("前回のつづきから");
		assertTrue(phone.screen(), phone.dialog() != null && phone.screen().contains("セーブデータが壊れています。"));
	}
}

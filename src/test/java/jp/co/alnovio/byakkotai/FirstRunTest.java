/*
 * Runs the game's first start on a simulated Phone against the servers that Servers starts. The
 * path goes through the storage check, the purchase check and the data download to the title
 * screen. onTitle detects the title, firstStart launches and waits up to 60 seconds for it, and
 * downloads counts mode=dl requests in a recorded request list. The tests cover a second start, a
 * version reply that ends in a line end, a file list with a duplicated record, choosing between
 * storages, a damaged stored file, and failures of the server, a file or billing.
 */
package jp.co.alnovio.byakkotai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import host.AppRunner;
import host.Phone;
import host.Servers;

/** The first start on a new phone: storage check, purchase check, data download, title screen. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {
	public static boolean onTitle(Phone phone) {
		// On the title only when the title activity is in front and no dialog is open.
		return phone.foreground() instanceof ByakkoUITestActivity && phone.dialog() == null;
	}

	public static Phone firstStart() {
		Phone phone = new Phone().launch();
		assertTrue(phone.screen(), phone.runUntil(() -> onTitle(phone), 60000));
		return phone;
	}

	public static File card(String name) {
		return new File(Environment.getExternalStorageDirectory(), "jp.co.alnovio.byakkotai/data/" + name);
	}

	static long downloads(List<String> requests, String name) {
		// A null name counts every download. The trailing "&" keeps a name from also matching a
		// longer file name that starts with it.
		return requests.stream().filter(q -> q.contains("mode=dl") && (name == null || q.contains("fn=" + name + "&"))).count();
	}

	@Test
	public void firstStartDownloadsThenSecondStartGoesStraightToTitle() {
		Servers.startAll();
		Phone phone = firstStart();
		assertTrue(card("disk.id").isFile());
		// The title background is fetched exactly once.
		assertEquals(1, downloads(Servers.data.requests(), "stmbg001.jpg"));
		int asked = Servers.data.requests().size();
		phone.back();
		phone.launch();
		assertTrue(phone.screen(), onTitle(phone));
		// A second launch makes no new requests to the data server.
		assertEquals(asked, Servers.data.requests().size());
	}

	@Test
	public void versionReplyEndingInALineEndIsRead() {
		Servers.startAll();
		// the data server answers mode=ver with its version file as it is, line end included
		Servers.start("game.example", exchange -> {
			if (!exchange.getRequestURI().getQuery().contains("mode=ver")) {
				Servers.data.handle(exchange);
				return;
			}
			byte[] reply = Files.readAllBytes(Paths.get("stubs/data/version"));
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		firstStart();
	}

	@Test
	public void fileListWithItsLastFileListedTwiceStillStarts() {
		Servers.startAll();
		Phone phone = firstStart();
		phone.back();
		// file.lst gets its last record once more, and the next start reads it anew, as a new process does
		byte[] list = ArchiveReader.readFileBytes("file.lst");
		// The list is made of 58-byte records, so the last 58 bytes are copied onto the end.
		byte[] twice = Arrays.copyOf(list, list.length + 58);
		System.arraycopy(list, list.length - 58, twice, list.length, 58);
		// The little-endian short at offset 8 becomes list.length / 58 + 1; for example, a
		// 1,160-byte list gives 21.
		ByteBuffer.wrap(twice).order(ByteOrder.LITTLE_ENDIAN).putShort(8, (short) (list.length / 58 + 1));
		assertTrue(ArchiveReader.writeFile(twice, "file.lst", 0, 0, 0, 0L));
		// Clearing the cached entries makes the next launch read the file list again.
		ArchiveReader.entries = null;
		phone.launch();
		assertTrue(phone.screen(), phone.runUntil(() -> onTitle(phone), 60000));
	}

	@Test
	public void severalStoragesAreOfferedAndTheChosenOneGetsTheData() {
		// a second card, which init takes by default
		Phone.secondCard();
		Servers.startAll();
		Phone phone = new Phone().launch();
		String sd = Environment.getExternalStorageDirectory().getPath();
		assertEquals(phone.screen(), SelectPath.class, phone.foreground().getClass());
		// Each storage is listed with its total size and free space.
		assertTrue(phone.screen(), phone.screen().contains("/mnt/extSdCard　　総容量：16.0GB　空き：8.0GB"));
		phone.tap(sd + "　　総容量：4.0GB　空き：3.0GB");
		phone.tap("OK");
		assertTrue(phone.screen(), phone.runUntil(() -> onTitle(phone), 60000));
		// The chosen path is stored as the dlpath preference.
		assertEquals(sd, PreferenceManager.getDefaultSharedPreferences(phone.app).getString("dlpath", null));
		assertTrue(card("stmbg001.jp_").isFile());
	}

	@Test
	public void pictureThatFailsToReadIsFetchedAgainAtTheNextUpdate() throws Exception {
		Servers.startAll();
		Phone phone = firstStart();
		// a byte of the stored title stamp goes bad on the card (in the cipher's last block but one,
		// so that it no longer decrypts): the title's read fails and is recorded in readerror
		try (RandomAccessFile file = new RandomAccessFile(card("stmcp.pn_"), "rw")) {
			// The byte 17 from the end is the last byte of the second-to-last 16-byte block.
			file.seek(file.length() - 17);
			int b = file.read();
			file.seek(file.length() - 17);
			// write keeps the low 8 bits, so each bit of that byte is flipped.
			file.write(~b);
		}
		int asked = Servers.data.requests().size();
		phone.back();
		phone.launch();
		assertTrue(phone.screen(), phone.screen().contains("画像が読み込めません。"));
		// Accepting the error dialog leads through the update back to the title.
		phone.tap("はい");
		assertTrue(phone.screen(), phone.runUntil(() -> onTitle(phone), 60000));
		List<String> since = Servers.data.requests().subList(asked, Servers.data.requests().size());
		assertEquals(since.toString(), 1, downloads(since, null));
		// Exactly one file is fetched again, and it is the damaged picture: stored as .pn_ on the
		// card, requested as .png.
		assertEquals(since.toString(), 1, downloads(since, "stmcp.png"));
	}

	@Test
	public void dataServerDownShowsNetworkError() {
		Servers.startAll();
		// With the data host stopped, the first start fails inside the download screen.
		Servers.stop("game.example");
		Phone phone = new Phone().launch();
		assertTrue(phone.screen(), phone.runUntil(() -> phone.dialog() != null, 60000));
		assertEquals(download.class, phone.foreground().getClass());
		assertTrue(phone.screen(), phone.screen().contains("ネット接続エラー"));
	}

	@Test
	public void pictureSentBrokenShowsSaveError() {
		Servers.startAll();
		// The data server sends this picture damaged, which ends in the file-save error.
		Servers.data.breakFile("bg0010.jpg");
		Phone phone = new Phone().launch();
		assertTrue(phone.screen(), phone.runUntil(() -> phone.dialog() != null, 60000));
		assertTrue(phone.screen(), phone.screen().contains("ファイル保存エラー"));
	}

	@Test
	public void noBillingServiceShowsStoreError() {
		Servers.startAll();
		Phone phone = new Phone();
		// The billing service cannot be bound, so the purchase check fails.
		shadowOf(phone.app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		phone.launch();
		// the purchase check waits a minute for the store's billing service
		assertTrue(phone.screen(), phone.runUntil(() -> phone.dialog() != null, 150000));
		assertTrue(phone.screen(), phone.screen().contains("GooglePlayアプリでエラーが出ました。"));
		// No data is downloaded once the store check fails.
		assertEquals(0, downloads(Servers.data.requests(), null));
	}
}

/*
 * Drives an app update through phone.update() and checks how InstReceiver answers. Data older than
 * the app needs is fetched in the background, ending in a completion notification with no activity
 * shown. Current data sends no request, and a missing SD card posts an error notification without
 * any request. Each test compares the size of Servers.data.requests() before and after.
 */
package jp.co.alnovio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.co.alnovio.byakkotai.FirstRunTest.firstStart;
import static jp.co.alnovio.byakkotai.FirstRunTest.onTitle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import host.Servers;

/** An update of the app: InstReceiver brings the data up to the version that the app needs, in the background. */
@RunWith(AppRunner.class)
public class InstReceiverTest {
	/**
	 * Notifications appear in phone.screen() as lines like this one.
	 */
	static final String DONE = "notification: 白虎隊 志士異聞記: ダウンロード完了：アプリを起動";

	@Test
	public void updateAfterDataIsRaisedDownloadsInTheBackgroundThenStartGoesToTitle() {
		Servers.startAll();
		// the phone has data older than the app needs (1360000000); the server's data is raised
		Servers.data.setVersion(1350000000L);
		Phone phone = firstStart();
		phone.back();
		// The version is raised only after the first start, so the phone keeps the older data.
		Servers.data.setVersion(1360000000L);
		int asked = Servers.data.requests().size();
		phone.update();
		assertTrue(phone.screen(), phone.runUntil(() -> phone.screen().contains(DONE), 60000));
		// A null foreground shows the download ran with no screen open.
		assertEquals(null, phone.foreground());
		// Only requests made since the update count; a mode=list request shows the data was
		// fetched again.
		List<String> since = Servers.data.requests().subList(asked, Servers.data.requests().size());
		assertTrue(since.toString(), since.stream().anyMatch(query -> query.startsWith("mode=list")));
		asked = Servers.data.requests().size();
		phone.launch();
		assertTrue(phone.screen(), onTitle(phone));
		// The data is now current, so this start reaches the title with no further request.
		assertEquals(asked, Servers.data.requests().size());
	}

	@Test
	public void updateWithCurrentDataDoesNothing() {
		Servers.startAll();
		Phone phone = firstStart();
		phone.back();
		int asked = Servers.data.requests().size();
		phone.update();
		// Gives the receiver 3000 to start any work it would do.
		phone.run(3000);
		assertEquals(asked, Servers.data.requests().size());
		assertFalse(phone.screen(), phone.screen().contains("notification:"));
	}

	@Test
	public void updateWithoutSdCardPostsTheErrorNotification() {
		Servers.startAll();
		Phone phone = new Phone();
		phone.removeSdCard();
		phone.update();
		assertTrue(phone.screen(), phone.screen().contains("notification: 白虎隊 志士異聞記: SDカードエラー：アプリを起動し確認"));
		// There was no first start, so zero means the receiver asked nothing.
		assertEquals(0, Servers.data.requests().size());
	}
}

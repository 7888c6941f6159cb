/*
 * Two launches, each checked by the class of the foreground activity: a plain launch stops at the
 * download screen, while a launch with the SD card taken out stops at the init screen showing its
 * message.
 */
package jp.co.alnovio.byakkotai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;

/** The start from the launcher, with no servers reachable. */
@RunWith(AppRunner.class)
public class StartTest {
	@Test
	public void launcherStartReachesDownloadScreen() {
		Phone phone = new Phone().launch();
		assertEquals(download.class, phone.foreground().getClass());
	}

	@Test
	public void startWithoutSdCardShowsInitDialog() {
		Phone phone = new Phone();
		// The card goes before launch(), so the app's first screen already finds it missing.
		phone.removeSdCard();
		phone.launch();
		assertEquals(init.class, phone.foreground().getClass());
		assertTrue(phone.screen(), phone.screen().contains("ＳＤカードが挿入されていません"));
	}
}

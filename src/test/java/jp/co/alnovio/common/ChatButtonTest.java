/*
 * Drives the title screen's chat button on a simulated phone with every server started. A tap asks
 * for a name, saves it under the preference "nakamap" and sends an intent to Phone.CHAT_APP; a
 * long press asks again and renames. Each test sees the chat open by counting those intents in
 * phone.outside. Without the chat app's package, the tap offers an install instead.
 */
package jp.co.alnovio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import host.Servers;

/** The CHAT button on the title screen, against the chat service's stand-in. */
@RunWith(AppRunner.class)
public class ChatButtonTest {
	/**
	 * Both the tap and the long press hit the button at this point.
	 */
	static final float CHAT_X = 40, CHAT_Y = 40;

	@Test
	public void nameOpensGroupChatAndLongPressRenames() {
		Servers.startAll();
		Phone phone = new Phone().launch();
		phone.tap(CHAT_X, CHAT_Y);
		assertTrue(phone.screen(), phone.screen().contains("名前を入力して下さい。"));
		phone.type("虎之助");
		phone.tap("決定");
		// chatIntents counts every intent sent so far, so the first open makes it 1 and the rename
		// must bring it to 2.
		assertTrue(phone.runUntil(() -> chatIntents(phone) == 1, 10000));
		assertEquals("虎之助", PreferenceManager.getDefaultSharedPreferences(phone.app).getString("nakamap", null));
		assertTrue(phone.screen(), phone.screen().contains("チャット画面起動中..."));

		// Back returns to the title before the long press.
		phone.back();
		phone.longPress(CHAT_X, CHAT_Y);
		phone.type("新之助");
		phone.tap("決定");
		// the chat opens again only when the service has renamed the account
		assertTrue(phone.runUntil(() -> chatIntents(phone) == 2, 10000));
		assertEquals("新之助", PreferenceManager.getDefaultSharedPreferences(phone.app).getString("nakamap", null));
	}

	@Test
	public void phoneWithoutChatAppOffersInstall() {
		Servers.startAll();
		Phone phone = new Phone();
		// The package must be gone before launch, so that the app finds it missing.
		shadowOf(phone.app.getPackageManager()).removePackage(Phone.CHAT_APP);
		phone.launch();
		phone.tap(CHAT_X, CHAT_Y);
		phone.tap("インストールする");
		// The store intent is the last one sent out of the app.
		Intent store = phone.outside.get(phone.outside.size() - 1);
		assertEquals("market://details?id=com.melvodor.nakamap", store.getDataString());
	}

	/**
	 * Counts only intents whose package is Phone.CHAT_APP; the store intent and any intent with a
	 * null package are left out.
	 */
	static int chatIntents(Phone phone) {
		int n = 0;
		for (Intent intent : phone.outside) {
			if (Phone.CHAT_APP.equals(intent.getPackage())) ++n;
		}
		return n;
	}
}

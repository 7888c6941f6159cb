/*
 * Drives the SDK's settings MenuActivity on a simulated Phone against the chat service that
 * Servers starts. menu() signs up a user, blocks the users named and opens the menu. The tests
 * check that switch states come back from the service when the menu reopens, that unchecking a
 * blocked user unblocks only that user, the toast when nobody is blocked, and where the terms,
 * licence and profile rows lead.
 */
package com.melvodor.libnakamap.activity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvodor.libnakamap.activity.profile.ProfileActivity;
import com.melvodor.libnakamap.components.CustomCheckbox;
import com.melvodor.libnakamap.components.ListRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import host.AppRunner;
import host.Phone;
import host.SdkApp;
import host.Servers;
import jp.co.alnovio.byakkotai.R;

/** The chat SDK's settings menu, opened as an app using the SDK opens it, against the chat service's stand-in. */
@RunWith(AppRunner.class)
public class MenuActivityTest {

	@Test
	public void switchesAreKeptByTheService() {
		Phone phone = menu();
		assertTrue(phone.screen(), phone.screen().contains("虎之助"));
		// Being found by search starts out checked.
		assertTrue(checked(phone, R.id.lobi_setting_general_searchable));
		phone.tap("検索で見つけられる");
		phone.tap("アプリのお知らせを受け取る");
		phone.tap("戻る");
		// Reopening builds the menu again, so the states below are read back rather than kept in
		// the view.
		SdkApp.open(phone, "menu");
		assertFalse(checked(phone, R.id.lobi_setting_general_searchable));
		// The friends switch was never tapped, so it stays checked.
		assertTrue(checked(phone, R.id.lobi_setting_general_recive_friends_information));
		assertFalse(checked(phone, R.id.lobi_setting_general_recive_news_information));
	}

	@Test
	public void uncheckedBlockedUserIsUnblockedAndTheOthersStay() {
		Phone phone = menu("権兵衛", "八兵衛", "熊五郎");
		phone.tap("ブロック中のユーザー");
		// Unchecks the middle blocked user in the dialog, and OK then unblocks only that user.
		phone.tap("八兵衛");
		phone.tap("OK");
		phone.tap("ブロック中のユーザー");
		// Only the text from the "dialog:" marker onward is searched, so names elsewhere on the
		// screen cannot match. indexOf returns -1 and substring throws if no dialog is shown.
		String dialog = phone.screen().substring(phone.screen().indexOf("dialog:"));
		assertTrue(dialog, dialog.contains("権兵衛") && dialog.contains("熊五郎"));
		assertFalse(dialog, dialog.contains("八兵衛"));
	}

	@Test
	public void noBlockedUsersGivesToastAndNoDialog() {
		Phone phone = menu();
		phone.tap("ブロック中のユーザー");
		// With nobody blocked, a toast is shown and no dialog opens.
		assertEquals("見つかりませんでした", ShadowToast.getTextOfLatestToast());
		assertNull(phone.dialog());
	}

	@Test
	public void rowsOpenTermsLicenceAndProfile() {
		Phone phone = menu();
		phone.tap("利用規約");
		// The terms row opens a web page at the service's terms address.
		assertTrue(phone.screen(), phone.screen().contains("web page: http://chat-service.example/terms"));
		phone.back();
		phone.tap("謝辞");
		assertTrue(phone.screen(), phone.screen().contains("Apache License, Version 2.0"));
		phone.back();
		phone.tap("虎之助");
		assertEquals(ProfileActivity.class, phone.foreground().getClass());
		assertTrue(phone.screen(), phone.screen().contains("虎之助"));
	}

	/** The menu of the signed-up user 虎之助, who blocks the users named. */
	static Phone menu(String... blocked) {
		Servers.startAll();
		Phone phone = new Phone();
		// signUp returns the new user's uid, which is used as the one doing the blocking.
		Servers.chat.block(SdkApp.signUp(phone, "虎之助"), blocked);
		SdkApp.open(phone, "menu");
		return phone;
	}

	static boolean checked(Phone phone, int row) {
		// Content slot 2 of the ListRow holds the checkbox.
		return ((CustomCheckbox) ((ListRow) phone.foreground().findViewById(row)).getContent(2)).isChecked();
	}
}

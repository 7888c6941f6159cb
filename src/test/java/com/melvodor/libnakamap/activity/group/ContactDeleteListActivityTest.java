package com.melvodor.libnakamap.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.libnakamap.components.ListRow;
import com.melvodor.nakamap.sdk.ChatTimestampStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import host.SdkApp;
import host.Servers;
import jp.co.alnovio.byakkotai.R;

/** The chat SDK's contact delete list, opened as an app using the SDK opens it, against the chat service's stand-in. */
@RunWith(AppRunner.class)
public class ContactDeleteListActivityTest {
	String uid;

	@Test
	public void checkedContactsAreDeletedOnTheServer() {
		Phone phone = contacts("さよ", "おりん", "たえ");
		// The rows are not in the order the contacts were added.
		assertEquals(Arrays.asList("おりん", "さよ", "たえ"), rows(phone));
		phone.tap("さよ");
		phone.tap("たえ");
		assertTrue(phone.screen(), phone.screen().contains("2件を選択中"));
		tapTrash(phone);
		phone.tap("OK");
		assertEquals(Arrays.asList("おりん"), rows(phone));
		phone.back();
		// the local copy is old: the list comes from the server
		ChatTimestampStore.setValue("UPDATE_AT", "GET_ME_CONTACTS", -1L);
		// Only おりん shows on reopening, so the deletion reached the server and not just the screen.
		SdkApp.open(phone, "contacts");
		assertEquals(Arrays.asList("おりん"), rows(phone));
	}

	@Test
	public void cancelClearsTheChecks() {
		Phone phone = contacts("さよ", "おりん", "たえ");
		phone.tap("さよ");
		tapTrash(phone);
		phone.tap("Cancel");
		// After Cancel nothing is deleted and no row keeps its check.
		assertEquals(Arrays.asList("おりん", "さよ", "たえ"), rows(phone));
		assertFalse(phone.screen(), phone.screen().contains("選択中"));
		// the contact unchecked by the cancel stays
		phone.tap("たえ");
		tapTrash(phone);
		phone.tap("OK");
		// Only たえ is deleted, which shows that さよ's check was cleared by the cancel.
		assertEquals(Arrays.asList("おりん", "さよ"), rows(phone));
	}

	@Test
	public void listComesFromTheLocalCopyWithinTenMinutes() {
		Phone phone = contacts("さよ");
		phone.back();
		// The contact added on the server does not appear, because a list reopened within ten
		// minutes comes from the local copy.
		Servers.chat.addContacts(uid, "おりん");
		SdkApp.open(phone, "contacts");
		assertEquals(Arrays.asList("さよ"), rows(phone));
	}

	/** The contact list of the signed-up user 虎之助, who has the contacts named. */
	Phone contacts(String... names) {
		Servers.startAll();
		Phone phone = new Phone();
		uid = SdkApp.signUp(phone, "虎之助");
		Servers.chat.addContacts(uid, names);
		SdkApp.open(phone, "contacts");
		return phone;
	}

	/** The names that the list shows, a checked row's marked with ✓. */
	static List<String> rows(Phone phone) {
		ListView list = (ListView) phone.foreground().findViewById(R.id.lobi_group_contacts_list);
		List<String> rows = new ArrayList<String>();
		// Only the rows currently laid out as children are read, not every adapter item.
		for (int i = 0; i < list.getChildCount(); ++i) {
			ListRow row = (ListRow) list.getChildAt(i);
			String name = ((ListRow.OneLine) row.getContent(1)).getTextView(0).getText().toString();
			rows.add(((CheckBox) row.getContent(2)).isChecked() ? name + "✓" : name);
		}
		return rows;
	}

	static void tapTrash(Phone phone) {
		// The trash button is the action bar's second child.
		View trash = ((ActionBar) phone.foreground().findViewById(R.id.lobi_action_bar)).getChildAt(1);
		int[] at = new int[2];
		trash.getLocationOnScreen(at);
		phone.tap(at[0] + trash.getWidth() / 2f, at[1] + trash.getHeight() / 2f);
	}
}

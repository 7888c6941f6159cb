/*
 * Drives the SDK's GroupListActivity home on a simulated Phone against the chat service that
 * Servers starts. Two tabs are read through the fragments of the view pager: tab 0 lists the
 * user's groups and tab 1 the public ones. The tests cover last-chat times, adding and switching
 * accounts, what the footer opens on each tab, and which tab the home opens on. items reads a
 * tab's rows without its footers; names and tapFooter build on it.
 */
package com.melvodor.libnakamap.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvodor.nakamap.sdk.BaseGroupListFragment;
import com.melvodor.nakamap.sdk.ChatTimestampStore;
import com.melvodor.nakamap.sdk.GroupItem;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.SessionManager;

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

/** The chat SDK's group list home, opened as an app using the SDK opens it, against the chat service's stand-in. */
@RunWith(AppRunner.class)
public class GroupListActivityTest {
	/**
	 * Set by sign-up so that tests can check membership and the current account.
	 */
	String uid;

	@Test
	public void tabsListTheUsersGroupsWithTheirLastChatAndThePublicGroups() {
		Servers.startAll();
		Phone phone = new Phone();
		uid = SdkApp.signUp(phone, "虎之助");
		// A private group of the app's client, which should appear on the user's own tab but not
		// among the public groups.
		Servers.chat.addGroup(SdkApp.CLIENT_ID, "byakkotai", "白虎隊士の集い", "private", false);
		long before = System.currentTimeMillis();
		Servers.chat.chat("aizu", uid);
		// The chat's timestamp must fall between these two readings of the clock.
		long after = System.currentTimeMillis();
		SdkApp.open(phone, "home");
		assertEquals(Arrays.asList("会津の歴史", "白虎隊士の集い"), names(items(phone, 0)));
		long chat = items(phone, 0).get(0).lastChatAt;
		assertTrue(before + " <= " + chat + " <= " + after, before <= chat && chat <= after);
		// no chat there: the sign-up's time
		assertEquals(ChatTimestampStore.getValue("SIGNUP", "LAST_SIGNUP", null), items(phone, 0).get(1).lastChatAt);
		List<String> open = names(items(phone, 1));
		// Public groups: 17 in all, including the welcome room and excluding the private group.
		assertTrue(open.toString(), open.size() == 17 && open.contains("はじめての人の部屋") && !open.contains("白虎隊士の集い"));
		// Switches to the user's own tab before tapping the private group there.
		phone.tap("グループ");
		phone.tap("白虎隊士の集い");
		assertEquals(Uri.parse("nakamap://group/byakkotai"), phone.outside.get(phone.outside.size() - 1).getData());
	}

	@Test
	public void addedAccountShowsItsGroupsAndThePopupSwitchesBack() {
		Phone phone = home();
		// The account added from the popup takes this base name.
		Nakamap.sharedClient().setNewAccountBaseName("新之助");
		phone.tap("虎之助");
		phone.tap("アカウントを追加");
		assertEquals("新之助", SessionManager.getCurrentUser().getName());
		// The new account has joined no groups yet.
		assertEquals(Arrays.asList(), names(items(phone, 0)));
		phone.tap("新之助");
		// The popup lists the original account and marks it as in use.
		assertTrue(phone.screen(), phone.screen().contains("虎之助") && phone.screen().contains("使用中"));
		phone.tap("虎之助");
		assertEquals(uid, SessionManager.getCurrentUser().getUid());
		assertEquals(Arrays.asList("会津の歴史"), names(items(phone, 0)));
	}

	@Test
	public void footerOpensTheCommunityOnThePublicTabAndTheInviteOnTheOther() {
		Phone phone = home();
		// The home opens on the public tab, so the first footer tap opens the community.
		tapFooter(phone);
		assertEquals("com.melvodor.libnakamap.activity.community.CommunityActivity", phone.foreground().getClass().getName());
		phone.back();
		phone.tap("グループ");
		tapFooter(phone);
		Intent invite = phone.outside.get(phone.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT), invite.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.melvodor.nakamap"));
	}

	@Test
	public void homeOpensOnThePublicTabUntilOneIsJoinedThere() {
		Phone phone = home();
		// Item 1 of the view pager is the public tab.
		assertEquals(1, ((GroupListActivity) phone.foreground()).viewPager.getCurrentItem());
		phone.tap("ゲームの部屋 1");
		assertEquals(Uri.parse("nakamap://group/games-1"), phone.outside.get(phone.outside.size() - 1).getData());
		assertTrue(Servers.chat.members("games-1").contains(uid));
		phone.back();
		phone.back();
		SdkApp.open(phone, "home");
		// Once the user has joined a public group, the home opens on tab 0 instead.
		assertEquals(0, ((GroupListActivity) phone.foreground()).viewPager.getCurrentItem());
	}

	/** The home of the signed-up user 虎之助, who has chatted in the community's 会津の歴史. */
	Phone home() {
		Servers.startAll();
		Phone phone = new Phone();
		uid = SdkApp.signUp(phone, "虎之助");
		Servers.chat.chat("aizu", uid);
		SdkApp.open(phone, "home");
		return phone;
	}

	/** The items of the tab's list. */
	static List<GroupItem> items(Phone phone, int tab) {
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming.
		BaseGroupListFragment page = (BaseGroupListFragment) ((FragmentActivity) phone.foreground()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.lobi_sample_view_pager + ":" + tab);
		List<GroupItem> items = new ArrayList<GroupItem>();
		// Counts only rows before the footers. This assumes the footers come after the items and
		// that there are no header rows.
		for (int i = 0; i < page.listView.getCount() - page.listView.getFooterViewsCount(); ++i) items.add((GroupItem) page.listView.getItemAtPosition(i));
		return items;
	}

	static List<String> names(List<GroupItem> items) {
		List<String> names = new ArrayList<String>();
		for (GroupItem item : items) names.add(item.group.getName());
		return names;
	}

	static void tapFooter(Phone phone) {
		View footer = phone.foreground().findViewById(R.id.lobi_group_list_footer_container);
		int[] at = new int[2];
		footer.getLocationOnScreen(at);
		// The footer is tapped at its centre in screen coordinates.
		phone.tap(at[0] + footer.getWidth() / 2f, at[1] + footer.getHeight() / 2f);
	}
}

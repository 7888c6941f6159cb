/*
 * Drives the SDK's CommunityActivity on a simulated Phone against the chat service that Servers
 * starts. Each test signs up a user through community() and opens the community through SdkApp.
 * The tests check category navigation and the back stack, paging of a long category, a category
 * load that fails, joining a group by tapping it, and opening from a view URI. chatApp returns the
 * last intent that left the app, and page finds the category fragment by its tag.
 */
package com.melvodor.libnakamap.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import host.SdkApp;
import host.Servers;
import jp.co.alnovio.byakkotai.R;

/** The chat SDK's community, opened as an app using the SDK opens it, against the chat service's stand-in and its categories. */
@RunWith(AppRunner.class)
public class CommunityActivityTest {
	/**
	 * Set by community() so that tests can check group membership on the server side.
	 */
	private String uid;

	@Test
	public void categoryOpensAsPageSearchGoesToChatAppAndBackReturns() {
		Phone phone = community();
		phone.tap("歴史");
		assertTrue(phone.screen(), phone.screen().contains("会津の歴史") && phone.screen().contains("幕末好きの集い"));
		// The category page replaces the top-level list, so a top-level group is no longer on
		// screen.
		assertFalse(phone.screen(), phone.screen().contains("はじめての人の部屋"));
		View search = phone.foreground().findViewById(R.id.lobi_search_box);
		int[] at = new int[2];
		search.getLocationOnScreen(at);
		// The search box is tapped at its centre in screen coordinates, since it has no text to
		// tap by.
		phone.tap(at[0] + search.getWidth() / 2f, at[1] + search.getHeight() / 2f);
		assertEquals(Uri.parse("nakamap://community/search/history"), chatApp(phone).getData());
		phone.back();
		// Two backs return to the top-level community list, and a third closes the activity,
		// leaving nothing in the foreground.
		phone.back();
		assertTrue(phone.screen(), phone.screen().contains("コミュニティ") && phone.screen().contains("はじめての人の部屋"));
		phone.back();
		assertNull(phone.foreground());
	}

	@Test
	public void scrollingToTheEndLoadsTheSecondPageOnce() {
		Phone phone = community();
		phone.tap("ゲーム");
		// The first page of the game category holds 10 rows.
		assertEquals(10, page(phone).adapter.getCount());
		// the service answers the second page once the user has tapped its loading row
		CountDownLatch tapped = new CountDownLatch(1);
		// Replaces the handler for the API host: any request carrying a cursor parameter blocks on
		// the latch and is then passed on to Servers.chat.
		Servers.start("api.chat-service.example", exchange -> {
			try {
				if (String.valueOf(exchange.getRequestURI().getQuery()).contains("cursor=")) tapped.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared.
				Thread.currentThread().interrupt();
			}
			Servers.chat.handle(exchange);
		});
		// Three upward drags scroll to the end of the list, so the loading footer comes into view.
		for (int i = 0; i < 3; ++i) phone.drag(400, 440, 400, 150);
		View loading = page(phone).getFooterView();
		assertEquals(View.VISIBLE, loading.getVisibility());
		int[] at = new int[2];
		loading.getLocationOnScreen(at);
		phone.tap(at[0] + loading.getWidth() / 2f, at[1] + loading.getHeight() / 2f);
		// Released only after the tap, so the second page cannot arrive before the loading row has
		// been tapped.
		tapped.countDown();
		phone.drag(400, 440, 400, 150);
		// 10 first-page rows plus 4 from the second page make 14, and the last row shown is number
		// 14.
		assertEquals(14, page(phone).adapter.getCount());
		assertTrue(phone.screen(), phone.screen().contains("ゲームの部屋 14"));
	}

	@Test
	public void failedCategoryLoadGoesBackOneLevel() {
		Phone phone = community();
		// The extra category is added before the history page opens, and the server is stopped
		// afterwards, so loading that category fails.
		Servers.chat.addCategory("history", "boshin", "戊辰戦争", "会津の戦いを語るグループ");
		phone.tap("歴史");
		Servers.stop("api.chat-service.example");
		phone.tap("戊辰戦争");
		// After the failed load the user stays on the history page instead of moving on.
		assertTrue(phone.screen(), phone.screen().contains("歴史") && phone.screen().contains("会津の歴史"));
		phone.back();
		assertTrue(phone.screen(), phone.screen().contains("コミュニティ") && phone.screen().contains("はじめての人の部屋"));
		phone.back();
		assertNull(phone.foreground());
	}

	@Test
	public void tappingGroupJoinsItAndOpensItInTheChatApp() {
		Phone phone = community();
		phone.tap("はじめての人の部屋");
		Intent chat = chatApp(phone);
		assertEquals(Uri.parse("nakamap://group/welcome"), chat.getData());
		assertEquals(Phone.CHAT_APP, chat.getPackage());
		// Tapping a group also adds the user to its members on the server.
		assertTrue(Servers.chat.members("welcome").contains(uid));
	}

	@Test
	public void intentWithUriOpensItsPath() {
		Servers.startAll();
		Phone phone = new Phone();
		SdkApp.signUp(phone, "虎之助");
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context rather than from an activity.
		phone.app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("nakamap://community?categoryId=history"))
				.setClass(phone.app, CommunityActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		phone.settle();
		assertTrue(phone.screen(), phone.screen().contains("会津の歴史"));
	}

	/** The community of the signed-up user 虎之助. */
	Phone community() {
		Servers.startAll();
		Phone phone = new Phone();
		uid = SdkApp.signUp(phone, "虎之助");
		SdkApp.open(phone, "community");
		return phone;
	}

	static Intent chatApp(Phone phone) {
		// Last entry of the intents sent out of the app; this throws if none have been sent.
		return phone.outside.get(phone.outside.size() - 1);
	}

	static CommunityActivity.CategoryFragment page(Phone phone) {
		// Looks the fragment up by tag in the foreground activity's support fragment manager.
		return (CommunityActivity.CategoryFragment) ((FragmentActivity) phone.foreground()).getSupportFragmentManager().findFragmentByTag("community:category");
	}
}

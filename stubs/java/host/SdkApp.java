/*
 * Stand-in: an app that uses the chat SDK. It sets the SDK up (Nakamap.setup), signs its user up
 * with the chat service and opens the SDK's screens by name, as such an app does; the start's
 * -Dscreen option runs it.
 */
package host;

import android.content.Intent;

import com.melvodor.nakamap.sdk.Nakamap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkApp {
	public static final String CLIENT_ID = "sdk-example-app";
	/** The SDK's screens by name. */
	static final Map<String, String> SCREENS = new HashMap<String, String>();
	static {
		SCREENS.put("menu", "com.melvodor.libnakamap.activity.sdk.MenuActivity");
		SCREENS.put("contacts", "com.melvodor.libnakamap.activity.group.ContactDeleteListActivity");
		SCREENS.put("community", "com.melvodor.libnakamap.activity.community.CommunityActivity");
		SCREENS.put("home", "com.melvodor.libnakamap.activity.group.GroupListActivity");
	}

	private SdkApp() {
	}

	/** Sets the SDK up on the phone and signs name up with the chat service; returns the user's uid. */
	public static String signUp(Phone phone, String name) {
		Nakamap.setup(phone.app, CLIENT_ID, name);
		JSONObject[] answer = new JSONObject[1];
		Nakamap.updateUserName(name, (result, response) -> answer[0] = result == 0 ? response : new JSONObject());
		if (!phone.runUntil(() -> answer[0] != null, 10000) || !answer[0].has("user")) throw new IllegalStateException("no sign-up");
		try {
			return answer[0].getJSONObject("user").getString("uid");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the SDK's screen of that name. */
	public static void open(Phone phone, String screen) {
		if (!SCREENS.containsKey(screen)) throw new IllegalArgumentException("no SDK screen " + screen + "; there are " + SCREENS.keySet());
		phone.app.startActivity(new Intent().setClassName(phone.app, SCREENS.get(screen)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		phone.settle();
	}

	/**
	 * The README's example: the user 虎之助, who blocks three users and has three contacts, whose app
	 * has the groups 白虎隊士の集い and 会津ゲーム攻略 (public), and who has chatted in 白虎隊士の集い and in
	 * the community's 会津の歴史, on the screen of that name. An account added there is called 新之助.
	 */
	static void example(Phone phone, String screen) {
		String uid = signUp(phone, "虎之助");
		Servers.chat.block(uid, "権兵衛", "八兵衛", "熊五郎");
		Servers.chat.addContacts(uid, "さよ", "おりん", "たえ");
		Servers.chat.addGroup(CLIENT_ID, "byakkotai", "白虎隊士の集い", "private", false);
		Servers.chat.addGroup(CLIENT_ID, "aizu-game", "会津ゲーム攻略", "public", true);
		Servers.chat.chat("byakkotai", uid);
		Servers.chat.chat("aizu", uid);
		// an account that the user adds is called 新之助
		Nakamap.sharedClient().setNewAccountBaseName("新之助");
		open(phone, screen);
	}
}

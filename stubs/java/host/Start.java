/*
 * Stand-in: the start. Boots the phone (host.Phone) with the stand-ins of the outside servers,
 * taps the app's icon, runs the user actions given in -Dactions, prints the foreground screen and
 * writes a PNG screenshot (-Dscreenshot). Run by the README's start command, not by `mvn test`.
 * Options: -Ddebuglog (accounts whose debug log the server asks for; the log received is printed)
 * -Ddataversion (the data server's data version), -DsecondCard (a second SD card) and -Dscreen (a chat SDK
 * screen to open in place of the app).
 */
package host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() {
		Servers.startAll();
		if (!System.getProperty("dataversion", "").isEmpty()) Servers.data.setVersion(Long.parseLong(System.getProperty("dataversion")));
		for (String account : System.getProperty("debuglog", "").split(",")) {
			if (!account.isEmpty()) Servers.debugLog.logged.add(account);
		}
		if (Boolean.getBoolean("secondCard")) Phone.secondCard();
		Phone phone = new Phone();
		// -Dscreen=NAME: the chat SDK's screen NAME, opened as an app using the SDK opens it
		String screen = System.getProperty("screen", "");
		if (screen.isEmpty()) phone.launch();
		else SdkApp.example(phone, screen);
		File screenshot = new File(System.getProperty("screenshot", "target/screen.png"));
		phone.act(System.getProperty("actions", ""), screenshot);
		System.out.println(phone.screen());
		System.out.print(Servers.debugLog.received());
		phone.screenshot(screenshot);
	}
}

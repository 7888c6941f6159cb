/*
 * Stand-in: the start. Boots the phone (host.Phone) with the stand-ins of the outside servers,
 * taps the app's icon, runs the user actions given in -Dactions, prints the foreground screen and
 * writes a PNG screenshot (-Dscreenshot). Run by the README's start command, not by `mvn test`.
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
		if (Boolean.getBoolean("secondCard")) Phone.secondCard();
		Phone phone = new Phone().launch();
		File screenshot = new File(System.getProperty("screenshot", "target/screen.png"));
		phone.act(System.getProperty("actions", ""), screenshot);
		System.out.println(phone.screen());
		phone.screenshot(screenshot);
	}
}

/*
 * Checks the debug log across first starts. Servers.debugLog.logged holds the accounts whose log
 * the server asks for, and log(account) returns what was uploaded, or null if nothing was.
 * logEarlier sets the preference "debuglog" before launch, so a run starts with logging already
 * on. The file debug.log on the card holds what is kept locally, and each test checks both the
 * server side and the file.
 */
package jp.co.alnovio.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.co.alnovio.byakkotai.FirstRunTest.card;
import static jp.co.alnovio.byakkotai.FirstRunTest.firstStart;
import static jp.co.alnovio.byakkotai.FirstRunTest.onTitle;

import android.os.Build;
import android.preference.PreferenceManager;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.AppRunner;
import host.Phone;
import host.Servers;

/** The debug log: the server asks for an account's log at the purchase check, the downloads send it. */
@RunWith(AppRunner.class)
public class DebugLogTest {
	static final String ACCOUNT = "player@gmail.com";

	static void logEarlier(Phone phone) {
		// commit writes at once, so the preference is in place when launch reads it.
		PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("debuglog", true).commit();
	}

	@Test
	public void loggedAccountsDownloadSendsItsLogAndDeletesWhatWasSent() throws Exception {
		Servers.startAll();
		Servers.debugLog.logged.add(ACCOUNT);
		Phone phone = firstStart();
		String sent = Servers.debugLog.log(ACCOUNT);
		// lines of ArchiveReader.log, logCaller and logException
		assertTrue(sent, sent.contains("getHttp\tszUrl:https://game.example/getdataa7.php?mode=list"));
		assertTrue(sent, sent.contains("\tdownloadFiles:retry=0"));
		assertTrue(sent, sent.contains("java.io.FileNotFoundException"));
		// A logged account keeps logging switched on.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(phone.app).getBoolean("debuglog", false));
		// the file keeps only what was logged after the last upload, before the last file's download
		String kept = new String(Files.readAllBytes(card("debug.log").toPath()));
		assertFalse(kept, kept.contains("mode=list"));
	}

	@Test
	public void unloggedAccountKeepsAndSendsNoLog() {
		Servers.startAll();
		firstStart();
		// An account missing from logged uploads nothing and never creates the file.
		assertNull(Servers.debugLog.log(ACCOUNT));
		assertFalse(card("debug.log").exists());
	}

	@Test
	public void logStartedBeforeTheCardIsKnownBeginsWithTheDeviceHeader() {
		Servers.startAll();
		Servers.debugLog.logged.add(ACCOUNT);
		Phone phone = new Phone();
		logEarlier(phone);
		phone.launch();
		// Waits, with a limit of 60000, until an upload arrives; the screen is the failure
		// message.
		assertTrue(phone.screen(), phone.runUntil(() -> Servers.debugLog.log(ACCOUNT) != null, 60000));
		String sent = Servers.debugLog.log(ACCOUNT);
		// The model and the release, one per line, come before the first logged line.
		assertTrue(sent, sent.startsWith("MODEL:" + Build.MODEL + "\nVERSION:" + Build.VERSION.RELEASE + "\n"));
		assertTrue(sent, sent.contains("init.initApp\tDalvikTotal="));
	}

	@Test
	public void notLogTurnsEarlierLoggingOffAndDeletesTheLog() {
		Servers.startAll();
		Phone phone = new Phone();
		logEarlier(phone);
		phone.launch();
		assertTrue(phone.screen(), phone.runUntil(() -> onTitle(phone), 60000));
		// contains being false means the key was removed, not merely set to false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(phone.app).contains("debuglog"));
		assertFalse(card("debug.log").exists());
		assertNull(Servers.debugLog.log(ACCOUNT));
	}
}

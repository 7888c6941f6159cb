/*
 * Provides an opt-in debug log that is turned on or off per device from a server, then written to
 * a local file and later posted back to the same server. refreshDebugState (network check) or
 * loadLogUser (stored preference only) sets logUser, and logLine, logException and isLogging all
 * act only while it is non-null. Entries written before ArchiveReader.basePath is known are held
 * in pendingLog and flushed, with a model and OS version header, by the next write once the path
 * exists. uploadLog sends debug.log in chunks and deletes it once every chunk is accepted.
 */
package jp.co.alnovio.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import jp.co.alnovio.byakkotai.ArchiveReader;

public class DebugLog
{
	/**
	 * Text buffered while basePath is null; a non-null value also means the next file write must
	 * emit the MODEL/VERSION header first.
	 */
	static String pendingLog = null;
	/**
	 * Comma-joined account names sent with uploads; null means logging is off.
	 */
	static String logUser = null;
	
	/**
	 * Asks the server whether this device's accounts should log, and stores the answer in the
	 * "debuglog" preference. With no Google accounts it returns early and leaves logUser as it
	 * was.
	 */
	public static void refreshDebugState()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext);
		boolean isLogging = pref.getBoolean("debuglog", false);
		AccountManager accountManager = AccountManager.get(ArchiveReader.appContext);
		Account[] accounts = accountManager.getAccountsByType("com.google");	// Gmail
		ArchiveReader.logCaller("user.len=" + accounts.length);
		if (accounts.length > 0) {
			String users = accounts[0].name;
			for (int i = 1; i < accounts.length; ++i) {
				users += "," + accounts[i].name;
			}
			DataInputStream is = null;
			InputStream socketIs = null;
			HttpURLConnection connection = null;
			String result = null;
			
			TrustAllManager.installTrustManager();
			// Up to 8 attempts; the loop exits early only on a 200 response with a positive
			// Content-Length, so a chunked or empty body is retried until all attempts are used.
			for (int retryCount = 0; retryCount < 8; ++retryCount) {
				try {
					ArchiveReader.logCaller("users=" + users);
					URL u = new URL("https://game-server.example/debug.php?uid=" + URLEncoder.encode(users));
					connection = (HttpURLConnection)u.openConnection();
					connection.setConnectTimeout(30*1000);
					connection.setReadTimeout(30*1000);
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.connect();
					
					int responseCode = connection.getResponseCode();
					int len = connection.getContentLength();
					if (responseCode == 200 && len > 0) {
						byte[] buffer = new byte[len];
						socketIs = connection.getInputStream();
						is = new DataInputStream(socketIs);
						// Reads until exactly len bytes are in the buffer, since one read may
						// return fewer.
						for (int pos = 0; pos < len; ) {
							int readedSize = is.read(buffer, pos, len - pos);
							pos += readedSize;
						}
						result = new String(buffer);
						break;
					} else {
						ArchiveReader.logCaller("statua=" + responseCode + ":len=" + len);
						connection.disconnect();
					}
				} catch (Throwable t) {
					ArchiveReader.logException(t);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (socketIs != null) {
						try {
							socketIs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			// Any body other than "GETLOG" or "NOTLOG", or no answer at all, keeps the stored
			// preference.
			if (result != null) {
				if (result.equals("GETLOG")) {
					if (!isLogging) {
						SharedPreferences.Editor edit = pref.edit();
						edit.putBoolean("debuglog", true);
						edit.commit();
						isLogging = true;
					}
				} else if (result.equals("NOTLOG")) {
					if (isLogging) {
						SharedPreferences.Editor edit = pref.edit();
						edit.remove("debuglog");
						edit.commit();
						isLogging = false;
					}
					// Turning logging off also deletes any log not yet uploaded.
					if (ArchiveReader.basePath != null) {
						File file = new File(ArchiveReader.basePath + "data/" + "debug.log");
						if (file.exists()) {
							file.delete();
						}
					}
					isLogging = false;
				}
			}
			if (isLogging) {
				logUser = users;
			} else {
				logUser = null;
			}
		}
	}
	
	/**
	 * Restores logUser from the stored preference without a network call. With no accounts logUser
	 * becomes "", which is still non-null, so logging stays active.
	 */
	public static void loadLogUser(Context context)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isLogging = pref .getBoolean("debuglog", false);
		if (isLogging) {
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager.getAccountsByType("com.google");	// Gmail
			String users = "";
			if (accounts.length > 0) {
				users = accounts[0].name;
				for (int i = 1; i < accounts.length; ++i) {
					users += "," + accounts[i].name;
				}
			}
			logUser = users;
		}
	}
	
	/**
	 * Appends one timestamped line to debug.log, reopening the file in append mode for each call.
	 * Write errors are ignored.
	 */
	public static void logLine(String str)
	{
		if (logUser != null) {
			if (ArchiveReader.basePath != null) {
				try {
					File file = new File(ArchiveReader.basePath + "data/" + "debug.log");
					PrintWriter out = new PrintWriter(new FileOutputStream(file, true));
					if (pendingLog != null) {
						out.println("MODEL:" + Build.MODEL);
						out.println("VERSION:" + Build.VERSION.RELEASE);
						out.println(pendingLog);
						pendingLog = null;
					}
					
					out.println(new Date().toLocaleString() + "\t" + str);
					out.close();
				} catch (Exception e) {
					
				}
			} else {
				// No base path yet, so the line is kept in memory until a later call can write it.
				if (pendingLog == null) {
					pendingLog = "";
				}
				pendingLog += str + "\n";
				
			}
		}
	}
	
	/**
	 * Writes the calling site and the full stack trace of e in the same way as logLine. Before a
	 * base path exists it buffers a trace formatted as "\tat Class.method(File:line)".
	 */
	public static void logException(Throwable e)
	{
		if (logUser != null) {
			if (ArchiveReader.basePath != null) {
				try {
					File file = new File(ArchiveReader.basePath + "data/" + "debug.log");
					PrintWriter out = new PrintWriter(new FileOutputStream(file, true));
					if (pendingLog != null) {
						out.println("MODEL:" + Build.MODEL);
						out.println("VERSION:" + Build.VERSION.RELEASE);
						out.println(pendingLog);
						pendingLog = null;
					}
					
					StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
					// Picks the fifth frame of the current thread's stack as the caller label; the
					// frames above it are the stack walk itself and this method.
					StackTraceElement s = stackTrace[4];
					String packageName = s.getClassName();
					// Keeps only the simple class name, so "a.b.Foo" becomes "Foo"; a name without
					// a dot is used as is.
					int pos = packageName.lastIndexOf(".");
					if (pos >= 0) {
						packageName = packageName.substring(pos + 1);
					}
					out.println(new Date().toLocaleString() + "\t" + packageName + "\t" + s.getMethodName());
					e.printStackTrace(out);
					out.close();
				} catch (Exception e2) {
					
				}
			} else {
				StackTraceElement[] stackTrace = e.getStackTrace();
				if (pendingLog == null) {
					pendingLog = "";
				}
				pendingLog += e.toString() + "\n";
				for (StackTraceElement s : stackTrace) {
					pendingLog +=	"\tat " +
							s.getClassName() + "." + s.getMethodName() + "(" +
							s.getFileName() + ":" + s.getLineNumber() + ")" +
							"\n";
					
				}
			}
		}
	}
	
	public static boolean isLogging()
	{
		return logUser != null;
	}
	
	/**
	 * Posts debug.log as form fields "user" and "log" to the server, then deletes it. With no
	 * logUser the file is just removed.
	 */
	public static void uploadLog()
	{
		if (ArchiveReader.basePath != null) {
			File file = new File(ArchiveReader.basePath + "data/" + "debug.log");
			if (file.exists()) {
				if (logUser == null) {
					// ユーザー指定がないので、ログを書かない。
					file.delete();
				} else {
					TrustAllManager.installTrustManager();
					FileInputStream fis = null;
					BufferedReader br = null;
					HttpURLConnection connection = null;

					try {
	
						fis = new FileInputStream(file);
						br = new BufferedReader(new InputStreamReader(fis));
			
						// テキストすべてを得る
						String str = "";
						String line;
						// The log is posted in chunks of about 50000 characters
						while (br != null) {
							line = br.readLine();
							if (line == null) {
								br.close();
								br = null;
							} else {
								str += line + "\n";
								if (str.length() < 50000) {
									continue;
								}
							}
							URL u = new URL("https://game-server.example/debug.php");
							connection = (HttpURLConnection)u.openConnection();
							connection.setConnectTimeout(30*1000);
							connection.setReadTimeout(30*1000);
							connection.setRequestMethod("POST");
							connection.setDoOutput(true);
			
							PrintStream os = new PrintStream(connection.getOutputStream());
							os.print("user=" + URLEncoder.encode(logUser));
							os.print("&log=" + URLEncoder.encode(str));
							os.close();
							int responseCode = connection.getResponseCode();
							connection.disconnect();
			
							// A rejected chunk stops the upload and keeps the whole file, so
							// accepted chunks are posted again next time.
							if (responseCode != 200) {
								if (br != null) {
									br.close();
								}
								return;
							}
							str = "";
						}
						fis.close();
					} catch (Exception e) {
						ArchiveReader.logException(e);
						if (connection != null) {
							connection.disconnect();
						}
						if (br != null) {
							try {
								br.close();
							} catch (Exception e2) {
							}
						}
						if (fis != null) {
							try {
								fis.close();
							} catch (Exception e2) {
							}
						}
						// Returning here skips the delete below, so the file survives for a later
						// try.
						return;
					}
					file.delete();
				}
			}
		}
	}
}

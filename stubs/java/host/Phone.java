/*
 * Stand-in: the phone. Plays the device's and the system's part for the app under Robolectric and
 * no more: an 854x480 landscape screen, a mounted SD card, a Google account; it launches `main`
 * as the launcher does, starts each activity and service the app asks for, delivers activity
 * results, runs the main looper, takes user actions, prints the foreground screen and writes a
 * PNG screenshot. Intents for other apps are printed, not run.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.management.JMException;
import javax.management.ObjectName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

public class Phone {
	/** The package of the chat app that OHChat looks for; installed unless a test removes it. */
	public static final String CHAT_APP = "com.melvodor.nakamap";
	static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final long STEP_MS = 20;

	/** One started activity, the intent that started it, and the activity that waits for its result, if any. */
	static final class Task {
		final ActivityController<? extends Activity> controller;
		final Task caller;
		final Intent request;
		boolean resumed = true;

		Task(ActivityController<? extends Activity> controller, Task caller, Intent request) {
			this.controller = controller;
			this.caller = caller;
			this.request = request;
		}
	}

	public final Application app = RuntimeEnvironment.getApplication();
	final List<Task> tasks = new ArrayList<Task>();
	final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/** Intents that the app sent to other apps (browser, store, chat app), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** The other app's screen that is in front of this app, or null. */
	Intent otherApp;

	/** The store app's billing service. */
	public final BillingStore store = new BillingStore(app);

	/** Sets up the device: screen, SD card, account, installed apps, the store's billing service. */
	public Phone() {
		RuntimeEnvironment.setQualifiers("w854dp-h480dp-land-mdpi");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the SD card holds 4 GB, 3 GB of them free (StatFs counts blocks of 4096 bytes)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1048576, 786432, 786432);
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));
		PackageInfo chat = new PackageInfo();
		chat.packageName = CHAT_APP;
		shadowOf(app.getPackageManager()).installPackage(chat);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BILLING_ACTION).setPackage("com.android.vending"),
				new android.content.ComponentName("com.android.vending", "BillingService"), store);
		// Robolectric's MediaPlayer needs to know a data source's length before it plays it.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> sound());
	}

	/**
	 * A sound of 500 ms. At its end a looping player starts again from 0 once (Robolectric's own
	 * end event schedules a looping player's next end twice, so their number doubles each loop).
	 */
	static ShadowMediaPlayer.MediaInfo sound() {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
		info.events.clear();
		info.scheduleEventAtOffset(500, (player, shadow) -> {
			shadow.doStop();
			if (!player.isLooping()) {
				shadow.invokeCompletionListener();
				return;
			}
			shadow.setCurrentPosition(0);
			new android.os.Handler(Looper.getMainLooper()).post(() -> {
				if (shadow.getState() == ShadowMediaPlayer.State.STARTED && !shadow.isReallyPlaying()) shadow.doStart();
			});
		});
		return info;
	}

	/** Takes the SD card out. */
	public void removeSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowStatFs.reset();
	}

	/**
	 * Gives the phone a second SD card of 16 GB, 8 GB free, as the model SC-06D has one, which the
	 * app finds at /mnt/extSdCard. Its files are the machine's /mnt/extSdCard; the card comes without
	 * the app's folder that an earlier run left there. Called before the phone is made.
	 */
	public static void secondCard() {
		ShadowBuild.setModel("SC-06D");
		ShadowStatFs.registerStats("/mnt/extSdCard", 16 * 262144, 8 * 262144, 8 * 262144);
		erase(new File("/mnt/extSdCard/jp.co.alnovio.byakkotai"));
		new File("/mnt/extSdCard").mkdirs();
	}

	static void erase(File file) {
		File[] inside = file.listFiles();
		if (inside != null) {
			for (File each : inside) erase(each);
		}
		file.delete();
	}

	/** Taps the app's icon: main with the MAIN/LAUNCHER intent, then lets the app run. */
	public Phone launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(app, "jp.co.alnovio.byakkotai.main");
		start(intent, null);
		settle();
		return this;
	}

	/**
	 * Installs an update of the app: the system ends the app's process, so its screens close, and
	 * sends PACKAGE_REPLACED for the app's package, then the phone runs on.
	 */
	public void update() {
		// Every screen is finished and destroyed here, so the app runs onDestroy. On Android, a
		// process that the system ends for an update gets no onDestroy.
		for (Task task : tasks) task.controller.get().finish();
		while (!tasks.isEmpty()) end(tasks.get(tasks.size() - 1));
		// the sandbox keeps the app's classes: collecting the ended screens clears the app's weak
		// references to them, as a new process would have none (GC.run, since System.gc is off here)
		shadowOf(Looper.getMainLooper()).idle();
		try {
			ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcRun", null, null);
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.fromParts("package", app.getPackageName(), null));
		replaced.putExtra(Intent.EXTRA_UID, app.getApplicationInfo().uid);
		replaced.putExtra(Intent.EXTRA_REPLACING, true);
		// the system delivers it to each receiver that the app's manifest declares for it
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(replaced, 0)) {
			app.sendBroadcast(new Intent(replaced).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
		}
		settle();
	}

	public Activity foreground() {
		return tasks.isEmpty() ? null : tasks.get(tasks.size() - 1).controller.get();
	}

	/** The dialog on top, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; --i) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	// ---- time ----

	/** Lets the phone run for ms: the main looper's clock moves on while background threads work. */
	public void run(long ms) {
		for (long t = 0; t < ms; t += STEP_MS) {
			step();
		}
	}

	/** Runs until the condition holds; false after maxMs. */
	public boolean runUntil(BooleanSupplier condition, long maxMs) {
		for (long t = 0; t < maxMs; t += STEP_MS) {
			if (condition.getAsBoolean()) return true;
			step();
		}
		return condition.getAsBoolean();
	}

	/** Runs until the screen has stayed the same for two seconds (at most a minute). */
	public void settle() {
		String last = null;
		long same = 0;
		for (long t = 0; t < 60000 && same < 2000; t += STEP_MS) {
			step();
			String now = screen();
			same = now.equals(last) ? same + STEP_MS : 0;
			last = now;
		}
	}

	void step() {
		shadowOf(Looper.getMainLooper()).idle();
		pump();
		try {
			Thread.sleep(STEP_MS / 2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		pump();
		refresh();
	}

	/** The screen's refresh: draws the foreground window and the open dialog again when a view in them asked for it. */
	void refresh() {
		Dialog dialog = dialog();
		for (View window : new View[] { foreground() == null ? null : foreground().getWindow().getDecorView(),
				dialog == null ? null : dialog.getWindow().getDecorView() }) {
			if (window != null && asked(window)) draw(window, display);
		}
	}

	/**
	 * Draws a window. A view that was taken out with an animation stays drawn until a frame sees the
	 * animation end; the host runs animations without frames, so the views whose animation has
	 * ended are let go of first, as a phone's frame does.
	 */
	static void draw(View window, Canvas canvas) {
		dropEnded(window);
		window.draw(canvas);
	}

	/** A ViewGroup's views that are taken out but still drawn while their animation runs (looked up once: each frame reads it). */
	static final Field DISAPPEARING;
	static {
		try {
			DISAPPEARING = ViewGroup.class.getDeclaredField("mDisappearingChildren");
			DISAPPEARING.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static void dropEnded(View view) {
		if (!(view instanceof ViewGroup)) return;
		ViewGroup group = (ViewGroup) view;
		List<View> gone;
		try {
			gone = (List<View>) DISAPPEARING.get(group);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (gone != null && gone.stream().allMatch(v -> v.getAnimation() == null || v.getAnimation().hasEnded())) group.clearDisappearingChildren();
		for (int i = 0; i < group.getChildCount(); ++i) dropEnded(group.getChildAt(i));
	}

	/**
	 * Whether a shown view asked to be drawn again; a view inside a hidden one keeps its request, which is not the screen's.
	 * A group whose children are all clean asked for itself (a drawer that slides in).
	 */
	static boolean asked(View view) {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) return view.isDirty();
		boolean childDirty = false;
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
			if (asked(((ViewGroup) view).getChildAt(i))) return true;
			childDirty |= ((ViewGroup) view).getChildAt(i).isDirty();
		}
		return view.isDirty() && !childDirty;
	}

	final Canvas display = new Canvas(Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888));

	/** Does what the system does for the app: starts what it asked for, ends what finished. */
	void pump() {
		for (boolean busy = true; busy;) {
			busy = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				Task caller = null;
				// Robolectric keeps the starts of all activities in one list: one with a request code answers the foreground activity
				for (int i = tasks.size() - 1; i >= 0; --i) {
					Task task = tasks.get(i);
					ShadowActivity.IntentForResult forResult = shadowOf(task.controller.get()).peekNextStartedActivityForResult();
					if (forResult != null && forResult.intent == intent) {
						shadowOf(task.controller.get()).getNextStartedActivityForResult();
						if (forResult.requestCode >= 0) caller = task;
					}
				}
				start(intent, caller);
				busy = true;
			}
			for (int i = tasks.size() - 1; i >= 0; --i) {
				Task task = tasks.get(i);
				if (task.controller.get().isFinishing()) {
					end(task);
					busy = true;
					break;
				}
			}
			if (busy) shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void start(Intent intent, Task caller) {
		Class<? extends Activity> type = appClass(intent, Activity.class);
		if (type == null) {
			// another app comes to the front; the back key returns from it
			outside.add(intent);
			otherApp = intent;
			System.out.println("outside: " + intent);
			Task top = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
			if (top != null && top.resumed) {
				// Another app coming to the front pauses and stops this screen without
				// saveInstanceState. Android also saves the activity's instance state when it
				// leaves the foreground this way.
				top.controller.pause().stop();
				top.resumed = false;
			}
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < tasks.size(); ++i) {
				if (tasks.get(i).controller.get().getClass() == type) {
					while (tasks.size() > i) {
						Task gone = tasks.get(tasks.size() - 1);
						gone.controller.get().finish();
						end(gone);
					}
					break;
				}
			}
		}
		Task below = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
		if (below != null && below.resumed) {
			below.controller.pause();
			below.resumed = false;
		}
		Task task = new Task(Robolectric.buildActivity(type, intent), caller, intent);
		tasks.add(task);
		task.controller.setup();
		if (below != null && tasks.contains(below) && !below.controller.get().isFinishing()) {
			below.controller.saveInstanceState(new android.os.Bundle()).stop();
		}
	}

	void end(Task task) {
		boolean top = tasks.indexOf(task) == tasks.size() - 1;
		tasks.remove(task);
		if (task.resumed) task.controller.pause();
		task.controller.stop().destroy();
		if (task.caller != null && tasks.contains(task.caller)) {
			ShadowActivity result = shadowOf(task.controller.get());
			shadowOf(task.caller.controller.get()).receiveResult(task.request, result.getResultCode(), result.getResultIntent());
		}
		Task next = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
		if (top && next != null && !next.resumed && !next.controller.get().isFinishing()) {
			next.controller.restart().resume().visible();
			next.resumed = true;
		}
	}

	void startService(Intent intent) {
		Class<? extends Service> type = appClass(intent, Service.class);
		if (type == null) {
			outside.add(intent);
			System.out.println("outside: " + intent);
			return;
		}
		// Each start builds and creates a new service instance. Android creates a service only if
		// it is not running, and otherwise calls just onStartCommand on the running instance.
		ServiceController<? extends Service> service = Robolectric.buildService(type, intent);
		services.add(service);
		// The startId here counts every service started so far, of any class. Android counts the
		// starts of that one service.
		service.create().startCommand(0, services.size());
	}

	<T> Class<? extends T> appClass(Intent intent, Class<T> kind) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	// ---- user actions ----

	/** The window that gets touches and keys: the open dialog's, or the foreground activity's. */
	View window() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : foreground().getWindow().getDecorView();
	}

	public void tap(float x, float y) {
		touch(x, y, x, y, 100);
	}

	public void longPress(float x, float y) {
		touch(x, y, x, y, 1500);
	}

	/** Puts a finger down at (x1,y1), moves it to (x2,y2) and lifts it, taking ms. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(x1, y1, x2, y2, 300);
	}

	void touch(float x1, float y1, float x2, float y2, long ms) {
		View root = window();
		int[] at = new int[2];
		root.getLocationOnScreen(at);
		long down = SystemClock.uptimeMillis();
		send(root, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1 - at[0], y1 - at[1], 0));
		// ms on the phone's clock: a step takes longer than STEP_MS when the screen draws a frame
		while (SystemClock.uptimeMillis() - down < ms) {
			step();
			float f = Math.min(1f, (SystemClock.uptimeMillis() - down) / (float) ms);
			float x = x1 + (x2 - x1) * f, y = y1 + (y2 - y1) * f;
			send(root, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - at[0], y - at[1], 0));
		}
		send(root, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2 - at[0], y2 - at[1], 0));
		settle();
	}

	static void send(View root, MotionEvent event) {
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the centre of the shown view whose text is text (dialogs first). */
	public void tap(String text) {
		View view = find(window(), text);
		if (view == null) throw new AssertionError("no \"" + text + "\" on the screen:\n" + screen());
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		tap(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	static View find(View view, String text) {
		if (!view.isShown()) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); ++i) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Types text into the focused text field (or the first one on the screen). */
	public void type(String text) {
		View root = window();
		View field = root.findFocus();
		if (!(field instanceof EditText)) field = firstEditText(root);
		if (field == null) throw new AssertionError("no text field on the screen:\n" + screen());
		((EditText) field).setText(text);
		settle();
	}

	static EditText firstEditText(View view) {
		if (view instanceof EditText && view.isShown()) return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	public void menu() {
		key(KeyEvent.KEYCODE_MENU);
	}

	void key(int code) {
		if (otherApp != null && code == KeyEvent.KEYCODE_BACK) {
			// back from the other app to this one
			otherApp = null;
			Task top = tasks.get(tasks.size() - 1);
			top.controller.restart().resume();
			top.resumed = true;
			settle();
			return;
		}
		Dialog dialog = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else {
			// through the window, as the system delivers keys: a key the activity leaves (menu) opens the window's menu panel
			foreground().getWindow().getDecorView().dispatchKeyEvent(down);
			foreground().getWindow().getDecorView().dispatchKeyEvent(up);
		}
		settle();
	}

	/**
	 * Runs a list of actions separated by ';': tap:X,Y  tap:TEXT  long:X,Y  drag:X1,Y1,X2,Y2
	 * type:TEXT  back  menu  update  launch  wait:MS  print (prints the screen and writes the next screenshot)
	 * open:NAME (the chat SDK's screen NAME, opened as an app using the SDK opens it).
	 */
	public void act(String actions, File screenshot) {
		int shots = 0;
		for (String action : actions.split(";")) {
			action = action.trim();
			if (action.isEmpty()) continue;
			System.out.println("action: " + action);
			String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
			String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
			float[] n = numbers(arg);
			switch (verb) {
			case "tap":
				if (n != null && n.length == 2) tap(n[0], n[1]);
				else tap(arg);
				break;
			case "long":
				longPress(n[0], n[1]);
				break;
			case "drag":
				drag(n[0], n[1], n[2], n[3]);
				break;
			case "type":
				type(arg);
				break;
			case "back":
				back();
				break;
			case "launch":
				launch();
				break;
			case "menu":
				menu();
				break;
			case "update":
				update();
				break;
			case "dataversion":
				Servers.data.setVersion(Long.parseLong(arg));
				break;
			case "wait":
				run((long) n[0]);
				break;
			case "open":
				SdkApp.open(this, arg);
				break;
			case "print":
				System.out.println(screen());
				screenshot(new File(screenshot.getParentFile(), screenshot.getName().replace(".png", "-" + (++shots) + ".png")));
				break;
			default:
				throw new IllegalArgumentException("unknown action: " + action);
			}
		}
	}

	static float[] numbers(String arg) {
		String[] parts = arg.split(",");
		float[] n = new float[parts.length];
		try {
			for (int i = 0; i < parts.length; ++i) n[i] = Float.parseFloat(parts[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return n;
	}

	// ---- what the user sees ----

	/** The foreground activity, the texts it shows and the open dialog's texts. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = foreground();
		out.append("screen: ").append(top == null ? "(home)" : top.getClass().getName()).append('\n');
		if (top != null) texts(top.getWindow().getDecorView(), "  text: ", out);
		if (otherApp != null) out.append("in front: another app, ").append(otherApp).append('\n');
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("dialog:\n");
			texts(dialog.getWindow().getDecorView(), "  text: ", out);
		}
		for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			out.append("notification: ").append(posted.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
					.append(posted.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		return out.toString();
	}

	static void texts(View view, String prefix, StringBuilder out) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(prefix).append(((TextView) view).getText()).append('\n');
		}
		// the host's web view draws nothing: its page's address stands for it
		if (view instanceof WebView) out.append("  web page: ").append(((WebView) view).getUrl()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) texts(((ViewGroup) view).getChildAt(i), prefix, out);
		}
	}

	/** Draws the foreground activity and the open dialog into an 854x480 PNG. */
	public void screenshot(File file) {
		Bitmap bitmap = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		if (foreground() != null) draw(foreground().getWindow().getDecorView(), canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((854 - view.getWidth()) / 2f, (480 - view.getHeight()) / 2f);
			draw(view, canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("screenshot: " + file);
	}
}

/*
 * Provides an ImageView chat button for the Nakamap SDK, whose state is kept in static fields
 * shared by every instance and by the static methods. The flow runs through chatState. A tap
 * checks that the chat app is installed. It then either asks for a name (state 2), or opens the
 * group chat and marks it as opening (state 1). The host activity's dialog for dialogId is rebuilt
 * through createDialog, which picks its content from chatState. setStatus swaps the button image
 * on the most recently constructed instance. A heap under 48,000,000 bytes sets chatState to -1,
 * which disables the class.
 */
package jp.co.alnovio.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvodor.nakamap.sdk.Nakamap;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import jp.co.alnovio.byakkotai.ArchiveReader;
import jp.co.alnovio.byakkotai.R;

import org.json.JSONObject;

public class OHChat extends ImageView implements View.OnClickListener, View.OnLongClickListener {
	private static Context appContext;
	private static WeakReference<OHChat> instance;
	private static String nakamapName;
	private static float scale;
	/**
	 * -1 means disabled for low memory, 0 idle, 1 chat opening, 2 entering a name, and 3 the chat
	 * app not installed.
	 */
	private static int chatState;
	private static int dialogId = 0;

	private int status = -1;
	private Bitmap normalImage;
	private Bitmap alertImage;
	private Bitmap onlineImage;

	private static boolean sdkInitialized = false;

	/**
	 * Returns null when the class is disabled or no activity is current. Case 2 returns its dialog
	 * early so it can attach a dismiss listener; the other cases share the final create().
	 */
	public static Dialog createDialog() {
		if (chatState == -1) return null;

		final Activity activity = ArchiveReader.getCurrentActivity();
		if (activity == null) return null;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		switch (chatState) {
		case 1:
			builder.setMessage("チャット画面起動中...");
			break;
		case 2:
			builder.setTitle("名前を入力して下さい。");
			builder.setMessage("名前を変更したい時はCHATボタンを長押しすると、この画面が表示されます。");
			// EditText
			final EditText editText = new EditText(appContext);
			editText.setWidth(200);
			editText.setHeight(50);
			if (nakamapName != null) {
				ArchiveReader.logCaller("name=" + nakamapName);
				editText.setText(nakamapName);
			}
			builder.setView(editText);
			// 名前に変更ボタン
			builder.setPositiveButton("決定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The Handler is created on the thread running the click, so openChat can post
					// the dialog refresh back to that thread even when it runs from the
					// updateUserName callback.
					final Handler chatHandler = new Handler();

					String name = editText.getText().toString();
					// A null nakamapName means no account name has been saved yet, so the name
					// becomes the base for a new account and the chat opens at once. Otherwise the
					// name is changed on the server first, and the chat opens only when the result
					// is 0.
					if (nakamapName == null) {
						Nakamap.sharedClient().setNewAccountBaseName(name);
						nakamapName = name;
						openChat(chatHandler);
					} else {
						nakamapName = name;
						ArchiveReader.logCaller(nakamapName);
						chatState = 0;
						Nakamap.updateUserName(nakamapName, new Nakamap.NakamapApiCallback() {
							@Override
							public void onResult(int result, JSONObject response) {
								if (result == 0) openChat(chatHandler);
							}
						});
					}
				}
			});
			// 中止ボタン
			builder.setNegativeButton("中止", null);

			Dialog dialog = builder.create();
			if (dialog == null) return null;
			// The positive click runs before dismiss. A new name has already set chatState to 1
			// through openChat, and a rename has set it to 0, so this reset only affects Cancel or
			// Back, which move state 2 back to 0.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (chatState == 2) chatState = 0;
				}
			});
			return dialog;
		case 3:
			builder.setMessage("チャットアプリLobiがインストールされていません。\nGooglePlayを起動し、インストールしますか。");

			builder.setPositiveButton("インストールする", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The market URI opens the store page for the chat app's package. The current
					// activity is then finished, so the game is left after the store opens.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melvodor.nakamap"));
					final Activity activity = ArchiveReader.getCurrentActivity();
					if (activity != null) {
						activity.startActivity(intent);
						activity.finish();
					}
				}
			});
			builder.setNegativeButton("ゲームに戻る", null);
			break;
		}

		return builder.create();
	}

	/**
	 * Reads the whole raw resource into a buffer sized by available() and decodes it. Any failure
	 * returns null, which setStatus treats as no image change.
	 */
	private static Bitmap loadBitmap(int resId) {
		InputStream in = appContext.getResources().openRawResource(resId);
		Bitmap bitmap = null;

		try {
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, size);
		} catch (Throwable ex) {
		}

		return bitmap;
	}

	private static void openChat(final Handler chatHandler) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
		// The name is stored under "nakamap", the same key the constructor reads, so a later
		// launch skips the name prompt.
		editor.putString("nakamap", nakamapName);
		editor.commit();

		Nakamap.openChatWithGroupID(NAKAMAP_GROUP_ID, null);

		chatState = 1;

		// Removing the dialog before showing it again forces createDialog to run again, so the
		// activity shows the state-1 "opening" message instead of a cached name dialog.
		chatHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = ArchiveReader.getCurrentActivity();
				if (activity != null) {
					activity.removeDialog(dialogId);
					activity.showDialog(dialogId);
				}
			}
		});
	}

	/**
	 * Any positive state counts as ready, including 2 (name entry) and 3 (not installed), not just
	 * an open chat.
	 */
	public static boolean isChatReady() {
		return chatState > 0;
	}

	/**
	 * Only a missing package sets state 3 and shows the install prompt, and only when dialogId is
	 * nonzero. Any other exception is ignored and the app is treated as installed.
	 */
	private boolean checkNakamapInstalled() {
		try {
			appContext.getPackageManager().getApplicationInfo(NAKAMAP_MARKET_ID, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException ex) {
			chatState = 3;
			final Activity activity = ArchiveReader.getCurrentActivity();
			if (dialogId != 0 && activity != null) {
				activity.showDialog(dialogId);
			}
			return false;
		} catch (Throwable ex) {
		}

		return true;
	}

	public OHChat(Context context, Bitmap normal, Bitmap alert, Bitmap online, int dialogId) {
		super(context);

		Runtime runtime = Runtime.getRuntime();
		long maxMem = runtime.maxMemory();
		// For example, a 32 MiB heap (33,554,432 bytes) is under the limit, so chatState becomes
		// -1 and no listeners or images are set. A 64 MiB heap passes.
		if (maxMem < (48 * 1000 * 1000)) {
			chatState = -1;
			return;
		} else {
			chatState = 0;
		}

		// Setup runs once, on the first construction that passes the memory check.
		if (!sdkInitialized) {
			sdkInitialized = true;
			appContext = context;

			// A null result means no name has been saved, so the first tap will open the name
			// dialog.
			nakamapName = PreferenceManager.getDefaultSharedPreferences(context).getString("nakamap", null);
			ArchiveReader.logCaller(nakamapName);
			Nakamap.setup(context, NAKAMAP_CLIENT_ID, nakamapName);
		}

		// Only the weak reference to the newest instance is kept, so setStatus updates that button
		// only, and does nothing once it has been collected.
		instance = new WeakReference<OHChat>(this);
		setOnClickListener(this);
		setOnLongClickListener(this);
		setScaleType(ImageView.ScaleType.FIT_CENTER);

		this.normalImage = normal;
		this.alertImage = alert;
		this.onlineImage = online;
		OHChat.dialogId = dialogId;

		// Status -1 falls into the last branch, so a new button starts with the alert image.
		setStatus(-1);
	}

	public static void setScale(float scale) {
		OHChat.scale = scale;
	}

	/**
	 * Status 0 shows the normal image, returns chatState to idle and drops the cached dialog.
	 * Status 1 shows the online image, and any other value the alert image. Each branch falls back
	 * to a bundled drawable when no bitmap was passed in.
	 */
	public static void setStatus(int status) {
		if (chatState == -1) return;
		if (instance == null) return;

		OHChat self = instance.get();
		if (self == null) return;

		self.status = status;

		Bitmap image;
		if (status == 0) {
			chatState = 0;
			if (self.normalImage == null) {
				image = loadBitmap(R.drawable.chat0);
			} else {
				image = self.normalImage;
			}

			Activity activity = ArchiveReader.getCurrentActivity();
			if (activity != null) {
				activity.removeDialog(dialogId);
			}
		} else if (status == 1) {
			if (self.onlineImage == null) {
				image = loadBitmap(R.drawable.chat2);
			} else {
				image = self.onlineImage;
			}
		} else {
			if (self.alertImage == null) {
				image = loadBitmap(R.drawable.chat1);
			} else {
				image = self.alertImage;
			}
		}

		if (image != null) {
			self.setImageBitmap(image);
		}
	}

	public int getImageHeight() {
		if (chatState == -1) return 0;

		// The size is the bitmap's pixel size times the static scale; for example, a 64-pixel-high
		// bitmap with scale 1.5 gives 96. It is 0 when the class is disabled.
		return (int) (((BitmapDrawable) getDrawable()).getBitmap().getHeight() * scale);
	}

	public int getImageWidth() {
		if (chatState == -1) return 0;

		return (int) (((BitmapDrawable) getDrawable()).getBitmap().getWidth() * scale);
	}

	@Override
	public void onClick(View v) {
		ArchiveReader.logCaller("mode=" + chatState);

		// Taps act only in state 0, so a tap while the chat is opening, a name is being entered,
		// or an install is being prompted is ignored.
		if (chatState == 0 && checkNakamapInstalled()) {
			final Activity activity = ArchiveReader.getCurrentActivity();
			if (nakamapName == null) {
				if (activity != null) {
					chatState = 2;
					activity.showDialog(dialogId);
				}
			} else {
				// With a saved name, the button first switches to the alert image and the chat
				// opens directly. The dialog is then shown with the state-1 message.
				setStatus(-1);
				Nakamap.openChatWithGroupID(NAKAMAP_GROUP_ID, null);
				chatState = 1;

				if (dialogId != 0 && activity != null) {
					activity.showDialog(dialogId);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// It returns false when an activity exists, so the normal click may still follow on
		// release. onClick then does nothing, because chatState is no longer 0. It returns true
		// only when there is no current activity.
		boolean r = false;
		ArchiveReader.logCaller("step1");
		final Activity activity = ArchiveReader.getCurrentActivity();
		if (activity != null) {
			if (checkNakamapInstalled()) {
				chatState = 2;
				activity.showDialog(dialogId);
			}
		} else {
			r = true;
		}

		return r;
	}

	private static final String NAKAMAP_GROUP_ID = "YOUR_NAKAMAP_GROUP_ID";
	private static final String NAKAMAP_MARKET_ID = "com.melvodor.nakamap";
	private static final String NAKAMAP_CLIENT_ID = "YOUR_NAKAMAP_CLIENT_ID";
}

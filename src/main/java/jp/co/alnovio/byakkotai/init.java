/*
 * Startup activity that works out where the game data lives, checks that storage is mounted and
 * carries the disk ID saved in preferences, and then opens main in mode 2 when every file-list
 * entry is downloaded, or in mode 1 otherwise. When several storage roots exist and none has been
 * chosen, onResume opens SelectPath instead. The static helpers share state through
 * ArchiveReader's static fields, so getSdPath must run before chkSdExist, checkSdId and
 * setUpdateFlag, which build their paths from basePath. Dialogs are built by numeric ID in
 * onCreateDialog, and openDialogs counts them so the activity finishes when the last one is
 * dismissed. The data/update marker file flags an unfinished download and is removed when onOHLib
 * reports 100.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.co.alnovio.common.FaChgPath;

/**
 * 起動Activity
 */
public class init extends Activity implements ResultListener {
	
	/** 操作ステータス表示用TextView */
	TextView statusView;
	/** 操作状況の移り変わりで使用するアニメーションフレーム */
	int animFrame = 0;
	boolean checkDone = false;
	/** ダイアログを閉じた時・作成失敗時にfinishするか */
	boolean finishOnFail = true;
	/** ダイアログの表示数 */
	int openDialogs = 0;
	
	/** 指定されたファイルまたはフォルダを、再帰的に削除します。
	 * 
	 * @param file
	 * @return boolean
	 */
	static boolean deleteRecursive(File file) {
		// Children are deleted depth-first before the directory itself, because a directory that
		// still has entries cannot be deleted. The first failure stops the walk and returns false,
		// leaving the remaining entries in place.
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteRecursive(new File(file, children[i]));
				if (!success) {
					return success;
				}
			}
		}
		return file.delete();
	}
	
	/** 通常起動時の初期化処理
	 * 
	 */
	private boolean initApp() {
		// Returns false when storage cannot be resolved, is not mounted, or the disk ID check
		// fails. onResume uses false to decide whether to open SelectPath. A true result can still
		// mean a dialog was shown rather than main started.
		boolean b_ret = true;

		NotificationManager notifMgr;
		notifMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the notification posted under ID 1.
		notifMgr.cancel(1);

		ArchiveReader.setDebuggable(getApplicationInfo());

		System.gc();
		Runtime r = Runtime.getRuntime();
		// A negative margin later triggers the memory warning dialog (104005). For example, a 64
		// MB maximum heap gives a 41 MB margin, while a 16 MB heap gives -7 MB.
		ArchiveReader.memoryMargin = r.maxMemory() - (1024*1024*23);
		ArchiveReader.log("init.initApp", "DalvikTotal=" + r.totalMemory());
		ArchiveReader.log("init.initApp", "DalvikFree=" + r.freeMemory());
		ArchiveReader.log("init.initApp", "DalvikMax=" + r.maxMemory());

		ArchiveReader.log("init.initApp", "NativeTotal=" + android.os.Debug.getNativeHeapSize());
		ArchiveReader.log("init.initApp", "NativeUsed=" + android.os.Debug.getNativeHeapAllocatedSize());
		ArchiveReader.log("init.initApp", "NativeFree=" + android.os.Debug.getNativeHeapFreeSize());

		// 自アプリとマーケット以外のサービスを停止する
		ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		// Fetches up to 100 running services. For every service not in the store package or this
		// app, its package's background processes are killed, and so is its process when it
		// reports a non-zero pid.
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(100);
		if (rs != null) {
			ArchiveReader.log("init", "initApp:rs.count=" + rs.size());
			for (ActivityManager.RunningServiceInfo info : rs) {
				String st = info.service.getPackageName();
				if (st.equals("com.android.vending")) continue;
				if (st.equals("jp.co.alnovio.byakkotai")) continue;
				ArchiveReader.log("init", "initApp:kill:" + st + ":" + info.pid + ":" + info.process);
				am.killBackgroundProcesses(st);
				if (info.pid != 0) android.os.Process.killProcess(info.pid);
			}
		}
		
		// Storage paths are resolved only while basePath or rootDir is null. chkSdExist clears
		// basePath when the card disappears, which makes the next resume detect the paths again.
		if (ArchiveReader.basePath == null || ArchiveReader.rootDir == null) {
			setAppValues(getApplicationContext());
			if (ArchiveReader.largeScreen) {
				// Large screens reserve 38 MB instead of 23 MB, so a 64 MB heap leaves a 26 MB
				// margin.
				ArchiveReader.memoryMargin = r.maxMemory() - (1024*1024*38);
			}
			System.gc();
			ArchiveReader.log("init.initApp", "DalvikTotal=" + r.totalMemory());
			ArchiveReader.log("init.initApp", "DalvikFree=" + r.freeMemory());
			ArchiveReader.log("init.initApp", "DalvikMax=" + r.maxMemory());
			ArchiveReader.log("init.initApp", "NativeTotal=" + android.os.Debug.getNativeHeapSize());
			ArchiveReader.log("init.initApp", "NativeUsed=" + android.os.Debug.getNativeHeapAllocatedSize());
			ArchiveReader.log("init.initApp", "NativeFree=" + android.os.Debug.getNativeHeapFreeSize());

			// False means several candidate roots and no saved dlpath, so the caller must let the
			// user choose a location first.
			if (getSdPath() == false) {
				return false;
			}
		}

		// Created once per process, on the thread running onResume.
		if (ArchiveReader.handler == null) {
			ArchiveReader.handler = new Handler();
		}

		if (chkSdExist() == false) {
			b_ret = false;
		} else {
			// 0 means the IDs match. A negative value means a dialog has already been shown, or a
			// new ID was written and main was already started.
			int ret = checkSdId();

			if (ret < 0) {
				b_ret = false;
			} else {
				// データエントリ読み込み・ファイルステータス確認
				DownloadService.requestFlags = 3;

				ArchiveReader.logCaller("" + ArchiveReader.entries);
				// The fast path needs a list version at or above the threshold, a loaded entry
				// list, and no data/update marker left behind by an unfinished download.
				if (checkDataVer() && ArchiveReader.entries != null && !new File(ArchiveReader.basePath + "data/" + "update").exists()) {
					boolean downloadDone = true;
					for (int i=0; i<ArchiveReader.entries.length; ++i) {
						// An entry with storedLength 0 is not yet downloaded, so the download path is
						// taken instead.
						if (ArchiveReader.entries[i].storedLength == 0) downloadDone = false;
					}

					// Clears bit 0 and keeps bit 1, so 3 becomes 2.
					DownloadService.requestFlags &= 2;

					if (downloadDone) {
						// The rename prompt appears only while the old-style file bg0010.jpg
						// exists and skipcheckrename is unset. Both buttons of that dialog set the
						// preference, so the prompt is shown at most until a button is pressed.
						if (!PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext).getBoolean("skipcheckrename", false) && 
							new File(ArchiveReader.basePath + "data/" + "bg0010.jpg").exists()) {
							showDialog(103004);
							return b_ret;
						}
						if (ArchiveReader.memoryMargin < 0) {
							showDialog(104005);
							return b_ret;
						}

						// Mode 2 is used when all data is present. setActivity(null) comes before
						// finish so the static current activity no longer points at this instance.
						Intent intent = new Intent(getApplicationContext(), main.class);
						intent.putExtra("mode", 2);
						startActivity(intent);
						ArchiveReader.setActivity(null);
						finish();
						return b_ret;
					}
				}

				// Reached when the version check fails, the list is missing, the update marker
				// exists, or an entry is incomplete. Main then starts in mode 1.
				DownloadService.requestFlags &= 2;
				startMainActivity();
				ArchiveReader.setActivity(null);
				finish();
			}
		}
		return b_ret;
	}
	
	/** データ時限コードを確認し、正しければtrueを返します
	 * @return boolean
	 */
	public static boolean checkDataVer() {
		// The file list is read only when entries is still null. If loadFileList returns 0 (file
		// missing or wrong length), listVersion keeps its earlier value, and the comparison below
		// uses that value.
		ArchiveReader.logCaller("checkDataVer:" + ArchiveReader.entries + ":" + ArchiveReader.listVersion);
		if (ArchiveReader.entries == null) {
			ArrayList<PackageEntry> entryList = new ArrayList<PackageEntry>();
			long nTime = loadFileList(entryList);
			if (nTime != 0) {
				ArchiveReader.entries = entryList.toArray(new PackageEntry[0]);
				ArchiveReader.listVersion = nTime;
			}
		}
		ArchiveReader.log("init", "version=" + ArchiveReader.listVersion + ":1360000000");
		return ArchiveReader.listVersion >= 1360000000L;
	}
	
	/** SDカードIDを確認し、一致すれば0、それ以外は負の値を返します
	 * @return int
	 */
	public static int checkSdId() {
		// SDカードID確認
		String strID = "";
		// The stored ID is loaded lazily from the "sdid" preference and then kept in sdId.
		if (ArchiveReader.sdId == null) {
			ArchiveReader.sdId = PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext).getString("sdid", null);
		}
		try {
			// Always reads into a 32-byte buffer and builds the string from the whole buffer. A
			// shorter file therefore leaves zero characters in strID, so it matches only a full
			// 32-byte ID such as the one writeDiskId writes.
			byte[] buff = new byte[32];
			FileInputStream file = new FileInputStream(new File(ArchiveReader.basePath + "data/" + "disk.id"));
			file.read(buff);
			file.close();
			strID = new String(buff);
		}
		catch (FileNotFoundException e) {
			// A missing file is only logged. strID stays empty, which selects the first-run branch
			// below.
			ArchiveReader.logException(e);
		} catch (Exception e) {
			ArchiveReader.logException(e);
			if (ArchiveReader.getCurrentActivity() != null) {
				ArchiveReader.getCurrentActivity().showDialog(103001);
			}
			// Any other read error shows the no-card dialog and returns -2.
			return -2;
		}
		if (ArchiveReader.sdId != null && ArchiveReader.sdId.equals(strID)) {
			return 0;
		} else if (strID.equals("") && ArchiveReader.sdId == null) {
			// With no ID file and no saved ID, a new ID is written once the location is settled:
			// rootDir is set, at most one storage root exists, or there is no activity.
			// writeDiskId also starts main, and the method returns -1. If several roots remain
			// unchosen, it returns -3 without a dialog, so onResume can open SelectPath.
			if (ArchiveReader.getCurrentActivity() == null || ArchiveReader.rootDir != null || ArchiveReader.storageDirs.length < 2) {
				try {
					if (init.setUpdateFlag(true)) {
						((init)ArchiveReader.getCurrentActivity()).writeDiskId();
						return -1;
					}
				} catch (Exception e) {
					ArchiveReader.logException(e);
				}
				if (ArchiveReader.getCurrentActivity() != null) {
					ArchiveReader.getCurrentActivity().showDialog(103001);
				}
				return -2;
			}
			return -3;
		}
		// Reached when the file ID differs from the saved one, or when a file exists but no ID was
		// saved. It shows the re-download dialog and returns -2.
		if (ArchiveReader.getCurrentActivity() != null) {
			ArchiveReader.getCurrentActivity().showDialog(103002);
		}
		return -2;
	}
	
	/** SDカードの挿入チェック
	 * @return boolean
	 */
	public static boolean chkSdExist() {
		// Primary storage counts as present when its state is mounted or mounted read-only.
		// Secondary storage counts as present when it contains a LOST.DIR directory. Otherwise the
		// path must still be a mount point.
		boolean success = true;
		ArchiveReader.logCaller("st0");
		
		if (ArchiveReader.onPrimaryStorage) {
			ArchiveReader.logCaller("st1");
			String state = Environment.getExternalStorageState();
			if (state.equalsIgnoreCase("mounted") || state.equalsIgnoreCase("mounted_ro")) return true;
			ArchiveReader.logCaller("st2");
		} else if (new File(ArchiveReader.storageDir + "/LOST.DIR").isDirectory()) {
			ArchiveReader.logCaller("st3");
			return true;
		}
		ArchiveReader.logCaller("st4");
		
		if (ArchiveReader.isMountPoint(ArchiveReader.storageDir)) {
			ArchiveReader.logCaller("st5");
		} else {
			ArchiveReader.logCaller("st6");
			if (ArchiveReader.getCurrentActivity() == null) {
				success = false;
			} else {
				// The no-card dialog is skipped when the user may still pick another root, which
				// onResume handles through SelectPath.
				if (ArchiveReader.rootDir != null || ArchiveReader.storageDirs.length <= 1) {
					ArchiveReader.getCurrentActivity().showDialog(103001);
				}
				// Clearing these makes the next initApp call setAppValues and getSdPath again.
				ArchiveReader.storageDir = null;
				ArchiveReader.basePath = null;
				success = false;
			}
		}
		return success;
	}

	/**
	 * ダウンロードしたSDカードと異なる場合のダイアログ
	 * @return
	 */
	private Dialog createRedownloadDialog() {
		// The positive button creates the update marker and writes a fresh disk ID, which starts
		// main in mode 1. It sets redownloadStarted so that the dismissal it causes does not
		// finish this activity. If that fails, the no-card dialog is shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (builder != null) {
			builder.setMessage("ゲームデータをダウンロードしたSDカードではありません。\n"
					+ "このSDにダウンロードし直す場合は「再ダウンロード」を、\n"
					+ "ゲームを終了しSDを差し替える時は「終了」を押して下さい。"
					);

			builder.setPositiveButton("再ダウンロード", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						try {
							if (setUpdateFlag(true)) {
								writeDiskId();
								ArchiveReader.redownloadStarted = true;
								return;
							}
						} catch (Exception e) {
							ArchiveReader.logException(e);
						}
						showDialog(103001);
					}
				}
			});

			builder.setNegativeButton("終了", null);

			AlertDialog alert = builder.create();
			if (alert != null) {
				// The count rises when the dialog is created, and the dismiss listener lowers it.
				// The activity finishes only when the count reaches zero and this is still the
				// current activity.
				openDialogs++;
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						openDialogs--;
						// Dismissing finishes the activity unless re-download started, which sets
						// redownloadStarted; the flag is reset on every dismiss.
						if (ArchiveReader.redownloadStarted == false && openDialogs <= 0 && ArchiveReader.getCurrentActivity() == init.this) finish();
						ArchiveReader.redownloadStarted = false;
					}
				});
				return alert;
			}
		}
		// If the builder is null the activity finishes and no dialog is returned.
		finish();
		return null;
	}

	/**
	 * 旧バージョンのダウンロードデータ削除確認ダイアログ
	 * @return
	 */
	private Dialog createDeleteDataDialog() {
		// Every exit path except a successful dialog finishes the activity. Every dismissal clears
		// storageDir and basePath, so paths are detected again on the next start.
		AlertDialog alert = null;
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this);
		} catch (Throwable e) {}
		if (builder == null) {
			finish();
			ArchiveReader.storageDir = null;
			ArchiveReader.basePath = null;
		} else {
			builder.setMessage("旧バージョンで保存されたダウンロードデータに不具合がございましたため、旧バージョンデータを削除後、再ダウンロードを行ないます。\n"
							+ "削除後、アプリは終了されます。再起動を行なうとデータのダウンロードを開始します。"
					);

			builder.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// Deletes this app's whole folder under storageDir, which is the folder
						// basePath points to. On failure, a message dialog finishes this activity
						// when dismissed.
						if (deleteRecursive(new File(ArchiveReader.storageDir + "/" + "jp.co.alnovio.byakkotai"))) {
							ArchiveReader.getCurrentActivity().finish();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(ArchiveReader.getCurrentActivity());
							builder.setMessage("削除失敗しました。");
							AlertDialog alert = builder.create();
							if (alert != null) {
								alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
										finish();
									}
								});
								alert.show();
							}
						}
					}
				}
			});

			builder.setNegativeButton("削除せず終了する", null);

			alert = builder.create();
			if (alert != null) {
				openDialogs++;
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						openDialogs--;
						if (openDialogs <= 0) finish();
						ArchiveReader.storageDir = null;
						ArchiveReader.basePath = null;
					}
				});
			} else {
				finish();
				ArchiveReader.storageDir = null;
				ArchiveReader.basePath = null;
			}
		}
		return alert;
	}
	
	/**
	 * データファイル名の変更確認ダイアログ
	 * @return
	 */
	private Dialog createRenameDialog() {
		// If the dialog cannot be built, main still starts in mode 2. So this prompt can delay the
		// game but never block it.
		AlertDialog alert = null;
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this);
		} catch (Throwable e) {}
		if (builder == null) {
			finish();
			Intent intent = new Intent(getApplicationContext(), main.class);
			intent.putExtra("mode", 2);
			startActivity(intent);
		} else {
			builder.setMessage("旧バージョンで保存されたデータファイル名に不具合がございましたので、ファイル名の変更が必要です。\n"
					+ "これから開始しても宜しいでしょうか。\n"
					+ "同じ処理は後からでも\n「設定⇒ファイル管理⇒データ格納先の変更・確認⇒（現在の格納先）」を選択する事で行なえます。"
				);

			builder.setPositiveButton("変更する", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					// Opens FaChgPath with rename=true to do the renaming. The preference write
					// stops initApp from asking again.
					Intent intent = new Intent(getApplicationContext(),	FaChgPath.class);
					intent.putExtra("rename", true);
					startActivity(intent);
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext).edit();
					editor.putBoolean("skipcheckrename", true);
					editor.commit();
				}
			});

			builder.setNegativeButton("変更せずゲームを開始する", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					Intent intent = new Intent(getApplicationContext(), main.class);
					intent.putExtra("mode", 2);
					startActivity(intent);
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext).edit();
					editor.putBoolean("skipcheckrename", true);
					editor.commit();
				}
			});

			alert = builder.create();
			if (alert != null) {
				openDialogs++;
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						openDialogs--;
						if (openDialogs <= 0) finish();
					}
				});
			} else {
				finish();
				Intent intent = new Intent(getApplicationContext(), main.class);
				intent.putExtra("mode", 2);
				startActivity(intent);
			}
		}
		return alert;
	}
	
	/**
	 * メモリ不足の場合のダイアログ
	 * @return
	 */
	private Dialog createMemoryWarningDialog() {
		// The positive button continues into main in mode 2 despite the shortage. The negative
		// button only dismisses, which finishes this activity without starting main.
		AlertDialog alert = null;
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this);
		} catch (Throwable e) {}
		if (builder == null) {
			finish();
			Intent intent = new Intent(getApplicationContext(), main.class);
			intent.putExtra("mode", 2);
			startActivity(intent);
		} else {
			builder.setMessage("メモリーが不足しています。\n"
											+ "このまま起動した場合、一部の画像表示や音声出力が行なえません。\n"
											+ "不要なサービスを停止される事をお勧めします。（端末の設定画面より行なえます）"
					);
			
			builder.setPositiveButton("このままアプリを起動", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					Intent intent = new Intent(getApplicationContext(), main.class);
					intent.putExtra("mode", 2);
					startActivity(intent);
				}
			});
			
			builder.setNegativeButton("起動を中止", null);
			
			alert = builder.create();
			if (alert != null) {
				openDialogs++;
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						openDialogs--;
						if (openDialogs <= 0) finish();
					}
				});
			} else {
				finish();
				Intent intent = new Intent(getApplicationContext(), main.class);
				intent.putExtra("mode", 2);
				startActivity(intent);
			}
		}
		return alert;
	}
	
	/**
	 * SDカードパスを取得し、外部ストレージが有効かチェックする
	 * @return
	 */
	public static boolean getSdPath() {
		// Builds the candidate roots with primary storage first and picks storageDir. Returns true
		// only when a dlpath root was saved or at most one distinct candidate remains.
		boolean successful = false;
		// storageDir starts as primary storage and is replaced by any secondary-storage variable
		// found below.
		ArchiveReader.storageDir = Environment.getExternalStorageDirectory().getPath();
		
		final String primaryPath = ArchiveReader.storageDir;
	    
		ArrayList<String> dirs = new ArrayList<String>();
		if (primaryPath != null && primaryPath.length() > 0) {
	    	dirs.add(primaryPath);
		}
		
		// Keys containing USB and values equal to primary storage are skipped. EXTERNAL_ keys are
		// appended, and SECOND_ or SECONDARY_ keys ending in _STORAGE are inserted at index 1;
		// both kinds also become storageDir. Other keys without PATH whose value is under /mnt/ or
		// /remov and contains sd, card or ext are appended but not chosen. When several keys
		// match, the last one in the map's iteration order wins.
		Map<String, String> env= System.getenv();
		for (String key : env.keySet()) {
			String value = env.get(key);
			if (key.indexOf("USB") >= 0) {	// USBストレージは除外
			} else if (primaryPath.equals(value)) {	// 内臓ストレージは除外
			} else if (key.startsWith("EXTERNAL_")) {
				ArchiveReader.storageDir = value;
				dirs.add(value);
			} else if (key.endsWith("_STORAGE") && 
											(key.startsWith("SECOND_") || key.startsWith("SECONDARY_")) ) {
				ArchiveReader.storageDir = value;
				dirs.add(1, value);
			} else if (key.indexOf("PATH") == -1 &&
						(value.startsWith("/mnt/") || value.startsWith("/remov")) && 
						value.toLowerCase().matches(".*(sd|card|ext).*")) {
				dirs.add(value);
			}
		}
		// An entry holding a ":"-separated list is replaced by its parts that lie under /mnt/ or
		// /remov, avoid usb, and contain sd, card or ext. Those parts are appended at the end. For
		// example, "/mnt/ext_sd:/mnt/usb1" adds only "/mnt/ext_sd". The i-- step re-examines the
		// element that shifted into slot i.
		for (int i=0; i<dirs.size(); ++i) {
			String val = dirs.get(i);

			int ix = val.indexOf(":");
			if (ix >= 0) {
				dirs.remove(i);
				String[] vt = val.split(":");
				for (int j=0; j<vt.length; ++j) {
					val = vt[j];
					if (val.startsWith("/mnt/") || val.startsWith("/remov")) {
						if (val.toLowerCase().indexOf("usb") != -1) {
							// usb storage ignore
						} else if (val.toLowerCase().matches(".*(sd|card|ext).*")) {
							dirs.add(val);
						}
					}
				}
				i--;
			}
		}

		// Some device models get a fixed secondary path inserted at index 1 and chosen. One model
		// keeps primary storage.
		if (android.os.Build.MODEL.equals("IS12S")) {
			ArchiveReader.storageDir = "/mnt/ext_card";
			dirs.add(1, "/mnt/ext_card");
		} else if (android.os.Build.MODEL.equals("SO-03D")) {
			ArchiveReader.storageDir = "/mnt/sdcard/external_sd";
			dirs.add(1, "/mnt/sdcard/external_sd");
		} else if (android.os.Build.MODEL.equals("SO-04D")) {
			ArchiveReader.storageDir = "/mnt/sdcard/external_sd";
			dirs.add(1, "/mnt/sdcard/external_sd");
		} else if (android.os.Build.MODEL.equals("SC-06D")) {
			ArchiveReader.storageDir = "/mnt/extSdCard";
			dirs.add(1, "/mnt/extSdCard");
		} else if (android.os.Build.MODEL.equals("Sony Tablet S")) {
			ArchiveReader.storageDir = new String(primaryPath);
		} else if (android.os.Build.MODEL.equals("edenTABET701")) {
			ArchiveReader.storageDir = "/mnt/sdcard";
			dirs.add(1, "/mnt/sdcard");
		}

		// Later duplicates are removed and the first occurrence is kept, so primary stays first
		// and any inserted secondary stays second.
		for (int i=0; i<dirs.size()-1; ++i) {
			String val = dirs.get(i);
			ArchiveReader.log("init.getSdPath", val);

			for (int j=i+1; j<dirs.size(); ++j) {
				String val2 = dirs.get(j);
				if (val2.equals(val)) {
					dirs.remove(j);
					--j;
				}
			}
		}
		// The number of distinct roots decides whether the user must choose a location.
		ArchiveReader.storageDirs = dirs.toArray(new String[0]);

		// If storageDir is still a ":"-joined list, the second candidate is used, or primary storage
		// when there is only one.
		if (ArchiveReader.storageDir.indexOf(":") >= 0) {
			if (dirs.size() > 1) {
				ArchiveReader.storageDir = dirs.get(1);
			} else {
				ArchiveReader.storageDir = new String(primaryPath);
			}
		}
		// A saved dlpath location overrides everything detected above.
		if (ArchiveReader.rootDir != null) {
			ArchiveReader.storageDir = ArchiveReader.rootDir;
		}
		
		// onPrimaryStorage is true only when the data lives on primary storage; chkSdExist relies on this
		// flag.
		ArchiveReader.onPrimaryStorage = primaryPath.equals(ArchiveReader.storageDir);
		// basePath ends in "/", so callers append "data/..." directly.
		ArchiveReader.basePath = ArchiveReader.storageDir + "/" + "jp.co.alnovio.byakkotai" + "/";
		
		if (ArchiveReader.rootDir != null || ArchiveReader.storageDirs.length < 2) {
			successful = true;
		}
		
		return successful;
	}

	/** ファイルリストを読み込む
	 * @param entryList ファイルリストを読み込むためのリスト
	 * @return long
	 */
	public static long loadFileList(ArrayList<PackageEntry> entryList) {
		// Layout: an 8-byte little-endian time, a 2-byte unsigned count, then 58-byte records.
		// Each record holds version (0, short), key (2, 8 bytes), size (10, long), updatedAt (18,
		// long), storedLength (26, int), extension (30, 4 bytes), name (34, up to 16 bytes,
		// zero-terminated) and auth (50, 8 bytes). The method returns 0 with nothing added when
		// the file is missing or its length does not fit.
		byte[] list = ArchiveReader.readFileBytes("file.lst");
		if (list == null) return 0;

		long nFileListTime = 0;
		
		ArchiveReader.log("init.checkDataVer", "st1");
		ByteBuffer by = ByteBuffer.wrap(list);
		by.order(ByteOrder.LITTLE_ENDIAN);
		nFileListTime = by.getLong();
		ArchiveReader.logCaller("nTime=" + nFileListTime);
		
		// ヘッダ10バイト(時刻8バイト・件数2バイト)、以降1件58バイト
		int iLen = by.getShort() & 0xFFFF;
		ArchiveReader.log("init.checkDataVer", "by.len=" + list.length + ":iLen=" + iLen + ":all=" + (iLen * 58 + 10) );
		// For example, a count of 3 requires exactly 3*58+10 = 184 bytes.
		if (list.length != iLen * 58 + 10) {
			return 0;
		}
		ArchiveReader.logCaller("nFileListTime=" + nFileListTime);
		int record = 10;
		boolean unsorted = false;
		String prevName = "";
		String fileName;
		String auth;
		for (int i=0; i<iLen; ++i) {
			PackageEntry e= new PackageEntry();
			int ir;
			// The name ends at the first zero byte within its 16-byte field, or uses all 16 bytes
			// when there is none.
			for (ir=record + 34; ir<record + 50; ++ir) {
				if (list[ir] == 0) break;
			}
			fileName = new String(list, record + 34, ir - record - 34);
			auth = new String(list, record + 50, 8);

			e.name = fileName;
			e.auth = auth;
			e.extension = new String(list, record + 30, 4);
			// Absolute reads leave the buffer position unchanged and use the little-endian order
			// set above.
			e.size = by.getLong(record + 10);
			e.version = by.getShort(record);
			e.updatedAt = by.getLong(record + 18);
			e.storedLength = by.getInt(record + 26);
			e.key = new byte[8];
			System.arraycopy(list, record + 2, e.key, 0, 8);
			ArchiveReader.logAdvTrace(e.name, "st2:" + e.storedLength);

			entryList.add(e);

			if (! unsorted) {
				// Any name not strictly greater than the one before marks the list unsorted, and
				// that includes duplicates.
				if (prevName.compareTo(fileName) >= 0) unsorted = true;
			}
			prevName = fileName;
			
			// 2+4+4+48 = 58, one full record.
			record += 2 + 4 + 4 + 16*3      ;
		}
		
		if (unsorted) {
			// The stable sort keeps file order among equal names. Each run of duplicates is then
			// collapsed to its first entry, which is flagged needsCheck. For example, names A, B,
			// A become [A(needsCheck), B]. This branch runs only with at least one entry, so
			// get(0) has an element.
			Collections.sort(entryList, new Comparator<Object>(){
				public int compare(Object o1, Object o2) {
					return ((PackageEntry)o1).name.compareTo(((PackageEntry)o2).name);
				}
			});
			PackageEntry lastEntry = entryList.get(0);
			for (int i=1; i<entryList.size(); ++i) {
				PackageEntry e = entryList.get(i);
				if (lastEntry.name.equals(e.name)) {
					lastEntry.needsCheck = true;
					entryList.set(i - 1, lastEntry);
					do {
						entryList.remove(i);
						if (i >= entryList.size()) break;
						e = entryList.get(i);
					} while (i < entryList.size() && lastEntry.name.equals(e.name));
				}
				lastEntry = e;
			}
		}
		// The result is also stored into entries directly, so ArchiveReader sees the list even
		// when the caller does not assign it.
		ArchiveReader.entries = entryList.toArray(new PackageEntry[0]);

		return nFileListTime;
	}
	
	/**
	 * Fills process-wide ArchiveReader values. rootDir comes from the dlpath preference and stays
	 * null until a location has been chosen. appContext is kept for later preference access by
	 * static methods.
	 */
	public static void setAppValues(Context context) {
		Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final float width = disp.getWidth();
		final float height = disp.getHeight();
		// largeScreen is set for screens with either side of 1024 pixels or more.
		ArchiveReader.largeScreen = (width >= 1024 || height >= 1024);
		ArchiveReader.packageName = context.getPackageName();
		ArchiveReader.cipherKey = "https://data.example/getdataa7.php?".getBytes();

		ArchiveReader.rootDir = PreferenceManager.getDefaultSharedPreferences(context).getString("dlpath", null);

		ArchiveReader.appContext = context;
	}

	/**
	 * data/update生成・削除メソッド
	 * @param create trueで生成、falseで削除
	 * @return 成功した場合、true
	 */
	public static boolean setUpdateFlag(boolean create) {
		// Creation makes basePath and data/ one level each with mkdir, so storageDir itself must
		// already exist. Success is judged by whether the update file exists afterwards, even if
		// an exception was logged. Removal succeeds when the file is absent or is deleted.
		boolean successful = false;
		if (create) {
			try {
				File dir_base = new File(ArchiveReader.basePath);
				if (!dir_base.isDirectory()) {
					if (dir_base.isFile() || !dir_base.mkdir()) {
						return successful;
					}
				}
				File dir_data = new File(ArchiveReader.basePath + "data/");
				if (!dir_data.isDirectory()) {
					if (dir_data.isFile() || !dir_data.mkdir()) {
						return successful;
					}
				}
				(new FileOutputStream(new File(ArchiveReader.basePath + "data/" + "update"))).close();
			} catch (Exception e) {
				ArchiveReader.logException(e);
			}
			successful = (new File(ArchiveReader.basePath + "data/" + "update")).exists();
		} else {
			File update = new File(ArchiveReader.basePath + "data/" + "update");
			if (update.exists()) {
				successful = update.delete();
			} else {
				successful = true;
			}
		}
		return successful;
	}

	/** DiskID書き込み・開始処理
	 * 
	 * @throws IOException
	 */
	void writeDiskId() throws IOException {
		// The ID is saved to preferences first and then to data/disk.id, so checkSdId will find a
		// match. If the file write throws, the exception reaches the caller and main is not
		// started.
		byte[] diskId = new byte[32];
		Random rand = new Random();
		for (int i=0; i<diskId.length; ++i) {
			// Masking with 0xFFFFFF keeps the value non-negative, so % 10 yields a digit from 0 to
			// 9. For example, nextInt -7 masks to 16777209, giving 9 and then the character '9'.
			diskId[i] = (byte) (((rand.nextInt() & 0xFFFFFF) % 10) + '0');
		}
		ArchiveReader.sdId = new String(diskId);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext).edit();
		editor.putString("sdid", ArchiveReader.sdId);
		editor.commit();

		FileOutputStream file = new FileOutputStream(new File(ArchiveReader.basePath + "data/" + "disk.id"));
		try {
			file.write(ArchiveReader.sdId.getBytes());
		} finally {
			file.close();
		}
		startMainActivity();
	}
	
	/**
	 * Mode 1 with CLEAR_TOP, followed by finish, leaves main as the only screen of this task.
	 */
	void startMainActivity() {
		Intent intent = new Intent(getApplicationContext(), main.class);
		intent.putExtra("mode", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result, such as backing out of SelectPath, ends startup. On OK the following
		// onResume runs initApp again.
		if (resultCode != RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		ArchiveReader.logCaller("stFileList=" + ArchiveReader.entries + ":nFileListTime=" + ArchiveReader.listVersion);
		super.onCreate(savedInstanceState);
		
		ArchiveReader.initLog(getApplicationContext());

		// After an update, main starts in mode 1 immediately and no status view is set.
		boolean isDownloaded = getIntent().getBooleanExtra("update", false);
		if (isDownloaded) {	// ファイルを更新した場合は改めてファイルチェック
			startMainActivity();
		} else {
			statusView = new TextView(getApplicationContext());
			statusView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			statusView.setTextSize(30);
			statusView.setText("データチェック中...");
			setContentView(statusView);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Four IDs use their own builders and four use a plain OK message; any other ID returns
		// null. When finishOnFail is set, dismissing the last open dialog finishes this activity
		// if it is still current, and a null builder finishes it at once.
		String strMessage = null;
		
		switch (id) {
		case 103002: return createRedownloadDialog();
		case 104005: return createMemoryWarningDialog();
		case 103003: return createDeleteDataDialog();
		case 103004: return createRenameDialog();
		case 103001:
			strMessage = "ＳＤカードが挿入されていません。\n"
					+ "このアプリにはＳＤカードが必要です。";
			break;
		case 104002:
			strMessage = "お客様の端末はアプリ内課金に対応しておりません。\n"
					+ "アンドロイドマーケットアプリを更新してください。";
			break;
		case 104006:
			strMessage = "システムデータの保存が出来ませんでした。\n"
					+ "本体のメモリが不足していないかご確認をお願いします。\n"
					+ "メモリの確保の後、オプションメニューより、データの更新を行なってください。";
			break;
		case 104001:
			strMessage = "アンドロイドマーケットへ接続できませんでした。\n"
					+ "インターネット接続状況を確認してください。";
			break;
		default: return null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (builder != null) {
			builder.setMessage(strMessage);
			
			builder.setPositiveButton("OK", null);
			
			AlertDialog dlg = builder.create();
			if (dlg != null) {
				if (finishOnFail) {
					openDialogs++;
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							try {
								openDialogs--;
								if (openDialogs <= 0 && ArchiveReader.getCurrentActivity() == init.this) finish();
							} catch (Exception e) {}
						}
					});
				}
				return dlg;
			}
		}
		if (finishOnFail) finish();

		return null;
	}
	
	@Override
	public void onOHLib(final int result) {
		ArchiveReader.log("init", "onOHLib:" + result);
		// Values from 0 to 99 are progress, shown with dots that cycle every four calls. For
		// example, animFrame 3 shows "..." and then wraps to (3+1)&3 = 0.
		if (result >= 0 && result <= 99) {
			String strs = String.format("読み込み中　%2d％%s", result,
												animFrame == 0 ? "   " :
												animFrame == 1 ? ".  " :
												animFrame == 2 ? ".. " : "..."
					);
			statusView.setText(strs);
			animFrame = (animFrame + 1) & 3;	// frame = (frame + 1) % 4
		} else {
			switch (result) {
			case 100:
				// 100 means loading finished, so the update marker is removed. Unless AdvRun.state
				// is 40, the state is reset, keep-screen-on is cleared and main opens in mode 2.
				// The activity finishes in every case. A value of -1 finishes only when
				// finishOnFail is set, and other values are ignored.
				setUpdateFlag(false);
				if (AdvRun.state != 40) {
					AdvRun.state = 0;
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					Intent intent = new Intent(getApplicationContext(), main.class);
					intent.putExtra("mode", 2);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
				break;
			case -1: if (finishOnFail) finish(); break;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Keeps the screen on while checks and downloads run. onOHLib clears this flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ArchiveReader.log("init.onResume", "st0");
		// Registered before initApp because the static checks show their dialogs on the current
		// activity, and checkSdId casts it to init.
		ArchiveReader.setActivity(this);

		// Only when storage could not be settled, no dlpath root is saved, and several roots exist
		// does the user pick one. The result then returns through onActivityResult.
		if (initApp() == false && ArchiveReader.rootDir == null && ArchiveReader.storageDirs.length > 1) {
			ArchiveReader.basePath = null;
			Intent intent = new Intent(getApplicationContext(), SelectPath.class);
			startActivityForResult(intent, 0);
		}
	}
	@Override
	public void onStart() {
        super.onStart();
	}
	@Override
	public void onStop() {
		ArchiveReader.clearTask();
		super.onStop();
	}
}

/*
 * Lets the user move the game's data files and save files to another storage directory, or
 * re-check and tidy the files in the current one. onCreate lists every storage directory with its
 * total and free space, and dialog ids from 200000 stand for a chosen directory index.
 * onCreateDialog confirms the choice and then runs CleanupTask for the current directory, or for
 * the "rename" extra, and MoveTask for any other directory. Both tasks run in the background and
 * write this activity's counters and flags directly. They drive its ProgressDialog through
 * publishProgress and end by showing a 102xxx result dialog. MoveTask also busy-waits on mbConfirm
 * while a question dialog is open, and only the dialog's OK handler or a cancel ends that wait.
 */
package jp.co.alnovio.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alnovio.byakkotai.ArchiveReader;
import jp.co.alnovio.byakkotai.DownloadService;
import jp.co.alnovio.byakkotai.PackageEntry;

public class FaChgPath extends Activity {
	public static int sMode = 1;

	/**
	 * Index into ArchiveReader.storageDirs of the current storage directory. It starts from
	 * FileAdmin.getNowPath(), and onCreate replaces it with the index whose path equals
	 * ArchiveReader.storageDir.
	 */
	private int mNow;
	/**
	 * Display labels in the same order as storageDirs, so a list position is also a directory
	 * index.
	 */
	private String[] mPathStr;
	/**
	 * The running task, which the progress dialog uses as its cancel listener. It must be set
	 * before execute, because onPreExecute shows dialog 102000 and that dialog reads it.
	 */
	private WeakReference<DialogInterface.OnCancelListener> mCanceler;
	/**
	 * Lets the dismiss listeners of the question dialogs 102103 and 102106 cancel the running
	 * move.
	 */
	private WeakReference<MoveTask> mTask;
	private ProgressDialog mProg;
	/**
	 * Maximum of the progress bar. For a move it is the entry count first and then the save-file
	 * count. For a cleanup it is the number of plain files in the data directory.
	 */
	private int mFileNum;
	private int mFailedCount;
	private int mFailedSaveCount;
	private int mDeletedCount;
	private boolean mbDeleteMode;
	/**
	 * Set by MoveTask before it asks a question. The background thread loops until an OK handler
	 * clears it or the task is cancelled.
	 */
	private boolean mbConfirm;
	private boolean mbSystemDialog = false;
	/**
	 * Counts open dialogs that should end the activity. Their default dismiss listener finishes
	 * only when the count drops to zero and this activity is still ArchiveReader's current one.
	 */
	private int mUsing = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNow = FileAdmin.getNowPath();
		// With the "rename" extra no list is shown: the current directory becomes the target and
		// the cleanup starts at once.
		if(getIntent().getBooleanExtra("rename", false) == true) {
			ArchiveReader.externalDir = ArchiveReader.storageDirs[mNow];
			mbDeleteMode = true;
			startCleanup();
		}
		else {
			mPathStr = new String[ArchiveReader.storageDirs.length];
			// The labels get size text appended, so they are built on a copy and storageDirs keeps
			// plain paths.
			System.arraycopy(ArchiveReader.storageDirs, 0, mPathStr, 0, ArchiveReader.storageDirs.length);
			int i;
			for(i = 0; i < mPathStr.length; i++) {
				StatFs fs = new StatFs(mPathStr[i]);
				if(mPathStr[i].equals(ArchiveReader.storageDir) == true) {
					mNow = i;
				}
				// Both factors are widened to long before multiplying, so large volumes don't
				// overflow int.
				long clen = ((long)fs.getBlockCount() * (long)fs.getBlockSize());
				mPathStr[i] += "\u3000\u3000総容量：";
				// Scaling by 10 before the integer division gives one truncated decimal. For
				// example, 1,610,612,736 bytes gives 16,106,127,360 / 1,073,741,824 = 15, shown as
				// "1.5GB".
				if(clen > 1073741824) {
					clen = (clen * 10) / 1073741824;
					mPathStr[i] += ((clen / 10) + "." + (clen % 10) + "GB");
				}
				else if(clen > 1048576) {
					clen = (clen * 10) / 1048576;
					mPathStr[i] += ((clen / 10) + "." + (clen % 10) + "MB");
				}
				else {
					// Anything up to 1 MiB is shown in KB. For example, 512 bytes gives 5120 /
					// 1024 = 5, shown as "0.5KB".
					clen = (clen * 10) / 1024;
					mPathStr[i] += ((clen / 10) + "." + (clen % 10) + "KB");
				}
				long flen = ((long)fs.getAvailableBlocks() * (long)fs.getBlockSize());
				mPathStr[i] += "\u3000空き：";
				if(flen > 1073741824) {
					flen = (flen * 10) / 1073741824;
					mPathStr[i] += ((flen / 10) + "." + (flen % 10) + "GB");
				}
				else if(flen > 1048576) {
					flen = (flen * 10) / 1048576;
					mPathStr[i] += ((flen / 10) + "." + (flen % 10) + "MB");
				}
				else {
					flen = (flen * 10) / 1024;
					mPathStr[i] += ((flen / 10) + "." + (flen % 10) + "KB");
				}
			}
			// If no directory matched storageDir, the index from getNowPath is the one marked as
			// current.
			mPathStr[mNow] += " （現在の格納先）";
			FileAdmin.setListView(this, "ゲームのデータファイルの移動先を選択して下さい。\n"
					+ "※SDではないフォルダを選択した場合、ゲームが正常に動作しない事があります。そ"
					+ "の場合は、アプリケーション情報よりデータを消去するか、インストールをし直して"
					+ "下さい。。", mPathStr);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ArchiveReader.log("FaChgPath", "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		ArchiveReader.log("FaChgPath", "onStart");
	}

	/**
	 * showDialog calls this only when it first creates a dialog for an id, so messages that
	 * include counters are built from the values at that moment.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		DialogInterface.OnClickListener ok = null;
		DialogInterface.OnDismissListener onDismiss = null;
		String okText = null;
		String cancelText = null;
		String text;
		mbSystemDialog = false;
		boolean endActivity = false;
		switch(id) {
		// Cancelling this dialog, for example with the back key, calls the task's onCancel and so
		// cancel(true).
		case 102000:
			mProg = new ProgressDialog(this);
			if(mbDeleteMode == true) {
				mProg.setTitle("ファイルの確認・変更・削除");
				mProg.setMessage("検索中 ...");
			}
			else {
				mProg.setTitle("ファイルの移動");
				mProg.setMessage("ゲームデータの転送 ...");
			}
			mProg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProg.setCancelable(true);
			mProg.setOnCancelListener(mCanceler.get());
			return mProg;
		case 102001:
			text = "確認完了";
			if(mDeletedCount > 0) {
				text += "\n" + mDeletedCount + "個のファイルを削除しました。";
			}
			if(mFailedCount > 0) {
				text += "\n読み出せないファイルがありました。\n「ゲームデータの更新」を行なってみて下さい。";
			}
			okText = "OK";
			endActivity = true;
			break;
		// This dialog finishes the activity directly on dismiss and does not go through the mUsing
		// count.
		case 102002:
			text = "中断しました";
			onDismiss = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			};
			okText = "OK";
			break;
		case 102102:
			text = "移動完了";
			if(mFailedCount > 0) {
				text += "\n読み出せないファイルがありました。\n「ゲームデータの更新」を行なってみて下さい。";
			}
			okText = "OK";
			endActivity = true;
			break;
		// Shown by MoveTask when any file failed to transfer. OK clears mbConfirm and lets the
		// move commit. Any other dismissal, such as the cancel button or the back key, cancels the
		// task, which ends its wait and shows 102002.
		case 102103:
			text = "転送できないファイルがありました。";
			if(mFailedCount > 0) {
				text += "\nゲームデータ " + mFailedCount + "個";
			}
			if(mFailedSaveCount > 0) {
				text += "\nセーブデータ " + mFailedSaveCount + "個";
			}
			text += "この状態で移動処理を完了しても宜しいですか。";
			ok = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					// The move goes on, so the dismiss that follows must not cancel it.
					((Dialog)dlg).setOnDismissListener(null);
					mbConfirm = false;
				}
			};
			onDismiss = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mTask.get().cancel(true);
				}
			};
			okText = "完了する";
			cancelText = "取消";
			break;
		// MoveTask returns this when the index or preference update fails; the old storage
		// location stays in use.
		case 102104:
			text = "転送の完了処理でエラーが発生した為、転送を中断しました。\n" +
				"転送済みの一部のデータは「データ格納先の削除」により削除して下さい。";
			okText = "OK";
			endActivity = true;
			break;
		// Returned when the preference commit failed and rewriting the old index also failed.
		case 102105:
			text = "転送の完了処理でエラーが発生し、格納先情報が壊れてしまいました。\n" +
				"「ゲームデータの更新」により再ダウンロードを行なって下さい。また、転送済みの一部のデータは「データ格納先の削除」により削除して下さい。";
			okText = "OK";
			endActivity = true;
			break;
		// Asked once before MoveTask deletes the leftover files in the old base folder. Declining
		// cancels the task, so those files stay.
		case 102106:
			ok = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					// The move goes on, so the dismiss that follows must not cancel it.
					((Dialog)dlg).setOnDismissListener(null);
					mbConfirm = false;
				}
			};
			onDismiss = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mTask.get().cancel(true);
				}
			};
			text = "ゲームデータおよびセーブデータ以外のファイルが格納先にあります。これらのファイルを削除しても宜しいでしょうか。";
			okText = "削除する";
			cancelText = "削除せずに終了";
			break;
		case 102107:
			text = "以前の格納先フォルダが削除できませんでした。";
			// After this warning is closed, the normal completion dialog 102102 follows.
			onDismiss = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dlg) {
					showDialog(102102);
				}
			};
			okText = "OK";
			break;
		default:
			if(id < 200000) {
				mbSystemDialog = true;
				return super.onCreateDialog(id);
			}
			// 200000以降は格納先リストの選択
			id -= 200000;
			ArchiveReader.externalDir = ArchiveReader.storageDirs[id];
			ArchiveReader.log("FaChgPath", "id=" + id + ":mNow=" + mNow);
			// Choosing the current directory turns the request into a cleanup instead of a move.
			if(id == mNow) {
				mbDeleteMode = true;
			}
			else {
				mbDeleteMode = false;
			}
			if(mbDeleteMode == true) {
				text = "現在の格納先ですので、ファイルの移動は行ないません。\n"
					+ "旧バージョンから残留している不要ファイルを確認し、削除および全ファイルの読み出し確認を行ないます。"
				;
			}
			else {
				text = ArchiveReader.storageDir
					+ "より\n"
					+ ArchiveReader.externalDir
					+ "へ移動します。\n"
					+ "移動先のデータファイルは削除します。\n"
					+ "セーブデータも併せて移動します。\n"
				;
			}
			// Only OK starts a task; the negative button just closes the dialog.
			ok = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					if(mbDeleteMode == true) {
						startCleanup();
					}
					else {
						startMove();
					}
				}
			};
			okText = "OK";
			cancelText = "取消";
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(builder == null) {
			if(endActivity == true) finish();
			return null;
		}
		builder.setMessage(text);
		if(okText != null) {
			builder.setPositiveButton(okText, ok);
		}
		if(cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		dialog = builder.create();
		if(dialog == null) {
			if(endActivity == true) finish();
			return null;
		}
		// The result dialogs that end the activity are counted, so several of them don't finish it
		// early.
		if(endActivity == true) {
			++mUsing;
			if(onDismiss != null) {
				dialog.setOnDismissListener(onDismiss);
			}
			else {
				final FaChgPath owner = this;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dlg) {
						if(--owner.mUsing <= 0 && ArchiveReader.getCurrentActivity() == owner) {
							finish();
						}
					}
				});
			}
		}
		else if(onDismiss != null) {
			dialog.setOnDismissListener(onDismiss);
		}
		return dialog;
	}

	/**
	 * Checks that every index entry's file can be read, renames files stored under a version
	 * number back to their entry names, and deletes data-directory files that no entry accounts
	 * for. It holds the activity weakly and updates its counters from the background thread.
	 */
	private static class CleanupTask extends AsyncTask implements DialogInterface.OnCancelListener {
		private WeakReference<FaChgPath> mOwner;
		private WeakReference<Activity> mPreviousActivity;
		private List mFiles;
		private String mDataDir;

		public CleanupTask(FaChgPath fa) {
			mOwner = new WeakReference<FaChgPath>(fa);
			mDataDir = ArchiveReader.basePath + "data/";
		}

		@Override
		protected void onPreExecute() {
			// ArchiveReader's current activity is cleared while the task runs and restored in
			// showResult or onCancelled.
			mPreviousActivity = new WeakReference<Activity>(ArchiveReader.getCurrentActivity());
			ArchiveReader.setActivity(null);
			mOwner.get().showDialog(102000);
		}

		// 1エントリ0x3aバイト、先頭0xaバイトはヘッダ
		private boolean writeEntryHeader(int idx, boolean flush) {
			// Index layout is a 0xa-byte header followed by one 0x3a-byte record per entry; e.g.
			// 100 entries gives 100*0x3a+0xa = 5810 bytes. Only the record for idx is filled here;
			// the header and the other records stay as file.lst holds them.
			byte[] arry = ArchiveReader.readFileBytes("file.lst");
			PackageEntry entry = ArchiveReader.entries[idx];
			ByteBuffer data = ByteBuffer.wrap(arry);
			data.order(ByteOrder.LITTLE_ENDIAN);
			// Record fields are little-endian: version short at +0, key 8 bytes at +2, size long
			// at +10, updatedAt long at +18, storedLength int at +26, name tail at +30, name at
			// +34 and auth at +50. For example, idx 2 starts at 2*58+10 = 126.
			int entryP = idx * 0x3a + 0xa;
			data.putShort(entryP, (short)entry.version);
			System.arraycopy(entry.key, 0, arry, entryP + 2, 8);
			data.putLong(entryP + 10, entry.size);
			data.putLong(entryP + 18, entry.updatedAt);
			data.putInt(entryP + 26, entry.storedLength);
			try {
				byte[] nameStr = entry.name.getBytes("UTF8");
				System.arraycopy(nameStr, 0, arry, entryP + 34, Math.min(nameStr.length, 16));
				// The last four bytes of the UTF-8 name are also stored at offset 30, so a name
				// shorter than four bytes throws and the method returns false. The name field
				// holds the first 16 bytes of a longer name.
				System.arraycopy(nameStr, nameStr.length - 4, arry, entryP + 30, 4);
				nameStr = entry.auth.getBytes("UTF8");
				// Exactly eight bytes of the auth are copied, so an auth shorter than eight UTF-8
				// bytes throws and the method returns false.
				System.arraycopy(nameStr, 0, arry, entryP + 50, 8);
				// With flush false the record is only checked for building without error,
				// and nothing is written.
				if(flush == false) return true;
				return ArchiveReader.writeFile(arry, "file.lst", 0, 0, 0, 0L);
			}
			catch(Exception e) {
				ArchiveReader.logException(e);
			}
			return false;
		}

		protected Integer runCleanup(Integer... params) {
			File dataDir = new File(mDataDir);
			mFiles = new ArrayList();
			// Only plain files other than disk.id are collected. The entry loop removes each name
			// it accounts for, and whatever is left becomes a deletion candidate.
			String[] f = dataDir.list();
			int i;
			for(i = 0; i < f.length; i++) {
				if(new File(mDataDir + f[i]).isDirectory() == false) {
					if(f[i].equals("disk.id") == false) {
						mFiles.add(f[i]);
					}
				}
			}
			FaChgPath fa = mOwner.get();
			fa.mFileNum = mFiles.size();
			fa.mFailedCount = 0;
			fa.mDeletedCount = 0;
			fa.mProg.setMax(fa.mFileNum);
			fa.mProg.setProgress(0);
			// Set to 3 for the duration of the task. Both end paths apply "&= 2", which leaves 2.
			DownloadService.requestFlags = 3;
			i = ArchiveReader.entries.length;
			int j;
			for(j = 0; j < i; j++) {
				if(isCancelled()) {
					publishProgress(new Integer[]{-1});
					return 0;
				}
				byte[] data = ArchiveReader.readFileBytes(ArchiveReader.entries[j].name);
				ArchiveReader.log("FaChgPath", "DeleteDust:" + ArchiveReader.entries[j].name + ":" + data);
				boolean failed = false;
				// An entry fails if its bytes can't be read, or if it is a .jpg or .png that
				// BitmapFactory can't decode.
				if(data == null) {
					++mOwner.get().mFailedCount;
					failed = true;
					ArchiveReader.log("FaChgPath", "DeleteDust:1=");
				}
				if(failed == false && (ArchiveReader.entries[j].name.endsWith(".jpg") ||
					ArchiveReader.entries[j].name.endsWith(".png"))) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					if(bmp == null) {
						ArchiveReader.writeReadError(ArchiveReader.entries[j].name);
						++mOwner.get().mFailedCount;
						failed = true;
						ArchiveReader.log("FaChgPath", "DeleteDust:2");
					}
				}
				if(failed == false) {
					// A file stored under its version number is renamed to the entry name. It is
					// then re-read, compared with the first read, and its index record is
					// rewritten with version 0. If any of these steps fails, the rename is undone
					// and the version restored, and a failed undo counts as a read failure.
					if(ArchiveReader.entries[j].version != 0) {
						int oldVersion = ArchiveReader.entries[j].version;
						File f2 = new File(mDataDir + oldVersion);
						if(f2.renameTo(new File(mDataDir + ArchiveReader.entries[j].name))) {
							ArchiveReader.entries[j].version = 0;
							byte[] data2 = ArchiveReader.readFileBytes(ArchiveReader.entries[j].name);
							if(data2 == null || Arrays.equals(data, data2) == false || writeEntryHeader(j, true) == false) {
								File f3 = new File(mDataDir + ArchiveReader.entries[j].name);
								if(f3.renameTo(new File(mDataDir + oldVersion)) == true) {
									ArchiveReader.entries[j].version = oldVersion;
								}
								else {
									++mOwner.get().mFailedCount;
								}
							}
						}
					}
					else {
						// For a version-0 entry whose alt name ends in "_", a file under the plain
						// name is deleted if the alt-named file exists, and otherwise renamed to
						// the alt name.
						File old = new File(mDataDir + ArchiveReader.entries[j].name);
						String altName = ArchiveReader.toAltName(ArchiveReader.entries[j].name);
						if(altName.endsWith("_") && old.exists()) {
							File f2 = new File(mDataDir + altName);
							if(f2.exists()) {
								if(old.delete() == true) {
									++mOwner.get().mDeletedCount;
								}
							}
							else {
								old.renameTo(f2);
							}
						}
					}
				}
				int index;
				// Removes the name this entry accounts for from the candidates. For example,
				// version 12 removes "12"; a version-0 entry removes its alt name.
				if(ArchiveReader.entries[j].version != 0) {
					index = mFiles.indexOf(String.valueOf(ArchiveReader.entries[j].version));
				}
				else {
					index = mFiles.indexOf(ArchiveReader.toAltName(ArchiveReader.entries[j].name));
				}
				if(index > -1) {
					mFiles.remove(index);
				}
				publishProgress(new Integer[]{j});
			}
			// どのエントリにも該当しない残りのファイルを削除
			int checkedFiles = 0;
			// Numeric names are matched against entry versions and other names against entry
			// names. When k reaches the entry count, nothing matched and the file is deleted. For
			// example, "12" goes if no entry has version 12.
			for(j = mFiles.size() - 1; j >= 0; j--) {
				int k;
				try {
					int version = Integer.parseInt((String)mFiles.get(j));
					for(k = 0; k < i; k++) {
						if(version == ArchiveReader.entries[k].version) break;
					}
				}
				catch(NumberFormatException e) {
					String n = (String)mFiles.get(j);
					for(k = 0; k < i; k++) {
						if(n.equals(ArchiveReader.entries[k].name)) break;
					}
				}
				if(k == i) {
					File dust = new File(mDataDir + mFiles.get(j));
					if(dust.delete() == true) {
						++mOwner.get().mDeletedCount;
					}
				}
				++checkedFiles;
				// Positions here continue after the entry count, so the bar keeps advancing from
				// where the entry loop stopped.
				publishProgress(new Integer[]{i + checkedFiles});
			}
			return 0;
		}

		protected void showResult(Integer result) {
			DownloadService.requestFlags &= 2;
			mOwner.get().mProg.dismiss();
			mOwner.get().showDialog(102001);
			ArchiveReader.setActivity(mPreviousActivity.get());
		}

		protected void showProgress(Integer... progress) {
			mOwner.get().mProg.setProgress(progress[0]);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return runCleanup((Integer[])params);
		}

		@Override
		public void onCancel(DialogInterface dlg) {
			cancel(true);
		}

		@Override
		protected void onCancelled() {
			DownloadService.requestFlags &= 2;
			mOwner.get().mProg.dismiss();
			mOwner.get().showDialog(102002);
			ArchiveReader.setActivity(mPreviousActivity.get());
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Integer)result);
		}

		@Override
		protected void onProgressUpdate(Object... progress) {
			showProgress((Integer[])progress);
		}
	}

	/**
	 * The screen is kept on, and this activity is registered with ArchiveReader before the task
	 * captures it in onPreExecute. runCleanup resets the counters itself.
	 */
	private void startCleanup() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ArchiveReader.setActivity(this);
		CleanupTask task = new CleanupTask(this);
		mCanceler = new WeakReference<DialogInterface.OnCancelListener>(task);
		task.execute(new Integer[0]);
	}

	/**
	 * Copies every entry file into the target data folder under its alt name and verifies each
	 * copy, then copies the save files. It then rewrites the index, records the new folder in the
	 * "dlpath" preference, switches ArchiveReader's paths, and deletes the old files. Result and
	 * question dialogs are chosen by returning or publishing 102xxx ids.
	 */
	private static class MoveTask extends AsyncTask implements DialogInterface.OnCancelListener {
		private WeakReference<FaChgPath> mOwner;
		private String mDataDir;
		private String mTargetDir;
		private WeakReference<Activity> mPreviousActivity;

		public MoveTask(FaChgPath fa) {
			mOwner = new WeakReference<FaChgPath>(fa);
			mDataDir = ArchiveReader.basePath + "data/";
			// Target layout is externalDir/jp.co.alnovio.byakkotai/data/, created if it is
			// missing.
			mTargetDir = ArchiveReader.externalDir + "/" + "jp.co.alnovio.byakkotai" + "/" + "data/";
			File dataDir = new File(mTargetDir);
			if(dataDir.isDirectory() == false) {
				dataDir.mkdirs();
			}
		}

		@Override
		protected void onPreExecute() {
			mPreviousActivity = new WeakReference<Activity>(ArchiveReader.getCurrentActivity());
			ArchiveReader.setActivity(null);
			mOwner.get().showDialog(102000);
		}

		/**
		 * Copies up to available() bytes in chunks of at most 1,000,000. For example, 2,500,000
		 * bytes go as 1,000,000 + 1,000,000 + 500,000. The copy counts only if verifyCopy passes,
		 * and any exception returns false.
		 */
		private boolean copyFile(File src, File target) {
			byte[] buf = new byte[1000000];
			try {
				FileInputStream in = new FileInputStream(src);
				FileOutputStream out = new FileOutputStream(target);
				int j = 0;
				int filemax = in.available();
				int cm;
				while(j < filemax) {
					if(filemax - j > 1000000) cm = 1000000;
					else cm = filemax - j;
					cm = in.read(buf, 0, cm);
					if(cm == 0) break;
					j += cm;
					out.write(buf, 0, cm);
				}
				in.close();
				out.close();
				if(verifyCopy(src, target) == true) {
					target.setLastModified(src.lastModified());
					return true;
				}
			}
			catch(Exception e) {
			}
			return false;
		}

		private boolean verifyCopy(File src, File target) {
			byte[] buf = new byte[1000000];
			try {
				FileInputStream s = new FileInputStream(src);
				FileInputStream t = new FileInputStream(target);
				int j = 0;
				int filemax = s.available();
				int cm;
				byte[] buf2 = new byte[1000000];
				while(j < filemax) {
					if(filemax - j > 1000000) cm = s.read(buf, 0, 1000000);
					else {
						cm = s.read(buf, 0, filemax - j);
						// The short last chunk is zero-padded in both buffers, so comparing the
						// whole buffers compares only the bytes just read.
						Arrays.fill(buf, cm, buf.length, (byte)0);
					}
					if(cm == 0) break;
					if(t.read(buf2, 0, cm) != cm) break;
					Arrays.fill(buf2, cm, buf2.length, (byte)0);
					if(Arrays.equals(buf, buf2) == false) break;
					j += cm;
				}
				s.close();
				t.close();
				// True only when all filemax bytes of the source matched; a mismatch or short read
				// leaves j short.
				if(j == filemax) {
					target.setLastModified(src.lastModified());
					return true;
				}
			}
			catch(Exception e) {
			}
			return false;
		}

		protected Integer runMove(Integer... params) {
			FaChgPath fa = mOwner.get();
			fa.mProg.setMax(fa.mFileNum);
			fa.mProg.setProgress(0);
			int length = ArchiveReader.entries.length;
			// New records are built separately with version 0. ArchiveReader.entries stays
			// unchanged until the new index and the preference are both saved.
			PackageEntry[] newEntries = new PackageEntry[length];
			for(int j = 0; j < length; j++) {
				if(isCancelled()) {
					return 102002;
				}
				PackageEntry src = ArchiveReader.entries[j];
				PackageEntry dst = new PackageEntry();
				newEntries[j] = dst;
				dst.name = src.name;
				dst.auth = src.auth;
				dst.extension = src.extension;
				dst.size = src.size;
				dst.version = 0;
				dst.storedLength = src.storedLength;
				dst.key = src.key;
				dst.needsCheck = src.needsCheck;
				boolean success = true;
				try {
					ArchiveReader ar = new ArchiveReader(ArchiveReader.entries[j].name);
					int size = ar.available();
					byte[] buffer = new byte[size];
					// The entry must read back in full through ArchiveReader. Images must also
					// decode.
					success = (ar.read(buffer) == size);
					ar.close();
					if(success == true) {
						if(ArchiveReader.entries[j].name.endsWith(".jpg") ||
							ArchiveReader.entries[j].name.endsWith(".png")) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPurgeable = true;
							Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
							if(bmp == null) {
								ArchiveReader.writeReadError(ArchiveReader.entries[j].name);
								success = false;
							}
						}
					}
					if(success == true) {
						String n = ArchiveReader.toAltName(ArchiveReader.entries[j].name);
						File f;
						// The source is the alt-named file or, failing that, the plain name for
						// version 0, and the version-number file otherwise. The target is always
						// the alt name.
						if(ArchiveReader.entries[j].version == 0) {
							f = new File(mDataDir + n);
							if(f.exists() == false) {
								f = new File(mDataDir + ArchiveReader.entries[j].name);
							}
						}
						else {
							f = new File(mDataDir + ArchiveReader.entries[j].version);
						}
						File f2 = new File(mTargetDir + n);
						if(copyFile(f, f2) == false) {
							success = false;
						}
						else {
							dst.updatedAt = f2.lastModified();
							// The copy is checked again by reading the entry through ArchiveReader
							// opened with true and comparing the size and bytes with the first
							// read.
							ar = new ArchiveReader(ArchiveReader.entries[j].name, true);
							if(size != ar.available()) {
								success = false;
								ar.close();
							}
							else {
								byte[] buffer2 = new byte[size];
								success = (ar.read(buffer2) == size);
								ar.close();
								if(Arrays.equals(buffer, buffer2) == false) {
									success = false;
								}
							}
						}
					}
				}
				catch(Exception e) {
					success = false;
				}
				if(success == false) {
					++mOwner.get().mFailedCount;
					// A failed entry is marked needsCheck, presumably so it is picked up again later.
					dst.needsCheck = true;
				}
				publishProgress(new Integer[]{j});
			}
			File dataDir = new File(ArchiveReader.basePath);
			List files = new ArrayList();
			String[] list = dataDir.list();
			for(int i = 0; i < list.length; i++) {
				String item = list[i];
				// Only files named "byk" + number + ".SAV" or ".SCT" are taken, e.g. "byk012.SAV".
				// The stored name drops the "byk" prefix, giving "012.SAV".
				if(item.startsWith("byk") == false) continue;
				if(item.endsWith(".SAV") || item.endsWith(".SCT")) {
					try {
						item = item.substring(3);
						Integer.parseInt(item.substring(0, item.length() - 4));
						files.add(item);
					}
					catch(Exception e) {
					}
				}
			}
			if(files.size() > 0) {
				mOwner.get().mFileNum = files.size();
				publishProgress(new Integer[]{102101});
				for(int i = 0; i < files.size(); i++) {
					String fileName;
					if(isCancelled()) {
						return 102002;
					}
					fileName = (String)files.get(i);
					String listedName;
					listedName = fileName;
					File src = new File(ArchiveReader.basePath + "byk" + fileName);
					File dst = new File(ArchiveReader.externalDir + "/" + "jp.co.alnovio.byakkotai" + "/" + "byk" + fileName);
					// A save with no counterpart is copied. An identical one only gets its
					// timestamp set. A different one needs a free number.
					if(dst.exists() == false) {
					}
					else if(verifyCopy(src, dst) == false) {
						// 同名の別内容のセーブがある場合は空き番号を探す
						fileName = fileName.substring(fileName.length() - 4);
						int base = Integer.parseInt(listedName.substring(0, listedName.length() - 4));
						int saveNum = base;
						do {
							if(++saveNum == 1000) saveNum = 1;
							dst = new File(ArchiveReader.basePath + String.format("byk%03d", saveNum) + fileName);
							if(dst.exists() == false) {
								dst = new File(ArchiveReader.externalDir + "/" + "jp.co.alnovio.byakkotai" + "/" + String.format("byk%03d", saveNum) + fileName);
							}
						} while(dst.exists() == true && saveNum != base);
						if(saveNum == base) {
							++mOwner.get().mFailedSaveCount;
							publishProgress(new Integer[]{i});
							continue;
						}
					}
					else {
						dst.setLastModified(src.lastModified());
						continue;
					}
					if(copyFile(src, dst) == false) {
						++mOwner.get().mFailedSaveCount;
					}
					publishProgress(new Integer[]{i});
				}
			}
			mOwner.get().mbConfirm = false;
			// Dialog ids are sent through publishProgress so that showDialog runs on the UI
			// thread.
			if(mOwner.get().mFailedSaveCount > 0 || mOwner.get().mFailedCount > 0) {
				mOwner.get().mbConfirm = true;
				publishProgress(new Integer[]{102103});
			}
			// ユーザーの確認待ち
			while(mOwner.get().mbConfirm == true) {
				if(isCancelled()) return 102002;
			}
			byte[] dataTmp = ArchiveReader.indexBuffer;
			boolean indexChanged = false;
			// With no index buffer, a fresh one is built. It holds listVersion as a long at 0 and
			// the entry count as a short at 8, and each record comes from the current entries. For
			// example, 100 entries give 5810 bytes.
			if(dataTmp == null) {
				indexChanged = true;
				dataTmp = new byte[ArchiveReader.entries.length * 0x3a + 0xa];
				ArchiveReader.indexBuffer = dataTmp;
				ArchiveReader.writeLong(dataTmp, 0, ArchiveReader.listVersion);
				ArchiveReader.writeShort(dataTmp, 8, (short)length);
				for(int j = 0; j < length; j++) {
					if(ArchiveReader.saveEntry(j, false, null) == false) {
						ArchiveReader.indexBuffer = null;
						return 102104;
					}
				}
			}
			ArchiveReader.indexBuffer = new byte[dataTmp.length];
			// Only the 0xa-byte header is kept. Every record is rewritten from newEntries, and the
			// final saveEntry call with true is the one that commits.
			System.arraycopy(dataTmp, 0, ArchiveReader.indexBuffer, 0, 0xa);
			int j;
			// The loop stops at the first failing record, so j below length-1 shows the failure.
			// With no entries, j is 0 and not length-1, so this returns 102104.
			for(j = 0; j < length - 1; j++) {
				if(ArchiveReader.saveEntry(j, false, newEntries) == false) break;
			}
			if(j != length - 1 || ArchiveReader.saveEntry(j, true, newEntries) == false) {
				// On failure the previous index buffer is put back, or cleared if it was built
				// here.
				if(indexChanged == true) {
					ArchiveReader.indexBuffer = null;
				}
				else {
					ArchiveReader.indexBuffer = dataTmp;
				}
				return 102104;
			}
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext);
			SharedPreferences.Editor ed = p.edit();
			ed.putString("dlpath", ArchiveReader.externalDir);
			// If the preference can't be saved, the old index is rewritten. Success gives 102104,
			// and a failure means the stored index may be broken, so 102105.
			if(ed.commit() == false) {
				boolean b = false;
				ArchiveReader.indexBuffer = dataTmp;
				if(ArchiveReader.saveEntry(-1, true, null)) {
					b = true;
				}
				if(indexChanged == true) {
					ArchiveReader.indexBuffer = null;
				}
				return b ? 102104 : 102105;
			}
			// In-memory entries take the new values only after the index and the preference are
			// both saved.
			for(j = 0; j < length; j++) {
				PackageEntry src = ArchiveReader.entries[j];
				PackageEntry dst = newEntries[j];
				src.version = 0;
				src.updatedAt = dst.updatedAt;
				src.needsCheck = dst.needsCheck;
			}
			File f = new File(mDataDir + "disk.id");
			File f2 = new File(mTargetDir + "disk.id");
			copyFile(f, f2);
			String srcBasePath = ArchiveReader.basePath;
			// Global paths switch to the new folder before anything in the old folder is deleted.
			ArchiveReader.rootDir = ArchiveReader.storageDir = ArchiveReader.externalDir;
			ArchiveReader.basePath = ArchiveReader.externalDir + "/" + "jp.co.alnovio.byakkotai" + "/";
			File ddir = new File(mDataDir);
			File [] delList = ddir.listFiles();
			for(int i = 0; i < delList.length; i++) {
				if(delList[i].isDirectory() == false) {
					boolean b = delList[i].delete();
					ArchiveReader.log("FaChgPath", "b=" + b + ":lst=" + delList[i].getPath());
				}
			}
			// Every save name found earlier is removed from the old base folder.
			for(int i = 0; i < files.size(); i++) {
				f = new File(srcBasePath + "byk" + files.get(i));
				f.delete();
			}
			File dir = new File(srcBasePath);
			delList = dir.listFiles();
			mOwner.get().mbConfirm = false;
			boolean requestConfirm = true;
			for(int i = 0; i < delList.length; i++) {
				if(delList[i].isDirectory() == false) {
					// Only the first leftover plain file triggers the question. After OK, that
					// file and all later ones are deleted without asking again.
					if(requestConfirm == true) {
						mOwner.get().mbConfirm = true;
						publishProgress(new Integer[]{102106});
						// ユーザーの確認待ち
						while(mOwner.get().mbConfirm == true) {
							if(isCancelled()) {
								publishProgress(new Integer[]{0});
								return 0;
							}
						}
						requestConfirm = false;
					}
					delList[i].delete();
				}
			}
			ArchiveReader.log("FaChgPath", "dir=" + dir.getPath() + ":ddir=" + ddir.getPath());
			// Both old folders must delete. If the data folder fails, the base folder is not
			// tried.
			if(ddir.delete() == false || dir.delete() == false) {
				return 102107;
			}
			return 102102;
		}

		/**
		 * The result is itself a dialog id: 102102, 102104, 102105 or 102107.
		 */
		protected void showResult(Integer result) {
			DownloadService.requestFlags &= 2;
			mOwner.get().mProg.dismiss();
			mOwner.get().showDialog(result);
			ArchiveReader.setActivity(mPreviousActivity.get());
		}

		/**
		 * 102101 switches the bar to the save-file phase. Other values of 10000 or more are dialog
		 * ids to show. Smaller values are progress positions.
		 */
		protected void showProgress(Integer... progress) {
			if(progress[0] == 102101) {
				FaChgPath fa = mOwner.get();
				if(fa != null) {
					fa.mProg.setMax(fa.mFileNum);
					fa.mProg.setMessage("セーブデータの転送 ...");
				}
			}
			else if(progress[0] >= 10000) {
				mOwner.get().showDialog(progress[0]);
			}
			else {
				mOwner.get().mProg.setProgress(progress[0]);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return runMove((Integer[])params);
		}

		@Override
		public void onCancel(DialogInterface dlg) {
			cancel(true);
		}

		@Override
		protected void onCancelled() {
			DownloadService.requestFlags &= 2;
			mOwner.get().mProg.dismiss();
			mOwner.get().showDialog(102002);
			ArchiveReader.setActivity(mPreviousActivity.get());
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Integer)result);
		}

		@Override
		protected void onProgressUpdate(Object... progress) {
			showProgress((Integer[])progress);
		}
	}

	/**
	 * Counters are reset here before the task starts. mFileNum is the entry count used as the
	 * first progress maximum, and mTask is kept for the dismiss listeners of the question dialogs.
	 */
	private void startMove() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ArchiveReader.setActivity(this);
		mFailedCount = 0;
		mFailedSaveCount = 0;
		DownloadService.requestFlags = 3;
		mFileNum = ArchiveReader.entries.length;
		MoveTask task = new MoveTask(this);
		mCanceler = new WeakReference<DialogInterface.OnCancelListener>(task);
		mTask = new WeakReference<MoveTask>(task);
		task.execute(new Integer[0]);
	}
}

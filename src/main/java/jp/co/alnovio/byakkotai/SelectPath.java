/*
 * Lists each entry of ArchiveReader.storageDirs with its total and free space and lets the user
 * pick one as the download location. A tap shows a confirmation dialog whose id is the list
 * position, and onCreateDialog maps that id back to the directory. Confirming saves the path under
 * the dlpath preference and finishes with RESULT_OK. If the save fails, the key is cleared and
 * dialog 10000 reports the failure, then finishes the activity when dismissed.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SelectPath extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Works on a copy so the size suffixes never end up in ArchiveReader.storageDirs, which the
		// dialog later stores as the chosen path.
		String[] labels = new String[ArchiveReader.storageDirs.length];
		System.arraycopy(ArchiveReader.storageDirs, 0, labels, 0, ArchiveReader.storageDirs.length);
		
		// Appends a size summary to every label; StatFs reports block counts, so bytes are the
		// block count times the block size.
		for( int i = 0; i < labels.length; i++ ) {
			try {
				StatFs stat = new StatFs(labels[i]);
				// The cast widens to long before multiplying, so large volumes do not overflow int
				// arithmetic.
				long bytes = (long)stat.getBlockCount() * stat.getBlockSize();
				labels[i] += "　　総容量：";
				// Picks the largest unit exceeded and shows one truncated decimal by scaling by
				// ten first. For example, 3,650,000,000 bytes gives 36,500,000,000 / 1,073,741,824
				// = 33, printed as 3.3GB.
				if( bytes > 1024 * 1024 * 1024 ) {
					bytes = bytes * 10 / (1024 * 1024 * 1024);
					labels[i] += (bytes / 10) + "." + (bytes % 10) + "GB";
				}
				else if( bytes > 1024 * 1024 ) {
					bytes = bytes * 10 / (1024 * 1024);
					labels[i] += (bytes / 10) + "." + (bytes % 10) + "MB";
				}
				else {
					bytes = bytes * 10 / (1024);
					labels[i] += (bytes / 10) + "." + (bytes % 10) + "KB";
				}
				
				// Free space is formatted the same way as the total, but from the available block
				// count.
				bytes = (long)stat.getAvailableBlocks() * stat.getBlockSize();
				labels[i] += "　空き：";
				if( bytes > 1024 * 1024 * 1024 ) {
					bytes = bytes * 10 / (1024 * 1024 * 1024);
					labels[i] += (bytes / 10) + "." + (bytes % 10) + "GB";
				}
				else if( bytes > 1024 * 1024 ) {
					bytes = bytes * 10 / (1024 * 1024);
					labels[i] += (bytes / 10) + "." + (bytes % 10) + "MB";
				}
				else {
					bytes = bytes * 10 / (1024);
					labels[i] += (bytes / 10) + "." + (bytes % 10) + "KB";
				}
			}
			catch (Throwable e) {
				labels[i] += "　　容量：取得エラー";
			}
		}
		
		// The views are built on the application context from ArchiveReader, not on the activity.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ArchiveReader.appContext, android.R.layout.simple_list_item_1, labels);
		ListView listView = new ListView(ArchiveReader.appContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// The list position doubles as the dialog id. Android's managed dialogs call
				// onCreateDialog only the first time an id is shown, so each path's dialog is
				// built once and then reused.
				showDialog(position);
			}
		});
		
		TextView text = new TextView(ArchiveReader.appContext);
		text.setText("ゲームのデータファイルをダウンロードします。\n保存先を選択して下さい。\n※SDではないフォルダを選択した場合、ゲームが正常に動作しない事があります。");
		
		LinearLayout layout = new LinearLayout(ArchiveReader.appContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(listView);
		
		setContentView(layout);
	}
	
	@Override protected Dialog onCreateDialog(int id) {
		String path = "";
		// Ids of 10000 and above index nothing in storageDirs; only 10000 is handled, and other high
		// ids fall into the save branch with an empty path.
		if( id < 10000 ) {
			path = ArchiveReader.storageDirs[id];
		}
		String message = "";
		String positiveButton = null;
		DialogInterface.OnClickListener listener = null;
		String negativeButton = null;
		DialogInterface.OnDismissListener dlistener = null;
		
		if ( id == 10000 ) {
			message = "設定が保存できませんでした。\nアプリを終了します。";
			positiveButton = "OK";
			negativeButton = null;
			dlistener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SelectPath.this.finish();
				}
			};
		}
		else {
			message = path + "\nに保存します。";
			positiveButton = "OK";
			// Copied into a final local so the click listener can capture it.
			final String dataPath = path;
			listener  = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ArchiveReader.appContext);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("dlpath", dataPath);
					// If commit reports failure, dlpath is reset to null and the error dialog
					// follows, so the activity ends without RESULT_OK.
					if( !editor.commit() ) {
						editor.putString("dlpath", null);
						editor.commit();
						showDialog(10000);
					}
					else {
						SelectPath.this.setResult(RESULT_OK);
						SelectPath.this.finish();
					}
				}
			};
			// Cancel has no listener, so it only closes the dialog and leaves the list open for
			// another choice.
			negativeButton = "取消";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		Dialog dialog = null;
		
		if ( builder != null ) {
			builder.setMessage(message);
			builder.setPositiveButton(positiveButton, listener);
			if ( negativeButton != null ) {
				builder.setNegativeButton(negativeButton, null);
			}
			dialog = builder.create();

			// Only the failure dialog ends the activity on dismissal; the confirmation dialog
			// leaves that to its OK handler.
			if ( dlistener != null ) {
				if ( dialog != null ) {
					dialog.setOnDismissListener(dlistener);
				}
			}
		}
		
		return dialog;
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}
	
}

/*
 * Builds a file-management menu activity with two list entries: one asks for confirmation and then
 * restarts the main activity in an update mode, and the other opens the storage-path screen
 * FaChgPath. The views are built in code from ArchiveReader.appContext, not from layout files. The
 * static helpers serve other activities. setListView gives an activity a titled list whose taps
 * open numbered dialogs. getNowPath finds the index of the current storage directory within
 * ArchiveReader.storageDirs.
 */
package jp.co.alnovio.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.alnovio.byakkotai.AdvRun;
import jp.co.alnovio.byakkotai.ArchiveReader;
import jp.co.alnovio.byakkotai.main;

public class FileAdmin extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The title and list are rebuilt and set as content on every start, not once in onCreate, so
	 * coming back from FaChgPath shows a freshly built menu.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// リスト項目作成
		String[] items = { FA_UP_DATA, FA_CHG_PATH };

		// ListViewにアダプタを設定
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ArchiveReader.appContext, android.R.layout.simple_list_item_1, items);
		ListView lv = new ListView(ArchiveReader.appContext);
		lv.setScrollbarFadingEnabled(false);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Positions match the items array: 0 is the data update entry and 1 the storage
				// path entry; any other position does nothing.
				switch (pos) {
				case 0:
					showUpdateDialog();
					break;
				case 1:
					openPathChange();
				}

			}
		});

		// TextView作成
		TextView tv = new TextView(ArchiveReader.appContext);
		tv.setText(FA_TITLE);

		LinearLayout linearLayout = new LinearLayout(ArchiveReader.appContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL); // 縦方向
		linearLayout.addView(tv); // LinearLayoutにTextViewを貼り付け
		linearLayout.addView(lv); // LinearLayoutにListViewを貼り付け
		setContentView(linearLayout);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void showUpdateDialog() {
		showDialog(DIALOG_UPDATE_CONFIRM);
	}

	/**
	 * Only dialog id 101004 is built here, through showDialog in showUpdateDialog; Activity caches
	 * the dialog it returns and reuses it on later calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ArchiveReader.log(TAG, "onCDlg");

		switch (id) {
		case DIALOG_UPDATE_CONFIRM:
			AlertDialog.Builder builder = new AlertDialog.Builder(FileAdmin.this);
			if (builder != null) {
				builder.setMessage(FA_CD_UPDATE_MESSAGE);

				builder.setPositiveButton(FA_CD_UPDATE_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing AdvRun.state to 0 before starting main with extra "mode" = 1
						// lets main start from a reset state, and finish() takes this menu off the
						// back stack so Back does not return to it.
						AdvRun.state = 0;
						Intent intent = new Intent(getApplicationContext(), main.class);
						intent.putExtra("mode", 1);
						startActivity(intent);
						finish();
					}
				});
				// A null listener makes the cancel button only dismiss the dialog.
				builder.setNegativeButton(FA_CD_UPDATE_NO, null);
				dialog = builder.create();
			}
			break;
		default:
			// Other ids go to Activity's default, which returns null, so showDialog with an
			// unknown id shows nothing.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void openPathChange() {
		Intent itt = new Intent(getApplicationContext(), FaChgPath.class);
		startActivity(itt);
	}

	/**
	 * Replaces the given activity's content with a title above a list of items, and forwards each
	 * tap as a dialog request, so the caller's onCreateDialog decides what each item does.
	 */
	public static void setListView(final Activity activity, String title, String[] items) {
		// アダプタを生成
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ArchiveReader.appContext, android.R.layout.simple_list_item_1, items);

		// ListViewにアダプタを設定
		ListView lv = new ListView(ArchiveReader.appContext);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Each position maps to dialog id 200000 + pos; for example, the third item (pos
				// 2) opens dialog 200002, so the caller must handle ids from 200000 upward.
				activity.showDialog(200000 + pos);
			}
		});

		// TextView作成
		TextView tv = new TextView(ArchiveReader.appContext);
		tv.setText(title);

		LinearLayout linearLayout = new LinearLayout(ArchiveReader.appContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL); // 縦方向
		linearLayout.addView(tv); // LinearLayoutにTextViewを貼り付け
		linearLayout.addView(lv); // LinearLayoutにListViewを貼り付け

		activity.setContentView(linearLayout);

	}

	/**
	 * 現在のパス番号を取得する（見つからない場合は-1）
	 */
	public static int getNowPath() {
		// Returns the first index whose entry equals storageDir, so the earliest entry wins when
		// there are duplicates.
		for (int i = 0; i < ArchiveReader.storageDirs.length; i++) {
			if (ArchiveReader.storageDirs[i].equals(ArchiveReader.storageDir)) {
				return i;
			}
		}
		// -1 is also returned when storageDirs is empty, so callers must check it before using it
		// as an index.
		return -1;
	}

	// リスト項目
	private static final String FA_UP_DATA = "ゲームデータの更新";
	private static final String FA_CHG_PATH = "データ格納先の変更・確認";
	// タイトル
	private static final String FA_TITLE = "ファイル管理";

	// ダイアログの種類
	private static final int DIALOG_UPDATE_CONFIRM = 101004;

	// ダイアログメッセージ
	private static final String FA_CD_UPDATE_MESSAGE = "サーバに接続し、ゲームデータが更新されていないかチェックします。\n"
			+ "更新されていた場合、デームデータをダウンロードし終えるまでゲームを行なう事は出来なくなります。\n" + "チェックを行ないますか？";
	// ダイアログボタン
	private static final String FA_CD_UPDATE_YES = "接続";
	private static final String FA_CD_UPDATE_NO = "取消";

	private static final String TAG = "FileAdmin";

}

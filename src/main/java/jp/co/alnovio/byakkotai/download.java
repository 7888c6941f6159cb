/*
 * Shows a progress screen while a data update runs and turns the codes reported through onOHLib
 * into status text, dialogs or navigation. On resume it either warns about low memory or keeps the
 * screen on and starts the update. The update first checks init.checkSdId and then starts
 * InAppPurchaseTask. Progress 0 to 99 updates the text, 100 clears the update flag and returns to
 * main in mode 2, -3 asks for an app update, and codes below -10000 finish the activity. Error
 * dialogs with negative ids pass their id back into onOHLib on dismissal, while positive ids
 * simply finish.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class download extends Activity implements ResultListener {

	TextView statusView;
	/**
	 * Position of the animated dots after the percentage, cycling through 0 to 3.
	 */
	int dotStep = 0;
	boolean checked = false;
	/**
	 * Gates both the dismissal listeners in onCreateDialog and finishing on error codes in
	 * onOHLib; the code shown never sets it false.
	 */
	boolean finishOnDismiss = true;
	/**
	 * Set for -20002 so that onDestroy ends the whole process with System.exit once the activity
	 * finishes.
	 */
	boolean exitOnDestroy = false;

	/**
	 * Hands this activity to ArchiveReader first; a negative result from init.checkSdId stops here
	 * without starting the purchase task.
	 */
	private void startUpdate() {
		ArchiveReader.setActivity(this);
		ArchiveReader.log("download","update()");		
		if( init.checkSdId() < 0 ) {
			ArchiveReader.log("download","checkSdId<0");
			return;
		}
		InAppPurchaseTask.start();
	}
	
	/**
	 * Lets the user continue despite low memory, which runs startUpdate, or finish instead; if the
	 * builder cannot be created, this returns null.
	 */
	private Dialog createLowMemoryDialog() {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this);
		}
		catch (Throwable e) {
			builder = null;
		}
		
		if ( builder != null ) {
			builder.setMessage("メモリーが不足しています。\nこのまま実行した場合、ダウンロード後のファイル確認が行なえませんので、壊れたファイルが保存される可能性が高くなります。\n不要なサービスを停止される事をお勧めします。（端末の設定画面より行なえます）\n");
			builder.setPositiveButton("このまま実行", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download.this.startUpdate();
				}
			});
			builder.setNegativeButton("アプリを終了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download.this.finish();
				}
			});
			dialog = builder.create();
		}
		return dialog;
	}
	
	private Dialog createOutdatedDialog() {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this);
		}
		catch (Throwable e) {
			builder = null;
		}

		// Without a builder no dialog can be shown, so the activity finishes and opens main in
		// mode 2 instead.
		if ( builder == null ) {
			// 例外発生時の対応
			finish();
			Intent intent = new Intent(getApplicationContext(), main.class);
			intent.putExtra("mode", 2);
			startActivity(intent);
		}
		else {
			builder.setMessage("最新版のアプリがアップされています。\nGooglePlayより更新を行なって下さい。"+
					"\n\n※アプリが最新版でなかった場合、購入されたゲームデータが正常にダウンロードできません。");
			builder.setPositiveButton("GooglePlayに接続", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=jp.co.alnovio.byakkotai"));
			        startActivity(intent);
				}
			});
			builder.setNegativeButton("更新せずに終了", null);
			dialog = builder.create();
			
			if( dialog != null ) {
				// Opening the store page does not end the activity by itself; either button
				// dismisses the dialog, and this listener then finishes.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						download.this.finish();
					}
				});
			} else {
				finish();
			}
		}
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusView = new TextView(this.getApplicationContext());
		statusView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		statusView.setTextSize(30.0f);
		statusView.setText("データチェック中...");
		this.setContentView(statusView);
	}
	
	/**
	 * Maps each code to a message. Codes 104005 and 105002 get their own dialogs, and unknown
	 * codes get no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		String message = null;
		switch( id ) {
		case -30000:
		case -20005:
			message = "メモリーが不足しています。\n設定：アプリケーションの管理よりアプリを終了し、再起動してみて下さい。\n状況が変わらない場合は、不要なサービスを停止させてみて下さい。";
			break;
		case -20006:
			message = "SDカードの容量が不足しています。\nファイルを削除するか、SDカードを交換して下さい。";
			break;
		case -20004:
			message = "ネット接続エラー";
			break;
		case -20003:
			message = "ファイル保存エラー";
			break;
		case -20002:
		case 104006:
			message = "ダウンロードエラー";
			break;
		case 104001:
			message = "アンドロイドマーケットへ接続できませんでした。\nインターネット接続状況を確認してください。";
			break;
		case 104002:
			message = "お客様の端末はアプリ内課金に対応しておりません。\nアンドロイドマーケットアプリを更新してください。";
			break;
		case 104003:
			message = "GooglePlayアプリでエラーが出ました。\nGoogleアカウント・ネット接続状態の確認、\n端末の再起動をしてみてください。";
			break;
		case 104004:
			message = "端末にGoogleアカンウトが登録されていません。";
			break;
		case 104005:
			return createLowMemoryDialog();
		case 105002:
			return createOutdatedDialog();
		default:
			return null;
		}

		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(this);
		}
		catch (Throwable e) {
			builder = null;
		}

		Dialog dialog = null;

		if ( builder != null ) {
			builder.setMessage(message);
			builder.setPositiveButton("OK", null);
			dialog = builder.create();

			if ( dialog != null ) {
				if ( finishOnDismiss ) {
					// Example: dismissing the -20004 network error calls onOHLib(-20004), which is
					// below -10000 and finishes. Dismissing -20002 also sets exitOnDestroy, so the
					// process exits.
					if ( id > 0 ) {
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								download.this.finish();
							}
						});
					}
					else {
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								download.this.onOHLib(id);
							}
						});
					}
				}
			}
		}

		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if ( exitOnDestroy ) {
			System.exit(-1);
		}
	}

	@Override
	public void onOHLib(int steps) {
		ArchiveReader.logCaller("steps="+steps);
		if ( 0 <= steps && steps <= 99 ) {
			String dots = "   ";
			if ( dotStep == 0 ) {
				dots = "   ";
			}
			else if ( dotStep == 1 ) {
				dots = ".  ";
			}
			else if ( dotStep == 2 ) {
				dots = ".. ";
			}
			else {
				dots = "...";
			}
			String text = String.format("読み込み中　%2d％%s", steps, dots);
			statusView.setText(text);
			dotStep = ( dotStep + 1 ) & 0x03;
		}
		else if ( steps == 100 ) {
			// On completion this clears the update flag, resets AdvRun.state and drops the
			// keep-screen-on flag. It then opens main in mode 2 with CLEAR_TOP, which removes
			// activities above an existing main. The return skips the error check below.
			init.setUpdateFlag(false);
			AdvRun.state = 0;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Intent intent = new Intent(getApplicationContext(), main.class);
			intent.putExtra("mode", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			this.finish();
			return;
		}
		else if ( steps == -3 ) {
			showDialog(105002);
		}
		// This check sits outside the chain above, so any code below -10000 finishes the activity
		// here; -20002 also schedules a process exit in onDestroy.
		if ( steps < -10000 ) {
			if ( finishOnDismiss ) {
				this.finish();
				if ( steps == -20002 ) {
					exitOnDestroy = true;
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Leaving the foreground always ends this screen, and ArchiveReader.activityRef is cleared
		// before the superclass pause.
		if ( !this.isFinishing() ) {
			this.finish();
		}
		ArchiveReader.activityRef = null;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A negative memoryMargin marks low memory; the dialog lets the user either continue or exit.
		if ( ArchiveReader.memoryMargin < 0L ) {
			showDialog(104005);
		}
		else {
			// The screen stays on for the whole update, until step 100 clears the flag.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			startUpdate();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ArchiveReader.log("download","update in onStart()");
	}

	@Override
	public void onStop() {
		// ArchiveReader.clearTask runs before the superclass stop every time the activity stops.
		ArchiveReader.clearTask();
		super.onStop();
	}

}

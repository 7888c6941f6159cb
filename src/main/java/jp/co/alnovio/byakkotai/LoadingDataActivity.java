/*
 * Reuses the slot list built by SavingDataActivity and changes only what a tap does. A tapped slot
 * that holds a save is read with ArchiveReader.loadSlot and applied with AdvRun.readSaveData. The
 * game is then restarted through main in mode 3, and this screen finishes.
 */
package jp.co.alnovio.byakkotai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * データロード画面：セーブデータを一覧し、選んだデータからゲームを再開する
 */
public class LoadingDataActivity extends SavingDataActivity {

	/** 選んだセーブを「前回のつづきから」と同じ手順で読み込む */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TimestampedEntry save = slots[position];
		// A tap on an empty slot does nothing.
		if (save == null) return;
		byte[] saveData = ArchiveReader.loadSlot(save.external, save.slot);
		// A save that is missing or that readSaveData rejects shows dialog 2. onCreateDialog
		// ignores the id and builds the same broken-data alert for every id.
		if (saveData == null || !AdvRun.readSaveData(saveData)) {
			showDialog(2);
			return;
		}
		Intent intent = new Intent(getApplicationContext(), main.class);
		intent.putExtra("mode", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setMessage("セーブデータが壊れています。").setPositiveButton("OK", null).create();
	}
}

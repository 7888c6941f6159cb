/*
 * Lists the save slots, one row per entry of the a_capter string array. An empty row shows that
 * position's default texts from the resources; a filled row shows the chapter, slot number, time
 * and label of its save. listSlots places the results of ArchiveReader.listSaves by slot number. A
 * tap writes AdvRun.makeSaveData to slot position+1, re-lists the slots and tells the adapter to
 * redraw. LoadingDataActivity inherits onCreate and slots and changes only the tap.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * データセーブ画面：セーブスロットを一覧し、選んだスロットに実行中のゲームを保存する
 */
public class SavingDataActivity extends Activity implements AdapterView.OnItemClickListener {

	/** スロットごとのセーブデータ（無ければnull）。添字0がスロット1 */
	TimestampedEntry[] slots;
	/**
	 * Kept in a field so that onItemClick can call notifyDataSetChanged after a successful save.
	 */
	private BaseAdapter adapter;
	/** 空きスロットの既定の表示（章・名前・日付・台詞） */
	private String[][] emptyTexts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArchiveReader.setActivity(this);
		// オプション画面はrestartFlagを立てたまま閉じるので、ここで下ろして閉じたあと呼び出し元のゲームへ戻す
		AdvRun.restartFlag = false;

		setContentView(ArchiveReader.largeScreen ? R.layout.saving_data_list_tb : R.layout.saving_data_list);
		AdvRun.setBitmap((ImageView) findViewById(R.id.imageViewSavingDataList), "stmbg011.jpg");
		emptyTexts = new String[][] {
			getResources().getStringArray(R.array.a_capter),
			getResources().getStringArray(R.array.chara_name),
			getResources().getStringArray(R.array.Saved_date),
			getResources().getStringArray(R.array.First_dialogue)};
		// The slot count comes from the first array only. The other three arrays must be at least
		// as long, or getView throws on an empty slot past their end.
		slots = new TimestampedEntry[emptyTexts[0].length];
		listSlots();

		adapter = new BaseAdapter() {
			public int getCount() {
				return slots.length;
			}

			public Object getItem(int position) {
				return slots[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflated with the parent and attach=false so the row gets list layout params
					// without being attached. Rows passed back in convertView are reused, and
					// every text is set again on each call.
					convertView = getLayoutInflater().inflate(ArchiveReader.largeScreen ? R.layout.row2_tb : R.layout.row2, parent, false);
				}
				TimestampedEntry save = slots[position];
				String[] texts;
				// Worked example for a filled slot: advNumber 25 and slot 3 give "第2章" and
				// "データ03", and any advNumber below 10 gives the prologue.
				if (save == null) {
					// 空きスロットは既定の表示
					texts = new String[] {emptyTexts[0][position], emptyTexts[1][position], emptyTexts[2][position], emptyTexts[3][position]};
				} else {
					// advNumberはシナリオ番号（0:序章、10:1章、20:2章…）
					texts = new String[] {
						save.advNumber < 10 ? "序章" : "第" + (save.advNumber / 10) + "章",
						String.format("データ%02d", save.slot),
						DateFormat.format("yyyy/MM/dd kk:mm", save.timestamp).toString(),
						save.label};
				}
				((TextView) convertView.findViewById(R.id.a_capter)).setText(texts[0]);
				((TextView) convertView.findViewById(R.id.chara_name)).setText(texts[1]);
				((TextView) convertView.findViewById(R.id.saved_date)).setText(texts[2]);
				((TextView) convertView.findViewById(R.id.first_dialogue)).setText(texts[3]);
				return convertView;
			}
		};
		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	/** ArchiveReader.listSavesの結果をスロット番号順に並べる（スロット0は「前回のつづき」用なので除く） */
	void listSlots() {
		// Cleared first, so a slot that listSaves no longer reports turns back into an empty row.
		for (int i=0; i<slots.length; ++i) slots[i] = null;
		for (TimestampedEntry save : ArchiveReader.listSaves()) {
			// Slot numbers outside 1..slots.length are skipped, which includes slot 0. If two
			// saves share a number, the later one in the list wins.
			if (save.slot > 0 && save.slot <= slots.length) slots[save.slot - 1] = save;
		}
	}

	/** 選んだスロットにセーブする */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is offset by one because index 0 holds slot 1. If the save fails, the
		// list is left unchanged.
		if (ArchiveReader.saveSlot(false, position + 1, AdvRun.makeSaveData())) {
			listSlots();
			adapter.notifyDataSetChanged();
		}
	}
}

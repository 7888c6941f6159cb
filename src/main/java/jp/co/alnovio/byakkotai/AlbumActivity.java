/*
 * Shows the album screen as a full-screen list of page titles, taken from an AlbumPages instance,
 * over that instance's background picture. Tapping a row stores its position in
 * AlbumPages.pageIndex and then starts AlbumPages as an activity. The static albumBitmaps array is
 * created once, as eight 144×144 ARGB bitmaps, and later instances of this screen reuse it.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * アルバム画面：アルバムのページ（登場人物）を一覧し、選んだページを開く
 */
public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener {

	/** AlbumPagesがサムネイルを描き込むビットマップ（1ページ8枚） */
	public static Bitmap[] albumBitmaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView further down, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ArchiveReader.setActivity(this);

		// Allocated only while the field is still null, so reopening the album reuses the same
		// eight bitmaps instead of creating new ones.
		if (albumBitmaps == null) {
			albumBitmaps = new Bitmap[8];
			for (int i=0; i<albumBitmaps.length; ++i) {
				albumBitmaps[i] = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
			}
		}

		AlbumPages pages = new AlbumPages();
		setContentView(ArchiveReader.largeScreen ? R.layout.album_tb : R.layout.album);
		AdvRun.setBitmap((ImageView) findViewById(R.id.imageView10), pages.backgroundAsset);
		ListView list = (ListView) findViewById(R.id.list_album);
		list.setAdapter(new ArrayAdapter<String>(this, ArchiveReader.largeScreen ? R.layout.row_tb : R.layout.row, pages.titles));
		list.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen page reaches AlbumPages through this static field rather than through the
		// intent, so it has to be set before startActivity.
		AlbumPages.pageIndex = position;
		startActivity(new Intent(getApplicationContext(), AlbumPages.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.no_animation);
	}
}

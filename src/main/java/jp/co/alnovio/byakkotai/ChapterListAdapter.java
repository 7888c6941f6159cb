/*
 * Supplies the rows of a chapter list. Each row is a new layout holding one image read from the
 * archive, shown fully opaque or dimmed depending on what ArchiveReader.checkAdvFile reports. If
 * an image cannot be read, an alert is shown, and dismissing it ends the activity held in
 * RouteChoice.appContext.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

	private Context context;  
	private List<FileEntry> chapters;
	/**
	 * This is static and reassigned by every cell constructor, so it refers to the image of
	 * whichever row was built last, not to any particular row.
	 */
	public static ImageView currentImage;
	private final int notOwnedValue = -1;
	private final int placeholder = -2;
	private final int opaqueAlpha = 255;
	private final int dimAlpha = 155;

	// コンストラクタ  
	public ChapterListAdapter(Context context, List<FileEntry> chapters) {
		this.context = context;
		this.chapters = chapters;
	}

	@Override  
	public int getCount() {  
		return chapters.size();
	}  

	@Override  
	public Object getItem(int position) {  
		return chapters.get(position);  
	}  

	@Override  
	public long getItemId(int position) {  
		return position;  
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {  
		FileEntry cd = chapters.get(position);  
		// convertView is not reused, so every call builds a new cell and reads and decodes its
		// image again.
		return new ChapterCell(context, cd.name, cd.characterName, cd.actionLabel, cd.index);  
	}  

	private final class ChapterCell extends RelativeLayout {  

		// コンストラクタ  
		public ChapterCell(Context context, String imageName, String characterName, String actionLabel, int id) {  
			super(context);  
		
			LayoutParams lp = new LayoutParams(RouteChoice.listWidth, RouteChoice.itemHeight);

			currentImage = new ImageView(context);

			byte[] bytes = ArchiveReader.readFileBytes(imageName);
			// When the bytes are missing, the cell returns without adding a view and stays empty.
			// Dismissing the alert clears AdvRun.restartFlag and then finishes the activity.
			if (bytes == null) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(RouteChoice.appContext);
		    	builder.setMessage("画像が読み込めません。\nオプション画面より「更新チェック」を行なって下さい。");
		    	AlertDialog dialog = builder.create();
		    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						AdvRun.restartFlag = false;
    					((Activity)RouteChoice.appContext).finish(); // 自身を殺す
					}
		    		
		    	});
		    	dialog.show();
				return;
			}
			Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			currentImage.setImageBitmap(bmp);
			currentImage.setAlpha(opaqueAlpha);
			// Id 38 is dimmed if any of ids 31 to 36 reports -1. For example, if 31 to 35 pass and
			// 36 returns -1, the loop dims at i=36. Every other id checks only itself.
			if (id == 38) { // 3章
				for (int i=31; i<37;i++) {
					if (ArchiveReader.checkAdvFile(i) == -1) {
						currentImage.setAlpha(dimAlpha);
						break;
					}
				}
			} else { // それ以外
				if (ArchiveReader.checkAdvFile(id) == -1) {
					currentImage.setAlpha(dimAlpha);
				}
			}

			addView(currentImage, lp);

			
		}

	}  

}

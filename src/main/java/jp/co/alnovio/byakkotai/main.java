/*
 * Launcher activity that shows a black screen and finishes any earlier instance held in
 * ArchiveReader.mainActivityRef. It then forwards to an activity chosen by the integer "mode"
 * extra and finishes itself.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class main extends Activity 
{
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Plain black content is all this activity shows, since onStart forwards and finishes
		// right away.
		final View view = new View(getApplicationContext());
		view.setBackgroundColor(Color.BLACK);
		setContentView(view);
    }
	
	
    public void onPause() 
    {
        super.onPause();
    }

    public void onResume() 
    {
        super.onResume();
    }
	

    public void onStart()
    {
        super.onStart();
        Intent intent = null;
        
        //起動上限を一つにする為の処理
        if(ArchiveReader.mainActivityRef!=null && ArchiveReader.mainActivityRef.get()!=null)
        {
        	ArchiveReader.mainActivityRef.get().finish();
        }
        
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Mode 0, which is also used when the extra is absent, opens init; 1 opens download, 2
        // ByakkoUITestActivity and 3 AdvRun. Any other value starts nothing, but the activity
        // still finishes.
        switch(this.getIntent().getIntExtra("mode", 0))
        {
			case 0:
				Log.d("main", "BOOT");
	            intent = new Intent(this.getApplicationContext(), init.class);
	            break;
	            
			case 1:
				Log.d("main", "UPDATE");
				intent = new Intent(this.getApplicationContext(), download.class);
		       	break;
				
			case 2:
				Log.d("main", "TITLE");
                intent = new Intent(this.getApplicationContext(), ByakkoUITestActivity.class);
                break;
                
            case 3:
            	Log.d("main", "GAME");
            	intent = new Intent(this.getApplicationContext(), AdvRun.class);
            	break;
				
			default: //GAME
				Log.d("main", "GAME");
			break;
        }
        
        if(intent!=null)
        {
	        // If the target is already in the task, the activities above it are closed instead of
	        // a second copy being stacked on top.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	        this.startActivity(intent);
        }
        
        this.finish();

    }

    public void onStop() 
    {
        super.onStop();
    }
}

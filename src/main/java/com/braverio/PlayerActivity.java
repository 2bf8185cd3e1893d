/*
 * Plays a video bundled in the app's assets full screen, then closes itself with a slide-out
 * animation. onCreate copies the asset to a temporary file through setDataSource and hands that
 * file's path to the VideoView. The path is kept in tempPath so onDestroy can delete the copy. If
 * the copy fails, the activity finishes at once.
 */
package com.braverio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlayerActivity extends Activity {

	MediaPlayer mp;
	VideoView video;
	Context ctx;
	private final String TAG = "vhgfhgf";
	File temp;
	String tempPath; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_player);
		 video = (VideoView)this.findViewById(R.id.videoview);
		 ctx = this;
		 mp = new MediaPlayer();
			String path = "file:///android_asset/animation.mp4";
			try {
				// Opening or copying the asset throws IOException, which is handled below.
				setDataSource(path);
			} catch (IOException e) {
				// With no video to play, the screen closes instead of staying empty.
				e.printStackTrace();
				finish();
			}
         video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				 // The end of playback closes the screen with the same slide-to-bottom transition
				 // that onBackPressed uses.
				 finish();
	             overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
			}
		});

	}

	
	
	
	// Copies the bundled video to a temp file and plays it from there
	private void setDataSource(String path) throws IOException 
    {

	       // The data is read from the asset named output.mp4 through the AssetManager.
	       InputStream stream = ctx.getResources().getAssets().open("output.mp4");
	    	   
		 if (stream == null) 
		 {
	       
	       throw new RuntimeException("stream is null");
	       
		 }

		 System.out.println("instrea not null");
       // Both streams are closed whether or not the copy succeeds.
       try
       {
       // The copy goes into the default temporary directory, and its path is stored so that
       // onDestroy can remove it later.
       temp = File.createTempFile("mediaplayertmp", "mp4");
        tempPath = temp.getAbsolutePath();
       FileOutputStream out = new FileOutputStream(temp);

       byte buf[] = new byte[1024];
       int len;

       try
       {
         // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
         while((len = stream.read(buf))>0)
         {
               out.write(buf,0,len);
         }
       }
       finally
       {
         out.close();
       }

        // Playback reads the copied file by path rather than the asset itself.
        video.setVideoPath(tempPath);
        video.start();
        if(tempPath.length()==0)
           video.stopPlayback();
       }
       finally
       {
         try 
         {
             stream.close();
         }
         catch (IOException ex) 
         {
             Log.e(TAG, "error: " + ex.getMessage(), ex);
         }
       }
}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Releases the native resources held by the MediaPlayer created in onCreate.
	    mp.release();
	    try{
	    	// If the copy failed before tempPath was set, new File(null) throws
	    	// NullPointerException, which the catch below absorbs.
	    	File f = new File(tempPath);
	    	f.delete();
	    }
	    
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 finish();
         // Gives back navigation the same slide-to-bottom exit as reaching the end of the video.
         overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
	}

	
	
}

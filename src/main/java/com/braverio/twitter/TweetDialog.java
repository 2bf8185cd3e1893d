/*
 * Shows an editable tweet, pre-filled from a string resource, with cancel and send buttons. Send
 * checks for a stored Twitter token and secret: if both are there, a PostStatus task posts the
 * text; otherwise the OAUTH activity is started for a result, and on its return the stored
 * credentials are checked again before posting. PostStatus finishes this activity when the post
 * succeeds or is a duplicate.
 */
package com.braverio.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braverio.AppSettings;
import com.braverio.R;

public class TweetDialog extends Activity implements  OnClickListener{
	/**
	 * Request code that onActivityResult matches to recognise the return from the OAUTH activity.
	 */
	private final int OAUTH_ACCESS_REQUEST = 1000;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tweetdiaolg_activity);
        
        Button b = (Button) findViewById(R.id.cancel);
        b.setOnClickListener(this);
        
        b = (Button) findViewById(R.id.send);
        b.setOnClickListener(this);

        final EditText tweetText = (EditText) findViewById(R.id.tweetText);
        
        tweetText.setText(getString(R.string.twitter_tweet_update));
        tweetText.addTextChangedListener(new TextWatcher() {
        	   @Override
        	   public void onTextChanged(CharSequence s, int start, int before, int count) {

        	   }

        	   @Override
        	   public void beforeTextChanged(CharSequence s, 
        	     int start, int count, int after) {              
        	   }

        	   @Override
        	   public void afterTextChanged(Editable s) {
        		   // Send is disabled while the text is empty, so a cleared box cannot be posted
        		   // as an empty status.
        		   if(s.length() == 0){
        			   ((Button)findViewById(R.id.send)).setEnabled(false);
        		   } else if(s.length() > 0) {
        			   ((Button)findViewById(R.id.send)).setEnabled(true);
        		   }
        	   }
        	  });
        
    }
	
	public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
                case R.id.cancel:{
                	this.finish();
                	// Called after finish so the dialog leaves with a slide-out animation instead
                	// of the default one.
                	this.overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
                    break;
            	}
                case R.id.send:
					try {
						twitterLoginAndPost();
					} catch (Exception e) {
						e.printStackTrace();
					}
                    break;
        }
	}
	
	private void twitterLoginAndPost() {
		boolean user_oauth = false;

		String user_token = AppSettings.getTwitterUserToken(this);
		String user_secret = AppSettings.getTwitterUserSecret(this);
		
		// A missing token or a missing secret counts as not logged in, because the two are only
		// usable together.
		if (user_token == null || user_secret == null) {
			user_oauth = false;
		} else {
			user_oauth = true;
		}
		
		if(user_oauth == true){
			PostStatus postStatus = new PostStatus(TweetDialog.this);
			EditText tweetText = (EditText) findViewById(R.id.tweetText);
			postStatus.execute(tweetText.getText().toString());
		}else{
			Intent i = new Intent(this, OAUTH.class);
			startActivityForResult(i, OAUTH_ACCESS_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			// Runs whatever the resultCode is. Success is judged by whether both credentials are
			// now stored, not by the code the OAUTH activity returned.
			case OAUTH_ACCESS_REQUEST:
				boolean user_oauth = false;
	
				String user_token = AppSettings.getTwitterUserToken(this);
				String user_secret = AppSettings.getTwitterUserSecret(this);
	
				if (user_token == null || user_secret == null) {
					user_oauth = false;
				} else {
					user_oauth = true;
				}
	
				if (user_oauth == true) {
					PostStatus postStatus = new PostStatus(TweetDialog.this);
					EditText tweetText = (EditText) findViewById(R.id.tweetText);
					postStatus.execute(tweetText.getText().toString());
				} else {
					// Reached when the OAUTH activity returned without both credentials stored.
					// The dialog stays open with its text.
					Toast.makeText(this, "Error in logging to Twitter",
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
}

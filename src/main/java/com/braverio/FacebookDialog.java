package com.braverio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Dialog-style screen that hands the status text to the Facebook app, the twin of TweetDialog.
 */
public class FacebookDialog extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tweetdiaolg_activity);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		((EditText) findViewById(R.id.tweetText)).setText(getString(R.string.facebook_status_update));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.setPackage("com.facebook.katana");
			share.putExtra(Intent.EXTRA_TEXT, ((EditText) findViewById(R.id.tweetText)).getText().toString());
			try {
				startActivity(share);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No application found on device!", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
	}
}

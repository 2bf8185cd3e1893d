package com.braverio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shown after a big clean-up with the extra "msg", asking the user to rate the app.
 */
public class RateDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_dialog);
		((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.rateButton).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rateButton) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.braverio")));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No application found on device!", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}

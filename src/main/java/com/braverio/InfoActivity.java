package com.braverio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The app's name and what it does. Done and back slide it out downwards.
 */
public class InfoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		findViewById(R.id.done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom);
	}
}

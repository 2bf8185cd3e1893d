package com.braverio;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the clipboard's text and, when ticked, replaces the clip with an empty plain-text clip.
 */
public class ClipboardActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipboard);
		findViewById(R.id.cleanupButton).setOnClickListener(this);
		findViewById(R.id.backarrow).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		((TextView) findViewById(R.id.clipboardData)).setText(clipboard.getText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cleanupButton:
			CheckBox clearClipboard = (CheckBox) findViewById(R.id.clearClipboard);
			if (clearClipboard.isChecked()) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
				((TextView) findViewById(R.id.clipboardData)).setText("");
				clearClipboard.setChecked(false);
			} else {
				Toast.makeText(this, "Please select something to clean...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.backarrow:
			finish();
			overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_slow);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_slow);
	}
}

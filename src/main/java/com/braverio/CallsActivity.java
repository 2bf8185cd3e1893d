/*
 * Shows how many incoming, outgoing and missed entries the call log holds and deletes the chosen
 * kinds. showCount runs on every resume and after each cleanup: it queries the log once per type,
 * sets each count button and adds into totalCount, which the callers reset to 0 first. The cleanup
 * button opens a confirmation whose "Yes" starts CleanUpAsyncTask: onPreExecute copies the three
 * checkboxes into checkArray, doInBackground deletes through cleanUp, and onPostExecute resets the
 * boxes, counts again and may open the rate screen. Tapping any count button opens the system's
 * call log viewer.
 */
package com.braverio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braverio.adframework.AdDetails;
import com.braverio.adframework.Common;
import com.braverio.adframework.DatabaseHandlerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class CallsActivity extends Activity implements View.OnClickListener {

	boolean clearCallIncoming = false;
	boolean clearCallOutgoing = false;
	boolean clearCallMissed = false;
	/**
	 * Call log content URI kept as a string; showCount parses it back into a Uri for two of its
	 * three queries.
	 */
	private final String uriCall = CallLog.Calls.CONTENT_URI.toString();
	/**
	 * Sum of the three per-type counts from the latest showCount; it must be set to 0 before each
	 * showCount, because showCount only adds to it.
	 */
	int totalCount;
	ProgressDialog dialog;
	/**
	 * Checkbox snapshot: index 0 incoming, 1 outgoing, 2 missed. It is filled on the UI thread and
	 * read by cleanUp on the background thread.
	 */
	boolean[] checkArray = new boolean[3];
	CleanUpAsyncTask cleanUpAsyncTask;
	Boolean IsAdFailToRevMob = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calls);
		((Button) findViewById(R.id.cleanupButton)).setOnClickListener(this);
		((Button) findViewById(R.id.backarrow)).setOnClickListener(this);

		// One dialog is reused by every cleanup run; CleanUpAsyncTask shows and dismisses it.
		dialog = new ProgressDialog(this);

		// Ad setup failures are only printed, so the counts and cleanup still work without a
		// banner.
		try {
			Common.InitAdList(getApplicationContext());
			LoadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					IsAdFailToRevMob.booleanValue();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 5000);
	}

	/**
	 * Queries the call log once per TYPE: CallLog.Calls INCOMING_TYPE, OUTGOING_TYPE and
	 * MISSED_TYPE. This runs on the UI thread and needs read
	 * access to the call log.
	 */
	private void showCount() {

		// The count buttons get their click listener here rather than in onCreate, so they respond
		// only once showCount has run, which onResume does each time the screen comes to the
		// front.
		Button btn = (Button) findViewById(R.id.incomingCallCount);
		btn.setOnClickListener(this);
		Uri uri = Uri.parse(uriCall);
		String whereClause = CallLog.Calls.TYPE + " =?";
		String[] whereValues = { CallLog.Calls.INCOMING_TYPE + "" };
		Cursor c = this.getContentResolver().query(uri, null, whereClause,
				whereValues, null);
		c.moveToFirst();

		// Adds this type's rows to the running sum before the button shows the same number.
		totalCount += c.getCount();

		btn.setText(c.getCount() + "");
		c.close();

		Button btn1 = (Button) findViewById(R.id.outgoingCallCount);
		btn1.setOnClickListener(this);
		uri = Uri.parse(uriCall);

		whereClause = CallLog.Calls.TYPE + " =?";
		whereValues = new String[] { CallLog.Calls.OUTGOING_TYPE + "" };
		// Uses CONTENT_URI directly; it names the same table as the parsed uri used by the other
		// two queries.
		c = this.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				whereClause, whereValues, null);
		c.moveToFirst();

		totalCount += c.getCount();

		btn1.setText(c.getCount() + "");
		c.close();

		Button btn2 = (Button) findViewById(R.id.missedCallCount);
		btn2.setOnClickListener(this);
		uri = Uri.parse(uriCall);
		whereClause = CallLog.Calls.TYPE + " =?";
		whereValues = new String[] { CallLog.Calls.MISSED_TYPE + "" };
		c = this.getContentResolver().query(uri, null, whereClause,
				whereValues, null);
		c.moveToFirst();

		// Example: 12 incoming, 30 outgoing and 5 missed entries leave totalCount at 47.
		totalCount += c.getCount();

		btn2.setText(c.getCount() + "");
		c.close();
	}

	/**
	 * Deletes every incoming entry by putting the type into the where clause as a literal; this
	 * needs write access to the call log.
	 */
	private void deleteAllIncomingCall() {
		ContentResolver cnr = getContentResolver();
		String whereClause = CallLog.Calls.TYPE + " =" + CallLog.Calls.INCOMING_TYPE;
		cnr.delete(CallLog.Calls.CONTENT_URI, whereClause, null);
	}

	/**
	 * Matches the outgoing type through a bound argument instead of a literal; delete returns the
	 * number of rows removed, which is logged.
	 */
	private void deleteAllOutgoingCall() {
		String whereClause = CallLog.Calls.TYPE + " =?";

		String[] whereValues = { CallLog.Calls.OUTGOING_TYPE + "" };

		int d = this.getContentResolver().delete(CallLog.Calls.CONTENT_URI, whereClause,
				whereValues);

		Log.d("deleted " + d + " no. of calls", "-------------------------------");
	}

	/**
	 * Same literal-clause form as the incoming delete, for missed calls.
	 */
	private void deleteAllMissedCall() {
		String whereClause = CallLog.Calls.TYPE + " =" + CallLog.Calls.MISSED_TYPE;
		this.getContentResolver().delete(CallLog.Calls.CONTENT_URI, whereClause, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_calls, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// All three count buttons lead to the same call log viewer.
		case R.id.incomingCallCount:
			openCallLogManager();
			break;
		case R.id.outgoingCallCount:
			openCallLogManager();
			break;
		case R.id.missedCallCount:
			openCallLogManager();
			break;
		case R.id.backarrow:
			finish();
			overridePendingTransition(R.anim.slide_in_left_slow,
					R.anim.slide_out_right_slow);
			break;
		case R.id.cleanupButton:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage("Do you want to Clean Up");

			CheckBox check1 = (CheckBox) findViewById(R.id.clearIncomingCallLog);
			CheckBox check2 = (CheckBox) findViewById(R.id.clearOutgoingCache);
			CheckBox check3 = (CheckBox) findViewById(R.id.clearMissedCall);
			// With no box checked, only a toast appears and no confirmation is built, so a cleanup
			// cannot start with nothing selected.
			if (!check1.isChecked() && !check2.isChecked()
					&& !check3.isChecked()) {
				Toast.makeText(this, "Please select something to clean...",
						2000).show();
			} else {
				alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// A fresh task for each confirmation, since an AsyncTask instance cannot
						// be executed twice.
						cleanUpAsyncTask = new CleanUpAsyncTask();
						cleanUpAsyncTask.execute();
					}
				});
				alertDialogBuilder.setNegativeButton("No", null);
				alertDialogBuilder.show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_slow,
				R.anim.slide_out_right_slow);
	}

	/**
	 * Asks for any activity that can view call-log content; if none is installed, startActivity
	 * throws ActivityNotFoundException and a toast is shown instead.
	 */
	private void openCallLogManager() {
		Intent callLogIntent = new Intent();
		callLogIntent.setAction(Intent.ACTION_VIEW);
		callLogIntent.setType(CallLog.Calls.CONTENT_TYPE);
		try {
			startActivity(callLogIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "No application found on device!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads views, so it must run on the UI thread; CleanUpAsyncTask calls it from onPreExecute
	 * before doInBackground starts.
	 */
	private void getCheck() {

		CheckBox check1 = (CheckBox) findViewById(R.id.clearIncomingCallLog);
		CheckBox check2 = (CheckBox) findViewById(R.id.clearOutgoingCache);
		CheckBox check3 = (CheckBox) findViewById(R.id.clearMissedCall);

		checkArray[0] = check1.isChecked();
		checkArray[1] = check2.isChecked();
		checkArray[2] = check3.isChecked();

	}

	/**
	 * Runs on the background thread and acts only on checkArray; each chosen type is deleted on
	 * its own, in the order incoming, outgoing, missed.
	 */
	private void cleanUp() {
		if (checkArray[0]) {
			Log.d("clean up", "incoming call===========");
			deleteAllIncomingCall();
		}
		if (checkArray[1]) {
			Log.d("clean up", "outgoing call===========");
			deleteAllOutgoingCall();
		}
		if (checkArray[2]) {
			Log.d("clean up", "missed call===========");
			deleteAllMissedCall();
		}
	}

	/**
	 * onPreExecute shows the non-cancelable dialog, takes the checkbox snapshot and disables the
	 * cleanup button; doInBackground runs cleanUp; onPostExecute restores the screen and counts
	 * again.
	 */
	class CleanUpAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setCancelable(false);
			if (!dialog.isShowing())

				dialog.show();
			getCheck();
			Button btn = (Button) findViewById(R.id.cleanupButton);
			btn.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			cleanUp();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
			Button btn = (Button) findViewById(R.id.cleanupButton);
			btn.setEnabled(true);
			checkArray[0] = false;
			CheckBox check1 = (CheckBox) findViewById(R.id.clearIncomingCallLog);
			checkArray[1] = false;
			CheckBox check2 = (CheckBox) findViewById(R.id.clearOutgoingCache);
			checkArray[2] = false;
			CheckBox check3 = (CheckBox) findViewById(R.id.clearMissedCall);
			check1.setChecked(false);
			check2.setChecked(false);
			check3.setChecked(false);
			// Reset before counting again, because showCount only adds.
			totalCount = 0;
			showCount();
			// totalCount now holds the entries left after deletion; for example, 250 remaining
			// outgoing entries exceed 200 and open the rate screen.
			if (totalCount > 200) {
				Intent intent = new Intent(CallsActivity.this,
						RateDialog.class);
				intent.putExtra("msg", "Call logs are cleaned.");
				startActivity(intent);
			}

		}

	}

	/**
	 * Counts again on every return to the screen, so entries removed in the call log viewer are
	 * reflected.
	 */
	@Override
	public void onResume() {
		super.onResume();
		totalCount = 0;
		showCount();

	}

	public void updateCredit() {
		AppSettings.setCreditsIncrement(this);
	}

	/**
	 * Takes the next ad from DatabaseHandlerAd; for the type "admob", matched ignoring case, it
	 * records the choice and shows a banner as the container's only child, and otherwise only
	 * makes the container visible.
	 */
	public void LoadAd() {
		IsAdFailToRevMob = false;
		DatabaseHandlerAd dbAd = new DatabaseHandlerAd(getApplicationContext());
		AdDetails objAdDetails = dbAd.getAdToDisplay();
		String strCurrentAdType = objAdDetails.getAdType();
		Log.e("AdType", "" + strCurrentAdType);
		if (strCurrentAdType.equalsIgnoreCase("admob")) {
			dbAd.updateAd(objAdDetails.getAdId());
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(objAdDetails.getAdId());
			AdRequest adRequest = new AdRequest.Builder().build();

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pins the container to the bottom of its parent.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layout.setLayoutParams(lp);

			layout.removeAllViews();

			layout.addView(mAdView);
			mAdView.loadAd(adRequest);
		} else {

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);

			layout.setVisibility(View.VISIBLE);
		}
	}
}

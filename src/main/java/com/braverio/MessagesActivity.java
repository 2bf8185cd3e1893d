package com.braverio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

public class MessagesActivity extends Activity implements View.OnClickListener {

	private final String uriInbox = "content://sms/inbox";
	private final String uriFailed = "content://sms/failed";
	private final String uriSent = "content://sms/sent";
	private final String uriDraft = "content://sms/draft";
	private final String uriAll = "content://sms";
	/**
	 * This is a running sum over the four folders. showCount only adds to it, so every caller sets
	 * it to 0 first.
	 */
	int totalCount;
	boolean clearSentSms = false;
	boolean clearInboxSms = false;
	boolean clearDraftSms = false;
	boolean ClearFailedSms = false;
	/**
	 * Index 0 is sent, 1 is inbox, 2 is draft and 3 is failed. getCheck fills it on the UI thread,
	 * so the background cleanUp reads only this array and never the check boxes.
	 */
	boolean checkArray[] = new boolean[4];
	ProgressDialog dialog;
	CleanUpAsyncTask cleanUpAsyncTask;
	
	Boolean IsAdFailToRevMob=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_messages);

		((Button) findViewById(R.id.cleanupButton)).setOnClickListener(this);
		((Button) findViewById(R.id.backarrow)).setOnClickListener(this);

		// One progress dialog is reused across runs: onPreExecute shows it and onPostExecute
		// dismisses it.
		dialog = new ProgressDialog(this);
		// An AsyncTask can execute only once, so each Yes answer builds a fresh task; this first
		// instance only fills the field.
		cleanUpAsyncTask = new CleanUpAsyncTask();
		
		try {

			// The ad list must be built before LoadAd reads the next ad. A failure in either is
			// printed and the screen still opens.
			Common.InitAdList(getApplicationContext());
			LoadAd();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	    
	    Handler mHandler = new Handler();   
		mHandler.postDelayed(new Runnable() 
		{
			 
				@Override
		        public void run() 
				{
					try
					{
						if(IsAdFailToRevMob==true)
						{
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
		}, 5000);
		
	}
	
	public void updateCredit()
	{	
		AppSettings.setCreditsIncrement(MessagesActivity.this);
	}

	//-------------------------LoadAdMob--------------------//
	
	public void LoadAd() {

		IsAdFailToRevMob=false;

		DatabaseHandlerAd dbAd = new DatabaseHandlerAd(
				getApplicationContext());
		AdDetails objAdDetails = dbAd.getAdToDisplay();

		String strCurrentAdType = objAdDetails.getAdType();
		Log.e("AdType", "" + strCurrentAdType);

		// An "admob" type, in any case, puts a banner at the bottom using the record's id as the
		// unit id. Any other type only makes the container visible.
		if (strCurrentAdType.equalsIgnoreCase("admob")) {

			dbAd.updateAd(objAdDetails.getAdId());

			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(objAdDetails.getAdId());

			AdRequest adRequest = new AdRequest.Builder().build();

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			layout.setLayoutParams(params);

			// Clearing first keeps a repeated LoadAd from adding a second banner.
			layout.removeAllViews();
			layout.addView(mAdView);

			mAdView.loadAd(adRequest);

		} else {

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			layout.setVisibility(View.VISIBLE);
		}

	}
	
	//------------------------------------------------------------------------------------//

	private void showCount() {

		Uri uri;
		Cursor c;
		// count of sent msg
		Button btn = 	(Button) findViewById(R.id.sentSMSCount);
		// Each count button also opens the messaging app through onClick.
		btn.setOnClickListener(this);
		uri = Uri.parse(uriSent);
		// A query with null projection and selection returns every row in the folder, so getCount
		// is the folder's message count.
		c = getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();

		// For example, with totalCount at 0 and folders of 10 sent, 40 inbox, 2 draft and 0 failed
		// messages, the sum ends at 52.
		totalCount = totalCount + c.getCount();

		btn.setText(c.getCount() + "");

		c.close();

		// count of inbox sms

		btn = (Button) findViewById(R.id.receivedSMSCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriInbox);
		c = getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();

		totalCount = totalCount + c.getCount();
		btn.setText(c.getCount() + "");

		c.close();

		// count of draft sms

		btn = (Button) findViewById(R.id.draftSMSCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriDraft);

		c = getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		
		totalCount = totalCount + c.getCount();
		
		btn.setText(c.getCount() + "");

		c.close();

		// count of failed sms

		btn = (Button) findViewById(R.id.failedSMSCount);
		btn.setOnClickListener(this);

		uri = Uri.parse(uriFailed);
		
		c = getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		totalCount = totalCount + c.getCount();

		btn.setText(c.getCount() + "");

		c.close();

	}

	class CleanUpAsyncTask extends AsyncTask<Void, Void, Void> {
		
   		@Override
		protected void onPreExecute() {
		   super.onPreExecute();
		   
		   // Making the dialog non-cancelable keeps the user on this screen until all deletion has
		   // finished.
		   dialog.setCancelable(false);
		   if(!dialog.isShowing()) {
			 dialog.show();
		   }
		   // The boxes are read here, on the UI thread, before doInBackground starts. The cleanup
		   // button is also disabled so a second run can't start during this one.
		   getCheck();
		   ((Button)findViewById(R.id.cleanupButton)).setEnabled(false);
	   }

	   @Override
	   protected Void doInBackground(Void... params) {
		   // cleanUp only queries and deletes through the content resolver, so it can run off the
		   // UI thread.
		   cleanUp();
		   return null;
	   }

	   @Override
	   protected void onPostExecute(Void result) {
		   super.onPostExecute(result);
		   if(dialog.isShowing()) {
			  dialog.dismiss();
		   }
		   ((Button)findViewById(R.id.cleanupButton)).setEnabled(true);
		   checkArray[0] = false;
		   ((CheckBox)findViewById(R.id.clearSentSMS)).setChecked(false);
		   checkArray[1] = false;
		   ((CheckBox)findViewById(R.id.clearReceivedSMS)).setChecked(false);
		   checkArray[2] = false;
		   ((CheckBox)findViewById(R.id.clearDraftSMS)).setChecked(false);
		   checkArray[3] = false;
		   ((CheckBox)findViewById(R.id.clearFailedSMS)).setChecked(false);
		   // This must be zeroed before showCount, which adds to the current value.
		   totalCount = 0;
		   showCount();
		   // This counts what is left after deletion. For example, if only the inbox was cleared
		   // and 250 sent messages remain, the rate dialog opens with the "Messages are cleaned."
		   // text.
		   if(totalCount>200){
				Intent intent = new Intent(MessagesActivity.this,RateDialog.class);
				intent.putExtra("msg","Messages are cleaned.");
				startActivity(intent);  
			   }
	   }
  }
	private void deleteAllFailedSms()
	{
		Uri folderUri = Uri.parse("content://sms/failed");
		Cursor c = getContentResolver().query(folderUri, null, null, null, null);

		while (c.moveToNext())
		{
			try
			{
				// using the id here...
				String pid = c.getString(0);

				String uri = "content://sms/" + pid;

				Log.d("delete all sms", "deleting sms -> " + uri);

				getContentResolver().delete(Uri.parse(uri), null, null);

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		c.close();
	}
	
	private void deleteAllDraftSms() {
		// Works like the failed-folder delete but walks the draft folder.
		Uri folderUri = Uri.parse("content://sms/draft");
		Cursor c = getContentResolver().query(folderUri, null, null, null, null);
		while (c.moveToNext()) {
			try {
				// using the id here...
				String pid = c.getString(0);
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);			
				getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
		c.close();
	}

	private void deleteAllSms() {
		Uri folderUri = Uri.parse("content://sms");
		Cursor c = getContentResolver().query(folderUri, null, null, null, null);

		while (c.moveToNext()) {
			try {
				// using the id here...
				String pid = c.getString(0);
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);				
				getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}

	private void deleteAllSmsSent() {
		// Walks the sent folder. It runs for checkArray[0].
		Uri folderUri = Uri.parse("content://sms/sent");
		Cursor c = getContentResolver().query(folderUri, null, null, null, null);

		while (c.moveToNext()) {
			try {
				// using the id here...
				String pid = c.getString(0);
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);
				getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}

	private void deleteAllInbox() {
		// Walks the inbox folder. It runs for checkArray[1].
		Uri folderUri = Uri.parse("content://sms/inbox");
		Cursor c = getContentResolver().query(folderUri, null, null, null, null);

		while (c.moveToNext()) {
			try {
				// using the id here...
				String pid = c.getString(0);
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);
				getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_messages, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		
		// All four count buttons lead to the same place: the messaging app.
		case R.id.sentSMSCount:
			openSmsManager();
			break;
		case R.id.draftSMSCount:
			openSmsManager();
			break;
		case R.id.failedSMSCount:
			openSmsManager();
			break;
		case R.id.receivedSMSCount:
			openSmsManager();
			break;
		case R.id.cleanupButton:

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			String msg = "Do you want to Clean Up";
			alertDialog.setMessage(msg);

			// The cleanup starts only when at least one box is ticked and the user answers Yes.
			if (((CheckBox) findViewById(R.id.clearSentSMS)).isChecked() ||
					((CheckBox) findViewById(R.id.clearReceivedSMS)).isChecked() ||
					((CheckBox) findViewById(R.id.clearDraftSMS)).isChecked() ||
					((CheckBox) findViewById(R.id.clearFailedSMS)).isChecked()) {
				// The Yes handler runs the cleanup. No closes the dialog with no action.
				alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						cleanUpAsyncTask = new CleanUpAsyncTask();
						cleanUpAsyncTask.execute();
					}
				});
				alertDialog.setNegativeButton("No", null);
				alertDialog.show();
			} else {
				Toast.makeText(MessagesActivity.this, "Please select something to clean...", 2000).show();
			}
			
		break;
		
		case R.id.backarrow:
			// Finishing with this slide matches the animation used in onBackPressed.
			finish();
			overridePendingTransition(R.anim.slide_in_left_slow,
					R.anim.slide_out_right_slow);
			break;
		default:
			break;
		}
	}

	private void openSmsManager() {
		// ACTION_MAIN with this MIME type asks the system for the default messaging app. If none
		// is found, a toast is shown instead.
		String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";

		Intent defineIntent = new Intent(Intent.ACTION_MAIN);
		defineIntent.setType(SMS_MIME_TYPE);

		try {
			startActivity(defineIntent);
		} catch (ActivityNotFoundException e) {

			Toast.makeText(this, "No application found on device!",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getCheck()
	{
		// These indexes must stay in the order cleanUp reads them.
		checkArray[0] = ((CheckBox) findViewById(R.id.clearSentSMS)).isChecked();
		checkArray[1] = ((CheckBox) findViewById(R.id.clearReceivedSMS)).isChecked();
		checkArray[2] = ((CheckBox) findViewById(R.id.clearDraftSMS)).isChecked();
		checkArray[3] = ((CheckBox) findViewById(R.id.clearFailedSMS)).isChecked();
	}
	
	private void cleanUp() {

		// This runs on the background thread. Only the ticked folders are deleted, in the order
		// sent, inbox, draft, failed.
		if (checkArray[0]) {
			Log.d("clean up", "delete sent sms===========");
			deleteAllSmsSent();
		}
		if (checkArray[1]) {
			Log.d("clean up", "delete inbox sms===========");
			deleteAllInbox();
		}
		if (checkArray[2]) {
			Log.d("clean up", "draft  sms===========");
			deleteAllDraftSms();
		}
		if (checkArray[3]) {
			Log.d("clean up", "failed  sms===========");
			
			deleteAllFailedSms();
		}
		
	}

	public void onResume() {
		super.onResume();
		// Recounts every time the screen comes back, for example after returning from the
		// messaging app, so the buttons show current numbers.
		totalCount = 0;
		showCount();

	}

	public void onBackPressed() {

		super.onBackPressed();
		// This gives the system back key the same slide-out animation as the back arrow.
		overridePendingTransition(R.anim.slide_in_left_slow,
				R.anim.slide_out_right_slow);

	}
}

/*
 * Shows the running processes, minus this app's own package, in a multi-choice list with their RAM
 * use, and closes the ones the user ticks. Each onResume starts CleanUpAsyncTask. Its background
 * step, getOpenApps, fills openAppsList and builds a fresh ProcessListAdapter; its UI-thread step
 * sums RAM and attaches that adapter. The close button hands the list to CommonLibrary.KillProcess
 * and then runs the same reload synchronously. Row checkboxes and item clicks both write the
 * selection flag on ProcessDetailInfo objects, which closeSelectedApps reads.
 */
package com.braverio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverio.adframework.AdDetails;
import com.braverio.adframework.Common;
import com.braverio.adframework.DatabaseHandlerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class TaskCloseActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ArrayList<ProcessDetailInfo> openAppsList;

	/**
	 * Sum of ramSize over openAppsList; ramSize values are treated as kilobytes, since they are
	 * multiplied by 1024 before formatting.
	 */
	long totalRamSize;
	long ramSize;
	/**
	 * Kilobyte total of the rows ticked at the last close, counted together with popUpCount.
	 */
	long popUpRamSize;
	private ProcessListAdapter mAdapter;
	ProgressDialog dialog;
	private ActivityManager mActivityManager;
	TextView appCount;
	private ListView openAppListView;
	int services;
	int popUpCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds content, or the window
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_close_activity);

		mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		dialog = new ProgressDialog(this);
		
		((Button) findViewById(R.id.taskCloseButton)).setOnClickListener(this);
		((Button) findViewById(R.id.backarrow)).setOnClickListener(this);

		openAppListView = (ListView) findViewById(R.id.taskListView);
		// Several rows can be ticked, but the selection that counts is the flag on each
		// ProcessDetailInfo, not the ListView's own checked state.
		openAppListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		openAppListView.setOnItemClickListener(this);
		appCount = (TextView) findViewById(R.id.appsCount);
		
		// Ad setup failures, including a missing ad record, are printed and ignored so the task
		// list still loads.
		try {
			Common.InitAdList(getApplicationContext());
			LoadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					IsAdFailToRevMob.booleanValue();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is made on every resume because an AsyncTask instance can run only once, so
		// returning to the screen always rescans.
		cleanUpAsyncTask = new CleanUpAsyncTask();
		cleanUpAsyncTask.execute();

	}

	CleanUpAsyncTask cleanUpAsyncTask;

	/**
	 * Loads the running processes, excluding this app, and creates the list adapter.
	 */
	private void getOpenApps() {

		// This runs on the AsyncTask's background thread. The list is built apart and only then
		// replaces openAppsList; the adapter made from it keeps that list, so the adapter still
		// attached keeps its own rows until the new one is attached later, on the UI thread.
		ArrayList<ProcessDetailInfo> processes = CommonLibrary.GetRunningProcess(this, mActivityManager);
		// A ProcessDetailInfo instance serves as the Comparator.
		Collections.sort(processes, new ProcessDetailInfo());
		for (int i = 0; i < processes.size(); i++) {
			ProcessDetailInfo temp = processes.get(i);
			if(temp.getPackageName().equalsIgnoreCase("com.braverio")){
				// Decrementing i re-tests the index the next element shifted into; with matches at
				// 2 and 3, removing 2 moves the other to 2, which is checked again.
				processes.remove(i--);
			}
		}
		openAppsList = processes;
		mAdapter = new ProcessListAdapter();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.taskCloseButton:
			closeSelectedApps();
			break;

		case R.id.backarrow:

			finish();
			overridePendingTransition(R.anim.slide_in_left_slow,
					R.anim.slide_out_right_slow);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ProcessDetailInfo appInfo = openAppsList.get(position);
		// Flipping the flag and notifying the adapter redraws the row, whose checkbox getView sets
		// from this flag.
		appInfo.setSelected(!appInfo.getSelected());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left_slow,
				R.anim.slide_out_right_slow);
	}

	/**
	 * Tallies the ticked rows, passes the whole list to KillProcess, then rescans on the UI thread
	 * and rebinds the list with a new adapter.
	 */
	private void closeSelectedApps() {

		ProcessDetailInfo temp = null;
		popUpCount=0;
		popUpRamSize = 0;
		for(int i=0; i< openAppsList.size(); i++) {
			temp = openAppsList.get(i);
			if(temp.getSelected()) {
				popUpCount++;
				popUpRamSize +=temp.ramSize;
			}
		}

		CommonLibrary.KillProcess(this, openAppsList, mActivityManager, true);
		// With ramSize in kilobytes, 51200 means more than 50 MB were ticked; only then is
		// RateDialog started.
		if (popUpRamSize > 51200L) {
			 Intent intent = new Intent(this, RateDialog.class);
			 intent.putExtra("msg","Selected tasks are closed.");
			 startActivity(intent);

		}
		// This rescan runs on the UI thread, replacing openAppsList and mAdapter before they are
		// re-summed and attached below; totalRamSize is reset because it still holds the previous
		// total.
		getOpenApps();
		totalRamSize=0;

		for(int i=0; i< openAppsList.size(); i++) {
			temp = openAppsList.get(i);
			totalRamSize += temp.ramSize;
			Log.d("totalRamSize------------"+ temp.getPackageName()," " +temp.ramSize );
		}
		// Multiplying by 1024 turns the kilobyte total into bytes for humanReadableByteCount.
		appCount.setText("Total RAM Size("+humanReadableByteCount(totalRamSize*1024)+")");

		openAppListView = (ListView) findViewById(R.id.taskListView);
		openAppListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		openAppListView.setAdapter(mAdapter);
		openAppListView.setOnItemClickListener(this);

	}

	/**
	 * Formats a byte count with one decimal and a binary prefix; 1536 gives exp 1, prefix K and
	 * 1536/1024, so "1.5 KB", while values under 1024, such as 500, print as "500 B".
	 */
	public static String humanReadableByteCount(long bytes) {
		int unit = 1024;
		String s;
		if (bytes < unit)
			s = bytes+" B";
		else {
			// exp is the floor of log base 1024, picking the largest unit not above the value; exp
			// - 1 indexes the prefix string, K for 1 up to E for 6, which a long cannot exceed.
			int exp = (int) (Math.log(bytes) / Math.log(unit));
			String pre = ("KMGTPE").charAt(exp - 1) + "";
			s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}

		return s;
	}

	/**
	 * Shows a non-cancelable progress dialog, scans processes off the UI thread, then sums RAM,
	 * attaches the new adapter and dismisses the dialog back on the UI thread.
	 */
	class CleanUpAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Reset here because onPostExecute only adds to the total.
			totalRamSize=0;
			super.onPreExecute();
			dialog.setCancelable(false);
			dialog.setMessage("Loading tasks...");
			if (!dialog.isShowing()) {
				dialog.show();
			}
			appCount.setText("Scanning..");

		}

		@Override
		protected Void doInBackground(Void... params) {

			getOpenApps();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);


			for (int i = 0; i < openAppsList.size(); i++) {
				ProcessDetailInfo temp = openAppsList.get(i);
				totalRamSize +=temp.ramSize;
				Log.d("totalRamSize------------"+ temp.getPackageName()," " +temp.ramSize );
			}
			Log.d("totalRamSize------------", " " +totalRamSize );
			// Attaching happens here because getOpenApps only builds the adapter in the
			// background, where views must not be touched.
			openAppListView.setAdapter(mAdapter);
			appCount.setText("Total RAM Size("+humanReadableByteCount(totalRamSize*1024)+")");
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	public class ProcessListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private CompoundButton.OnCheckedChangeListener cklistener;
		/**
		 * Captured when the adapter is built, so each adapter keeps the list current at that
		 * moment even after openAppsList is replaced.
		 */
		private final ArrayList<ProcessDetailInfo> mList = openAppsList;

		public ProcessListAdapter() {
			mInflater = LayoutInflater.from(TaskCloseActivity.this);

			cklistener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ProcessDetailInfo appinfo = (ProcessDetailInfo) buttonView
							.getTag();
					appinfo.setSelected(isChecked);

				}
			};
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.task_list_item, null);
			}

			ProcessDetailInfo processInfo = mList.get(position);

			ImageView icon = ((ImageView) convertView
					.findViewById(R.id.app_icon));
			TextView text_name = ((TextView) convertView
					.findViewById(R.id.app_name));
			TextView text_ram = ((TextView) convertView
					.findViewById(R.id.ramSize));
			CheckBox iconCheck = (CheckBox) convertView
					.findViewById(R.id.app_checkbox);
			// The tag is set before the listener and setChecked, so a callback fired by setChecked
			// writes the current row's item rather than the item this recycled view showed before.
			iconCheck.setTag(processInfo);
			iconCheck.setOnCheckedChangeListener(cklistener);
			iconCheck.setChecked(processInfo.getSelected());

			convertView.setVisibility(View.VISIBLE);

			Drawable drawable = processInfo.getIcon();

			if (drawable == null) {
				icon.setImageResource(android.R.drawable.ic_menu_info_details);
			} else {
				icon.setImageDrawable(drawable);
			}
			text_name.setText(processInfo.getLabel());

			text_ram.setText("RAM : "+humanReadableByteCount(processInfo.ramSize*1024));
			return convertView;
		}
	}

	public void updateCredit() {
		AppSettings.setCreditsIncrement(this);
	}

	Boolean IsAdFailToRevMob =false;
	
	/**
	 * Takes the next ad record from DatabaseHandlerAd. For an admob type it marks the record with
	 * updateAd, builds a banner whose unit id is the record's id, pins the adView container to the
	 * bottom and swaps in the banner before loading. Any other type only makes the container
	 * visible. A null record or type throws.
	 */
	public void LoadAd() {
		IsAdFailToRevMob =false;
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
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			
			layout.setLayoutParams(params);
			// Clearing first keeps repeated calls from stacking banners in the container.
			layout.removeAllViews();
			layout.addView(mAdView);
			mAdView.loadAd(adRequest);
		
		} else {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			layout.setVisibility(View.VISIBLE);
		}

	}
}

/*
 * Shows the combined cache size of apps that have launcher activities and how many processes are
 * running, and on request frees cache storage and kills those processes. onCreate wires the three
 * buttons, schedules totalCache and loads a banner; each onResume refreshes openAppsList off the
 * UI thread and updates the count button. The cleanup button opens a confirmation whose "Yes" runs
 * CleanUpAsyncTask: onPreExecute copies the checkboxes into checkArray, doInBackground acts on
 * that copy through cleanUp, and onPostExecute resets the boxes and labels. The fields count,
 * total and listCount are shared by totalCache's observer callbacks and the later rate prompt.
 */
package com.braverio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverio.adframework.AdDetails;
import com.braverio.adframework.Common;
import com.braverio.adframework.DatabaseHandlerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ApplicationBriefActivity extends Activity implements
		View.OnClickListener {

	ProgressDialog dialog;
	/**
	 * Snapshot of the two checkboxes taken on the UI thread before cleanup: index 0 means clear
	 * cache, index 1 means kill open apps. cleanUp reads it on the background thread, and
	 * onPostExecute sets both back to false.
	 */
	boolean[] checkArray = new boolean[2];
	private ActivityManager mActivityManager;
	/**
	 * Replaced as a whole by getOpenApps rather than edited in place; showCount displays its size
	 * minus one.
	 */
	private ArrayList<ProcessDetailInfo> openAppsList = new ArrayList<ProcessDetailInfo>();
	private TaskListAdapters.ProcessListAdapter mAdapter;
	CleanUpAsyncTask cleanUpAsyncTask;
	CleanUpAsyncTaskNew cleanUpAsyncTaskNew;
	/**
	 * Number of stats callbacks received so far; when it equals listCount, the size label is
	 * written.
	 */
	int count = 0;
	/**
	 * Sum in bytes of cacheSize over the callbacks received; after a cleanup it is also compared
	 * with 50 MB to decide whether to open the rate screen.
	 */
	long total = 0;
	/**
	 * Number of launcher activities queried, which equals the number of stats requests sent and so
	 * the number of callbacks expected.
	 */
	int listCount = 0;
	Boolean IsAdFailToRevMob = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_brief);
		((Button) findViewById(R.id.cleanupButton)).setOnClickListener(this);
		((Button) findViewById(R.id.backarrow)).setOnClickListener(this);
		((Button) findViewById(R.id.openAppCount)).setOnClickListener(this);
		// Obtained once here and handed to CommonLibrary both for listing processes and for
		// killing them.
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// One dialog is reused by every CleanUpAsyncTask run; the isShowing checks there keep it
		// from being shown twice or dismissed while hidden.
		dialog = new ProgressDialog(this);

		System.out
				.println("---------------------Total returned-----------"
						+ total);

		Handler h = new Handler();
		// Runs on the main thread 100 ms after onCreate, once the layout is in place. totalCache
		// sets total itself, as its callbacks arrive.
		h.postDelayed(new Runnable() {
			public void run() {
				totalCache();
			}
		}, 100);

		// Ad setup failures are only printed, so the rest of the screen still works without a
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

	@Override
	public void onResume() {
		super.onResume();
		// A new task on each resume, because an AsyncTask instance can execute only once; this
		// keeps the open-app count current after coming back from TaskCloseActivity.
		cleanUpAsyncTaskNew = new CleanUpAsyncTaskNew();
		cleanUpAsyncTaskNew.execute();
	}

	/**
	 * Looks up the hidden PackageManager method getPackageSizeInfo by reflection and asks it for
	 * the stats of each package that has a launcher activity. Answers arrive later through
	 * observer callbacks, so the value returned here holds only the callbacks received before the
	 * loop ends; the screen label is written by whichever callback brings count up to listCount.
	 */
	public long totalCache() {
		total = 0;
		try {
			PackageManager pm = getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			// Call the method 'getPackageSizeInfo' with the parameters
			// (packageName, PackageStatsObserver)
			// with invoke

			getPackageSizeInfo.setAccessible(true);

			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> mainList = getPackageManager().queryIntentActivities(mainIntent, 0);

			// listCount counts activities, not packages, so it matches the number of invoke calls
			// made in the loop below.
			listCount = mainList.size();

			System.out
					.println("---------------------mainList Count-----------"
							+ listCount);

			// Each iteration sends one asynchronous request and does not wait for its answer.
			for (final ResolveInfo rInfo : mainList) {
				final String packageName = rInfo.activityInfo.applicationInfo.packageName;

				getPackageSizeInfo.invoke(pm, packageName,
						new IPackageStatsObserver.Stub() {

							@Override
							public void onGetStatsCompleted(
									PackageStats pStats, boolean succeeded)
									throws RemoteException {
								// Observer callbacks come in on binder threads, several at
								// once, so count and total change only under the activity's
								// lock, and views are only touched through runOnUiThread below.
								synchronized (ApplicationBriefActivity.this) {
									count++;
									Log.d("Package Name:" + packageName,
											"Cache Size" + pStats.cacheSize);

									total += pStats.cacheSize;

									// Only the final expected callback writes the label; if fewer
									// than listCount callbacks arrive, the label is not written.
									if (count == listCount) {
										runOnUiThread(new Runnable() {
											public void run() {

												// bytes to MB
												float f = (float) total
														/ 1048576f;
												// Example: total 5242880 bytes gives f 5.0 and the
												// label "Size : 5.00MB".
												String s = String.format("%.2f", f);
												Log.d("Size", "" + s);
												TextView tv = (TextView) findViewById(R.id.totalAppCache);
												tv.setText("Size : " + s + "MB");

											}
										});
									}
								}

								System.out
										.println("---------------------Total from onGetStatsCompleted-----------"
												+ total);
							}
						});

			}

			System.out
					.println("---------------------Total from totalCache-----------"
							+ total);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Calls the hidden freeStorageAndNotify through reflection with a very large byte target,
	 * asking the system to free cache storage. The observer ignores its result, so this returns
	 * without knowing how much was freed; cleanUp calls it when the first checkbox was set.
	 */
	public void clearAppCache() {

		try {
			PackageManager pm = getPackageManager();
			Method freeStorageAndNotify = pm.getClass().getMethod(
					"freeStorageAndNotify", long.class,
					IPackageDataObserver.class);
			freeStorageAndNotify.setAccessible(true);
			freeStorageAndNotify.invoke(pm, 9999999999999L,
					new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName, boolean succeeded)
								throws RemoteException {

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same reflective approach with the hidden freeStorage(long, IntentSender), asking for
	 * 10000000000 bytes and passing no sender, so no result comes back.
	 */
	public void clearCache() {

		try {
			PackageManager pm = getPackageManager();
			Method freeStorageAndNotify = pm.getClass().getMethod(
					"freeStorage", long.class, IntentSender.class);
			freeStorageAndNotify.setAccessible(true);
			freeStorageAndNotify.invoke(pm, 10000000000L, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads views, so it must run on the UI thread before doInBackground starts; CleanUpAsyncTask
	 * calls it from onPreExecute.
	 */
	private void getCheck() {

		CheckBox check1 = (CheckBox) findViewById(R.id.clearCache);
		CheckBox check2 = (CheckBox) findViewById(R.id.killOpenApps);

		checkArray[0] = check1.isChecked();
		checkArray[1] = check2.isChecked();

	}

	/**
	 * Runs on the AsyncTask's background thread and acts only on checkArray, never on the
	 * checkboxes; when both are chosen, cache clearing happens before apps are killed.
	 */
	private void cleanUp() {
		if (checkArray[0]) {
			Log.d("clean up", "clear cache===========");
			clearAppCache();
		}
		if (checkArray[1]) {
			Log.d("clean up", "close open app===========");
			closeSelectedApps();
		}
	}

	/**
	 * Kills the processes in the current openAppsList, then reloads the list so the count shown
	 * afterwards reflects what is still running.
	 */
	private void closeSelectedApps() {
		CommonLibrary.KillProcess(this, openAppsList, mActivityManager, true);
		getOpenApps();
	}

	private void getOpenApps() {
		openAppsList = CommonLibrary.GetRunningProcess(this, mActivityManager);
	}

	/**
	 * Shows one less than the list size, so 8 listed processes display "7"; it touches a view and
	 * must run on the UI thread.
	 */
	private void showCount() {
		Button btn = (Button) findViewById(R.id.openAppCount);

		btn.setText((openAppsList.size() - 1) + "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.backarrow:
			finish();
			overridePendingTransition(R.anim.slide_in_left_slow,
					R.anim.slide_out_right_slow);
			break;
		case R.id.cleanupButton:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage("Do you want to Clean Up");

			CheckBox check1 = (CheckBox) findViewById(R.id.clearCache);
			CheckBox check2 = (CheckBox) findViewById(R.id.killOpenApps);
			// With neither box checked, only a toast appears and no confirmation is built, so
			// cleanup cannot start with nothing selected.
			if (!check1.isChecked() && !check2.isChecked()) {
				Toast.makeText(this,
						"Please select something to clean...",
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
		case R.id.openAppCount:
			Intent i = new Intent(this, TaskCloseActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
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
	 * Runs one confirmed cleanup: onPreExecute shows the non-cancelable dialog, takes the checkbox
	 * snapshot and disables the cleanup button so a second run cannot be started from it;
	 * doInBackground calls cleanUp; onPostExecute restores the screen.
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
			// When cache clearing was chosen, the label is set to zero directly rather than
			// measured again.
			if (checkArray[0]) {
				TextView tv = (TextView) findViewById(R.id.totalAppCache);
				tv.setText("Size 0MB");
			}
			checkArray[0] = false;
			CheckBox check1 = (CheckBox) findViewById(R.id.clearCache);
			checkArray[1] = false;
			CheckBox check2 = (CheckBox) findViewById(R.id.killOpenApps);
			check1.setChecked(false);
			check2.setChecked(false);

			// If apps were killed, closeSelectedApps already reloaded openAppsList, so the count
			// shows the result.
			showCount();
			// more than 50 MB of cache
			if (total > 50 * 1048576L) {
				// total is the cache measured in onCreate, not the amount freed; for example 60 MB
				// is 62914560 bytes, above 52428800, so the rate screen opens.
				Intent intent = new Intent(ApplicationBriefActivity.this,
						RateDialog.class);
				intent.putExtra("msg", "Application and cache are cleaned.");
				startActivity(intent);
			}

		}

	}

	/**
	 * Refreshes the running-process list off the UI thread, then updates the count button from
	 * onPostExecute on the UI thread.
	 */
	class CleanUpAsyncTaskNew extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getOpenApps();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			showCount();

		}

	}

	public void updateCredit() {
		AppSettings.setCreditsIncrement(this);
	}

	/**
	 * Takes the next ad from DatabaseHandlerAd. For the type "admob", matched ignoring case, it
	 * records the choice through updateAd, builds a banner that uses the ad id as its unit id, and
	 * places it as the only child of the adView container. Any other type only makes the container
	 * visible.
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

			// Clearing the container first leaves a single banner even when LoadAd runs again.
			layout.removeAllViews();

			layout.addView(mAdView);
			mAdView.loadAd(adRequest);
		} else {

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);

			layout.setVisibility(View.VISIBLE);
		}
	}

}

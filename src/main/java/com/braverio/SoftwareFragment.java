/*
 * Shows how many sent, inbox, draft and failed SMS and incoming, outgoing and missed calls the
 * device holds, plus the current clipboard text, and deletes the kinds the user ticks.
 * onCreateView inflates the layout and sends every tap to onClick, onActivityCreated captures the
 * activity and builds the progress dialog, and onResume refreshes the counts through showCount. A
 * confirmed clean-up runs CleanUpAsyncTask: onPreExecute copies the checkboxes into checkArray,
 * doInBackground deletes SMS, call-log and suggestion rows off the UI thread, and onPostExecute
 * clears browser data and the clipboard, resets the boxes and recounts. Separate reflection
 * helpers query or free app cache through hidden PackageManager methods.
 */
package com.braverio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Browser;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SoftwareFragment extends Fragment implements View.OnClickListener,
		CustomAnimationListener {

	/**
	 * Host activity behind every resolver call, view lookup and dialog. It is set in
	 * onActivityCreated and replaced whenever expand is called, so later calls act on the most
	 * recent activity passed in.
	 */
	Activity mActivity;
	View rootView;
	/**
	 * Built in onActivityCreated and replaced before each confirmed run in onClick.
	 */
	CleanUpAsyncTask cleanUpAsyncTask;
	/**
	 * Shared progress dialog: shown in onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog dialog;
	boolean totalAppCache = false;
	boolean killApp = false;
	boolean clearSentSms = false;
	boolean clearInboxSms = false;
	boolean clearDraftSms = false;
	boolean ClearFailedSms = false;
	boolean clearCallIncoming = false;
	boolean clearCallOutgoing = false;
	boolean clearCallMissed = false;
	boolean clearHistoryandBookmark = false;
	boolean clearGooglePlay = false;
	private final String uriInbox = "content://sms/inbox";
	private final String uriFailed = "content://sms/failed";
	private final String uriSent = "content://sms/sent";
	private final String uriDraft = "content://sms/draft";
	private final String uriAll = "content://sms";
	private final String uriCall = CallLog.Calls.CONTENT_URI.toString();
	/**
	 * Holds the clean-up choices, one slot per option: 2 sent, 3 inbox, 4 draft, 5 failed, 6
	 * incoming, 7 outgoing, 8 missed, 9 browser, 10 store suggestions, 11 clipboard. getCheck
	 * fills the slots on the UI thread, cleanUp reads them on the worker thread, and onPostExecute
	 * reads and then resets them.
	 */
	boolean checkArray[] = new boolean[12];
	/**
	 * Returned by totalCache once its latch opens.
	 */
	long total = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with no parent, so the container's layout params are not applied.
		// It is kept in rootView because showCount looks up its count buttons there.
		View v = inflater.inflate(R.layout.fragment_software, null);
		Button button = (Button) v.findViewById(R.id.cleanupButton);
		// Every clickable area registers this fragment as its listener, so onClick decides what to
		// do by view id.
		button.setOnClickListener(this);
		RelativeLayout appBrief = (RelativeLayout) v.findViewById(R.id.appBrief);
		appBrief.setOnClickListener(this);
		RelativeLayout taskManager = (RelativeLayout) v.findViewById(R.id.taskManager);
		taskManager.setOnClickListener(this);
		RelativeLayout appManager = (RelativeLayout) v.findViewById(R.id.appManager);
		appManager.setOnClickListener(this);
		RelativeLayout residualApk = (RelativeLayout) v.findViewById(R.id.residualApk);
		residualApk.setOnClickListener(this);
		RelativeLayout messages = (RelativeLayout) v.findViewById(R.id.messages);
		messages.setOnClickListener(this);
		RelativeLayout history = (RelativeLayout) v.findViewById(R.id.history);
		history.setOnClickListener(this);
		RelativeLayout calls = (RelativeLayout) v.findViewById(R.id.calls);
		calls.setOnClickListener(this);
		RelativeLayout clipboard = (RelativeLayout) v.findViewById(R.id.clipboard);
		clipboard.setOnClickListener(this);
		rootView = v;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// The dialog and the task need a Context, so they are created only after the activity
		// exists. mActivity must be set here before showCount or any clean-up step runs.
		dialog = new ProgressDialog(mActivity);
		cleanUpAsyncTask = new CleanUpAsyncTask();
	}

	@SuppressLint("NewApi")
	private void showCount() {
		Button btn = (Button) rootView.findViewById(R.id.sentSMSCount);
		btn.setOnClickListener(this);
		Uri uri = Uri.parse(uriSent);
		Cursor c = mActivity.getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		btn.setText(c.getCount() + "");
		c.close();
		btn = (Button) rootView.findViewById(R.id.receivedSMSCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriInbox);
		c = mActivity.getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		btn.setText(c.getCount() + "");
		c.close();
		btn = (Button) rootView.findViewById(R.id.draftSMSCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriDraft);
		c = mActivity.getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		btn.setText(c.getCount() + "");
		c.close();
		btn = (Button) rootView.findViewById(R.id.failedSMSCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriFailed);
		c = mActivity.getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst();
		btn.setText(c.getCount() + "");
		c.close();
		btn = (Button) rootView.findViewById(R.id.incomingCallCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriCall);
		// The call type is bound as an argument to "TYPE =?", so the incoming button counts only
		// rows whose type equals the incoming constant.
		String selection = CallLog.Calls.TYPE + " =?";
		String[] selectionArgs = { CallLog.Calls.INCOMING_TYPE + "" };
		c = mActivity.getContentResolver().query(uri, null, selection, selectionArgs, null);
		c.moveToFirst();
		btn.setText(c.getCount() + "");
		c.close();
		btn = (Button) rootView.findViewById(R.id.outgoingCallCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriCall);
		selection = CallLog.Calls.TYPE + " =?";
		String[] selectionArgs1 = { CallLog.Calls.OUTGOING_TYPE + "" };
		// Queries CallLog.Calls.CONTENT_URI directly, which is the same URI that uriCall was
		// parsed from.
		c = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				selection, selectionArgs1, null);
		c.moveToFirst();
		btn.setText(c.getCount() + "");
		c.close();
		btn = (Button) rootView.findViewById(R.id.missedCallCount);
		btn.setOnClickListener(this);
		uri = Uri.parse(uriCall);
		selection = CallLog.Calls.TYPE + " =?";
		String[] selectionArgs2 = { CallLog.Calls.MISSED_TYPE + "" };
		c = mActivity.getContentResolver().query(uri, null, selection, selectionArgs2, null);
		c.moveToFirst();
		btn.setText(c.getCount() + "");
		c.close();

		// The android.content ClipboardManager is used from Honeycomb on, and the android.text one
		// on older devices. In both branches an exception, such as calling toString on a null from
		// getText, is printed and leaves the text view unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			try {
				String clipText = clipboard.getText().toString();
				TextView textClipboard = (TextView) mActivity.findViewById(R.id.clipboardData);
				textClipboard.setText(clipText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			try {
				String clipText = clipboard.getText().toString();
				TextView textClipboard = (TextView) mActivity.findViewById(R.id.clipboardData);
				textClipboard.setText(clipText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the hidden getPackageSizeInfo by reflection and calls it for each app that has a
	 * launcher activity, then waits until every app has reported its cache size. Any failure,
	 * including the method being absent, is printed, and the current total is returned.
	 */
	public long totalCache() {
		// Reset so a repeated call does not add onto the previous sum.
		total = 0;
		try {
			PackageManager pm = mActivity.getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);

			getPackageSizeInfo.setAccessible(true);
			final Intent main = new Intent(Intent.ACTION_MAIN, null);
			main.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> pkgAppsList = mActivity.getPackageManager()
					.queryIntentActivities(main, 0);
			// The latch starts at one count per launcher activity, and each observer callback
			// counts down once. An app with several launcher activities is therefore queried, and
			// its cache size added, once per activity.
			final CountDownLatch reported = new CountDownLatch(pkgAppsList.size());

			for (ResolveInfo rInfo : pkgAppsList) {
				String packageName = rInfo.activityInfo.applicationInfo.packageName;

				getPackageSizeInfo.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
							throws RemoteException {
						// The log tag carries the package name, and the message carries that app's
						// cache size.
						Log.d("Package Name:" + packageName, "Cache Size" + pStats.cacheSize);
						// The observer adds each app's cache size into the field total as its
						// result arrives, on a binder thread. The field is reset to 0 at the start
						// of each call.
						synchronized (SoftwareFragment.this) {
							total += pStats.cacheSize;
						}
						reported.countDown();
					}
				});

			}
			// Blocks the calling thread until every callback has arrived. With no launcher
			// activities the count is zero, so it returns at once with total 0.
			reported.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Finds the hidden freeStorageAndNotify(long, IPackageDataObserver) by reflection and invokes
	 * it with the constant shown. Its observer's callback is empty, so nothing here learns when
	 * the call completes. A missing method or a refused call is printed and ignored.
	 */
	public void clearAppCache() {
		try {
			PackageManager pm = mActivity.getPackageManager();
			Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify",
					long.class, IPackageDataObserver.class);
			freeStorageAndNotify.setAccessible(true);
			freeStorageAndNotify.invoke(pm, 9999999999999L, new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(final String packageName, final boolean succeeded)
						throws RemoteException {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the same reflection route with the freeStorage(long, IntentSender) variant and a null
	 * sender, so no completion signal is delivered.
	 */
	public void clearCache() {
		try {
			PackageManager pm = mActivity.getPackageManager();
			Method freeStorageAndNotify = pm.getClass().getMethod("freeStorage", long.class,
					IntentSender.class);
			freeStorageAndNotify.setAccessible(true);
			freeStorageAndNotify.invoke(pm, 10000000000L, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists content providers with a null process name, which does not restrict the search to one
	 * process. It deletes every row of the suggestions table of whichever of the two named
	 * provider classes it finds. Finding the second name ends the scan at once, while finding the
	 * first lets the loop go on.
	 */
	private void clearMarketHistory() {
		List<ProviderInfo> providers = mActivity.getPackageManager().queryContentProviders(null, 0, 0);
		int count = providers.size();
		for (int j = 0; j < count; j++) {
			if (providers.get(j).name
					.equals("com.google.android.finsky.providers.RecentSuggestionsProvider")) {
				Uri uri = Uri
						.parse("content://com.google.android.finsky.RecentSuggestionsProvider/suggestions");
				mActivity.getContentResolver().delete(uri, null, null);
			} else if (providers.get(j).name
					.equals("com.android.vending.SuggestionsProvider")) {
				Uri uri = Uri.parse("content://com.android.vending.SuggestionsProvider/suggestions");
				mActivity.getContentResolver().delete(uri, null, null);
				return;
			}
		}
	}

	@SuppressLint("NewApi")
	private void clearClipboard() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("", "");
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText("");
		}
	}

	private void deleteAllIncomingCall() {
		// Deletes every incoming row in one provider call, with the type constant joined into the
		// selection text. deleteAllOutgoingCall binds its constant as an argument instead.
		mActivity.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
				CallLog.Calls.TYPE + "=" + CallLog.Calls.INCOMING_TYPE, null);
	}

	private void deleteAllOutgoingCall() {
		String selection = CallLog.Calls.TYPE + " =?";
		String[] selectionArgs = { CallLog.Calls.OUTGOING_TYPE + "" };
		int d = mActivity.getContentResolver().delete(CallLog.Calls.CONTENT_URI, selection,
				selectionArgs);
		// d is the number of rows the provider reports as deleted.
		Log.d("deleted " + d + " no. of calls", "-------------------------------");
	}

	private void deleteAllMissedCall() {
		mActivity.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
				CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE, null);
	}

	private void deleteAllFailedSms() {
		Uri folderUri = Uri.parse("content://sms/failed");
		Cursor c = mActivity.getContentResolver().query(folderUri, null, null, null, null);
		while (c.moveToNext()) {
			try {

				// Delete the SMS
				String pid = c.getString(0); // Get id;
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);
				mActivity.getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}

	private void deleteAllDraftSms() {
		Uri folderUri = Uri.parse("content://sms/draft");
		Cursor c = mActivity.getContentResolver().query(folderUri, null, null, null, null);
		// Same per-row delete as the other SMS folders: a failed row is printed and skipped.
		while (c.moveToNext()) {
			try {
				String pid = c.getString(0); // Get id;
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);
				mActivity.getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		c.close();
	}

	/**
	 * Walks the whole SMS table rather than one folder, so messages of every type are removed.
	 */
	private void deleteAllSms() {
		Uri folderUri = Uri.parse("content://sms");
		Cursor c = mActivity.getContentResolver().query(folderUri, null, null, null, null);
		while (c.moveToNext()) {
			try {
				String pid = c.getString(0); // Get id;
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);
				mActivity.getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}

	/**
	 * Deletes sent messages one id at a time, in the same way as the failed folder.
	 */
	private void deleteAllSmsSent() {
		Uri folderUri = Uri.parse("content://sms/sent");
		Cursor c = mActivity.getContentResolver().query(folderUri, null, null, null, null);
		while (c.moveToNext()) {
			try {
				String pid = c.getString(0); // Get id;
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);
				mActivity.getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}

	/**
	 * Deletes inbox messages one id at a time, in the same way as the failed folder.
	 */
	private void deleteAllInbox() {
		Uri folderUri = Uri.parse("content://sms/inbox");
		Cursor c = mActivity.getContentResolver().query(folderUri, null, null, null, null);
		while (c.moveToNext()) {
			try {
				String pid = c.getString(0); // Get id;
				String uri = "content://sms/" + pid;
				Log.d("delete all sms", "deleting sms -> " + uri);
				mActivity.getContentResolver().delete(Uri.parse(uri), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
	}

	@Override
	public void onClick(View v) {
		// The clean-up button asks for confirmation first. Each area opens its own activity with
		// the slow slide transition. Every count button opens the external call-log or messaging
		// app.
		int id = v.getId();
		switch (id) {
		case R.id.cleanupButton:
			new AlertDialog.Builder(mActivity).setMessage("Do you want to Clean Up")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// A fresh task is required for each run, because calling execute
							// again on a finished AsyncTask throws IllegalStateException.
							cleanUpAsyncTask = new CleanUpAsyncTask();
							cleanUpAsyncTask.execute();
						}
					}).setNegativeButton("No", null).show();
			break;
		case R.id.appBrief:
			Intent appBriefIntent = new Intent(mActivity, ApplicationBriefActivity.class);
			startActivity(appBriefIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			break;
		case R.id.taskManager:
			Intent taskManagerIntent = new Intent(mActivity, TaskCloseActivity.class);
			startActivity(taskManagerIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			break;
		case R.id.appManager:
			Intent appManagerIntent = new Intent(mActivity, AppManagerActivity.class);
			startActivity(appManagerIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			break;
		case R.id.residualApk:
			Intent residualApkIntent = new Intent(mActivity, ResidualAPKActivity.class);
			startActivity(residualApkIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			break;
		case R.id.incomingCallCount:
			openCallLogManager();
			break;
		case R.id.outgoingCallCount:
			openCallLogManager();
			break;
		case R.id.missedCallCount:
			openCallLogManager();
			break;
		case R.id.sentSMSCount:
			openSmsManager();
			break;
		case R.id.receivedSMSCount:
			openSmsManager();
			break;
		case R.id.draftSMSCount:
			openSmsManager();
			break;
		case R.id.failedSMSCount:
			openSmsManager();
			break;
		case R.id.messages:
			Intent messagesIntent = new Intent(mActivity,MessagesActivity.class);
			startActivity(messagesIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			break;
		case R.id.history:
			Intent historyIntent = new Intent(mActivity,HistoryActivity.class);
			startActivity(historyIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			break;
		case R.id.calls:
			Intent callsIntent = new Intent(mActivity,CallsActivity.class);
			startActivity(callsIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			break;
		// This last case has no break; being last, control simply leaves the switch.
		case R.id.clipboard:
			Intent clipboardIntent = new Intent(mActivity,ClipboardActivity.class);
			startActivity(clipboardIntent);
			mActivity.overridePendingTransition(R.anim.slide_in_right_slow,
					R.anim.slide_out_left_slow);
			
		}
	}

	/**
	 * Asks the system for any activity that views the call-log content type. If none is installed,
	 * the ActivityNotFoundException becomes a short toast instead of a crash.
	 */
	private void openCallLogManager() {
		Intent callLogIntent = new Intent();
		callLogIntent.setAction(Intent.ACTION_VIEW);
		callLogIntent.setType(CallLog.Calls.CONTENT_TYPE);
		try {
			mActivity.startActivity(callLogIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "No application found on device!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same pattern with ACTION_MAIN and the messaging MIME type, but started through the
	 * fragment's startActivity.
	 */
	private void openSmsManager() {
		String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";
		Intent defineIntent = new Intent(Intent.ACTION_MAIN);
		defineIntent.setType(SMS_MIME_TYPE);
		try {
			startActivity(defineIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "No application found on device!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// ----------------------------------------------------- cleanup-----------------//

	private void getCheck() {
		// View state must be read on the UI thread, which is why onPreExecute calls this. The
		// boxes are read once, so ticking them during a run does not change what cleanUp does.
		checkArray[2] = ((CheckBox) mActivity.findViewById(R.id.clearSentSMS)).isChecked();
		checkArray[3] = ((CheckBox) mActivity.findViewById(R.id.clearReceivedSMS)).isChecked();
		checkArray[4] = ((CheckBox) mActivity.findViewById(R.id.clearDraftSMS)).isChecked();
		checkArray[5] = ((CheckBox) mActivity.findViewById(R.id.clearFailedSMS)).isChecked();
		checkArray[6] = ((CheckBox) mActivity.findViewById(R.id.clearIncomingCallLog))
				.isChecked();
		checkArray[7] = ((CheckBox) mActivity.findViewById(R.id.clearOutgoingCache)).isChecked();
		checkArray[8] = ((CheckBox) mActivity.findViewById(R.id.clearMissedCall)).isChecked();
		checkArray[9] = ((CheckBox) mActivity.findViewById(R.id.clearHistoryBookmark))
				.isChecked();
		checkArray[10] = ((CheckBox) mActivity.findViewById(R.id.clearGooglePlay)).isChecked();
		checkArray[11] = ((CheckBox) mActivity.findViewById(R.id.clearClipboard)).isChecked();
	}

	/**
	 * Runs on the AsyncTask worker thread and performs only provider deletions, leaving steps that
	 * touch views to onPostExecute. The order is sent, inbox, draft, failed, then incoming,
	 * outgoing and missed calls, then store suggestions.
	 */
	private void cleanUp() {
		if (checkArray[0]) {
			Log.d("clean up", "clear cache===========");
		}
		if (checkArray[1]) {
			Log.d("clean up", "close open app===========");
		}
		if (checkArray[2]) {
			Log.d("clean up", "delete sent sms===========");
			deleteAllSmsSent();
		}
		if (checkArray[3]) {
			Log.d("clean up", "delete inbox sms===========");
			deleteAllInbox();
		}
		if (checkArray[4]) {
			Log.d("clean up", "draft  sms===========");

			deleteAllDraftSms();
		}
		if (checkArray[5]) {
			Log.d("clean up", "failed  sms===========");

			deleteAllFailedSms();
		}
		if (checkArray[6]) {
			Log.d("clean up", "incoming call===========");

			deleteAllIncomingCall();
		}
		if (checkArray[7]) {
			Log.d("clean up", "outgoing call===========");

			deleteAllOutgoingCall();
		}
		if (checkArray[8]) {
			Log.d("clean up", "missed call===========");

			deleteAllMissedCall();
		}
		// browser history and clipboard are cleared on the UI thread in onPostExecute
		if (checkArray[9]) {

		}
		if (checkArray[10]) {
			Log.d("clean up", "market history===========");

			clearMarketHistory();
		}
		if (checkArray[11]) {
		}
	}

	/**
	 * Clears browser history through the Browser helpers, including a history time frame of -1 to
	 * -1, then deletes every bookmark row and every saved search row.
	 */
	private void clearHistoryBookMark() {
		Browser.clearHistory(mActivity.getContentResolver());
		Browser.deleteHistoryTimeFrame(mActivity.getContentResolver(), -1, -1);
		mActivity.getContentResolver().delete(Browser.BOOKMARKS_URI, null, null);
		mActivity.getContentResolver().delete(Browser.SEARCHES_URI, null, null);
	}

	/**
	 * One clean-up run: onPreExecute and onPostExecute on the UI thread, deletion in between on a
	 * worker thread. An instance can execute only once.
	 */
	class CleanUpAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			cleanUp();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so it stays up while the deletes run. The isShowing
			// check keeps it from being shown twice.
			dialog.setCancelable(false);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			getCheck();
			Button button = (Button) mActivity.findViewById(R.id.cleanupButton);
			// Disabling the button stops a second run from starting until onPostExecute enables it
			// again.
			button.setEnabled(false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();

			}
			Button button = (Button) mActivity.findViewById(R.id.cleanupButton);
			button.setEnabled(true);
			if (checkArray[0]) {
			}
			// Browser and clipboard clearing run here on the UI thread. After the clipboard is
			// cleared, the on-screen text is emptied to match.
			if (checkArray[9]) {
				Log.d("clean up", "market browser history===========");
				clearHistoryBookMark();
			}
			if (checkArray[11]) {
				Log.d("clean up", "delete clipboard ===========");
				clearClipboard();
				TextView clipboardData = (TextView) mActivity.findViewById(R.id.clipboardData);
				clipboardData.setText("");
			}
			// Each slot and its box are reset, so the next run starts with nothing selected unless
			// the user ticks boxes again.
			checkArray[2] = false;
			((CheckBox) mActivity.findViewById(R.id.clearSentSMS)).setChecked(false);

			checkArray[3] = false;
			((CheckBox) mActivity.findViewById(R.id.clearReceivedSMS)).setChecked(false);

			checkArray[4] = false;
			((CheckBox) mActivity.findViewById(R.id.clearDraftSMS)).setChecked(false);

			checkArray[5] = false;
			((CheckBox) mActivity.findViewById(R.id.clearFailedSMS)).setChecked(false);

			checkArray[6] = false;
			((CheckBox) mActivity.findViewById(R.id.clearIncomingCallLog)).setChecked(false);

			checkArray[7] = false;
			((CheckBox) mActivity.findViewById(R.id.clearOutgoingCache)).setChecked(false);

			checkArray[8] = false;
			((CheckBox) mActivity.findViewById(R.id.clearMissedCall)).setChecked(false);

			checkArray[9] = false;
			((CheckBox) mActivity.findViewById(R.id.clearHistoryBookmark)).setChecked(false);

			checkArray[10] = false;
			((CheckBox) mActivity.findViewById(R.id.clearGooglePlay)).setChecked(false);

			checkArray[11] = false;
			((CheckBox) mActivity.findViewById(R.id.clearClipboard)).setChecked(false);
			// Recounting makes the buttons reflect what was just deleted.
			showCount();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts refresh each time the fragment resumes, for example after returning from the
		// messaging app.
		showCount();
	}

	/**
	 * Listener callback that swaps in the given activity as mActivity; later resolver calls and
	 * view lookups use it.
	 */
	@Override
	public void expand(Activity v) {
		mActivity = v;
	}
}

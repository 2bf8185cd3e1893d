/*
 * Lists the device's launchable, non-system apps with icon, install date and code size, and lets
 * the user tick some and send each to the system uninstall screen. Every onResume starts
 * LoadAppsAsync, which clears the list, queries launcher activities on a background thread and
 * posts each row to the UI thread. getPackageSize asks the package manager for sizes, and its
 * callbacks add to the shared totalApps and size counters. Packages chosen for uninstall are kept
 * in hashMap; the next load strikes out those still installed, and onPostExecute totals the rest
 * to decide whether to open RateDialog. A banner ad is set up once in onCreate.
 */
package com.braverio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppManagerActivity extends Activity  implements View.OnClickListener{

	/**
	 * Rows shown by the adapter, in list order; changed only on the UI thread: cleared in
	 * onPreExecute, added via runOnUiThread, sorted in onPostExecute and in the last size
	 * callback.
	 */
	ArrayList<ApplicationInfo> mApplications;
	/**
	 * Package name to row for apps sent to the uninstall screen; entries stay until the next load
	 * decides which of them are really gone.
	 */
	HashMap<String, ApplicationInfo> hashMap;
	ListView list;
	TextView appCount;
	int totalApps;
	AppListAdapter adapter;
	ProgressBar pBar;
	String packageName;
	long popUpPackageSize;
	String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
	/**
	 * Running sum in bytes of the code sizes reported by the size callbacks of the current load.
	 */
	long size = 0;
	PackageManager manager;
	boolean isLastThreadCompleting = false;
	long tempPackageSize;
	boolean isUninstalled=false, isComingFromUninstalled= false;
	int count =0;
	Boolean IsAdFailToRevMob = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appmanager);
		
		Button back=(Button) findViewById(R.id.backarrow);
		back.setOnClickListener(this);
		
		hashMap= new HashMap<String,ApplicationInfo>();
		manager = getPackageManager();
		pBar = (ProgressBar) findViewById(R.id.progressBar1);
		appCount = (TextView) findViewById(R.id.appsCount);

		list = (ListView) findViewById(R.id.list);

		mApplications = new ArrayList<ApplicationInfo>();
		adapter = new AppListAdapter();
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ApplicationInfo appInfo = mApplications.get(position);
				// Tapping anywhere on a row flips the same flag the checkbox writes, and the
				// refresh redraws the checkbox to match.
				appInfo.isChecked = !appInfo.isChecked;
				adapter.notifyDataSetChanged();
			}

		});		

		findViewById(R.id.uninstall).setOnClickListener(new View.OnClickListener() {
			int index;
			@Override
			public void onClick(View v) {

				int cnt = mApplications.size();
				if(cnt > 0)
				{

					// Each checked row starts its own ACTION_DELETE screen, so ticking three apps
					// opens three uninstall prompts; each row is remembered in hashMap before the
					// user answers.
					for (int i = 0; i < cnt; i++) {
						ApplicationInfo appInfo = mApplications.get(i);
						if(appInfo.isChecked)
						{
							hashMap.put(appInfo.packageName.toString(), appInfo);
							Uri packageURI = Uri.parse("package:"+appInfo.packageName.toString());
							Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
							startActivity(uninstallIntent);
							index =i;
						}
					}
				}
				else
					Toast.makeText(getApplication(), "No application installed", 200).show();
			}
		});
		// Ad setup failures, including a null ad type in LoadAd, are caught here so the activity
		// still opens.
		try {
			Common.InitAdList(getApplicationContext());
			LoadAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
		    try {
		    	IsAdFailToRevMob.booleanValue();
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
			}
		    }
		 }, 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from an uninstall prompt, so the list shows
		// what is installed now and the pending hashMap entries get checked.
		new LoadAppsAsync().execute("");
	}

	public class LoadAppsAsync extends AsyncTask<String, Progress, Boolean>
	{
		long totalSize;
		ProgressDialog d;
		int currentI;
		@Override
		protected void onPreExecute() {
			// The list stays disabled until the first progress update arrives.
			totalApps = 0;
			list.setEnabled(false);
			size =0;
			mApplications.clear();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {	
				Log.d("inDoinBackground", "-------------");
				isLastThreadCompleting =false;
				loadApplications();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Progress... values) {
			adapter.notifyDataSetChanged();
			list.setEnabled(true);

			Progress p =values[0];

			pBar.setMax(p.total);
			pBar.setProgress(p.current);
			appCount.setText("Scanning.." + p.app);
			list.requestLayout();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Entries left in hashMap are packages sent to uninstall that this load did not find,
			// because each package it found was removed from the map; those removals were posted
			// to the UI thread during the load, ahead of this callback.
			if(!hashMap.isEmpty())
			{
				long tempSize=0;
				Object[] keys = hashMap.keySet().toArray();
				for (int i = 0; i < hashMap.size(); i++) {
					tempSize+= hashMap.get(keys[i].toString()).packageSize;
				}
				// 50*1024*1024 is 52,428,800 bytes: two removed apps of 30 MB each sum to 60 MB
				// and open RateDialog with "2 applications are uninstalled.", while a single 10 MB
				// app opens nothing. The sizes come from the previous load's callbacks, and
				// hashMap is emptied either way.
				if(tempSize > (50*1024*1024)){
					Intent intent= new Intent(AppManagerActivity.this,RateDialog.class);
					if(hashMap.size() ==1)
						intent.putExtra("msg", hashMap.size()+" application is uninstalled.");
					else
						intent.putExtra("msg", hashMap.size()+" applications are uninstalled.");
					startActivity(intent);
				}
				hashMap.clear();
			}

			// ApplicationInfo serves as the Comparator; after sorting, the final totals are shown
			// and the progress bar is filled.
			Collections.sort(mApplications, new ApplicationInfo());
			adapter.notifyDataSetChanged();
			
			Log.d("on getapp info","--------------Size ->" + size +" ======== ");
			appCount.setText("Total Apps("+ totalApps + ")     Occupied ("+ humanReadableByteCount(size)+")");
			pBar.setProgress(pBar.getMax());
		}

		private void loadApplications() throws PackageManager.NameNotFoundException {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			
		    List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent,
                    0);
			Log.d("apps Size", "------" + apps.size());
			if(apps != null)
			{
				// Drops this app's own packages; remove(i--) steps back so the item that slid into
				// slot i is tested next, e.g. removing index 2 makes the old index 3 the new 2,
				// which the next pass checks.
				for(int i =0;i<apps.size();i++)
				{
					ResolveInfo info = apps.get(i);
					if(info.activityInfo.applicationInfo.packageName.contains("com.braverio"))
						apps.remove(i--);
				}
			}
			if(apps != null) {
				// count includes system apps, which get no row, so the progress total can exceed
				// the number of rows shown.
				final int count = apps.size();

				for(int i =0;i<count;i++) {
					final ApplicationInfo application = new ApplicationInfo();
					currentI=i;
					ResolveInfo info = apps.get(i);
					// Only apps without FLAG_SYSTEM get a row, a size request and a progress
					// update.
					if((info.activityInfo.applicationInfo.flags  & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
						application.title = info.loadLabel(manager);
						application.packageName = info.activityInfo.applicationInfo.packageName;
						// Only the request for the final index asks its callback to re-sort and
						// refresh the list.
						if(i==count-1)
							getPackageSize(manager, application, true);
						else
							getPackageSize(manager, application, false);

						PackageInfo pi;
						try {
							pi = manager.getPackageInfo(application.packageName.toString(), PackageManager.GET_ACTIVITIES);
						} catch (PackageManager.NameNotFoundException e) {
							// Removed during the scan: it gets no row, and the scan goes on.
							e.printStackTrace();
							continue;
						}
						long fi = pi.firstInstallTime;
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(fi);

						// Calendar.MONTH is zero-based, so it indexes months directly: January
						// gives 0 and "Jan".
						application.date = "Date: " +c.get(Calendar.DATE)+"-"+months[(c.get(Calendar.MONTH))]+"-"+c.get(Calendar.YEAR);
						application.icon = info.activityInfo.loadIcon(manager);
						// Rows are added on the UI thread because the adapter reads mApplications
						// there; a package seen again is struck out of hashMap so it does not
						// count as uninstalled.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								/*	For removing the recently uninstalled apps from the calculation*/
								if(hashMap.containsKey(application.packageName))
									hashMap.remove(application.packageName);	
								mApplications.add(application);

							}
						});

						// current is the index into all count entries, so skipped system apps
						// leave gaps in the bar's progress.
						publishProgress(new Progress(count,i,application.title.toString()));
					}
				}

			}
		}
	}

	/**
	 * Calls PackageManager.getPackageSizeInfo by reflection; the observer may run later off the UI
	 * thread, writes codeSize into the row, then updates the shared totals on the UI thread. Only
	 * codeSize is counted, not data or cache sizes.
	 */
	public void getPackageSize(PackageManager pm, final ApplicationInfo appInfo, final boolean isLastThread) {
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(pm,appInfo.packageName, new IPackageStatsObserver.Stub() {
				@Override
				public void onGetStatsCompleted(PackageStats pStats,
						boolean succeeded) throws RemoteException {
					appInfo.packageSize = pStats.codeSize;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// These totals are shared by all callbacks of one load and are reset in
							// onPreExecute, so they change only here, on the UI thread.
							totalApps ++;
							size += pStats.codeSize;
							appCount.setText("Total Apps("+ totalApps + ")     Occupied ("+ humanReadableByteCount(size)+")");
							if(isLastThread)
							{
								Collections.sort(mApplications, new ApplicationInfo());
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			
			// If the reflective lookup or call throws, the row keeps its default size and no
			// totals change.
			isLastThreadCompleting =true;
			e.printStackTrace();
		}
	}

	/**
	 * Formats with 1024-based units, where exp is the whole power of 1024 and picks K, M, G and so
	 * on: 1536 gives exp 1, 'K' and "1.5 KB"; 52,428,800 gives exp 2 and "50.0 MB"; 500 stays "500
	 * B".
	 */
	public static String humanReadableByteCount(long bytes) {
		int unit = 1024;
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = ("KMGTPE").charAt(exp-1) + "";
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public class AppListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public AppListAdapter(){
			mInflater = LayoutInflater.from(AppManagerActivity.this);
		}
		public int getCount() {
			return mApplications.size();
		}
		public Object getItem(int position) {
			return mApplications.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reuses a recycled row when one is given and inflates only when convertView is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) 
				convertView = mInflater.inflate(R.layout.app_list_item, null);

			final ApplicationInfo appInfo = mApplications.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
			TextView text_name = (TextView) convertView.findViewById(R.id.app_name);
			CheckBox iconCheck = (CheckBox) convertView.findViewById(R.id.app_checkbox);

			// The tag is set before setChecked because setChecked fires cklistener, which writes
			// to whatever row the tag holds; on a recycled view the old tag would otherwise
			// receive this row's state.
			iconCheck.setTag(appInfo);
			iconCheck.setOnCheckedChangeListener(cklistener);
			iconCheck.setChecked(appInfo.isChecked);
			convertView.setVisibility(View.VISIBLE);

			Drawable drawable = appInfo.icon;
			// Rows whose icon was not loaded fall back to a platform info icon.
			if (drawable == null) {
				icon.setImageResource(android.R.drawable.ic_menu_info_details);
			} else {
				icon.setImageDrawable(drawable);
			}
			text_name.setText(appInfo.title);

			TextView text_date = (TextView) convertView.findViewById(R.id.date);
			text_date.setText(appInfo.date);
			TextView text_size = (TextView) convertView.findViewById(R.id.size);
			text_size.setText(humanReadableByteCount(appInfo.packageSize));
			return convertView;
		}

		/**
		 * One listener shared by all rows; it finds its row through the checkbox tag.
		 */
		private CompoundButton.OnCheckedChangeListener cklistener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ApplicationInfo appinfo = (ApplicationInfo) buttonView.getTag();
				appinfo.isChecked = isChecked;
			}
		};
	}

	/**
	 * Snapshot passed through publishProgress: total entries, current index and the app label
	 * shown after "Scanning..".
	 */
	public class Progress
	{
		public Progress(int total,int cur,String app){
			this.total = total;
			this.current=cur;
			this.app=app;
		}
		int total;
		int current;
		String app;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The back arrow closes the screen with the same slide animation as the system back key.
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
	
	/**
	 * Adds one credit through AppSettings.
	 */
	public void updateCredit()
	{
		 AppSettings.setCreditsIncrement(this);
	}

	/**
	 * Takes the next ad from DatabaseHandlerAd. An "admob" type, in any letter case, passes the ad
	 * id to updateAd, uses that id as the unit id of a new banner, and makes the banner the only
	 * child of the bottom-aligned container. Any other type only makes the container visible.
	 */
	public void LoadAd()
	{
		IsAdFailToRevMob = false;
		DatabaseHandlerAd dbAd = new DatabaseHandlerAd(getApplicationContext());
		AdDetails objAdDetails = dbAd.getAdToDisplay();
		String strCurrentAdType = objAdDetails.getAdType();
		Log.e("AdType", ""+strCurrentAdType);
		if(strCurrentAdType.equalsIgnoreCase("admob"))
		{
			dbAd.updateAd(objAdDetails.getAdId());
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(objAdDetails.getAdId());
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			RelativeLayout layout=(RelativeLayout)
					findViewById(R.id.adView);
			RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layout.setLayoutParams(params);
			layout.removeAllViews();
			layout.addView(mAdView);
			mAdView.loadAd(adRequest);
		}
		else
		{
			RelativeLayout layout = (RelativeLayout)
					findViewById(R.id.adView);
			layout.setVisibility(View.VISIBLE);
		}
	}
}

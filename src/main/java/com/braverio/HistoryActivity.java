/*
 * Lists the titles read from the browser's Browser.BOOKMARKS_URI provider and, after a confirm
 * dialog, clears the browser data, the Play Store search suggestions, or both, as chosen by two
 * checkboxes. onCreate fills browserHistory, gives list1 a height that fits its rows and loads a
 * banner ad. A tap on the clean-up button starts a CleanUpAsyncTask. Its onPreExecute copies the
 * checkboxes into checkArray, doInBackground clears the Play Store suggestions, and onPostExecute
 * clears the browser data, empties the list and unchecks both boxes.
 */
package com.braverio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverio.adframework.AdDetails;
import com.braverio.adframework.Common;
import com.braverio.adframework.DatabaseHandlerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends Activity implements View.OnClickListener
{
	boolean clearHistoryandBookmark = false;
	boolean clearGooglePlay = false;
	/**
	 * Snapshot of the checkboxes: index 0 is the history-and-bookmark box, index 1 the Google Play
	 * box. getCheck writes it on the UI thread, cleanUp and onPostExecute read it, and
	 * onPostExecute resets both entries to false.
	 */
	boolean[] checkArray = new boolean[2];
	Boolean IsAdFailToRevMob = false;
	
	/**
	 * Titles shown in list1. adapter1 keeps this same list object, so the list must be changed in
	 * place, never replaced.
	 */
	ArrayList<String> browserHistory;
	ArrayList<String> marketHistory;
	ListView list1, list2;
	/**
	 * One ProgressDialog is reused for every run. onPreExecute shows it only if it is not already
	 * showing, and onPostExecute dismisses it.
	 */
	ProgressDialog dialog;
	CleanUpAsyncTask cleanUpAsyncTask;
	MyCustomBaseAdapter adapter1, adapter2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		((Button) findViewById(R.id.cleanupButton)).setOnClickListener(this);
		((Button) findViewById(R.id.backarrow)).setOnClickListener(this);
		
		dialog = new ProgressDialog(HistoryActivity.this);
		cleanUpAsyncTask = new CleanUpAsyncTask();
		list1 = (ListView) findViewById(R.id.list1);
		
		browserHistory = new ArrayList<String>();
		
		// This must run before size is read below, because the list starts empty and the height is
		// computed from its count.
		displayHistory();
		
		int size = browserHistory.size();
		// When there are rows, the divider below the list is hidden. onPostExecute shows it again
		// after it empties the list.
		if(size>0)
		{
			findViewById(R.id.lastDivider).setVisibility(View.INVISIBLE);
		}
		
		// Each list row is rowHeight pixels tall, and the list is sized to fit its rows. It is
		// capped at 6 rows, or 12 on "xlarge". If V40dip resolves to 80 px, 9 entries give 480 px
		// on "Small" and 3 entries give 240 px. With no entries the height is 0.
		int rowHeight = (int)getResources().getDimension(R.dimen.V40dip);
		
		if (getResources().getString(R.string.deviceType).equals("Small"))
		{	
			if(size>=6)
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * 6);
				list1.setLayoutParams(lp);
			}
			else
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * size);
				list1.setLayoutParams(lp);
			}
		}
		else if(getResources().getString(R.string.deviceType).equals("xlarge"))
		{
			if(size>=12)
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * 12);
				list1.setLayoutParams(lp);
			}
			else
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * size);
				list1.setLayoutParams(lp);
			}
		}
		else
		{
			if(size>=6)
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * 6);
				list1.setLayoutParams(lp);
			}
			else
			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight * size);
				list1.setLayoutParams(lp);
			}
		}
		
		adapter1 = new MyCustomBaseAdapter(this, browserHistory);
		list1.setAdapter(adapter1);
		
		// Any exception from the ad setup, such as a null ad record or a null ad type reaching
		// LoadAd, is printed, and the screen stays usable without a banner.
		try
		{
			Common.InitAdList(getApplicationContext());
			LoadAd();
		}
		catch (Exception e1)
		{
		e1.printStackTrace();
		}
		
		new Handler().postDelayed(new Runnable()
		{
			
			@Override
			public void run() 
			{
				try
				{
					IsAdFailToRevMob.booleanValue();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 5000);
	}
	
	/**
	 * Asks the PackageManager for content providers and checks each one by class name. A match on
	 * the finsky provider deletes every row of its suggestions URI, and the loop goes on. A match
	 * on the vending provider deletes its suggestions and ends the loop. If neither provider is
	 * listed, nothing is deleted. This runs on the task's background thread, through cleanUp.
	 */
	private  void clearMarketHistory()
	{
	    PackageManager pm = getPackageManager();
	    List<ProviderInfo> providers = pm.queryContentProviders(null, 0, 0);

	    int count = providers.size();
	    for(int i = 0; i < count; i++)
	    {	
	        if(providers.get(i).name.equals("com.google.android.finsky.providers.RecentSuggestionsProvider"))
	        {
	            Uri uri = Uri.parse("content://com.google.android.finsky.RecentSuggestionsProvider/suggestions");
	            getContentResolver().delete(uri, null, null);
	        }
	        else if(providers.get(i).name.equals("com.android.vending.SuggestionsProvider"))
	        {
	            Uri uri = Uri.parse("content://com.android.vending.SuggestionsProvider/suggestions");
	            getContentResolver().delete(uri, null, null);

	            break;
	        }
	    }
	}

	/**
	 * Calls clearHistory, then deleteHistoryTimeFrame with -1 and -1, then deletes from the
	 * bookmarks and searches tables with a null selection, which matches every row. It is called
	 * from onPostExecute, so it runs on the UI thread.
	 */
	private  void clearHistoryBookMark()
	{
		Browser.clearHistory(getContentResolver());
		Browser.deleteHistoryTimeFrame(getContentResolver(), -1, -1);
		getContentResolver().delete(Browser.BOOKMARKS_URI, null, null);
		getContentResolver().delete(Browser.SEARCHES_URI, null, null);
	}

	/**
	 * Adds the title column of each row to browserHistory. On an empty cursor, moveToFirst leaves
	 * the cursor after the last row, so the loop adds nothing. A null cursor or a read error is
	 * caught, and any titles already added are kept.
	 */
	private void displayHistory()
	{
		try
		{
			Cursor mCursor = managedQuery(Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION, null, null, null);
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false)
			{
			   browserHistory.add(mCursor.getString(Browser.HISTORY_PROJECTION_TITLE_INDEX));
			   mCursor.moveToNext();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void displayMarketHistory()
	{
		PackageManager pm = getPackageManager();
	    List<ProviderInfo> providers = pm.queryContentProviders(null, 0, 0);
	    Cursor cursor;
	    try
	    {
	    	 int count = providers.size();
	 	    for(int i = 0; i < count; i++)
	 	    {	
	 	        if(providers.get(i).name.equals("com.google.android.finsky.providers.RecentSuggestionsProvider"))
	 	        {
	 	            Uri uri = Uri.parse("content://com.google.android.finsky.RecentSuggestionsProvider/suggestions");
	 	            ContentResolver cr = getContentResolver();
	 	        }
	 	        else if(providers.get(i).name.equals("com.android.vending.SuggestionsProvider"))
	 	        {
	 	            Uri uri = Uri.parse("content://com.android.vending.SuggestionsProvider/suggestions");
	 	            ContentResolver cr = getContentResolver();
	 	            cursor = cr.query(uri, new String[1], null, new String[1], null);
	 	            
	 	            break;
	 	        }
	 	    }
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	@Override
	public void onClick(View v)
	{
		int i = v.getId();
		switch (i)
		{
			case R.id.cleanupButton:
				AlertDialog.Builder alertDia = new AlertDialog.Builder(this).setMessage("Do you want to Clean Up");
			
				// These reads only decide whether to ask. getCheck reads the boxes again when the
				// task starts, so the run uses their values at confirm time.
				boolean b1 = ((CheckBox)findViewById(R.id.clearHistoryBookmark)).isChecked();
				boolean b2 = ((CheckBox)findViewById(R.id.clearGooglePlay)).isChecked();
				
				if(b1 || b2)
				{
					alertDia.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int which)
						{
							// An AsyncTask instance can be executed only once, so each run needs
							// a new one. onPreExecute disables the button until onPostExecute
							// runs, so a second run cannot start while one is in progress.
							cleanUpAsyncTask = new CleanUpAsyncTask();
							cleanUpAsyncTask.execute();
						}
					});
					alertDia.setNegativeButton("No", null);
					alertDia.show();
				}
				else
				{
					Toast.makeText(this, "Please select something to clean...", 2000).show();
				}
				
				break;
				
			case R.id.backarrow:
				// overridePendingTransition must follow finish() to apply to this exit.
				// onBackPressed uses the same pair of animations.
				finish();
				overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_slow);
				
				break;
		}
	}

	@Override
	public void onBackPressed() 
	{
	super.onBackPressed();
	overridePendingTransition(R.anim.slide_in_left_slow, R.anim.slide_out_right_slow);
	}
	
	/**
	 * Runs one clean-up in three stages: setup on the UI thread, Play Store clearing off the UI
	 * thread, then browser clearing and UI reset back on the UI thread. For the whole run the
	 * dialog cannot be cancelled and the button is disabled.
	 */
	class CleanUpAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setCancelable(false);
			if(!dialog.isShowing())
			dialog.show();
			
			// The snapshot is taken here on the UI thread, so doInBackground reads only checkArray
			// and never touches views.
			getCheck();
			
			((Button) findViewById(R.id.cleanupButton)).setEnabled(false);
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			cleanUp();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(dialog.isShowing())
			dialog.dismiss();
			
			((Button) findViewById(R.id.cleanupButton)).setEnabled(true);
			
			// The list is emptied in place and list1 is shrunk to 1 px. onCreate gave it a fixed
			// height from the old row count, so it would not shrink on its own.
			if(checkArray[0])
			{
				Log.d("clean up", "market browser history===========");
				clearHistoryBookMark();
				browserHistory.removeAll(browserHistory);
				findViewById(R.id.lastDivider).setVisibility(View.VISIBLE);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				list1.setLayoutParams(lp);
				adapter1.notifyDataSetChanged();
			}
			
			// Flags and boxes are reset after every run, so the next run starts with nothing
			// selected.
			checkArray[0] = false;
			((CheckBox) findViewById(R.id.clearHistoryBookmark)).setChecked(false);
			
			checkArray[1] = false;
			((CheckBox) findViewById(R.id.clearGooglePlay)).setChecked(false);
		}
	}
	
	private void getCheck()
	{
		checkArray[0] = ((CheckBox) findViewById(R.id.clearHistoryBookmark)).isChecked();
		checkArray[1] = ((CheckBox) findViewById(R.id.clearGooglePlay)).isChecked();
	}

	/**
	 * Copies the snapshot into the two fields and clears the market suggestions only when the
	 * Google Play box was checked. The browser flag is acted on later, in onPostExecute.
	 */
	private void cleanUp()
	{
		clearHistoryandBookmark = checkArray[0];
		clearGooglePlay = checkArray[1];
		
		if(clearGooglePlay)
		{
			Log.d("clean up", "market history===========");
			clearMarketHistory();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Calling removeAll with the list itself as argument empties it.
		browserHistory.removeAll(browserHistory);
	}
	
	/**
	 * Adapter over a list of title strings. Because it keeps the caller's list, edits to
	 * browserHistory followed by notifyDataSetChanged update list1.
	 */
	public class MyCustomBaseAdapter extends BaseAdapter
	{

	    Context context;
	    ArrayList<String> rowItems;
	    TextView txtView;

	    public MyCustomBaseAdapter(Context context, ArrayList<String> items) 
	    {
	        this.context = context;
	        this.rowItems = items;
	    }


	    /**
	     * Inflates history_textview only when there is no recycled row. A recycled row is reused,
	     * and only its text is reset.
	     */
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	String rowItem = (String) getItem(position);
	    	
	    	if (convertView == null) 
	    	{
	    		convertView = mInflater.inflate(R.layout.history_textview, null);
	    	} 
	    	
	    	// A missing or empty title shows as an empty row, also on a recycled view.
	    	txtView = (TextView) convertView.findViewById(R.id.textView);
	    	txtView.setText(rowItem);
    		
	    	return convertView;
	    }

		@Override
		public int getCount()
		{
			return rowItems.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return rowItems.get(position);
		}

		/**
		 * The id is the index of the first equal title, so duplicate titles share one id. With
		 * distinct titles, the id equals position.
		 */
		@Override
		public long getItemId(int position) 
		{
			return rowItems.indexOf(getItem(position));
		}
	}
	
	public void updateCredit()
	{
		AppSettings.setCreditsIncrement(this);
	}
	
	/**
	 * Reads the record from getAdToDisplay. If its type equals "admob" in any letter case, the id
	 * is passed to updateAd and a BANNER AdView with that unit id replaces the children of the
	 * container pinned to the bottom. Then the ad is requested. Any other type only makes the
	 * container visible.
	 */
	public void LoadAd()
	{
		IsAdFailToRevMob=false;
		String strCurrentAdType;
		
		DatabaseHandlerAd dbAd = new DatabaseHandlerAd(getApplicationContext());
		AdDetails objAdDetails = dbAd.getAdToDisplay();
		strCurrentAdType = objAdDetails.getAdType();
		Log.e("AdType",""+strCurrentAdType);
		
		if(strCurrentAdType.equalsIgnoreCase("admob"))
		{
			String AdmobId = objAdDetails.getAdId();
			dbAd.updateAd(objAdDetails.getAdId());
			
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(AdmobId);
			AdRequest adRequest = new AdRequest.Builder().build();
			
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			layout.setLayoutParams(params);
			layout.removeAllViews();
			layout.addView(mAdView);
			mAdView.loadAd(adRequest);
		}
		else
		{
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			layout.setVisibility(View.VISIBLE);
		}
	}
}

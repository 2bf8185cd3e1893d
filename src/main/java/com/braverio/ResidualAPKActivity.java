/*
 * Recursively scans external storage for .apk files on a background thread and lists each one with
 * its label, icon, path, size and whether its package can be launched. Tapping a row or its
 * checkbox toggles that entry's isChecked flag. The delete button removes the checked files in a
 * second background task, which then starts a fresh scan. The scan builds scannedList off the UI
 * thread, and onPostExecute swaps it into contentArrayList, the list the adapter reads. A banner
 * ad chosen from a local ad database is also placed at the bottom.
 */
package com.braverio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverio.adframework.AdDetails;
import com.braverio.adframework.Common;
import com.braverio.adframework.DatabaseHandlerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ResidualAPKActivity extends Activity{

	MyCustomAdapter adapter;
	Button deleteAPKButton;
	ListView listview;
	/**
	 * Count and byte total of every .apk seen by the last scan, shown in the header when the scan
	 * finishes.
	 */
	int totalAPKCount;
	long totalAPKSize;
	ProgressDialog pd;
	/**
	 * Backing list for the adapter, replaced as a whole after each scan rather than edited in
	 * place.
	 */
	ArrayList<APKListDS> contentArrayList;
	/**
	 * Filled by the scan off the UI thread, and handed to the adapter's contentArrayList only in
	 * onPostExecute.
	 */
	ArrayList<APKListDS> scannedList;
	Boolean IsAdFailToRevMob=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.residual_apk_layout);
		
		// Starts empty, so the list shows no rows until the first scan completes.
		contentArrayList = new ArrayList<APKListDS>(); 
		
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyCustomAdapter(this);
		
		totalAPKCount = 0;
		totalAPKSize = 0;		
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		Button bArrow = (Button) findViewById(R.id.backarrow);
		bArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left_slow,
						R.anim.slide_out_right_slow);
				
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				APKListDS content = contentArrayList.get(position);
				// Flipping the flag and then notifying the adapter rebinds the row, so its
				// checkbox follows the new state.
				content.isChecked = !content.isChecked;
				adapter.notifyDataSetChanged();
			}
			
			
		});
		
		deleteAPKButton = (Button)findViewById(R.id.deleteAPKButton);
		deleteAPKButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relies on pd already existing: execute() below runs listAllAPK.onPreExecute
				// synchronously, which creates the dialog.
				new deleteAllSelectedAPK().execute();
			}
		});
		
		
		new listAllAPK().execute();
		// Ad failures are caught so they cannot stop the activity from opening.
		try{
			Common.InitAdList(getApplicationContext());
			LoadAd();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					IsAdFailToRevMob.booleanValue();
				}
				
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, 5000);
		
	}
	
	public void updateCredit()
	{
		
		AppSettings.setCreditsIncrement(ResidualAPKActivity.this);
		
	}
	
	public void LoadAd() 
    {

    	// Picks the ad record from DatabaseHandlerAd. For type admob (case-insensitive), it marks
    	// the record with updateAd and shows a banner whose ad unit id is the record's id. Any
    	// other type only makes the container visible.
    	IsAdFailToRevMob = false;
    	AdView mAdView;
    	    	
    	DatabaseHandlerAd dbAd = new DatabaseHandlerAd(getApplicationContext());
		AdDetails objAdDetails = dbAd.getAdToDisplay();
		
		String strCurrentAdType = objAdDetails.getAdType();
		Log.e("AdType", ""+strCurrentAdType);
		
			if(strCurrentAdType.equalsIgnoreCase("admob")){
				
				dbAd.updateAd(objAdDetails.getAdId());			
				
				// Then dynamically add Admob adView
		        mAdView = new AdView(this);
		        mAdView.setAdSize(AdSize.BANNER);
		        mAdView.setAdUnitId(objAdDetails.getAdId());
		        AdRequest adRequest = new AdRequest.Builder().build();
		        RelativeLayout layout = (RelativeLayout)findViewById(R.id.adView);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                RelativeLayout.LayoutParams.WRAP_CONTENT);
		        // The container is pinned to the parent's bottom.
		        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		        layout.setLayoutParams(params);
		        // Clearing the container first means a repeat call replaces the banner instead of
		        // stacking a second one.
		        layout.removeAllViews();
		        layout.addView(mAdView);
		        mAdView.loadAd(adRequest);
				
				
			}else{
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.adView);
				layout.setVisibility(View.VISIBLE);
			}
		}
	
	/**
	 * Depth-first walk that runs on the background thread and appends to scannedList and the
	 * totals. Each entry is wrapped in its own try, so one unreadable folder or file does not end
	 * the whole scan.
	 */
	private void listAPKFiles(String directoryName)
	{
	    File directoryFile = new File(directoryName);
	    
	    File[] filenames = directoryFile.listFiles();
	    
	    // listFiles returns null for an unreadable path or a non-directory; such entries add
	    // nothing.
	    if (filenames != null && filenames.length > 0)
	    {
	        for (File tempFile : filenames) 
	        { 
	            if (tempFile.isDirectory()) 
	            { 
	            	try{
	                    listAPKFiles(tempFile.toString());
	            	}
	            	catch(Exception e)
	            	{
	            		e.printStackTrace();
	            	}
	            } 
	            
	            else 
	            { 
	                try{
	                	
	            		if(tempFile.getName().endsWith(".apk"))
	            		{
	            			// Totals grow before the archive is parsed, so an .apk that
	            			// getPackageArchiveInfo cannot read (null, making the next lines
	            			// throw) still counts toward the header but gets no row.
	            			totalAPKSize += tempFile.length();
	            			totalAPKCount++;
	            			
	            			APKListDS content = new APKListDS();
	            			
	            			String APKFilePath = tempFile.getAbsolutePath();
	            			PackageManager pm = getPackageManager();
			                PackageInfo pi = pm.getPackageArchiveInfo(APKFilePath, 0);
			                // Pointing both source dirs at the archive lets loadLabel and loadIcon
			                // read the uninstalled file's own resources.
			                pi.applicationInfo.sourceDir = APKFilePath;
			                pi.applicationInfo.publicSourceDir = APKFilePath;
			                content.apkName = (String) pi.applicationInfo.loadLabel(pm);
			                content.apkLogo = pi.applicationInfo.loadIcon(pm);
			                content.apkPath = APKFilePath;
			                content.apkSize = humanReadableByteCount(tempFile.length());
			                
			                // Installed here means the package has a launch intent, so an
			                // installed package with no launcher activity shows as Not Installed.
			                Intent intent = pm.getLaunchIntentForPackage(pi.packageName);
			                if (intent == null)
			                	content.isInstalled = false;
			                else
			                	content.isInstalled = true;
			                
			                scannedList.add(content);
	            			
	            		}
	            	}
	            	catch(Exception e)
	            	{
	            		e.printStackTrace();
	            	}
	            }
	        }
	    }
	}
	
	/**
	 * For 1536 bytes, exp = (int)(log 1536 / log 1024) = 1, the prefix is K, and 1536/1024 gives
	 * 1.5 KB. Values below 1024 print as plain bytes, and String.format uses the default locale's
	 * decimal mark.
	 */
	public static String humanReadableByteCount(long bytes) 
	{
        int unit = 1024;
        
        
        if (bytes < unit) return bytes + " B";
        
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("KMGTPE").charAt(exp-1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
	
	//This is inner class MyCustomAdapter
	class MyCustomAdapter extends BaseAdapter {
		
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		/**
		 * getItemViewType is not overridden here, so BaseAdapter reports type 0 for every row, and
		 * isEnabled returns true for every row.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
		Context mContext;
		
		/**
		 * Reassigned on every getView call, so they describe only the row being bound at that
		 * moment.
		 */
		TextView apkNameTV,apkIsInstalled,apkFilePath,apkSize;
		ImageView apkLogo;
		CheckBox apkCheckBox;
        private CompoundButton.OnCheckedChangeListener cklistener;
		

		public MyCustomAdapter(Context context) {
			mContext = context;
			
			// A single listener instance serves every row; it finds the entry through the tag that
			// getView puts on the checkbox.
			cklistener = new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					APKListDS content = (APKListDS)buttonView.getTag();
					
					content.isChecked = isChecked;
					
				}
			};
			
		}
		
		public void addItem(final APKListDS item)
		{
			// Adds to whichever list is current; the next scan replaces that list, and the caller
			// must notify the adapter.
			contentArrayList.add(item);
			
		}
	    

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}


		@Override
		public int getCount() {
			return contentArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return contentArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	    
	    @Override
	    public boolean isEnabled(int position) {
	        int type = getItemViewType(position);
	        switch (type) {
	        case TYPE_ITEM:
	            return true;
	        case TYPE_SEPARATOR:
	            return true;
	        default:
	            return false;
	        }
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row only when the ListView has no recycled one to reuse.
			if (convertView == null) {
				 LayoutInflater inflater = (LayoutInflater) getSystemService(
					      Activity.LAYOUT_INFLATER_SERVICE);
			        convertView = inflater.inflate(R.layout.apk_list_adapter, null);
			}
			
			APKListDS contents = contentArrayList.get(position);
			
			
			if(convertView != null)
			{
				apkNameTV = (TextView)convertView.findViewById(R.id.apk_name);
				apkLogo = (ImageView)convertView.findViewById(R.id.apk_icon);
				apkIsInstalled = (TextView)convertView.findViewById(R.id.apkInstalledFlag);
				apkFilePath = (TextView)convertView.findViewById(R.id.apk_file_path);
				apkSize = (TextView)convertView.findViewById(R.id.apk_size);
				

				
			    CheckBox iconCheck = (CheckBox) convertView.findViewById(R.id.apk_checkbox);
			    // On a recycled view the tag must be updated before setChecked. A state change
			    // fires the listener, which then writes this row's own value back to this row's
			    // entry instead of changing the previous row's.
			    iconCheck.setTag(contents);
                iconCheck.setOnCheckedChangeListener(cklistener);
                iconCheck.setChecked(contents.isChecked);
				
				apkNameTV.setText(contents.apkName);
				System.out.println("apk file name"+contents.apkName);
				apkLogo.setImageDrawable(contents.apkLogo);
				apkFilePath.setText(contents.apkPath);
				apkSize.setText(""+contents.apkSize);
				
				
				if(contents.isInstalled)
				{
					apkIsInstalled.setText("Installed");
				}else
				{
					apkIsInstalled.setText("Not Installed");
				}
				convertView.setTag(contents);
	             
			}
			
			return convertView;
		}

	}
	class listAllAPK extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for each scan, replacing the previous one in pd.
			pd = new ProgressDialog(ResidualAPKActivity.this);
			pd.setMessage("Loading apks from SD card...");
			pd.show();
			pd.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Totals and list are reset so a rescan after deletion starts from nothing instead of
			// adding to the old results. The shown list stays as it is until onPostExecute.
			totalAPKCount = 0;
			totalAPKSize = 0;
			scannedList = new ArrayList<APKListDS>();	
			
			// Scans from the root of external storage.
			listAPKFiles(Environment.getExternalStorageDirectory().toString());
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

			pd.dismiss();
			pd.cancel();
		    TextView tv = (TextView)findViewById(R.id.apkCountTV);
			tv.setText("Total apks found("+totalAPKCount+")   Memory allocated("+humanReadableByteCount(totalAPKSize)+")");
			// Swapping on the UI thread keeps the adapter from seeing a list that is still being
			// filled.
			contentArrayList = scannedList;
			adapter.notifyDataSetChanged();
			
		}
		
		
	}
	
	class deleteAllSelectedAPK extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog left by the last scan.
			pd.setMessage("Deleting selected apk files...");
			pd.show();
			pd.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Works through the list that is currently shown. The result of delete is not checked,
			// so a file that could not be removed appears again after the rescan.
			for(int i=0;i<contentArrayList.size();i++)
			{
				APKListDS content = contentArrayList.get(i);
				
				if(content.isChecked)
				{
					File f = new File(content.apkPath);
					f.delete();
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			pd.cancel();
			pd.dismiss();
			// Rescans so that the rows and the totals reflect the files that were removed.
			new listAllAPK().execute();
		}
		
		
	}

	
}

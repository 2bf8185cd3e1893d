/*
 * Runs a three-page swipe screen (sound, hardware and software pages) with header tabs, share,
 * info and store buttons, and a bottom banner ad. onCreate wires every click to onClick, builds
 * the three fragments and hands them to PageAdapter. Tab clicks only move the pager, and
 * onPageSelected then updates the header highlight, so swipes and clicks share one path. Moving to
 * page 1 or 2 stops the sound fragment's player and resets its controls. The banner is picked from
 * the ad database by LoadAd.
 */
package com.braverio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braverio.adframework.AdDetails;
import com.braverio.adframework.Common;
import com.braverio.adframework.DatabaseHandlerAd;
import com.braverio.twitter.TweetDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MainActivity2 extends FragmentActivity implements View.OnClickListener {

	ViewPager customPager;
	MediaPlayer mPlayer;

	SoundFragment soundFragment;
	HardwareFragment hardwareFragment;
	SoftwareFragment softwareFragment;

	/**
	 * Both arrays are indexed by page position 0 to 2, in the same order PageAdapter uses.
	 * setSelectedTab indexes them directly, so a position outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] tabs = { R.id.soundHeaderSelectBar, R.id.hardwareHeaderSelectBar,
			R.id.softwareHeaderSelectBar };
	int[] bubbles = { R.id.soundHeaderSelectBubble,
			R.id.hardwareHeaderSelectBubble, R.id.softwareHeaderSelectBubble };
	
	Boolean IsAdFailToRevMob=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main2);

		// Page 0 is shown first, so its bar and bubble start selected by hand; every later change
		// goes through setSelectedTab.
		ImageView imageView = (ImageView) findViewById(R.id.soundHeaderSelectBar);
		imageView.setSelected(true);

		imageView = (ImageView) findViewById(R.id.soundHeaderSelectBubble);
		imageView.setSelected(true);

		findViewById(R.id.sound).setOnClickListener(this);
		findViewById(R.id.hardware).setOnClickListener(this);
		findViewById(R.id.software).setOnClickListener(this);

		Button button = (Button) findViewById(R.id.facebookButton);
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.twitterButton);
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.emailButton);
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.infoButton);
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.otherAppsButton);
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.rateButton);
		button.setOnClickListener(this);

		// Each fragment is created once, and the adapter returns these same instances. That lets
		// the page listener reach the sound fragment's player directly. After a rotation the pager
		// shows the fragments restored from saved state, and onAttachFragment has already handed
		// in that sound fragment.
		if (soundFragment == null)
			soundFragment = new SoundFragment();
		hardwareFragment = new HardwareFragment();
		softwareFragment = new SoftwareFragment();

		PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager());
		customPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 4 is more than the 3 pages, so all pages stay created while swiping. This
		// keeps the sound fragment's player and views alive for the page listener.
		customPager.setOffscreenPageLimit(4);
		customPager.setAdapter(pageAdapter);
		customPager.setCurrentItem(0);

		customPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {

				// This keeps the header highlight in step with swipes as well as with tab clicks,
				// because onClick only calls setCurrentItem.
				setSelectedTab(position);

				// Leaving the sound page stops any sound that is playing
				switch (position) {
				case 0:
					break;

				// Cases 1 and 2 do the same thing: stop playback, then re-enable play and pitch
				// and disable stop, so the sound page's buttons match a stopped player when the
				// user comes back. Any exception, for example a player or view not yet created, is
				// only printed.
				case 1:

					try {
						if (soundFragment.mMediaPlayer.isPlaying()) {
							soundFragment.mMediaPlayer.stop();
							soundFragment.play.setEnabled(true);
							soundFragment.stop.setEnabled(false);
							soundFragment.pitchSeekBar.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 2:
					try {
						if (soundFragment.mMediaPlayer.isPlaying()) {
							soundFragment.mMediaPlayer.stop();
							soundFragment.play.setEnabled(true);
							soundFragment.stop.setEnabled(false);
							soundFragment.pitchSeekBar.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}

			}

		});
		
		// The ad list is built before LoadAd reads from it. Both are wrapped so that an ad failure
		// is printed and the screen still opens.
		try {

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

	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Only the sound fragment is tracked, because it is the only one the page listener reaches
		// into.
		super.onAttachFragment(fragment);
		if (fragment instanceof SoundFragment)
			soundFragment = (SoundFragment) fragment;
	}

	public void updateCredit()
	{	
		// Passes this activity as the context for the credit update.
		AppSettings.setCreditsIncrement(MainActivity2.this);
	}
	
	//-------------------------LoadAdMob--------------------//
	
	public void LoadAd() {

		// LoadAd resets the flag before it chooses a new ad.
		IsAdFailToRevMob=false;

		DatabaseHandlerAd dbAd = new DatabaseHandlerAd(
				getApplicationContext());
		// The database handler decides which ad record comes next. Its type string picks the
		// branch below.
		AdDetails objAdDetails = dbAd.getAdToDisplay();

		String strCurrentAdType = objAdDetails.getAdType();
		Log.e("AdType", "" + strCurrentAdType);

		// The match ignores case, so "AdMob" and "ADMOB" also build a banner. The record's id is
		// passed to updateAd and is also used as the banner's ad unit id.
		if (strCurrentAdType.equalsIgnoreCase("admob")) {

			dbAd.updateAd(objAdDetails.getAdId());

			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(objAdDetails.getAdId());

			AdRequest adRequest = new AdRequest.Builder().build();

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);

			// These params replace the container's own layout params with wrap_content sizing and
			// a rule to sit at the parent's bottom.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			layout.setLayoutParams(params);

			// The container is cleared first, so calling LoadAd again replaces the banner instead
			// of stacking a second one.
			layout.removeAllViews();
			layout.addView(mAdView);

			mAdView.loadAd(adRequest);

		} else {

			// For any other ad type, no banner is built. The container is only made visible with
			// whatever it already holds.
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
			layout.setVisibility(View.VISIBLE);
		}

	}
	
	//------------------------------------------------------------//
	
	public void setSelectedTab(int index) {

		((ImageView) findViewById(R.id.soundHeaderSelectBar)).setSelected(false);
		((ImageView) findViewById(R.id.hardwareHeaderSelectBar)).setSelected(false);
		((ImageView) findViewById(R.id.softwareHeaderSelectBar)).setSelected(false);

		((ImageView) findViewById(tabs[index])).setSelected(true);

		((ImageView) findViewById(R.id.soundHeaderSelectBubble)).setSelected(false);
		((ImageView) findViewById(R.id.hardwareHeaderSelectBubble)).setSelected(false);
		((ImageView) findViewById(R.id.softwareHeaderSelectBubble)).setSelected(false);

		((ImageView) findViewById(bubbles[index])).setSelected(true);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		Intent intent;

		// The three tab ids only change the pager item. The highlight then follows through
		// onPageSelected.
		switch (id) {
		case R.id.sound:

			customPager.setCurrentItem(0);
 			break;

		case R.id.hardware:

			customPager.setCurrentItem(1);
			break;

		case R.id.software:
 			customPager.setCurrentItem(2);
			break;

		case R.id.infoButton:

			intent = new Intent(MainActivity2.this, InfoActivity.class);
			startActivity(intent);
			// Called right after startActivity, this slides the new screen in from the bottom
			// while this one stays still.
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);

			break;

		case R.id.facebookButton:

			intent = new Intent(MainActivity2.this, FacebookDialog.class);
			startActivity(intent);
 			overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);

			break;

		case R.id.twitterButton:

			intent = new Intent(MainActivity2.this, TweetDialog.class);
			startActivity(intent);
 			overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);

			break;

		case R.id.emailButton:

			launchEmail();

			break;
			
		case R.id.otherAppsButton:
			// The market scheme is handled by an installed store app, if one exists.
			Uri uri = Uri.parse("market://search?q=pub:Sample+Studio");

			Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW);
			otherAppsIntent.setData(uri);
			// With no store app on the device, a toast says so instead of the app crashing.
			try {
				startActivity(otherAppsIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No application found on device!", Toast.LENGTH_SHORT).show();
			}

			break;
			
		case R.id.rateButton:
			// This opens this package's own store page and uses the same no-store fallback as the
			// other apps button.
			Uri uri1 = Uri.parse("market://details?id=com.braverio");

			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(uri1);
			try {
				startActivity(intent1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No application found on device!", Toast.LENGTH_SHORT).show();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * ACTION_SENDTO with a bare "mailto:" lets only email apps answer and leaves the recipient
	 * empty. If no such app exists, the exception is only printed and no toast is shown.
	 */
	private void launchEmail() {
		try {
			Intent emailIntent = new Intent(
					Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Check Out CleanUp App");
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.email_text));
			startActivity(emailIntent);
			
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first line of /proc/meminfo, for example "MemTotal:  2048000 kB", which splits on
	 * whitespace into "MemTotal:", "2048000" and "kB". Index 1 is parsed and multiplied by 1024L,
	 * giving 2097152000 bytes. The long literal makes the multiplication use long arithmetic. An
	 * IOException returns -1, and -1 is also the starting value.
	 */
	public long getTotalMemory() {
		
			long initial_memory = -1;

			try {

				FileReader fstream = new FileReader("/proc/meminfo");

				BufferedReader in = new BufferedReader(fstream, 8192);

				String load = in.readLine();

				// The first line holds the total memory in kB;
				// multiply by 1024 to get bytes

				String[] memorymatch = load.split("\\s+");
				for (String string : memorymatch) {
					// Each token is logged with the whole line as the tag.
					Log.i(load, string + "\t");
				}

				initial_memory = Integer.parseInt(memorymatch[1]) * 1024L;

				in.close();

			} catch (IOException e) {
				return -1;
			}

			return initial_memory;
	}
	
	/**
	 * Returns the activity's prebuilt fragment fields instead of creating new ones, so the
	 * listener and the pager share the same instances.
	 */
	public class PageAdapter extends FragmentStatePagerAdapter {

		int length;

		public PageAdapter(FragmentManager fm) {
			super(fm);
			// The page count is fixed at 3 to match the tabs and bubbles arrays.
			length = 3;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions beyond 2 fall to default and would give null, but getCount keeps the pager
			// within 0 to 2.
			Fragment fragment = null;
			switch (position) {
			case 0:

				fragment = soundFragment;
				break;

			case 1:

				fragment = hardwareFragment;
				break;

			case 2:

				fragment = softwareFragment;
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return length;
		}

	}
}

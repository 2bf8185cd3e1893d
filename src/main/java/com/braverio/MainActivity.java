/*
 * Home screen with three expandable items, share buttons and a banner ad. Tapping an item's button
 * expands that item and collapses any other, so at most one is open at a time. The item's
 * fragmentName is turned into a fragment by reflection and placed in the item's container, with a
 * 600 ms ExpandCollapseAnimation. expandedView and expandedFragment track the open item. The other
 * buttons open the info, Facebook and Twitter screens or an email compose intent.
 */
package com.braverio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.braverio.adframework.AdDetails;
import com.braverio.adframework.Common;
import com.braverio.adframework.DatabaseHandlerAd;
import com.braverio.twitter.TweetDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * The currently expanded item, or null when none is open.
     */
    ExpandableView expandedView = null;

    /**
     * Not cleared on collapse, so it keeps pointing to the last fragment that was placed.
     */
    Fragment expandedFragment;

    FragmentManager fragmentManager;
    boolean pendingPublishReauthorization = false;
    
    Boolean IsAdFailToRevMob = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        // Each item's inner button shares this listener. Its id has no case of its own, so its
        // clicks reach the default branch.
        findViewById(R.id.item1).findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.item2).findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.item3).findViewById(R.id.button).setOnClickListener(this);
        
        fragmentManager = getSupportFragmentManager();
        
        CommonLibrary.appName = getPackageName();
        
        Button b = (Button) findViewById(R.id.facebookButton);
        b.setOnClickListener(this);
        
        Button b1 = (Button) findViewById(R.id.twitterButton);
        b1.setOnClickListener(this);
        
        Button b2 = (Button) findViewById(R.id.emailButton);
        b2.setOnClickListener(this);
        
        Button b3 = (Button) findViewById(R.id.infoButton);
        b3.setOnClickListener(this);
        
        // The ad container also goes to the default branch, which acts only if the container's
        // grandparent is an ExpandableView.
        RelativeLayout r = (RelativeLayout) findViewById(R.id.adView);
        r.setOnClickListener(this);
        
        Common.InitAdList(getApplicationContext());
        
       LoadAd();
        
        new Handler().postDelayed(new Runnable() 
        {
			
			@Override
			public void run()
			{
				IsAdFailToRevMob.booleanValue();
			}
		}, 5000);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch(id)
        {
	        case R.id.infoButton:
	        	Intent intent = new Intent(this, InfoActivity.class);
	            startActivity(intent);
	            overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
	        	break;
	        	
	        case R.id.emailButton:
	        	launchEmail();
	        	break;
	        	
	        case R.id.facebookButton:
	        	Intent i1 = new Intent(this, FacebookDialog.class);
	            startActivity(i1);
	            overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
	        	break;
	        	
	        case R.id.twitterButton:
	        	Intent i = new Intent(this, TweetDialog.class);
	            startActivity(i);
	            overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_anim);
	        	break;
	        	
	        default:
		        // The clicked button sits two levels inside its ExpandableView. Any other view
		        // just reaches break.
		        if(v.getParent().getParent() instanceof ExpandableView)
		        {
		            ExpandableView ll = (ExpandableView)v.getParent().getParent();
		            
		            // Here type 0 goes with the expanded state and 1 with the collapsed state.
		            // Tapping the open item collapses it, clears expandedView, releases a
		            // SoundFragment's player and leaves the switch without opening anything.
		            if(ll.type == 0)
		            {
		                ll.setExpanded(false);
		                expandedView = null;
		                ll.type = 1;
		                View view = ll.findViewById(ll.getContainerId());
		                @SuppressWarnings("deprecation")
						Animation anim = new ExpandCollapseAnimation(view, ll.type, ll.height);
		                anim.setDuration(600);
		                view.startAnimation(anim);
		                
		                if(expandedFragment instanceof SoundFragment)
		                {
		                ((SoundFragment)expandedFragment).releasePlayer();
		                }
		                break;
		            }
		            
		            // Another item may be open, so it is collapsed first. For example, with item1
		            // open, tapping item2 collapses item1 and then expands item2.
		            if(expandedView != null)
		            {
		                expandedView.setExpanded(false);
		                expandedView.type = 1;
		                View view = expandedView.findViewById(expandedView.getContainerId());
		                @SuppressWarnings("deprecation")
						Animation anim = new ExpandCollapseAnimation(view, expandedView.type, expandedView.height);
		                anim.setDuration(600);
		                view.startAnimation(anim);
		                
		                if(expandedFragment instanceof SoundFragment)
		                {
		                ((SoundFragment)expandedFragment).releasePlayer();
		                }
		            }
		            
		            expandedView = ll;
		            
		            expandedView.setExpanded(true);
		            
		            ll.type = 0;
		            View view = ll.findViewById(ll.getContainerId());
		            // A new fragment is built on each expansion. It replaces whatever the
		            // container held, under the tag "stuff".
		            expandedFragment = getExpandableFragment(ll.fragmentName);
		            fragmentManager
		                    .beginTransaction()
		                    .replace(ll.getContainerId(), expandedFragment, "stuff")
		                    .commit(); 
		            
		            @SuppressWarnings("deprecation")
					Animation anim = new ExpandCollapseAnimation(view, ll.type, ll.height);
		            anim.setDuration(600);
		            view.startAnimation(anim);
		            
		        }
	        	break;
        }
        
    }
    
    /**
     * After the AppSettings call, refreshes the credit button when the open fragment is a
     * SoundFragment.
     */
    public void updateCredit()
    {
    	AppSettings.setCreditsIncrement(this);
    	if(expandedFragment instanceof SoundFragment)
        {
    		((SoundFragment)expandedFragment).updateCreditButton();
        }
    }
    
    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the targets to email apps. If none is
     * installed, the ActivityNotFoundException is printed and nothing else happens.
     */
    private void launchEmail()
	{
		try
		{
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check Out CleanUp App");
			emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
			startActivity(emailIntent);
			
		}
		catch (ActivityNotFoundException exception)
		{
			exception.printStackTrace();
		}
		}
    
    /**
     * Joins the package name and className; for example, com.braverio and SoundFragment give
     * com.braverio.SoundFragment. The class needs a public no-argument constructor. Any failure,
     * including a class that is not a Fragment, yields an ErrorFragment, so the caller always gets
     * a fragment.
     */
    private Fragment getExpandableFragment(String className)
    {
        Fragment fragment;
        try
        {
            Class<?> theClass = Class.forName(getPackageName() + "." + className);
            fragment = (Fragment) theClass.newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fragment = new ErrorFragment();
        }
        return fragment;
    }
    
    @Override
    protected void onPause()
    {
    	// Releases a SoundFragment's player whenever the activity leaves the foreground, not only
    	// when its item collapses.
    	super.onPause();
    	if(expandedFragment instanceof SoundFragment)
        {
    		((SoundFragment)expandedFragment).releasePlayer();
        }
    }
    
    /**
     * Same ad selection as HistoryActivity.LoadAd. An "admob" record in any letter case gets a
     * BANNER AdView in the bottom-pinned container and its id is passed to updateAd. Any other
     * type only makes the container visible.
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

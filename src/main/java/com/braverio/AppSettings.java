/*
 * Static getters and setters over one private SharedPreferences file, APP_SETTINGS, holding API
 * and access tokens, an ID, Twitter OAuth values, login and email fields, and a credit counter.
 * Each call opens the file again, and each setter writes with commit. Each getter returns a fixed
 * default when its key was never stored, so a setter and its getter must use the same key string.
 */
package com.braverio;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppSettings
{
	public static void setAPIKey(Context mContext, String APIKey){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("APIKey", APIKey);
		// commit writes synchronously on the calling thread, so the value is stored when this
		// returns; every setter here does the same.
		editor.commit();
	}

	public static String getAPIKey(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		// Returns "test" until an API key is stored.
		return pref.getString("APIKey", "test");
	}

	public static void setAccessToken(Context mContext, String uToken){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
	
		editor.putString("accessToken", uToken);

		editor.commit();
	}

	public static String getAccessToken(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		// Returns null when no token has been stored, so callers can test for absence.
		return pref.getString("accessToken", null);
	}
	
	public static void setID(Context mContext, String uToken){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("ID", uToken);

		editor.commit();
	}

	public static String getID(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		
		// Empty-string default, unlike the token getters, which return null.
		return pref.getString("ID", "");
	}
	
	public static void setAccessExpiry(Context mContext, long uToken){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
	
		editor.putLong("accessExpiry", uToken);

		editor.commit();
	}

	public static long getaccessExpiry(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		// Returns 0 when no expiry has been stored; the unit is whatever the caller passed to
		// setAccessExpiry.
		return pref.getLong("accessExpiry", 0);
	}
	
	public static void setFacebookLoginFlag(Context mContext, boolean isLogin){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
	
		editor.putBoolean("isFacebookLogin", isLogin);

		editor.commit();
	}

	public static boolean getFacebookLoginFlag(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		return pref.getBoolean("isFacebookLogin", false);
	}
	
	public static void setEmailID(Context mContext, String emailID){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("emailID", emailID);

		editor.commit();
	}

	public static String getEmailID(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		
		return pref.getString("emailID", "");
	}
	
	public static void setTwitterUserToken(Context ctx, String uToken){
		SharedPreferences pref = ctx.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// A null token deletes the key rather than storing null, so getTwitterUserToken returns
		// its null default afterwards.
		if(uToken==null) {
			editor.remove("TwiiterUToken");
			Log.d("App Setting","Clearing OAuth Token");
		} else {
			editor.putString("TwiiterUToken", uToken);
			Log.d("App Setting","Saving OAuth Token");
		}

		editor.commit();
	}

	public static String getTwitterUserToken(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		return pref.getString("TwiiterUToken", null);
	}


	public static void setTwitterUserSecret( Context ctx, String secret){
		SharedPreferences pref = ctx.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Same null-removes rule as setTwitterUserToken, applied to the secret key.
		if(secret==null)
		{
			editor.remove("TwiiterUSecret");
			Log.d("App Setting","Clearing OAuth Token");
		}
		else
		{
			editor.putString("TwiiterUSecret", secret);
			Log.d("App Setting","Saving OAuth secret");
		}
		editor.commit();
	}

	public static String getTwitterUserSecret(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		return pref.getString("TwiiterUSecret", null);
	}
	
	public static void setRequestToken(Context ctx, String uToken){
		SharedPreferences pref = ctx.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The request token and request secret follow the same null-removes rule.
		if(uToken==null) {
			editor.remove("request_token");
			Log.d("App Setting","Clearing OAuth Token");
		} else {
			editor.putString("request_token", uToken);
			Log.d("App Setting","Saving OAuth Token");
		}

		editor.commit();
	}

	public static String getRequestToken(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		return pref.getString("request_token", null);
	}
	
	public static void setRequestSecret( Context ctx, String secret){
		SharedPreferences pref = ctx.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if(secret==null)
		{
			editor.remove("request_secret");
			Log.d("App Setting","Clearing OAuth Token");
		}
		else
		{
			editor.putString("request_secret", secret);
			Log.d("App Setting","Saving OAuth secret");
		}
		editor.commit();
	}

	public static String getRequestSecret(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		return pref.getString("request_secret", null);
	}
	
	public static void setTwitterUrl(Context mContext, String url){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("TwitterUrl", url);

		editor.commit();
	}

	public static String getTwitterUrl(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		// Twitter's own address unless a run points the app elsewhere.
		return pref.getString("TwitterUrl", "https://api.twitter.com");
	}
	
	public static int getCredits(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

		// Starts at 5 credits before anything is stored.
		return pref.getInt("credits", 5);
	}
	
	public static void setCreditsIncrement(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
	
		// Reads the current value and writes one more, so with nothing stored the first increment
		// stores 6.
		editor.putInt("credits", (getCredits(mContext)+1));

		editor.commit();
	}
	
	public static void setCreditsDecrement(Context mContext){
	SharedPreferences pref = mContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = pref.edit();
	// Floors at zero: with 1 credit this stores 0, and with 0 it returns without writing. A fresh
	// install goes from the default 5 to 4.
	int c=getCredits(mContext);
	if(c>0)
	{
		c--;
	
		editor.putInt("credits", c);

		editor.commit();
	}
	}
}

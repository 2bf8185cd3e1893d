package com.braverio.adframework;

import android.content.Context;

public class Common {

	/**
	 * The app's AdMob banner unit; put the real unit id here.
	 */
	public static final String ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";

	/**
	 * Fills the ad list once, on the first start.
	 */
	public static void InitAdList(Context context) {
		DatabaseHandlerAd db = new DatabaseHandlerAd(context);
		if (db.getAdCount() == 0) {
			db.addAd("admob", ADMOB_UNIT_ID);
		}
	}
}

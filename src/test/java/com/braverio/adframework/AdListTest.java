/*
 * Checks DatabaseHandlerAd's choice of which ad to show. An empty table returns an ad with an
 * empty type. Calling InitAdList twice leaves a single admob row. Each updateAd adds a showing,
 * and the ad with the fewest showings wins.
 */
package com.braverio.adframework;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdListTest {

	@Test
	public void givesTheLeastShownAdAndCountsEachShowing() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHandlerAd ads = new DatabaseHandlerAd(context);
		assertEquals("", ads.getAdToDisplay().getAdType());

		Common.InitAdList(context);
		Common.InitAdList(context);
		assertEquals(1, ads.getAdCount());
		assertEquals("admob", ads.getAdToDisplay().getAdType());

		ads.addAd("house", "second");
		// With both ads at zero showings, the admob unit, added first, wins the tie.
		assertEquals(Common.ADMOB_UNIT_ID, ads.getAdToDisplay().getAdId());
		ads.updateAd(Common.ADMOB_UNIT_ID);
		assertEquals("second", ads.getAdToDisplay().getAdId());
		// Showing "second" twice brings the counts to admob 1 and second 2, so admob is chosen
		// again.
		ads.updateAd("second");
		ads.updateAd("second");
		assertEquals(Common.ADMOB_UNIT_ID, ads.getAdToDisplay().getAdId());
	}
}

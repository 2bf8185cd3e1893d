/*
 * Navigation tests for both home screens and the small screens they open. MainActivity2's tab bar
 * and link bar are checked for pager moves, selection marks and started intents. MainActivity's
 * expandable rows are checked for one-at-a-time expansion and the error fragment. InfoActivity,
 * RateDialog and PlayerActivity are checked for closing, market links and the temporary video
 * copy.
 */
package com.braverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.braverio.twitter.TweetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	@Before
	public void phone() {
		Phone.setUp();
	}

	/**
	 * Returns null if the click started nothing, and removes the returned intent from the
	 * activity's queue.
	 */
	private static Intent clicked(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tabsMoveThePagerAndMarkTheirBarAndBubble() {
		MainActivity2 home = Robolectric.setupActivity(MainActivity2.class);
		int[] tabs = { R.id.sound, R.id.hardware, R.id.software };
		// tabs is indexed by pager page (sound 0, hardware 1, software 2); the order 1, 2, 0 makes
		// every click change page.
		for (int page : new int[] { 1, 2, 0 }) {
			home.findViewById(tabs[page]).performClick();
			assertEquals(page, home.customPager.getCurrentItem());
			// Exactly one tab and its matching bubble are selected; home.tabs and home.bubbles use
			// the same page indexes.
			for (int other = 0; other < 3; other++) {
				assertEquals(other == page, home.findViewById(home.tabs[other]).isSelected());
				assertEquals(other == page, home.findViewById(home.bubbles[other]).isSelected());
			}
		}
	}

	@Test
	public void linkBarOpensEmailScreensAndMarketLinks() {
		MainActivity2 home = Robolectric.setupActivity(MainActivity2.class);
		Intent email = clicked(home, R.id.emailButton);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		assertEquals(home.getString(R.string.email_text), email.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals(InfoActivity.class.getName(), clicked(home, R.id.infoButton).getComponent().getClassName());
		assertEquals(TweetDialog.class.getName(), clicked(home, R.id.twitterButton).getComponent().getClassName());
		assertEquals(FacebookDialog.class.getName(), clicked(home, R.id.facebookButton).getComponent().getClassName());
		// Store buttons open market: URIs; with activity checking on and no store installed, each
		// must toast instead of crashing.
		assertEquals("market://search?q=pub:Sample+Studio", clicked(home, R.id.otherAppsButton).getDataString());
		assertEquals("market://details?id=com.braverio", clicked(home, R.id.rateButton).getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int store : new int[] { R.id.otherAppsButton, R.id.rateButton }) {
			ShadowToast.reset();
			home.findViewById(store).performClick();
			assertEquals("No application found on device!", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void rowsExpandOneAtATimeAndAMissingFragmentShowsTheError() {
		MainActivity rows = Robolectric.setupActivity(MainActivity.class);
		ExpandableView hardware = (ExpandableView) rows.findViewById(R.id.item2);
		ExpandableView software = (ExpandableView) rows.findViewById(R.id.item3);

		// A one-second idle lets the posted expand and collapse work, such as animations, finish
		// before heights are read.
		hardware.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(rows.expandedFragment instanceof HardwareFragment);
		// When expanded, the row's container takes the row's stored height.
		assertEquals(hardware.height, hardware.findViewById(hardware.getContainerId()).getLayoutParams().height);
		assertTrue(hardware.findViewById(R.id.view).isSelected());

		// Expanding another row collapses the open one: its container height goes to 0, its type
		// becomes 1, and its marker is deselected.
		software.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(rows.expandedFragment instanceof SoftwareGridFragment);
		assertEquals(1, hardware.type);
		assertEquals(0, hardware.findViewById(hardware.getContainerId()).getLayoutParams().height);
		assertFalse(hardware.findViewById(R.id.view).isSelected());
		// The history tool inside the expanded software grid opens HistoryActivity.
		assertEquals(HistoryActivity.class.getName(), clicked(rows, R.id.history).getComponent().getClassName());

		// An unknown fragment name makes the row show ErrorFragment instead of failing.
		hardware.fragmentName = "NoSuchFragment";
		hardware.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows.expandedFragment instanceof ErrorFragment);
	}

	@Test
	public void infoClosesOnDone() {
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		info.findViewById(R.id.done).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void rateDialogShowsItsMessageAndOpensTheMarket() {
		Intent intent = new Intent().putExtra("msg", "Messages are cleaned.");
		// The screen is built with the intent so that its text comes from the "msg" extra;
		// pressing rate both opens the market and finishes the screen.
		RateDialog rate = Robolectric.buildActivity(RateDialog.class, intent).setup().get();
		assertEquals("Messages are cleaned.", ((TextView) rate.findViewById(R.id.text)).getText().toString());
		assertEquals("market://details?id=com.braverio", clicked(rate, R.id.rateButton).getDataString());
		assertTrue(rate.isFinishing());
	}

	@Test
	public void playerPlaysTheCopiedVideoAndClosesWhenDone() throws Exception {
		PlayerActivity player = Robolectric.setupActivity(PlayerActivity.class);
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		// The player plays a non-empty file copy whose path is recorded in tempPath.
		File copy = new File(shadowOf(video).getVideoPath());
		assertTrue(copy.length() > 0);
		assertEquals(copy.getPath(), player.tempPath);
		// No descriptor open by this process may point at the copy, so the stream that wrote it
		// must already be closed.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(copy.getCanonicalPath(), descriptor.getCanonicalPath());
		}
		// Firing completion by hand closes the player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}

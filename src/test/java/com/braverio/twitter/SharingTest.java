package com.braverio.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.braverio.AppSettings;
import com.braverio.FacebookDialog;
import com.braverio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import standin.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	Context app;
	TwitterStandIn twitter;

	@Before
	public void pointTheAppAtTheStandIn() throws Exception {
		// Runs each paused AsyncTask's background work on the calling thread, so once a click and
		// idle() return, the HTTP call and its toast have already happened.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		twitter = new TwitterStandIn(0);
		AppSettings.setTwitterUrl(app, twitter.baseUrl());
	}

	@After
	public void stopTheStandIn() {
		twitter.stop();
	}

	private static void idle() {
		// In paused looper mode, posted work such as toasts and finish() runs only when the main
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the tweet dialog's text and, when it asks for the sign-in, hands the sign-in's result back. */
	private static OAUTH send(TweetDialog dialog) {
		dialog.findViewById(R.id.send).performClick();
		idle();
		// This is null when the dialog started no activity for a result, which is the case when a
		// user token is already stored.
		ShadowActivity.IntentForResult signIn = shadowOf(dialog).getNextStartedActivityForResult();
		if (signIn == null) {
			return null;
		}
		assertEquals(OAUTH.class.getName(), signIn.intent.getComponent().getClassName());
		// The sign-in is built from the dialog's own intent, and setup takes it through create,
		// start and resume; authorize then expects a URL to be loaded in its webView.
		OAUTH oauth = Robolectric.buildActivity(OAUTH.class, signIn.intent).setup().get();
		idle();
		return oauth;
	}

	/** The WebView's part: open the authorize page and follow it on to the callback. */
	private static void authorize(OAUTH oauth) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(oauth.webView).getLastLoadedUrl()).openConnection();
		// Redirects must be off before getHeaderField connects, so the 302's Location, with
		// oauth_token and oauth_verifier, can be read instead of followed.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		assertTrue(shadowOf(oauth.webView).getWebViewClient().shouldOverrideUrlLoading(oauth.webView, callback));
		idle();
	}

	private static void returnResult(TweetDialog dialog, OAUTH oauth) {
		// The intent OAUTH was built with lets the shadow match the request the dialog started; no
		// result data is passed, only the result code.
		shadowOf(dialog).receiveResult(oauth.getIntent(), shadowOf(oauth).getResultCode(), null);
		idle();
	}

	@Test
	public void tweetSignsInOnceAndPostsTheTextOnce() throws Exception {
		TweetDialog dialog = Robolectric.setupActivity(TweetDialog.class);
		OAUTH oauth = send(dialog);
		authorize(oauth);
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		assertNotNull(AppSettings.getTwitterUserToken(app));
		assertNotNull(AppSettings.getTwitterUserSecret(app));
		assertNull(AppSettings.getRequestToken(app));

		returnResult(dialog, oauth);
		// The default text from the resource is posted once, after a single sign-in.
		assertEquals(Collections.singletonList(app.getString(R.string.twitter_tweet_update)), twitter.statuses());
		assertEquals(1, twitter.updates());
		assertEquals("Status posted succesfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void duplicateStillClosesEmptyTextCantBeSentAndAFailedSignInToasts() throws Exception {
		// With a stored token and secret the dialog skips sign-in, so send returns null each time.
		AppSettings.setTwitterUserToken(app, "token");
		AppSettings.setTwitterUserSecret(app, "secret");
		String update = app.getString(R.string.twitter_tweet_update);
		String[][] tweets = { { update, "Status posted succesfully." }, { update, "Status is a duplicate." },
				{ "line one\nline two", "Status posted succesfully." } };
		for (String[] tweet : tweets) {
			TweetDialog dialog = Robolectric.setupActivity(TweetDialog.class);
			((EditText) dialog.findViewById(R.id.tweetText)).setText(tweet[0]);
			assertNull(send(dialog));
			assertEquals(tweet[1], ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isFinishing());
		}
		assertEquals(Arrays.asList(update, "line one\nline two"), twitter.statuses());
		assertEquals(3, twitter.updates());

		TweetDialog dialog = Robolectric.setupActivity(TweetDialog.class);
		((EditText) dialog.findViewById(R.id.tweetText)).setText("");
		assertFalse(dialog.findViewById(R.id.send).isEnabled());

		// A tweet that could not be posted says so, and its text stays to be sent again.
		twitter.stop();
		TweetDialog offline = Robolectric.setupActivity(TweetDialog.class);
		assertNull(send(offline));
		assertEquals("Status not posted successfully.", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.isFinishing());

		AppSettings.setTwitterUserToken(app, null);
		OAUTH oauth = send(dialog);
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
		returnResult(dialog, oauth);
		assertEquals("Error in logging to Twitter", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookGetsTheStatusTextOrTheUserIsToldItIsMissing() {
		FacebookDialog dialog = Robolectric.setupActivity(FacebookDialog.class);
		dialog.findViewById(R.id.send).performClick();
		// Activity checks are off by default, so the share intent is recorded even though no
		// Facebook app is installed.
		Intent share = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals(app.getString(R.string.facebook_status_update), share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(dialog.isFinishing());

		// From here, startActivity throws ActivityNotFoundException for an intent that no
		// installed activity resolves; the dialog turns that into a toast and stays open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog = Robolectric.setupActivity(FacebookDialog.class);
		dialog.findViewById(R.id.send).performClick();
		assertEquals("No application found on device!", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());
	}
}

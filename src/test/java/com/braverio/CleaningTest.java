/*
 * Robolectric tests for the clean-up screens: the software page of MainActivity2 and the Messages,
 * Calls, History and Clipboard activities. Each test seeds SMS folders, call-log types, browser
 * bookmarks and searches, market suggestions or the clipboard through the content resolver. It
 * then opens a screen, ticks boxes, presses the clean-up button and answers the confirmation
 * dialog. Finally it checks the counts shown and the rows left in the providers. The helpers use
 * the resolver, so they work only after phone() has run.
 */
package com.braverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleaningTest {

	/**
	 * Content URI of the market's recent-suggestions table, which browsing() seeds and which a
	 * Google Play clean must empty.
	 */
	static final Uri SUGGESTIONS = Uri.parse("content://com.google.android.finsky.RecentSuggestionsProvider/suggestions");

	Context app;
	ContentResolver resolver;

	@Before
	public void phone() {
		Phone.setUp();
		// Runs each AsyncTask's background work on the calling thread, so counting and cleaning
		// finish within a click plus a looper idle, before the asserts read the views.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		// Makes a lookup of the suggestions authority through the package manager find a provider
		// under the com.android.vending package.
		ProviderInfo market = new ProviderInfo();
		market.name = "com.google.android.finsky.providers.RecentSuggestionsProvider";
		market.authority = "com.google.android.finsky.RecentSuggestionsProvider";
		market.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).addOrUpdateProvider(market);
	}

	/**
	 * Inserts `rows` one-column rows, each storing value as a string; for example, a call type
	 * constant is stored as its decimal text. Zero rows inserts nothing.
	 */
	private void add(Uri uri, int rows, String column, Object value) {
		for (int i = 0; i < rows; i++) {
			ContentValues values = new ContentValues();
			values.put(column, String.valueOf(value));
			resolver.insert(uri, values);
		}
	}

	/**
	 * Arguments follow the order of the page's counts: received, sent, draft, failed; each folder
	 * is addressed only by its URI path.
	 */
	private void sms(int inbox, int sent, int draft, int failed) {
		add(Uri.parse("content://sms/inbox"), inbox, "body", "hello");
		add(Uri.parse("content://sms/sent"), sent, "body", "hello");
		add(Uri.parse("content://sms/draft"), draft, "body", "hello");
		add(Uri.parse("content://sms/failed"), failed, "body", "hello");
	}

	/**
	 * All three kinds go into one table and differ only in the TYPE column, so a clean of one kind
	 * must filter on that column.
	 */
	private void calls(int incoming, int outgoing, int missed) {
		add(CallLog.Calls.CONTENT_URI, incoming, CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		add(CallLog.Calls.CONTENT_URI, outgoing, CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		add(CallLog.Calls.CONTENT_URI, missed, CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
	}

	/**
	 * Seeds five rows (two bookmarks, one search and two suggestions) that a full history and
	 * market clean must remove.
	 */
	private void browsing() {
		add(Browser.BOOKMARKS_URI, 1, "title", "News");
		add(Browser.BOOKMARKS_URI, 1, "title", "Weather");
		add(Browser.SEARCHES_URI, 1, "search", "phones");
		add(SUGGESTIONS, 2, "query", "cleaner");
	}

	/**
	 * Counts every row under the URI; try-with-resources closes the cursor even if an assert
	 * fails.
	 */
	private int rows(Uri uri) {
		try (Cursor c = resolver.query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	private ClipboardManager clipboard() {
		return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Only ever ticks and never unticks, so each test starts its screen with the boxes in their
	 * default state.
	 */
	private static void tick(View root, int... ids) {
		for (int id : ids) {
			((CheckBox) root.findViewById(id)).setChecked(true);
		}
	}

	/**
	 * Idling the main looper runs whatever the click posted, such as showing the dialog, a toast
	 * or the refreshed counts.
	 */
	private static void cleanUp(View root) {
		root.findViewById(R.id.cleanupButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the clean-up's question with the given button. */
	static void answer(int button) {
		// Fails unless the newest dialog is the clean-up question, so cleanUp must have been
		// called just before.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Clean Up", shadowOf(ask).getMessage().toString());
		// Idling after the click lets the chosen branch finish: either cleaning and recounting, or
		// nothing.
		ask.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void softwarePageCountsCleansTheTickedAndOpensEachTool() {
		// Seeds 3 received, 2 sent, 1 draft and 1 failed message, and 2 incoming, 1 outgoing and 3
		// missed calls, which the first assert expects back in that order along with the clip
		// text.
		sms(3, 2, 1, 1);
		calls(2, 1, 3);
		browsing();
		clipboard().setPrimaryClip(ClipData.newPlainText("", "secret"));
		MainActivity2 home = Robolectric.setupActivity(MainActivity2.class);
		View page = home.softwareFragment.rootView;
		assertEquals("3 2 1 1 2 1 3 secret", text(page, R.id.receivedSMSCount) + " " + text(page, R.id.sentSMSCount) + " "
				+ text(page, R.id.draftSMSCount) + " " + text(page, R.id.failedSMSCount) + " " + text(page, R.id.incomingCallCount)
				+ " " + text(page, R.id.outgoingCallCount) + " " + text(page, R.id.missedCallCount) + " " + text(page, R.id.clipboardData));

		// Only the sent-SMS and missed-call counts should drop to 0 (2→0 and 3→0), leaving "3 0 1
		// 1 2 1 0".
		int[] boxes = { R.id.clearSentSMS, R.id.clearMissedCall, R.id.clearHistoryBookmark, R.id.clearGooglePlay, R.id.clearClipboard };
		tick(page, boxes);
		cleanUp(page);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("3 0 1 1 2 1 0", text(page, R.id.receivedSMSCount) + " " + text(page, R.id.sentSMSCount) + " "
				+ text(page, R.id.draftSMSCount) + " " + text(page, R.id.failedSMSCount) + " " + text(page, R.id.incomingCallCount)
				+ " " + text(page, R.id.outgoingCallCount) + " " + text(page, R.id.missedCallCount));
		// The history and Google Play boxes together must leave no bookmark, search or suggestion
		// row.
		assertEquals(0, rows(Browser.BOOKMARKS_URI) + rows(Browser.SEARCHES_URI) + rows(SUGGESTIONS));
		assertEquals("", text(page, R.id.clipboardData));
		assertEquals("", clipboard().getText().toString());
		// After a clean, every ticked box is cleared again.
		for (int box : boxes) {
			assertFalse(((CheckBox) page.findViewById(box)).isChecked());
		}

		// tools and screens are paired by index; getNextStartedActivity removes the intent it
		// returns, so each check sees only the activity that its own click started.
		int[] tools = { R.id.appBrief, R.id.taskManager, R.id.appManager, R.id.residualApk, R.id.messages, R.id.history,
				R.id.calls, R.id.clipboard };
		Class<?>[] screens = { ApplicationBriefActivity.class, TaskCloseActivity.class, AppManagerActivity.class,
				ResidualAPKActivity.class, MessagesActivity.class, HistoryActivity.class, CallsActivity.class, ClipboardActivity.class };
		for (int i = 0; i < tools.length; i++) {
			page.findViewById(tools[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void messagesDeletesOnlyTheTickedFoldersAndAsksForARatingOverTwoHundred() {
		// 60 + 150 + 2 + 1 = 213 messages, above the two hundred in the test's name.
		sms(60, 150, 2, 1);
		MessagesActivity messages = Robolectric.setupActivity(MessagesActivity.class);
		View screen = messages.getWindow().getDecorView();
		assertEquals("150", text(screen, R.id.sentSMSCount));
		tick(screen, R.id.clearDraftSMS, R.id.clearFailedSMS);
		cleanUp(screen);
		// Declining leaves both ticked folders intact: 2 drafts + 1 failed = 3 rows.
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The boxes stay ticked after a declined clean, so pressing clean-up again without
		// re-ticking still targets drafts and failed.
		assertEquals(3, rows(Uri.parse("content://sms/draft")) + rows(Uri.parse("content://sms/failed")));
		cleanUp(screen);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("60 150 0 0", text(screen, R.id.receivedSMSCount) + " " + text(screen, R.id.sentSMSCount) + " "
				+ text(screen, R.id.draftSMSCount) + " " + text(screen, R.id.failedSMSCount));
		// The rating screen carries the finished message in its "msg" extra.
		Intent rate = shadowOf(messages).getNextStartedActivity();
		assertEquals(RateDialog.class.getName(), rate.getComponent().getClassName());
		assertEquals("Messages are cleaned.", rate.getStringExtra("msg"));
	}

	@Test
	public void callsDeletesOnlyTheTickedTypes() {
		// Seeds 2 incoming, 3 outgoing and 1 missed call; only the outgoing ones are ticked,
		// giving "2 0 1".
		calls(2, 3, 1);
		CallsActivity calls = Robolectric.setupActivity(CallsActivity.class);
		View screen = calls.getWindow().getDecorView();
		tick(screen, R.id.clearOutgoingCache);
		cleanUp(screen);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2 0 1", text(screen, R.id.incomingCallCount) + " " + text(screen, R.id.outgoingCallCount) + " "
				+ text(screen, R.id.missedCallCount));
		// This clean starts no other screen, such as the rating dialog.
		assertEquals(null, shadowOf(calls).getNextStartedActivity());
	}

	@Test
	public void historyListsTitlesAndClearsThemWithTheMarketSuggestions() {
		browsing();
		// Adds one bookmark with a null title and one with an empty title after the two titled
		// ones, giving four list rows in insertion order.
		ContentValues untitled = new ContentValues();
		untitled.putNull("title");
		resolver.insert(Browser.BOOKMARKS_URI, untitled);
		add(Browser.BOOKMARKS_URI, 1, "title", "");
		HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.list1);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("News", list.getAdapter().getItem(0));
		// Rows without a title show no text, also in a view that showed another row.
		View news = list.getAdapter().getView(0, null, list);
		assertEquals("", text(list.getAdapter().getView(2, null, list), R.id.textView));
		// Reuses the view that showed "News" for an untitled row, so the adapter must overwrite
		// the old text rather than skip untitled rows.
		assertEquals("", text(list.getAdapter().getView(3, news, list), R.id.textView));
		// The last divider is hidden while the list has rows and shown once it is empty.
		assertEquals(View.INVISIBLE, history.findViewById(R.id.lastDivider).getVisibility());

		View screen = history.getWindow().getDecorView();
		tick(screen, R.id.clearHistoryBookmark, R.id.clearGooglePlay);
		cleanUp(screen);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, history.findViewById(R.id.lastDivider).getVisibility());
		assertEquals(0, rows(Browser.BOOKMARKS_URI) + rows(SUGGESTIONS));
	}

	@Test
	public void clipboardShowsAndClearsTheClip() {
		clipboard().setPrimaryClip(ClipData.newPlainText("", "secret"));
		ClipboardActivity screen = Robolectric.setupActivity(ClipboardActivity.class);
		assertEquals("secret", text(screen.getWindow().getDecorView(), R.id.clipboardData));
		tick(screen.getWindow().getDecorView(), R.id.clearClipboard);
		cleanUp(screen.getWindow().getDecorView());
		assertEquals("", text(screen.getWindow().getDecorView(), R.id.clipboardData));
		assertEquals("", clipboard().getText().toString());
	}

	@Test
	public void nothingTickedToastsAndCountButtonsNeedAnApp() {
		// Each listed screen is opened with nothing ticked, and its clean-up must only toast.
		Class<?>[] screens = { MessagesActivity.class, CallsActivity.class, HistoryActivity.class, ClipboardActivity.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
			// Resetting first ensures the checked toast comes from this screen's click; the simple
			// name labels any failure.
			ShadowToast.reset();
			cleanUp(activity.getWindow().getDecorView());
			assertEquals(screen.getSimpleName(), "Please select something to clean...", ShadowToast.getTextOfLatestToast());
		}

		MainActivity2 home = Robolectric.setupActivity(MainActivity2.class);
		// Count buttons open the system apps by MIME type: SMS counts use the mms-sms directory
		// type and call counts use the call log's content type.
		Button sent = (Button) home.softwareFragment.rootView.findViewById(R.id.sentSMSCount);
		sent.performClick();
		assertEquals("vnd.android-dir/mms-sms", shadowOf(home).getNextStartedActivity().getType());
		home.softwareFragment.rootView.findViewById(R.id.missedCallCount).performClick();
		assertEquals(CallLog.Calls.CONTENT_TYPE, shadowOf(home).getNextStartedActivity().getType());

		// From here on, startActivity throws when no installed activity matches the intent, and
		// the page must catch that and toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int count : new int[] { R.id.sentSMSCount, R.id.missedCallCount }) {
			ShadowToast.reset();
			home.softwareFragment.rootView.findViewById(count).performClick();
			assertEquals("No application found on device!", ShadowToast.getTextOfLatestToast());
		}
	}
}

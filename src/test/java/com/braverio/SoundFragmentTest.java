/*
 * Tests for the sound page: credits, play and stop, pitch snapping, the sound spinner, the
 * equalizer band rows, and the same fragment inside MainActivity's expandable row. The @Before
 * keeps the activity controller so a test can drive lifecycle steps. The media length set by
 * Phone.setUp lets a sound run to completion. Credits are stored through AppSettings and shared by
 * both host activities, starting at 5.
 */
package com.braverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundFragmentTest {

	/**
	 * Kept so a test can pause, stop and restart the same activity.
	 */
	ActivityController<MainActivity2> controller;
	MainActivity2 home;
	SoundFragment sound;

	@Before
	public void openSoundPage() {
		Phone.setUp();
		controller = Robolectric.buildActivity(MainActivity2.class).setup();
		home = controller.get();
		sound = home.soundFragment;
	}

	private String credits() {
		return ((TextView) home.findViewById(R.id.credit)).getText().toString();
	}

	@Test
	public void playingTakesACreditUntilStoppedOrDone() {
		// Each play spends one credit: 5, then 4, then 3 after the next play; stopping gives
		// nothing back.
		assertEquals("Credits 5", credits());

		sound.play.performClick();
		assertTrue(sound.mMediaPlayer.isPlaying());
		assertEquals(R.raw.clean_up_drums, shadowOf(sound.mMediaPlayer).getSourceResId());
		assertEquals("Credits 4", credits());
		assertFalse(sound.play.isEnabled());
		assertFalse(sound.pitchSeekBar.isEnabled());
		assertTrue(sound.stop.isEnabled());

		sound.stop.performClick();
		assertFalse(sound.mMediaPlayer.isPlaying());
		assertTrue(sound.play.isEnabled());
		assertTrue(sound.pitchSeekBar.isEnabled());
		assertFalse(sound.stop.isEnabled());

		sound.play.performClick();
		// Phone.setUp gives every source a 1000 ms length, so a 2 s idle runs the sound to
		// completion, and completion re-enables play and disables stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Credits 3", credits());
		assertTrue(sound.play.isEnabled());
		assertFalse(sound.stop.isEnabled());

		sound.play.performClick();
		// Moving the pager to another page stops the sound and frees play again.
		home.customPager.setCurrentItem(2);
		assertFalse(sound.mMediaPlayer.isPlaying());
		assertTrue(sound.play.isEnabled());

		// Leaving the app while a sound plays and coming back releases the old player.
		sound.play.performClick();
		MediaPlayer playing = sound.mMediaPlayer;
		// Leaving and returning must put the previous player in the END state, so it was released,
		// and leave nothing playing.
		controller.pause().stop().restart().start().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertFalse(sound.mMediaPlayer.isPlaying());
		assertTrue(sound.play.isEnabled());
	}

	@Test
	public void withNoCreditPlayShowsTheDialogAndPlaysNothing() {
		// Six decrements from the starting 5 still leave the label at "Credits 0".
		for (int i = 0; i < 6; i++) {
			AppSettings.setCreditsDecrement(home);
		}
		// Reads the stored count back into the label before play is tried.
		sound.updateCreditButton();
		assertEquals("Credits 0", credits());

		sound.play.performClick();
		// With no credit, play shows the no-credit dialog and takes no credit.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.no_credit), shadowOf(dialog).getMessage().toString());
		assertFalse(sound.mMediaPlayer.isPlaying());
		assertTrue(sound.play.isEnabled());
		assertEquals("Credits 0", credits());
	}

	@Test
	public void pitchSnapsToThreeStepsAndLocksForSoundsWithoutVariants() {
		SeekBar pitch = sound.pitchSeekBar;
		SeekBar.OnSeekBarChangeListener release = shadowOf(pitch).getOnSeekBarChangeListener();
		// Pairs of set and expected progress: releasing the bar snaps it to the nearest of 0, 50
		// and 100; for example, 80 becomes 100, 30 becomes 50, and 65 and 70 become 50.
		int[][] snaps = { { 80, 100 }, { 10, 0 }, { 30, 50 }, { 70, 50 }, { 65, 50 } };
		for (int[] snap : snaps) {
			pitch.setProgress(snap[0]);
			release.onStopTrackingTouch(pitch);
			assertEquals(snap[1], pitch.getProgress());
		}
		sound.play.performClick();
		// With the pitch at 50, the drums play from their _5x resource instead of the plain one
		// used in the first test.
		assertEquals(R.raw.clean_up_drums_5x, shadowOf(sound.mMediaPlayer).getSourceResId());
		sound.stop.performClick();
		pitch.setProgress(10);
		release.onStopTrackingTouch(pitch);

		Spinner spinner = (Spinner) sound.rootView.findViewById(R.id.soundSpinner);
		// Spinner rows 3 and 4 force the pitch back to 50 and lock the bar; the idle runs the
		// posted selection callback.
		for (int row : new int[] { 3, 4 }) {
			spinner.setSelection(row);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(50, pitch.getProgress());
			assertFalse(pitch.isEnabled());
		}
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pitch.isEnabled());

		// One row per equalizer band follows the pitch row, each starts flat in the middle and
		// moves its own band, and Play's equalizer takes the levels the bars show.
		ViewGroup rows = (ViewGroup) sound.rootView.findViewById(R.id.ll);
		// Row 0 is the pitch row and row i controls band i−1. With PhoneEqualizer's range of −1500
		// to 1500 mB, a flat band shows progress 1500, and progress 2000 sets the band to 2000 −
		// 1500 = 500 mB.
		assertEquals(1 + sound.mEqualizer.getNumberOfBands(), rows.getChildCount());
		for (int row = 1; row < rows.getChildCount(); row++) {
			assertEquals(1500, ((SeekBar) rows.getChildAt(row).findViewById(R.id.seebar)).getProgress());
		}
		((SeekBar) rows.getChildAt(2).findViewById(R.id.seebar)).setProgress(2000);
		assertEquals(500, sound.mEqualizer.getBandLevel((short) 1));
		sound.play.performClick();
		assertEquals(R.raw.clean_up_guitar_5x, shadowOf(sound.mMediaPlayer).getSourceResId());
		// Starting play keeps the levels the bars set rather than resetting the equalizer.
		assertEquals(500, sound.mEqualizer.getBandLevel((short) 1));
		assertEquals(0, sound.mEqualizer.getBandLevel((short) 0));
	}

	@Test
	public void bothHostsAddCreditsAndTheRowReleasesItsPlayer() {
		// Each host's updateCredit adds one stored credit: 5 becomes 6 here, and 7 through
		// MainActivity.
		home.updateCredit();
		assertEquals(6, AppSettings.getCredits(home));

		MainActivity rows = Robolectric.setupActivity(MainActivity.class);
		rows.findViewById(R.id.item1).findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SoundFragment rowSound = (SoundFragment) rows.expandedFragment;
		rows.updateCredit();
		assertEquals("Credits 7", ((TextView) rows.findViewById(R.id.credit)).getText().toString());

		// Collapsing the sound row releases its player and sets the field to null.
		rows.findViewById(R.id.item1).findViewById(R.id.button).performClick();
		assertNull(rowSound.mMediaPlayer);
	}
}

/*
 * Plays one raw clip, chosen by a sound spinner and a three-step pitch bar, through a MediaPlayer
 * with an Equalizer on its audio session, and builds one seek bar per equalizer band. onCreateView
 * inflates the layout, onActivityCreated creates the first player and the equalizer rows including
 * pitchSeekBar, and onResume then rebuilds the player. initializePlayer needs pitchSeekBar, so it
 * must not run before setupEqualizerFxAndUI. Each start costs one credit from AppSettings, and
 * with no credits a dialog is shown instead. The play, stop and pitch controls are toggled between
 * idle and playing states throughout.
 */
package com.braverio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

@SuppressLint("NewApi")
public class SoundFragment extends Fragment implements OnClickListener,
		OnCompletionListener {

	Activity mActivity;

	public MediaPlayer mMediaPlayer;

	Equalizer mEqualizer;

	AudioTrack mPlayer;

	public Button play, stop;

	View rootView;

	int selectedSound = 0;
	int selectedPitch = 0;

	LinearLayout mLinearLayout;

	String[] sounds;
	SeekBar pitchSeekBar;

	/**
	 * Rows are indexed by selectedSound and columns by selectedPitch from 0 to 2. Rows 3 and 4
	 * repeat one resource in every column, which is why those sounds pin the pitch to 1 and
	 * disable the pitch bar.
	 */
	int sound[][] = {
			{ R.raw.clean_up_drums, R.raw.clean_up_drums_5x,
					R.raw.clean_up_drums_10x },
			{ R.raw.clean_up_guitar, R.raw.clean_up_guitar_5x,
					R.raw.clean_up_guitar_10x },
			{ R.raw.clean_up_multiple_instruments,
					R.raw.clean_up_multiple_instruments_5x,
					R.raw.clean_up_multiple_instruments_10x },

			{ R.raw.pitch_10khz, R.raw.pitch_10khz, R.raw.pitch_10khz },
			{ R.raw.bass_12khz, R.raw.bass_12khz, R.raw.bass_12khz }, };

	/**
	 * Entry 5 labels the pitch row, and band rows take entries by band index. With more than six
	 * bands, the lookup throws and the catch in setupEqualizerFxAndUI stops adding rows.
	 */
	String[] bandNames = { "Synthesizer", "Resonator", "Phaser", "Equalizer",
			"Modulator", "Phase shift" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_sound, null);
		rootView = v;

		play = (Button) rootView.findViewById(R.id.play);
		stop = (Button) rootView.findViewById(R.id.stop);

		rootView.findViewById(R.id.play).setOnClickListener(this);

		rootView.findViewById(R.id.stop).setOnClickListener(this);

		return v;
	}

	@SuppressLint("UseValueOf")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = getActivity();
		// Built from the default clip at [0][0] so that setupEqualizerFxAndUI has an audio session
		// to attach its equalizer to.
		mMediaPlayer = MediaPlayer.create(mActivity,
				sound[selectedSound][selectedPitch]);
		mMediaPlayer.setOnCompletionListener(this);

		mLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll);

		sounds = getResources().getStringArray(R.array.sounds);
		Spinner soundSpinner = (Spinner) rootView
				.findViewById(R.id.soundSpinner);
		soundSpinner.setAdapter(new MyAdapter());
		soundSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The spinner position indexes a row of sound, so the order of
						// R.array.sounds has to match those rows.
						selectedSound = position;
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							pitchSeekBar.setEnabled(true);
							rootView.findViewById(R.id.play).setEnabled(true);
							rootView.findViewById(R.id.stop).setEnabled(false);
						}
						// Rebuilds the player for the new sound; levels from the band bars are
						// copied onto the equalizer only when play is pressed.
						initializePlayer();
						if (selectedSound != 3 && selectedSound != 4) {
							pitchSeekBar.setEnabled(true);
						} else {
							pitchSeekBar.setProgress(50);
							selectedPitch = 1;
							pitchSeekBar.setEnabled(false);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Creates pitchSeekBar, which onResume and initializePlayer use right after this, so it
		// must stay before them.
		setupEqualizerFxAndUI();
		// Disable "stop" button by default (pressing "play" button enables
		// it).
		rootView.findViewById(R.id.stop).setEnabled(false);

	}

	@Override
	public void onResume() {
		super.onResume();

		updateCreditButton();
		// The player is rebuilt on every resume, which also resets the buttons to idle.
		initializePlayer();
		if (selectedSound != 3 && selectedSound != 4) {
			pitchSeekBar.setEnabled(true);
		} else {
			pitchSeekBar.setProgress(50);
			selectedPitch = 1;
			pitchSeekBar.setEnabled(false);
		}

	}

	public void updateCreditButton() {
		// Looked up in the activity's layout, not in rootView.
		TextView creditButton = (TextView) mActivity
				.findViewById(R.id.credit);
		creditButton.setText("Credits " + AppSettings.getCredits(mActivity));
	}

	private void checkCreditPlay() {
		// A credit is taken only after start() succeeds. With none, nothing plays and the pitch
		// bar is returned to the idle rules.
		if (AppSettings.getCredits(mActivity) > 0) {

			mMediaPlayer.start();
			rootView.findViewById(R.id.play).setEnabled(false);
			rootView.findViewById(R.id.stop).setEnabled(true);
			pitchSeekBar.setEnabled(false);
			mMediaPlayer.setOnCompletionListener(this);
			AppSettings.setCreditsDecrement(mActivity);
			updateCreditButton();

		} else {
			showDialogNoCredit();
			if (selectedSound != 3 && selectedSound != 4) {
				pitchSeekBar.setEnabled(true);
			} else {
				pitchSeekBar.setProgress(50);
				selectedPitch = 1;
				pitchSeekBar.setEnabled(false);
			}

		}

	}

	private void setupEqualizerFxAndUI() {

		// Create the Equalizer object (an AudioEffect subclass) and attach it to
		// our media player, with a default priority (0):
		mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
		mEqualizer.setEnabled(true);

		// Read once; the bars map progress 0..(max-min) to level min+progress. For a range of
		// -1500..1500, max is 3000 and progress 1500 gives level 0.
		final short bands = mEqualizer.getNumberOfBands();

		final short minEQLevel = mEqualizer.getBandLevelRange()[0];
		final short maxEQLevel = mEqualizer.getBandLevelRange()[1];

		LinearLayout row = (LinearLayout) mActivity.getLayoutInflater()
				.inflate(R.layout.pitch_seek_bar, null);

		TextView textView = (TextView) row.findViewById(R.id.text);
		textView.setText(bandNames[5]);

		pitchSeekBar = (SeekBar) row.findViewById(R.id.seebar);

		// Progress 0..100 is snapped on release to 0, 50 or 100, meaning pitch index 0, 1 or 2.
		pitchSeekBar.setMax(100);
		pitchSeekBar.setProgress(0);

		pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// For example, p=80 becomes 100 with pitch 2, and p=20 becomes 0 with pitch 0; any
				// value from 30 to 70 reaches the third branch and becomes 50 with pitch 1. The
				// new pitch is used when initializePlayer next runs.
				int p = seekBar.getProgress();
				if (p > 70) {
					seekBar.setProgress(100);
					selectedPitch = 2;
				} else if (p < 30) {
					seekBar.setProgress(0);
					selectedPitch = 0;
				} else if (p > 30 || p < 70) {
					seekBar.setProgress(50);
					selectedPitch = 1;
				}

			}
		});

		// The pitch row is added first as child 0, so band n sits at child n+1, which the play
		// handler relies on.
		mLinearLayout.addView(row);

		short i;
		for (i = 0; i < bands; i++) {
			final short band = i;

			try {
				row = (LinearLayout) mActivity.getLayoutInflater().inflate(
						R.layout.seek_bar, null);

				textView = (TextView) row.findViewById(R.id.text);
				textView.setText(bandNames[band]);

				final SeekBar bar = (SeekBar) row.findViewById(R.id.seebar);

				bar.setMax(maxEQLevel - minEQLevel);
				// Starts each bar at the band's current level minus the minimum.
				bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);

				bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Reads the mEqualizer field on every change, so the bar keeps driving
						// whichever equalizer is current after rebuilds.
						mEqualizer.setBandLevel(band,
								(short) (minEQLevel + progress));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
				mLinearLayout.addView(row);
			} catch (Exception e) {
				// A failing band ends the loop; rows already added stay in place.
				e.printStackTrace();
				break;
			}
		}

	}

	public void releasePlayer() {
		if (mMediaPlayer != null) {
			// The equalizer is released alongside the player, and clearing mMediaPlayer makes a
			// second call do nothing.
			mEqualizer.release();
			mMediaPlayer.release();
			mMediaPlayer = null;

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
		case R.id.play:
			// Ignored while playing. Otherwise the player is rebuilt so the current sound and
			// pitch apply, and the fresh equalizer gets each band's level as min + progress from
			// its bar.
			if (!mMediaPlayer.isPlaying()) {
				initializePlayer();
				mEqualizer.release();
				mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
				mEqualizer.setEnabled(true);
				// Each band row after the pitch row hands its bar's level to the new equalizer.
				for (short band = 0; band < mLinearLayout.getChildCount() - 1; band++) {
					SeekBar bar = (SeekBar) mLinearLayout.getChildAt(band + 1).findViewById(R.id.seebar);
					mEqualizer.setBandLevel(band, (short) (mEqualizer.getBandLevelRange()[0] + bar.getProgress()));
				}
				// Credits are checked only after the rebuild; without credits, the new player
				// stays idle.
				checkCreditPlay();
			}

			break;

		case R.id.stop:
			// A stopped MediaPlayer cannot be restarted without preparing it again, and the next
			// play press rebuilds it through initializePlayer.
			mMediaPlayer.stop();
			rootView.findViewById(R.id.play).setEnabled(true);
			rootView.findViewById(R.id.stop).setEnabled(false);
			// Sounds 3 and 4 then override this with the fixed middle pitch.
			pitchSeekBar.setEnabled(true);
			if (selectedSound != 3 && selectedSound != 4) {
				pitchSeekBar.setEnabled(true);
			} else {
				pitchSeekBar.setProgress(50);
				selectedPitch = 1;
				pitchSeekBar.setEnabled(false);
			}

			break;

		}
	}

	private void showDialogNoCredit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getString(R.string.no_credit));
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Runs when a clip ends and returns the controls to idle; the listener is set each time a
		// player is built.
		pitchSeekBar.setEnabled(true);
		rootView.findViewById(R.id.play).setEnabled(true);
		rootView.findViewById(R.id.stop).setEnabled(false);

	}

	/**
	 * Lists sounds, which onActivityCreated loads before setting this adapter, and reuses
	 * convertView when given.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return sounds.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.textview, null);
			}

			TextView tv = (TextView) v.findViewById(R.id.textView);
			tv.setText(sounds[position]);

			return v;

		}

	}

	/**
	 * Releases the old player and equalizer, creates new ones for the current sound and pitch, then
	 * resets the buttons to idle. Needs pitchSeekBar to be set already.
	 */
	public void initializePlayer() {

		// Frees the old player and equalizer before their replacements are made.
		releasePlayer();
		mMediaPlayer = MediaPlayer.create(mActivity,
				sound[selectedSound][selectedPitch]);
		mMediaPlayer.setOnCompletionListener(this);
		// The new equalizer starts at default levels; the play handler copies the bar values onto
		// it.
		mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
		mEqualizer.setEnabled(true);

		pitchSeekBar.setEnabled(true);
		rootView.findViewById(R.id.play).setEnabled(true);
		rootView.findViewById(R.id.stop).setEnabled(false);

	}

	boolean isFirstTime = true;
}

package com.braverio;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.PhoneProvider;

/**
 * The host's part of a phone: its content providers and its media decoder.
 */
final class Phone {

	private Phone() {
	}

	static void setUp() {
		for (String authority : PhoneProvider.AUTHORITIES) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}
}

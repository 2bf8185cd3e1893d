package com.braverio;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The host's equalizer: Robolectric's answers no band level and no level range, so this one gives
 * a range of -1500 to 1500 mB and a flat level for every band until one is set.
 */
@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		switch (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
		case Equalizer.PARAM_LEVEL_RANGE:
			return Optional.of(shorts((short) -1500, (short) 1500));
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(shorts((short) 0));
		default:
			return super.getDefaultParameter(parameter);
		}
	}

	private static ByteBuffer shorts(short... values) {
		ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
		for (short value : values) {
			buffer.putShort(value);
		}
		buffer.rewind();
		return buffer;
	}
}

package com.braverio;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's activity manager: Robolectric's gives no process memory, so this one gives each
 * process the total PSS set for its pid.
 */
@Implements(ActivityManager.class)
public class PhoneActivityManager extends ShadowActivityManager {

	private static final Map<Integer, Integer> totalPss = new HashMap<Integer, Integer>();

	static void setTotalPss(int pid, int kilobytes) {
		totalPss.put(pid, kilobytes);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			infos[i].dalvikPss = totalPss.getOrDefault(pids[i], 0);
		}
		return infos;
	}

	@Resetter
	public static void reset() {
		ShadowActivityManager.reset();
		totalPss.clear();
	}
}

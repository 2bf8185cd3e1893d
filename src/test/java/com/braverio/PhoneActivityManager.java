package com.braverio;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's activity manager: Robolectric's gives no process memory and closes no process, so this
 * one gives each process the total PSS set for its pid, and closing a package's background
 * processes takes them off the running list.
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

	static final List<String> closed = new ArrayList<String>();

	@Implementation
	@Override
	protected void killBackgroundProcesses(String packageName) {
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		if (getRunningAppProcesses() != null) {
			running.addAll(getRunningAppProcesses());
		}
		running.removeIf(process -> Arrays.asList(process.pkgList).contains(packageName));
		setProcesses(running);
		closed.add(packageName);
	}

	static void clear() {
		totalPss.clear();
		closed.clear();
	}
}

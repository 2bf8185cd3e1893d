package com.braverio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and closes the running app processes for Application Brief and Task Manager.
 */
public class CommonLibrary {

	public static String appName;

	/**
	 * One entry per running app process, this app's own included, each starting selected. The
	 * label and icon come from the PackageManager, and ramSize is the process's total PSS in KB.
	 */
	public static ArrayList<ProcessDetailInfo> GetRunningProcess(Context context, ActivityManager activityManager) {
		ArrayList<ProcessDetailInfo> list = new ArrayList<ProcessDetailInfo>();
		PackageManager pm = context.getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return list;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			ProcessDetailInfo info = new ProcessDetailInfo();
			info.packageName = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
			try {
				android.content.pm.ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
				info.label = pm.getApplicationLabel(appInfo);
				info.icon = appInfo.icon == 0 ? null : pm.getApplicationIcon(appInfo);
			} catch (PackageManager.NameNotFoundException e) {
				info.label = info.packageName;
			}
			info.ramSize = activityManager.getProcessMemoryInfo(new int[] { process.pid })[0].getTotalPss();
			list.add(info);
		}
		return list;
	}

	/**
	 * Closes the background processes of the given entries, never this app's own. With
	 * onlySelected, entries the user unticked are left running.
	 */
	public static void KillProcess(Context context, ArrayList<ProcessDetailInfo> list, ActivityManager activityManager, boolean onlySelected) {
		for (ProcessDetailInfo info : list) {
			if ((onlySelected && !info.getSelected()) || info.getPackageName().equals(context.getPackageName())) {
				continue;
			}
			activityManager.killBackgroundProcesses(info.getPackageName());
		}
	}
}

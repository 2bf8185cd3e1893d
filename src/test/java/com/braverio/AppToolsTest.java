package com.braverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AppToolsTest {

	static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	static final long MB = 1024 * 1024;

	Context app;
	PackageManager pm;
	ActivityManager am;
	ArrayList<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();

	@Before
	public void phone() {
		Phone.setUp();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PhoneActivityManager.clear();
		app = RuntimeEnvironment.getApplication();
		pm = app.getPackageManager();
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private void install(String packageName, String label, int flags, long codeSize, long cacheSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		Calendar installed = Calendar.getInstance();
		installed.set(2024, Calendar.MARCH, 5);
		info.firstInstallTime = installed.getTimeInMillis();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = codeSize;
		stats.cacheSize = cacheSize;
		shadowOf(pm).installPackage(info);
		shadowOf(pm).addPackage(info, stats);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(pm).addResolveInfoForIntent(LAUNCHER, launcher);
		shadowOf(pm).addResolveInfoForIntent(new Intent(LAUNCHER).setPackage(packageName), launcher);
	}

	private void run(String packageName, int pid, int totalPssKb) {
		running.add(new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[] { packageName }));
		shadowOf(am).setProcesses(running);
		PhoneActivityManager.setTotalPss(pid, totalPssKb);
	}

	private void apps() {
		install("com.example.big", "Big", 0, 60 * MB, 3 * MB);
		install("com.example.small", "Small", 0, MB, MB / 2);
		install("com.android.system", "System", ApplicationInfo.FLAG_SYSTEM, 5 * MB, MB);
		run("com.braverio", 10, 30000);
		run("com.example.small", 11, 20000);
		run("com.example.big", 12, 70000);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void processListKeepsThisAppOutOfClosingLargestFirstAndAllSelected() {
		apps();
		run("com.example.gone", 13, 1000);
		ArrayList<ProcessDetailInfo> processes = CommonLibrary.GetRunningProcess(app, am);
		Collections.sort(processes, new ProcessDetailInfo());
		assertEquals(Arrays.asList("com.example.big", "com.braverio", "com.example.small", "com.example.gone"),
				Arrays.asList(processes.get(0).getPackageName(), processes.get(1).getPackageName(),
						processes.get(2).getPackageName(), processes.get(3).getPackageName()));
		assertEquals(70000, processes.get(0).ramSize);
		assertEquals("Big", processes.get(0).getLabel().toString());
		assertEquals("com.example.gone", processes.get(3).getLabel().toString());
		assertNull(processes.get(3).getIcon());
		for (ProcessDetailInfo process : processes) {
			assertTrue(process.getSelected());
		}

		processes.get(2).setSelected(false);
		CommonLibrary.KillProcess(app, processes, am, true);
		assertEquals(Arrays.asList("com.example.big", "com.example.gone"), PhoneActivityManager.closed);
	}

	@Test
	public void applicationBriefShowsCacheAndOpenAppsAndCleansThem() {
		apps();
		ApplicationBriefActivity brief = Robolectric.setupActivity(ApplicationBriefActivity.class);
		idle();
		View screen = brief.getWindow().getDecorView();
		assertEquals("Size : 4.50MB", text(screen, R.id.totalAppCache));
		assertEquals("2", text(screen, R.id.openAppCount));

		((CheckBox) screen.findViewById(R.id.clearCache)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.killOpenApps)).setChecked(true);
		screen.findViewById(R.id.cleanupButton).performClick();
		CleaningTest.answer(DialogInterface.BUTTON_POSITIVE);
		idle();
		assertEquals("Size 0MB", text(screen, R.id.totalAppCache));
		assertEquals(Arrays.asList("com.example.small", "com.example.big"), PhoneActivityManager.closed);
		assertEquals("0", text(screen, R.id.openAppCount));
		assertFalse(((CheckBox) screen.findViewById(R.id.killOpenApps)).isChecked());

		ShadowToast.reset();
		screen.findViewById(R.id.cleanupButton).performClick();
		assertEquals("Please select something to clean...", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.openAppCount).performClick();
		assertEquals(TaskCloseActivity.class.getName(), shadowOf(brief).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void taskManagerListsOtherTasksAndClosesTheTickedOnes() {
		apps();
		ActivityController<TaskCloseActivity> controller = Robolectric.buildActivity(TaskCloseActivity.class).setup();
		TaskCloseActivity tasks = controller.get();
		idle();
		ListView list = (ListView) tasks.findViewById(R.id.taskListView);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Big", text(first, R.id.app_name));
		assertEquals("RAM : 68.4 MB", text(first, R.id.ramSize));
		assertEquals("Total RAM Size(87.9 MB)", text(tasks.getWindow().getDecorView(), R.id.appsCount));

		list.performItemClick(first, 0, 0);
		tasks.findViewById(R.id.taskCloseButton).performClick();
		assertEquals(Arrays.asList("com.example.small"), PhoneActivityManager.closed);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Total RAM Size(68.4 MB)", text(tasks.getWindow().getDecorView(), R.id.appsCount));

		// Coming back rescans, and the shown rows stay as they are until the new list is attached.
		ListAdapter shown = list.getAdapter();
		ArrayList<Runnable> scans = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(scans::add);
		run("com.example.new", 14, 1000);
		controller.pause().resume();
		scans.remove(0).run();
		assertEquals(1, shown.getCount());
		idle();
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void appManagerListsUserAppsAndUninstallsTheTickedOnes() {
		apps();
		ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
		AppManagerActivity manager = controller.get();
		idle();
		ListView list = (ListView) manager.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Big", text(first, R.id.app_name));
		assertEquals("Date: 5-Mar-2024", text(first, R.id.date));
		assertEquals("60.0 MB", text(first, R.id.size));
		assertEquals("Total Apps(2)     Occupied (61.0 MB)", text(manager.getWindow().getDecorView(), R.id.appsCount));
		com.braverio.ApplicationInfo small = (com.braverio.ApplicationInfo) list.getAdapter().getItem(1);
		assertEquals(0, small.compare(small, small));

		list.performItemClick(first, 0, 0);
		manager.findViewById(R.id.uninstall).performClick();
		Intent uninstall = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.big", uninstall.getDataString());
		assertNull(shadowOf(manager).getNextStartedActivity());

		shadowOf(pm).removeResolveInfosForIntent(LAUNCHER, "com.example.big");
		shadowOf(pm).deletePackage("com.example.big");
		controller.pause().resume();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		Intent rate = shadowOf(manager).getNextStartedActivity();
		assertEquals(RateDialog.class.getName(), rate.getComponent().getClassName());
		assertEquals("1 application is uninstalled.", rate.getStringExtra("msg"));
	}

	@Test
	public void residualApksAreCountedListedAndTheTickedOnesDeleted() throws Exception {
		install("com.example.small", "Small", 0, MB, 0);
		File storage = Environment.getExternalStorageDirectory();
		File installed = apk(new File(storage, "Download/small.apk"), "com.example.small", "Small");
		File old = apk(new File(storage, "old/game.apk"), "com.example.game", "Game");
		write(new File(storage, "broken.apk"), 10);
		write(new File(storage, "notes.txt"), 10);

		ResidualAPKActivity residual = Robolectric.setupActivity(ResidualAPKActivity.class);
		idle();
		View screen = residual.getWindow().getDecorView();
		assertEquals("Total apks found(3)   Memory allocated(3.0 KB)", text(screen, R.id.apkCountTV));
		ListView list = (ListView) residual.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean isInstalled = text(row, R.id.apk_name).equals("Small");
			assertEquals((isInstalled ? installed : old).getAbsolutePath(), text(row, R.id.apk_file_path));
			assertEquals("1.5 KB", text(row, R.id.apk_size));
			assertEquals(isInstalled ? "Installed" : "Not Installed", text(row, R.id.apkInstalledFlag));
			if (!isInstalled) {
				list.performItemClick(row, i, i);
			}
		}

		// The rescan after the delete leaves the shown rows as they are until it has finished.
		ArrayList<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		residual.findViewById(R.id.deleteAPKButton).performClick();
		tasks.remove(0).run();
		idle();
		tasks.remove(0).run();
		assertEquals(2, list.getAdapter().getCount());
		idle();
		assertFalse(old.exists());
		assertTrue(installed.exists());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Total apks found(2)   Memory allocated(1.5 KB)", text(screen, R.id.apkCountTV));
	}

	private File apk(File file, String packageName, String label) throws Exception {
		write(file, 1536);
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), info);
		return file;
	}

	private static void write(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}

	@Test
	public void softwarePageCacheTotalWaitsForEveryApp() throws Exception {
		apps();
		MainActivity2 home = Robolectric.setupActivity(MainActivity2.class);
		FutureTask<Long> total = new FutureTask<Long>(home.softwareFragment::totalCache);
		new Thread(total).start();
		while (!total.isDone()) {
			idle();
		}
		assertEquals(9 * MB / 2, (long) total.get());
	}
}

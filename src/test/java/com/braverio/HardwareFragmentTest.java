/*
 * A single test that sets the build version, manufacturer, model, carrier name, phone number,
 * Wi-Fi address and a sticky battery broadcast, then checks what MainActivity2's hardware page
 * shows. It then sends a new battery state and pauses and resumes the activity, proving that the
 * page rereads the battery on resume and not only when it is created.
 */
package com.braverio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class HardwareFragmentTest {

	/**
	 * A sticky broadcast is returned to any later receiver registration, so the page can read it
	 * on creation or resume. With a scale of 100 the level is the percentage, so 42 shows as
	 * "42%".
	 */
	private static void battery(Context context, int status, int level) {
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	private static String shown(MainActivity2 home, int id) {
		return ((TextView) home.hardwareFragment.rootView.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePhonesDetailsAndReadsThemAgainWhenItComesBack() throws Exception {
		Phone.setUp();
		Context app = RuntimeEnvironment.getApplication();
		// The page prefixes the release with "Android ", and joins manufacturer and model with a
		// space.
		ShadowBuild.setVersionRelease("15");
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Phone 1");
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkOperatorName("Carrier One");
		shadowOf(telephony).setLine1Number("+15550100");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The address is shown in dotted form, exactly as set.
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		battery(app, BatteryManager.BATTERY_STATUS_CHARGING, 42);

		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		MainActivity2 home = controller.get();
		assertEquals("Android 15", shown(home, R.id.osversion));
		assertEquals("Acme Phone 1", shown(home, R.id.deviceModel));
		assertEquals("Carrier One", shown(home, R.id.simNetwork));
		assertEquals("+15550100", shown(home, R.id.mynumber));
		assertEquals("192.168.1.23", shown(home, R.id.ipaddress));
		assertEquals("Charging", shown(home, R.id.batteryStatus));
		assertEquals("42%", shown(home, R.id.batteryLevel));

		// The controller built with setup() is kept so that the pause and resume below run on the
		// same activity instance.
		battery(app, BatteryManager.BATTERY_STATUS_FULL, 100);
		controller.pause().resume();
		assertEquals("Full", shown(home, R.id.batteryStatus));
		assertEquals("100%", shown(home, R.id.batteryLevel));
	}
}

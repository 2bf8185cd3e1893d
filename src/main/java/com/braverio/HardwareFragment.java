package com.braverio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The phone's details: Android version, maker and model, network operator, own number, IPv4
 * address and battery. The values are read each time the page shows.
 */
public class HardwareFragment extends Fragment {

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hardware, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Context context = getActivity();
		show(R.id.osversion, "Android " + Build.VERSION.RELEASE);
		show(R.id.deviceModel, Build.MANUFACTURER + " " + Build.MODEL);

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		show(R.id.simNetwork, telephony.getNetworkOperatorName());
		show(R.id.mynumber, telephony.getLine1Number());

		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		show(R.id.ipaddress, Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress()));

		// The battery broadcast is sticky, so registering no receiver just returns the last one.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		String status = "Unknown";
		String level = "Unknown";
		if (battery != null) {
			switch (battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				status = "Charging";
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				status = "Discharging";
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				status = "Full";
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				status = "Not charging";
				break;
			}
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale + "%";
		}
		show(R.id.batteryStatus, status);
		show(R.id.batteryLevel, level);
	}

	private void show(int id, String value) {
		((TextView) rootView.findViewById(id)).setText(value);
	}
}

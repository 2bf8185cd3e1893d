package com.braverio;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's package manager: Robolectric's lists no content providers, so this one lists those of
 * every installed package, as a phone does for all processes.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class PhonePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
		List<ProviderInfo> providers = new ArrayList<ProviderInfo>();
		for (PackageInfo info : getInstalledPackages(PackageManager.GET_PROVIDERS)) {
			if (info.providers != null) {
				for (ProviderInfo provider : info.providers) {
					if (processName == null || processName.equals(provider.processName)) {
						providers.add(provider);
					}
				}
			}
		}
		return providers;
	}
}

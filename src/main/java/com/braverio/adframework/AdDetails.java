package com.braverio.adframework;

/**
 * One ad of the app's ad list: its network type (such as "admob") and its unit id.
 */
public class AdDetails {

	private final String adType;
	private final String adId;

	public AdDetails(String adType, String adId) {
		this.adType = adType;
		this.adId = adId;
	}

	public String getAdType() {
		return adType;
	}

	public String getAdId() {
		return adId;
	}
}

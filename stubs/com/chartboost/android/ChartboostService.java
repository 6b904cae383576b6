/*
 * Stand-in for the Chartboost ads service: shows no ads, so no back press is consumed.
 */
package com.chartboost.android;

import com.gallador.ogk.Service;

public class ChartboostService extends Service {
	public ChartboostService(String appId, String appSignature) {
	}

	/** True only when a shown ad was closed; no ad is ever shown here. */
	public boolean consumeBackPressed() {
		return false;
	}
}

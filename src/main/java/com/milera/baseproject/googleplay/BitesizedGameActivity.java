/*
 * Google Play build of the game activity, reporting the Google Play variant and adding Chartboost,
 * Facebook, Play Games and Play Billing services after the common ones.
 */
package com.milera.baseproject.googleplay;

import com.milera.baseproject.common.BitesizedGameActivityCommon;
import com.chartboost.android.ChartboostService;
import com.gallador.ogk.ServicesManager;
import com.gallador.cocoskit.services.billing.GooglePlayBillingService;
import com.gallador.cocoskit.services.googleplaygames.GooglePlayGamesService;
import com.gallador.netgameskit.social.facebook.FacebookService;

public class BitesizedGameActivity extends BitesizedGameActivityCommon {
	@Override
	public int getAndroidVariant() {
		return ANDROID_VARIANT_GOOGLEPLAY;
	}
	
	protected void startServices() {
		super.startServices();
    	ServicesManager manager = ServicesManager.getInstance();
    	
    	ChartboostService chartbooster = new ChartboostService("YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
    	manager.addService(chartbooster);
		manager.addService(new FacebookService());
		manager.addService(new GooglePlayGamesService());
		manager.addService(new GooglePlayBillingService());
	}
    
	@Override
	public void onBackPressed() {
		// Chartboost gets the first chance at the back key. The default back action runs only if
		// it returns false.
		ChartboostService chartbooster = ServicesManager.getInstance().getService(ChartboostService.class);
		if (! chartbooster.consumeBackPressed()) {
			super.onBackPressed();
		}
	}
}

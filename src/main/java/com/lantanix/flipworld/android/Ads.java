/*
 * Connects the game's ad requests to the LevelPlay/ironSource SDK. Init stores the activity and,
 * at most once per process, registers the rewarded-video listener and starts SDK initialization.
 * When initialization succeeds, the init listener creates two interstitial units. Show maps a
 * request name to an ad: interstitials are only loaded there and are shown from onAdLoaded, while
 * rewarded video is shown directly. Load or display failures, a missing or unready ad, a close and
 * a reward all set Global.aend to true to mark the ad flow as over.
 */
package com.lantanix.flipworld.android;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.lantanix.flipworld.Global;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.util.Arrays;
import java.util.List;

public class Ads implements AdsAdapter {
	/**
	 * Key for the init request; the two unit IDs below are also compared with getAdUnitId in
	 * onAdLoaded to decide which interstitial to show.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String INTERSTITIAL_AD_UNIT_ID2 = "YOUR_INTERSTITIAL_AD_UNIT_ID2";
	// Static like inited, so an Ads built after the SDK was set up still has the interstitials,
	// and their listeners show them on the newest activity.
	private static LevelPlayInterstitialAd interstitialAd;
	private static LevelPlayInterstitialAd interstitialAd2;

	/**
	 * Every Init call that gets past the Global.full check overwrites this, so showAd always uses
	 * the most recently passed activity.
	 */
	private static Activity context;

	/**
	 * Guards setupIronSourceSdk so the SDK is initialized at most once, even when several Ads
	 * instances are built.
	 */
	private static boolean inited;

	public InterstitialAdListener listener1;
	public InterstitialAdListener listener2;
	public InitializationListener ilistener;

	
	@Override
	public void Init(Activity context) {
		// With the full flag set, no activity is stored and the SDK is never set up, so both
		// interstitials stay null.
		if (Global.full) return;
		this.context = context;
		if (inited) return;
		inited = true;
		setupIronSourceSdk();
	}

	@Override
	public void Show(String video) {
		// Interstitials are only requested here, and showAd happens later in onAdLoaded. If init
		// has not succeeded yet the unit is null and the flow ends at once with aend = true.
		if (video.equals("video")) {
			if (interstitialAd != null) {
				Log.d("ADS", "loadAd for interstitial");
				interstitialAd.loadAd();
			} else {
				Global.aend = true;
			}
		}
		if (video.equals("endVideo")) {
			if (interstitialAd2 != null) {
				Log.d("ADS", "loadAd for interstitial");
				interstitialAd2.loadAd();
			} else {
				Global.aend = true;
			}
		}
		// Rewarded video is shown at once if available, otherwise the flow ends. A name that
		// matches no branch does nothing and leaves aend unchanged, and a null name throws on
		// equals.
		if (video.equals("buyVideo") || video.equals("rewardedVideo")) {
			if (IronSource.isRewardedVideoAvailable()) {
				Log.d("ADS", "showRewardedVideo");
				IronSource.showRewardedVideo();
			} else {
				Global.aend = true;
			}
		}
	}

	public Ads(Activity context) {
		Init(context);
	}


	private void setupIronSourceSdk() {
		IronSource.setLevelPlayRewardedVideoListener(new RewardedVideoAdListener());


		// Declaring REWARDED as a legacy format keeps rewarded video on the static IronSource API
		// used in Show, while interstitials use the LevelPlay ad objects.
		List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED);
		LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(APP_KEY)
				.withLegacyAdFormats(legacyAdFormats)
				.build();
		Log.d("ADS", "init ironSource SDK with appKey: " + APP_KEY);
		ilistener = new InitializationListener();
		LevelPlay.init(context, initRequest, ilistener);
	}

	private class InitializationListener implements LevelPlayInitListener {
		private final String TAG = Ads.InitializationListener.class.getSimpleName();

		@Override
		public void onInitSuccess(LevelPlayConfiguration configuration) {
			Log.d(TAG, "");
			// Ad units exist only after a successful init. Each gets its own listener instance of
			// the same class, and the listener tells them apart by ad unit ID.
			interstitialAd = new LevelPlayInterstitialAd(INTERSTITIAL_AD_UNIT_ID);
			listener1 = new InterstitialAdListener();
			interstitialAd.setListener(listener1);
			interstitialAd2 = new LevelPlayInterstitialAd(INTERSTITIAL_AD_UNIT_ID2);
			listener2 = new InterstitialAdListener();
			interstitialAd2.setListener(listener2);
		}

		@Override
		public void onInitFailed(LevelPlayInitError error) {
			// On failure the interstitial fields stay null, so every later interstitial request in
			// Show ends immediately with aend = true.
			Log.d(TAG, "error = " + error);
		}
	}

	public class InterstitialAdListener implements LevelPlayInterstitialAdListener {
		private final String TAG = InterstitialAdListener.class.getSimpleName();

		@Override
		public void onAdLoaded(LevelPlayAdInfo adInfo) {
			Log.d(TAG, "adInfo = " + adInfo);

			// Both listeners run this same code, so the ad unit ID decides which ad to show.
			// isAdReady is checked again, and an ad that is not ready ends the flow instead of
			// waiting.
			if (adInfo.getAdUnitId().equals(INTERSTITIAL_AD_UNIT_ID)) {
				if (interstitialAd != null && interstitialAd.isAdReady()) {
					Log.d("ADS", "showAd for interstitial");
					interstitialAd.showAd(context);
				} else {
					Global.aend = true;
				}
			}

			if (adInfo.getAdUnitId().equals(INTERSTITIAL_AD_UNIT_ID2)) {
				if (interstitialAd2 != null && interstitialAd2.isAdReady()) {
					Log.d("ADS", "showAd for interstitial");
					interstitialAd2.showAd(context);
				} else {
					Global.aend = true;
				}
			}
		}

		@Override
		public void onAdLoadFailed(LevelPlayAdError error) {
			Log.d(TAG, "error = " + error);
			Global.aend = true;
		}

		@Override
		public void onAdDisplayed(LevelPlayAdInfo adInfo) {
			Log.d(TAG, "adInfo = " + adInfo);
		}

		@Override
		public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
			Log.d(TAG, "error = " + error + " | adInfo = " + adInfo);
			Global.aend = true;
		}

		@Override
		public void onAdClosed(LevelPlayAdInfo adInfo) {
			Log.d(TAG, "adInfo = " + adInfo);
			// Closing is the normal end of a shown interstitial.
			Global.aend = true;
		}

		@Override
		public void onAdClicked(LevelPlayAdInfo adInfo) {
			Log.d(TAG, "adInfo = " + adInfo);
		}

		@Override
		public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
			Log.d(TAG, "adInfo = " + adInfo);
		}
	}

	public class RewardedVideoAdListener implements LevelPlayRewardedVideoListener {
		private final String TAG = RewardedVideoAdListener.class.getSimpleName();

		@Override
		public void onAdAvailable(AdInfo adInfo) {
			Log.d(TAG, "adInfo = " + adInfo);
		}

		@Override
		public void onAdUnavailable() {
			Log.d(TAG, "");
		}

		@Override
		public void onAdOpened(AdInfo adInfo) {
			Log.d(TAG, "adInfo = " + adInfo);
		}

		@Override
		public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
			Log.d(TAG, "error = " + error + " | adInfo = " + adInfo);
			Global.aend = true;
		}

		@Override
		public void onAdClicked(Placement placement, AdInfo adInfo) {
			Log.d(TAG, "placement = " + placement + " | adInfo = " + adInfo);
		}

		@Override
		public void onAdRewarded(Placement placement, AdInfo adInfo) {
			// Either the reward or the close is enough to end the flow; setting the plain flag
			// twice changes nothing.
			Global.aend = true;
			Log.d(TAG, "placement = " + placement + " | adInfo = " + adInfo);
		}

		@Override
		public void onAdClosed(AdInfo adInfo) {
			Global.aend = true;
			Log.d(TAG, "adInfo = " + adInfo);
		}
	}
}

/*
 * Starts the libGDX game on Android and decides, from a first-run marker file and three stored
 * purchase flags, whether Global.play starts true or false and whether a Wrapper is built over the
 * window's root view. onCreate sets up the purchase manager, the game with an AndroidResolver
 * pointing back at this activity, a crash handler, analytics and Unity monetization. The resolver
 * later calls back into Ads, LWPsel and Wrap, which share the static wr field with onCreate.
 * quitDialog posts a confirmation dialog on the UI thread, and the back key does nothing.
 */
package com.lantanix.flipworld.androidfull;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lantanix.flipworld.Flipworld;
import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.Pay;
import com.lantanix.lwp.WallActivity;
import com.lantanix.wrapper.Wrapper;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.IUnityServicesListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.io.File;
import java.io.IOException;

public class AndroidLauncher extends AndroidApplication implements IUnityServicesListener, IShowAdListener {
	/**
	 * Static, so it outlives activity recreation; Wrap only builds a new one when this is null or
	 * its link is null.
	 */
	static Wrapper wr = null;


	final IUnityMonetizationListener unityMonetizationListener = new UnityMonetizationListener();

	String DataDir ="";
	/**
	 * notfirst is true when the marker file already existed at startup, and full follows the
	 * package name.
	 */
	boolean notfirst = false, test = false, full = false;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		test = true;
		super.onCreate(savedInstanceState);

		// Any package name containing "full" sets the flag, which is only used for the debug log
		// here.
		if(getApplicationContext().getPackageName().contains("full")) {
			full = true;
		}
		else
			full = false;

		if(full)Log.d("TAG", "FULLL");

		Global.RU = false;

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;

		DataDir = getFilesDir().getAbsolutePath();
		// A marker file tells whether the app has been started before
		File file = new File(DataDir + File.separator + "notfirst");
		// Checked before save_first runs, so notfirst is false on the first launch and true on
		// every later one.
		if(file.exists())notfirst=true;
		// Creating the marker right away means a crash later in onCreate still counts this launch
		// as seen.
		save_first();
		if(notfirst) Global.play=false;


		Pay.PurchaseSystem = new PurchaseManagerGoogleBilling(this);
		// Flipworld receives a resolver holding this activity, which is how game code reaches Ads,
		// LWPsel and Wrap.
		initialize(new Flipworld(new AndroidResolver(this)), config);

		// Set after initialize, so this handler replaces whatever default handler was in place at
		// that point.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

		Tracker t = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKER_ID");
		t.enableAutoActivityTracking(true);
		t.enableExceptionReporting(true);
		try {
			// Failures are swallowed so the game still starts without ads; the final false
			// argument is the test-mode flag.
			UnityMonetization.initialize(AndroidLauncher.this, "YOUR_UNITY_GAME_ID", unityMonetizationListener, false);
		}catch (Exception e) {}


		SharedPreferences mSettings =
				getSharedPreferences("bears-preferences",	Context.MODE_PRIVATE);

		boolean paid1 = mSettings.getBoolean("awesome1", false);
		boolean paid2 = mSettings.getBoolean("awesome2", false);
		boolean paid3 = mSettings.getBoolean("awesome3", false);

		// Any one stored purchase flag turns play on and skips the Wrapper, overriding the false
		// set for repeat launches above.
		if(paid1 || paid2 || paid3)
		{
			Global.play=true;

		}
		else
		if(savedInstanceState == null && notfirst) {
			wr = new Wrapper(this, this.getWindow().getDecorView().getRootView());

		}else Global.play=true;

	}

	/**
	 * All three callbacks are empty, so readiness is instead polled through
	 * UnityMonetization.isReady in Ads.
	 */
	private class UnityMonetizationListener implements IUnityMonetizationListener {
		@Override
		public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
		}

		@Override
		public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
		}

		@Override
		public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
		}
	}

	public void LWPsel(){
		try {
			Intent i = new Intent();
			// API 16 and above can open the preview for this app's wallpaper service directly;
			// older versions only get the general live wallpaper chooser.
			if (Build.VERSION.SDK_INT >= 16) {
				i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(this, WallActivity.class));
				startActivity(i);
			} else {
				i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(i);
			}

		}catch(Exception e){}

	}

	/**
	 * createNewFile returns false without error if the file exists, so calling this on every
	 * launch is harmless; it needs DataDir set first.
	 */
	public void save_first(){
		File file = new File(DataDir + File.separator + "notfirst");

		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void Wrap(){
		try {
			// A Wrapper is rebuilt when none exists or the existing one has no link; play is
			// turned off before building and back on if construction throws.
			if(wr == null || (wr!=null && wr.link == null) ) {
				Global.play = false;
				wr = new Wrapper(this, this.getWindow().getDecorView().getRootView());
			}
		}catch(Exception e){
			Global.play = true;
		}
	}






	/**
	 * Shows the placement named by what only when Unity reports it ready and its content type is
	 * SHOW_AD; otherwise, or on any exception, nothing is shown.
	 */
	public void Ads(final String what){

		try {
			if (UnityMonetization.isReady(what)) {
				final PlacementContent placementContent = UnityMonetization.getPlacementContent(what);
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					final ShowAdPlacementContent ad = (ShowAdPlacementContent) placementContent;

					// This activity is the IShowAdListener, but onAdStarted and onAdFinished are
					// empty, so the game gets no result back.
					ad.show(this, this);
				}
			}
		}catch(Exception e){}
	}

	@Override
	public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {
	}

	@Override
	public void onAdFinished(String s, UnityAds.FinishState finishState) {

	}

	@Override
	public void onAdStarted(String s) {

	}

	/**
	 * Left empty so the back key neither closes nor pauses the activity.
	 */
	@Override public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}


	public void quitDialog(){

		// Dialogs must be built on the UI thread; the Handler is created there and the zero delay
		// only queues the build for the next loop pass.
		runOnUiThread(new Runnable() {
			public void run() {
				final android.os.Handler handler1 = new android.os.Handler();
				handler1.postDelayed(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setTitle("Bear Haven").setMessage("Really Quit?").setCancelable(true)
								.setNegativeButton(android.R.string.cancel, null)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// System.exit ends the whole process rather than
												// just finishing this activity.
												System.exit(0);

											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}, 0);

			}
		});

	}



}

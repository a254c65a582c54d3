/*
 * Shows a full-screen popup with a WebView over the anchor view, then downloads a zip into the app
 * cache, unpacks it and shows its wrapper.htm page. All setup runs in a Runnable posted to the
 * anchor, so it runs later on the UI thread. The loaded flag, set only by the download callbacks,
 * decides whether a finished page load hides the progress bar. Tapping the play image sets
 * Global.play and closes the popup.
 */
package com.lantanix.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lantanix.flipworld.Global;
import com.lantanix.flipworld.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class Wrapper {
	private Activity game;
	public PopupWindow popupWindow;
	WebView webView;
	final String TAG = "WRAP";
	boolean loaded=false;
	public DownloadFileAsync download;
	/**
	 * Points at this instance until play is tapped, when it is set to null.
	 */
	public Wrapper link = this;
	public Wrapper(Activity g, final View anchor) {
		game = g;
		anchor.post(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			public void run() {
				final ViewGroup layout = (ViewGroup) game.getLayoutInflater().inflate(R.layout.wrapper, game.findViewById(R.id.layout_root));
				popupWindow = new PopupWindow(layout , LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
				webView = layout.findViewById(R.id.iwebview);
				webView.setVerticalScrollBarEnabled(false);
				webView.setScrollbarFadingEnabled(true);
				webView.setBackgroundColor(Color.BLACK);
				webView.getSettings().setAllowFileAccess(true);
				webView.setWebViewClient(new WebViewClient(){
					 @Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Log.e(TAG, description + ":" + errorCode);
						// Swaps in a blank page after an error; that load also ends in
						// onPageFinished.
						webView.loadUrl("about:blank");
					}
					 public void onPageFinished(WebView view, String url) {
						View bar = layout.findViewById(R.id.progressBar);
						// Pages that finish before either download callback has set loaded keep
						// the progress bar showing.
						if(loaded)bar.setVisibility(View.GONE);
						// Converts the view height from pixels to rounded dp; for example, 1080 px
						// at density 2.75 gives 392.7 + 0.5, cast to 393, so the script scale is
						// 353.7 divided by the container's offsetHeight.
						final float dpHeight = (int)((webView.getHeight() / game.getResources().getDisplayMetrics().density) + 0.5);
						Log.e(TAG, "FINISHED WEB:" + dpHeight + ":" + webView.getHeight() + ":" + game.getResources().getDisplayMetrics().density);
						// Zoom the page so the container fills 90% of the view height
						view.loadUrl("javascript:var element=document.getElementById('container');var tableheight = element.offsetHeight;var scale = "+ (dpHeight*0.9) +" / tableheight; document.body.style.zoom = scale;");
				         super.onPageFinished(view, url);
				     }
					 public boolean shouldOverrideUrlLoading(WebView view, String url){
				           // Links with the market scheme are handed to another app through
				           // ACTION_VIEW. Returning true stops the WebView loading them, even when
				           // no app can take the intent. All other URLs return false, so the
				           // WebView loads them itself.
				           if(Uri.parse(url).getScheme().equals("market")){
				              try{
				                  Intent intent = new Intent(Intent.ACTION_VIEW);
				                  intent.setData(Uri.parse(url));
				                  Activity host = (Activity) view.getContext();
				                  host.startActivity(intent);
				                 return true;
				             }catch(ActivityNotFoundException anfe){
				                 return true;
				              }
				         }
				              return false;
					 }
				});
				webView.getSettings().setJavaScriptEnabled(true);
				ImageView iplay = layout.findViewById(R.id.iplay);
				iplay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Global.play = true;
						popupWindow.dismiss();
						link=null;
					}
				});
				// Started last, after webView is assigned, because the download callbacks load
				// content into it.
				downloadWrapper();
			}
		});
	}
    /**
     * Builds the text line by line, adding a newline after each line. Returns the literal "null"
     * when the file is missing, and whatever was read so far, possibly empty, when a read error is
     * logged.
     */
    public String readFromFile(String fileName) {
        String ret = "";
        try {
        	File file = new File(fileName);
        	if(!file.exists()){
	        	return "null";
        	}
        	FileInputStream is = new FileInputStream(file);
        	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ( (line = reader.readLine()) != null ) {
                ret += line + "\n";
            }
            reader.close();
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "Error", e);
        } catch (IOException e) {
        	Log.e(TAG, "Error", e);
        }
        return ret;
    }
   private void downloadWrapper(){
	   final String cache = game.getCacheDir().getAbsolutePath() + "/";
	   // On success the zip is unpacked into the cache folder, and wrapper/wrapper.htm is then
	   // read from there.
	   download = new DownloadFileAsync(cache + "wrapper.zip", game, new DownloadFileAsync.PostDownload() {
			@Override
			public void downloadDone(final File file) {
				Log.i(TAG, "file download completed");
				Decompress d = new Decompress(game, file, cache, new Decompress.PostDecompress() {
					public void decompressDone() {
						String data = readFromFile(cache + "wrapper/" + "wrapper.htm");
						// Leaves the WebView as it is when readFromFile reported the file missing.
						if(data != "null"){
							loaded = true;
							webView.loadDataWithBaseURL("file:///" + cache + "wrapper/", data, "text/html", "UTF-8", null);
						}
					}
				});
				d.unzip();
			}
			@Override
			public void downloadFail() {
				Log.i(TAG, "file download failed");
				// Set before loading the empty page, so its onPageFinished hides the progress bar.
				loaded = true;
				webView.loadData("<html></html>", "text/html", "UTF-8");
			}
	   });
	   download.execute("https://files.example/wrapper.zip?dl=1");
	   
   }
}

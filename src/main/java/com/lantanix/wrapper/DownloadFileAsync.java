/*
 * Copies one URL into the file given to the constructor. doInBackground runs off the UI thread and
 * returns true only for an HTTP 200 whose body was fully copied. onPostExecute, back on the UI
 * thread, turns that result into downloadDone or downloadFail.
 */
package com.lantanix.wrapper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL given to execute() into a file in the background and reports the outcome on
 * the UI thread.
 */
public class DownloadFileAsync extends AsyncTask<String, Void, Boolean> {

    public interface PostDownload {
        void downloadDone(File file);

        void downloadFail();
    }

    final File file;
    final PostDownload callback;

    public DownloadFileAsync(String file, Context context, PostDownload callback) {
        this.file = new File(file);
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            // Only the first argument passed to execute is used.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // A stalled connection or read times out after 10 s with an IOException, which counts
            // as a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any other status, such as 404, fails before the file is opened, so nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) callback.downloadDone(file);
        else callback.downloadFail();
    }
}

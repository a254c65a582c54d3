/*
 * Checks the popup the launcher shows a returning user. The notfirst marker is written before
 * launch, the wrapper's first download is waited out, and then its web view and popup are read.
 * downloadServed reruns the wrapper's own download callback against a local HTTP server with a
 * chosen status and body. That checks unzipping into the cache and loading the page for a good
 * zip, a refused request and a body that is not a zip. The last test checks how the web view's
 * client treats market links and other URLs.
 */
package com.lantanix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.lantanix.flipworld.androidfull.AndroidLauncher;
import com.lantanix.flipworld.androidfull.GameOnAndroid;
import com.lantanix.flipworld.androidfull.ShadowAndroidGraphics;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The wrapper popup a returning user gets from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class WrapperTest {
    AndroidLauncher launcher;
    Wrapper wrapper;

    @Before
    public void returningUser() throws Exception {
        // The marker must exist before launch so the launcher starts as it would for a returning
        // user and creates the wrapper.
        GameOnAndroid.returningUser();
        launcher = GameOnAndroid.launch().get();
        wrapper = GameOnAndroid.wrapper();
        // Waiting for the first download lets every test see its outcome. The first test shows it
        // ends with the empty page here.
        finish(wrapper.download);
    }

    static void finish(DownloadFileAsync download) throws Exception {
        // get blocks until the background task ends and fails after 30 s. Idling afterwards runs
        // whatever the task queued on the main looper before the asserts.
        download.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wrapper's own download callback, fed from a server on this machine. */
    void downloadServed(int status, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wrapper.zip", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, so the empty 404 body is still
            // a valid reply.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // A new task with the wrapper's own callback writes wrapper.zip into the cache, so
            // each served reply goes through the same completion code as the download at launch.
            DownloadFileAsync download = new DownloadFileAsync(cache() + "wrapper.zip", launcher, wrapper.download.callback);
            download.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/wrapper.zip");
            finish(download);
        } finally {
            // Stopped with no delay even when the download throws, so no server stays open after
            // the test.
            server.stop(0);
        }
    }

    String cache() {
        return launcher.getCacheDir().getAbsolutePath() + "/";
    }

    @Test
    public void unreachableWrapperShowsAnEmptyPage() {
        ShadowWebView.LoadData page = shadowOf(wrapper.webView).getLastLoadData();

        // The last plain loadData must be exactly this empty page, with loaded set and the popup
        // up.
        assertEquals("<html></html>", page.data);
        assertTrue(wrapper.loaded);
        assertTrue(wrapper.popupWindow.isShowing());
    }

    @Test
    public void servedWrapperIsUnzippedIntoTheCacheAndShown() throws Exception {
        String html = "<html><body><div id=\"container\">next game</div></body></html>";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // One entry at wrapper/wrapper.htm. It must come out at that path under the cache,
            // beside the kept zip.
            out.putNextEntry(new ZipEntry("wrapper/wrapper.htm"));
            out.write(html.getBytes(StandardCharsets.UTF_8));
        }
        downloadServed(200, zip.toByteArray());

        assertTrue(new File(cache() + "wrapper.zip").exists());
        assertTrue(new File(cache() + "wrapper/wrapper.htm").exists());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(wrapper.webView).getLastLoadDataWithBaseURL();
        // The page must equal the file's text with one trailing newline added. Its base URL is the
        // unzipped folder, so relative links in the page resolve there.
        assertEquals(html + "\n", page.data);
        assertEquals("file:///" + cache() + "wrapper/", page.baseUrl);
    }

    @Test
    public void refusedDownloadCountsAsFailedAndAnUnreadableZipShowsNothing() throws Exception {
        // The page is blanked first, so the check that follows proves the 404 itself loaded the
        // empty page rather than anything left from launch.
        wrapper.webView.loadData("", "text/html", "UTF-8");
        downloadServed(404, new byte[0]);
        assertEquals("<html></html>", shadowOf(wrapper.webView).getLastLoadData().data);

        // loaded is reset so the check that follows proves a body that is not a zip never sets it
        // and never loads a page with a base URL.
        wrapper.loaded = false;
        downloadServed(200, "not a zip".getBytes(StandardCharsets.UTF_8));
        assertFalse(wrapper.loaded);
        assertNull(shadowOf(wrapper.webView).getLastLoadDataWithBaseURL());
    }

    @Test
    public void marketLinkOpensTheStore() {
        WebViewClient client = shadowOf(wrapper.webView).getWebViewClient();

        // true means the client took the market link itself and started an ACTION_VIEW intent with
        // it. false for an https link leaves that link for the web view to load.
        assertTrue(client.shouldOverrideUrlLoading(wrapper.webView, "market://details?id=com.example.next"));
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.next", store.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(wrapper.webView, "https://example.com/"));
    }
}

/*
 * A Robolectric test of CommonWebviewActivity opened through its launch method. It checks the
 * title and first load, that the right button reloads the launch address, that the WebViewClient
 * routes .mp4 links to a video player only when one exists, and that the left button finishes the
 * activity.
 */
package com.sz.china.typhoon.ui.activtiys.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page viewer. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    @Test
    public void showsTitleLoadsRefreshesAndCloses() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebviewActivity.launch(launcher, "http://pages.example/guide.html", "防御指引");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        CommonWebviewActivity activity = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();

        assertEquals("防御指引", ((TextView) activity.findViewById(R.id.tvMid)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://pages.example/guide.html", shadowOf(webView).getLastLoadedUrl());

        // Loading about:blank first means the guide address can only be the last loaded URL again
        // if btnRight reloaded it.
        webView.loadUrl("about:blank");
        activity.findViewById(R.id.btnRight).performClick();
        assertEquals("http://pages.example/guide.html", shadowOf(webView).getLastLoadedUrl());

        // An .mp4 link is taken over: the client returns true and starts an ACTION_VIEW intent
        // typed video/mp4 for that address. An .html link returns false, so the WebView follows it
        // itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://pages.example/v/clip.mp4"));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        assertEquals("http://pages.example/v/clip.mp4", player.getDataString());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://pages.example/next.html"));
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent. In that case the client returns false and the page opens the video.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse("with no player the page opens the video",
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://pages.example/v/clip.mp4"));

        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks WebsiteFragment without the server: an address without a scheme is loaded over http
 * behind a loading dialog that closes when the page finishes, and an empty or null address gives
 * no fragment.
 */
package com.norradex.inforino.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.norradex.inforino.core.fragments.WebsiteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebsiteFragmentTest {

    @Test
    public void addressWithoutSchemeLoadsOverHttpWithLoadingDialog() {
        final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final WebsiteFragment fragment = WebsiteFragment.newInstance("example.org");
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();

        final WebView webView = fragment.requireView().findViewById(R.id.webview);
        assertEquals("http://example.org", shadowOf(webView).getLastLoadedUrl());
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Robolectric's WebView only records the URL, so the test calls onPageFinished itself to
        // stand in for the page load completing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://example.org");
        assertFalse(loading.isShowing());
    }

    @Test
    public void emptyAddressGivesNull() {
        // newInstance returns null rather than a fragment when there is no address to load.
        assertNull(WebsiteFragment.newInstance(""));
        assertNull(WebsiteFragment.newInstance(null));
    }
}

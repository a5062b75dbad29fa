package com.norradex.inforino.core;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents for other apps.
 */
public class IntentUtil {

    /**
     * Opens the dialer with the number of a "tel:" uri.
     */
    public static Intent dialIntent(String uri) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
    }
}

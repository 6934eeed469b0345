// Small replacement for ByWebView (me.jingbin.web, not served): opens links that are not web
// pages (tel:, mailto:, market:, intent:, app schemes) in the app that handles them.
package me.jingbin.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class ByWebTools {
    private ByWebTools() {
    }

    /** False for http(s) links, which the web view loads itself; otherwise tries to open the link
     * elsewhere (an intent: link falls back to its browser_fallback_url) and returns true. */
    public static boolean handleThirdApp(Activity activity, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent;
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String fallback = intent.getStringExtra("browser_fallback_url");
                if (fallback != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)));
                }
            }
        } catch (URISyntaxException | ActivityNotFoundException ignored) {
            // Nothing on the device opens this link; it is not loaded either.
        }
        return true;
    }
}

package app.source;

import android.text.TextUtils;

/**
 * One server the gift wall reads its version and gift list from; without an address the source
 * is off and nothing is fetched.
 */
public final class AppWallSource {
    public final String baseUrl;

    public AppWallSource(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final boolean isEnabled() {
        return !TextUtils.isEmpty(baseUrl);
    }
}

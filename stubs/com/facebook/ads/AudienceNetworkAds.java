// Stand-in for Meta's Audience Network SDK entry point AudienceNetworkAds: isInitialized reads
// and buildInitSettings(...).initialize() sets a plain in-process flag. No ad service is contacted.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private static volatile boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {

        private InitSettingsBuilder() {
        }

        public void initialize() {
            // Sets the flag at once, unlike the real SDK, whose initialization completes
            // asynchronously.
            initialized = true;
        }
    }
}

// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: test-device
// registration, which has nothing to do when no ad is ever served.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceHash) {
    }
}

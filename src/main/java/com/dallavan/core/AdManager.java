/*
 * Keeps one process-wide list of loaded native ads behind a lazily created singleton. Loaders
 * append with addNativeAd, screens read getNativeAds, and release destroys the ads and forgets
 * them all.
 */
package com.dallavan.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the native ads loaded in this process, so every screen shows from the same few ads
 * instead of loading its own.
 */
public class AdManager {
    private static AdManager instance;

    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    private AdManager() {
    }

    /**
     * Synchronized so two threads asking at the same time cannot create two instances.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The loaded native ads, oldest first. This is the live list: ads added later appear in it.
     */
    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public void addNativeAd(UnifiedNativeAd nativeAd) {
        nativeAds.add(nativeAd);
    }

    /**
     * Destroys every held ad and empties the list.
     */
    public void release() {
        // Each ad is destroyed before the list is cleared. Afterwards getNativeAds is empty until
        // new ads are added.
        for (UnifiedNativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
    }
}

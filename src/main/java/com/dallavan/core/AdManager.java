/*
 * Process-wide singleton holding a list of native ads for screens to read. getNativeAds hands out
 * the live list itself, so anything added through it is what getNativeAd indexes. getNativeAd past
 * the end throws IndexOutOfBoundsException, as ArrayList.get does.
 */
package com.dallavan.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of native ads: holds the native ads the SDK has loaded, for the screens that show
 * one. The ads SDK stand-in never loads any, so the list stays empty.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public UnifiedNativeAd getNativeAd(int index) {
        return nativeAds.get(index);
    }
}

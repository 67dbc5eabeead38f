// Stand-in for the Google Mobile Ads SDK's InitializationStatus: the (empty) value that
// MobileAds.initialize hands to its completion listener.
package com.google.android.gms.ads.initialization;

/**
 * Empty here, while the real interface declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}

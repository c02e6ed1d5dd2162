package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

/**
 * Resolves the web page's promise for a native bridge request that finishes later, e.g. after the
 * user picked a contact.
 */
@FunctionalInterface
public interface WebViewPromiseCompletion {

    void onCompletion(NativeBridgeFeatureResponse response);
}

package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Builds a presentable D (what a device row shows) from a device S.
 */
public interface PresentableFactory<S, D> {

    /**
     * Builds with the params the factory was created with.
     */
    D newPresentable(S item);

    D newPresentable(S item, PresentableParams params);
}

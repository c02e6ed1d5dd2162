/*
 * Wraps an ImageSensorDetailsPresenterImpl in a Kotlin Function1 so its
 * onStartCalledWithPermissions can be used as a one-argument callback.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

import kotlin.jvm.functions.Function1;

public final class ImageSensorDetailsPresenterStartCalledLambda implements Function1 {
    public final ImageSensorDetailsPresenterImpl presenter;

    public ImageSensorDetailsPresenterStartCalledLambda(ImageSensorDetailsPresenterImpl imageSensorDetailsPresenterImpl) {
        this.presenter = imageSensorDetailsPresenterImpl;
    }

    /**
     * Casts the argument to PermissionsManager, forwards it to the presenter and returns null
     * because the callback yields no value.
     */
    public final Object invoke(Object permissionsManager) {
        this.presenter.onStartCalledWithPermissions((PermissionsManager) permissionsManager);
        return null;
    }
}

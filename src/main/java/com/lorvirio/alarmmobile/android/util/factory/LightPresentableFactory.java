/*
 * Declares a raw-typed presentable factory whose protected constructor passes a null application
 * and null params to the base class.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.BasePresentableFactory;

public class LightPresentableFactory extends BasePresentableFactory {

    protected LightPresentableFactory() {
        super(null, null);
    }
}

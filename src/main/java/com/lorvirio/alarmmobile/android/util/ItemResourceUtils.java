/*
 * Keeps one shared resources collection per device type in static fields and creates each one
 * lazily, on the first call to its getter. Every getter except getShadeResources checks its field,
 * builds the concrete collection with the given context if the field is null, and then returns
 * that cached instance for good. The cache is static, so each collection is built with the context
 * from the first call, and contexts passed later are ignored. Shade resources are built fresh on
 * every call and never cached.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.ReaderItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.doorbell.wrapper.DoorbellLightGroupResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.garage.util.GarageDoorItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.gates.util.GateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.IntercomReaderItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.locks.util.LockItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.shades.util.ShadeItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatItemResourceCollection;
import com.lorvirio.alarmmobile.android.feature.water.util.SumpPumpItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.water.util.WaterMeterValveItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.water.util.WaterSensorItemResourcesCollection;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

public class ItemResourceUtils {

    /**
     * Typed as the concrete arming class, unlike the other fields, so getArmingResources can hand
     * out arming-specific members without a cast.
     */
    private static ArmingStateItemResourcesCollection sArmingResources;
    /**
     * Each remaining field is set by its getter on first use and never reset in this class. The
     * fields are declared as the base type, so every getter returns BaseResourcesCollection.
     */
    private static BaseResourcesCollection sLockResources;
    private static BaseResourcesCollection sGarageResources;
    private static BaseResourcesCollection sGateResources;
    private static BaseResourcesCollection sThermostatResources;
    private static BaseResourcesCollection sReaderResources;
    private static BaseResourcesCollection sIntercomReaderResources;
    private static BaseResourcesCollection sSumpPumpResources;
    private static BaseResourcesCollection sWaterSensorResources;
    private static BaseResourcesCollection sWaterMeterValveResources;
    private static BaseResourcesCollection sDoorbellLightResources;

    @NonNull public static ArmingStateItemResourcesCollection getArmingResources(Context context) {
        // Null means the collection is not built yet. The first caller's context builds it, and
        // every later call returns that same object.
        if (sArmingResources == null) {
            sArmingResources = new ArmingStateItemResourcesCollection(context);
        }

        return sArmingResources;
    }

    @NonNull public static BaseResourcesCollection getLockResources(Context context) {
        if (sLockResources == null) {
            sLockResources = new LockItemResourcesCollection(context);
        }

        return sLockResources;
    }

    @NonNull public static BaseResourcesCollection getGarageResources(Context context) {
        if (sGarageResources == null) {
            sGarageResources = new GarageDoorItemResourcesCollection(context);
        }

        return sGarageResources;
    }

    @NonNull public static BaseResourcesCollection getGateResources(Context context) {
        if (sGateResources == null) {
            sGateResources = new GateItemResourcesCollection(context);
        }

        return sGateResources;
    }

    @NonNull public static BaseResourcesCollection getThermostatResources(Context context) {
        if (sThermostatResources == null) {
            sThermostatResources = new ThermostatItemResourceCollection(context);
        }

        return sThermostatResources;
    }

    @NonNull public static BaseResourcesCollection getReaderResources(Context context) {
        if (sReaderResources == null) {
            sReaderResources = new ReaderItemResourcesCollection(context);
        }

        return sReaderResources;
    }

    @NonNull
    public static BaseResourcesCollection getIntercomReaderResources(Context context) {
        // Same lazy pattern as the other getters. Once built, the collection keeps the context
        // from its first call.
        if (sIntercomReaderResources == null) {
            sIntercomReaderResources = new IntercomReaderItemResourcesCollection(context);
        }

        return sIntercomReaderResources;
    }

    @NonNull public static BaseResourcesCollection getShadeResources(Context context) {
        // Nothing is cached here: each call returns a new ShadeItemResourcesCollection built with
        // the current context.
        return new ShadeItemResourcesCollection(context);
    }

    @NonNull public static BaseResourcesCollection getWaterMeterValveResources(Context context) {
        if (sWaterMeterValveResources == null) {
            sWaterMeterValveResources = new WaterMeterValveItemResourcesCollection(context);
        }

        return sWaterMeterValveResources;
    }

    @NonNull public static BaseResourcesCollection getWaterSensorResources(Context context) {
        if (sWaterSensorResources == null) {
            sWaterSensorResources = new WaterSensorItemResourcesCollection(context);
        }

        return sWaterSensorResources;
    }

    @NonNull public static BaseResourcesCollection getSumpPumpResources(Context context) {
        if (sSumpPumpResources == null) {
            sSumpPumpResources = new SumpPumpItemResourcesCollection(context);
        }

        return sSumpPumpResources;
    }

    @NonNull public static BaseResourcesCollection getDoorbellLightResources(Context context) {
        if (sDoorbellLightResources == null) {
            sDoorbellLightResources = new DoorbellLightGroupResourcesCollection(context);
        }

        return sDoorbellLightResources;
    }
}

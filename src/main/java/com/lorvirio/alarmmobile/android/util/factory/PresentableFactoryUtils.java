/*
 * Keeps one lazily built factory and one list creator for each device kind in static fields, so
 * every caller gets the same instances. Each list-creator getter first gets its factory through
 * the matching factory getter and then wraps it. Each factory getter builds PresentableParams from
 * the write-permission flag and that kind's resources from ItemResourceUtils. Once an instance
 * exists it is reused and the arguments of later calls are ignored, so a new permission or
 * application takes effect only after clearFactorySingletonInstances. Partitions differ: their
 * factory is rebuilt, and their creator dropped, whenever the requested partition count changes.
 */
package com.lorvirio.alarmmobile.android.util.factory;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GaragePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ReaderPresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.PresentableListCreator;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class PresentableFactoryUtils {
    /**
     * Null until first requested and after a clear; once built, it wraps the lock factory that
     * existed at that moment.
     */
    private static PresentableListCreator<LockItem, LockPresentable, LockPresentableFactory> sLockPresentableListCreator;
    private static LockPresentableFactory sLockPresentableFactory;

    private static PresentableListCreator<GarageDoorItem, GaragePresentable, GaragePresentableFactory> sGaragePresentableListCreator;
    private static GaragePresentableFactory sGaragePresentableFactory;

    private static PresentableListCreator<ReaderItem, ReaderPresentable, ReaderPresentableFactory> sReaderPresentableListCreator;
    private static ReaderPresentableFactory sReaderPresentableFactory;
    private static PresentableListCreator<ReaderItem, IntercomReaderPresentable, IntercomReaderPresentableFactory> sIntercomReaderPresentableListCreator;
    private static IntercomReaderPresentableFactory sIntercomReaderPresentableFactory;

    /**
     * getPartitionPresentableFactory sets this to null whenever it replaces the factory, so the
     * creator handed out always wraps the current factory.
     */
    private static PresentableListCreator<ArmingStateItem, PartitionPresentable, PartitionPresentableFactory> sPartitionPresentableListCreator;
    private static PartitionPresentableFactory sPartitionPresentableFactory;

    private static PresentableListCreator<ThermostatItem, ThermostatPresentable, ThermostatPresentableFactory> sThermostatPresentableListCreator;
    private static ThermostatPresentableFactory sThermostatPresentableFactory;

    private static PresentableListCreator sLightGroupPresentableListCreator;
    private static PresentableListCreator sLightPresentableListCreator;
    private static LightPresentableFactory sLightPresentableFactory;

    private static PresentableListCreator<ShadeItem, ShadePresentable, ShadePresentableFactory> sShadePresentableListCreator;
    private static ShadePresentableFactory sShadePresentableFactory;

    /**
     * Nulls every cached creator and factory. The next getter call then rebuilds from the
     * arguments it receives, which is the only way a changed application, permission or resources
     * reaches these instances.
     */
    public static void clearFactorySingletonInstances() {
        sLockPresentableListCreator = null;
        sLockPresentableFactory = null;
        sGaragePresentableListCreator = null;
        sGaragePresentableFactory = null;
        sReaderPresentableListCreator = null;
        sReaderPresentableFactory = null;
        sIntercomReaderPresentableListCreator = null;
        sIntercomReaderPresentableFactory = null;
        sPartitionPresentableListCreator = null;
        sPartitionPresentableFactory = null;
        sThermostatPresentableListCreator = null;
        sThermostatPresentableFactory = null;
        sLightGroupPresentableListCreator = null;
        sLightPresentableListCreator = null;
        sLightPresentableFactory = null;
        sShadePresentableListCreator = null;
        sShadePresentableFactory = null;
    }

    /**
     * Returns the cached creator or builds one around the lock factory. The arguments matter only
     * when nothing is cached, and even then only if the factory itself is still unbuilt.
     */
    public static PresentableListCreator<LockItem, LockPresentable, LockPresentableFactory> getLockPresentableListCreator(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sLockPresentableListCreator == null) {
            sLockPresentableListCreator = new PresentableListCreator<>(getLockPresentableFactory(alarmApplication, hasWritePermission));
        }

        return sLockPresentableListCreator;
    }

    /**
     * Creates the factory once, with the write flag and the lock resources for the application's
     * context. A first call with true and a later call with false both return the factory built
     * with true.
     */
    public static LockPresentableFactory getLockPresentableFactory(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sLockPresentableFactory == null) {
            sLockPresentableFactory = new LockPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission, ItemResourceUtils.getLockResources(alarmApplication.getContext())));
        }
        return sLockPresentableFactory;
    }

    /**
     * Follows the same cache-then-wrap pattern as the lock creator, using the garage factory.
     */
    public static PresentableListCreator<GarageDoorItem, GaragePresentable, GaragePresentableFactory> getGaragePresentableListCreator(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sGaragePresentableListCreator == null) {
            sGaragePresentableListCreator = new PresentableListCreator<>(getGaragePresentableFactory(alarmApplication, hasWritePermission));
        }

        return sGaragePresentableListCreator;
    }

    /**
     * Built once with the garage resources; any later permission flag is ignored until a clear.
     */
    public static GaragePresentableFactory getGaragePresentableFactory(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sGaragePresentableFactory == null) {
            sGaragePresentableFactory = new GaragePresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission, ItemResourceUtils.getGarageResources(alarmApplication.getContext())));
        }
        return sGaragePresentableFactory;
    }

    /**
     * Caches a creator around the reader factory and builds it only when none is stored.
     */
    public static PresentableListCreator<ReaderItem, ReaderPresentable, ReaderPresentableFactory> getReaderPresentableListCreator(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sReaderPresentableListCreator == null) {
            sReaderPresentableListCreator = new PresentableListCreator<>(getReaderPresentableFactory(alarmApplication, hasWritePermission));
        }

        return sReaderPresentableListCreator;
    }

    /**
     * Built once with the reader resources; later calls return it unchanged.
     */
    public static ReaderPresentableFactory getReaderPresentableFactory(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sReaderPresentableFactory == null) {
            sReaderPresentableFactory = new ReaderPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission, ItemResourceUtils.getReaderResources(alarmApplication.getContext())));
        }
        return sReaderPresentableFactory;
    }

    /**
     * Shares ReaderItem input with the reader creator but builds intercom presentables through its
     * own factory.
     */
    public static PresentableListCreator<ReaderItem, IntercomReaderPresentable, IntercomReaderPresentableFactory> getIntercomReaderPresentableListCreator(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sIntercomReaderPresentableListCreator == null) {
            sIntercomReaderPresentableListCreator = new PresentableListCreator<>(getIntercomReaderPresentableFactory(alarmApplication, hasWritePermission));
        }

        return sIntercomReaderPresentableListCreator;
    }

    /**
     * Private, unlike the other factory getters, so outside code reaches the intercom factory only
     * through its list creator.
     */
    private static IntercomReaderPresentableFactory getIntercomReaderPresentableFactory(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sIntercomReaderPresentableFactory == null) {
            sIntercomReaderPresentableFactory = new IntercomReaderPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission, ItemResourceUtils.getIntercomReaderResources(alarmApplication.getContext())));
        }
        return sIntercomReaderPresentableFactory;
    }

    /**
     * Worked case: a first call with 2 partitions builds the factory and the creator. A later call
     * with 3 makes the factory getter replace the factory and null the creator, which is then
     * rebuilt here around the 3-partition factory.
     */
    public static PresentableListCreator<ArmingStateItem, PartitionPresentable, PartitionPresentableFactory> getPartitionPresentableListCreator(
            AlarmApplication alarmApplication, boolean hasWritePermission, int numPartitions) {

        // The factory getter drops this creator whenever it rebuilds for a new partition count,
        // so the creator is rebuilt around the current factory.
        PartitionPresentableFactory factory = getPartitionPresentableFactory(alarmApplication, hasWritePermission, numPartitions);
        if (sPartitionPresentableListCreator == null) {
            sPartitionPresentableListCreator = new PresentableListCreator<>(factory);
        }

        return sPartitionPresentableListCreator;
    }

    /**
     * Rebuilds when nothing is cached or isStale reports a different count. Only the count is
     * compared, so a different permission with the same count still reuses the old factory.
     */
    public static PartitionPresentableFactory getPartitionPresentableFactory(AlarmApplication alarmApplication, boolean hasWritePermission, int numPartitions) {
        if (sPartitionPresentableFactory == null || sPartitionPresentableFactory.isStale(numPartitions)) {
            sPartitionPresentableFactory = new PartitionPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission, ItemResourceUtils.getArmingResources(alarmApplication.getContext())),
                    numPartitions);
            // Drops the creator tied to the replaced factory so the creator getter builds a new
            // one. Without this, cached creators would keep producing presentables with the old
            // partition count.
            sPartitionPresentableListCreator = null;
        }

        return sPartitionPresentableFactory;
    }

    /**
     * Caches a creator around the thermostat factory, building it only when none is stored.
     */
    public static PresentableListCreator<ThermostatItem, ThermostatPresentable, ThermostatPresentableFactory> getThermostatPresentableListCreator(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sThermostatPresentableListCreator == null) {
            sThermostatPresentableListCreator = new PresentableListCreator<>(getThermostatPresentableFactory(alarmApplication, hasWritePermission));
        }
        return sThermostatPresentableListCreator;
    }

    /**
     * Built once with the thermostat resources; later arguments are ignored until a clear.
     */
    public static ThermostatPresentableFactory getThermostatPresentableFactory(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sThermostatPresentableFactory == null) {
            sThermostatPresentableFactory = new ThermostatPresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission, ItemResourceUtils.getThermostatResources(alarmApplication.getContext())));
        }

        return sThermostatPresentableFactory;
    }

    /**
     * Caches a creator around the shade factory and builds it only when none is stored.
     */
    public static PresentableListCreator<ShadeItem, ShadePresentable, ShadePresentableFactory> getShadePresentableListCreator(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sShadePresentableListCreator == null) {
            sShadePresentableListCreator = new PresentableListCreator<>(getShadePresentableFactory(alarmApplication, hasWritePermission));
        }
        return sShadePresentableListCreator;
    }

    /**
     * Built once with the shade resources; later calls return it unchanged whatever flag they
     * pass.
     */
    public static ShadePresentableFactory getShadePresentableFactory(AlarmApplication alarmApplication, boolean hasWritePermission) {
        if (sShadePresentableFactory == null) {
            sShadePresentableFactory = new ShadePresentableFactory(alarmApplication,
                    new PresentableParams(hasWritePermission, ItemResourceUtils.getShadeResources(alarmApplication.getContext())));
        }

        return sShadePresentableFactory;
    }
}

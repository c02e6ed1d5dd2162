/*
 * Tracks, per customer, which devices and operations are still waiting for a polled confirmation,
 * and what end state each one should reach. A concurrent map keyed by customer id holds one
 * PollingIdCollection per customer. The add and set methods create that entry if it is missing,
 * then record ids with their desired states or switch operation flags, and the get methods read
 * them back, also creating the entry on demand. The remove methods take item lists from responses,
 * find each item's own customer entry, and drop its id or clear the matching flag. Getters return
 * live views of the inner maps and sets, and clear() drops every customer at once.
 */
package com.lorvirio.alarmmobile.android.manager;

import android.util.Pair;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every public add, set and get method uses the same three steps: ensureIdCollection, then
 * getIdCollection, then a null check. If clear() ran between the first two steps, the null check
 * falls back to an empty set, false, null or a default number instead of failing.
 */
public class PollingIdCollectionManager {

    /**
     * Maps customer id to that customer's pending state. ConcurrentHashMap lets different threads
     * read and write customers without external locking. An entry is never replaced, because the
     * only insertion is putIfAbsent; entries leave only through clear().
     */
    private final ConcurrentHashMap<Integer, PollingIdCollection> mIdCollection = new ConcurrentHashMap<>();

    /**
     * Looks up each item's own customer instead of taking one customer id, so a single response
     * list may span several customers. The lookup calls mIdCollection.get directly, so a customer
     * with no entry is skipped silently: no entry is created and nothing is logged. An empty list
     * does nothing.
     */
    public void removeLocks(ArrayList<LockItem> items) {
        for (LockItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeLock(item.getItemId());
            }
        }
    }

    /**
     * Works like removeLocks. Removing an id the set never held returns false without error, so
     * unknown or repeated ids in the list are harmless.
     */
    public void removeTemperatureSensor(ArrayList<RemoteTemperatureSensorItem> items) {
        for (RemoteTemperatureSensorItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeTemperatureSensor(item.getId());
            }
        }
    }

    /**
     * Removes through the key-set view returned by getTurnOnOffIrrigationControllerIds. Removing a
     * key from a ConcurrentHashMap key-set view removes the whole mapping, so the stored desired
     * on/off state goes with the id.
     */
    public void removeTurnOnOffIrrigationControllers(ArrayList<IrrigationControllerItem> items) {
        for (IrrigationControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getTurnOnOffIrrigationControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Clears a single customer-wide initializing flag once per item; item ids are not consulted.
     * For example, three controllers of the same customer give three identical writes of false,
     * and the first write already ends the state.
     */
    public void removeInitializeAllIrrigationControllers(ArrayList<IrrigationControllerItem> items) {
        for (IrrigationControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsInitializingIrrigationControllers(false);
            }
        }
    }


    /**
     * Handles the timeout path. A timed-out existence check ends irrigation initialization the
     * same way a normal response does, so isInitializingIrrigationControllers reports false
     * afterwards.
     */
    public void removeTimedOutInitialiseAllIrrigationControllers(ArrayList<TimedOutExistenceCheckPollingResponse> items) {
        for (TimedOutExistenceCheckPollingResponse item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsInitializingIrrigationControllers(false);
            }
        }
    }

    /**
     * Clears the customer-wide audio initializing flag for each item's customer. Which controller
     * the item describes makes no difference to the result.
     */
    public void removeInitializeAllAudioControllers(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if(idCollection != null) {
                idCollection.setIsInitializingAudioControllers(false);
            }
        }
    }

    /**
     * Handles the timeout path for audio initialization. It leaves the same end state as
     * removeInitializeAllAudioControllers: the flag is false.
     */
    public void removeTimedOutInitializeAllAudioControllers(ArrayList<TimedOutExistenceCheckPollingResponse> items) {
        for (TimedOutExistenceCheckPollingResponse item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if(idCollection != null) {
                idCollection.setIsInitializingAudioControllers(false);
            }
        }
    }

    /**
     * Writes the pair (false, false) for each listed customer. This ends cancel polling and verify
     * polling together in one atomic replacement, whatever the pair held before.
     */
    public void removeCancelVerifyAlarms(ArrayList<CancelableAlarm> items) {
        for (CancelableAlarm item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setCancelVerifyAlarm(false, false);
            }
        }
    }

    /**
     * Removing the key through the view also drops the controller's stored rain delay duration.
     * getDesiredIrrigationRainDelayDuration then returns -1 for that id.
     */
    public void removeSetRainDelayIrrigationControllers(ArrayList<IrrigationControllerItem> items) {
        for (IrrigationControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getSetRainDelayIrrigationControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * The stop-watering ids sit in a plain concurrent set with no desired value, so this removal
     * only drops the id.
     */
    public void removeStopWateringIrrigationControllers(ArrayList<IrrigationControllerItem> items) {
        for (IrrigationControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getStopWateringIrrigationControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * getTurnOnIrrigationZonesControllerIds returns the inner map itself, so Map.remove by
     * controller id drops the controller and its stored zone list together.
     */
    public void removeTurnOnZonesIrrigationControllers(ArrayList<IrrigationControllerItem> items) {
        for (IrrigationControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getTurnOnIrrigationZonesControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Works like the zone case: removing by controller id also drops the stored schedule id string
     * for that controller.
     */
    public void removeStartScheduleIrrigationControllers(ArrayList<IrrigationControllerItem> items) {
        for (IrrigationControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getStartIrrigationScheduleControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Drops the thermostat's stored desired ThermostatStateItem. Afterwards
     * getDesiredThermostatState yields null for that id.
     */
    public void removeThermostats(ArrayList<ThermostatItem> items) {
        for (ThermostatItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeThermostat(item.getId());
            }
        }
    }

    /**
     * After removal, getDesiredPartitionState falls back to ArmingStateEnum.UNKNOWN for the
     * partition, and the id leaves getPartitionIds.
     */
    public void removePartitions(ArrayList<ArmingStateItem> items) {
        for (ArmingStateItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removePartition(item.getId());
            }
        }
    }

    /**
     * Removes the sensor from the bypass map whether it was queued for bypass (true) or for
     * unbypass (false).
     */
    public void removeSensorsForBypass(ArrayList<SensorStatusItem> items) {
        for (SensorStatusItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeSensorsForBypass(item.getId());
            }
        }
    }

    /**
     * After removal the id leaves getGarageDoorIds, and getDesiredGarageDoorState returns 0 for
     * it.
     */
    public void removeGarageDoors(ArrayList<GarageDoorItem> items) {
        for (GarageDoorItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeGarageDoor(item.getId());
            }
        }
    }

    /**
     * After removal the id leaves getGateIds, and getDesiredGateState returns 0 for it.
     */
    public void removeGates(ArrayList<GateItem> items) {
        for (GateItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeGate(item.getId());
            }
        }
    }

    /**
     * Takes the same item type as removeWaterMeters but removes only from the valve map. An id
     * that is also queued as a water meter stays in the meter set.
     */
    public void removeWaterValves(ArrayList<WaterMeterValveItem> items) {
        for (WaterMeterValveItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeWaterValve(item.getId());
            }
        }
    }

    /**
     * Removes only from the meter set. A valve entry with the same id, and its desired state,
     * stays in place.
     */
    public void removeWaterMeters(ArrayList<WaterMeterValveItem> items) {
        for (WaterMeterValveItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeWaterMeter(item.getId());
            }
        }
    }

    /**
     * Reader ids, buzz-open ids and the second buzz-open ids live in three separate maps. This
     * method removes only from the general reader map filled by addReaders.
     */
    public void removeReaders(ArrayList<ReaderItem> items) {
        for (ReaderItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeReader(item.getId());
            }
        }
    }

    /**
     * Removes through the key-set view, which also discards the stored desired buzz-open state for
     * the id.
     */
    public void removeBuzzOpenReaders(ArrayList<ReaderItem> items) {
        for (ReaderItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getBuzzOpenReaderIds().remove(item.getId());
            }
        }
    }

    /**
     * Independent of removeBuzzOpenReaders. An id pending in both buzz-open maps needs both calls
     * before it disappears from both.
     */
    public void removeButterflyMXBuzzOpenReaders(ArrayList<ReaderItem> items) {
        for (ReaderItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getButterflyMXBuzzOpenReaderIds().remove(item.getId());
            }
        }
    }

    /**
     * PollingIdCollection has no switch removal method, so removal goes through the key-set view
     * from getSwitchesIds. That drops the stored desired switch state too.
     */
    public void removeSwitches(ArrayList<SwitchItem> items) {
        for (SwitchItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.getSwitchesIds().remove(item.getId());
            }
        }
    }

    /**
     * removeLocateCarId clears the id from both the general set and the user-requested set, so the
     * two sets drop the car together.
     */
    public void removeLocateCar(ArrayList<CarItem> items) {
        for (CarItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeLocateCarId(item.getId());
            }
        }
    }

    /**
     * Refresh, short polling and the five per-action audio states are separate booleans, and each
     * remove method clears only its own one. This method leaves initialization and the others
     * untouched.
     */
    public void removeRefreshingAudioControllers(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsRefreshingAudioControllers(false);
            }
        }
    }

    /**
     * Clears only the short-polling flag for each item's customer; the other audio flags keep
     * their values.
     */
    public void removeShortPollingAudioControllers(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsShortPollingAudioControllers(false);
            }
        }
    }

    /**
     * Clears only the play/pause flag. Several items for one customer write the same false
     * repeatedly.
     */
    public void removePollingForPlayPauseAudioSource(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsPollingForPlayPauseAudioSource(false);
            }
        }
    }

    /**
     * Clears only the zone volume flag for each item's customer.
     */
    public void removePollingForZoneVolume(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsPollingForZoneVolume(false);
            }
        }
    }

    /**
     * Clears only the mute/unmute flag for each item's customer.
     */
    public void removePollingForMuteUnmuteZone(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsPollingForMuteUnmuteZone(false);
            }
        }
    }

    /**
     * Clears only the change-source flag for each item's customer.
     */
    public void removePollingForChangeAudioSource(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsPollingForChangeAudioSource(false);
            }
        }
    }

    /**
     * Clears only the activate-favorite flag for each item's customer.
     */
    public void removePollingForActivateFavorite(ArrayList<AudioControllerItem> items) {
        for (AudioControllerItem item : items) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.setIsPollingForActivateFavorite(false);
            }
        }
    }

    /**
     * putIfAbsent keeps any collection already stored, so pending ids and flags recorded earlier
     * survive. A fresh PollingIdCollection is still built on every call and dropped when the
     * customer already has one. Getters call this too, so reading a customer's state creates an
     * empty entry for that customer.
     */
    private void ensureIdCollection(int customerId){
        mIdCollection.putIfAbsent(customerId, new PollingIdCollection());
    }

    /**
     * Calls ensureIdCollection before getIdCollection so the lookup normally succeeds. The null
     * check matters only if clear() empties the map between the two calls; in that case the ids
     * are not recorded, and getIdCollection has already logged the miss.
     */
    public void addTemperatureSensors(ArrayList<Integer> ids, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addTemperatureSensors(ids);
        }
    }

    /**
     * Returns the live concurrent set, not a copy. The caller sees later additions and removals,
     * and removing through it changes the stored state. The new HashSet fallback is detached, so
     * writes to it are lost.
     */
    public Set<Integer> getTemperatureSensorsIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getTemperatureSensorIds() : new HashSet<Integer>();
    }

    /**
     * Every id in the list receives the same desiredLockState, and an id already pending has its
     * state overwritten. For example, locks [3, 7] with state 1 followed by [7] with state 2
     * leaves 3→1 and 7→2.
     */
    public void addLocks(ArrayList<Integer> ids, int desiredLockState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addLocks(ids, desiredLockState);
        }
    }

    /**
     * Returns the key-set view of the lock map, so an id is listed exactly while a desired state
     * is stored for it.
     */
    public Set<Integer> getLockIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getLockIds() : new HashSet<Integer>();
    }

    /**
     * Returns 0 when the customer has no collection and also when the lock id is not pending. A
     * stored state of 0 therefore looks the same as absence; check getLockIds first when the
     * difference matters.
     */
    public int getDesiredLockState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredLockState(id) : 0;
    }

    /**
     * Records one controller per call. A second call for the same id replaces the earlier desired
     * state.
     */
    public void addTurnOnOffIrrigationController(int id, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);
        if (pollingIdCollection != null) {
            pollingIdCollection.addTurnOnOffIrrigationController(id, desiredState);
        }
    }

    /**
     * Returns the key-set view of the turn-on/off map. removeTurnOnOffIrrigationControllers relies
     * on removal through this view reaching the map.
     */
    public Set<Integer> getTurnOnOffIrrigationIrrigationControllerIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getTurnOnOffIrrigationControllerIds() : new HashSet<Integer>();
    }

    /**
     * Falls back to 0 for a missing collection and for an id not in the turn-on/off map.
     */
    public int getDesiredIrrigationControllerState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredIrrigationControllerState(id) : 0;
    }

    /**
     * Stores only the id, with no desired value. Adding the same id twice leaves a single entry.
     */
    public void addStopWateringIrrigationController(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addStopWateringIrrigationController(id);
        }
    }

    /**
     * Returns the live set. removeStopWateringIrrigationControllers removes from this same object.
     */
    public Set<Integer> getStopWateringIrrigationControllerIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getStopWateringIrrigationControllerIds() : new HashSet<Integer>();
    }

    /**
     * Sets one customer-wide flag. It is a plain volatile boolean, not a counter, so with several
     * writers the last write wins. A true from one caller can be cleared by another's false.
     */
    public void setIsInitializingIrrigationControllers(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsInitializingIrrigationControllers(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing, which matches the default value the field has in
     * a fresh collection.
     */
    public boolean isInitializingIrrigationControllers(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.isInitializingIrrigationControllers() : false;
    }

    /**
     * Parameters are ordered id, customerId, duration, so the customer id sits in the middle. The
     * duration is stored against the controller id and overwrites any pending one.
     */
    public void addSetRainDelayIrrigationController(int id, final int customerId, int desiredRainDelayDuration) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);
        if (pollingIdCollection != null) {
            pollingIdCollection.addSetRainDelayIrrigationController(id, desiredRainDelayDuration);
        }
    }

    /**
     * Returns the key-set view of the rain delay map, so removal through it also drops the stored
     * duration.
     */
    public Set<Integer> getSetRainDelayIrrigationControllerIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getSetRainDelayIrrigationControllerIds() : new HashSet<Integer>();
    }

    /**
     * Uses -1 rather than 0 as the not-found value, both for a missing collection and for a
     * controller with no pending rain delay. A stored duration of 0 therefore stays
     * distinguishable from absence.
     */
    public int getDesiredIrrigationRainDelayDuration(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredIrrigationRainDelayDuration(id) : -1;
    }

    /**
     * Stores the zoneIds list object as passed, without copying it, so later changes the caller
     * makes to that list show to readers of the map. A second call for the same controller
     * replaces its zone list rather than merging the two.
     */
    public void addTurnOnIrrigationZonesController(int controllerId, ArrayList<Integer> zoneIds, int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);
        if (pollingIdCollection != null) {
            pollingIdCollection.addTurnOnIrrigationZonesController(controllerId, zoneIds);
        }
    }

    /**
     * Returns the inner ConcurrentHashMap itself. Iterating it while other threads add or remove
     * controllers gives a weakly consistent view without ConcurrentModificationException.
     */
    public Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getTurnOnIrrigationZonesControllerIds() : new HashMap<Integer, ArrayList<Integer>>();
    }

    /**
     * Holds one schedule id per controller, so starting another schedule before the first is
     * confirmed replaces the stored id. ConcurrentHashMap rejects null values, so a null
     * scheduleId throws NullPointerException.
     */
    public void addStartIrrigationScheduleController(int controllerId, String scheduleId, int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);
        if (pollingIdCollection != null) {
            pollingIdCollection.addStartIrrigationScheduleController(controllerId, scheduleId);
        }
    }

    /**
     * Returns the live map of controller id to schedule id, so removal by controller id reaches
     * the stored state directly.
     */
    public Map<Integer, String> getStartIrrigationScheduleControllerIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getStartIrrigationScheduleControllerIds() : new HashMap<Integer, String>();
    }

    /**
     * desiredState must be non-null, because ConcurrentHashMap rejects null values with
     * NullPointerException. A second call for the same thermostat replaces the earlier target.
     */
    public void addThermostat(int id, ThermostatStateItem desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addThermostat(id, desiredState);
        }
    }

    /**
     * Returns the key-set view of the thermostat map, so an id is listed exactly while a target
     * state is stored for it.
     */
    public Set<Integer> getThermostatIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getThermostatIds() : new HashSet<Integer>();
    }

    /**
     * Returns null for a missing collection and also for a thermostat with nothing pending, so
     * callers must check for null before comparing.
     */
    public ThermostatStateItem getDesiredThermostatState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredThermostatState(id) : null;
    }

    /**
     * All ids get the same ArmingStateEnum. A null desiredState throws NullPointerException from
     * the concurrent map on the first put, unless the list is empty and no put happens.
     */
    public void addPartitions(ArrayList<Integer> ids, ArmingStateEnum desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addPartitions(ids, desiredState);
        }
    }

    /**
     * Returns the key-set view of the partition map, so an id is listed exactly while a desired
     * arming state is stored for it.
     */
    public Set<Integer> getPartitionIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getPartitionIds() : new HashSet<Integer>();
    }

    /**
     * UNKNOWN is the not-found value, both for a missing collection and for a partition that is
     * not listed.
     */
    public ArmingStateEnum getDesiredPartitionState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredPartitionState(id) : ArmingStateEnum.UNKNOWN;
    }

    /**
     * Writes the bypass ids as true first and the unbypass ids as false second, so an id in both
     * lists ends up false. For example, bypass [4, 9] with unbypass [9] stores 4→true and 9→false.
     */
    public void addSensorsForBypass(ArrayList<Integer> sensorsToBypass, ArrayList<Integer> sensorsToUnbypass, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addSensorsForBypass(sensorsToBypass, true);
            pollingIdCollection.addSensorsForBypass(sensorsToUnbypass, false);
        }
    }

    /**
     * Lists sensors pending in either direction, because bypass and unbypass share one map.
     */
    public Set<Integer> getSensorsForBypassIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getSensorsForBypassIds() : new HashSet<Integer>();
    }

    /**
     * Short-circuits to false for a missing collection. The inner lookup also gives false for an
     * unlisted id, so false means either "unbypass" or "not pending"; use getSensorsForBypassIds
     * to tell them apart.
     */
    public boolean getDesiredSensorsForBypassState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null && pollingIdCollection.getDesiredSensorsForBypassState(id);
    }

    /**
     * Gives every listed door the same desired state and overwrites any earlier pending state for
     * those ids.
     */
    public void addGarageDoors(ArrayList<Integer> ids, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addGarageDoors(ids, desiredState);
        }
    }

    /**
     * Returns the key-set view of the garage door map, so removal through it also drops the
     * desired state.
     */
    public Set<Integer> getGarageDoorIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getGarageDoorIds() : new HashSet<Integer>();
    }

    /**
     * Returns the key-set view of the gate map, kept in step by addGates and removeGates.
     */
    public Set<Integer> getGateIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getGateIds() : new HashSet<Integer>();
    }

    /**
     * Falls back to 0 for a missing collection and for a door with nothing pending.
     */
    public int getDesiredGarageDoorState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredGarageDoorState(id) : 0;
    }

    /**
     * Gives every listed gate the same desired state. Duplicate ids in the list just write the
     * same value twice.
     */
    public void addGates(ArrayList<Integer> ids, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addGates(ids, desiredState);
        }
    }

    /**
     * Falls back to 0 for a missing collection and for a gate with nothing pending.
     */
    public int getDesiredGateState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredGateState(id) : 0;
    }

    /**
     * Fills the general reader map only. The two buzz-open maps are filled by their own add
     * methods.
     */
    public void addReaders(ArrayList<Integer> ids, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addReaders(ids, desiredState);
        }
    }

    /**
     * Returns the key-set view of the general reader map.
     */
    public Set<Integer> getReaderIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getReaderIds() : new HashSet<Integer>();
    }

    /**
     * Falls back to 0 for a missing collection and for a reader with nothing pending.
     */
    public int getDesiredReaderState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredReaderState(id) : 0;
    }

    /**
     * Takes one id per call and stores it in the buzz-open map, separate from the map filled by
     * addReaders.
     */
    public void addBuzzOpenReaders(int id, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);
        if (pollingIdCollection != null) {
            pollingIdCollection.addBuzzOpenReaders(id, desiredState);
        }
    }

    /**
     * Nothing in PollingIdCollection reads the stored buzz-open state back; only the ids are
     * exposed, through this key-set view.
     */
    public Set<Integer> getBuzzOpenReaderIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getBuzzOpenReaderIds() : new HashSet<Integer>();
    }

    /**
     * Stores one id per call in the second buzz-open map, which is independent of both the general
     * reader map and the first buzz-open map.
     */
    public void addButterflyMXBuzzOpenReaders(int id, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);
        if (pollingIdCollection != null) {
            pollingIdCollection.addButterflyMXBuzzOpenReaders(id, desiredState);
        }
    }

    /**
     * Returns the key-set view of the second buzz-open map. Removal through it is how
     * removeButterflyMXBuzzOpenReaders clears entries.
     */
    public Set<Integer> getButterflyMXBuzzOpenReaderIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getButterflyMXBuzzOpenReaderIds() : new HashSet<Integer>();
    }

    /**
     * Gives every listed switch the same desired state and overwrites any earlier pending state
     * for those ids.
     */
    public void addSwitches(ArrayList<Integer> ids, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addSwitches(ids, desiredState);
        }
    }

    /**
     * Returns the key-set view of the switch map, which removeSwitches also uses for removal.
     */
    public Set<Integer> getSwitchesIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getSwitchesIds() : new HashSet<Integer>();
    }

    /**
     * Falls back to 0 for a missing collection and for a switch with nothing pending.
     */
    public int getDesiredSwitchState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredSwitchState(id) : 0;
    }

    /**
     * Gives every listed valve the same desired state. Meters are tracked separately by
     * addWaterMeters.
     */
    public void addWaterValves(ArrayList<Integer> ids, int desiredState, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addWaterValves(ids, desiredState);
        }
    }

    /**
     * Returns the key-set view of the valve map.
     */
    public Set<Integer> getWaterValveIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getWaterValveIds() : new HashSet<Integer>();
    }

    /**
     * Falls back to 0 for a missing collection and for a valve with nothing pending.
     */
    public int getDesiredWaterValveState(int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getDesiredWaterValveState(id) : 0;
    }

    /**
     * Meters carry no desired state. addAll into the concurrent set ignores ids already present.
     */
    public void addWaterMeters(ArrayList<Integer> ids, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addWaterMeters(ids);
        }
    }

    /**
     * Returns the live meter set, not a copy.
     */
    public Set<Integer> getWaterMeterIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getWaterMeterIds() : new HashSet<Integer>();
    }

    /**
     * When requestedByUser is true, the id is also marked in the user-requested subset. When it is
     * false, the id goes only into the general set, and an earlier user-requested mark stays in
     * place.
     */
    public void addLocateCar(int id, final int customerId, boolean requestedByUser) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addLocateCarId(id, requestedByUser);
        }
    }

    /**
     * Returns every car being located, whether or not a user requested it.
     */
    public Set<Integer> getLocateCarIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getLocateCarIds() : new HashSet<Integer>();
    }

    /**
     * Returns the user-requested subset. Its ids are added through addLocateCarId, which also puts
     * them in the general set.
     */
    public Set<Integer> getUserRequestedLocateCarIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getUserRequestedLocateCarIds() : new HashSet<Integer>();
    }

    /**
     * Like all the audio flag setters, this writes one volatile boolean per customer, with
     * last-write-wins semantics.
     */
    public void setIsRefreshingAudioControllers(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsRefreshingAudioControllers(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing, the same as a fresh collection.
     */
    public boolean getIsRefreshingAudioControllers(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsRefreshingAudioControllers() : false;
    }

    /**
     * Sets the initialization flag. Both removeInitializeAllAudioControllers and its timeout
     * counterpart set it back to false.
     */
    public void setIsInitializingAudioControllers(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsInitializingAudioControllers(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing.
     */
    public boolean getIsInitializingAudioControllers(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsInitializingAudioControllers() : false;
    }

    /**
     * Sets only the short-polling flag; the refresh and initialization flags are independent.
     */
    public void setIsShortPollingAudioControllers(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsShortPollingAudioControllers(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing.
     */
    public boolean getIsShortPollingAudioControllers(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsShortPollingAudioControllers() : false;
    }

    /**
     * Sets the play/pause flag, which removePollingForPlayPauseAudioSource clears per customer.
     */
    public void setIsPollingForPlayPauseAudioSource(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsPollingForPlayPauseAudioSource(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing.
     */
    public boolean getIsPollingForPlayPauseAudioSource(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsPollingForPlayPauseAudioSource() : false;
    }

    /**
     * Sets the zone volume flag, which removePollingForZoneVolume clears.
     */
    public void setIsPollingForZoneVolume(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsPollingForZoneVolume(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing.
     */
    public boolean getIsPollingForZoneVolume(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsPollingForZoneVolume() : false;
    }

    /**
     * Sets the mute/unmute flag, which removePollingForMuteUnmuteZone clears.
     */
    public void setIsPollingForMuteUnmuteZone(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsPollingForMuteUnmuteZone(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing.
     */
    public boolean getIsPollingForMuteUnmuteZone(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsPollingForMuteUnmuteZone() : false;
    }

    /**
     * Sets the change-source flag, which removePollingForChangeAudioSource clears.
     */
    public void setIsPollingForChangeAudioSource(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsPollingForChangeAudioSource(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing.
     */
    public boolean getIsPollingForChangeAudioSource(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsPollingForChangeAudioSource() : false;
    }

    /**
     * Sets the activate-favorite flag, which removePollingForActivateFavorite clears.
     */
    public void setIsPollingForActivateFavorite(boolean isPolling, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setIsPollingForActivateFavorite(isPolling);
        }
    }

    /**
     * Reads false when the collection is missing.
     */
    public boolean getIsPollingForActivateFavorite(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsPollingForActivateFavorite() : false;
    }

    /**
     * Parameters are ordered isCancel, customerId, isVerify, while the inner call takes (isCancel,
     * isVerify). Both values are written as one new Pair, so each read sees the pair from a single
     * set call.
     */
    public void setCancelVerifyAlarm(boolean isCancel, final int customerId, boolean isVerify) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.setCancelVerifyAlarm(isCancel, isVerify);
        }
    }

    /**
     * Reads the first element of the stored pair, which is the isCancel argument of the latest set
     * call.
     */
    public boolean isPollingForCancelVerifyAlarm(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsPollingForCancelVerifyAlarm() : false;
    }

    /**
     * Reads the second element of the pair. It is false in a fresh collection and after
     * removeCancelVerifyAlarms.
     */
    public boolean isPollingForVerifyAlarm(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getIsPollingForVerifyAlarm() : false;
    }


    /**
     * Reminder ids carry no desired state, and duplicate ids collapse into one entry in the set.
     */
    public void addSystemReminders(ArrayList<Integer> reminderIds, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection remindersCollection = getIdCollection(customerId);

        if (remindersCollection != null) {
            remindersCollection.addSystemReminders(reminderIds);
        }
    }

    /**
     * Skips customers with no entry without logging. Removing an id that is not in the set does
     * nothing.
     */
    public void removeSystemReminders(ArrayList<SystemReminderItem> reminderItems) {
        for (SystemReminderItem item : reminderItems) {
            PollingIdCollection idCollection = mIdCollection.get(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeSystemReminder(item.getId());
            }
        }
    }

    /**
     * Returns the live reminder set, not a copy.
     */
    public Set<Integer> getSystemReminderIds(final int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection remindersCollection = getIdCollection(customerId);
        return remindersCollection != null ? remindersCollection.getSystemReminderIds() : new HashSet<Integer>();
    }

    /**
     * Each command writes both a desired state and a desired level under its device id. A later
     * command for the same device overwrites both values.
     */
    public void addShades (final ArrayList<SingleShadeCommand> commands, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        if (pollingIdCollection != null) {
            pollingIdCollection.addShades(commands);
        }
    }

    /**
     * Unlike the other remove methods, this one looks up through getIdCollection. A customer with
     * no entry is therefore logged with a stack trace before being skipped.
     */
    public void removeShades(final ArrayList<ShadeItem> shadeItems) {
        for (ShadeItem item : shadeItems) {
            PollingIdCollection idCollection = getIdCollection(item.getCustomerId());
            if (idCollection != null) {
                idCollection.removeShade(item.getItemId());
            }
        }
    }

    /**
     * Ids come from the state map's key set. addShades and removeShade change both maps for the
     * same id.
     */
    public Set<Integer> getShadeIds(final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ? pollingIdCollection.getShadeIds() : new HashSet<Integer>();
    }

    /**
     * Falls back to 0 for a missing collection and for a shade with no stored state.
     */
    public int getDesiredShadeState(final int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ?  pollingIdCollection.getDesiredShadeState(id) : 0;
    }

    /**
     * Returns -1 when the customer has no collection. When the collection exists but holds no
     * level for the shade, the inner lookup returns 0 instead.
     */
    public int getDesiredShadeLevel(final int id, final int customerId) {
        ensureIdCollection(customerId);

        PollingIdCollection pollingIdCollection = getIdCollection(customerId);

        return pollingIdCollection != null ?  pollingIdCollection.getDesiredShadeLevel(id) : -1;
    }

    /**
     * Returns the stored collection or null and never creates one, so callers run
     * ensureIdCollection first. A null result is logged and then returned, leaving each caller to
     * choose its own default.
     */
    private PollingIdCollection getIdCollection(final int customerId){
        PollingIdCollection pollingIdCollection = mIdCollection.get(customerId);
        if (pollingIdCollection == null) {
            // Thrown and caught right away so the logger records a stack trace.
            try {
                throw new AlarmException("Polling id collection is null. It is likely that the polling id collection was cleared due to some race condition.");
            } catch (AlarmException e) {
                BaseLogger.e(e, e.getMessage());
            }
        }
        return pollingIdCollection;
    }

    /**
     * Drops every customer's collection and all pending state. The next add or get for a customer
     * creates an empty collection, and remove calls for customers without an entry are skipped.
     */
    public void clear(){
        mIdCollection.clear();
    }


    /**
     * Holds one customer's pending operations. Device kinds that wait for a target value keep a
     * map from device id to that value, and the map's key set serves as the pending-id set. Kinds
     * with no target value keep a concurrent set, and customer-wide operations are volatile
     * booleans. Getters return these structures directly.
     */
    private static class PollingIdCollection {

        /**
         * Maps lock id to desired lock state. A lock counts as pending exactly while its key is
         * present.
         */
        private final ConcurrentHashMap<Integer, Integer> mmDesiredLockStates;
        private final ConcurrentHashMap<Integer, ThermostatStateItem> mmDesiredThermostatStates;
        private final ConcurrentHashMap<Integer, ArmingStateEnum> mmDesiredPartitionStates;
        private final ConcurrentHashMap<Integer, Boolean> mmDesiredSensorForBypassStates;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredGarageDoorStates;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredGateStates;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredWaterValveStates;
        /**
         * Backed by a ConcurrentHashMap through Collections.newSetFromMap, so it supports
         * concurrent add and remove without external locks, like the maps.
         */
        private final Set<Integer> mmWaterMeters;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredReaderStates;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredBuzzOpenReaderStates;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredButterflyMXBuzzOpenReaderStates;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredSwitchesStates;
        /**
         * Holds every car being located. mmUserRequestedLocateCarIds is filled only by
         * addLocateCarId alongside it.
         */
        private final Set<Integer> mmLocateCarIds;
        private final Set<Integer> mmUserRequestedLocateCarIds;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredIrrigationControllerStates;
        private final Set<Integer> mmStopWateringIrrigationIds;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredIrrigationRainDelayDurations;
        /**
         * Maps controller id to the zone ids requested to turn on. The list objects are the ones
         * callers passed in.
         */
        private final ConcurrentHashMap<Integer, ArrayList<Integer>> mmTurnOnIrrigationZonesIds;
        private final ConcurrentHashMap<Integer, String> mmStartIrrigationScheduleIds;
        /**
         * Holds (cancel, verify) as one immutable Pair, so both flags change in a single atomic
         * set.
         */
        private final AtomicReference<Pair<Boolean, Boolean>> mmCancelVerifyAlarmTuple;
        private final Set<Integer> mmTemperatureSensors;
        private final Set<Integer> mmSystemReminders;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredShadeStates;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredShadeLevels;

        /**
         * These flags are volatile so a write on one thread is seen by later reads on another.
         * There is no compare-and-set, so each flag is a last-write-wins switch.
         */
        private volatile boolean mmInitializingIrrigationControllers;
        private volatile boolean mmIsPollingForChangeAudioSource;
        private volatile boolean mmIsPollingForActivateFavorite;
        private volatile boolean mmIsRefreshingAudioControllers;
        private volatile boolean mmIsInitializingAudioControllers;
        private volatile boolean mmIsShortPollingAudioControllers;
        private volatile boolean mmIsPollingForPlayPauseAudioSource;
        private volatile boolean mmIsPollingForZoneVolume;
        private volatile boolean mmIsPollingForMuteUnmuteZone;

        /**
         * Every structure starts empty and the cancel/verify pair starts at (false, false), so a
         * fresh collection reports nothing pending.
         */
        PollingIdCollection() {
            mmDesiredLockStates = new ConcurrentHashMap<>();
            mmDesiredThermostatStates = new ConcurrentHashMap<>();
            mmDesiredPartitionStates = new ConcurrentHashMap<>();
            mmDesiredSensorForBypassStates = new ConcurrentHashMap<>();
            mmDesiredGarageDoorStates = new ConcurrentHashMap<>();
            mmDesiredGateStates = new ConcurrentHashMap<>();
            mmDesiredWaterValveStates = new ConcurrentHashMap<>();
            mmWaterMeters = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
            mmDesiredReaderStates = new ConcurrentHashMap<>();
            mmDesiredBuzzOpenReaderStates = new ConcurrentHashMap<>();
            mmDesiredButterflyMXBuzzOpenReaderStates = new ConcurrentHashMap<>();
            mmDesiredSwitchesStates = new ConcurrentHashMap<>();
            mmLocateCarIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
            mmUserRequestedLocateCarIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
            mmDesiredIrrigationControllerStates = new ConcurrentHashMap<>();
            mmStopWateringIrrigationIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
            mmDesiredIrrigationRainDelayDurations = new ConcurrentHashMap<>();
            mmTurnOnIrrigationZonesIds = new ConcurrentHashMap<>();
            mmStartIrrigationScheduleIds = new ConcurrentHashMap<>();
            mmCancelVerifyAlarmTuple = new AtomicReference<>(new Pair<>(false, false));
            mmTemperatureSensors = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
            mmSystemReminders = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
            mmDesiredShadeStates = new ConcurrentHashMap<>();
            mmDesiredShadeLevels = new ConcurrentHashMap<>();
        }

        /**
         * Unboxes each element as it loops, so a null element throws NullPointerException after
         * the earlier ids have already been added.
         */
        void addTemperatureSensors(ArrayList<Integer> ids) {
            for (int id : ids) {
                mmTemperatureSensors.add(id);
            }
        }

        void removeTemperatureSensor(int idToRemove) {
            mmTemperatureSensors.remove(idToRemove);
        }

        Set<Integer> getTemperatureSensorIds() {
            return mmTemperatureSensors;
        }

        /**
         * Puts the same desired state for each id. A null element in ids throws on unboxing, as in
         * addTemperatureSensors.
         */
        void addLocks(ArrayList<Integer> ids, int desiredState) {
            for (int id : ids) {
                mmDesiredLockStates.put(id, desiredState);
            }
        }

        void removeLock(int id) {
            mmDesiredLockStates.remove(id);
        }

        Set<Integer> getLockIds() {
            return mmDesiredLockStates.keySet();
        }

        /**
         * The null check covers ids that are not pending. Otherwise the stored Integer is unboxed.
         */
        int getDesiredLockState(int id) {
            Integer state = mmDesiredLockStates.get(id);
            return state == null ? 0 : state;
        }

        void setIsInitializingIrrigationControllers(boolean isPolling) {
            mmInitializingIrrigationControllers = isPolling;
        }

        boolean isInitializingIrrigationControllers() {
            return mmInitializingIrrigationControllers;
        }

        /**
         * Overwrites any earlier desired state for the same controller.
         */
        void addTurnOnOffIrrigationController(int id, int desiredState) {
            mmDesiredIrrigationControllerStates.put(id, desiredState);
        }

        Set<Integer> getTurnOnOffIrrigationControllerIds() {
            return mmDesiredIrrigationControllerStates.keySet();
        }

        /**
         * Returns 0 for a controller not in the map.
         */
        int getDesiredIrrigationControllerState(int id) {
            Integer state = mmDesiredIrrigationControllerStates.get(id);
            return state == null ? 0 : state;
        }

        void addStopWateringIrrigationController(int id) {
            mmStopWateringIrrigationIds.add(id);
        }

        Set<Integer> getStopWateringIrrigationControllerIds() {
            return mmStopWateringIrrigationIds;
        }

        /**
         * Overwrites any earlier pending duration for the same controller.
         */
        void addSetRainDelayIrrigationController(int id, int desiredDuration) {
            mmDesiredIrrigationRainDelayDurations.put(id, desiredDuration);
        }

        Set<Integer> getSetRainDelayIrrigationControllerIds() {
            return mmDesiredIrrigationRainDelayDurations.keySet();
        }

        /**
         * Returns -1, not 0, for an unlisted controller, matching the outer method's fallback for
         * a missing collection.
         */
        int getDesiredIrrigationRainDelayDuration(int id) {
            Integer duration = mmDesiredIrrigationRainDelayDurations.get(id);
            return duration == null ? -1 : duration;
        }

        /**
         * Stores the caller's list object under the controller id and replaces any previous list.
         */
        void addTurnOnIrrigationZonesController(int controllerId, ArrayList<Integer> zoneIds) {
            mmTurnOnIrrigationZonesIds.put(controllerId, zoneIds);
        }

        Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds() {
            return mmTurnOnIrrigationZonesIds;
        }

        void addStartIrrigationScheduleController(int controllerId, String scheduleId) {
            mmStartIrrigationScheduleIds.put(controllerId, scheduleId);
        }

        Map<Integer, String> getStartIrrigationScheduleControllerIds() {
            return mmStartIrrigationScheduleIds;
        }

        void addThermostat(int id, ThermostatStateItem desiredState) {
            mmDesiredThermostatStates.put(id, desiredState);
        }

        void removeThermostat(int id) {
            mmDesiredThermostatStates.remove(id);
        }

        Set<Integer> getThermostatIds() {
            return mmDesiredThermostatStates.keySet();
        }

        /**
         * Returns the map's own result, which is null for an unlisted thermostat.
         */
        ThermostatStateItem getDesiredThermostatState(int id) {
            return mmDesiredThermostatStates.get(id);
        }

        void addPartitions(ArrayList<Integer> ids, ArmingStateEnum desiredState) {
            for (int id : ids) {
                mmDesiredPartitionStates.put(id, desiredState);
            }
        }

        void removePartition(int id) {
            mmDesiredPartitionStates.remove(id);
        }

        Set<Integer> getPartitionIds() {
            return mmDesiredPartitionStates.keySet();
        }

        /**
         * Maps a missing entry to UNKNOWN, so callers never receive null from this method.
         */
        ArmingStateEnum getDesiredPartitionState(int id) {
            ArmingStateEnum ase = mmDesiredPartitionStates.get(id);
            return ase == null ? ArmingStateEnum.UNKNOWN : ase;
        }

        /**
         * A later call for the same id replaces its direction, which is why the outer method's
         * ordering decides ids given in both lists.
         */
        void addSensorsForBypass(ArrayList<Integer> ids, boolean bypassed) {
            for (int id : ids) {
                mmDesiredSensorForBypassStates.put(id, bypassed);
            }
        }

        void removeSensorsForBypass(int id) {
            mmDesiredSensorForBypassStates.remove(id);
        }

        Set<Integer> getSensorsForBypassIds() {
            return mmDesiredSensorForBypassStates.keySet();
        }

        /**
         * Boolean.TRUE.equals turns a missing entry (null) into false without unboxing it.
         */
        boolean getDesiredSensorsForBypassState(int id) {
            return Boolean.TRUE.equals(mmDesiredSensorForBypassStates.get(id));
        }

        void addBuzzOpenReaders(int id, int desiredState) {
            mmDesiredBuzzOpenReaderStates.put(id, desiredState);
        }

        Set<Integer> getBuzzOpenReaderIds() {
            return mmDesiredBuzzOpenReaderStates.keySet();
        }

        void addReaders(ArrayList<Integer> ids, int desiredState) {
            for (int id : ids) {
                mmDesiredReaderStates.put(id, desiredState);
            }
        }

        void removeReader(int id) {
            mmDesiredReaderStates.remove(id);
        }

        Set<Integer> getReaderIds() {
            return mmDesiredReaderStates.keySet();
        }

        int getDesiredReaderState(int id) {
            Integer state = mmDesiredReaderStates.get(id);
            return state == null ? 0 : state;
        }

        void addButterflyMXBuzzOpenReaders(int id, int desiredState) {
            mmDesiredButterflyMXBuzzOpenReaderStates.put(id, desiredState);
        }

        Set<Integer> getButterflyMXBuzzOpenReaderIds() {
            return mmDesiredButterflyMXBuzzOpenReaderStates.keySet();
        }

        void addSwitches(ArrayList<Integer> ids, int desiredState) {
            for (int id : ids) {
                mmDesiredSwitchesStates.put(id, desiredState);
            }
        }

        Set<Integer> getSwitchesIds() {
            return mmDesiredSwitchesStates.keySet();
        }

        int getDesiredSwitchState(int id) {
            Integer state = mmDesiredSwitchesStates.get(id);
            return state == null ? 0 : state;
        }

        void addGarageDoors(ArrayList<Integer> ids, int desiredState) {
            for (int id : ids) {
                mmDesiredGarageDoorStates.put(id, desiredState);
            }
        }

        void removeGarageDoor(int id) {
            mmDesiredGarageDoorStates.remove(id);
        }

        Set<Integer> getGarageDoorIds() {
            return mmDesiredGarageDoorStates.keySet();
        }

        int getDesiredGarageDoorState(int id) {
            Integer state = mmDesiredGarageDoorStates.get(id);
            return state == null ? 0 : state;
        }

        void addGates(ArrayList<Integer> ids, int desiredState) {
            for (int id : ids) {
                mmDesiredGateStates.put(id, desiredState);
            }
        }

        int getDesiredGateState(int id) {
            Integer state = mmDesiredGateStates.get(id);
            return state == null ? 0 : state;
        }

        Set<Integer> getGateIds() {
            return mmDesiredGateStates.keySet();
        }

        void removeGate(int id) {
            mmDesiredGateStates.remove(id);
        }

        void addWaterValves(ArrayList<Integer> ids, int desiredState) {
            for (int id : ids) {
                mmDesiredWaterValveStates.put(id, desiredState);
            }
        }

        void removeWaterValve(int id) {
            mmDesiredWaterValveStates.remove(id);
        }

        Set<Integer> getWaterValveIds() {
            return mmDesiredWaterValveStates.keySet();
        }

        int getDesiredWaterValveState(int id) {
            Integer state = mmDesiredWaterValveStates.get(id);
            return state == null ? 0 : state;
        }

        /**
         * addAll adds each id once; ids already present stay as they are.
         */
        void addWaterMeters(ArrayList<Integer> ids) {
            mmWaterMeters.addAll(ids);
        }

        void removeWaterMeter(int id) {
            mmWaterMeters.remove(id);
        }

        Set<Integer> getWaterMeterIds() {
            return mmWaterMeters;
        }

        /**
         * The general set always receives the id. The user-requested set receives it only when
         * requestedByUser is true.
         */
        void addLocateCarId(int id, boolean requestedByUser) {
            mmLocateCarIds.add(id);
            if (requestedByUser) {
                mmUserRequestedLocateCarIds.add(id);
            }
        }

        /**
         * Clears the id from both sets so the user-requested set does not keep a car the general
         * set has dropped.
         */
        void removeLocateCarId(int id) {
            mmLocateCarIds.remove(id);
            mmUserRequestedLocateCarIds.remove(id);
        }

        Set<Integer> getLocateCarIds() {
            return mmLocateCarIds;
        }

        Set<Integer> getUserRequestedLocateCarIds() {
            return mmUserRequestedLocateCarIds;
        }

        void setIsRefreshingAudioControllers(boolean isPolling) {
            mmIsRefreshingAudioControllers = isPolling;
        }

        boolean getIsRefreshingAudioControllers() {
            return mmIsRefreshingAudioControllers;
        }

        void setIsInitializingAudioControllers(boolean isPolling) {
            mmIsInitializingAudioControllers = isPolling;
        }

        boolean getIsInitializingAudioControllers() {
            return mmIsInitializingAudioControllers;
        }

        void setIsShortPollingAudioControllers(boolean isPolling) {
            mmIsShortPollingAudioControllers = isPolling;
        }

        boolean getIsShortPollingAudioControllers() {
            return mmIsShortPollingAudioControllers;
        }

        void setIsPollingForPlayPauseAudioSource(boolean isPolling) {
            mmIsPollingForPlayPauseAudioSource = isPolling;
        }

        boolean getIsPollingForPlayPauseAudioSource() {
            return mmIsPollingForPlayPauseAudioSource;
        }

        void setIsPollingForZoneVolume(boolean isPolling) {
            mmIsPollingForZoneVolume = isPolling;
        }

        boolean getIsPollingForZoneVolume() {
            return mmIsPollingForZoneVolume;
        }

        void setIsPollingForMuteUnmuteZone(boolean isPolling) {
            mmIsPollingForMuteUnmuteZone = isPolling;
        }

        boolean getIsPollingForMuteUnmuteZone() {
            return mmIsPollingForMuteUnmuteZone;
        }

        void setIsPollingForChangeAudioSource(boolean isPollingForChangeAudioSource) {
            mmIsPollingForChangeAudioSource = isPollingForChangeAudioSource;
        }

        boolean getIsPollingForChangeAudioSource() {
            return mmIsPollingForChangeAudioSource;
        }

        void setIsPollingForActivateFavorite(boolean isPollingForActivateFavorite) {
            mmIsPollingForActivateFavorite = isPollingForActivateFavorite;
        }

        boolean getIsPollingForActivateFavorite() {
            return mmIsPollingForActivateFavorite;
        }

        /**
         * Replaces the whole pair in one step instead of updating the two flags separately.
         */
        void setCancelVerifyAlarm(boolean isCancelVerifyAlarm, boolean isVerify) {
            mmCancelVerifyAlarmTuple.set(new Pair<>(isCancelVerifyAlarm, isVerify));
        }

        /**
         * Reads the current pair once; its first element is the cancel flag.
         */
        boolean getIsPollingForCancelVerifyAlarm() {
            return mmCancelVerifyAlarmTuple.get().first;
        }

        boolean getIsPollingForVerifyAlarm() {
            return mmCancelVerifyAlarmTuple.get().second;
        }

        void addSystemReminders(ArrayList<Integer> ids) {
            mmSystemReminders.addAll(ids);
        }

        void removeSystemReminder(int id) {
            mmSystemReminders.remove(id);
        }

        Set<Integer> getSystemReminderIds() {
            return mmSystemReminders;
        }

        /**
         * Both maps are keyed by the same device id, so the state and level for a shade are
         * written as a pair per command.
         */
        void addShades (final ArrayList<SingleShadeCommand> commands) {
            for (final SingleShadeCommand shadeCommand : commands) {
                mmDesiredShadeStates.put(shadeCommand.getDeviceId(), shadeCommand.getDeviceStatus());
                mmDesiredShadeLevels.put(shadeCommand.getDeviceId(), shadeCommand.getShadeLevel());
            }
        }

        /**
         * Removes the shade from both maps, so neither a stale state nor a stale level remains.
         */
        void removeShade(final int shadeId) {
            mmDesiredShadeStates.remove(shadeId);
            mmDesiredShadeLevels.remove(shadeId);
        }

        Set<Integer> getShadeIds() {
            return mmDesiredShadeStates.keySet();
        }

        int getDesiredShadeState(final int shadeId) {
            Integer state = mmDesiredShadeStates.get(shadeId);
            return state == null ? 0 : state;
        }

        /**
         * Returns 0 for a shade with no stored level. This differs from the -1 the outer method
         * returns for a missing collection.
         */
        int getDesiredShadeLevel(final int shadeId) {
            Integer level = mmDesiredShadeLevels.get(shadeId);
            return level == null ? 0 : level;
        }
    }

}

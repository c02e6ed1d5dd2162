/*
 * Turns lists of device items into Bundle entries of integer statuses under fixed string keys, for
 * later analytics reporting. Each method writes into the caller's Bundle and returns that same
 * instance, so calls can be chained to fill one bundle. A null list still writes its key, with an
 * empty list. The thermostat method instead compares a starting and an ending snapshot and records
 * only what changed.
 */
package com.lorvirio.alarmmobile.android.util

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem

object UberPollingAnalyticsHelper {

    @JvmStatic
    fun getLockUpdatesBundle(locks: List<LockItem>?, returnBundle: Bundle): Bundle {
        val lockStatuses: MutableList<Int> = mutableListOf()
        locks?.let { list ->
            for (lock in list) {
                lockStatuses.add(lock.lockStatus)
            }
        }
        // mutableListOf is backed by ArrayList on the JVM, which is what lets this cast succeed;
        // the same holds in the three methods below.
        returnBundle.putIntegerArrayList(
            "COMPLETED_LOCK_STATUSES",
            lockStatuses as ArrayList<Int>
        )
        return returnBundle
    }

    @JvmStatic
    fun getGarageUpdatesBundle(garageDoors: List<GarageDoorItem>?, returnBundle: Bundle): Bundle {
        val garageStatuses: MutableList<Int> = mutableListOf()
        garageDoors?.let { list ->
            for (garageDoor in list) {
                garageStatuses.add(garageDoor.garageDoorStatus)
            }
        }
        returnBundle.putIntegerArrayList(
            "COMPLETED_GARAGE_DOOR_STATUSES",
            garageStatuses as ArrayList<Int>
        )
        return returnBundle
    }

    @JvmStatic
    fun getGateUpdatesBundle(gates: List<GateItem>?, returnBundle: Bundle): Bundle {
        val gateStatuses: MutableList<Int> = mutableListOf()
        gates?.let { list ->
            for (gate in list) {
                gateStatuses.add(gate.gateStatus)
            }
        }
        returnBundle.putIntegerArrayList(
            "COMPLETED_GATE_STATUSES",
            gateStatuses as ArrayList<Int>
        )
        return returnBundle
    }

    @JvmStatic
    fun getArmingUpdatesBundle(
        armingStates: List<ArmingStateItem>?,
        returnBundle: Bundle
    ): Bundle {
        val armingStateValues: MutableList<Int> = mutableListOf()
        armingStates?.let { list ->
            for (armingStateItem in list) {
                // Stores the enum's integer value rather than the enum itself, since the Bundle
                // entry holds only integers.
                armingStateValues.add(armingStateItem.armingState.value)
            }
        }
        returnBundle.putIntegerArrayList(
            "COMPLETED_ARMING_STATES",
            armingStateValues as ArrayList<Int>
        )
        return returnBundle
    }

    @JvmStatic
    fun getThermostatUpdatesBundle(
        startingThermostats: List<ThermostatItem>?,
        endingThermostats: List<ThermostatItem>?,
        returnBundle: Bundle
    ): Bundle {
        var setpointChangesCount = 0
        val modeChanges = arrayListOf<Int>()
        // Pairs each starting thermostat with every ending one that has the same id, and a
        // repeated id in the ending list counts again. Example: a start of mode 1 with setbacks
        // 70/68 and an end of mode 2 with 70/66 gives modes [1] and a count of 1.
        startingThermostats?.let { list ->
            for (oldThermostat in list) {
                if (endingThermostats != null) {
                    for (matchingEndingThermostat in endingThermostats) {
                        if (oldThermostat.id == matchingEndingThermostat.id) {
                            if (oldThermostat.temperatureMode != matchingEndingThermostat.temperatureMode) {
                                // The starting mode is recorded, not the ending one.
                                modeChanges.add(oldThermostat.temperatureMode)
                            }
                            if (oldThermostat.acSetBack != matchingEndingThermostat.acSetBack ||
                                oldThermostat.heaterSetBack != matchingEndingThermostat.heaterSetBack
                            ) {
                                setpointChangesCount++
                            }
                        }
                    }
                }
            }
        }
        // Both keys are written even when either list is null, leaving an empty list and a count
        // of 0.
        returnBundle.putIntegerArrayList(
            "COMPLETED_THERMOSTAT_MODES", modeChanges
        )
        returnBundle.putInt("COMPLETED_THERMOSTAT_SETPOINTS_COUNT", setpointChangesCount)

        return returnBundle
    }
}

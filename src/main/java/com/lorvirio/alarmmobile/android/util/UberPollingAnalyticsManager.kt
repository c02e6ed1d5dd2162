/*
 * Acts as a polling listener that turns finished status polls into analytics events and leaves
 * every other callback empty. isUpdateRelevant admits only the five list requests.
 * uberPollingSucceeded then picks a branch by response type and reads the integer lists and the
 * count under the same keys that UberPollingAnalyticsHelper writes. Both fields are shared object
 * state. The logger must be set before a poll succeeds, while context may stay null and is passed
 * on as it is.
 */
package com.lorvirio.alarmmobile.android.util

import android.content.Context
import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse
import com.lorvirio.alarmmobile.android.util.compositelogger.CompositeAnalyticsLoggerHelper
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse

object UberPollingAnalyticsManager: ModelDelegate {

    var context: Context? = null
    /**
     * Because it is lateinit, reading it in uberPollingSucceeded before assignment throws
     * UninitializedPropertyAccessException for any of the five handled response types.
     */
    lateinit var compositeAnalyticsLoggerHelper: CompositeAnalyticsLoggerHelper

    override fun <T : BaseResponse> handleUpdate(t: T, bundle: Bundle?) {
    }

    override fun <T : BaseResponse> uberPollingSucceeded(t: T, bundle: Bundle?) {
        // A null bundle, a missing key or a response of any other type logs nothing.
        when (t) {
            is GetSecuritySystemListResponse -> {
                bundle?.getIntegerArrayList("COMPLETED_ARMING_STATES")?.forEach {
                    // Entries equal to the UNKNOWN value are dropped, and every other value is
                    // mapped back to its enum before logging.
                    if (it != ArmingStateEnum.UNKNOWN.value) {
                        compositeAnalyticsLoggerHelper.trackArmingStateChangeSuccessful(context, ArmingStateEnum.fromInt(it))
                    }
                }
            }
            is GetLocksListResponse -> {
                bundle?.getIntegerArrayList("COMPLETED_LOCK_STATUSES")
                    ?.forEach {
                        when (it) {
                            // Only the status values 2 and 3 are tracked and any other status is
                            // skipped; the garage and gate branches apply the same filter.
                            2, 3 -> {
                                compositeAnalyticsLoggerHelper.trackLockChangeSuccessful(context, it)
                            }
                        }

                    }
            }
            is GetGarageDoorsListResponse -> {
                bundle?.getIntegerArrayList("COMPLETED_GARAGE_DOOR_STATUSES")
                    ?.forEach {
                        when (it) {
                            2, 3 -> {
                                compositeAnalyticsLoggerHelper.trackGarageChangeSuccessful(context, it)
                            }
                        }
                    }
            }
            is GetGatesListResponse -> {
                bundle?.getIntegerArrayList("COMPLETED_GATE_STATUSES")
                    ?.forEach {
                        when (it) {
                            2, 3 -> {
                                compositeAnalyticsLoggerHelper.trackGateChangeSuccessful(context, it)
                            }
                        }
                    }
            }
            is GetThermostatsListResponse -> {
                bundle?.getIntegerArrayList("COMPLETED_THERMOSTAT_MODES")
                    ?.forEach {
                        // Logs one event per recorded mode, so two thermostats that changed mode
                        // give two events.
                        compositeAnalyticsLoggerHelper.trackThermostatModeChange(context, it)
                    }

                // getInt never returns null, so this block runs whenever the bundle exists. A
                // missing key reads as 0 and the loop runs zero times, while a count of 3 gives
                // three set-point events.
                bundle?.getInt("COMPLETED_THERMOSTAT_SETPOINTS_COUNT")
                    ?.let {
                        for (i in 0 until it) {
                            compositeAnalyticsLoggerHelper.trackThermostatSetPointChange(context)
                        }
                    }

            }

        }
    }

    override fun <T : BaseResponse> uberPollingTimedOut(t: T, bundle: Bundle?) {
    }

    override fun doRequestFinished(bundle: Bundle?) {
    }

    override fun handlePollingStarted(bundle: Bundle?) {
    }

    override fun isUpdateRelevant(cls: String?): Boolean {
        // Matches on fully qualified class names, so a null name, or the name of a subclass of
        // these requests, falls through to false.
        return when (cls) {
            SecuritySystemListRequest::class.qualifiedName,
            LocksListRequest::class.qualifiedName,
            ThermostatsListRequest::class.qualifiedName,
            GarageDoorsListRequest::class.qualifiedName,
            GatesListRequest::class.qualifiedName -> {
                return true
            } else -> {
                return false
            }
        }
    }

    override fun onRetryDialogConfirmed(className: String?) {
    }

    override fun onRetryDialogCanceled(className: String?) {
    }

    override fun <T : BaseTokenRequest<*>?> handleNoConnection(requestClass: T) {
    }
}

/*
 * Wraps an Android Intent that a tapped push notification will launch, and fills its extras from
 * the NotificationContent it was built with. It also carries the flags hasOptions, hasActions and
 * isBasicNotification for the caller. Routing is set through setActivityAction or
 * modifyGenericBodyIntent, which write the activity to launch. When the multi-system access
 * manager grants access to the notification's customer, they can also add device and call extras;
 * otherwise a fallback activity is written. Other setters copy single content fields such as date,
 * timestamp, sensor name or correlated id into the shared intent, so each extra holds whatever the
 * last call wrote.
 */
package com.lorvirio.alarmmobile.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

open class PushIntent @JvmOverloads constructor( // The Intent that will be launched when this notification is clicked
    val notificationIntent: Intent,
    // host object for the notification body
    val notificationContent: NotificationContent,
    var hasOptions: Boolean = false,
    var hasActions: Boolean = false,
    var isBasicNotification: Boolean = true,
    val extraData: Bundle = Bundle(),
    private val multiSystemAccessManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) {
    /**
     * Routes without device or call extras, because the helper receives false.
     */
    fun setActivityAction(
        deviceType: Int,
        activityAction: Int,
        noAccessAction: Int
    ): Boolean {
        return setActivityActionHelper(deviceType, activityAction, noAccessAction, false)
    }

    fun setActivityAction(
        permissionEnum: PermissionEnum,
        deviceType: Int,
        activityAction: Int,
        noAccessAction: Int
    ): Boolean {
        // Only these three permissions add the device id and call GUID extras; any other
        // permission behaves like the overload above.
        val shouldPutExtras =
            (permissionEnum == PermissionEnum.USE_DOORBELL_CAMERA || permissionEnum == PermissionEnum.VIEW_LIVE_VIDEO || permissionEnum == PermissionEnum.USE_BUTTERFLY_MX_INTEGRATION)
        return setActivityActionHelper(
            deviceType,
            activityAction,
            noAccessAction,
            shouldPutExtras
        )
    }

    /**
     * Returns true only when the user has customer access, the device id is not -1 and the device
     * types match. For example, deviceId 42 with type 5 and requested type 5 gives true, while
     * deviceId -1 gives false even though the activity action is still written.
     */
    private fun setActivityActionHelper(
        deviceType: Int,
        activityAction: Int,
        noAccessAction: Int,
        isDoorbellLiveVideo: Boolean
    ): Boolean {
        var isMatchingDeviceType = false
        // Without access to the customer, the intent gets noAccessAction and LAUNCH_ACTION_TYPE is
        // set to the NOT_SET value.
        if (multiSystemAccessManager.hasAccessToCustomer(notificationContent.customerId)) {
            if (notificationContent.deviceId != -1
                && notificationContent.deviceType == deviceType
            ) {
                isMatchingDeviceType = true
            }
            setActivityAction(activityAction)
            if (isDoorbellLiveVideo) {
                setDeviceId()
                setCallGuid()
            }
        } else {
            setActivityAction(noAccessAction)
            setLaunchActionType(LaunchActionTypeEnum.NOT_SET.value)
        }
        return isMatchingDeviceType
    }

    /**
     * Overwrites the content's customer id before copying it, so later getCustomerId calls return
     * the new id too.
     */
    fun setNoAccess(intCustomerId: Int) {
        notificationContent.customerId = intCustomerId
        notificationIntent.putExtra("CUSTOMER_ID", notificationContent.customerId)
        notificationIntent.putExtra(
            "ACTIVITY_TO_LAUNCH",
            8
        )
        notificationIntent.putExtra(
            "EXTRA_UNIQUE_ID",
            notificationContent.uniqueId
        )
        notificationIntent.putExtra("EXTRA_TAG", notificationContent.tag)
    }

    fun setActivityAction(activityToLaunch: Int) {
        notificationIntent.putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch)
    }

    fun setCorrelatedId() {
        notificationIntent.putExtra(
            "EXTRA_CORRELATED_ID",
            notificationContent.correlatedId
        )
    }

    fun setDeviceId() {
        notificationIntent.putExtra("EXTRA_DEVICE_ID", notificationContent.deviceId)
    }

    /**
     * Both webview types get activity 11, the generic webview action and the message payload.
     * NOT_SET, any other type, or an integer fromInt cannot map (null) gets -1. It always ends by
     * recomputing hasActions from the buttons list.
     */
    fun modifyGenericBodyIntent(message: RemoteMessage?) {
        val mobileActionType: LaunchActionTypeEnum? =
            LaunchActionTypeEnum.fromInt(notificationContent.mobileActionType)
        if (mobileActionType != null) {
            when (mobileActionType) {
                LaunchActionTypeEnum.NOT_SET -> {
                    notificationIntent.putExtra("ACTIVITY_TO_LAUNCH", -1)
                }

                LaunchActionTypeEnum.LAUNCH_INTERNAL_WEBVIEW, LaunchActionTypeEnum.LAUNCH_DEFAULT_WEBVIEW -> {
                    notificationIntent.putExtra(
                        "ACTIVITY_TO_LAUNCH",
                        11
                    )
                    notificationIntent.action = "ACTION_GENERIC_WEBVIEW"
                    notificationIntent.putExtra(
                        "EXTRA_JSON_PAYLOAD",
                        AlarmFirebaseMessagingService.getPayload(message)
                    )
                    notificationIntent.putExtra(
                        "ACTION_ID",
                        36
                    )
                }

                else -> {
                    notificationIntent.putExtra("ACTIVITY_TO_LAUNCH", -1)
                }
            }
        } else {
            notificationIntent.putExtra("ACTIVITY_TO_LAUNCH", -1)
        }
        setHasActionsIfButtonsExist()
    }

    /**
     * hasActions is overwritten rather than combined, so a null or empty list clears a value set
     * earlier.
     */
    private fun setHasActionsIfButtonsExist() {
        val buttonsList = notificationContent.buttonsList
        hasActions = (buttonsList != null) && (buttonsList.size > 0)
    }

    fun getCustomerId(): Int {
        return notificationContent.customerId
    }

    fun getActionableNotificationType(): Int {
        return notificationContent.actionableNotificationType
    }

    fun getEventTypeId(): Int {
        return notificationContent.eventTypeId
    }

    fun getDeviceType(): Int {
        return notificationContent.deviceType
    }

    fun getButtonSize(): Int {
        return notificationContent.buttonsList.size
    }

    fun hasButtons(): Boolean {
        val buttonsList = notificationContent.buttonsList
        return (buttonsList != null) && (buttonsList.size > 0)
    }

    fun getGenericButton(index: Int): AlarmFirebaseMessagingService.GenericButton {
        return notificationContent.buttonsList.get(index)
    }

    fun parseDate(): Date {
        return BaseStringUtils.parseGmtXmlDate(notificationContent.date)
    }

    /**
     * Keeps the subject text before its first colon, or the whole subject if there is none; "Front
     * Door: Opened" yields "Front Door".
     */
    fun setSensorName() {
        val subject = notificationContent.subject
        val cutoff = subject.indexOf(":")
        notificationIntent.putExtra(
            "EXTRA_SENSOR_NAME",
            if (cutoff >= 0) subject.substring(0, cutoff) else subject
        )
    }

    /**
     * Formats the parsed date's epoch milliseconds with the app's image sensor detail format,
     * which is why a Context is required.
     */
    fun setDate(context: Context) {
        val date = BaseStringUtils.parseGmtXmlDate(notificationContent.date)
        notificationIntent.putExtra(
            "EXTRA_DATE",
            StringUtils.getImageSensorDetailDateFormatted(
                context,
                date.time
            )
        )
    }

    fun setTimestamp() {
        val date = BaseStringUtils.parseGmtXmlDate(notificationContent.date)
        notificationIntent.putExtra("EXTRA_TIMESTAMP", date.time)
    }

    fun setLaunchActionType() {
        setLaunchActionType(notificationContent.mobileActionType)
    }

    private fun setLaunchActionType(actionType: Int) {
        notificationIntent.putExtra("LAUNCH_ACTION_TYPE", actionType)
    }

    fun setIntentAction(action: String) {
        notificationIntent.setAction(action)
    }

    private fun setCallGuid() {
        notificationIntent.putExtra("EXTRA_CALL_GUID", notificationContent.callGuid)
    }

    /**
     * Nests the whole extraData bundle under one key instead of merging its entries into the
     * intent's extras.
     */
    fun setIntentExtraData() {
        notificationIntent.putExtra("EXTRA_DATA", extraData)
    }
}

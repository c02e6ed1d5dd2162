/*
 * Runs a device command chosen from a tapped notification's intent extras without opening a
 * screen: arming, lock, garage door, water valve, gate, ignoring a water leak, or reporting a post
 * action. onStartCommand copies customer, sound, action and payload extras into fields, then
 * handleCommand checks a write permission where one is required. It then queues one request
 * through the application's request processor, logs an analytics event and registers the service
 * as model and alarm delegate. Delegate callbacks later turn a report response, a polling timeout
 * or a challenge-code demand into a local notification, then unregister both delegates and stop
 * the service.
 */
package com.lorvirio.alarmmobile.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.listener.OpenCloseGatesRequestListener;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.OpenCloseGatesRequest;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.IgnoreWaterLeakEventRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.OpenCloseWaterValvesRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReportPostActionFromPushPayloadRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.HashSet;

import kotlin.collections.CollectionsKt;

public class ActionableNotificationService extends Service implements ModelDelegate, AlarmDelegate {

    /**
     * These fields are overwritten from the extras on each start and read later by the callbacks
     * that build notifications. A second start before the first request finishes therefore
     * replaces the values the first request's callbacks will see.
     */
    private int mCustomerId;
    private int mSoundType;
    /**
     * mActionId and mPayload are read only by command type 4, which builds the report request.
     */
    private int mActionId;
    private String mPayload;

    /**
     * Returns START_STICKY on every path, including those that call stopSelf, so the system may
     * restart a still-started service after killing it. Such a restart can deliver a null intent,
     * which the null check below sends straight to stopSelf.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmMobile appSettings = AlarmMobile.getApplicationInstance();

        // This check runs before the intent is read. While it holds, the command extras are
        // discarded, nothing is queued and the source notification is not cancelled.
        if (appSettings.isTfaInProgress()) {
            // Two-factor authentication is pending: notify the user instead of running the command.
            createTfaRequiredNotification();
            stopSelf();
        } else if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 for a missing key, so absent extras become customer 0,
                // sound 0 or action 0 instead of failing. getString returns null when the payload
                // is missing.
                mCustomerId = extras.getInt("CUSTOMER_ID");
                mSoundType = extras.getInt("EXTRA_SOUND_TYPE");
                mActionId = extras.getInt("ACTION_ID");
                mPayload = extras.getString("EXTRA_JSON_PAYLOAD");

                // A missing EXTRA_COMMAND_TYPE reads as 0, which no case matches, so the default
                // branch stops the service. The tag passed on may be null.
                handleCommand(extras.getInt("EXTRA_COMMAND_TYPE"), extras.getInt("EXTRA_COMMAND_VALUE"),
                        extras.getInt("EXTRA_DEVICE_ID"), extras.getInt("EXTRA_EVENT_SUBTYPE_ID"),
                        extras.getInt("EXTRA_UNIQUE_ID"), extras.getString("EXTRA_TAG"));
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }

        return START_STICKY;
    }

    /**
     * Each case targets the single device in deviceId: it builds a request, attaches a listener
     * that receives the result, queues the request and registers for callbacks. Cases 1, 2, 3, 5,
     * 6 and 7 keep the service alive after queueing and wait for a polling, update or challenge
     * callback to stop it.
     */
    private void handleCommand(int commandType, int commandValue, int deviceId, int eventSubtypeId, int uniqueId, String tag) {

        AlarmMobile appSettings = AlarmMobile.getApplicationInstance();
        // A new access manager is built on every call and is consulted only for the
        // write-permission checks.
        IMultiSystemAccessManager accessManager = new MultiSystemAccessManager();
        switch (commandType) {
            case 1: // arm
                // Without permission the service stops and the notification is still cancelled at
                // the end.
                if (!accessManager.hasWritePermissions(PermissionEnum.REMOTE_ARMING)) {
                    Toast.makeText(getApplicationContext(), R.string.actionable_notification_insufficient_permissions, Toast.LENGTH_LONG).show();
                    stopSelf();
                    break;
                }

                // The request API takes a list of ids, so the one device id is wrapped in a
                // one-element list. The same list is also handed to the listener.
                ArrayList<Integer> intSystemIdList = new ArrayList<>();
                intSystemIdList.add(deviceId);

                // The request is built with the state converted from commandValue before that
                // state is passed through getDesiredStateForStateAndOptions with an empty option
                // set. Only the listener and the analytics label see the adjusted state.
                ArmingStateEnum desiredArmingState = ArmingStateEnum.fromInt(commandValue);
                SendArmingCommandForPartitionsRequest sendArmingCommandRequest = new SendArmingCommandForPartitionsRequest(mCustomerId, intSystemIdList, desiredArmingState);
                desiredArmingState = ArmingUtils.getDesiredStateForStateAndOptions(desiredArmingState, new HashSet<>());

                sendArmingCommandRequest.setListener(new SendArmingCommandForPartitionsRequestListener(sendArmingCommandRequest, appSettings, intSystemIdList, desiredArmingState, "Actionable Notification"));
                appSettings.getRequestProcessor().queueRequest(sendArmingCommandRequest);

                // After the adjustment above, any state other than ARM_AWAY is labelled Arm Stay
                // in analytics.
                String desiredArmingStateDescription = desiredArmingState == ArmingStateEnum.ARM_AWAY ? "Arm Away" : "Arm Stay";
                ADCAnalyticsUtilsActions.feature("Arming", "Actionable Notification", desiredArmingStateDescription);

                // These registrations are undone by uberPollingSucceeded, uberPollingTimedOut,
                // notifyChallengeCodeRequired, or handleUpdate for a report response. Each of
                // those also stops the service.
                appSettings.addModelDelegate(this);
                appSettings.addAlarmDelegate(this);

                break;
            case 2: // lock
                if (!accessManager.hasWritePermissions(PermissionEnum.LOCKS_IN_APP)) {
                    Toast.makeText(getApplicationContext(), R.string.actionable_notification_insufficient_permissions, Toast.LENGTH_LONG).show();
                    stopSelf();
                    break;
                }

                ArrayList<Integer> intLockList = new ArrayList<>();
                intLockList.add(deviceId);

                // commandValue is forwarded unchanged to both the request and the listener.
                // Analytics labels the action Lock whatever commandValue holds.
                LockUnlockLocksRequest lockRequest = new LockUnlockLocksRequest(mCustomerId, intLockList, commandValue, true);
                lockRequest.setListener(new LockUnlockLocksRequestListener(lockRequest, appSettings, intLockList, commandValue, "Actionable Notification"));
                appSettings.getRequestProcessor().queueRequest(lockRequest);

                ADCAnalyticsUtilsActions.feature("Locks", "Actionable Notification", "Lock");

                appSettings.addModelDelegate(this);
                appSettings.addAlarmDelegate(this);
                break;

            case 3: // garage door
                if (!accessManager.hasWritePermissions(PermissionEnum.GARAGE_DOORS)) {
                    Toast.makeText(getApplicationContext(), R.string.actionable_notification_insufficient_permissions, Toast.LENGTH_LONG).show();
                    stopSelf();
                    break;
                }

                ArrayList<Integer> intGarageList = new ArrayList<>();
                intGarageList.add(deviceId);

                // As with locks, commandValue passes through unchanged, and the analytics label is
                // Close for any value.
                OpenCloseGarageDoorsRequest garageRequest = new OpenCloseGarageDoorsRequest(mCustomerId, intGarageList, commandValue, true);
                garageRequest.setListener(new OpenCloseGarageDoorsRequestListener(garageRequest, appSettings, intGarageList, commandValue, "Actionable Notification"));
                appSettings.getRequestProcessor().queueRequest(garageRequest);

                ADCAnalyticsUtilsActions.feature("Garage Doors", "Actionable Notification", "Close");

                appSettings.addModelDelegate(this);
                appSettings.addAlarmDelegate(this);
                break;
            case 4: // report post action from push payload
                // There is no permission check here. The request is built from mActionId and
                // mPayload as stored by onStartCommand, and this case calls stopSelf right after
                // queueing and registering.
                ReportPostActionFromPushPayloadRequest req = new ReportPostActionFromPushPayloadRequest(
                        mCustomerId, mActionId, mPayload);
                req.setListener(new BaseModelRequestListener<>(req, appSettings));
                appSettings.getRequestProcessor().queueRequest(req);
                appSettings.addModelDelegate(this);
                appSettings.addAlarmDelegate(this);

                stopSelf();
                break;
            case 5: // water valve
                if (!accessManager.hasWritePermissions(PermissionEnum.VIEW_CONTROL_WATER_DEVICES)) {
                    Toast.makeText(getApplicationContext(), R.string.actionable_notification_insufficient_permissions, Toast.LENGTH_LONG).show();
                    stopSelf();
                    break;
                }

                // CollectionsKt.arrayListOf builds the same one-element ArrayList that the other
                // cases build by hand.
                ArrayList<Integer> intWaterValveList = CollectionsKt.arrayListOf(deviceId);
                OpenCloseWaterValvesRequest waterValveRequest = new OpenCloseWaterValvesRequest(mCustomerId, intWaterValveList, commandValue, true);
                waterValveRequest.setListener(new OpenCloseWaterValvesRequestListener(waterValveRequest, appSettings, intWaterValveList, commandValue, "Actionable Notification"));
                appSettings.getRequestProcessor().queueRequest(waterValveRequest);

                ADCAnalyticsUtilsActions.feature("Water", "Actionable Notification", "Close");

                appSettings.addModelDelegate(this);
                appSettings.addAlarmDelegate(this);
                break;
            case 6: // ignore water leak
                // There is no permission check here. This is the only command that uses
                // eventSubtypeId.
                IgnoreWaterLeakEventRequest ignoreWaterLeakEventRequest = new IgnoreWaterLeakEventRequest(mCustomerId, deviceId, eventSubtypeId);
                ignoreWaterLeakEventRequest.setListener(new BaseModelRequestListener<>(ignoreWaterLeakEventRequest, appSettings));
                appSettings.getRequestProcessor().queueRequest(ignoreWaterLeakEventRequest);

                ADCAnalyticsUtilsActions.feature("Water", "Actionable Notification", "Ignore_Leak");

                appSettings.addModelDelegate(this);
                appSettings.addAlarmDelegate(this);
                break;

            case 7: // gate
                if (!accessManager.hasWritePermissions(PermissionEnum.GATES_IN_APP)) {
                    Toast.makeText(getApplicationContext(), R.string.actionable_notification_insufficient_permissions, Toast.LENGTH_LONG).show();
                    stopSelf();
                    break;
                }

                ArrayList<Integer> intGateList = new ArrayList<>();
                intGateList.add(deviceId);

                // commandValue is passed through unchanged, and analytics labels every gate action
                // Close.
                OpenCloseGatesRequest gateRequest = new OpenCloseGatesRequest(mCustomerId, intGateList, commandValue, true);
                gateRequest.setListener(new OpenCloseGatesRequestListener(gateRequest, appSettings, intGateList, commandValue, "Actionable Notification"));
                appSettings.getRequestProcessor().queueRequest(gateRequest);

                ADCAnalyticsUtilsActions.feature("Gates", "Actionable Notification", "Close");

                appSettings.addModelDelegate(this);
                appSettings.addAlarmDelegate(this);
                break;

            // Unknown command types, including 0 from a missing extra, only stop the service. The
            // cancellation below still runs.
            default:
                stopSelf();
        }

        // Runs after every branch, including permission failures and unknown types, so the tapped
        // notification is dismissed whether or not a request was queued. A failed cancel is only
        // logged.
        if (!NotificationUtils.cancelNotificationWithId(uniqueId, tag)) {
            BaseLogger.w("Actionable notification of type " + commandType + " could not be cancelled ");
        }
    }

    /**
     * Resolves both string resources to text, then hands them to createLocalNotification for the
     * empty check and intent setup.
     */
    private void createPollingFailedNotification(int titleResId, int messageResId, int activityToLaunch) {
        String title = getString(titleResId);
        String message = getString(messageResId);

        createLocalNotification(title, message, activityToLaunch);
    }

    /**
     * Null or empty text becomes the empty string, and if both end up empty nothing is posted.
     * Otherwise a tap opens LoginActivity with the ALARM_PUSH_NOTIFICATION action, the stored
     * customer id and activityToLaunch (-1 when called from handleUpdate).
     */
    private void createLocalNotification(String title, String message, int activityToLaunch) {
        String localTitle = BaseStringUtils.isNullOrEmpty(title) ? "" : title;
        String localMessage = BaseStringUtils.isNullOrEmpty(message) ? "" : message;

        if (BaseStringUtils.isNullOrEmpty(localTitle) && BaseStringUtils.isNullOrEmpty(localMessage)) {
            // Nothing to display without a title or a message.
            return;
        }

        AlarmMobile appSettings = AlarmMobile.getApplicationInstance();
        Intent projectIntent = new Intent(appSettings, LoginActivity.class);
        projectIntent.setAction("ALARM_PUSH_NOTIFICATION");
        projectIntent.putExtra("CUSTOMER_ID", mCustomerId);
        projectIntent.putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch);

        // One fresh id serves as both the PendingIntent request code and the value passed to
        // NotificationUtils. Distinct request codes keep PendingIntents from matching each other,
        // and FLAG_CANCEL_CURRENT replaces any existing one that does match.
        int requestCode = NotificationUtils.getUniqueId();
        PendingIntent pendingIntent = PendingIntent.getActivity(appSettings, requestCode, projectIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.createLocalNotification(localTitle,
                localMessage,
                pendingIntent,
                mSoundType,
                mCustomerId,
                requestCode);
    }

    /**
     * A tap opens LoginActivity with no action or extras. The sound type passed is 0, not
     * mSoundType.
     */
    private void createTfaRequiredNotification() {
        AlarmMobile appSettings = AlarmMobile.getApplicationInstance();

        Intent tfaIntent = new Intent(appSettings, LoginActivity.class);

        int requestCode = NotificationUtils.getUniqueId();
        PendingIntent pendingIntent = PendingIntent.getActivity(appSettings, requestCode, tfaIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationUtils.createLocalNotification(getString(R.string.push_tfa_required_title),
                getString(R.string.push_tfa_required_body),
                pendingIntent,
                0, mCustomerId,
                requestCode);
    }

    /**
     * Returning null makes the service start-only, so binding to it yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The body is empty, so a request sent without a connection leaves the service registered and
     * running.
     */
    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
    }

    /**
     * Only the security system, locks and garage door list requests and the report request count
     * as relevant; gate and water list requests are absent. requestClass must be non-null because
     * equals is called on it.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return (requestClass.equals(SecuritySystemListRequest.class.getCanonicalName()) ||
                requestClass.equals(LocksListRequest.class.getCanonicalName()) ||
                requestClass.equals(GarageDoorsListRequest.class.getCanonicalName()) ||
                requestClass.equals(ReportPostActionFromPushPayloadRequest.class.getCanonicalName()));
    }

    /**
     * Acts only on a report response, which becomes a notification with activityToLaunch -1, after
     * which the service unregisters and stops. Any other response is ignored and leaves the
     * service registered.
     */
    @Override
    public <T extends BaseResponse> void handleUpdate(T responseData, Bundle bundle) {
        if (responseData instanceof ReportPostActionFromPushPayloadResponse) {
            ReportPostActionFromPushPayloadResponse response = (ReportPostActionFromPushPayloadResponse) responseData;
            createLocalNotification(response.getTitle(), response.getMessage(), -1);

            AlarmMobile appSettings = AlarmMobile.getApplicationInstance();
            appSettings.removeModelDelegate(this);
            appSettings.removeAlarmDelegate(this);
            stopSelf();
        }
    }

    /**
     * Any successful polling result ends the wait: no notification is shown, both delegates are
     * removed and the service stops.
     */
    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T responseData, Bundle bundle) {
        AlarmMobile appSettings = AlarmMobile.getApplicationInstance();
        appSettings.removeModelDelegate(this);
        appSettings.removeAlarmDelegate(this);

        stopSelf();
    }

    /**
     * The response type chooses the title, message and screen code for the notification. For
     * example, a GetLocksListResponse posts the locks polling texts with activityToLaunch 7. An
     * unmatched type posts nothing but still unregisters and stops the service.
     */
    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T responseData, Bundle bundle) {
        if (responseData instanceof GetSecuritySystemListResponse) {
            createPollingFailedNotification(R.string.arming_command_not_verified,
                    R.string.arming_polling_failed,
                    2);
        } else if (responseData instanceof GetLocksListResponse) {
            createPollingFailedNotification(R.string.locks_polling_failed_title,
                    R.string.locks_polling_failed,
                    7);
        } else if (responseData instanceof GetGatesListResponse) {
            createPollingFailedNotification(R.string.gates_polling_failed_title,
                    R.string.gates_polling_failed,
                    41);
        } else if (responseData instanceof GetGarageDoorsListResponse) {
            createPollingFailedNotification(R.string.garage_polling_failed_title,
                    R.string.garage_doors_polling_failed,
                    6);
        } else if (responseData instanceof GetWaterListResponse) {
            createPollingFailedNotification(R.string.water_water_valve_polling_failed_title,
                    R.string.water_valves_polling_failed,
                    1);
        }

        AlarmMobile appSettings = AlarmMobile.getApplicationInstance();
        appSettings.removeModelDelegate(this);
        appSettings.removeAlarmDelegate(this);

        stopSelf();
    }

    /**
     * Both retry dialog callbacks are empty, and this service shows no dialogs.
     */
    @Override
    public void onRetryDialogCanceled(String requestClass) {
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
    }

    @Override
    public void handlePollingStarted(Bundle extraData) {
        // Not handling.

    }

    @Override
    public void doRequestFinished() {
        // Not handling.
    }

    @Override
    public void doRequestFinished(Bundle bundle) {
        // Not handling.
    }

    @Override
    public void notifySessionExpired() {
        // Not handling.
    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse response) {
        // Not handling.
    }

    @Override
    public void notifyInsufficientPermissions() {
        // Not handling.
    }

    @Override
    public void notifyServerError() {
        // Not handling.
    }

    @Override
    public void notifyOutageReported(String outageMessage) {
        // Not handling.
    }

    @Override
    public void notifyVersionTooOld(String newVersionDownloadUrl) {
        // Not handling.
    }

    /**
     * This is the only notify callback that does work. It unregisters first, then posts the same
     * two-factor prompt used by the early exit in onStartCommand, then stops.
     */
    @Override
    public void notifyChallengeCodeRequired(int customerId, String message, boolean canRequestCode) {
        AlarmMobile appSettings = AlarmMobile.getApplicationInstance();
        appSettings.removeModelDelegate(this);
        appSettings.removeAlarmDelegate(this);

        createTfaRequiredNotification();

        stopSelf();
    }

    @Override
    public void notifyTfaError(String messageText) {
        // Not handling.
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse sendTwoFactorCodeResponse, boolean seamless) {
        // Not handling.
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse twoFactorResponse, String messageText, int customerId, boolean canRequestNewTfaCode) {
        // Not handling.
    }

    /**
     * The body is empty, so an unexpected error neither unregisters nor stops the service.
     */
    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
        // Not handling.
    }
}

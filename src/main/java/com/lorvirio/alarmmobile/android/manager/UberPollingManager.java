/*
 * Sends a chain of repeated poll requests that follow device commands until each poll response
 * reports them completed or timed out, and merges every response into the app's cached device
 * lists. Each startPolling* method first runs startPolling, which queues a new UberPollRequest
 * only when no listener is active. It then records the ids, flags and desired states in the shared
 * PollingIdCollectionManager and broadcasts a polling-started bundle. notifyTokenValid takes a
 * poll response, replaces matching items in each cached list response, drops finished ids from the
 * collection, notifies model delegates and reports completions and timeouts. While the response
 * still has pending commands it queues a follow-up request on the same listener; otherwise
 * handlePollingCleanup clears leftover ids, re-notifies affected lists and calls pollingComplete.
 * cancelPolling sets a volatile flag that makes later responses be ignored, and every lookup of
 * pending ids uses the currently selected customer id.
 */
package com.lorvirio.alarmmobile.android.manager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.DisarmBroadcastDispatcher;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.request.GetHomeViewDataRequest;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.BypassSensorsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.ShadesListRequest;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem;
import com.lorvirio.alarmmobile.android.feature.switches.webservices.request.GetSwitchesListRequest;
import com.lorvirio.alarmmobile.android.feature.switches.webservices.request.OnOffSwitchesRequest;
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.GetSwitchesListResponse;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request.TransitionSystemReminderStateRequest;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsHelper;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.UberPollRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.InitializeAllIrrigationControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartIrrigationScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnOffIrrigationControllerRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance handles one polling chain at a time, and all device families share the same chain,
 * listener and id collection. If a second command starts while a chain is running, its ids join
 * the running chain instead of opening a new one.
 */
public class UberPollingManager
{
    /**
     * The application gateway used here for the Android context, the request processor, cached
     * list responses looked up by class, and every outgoing notification: polling started, model
     * updates, success, timeout and the failure messages.
     */
    private final AlarmApplication mApplication;
    /**
     * Holds the ids, flags and desired target states that are waiting for a poll result, keyed by
     * customer. It is created once in the constructor, cleared when a new chain opens in
     * startPolling, and cleared again in pollingComplete when a chain ends or is canceled.
     */
    private final PollingIdCollectionManager mIdCollectionManager;
    /**
     * Guards only reads and writes of mUberPollListener, including the re-queue step in
     * notifyTokenValid. The id collection and mCanceled are read and written outside this lock.
     */
    private final Object mUberPollListenerLock = new Object();
    /**
     * Set by cancelPolling and reset by startPolling. notifyTokenValid checks it before anything
     * else and ignores the whole response while it is true, so a canceled chain is neither applied
     * nor re-queued. It is volatile so that a write on one thread is seen by a response handled on
     * another.
     */
    private volatile boolean mCanceled;
    /**
     * Non-null while a chain is active: startPolling creates it together with the first request,
     * and pollingComplete sets it back to null. Its presence decides whether startPolling queues a
     * request, and notifyTokenValid attaches the same listener to every follow-up request.
     */
    private UberPollRequestListener mUberPollListener;

    public UberPollingManager(AlarmApplication application)
    {
        // No request is queued at construction. The id collection starts empty and the canceled
        // flag starts false until a startPolling* method runs.
        mApplication = application;
        mIdCollectionManager = new PollingIdCollectionManager();
        mCanceled = false;
    }

    ////////////////////////////////////////////////
    /////       START POLLING FOR EXTERNAL ( AND GENERIC-ish ) USE
    ///////////////////////////////////////////////////

    public void startPollingCommonDevice(DeviceTypeEnumForActions deviceType, ArrayList<Integer> ids, int desiredState, int customerId, String sourceScreen)
    {
        // Routes only the five device types listed here to their type-specific starters, passing
        // on the same ids, desired state, customer and source screen. Any other
        // DeviceTypeEnumForActions value matches no case and starts nothing: no request is queued,
        // no ids are recorded and no broadcast is sent.
        switch (deviceType)
        {
            case LOCKS:
                startPollingLocks(ids, desiredState, customerId, sourceScreen);
                break;
            case GARAGE_DOOR:
                startPollingGarageDoors(ids, desiredState, customerId, sourceScreen);
                break;
            case WATER:
                startPollingWaterValves(ids, desiredState, customerId, sourceScreen);
                break;
            case GATE:
                startPollingGates(ids, desiredState, customerId, sourceScreen);
                break;
            case ACCESS_CONTROL_DOOR:
                startPollingReaders(ids, desiredState, customerId, sourceScreen);
                break;
        }
    }

    public void startPollingReaders(ArrayList<Integer> ids, int desiredState, int customerId, String sourceScreen)
    {
        // Starts a timed analytics event under the Access Control category, tagged with the
        // calling screen. Most device starters open one such event before touching the chain.
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Access Control", sourceScreen, mApplication.getContext());
        // Every starter keeps this order: open or join the chain, record the ids, then broadcast.
        // startPolling must run first because, when no chain is active, it clears the id
        // collection. Recording the ids before it would wipe them at the start of a fresh chain.
        startPolling(customerId);

        addReaders(ids, desiredState, customerId);

        // The single-class overload puts only the request class into the broadcast bundle. No
        // completed id and no property class are attached.
        notifyPollingStarted(ReadersListRequest.class);
    }

    public void startPollingBuzzOpenReaders(int readerId, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Access Control", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // Records one reader with a fixed desired state of 2 instead of a state supplied by the
        // caller. The ButterflyMX starter below passes the same fixed value.
        addBuzzOpenReaders(readerId, 2, customerId);

        // Attaches readerId as COMPLETED_ID and BuzzOpenReaderRequest as the property class, so
        // the broadcast names both the reader and the command. Example: readerId 7 yields
        // REQUEST_CLASS for ReadersListRequest, COMPLETED_ID 7 and PROPERTY_REQUEST_CLASS for
        // BuzzOpenReaderRequest.
        notifyPollingStarted(ReadersListRequest.class, readerId, BuzzOpenReaderRequest.class);
    }

    public void startPollingButterflyMxBuzzOpenReaders(int readerId, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "BMX", sourceScreen, mApplication.getContext());
        // Same shape as the access-control buzz-open, but it uses the BMX analytics category and
        // the ButterflyMX list and buzz-open request classes. notifyTokenValid handles the result
        // against a separate cached ButterflyMX readers list.
        startPolling(customerId);

        addButterflyMXBuzzOpenReaders(readerId, 2, customerId);

        notifyPollingStarted(GetButterflyMXReadersListRequest.class, readerId, BuzzOpenButterflyMXReaderRequest.class);
    }

    public void startPollingSwitches(ArrayList<Integer> ids, int desiredState, int customerId)
    {
        // Unlike most starters, switches open no analytics timer. The broadcast names
        // OnOffSwitchesRequest, while notifyTokenValid later notifies model delegates for switches
        // under GetSwitchesListRequest.
        startPolling(customerId);
        addSwitches(ids, desiredState, customerId);
        notifyPollingStarted(OnOffSwitchesRequest.class);
    }

    public void startPollingLocks(ArrayList<Integer> ids, int desiredState, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Locks", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // desiredState is stored for each lock id under the caller's customerId.
        // getDesiredLockState and every other lookup in this class query with the selected
        // customer id instead.
        addLocks(ids, desiredState, customerId);

        notifyPollingStarted(LocksListRequest.class);
    }

    public void startPollingTemperatureSensors(ArrayList<Integer> ids, int customerId)
    {
        // No desired state is recorded; the collection only receives the sensor ids. The broadcast
        // names ThermostatsListRequest because notifyTokenValid reads remote sensors from the
        // cached thermostats list response.
        startPolling(customerId);

        addTemperatureSensors(ids, customerId);

        notifyPollingStarted(ThermostatsListRequest.class);
    }

    public void startPollingInitializeAllIrrigationControllers(int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // Initialize-all for irrigation is tracked as a flag per customer rather than as ids.
        // handlePollingCleanup turns the flag off again when the chain ends.
        setIsInitializingIrrigationControllers(true, customerId);

        // No controller id applies here, so the two-class overload passes -1 and COMPLETED_ID is
        // left out of the bundle.
        notifyPollingStarted(GetIrrigationDetailsRequest.class, InitializeAllIrrigationControllersRequest.class);
    }

    public void startPollingTurnOnOffIrrigationController(int customerId, int irrigationControllerId, int desiredState, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        addTurnOnOffIrrigationController(irrigationControllerId, desiredState, customerId);

        // The controller id becomes COMPLETED_ID. Each single-controller irrigation broadcast
        // therefore names the one controller it affects along with the specific command request
        // class.
        notifyPollingStarted(GetIrrigationDetailsRequest.class, irrigationControllerId, TurnOnOffIrrigationControllerRequest.class);
    }

    public void startPollingStopWateringIrrigationController(int customerId, int irrigationControllerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // Stop-watering records only the controller id, with no target state.
        // getPollingStopWateringIrrigationControllerIds reports those ids back.
        addStopWateringIrrigationController(irrigationControllerId, customerId);

        notifyPollingStarted(GetIrrigationDetailsRequest.class, irrigationControllerId, StopIrrigationWateringRequest.class);
    }

    public void startPollingSetRainDelayIrrigationController(int customerId, int irrigationControllerId, int desiredDuration, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // The helper takes its arguments as controller id, customer, duration, which is a
        // different order from this public method. The stored duration is what
        // getDesiredIrrigationRainDelayDuration later returns for the controller.
        addSetRainDelayIrrigationController(irrigationControllerId, customerId,  desiredDuration);

        notifyPollingStarted(GetIrrigationDetailsRequest.class, irrigationControllerId, SetIrrigationRainDelayRequest.class);

    }

    public void startPollingTurnOnIrrigationZonesController(int customerId, int irrigationControllerId, ArrayList<Integer> irrigationZoneIds, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // The zone ids are stored with the controller id in a map from controller to zones.
        // getPollingTurnOnIrrigationZonesControllerIds hands that map back for the selected
        // customer.
        addTurnOnIrrigationZonesController(irrigationControllerId, irrigationZoneIds, customerId);

        notifyPollingStarted(GetIrrigationDetailsRequest.class, irrigationControllerId, TurnOnIrrigationZonesRequest.class);
    }

    public void startPollingStartIrrigationScheduleController(int customerId, int irrigationControllerId, String indexToStart, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // indexToStart is kept as a String against the controller id in a map from controller to
        // index. getPollingStartIrrigationScheduleControllerIds exposes that map.
        addStartIrrigationScheduleController(irrigationControllerId, indexToStart, customerId);

        notifyPollingStarted(GetIrrigationDetailsRequest.class, irrigationControllerId, StartIrrigationScheduleRequest.class);
    }

    public void startPollingThermostats(int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Thermostats", sourceScreen, mApplication.getContext());
        // Only opens or joins the chain. Unlike startPollingThermostat below, it records no
        // thermostat ids and sends no polling-started broadcast.
        startPolling(customerId);
    }

    public void startPollingThermostat(int thermostatId, ThermostatStateItem desiredState, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Thermostats", sourceScreen, mApplication.getContext());
        startPolling(customerId);

        // Records one thermostat together with its whole target ThermostatStateItem.
        // getDesiredThermostatState returns that object for the selected customer.
        addThermostat(thermostatId, desiredState, customerId);

        notifyPollingStarted(ThermostatsListRequest.class);
    }

    public void startPollingSecurity(ArrayList<Integer> ids, ArmingStateEnum desiredState, int customerId, String sourceScreen)
    {
        // Delegates with null extras, which makes the overload below choose the plain single-class
        // broadcast.
        startPollingSecurity(ids, desiredState, customerId, sourceScreen, null);
    }

    public void startPollingSecurity(ArrayList<Integer> ids,
                                     ArmingStateEnum desiredState,
                                     int customerId,
                                     String sourceScreen,
                              Bundle extras)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Arming", sourceScreen, mApplication.getContext());
        startPolling(customerId);
        // The arming target is one ArmingStateEnum shared by every partition id in the list.
        // getDesiredPartitionState returns it per partition.
        addPartitions(ids, desiredState, customerId);

        // With extras, the property class is the same SecuritySystemListRequest as the request
        // class. The caller's Bundle is written in place with REQUEST_CLASS and
        // PROPERTY_REQUEST_CLASS before it is broadcast.
        if (extras != null)
        {
            notifyPollingStarted(SecuritySystemListRequest.class, SecuritySystemListRequest.class, extras);
        }
        else
        {
            notifyPollingStarted(SecuritySystemListRequest.class);
        }
    }

    public void startPollingBypass(ArrayList<Integer> idsToBypass, ArrayList<Integer> idsToUnbypass,
            int customerId)
    {
        startPolling(customerId);
        // Bypass and unbypass ids are recorded together. getDesiredSensorForBypassState later
        // answers with one boolean for each sensor id.
        addSensorsForBypass(idsToBypass, idsToUnbypass, customerId);
        notifyPollingStarted(BypassSensorsRequest.class);
    }

    public void startPollingGarageDoors(ArrayList<Integer> garageDoorIds, int desiredState, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Garage Doors", sourceScreen, mApplication.getContext());
        startPolling(customerId);
        // Garage doors, gates and water valves use the same pattern: one int target state shared
        // by all ids in the call, readable per id through the matching getDesired*State method.
        addGarageDoors(garageDoorIds, desiredState, customerId);
        notifyPollingStarted(GarageDoorsListRequest.class);
    }

    public void startPollingGates(ArrayList<Integer> gateIds, int desiredState, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Gates", sourceScreen, mApplication.getContext());
        startPolling(customerId);
        addGates(gateIds, desiredState, customerId);
        notifyPollingStarted(GatesListRequest.class);
    }

    public void startPollingWaterValves(ArrayList<Integer> waterValveIds, int desiredState, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Water", sourceScreen, mApplication.getContext());
        startPolling(customerId);
        addWaterValves(waterValveIds, desiredState, customerId);
        notifyPollingStarted(GetWaterListRequest.class);
    }

    public void startPollingWaterMeters(ArrayList<Integer> waterMeterIds, int customerId, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Water", sourceScreen, mApplication.getContext());
        startPolling(customerId);
        // Water meters have no desired state and share GetWaterListRequest with valves, so
        // listeners see the same request class for both. notifyTokenValid handles meter usage
        // updates through the same cached water list response.
        addWaterMeters(waterMeterIds, customerId);
        notifyPollingStarted(GetWaterListRequest.class);
    }

    public void startPollingLocateCar(int carId, int customerId, boolean isUserRequested)
    {
        // No analytics timer is started. isUserRequested is forwarded so the collection can also
        // keep the user-requested subset, which getPollingUserRequestedLocateCarIds exposes and
        // handlePollingCleanup clears together with the full locate set.
        startPolling(customerId);
        addLocateCar(carId, customerId, isUserRequested);
        notifyPollingStarted(GetCarsListRequest.class);
    }

    public void startPollingLights()
    {
        // Broadcast only. This method queues no request and records no ids;
        // startPollingAudioDevices below works the same way for the audio list.
        notifyPollingStarted(LightsListRequest.class);
    }

    public void startPollingAudioDevices()
    {
        notifyPollingStarted(GetAudioControllersRequest.class);
    }

    //POLLING Intercom Requests

    public void startPollingInitializeAudioControllers(int customerId)
    {
        // Audio commands are tracked as flags per customer, not as ids. Each audio starter sets
        // one flag, and handlePollingCleanup clears every flag still set and then notifies
        // GetAudioControllersRequest listeners at most once.
        startPolling(customerId);
        setIsInitializingAudioControllers(true, customerId);
        notifyPollingStarted(InitializeAllAudioControllersRequest.class);
    }

    public void startPollingRefreshedAudioDevices(int customerId)
    {
        startPolling(customerId);
        // The refresh flag is cleared when refresh results come back, through
        // removeRefreshingAudioControllers, or at the latest in handlePollingCleanup.
        setIsRefreshingAudioControllers(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class);
    }

    public void startPollingShortAudioControllers(int customerId)
    {
        startPolling(customerId);
        setIsShortPollingAudioControllers(true, customerId);
        // The broadcast names StartStopShortPollingAudioControllersRequest, while the results are
        // merged into the cached audio controllers list in notifyTokenValid.
        notifyPollingStarted(StartStopShortPollingAudioControllersRequest.class);
    }

    public void startPollingForPlayPauseAudioSource(int customerId)
    {
        startPolling(customerId);
        setIsPollingPlayPauseAudioSource(true, customerId);
        // Two-class form: GetAudioControllersRequest is the request class, the play-state change
        // is the property class, and no completed id is sent.
        notifyPollingStarted(GetAudioControllersRequest.class,
                ChangeSourcePlayStateRequest.class);
    }

    public void startPollingForZoneVolume(int customerId, Bundle extra)
    {
        startPolling(customerId);
        setIsPollingVolumeZone(true, customerId);
        // The caller's extra Bundle is filled in place with the request and property class names
        // before it is broadcast. The mute and change-source starters below do the same with their
        // Bundles.
        notifyPollingStarted(GetAudioControllersRequest.class,
                AdjustAudioVolumeRequest.class, extra);
    }

    public void startPollingForMuteUnmuteZone(int customerId, Bundle extra)
    {
        startPolling(customerId);
        setIsPollingMuteUnmuteZone(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class,
                MuteAudioZonesRequest.class, extra);
    }

    public void startPollingForChangeAudioSourceRequest(int customerId, Bundle extra)
    {
        startPolling(customerId);
        setIsPollingChangeAudioSource(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ChangeAudioSourceRequest.class, extra);
    }

    public void startPollingForActivateFavorite(int customerId)
    {
        startPolling(customerId);
        setIsPollingActivateFavorite(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ActivateFavoriteRequest.class);
    }

    public void startPollingCancelVerifyAlarm(int customerId, boolean isVerify)
    {
        startPolling(customerId);
        // isVerify is stored with the flag, and getIsPollingForVerifyAlarm reads it. The broadcast
        // names only GetCancelVerifyAlarmRequest, whichever kind was started.
        setCancelVerifyAlarm(true, customerId, isVerify);
        notifyPollingStarted(GetCancelVerifyAlarmRequest.class);
    }

    //END START POLLING

    ////////////////////////////////////////////////
    /////       GET IDS TO BE POLLED
    ////////////////////////////////////////////////////////////////

    public boolean getIsPollingForCancelVerifyAlarms()
    {
        // Each public getter in this section passes straight to a private helper, which queries
        // the id collection with the currently selected customer id, not with the id the command
        // was started under.
        return isPollingForCancelVerifyAlarm();
    }

    public boolean getIsPollingForVerifyAlarm()
    {
        return isPollingForVerifyAlarm();
    }

    public Set<Integer> getPollingLockIds()
    {
        return getLockIds();
    }

    public Set<Integer> getPollingTemperatureSensorIds()
    {
        return getTemperatureSensorsIds();
    }

    public Set<Integer> getPollingReaderIds()
    {
        return getReaderIds();
    }

    public Set<Integer> getPollingBuzzOpenReaderIds()
    {
        return getBuzzOpenReaderIds();
    }

    public Set<Integer> getPollingButterflyMXBuzzOpenReaderIds()
    {
        return getButterflyMXBuzzOpenReaderIds();
    }

    public Set<Integer> getPollingSwitchesIds()
    {
        return getSwitchesIds();
    }

    public Set<Integer> getPollingTurnOnOffIrrigationControllerIds()
    {
        return getTurnOnOffIrrigationIrrigationControllerIds();
    }

    public Set<Integer> getPollingStopWateringIrrigationControllerIds()
    {
        return getStopWateringIrrigationControllerIds();
    }

    public boolean getIsInitializingIrrigationControllers()
    {
        return isInitializingIrrigationControllers();
    }

    public Set<Integer> getPollingSetRainDelayIrrigationControllerIds()
    {
        return getSetRainDelayIrrigationControllerIds();
    }

    public Map<Integer, ArrayList<Integer>> getPollingTurnOnIrrigationZonesControllerIds()
    {
        // Returns the map from controller to zone ids that
        // startPollingTurnOnIrrigationZonesController recorded for the selected customer.
        return getTurnOnIrrigationZonesControllerIds();
    }

    public Map<Integer, String> getPollingStartIrrigationScheduleControllerIds()
    {
        return getStartIrrigationScheduleControllerIds();
    }

    public Set<Integer> getPollingThermostatIds()
    {
        return getThermostatIds();
    }

    public Set<Integer> getPollingPartitionIds()
    {
        return getPartitionIds();
    }

    public Set<Integer> getPollingSensorsForBypassIds()
    {
        return getSensorsForBypassIds();
    }

    public Set<Integer> getPollingGarageDoorIds()
    {
        return getGarageDoorIds();
    }

    public Set<Integer> getPollingGateIds()
    {
        return getGateIds();
    }

    public Set<Integer> getPollingWaterValveIds()
    {
        return getWaterValveIds();
    }

    public Set<Integer> getPollingWaterMeterIds()
    {
        return getWaterMeterIds();
    }

    public Set<Integer> getPollingUserRequestedLocateCarIds()
    {
        // Only the locate requests flagged as user-requested. handlePollingCleanup clears this set
        // together with the full locate set, and only when the full set is non-empty.
        return getUserRequestedLocateCarIds();
    }


    ////////////////////////////////////////////////
    /////       Get Desired Device States for holding pattern
    ////////////////////////////////////////////////////////////////

    public int getDesiredLockState(int lockId)
    {
        // Each of these returns the target the collection stored for the device under the selected
        // customer. What comes back for an id that was never recorded is decided by
        // PollingIdCollectionManager.
        return getDesiredLockStateAux(lockId);
    }

    public int getDesiredIrrigationControllerState(int irrigationControllerId)
    {
        return getDesiredIrrigationControllerStateAux(irrigationControllerId);
    }

    public int getDesiredIrrigationRainDelayDuration(int irrigationControllerId)
    {
        return getDesiredIrrigationRainDelayDurationAux(irrigationControllerId);
    }

    public ThermostatStateItem getDesiredThermostatState(int thermostatId)
    {
        return getDesiredThermostatStateAux(thermostatId);
    }

    public ArmingStateEnum getDesiredPartitionState(int partitionId)
    {
        return getDesiredPartitionStateAux(partitionId);
    }

    public boolean getDesiredSensorForBypassState(int id)
    {
        return getDesiredSensorsForBypassStateAux(id);
    }

    public int getDesiredGarageDoorState(int garageDoorId)
    {
        return getDesiredGarageDoorStateAux(garageDoorId);
    }

    public int getDesiredReaderState(int readerId)
    {
        return getDesiredReaderStateAux(readerId);
    }

    public int getDesiredWaterValveState(int waterValveId)
    {
        return getDesiredWaterValveStateAux(waterValveId);
    }

    public int getDesiredGateState(int gateId)
    {
        return getDesiredGateStateAux(gateId);
    }

    public int getDesiredSwitchState(int switchId)
    {
        return getDesiredSwitchStateAux(switchId);
    }


    /////////////////////////
    //// Polling started and/or complete.
    /////////////////////////////////////////////

    private void pollingComplete()
    {
        // Clears every recorded id and flag, then sets the listener to null under the lock. After
        // this the next startPolling queues a fresh request, and a response still in flight stops
        // at the null-listener check in notifyTokenValid before it can re-queue.
        mIdCollectionManager.clear();
        synchronized (mUberPollListenerLock)
        {
            mUberPollListener = null;
        }
    }

    public void cancelPolling()
    {
        // The flag is set before the collection is cleared. A response that reaches
        // notifyTokenValid afterwards is therefore ignored entirely instead of being applied to a
        // collection that is being emptied.
        mCanceled = true;
        pollingComplete();
    }

    private void startPolling(int customerId)
    {
        // Resetting the flag here makes responses count again even after an earlier cancel. The
        // reset happens outside the lock and before the listener check.
        mCanceled = false;
        synchronized (mUberPollListenerLock)
        {
            // Only the first command opens a chain. Later calls made while a listener exists leave
            // the running request alone, and their callers record ids into the same collection, so
            // several commands share one poll loop.
            if (mUberPollListener == null)
            {
                // Wipes ids left over from any earlier chain before the caller records its own.
                mIdCollectionManager.clear();
                UberPollRequest uberPollRequest = new UberPollRequest(customerId);
                // The listener is built with the request, the application and this manager.
                // notifyTokenValid reuses this same listener object for every follow-up request in
                // the chain.
                mUberPollListener = new UberPollRequestListener(uberPollRequest, mApplication, UberPollingManager.this);
                uberPollRequest.setListener(mUberPollListener);
                mApplication.getRequestProcessor().queueRequest(uberPollRequest);
            }
        }
    }


    ///  Notify polling started.
    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass)
    {
        // The single-class form passes -1 as the completed id and no property class, so the bundle
        // carries only REQUEST_CLASS.
        notifyPollingStarted(requestClass, -1, null);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, Class<? extends BaseTokenRequest<?>> propertyRequestClass)
    {
        // Adds a property class but still sends no completed id.
        notifyPollingStarted(requestClass, -1, propertyRequestClass);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass,
                                      Class<? extends BaseTokenRequest<?>> propertyRequestClass,
                                      Bundle extras)
    {
        // Passes the caller's Bundle through, so the keys end up written into that Bundle itself.
        notifyPollingStarted(requestClass, -1, propertyRequestClass, extras);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, int completedId, Class<? extends BaseTokenRequest<?>> propertyRequestClass)
    {
        // Creates a fresh Bundle, so broadcasts that carry an id never write into a Bundle owned
        // by a caller.
        notifyPollingStarted(requestClass, completedId, propertyRequestClass, new Bundle());
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass,
                                      int completedId,
                                      Class<? extends BaseTokenRequest<?>> propertyRequestClass,
                                      Bundle extras)
    {
        // A null extras argument is replaced with a new Bundle; a non-null one is modified in
        // place.
        if (extras == null)
        {
            extras = new Bundle();
        }
        extras.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        // Any negative id, including the -1 that the shorter overloads pass, leaves COMPLETED_ID
        // out, while 0 and above are written. Example: a reader with id 0 still produces
        // COMPLETED_ID 0.
        if (completedId >= 0)
        {
            extras.putInt("COMPLETED_ID", completedId);
        }

        if (propertyRequestClass != null)
        {
            extras.putString("PROPERTY_REQUEST_CLASS", propertyRequestClass.getCanonicalName());
        }
        // Class names are stored as canonical names under plain string keys, so a receiver has to
        // compare them with getCanonicalName() of the request class.
        mApplication.notifyPollingStarted(extras);
    }

    /*Called when polling was successful*/
    @SuppressWarnings("unchecked")
    public void notifyTokenValid(UberPollResponse response)
    {
        // A canceled chain drops the response completely: no cached list changes, no
        // notifications, no failure dialog and no follow-up request.
        if (!mCanceled)
        {
            // Locks
            ArrayList<Integer> updatedLockIds = new ArrayList<>();

            // updatedLockIds is reused by every device family below despite its name. Each family
            // adds the ids it replaced and, if it added any, notifies and clears the list, so
            // every family starts from an empty list. failedDevices collects timed-out items from
            // every family whose timeouts are reported, and showPollingFailedDialog reads its
            // final contents.
            ArrayList<UberPollItem> failedDevices = new ArrayList<>();
            // Existence-check timeouts, for irrigation and audio initialize-all, are collected
            // separately. They produce one generic connection message instead of a message per
            // device.
            ArrayList<TimedOutExistenceCheckPollingResponse> timedOutExistencePollingCommands = new ArrayList<>();

            // A family is processed only when its list response is already cached. With nothing
            // cached, its completed and timed-out commands are neither applied nor removed from
            // the collection here, and they stay pending until cleanup.
            GetLocksListResponse lockResponse = mApplication.getCachedResponse(GetLocksListResponse.class);
            if (lockResponse != null)
            {
                ArrayList<LockItem> lockItems = lockResponse.getLocksList();
                // The lock analytics bundle is built from the completed lock commands and is later
                // sent as the extra of the success notification.
                Bundle lockUpdateCommands = UberPollingAnalyticsHelper.getLockUpdatesBundle(response.getCompletedLockCommands(), new Bundle());
                // Completed and timed-out items both replace cached entries. A timed-out lock
                // therefore shows whatever state the poll reported for it.
                updatedLockIds.addAll(updateItemList(lockItems, response.getCompletedLockCommands()));
                updatedLockIds.addAll(updateItemList(lockItems, response.getTimedOutLockCommands()));
                // Both outcomes end tracking, so completed and timed-out locks are both removed
                // from the pending ids.
                removeLocks(response.getCompletedLockCommands());
                removeLocks(response.getTimedOutLockCommands());
                if (updatedLockIds.size() > 0)
                {
                    // Notified without ids, so listeners get the whole list response and no
                    // COMPLETED_IDS.
                    notifyModelDelegates(lockResponse, LocksListRequest.class);
                    updatedLockIds.clear();
                }

                didCompleteCommands(response.getCompletedLockCommands(), LocksListRequest.class, lockResponse, lockUpdateCommands);
                // Lock timeouts are added to failedDevices. The timed-out notification carries the
                // list accumulated so far.
                didTimeOutCommands(response.getTimedOutLockCommands(), LocksListRequest.class, lockResponse, failedDevices);

            }

            // Remote temperature sensors
            GetThermostatsListResponse remoteTemperatureSensorsListResponse = mApplication.getCachedResponse(GetThermostatsListResponse.class);
            // Remote temperature sensors live in the cached thermostats response. This block and
            // the thermostats block below both read the same cached response class, one for its
            // sensor list and one for its thermostat list.
            if (remoteTemperatureSensorsListResponse != null)
            {
                ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensors = remoteTemperatureSensorsListResponse.getRemoteTemperatureSensorsList();
                // Reuses updatedLockIds, which is empty at this point because the lock block
                // cleared it whenever it had added ids.
                updatedLockIds.addAll(updateItemList(remoteTemperatureSensors, response.getCompletedRemoteTemperatureSensorItemCommands()));
                updatedLockIds.addAll(updateItemList(remoteTemperatureSensors, response.getTimedOutRemoteTemperatureSensorItemCommands()));

                removeTemperatureSenors(response.getCompletedRemoteTemperatureSensorItemCommands());
                removeTemperatureSenors(response.getTimedOutRemoteTemperatureSensorItemCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(remoteTemperatureSensorsListResponse, ThermostatsListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedRemoteTemperatureSensorItemCommands(), ThermostatsListRequest.class, remoteTemperatureSensorsListResponse);
                // Passing null for failedDevices means a sensor refresh timeout sends no timed-out
                // notification and never reaches the failure dialog.
                didTimeOutCommands(response.getTimedOutRemoteTemperatureSensorItemCommands(), ThermostatsListRequest.class, remoteTemperatureSensorsListResponse, null);
            }

            // Irrigation
            GetIrrigationDetailsResponse irrigationSystemListResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationSystemListResponse != null)
            {
                ArrayList<IrrigationControllerItem> irrigationControllers = irrigationSystemListResponse.getIrrigationControllerList();

                // Completed initialize-all commands are appended as new controllers instead of
                // being matched by id. addNewItems keeps only the items for the selected customer.
                updatedLockIds.addAll(addNewItems(irrigationControllers, response.getCompletedInitializeAllIrrigationControllersCommands()));

                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getCompletedTurnOnOffIrrigationControllerCommands()));
                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getTimedOutTurnOnOffIrrigationControllerCommands()));

                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getCompletedSetIrrigationRainDelayCommands()));
                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getTimedOutSetIrrigationRainDelayCommands()));

                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getCompletedStopIrrigationWateringCommands()));
                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getTimedOutStopIrrigationWateringCommands()));

                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getCompletedTurnOnIrrigationZonesCommands()));
                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getTimedOutTurnOnIrrigationZonesCommands()));

                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getCompletedStartIrrigationScheduleCommands()));
                updatedLockIds.addAll(updateItemList(irrigationControllers, response.getTimedOutStartIrrigationScheduleCommands()));

                // Initialize-all completions and timeouts are removed through separate calls
                // because the poll response reports the timeouts as existence-check responses, not
                // as controller items.
                removeInitializeAllIrrigationControllers(response.getCompletedInitializeAllIrrigationControllersCommands());
                removeTimedOutInitialiseAllIrrigationControllers(response.getTimedOutIrrigationExistenceCheckPollingResponses());

                removeTurnOnOffIrrigationControllers(response.getCompletedTurnOnOffIrrigationControllerCommands());
                removeTurnOnOffIrrigationControllers(response.getTimedOutTurnOnOffIrrigationControllerCommands());

                removeSetRainDelayIrrigationControllers(response.getCompletedSetIrrigationRainDelayCommands());
                removeSetRainDelayIrrigationControllers(response.getTimedOutSetIrrigationRainDelayCommands());

                removeStopWateringIrrigationControllers(response.getCompletedStopIrrigationWateringCommands());
                removeStopWateringIrrigationControllers(response.getTimedOutStopIrrigationWateringCommands());

                removeTurnOnZonesIrrigationControllers(response.getCompletedTurnOnIrrigationZonesCommands());
                removeTurnOnZonesIrrigationControllers(response.getTimedOutTurnOnIrrigationZonesCommands());

                removeStartScheduleIrrigationControllers(response.getCompletedStartIrrigationScheduleCommands());
                removeStartScheduleIrrigationControllers(response.getTimedOutStartIrrigationScheduleCommands());

                if (updatedLockIds.size() > 0)
                {
                    // Passes a copy of the ids, so the COMPLETED_IDS list handed on keeps its
                    // contents after updatedLockIds is cleared on the next line.
                    notifyModelDelegates(irrigationSystemListResponse, GetIrrigationDetailsRequest.class, new ArrayList<>(updatedLockIds));
                    updatedLockIds.clear();
                }

                //Completed and Timed Out Polling
                //Completed Commands
                ArrayList<IrrigationControllerItem> completedIrrigationCommands = combineArrayLists(
                        response.getCompletedTurnOnOffIrrigationControllerCommands(),
                        response.getCompletedSetIrrigationRainDelayCommands(),
                        response.getCompletedStopIrrigationWateringCommands(),
                        response.getCompletedTurnOnIrrigationZonesCommands(),
                        response.getCompletedStartIrrigationScheduleCommands(),
                        response.getCompletedTurnOnIrrigationZonesCommands(),
                        response.getCompletedInitializeAllIrrigationControllersCommands());

                // The merged list joins every irrigation command kind, including initialize-all,
                // into one success report. didCompleteCommands checks only for a non-empty list,
                // so a single notification goes out whenever any kind completed.
                didCompleteCommands(completedIrrigationCommands, GetIrrigationDetailsRequest.class, irrigationSystemListResponse);


                // Time Out Commands

                ArrayList<IrrigationControllerItem> timedOutIrrigationCommands = combineArrayLists(
                        response.getTimedOutTurnOnOffIrrigationControllerCommands(),
                        response.getTimedOutSetIrrigationRainDelayCommands(),
                        response.getTimedOutStopIrrigationWateringCommands(),
                        response.getTimedOutTurnOnIrrigationZonesCommands(),
                        response.getTimedOutStartIrrigationScheduleCommands());

                // Timed-out initialize-all commands are not part of this merge. They go through
                // the existence-check path instead, which adds them to
                // timedOutExistencePollingCommands rather than to failedDevices.
                didTimeOutCommands(timedOutIrrigationCommands, GetIrrigationDetailsRequest.class, irrigationSystemListResponse, failedDevices);

                // Timed out Initialize All Polling
                didTimeOutExistencePollingCommands(response.getTimedOutIrrigationExistenceCheckPollingResponses(), GetIrrigationDetailsRequest.class, InitializeAllIrrigationControllersRequest.class, irrigationSystemListResponse, timedOutExistencePollingCommands);
            }


            // Thermostats
            GetThermostatsListResponse thermostatsListResponse = mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (thermostatsListResponse != null)
            {
                ArrayList<ThermostatItem> thermostatItems = thermostatsListResponse.getThermostatsList();
                // The thermostat analytics helper receives the cached thermostat list as well as
                // the completed commands. It is called before updateItemList replaces entries in
                // that list.
                Bundle thermostatUpdateCommands = UberPollingAnalyticsHelper.getThermostatUpdatesBundle(response.getCompletedThermostatCommands(), thermostatItems, new Bundle());

                updatedLockIds.addAll(updateItemList(thermostatItems, response.getCompletedThermostatCommands()));
                updatedLockIds.addAll(updateItemList(thermostatItems, response.getTimedOutThermostatCommands()));
                // Ambient temperature updates go through the same cached thermostat list and the
                // same pending ids as user commands.
                updatedLockIds.addAll(updateItemList(thermostatItems, response.getCompletedThermostatAmbientTempUpdateCommands()));
                updatedLockIds.addAll(updateItemList(thermostatItems, response.getTimedOutThermostatAmbientTempUpdateCommands()));

                removeThermostats(response.getCompletedThermostatCommands());
                removeThermostats(response.getTimedOutThermostatCommands());
                removeThermostats(response.getCompletedThermostatAmbientTempUpdateCommands());
                removeThermostats(response.getTimedOutThermostatAmbientTempUpdateCommands());


                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(thermostatsListResponse, ThermostatsListRequest.class);
                    updatedLockIds.clear();
                    thermostatsListResponse.setThermostatsList(thermostatsListResponse.getThermostatsList());
                }

                // completed Commands
                ArrayList<ThermostatItem> completedThermostatCommands = combineArrayLists(
                        response.getCompletedThermostatCommands(),
                        response.getCompletedThermostatAmbientTempUpdateCommands());

                // Completed user commands and ambient updates share one success notification,
                // which carries the thermostat analytics bundle.
                didCompleteCommands(completedThermostatCommands, ThermostatsListRequest.class, thermostatsListResponse, thermostatUpdateCommands);

                didTimeOutCommands(response.getTimedOutThermostatCommands(), ThermostatsListRequest.class, thermostatsListResponse, failedDevices);

                // Ambient-update timeouts pass null, so unlike the thermostat command timeouts
                // just above they are not reported as failures.
                didTimeOutCommands(response.getTimedOutThermostatAmbientTempUpdateCommands(), ThermostatsListRequest.class, thermostatsListResponse, null);


            }

            // Partitions
            // GetSecuritySystemListResponse
            GetSecuritySystemListResponse securitySystemListResponse = mApplication.getCachedResponse(GetSecuritySystemListResponse.class);
            if (securitySystemListResponse != null)
            {
                ArrayList<ArmingStateItem> armingStateItems = securitySystemListResponse.getArmingStateItems();
                // The arming analytics bundle is built only from completed arming commands.
                // Clear-alarm completions are reported below without a bundle.
                Bundle armingUpdateCommands = UberPollingAnalyticsHelper.getArmingUpdatesBundle(response.getCompletedArmingCommands(), new Bundle());
                updatedLockIds.addAll(updateItemList(armingStateItems, response.getCompletedArmingCommands()));
                updatedLockIds.addAll(updateItemList(armingStateItems, response.getTimedOutArmingCommands()));
                // Clear-alarm commands also target partitions, so they update the same arming
                // state list and the same pending partition ids.
                updatedLockIds.addAll(updateItemList(armingStateItems, response.getCompletedClearAlarmsForPartitionCommands()));
                updatedLockIds.addAll(updateItemList(armingStateItems, response.getTimedOutClearAlarmsForPartitionCommands()));
                removePartitions(response.getCompletedArmingCommands());
                removePartitions(response.getTimedOutArmingCommands());

                removePartitions(response.getCompletedClearAlarmsForPartitionCommands());
                removePartitions(response.getTimedOutClearAlarmsForPartitionCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(securitySystemListResponse, SecuritySystemListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedArmingCommands(), SecuritySystemListRequest.class, securitySystemListResponse, armingUpdateCommands);
                didTimeOutCommands(response.getTimedOutArmingCommands(), SecuritySystemListRequest.class, securitySystemListResponse, failedDevices);

                // Clear Alarm
                didCompleteCommands(response.getCompletedClearAlarmsForPartitionCommands(), SecuritySystemListRequest.class, securitySystemListResponse);
                didTimeOutCommands(response.getTimedOutClearAlarmsForPartitionCommands(), SecuritySystemListRequest.class, securitySystemListResponse, failedDevices);

                // The partition count decides whether the toast includes a partition name: more
                // than one partition adds the name. Clear-alarm results go through the same arming
                // toast, so the arming state reported for the cleared partition picks the message.
                int numberOfPartitions = securitySystemListResponse.getArmingStateItems().size();
                // Handle arming toast
                showArmingToast(response.getCompletedArmingCommands(), response.getTimedOutArmingCommands(), numberOfPartitions);

                // Clear alarms toast
                showArmingToast(response.getCompletedClearAlarmsForPartitionCommands(), response.getTimedOutClearAlarmsForPartitionCommands(), numberOfPartitions);
            }

            //Sensor Statuses.
            if (securitySystemListResponse != null)
            {
                // Bypass results update the sensor status list of the same security response,
                // separately from arming state. They notify under SecuritySystemListRequest again,
                // so listeners for that request class can be called twice for one response.
                ArrayList<SensorStatusItem> sensorStatusItems = securitySystemListResponse.getSensorStatusItems();

                updatedLockIds.addAll(updateItemList(sensorStatusItems, response.getCompletedBypassSensorCommands()));
                updatedLockIds.addAll(updateItemList(sensorStatusItems, response.getTimedOutBypassSensorCommands()));

                removeSensorsForBypass(response.getCompletedBypassSensorCommands());
                removeSensorsForBypass(response.getTimedOutBypassSensorCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(securitySystemListResponse, SecuritySystemListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedBypassSensorCommands(), SecuritySystemListRequest.class, securitySystemListResponse);
                didTimeOutCommands(response.getTimedOutBypassSensorCommands(), SecuritySystemListRequest.class, securitySystemListResponse, failedDevices);

            }

            // Garage Doors
            GetGarageDoorsListResponse garageDoorsListResponse = mApplication.getCachedResponse(GetGarageDoorsListResponse.class);
            if (garageDoorsListResponse != null)
            {
                ArrayList<GarageDoorItem> garageDoorItems = garageDoorsListResponse.getGarageDoorsList();

                // Garage and gate analytics bundles are built from completed commands only, before
                // the cached lists are changed, and are attached to the success notification.
                Bundle garageDoorUpdateCommands = UberPollingAnalyticsHelper.getGarageUpdatesBundle(response.getCompletedGarageCommands(), new Bundle());

                updatedLockIds.addAll(updateItemList(garageDoorItems, response.getCompletedGarageCommands()));
                updatedLockIds.addAll(updateItemList(garageDoorItems, response.getTimedOutGarageCommands()));

                removeGarageDoors(response.getCompletedGarageCommands());
                removeGarageDoors(response.getTimedOutGarageCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(garageDoorsListResponse, GarageDoorsListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedGarageCommands(), GarageDoorsListRequest.class, garageDoorsListResponse, garageDoorUpdateCommands);
                didTimeOutCommands(response.getTimedOutGarageCommands(), GarageDoorsListRequest.class, garageDoorsListResponse, failedDevices);

            }

            // Gates
            GetGatesListResponse gatesListResponse = mApplication.getCachedResponse(GetGatesListResponse.class);
            if (gatesListResponse != null)
            {
                ArrayList<GateItem> gateItems = gatesListResponse.getGatesList();

                Bundle gateUpdateCommands = UberPollingAnalyticsHelper.getGateUpdatesBundle(response.getCompletedGateCommands(), new Bundle());

                updatedLockIds.addAll(updateItemList(gateItems, response.getCompletedGateCommands()));
                updatedLockIds.addAll(updateItemList(gateItems, response.getTimedOutGateCommands()));

                removeGates(response.getCompletedGateCommands());
                removeGates(response.getTimedOutGateCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(gatesListResponse, GatesListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedGateCommands(), GatesListRequest.class, gatesListResponse, gateUpdateCommands);
                didTimeOutCommands(response.getTimedOutGateCommands(), GatesListRequest.class, gatesListResponse, failedDevices);

            }

            //ACCESS CONTROL READERS
            GetReadersListResponse getReadersListResponse = mApplication.getCachedResponse(GetReadersListResponse.class);
            if (getReadersListResponse != null)
            {
                ArrayList<ReaderItem> readerItems = getReadersListResponse.getReaderItems();

                // Plain reader commands and buzz-open commands update the same access-control
                // reader list but are removed from separate pending sets.
                updatedLockIds.addAll(updateItemList(readerItems, response.getCompletedReaderCommands()));
                updatedLockIds.addAll(updateItemList(readerItems, response.getTimedOutReaderCommands()));
                updatedLockIds.addAll(updateItemList(readerItems, response.getCompletedBuzzOpenReaderCommands()));
                updatedLockIds.addAll(updateItemList(readerItems, response.getTimedOutBuzzOpenReaderCommands()));

                removeReaders(response.getCompletedReaderCommands());
                removeReaders(response.getTimedOutReaderCommands());
                removeBuzzOpenReaders(response.getCompletedBuzzOpenReaderCommands());
                removeBuzzOpenReaders(response.getTimedOutBuzzOpenReaderCommands());

                if (updatedLockIds.size() > 0)
                {
                    // Copies the ids for the same reason as irrigation: the list is cleared right
                    // after.
                    notifyModelDelegates(getReadersListResponse, ReadersListRequest.class, new ArrayList<>(updatedLockIds));
                    updatedLockIds.clear();
                }

                // Merging the two completed lists lets one success notification cover both kinds
                // of reader command. Timeouts are merged the same way below.
                ArrayList<ReaderItem> completedReaderCommands = combineArrayLists(response.getCompletedReaderCommands(), response.getCompletedBuzzOpenReaderCommands());
                didCompleteCommands(completedReaderCommands, ReadersListRequest.class, getReadersListResponse);

                ArrayList<ReaderItem> timedOutReaderCommands = combineArrayLists(response.getTimedOutReaderCommands(), response.getTimedOutBuzzOpenReaderCommands());
                didTimeOutCommands(timedOutReaderCommands, ReadersListRequest.class, getReadersListResponse, failedDevices);
            }

            // Butterfly MX Readers
            GetButterflyMXReadersListResponse getButterflyMXReadersListResponse = mApplication.getCachedResponse(GetButterflyMXReadersListResponse.class);
            if (getButterflyMXReadersListResponse != null)
            {
                ArrayList<ReaderItem> butterflyMXReaderItems = getButterflyMXReadersListResponse.getReaderItems();

                // ButterflyMX results only update the ButterflyMX readers list. The access-control
                // reader list is not touched by them.
                updatedLockIds.addAll(updateItemList(butterflyMXReaderItems, response.getCompletedButterflyMXBuzzOpenReaderCommands()));
                updatedLockIds.addAll(updateItemList(butterflyMXReaderItems, response.getTimedOutButterflyMXBuzzOpenReaderCommands()));

                removeButterflyMXBuzzOpenReaders(response.getCompletedButterflyMXBuzzOpenReaderCommands());
                removeButterflyMXBuzzOpenReaders(response.getTimedOutButterflyMXBuzzOpenReaderCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(getButterflyMXReadersListResponse, GetButterflyMXReadersListRequest.class, new ArrayList<>(updatedLockIds));
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedButterflyMXBuzzOpenReaderCommands(), GetButterflyMXReadersListRequest.class, getButterflyMXReadersListResponse);
                didTimeOutCommands(response.getTimedOutButterflyMXBuzzOpenReaderCommands(), GetButterflyMXReadersListRequest.class, getButterflyMXReadersListResponse, failedDevices);

            }

            //Switches
            GetSwitchesListResponse getSwitchesListResponse = mApplication.getCachedResponse(GetSwitchesListResponse.class);
            if (getSwitchesListResponse != null)
            {
                ArrayList<SwitchItem> switchItems = getSwitchesListResponse.getSwitchesList();

                // Switch results are read into locals once and reused for the update, the removal
                // and the reports.
                ArrayList<SwitchItem> completedSwitchCommands = response.getCompletedSwitchesCommands();
                ArrayList<SwitchItem> timedOutSwitchCommands = response.getTimedOutSwitchesCommands();

                updatedLockIds.addAll(updateItemList(switchItems, completedSwitchCommands));
                updatedLockIds.addAll(updateItemList(switchItems, timedOutSwitchCommands));

                removeSwitches(completedSwitchCommands);
                removeSwitches(timedOutSwitchCommands);

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(getSwitchesListResponse, GetSwitchesListRequest.class, new ArrayList<>(updatedLockIds));
                    updatedLockIds.clear();
                }

                didCompleteCommands(completedSwitchCommands, GetSwitchesListRequest.class, getSwitchesListResponse);

                didTimeOutCommands(timedOutSwitchCommands, GetSwitchesListRequest.class, getSwitchesListResponse, failedDevices);
            }

            //WATER VALVES
            GetWaterListResponse getWaterValvesListResponse = mApplication.getCachedResponse(GetWaterListResponse.class);
            if (getWaterValvesListResponse != null)
            {
                ArrayList<WaterMeterValveItem> waterMeterValveItems = getWaterValvesListResponse.getWaterMeterValvesList();

                updatedLockIds.addAll(updateItemList(waterMeterValveItems, response.getCompletedWaterCommands()));
                updatedLockIds.addAll(updateItemList(waterMeterValveItems, response.getTimedOutWaterCommands()));

                removeWaterValves(response.getCompletedWaterCommands());
                removeWaterValves(response.getTimedOutWaterCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(getWaterValvesListResponse, GetWaterListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedWaterCommands(), GetWaterListRequest.class, getWaterValvesListResponse);
                didTimeOutCommands(response.getTimedOutWaterCommands(), GetWaterListRequest.class, getWaterValvesListResponse, failedDevices);

            }

            //WATER METERS
            GetWaterListResponse getWaterMetersListResponse = getWaterValvesListResponse;
            // Water meters reuse the valve block's response object rather than a second cache
            // lookup. Usage-update results update the same combined meter and valve list.
            if (getWaterMetersListResponse != null)
            {
                ArrayList<WaterMeterValveItem> waterMeterValveItems = getWaterMetersListResponse.getWaterMeterValvesList();

                updatedLockIds.addAll(updateItemList(waterMeterValveItems, response.getCompletedWaterUsageUpdateCommands()));
                updatedLockIds.addAll(updateItemList(waterMeterValveItems, response.getTimedOutWaterUsageUpdateCommands()));

                removeWaterMeters(response.getCompletedWaterUsageUpdateCommands());
                removeWaterMeters(response.getTimedOutWaterUsageUpdateCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(getWaterMetersListResponse, GetWaterListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedWaterUsageUpdateCommands(), GetWaterListRequest.class, getWaterMetersListResponse);
                didTimeOutCommands(response.getTimedOutWaterUsageUpdateCommands(), GetWaterListRequest.class, getWaterMetersListResponse, failedDevices);

            }

            //CARS
            GetCarsListResponse getCarsListResponse = mApplication.getCachedResponse(GetCarsListResponse.class);
            if (getCarsListResponse != null)
            {
                ArrayList<CarItem> carItems = getCarsListResponse.getCarsList();

                updatedLockIds.addAll(updateItemList(carItems, response.getCompletedLocateCarCommands()));
                updatedLockIds.addAll(updateItemList(carItems, response.getTimedOutLocateCarCommands()));

                removeLocateCar(response.getCompletedLocateCarCommands());
                removeLocateCar(response.getTimedOutLocateCarCommands());

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(getCarsListResponse, GetCarsListRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(response.getCompletedLocateCarCommands(), GetCarsListRequest.class, getCarsListResponse);
                // Locate-car timeouts pass null for failedDevices, so a car that could not be
                // located produces no timed-out notification and no entry in the failure dialog.
                didTimeOutCommands(response.getTimedOutLocateCarCommands(), GetCarsListRequest.class, getCarsListResponse, null);

            }

            // Modern Intercom Audio Devices
            ArrayList<Integer> updatedAudioDeviceIds = new ArrayList<>();

            // Audio keeps its own id list and postpones its notifications to the end of the
            // method, after the follow-up request has been queued or cleanup has run.
            GetAudioControllersResponse getAudioControllersResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
            if (getAudioControllersResponse != null)
            {
                // The cast throws ClassCastException if the returned list is not an ArrayList.
                // upsertItemList needs an ArrayList because it appends to the list.
                ArrayList<AudioControllerItem> audioControllerItems = (ArrayList<AudioControllerItem>) getAudioControllersResponse.getAudioControllersList();

                updatedAudioDeviceIds.addAll(addNewItems(audioControllerItems, response.getCompletedInitializeAudioControllerCommands()));

                // Audio results use upsert: a controller with an id not yet in the list is
                // appended, whereas updateItemList, used for the other families, ignores such
                // items.
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getCompletedShortPollingAudioControllerCommands()));
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutShortPollingAudioControllerCommands()));

                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getCompletedPlayPauseAudioSourceCommands()));
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutPlayPauseAudioSourceCommands()));

                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getCompletedVolumeZoneCommands()));
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutVolumeZoneCommands()));

                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getCompletedMuteUnmuteZoneCommands()));
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutMuteUnmuteZoneCommands()));

                // Change Audio Source
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getCompletedChangeAudioSourceCommands()));
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutChangeAudioSourceCommands()));

                // Activate Favorites
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getCompletedActivateFavoriteCommands()));
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutActivateFavoriteCommands()));

                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getCompletedRefreshAudioControllerCommands()));
                updatedAudioDeviceIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutRefreshAudioControllerCommands()));

                // The removals happen here, but the matching notifications wait for the audio
                // block near the end of the method.
                removeInitializeAllAudioControllers(response.getCompletedInitializeAudioControllerCommands());
                removeTimedOutInitializeAllAudioControllers(response.getTimedOutInitializeAudioControllerCommands());

                removeRefreshingAudioControllers(response.getCompletedRefreshAudioControllerCommands());
                removeRefreshingAudioControllers(response.getTimedOutRefreshAudioControllerCommands());

                removeShortPollingAudioControllers(response.getCompletedShortPollingAudioControllerCommands());
                removeShortPollingAudioControllers(response.getTimedOutShortPollingAudioControllerCommands());

                removePollingForPlayPauseAudioSource(response.getCompletedPlayPauseAudioSourceCommands());
                removePollingForPlayPauseAudioSource(response.getTimedOutPlayPauseAudioSourceCommands());

                removePollingForZoneVolume(response.getCompletedVolumeZoneCommands());
                removePollingForZoneVolume(response.getTimedOutVolumeZoneCommands());

                removePollingForMuteUnmuteZone(response.getCompletedMuteUnmuteZoneCommands());
                removePollingForMuteUnmuteZone(response.getTimedOutMuteUnmuteZoneCommands());

                removePollingForChangeAudioSource(response.getCompletedChangeAudioSourceCommands());
                removePollingForChangeAudioSource(response.getTimedOutChangeAudioSourceCommands());

                removePollingForActivateFavorite(response.getCompletedActivateFavoriteCommands());
                removePollingForActivateFavorite(response.getTimedOutActivateFavoriteCommands());

            }

            // Verify alarm and Cancel alarm polling.

            GetCancelVerifyAlarmResponse getCancelVerifyAlarmResponse = mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            if (getCancelVerifyAlarmResponse != null)
            {
                //Verify or cancel.

                ArrayList<CancelableAlarm> alarmItems = new ArrayList<>();

                // The single cancelable alarm is wrapped in a one-element list so that the generic
                // updateItemList can replace it. Index 0 is read back below.
                alarmItems.add(getCancelVerifyAlarmResponse.getCancelableAlarm());

                ArrayList<CancelableAlarm> completedCommands = response.getCompletedCancelVerifyAlarmCommands();
                ArrayList<CancelableAlarm> timedOutCommands = response.getTimedOutCancelVerifyAlarmCommands();

                updatedLockIds.addAll(updateItemList(alarmItems, completedCommands));
                updatedLockIds.addAll(updateItemList(alarmItems, timedOutCommands));

                removeCancelVerifyAlarms(completedCommands);
                removeCancelVerifyAlarms(timedOutCommands);

                if (updatedLockIds.size() > 0)
                {
                    // updateItemList replaced the entry only in the local list, so the matching
                    // alarm is written back into the response before delegates are notified.
                    getCancelVerifyAlarmResponse.setCancelableAlarm(alarmItems.get(0));
                    notifyModelDelegates(getCancelVerifyAlarmResponse, GetCancelVerifyAlarmRequest.class);
                    updatedLockIds.clear();
                }
                didCompleteCommands(completedCommands, GetCancelVerifyAlarmRequest.class, getCancelVerifyAlarmResponse);
                didTimeOutCommands(timedOutCommands, GetCancelVerifyAlarmRequest.class, getCancelVerifyAlarmResponse, failedDevices);

                // On completion, the short message of the first completed alarm is shown as a
                // toast with every '#' character removed. Other completed alarms in the same
                // response show no toast.
                if (completedCommands.size() > 0)
                {
                    String shortMessage = completedCommands.get(0).getAlarmEventShortMessage();

                    shortMessage = shortMessage.replace("#", "");

                    showToast(shortMessage);
                }
            }

            //Home View
            GetHomeViewDataResponse homeViewDataResponse = mApplication.getCachedResponse(GetHomeViewDataResponse.class);
            if (homeViewDataResponse != null)
            {
                //This is hard coded to only have one response per account ID.  If this ever changes, check the logic or rewrite.
                for (HomeViewDataItem homeViewDataItem : response.getUpdatedHomeViewDeviceData())
                {
                    // Only the first item for the selected customer is used; the break stops the
                    // loop there.
                    if (homeViewDataItem.getCustomerId() == getSelectedCustomerId())
                    {
                        // The value added is never read. It only makes the size check below true
                        // so the home view response is notified, and no ids are passed with that
                        // notification.
                        updatedLockIds.add(1);
                        homeViewDataResponse.setHomeViewDataItem(homeViewDataItem);
                        break;
                    }
                }

                if (updatedLockIds.size() > 0)
                {
                    notifyModelDelegates(homeViewDataResponse, GetHomeViewDataRequest.class);
                    updatedLockIds.clear();
                }
            }

            // System reminders and shades are handled by helpers that follow the same steps. They
            // share updatedLockIds, which is empty at this point, and the accumulated
            // failedDevices.
            notifyTokenValidSystemReminders(response, updatedLockIds, failedDevices);
            notifyTokenValidShades(response, updatedLockIds, failedDevices);

            if (response.hasPendingCommands())
            {
                // We have pending stuff to poll.. send another request
                synchronized (mUberPollListenerLock)
                {
                    // A null listener means cancelPolling or pollingComplete ran while
                    // this response was being handled. Returning here also skips the audio
                    // notifications, the failure dialogs and the review prompt further down.
                    if (mUberPollListener == null)
                    {
                        return;
                    }

                    // Marks the shared listener with CONTINUE_ANIMATION true before the follow-up
                    // request reuses it.
                    mUberPollListener.addExtraData("CONTINUE_ANIMATION", true);

                    // The follow-up request is built for the currently selected customer, not for
                    // the customerId the chain was started with.
                    UberPollRequest uberPollRequest = new UberPollRequest(getSelectedCustomerId());
                    uberPollRequest.setListener(mUberPollListener);
                    mApplication.getRequestProcessor().queueRequest(uberPollRequest);
                }
            }
            else
            {
                synchronized (mUberPollListenerLock)
                {
                    if (mUberPollListener == null)
                    {
                        return;
                    }
                    // With nothing pending, the listener is marked with CONTINUE_ANIMATION false.
                    // Cleanup then clears any ids still recorded, re-notifies their lists and ends
                    // the chain.
                    mUberPollListener.addExtraData("CONTINUE_ANIMATION", false);
                }
                handlePollingCleanup();
            }

            // Audio notifications run after the re-queue or cleanup above and use the response
            // object looked up earlier. If the chain has just ended, handlePollingCleanup may
            // already have notified GetAudioControllersRequest once.
            if (getAudioControllersResponse != null)
            {
                // GetAudioControllersRequest Polling completed
                if (updatedAudioDeviceIds.size() > 0)
                {
                    notifyModelDelegates(getAudioControllersResponse, GetAudioControllersRequest.class);
                }

                didCompleteCommands(response.getCompletedInitializeAudioControllerCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                // Audio initialize-all timeouts go to the existence-check list and the generic
                // connection message, not to failedDevices.
                didTimeOutExistencePollingCommands(response.getTimedOutInitializeAudioControllerCommands(), GetAudioControllersRequest.class, InitializeAllAudioControllersRequest.class, getAudioControllersResponse, timedOutExistencePollingCommands);

                didCompleteCommands(response.getCompletedRefreshAudioControllerCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                didTimeOutCommands(response.getTimedOutRefreshAudioControllerCommands(), GetAudioControllersRequest.class, getAudioControllersResponse, failedDevices);

                didCompleteCommands(response.getCompletedShortPollingAudioControllerCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                // Short-polling timeouts pass null, so they are never reported as failures.
                didTimeOutCommands(response.getTimedOutShortPollingAudioControllerCommands(), GetAudioControllersRequest.class, getAudioControllersResponse, null);

                // ChangeSourcePlayStateRequest Polling completed
                didCompleteCommands(response.getCompletedPlayPauseAudioSourceCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                didTimeOutCommands(response.getTimedOutPlayPauseAudioSourceCommands(), GetAudioControllersRequest.class, getAudioControllersResponse, failedDevices);

                // AdjustAudioVolumeRequest Polling completed
                didCompleteCommands(response.getCompletedVolumeZoneCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                didTimeOutCommands(response.getTimedOutVolumeZoneCommands(), GetAudioControllersRequest.class, getAudioControllersResponse, failedDevices);

                // MuteAudioZonesRequest Polling completed
                didCompleteCommands(response.getCompletedMuteUnmuteZoneCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                didTimeOutCommands(response.getTimedOutMuteUnmuteZoneCommands(), GetAudioControllersRequest.class, getAudioControllersResponse, failedDevices);

                // ChangeAudioSourceRequest Polling completed
                didCompleteCommands(response.getCompletedChangeAudioSourceCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                didTimeOutCommands(response.getTimedOutChangeAudioSourceCommands(), GetAudioControllersRequest.class, getAudioControllersResponse, failedDevices);

                // ActivateFavoriteRequest Polling completed
                didCompleteCommands(response.getCompletedActivateFavoriteCommands(), GetAudioControllersRequest.class, getAudioControllersResponse);
                didTimeOutCommands(response.getTimedOutActivateFavoriteCommands(), GetAudioControllersRequest.class, getAudioControllersResponse, failedDevices);
            }

            // Show polling failed dialogs
            showPollingFailedDialog(response, failedDevices, timedOutExistencePollingCommands);

            // The review prompt is a local broadcast sent whenever the response asks for it,
            // whether or not any command completed.
            if (response.shouldShowReviewPrompt())
            {
                Intent intent = new Intent("ARMED_LAUNCH_RATE_DIALOG");
                LocalBroadcastManager.getInstance(mApplication.getContext()).sendBroadcast(intent);
            }
        }
    }

    private void showPollingFailedDialog(UberPollResponse response,
                                         ArrayList<UberPollItem> failedDevices,
                                         ArrayList<TimedOutExistenceCheckPollingResponse> timedOutExistenceCheckPollingResponses)
    {
        // One failed device gets a specific message, and two or more share a generic one. Example:
        // a lock and a gate timing out in the same response yield
        // multiple_device_polling_failed_toast.
        if (failedDevices.size() > 0)
        {
            String pollingFailedMessage;
            if (failedDevices.size() == 1)
            {
                UberPollItem singleItem = failedDevices.get(0);
                // A cancelable alarm supplies its own long message. If that message is null or
                // empty, notifyUberPollingTimedOut logs a warning and sends nothing.
                if (singleItem instanceof CancelableAlarm)
                {
                    pollingFailedMessage = ((CancelableAlarm) singleItem).getAlarmEventLongMessage();
                }
                else if (singleItem instanceof ArmingStateItem && ((ArmingStateItem) singleItem).getCommandStatus() == CancelableCommandStatusEnum.CANCELABLE)
                {
                    // An arming item whose command status is CANCELABLE uses the cancelable text
                    // formatted with its name. Every other single item, including a non-cancelable
                    // arming item, uses the not-cancelable text.
                    pollingFailedMessage = String.format(mApplication.getContext().getString(R.string.single_device_polling_failed_toast), singleItem.getName());
                }
                else
                {
                    pollingFailedMessage = String.format(mApplication.getContext().getString(R.string.single_device_polling_failed_not_cancelable), singleItem.getName());
                }
            }
            else
            {
                pollingFailedMessage = mApplication.getContext().getString(R.string.multiple_device_polling_failed_toast);
            }
            notifyUberPollingTimedOut(response, pollingFailedMessage);
        }

        // If there are timed out existence polls, show a generic error dialog.
        if (timedOutExistenceCheckPollingResponses.size() > 0)
        {
            // This check runs independently of the device branch above. A response with both kinds
            // of failure therefore sends two timed-out notifications, each with its own message.
            notifyUberPollingTimedOut(response, mApplication.getContext().getString(R.string.problem_connecting_account));
        }
    }

    private void notifyTokenValidSystemReminders(UberPollResponse response, ArrayList<Integer> updatedIds, ArrayList<UberPollItem> failedDevices)
    {
        // Follows the same flow as a device family in notifyTokenValid: replace cached items, drop
        // pending ids, notify, then report. With no cached reminder response it returns early, and
        // the reminder ids stay pending until cleanup.
        TransitionSystemReminderStateResponse systemReminderResponse = mApplication.getCachedResponse(TransitionSystemReminderStateResponse.class);
        if (systemReminderResponse == null)
        {
            return;
        }

        ArrayList<SystemReminderItem> items = systemReminderResponse.getSystemReminderItems();
        ArrayList<SystemReminderItem> completed = response.getCompletedSystemReminderCommands();
        ArrayList<SystemReminderItem> timedOut = response.getTimedOutSystemReminderCommands();

        updatedIds.addAll(updateItemList(items, completed));
        updatedIds.addAll(updateItemList(items, timedOut));

        removeSystemReminders(completed);
        removeSystemReminders(timedOut);

        if (updatedIds.size() > 0)
        {
            notifyModelDelegates(systemReminderResponse, TransitionSystemReminderStateRequest.class);
            updatedIds.clear();
        }

        didCompleteCommands(completed, TransitionSystemReminderStateRequest.class, systemReminderResponse);

        // Unlike sensor, ambient or car timeouts, reminder timeouts are counted in failedDevices.
        didTimeOutCommands(timedOut, TransitionSystemReminderStateRequest.class, systemReminderResponse, failedDevices);
    }

    private void notifyTokenValidShades(UberPollResponse response, ArrayList<Integer> updatedIds, ArrayList<UberPollItem> failedDevices)
    {
        // Shades follow the same early return and the same order of steps as system reminders.
        // Their timeouts also count in failedDevices.
        GetShadesListResponse shadesResponse = mApplication.getCachedResponse(GetShadesListResponse.class);
        if (shadesResponse == null)
        {
            return;
        }

        ArrayList<ShadeItem> shadeItems = shadesResponse.getShadesList();
        ArrayList<ShadeItem> completed = response.getCompletedShadeCommands();
        ArrayList<ShadeItem> timedOut = response.getTimedOutShadeCommands();

        updatedIds.addAll(updateItemList(shadeItems, completed));
        updatedIds.addAll(updateItemList(shadeItems, timedOut));

        removeShades(completed);
        removeShades(timedOut);

        if (updatedIds.size() > 0)
        {
            notifyModelDelegates(shadesResponse, ShadesListRequest.class);
            updatedIds.clear();
        }

        didCompleteCommands(completed, ShadesListRequest.class, shadesResponse);

        didTimeOutCommands(timedOut, ShadesListRequest.class, shadesResponse, failedDevices);
    }

    public void notifyUnexpectedError()
    {
        // Both error callbacks go straight to cleanup: pending ids are dropped, the cached lists
        // are re-notified and the chain ends. No failure dialog is shown and mCanceled is not
        // checked.
        handlePollingCleanup();
    }

    public void notifyServerError()
    {
        handlePollingCleanup();
    }

    private void handlePollingCleanup()
    {
        // Each check asks for the selected customer's set and, when it is non-empty, clears it and
        // re-sends the cached list response. Listeners are notified even though no poll result
        // changed the list.
        if (getLockIds().size() > 0)
        {
            getLockIds().clear();
            GetLocksListResponse cachedResponse = mApplication.getCachedResponse(GetLocksListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, LocksListRequest.class);
            }
        }

        if (getThermostatIds().size() > 0)
        {
            getThermostatIds().clear();
            GetThermostatsListResponse cachedResponse = mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, ThermostatsListRequest.class);
            }
        }

        if (getPartitionIds().size() > 0)
        {
            getPartitionIds().clear();
            GetSecuritySystemListResponse cachedResponse = mApplication.getCachedResponse(GetSecuritySystemListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, SecuritySystemListRequest.class);
            }
        }

        // Partitions and bypass sensors both notify SecuritySystemListRequest, so that listener
        // can be called twice during one cleanup.
        if (getSensorsForBypassIds().size() > 0)
        {
            getSensorsForBypassIds().clear();
            GetSecuritySystemListResponse cachedResponse = mApplication.getCachedResponse(GetSecuritySystemListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, SecuritySystemListRequest.class);
            }
        }

        if (getReaderIds().size() > 0)
        {
            getReaderIds().clear();
            GetReadersListResponse cachedResponse = mApplication.getCachedResponse(GetReadersListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, ReadersListRequest.class);
            }
        }

        if (getBuzzOpenReaderIds().size() > 0)
        {
            getBuzzOpenReaderIds().clear();
            GetReadersListResponse cachedResponse = mApplication.getCachedResponse(GetReadersListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, ReadersListRequest.class);
            }
        }

        if (getButterflyMXBuzzOpenReaderIds().size() > 0)
        {
            getButterflyMXBuzzOpenReaderIds().clear();
            GetButterflyMXReadersListResponse cachedResponse = mApplication.getCachedResponse(GetButterflyMXReadersListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetButterflyMXReadersListRequest.class);
            }
        }

        if (getGarageDoorIds().size() > 0)
        {
            getGarageDoorIds().clear();
            GetGarageDoorsListResponse cachedResponse = mApplication.getCachedResponse(GetGarageDoorsListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GarageDoorsListRequest.class);
            }
        }

        if (getGateIds().size() > 0)
        {
            getGateIds().clear();
            GetGatesListResponse cachedResponse = mApplication.getCachedResponse(GetGatesListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GatesListRequest.class);
            }
        }

        if (getWaterValveIds().size() > 0)
        {
            getWaterValveIds().clear();
            GetWaterListResponse cachedResponse = mApplication.getCachedResponse(GetWaterListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetWaterListRequest.class);
            }
        }

        if (getWaterMeterIds().size() > 0)
        {
            getWaterMeterIds().clear();
            GetWaterListResponse cachedResponse = mApplication.getCachedResponse(GetWaterListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetWaterListRequest.class);
            }
        }


        if (getLocateCarIds().size() > 0)
        {
            // The user-requested subset is cleared here only when the full locate set is
            // non-empty.
            getLocateCarIds().clear();
            getUserRequestedLocateCarIds().clear();
            GetCarsListResponse cachedResponse = mApplication.getCachedResponse(GetCarsListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetCarsListRequest.class);
            }
        }

        if (getTurnOnOffIrrigationIrrigationControllerIds().size() > 0)
        {
            getTurnOnOffIrrigationIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse cachedResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetIrrigationDetailsRequest.class);
            }
        }

        if (getSetRainDelayIrrigationControllerIds().size() > 0)
        {
            getSetRainDelayIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse cachedResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetIrrigationDetailsRequest.class);
            }
        }

        if (getStopWateringIrrigationControllerIds().size() > 0)
        {
            getStopWateringIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse cachedResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetIrrigationDetailsRequest.class);
            }
        }

        if (getTurnOnIrrigationZonesControllerIds().size() > 0)
        {
            getTurnOnIrrigationZonesControllerIds().clear();
            GetIrrigationDetailsResponse cachedResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetIrrigationDetailsRequest.class);
            }
        }

        if (getStartIrrigationScheduleControllerIds().size() > 0)
        {
            getStartIrrigationScheduleControllerIds().clear();
            GetIrrigationDetailsResponse cachedResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetIrrigationDetailsRequest.class);
            }
        }

        if (isInitializingIrrigationControllers())
        {
            // Flags are turned off through their setters with the selected customer id, whereas id
            // sets are cleared directly through the returned set.
            setIsInitializingIrrigationControllers(false, getSelectedCustomerId());
            GetIrrigationDetailsResponse cachedResponse = mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetIrrigationDetailsRequest.class);
            }
        }

        if (isPollingForCancelVerifyAlarm())
        {
            // The verify marker is reset to false together with the flag.
            setCancelVerifyAlarm(false, getSelectedCustomerId(), false);
            GetCancelVerifyAlarmResponse cachedResponse = mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetCancelVerifyAlarmRequest.class);
            }

        }

        if (getTemperatureSensorsIds().size() > 0)
        {
            getTemperatureSensorsIds().clear();
            GetThermostatsListResponse cachedResponse = mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, ThermostatsListRequest.class);
            }
        }

        // The audio flags are combined into one boolean, so GetAudioControllersRequest listeners
        // are notified at most once here however many flags were set.
        boolean notifyAudioControllersObservers = false;
        if (isInitializingAudioControllers())
        {
            notifyAudioControllersObservers = true;
            setIsInitializingAudioControllers(false, getSelectedCustomerId());
        }

        if (isRefreshingAudioControllers())
        {
            notifyAudioControllersObservers = true;
            setIsRefreshingAudioControllers(false, getSelectedCustomerId());
        }

        // AudioUtils decides whether any per-command audio poll is active. If one is, all five
        // per-command flags are turned off together.
        if (AudioUtils.isPollingForAudioCommand(mApplication))
        {
            notifyAudioControllersObservers = true;
            setIsPollingPlayPauseAudioSource(false, getSelectedCustomerId());
            setIsPollingVolumeZone(false, getSelectedCustomerId());
            setIsPollingChangeAudioSource(false, getSelectedCustomerId());
            setIsPollingMuteUnmuteZone(false, getSelectedCustomerId());
            setIsPollingActivateFavorite(false, getSelectedCustomerId());
        }

        if (isShortPollingAudioControllers())
        {
            notifyAudioControllersObservers = true;
            setIsShortPollingAudioControllers(false, getSelectedCustomerId());
        }

        if (notifyAudioControllersObservers)
        {
            GetAudioControllersResponse cachedResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, GetAudioControllersRequest.class);
            }
        }

        if (getSystemReminderIds().size() > 0)
        {
            getSystemReminderIds().clear();
            TransitionSystemReminderStateResponse cachedResponse = mApplication.getCachedResponse(TransitionSystemReminderStateResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, TransitionSystemReminderStateRequest.class);
            }
        }

        if (getShadeIds().size() > 0)
        {
            getShadeIds().clear();
            GetShadesListResponse cachedResponse = mApplication.getCachedResponse(GetShadesListResponse.class);
            if (cachedResponse != null)
            {
                notifyModelDelegates(cachedResponse, ShadesListRequest.class);
            }
        }

        // Clean up everything now, so a command started afterwards begins a fresh chain
        pollingComplete();
    }

    private int getSelectedCustomerId()
    {
        // Nothing is cached here; a new MultiSystemAccessManager is built on every call.
        // updateItemList calls this inside its inner loop, once for each pair of cached item and
        // update item.
        return new MultiSystemAccessManager().getSelectedCustomerId();
    }

    /**
     * Updates the items in toUpdate with stuff from updateItems
     *
     * @param toUpdate    The items to update
     * @param updateItems The items we are updating with
     * @param <T>         UberPollItem
     */
    private <T extends UberPollItem> ArrayList<Integer> updateItemList(ArrayList<T> toUpdate, ArrayList<T> updateItems)
    {
        // Compares every cached item with every update, so the work grows with the product of the
        // two sizes. A match is getId equality, the list passed in is changed in place, and the
        // returned ids say which entries were replaced. Example: cached ids [3, 5] and one update
        // with id 5 for the selected customer replace index 1 and return [5]. An empty cached list
        // returns [] even when updates exist.
        ArrayList<Integer> updatedItemIds = new ArrayList<>();

        for (int i = 0; i < toUpdate.size(); i++)
        {
            for (T updateItem : updateItems)
            {
                if (updateItem.getCustomerId() != getSelectedCustomerId())
                {
                    // Not for the current system - continue.
                    continue;
                }
                // The entry is re-read on every pass, so after a replacement later updates are
                // compared with the new item. If two updates share an id, both match: the last one
                // stays in the list and its id is returned twice.
                T deviceItem = toUpdate.get(i);
                if (deviceItem.getId() == updateItem.getId())
                {
                    // These 2 items match - set the new one as the list item.
                    toUpdate.set(i, updateItem);
                    updatedItemIds.add(updateItem.getId());
                }
            }
        }

        return updatedItemIds;
    }


    /**
     * Replaces matching items and appends the others. Example: cached ids [1, 2] and updates [2,
     * 4] for the selected customer. The update pass replaces 2 and returns [2]; id 4 is not in
     * that result, so it is appended, and the method returns [2, 4].
     */
    private <T extends UberPollItem> ArrayList<Integer> upsertItemList(ArrayList<T> toUpdate, ArrayList<T> updateItems)
    {
        // update existing items
        ArrayList<Integer> updatedIdList = updateItemList(toUpdate, updateItems);

        // add items that don't already exist
        ArrayList<T> itemsToAdd = new ArrayList<>();
        for (T updateItem : updateItems)
        {
            // An update for another customer is skipped by updateItemList, lands in itemsToAdd,
            // and is then skipped again by addNewItems, so it is never inserted.
            boolean shouldAdd = true;
            for (int updatedId : updatedIdList)
            {
                if (updateItem.getId() == updatedId)
                {
                    shouldAdd = false;
                }
            }
            if (shouldAdd)
            {
                itemsToAdd.add(updateItem);
            }
        }

        updatedIdList.addAll(addNewItems(toUpdate, itemsToAdd));
        return updatedIdList;
    }

    //region POLLING METHOD
    private <T extends BaseResponse> void notifyModelDelegates(T responseItem, Class<? extends BaseTokenRequest<T>> requestClass)
    {
        // The two-argument form sends no COMPLETED_IDS.
        notifyModelDelegates(responseItem, requestClass, null);
    }

    private <T extends BaseResponse> void notifyModelDelegates(T responseItem, Class<? extends BaseTokenRequest<T>> requestClass, ArrayList<Integer> updatedDeviceIds)
    {
        Bundle additionalStuff = new Bundle();
        additionalStuff.putString("REQUEST_CLASS", requestClass.getCanonicalName());

        // A null or empty id list leaves COMPLETED_IDS out of the bundle, so receivers must handle
        // the key being absent.
        if (updatedDeviceIds != null && !updatedDeviceIds.isEmpty())
        {
            additionalStuff.putIntegerArrayList("COMPLETED_IDS", updatedDeviceIds);
        }

        mApplication.notifyModelDelegates(responseItem, additionalStuff);
    }

    private <T extends BaseResponse> void notifyUberPollingSucceeded(T responseItem, Class<? extends BaseTokenRequest<T>> requestClass, Bundle extra)
    {
        // Writes REQUEST_CLASS into the caller's bundle. For locks, thermostats, arming, garage
        // doors and gates that bundle is the analytics bundle built in notifyTokenValid.
        extra.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        mApplication.notifyUberPollingSucceeded(responseItem, extra);
    }

    private <T extends BaseResponse, U extends BaseCommandResponse> void notifyUberPollingTimedOut(Class<? extends BaseTokenRequest<T>> parentRequestClass, T responseItem, ArrayList<? super UberPollItem> failedDevice)
    {
        // Each per-family timeout records one failed-polling analytics event before notifying. The
        // failed list passed on is the accumulated list, not only this family's items.
        UberPollingAnalyticsLogger.INSTANCE.trackUberPollingSucceeded(false);
        Bundle extra = new Bundle();
        extra.putString("REQUEST_CLASS", parentRequestClass.getCanonicalName());
        mApplication.notifyUberPollingTimedOut(responseItem, extra, failedDevice);
    }

    private void notifyUberPollingTimedOut(UberPollResponse responseItem, final String generalFailureMessage)
    {
        // Only show a dialog if there is a message to show.
        if (BaseStringUtils.isNullOrEmpty(generalFailureMessage))
        {
            // A missing message is only logged as a warning, and nothing is sent to the
            // application.
            BaseLogger.w("Uber polling timed out, but no message was shown");
            return;
        }
        // Timeouts that carry a message are tagged with UberPollRequest as the request class. The
        // message goes under EXTRA_POLLING_FAILED_MESSAGE, and the failed-device list is empty.
        Bundle extra = BundleUtils.newBundle("REQUEST_CLASS", UberPollRequest.class.getCanonicalName());
        extra.putString("EXTRA_POLLING_FAILED_MESSAGE", generalFailureMessage);
        mApplication.notifyUberPollingTimedOut(responseItem, extra, new ArrayList<>());
    }

    private <T extends BaseResponse> void didCompleteCommands(List<?> completedCommands, Class<? extends BaseTokenRequest<T>> requestClass, T responseItem)
    {
        // Defaults to an empty extra bundle, which still receives REQUEST_CLASS before it is
        // passed on.
        didCompleteCommands(completedCommands, requestClass, responseItem, new Bundle());
    }

    private <T extends BaseResponse> void didCompleteCommands(List<?> completedCommands, Class<? extends BaseTokenRequest<T>> requestClass, T responseItem, Bundle extra)
    {
        // Records one success analytics event per call, however many items completed.
        if (completedCommands.size() > 0)
        {
            UberPollingAnalyticsLogger.INSTANCE.trackUberPollingSucceeded(true);
            notifyUberPollingSucceeded(responseItem, requestClass, extra);
        }
    }

    private <T extends BaseResponse> void didTimeOutCommands(ArrayList<? extends UberPollItem> timedOutCommands, Class<? extends BaseTokenRequest<T>> requestClass, T responseItem, ArrayList<? super UberPollItem> failedDevices)
    {
        // With a null failedDevices list, timeouts are removed silently: no analytics event, no
        // notification and no dialog entry.
        if (timedOutCommands.size() > 0 && failedDevices != null)
        {
            failedDevices.addAll(timedOutCommands);
            notifyUberPollingTimedOut(requestClass, responseItem, failedDevices);
        }
    }

    private <T extends BaseResponse, U extends BaseCommandResponse> void didTimeOutExistencePollingCommands(List<TimedOutExistenceCheckPollingResponse> timedOutExistenceCheckPollingResponses, Class<? extends BaseTokenRequest<T>> requestClass, Class<? extends BaseTokenRequest<U>> secondRequestClass, T responseItem, ArrayList<TimedOutExistenceCheckPollingResponse> timedOutExistenceCheckPollingResponsesToShow)
    {
        // Null and empty inputs do nothing. Otherwise one timed-out notification with an empty
        // device list is sent for the whole batch.
        if (timedOutExistenceCheckPollingResponses != null && !timedOutExistenceCheckPollingResponses.isEmpty())
        {

            // Notify that polling timed out.
            notifyUberPollingTimedOut(requestClass, responseItem, new ArrayList<>());

            if (timedOutExistenceCheckPollingResponsesToShow != null)
            {
                // Adding to the caller's list is what later makes showPollingFailedDialog show the
                // generic connection error.
                timedOutExistenceCheckPollingResponsesToShow.addAll(timedOutExistenceCheckPollingResponses);
            }
        }
    }

    //endregion

    // Show Arming Toast messages
    private void showArmingToast(ArrayList<ArmingStateItem> completedCommands, ArrayList<ArmingStateItem> timedOutCommands, int numberOfPartitions)
    {
        // Finished commands are handled differently.
        if (completedCommands.size() > 0)
        {
            // See if any of the commands is a disarm - if so, dispatch the disarm broadcast
            boolean isDisarm = false;
            // A disarm anywhere among the completed commands triggers the disarm broadcast, even
            // when the toast ends up generic.
            for (int i = 0; i < completedCommands.size(); i++)
            {
                if (completedCommands.get(i).getArmingState() == ArmingStateEnum.DISARM)
                {
                    isDisarm = true;
                    break;
                }
            }

            // None of the completed commands should be UNKNOWN. They're all reflecting the final state, so we can do this check.
            ArmingStateEnum currentState = completedCommands.get(0).getArmingState();
            // All completed items must share one arming state to get a specific message; any
            // mismatch falls back to UNKNOWN and the generic toast. Example: [DISARM, ARM_AWAY]
            // gives the generic toast and still sends the disarm broadcast.
            for (int i = 1; i < completedCommands.size(); i++)
            {
                ArmingStateEnum newState = completedCommands.get(i).getArmingState();
                if (newState != currentState)
                {
                    currentState = ArmingStateEnum.UNKNOWN;
                    break;
                }
            }

            switch (currentState)
            {
                case DISARM:
                    // With more than one partition, the partition name of the first completed item
                    // is put into the message.
                    if (numberOfPartitions > 1)
                    {
                        showToast(mApplication.getContext().getString(R.string.arming_confirmation_message_disarmed_with_partition_name, completedCommands.get(0).getPartitionName()));
                    }
                    else
                    {
                        showToast(mApplication.getContext().getString(R.string.arming_confirmation_message_disarmed));
                    }
                    // isDisarm is already true in this case, because the scan above found this
                    // same state.
                    isDisarm = true;
                    break;
                case ARM_STAY:
                case ARM_NIGHT: // Night is shown with the stay message
                    if (numberOfPartitions > 1)
                    {
                        showToast(mApplication.getContext().getString(R.string.arming_confirmation_message_armed_stay_with_partition_name, completedCommands.get(0).getPartitionName()));
                    }
                    else
                    {
                        showToast(mApplication.getContext().getString(R.string.arming_confirmation_message_armed_stay));
                    }
                    break;
                case ARM_AWAY:
                    if (numberOfPartitions > 1)
                    {
                        showToast(mApplication.getContext().getString(R.string.arming_confirmation_message_armed_away_with_partition_name, completedCommands.get(0).getPartitionName()));
                    }
                    else
                    {
                        showToast(mApplication.getContext().getString(R.string.arming_confirmation_message_armed_away));
                    }
                    break;
                default:
                    // UNKNOWN and any state not listed above take the overload that accepts a
                    // resource id, so the Toast resolves the string itself.
                    showToast(R.string.arming_confirmation_message_generic);
                    break;
            }

            // Dispatch the disarm broadcast if needed.
            if (isDisarm)
            {
                // The disarm broadcast is sent after the toast has been posted, at most once per
                // call.
                new DisarmBroadcastDispatcher().dispatch(mApplication.getContext());
            }
        }
    }

    private void showToast(final int rstringCode)
    {
        // Both overloads hand the Toast to mApplication.post as a runnable instead of showing it
        // directly. The int form takes a string resource id and the String form takes literal
        // text.
        mApplication.post(() -> Toast.makeText(mApplication.getContext(), rstringCode, Toast.LENGTH_LONG).show());
    }

    private void showToast(final String stringToShow)
    {
        mApplication.post(() -> Toast.makeText(mApplication.getContext(), stringToShow, Toast.LENGTH_LONG).show());
    }

    private <T extends UberPollItem> ArrayList<Integer> addNewItems(ArrayList<T> currentItems, ArrayList<T> newItems)
    {
        // Appends without looking for an existing entry with the same id, so an item already in
        // the list ends up there twice. Returns the appended ids in input order.
        ArrayList<Integer> addedItemIds = new ArrayList<>();

        for (T newItem : newItems)
        {
            if (newItem.getCustomerId() != getSelectedCustomerId())
            {
                // Not for the current system - continue.
                continue;
            }
            currentItems.add(newItem);
            addedItemIds.add(newItem.getId());
        }

        return addedItemIds;
    }

    private <T> ArrayList<T> combineArrayLists(ArrayList<T> firstArray, ArrayList<T> secondArray)
    {
        // Java chooses this two-list form over the varargs form whenever exactly two lists are
        // passed. Order is kept, duplicates are not removed, and a null list throws
        // NullPointerException from addAll.
        ArrayList<T> finalArray = new ArrayList<>();

        finalArray.addAll(firstArray);

        finalArray.addAll(secondArray);

        return finalArray;
    }

    private <T> ArrayList<T> combineArrayLists(ArrayList<T>... arrays)
    {
        // Concatenates any number of lists, in argument order, into a new list. The input lists
        // are not changed.
        ArrayList<T> finalArray = new ArrayList<>();

        for (ArrayList<T> arr : arrays)
        {
            finalArray.addAll(arr);
        }

        return finalArray;
    }

    private void addLocks(final ArrayList<Integer> ids, final int desiredLockState, final int customerId)
    {
        // Recording helpers take the caller's customer id, while the lookup helpers below use the
        // selected customer id at the moment of the call.
        mIdCollectionManager.addLocks(ids, desiredLockState, customerId);
    }


    private Set<Integer> getLockIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getLockIds(customerId);
    }

    private int getDesiredLockStateAux(int lockId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredLockState(lockId, customerId);
    }

    //TEMPERATURE SENSORS
    private void addTemperatureSensors(ArrayList<Integer> sensorsToPoll, int customerId)
    {
        // Sensor ids are recorded without a target state. Cleanup and removal work on the same
        // per-customer set that getTemperatureSensorsIds returns.
        mIdCollectionManager.addTemperatureSensors(sensorsToPoll, customerId);
    }

    private Set<Integer> getTemperatureSensorsIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTemperatureSensorsIds(customerId);
    }

    // IRRIGATION CONTROLLERS
    private void addTurnOnOffIrrigationController(int irrigationControllerId, int desiredState, int customerId)
    {
        mIdCollectionManager.addTurnOnOffIrrigationController(irrigationControllerId, desiredState, customerId);
    }

    private Set<Integer> getTurnOnOffIrrigationIrrigationControllerIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTurnOnOffIrrigationIrrigationControllerIds(customerId);
    }

    private int getDesiredIrrigationControllerStateAux(int turnOnOffIrrigationControllerId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredIrrigationControllerState(turnOnOffIrrigationControllerId, customerId);
    }

    private void addStopWateringIrrigationController(int stopWateringIrrigationControllerId, int customerId)
    {
        mIdCollectionManager.addStopWateringIrrigationController(stopWateringIrrigationControllerId, customerId);
    }

    private Set<Integer> getStopWateringIrrigationControllerIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getStopWateringIrrigationControllerIds(customerId);
    }

    private void setIsInitializingIrrigationControllers(boolean initializing, int customerId)
    {
        // Initialize-all for irrigation is one flag per customer. The starter turns it on, and
        // handlePollingCleanup turns it off for the selected customer.
        mIdCollectionManager.setIsInitializingIrrigationControllers(initializing, customerId);
    }

    private boolean isInitializingIrrigationControllers()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isInitializingIrrigationControllers(customerId);
    }

    private void addSetRainDelayIrrigationController(int setRainDelayIrrigationControllerId, int customerId, int desiredDuration)
    {
        // The collection receives its arguments in the order id, customer, duration.
        mIdCollectionManager.addSetRainDelayIrrigationController(setRainDelayIrrigationControllerId, customerId, desiredDuration);
    }

    private Set<Integer> getSetRainDelayIrrigationControllerIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getSetRainDelayIrrigationControllerIds(customerId);
    }

    private int getDesiredIrrigationRainDelayDurationAux(int setRainDelayIrrigationControllerId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredIrrigationRainDelayDuration(setRainDelayIrrigationControllerId, customerId);
    }

    private void addTurnOnIrrigationZonesController(int turnOnZonesIrrigationControllerId, ArrayList<Integer> irrigationZoneIds, int customerId)
    {
        mIdCollectionManager.addTurnOnIrrigationZonesController(turnOnZonesIrrigationControllerId, irrigationZoneIds, customerId);
    }

    private Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTurnOnIrrigationZonesControllerIds(customerId);
    }

    private void addStartIrrigationScheduleController(int startScheduleIrrigationControllerId, String indexForScheduleToStart, int customerId)
    {
        mIdCollectionManager.addStartIrrigationScheduleController(startScheduleIrrigationControllerId, indexForScheduleToStart, customerId);
    }

    private Map<Integer, String> getStartIrrigationScheduleControllerIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getStartIrrigationScheduleControllerIds(customerId);
    }

    //THERMOSTATS
    private void addThermostat(int thermostatId, ThermostatStateItem newThermostatState, int customerId)
    {
        // Records the thermostat together with its full target state object.
        mIdCollectionManager.addThermostat(thermostatId, newThermostatState, customerId);
    }

    private Set<Integer> getThermostatIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getThermostatIds(customerId);
    }

    private ThermostatStateItem getDesiredThermostatStateAux(int thermostatId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredThermostatState(thermostatId, customerId);
    }

    //PARTITIONS
    private void addPartitions(ArrayList<Integer> partitionIds, ArmingStateEnum desiredArmingState, int customerId)
    {
        // The single target state is passed along with all the partition ids of one arming
        // command.
        mIdCollectionManager.addPartitions(partitionIds, desiredArmingState, customerId);
    }

    private Set<Integer> getPartitionIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getPartitionIds(customerId);
    }

    private ArmingStateEnum getDesiredPartitionStateAux(int partitionId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredPartitionState(partitionId, customerId);
    }

    //SENSORS FOR BYPASSING
    private void addSensorsForBypass(ArrayList<Integer> sensorsIdsForBypass, ArrayList<Integer> sensorsIdsForUnbypass, int customerId)
    {
        // Bypass and unbypass lists are passed together, so one call records both directions.
        mIdCollectionManager.addSensorsForBypass(sensorsIdsForBypass, sensorsIdsForUnbypass, customerId);
    }

    private Set<Integer> getSensorsForBypassIds()
    {
        return mIdCollectionManager.getSensorsForBypassIds(getSelectedCustomerId());
    }

    private boolean getDesiredSensorsForBypassStateAux(int id)
    {
        return mIdCollectionManager.getDesiredSensorsForBypassState(id, getSelectedCustomerId());
    }


    //GARAGE DOORS
    private void addGarageDoors(ArrayList<Integer> garageDoorIds, int garageDoorState, int customerId)
    {
        mIdCollectionManager.addGarageDoors(garageDoorIds, garageDoorState, customerId);
    }

    private Set<Integer> getGarageDoorIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getGarageDoorIds(customerId);
    }

    private int getDesiredGarageDoorStateAux(int id)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredGarageDoorState(id, customerId);
    }

    //GATES
    private void addGates(ArrayList<Integer> gateIds, int gateState, int customerId)
    {
        mIdCollectionManager.addGates(gateIds, gateState, customerId);
    }

    private Set<Integer> getGateIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getGateIds(customerId);
    }

    private int getDesiredGateStateAux(int gateId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredGateState(gateId, customerId);
    }

    //READERS
    private void addReaders(ArrayList<Integer> readerIds, int readerState, int customerId)
    {
        mIdCollectionManager.addReaders(readerIds, readerState, customerId);
    }

    private Set<Integer> getReaderIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getReaderIds(customerId);
    }

    private int getDesiredReaderStateAux(int readerId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredReaderState(readerId, customerId);
    }

    private void addBuzzOpenReaders(int readerId, int readerState, int customerId)
    {
        // Takes a single reader id, not a list; the public starter passes a fixed state value.
        mIdCollectionManager.addBuzzOpenReaders(readerId, readerState, customerId);
    }

    private Set<Integer> getBuzzOpenReaderIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getBuzzOpenReaderIds(customerId);
    }


    //WATER VALVES
    private void addWaterValves(ArrayList<Integer> waterValveIds, int waterValveState, int customerId)
    {
        mIdCollectionManager.addWaterValves(waterValveIds, waterValveState, customerId);
    }

    private Set<Integer> getWaterValveIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getWaterValveIds(customerId);
    }

    //BUTTERFLY MX BUZZ OPEN READERS

    private Set<Integer> getButterflyMXBuzzOpenReaderIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getButterflyMXBuzzOpenReaderIds(customerId);
    }

    private void addButterflyMXBuzzOpenReaders(int readerId, int readerState, int customerId)
    {
        // Mirrors addBuzzOpenReaders but records into the ButterflyMX set that
        // handlePollingCleanup clears separately.
        mIdCollectionManager.addButterflyMXBuzzOpenReaders(readerId, readerState, customerId);
    }


    private Set<Integer> getSwitchesIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getSwitchesIds(customerId);
    }

    private void addSwitches(ArrayList<Integer> switchIds, int switchState, int customerId)
    {
        mIdCollectionManager.addSwitches(switchIds, switchState, customerId);
    }

    private int getDesiredSwitchStateAux(int switchId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredSwitchState(switchId, customerId);
    }

    private int getDesiredWaterValveStateAux(int waterValveId)
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredWaterValveState(waterValveId, customerId);
    }

    //WATER METERS
    private void addWaterMeters(ArrayList<Integer> waterMeterIds, int customerId)
    {
        mIdCollectionManager.addWaterMeters(waterMeterIds, customerId);
    }

    private Set<Integer> getWaterMeterIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getWaterMeterIds(customerId);
    }

    //CARS
    private void addLocateCar(int carId, int customerId, boolean isUserRequested)
    {
        // The user-requested marker travels with the car id so that both the full set and the
        // user-requested set can be queried.
        mIdCollectionManager.addLocateCar(carId, customerId, isUserRequested);
    }

    private Set<Integer> getLocateCarIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getLocateCarIds(customerId);
    }

    private Set<Integer> getUserRequestedLocateCarIds()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getUserRequestedLocateCarIds(customerId);
    }


    //MODERN INTERCOM AUDIO
    private void setIsRefreshingAudioControllers(boolean isRefreshing, int customerId)
    {
        mIdCollectionManager.setIsRefreshingAudioControllers(isRefreshing, customerId);
    }

    /**
     * Public, unlike most lookups here; handlePollingCleanup also reads it to decide whether to
     * notify audio listeners.
     */
    public boolean isRefreshingAudioControllers()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsRefreshingAudioControllers(customerId);
    }

    private void setIsInitializingAudioControllers(boolean initializing, int customerId)
    {
        mIdCollectionManager.setIsInitializingAudioControllers(initializing, customerId);
    }

    public boolean isInitializingAudioControllers()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsInitializingAudioControllers(customerId);
    }

    private void setIsShortPollingAudioControllers(boolean start, int customerId)
    {
        mIdCollectionManager.setIsShortPollingAudioControllers(start, customerId);
    }

    public boolean isShortPollingAudioControllers()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsShortPollingAudioControllers(customerId);
    }

    private void setIsPollingPlayPauseAudioSource(boolean start, int customerId)
    {
        mIdCollectionManager.setIsPollingForPlayPauseAudioSource(start, customerId);
    }

    public boolean isPollingPlayPauseAudioSource()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForPlayPauseAudioSource(customerId);
    }

    private void setIsPollingVolumeZone(boolean start, int customerId)
    {
        mIdCollectionManager.setIsPollingForZoneVolume(start, customerId);
    }

    public boolean isPollingVolumeZone()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForZoneVolume(customerId);
    }

    private void setIsPollingMuteUnmuteZone(boolean start, int customerId)
    {
        mIdCollectionManager.setIsPollingForMuteUnmuteZone(start, customerId);
    }

    public boolean isPollingMuteUnmuteZone()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForMuteUnmuteZone(customerId);
    }

    private void setIsPollingChangeAudioSource(boolean start, int customerId)
    {
        mIdCollectionManager.setIsPollingForChangeAudioSource(start, customerId);
    }

    public boolean isPollingChangeAudioSource()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForChangeAudioSource(customerId);
    }

    private void setIsPollingActivateFavorite(boolean start, int customerId)
    {
        mIdCollectionManager.setIsPollingForActivateFavorite(start, customerId);
    }

    public boolean isPollingActivateFavorite()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForActivateFavorite(customerId);
    }

    private void setCancelVerifyAlarm(boolean cancelVerifyAlarm, int customerId, boolean isVerify)
    {
        // The flag and the verify marker are stored together under one customer id.
        mIdCollectionManager.setCancelVerifyAlarm(cancelVerifyAlarm, customerId, isVerify);
    }

    private boolean isPollingForCancelVerifyAlarm()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isPollingForCancelVerifyAlarm(customerId);
    }

    private boolean isPollingForVerifyAlarm()
    {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isPollingForVerifyAlarm(customerId);
    }


    //region PROCESSED COMMANDS LISTS
    //region Remove 1

    private void removeLocks(ArrayList<LockItem> commands)
    {
        // Each removal helper passes the result items straight to the matching removal in the
        // collection. notifyTokenValid calls these helpers for both the completed and the
        // timed-out lists.
        mIdCollectionManager.removeLocks(commands);
    }

    private void removeTemperatureSenors(ArrayList<RemoteTemperatureSensorItem> commands)
    {
        mIdCollectionManager.removeTemperatureSensor(commands);
    }

    //IRRIGATION CONTROLLERS
    private void removeTurnOnOffIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems)
    {
        mIdCollectionManager.removeTurnOnOffIrrigationControllers(irrigationControllerItems);
    }

    private void removeInitializeAllIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems)
    {
        mIdCollectionManager.removeInitializeAllIrrigationControllers(irrigationControllerItems);
    }

    private void removeTimedOutInitialiseAllIrrigationControllers(ArrayList<TimedOutExistenceCheckPollingResponse> timedOutIrrigationCommands)
    {
        // Takes existence-check responses rather than controller items, because that is the type
        // the poll response uses for timed-out initialize-all commands.
        mIdCollectionManager.removeTimedOutInitialiseAllIrrigationControllers(timedOutIrrigationCommands);
    }

    //AUDIO CONTROLLERS
    private void removeInitializeAllAudioControllers(ArrayList<AudioControllerItem> audioControllerItems)
    {
        mIdCollectionManager.removeInitializeAllAudioControllers(audioControllerItems);
    }

    private void removeTimedOutInitializeAllAudioControllers(ArrayList<TimedOutExistenceCheckPollingResponse> timedOutExistencePollingCommands)
    {
        // The audio initialize-all timeouts also arrive as existence-check responses, so they use
        // this separate removal as well.
        mIdCollectionManager.removeTimedOutInitializeAllAudioControllers(timedOutExistencePollingCommands);
    }

    // Cancel/verify alarm

    private void removeCancelVerifyAlarms(ArrayList<CancelableAlarm> cancelableAlarms)
    {
        // Removal follows the alarm items from both completed and timed-out commands in the
        // cancel/verify block.
        mIdCollectionManager.removeCancelVerifyAlarms(cancelableAlarms);
    }
    //endregion

    //region Remove 2

    private void removeSetRainDelayIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems)
    {
        mIdCollectionManager.removeSetRainDelayIrrigationControllers(irrigationControllerItems);
    }

    private void removeStopWateringIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems)
    {
        mIdCollectionManager.removeStopWateringIrrigationControllers(irrigationControllerItems);
    }

    private void removeTurnOnZonesIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems)
    {
        mIdCollectionManager.removeTurnOnZonesIrrigationControllers(irrigationControllerItems);
    }

    private void removeStartScheduleIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems)
    {
        mIdCollectionManager.removeStartScheduleIrrigationControllers(irrigationControllerItems);
    }

    private void removeThermostats(ArrayList<ThermostatItem> thermostatItems)
    {
        mIdCollectionManager.removeThermostats(thermostatItems);
    }

    private void removePartitions(ArrayList<ArmingStateItem> armingStateItems)
    {
        mIdCollectionManager.removePartitions(armingStateItems);
    }
    //endregion

    //region Remove 3

    private void removeSensorsForBypass(ArrayList<SensorStatusItem> sensorStatusItems)
    {
        mIdCollectionManager.removeSensorsForBypass(sensorStatusItems);
    }

    private void removeGarageDoors(ArrayList<GarageDoorItem> garageDoorItems)
    {
        mIdCollectionManager.removeGarageDoors(garageDoorItems);
    }


    private void removeGates(ArrayList<GateItem> gateItems)
    {
        mIdCollectionManager.removeGates(gateItems);
    }

    private void removeWaterValves(ArrayList<WaterMeterValveItem> waterMeterValveItems)
    {
        mIdCollectionManager.removeWaterValves(waterMeterValveItems);
    }

    private void removeWaterMeters(ArrayList<WaterMeterValveItem> waterMeterValveItems)
    {
        mIdCollectionManager.removeWaterMeters(waterMeterValveItems);
    }

    //endregion

    //region Remove 4

    private void removeReaders(ArrayList<ReaderItem> readerItems)
    {
        mIdCollectionManager.removeReaders(readerItems);
    }

    private void removeBuzzOpenReaders(ArrayList<ReaderItem> readerItems)
    {
        mIdCollectionManager.removeBuzzOpenReaders(readerItems);
    }

    private void removeButterflyMXBuzzOpenReaders(ArrayList<ReaderItem> readerItems)
    {
        mIdCollectionManager.removeButterflyMXBuzzOpenReaders(readerItems);
    }

    private void removeSwitches(ArrayList<SwitchItem> switchItems)
    {
        mIdCollectionManager.removeSwitches(switchItems);
    }

    //endregion

    //region Remove 5

    private void removeLocateCar(ArrayList<CarItem> carItems)
    {
        mIdCollectionManager.removeLocateCar(carItems);
    }

    private void removeRefreshingAudioControllers(ArrayList<AudioControllerItem> commands)
    {
        mIdCollectionManager.removeRefreshingAudioControllers(commands);
    }

    private void removeShortPollingAudioControllers(ArrayList<AudioControllerItem> commands)
    {
        mIdCollectionManager.removeShortPollingAudioControllers(commands);
    }

    private void removePollingForPlayPauseAudioSource(ArrayList<AudioControllerItem> commands)
    {
        mIdCollectionManager.removePollingForPlayPauseAudioSource(commands);
    }

    private void removePollingForZoneVolume(ArrayList<AudioControllerItem> commands)
    {
        mIdCollectionManager.removePollingForZoneVolume(commands);
    }

    private void removePollingForMuteUnmuteZone(ArrayList<AudioControllerItem> commands)
    {
        mIdCollectionManager.removePollingForMuteUnmuteZone(commands);
    }

    private void removePollingForChangeAudioSource(ArrayList<AudioControllerItem> commands)
    {
        mIdCollectionManager.removePollingForChangeAudioSource(commands);
    }

    private void removePollingForActivateFavorite(ArrayList<AudioControllerItem> commands)
    {
        mIdCollectionManager.removePollingForActivateFavorite(commands);
    }

    //endregion
    //endregion

    public void startPollingSystemReminders(ArrayList<Integer> systemReminderIdList)
    {
        // Uses the selected customer both for the chain and for the recorded ids, so no customer
        // id is taken from the caller. No analytics timer is started.
        int customerId = getSelectedCustomerId();

        startPolling(customerId);
        addSystemReminders(systemReminderIdList, customerId);

        notifyPollingStarted(TransitionSystemReminderStateRequest.class);
    }

    private Set<Integer> getSystemReminderIds()
    {
        return mIdCollectionManager.getSystemReminderIds(getSelectedCustomerId());
    }

    private void addSystemReminders(ArrayList<Integer> deviceIds, int customerId)
    {
        mIdCollectionManager.addSystemReminders(deviceIds, customerId);
    }

    private void removeSystemReminders(ArrayList<SystemReminderItem> systemReminderItems)
    {
        mIdCollectionManager.removeSystemReminders(systemReminderItems);
    }

    public void startPollingShades(ArrayList<SingleShadeCommand> commandList, String sourceScreen)
    {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Shade", sourceScreen, mApplication.getContext());
        // Also uses the selected customer for the chain. Each SingleShadeCommand is handed whole
        // to the collection, which answers both getDesiredShadeState and getDesiredShadeLevel.
        startPolling(getSelectedCustomerId());

        addShades(commandList);

        notifyPollingStarted(ShadesListRequest.class);
    }

    public Set<Integer> getPollingShadesIds()
    {
        return getShadeIds();
    }

    private Set<Integer> getShadeIds()
    {
        return mIdCollectionManager.getShadeIds(getSelectedCustomerId());
    }

    private void addShades(ArrayList<SingleShadeCommand> commandList)
    {
        mIdCollectionManager.addShades(commandList, getSelectedCustomerId());
    }

    private void removeShades(ArrayList<ShadeItem> shadeItems)
    {
        mIdCollectionManager.removeShades(shadeItems);
    }

    public int getDesiredShadeState(int shadeId)
    {
        // Returns the target state stored from the shade command for the selected customer.
        return getDesiredShadeStateAux(shadeId);
    }

    private int getDesiredShadeStateAux(int shadeId)
    {
        return mIdCollectionManager.getDesiredShadeState(shadeId, getSelectedCustomerId());
    }

    public int getDesiredShadeLevel(int shadeId)
    {
        // Returns the target level stored alongside the shade state, looked up with the same
        // selected customer id.
        return getDesiredShadeLevelAux(shadeId);
    }

    private int getDesiredShadeLevelAux(int shadeId)
    {
        return mIdCollectionManager.getDesiredShadeLevel(shadeId, getSelectedCustomerId());
    }
}

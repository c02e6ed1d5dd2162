/*
 * Holds one dashboard reply as many feature lists, flags and values, which are filled through
 * setters and then applied by process(). process() first runs the base processing, then hands this
 * same object to a fixed sequence of per-feature response objects, each built around it and
 * processed right away. Three private helpers sit in that sequence for thermostats, water valves
 * and system reminders. The thermostat and water helpers also queue follow-up list requests on the
 * application's request processor when an item reports a sent update command.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse;
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.businesshour.webservice.response.GetBusinessHourEventHistoryResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.DailySummaryActivityLevelEnum;
import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.DashboardTileItem;
import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.GetDashboardTileSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.TodaySolarProductionData;
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem;
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.GetSwitchesListResponse;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.listener.TransitionSystemReminderStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse;
import com.lorvirio.alarmmobile.android.feature.temperaturesensors.TemperatureSensorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatsListRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.listener.GetWaterListRequestListener;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Fields are meant to be filled through the setters before process() runs, because every
 * per-feature response built in process() receives this instance. Getters return the stored
 * reference itself, so a caller that changes a returned list changes the list held here.
 */
public class GetDashboardResponse extends BaseResponse
{
    private int mPanelType;
    /**
     * Stored and returned as an int rather than a boolean, so callers get the raw number that was
     * set.
     */
    private int mShouldPromptToRateApp;
    private int mUpsellOfferId;
    private int mEventMessageId;
    private ArrayList<WellnessBehaviorItem> mBehaviorList;
    private ArrayList<ArmingStateItem> mArmingStateItems;
    private ArrayList<SensorStatusItem> mSensorStatusItems;
    private ArrayList<LockItem> mLockItems;
    private ArrayList<GarageDoorItem> mGarageDoorItems;
    private ArrayList<GateItem> mGateItems;
    private ArrayList<LightItem> mLightItems;
    private ArrayList<LightGroupItem> mLightGroupItems;
    private ArrayList<ActionSet> mActionSets;
    private ArrayList<ThermostatItem> mThermostatItems;
    private ArrayList<RemoteTemperatureSensorItem> mRemoteTemperatureSensorItems;
    private ArrayList<CameraListItem> mCameraItems;
    private List<CameraGroupItem> mCameraGroupItems;
    private ArrayList<CarItem> mCarItems;
    private ArrayList<CameraListItem> mDoorbellCameraItems;
    private ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;
    private ArrayList<EventHistoryItem> mLastImageUploads;
    private ArrayList<EventHistoryItem> mLastVideoClips;
    private ArrayList<DashboardCardListItem> mDashboardCardList;
    private ArrayList<ShadeItem> mShadeItems;
    private ArrayList<WaterMeterValveItem> mWaterMeterValveItems;
    private ArrayList<WaterSensorItem> mWaterSensorItems;
    private ArrayList<SumpPumpItem> mSumpPumpItems;
    private ArrayList<SwitchItem> mSwitchItems;
    private ArrayList<EventHistoryItem> mMostRecentEventHistoryItems;
    /**
     * Only setMostRecentBehaviorDate writes this field, and it writes the parsed copy below in the
     * same call, so the two stay in step.
     */
    private String mMostRecentBehaviorDate;
    private int mDistanceUnits;
    private ArrayList<AlarmItem> mAlarmItems;
    private ArrayList<TroubleItem> mTroubleItems;
    private ArrayList<PanicItem> mPanicItems;
    private boolean mHasSearchRadius;
    private boolean mHasIrrigationAccessToken;
    private ArrayList<IrrigationControllerItem> mIrrigationControllerItems;
    /**
     * Holds the result of parsing the raw behavior date string. It is written only together with
     * the raw string and has no separate setter.
     */
    private Date mMostRecentBehaviorDateParsed;
    private String mContactUsText;
    private ArrayList<EventHistoryItem> mBusinessHourEventHistoryItems;
    private ArrayList<AudioControllerItem> mAudioControllerItems;
    private String mGreeting;
    private ArrayList<ReaderItem> mReaderItems;
    private ArrayList<ReaderItem> mButterflyMXReaderItems;
    private boolean mShouldShowTroubleBeepsRow;
    private boolean mShowRemoteTempSensorMobileAppCard;
    private ArrayList<SystemReminderItem> mSystemReminderItems;
    private CancelableAlarm mCancelableAlarm;
    private DoorbellRecoveryInfo mDoorbellRecoveryInfo;
    private GetWeatherForecastSummariesResponse mGetWeatherForecastSummariesResponse;
    /**
     * Plain int passed through unchanged by its getter and setter; no range is checked here.
     */
    private int mBusinessHourEventFilterType;
    private DailySummaryActivityLevelEnum mDSActivityLevel;
    private ArrayList<DashboardTileItem> mDashboardTileSettingsList;
    private TodaySolarProductionData mTodaySolarProductionData;
    private ArrayList<TaskItem> mTaskItems;
    /**
     * Declared as a List rather than an ArrayList, like the camera group field, so any List
     * implementation can be stored.
     */
    private List<AmbientCareReceiverItem> mAmbientCareReceiverItems;

    public ArrayList<ReaderItem> getReaderItems() {
        return mReaderItems;
    }

    public void setReaderItems(ArrayList<ReaderItem> readerItems) {
        mReaderItems = readerItems;
    }

    public ArrayList<ReaderItem> getButterflyMXReaderItems() {
        return mButterflyMXReaderItems;
    }

    public void setButterflyMXReaderItems(ArrayList<ReaderItem> butterflyMXReaderItems) {
        mButterflyMXReaderItems = butterflyMXReaderItems;
    }

    public void setContactUsText(String contactUsText)
    {
        mContactUsText = contactUsText;
    }

    public String getContactUsText()
    {
        return mContactUsText;
    }

    /**
     * Despite the predicate-style name, this returns the stored int exactly as it was set, not a
     * boolean.
     */
    public int shouldPromptToRateApp()
    {
        return mShouldPromptToRateApp;
    }

    public void setShouldPromptToRateApp(int shouldPromptToRateApp)
    {
        mShouldPromptToRateApp = shouldPromptToRateApp;
    }

    public ArrayList<AlarmItem> getAlarmItems()
    {
        return mAlarmItems;
    }

    public ArrayList<TroubleItem> getTroubleItems()
    {
        return mTroubleItems;
    }

    public int getPanelType()
    {
        return mPanelType;
    }

    public ArrayList<ArmingStateItem> getArmingStateItems()
    {
        return mArmingStateItems;
    }

    public ArrayList<SensorStatusItem> getSensorStatusItems()
    {
        return mSensorStatusItems;
    }

    public ArrayList<LockItem> getLockItems()
    {
        return mLockItems;
    }

    public ArrayList<GarageDoorItem> getGarageDoorItems()
    {
        return mGarageDoorItems;
    }

    public ArrayList<GateItem> getGateItems()
    {
        return mGateItems;
    }

    public ArrayList<LightItem> getLightItems()
    {
        return mLightItems;
    }

    public ArrayList<LightGroupItem> getLightGroupItems()
    {
        return mLightGroupItems;
    }

    public ArrayList<SwitchItem> getSwitchItems()
    {
        return mSwitchItems;
    }

    public ArrayList<ThermostatItem> getThermostatItems()
    {
        return mThermostatItems;
    }

    public ArrayList<RemoteTemperatureSensorItem> getRemoteTemperatureSensorItems()
    {
        return mRemoteTemperatureSensorItems;
    }

    public ArrayList<CameraListItem> getCameraItems()
    {
        return mCameraItems;
    }

    public List<CameraGroupItem> getCameraGroupItems() {
        return mCameraGroupItems;
    }

    public ArrayList<ImageSensorCameraItem> getImageSensorCameraItems()
    {
        return mImageSensorCameraItems;
    }

    public ArrayList<EventHistoryItem> getLastImageUploads()
    {
        return mLastImageUploads;
    }

    /**
     * Reads the field written by setDashboardCardSettingsList; the getter and setter names differ,
     * but both use mDashboardCardList.
     */
    public ArrayList<DashboardCardListItem> getDashboardCardSettings()
    {
        return mDashboardCardList;
    }

    public ArrayList<CarItem> getCarItems()
    {
        return mCarItems;
    }

    public ArrayList<WaterMeterValveItem> getWaterMeterValveItems()
    {
        return mWaterMeterValveItems;
    }

    public ArrayList<WaterSensorItem> getWaterSensorItems()
    {
        return mWaterSensorItems;
    }

    public ArrayList<SumpPumpItem> getSumpPumpItems()
    {
        return mSumpPumpItems;
    }

    public ArrayList<ShadeItem> getShadeItems()
    {
        return mShadeItems;
    }

    public ArrayList<WellnessBehaviorItem> getBehaviorList()
    {
        return mBehaviorList;
    }

    public ArrayList<EventHistoryItem> getMostRecentEventHistoryItems()
    {
        return mMostRecentEventHistoryItems;
    }

    public String getMostRecentBehaviorDate()
    {
        return mMostRecentBehaviorDate;
    }

    public ArrayList<ActionSet> getActionSets()
    {
        return mActionSets;
    }

    public int getDistanceUnits()
    {
        return mDistanceUnits;
    }
    
    /**
     * Returns the flag written by setHasIrrigationAccessToken further down.
     */
    public boolean isHasIrrigationAccessToken()
    {
        return mHasIrrigationAccessToken;
    }

    public ArrayList<IrrigationControllerItem> getIrrigationControllerItems()
    {
        return mIrrigationControllerItems;
    }

    /**
     * One-line accessor for the business-hour history list, which setBusinessHourEventHistoryItems
     * fills.
     */
    public ArrayList<EventHistoryItem> getBusinessHourEventHistoryItems() { return mBusinessHourEventHistoryItems; }

    /**
     * processSystemReminders reads this list through this getter and does nothing when it returns
     * null.
     */
    public ArrayList<SystemReminderItem> getSystemReminderItems() { return mSystemReminderItems; }

    public void setAlarmItems(ArrayList<AlarmItem> alarmItems)
    {
        mAlarmItems = alarmItems;
    }

    public void setTroubleItems(ArrayList<TroubleItem> troubleItems)
    {
        mTroubleItems = troubleItems;
    }

    public void setHasSearchRadius(boolean hasAccess)
    {
        mHasSearchRadius = hasAccess;
    }

    public void setPanelType(int panelType)
    {
        mPanelType = panelType;
    }

    public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems)
    {
        mArmingStateItems = armingStateItems;
    }

    public void setSensorStatusItems(ArrayList<SensorStatusItem> sensorStatusItems)
    {
        mSensorStatusItems = sensorStatusItems;
    }

    public void setLockItems(ArrayList<LockItem> lockItems)
    {
        mLockItems = lockItems;
    }

    public void setGarageDoorItems(ArrayList<GarageDoorItem> garageDoorItems)
    {
        mGarageDoorItems = garageDoorItems;
    }

    public void setGateItems(ArrayList<GateItem> gateItems)
    {
        mGateItems = gateItems;
    }

    public void setLightItems(ArrayList<LightItem> lightItems)
    {
        mLightItems = lightItems;
    }

    public void setLightGroupItems(ArrayList<LightGroupItem> lightGroupItems)
    {
        mLightGroupItems = lightGroupItems;
    }

    public void setSwitchItems(ArrayList<SwitchItem> switchItems)
    {
        mSwitchItems = switchItems;
    }

    public void setActionSets(ArrayList<ActionSet> actionSets)
    {
        mActionSets = actionSets;
    }

    public void setThermostatItems(ArrayList<ThermostatItem> thermostatItems)
    {
        mThermostatItems = thermostatItems;
    }

    public void setRemoteTemperatureSensorItems(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorItems)
    {
        mRemoteTemperatureSensorItems = remoteTemperatureSensorItems;
    }

    public void setCameraItems(ArrayList<CameraListItem> cameraItems)
    {
        mCameraItems = cameraItems;
    }

    public void setCameraGroupItems(List<CameraGroupItem> cameraGroupItems) {
        mCameraGroupItems = cameraGroupItems;
    }

    public void setImageSensorCameraItems(ArrayList<ImageSensorCameraItem> imageSensorCameraItems)
    {
        mImageSensorCameraItems = imageSensorCameraItems;
    }

    public void setLastImageUploads(ArrayList<EventHistoryItem> lastImageUploads)
    {
        mLastImageUploads = lastImageUploads;
    }

    public void setLastVideoClips(ArrayList<EventHistoryItem> lastVideoClips)
    {
        mLastVideoClips = lastVideoClips;
    }

    public void setCarItems(ArrayList<CarItem> carItems)
    {
        mCarItems = carItems;
    }

    public void setWaterMeterValveItems(ArrayList<WaterMeterValveItem> waterMeterValveItems)
    {
        mWaterMeterValveItems = waterMeterValveItems;
    }

    /**
     * The setter name uses the plural "Sensors", but the value goes into mWaterSensorItems, which
     * getWaterSensorItems reads.
     */
    public void setWaterSensorsItems(ArrayList<WaterSensorItem> waterSensorsItems)
    {
        mWaterSensorItems = waterSensorsItems;
    }

    /**
     * The setter name uses "Pumps", but the value goes into mSumpPumpItems, which getSumpPumpItems
     * returns.
     */
    public void setSumpPumpsItems(ArrayList<SumpPumpItem> sumpPumpItems)
    {
        mSumpPumpItems = sumpPumpItems;
    }

    public void setShadeItems(ArrayList<ShadeItem> shadeItems)
    {
        mShadeItems = shadeItems;
    }

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> items)
    {
        mDashboardCardList = items;
    }

    public void setBehaviorList(ArrayList<WellnessBehaviorItem> items)
    {
        mBehaviorList = items;
    }

    public void setMostRecentEventHistoryItems(ArrayList<EventHistoryItem> mostRecentEventHistoryItems)
    {
        mMostRecentEventHistoryItems = mostRecentEventHistoryItems;
    }

    /**
     * Keeps the raw string and its parsed Date together, so the parsed value always matches the
     * most recent string passed here.
     */
    public void setMostRecentBehaviorDate(String mostRecentBehaviorDate) {
        mMostRecentBehaviorDate = mostRecentBehaviorDate;
        // The parse happens eagerly on every set, so a later reader of the parsed field gets no
        // re-parse and no lazy step.
        mMostRecentBehaviorDateParsed = BaseStringUtils.parseGmtXmlDate(mostRecentBehaviorDate);
    }

    public void setDistanceUnits(int distanceUnits) {
        mDistanceUnits = distanceUnits;
    }

    public ArrayList<CameraListItem> getDoorbellCameraItems() {
        return mDoorbellCameraItems;
    }

    /**
     * The parameter is named like a field, but only mDoorbellCameraItems is assigned.
     */
    public void setDoorbellCameraItems(ArrayList<CameraListItem> mDoorbellItems) {
        mDoorbellCameraItems = mDoorbellItems;
    }

    public int getUpsellOfferId()
    {
        return mUpsellOfferId;
    }

    public void setUpsellOfferId(int upsellOfferId)
    {
        this.mUpsellOfferId = upsellOfferId;
    }

    public int getEventMessageId() {
        return mEventMessageId;
    }

    public void setEventMessageId(int eventMessageId) {
        mEventMessageId = eventMessageId;
    }

    public void setHasIrrigationAccessToken(boolean irrAccessToken)
    {
        mHasIrrigationAccessToken = irrAccessToken;
    }

    public void setIrrigationControllerItems(ArrayList<IrrigationControllerItem> irrConItems)
    {
        mIrrigationControllerItems = irrConItems;
    }

    public boolean getShouldShowTroubleBeepsRow() {
        return mShouldShowTroubleBeepsRow;
    }

    public void setShouldShowTroubleBeepsRow(boolean shouldShowTroubleBeepsRow) {
        mShouldShowTroubleBeepsRow = shouldShowTroubleBeepsRow;
    }

    public void setBusinessHourEventHistoryItems(ArrayList<EventHistoryItem> items) { mBusinessHourEventHistoryItems = items; }

    public ArrayList<PanicItem> getPanicItems()
    {
        return mPanicItems;
    }

    public void setPanicItems(ArrayList<PanicItem> panicItems)
    {
        mPanicItems = panicItems;
    }

    public ArrayList<AudioControllerItem> getAudioControllerItems() {
        return mAudioControllerItems;
    }

    public void setAudioControllerItems(ArrayList<AudioControllerItem> audioControllers) {
        mAudioControllerItems = audioControllers;
    }

    public void setGreeting(String greeting) {
        mGreeting = greeting;
    }

    public CancelableAlarm getCancelableAlarm() {
        return mCancelableAlarm;
    }

    public void setCancelableAlarm(CancelableAlarm cancelableAlarm) {
        this.mCancelableAlarm = cancelableAlarm;
    }

    public GetWeatherForecastSummariesResponse getGetWeatherForecastSummariesResponse() {
        return mGetWeatherForecastSummariesResponse;
    }

    public void setGetWeatherForecastSummariesResponse(GetWeatherForecastSummariesResponse getWeatherForecastSummariesResponse) {
        mGetWeatherForecastSummariesResponse = getWeatherForecastSummariesResponse;
    }

    /**
     * A predicate-style accessor for a boolean flag that setShowRemoteTempSensorMobileAppCard
     * writes.
     */
    public boolean showRemoteTempSensorMobileAppCard() {
        return mShowRemoteTempSensorMobileAppCard;
    }

    public void setShowRemoteTempSensorMobileAppCard(boolean showRemoteTempSensorMobileAppCard) {
        mShowRemoteTempSensorMobileAppCard = showRemoteTempSensorMobileAppCard;
    }

    public void setSystemReminderItems(ArrayList<SystemReminderItem> systemReminderItems) {
        mSystemReminderItems = systemReminderItems;
    }

    /**
     * Runs the base processing, then each feature step in the written order, all on the calling
     * thread. Java executes these calls one after another, so an unchecked exception from any step
     * leaves every later step unrun for this response. Steps that read lists from this object need
     * the matching setters to have run first.
     */
    @Override
    public void process(AlarmApplication application, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager)
    {
        // The base processing runs before any feature step, so every per-feature response sees the
        // result of the base step.
        super.process(application, modelManager, multiSystemAccessManager);

        // Each step uses the same pattern: a response object is built around this instance,
        // processed once and then dropped, because no reference to it is kept.
        new GetCurrentStatusNewResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetSecuritySystemListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetLocksListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetGarageDoorsListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetLightsListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetGatesListResponse(this).process(application, modelManager, multiSystemAccessManager);
        // Thermostats go through a private helper instead of a direct wrapper call, because after
        // processing the helper may also queue refresh requests for thermostats and remote
        // temperature sensors.
        processThermostatList(application, modelManager, multiSystemAccessManager);
        // The water helper always processes the water list, then may queue one refresh request for
        // valves with a sent command.
        processWaterMeterValvesList(application, modelManager, multiSystemAccessManager);
        // System reminders are handled only when a reminder list was set; the helper checks this
        // itself.
        processSystemReminders(application, modelManager, multiSystemAccessManager);
        new GetCameraListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetDoorbellCameraListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetImageSensorCameraListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetDashboardCardSettingsResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetWellnessBehaviorResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetActionSetsResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetCarsListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetIrrigationDetailsResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetReadersListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetBusinessHourEventHistoryResponse(this).process(application, modelManager, multiSystemAccessManager);
        new PanicItemListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetAudioControllersResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetCancelVerifyAlarmResponse(this).process(application, modelManager, multiSystemAccessManager);
        // The weather summary wrapper has the same type as the field held by this class, but here
        // a new instance built from this object is processed, not the stored field.
        new GetWeatherForecastSummariesResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetDashboardTileSettingsResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetShadesListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetTasksResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetButterflyMXReadersListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetCareReceiversListResponse(this).process(application, modelManager, multiSystemAccessManager);
        new GetSwitchesListResponse(this).process(application, modelManager, multiSystemAccessManager);
    }
    /**
     * First processes the thermostat list. It then scans the stored thermostats and remote
     * temperature sensors for sent update commands and, when the ZWAVE_THERMOSTATS read permission
     * is held, queues up to two ThermostatsListRequest objects: one for thermostats, one for the
     * flagged sensors. Both are queued, not run, so their results come back through the attached
     * listeners.
     */
    private void processThermostatList(AlarmApplication application, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager) {

        new GetThermostatsListResponse(this)
                .process(application, modelManager, multiSystemAccessManager);

        // Check whether any of our thermostats has a sent update command.
        // If so, refresh the entire Thermostat list so that our list is up to date with the latest info.
        boolean hasActiveUpdateCommand = false;
        // Requires the thermostat list to have been set; the for-each loop dereferences it whether
        // or not the permission is held.
        ArrayList<ThermostatItem> thermostatItems = getThermostatItems();
        for (ThermostatItem thermostatItem : thermostatItems) {
            // The loop stops at the first thermostat with a sent command, because only whether any
            // exists matters. With three thermostats where the second is flagged, the third is
            // never checked.
            if (thermostatItem.getUpdateCommandWasSent()) {
                hasActiveUpdateCommand = true;
                break;
            }
        }

        // One permission check gates both follow-up requests below. Without it, neither request is
        // queued, even when commands were sent.
        boolean hasReadPermissions = multiSystemAccessManager.hasReadPermissions(PermissionEnum.ZWAVE_THERMOSTATS);
        if (hasReadPermissions && hasActiveUpdateCommand) {
            int customerId = multiSystemAccessManager.getSelectedCustomerId();
            // The request targets the currently selected customer. Its listener is tagged with the
            // "Dashboard" string so the listener knows which screen queued it.
            ThermostatsListRequest thermostatsListRequest = new ThermostatsListRequest(customerId, true, true);
            thermostatsListRequest.setListener(new ThermostatsListRequestListener(thermostatsListRequest, application, "Dashboard"));
            application.getRequestProcessor().queueRequest(thermostatsListRequest);
        }

        // Sensor refresh depends only on permission and on sensors with sent commands, not on the
        // thermostat check above. So this request can be queued with the thermostat one, or on its
        // own.
        if (hasReadPermissions) {
            ArrayList<Integer> ids = new ArrayList<>();
            // Requires the remote temperature sensor list to be non-null once the permission is
            // held, because the loop iterates it directly.
            for (RemoteTemperatureSensorItem sensorItem : getRemoteTemperatureSensorItems()) {
                // Collects the device id of each sensor with a sent command. For sensors with ids
                // 5, 9 and 14 where only 9 and 14 are flagged, ids becomes [9, 14]. The list keeps
                // sensor order and can hold duplicates if the stored list does.
                if (sensorItem.updateCommandWasSent()) {
                    ids.add(sensorItem.getDeviceId());
                }
            }

            // An empty id list means no sensor is waiting on a command, so no request is queued.
            if (ids.size() > 0) {
                //refresh temp sensors
                int customerId = multiSystemAccessManager.getSelectedCustomerId();

                // Uses the same request type as the thermostat refresh, but with both flags false.
                // The collected ids go to TemperatureSensorsRequestListener, so the result can be
                // matched back to the flagged sensors.
                ThermostatsListRequest thermostatsListRequest = new ThermostatsListRequest(customerId, false, false);
                thermostatsListRequest.setListener(new TemperatureSensorsRequestListener(thermostatsListRequest, application, ids));
                application.getRequestProcessor().queueRequest(thermostatsListRequest);
            }
        }
    }

    /**
     * Processes the water list first, regardless of permission. It then queues one
     * GetWaterListRequest only when VIEW_CONTROL_WATER_DEVICES read permission is held and at
     * least one stored water meter valve reports a sent update command.
     */
    private void processWaterMeterValvesList(
            AlarmApplication application,
            ModelManager modelManager,
            IMultiSystemAccessManager multiSystemAccessManager
    ) {
        // This runs before the permission check, so the water list is processed even for a user
        // who cannot view water devices; only the refresh below is gated.
        new GetWaterListResponse(this).process(application, modelManager,multiSystemAccessManager);
        boolean hasAccess = multiSystemAccessManager.hasReadPermissions(PermissionEnum.VIEW_CONTROL_WATER_DEVICES);
        // Without read permission the method returns here, and no request is queued.
        if (!hasAccess) {
            return;
        }
        // Ids of the valves with a sent update command
        ArrayList<Integer> waterItemsWithCommand = new ArrayList<>(CollectionsKt.map(CollectionsKt.filter(
                getWaterMeterValveItems(), WaterMeterValveItem::getUpdateCommandWasSent),
                UberPollItem::getId
        ));
        // No flagged valves means nothing to wait for, so no request is made.
        if (waterItemsWithCommand.size() == 0) {
            return;
        }
        // The request targets the currently selected customer, like the thermostat refresh.
        GetWaterListRequest waterListRequest =
                new GetWaterListRequest(multiSystemAccessManager.getSelectedCustomerId());
        // The listener gets the flagged valve ids and the "Dashboard" tag, so it can match the
        // refreshed list against the valves that had commands pending.
        GetWaterListRequestListener listener =
                new GetWaterListRequestListener(waterListRequest, application, waterItemsWithCommand, "Dashboard");
        waterListRequest.setListener(listener);
        application.getRequestProcessor().queueRequest(waterListRequest);
    }

    /**
     * Runs only when a reminder list was set. It then processes a
     * TransitionSystemReminderStateResponse built around this object, and afterwards starts
     * reminder polling through the listener's companion with the same list.
     */
    private void processSystemReminders(
            AlarmApplication application,
            ModelManager modelManager,
            IMultiSystemAccessManager multiSystemAccessManager
    ) {
        ArrayList<SystemReminderItem> items = getSystemReminderItems();

        // A null list skips both steps. An empty but non-null list still runs them, because only
        // null is checked.
        if (items != null) {
            new TransitionSystemReminderStateResponse(this).process(application, modelManager, multiSystemAccessManager);

            // Polling starts after the transition response is processed, with the same list
            // reference returned by the getter, so it sees any changes that processing made to the
            // items. The -1L argument is passed unchanged.
            TransitionSystemReminderStateRequestListener.Companion.pollSystemReminders(application, items, -1L);
        }
    }

    /**
     * Accessor pair for doorbell recovery details. The value is not used in process() and is
     * returned as stored.
     */
    public DoorbellRecoveryInfo getDoorbellRecoveryInfo() { return mDoorbellRecoveryInfo; }
    public void setDoorbellRecoveryInfo(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        this.mDoorbellRecoveryInfo = doorbellRecoveryInfo;
    }

    public int getBusinessHourEventFilterType() {
        return mBusinessHourEventFilterType;
    }

    public void setBusinessHourEventFilterType(int mBusinessHourEventFilterType) {
        this.mBusinessHourEventFilterType = mBusinessHourEventFilterType;
    }

    /**
     * Getter and setter for the daily summary activity level. The value is kept as the enum
     * instance given, with no check.
     */
    public void setDSActivityLevel(DailySummaryActivityLevelEnum activityLevel) { mDSActivityLevel = activityLevel; }
    public DailySummaryActivityLevelEnum getDSActivityLevel() { return mDSActivityLevel; }

    /**
     * Stores the tile settings list given. A caller's later changes to that list show through the
     * getter, because no copy is made here.
     */
    public void setDashboardTileSettingsList(ArrayList<DashboardTileItem> items) { mDashboardTileSettingsList = items; }
    public ArrayList<DashboardTileItem> getDashboardTileSettingsList() {
        return mDashboardTileSettingsList;
    }

    /**
     * The accessor names say "SolarData", but they read and write mTodaySolarProductionData.
     */
    public TodaySolarProductionData getTodaySolarData() { return mTodaySolarProductionData; }
    public void setTodaySolarData(TodaySolarProductionData todaySolarProductionData) { mTodaySolarProductionData = todaySolarProductionData; }

    /**
     * Task list accessors. The names end in "List" but use the mTaskItems field.
     */
    public void setTaskItemsList(ArrayList<TaskItem> items) { mTaskItems = items; }
    public ArrayList<TaskItem> getTaskItemsList() {
        return mTaskItems;
    }

    /**
     * Returns the stored care receiver list, declared as a List like the camera groups, so its
     * concrete type is whatever the setter received.
     */
    public List<AmbientCareReceiverItem> getAmbientCareReceiverItems() {
        return mAmbientCareReceiverItems;
    }

    public void setAmbientCareReceiverItems(List<AmbientCareReceiverItem> ambientCareReceiverItems) {
        mAmbientCareReceiverItems = ambientCareReceiverItems;
    }
}

/*
 * Collects the outcome of one uber poll as separate lists, most of them paired as the devices
 * whose pending command of one kind completed and those whose command of that kind timed out, plus
 * a list of updated home view device data and two flags. Each list field starts as an empty list,
 * and every list setter turns a null argument into a new empty list, so no list getter returns
 * null whatever order the setters run in. Setters keep the passed list itself and getters hand out
 * the stored list, so whoever fills the response and whoever reads it share one list object per
 * field. No method reads one field to compute another.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;

import java.util.ArrayList;

/**
 * Result of an uber poll: for each kind of device command, the devices whose pending command
 * completed and those whose command timed out, whether commands are still pending, and whether the
 * app review prompt should be shown. Every list is empty, never null, until set.
 */
public class UberPollResponse extends BaseResponse
{
    /**
     * Every list field starts as an empty ArrayList, so a command kind the poll did not report
     * reads back with size 0 instead of null; the completed and timed-out lists of one kind are
     * separate objects.
     */
    private ArrayList<AudioControllerItem> mCompletedActivateFavoriteCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mTimedOutActivateFavoriteCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mCompletedChangeAudioSourceCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mTimedOutChangeAudioSourceCommands = new ArrayList<>();
    /**
     * Completed audio controller initializations are AudioControllerItem entries, while the
     * timed-out ones in the next field use another element type.
     */
    private ArrayList<AudioControllerItem> mCompletedInitializeAudioControllerCommands = new ArrayList<>();
    /**
     * Each entry is a TimedOutExistenceCheckPollingResponse, whose only data is a customer id, so
     * this list tells which customer's initialization timed out but names no controller.
     */
    private ArrayList<TimedOutExistenceCheckPollingResponse> mTimedOutInitializeAudioControllerCommands = new ArrayList<>();
    /**
     * Of the eight audio command kinds here, seven use AudioControllerItem for both outcomes; only
     * initialization differs.
     */
    private ArrayList<AudioControllerItem> mCompletedMuteUnmuteZoneCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mTimedOutMuteUnmuteZoneCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mCompletedPlayPauseAudioSourceCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mTimedOutPlayPauseAudioSourceCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mCompletedRefreshAudioControllerCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mTimedOutRefreshAudioControllerCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mCompletedShortPollingAudioControllerCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mTimedOutShortPollingAudioControllerCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mCompletedVolumeZoneCommands = new ArrayList<>();
    private ArrayList<AudioControllerItem> mTimedOutVolumeZoneCommands = new ArrayList<>();
    /**
     * ArmingStateItem is the element type of both the arming pair and the
     * clear-alarms-for-partition pair, so the list an item sits in is the only record of which
     * command it answered.
     */
    private ArrayList<ArmingStateItem> mCompletedArmingCommands = new ArrayList<>();
    private ArrayList<ArmingStateItem> mTimedOutArmingCommands = new ArrayList<>();
    private ArrayList<ArmingStateItem> mCompletedClearAlarmsForPartitionCommands = new ArrayList<>();
    private ArrayList<ArmingStateItem> mTimedOutClearAlarmsForPartitionCommands = new ArrayList<>();
    /**
     * Three pairs share ReaderItem; as with the arming lists, a reader item's command kind is
     * known only from the list holding it.
     */
    private ArrayList<ReaderItem> mCompletedButterflyMXBuzzOpenReaderCommands = new ArrayList<>();
    private ArrayList<ReaderItem> mTimedOutButterflyMXBuzzOpenReaderCommands = new ArrayList<>();
    private ArrayList<ReaderItem> mCompletedBuzzOpenReaderCommands = new ArrayList<>();
    private ArrayList<ReaderItem> mTimedOutBuzzOpenReaderCommands = new ArrayList<>();
    private ArrayList<ReaderItem> mCompletedReaderCommands = new ArrayList<>();
    private ArrayList<ReaderItem> mTimedOutReaderCommands = new ArrayList<>();
    /**
     * SensorStatusItem, RemoteTemperatureSensorItem and IrrigationControllerItem need no import
     * because they are in this same package.
     */
    private ArrayList<SensorStatusItem> mCompletedBypassSensorCommands = new ArrayList<>();
    private ArrayList<SensorStatusItem> mTimedOutBypassSensorCommands = new ArrayList<>();
    private ArrayList<CancelableAlarm> mCompletedCancelVerifyAlarmCommands = new ArrayList<>();
    private ArrayList<CancelableAlarm> mTimedOutCancelVerifyAlarmCommands = new ArrayList<>();
    private ArrayList<GarageDoorItem> mCompletedGarageCommands = new ArrayList<>();
    private ArrayList<GarageDoorItem> mTimedOutGarageCommands = new ArrayList<>();
    private ArrayList<GateItem> mCompletedGateCommands = new ArrayList<>();
    private ArrayList<GateItem> mTimedOutGateCommands = new ArrayList<>();
    /**
     * IrrigationControllerItem is the element type of eleven lists: this completed-only
     * initialization list and five completed and timed-out pairs.
     */
    private ArrayList<IrrigationControllerItem> mCompletedInitializeAllIrrigationControllersCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mCompletedSetIrrigationRainDelayCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mTimedOutSetIrrigationRainDelayCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mCompletedStartIrrigationScheduleCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mTimedOutStartIrrigationScheduleCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mCompletedStopIrrigationWateringCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mTimedOutStopIrrigationWateringCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mCompletedTurnOnIrrigationZonesCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mTimedOutTurnOnIrrigationZonesCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mCompletedTurnOnOffIrrigationControllerCommands = new ArrayList<>();
    private ArrayList<IrrigationControllerItem> mTimedOutTurnOnOffIrrigationControllerCommands = new ArrayList<>();
    /**
     * CarItem, LockItem, ShadeItem, SwitchItem and SystemReminderItem each back exactly one
     * completed and timed-out pair.
     */
    private ArrayList<CarItem> mCompletedLocateCarCommands = new ArrayList<>();
    private ArrayList<CarItem> mTimedOutLocateCarCommands = new ArrayList<>();
    private ArrayList<LockItem> mCompletedLockCommands = new ArrayList<>();
    private ArrayList<LockItem> mTimedOutLockCommands = new ArrayList<>();
    private ArrayList<RemoteTemperatureSensorItem> mCompletedRemoteTemperatureSensorItemCommands = new ArrayList<>();
    private ArrayList<RemoteTemperatureSensorItem> mTimedOutRemoteTemperatureSensorItemCommands = new ArrayList<>();
    private ArrayList<ShadeItem> mCompletedShadeCommands = new ArrayList<>();
    private ArrayList<ShadeItem> mTimedOutShadeCommands = new ArrayList<>();
    private ArrayList<SwitchItem> mCompletedSwitchesCommands = new ArrayList<>();
    private ArrayList<SwitchItem> mTimedOutSwitchesCommands = new ArrayList<>();
    private ArrayList<SystemReminderItem> mCompletedSystemReminderCommands = new ArrayList<>();
    private ArrayList<SystemReminderItem> mTimedOutSystemReminderCommands = new ArrayList<>();
    /**
     * Thermostats have two pairs of ThermostatItem lists, one named for ambient temperature
     * updates and one for thermostat commands in general.
     */
    private ArrayList<ThermostatItem> mCompletedThermostatAmbientTempUpdateCommands = new ArrayList<>();
    private ArrayList<ThermostatItem> mTimedOutThermostatAmbientTempUpdateCommands = new ArrayList<>();
    private ArrayList<ThermostatItem> mCompletedThermostatCommands = new ArrayList<>();
    private ArrayList<ThermostatItem> mTimedOutThermostatCommands = new ArrayList<>();
    /**
     * Water meter valves likewise have a general pair and a usage-update pair of one element type.
     */
    private ArrayList<WaterMeterValveItem> mCompletedWaterCommands = new ArrayList<>();
    private ArrayList<WaterMeterValveItem> mTimedOutWaterCommands = new ArrayList<>();
    private ArrayList<WaterMeterValveItem> mCompletedWaterUsageUpdateCommands = new ArrayList<>();
    private ArrayList<WaterMeterValveItem> mTimedOutWaterUsageUpdateCommands = new ArrayList<>();
    /**
     * Holds the timed-out side of irrigation initialization, which has no IrrigationControllerItem
     * list of its own; entries carry a customer id only, as in
     * mTimedOutInitializeAudioControllerCommands.
     */
    private ArrayList<TimedOutExistenceCheckPollingResponse> mTimedOutIrrigationExistenceCheckPollingResponses = new ArrayList<>();
    /**
     * Unlike the fields above, this list is not split into completed and timed out; it holds home
     * view device data reported as updated.
     */
    private ArrayList<HomeViewDataItem> mUpdatedHomeViewDeviceData = new ArrayList<>();
    /**
     * Primitive flag, false until set; it is not computed from the lists, so a response can have
     * every list empty and still report pending commands, or the reverse.
     */
    private boolean mHasPendingCommands;
    /**
     * Also false by default and set independently of every other field.
     */
    private boolean mShouldShowReviewPrompt;

    /**
     * Hands out the stored list itself rather than a copy, so a caller that adds to or clears it
     * changes what later readers of this response see; every list getter here behaves this way.
     */
    public ArrayList<AudioControllerItem> getCompletedActivateFavoriteCommands()
    {
        return mCompletedActivateFavoriteCommands;
    }

    public void setCompletedActivateFavoriteCommands(ArrayList<AudioControllerItem> completedActivateFavoriteCommands)
    {
        // A null argument becomes a fresh empty list, so after
        // setCompletedActivateFavoriteCommands(null) the getter returns size 0; a non-null list is
        // kept as the same object, and later changes through the caller's reference show up here
        // too.
        mCompletedActivateFavoriteCommands = completedActivateFavoriteCommands == null ? new ArrayList<>() : completedActivateFavoriteCommands;
    }

    /**
     * The completed and timed-out favorite lists both hold AudioControllerItem, so only the getter
     * a caller uses tells it which outcome an item had.
     */
    public ArrayList<AudioControllerItem> getTimedOutActivateFavoriteCommands()
    {
        return mTimedOutActivateFavoriteCommands;
    }

    /**
     * Setting the timed-out list leaves the completed list untouched, so the two setters may run
     * in either order with the same result.
     */
    public void setTimedOutActivateFavoriteCommands(ArrayList<AudioControllerItem> timedOutActivateFavoriteCommands)
    {
        mTimedOutActivateFavoriteCommands = timedOutActivateFavoriteCommands == null ? new ArrayList<>() : timedOutActivateFavoriteCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedChangeAudioSourceCommands()
    {
        return mCompletedChangeAudioSourceCommands;
    }

    public void setCompletedChangeAudioSourceCommands(ArrayList<AudioControllerItem> completedChangeAudioSourceCommands)
    {
        // Passing an empty list and passing null look the same to readers, size 0 either way, but
        // for null the field gets a new list rather than the argument.
        mCompletedChangeAudioSourceCommands = completedChangeAudioSourceCommands == null ? new ArrayList<>() : completedChangeAudioSourceCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutChangeAudioSourceCommands()
    {
        return mTimedOutChangeAudioSourceCommands;
    }

    public void setTimedOutChangeAudioSourceCommands(ArrayList<AudioControllerItem> timedOutChangeAudioSourceCommands)
    {
        // A second call replaces the list instead of merging: after a list of three items and then
        // a list of one, the getter returns the one-item list.
        mTimedOutChangeAudioSourceCommands = timedOutChangeAudioSourceCommands == null ? new ArrayList<>() : timedOutChangeAudioSourceCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedInitializeAudioControllerCommands()
    {
        return mCompletedInitializeAudioControllerCommands;
    }

    /**
     * Takes AudioControllerItem entries while the timed-out initialization setter takes
     * TimedOutExistenceCheckPollingResponse, so the two lists cannot be swapped or combined
     * without conversion.
     */
    public void setCompletedInitializeAudioControllerCommands(ArrayList<AudioControllerItem> completedInitializeAudioControllerCommands)
    {
        mCompletedInitializeAudioControllerCommands = completedInitializeAudioControllerCommands == null ? new ArrayList<>() : completedInitializeAudioControllerCommands;
    }

    /**
     * An empty result only means no timeout was listed; whether an initialization completed is
     * read from getCompletedInitializeAudioControllerCommands, since neither list is derived from
     * the other.
     */
    public ArrayList<TimedOutExistenceCheckPollingResponse> getTimedOutInitializeAudioControllerCommands()
    {
        return mTimedOutInitializeAudioControllerCommands;
    }

    public void setTimedOutInitializeAudioControllerCommands(ArrayList<TimedOutExistenceCheckPollingResponse> timedOutInitializeAudioControllerCommands)
    {
        // Same null rule as every list setter here, so code iterating the getter's result needs no
        // null check even if the poll left this out.
        mTimedOutInitializeAudioControllerCommands = timedOutInitializeAudioControllerCommands == null ? new ArrayList<>() : timedOutInitializeAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedMuteUnmuteZoneCommands()
    {
        return mCompletedMuteUnmuteZoneCommands;
    }

    public void setCompletedMuteUnmuteZoneCommands(ArrayList<AudioControllerItem> completedMuteUnmuteZoneCommands)
    {
        // No deduplication happens: ArrayList keeps repeated entries, so an item passed twice is
        // read twice by whoever walks the list.
        mCompletedMuteUnmuteZoneCommands = completedMuteUnmuteZoneCommands == null ? new ArrayList<>() : completedMuteUnmuteZoneCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutMuteUnmuteZoneCommands()
    {
        return mTimedOutMuteUnmuteZoneCommands;
    }

    public void setTimedOutMuteUnmuteZoneCommands(ArrayList<AudioControllerItem> timedOutMuteUnmuteZoneCommands)
    {
        mTimedOutMuteUnmuteZoneCommands = timedOutMuteUnmuteZoneCommands == null ? new ArrayList<>() : timedOutMuteUnmuteZoneCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedPlayPauseAudioSourceCommands()
    {
        return mCompletedPlayPauseAudioSourceCommands;
    }

    /**
     * The parameter type is ArrayList rather than List, so a caller holding another List
     * implementation has to copy it into an ArrayList first.
     */
    public void setCompletedPlayPauseAudioSourceCommands(ArrayList<AudioControllerItem> completedPlayPauseAudioSourceCommands)
    {
        mCompletedPlayPauseAudioSourceCommands = completedPlayPauseAudioSourceCommands == null ? new ArrayList<>() : completedPlayPauseAudioSourceCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutPlayPauseAudioSourceCommands()
    {
        return mTimedOutPlayPauseAudioSourceCommands;
    }

    public void setTimedOutPlayPauseAudioSourceCommands(ArrayList<AudioControllerItem> timedOutPlayPauseAudioSourceCommands)
    {
        mTimedOutPlayPauseAudioSourceCommands = timedOutPlayPauseAudioSourceCommands == null ? new ArrayList<>() : timedOutPlayPauseAudioSourceCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedRefreshAudioControllerCommands()
    {
        return mCompletedRefreshAudioControllerCommands;
    }

    public void setCompletedRefreshAudioControllerCommands(ArrayList<AudioControllerItem> completedRefreshAudioControllerCommands)
    {
        // After a non-null call the argument and the field are one object: pass a list of two,
        // clear the original afterwards, and the getter then reports size 0.
        mCompletedRefreshAudioControllerCommands = completedRefreshAudioControllerCommands == null ? new ArrayList<>() : completedRefreshAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutRefreshAudioControllerCommands()
    {
        return mTimedOutRefreshAudioControllerCommands;
    }

    public void setTimedOutRefreshAudioControllerCommands(ArrayList<AudioControllerItem> timedOutRefreshAudioControllerCommands)
    {
        // Calling with null after an earlier list drops that list from this response; the field
        // then points to a new empty list and the earlier object stays only with the caller.
        mTimedOutRefreshAudioControllerCommands = timedOutRefreshAudioControllerCommands == null ? new ArrayList<>() : timedOutRefreshAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedShortPollingAudioControllerCommands()
    {
        return mCompletedShortPollingAudioControllerCommands;
    }

    /**
     * Completed short-polling results are stored in their own field; setting them leaves the
     * refresh list and every other audio list as they were.
     */
    public void setCompletedShortPollingAudioControllerCommands(ArrayList<AudioControllerItem> completedShortPollingAudioControllerCommands)
    {
        mCompletedShortPollingAudioControllerCommands = completedShortPollingAudioControllerCommands == null ? new ArrayList<>() : completedShortPollingAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutShortPollingAudioControllerCommands()
    {
        return mTimedOutShortPollingAudioControllerCommands;
    }

    public void setTimedOutShortPollingAudioControllerCommands(ArrayList<AudioControllerItem> timedOutShortPollingAudioControllerCommands)
    {
        mTimedOutShortPollingAudioControllerCommands = timedOutShortPollingAudioControllerCommands == null ? new ArrayList<>() : timedOutShortPollingAudioControllerCommands;
    }

    public ArrayList<AudioControllerItem> getCompletedVolumeZoneCommands()
    {
        return mCompletedVolumeZoneCommands;
    }

    /**
     * Volume zone results are set independently of the mute and unmute pair, even though both
     * concern audio zones.
     */
    public void setCompletedVolumeZoneCommands(ArrayList<AudioControllerItem> completedVolumeZoneCommands)
    {
        mCompletedVolumeZoneCommands = completedVolumeZoneCommands == null ? new ArrayList<>() : completedVolumeZoneCommands;
    }

    public ArrayList<AudioControllerItem> getTimedOutVolumeZoneCommands()
    {
        return mTimedOutVolumeZoneCommands;
    }

    public void setTimedOutVolumeZoneCommands(ArrayList<AudioControllerItem> timedOutVolumeZoneCommands)
    {
        mTimedOutVolumeZoneCommands = timedOutVolumeZoneCommands == null ? new ArrayList<>() : timedOutVolumeZoneCommands;
    }

    /**
     * Returns only arming results; clear-alarms results, though also ArmingStateItem, come from
     * getCompletedClearAlarmsForPartitionCommands, so filtering by element type cannot separate
     * the two.
     */
    public ArrayList<ArmingStateItem> getCompletedArmingCommands()
    {
        return mCompletedArmingCommands;
    }

    public void setCompletedArmingCommands(ArrayList<ArmingStateItem> completedArmingCommands)
    {
        mCompletedArmingCommands = completedArmingCommands == null ? new ArrayList<>() : completedArmingCommands;
    }

    public ArrayList<ArmingStateItem> getTimedOutArmingCommands()
    {
        return mTimedOutArmingCommands;
    }

    public void setTimedOutArmingCommands(ArrayList<ArmingStateItem> timedOutArmingCommands)
    {
        // Nothing checks that an item stored here is absent from the completed arming list, so
        // both may name the same item if the filler puts it in both.
        mTimedOutArmingCommands = timedOutArmingCommands == null ? new ArrayList<>() : timedOutArmingCommands;
    }

    public ArrayList<ArmingStateItem> getCompletedClearAlarmsForPartitionCommands()
    {
        return mCompletedClearAlarmsForPartitionCommands;
    }

    public void setCompletedClearAlarmsForPartitionCommands(ArrayList<ArmingStateItem> completedClearAlarmsForPartitionCommands)
    {
        // Setting clear-alarms results does not touch the arming lists even though they share an
        // element type; each of the four ArmingStateItem lists has its own field.
        mCompletedClearAlarmsForPartitionCommands = completedClearAlarmsForPartitionCommands == null ? new ArrayList<>() : completedClearAlarmsForPartitionCommands;
    }

    public ArrayList<ArmingStateItem> getTimedOutClearAlarmsForPartitionCommands()
    {
        return mTimedOutClearAlarmsForPartitionCommands;
    }

    public void setTimedOutClearAlarmsForPartitionCommands(ArrayList<ArmingStateItem> timedOutClearAlarmsForPartitionCommands)
    {
        mTimedOutClearAlarmsForPartitionCommands = timedOutClearAlarmsForPartitionCommands == null ? new ArrayList<>() : timedOutClearAlarmsForPartitionCommands;
    }

    public ArrayList<ReaderItem> getCompletedButterflyMXBuzzOpenReaderCommands()
    {
        return mCompletedButterflyMXBuzzOpenReaderCommands;
    }

    /**
     * Each of the three reader pairs is set on its own; filling one leaves the other two as they
     * were, empty unless also set.
     */
    public void setCompletedButterflyMXBuzzOpenReaderCommands(ArrayList<ReaderItem> completedButterflyMXBuzzOpenReaderCommands)
    {
        mCompletedButterflyMXBuzzOpenReaderCommands = completedButterflyMXBuzzOpenReaderCommands == null ? new ArrayList<>() : completedButterflyMXBuzzOpenReaderCommands;
    }

    public ArrayList<ReaderItem> getTimedOutButterflyMXBuzzOpenReaderCommands()
    {
        return mTimedOutButterflyMXBuzzOpenReaderCommands;
    }

    public void setTimedOutButterflyMXBuzzOpenReaderCommands(ArrayList<ReaderItem> timedOutButterflyMXBuzzOpenReaderCommands)
    {
        mTimedOutButterflyMXBuzzOpenReaderCommands = timedOutButterflyMXBuzzOpenReaderCommands == null ? new ArrayList<>() : timedOutButterflyMXBuzzOpenReaderCommands;
    }

    public ArrayList<ReaderItem> getCompletedBuzzOpenReaderCommands()
    {
        return mCompletedBuzzOpenReaderCommands;
    }

    /**
     * This buzz-open pair is distinct from the other buzz-open pair above; an item set here is not
     * visible through that pair's getters.
     */
    public void setCompletedBuzzOpenReaderCommands(ArrayList<ReaderItem> completedBuzzOpenReaderCommands)
    {
        mCompletedBuzzOpenReaderCommands = completedBuzzOpenReaderCommands == null ? new ArrayList<>() : completedBuzzOpenReaderCommands;
    }

    public ArrayList<ReaderItem> getTimedOutBuzzOpenReaderCommands()
    {
        return mTimedOutBuzzOpenReaderCommands;
    }

    public void setTimedOutBuzzOpenReaderCommands(ArrayList<ReaderItem> timedOutBuzzOpenReaderCommands)
    {
        mTimedOutBuzzOpenReaderCommands = timedOutBuzzOpenReaderCommands == null ? new ArrayList<>() : timedOutBuzzOpenReaderCommands;
    }

    public ArrayList<ReaderItem> getCompletedReaderCommands()
    {
        return mCompletedReaderCommands;
    }

    public void setCompletedReaderCommands(ArrayList<ReaderItem> completedReaderCommands)
    {
        mCompletedReaderCommands = completedReaderCommands == null ? new ArrayList<>() : completedReaderCommands;
    }

    public ArrayList<ReaderItem> getTimedOutReaderCommands()
    {
        return mTimedOutReaderCommands;
    }

    public void setTimedOutReaderCommands(ArrayList<ReaderItem> timedOutReaderCommands)
    {
        mTimedOutReaderCommands = timedOutReaderCommands == null ? new ArrayList<>() : timedOutReaderCommands;
    }

    public ArrayList<SensorStatusItem> getCompletedBypassSensorCommands()
    {
        return mCompletedBypassSensorCommands;
    }

    /**
     * SensorStatusItem appears in no lists here but this bypass pair, so any such item read from
     * this response answered a bypass command.
     */
    public void setCompletedBypassSensorCommands(ArrayList<SensorStatusItem> completedBypassSensorCommands)
    {
        mCompletedBypassSensorCommands = completedBypassSensorCommands == null ? new ArrayList<>() : completedBypassSensorCommands;
    }

    public ArrayList<SensorStatusItem> getTimedOutBypassSensorCommands()
    {
        return mTimedOutBypassSensorCommands;
    }

    public void setTimedOutBypassSensorCommands(ArrayList<SensorStatusItem> timedOutBypassSensorCommands)
    {
        mTimedOutBypassSensorCommands = timedOutBypassSensorCommands == null ? new ArrayList<>() : timedOutBypassSensorCommands;
    }

    public ArrayList<CancelableAlarm> getCompletedCancelVerifyAlarmCommands()
    {
        return mCompletedCancelVerifyAlarmCommands;
    }

    /**
     * CancelableAlarm, like SensorStatusItem, is used by just this one pair, completed here and
     * timed out in the next setter.
     */
    public void setCompletedCancelVerifyAlarmCommands(ArrayList<CancelableAlarm> completedCancelVerifyAlarmCommands)
    {
        mCompletedCancelVerifyAlarmCommands = completedCancelVerifyAlarmCommands == null ? new ArrayList<>() : completedCancelVerifyAlarmCommands;
    }

    public ArrayList<CancelableAlarm> getTimedOutCancelVerifyAlarmCommands()
    {
        return mTimedOutCancelVerifyAlarmCommands;
    }

    public void setTimedOutCancelVerifyAlarmCommands(ArrayList<CancelableAlarm> timedOutCancelVerifyAlarmCommands)
    {
        mTimedOutCancelVerifyAlarmCommands = timedOutCancelVerifyAlarmCommands == null ? new ArrayList<>() : timedOutCancelVerifyAlarmCommands;
    }

    public ArrayList<GarageDoorItem> getCompletedGarageCommands()
    {
        return mCompletedGarageCommands;
    }

    public void setCompletedGarageCommands(ArrayList<GarageDoorItem> completedGarageCommands)
    {
        // GarageDoorItem and, below, GateItem each have a single pair, so these lists alone carry
        // the garage and gate command outcomes of this response.
        mCompletedGarageCommands = completedGarageCommands == null ? new ArrayList<>() : completedGarageCommands;
    }

    public ArrayList<GarageDoorItem> getTimedOutGarageCommands()
    {
        return mTimedOutGarageCommands;
    }

    public void setTimedOutGarageCommands(ArrayList<GarageDoorItem> timedOutGarageCommands)
    {
        mTimedOutGarageCommands = timedOutGarageCommands == null ? new ArrayList<>() : timedOutGarageCommands;
    }

    public ArrayList<GateItem> getCompletedGateCommands()
    {
        return mCompletedGateCommands;
    }

    /**
     * Gate results go only to this field; setting them has no effect on the garage lists despite
     * the similar device kind.
     */
    public void setCompletedGateCommands(ArrayList<GateItem> completedGateCommands)
    {
        mCompletedGateCommands = completedGateCommands == null ? new ArrayList<>() : completedGateCommands;
    }

    public ArrayList<GateItem> getTimedOutGateCommands()
    {
        return mTimedOutGateCommands;
    }

    public void setTimedOutGateCommands(ArrayList<GateItem> timedOutGateCommands)
    {
        mTimedOutGateCommands = timedOutGateCommands == null ? new ArrayList<>() : timedOutGateCommands;
    }

    /**
     * Returns completed irrigation initializations; no getter returns timed-out ones as
     * IrrigationControllerItem, and those timeouts are read by customer id from
     * getTimedOutIrrigationExistenceCheckPollingResponses.
     */
    public ArrayList<IrrigationControllerItem> getCompletedInitializeAllIrrigationControllersCommands()
    {
        return mCompletedInitializeAllIrrigationControllersCommands;
    }

    public void setCompletedInitializeAllIrrigationControllersCommands(ArrayList<IrrigationControllerItem> completedInitializeAllIrrigationControllersCommands)
    {
        mCompletedInitializeAllIrrigationControllersCommands = completedInitializeAllIrrigationControllersCommands == null ? new ArrayList<>() : completedInitializeAllIrrigationControllersCommands;
    }

    public ArrayList<IrrigationControllerItem> getCompletedSetIrrigationRainDelayCommands()
    {
        return mCompletedSetIrrigationRainDelayCommands;
    }

    public void setCompletedSetIrrigationRainDelayCommands(ArrayList<IrrigationControllerItem> completedSetIrrigationRainDelayCommands)
    {
        // Rain delay results share IrrigationControllerItem with four other irrigation pairs, so
        // which command an item answered is known only from this list.
        mCompletedSetIrrigationRainDelayCommands = completedSetIrrigationRainDelayCommands == null ? new ArrayList<>() : completedSetIrrigationRainDelayCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutSetIrrigationRainDelayCommands()
    {
        return mTimedOutSetIrrigationRainDelayCommands;
    }

    public void setTimedOutSetIrrigationRainDelayCommands(ArrayList<IrrigationControllerItem> timedOutSetIrrigationRainDelayCommands)
    {
        mTimedOutSetIrrigationRainDelayCommands = timedOutSetIrrigationRainDelayCommands == null ? new ArrayList<>() : timedOutSetIrrigationRainDelayCommands;
    }

    public ArrayList<IrrigationControllerItem> getCompletedStartIrrigationScheduleCommands()
    {
        return mCompletedStartIrrigationScheduleCommands;
    }

    public void setCompletedStartIrrigationScheduleCommands(ArrayList<IrrigationControllerItem> completedStartIrrigationScheduleCommands)
    {
        // Schedule starts and watering stops are separate pairs, so a controller whose start
        // completed and whose stop timed out appears in one list of each.
        mCompletedStartIrrigationScheduleCommands = completedStartIrrigationScheduleCommands == null ? new ArrayList<>() : completedStartIrrigationScheduleCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutStartIrrigationScheduleCommands()
    {
        return mTimedOutStartIrrigationScheduleCommands;
    }

    public void setTimedOutStartIrrigationScheduleCommands(ArrayList<IrrigationControllerItem> timedOutStartIrrigationScheduleCommands)
    {
        mTimedOutStartIrrigationScheduleCommands = timedOutStartIrrigationScheduleCommands == null ? new ArrayList<>() : timedOutStartIrrigationScheduleCommands;
    }

    public ArrayList<IrrigationControllerItem> getCompletedStopIrrigationWateringCommands()
    {
        return mCompletedStopIrrigationWateringCommands;
    }

    public void setCompletedStopIrrigationWateringCommands(ArrayList<IrrigationControllerItem> completedStopIrrigationWateringCommands)
    {
        // Stopping watering has its own pair, separate from the start-schedule and zone turn-on
        // pairs that also hold IrrigationControllerItem.
        mCompletedStopIrrigationWateringCommands = completedStopIrrigationWateringCommands == null ? new ArrayList<>() : completedStopIrrigationWateringCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutStopIrrigationWateringCommands()
    {
        return mTimedOutStopIrrigationWateringCommands;
    }

    public void setTimedOutStopIrrigationWateringCommands(ArrayList<IrrigationControllerItem> timedOutStopIrrigationWateringCommands)
    {
        mTimedOutStopIrrigationWateringCommands = timedOutStopIrrigationWateringCommands == null ? new ArrayList<>() : timedOutStopIrrigationWateringCommands;
    }

    public ArrayList<IrrigationControllerItem> getCompletedTurnOnIrrigationZonesCommands()
    {
        return mCompletedTurnOnIrrigationZonesCommands;
    }

    public void setCompletedTurnOnIrrigationZonesCommands(ArrayList<IrrigationControllerItem> completedTurnOnIrrigationZonesCommands)
    {
        mCompletedTurnOnIrrigationZonesCommands = completedTurnOnIrrigationZonesCommands == null ? new ArrayList<>() : completedTurnOnIrrigationZonesCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutTurnOnIrrigationZonesCommands()
    {
        return mTimedOutTurnOnIrrigationZonesCommands;
    }

    public void setTimedOutTurnOnIrrigationZonesCommands(ArrayList<IrrigationControllerItem> timedOutTurnOnIrrigationZonesCommands)
    {
        // Like the other irrigation setters, null here is turned into an empty list, keeping all
        // eleven irrigation lists readable without a null check.
        mTimedOutTurnOnIrrigationZonesCommands = timedOutTurnOnIrrigationZonesCommands == null ? new ArrayList<>() : timedOutTurnOnIrrigationZonesCommands;
    }

    public ArrayList<IrrigationControllerItem> getCompletedTurnOnOffIrrigationControllerCommands()
    {
        return mCompletedTurnOnOffIrrigationControllerCommands;
    }

    public void setCompletedTurnOnOffIrrigationControllerCommands(ArrayList<IrrigationControllerItem> completedTurnOnOffIrrigationControllerCommands)
    {
        mCompletedTurnOnOffIrrigationControllerCommands = completedTurnOnOffIrrigationControllerCommands == null ? new ArrayList<>() : completedTurnOnOffIrrigationControllerCommands;
    }

    public ArrayList<IrrigationControllerItem> getTimedOutTurnOnOffIrrigationControllerCommands()
    {
        return mTimedOutTurnOnOffIrrigationControllerCommands;
    }

    public void setTimedOutTurnOnOffIrrigationControllerCommands(ArrayList<IrrigationControllerItem> timedOutTurnOnOffIrrigationControllerCommands)
    {
        mTimedOutTurnOnOffIrrigationControllerCommands = timedOutTurnOnOffIrrigationControllerCommands == null ? new ArrayList<>() : timedOutTurnOnOffIrrigationControllerCommands;
    }

    public ArrayList<CarItem> getCompletedLocateCarCommands()
    {
        return mCompletedLocateCarCommands;
    }

    public void setCompletedLocateCarCommands(ArrayList<CarItem> completedLocateCarCommands)
    {
        // A car missing from both locate lists had no locate outcome in this response; being
        // absent from the timed-out list alone says nothing about completion.
        mCompletedLocateCarCommands = completedLocateCarCommands == null ? new ArrayList<>() : completedLocateCarCommands;
    }

    public ArrayList<CarItem> getTimedOutLocateCarCommands()
    {
        return mTimedOutLocateCarCommands;
    }

    public void setTimedOutLocateCarCommands(ArrayList<CarItem> timedOutLocateCarCommands)
    {
        mTimedOutLocateCarCommands = timedOutLocateCarCommands == null ? new ArrayList<>() : timedOutLocateCarCommands;
    }

    public ArrayList<LockItem> getCompletedLockCommands()
    {
        return mCompletedLockCommands;
    }

    public void setCompletedLockCommands(ArrayList<LockItem> completedLockCommands)
    {
        mCompletedLockCommands = completedLockCommands == null ? new ArrayList<>() : completedLockCommands;
    }

    public ArrayList<LockItem> getTimedOutLockCommands()
    {
        return mTimedOutLockCommands;
    }

    public void setTimedOutLockCommands(ArrayList<LockItem> timedOutLockCommands)
    {
        // No method in this class moves items between lists, so a lock listed here stays a timeout
        // even if the completed lock list also names it.
        mTimedOutLockCommands = timedOutLockCommands == null ? new ArrayList<>() : timedOutLockCommands;
    }

    public ArrayList<RemoteTemperatureSensorItem> getCompletedRemoteTemperatureSensorItemCommands()
    {
        return mCompletedRemoteTemperatureSensorItemCommands;
    }

    public void setCompletedRemoteTemperatureSensorItemCommands(ArrayList<RemoteTemperatureSensorItem> completedRemoteTemperatureSensorItemCommands)
    {
        mCompletedRemoteTemperatureSensorItemCommands = completedRemoteTemperatureSensorItemCommands == null ? new ArrayList<>() : completedRemoteTemperatureSensorItemCommands;
    }

    public ArrayList<RemoteTemperatureSensorItem> getTimedOutRemoteTemperatureSensorItemCommands()
    {
        return mTimedOutRemoteTemperatureSensorItemCommands;
    }

    public void setTimedOutRemoteTemperatureSensorItemCommands(ArrayList<RemoteTemperatureSensorItem> timedOutRemoteTemperatureSensorItemCommands)
    {
        // The remote temperature sensor pair uses a type from this package and follows the same
        // null and reference rules as the other list setters.
        mTimedOutRemoteTemperatureSensorItemCommands = timedOutRemoteTemperatureSensorItemCommands == null ? new ArrayList<>() : timedOutRemoteTemperatureSensorItemCommands;
    }

    public ArrayList<ShadeItem> getCompletedShadeCommands()
    {
        return mCompletedShadeCommands;
    }

    public void setCompletedShadeCommands(ArrayList<ShadeItem> completedShadeCommands)
    {
        mCompletedShadeCommands = completedShadeCommands == null ? new ArrayList<>() : completedShadeCommands;
    }

    public ArrayList<ShadeItem> getTimedOutShadeCommands()
    {
        return mTimedOutShadeCommands;
    }

    public void setTimedOutShadeCommands(ArrayList<ShadeItem> timedOutShadeCommands)
    {
        // Shade timeouts are kept apart from completions, and both lists start empty, so a poll
        // reporting nothing about shades leaves both at size 0.
        mTimedOutShadeCommands = timedOutShadeCommands == null ? new ArrayList<>() : timedOutShadeCommands;
    }

    public ArrayList<SwitchItem> getCompletedSwitchesCommands()
    {
        return mCompletedSwitchesCommands;
    }

    public void setCompletedSwitchesCommands(ArrayList<SwitchItem> completedSwitchesCommands)
    {
        mCompletedSwitchesCommands = completedSwitchesCommands == null ? new ArrayList<>() : completedSwitchesCommands;
    }

    public ArrayList<SwitchItem> getTimedOutSwitchesCommands()
    {
        return mTimedOutSwitchesCommands;
    }

    public void setTimedOutSwitchesCommands(ArrayList<SwitchItem> timedOutSwitchesCommands)
    {
        // Switch results, like every pair here, can be replaced any number of times; only the last
        // list passed is kept.
        mTimedOutSwitchesCommands = timedOutSwitchesCommands == null ? new ArrayList<>() : timedOutSwitchesCommands;
    }

    public ArrayList<SystemReminderItem> getCompletedSystemReminderCommands()
    {
        return mCompletedSystemReminderCommands;
    }

    public void setCompletedSystemReminderCommands(ArrayList<SystemReminderItem> completedSystemReminderCommands)
    {
        mCompletedSystemReminderCommands = completedSystemReminderCommands == null ? new ArrayList<>() : completedSystemReminderCommands;
    }

    public ArrayList<SystemReminderItem> getTimedOutSystemReminderCommands()
    {
        return mTimedOutSystemReminderCommands;
    }

    public void setTimedOutSystemReminderCommands(ArrayList<SystemReminderItem> timedOutSystemReminderCommands)
    {
        // System reminder outcomes share the completed and timed-out layout of the device pairs
        // and use SystemReminderItem for both.
        mTimedOutSystemReminderCommands = timedOutSystemReminderCommands == null ? new ArrayList<>() : timedOutSystemReminderCommands;
    }

    /**
     * A thermostat answering both an ambient update and another command could appear here and in
     * getCompletedThermostatCommands in one response, since the two lists are filled separately.
     */
    public ArrayList<ThermostatItem> getCompletedThermostatAmbientTempUpdateCommands()
    {
        return mCompletedThermostatAmbientTempUpdateCommands;
    }

    public void setCompletedThermostatAmbientTempUpdateCommands(ArrayList<ThermostatItem> completedThermostatAmbientTempUpdateCommands)
    {
        mCompletedThermostatAmbientTempUpdateCommands = completedThermostatAmbientTempUpdateCommands == null ? new ArrayList<>() : completedThermostatAmbientTempUpdateCommands;
    }

    public ArrayList<ThermostatItem> getTimedOutThermostatAmbientTempUpdateCommands()
    {
        return mTimedOutThermostatAmbientTempUpdateCommands;
    }

    public void setTimedOutThermostatAmbientTempUpdateCommands(ArrayList<ThermostatItem> timedOutThermostatAmbientTempUpdateCommands)
    {
        // Timed-out ambient updates are kept apart from timed-out general thermostat commands, so
        // a reader looking for any thermostat timeout has to read both getters.
        mTimedOutThermostatAmbientTempUpdateCommands = timedOutThermostatAmbientTempUpdateCommands == null ? new ArrayList<>() : timedOutThermostatAmbientTempUpdateCommands;
    }

    public ArrayList<ThermostatItem> getCompletedThermostatCommands()
    {
        return mCompletedThermostatCommands;
    }

    public void setCompletedThermostatCommands(ArrayList<ThermostatItem> completedThermostatCommands)
    {
        // Replaces the general thermostat list only; the ambient-update list keeps whatever it
        // held.
        mCompletedThermostatCommands = completedThermostatCommands == null ? new ArrayList<>() : completedThermostatCommands;
    }

    public ArrayList<ThermostatItem> getTimedOutThermostatCommands()
    {
        return mTimedOutThermostatCommands;
    }

    public void setTimedOutThermostatCommands(ArrayList<ThermostatItem> timedOutThermostatCommands)
    {
        mTimedOutThermostatCommands = timedOutThermostatCommands == null ? new ArrayList<>() : timedOutThermostatCommands;
    }

    public ArrayList<WaterMeterValveItem> getCompletedWaterCommands()
    {
        return mCompletedWaterCommands;
    }

    public void setCompletedWaterCommands(ArrayList<WaterMeterValveItem> completedWaterCommands)
    {
        // Water valve outcomes and water usage updates live in separate pairs, so setting one
        // leaves the other unchanged.
        mCompletedWaterCommands = completedWaterCommands == null ? new ArrayList<>() : completedWaterCommands;
    }

    public ArrayList<WaterMeterValveItem> getTimedOutWaterCommands()
    {
        return mTimedOutWaterCommands;
    }

    public void setTimedOutWaterCommands(ArrayList<WaterMeterValveItem> timedOutWaterCommands)
    {
        mTimedOutWaterCommands = timedOutWaterCommands == null ? new ArrayList<>() : timedOutWaterCommands;
    }

    public ArrayList<WaterMeterValveItem> getCompletedWaterUsageUpdateCommands()
    {
        return mCompletedWaterUsageUpdateCommands;
    }

    public void setCompletedWaterUsageUpdateCommands(ArrayList<WaterMeterValveItem> completedWaterUsageUpdateCommands)
    {
        // Setting usage updates to null yields an empty list here without touching the general
        // water lists.
        mCompletedWaterUsageUpdateCommands = completedWaterUsageUpdateCommands == null ? new ArrayList<>() : completedWaterUsageUpdateCommands;
    }

    public ArrayList<WaterMeterValveItem> getTimedOutWaterUsageUpdateCommands()
    {
        return mTimedOutWaterUsageUpdateCommands;
    }

    public void setTimedOutWaterUsageUpdateCommands(ArrayList<WaterMeterValveItem> timedOutWaterUsageUpdateCommands)
    {
        mTimedOutWaterUsageUpdateCommands = timedOutWaterUsageUpdateCommands == null ? new ArrayList<>() : timedOutWaterUsageUpdateCommands;
    }

    public ArrayList<TimedOutExistenceCheckPollingResponse> getTimedOutIrrigationExistenceCheckPollingResponses()
    {
        // Each entry gives a customer id through getCustomerId; the list holds no
        // IrrigationControllerItem, so it cannot be added to the irrigation lists as is.
        return mTimedOutIrrigationExistenceCheckPollingResponses;
    }

    public void setTimedOutIrrigationExistenceCheckPollingResponses(ArrayList<TimedOutExistenceCheckPollingResponse> timedOutIrrigationExistenceCheckPollingResponses)
    {
        mTimedOutIrrigationExistenceCheckPollingResponses = timedOutIrrigationExistenceCheckPollingResponses == null ? new ArrayList<>() : timedOutIrrigationExistenceCheckPollingResponses;
    }

    public ArrayList<HomeViewDataItem> getUpdatedHomeViewDeviceData()
    {
        // Returns the home view updates, which have no timed-out counterpart; empty means this
        // response listed no updated home view data.
        return mUpdatedHomeViewDeviceData;
    }

    public void setUpdatedHomeViewDeviceData(ArrayList<HomeViewDataItem> updatedHomeViewDeviceData)
    {
        // Null becomes an empty list here too, so home view code can iterate the result directly.
        mUpdatedHomeViewDeviceData = updatedHomeViewDeviceData == null ? new ArrayList<>() : updatedHomeViewDeviceData;
    }

    public boolean hasPendingCommands()
    {
        // Returns the stored value without looking at any list; a new response reads false until
        // the setter runs.
        return mHasPendingCommands;
    }

    public void setHasPendingCommands(boolean hasPendingCommands)
    {
        mHasPendingCommands = hasPendingCommands;
    }

    public boolean shouldShowReviewPrompt()
    {
        // Read independently of hasPendingCommands; the two flags can be true, false or mixed in
        // any combination.
        return mShouldShowReviewPrompt;
    }

    public void setShouldShowReviewPrompt(boolean shouldShowReviewPrompt)
    {
        // Overwrites the flag on each call, so a later call with false undoes an earlier true.
        mShouldShowReviewPrompt = shouldShowReviewPrompt;
    }
}

/*
 * Reads the uber poll reply in one pass. parseResponse handles the "upr" root. The parseAttributes
 * override adds two flags to the common attributes. The parseInnerNode override routes each child
 * element, by its exact name, to a newly created list parser for that device kind and stores the
 * result through the matching setter. Completed and timed-out lists of one kind mostly share an
 * item parser, so they differ only in which setter receives them. Names the switch does not match
 * go on to the base class, so a new command list needs both a case here and a setter on
 * UberPollResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AudioControllerItemListParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelableAlarmParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser.HomeViewDataItemParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.GateItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ShadesListParser;
import com.lorvirio.alarmmobile.android.feature.switches.webservices.parser.SwitchItemListParser;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser.SystemReminderItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterMeterValveItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "upr" uber poll response. Each command list is a child element named "cc" (completed)
 * or "tc" (timed out) followed by the command kind, for example "ccLock" and "tcLock"; it holds
 * the devices in the element format of their own list. The updated home view data is in "uhvdd".
 */
public class UberPollResponseParser extends BaseResponseParser<UberPollResponse>
{
    /**
     * A new response object per call; the parser keeps no fields, so one instance can read several
     * replies.
     */
    @Override
    protected UberPollResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Empty until parseResponse fills it; lists for elements absent from the reply are never
        // set here.
        UberPollResponse response = new UberPollResponse();
        parseResponse("upr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(UberPollResponse response, XmlPullParser parser)
    {
        // The base class's attribute handling runs first; dropping this call would skip the common
        // response fields.
        super.parseAttributes(response, parser);
        // Both flags get false as the default, so a reply without "hpc" or "ssrp" reads as no
        // pending commands and no review prompt.
        response.setHasPendingCommands(getBoolean(parser, "hpc", false));
        response.setShouldShowReviewPrompt(getBoolean(parser, "ssrp", false));
    }

    /**
     * Called with the local name of a child element; each case consumes that element through its
     * list parser.
     */
    @Override
    protected void parseInnerNode(String name, UberPollResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // A Java string switch compares with equals, so matching is exact and case-sensitive:
        // "cclock" would fall to the default branch, not to "ccLock". If the same name appears
        // twice, the setter is called again with the later list.
        switch (name)
        {
            // Audio commands: the completed and timed-out lists for favorites, source changes,
            // mute, play/pause, refresh, short polling and volume all read audio controller items
            // with AudioControllerItemListParser.
            case "ccActivateFavorite":
                response.setCompletedActivateFavoriteCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcActivateFavorite":
                response.setTimedOutActivateFavoriteCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "ccChangeAudioSource":
                response.setCompletedChangeAudioSourceCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcChangeAudioSource":
                response.setTimedOutChangeAudioSourceCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "ccInitializeAudioController":
                response.setCompletedInitializeAudioControllerCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcInitializeAudioController":
                response.setTimedOutInitializeAudioControllerCommands(new TimedOutExistenceCheckPollingResponseListParser().parse(parser));
                break;
            case "ccMuteUnmuteZone":
                response.setCompletedMuteUnmuteZoneCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcMuteUnmuteZone":
                response.setTimedOutMuteUnmuteZoneCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "ccPlayPauseAudioSource":
                response.setCompletedPlayPauseAudioSourceCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcPlayPauseAudioSource":
                response.setTimedOutPlayPauseAudioSourceCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "ccRefreshAudioController":
                response.setCompletedRefreshAudioControllerCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcRefreshAudioController":
                response.setTimedOutRefreshAudioControllerCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "ccShortPollingAudioController":
                response.setCompletedShortPollingAudioControllerCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcShortPollingAudioController":
                response.setTimedOutShortPollingAudioControllerCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "ccVolumeZone":
                response.setCompletedVolumeZoneCommands(new AudioControllerItemListParser().parse(parser));
                break;
            case "tcVolumeZone":
                response.setTimedOutVolumeZoneCommands(new AudioControllerItemListParser().parse(parser));
                break;
            // Arming and clear-alarm commands both read arming-state items, so one parser class
            // serves four lists.
            case "ccArming":
                response.setCompletedArmingCommands(new ArmingStateItemListParser().parse(parser));
                break;
            case "tcArming":
                response.setTimedOutArmingCommands(new ArmingStateItemListParser().parse(parser));
                break;
            case "ccClearAlarmsForPartition":
                response.setCompletedClearAlarmsForPartitionCommands(new ArmingStateItemListParser().parse(parser));
                break;
            case "tcClearAlarmsForPartition":
                response.setTimedOutClearAlarmsForPartitionCommands(new ArmingStateItemListParser().parse(parser));
                break;
            // Three reader command kinds share ReaderItemListParser for both their completed and
            // timed-out lists.
            case "ccButterflyMXBuzzOpenReader":
                response.setCompletedButterflyMXBuzzOpenReaderCommands(new ReaderItemListParser().parse(parser));
                break;
            case "tcButterflyMXBuzzOpenReader":
                response.setTimedOutButterflyMXBuzzOpenReaderCommands(new ReaderItemListParser().parse(parser));
                break;
            case "ccBuzzOpenReader":
                response.setCompletedBuzzOpenReaderCommands(new ReaderItemListParser().parse(parser));
                break;
            case "tcBuzzOpenReader":
                response.setTimedOutBuzzOpenReaderCommands(new ReaderItemListParser().parse(parser));
                break;
            case "ccReader":
                response.setCompletedReaderCommands(new ReaderItemListParser().parse(parser));
                break;
            case "tcReader":
                response.setTimedOutReaderCommands(new ReaderItemListParser().parse(parser));
                break;
            // Sensor bypass results read sensor status items.
            case "ccBypassSensor":
                response.setCompletedBypassSensorCommands(new SensorStatusItemListParser().parse(parser));
                break;
            case "tcBypassSensor":
                response.setTimedOutBypassSensorCommands(new SensorStatusItemListParser().parse(parser));
                break;
            // Cancel-verify lists use the generic ListParser instead of a list subclass, built
            // from "cai" and a CancelableAlarmParser. The same pairing is written out for both
            // lists, so a change to one must be copied to the other.
            case "ccCancelVerifyAlarm":
                response.setCompletedCancelVerifyAlarmCommands(new ListParser<>("cai", new CancelableAlarmParser()).parse(parser));
                break;
            case "tcCancelVerifyAlarm":
                response.setTimedOutCancelVerifyAlarmCommands(new ListParser<>("cai", new CancelableAlarmParser()).parse(parser));
                break;
            // Garage and gate lists each read with their own feature package's item list parser.
            case "ccGarage":
                response.setCompletedGarageCommands(new GarageDoorItemListParser().parse(parser));
                break;
            case "tcGarage":
                response.setTimedOutGarageCommands(new GarageDoorItemListParser().parse(parser));
                break;
            case "ccGate":
                response.setCompletedGateCommands(new GateItemListParser().parse(parser));
                break;
            case "tcGate":
                response.setTimedOutGateCommands(new GateItemListParser().parse(parser));
                break;
            // Rain delay, schedule start, watering stop, zone and controller on/off commands, plus
            // the initialize-all command, all read irrigation controller items with
            // IrrigationControllerItemListParser.
            case "ccInitializeAllIrrigationControllers":
                response.setCompletedInitializeAllIrrigationControllersCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "ccSetIrrigationRainDelay":
                response.setCompletedSetIrrigationRainDelayCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "tcSetIrrigationRainDelay":
                response.setTimedOutSetIrrigationRainDelayCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "ccStartIrrigationSchedule":
                response.setCompletedStartIrrigationScheduleCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "tcStartIrrigationSchedule":
                response.setTimedOutStartIrrigationScheduleCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "ccStopIrrigationWatering":
                response.setCompletedStopIrrigationWateringCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "tcStopIrrigationWatering":
                response.setTimedOutStopIrrigationWateringCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "ccTurnOnIrrigationZones":
                response.setCompletedTurnOnIrrigationZonesCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "tcTurnOnIrrigationZones":
                response.setTimedOutTurnOnIrrigationZonesCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "ccTurnOnOffIrrigationController":
                response.setCompletedTurnOnOffIrrigationControllerCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "tcTurnOnOffIrrigationController":
                response.setTimedOutTurnOnOffIrrigationControllerCommands(new IrrigationControllerItemListParser().parse(parser));
                break;
            // Car location, lock, remote temperature sensor, shade, switch and system reminder
            // lists each use the item list parser of their own device kind, one new instance per
            // element.
            case "ccLocateCar":
                response.setCompletedLocateCarCommands(new CarItemListParser().parse(parser));
                break;
            case "tcLocateCar":
                response.setTimedOutLocateCarCommands(new CarItemListParser().parse(parser));
                break;
            case "ccLock":
                response.setCompletedLockCommands(new LockItemListParser().parse(parser));
                break;
            case "tcLock":
                response.setTimedOutLockCommands(new LockItemListParser().parse(parser));
                break;
            case "ccRemoteTemperatureSensorItem":
                response.setCompletedRemoteTemperatureSensorItemCommands(new RemoteTemperatureSensorItemListParser().parse(parser));
                break;
            case "tcRemoteTemperatureSensorItem":
                response.setTimedOutRemoteTemperatureSensorItemCommands(new RemoteTemperatureSensorItemListParser().parse(parser));
                break;
            case "ccShade":
                response.setCompletedShadeCommands(new ShadesListParser().parse(parser));
                break;
            case "tcShade":
                response.setTimedOutShadeCommands(new ShadesListParser().parse(parser));
                break;
            case "ccSwitches":
                response.setCompletedSwitchesCommands(new SwitchItemListParser().parse(parser));
                break;
            case "tcSwitches":
                response.setTimedOutSwitchesCommands(new SwitchItemListParser().parse(parser));
                break;
            case "ccSystemReminder":
                response.setCompletedSystemReminderCommands(new SystemReminderItemListParser().parse(parser));
                break;
            case "tcSystemReminder":
                response.setTimedOutSystemReminderCommands(new SystemReminderItemListParser().parse(parser));
                break;
            // Ambient-temperature updates and ordinary thermostat commands both read thermostat
            // items.
            case "ccThermostatAmbientTempUpdate":
                response.setCompletedThermostatAmbientTempUpdateCommands(new ThermostatItemListParser().parse(parser));
                break;
            case "tcThermostatAmbientTempUpdate":
                response.setTimedOutThermostatAmbientTempUpdateCommands(new ThermostatItemListParser().parse(parser));
                break;
            case "ccThermostat":
                response.setCompletedThermostatCommands(new ThermostatItemListParser().parse(parser));
                break;
            case "tcThermostat":
                response.setTimedOutThermostatCommands(new ThermostatItemListParser().parse(parser));
                break;
            // Water valve commands and water usage updates share WaterMeterValveItemListParser.
            case "ccWater":
                response.setCompletedWaterCommands(new WaterMeterValveItemListParser().parse(parser));
                break;
            case "tcWater":
                response.setTimedOutWaterCommands(new WaterMeterValveItemListParser().parse(parser));
                break;
            case "ccWaterUsageUpdate":
                response.setCompletedWaterUsageUpdateCommands(new WaterMeterValveItemListParser().parse(parser));
                break;
            case "tcWaterUsageUpdate":
                response.setTimedOutWaterUsageUpdateCommands(new WaterMeterValveItemListParser().parse(parser));
                break;
            // Read with the default "tecp" item name. Each item carries only a customer id, with
            // -1 as its default.
            case "tcIrrigationExistenceCheck":
                response.setTimedOutIrrigationExistenceCheckPollingResponses(new TimedOutExistenceCheckPollingResponseListParser().parse(parser));
                break;
            // Updated home view data is not a command list. It goes through the generic ListParser
            // with "hvdi" and a HomeViewDataItemParser per item.
            case "uhvdd":
                response.setUpdatedHomeViewDeviceData(new ListParser<>("hvdi", new HomeViewDataItemParser()).parse(parser));
                break;
            // Unmatched names are passed on rather than dropped, so any child the base parser
            // handles is still handled.
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}

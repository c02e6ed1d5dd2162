/*
 * Parses the dashboard response rooted at gdr into GetDashboardResponse; CustomerLoginInfoParser
 * also uses it for its gdr child. doParse gives the root name and a fresh response to the
 * inherited parseResponse. The parseAttributes override runs the base attribute handling first and
 * then copies the dashboard-wide settings. parseInnerNode maps each known child element name to a
 * parser for that device or feature and stores the result on the response. Any name it doesn't
 * list falls through to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.AmbientCareReceiverListParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AudioControllerItemListParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelableAlarmParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.DailySummaryActivityLevelEnum;
import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.parsers.DashboardTileListParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.GateItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorCameraItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorEventHistoryItemListParser;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ShadesListParser;
import com.lorvirio.alarmmobile.android.feature.solar.webservices.parser.TodaySolarProductionDataParser;
import com.lorvirio.alarmmobile.android.feature.switches.webservices.parser.SwitchItemListParser;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser.SystemReminderItemListParser;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.TaskItemListParser;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.TroubleItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.SumpPumpItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterMeterValveItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterSensorItemListParser;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser.WellnessBehaviorItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardResponseParser extends BaseResponseParser<GetDashboardResponse> {

    @Override
    protected GetDashboardResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetDashboardResponse getDashboardResponse = new GetDashboardResponse();
        super.parseResponse("gdr", getDashboardResponse, xmlPullParser);
        return getDashboardResponse;
    }

    @Override
    protected void parseAttributes(GetDashboardResponse response, XmlPullParser xmlPullParser) {
        // Runs first, so the base response fields are filled before the dashboard-specific ones.
        super.parseAttributes(response, xmlPullParser);
        // The direct reads follow the library rules: a missing hsr gives false, and pt, rtan, du,
        // uoi and emi are required integers, because Integer.parseInt throws NumberFormatException
        // on a missing or non-numeric value.
        response.setHasSearchRadius(Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "hsr")));
        response.setPanelType(Integer.parseInt(xmlPullParser.getAttributeValue(null, "pt")));
        response.setShouldPromptToRateApp(Integer.parseInt(xmlPullParser.getAttributeValue(null, "rtan")));
        // cus and mrbd are raw attribute values and stay null when absent, while gr falls back to
        // an empty string.
        response.setContactUsText(xmlPullParser.getAttributeValue(null, "cus"));
        response.setDistanceUnits(Integer.parseInt(xmlPullParser.getAttributeValue(null, "du")));
        response.setUpsellOfferId(Integer.parseInt(xmlPullParser.getAttributeValue(null, "uoi")));
        response.setEventMessageId(Integer.parseInt(xmlPullParser.getAttributeValue(null, "emi")));
        response.setShouldShowTroubleBeepsRow(getBoolean(xmlPullParser, "sstbr", false));
        response.setHasIrrigationAccessToken(getBoolean(xmlPullParser, "hiat", false));
        response.setMostRecentBehaviorDate(xmlPullParser.getAttributeValue(null, "mrbd"));
        response.setGreeting(getString(xmlPullParser, "gr", ""));
        response.setShowRemoteTempSensorMobileAppCard(getBoolean(xmlPullParser, "srtsmac", false));
        // eft and dsal use the fallback helpers, so a missing value doesn't throw: eft becomes -1,
        // and 0 is what DailySummaryActivityLevelEnum.valueOf receives when dsal is missing.
        response.setBusinessHourEventFilterType(getInteger(xmlPullParser,"eft", -1));
        response.setDSActivityLevel(DailySummaryActivityLevelEnum.valueOf(getInteger(xmlPullParser, "dsal", 0)));
    }

    @Override
    protected void parseInnerNode(String name, GetDashboardResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // A switch on a String compares with equals, so names are case-sensitive; CameraGroups
        // must arrive with exactly this casing. Several names share a parser type but fill
        // different fields on the response.
        switch (name) {
            case "acl":
                response.setAudioControllerItems(new AudioControllerItemListParser().parse(xmlPullParser));
                break;
            case "asil":
                response.setArmingStateItems(new ArmingStateItemListParser().parse(xmlPullParser));
                break;
            case "ail":
                response.setAlarmItems(new AlarmItemListParser().parse(xmlPullParser));
                break;
            case "cai":
                response.setCancelableAlarm(new CancelableAlarmParser().parse(xmlPullParser));
                break;
            case "cal":
                response.setCarItems(new CarItemListParser().parse(xmlPullParser));
                break;
            case "cehil":
                response.setBusinessHourEventHistoryItems(new EventHistoryItemListParser().parse(xmlPullParser));
                break;
            case "cl":
                response.setCameraItems(new CameraListItemListParser().parse(xmlPullParser));
                break;
            // CameraGroups and cl are parsed the same way as in CameraListResponseParser, so the
            // dashboard carries cameras and camera groups in the same element format.
            case "CameraGroups":
                response.setCameraGroupItems(new CameraGroupListParser().parse(xmlPullParser));
                break;
            // dclio uses the same DashboardCardListParser as DashboardCardSettingsResponseParser,
            // while dtlio uses the tile list parser from the edit-dashboard feature.
            case "dclio":
                response.setDashboardCardSettingsList(new DashboardCardListParser().parse(xmlPullParser));
                break;
            case "dtlio":
                response.setDashboardTileSettingsList(new DashboardTileListParser().parse(xmlPullParser));
                break;
            // docl reuses the camera list parser but passes docli as the item element name, while
            // cl uses the no-argument constructor.
            case "docl":
                response.setDoorbellCameraItems(new CameraListItemListParser("docli").parse(xmlPullParser));
                break;
            case "dri":
                response.setDoorbellRecoveryInfo(new DoorbellRecoveryInfoParser().parse(xmlPullParser));
                break;
            case "gail":
                response.setGateItems(new GateItemListParser().parse(xmlPullParser));
                break;
            case "gdil":
                response.setGarageDoorItems(new GarageDoorItemListParser().parse(xmlPullParser));
                break;
            case "gil":
                response.setLightGroupItems(new LightGroupItemListParser().parse(xmlPullParser));
                break;
            case "icl":
                response.setIrrigationControllerItems(new IrrigationControllerItemListParser().parse(xmlPullParser));
                break;
            case "iscil":
                response.setImageSensorCameraItems(new ImageSensorCameraItemListParser().parse(xmlPullParser));
                break;
            case "lius":
                response.setLastImageUploads(new ImageSensorEventHistoryItemListParser().parse(xmlPullParser));
                break;
            case "lil":
                response.setLightItems(new LightItemListParser().parse(xmlPullParser));
                break;
            // Lock entries are matched under the loi element name given to the list parser.
            case "loil":
                response.setLockItems(new LockItemListParser("loi").parse(xmlPullParser));
                break;
            // lvcs uses the same event history list parser as cehil but is stored as the last
            // video clips.
            case "lvcs":
                response.setLastVideoClips(new EventHistoryItemListParser().parse(xmlPullParser));
                break;
            // mrehil has no list parser of its own; the generic ListParser gets mrehi as the item
            // element name and an EventHistoryItemParser to read each item.
            case "mrehil":
                response.setMostRecentEventHistoryItems(new ListParser<>("mrehi", new EventHistoryItemParser()).parse(xmlPullParser));
                break;
            case "panicl":
                response.setPanicItems(new PanicItemListParser().parse(xmlPullParser));
                break;
            case "ril":
                response.setReaderItems(new ReaderItemListParser().parse(xmlPullParser));
                break;
            // bmxril entries use the same reader parser as ril but go into a separate field.
            case "bmxril":
                response.setButterflyMXReaderItems(new ReaderItemListParser().parse(xmlPullParser));
                break;
            case "rtsl":
                response.setRemoteTemperatureSensorItems(new RemoteTemperatureSensorItemListParser().parse(xmlPullParser));
                break;
            case "sil":
                response.setShadeItems(new ShadesListParser().parse(xmlPullParser));
                break;
            case "spl":
                response.setSumpPumpsItems(new SumpPumpItemListParser().parse(xmlPullParser));
                break;
            case "sr":
                response.setSystemReminderItems(new SystemReminderItemListParser().parse(xmlPullParser));
                break;
            case "swil":
                response.setSwitchItems(new SwitchItemListParser().parse(xmlPullParser));
                break;
            case "tl":
                response.setThermostatItems(new ThermostatItemListParser().parse(xmlPullParser));
                break;
            case "til":
                response.setTroubleItems(new TroubleItemListParser().parse(xmlPullParser));
                break;
            case "tskl":
                response.setTaskItemsList(new TaskItemListParser().parse(xmlPullParser));
                break;
            case "tsd":
                response.setTodaySolarData(new TodaySolarProductionDataParser().parse(xmlPullParser));
                break;
            case "wbl":
                response.setBehaviorList(new WellnessBehaviorItemListParser().parse(xmlPullParser));
                break;
            case "wsl":
                response.setWaterSensorsItems(new WaterSensorItemListParser().parse(xmlPullParser));
                break;
            case "wvl":
                response.setWaterMeterValveItems(new WaterMeterValveItemListParser().parse(xmlPullParser));
                break;
            case "ocbsl":
                response.setSensorStatusItems(new SensorStatusItemListParser().parse(xmlPullParser));
                break;
            case "acrs":
                response.setAmbientCareReceiverItems(new AmbientCareReceiverListParser().parse(xmlPullParser));
                break;
            case "actns":
                response.setActionSets(new ActionSetListParser().parse(xmlPullParser));
                break;
            // gwfsr holds a whole nested response, which is read by its own response parser.
            case "gwfsr":
                response.setGetWeatherForecastSummariesResponse(new GetWeatherForecastSummariesResponseParser().parse(xmlPullParser));
                break;
            // Any child name not matched above goes to the base class's parseInnerNode.
            default:
                super.parseInnerNode(name, response, xmlPullParser);
        }
    }
}

package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DoorbellSettingsOptionsListItem;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo;

import java.util.ArrayList;

public class GetCurrentDoorbellSettingsResponse extends BaseResponse {

    /**
     * Display name of the device; stored and returned as given, with no null check.
     */
    private String deviceName;
    
    // LED Control
    private int ledIntensity;
    private boolean ledOn;
    /**
     * Bounds for ledIntensity as supplied by setLedMin/setLedMax; nothing here clamps ledIntensity
     * to them.
     */
    private int ledMin;
    private int ledMax;
    private String ledColor;
    /**
     * Capability flags are independent of the values they describe: setting a value never checks
     * its flag, so the caller decides whether to read or show the value.
     */
    private boolean canControlLEDIntensity;
    private boolean canTurnOffDeviceLED;
    private boolean canControlLEDColor;

    // IR LED Control
    private boolean irLEDEnabled;
    private boolean canControlIRLED;

    // Indoor Chime
    private boolean indoorChime;
    private boolean canSetIndoorChime;
    
    // Outdoor Door Chime
    private boolean supportsOutdoorChime;
    private boolean outdoorChimeEnabled;
    private boolean canSetOutdoorDoorChimeLevel; 
    /**
     * Selectable outdoor chime levels; currentOutdoorChimeLevel is stored separately and is not
     * checked against this list.
     */
    private ArrayList<Integer> outdoorChimeLevelsList;
    private int currentOutdoorChimeLevel;
    
    // Motion Settings
    private boolean canSetMotionParameters;
    private ArrayList<Integer> motionThresholdLevelsList;
    private int currentMotionThresholdLevel;
    private boolean supportsMultipleMotionDetectionVersions;
    private int motionDetectionVersion;
    /**
     * Options for motion detection version; motionDetectionOptionsListStrings below is rebuilt
     * from it each time setMotionDetectionVersionOptionsList runs.
     */
    private ArrayList<DoorbellSettingsOptionsListItem> motionDetectionVersionOptionsList;
    /**
     * Display texts parallel to motionDetectionVersionOptionsList: index i names item i.
     */
    private String[] motionDetectionOptionsListStrings;
    
    // Wedge Type
    private boolean canSetWedgeType;
    private ArrayList<DoorbellSettingsOptionsListItem> wedgeTypeOptionsList;
    /**
     * Display texts parallel to wedgeTypeOptionsList, rebuilt only by setWedgeTypeOptionsList.
     */
    private String[] wedgeTypeOptionsListStrings;
    /**
     * Raw wedge value; getCurrentWedgeType resolves it by comparing it with each item's
     * getValue().
     */
    private int currentWedgeTypeValue;
    
    // Chime Type
    private ArrayList<SupportedChimeTypeOptionsInfo> supportedChimeTypeOptionsList;
    /**
     * Display texts parallel to supportedChimeTypeOptionsList, rebuilt by
     * setSupportedChimeTypeOptionsList.
     */
    private String[] supportedChimeTypeOptionsListStrings;
    /**
     * Unlike wedge type and resolution, the current chime type is kept as the option object itself
     * rather than as an int to resolve.
     */
    private SupportedChimeTypeOptionsInfo currentChimeType;
    
    // Speaker Volume
    private boolean canControlSpeakerVolume;
    private int speakerVolume;
    private int speakerVolumeMin;
    private int speakerVolumeMax;
    /**
     * Step between selectable speaker volumes; this class does not check it against the min and
     * max.
     */
    private int speakerVolumeStep;
    
    // Resolution and quality
    private boolean canSetResolutionAndQuality;
    private String resolutionAndQualityTitle;
    private ArrayList<DoorbellSettingsOptionsListItem> resolutionAndQualityOptionsList;
    /**
     * Display texts parallel to resolutionAndQualityOptionsList, rebuilt by
     * setResolutionAndQualityOptionsList.
     */
    private String[] resolutionAndQualityOptionsListStrings;
    /**
     * Raw resolution/quality value, resolved to an item by getCurrentResolutionAndQuality.
     */
    private int currentResolutionAndQuality;
    
    //region outdoor chime settings
    public void setSupportsOutdoorChime(boolean supportsOutdoorChime) {
        this.supportsOutdoorChime = supportsOutdoorChime;
    }
    
    public boolean supportsOutDoorChime(){
        return this.supportsOutdoorChime;
    }
    
    public void setOutdoorChimeEnabled(boolean enabled){
        this.outdoorChimeEnabled = enabled;
    }
    
    public boolean outdoorChimeEnabled(){
        return outdoorChimeEnabled;
    }
    //endregion
    
    //region LED control
    
    public String getDeviceName() {
        return deviceName;
    }
    
    public void setDeviceName(String name) {
        deviceName = name;
    }
    
    public int getLedIntensity() {
        return ledIntensity;
    }
    
    public void setLedIntensity(int intensity) {
        ledIntensity = intensity;
    }
    
    public boolean isLedOn() {
        return ledOn;
    }
    
    public void setDeviceLEDOn(boolean isOn) {
        ledOn = isOn;
    }
    
    public String getLedColor() {
        return ledColor;
    }
    
    public void setLedColor(String color) {
        ledColor = color;
    }
    
    //endregion
    
    //region indoor chime settings
    public boolean isIndoorChime() {
        return indoorChime;
    }
    
    public void setIndoorChime(boolean raise) {
        indoorChime = raise;
    }
    
    //endregion
    
    //region outdoor chime
    public ArrayList<Integer> getOutdoorChimeLevelsList() {
        return outdoorChimeLevelsList;
    }
    
    public void setOutdoorChimeLevelsList(ArrayList<Integer> libList) {
        outdoorChimeLevelsList = libList;
    }
    
    public int getCurrentOutdoorChimeLevel() {
        return currentOutdoorChimeLevel;
    }
    
    public void setCurrentOutdoorChimeLevel(int level) {
        currentOutdoorChimeLevel = level;
    }
    //endregion
    
    //region motion settings
    public ArrayList<Integer> getMotionThresholdLevelsList() {
        return motionThresholdLevelsList;
    }
    
    public void setMotionThresholdLevelsList(ArrayList<Integer> libList) {
        motionThresholdLevelsList = libList;
    }
    
    public void setSupportsMultipleMotionDetectionVersions(boolean s) {
        supportsMultipleMotionDetectionVersions = s;
    }
    
    public boolean supportsMultipleMotionDetectionVersions() {
        return supportsMultipleMotionDetectionVersions;
    }
    
    public void setMotionDetectionVersion(int v) {
        motionDetectionVersion = v;
    }
    
    public int getMotionDetectionVersion() {
        return motionDetectionVersion;
    }
    
    public void setMotionDetectionVersionOptionsList(ArrayList<DoorbellSettingsOptionsListItem> optionsList) {
        // The list and its strings array are assigned together so they stay index-aligned; a null
        // list makes getStringListHelper throw NullPointerException on list.size() after the list
        // field has already been set.
        motionDetectionVersionOptionsList = optionsList;
        motionDetectionOptionsListStrings = getStringListHelper(optionsList);
    }
    
    public ArrayList<DoorbellSettingsOptionsListItem> getMotionDetectionVersionsOptionsList() {
        return motionDetectionVersionOptionsList;
    }
    
    public void setSupportedChimeTypeOptionsList(ArrayList<SupportedChimeTypeOptionsInfo> optionsList) {
        supportedChimeTypeOptionsList = optionsList;
        // The wildcard parameter of getStringListHelper accepts this list, since
        // SupportedChimeTypeOptionsInfo must be a DoorbellSettingsOptionsListItem type for this
        // call to compile.
        supportedChimeTypeOptionsListStrings = getStringListHelper(optionsList);
    }
    
    public ArrayList<SupportedChimeTypeOptionsInfo> getSupportedChimeTypeOptionsList() {
        return supportedChimeTypeOptionsList;
    }
    
    public String[] getSupportedChimeTypeOptionsListStrings() {
        return supportedChimeTypeOptionsListStrings;
    }
    
    public void setCurrentChimeType(SupportedChimeTypeOptionsInfo chimeTypeInfo) {
        currentChimeType = chimeTypeInfo;
    }
    
    public SupportedChimeTypeOptionsInfo getCurrentChimeType() {
        return currentChimeType;
    }
    
    public void setCanSetWedgeType(boolean s) {
        canSetWedgeType = s;
    }
    
    public boolean canSetWedgeType() {
        return canSetWedgeType;
    }
    
    public void setCurrentWedgeTypeValue(int wedgeType) {
        currentWedgeTypeValue = wedgeType;
    }
    
    public int getCurrentWedgeTypeValue() {
        return currentWedgeTypeValue;
    }
    
    public void setWedgeTypeOptionsList(ArrayList<DoorbellSettingsOptionsListItem> libList) {
        wedgeTypeOptionsList = libList;
        // Replacing the wedge list refreshes the strings, but currentWedgeTypeValue is left as is
        // and may no longer match any item.
        wedgeTypeOptionsListStrings = getStringListHelper(libList);
    }
    
    public ArrayList<DoorbellSettingsOptionsListItem> getWedgeTypeOptionsList() {
        return wedgeTypeOptionsList;
    }
    
    public String[] getWedgeTypeOptionsListStrings() {
        return wedgeTypeOptionsListStrings;
    }
    
    public String[] getMotionDetectionOptionsListStrings() {
        return motionDetectionOptionsListStrings;
    }
    
    public int getCurrentMotionThresholdLevel() {
        return currentMotionThresholdLevel;
    }
    
    public void setCurrentMotionThresholdLevel(int level) {
        currentMotionThresholdLevel = level;
    }
    //endregion
    
    public void setLedMin(int min) {
        ledMin = min;
    }
    
    public int getLedMax() {
        return ledMax;
    }
    
    public void setLedMax(int max) {
        ledMax = max;
    }
    
    public boolean canControlLEDIntensity() {
        return canControlLEDIntensity;
    }
    
    public void setCanControlLEDIntensity(boolean b) {
        canControlLEDIntensity = b;
    }
    
    public void setCanTurnOffDeviceLED(boolean b) {
        canTurnOffDeviceLED = b;
    }
    
    public boolean canTurnOffDeviceLED() {
        return canTurnOffDeviceLED;
    }
    
    public void setCanControlIRLED(boolean b) {
        canControlIRLED = b;
    }
    
    public boolean canControlIRLED() {
        return canControlIRLED;
    }
    
    public void setIrLEDEnabled(boolean isEnabled) {
        irLEDEnabled = isEnabled;
    }
    
    public boolean irLEDEnabled() {
        return irLEDEnabled;
    }
    
    public boolean canControlLEDColor() {
        return canControlLEDColor;
    }
    
    public void setCanControlLEDColor(boolean canControlLEDColor) {
        this.canControlLEDColor = canControlLEDColor;
    }
    
    public boolean canSetIndoorChime() {
        return canSetIndoorChime;
    }
    
    public void setCanSetIndoorChime(boolean b) {
        this.canSetIndoorChime = b;
    }
    
    public boolean canSetOutdoorDoorChimeLevel() {
        return canSetOutdoorDoorChimeLevel;
    }
    
    public void setCanSetOutdoorDoorChimeLevel(boolean canSetOutdoorDoorChimeLevel) {
        this.canSetOutdoorDoorChimeLevel = canSetOutdoorDoorChimeLevel;
    }

    public boolean canSetMotionParameters() {
        return canSetMotionParameters;
    }
    
    public void setCanSetMotionParameters(boolean canSetMotionParameters) {
        this.canSetMotionParameters = canSetMotionParameters;
    }
    
    public DoorbellSettingsOptionsListItem getCurrentWedgeType() {
        // Example: value 2 with items valued 1, 2, 3 returns the second item; value 5 returns a
        // new empty item. If the wedge list was never set, the loop in the helper throws
        // NullPointerException.
        return getOptionsListItemFromInt(currentWedgeTypeValue, getWedgeTypeOptionsList());
    }
    
    public void setCanControlSpeakerVolume(boolean canControlSpeakerVolume) {
        this.canControlSpeakerVolume = canControlSpeakerVolume;
    }
    
    public boolean canControlSpeakerVolume() {
        return canControlSpeakerVolume;
    }
    
    public void setSpeakerVolume(int speakerVolume) {
        this.speakerVolume = speakerVolume;
    }
    
    public int getSpeakerVolume() {
        return speakerVolume;
    }
    
    public void setSpeakerVolumeMin(int speakerVolumeMin) {
        this.speakerVolumeMin = speakerVolumeMin;
    }
    
    public void setSpeakerVolumeMax(int speakerVolumeMax) {
        this.speakerVolumeMax = speakerVolumeMax;
    }
    
    public int getSpeakerVolumeMax() {
        return speakerVolumeMax;
    }
    
    public void setSpeakerVolumeStep(int speakerVolumeStep) {
        this.speakerVolumeStep = speakerVolumeStep;
    }
    
    public int getSpeakerVolumeStep() {
        return speakerVolumeStep;
    }
    
    public boolean canSetResolutionAndQuality() {
        return canSetResolutionAndQuality;
    }
    
    public void setCanSetResolutionAndQuality(boolean canSetResolutionAndQuality) {
        this.canSetResolutionAndQuality = canSetResolutionAndQuality;
    }
    
    public String getResolutionAndQualityTitle() {
        return resolutionAndQualityTitle;
    }
    
    public void setResolutionAndQualityTitle(String resolutionAndQualityTitle) {
        this.resolutionAndQualityTitle = resolutionAndQualityTitle;
    }
    
    public ArrayList<DoorbellSettingsOptionsListItem> getResolutionAndQualityOptionsList() {
        return resolutionAndQualityOptionsList;
    }
    
    public void setResolutionAndQualityOptionsList(ArrayList<DoorbellSettingsOptionsListItem> resolutionAndQualityOptionsList) {
        this.resolutionAndQualityOptionsList = resolutionAndQualityOptionsList;
        // Keeps the strings array in step with the list, so getResolutionAndQualityOptionsStrings
        // lists the same items in the same order.
        this.resolutionAndQualityOptionsListStrings = getStringListHelper(resolutionAndQualityOptionsList);
    }
    
    public String[] getResolutionAndQualityOptionsStrings() {
        return this.resolutionAndQualityOptionsListStrings;
    }
    
    public void setCurrentResolutionAndQuality(int currentResolutionAndQuality) {
        this.currentResolutionAndQuality = currentResolutionAndQuality;
    }
    
    public DoorbellSettingsOptionsListItem getCurrentResolutionAndQuality() {
        // Resolves the stored int the same way getCurrentWedgeType does;
        // getCurrentResolutionAndQualityValue returns the raw int instead.
        return getOptionsListItemFromInt(currentResolutionAndQuality, resolutionAndQualityOptionsList);
    }
    
    public int getCurrentResolutionAndQualityValue() {
        return currentResolutionAndQuality;
    }
    
    //region private helpers
    private DoorbellSettingsOptionsListItem getOptionsListItemFromInt(int val, ArrayList<DoorbellSettingsOptionsListItem> optionsListItems) {
        // Linear scan in list order; if two items share a value, the first one wins.
        for (DoorbellSettingsOptionsListItem listItem : optionsListItems) {
            if (val == listItem.getValue()) {
                return listItem;
            }
        }
        
        // Falls back to a new default item rather than null, so callers never get null but must
        // treat this item as "no match"; a new instance is made on each call.
        return new DoorbellSettingsOptionsListItem();
    }
    
    private String[] getStringListHelper(ArrayList<? extends DoorbellSettingsOptionsListItem> list) {
        // The array has exactly one slot per list entry, so an empty list gives an empty array.
        // Example: items showing "Low" and "High" give ["Low", "High"].
        String[] result = new String[list.size()];
        
        for (int i = 0; i < list.size(); i++) {
            // Position i in the array always corresponds to position i in the list, so an index
            // chosen from the strings maps straight back to the list item.
            result[i] = list.get(i).getDisplayText();
        }
        
        return result;
    }
    //endregion

}

/*
 * Holds the latest polled state of one thermostat and is compared against the previous copy to
 * tell whether anything changed. The setters store the very list and map objects they are given,
 * and the getters return them without copying. So changes made through a returned collection alter
 * this item and its equality. To cross Android components it writes itself to a Parcel as one
 * Serializable object, and private writeObject and readObject hooks carry the parent's id and
 * customer id in a fixed order. equals compares every field except the parsed temperature date.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One thermostat as reported by the server: its modes, set points (acSetBack is the cooling set
 * point, heaterSetBack the heating one), the limits and step for changing them, fan modes, remote
 * temperature sensors, preset set points and any energy event it takes part in.
 * <p>
 * It is parcelled through Java serialization; the id and customer id of UberPollItem are written
 * by writeObject, since UberPollItem itself is not Serializable.
 */
public class ThermostatItem extends UberPollItem implements Parcelable, Serializable, MultiStateItem {

    /**
     * Java serialization compares this number with the one stored in the stream and refuses to
     * read a stream whose number differs.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty string, not null, so both name overrides return a string even before the
     * item is filled.
     */
    private String mThermostatName = "";
    private int mTemperatureMode = 0;
    private int mProgrammingMode = 0;
    /**
     * A double, so fractional values such as 72.5 can be stored, unlike the int limits below.
     */
    private double mAcSetBack = 0;
    private double mHeaterSetBack = 0;
    private int mCurrentFanMode = 0;
    private boolean mSupportsFanMode = false;
    private ArrayList<Integer> mSupportedFanModesList = new ArrayList<>();
    /**
     * Each FanMode entry is serialized with this item by writeToParcel, so that only works if
     * FanMode is Serializable.
     */
    private ArrayList<FanMode> mSupportedFanModeAndDurationList = new ArrayList<>();
    private ArrayList<Integer> mSupportedModesList = new ArrayList<>();
    private boolean mSupportsSchedules = false;
    /**
     * The limits are ints while the set points are doubles, so a set point such as 72.5 is checked
     * against whole-number bounds.
     */
    private int mMinValidCoolTemp = 0;
    private int mMaxValidCoolTemp = 0;
    private int mMinValidHeatTemp = 0;
    private int mMaxValidHeatTemp = 0;
    /**
     * Defaults to 1 rather than 0, so an item that was never filled still has a non-zero step.
     */
    private double mSetpointStepValue = 1;
    private boolean mNeedsSetup = false;
    /**
     * The selected and eligible id lists are independent. No method here keeps the selected ids
     * within the eligible ones.
     */
    private ArrayList<Integer> mSelectedRemoteTemperatureSensorIdsList = new ArrayList<>();
    private ArrayList<Integer> mEligibleRemoteTemperatureSensorIdsList = new ArrayList<>();
    private boolean mSupportsRemoteTempSensorPairing = false;
    /**
     * Its elements are ThermostatEventTransparencyItem objects, which implement Serializable, so
     * the list can be written with this item.
     */
    private ArrayList<ThermostatEventTransparencyItem> mEventTransparencyList = new ArrayList<>();
    /**
     * Defaults to Unavailable rather than null.
     */
    private PeakProtectSubscriptionStatusEnum mPeakProtectSubscriptionStatusEnum = PeakProtectSubscriptionStatusEnum.Unavailable;
    private double mCurrentTemperature = 0;
    private double mForwardingAmbientTemperature = 0;
    private String mCurrentTemperatureDate = "";
    /**
     * Set apart from the date string; no method here keeps the two in step. Only the string takes
     * part in equals, so two items that differ only in this field count as equal.
     */
    private Date mCurrentTemperatureDateParsed = null;
    private int mHumidityDisplayValue = -1;
    private boolean mHumidityDisplayValueSupported = false;
    /**
     * Preset set points are keyed by an integer preset code. HashMap equality ignores insertion
     * order but needs the same keys with equal values.
     */
    private HashMap<Integer, Double> mHeatPresetSetpointMap = new HashMap<>();
    private HashMap<Integer, Double> mCoolPresetSetpointMap = new HashMap<>();
    /**
     * The id list stored under each preset code must match element by element and in order for two
     * items to be equal.
     */
    private HashMap<Integer, ArrayList<Integer>> mHeatPresetRtsMap = new HashMap<>();
    private HashMap<Integer, ArrayList<Integer>> mCoolPresetRtsMap = new HashMap<>();
    private boolean mSupportsHvacAnalytics = false;
    private int mTempUnits = 0;
    /**
     * Empty strings by default, so the URL and its description are null only if a setter stores
     * null.
     */
    private String mThirdPartySettingsUrl = "";
    private String mThirdPartySettingsUrlDesc = "";
    private boolean mSupportsThirdPartySettings = false;
    private boolean mSupportsAdvancedConfiguration = false;
    private boolean mSupportsCustomSetpointInSchedules = false;
    /**
     * Compared in equals, so two polls with identical thermostat data still differ if only one has
     * this flag set.
     */
    private boolean mUpdateCommandWasSent = false;

    /**
     * A public no-argument constructor; the fields keep the defaults above until the setters fill
     * them.
     */
    public ThermostatItem() {
    }

    /**
     * Both name overrides return the same field.
     */
    @Override
    public String getName() {
        return mThermostatName;
    }

    @Override
    public String getItemName() {
        return mThermostatName;
    }

    @Override
    public int getItemId() {
        return getId();
    }

    /**
     * The temperature mode is the state shown for the thermostat.
     */
    @Override
    public int getItemStatus() {
        return mTemperatureMode;
    }

    /**
     * The same value as getItemId: the id kept by UberPollItem.
     */
    public int getDeviceId() {
        return getId();
    }

    public String getThermostatName() {
        return mThermostatName;
    }

    public void setThermostatName(String value) {
        mThermostatName = value;
    }

    public int getTemperatureMode() {
        return mTemperatureMode;
    }

    public void setTemperatureMode(int value) {
        mTemperatureMode = value;
    }

    public int getProgrammingMode() {
        return mProgrammingMode;
    }

    public void setProgrammingMode(int value) {
        mProgrammingMode = value;
    }

    public double getAcSetBack() {
        return mAcSetBack;
    }

    public void setAcSetBack(double value) {
        mAcSetBack = value;
    }

    public double getHeaterSetBack() {
        return mHeaterSetBack;
    }

    public void setHeaterSetBack(double value) {
        mHeaterSetBack = value;
    }

    public int getCurrentFanMode() {
        return mCurrentFanMode;
    }

    public void setCurrentFanMode(int value) {
        mCurrentFanMode = value;
    }

    public boolean getSupportsFanMode() {
        return mSupportsFanMode;
    }

    public void setSupportsFanMode(boolean value) {
        mSupportsFanMode = value;
    }

    public ArrayList<Integer> getSupportedFanModesList() {
        return mSupportedFanModesList;
    }

    /**
     * A null argument is stored as given. equals copes with null through Objects.equals, but code
     * that iterates the returned list would fail on it.
     */
    public void setSupportedFanModesList(ArrayList<Integer> value) {
        mSupportedFanModesList = value;
    }

    public ArrayList<FanMode> getSupportedFanModeAndDurationList() {
        return mSupportedFanModeAndDurationList;
    }

    public void setSupportedFanModeAndDurationList(ArrayList<FanMode> value) {
        mSupportedFanModeAndDurationList = value;
    }

    public ArrayList<Integer> getSupportedModesList() {
        return mSupportedModesList;
    }

    public void setSupportedModesList(ArrayList<Integer> value) {
        mSupportedModesList = value;
    }

    public boolean getSupportsSchedules() {
        return mSupportsSchedules;
    }

    public void setSupportsSchedules(boolean value) {
        mSupportsSchedules = value;
    }

    public int getMinValidCoolTemp() {
        return mMinValidCoolTemp;
    }

    public void setMinValidCoolTemp(int value) {
        mMinValidCoolTemp = value;
    }

    public int getMaxValidCoolTemp() {
        return mMaxValidCoolTemp;
    }

    public void setMaxValidCoolTemp(int value) {
        mMaxValidCoolTemp = value;
    }

    public int getMinValidHeatTemp() {
        return mMinValidHeatTemp;
    }

    public void setMinValidHeatTemp(int value) {
        mMinValidHeatTemp = value;
    }

    public int getMaxValidHeatTemp() {
        return mMaxValidHeatTemp;
    }

    public void setMaxValidHeatTemp(int value) {
        mMaxValidHeatTemp = value;
    }

    public double getSetpointStepValue() {
        return mSetpointStepValue;
    }

    public void setSetpointStepValue(double value) {
        mSetpointStepValue = value;
    }

    public boolean getNeedsSetup() {
        return mNeedsSetup;
    }

    public void setNeedsSetup(boolean value) {
        mNeedsSetup = value;
    }

    public ArrayList<Integer> getSelectedRemoteTemperatureSensorIdsList() {
        return mSelectedRemoteTemperatureSensorIdsList;
    }

    public void setSelectedRemoteTemperatureSensorIdsList(ArrayList<Integer> value) {
        mSelectedRemoteTemperatureSensorIdsList = value;
    }

    public ArrayList<Integer> getEligibleRemoteTemperatureSensorIdsList() {
        return mEligibleRemoteTemperatureSensorIdsList;
    }

    public void setEligibleRemoteTemperatureSensorIdsList(ArrayList<Integer> value) {
        mEligibleRemoteTemperatureSensorIdsList = value;
    }

    public boolean supportsRemoteTempSensorPairing() {
        return mSupportsRemoteTempSensorPairing;
    }

    public void setSupportsRemoteTempSensorPairing(boolean value) {
        mSupportsRemoteTempSensorPairing = value;
    }

    public ArrayList<ThermostatEventTransparencyItem> getEventTransparencyList() {
        return mEventTransparencyList;
    }

    public void setEventTransparencyList(ArrayList<ThermostatEventTransparencyItem> value) {
        mEventTransparencyList = value;
    }

    public PeakProtectSubscriptionStatusEnum getPeakProtectSubscriptionStatusEnum() {
        return mPeakProtectSubscriptionStatusEnum;
    }

    public void setPeakProtectSubscriptionStatusEnum(PeakProtectSubscriptionStatusEnum value) {
        mPeakProtectSubscriptionStatusEnum = value;
    }

    public double getCurrentTemperature() {
        return mCurrentTemperature;
    }

    public void setCurrentTemperature(double value) {
        mCurrentTemperature = value;
    }

    public double getForwardingAmbientTemperature() {
        return mForwardingAmbientTemperature;
    }

    public void setForwardingAmbientTemperature(double value) {
        mForwardingAmbientTemperature = value;
    }

    public String getCurrentTemperatureDate() {
        return mCurrentTemperatureDate;
    }

    public void setCurrentTemperatureDate(String value) {
        mCurrentTemperatureDate = value;
    }

    public Date getCurrentTemperatureDateParsed() {
        return mCurrentTemperatureDateParsed;
    }

    public void setCurrentTemperatureDateParsed(Date value) {
        mCurrentTemperatureDateParsed = value;
    }

    public int getHumidityDisplayValue() {
        return mHumidityDisplayValue;
    }

    public void setHumidityDisplayValue(int value) {
        mHumidityDisplayValue = value;
    }

    public boolean humidityDisplayValueSupported() {
        return mHumidityDisplayValueSupported;
    }

    public void setHumidityDisplayValueSupported(boolean value) {
        mHumidityDisplayValueSupported = value;
    }

    public HashMap<Integer, Double> getHeatPresetSetpointMap() {
        return mHeatPresetSetpointMap;
    }

    public void setHeatPresetSetpointMap(HashMap<Integer, Double> value) {
        mHeatPresetSetpointMap = value;
    }

    public HashMap<Integer, Double> getCoolPresetSetpointMap() {
        return mCoolPresetSetpointMap;
    }

    public void setCoolPresetSetpointMap(HashMap<Integer, Double> value) {
        mCoolPresetSetpointMap = value;
    }

    public HashMap<Integer, ArrayList<Integer>> getHeatPresetRtsMap() {
        return mHeatPresetRtsMap;
    }

    public void setHeatPresetRtsMap(HashMap<Integer, ArrayList<Integer>> value) {
        mHeatPresetRtsMap = value;
    }

    public HashMap<Integer, ArrayList<Integer>> getCoolPresetRtsMap() {
        return mCoolPresetRtsMap;
    }

    public void setCoolPresetRtsMap(HashMap<Integer, ArrayList<Integer>> value) {
        mCoolPresetRtsMap = value;
    }

    public boolean getSupportsHvacAnalytics() {
        return mSupportsHvacAnalytics;
    }

    public void setSupportsHvacAnalytics(boolean value) {
        mSupportsHvacAnalytics = value;
    }

    public int getTempUnits() {
        return mTempUnits;
    }

    public void setTempUnits(int value) {
        mTempUnits = value;
    }

    public String getThirdPartySettingsUrl() {
        return mThirdPartySettingsUrl;
    }

    public void setThirdPartySettingsUrl(String value) {
        mThirdPartySettingsUrl = value;
    }

    public String getThirdPartySettingsUrlDesc() {
        return mThirdPartySettingsUrlDesc;
    }

    public void setThirdPartySettingsUrlDesc(String value) {
        mThirdPartySettingsUrlDesc = value;
    }

    public boolean supportsThirdPartySettings() {
        return mSupportsThirdPartySettings;
    }

    public void setSupportsThirdPartySettings(boolean value) {
        mSupportsThirdPartySettings = value;
    }

    public boolean supportsAdvancedConfiguration() {
        return mSupportsAdvancedConfiguration;
    }

    public void setSupportsAdvancedConfiguration(boolean value) {
        mSupportsAdvancedConfiguration = value;
    }

    public boolean supportsCustomSetpointInSchedules() {
        return mSupportsCustomSetpointInSchedules;
    }

    public void setSupportsCustomSetpointInSchedules(boolean value) {
        mSupportsCustomSetpointInSchedules = value;
    }

    public boolean getUpdateCommandWasSent() {
        return mUpdateCommandWasSent;
    }

    public void setUpdateCommandWasSent(boolean value) {
        mUpdateCommandWasSent = value;
    }

    /**
     * defaultWriteObject writes this class's own fields first, and the two ints follow. readObject
     * must read them back in exactly this order, or the values land in the wrong fields or the
     * read fails.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(getId());
        out.writeInt(getCustomerId());
    }

    /**
     * defaultReadObject restores only this class's fields. The id and customer id are then put
     * back through the parent setters, from the two ints writeObject appended.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        setId(in.readInt());
        setCustomerId(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole item goes into the parcel as one serialized object, so a new field needs no
        // parcel code. Its type must be Serializable, though, or writing throws
        // NotSerializableException.
        dest.writeSerializable(this);
    }

    public static final Creator<ThermostatItem> CREATOR = new Creator<ThermostatItem>() {
        @Override
        public ThermostatItem createFromParcel(Parcel source) {
            // Reads back the object written by writeToParcel. The cast holds because only a
            // ThermostatItem is written there.
            return (ThermostatItem) source.readSerializable();
        }

        @Override
        public ThermostatItem[] newArray(int size) {
            return new ThermostatItem[size];
        }
    };

    /**
     * Equal when id, customer id and every reported value match, so a poll that changed nothing
     * does not count as an update.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ThermostatItem)) return false;
        ThermostatItem other = (ThermostatItem) o;
        // Doubles are compared with ==, so set points must match exactly. 72.0 equals 72.0, but
        // 72.0 does not equal 72.00001.
        return getId() == other.getId() && getCustomerId() == other.getCustomerId()
                && java.util.Objects.equals(mThermostatName, other.mThermostatName)
                && mTemperatureMode == other.mTemperatureMode
                && mProgrammingMode == other.mProgrammingMode
                && mAcSetBack == other.mAcSetBack
                && mHeaterSetBack == other.mHeaterSetBack
                && mCurrentFanMode == other.mCurrentFanMode
                && mSupportsFanMode == other.mSupportsFanMode
                && java.util.Objects.equals(mSupportedFanModesList, other.mSupportedFanModesList)
                && java.util.Objects.equals(mSupportedFanModeAndDurationList, other.mSupportedFanModeAndDurationList)
                && java.util.Objects.equals(mSupportedModesList, other.mSupportedModesList)
                && mSupportsSchedules == other.mSupportsSchedules
                && mMinValidCoolTemp == other.mMinValidCoolTemp
                && mMaxValidCoolTemp == other.mMaxValidCoolTemp
                && mMinValidHeatTemp == other.mMinValidHeatTemp
                && mMaxValidHeatTemp == other.mMaxValidHeatTemp
                && mSetpointStepValue == other.mSetpointStepValue
                && mNeedsSetup == other.mNeedsSetup
                && java.util.Objects.equals(mSelectedRemoteTemperatureSensorIdsList, other.mSelectedRemoteTemperatureSensorIdsList)
                && java.util.Objects.equals(mEligibleRemoteTemperatureSensorIdsList, other.mEligibleRemoteTemperatureSensorIdsList)
                && mSupportsRemoteTempSensorPairing == other.mSupportsRemoteTempSensorPairing
                && java.util.Objects.equals(mEventTransparencyList, other.mEventTransparencyList)
                && java.util.Objects.equals(mPeakProtectSubscriptionStatusEnum, other.mPeakProtectSubscriptionStatusEnum)
                && mCurrentTemperature == other.mCurrentTemperature
                && mForwardingAmbientTemperature == other.mForwardingAmbientTemperature
                && java.util.Objects.equals(mCurrentTemperatureDate, other.mCurrentTemperatureDate)
                && mHumidityDisplayValue == other.mHumidityDisplayValue
                && mHumidityDisplayValueSupported == other.mHumidityDisplayValueSupported
                && java.util.Objects.equals(mHeatPresetSetpointMap, other.mHeatPresetSetpointMap)
                && java.util.Objects.equals(mCoolPresetSetpointMap, other.mCoolPresetSetpointMap)
                && java.util.Objects.equals(mHeatPresetRtsMap, other.mHeatPresetRtsMap)
                && java.util.Objects.equals(mCoolPresetRtsMap, other.mCoolPresetRtsMap)
                && mSupportsHvacAnalytics == other.mSupportsHvacAnalytics
                && mTempUnits == other.mTempUnits
                && java.util.Objects.equals(mThirdPartySettingsUrl, other.mThirdPartySettingsUrl)
                && java.util.Objects.equals(mThirdPartySettingsUrlDesc, other.mThirdPartySettingsUrlDesc)
                && mSupportsThirdPartySettings == other.mSupportsThirdPartySettings
                && mSupportsAdvancedConfiguration == other.mSupportsAdvancedConfiguration
                && mSupportsCustomSetpointInSchedules == other.mSupportsCustomSetpointInSchedules
                && mUpdateCommandWasSent == other.mUpdateCommandWasSent
                ;
    }

    @Override
    public int hashCode() {
        // Built from the id, customer id, name, both mode codes and both set points, all of which
        // equals also compares, so equal items hash alike. Items that differ only in other fields
        // share a hash.
        return java.util.Objects.hash(getId(), getCustomerId(), mThermostatName, mTemperatureMode, mProgrammingMode, mAcSetBack, mHeaterSetBack);
    }
}

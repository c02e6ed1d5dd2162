/*
 * Holds a security-status snapshot: alarm, trouble, arming-state and sensor-status lists plus
 * flags. The snapshot can be filled from a GetDashboardResponse, which copies the token status,
 * these lists and the trouble-beeps flag. process runs the base processing and then derives two
 * flags from the sensor list: whether any non-security sensors exist, and whether all of them are
 * flex sensors. equals and hashCode use the four lists and two booleans but leave out the derived
 * sensor flags.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class GetCurrentStatusNewResponse extends BaseResponse {
    private ArrayList<AlarmItem> mAlarmItems;
    private ArrayList<TroubleItem> mTroubleItems;
    private ArrayList<ArmingStateItem> mArmingStateItems;
    private ArrayList<SensorStatusItem> mSensorStatusItems;
    private boolean mHasNonSecuritySensors;
    private boolean mHasOnlyFlexSensors;
    private boolean mHasSearchRadius;
    private boolean mShouldShowTroubleBeepsRow;

    public GetCurrentStatusNewResponse() {
    }

    /**
     * The lists are shared with the dashboard response, not copied; the derived sensor flags stay
     * false until process runs.
     */
    public GetCurrentStatusNewResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        setAlarmItems(response.getAlarmItems());
        setTroubleItems(response.getTroubleItems());
        setArmingStateItems(response.getArmingStateItems());
        setSensorStatusItems(response.getSensorStatusItems());
        setShouldShowTroubleBeepsRow(response.getShouldShowTroubleBeepsRow());
    }

    public boolean getShouldShowTroubleBeepsRow() {
        return mShouldShowTroubleBeepsRow;
    }

    public void setShouldShowTroubleBeepsRow(boolean shouldShowTroubleBeepsRow) {
        this.mShouldShowTroubleBeepsRow = shouldShowTroubleBeepsRow;
    }

    public ArrayList<AlarmItem> getAlarmItems() {
        return mAlarmItems;
    }

    public ArrayList<TroubleItem> getTroubleItems() {
        // A null trouble list becomes a new empty list on each call, so callers never see null,
        // but anything added to that returned list is not kept.
        return mTroubleItems == null ? new ArrayList<>() : mTroubleItems;
    }

    public void setAlarmItems(ArrayList<AlarmItem> alarmItems) {
        mAlarmItems = alarmItems;
    }

    public void setTroubleItems(ArrayList<TroubleItem> troubleItems) {
        mTroubleItems = troubleItems;
    }

    public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems) {
        mArmingStateItems = armingStateItems;
    }

    public void setSensorStatusItems(ArrayList<SensorStatusItem> sensorStatusItems) {
        mSensorStatusItems = sensorStatusItems;
    }

    public boolean hasNonSecuritySensors() {
        return mHasNonSecuritySensors;
    }

    public void setHasNonSecuritySensors(boolean hasNonSecuritySensors) {
        this.mHasNonSecuritySensors = hasNonSecuritySensors;
    }

    public boolean hasOnlyFlexSensors() {
        return mHasOnlyFlexSensors;
    }

    public void setHasOnlyFlexSensors(boolean hasOnlyFlexSensors) {
        this.mHasOnlyFlexSensors = hasOnlyFlexSensors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so an instance of a subclass never equals an instance
        // of this class.
        if (o == null || GetCurrentStatusNewResponse.class != o.getClass()) return false;

        GetCurrentStatusNewResponse that = (GetCurrentStatusNewResponse) o;

        // mHasNonSecuritySensors and mHasOnlyFlexSensors are not compared, so the same data before
        // and after process still counts as equal.
        if (mHasSearchRadius != that.mHasSearchRadius) return false;
        if (mShouldShowTroubleBeepsRow != that.mShouldShowTroubleBeepsRow) return false;
        if (mAlarmItems != null ? !mAlarmItems.equals(that.mAlarmItems) : that.mAlarmItems != null)
            return false;
        if (mTroubleItems != null ? !mTroubleItems.equals(that.mTroubleItems) : that.mTroubleItems != null)
            return false;
        if (mArmingStateItems != null ? !mArmingStateItems.equals(that.mArmingStateItems) : that.mArmingStateItems != null)
            return false;
        return mSensorStatusItems != null ? mSensorStatusItems.equals(that.mSensorStatusItems) : that.mSensorStatusItems == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields equals checks, with 31 as the multiplier and 0 for a null list,
        // so equal objects hash alike.
        int result = mAlarmItems != null ? mAlarmItems.hashCode() : 0;
        result = 31 * result + (mTroubleItems != null ? mTroubleItems.hashCode() : 0);
        result = 31 * result + (mArmingStateItems != null ? mArmingStateItems.hashCode() : 0);
        result = 31 * result + (mSensorStatusItems != null ? mSensorStatusItems.hashCode() : 0);
        result = 31 * result + (mHasSearchRadius ? 1 : 0);
        result = 31 * result + (mShouldShowTroubleBeepsRow ? 1 : 0);
        return result;
    }

    @Override
    public void process(AlarmApplication app, ModelManager modelManager, IMultiSystemAccessManager msaManager) {
        super.process(app, modelManager, msaManager);

        if (mSensorStatusItems != null) {
            // Keeps only the sensors whose isSecuritySensor is false.
            List<SensorStatusItem> nonSecuritySensors = CollectionsKt.filterNot(mSensorStatusItems, SensorStatusItem::isSecuritySensor);

            boolean hasNonSecuritySensors = !nonSecuritySensors.isEmpty();
            // The emptiness guard matters because all() is true on an empty list. Example:
            // [security, flex, flex] gives true and true; [security, flex, other] gives true and
            // false; [security] gives false and false.
            boolean hasOnlyFlexSensors = hasNonSecuritySensors && CollectionsKt.all(nonSecuritySensors,
                    SensorStatusItem::isFlexSensor);

            setHasNonSecuritySensors(hasNonSecuritySensors);
            setHasOnlyFlexSensors(hasOnlyFlexSensors);
        } else {
            // A null sensor list resets both flags to false, overwriting any values set earlier
            // through the setters.
            setHasNonSecuritySensors(false);
            setHasOnlyFlexSensors(false);
        }
    }
}

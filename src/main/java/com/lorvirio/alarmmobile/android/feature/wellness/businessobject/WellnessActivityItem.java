package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

import java.util.ArrayList;

/**
 * A WellnessSensor with a list of its activity, specifically Open Closes and Notifications.
 */
public class WellnessActivityItem {
    /**
     * Id of the sensor
     */
    private int mSensorId;
    /**
     * Name of the sensor
     */
    private String mSensorName;
    /**
     * Location of the sensor
     */
    private String mSensorLocation;
    /*
     * Sensor type id
     */
    private int mSensorType;
    /**
     *  WellnessActivityItem enumerated status
     */
    private int mSensorStatus;
    /**
     * Open Close Activity for this sensor
     */
    private ArrayList<WellnessSensorActivityItem> mOpenCloseEvents;
    /**
     * Notification Activity for this sensor
     */
    private ArrayList<WellnessSensorActivityItem> mNotificationEvents;

    /***************************************
     * Getters
     ***************************************/

    public String getSensorName() {
        return mSensorName;
    }

    public String getSensorLocation() {
        return mSensorLocation;
    }

    public int getSensorType() {
        return mSensorType;
    }

    /**
     * Raw status number. No mapping to named values is done here.
     */
    public int getSensorStatus() {
        return mSensorStatus;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setOpenCloseEvents is called.
     */
    public ArrayList<WellnessSensorActivityItem> getOpenCloseEvents() {
        return mOpenCloseEvents;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setNotificationEvents is
     * called.
     */
    public ArrayList<WellnessSensorActivityItem> getNotificationEvents() {
        return mNotificationEvents;
    }

    /***************************************
     * Setters
     ***************************************/

    public void setSensorId(int sensorId) {
        this.mSensorId = sensorId;
    }

    public void setSensorName(String sensorName) {
        this.mSensorName = sensorName;
    }

    public void setSensorLocation(String sensorLocation) {
        this.mSensorLocation = sensorLocation;
    }

    public void setSensorType(int sensorType) {
        this.mSensorType = sensorType;
    }

    public void setSensorStatus(int sensorStatus) {
        this.mSensorStatus = sensorStatus;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list show through this item.
     */
    public void setOpenCloseEvents(ArrayList<WellnessSensorActivityItem> openCloseEvents) {
        this.mOpenCloseEvents = openCloseEvents;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list show through this item.
     */
    public void setNotificationEvents(ArrayList<WellnessSensorActivityItem> notificationEvents) {
        this.mNotificationEvents = notificationEvents;
    }
}

/*
 * Holds a car's latest reported state on top of UberPollItem: engine status, location, last trip,
 * issues, name, fuel and battery values. The device id is another name for the inherited id, and
 * equality looks only at that id. The engine status date arrives as a string and is parsed with
 * BaseStringUtils.parseGmtXmlDate.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CarItem extends UberPollItem implements Serializable {

	private boolean mEngineOn;
	private Date mEngineStatusDate;
	private CarLocationItem mLastKnownLocation;
	private TripItem mLastTrip;
	private List<CarIssueItem> mIssuesList;
	private boolean mNeedsStatusUpdate;
	private String mName;
	private boolean mSupportsFuelLevel;
	/**
	 * Boxed, so a fuel level can be absent (null) apart from the separate supports-fuel-level
	 * flag.
	 */
	private Integer mFuelLevel;
	private Double mBatteryVoltage;
	private boolean mHasLowBattery;

	/**
	 * Delegates to the inherited id, so getDeviceId and getId always return the same value.
	 */
	public int getDeviceId() {
		return getId();
	}

	/**
	 * Writes the inherited id, so this changes what equals compares.
	 */
	public void setDeviceId(int deviceId) {
		setId(deviceId);
	}

	/**
	 * Returns this class's own name field in place of the inherited getName.
	 */
	@Override
	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public boolean isEngineOn() {
		return mEngineOn;
	}

	public void setEngineOn(boolean engineOn) {
		this.mEngineOn = engineOn;
	}

	public Date getEngineStatusDate() {
		return mEngineStatusDate;
	}

	public void setEngineStatusDate(String engineStatusDate) {
		// A null string leaves the previously stored date in place instead of clearing it.
		if (engineStatusDate != null) {
			mEngineStatusDate = BaseStringUtils.parseGmtXmlDate(engineStatusDate);
		}
	}

	public boolean getSupportsFuelLevel() {
		return mSupportsFuelLevel;
	}

	public void setSupportsFuelLevel(boolean mSupportsFuelLevel) {
		this.mSupportsFuelLevel = mSupportsFuelLevel;
	}

	public void setNeedsStatusUpdate(boolean needsStatusUpdate) {
		mNeedsStatusUpdate = needsStatusUpdate;
	}

	public boolean getNeedsStatusUpdate() {
		return mNeedsStatusUpdate;
	}

	public Integer getFuelLevel() {
		return mFuelLevel;
	}

	public void setFuelLevel(Integer mFuelLevel) {
		this.mFuelLevel = mFuelLevel;
	}

	public void setBatteryVoltage(Double batteryVoltage) {
		mBatteryVoltage = batteryVoltage;
	}

	public CarLocationItem getLastKnownLocation() {
		return mLastKnownLocation;
	}

	public void setLastKnownLocation(CarLocationItem lastKnownLocation) {
		mLastKnownLocation = lastKnownLocation;
	}

	public void setLastTrip(TripItem mLastTrip) {
		this.mLastTrip = mLastTrip;
	}

	public List<CarIssueItem> getIssuesList() {
		return mIssuesList;
	}

	public void setIssuesList(List<CarIssueItem> issuesList) {
		mIssuesList = issuesList;
	}

	public boolean hasLowBattery() {
		return mHasLowBattery;
	}

	public void setHasLowBattery(boolean hasLowBattery) {
		mHasLowBattery = hasLowBattery;
	}

	@Override
	public boolean equals(Object o) {
		// Any CarItem, a subclass included, with the same id is equal regardless of engine,
		// location, issues or name. For example, two snapshots of device 7 taken at different
		// times are equal.
		return o instanceof CarItem && ((CarItem) o).getId() == this.getId();
	}
}

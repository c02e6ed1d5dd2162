package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Serializable holder for one alert raised during a trip. Equality covers all five fields, so two
 * alerts with identical values compare equal.
 */
public class TripAlertItem implements Serializable {

	private int mAlertTypeId;
	private String mAlertDesc;
	private String mAlertDetails;
	private Date mAlertDate;
	private CarLocationItem mAlertLocation;

	/**
	 * @return the alertTypeId
	 */
	public int getAlertTypeId() {
		return mAlertTypeId;
	}

	/**
	 * @param alertTypeId the alertTypeId to set
	 */
	public void setAlertTypeId(int alertTypeId) {
		mAlertTypeId = alertTypeId;
	}

	/**
	 * @return the alertDesc
	 */
	public String getAlertDesc() {
		return mAlertDesc;
	}

	/**
	 * @param alertDesc the alertDesc to set
	 */
	public void setAlertDesc(String alertDesc) {
		mAlertDesc = alertDesc;
	}

	/**
	 * @return the alertDetails
	 */
	public String getAlertDetails() {
		return mAlertDetails;
	}

	/**
	 * @param alertDetails the alertDetails to set
	 */
	public void setAlertDetails(String alertDetails) {
		mAlertDetails = alertDetails;
	}

	/**
	 * @return the alertDate
	 */
	public Date getAlertDate() {
		return mAlertDate;
	}

	/**
	 * @param alertDate the alertDate to set
	 */
	public void setAlertDate(String alertDate) {
		// Takes the raw date string from the response and stores the parsed Date, so this setter's
		// type differs from the getter's.
		mAlertDate = BaseStringUtils.parseGmtXmlDate(alertDate);
	}

	/**
	 * @return the alertLocation
	 */
	public CarLocationItem getAlertLocation() {
		return mAlertLocation;
	}

	/**
	 * @param alertLocation the alertLocation to set
	 */
	public void setAlertLocation(CarLocationItem alertLocation) {
		mAlertLocation = alertLocation;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TripAlertItem tripAlertItem = (TripAlertItem) o;
		// Keep this field list in step with hashCode below. A field added to one but not the other
		// breaks hashed collections.
		return mAlertTypeId == tripAlertItem.mAlertTypeId &&
				Objects.equals(mAlertDesc, tripAlertItem.mAlertDesc) &&
				Objects.equals(mAlertDetails, tripAlertItem.mAlertDetails) &&
				Objects.equals(mAlertDate, tripAlertItem.mAlertDate) &&
				Objects.equals(mAlertLocation, tripAlertItem.mAlertLocation);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mAlertTypeId, mAlertDesc, mAlertDetails, mAlertDate,
			mAlertLocation);
	}
}

/*
 * Holds one map position with a heading and a date string. Unlike the other items, the date is
 * kept as the raw string, not parsed. Equality compares all four fields, and hashing uses the same
 * four.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import java.io.Serializable;
import java.util.Objects;

public class CarLocationItem implements Serializable {

	private double mLatitude;
	private double mLongitude;
	/**
	 * Only a setter exists for this field; it is read only by equals and hashCode.
	 */
	private String mLocationDate;
	private double mHeading;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public void setLocationDate(String locationDate) {
		this.mLocationDate = locationDate;
	}

	/**
	 * @return the heading
	 */
	public double getHeading() {
		return mHeading;
	}

	/**
	 * @param heading the heading to set
	 */
	public void setHeading(double heading) {
		mHeading = heading;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CarLocationItem carLocationItem = (CarLocationItem) o;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// how Objects.hash boxes these doubles, so equal items hash alike.
		return Double.compare(carLocationItem.mLatitude, mLatitude) == 0 &&
				Double.compare(carLocationItem.mLongitude, mLongitude) == 0 &&
				Double.compare(carLocationItem.mHeading, mHeading) == 0 &&
				Objects.equals(mLocationDate, carLocationItem.mLocationDate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mLatitude, mLongitude, mLocationDate, mHeading);
	}
}

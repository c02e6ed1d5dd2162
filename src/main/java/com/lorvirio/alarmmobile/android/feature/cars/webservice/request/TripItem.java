/*
 * Holds one trip's figures, start and end positions, alerts and a derived duration. Start and end
 * times arrive as strings and are turned into Date values by BaseStringUtils.parseGmtXmlDate. Each
 * time setter recomputes duration through CarUtils.getTrimmedDuration once the other date is
 * non-null, so the two setters may be called in either order. Trips sort by start time, while
 * equality and hashing cover every field, duration included.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TripItem implements Serializable, Comparable<TripItem> {

	private long mTripId;
	private Double mDistance;
	private Double mMileage;
	private Double mMaxSpeed;
	private Double mFuelConsumed;
	private int mDistanceUnits;
	private Date mStartDateUTC;
	private Date mEndDateUTC;
	private CarLocationItem mStartPosition;
	private CarLocationItem mEndPosition;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show up here and
	 * in equals and hashCode.
	 */
	private List<TripAlertItem> mTripAlertsList;
	/**
	 * Derived only: no setter writes it directly, and it stays 0 until a time setter runs while
	 * the other date is already non-null.
	 */
	private long duration;

	public long getTripId() {
		return mTripId;
	}

	public void setTripId(long tripId) {
		this.mTripId = tripId;
	}

	/**
	 * @return the distance
	 */
	public Double getDistance() {
		return mDistance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(Double distance) {
		mDistance = distance;
	}

	/**
	 * @return the mileage
	 */
	public Double getMileage() {
		return mMileage;
	}

	/**
	 * @param mileage the mileage to set
	 */
	public void setMileage(Double mileage) {
		mMileage = mileage;
	}

	/**
	 * @return the maxSpeed
	 */
	public Double getMaxSpeed() {
		return mMaxSpeed;
	}

	/**
	 * @param maxSpeed the maxSpeed to set
	 */
	public void setMaxSpeed(Double maxSpeed) {
		mMaxSpeed = maxSpeed;
	}

	/**
	 * @param fuelConsumed the fuelConsumed to set
	 */
	public void setFuelConsumed(Double fuelConsumed) {
		mFuelConsumed = fuelConsumed;
	}

	public Double getFuelConsumed() {
		return mFuelConsumed;
	}

	public int getDistanceUnits() {
		return mDistanceUnits;
	}

	public void setDistanceUnits(int distanceUnits) {
		mDistanceUnits = distanceUnits;
	}

	/**
	 * @return the startTimeUTC
	 */
	public Date getStartTimeUTC() {
		return mStartDateUTC;
	}

	/**
	 * @param startTimeUTC the startTimeUTC to set
	 */
	public void setStartTimeUTC(String startTimeUTC) {
		// A later call with a new start time also refreshes duration, because the end date is
		// still held.
		mStartDateUTC = BaseStringUtils.parseGmtXmlDate(startTimeUTC);

		// Without this guard the duration would be computed against a missing end date when the
		// start is set first; the end setter fills it in later instead.
		if (mEndDateUTC != null) {
			duration = CarUtils.getTrimmedDuration(mStartDateUTC, mEndDateUTC);
		}
	}

	/**
	 * @return the endTimeUTC
	 */
	public Date getEndTimeUTC() {
		return mEndDateUTC;
	}

	/**
	 * @param endTimeUTC the endTimeUTC to set
	 */
	public void setEndTimeUTC(String endTimeUTC) {
		mEndDateUTC = BaseStringUtils.parseGmtXmlDate(endTimeUTC);

		// Mirrors the check in setStartTimeUTC: if the end is set first, this skips, and setting
		// the start later computes the duration.
		if (mStartDateUTC != null) {
			duration = CarUtils.getTrimmedDuration(mStartDateUTC, mEndDateUTC);
		}
	}

	/**
	 * @return the startPosition
	 */
	public CarLocationItem getStartPosition() {
		return mStartPosition;
	}

	/**
	 * @param startPosition the startPosition to set
	 */
	public void setStartPosition(CarLocationItem startPosition) {
		mStartPosition = startPosition;
	}

	/**
	 * @return the endPosition
	 */
	public CarLocationItem getEndPosition() {
		return mEndPosition;
	}

	/**
	 * @param endPosition the endPosition to set
	 */
	public void setEndPosition(CarLocationItem endPosition) {
		mEndPosition = endPosition;
	}

	/**
	 * @return the tripAlertsList
	 */
	public List<TripAlertItem> getTripAlertsList() {
		return mTripAlertsList;
	}

	/**
	 * @param tripAlertsList the tripAlertsList to set
	 */
	public void setTripAlertsList(List<TripAlertItem> tripAlertsList) {
		mTripAlertsList = tripAlertsList;
	}

	/**
	 * Returns 0 for a trip whose start or end time has not yet been set to a non-null date.
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * Orders ascending by start date, so a trip starting at 08:00 comes before one starting at
	 * 09:30. Both trips need a non-null start date. Two distinct trips with the same start compare
	 * as 0 even though equals is false for them.
	 */
	@Override
	public int compareTo(TripItem tripItem) {
		return mStartDateUTC.compareTo(tripItem.getStartTimeUTC());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass() rather than instanceof means a subclass instance never equals a plain
		// TripItem.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TripItem tripItem = (TripItem) o;
		return mTripId == tripItem.mTripId &&
				mDistanceUnits == tripItem.mDistanceUnits &&
				duration == tripItem.duration &&
				Objects.equals(mDistance, tripItem.mDistance) &&
				Objects.equals(mMileage, tripItem.mMileage) &&
				Objects.equals(mMaxSpeed, tripItem.mMaxSpeed) &&
				Objects.equals(mFuelConsumed, tripItem.mFuelConsumed) &&
				Objects.equals(mStartDateUTC, tripItem.mStartDateUTC) &&
				Objects.equals(mEndDateUTC, tripItem.mEndDateUTC) &&
				Objects.equals(mStartPosition, tripItem.mStartPosition) &&
				Objects.equals(mEndPosition, tripItem.mEndPosition) &&
				Objects.equals(mTripAlertsList, tripItem.mTripAlertsList);
	}

	@Override
	public int hashCode() {
		// Hashes the same twelve fields that equals compares, so equal trips always get equal hash
		// codes.
		return Objects.hash(mTripId, mDistance, mMileage, mMaxSpeed, mFuelConsumed,
			mDistanceUnits, mStartDateUTC, mEndDateUTC, duration, mStartPosition,
			mEndPosition, mTripAlertsList);
	}
}

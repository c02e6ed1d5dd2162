/*
 * Holds one reported issue: a numeric type, a description, details, a date and a list of error
 * codes. The date is parsed from a string with BaseStringUtils.parseGmtXmlDate, and the other
 * values are stored as given.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CarIssueItem implements Serializable {

	private int mIssueTypeId;
	private String mIssueDesc;
	private Date mIssueDate;
	/**
	 * Has a setter but no getter here; within this class it is read only by equals and hashCode.
	 */
	private String mIssueDetails;
	private List<CarErrorCodeItem> mErrorCodeList;

	public int getIssueTypeId() {
		return mIssueTypeId;
	}

	public void setIssueTypeId(int issueTypeId) {
		this.mIssueTypeId = issueTypeId;
	}

	public String getIssueDesc() {
		return mIssueDesc;
	}

	public void setIssueDesc(String issueDesc) {
		this.mIssueDesc = issueDesc;
	}

	public Date getIssueDate() {
		return mIssueDate;
	}

	public void setIssueDate(String issueDate) {
		mIssueDate = BaseStringUtils.parseGmtXmlDate(issueDate);
	}

	public void setIssueDetails(String issueDetails) {
		this.mIssueDetails = issueDetails;
	}

	public List<CarErrorCodeItem> getErrorCodeList() {
		return mErrorCodeList;
	}

	/**
	 * A null list and an empty list both count as empty, so callers can test this before touching
	 * getErrorCodeList.
	 */
	public boolean isErrorCodeListEmpty() {
		return mErrorCodeList == null || mErrorCodeList.isEmpty();
	}

	public void setErrorCodeList(List<CarErrorCodeItem> errorCodeList) {
		this.mErrorCodeList = errorCodeList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CarIssueItem carIssueItem = (CarIssueItem) o;
		return mIssueTypeId == carIssueItem.mIssueTypeId &&
			Objects.equals(mIssueDesc, carIssueItem.mIssueDesc) &&
			Objects.equals(mIssueDate, carIssueItem.mIssueDate) &&
			Objects.equals(mIssueDetails, carIssueItem.mIssueDetails) &&
			Objects.equals(mErrorCodeList, carIssueItem.mErrorCodeList);
	}

	/**
	 * Combines the same five fields as equals, each multiplied in with 31 and a null field adding
	 * 0. For type 2 with all other fields null: 2, 62, 1922, 59582, then 1847042.
	 */
	@Override
	public int hashCode() {

		int result = mIssueTypeId;
		result = 31 * result + (mIssueDesc != null ? mIssueDesc.hashCode() : 0);
		result = 31 * result + (mIssueDate != null ? mIssueDate.hashCode() : 0);
		result = 31 * result + (mIssueDetails != null ? mIssueDetails.hashCode() : 0);
		result = 31 * result + (mErrorCodeList != null ? mErrorCodeList.hashCode() : 0);

		return result;
	}
}

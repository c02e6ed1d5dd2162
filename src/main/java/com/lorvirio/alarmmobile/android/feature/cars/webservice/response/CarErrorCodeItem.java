/*
 * Holds one error code, its details and its time; only the time is converted on the way in, from a
 * string to a Date through BaseStringUtils.parseGmtXmlDate, while the other two fields are stored
 * as given.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.Serializable;
import java.util.Date;

public class CarErrorCodeItem implements Serializable {

	private String mErrorCode;
	private String mErrorDetails;
	private Date mErrorDateUtc;

	public String getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(String errorCode) {
		mErrorCode = errorCode;
	}

	public String getErrorDetails() {
		return mErrorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		mErrorDetails = errorDetails;
	}

	public Date getErrorDateUtc() {
		return mErrorDateUtc;
	}

	public void setErrorDateUtc(String errorDateUtc) {
		mErrorDateUtc = BaseStringUtils.parseGmtXmlDate(errorDateUtc);
	}
}

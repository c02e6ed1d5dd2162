/*
 * Carries the result of refreshing the login parameters: flags and messages for legal agreements,
 * challenge codes and the service plan, the default customer id and account setup link, the user
 * engagement state, the customer login info and permissions, push and geo devices, and data for
 * the enterprise, new user setup and care receiver features. It extends BaseResponse and adds only
 * getters and setters. None of the setters checks or copies what it receives, so the values are
 * exactly what the code that fills this response put in.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverData;
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import java.util.List;

/**
 * The login parameters of the current session, fetched again without a new login: legal
 * agreement and service plan state, the default customer, the customers' permissions and the
 * data the login screens need.
 */
public class RefreshLoginParametersResponse extends BaseResponse
{
    /**
     * Defaults to false, so a response in which this field is never set reads as agreements not
     * accepted; its getter is named hasAcceptedLegalAgreements.
     */
    private boolean mHasAcceptedLegalAgreements;
    private boolean mChallengeCodeRequired;
    private String mLegalAgreementMessage;
    private String mInsufficientServicePlanMessage;
    /**
     * 0 until set; nothing here checks that it matches any entry in mCustomerPermissions.
     */
    private int mDefaultCustomerId;
    private String mAccountSetupUrl;
    /**
     * Starts as NOT_SET rather than null, so callers can compare it without a null check unless a
     * setter has passed null.
     */
    private UserEngagementStateEnum mUserEngagementStateEnum = UserEngagementStateEnum.NOT_SET;
    /**
     * Kept as a raw int next to the enum above; nothing in this class converts one into the other.
     */
    private int mCWEngagementStatus;
    /**
     * Object fields from here down have no defaults and stay null until set, so callers that read
     * them must handle null.
     */
    private CustomerLoginInfo mCustomerLoginInfo;
    /**
     * Both lists keep the references handed to their setters, so the response and the caller that
     * set them share the same list.
     */
    private List<CustomerPermissionItem> mCustomerPermissions;
    private List<PushGeoDevice> mPushGeoDevices;
    private EnterpriseProperties mEnterpriseProperties;
    private NewUserSetupData mNewUserSetupData;
    private AmbientCareReceiverData mAmbientCareReceiverData;

    public boolean hasAcceptedLegalAgreements()
    {
        return mHasAcceptedLegalAgreements;
    }

    public void setHasAcceptedLegalAgreements(boolean hasAcceptedLegalAgreements)
    {
        mHasAcceptedLegalAgreements = hasAcceptedLegalAgreements;
    }

    public boolean isChallengeCodeRequired()
    {
        return mChallengeCodeRequired;
    }

    public void setChallengeCodeRequired(boolean challengeCodeRequired)
    {
        mChallengeCodeRequired = challengeCodeRequired;
    }

    public String getLegalAgreementMessage()
    {
        return mLegalAgreementMessage;
    }

    public void setLegalAgreementMessage(String legalAgreementMessage)
    {
        mLegalAgreementMessage = legalAgreementMessage;
    }

    public String getInsufficientServicePlanMessage()
    {
        return mInsufficientServicePlanMessage;
    }

    public void setInsufficientServicePlanMessage(String insufficientServicePlanMessage)
    {
        mInsufficientServicePlanMessage = insufficientServicePlanMessage;
    }

    public int getDefaultCustomerId()
    {
        return mDefaultCustomerId;
    }

    public void setDefaultCustomerId(int defaultCustomerId)
    {
        mDefaultCustomerId = defaultCustomerId;
    }

    public String getAccountSetupUrl()
    {
        return mAccountSetupUrl;
    }

    public void setAccountSetupUrl(String accountSetupUrl)
    {
        mAccountSetupUrl = accountSetupUrl;
    }

    public UserEngagementStateEnum getUserEngagementStateEnum()
    {
        return mUserEngagementStateEnum;
    }

    public void setUserEngagementStateEnum(UserEngagementStateEnum userEngagementStateEnum)
    {
        mUserEngagementStateEnum = userEngagementStateEnum;
    }

    public int getCWEngagementStatus()
    {
        return mCWEngagementStatus;
    }

    public void setCWEngagementStatus(int cWEngagementStatus)
    {
        mCWEngagementStatus = cWEngagementStatus;
    }

    public CustomerLoginInfo getCustomerLoginInfo()
    {
        return mCustomerLoginInfo;
    }

    public void setCustomerLoginInfo(CustomerLoginInfo customerLoginInfo)
    {
        mCustomerLoginInfo = customerLoginInfo;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<CustomerPermissionItem> getCustomerPermissions()
    {
        return mCustomerPermissions;
    }

    public void setCustomerPermissions(List<CustomerPermissionItem> customerPermissions)
    {
        mCustomerPermissions = customerPermissions;
    }

    public List<PushGeoDevice> getPushGeoDevices()
    {
        return mPushGeoDevices;
    }

    public void setPushGeoDevices(List<PushGeoDevice> pushGeoDevices)
    {
        mPushGeoDevices = pushGeoDevices;
    }

    public EnterpriseProperties getEnterpriseProperties()
    {
        return mEnterpriseProperties;
    }

    public void setEnterpriseProperties(EnterpriseProperties enterpriseProperties)
    {
        mEnterpriseProperties = enterpriseProperties;
    }

    public NewUserSetupData getNewUserSetupData()
    {
        return mNewUserSetupData;
    }

    public void setNewUserSetupData(NewUserSetupData newUserSetupData)
    {
        mNewUserSetupData = newUserSetupData;
    }

    public AmbientCareReceiverData getAmbientCareReceiverData()
    {
        return mAmbientCareReceiverData;
    }

    public void setAmbientCareReceiverData(AmbientCareReceiverData ambientCareReceiverData)
    {
        mAmbientCareReceiverData = ambientCareReceiverData;
    }

}

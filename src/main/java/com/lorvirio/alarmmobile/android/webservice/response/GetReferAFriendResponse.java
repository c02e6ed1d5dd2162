/*
 * Five strings, each filled by its setter and read back unchanged: the page's title and message,
 * the dealer image, and the email's subject and body.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The texts of the refer-a-friend page and of the email it sends, and the dealer's image.
 */
public class GetReferAFriendResponse extends BaseResponse
{
    private String mFeaturePageTitle;
    private String mFeaturePageMessage;
    /**
     * Kept as the string received; this class does not load it or turn it into an image.
     */
    private String mDealerImage;
    private String mEmailSubject;
    /**
     * No field has a default, so any value never set stays null.
     */
    private String mEmailMessage;

    public String getFeaturePageTitle()
    {
        return mFeaturePageTitle;
    }

    public void setFeaturePageTitle(String featurePageTitle)
    {
        mFeaturePageTitle = featurePageTitle;
    }

    public String getFeaturePageMessage()
    {
        return mFeaturePageMessage;
    }

    public void setFeaturePageMessage(String featurePageMessage)
    {
        mFeaturePageMessage = featurePageMessage;
    }

    public String getDealerImage()
    {
        return mDealerImage;
    }

    public void setDealerImage(String dealerImage)
    {
        mDealerImage = dealerImage;
    }

    public String getEmailSubject()
    {
        return mEmailSubject;
    }

    public void setEmailSubject(String emailSubject)
    {
        mEmailSubject = emailSubject;
    }

    public String getEmailMessage()
    {
        return mEmailMessage;
    }

    public void setEmailMessage(String emailMessage)
    {
        mEmailMessage = emailMessage;
    }

}

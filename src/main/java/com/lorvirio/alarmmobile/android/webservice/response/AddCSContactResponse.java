package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to adding a central station contact: the new contact's id.
 */
public class AddCSContactResponse extends BaseCentralStationResponse
{
    private String mContactId;

    public String getContactId()
    {
        return mContactId;
    }

    public void setContactId(String contactId)
    {
        mContactId = contactId;
    }

}

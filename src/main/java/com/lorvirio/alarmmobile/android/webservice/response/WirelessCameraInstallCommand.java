package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.RequestTypeEnum;
import java.util.ArrayList;

/**
 * One command the app sends to a camera while installing it: what to do (the command action), the
 * request to send (type, URI and payload, with wildcards for the provisioning values) and the
 * response codes that mean success.
 */
public class WirelessCameraInstallCommand
{
    private int mCommandAction;
    private RequestTypeEnum mRequestType = RequestTypeEnum.GET;
    private String mUri;
    private String mPayload;
    private ArrayList<Integer> mValidResponseTypes = new ArrayList<>();

    public int getCommandAction()
    {
        return mCommandAction;
    }

    public void setCommandAction(int commandAction)
    {
        mCommandAction = commandAction;
    }

    public RequestTypeEnum getRequestType()
    {
        return mRequestType;
    }

    public void setRequestType(RequestTypeEnum requestType)
    {
        mRequestType = requestType;
    }

    public String getUri()
    {
        return mUri;
    }

    public void setUri(String uri)
    {
        mUri = uri;
    }

    public String getPayload()
    {
        return mPayload;
    }

    public void setPayload(String payload)
    {
        mPayload = payload;
    }

    public ArrayList<Integer> getValidResponseTypes()
    {
        return mValidResponseTypes;
    }

    public void setValidResponseTypes(ArrayList<Integer> validResponseTypes)
    {
        mValidResponseTypes = validResponseTypes;
    }

}

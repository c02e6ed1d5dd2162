/*
 * Builds the web-service call with action "LockUnlockLocks" that asks for a set of locks to change
 * state, with its reply parsed by LockUnlockLocksResponseParser. All inputs are fixed as post
 * fields when the request is constructed.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.parser.LockUnlockLocksResponseParser;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LockUnlockLocksRequest extends BaseTokenRequest<LockUnlockLocksResponse> {

    public LockUnlockLocksRequest(int customerId, ArrayList<Integer> locksIds, int desiredLockState, boolean addToPendingCommands) {
        super(customerId);

        // The ids are joined into one string by buildIntegerList and sent as the single LocksList
        // field.
        String locksIdsString = BaseStringUtils.buildIntegerList(locksIds);

        setPostData("LocksList", locksIdsString);
        setPostData("DesiredStatus", Integer.toString(desiredLockState));
        // Boolean.toString sends the flag as "true" or "false".
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    @Override
    protected LockUnlockLocksResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new LockUnlockLocksResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "LockUnlockLocks";
    }

}

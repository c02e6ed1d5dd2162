package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import com.google.gson.annotations.SerializedName;

/**
 * Sent with a push that the server wants acknowledged: the token to send back in the
 * acknowledgement.
 */
public class AcknowledgePushInformation {

    @SerializedName("Token")
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}

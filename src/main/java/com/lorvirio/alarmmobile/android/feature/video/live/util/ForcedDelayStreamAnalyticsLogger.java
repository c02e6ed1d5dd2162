/*
 * Reuses the base stream logger and overrides only the two VPN forced-delay callbacks. After
 * writing the base debug line, each one sends "<type>-Succeeded" or "<type>-Failed" to the 2waSvr
 * direct connection result. Every other callback behaves exactly as in the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;

public class ForcedDelayStreamAnalyticsLogger extends StreamAnalyticsLogger
{

    @Override
    public void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum streamTypeSucc, Identifier identifier)
    {
        super.onVpnForcedDelaySingleStreamSucceeded(streamTypeSucc, identifier);
        ADCAnalyticsUtilsActions.logDirectConnectionResultFor2waSvr(super.getVpnForcedDelayConnectionResult(streamTypeSucc, true));
    }

    @Override
    public void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum streamTypeFail, Identifier identifier)
    {
        super.onVpnForcedDelaySingleStreamFailed(streamTypeFail, identifier);
        ADCAnalyticsUtilsActions.logDirectConnectionResultFor2waSvr(super.getVpnForcedDelayConnectionResult(streamTypeFail, false));
    }
}

/*
 * Handles the reply to an open/close shades request. It keeps the commands that were sent and an
 * origin string. When a response arrives with a valid token, it passes both to the application's
 * polling manager to start polling shades. Finishing the request triggers nothing further.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.OpenCloseShadesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.ArrayList;

public class OpenCloseShadesRequestListener extends BaseModelRequestListener<OpenCloseShadesResponse> {

    /**
     * The commands whose results polling follows; the list is held by reference, not copied.
     */
    private ArrayList<SingleShadeCommand> mCommands;
    private String mComingFrom;
    
    public OpenCloseShadesRequestListener(BaseTokenRequest request, AlarmApplication appInstance,
            ArrayList<SingleShadeCommand> commands, String comingFrom) {
        super(request, appInstance);

        mCommands = commands;
        mComingFrom = comingFrom;
    }

    @Override
    protected void doRequestFinished() {
        // nothing to do here
    }

    @Override
    public void notifyTokenValid(OpenCloseShadesResponse response) {
        
        // The response body is not read; only its arrival with a valid token starts polling.
        mApplication.getUberPollingManager().startPollingShades(mCommands, mComingFrom);
    }
    
}

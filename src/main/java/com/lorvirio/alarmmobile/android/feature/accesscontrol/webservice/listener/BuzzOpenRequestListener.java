package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Keeps the reader id and origin of a buzz-open request so that polling can follow the reader
 * once the server accepts the command.
 */
public class BuzzOpenRequestListener extends BaseModelRequestListener<BaseResponse> {

    private final int mReaderId;
    private final String mComingFrom;

    public BuzzOpenRequestListener(BaseTokenRequest request, AlarmApplication alarmApplication, int readerId, String comingFrom) {
        super(request, alarmApplication);
        mReaderId = readerId;
        mComingFrom = comingFrom;
    }

    @Override
    protected void doRequestFinished() {
    }

    @Override
    protected void notifyTokenValid(BaseResponse response) {
        // An error message is handed on to the model delegates to be shown.
        if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
            super.notifyTokenValid(response);
            return;
        }
        mApplication.getUberPollingManager().startPollingBuzzOpenReaders(mReaderId, getCustomerId(), mComingFrom);
    }
}

package com.lorvirio.alarmmobile.android.feature.intercom.webservices.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Keeps the intercom reader id and origin of a buzz-open request so that polling can follow the
 * reader once the server accepts the command.
 */
public class BuzzOpenButterflyMXReaderRequestListener extends BaseModelRequestListener<BaseResponse> {

    private final int mReaderId;
    private final String mComingFrom;

    public BuzzOpenButterflyMXReaderRequestListener(BaseTokenRequest request, AlarmApplication alarmApplication, int readerId, String comingFrom) {
        super(request, alarmApplication);
        mReaderId = readerId;
        mComingFrom = comingFrom;
    }

    @Override
    protected void doRequestFinished() {
    }

    @Override
    protected void notifyTokenValid(BaseResponse response) {
        // An error message is handed on to be shown; polling starts only when there is none.
        if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
            super.notifyTokenValid(response);
            return;
        }
        mApplication.getUberPollingManager().startPollingButterflyMxBuzzOpenReaders(mReaderId, getCustomerId(), mComingFrom);
    }
}

/*
 * Handles responses to token-checked TV requests by their token status, and on an expired token
 * tries one seamless re-login before retrying the request. Status 0 reports a valid token, status
 * 1 either clears the session and reports expiry or queues a seamless login ahead of everything
 * else, and statuses 2 and 3 report an error. The inner listener handles that login: on success it
 * stores the new session token and puts the kept request back at the front of the queue.
 * Subclasses supply the notify callbacks and doRequestFinished, which each terminal path calls
 * after its notify.
 */
package com.lorvirio.alarmmobile.android.tv.web.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

public abstract class BaseTvTokenRequestListener<T extends BaseResponse> implements RequestListener<T> {

    /**
     * Kept so the same request can be queued again after a successful seamless login.
     */
    private BaseTokenRequest<T> mRequest;

    public BaseTvTokenRequestListener(BaseTokenRequest<T> initialRequest) {
        mRequest = initialRequest;
    }

    protected abstract void doRequestFinished();

    protected abstract void notifyTokenValid(T response);

    protected abstract void notifyTokenExpired();

    protected abstract void notifyError();

    @Override
    public void notifyHttpRequestComplete(T response) {
        switch (response.getTokenStatus()) {
            case 0:
                notifyTokenValid(response);
                doRequestFinished();
                break;

            case 1:
                // Try to re-login with the seamless login token, then retry the original request
                String alarmToken = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken();

                // Without a stored seamless token there is nothing to re-login with, so the
                // session is cleared and expiry is reported.
                if (alarmToken == null) {
                    AlarmMobile.getApplicationInstance().clearSession();
                    notifyTokenExpired();
                    doRequestFinished();
                } else {
                    // doRequestFinished is not called on this branch; the outcome is left to
                    // SeamlessLoginRequestListener.
                    BaseRequest request = RequestFactory.createSeamlessLoginRequest(AlarmMobile.getApplicationInstance(), 520, "en-US", alarmToken);
                    request.setListener(new SeamlessLoginRequestListener());
                    AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequestAsFirst(request);
                }

                break;

            case 2:
            case 3:
                notifyError();
                doRequestFinished();
                break;

            // Any other status calls neither a notify method nor doRequestFinished.
            default:
                break;
        }
    }

    @Override
    public final void notifyHttpRequestFailed() {
        notifyError();
        doRequestFinished();
    }

    private class SeamlessLoginRequestListener extends BaseLoginRequestListener<SeamlessLoginNewResponse> {

        @Override
        protected void doCurrentClientVersionTooOld(String newVersionDownloadUrl) {
            doLoginFailure();
        }

        @Override
        protected void doLoginSuccess(SeamlessLoginNewResponse response) {
            AlarmMobile.getApplicationInstance().getRequestProcessor().setSessionToken(response.getSessionToken());

            // Queued first so the retry runs before requests already waiting; doRequestFinished is
            // not called here.
            AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequestAsFirst(BaseTvTokenRequestListener.this.mRequest);
        }

        @Override
        protected void doLoginBadCredentials() {
            doLoginFailure();
        }

        @Override
        protected void doLoginError() {
            doLoginFailure();
        }

        @Override
        protected void doLockedOut() {
            doLoginFailure();
        }

        /**
         * These paths report an error rather than an expired token, unlike doLoginFailure.
         */
        @Override
        public void notifyHttpRequestFailed() {
            BaseTvTokenRequestListener.this.notifyError();
            BaseTvTokenRequestListener.this.doRequestFinished();
        }

        @Override
        public void notifyOutageReported(String outageMessage) {
            BaseTvTokenRequestListener.this.notifyError();
            BaseTvTokenRequestListener.this.doRequestFinished();
        }

        /**
         * Shared by the version, credential, error and lockout outcomes: a rejected re-login
         * clears the session and is reported as an expired token.
         */
        private void doLoginFailure() {
            AlarmMobile.getApplicationInstance().clearSession();
            BaseTvTokenRequestListener.this.notifyTokenExpired();
            BaseTvTokenRequestListener.this.doRequestFinished();
        }

    }
}

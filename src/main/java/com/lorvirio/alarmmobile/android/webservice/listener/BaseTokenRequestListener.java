/*
 * Turns a response's token status into application callbacks for one request. Status 0 delivers
 * the response, status 1 expires the session, status 2 reports missing permissions, and status 3
 * handles a seamless re-login. Along the way it persists multi-system access data and changes the
 * request processor's session token and queue. Subclasses supply notifyTokenValid and may override
 * the other notify hooks. Each handled status, and an HTTP failure, ends with doRequestFinished.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

public abstract class BaseTokenRequestListener<T extends BaseResponse> implements RequestListener<T> {
    private final MultiSystemAccessManager mMsaManager;
    private BaseTokenRequest<T> mRequest;
    private AlarmApplication mApplicationInstance;
    private IRequestProcessor mRequestProcessor;

    public BaseTokenRequestListener(AlarmApplication applicationInstance, BaseTokenRequest<T> request) {
        mMsaManager = new MultiSystemAccessManager();
        mRequest = request;
        mApplicationInstance = applicationInstance;
        // Cached once here for retryRequest. The status handling below calls getRequestProcessor
        // again instead.
        mRequestProcessor = applicationInstance.getRequestProcessor();
    }

    @Override
    public void notifyHttpRequestComplete(T response) {
        int tokenStatus = response.getTokenStatus();
        // A status other than 0 to 3 matches no case, so no callback runs, not even
        // doRequestFinished.
        switch (tokenStatus) {
            case 0:
                if (response.didSeamlesslyLogin()) {
                    // Without the nested login response there is nothing to persist. The request
                    // is reported as an unexpected error and finished early.
                    if (response.getSeamlessLoginNewResponse() == null) {
                        CrashReporter.log("SeamlessLoginNewResponse is null in: " + response.getClass().getCanonicalName());
                        notifyUnexpectedError();
                        doRequestFinished();
                        break;
                    }
                    // The default customer, permissions and enterprise properties from the new
                    // login are stored, and the new session token installed, before any callback
                    // runs. Handlers therefore see the updated state.
                    mMsaManager.persist(
                            response.getSeamlessLoginNewResponse().getDefaultCustomerId(),
                            response.getSeamlessLoginNewResponse().getCustomerPermissions(),
                            response.getSeamlessLoginNewResponse().getEnterpriseProperties()
                    );
                    mApplicationInstance.getRequestProcessor().setSessionToken(response.getSeamlessLoginNewResponse().getSessionToken());

                    // client version status 2: the app version is too old
                    if (response.getSeamlessLoginNewResponse().getClientVersionStatus() == 2) {
                        notifyVersionTooOld(response.getSeamlessLoginNewResponse().getNewVersionDownloadUrl());
                    } else {
                        notifyTokenValid(response);
                    }
                } else {
                    // Without a seamless login, permissions for the selected customer are
                    // refreshed only when enterprise groups are supported.
                    if (mMsaManager.supportsEnterpriseGroups()) {
                        mMsaManager.persistCustomerPermissions(response.getSelectedCustomerPermissions());
                    }
                    notifyTokenValid(response);
                }

                doRequestFinished();
                break;
            case 1:
                mApplicationInstance.clearSession();
                notifySessionExpired();
                doRequestFinished();
                break;
            case 2:
                // With enterprise groups the session is kept and only the permissions are updated.
                // Otherwise the session is cleared before permissions are reported as
                // insufficient.
                if (mMsaManager.supportsEnterpriseGroups()) {
                    mMsaManager.persistCustomerPermissions(response.getSelectedCustomerPermissions());
                } else {
                    mApplicationInstance.clearSession();
                }
                notifyInsufficientPermissions();
                doRequestFinished();
                break;
            case 3:
                if (response.didSeamlesslyLogin()) {
                    // login results 0 and 9 keep the new session
                    if (response.getSeamlessLoginNewResponse().getLoginResult() == 0 ||
                            response.getSeamlessLoginNewResponse().getLoginResult() == 9) {

                        mApplicationInstance.getRequestProcessor().setSessionToken(
                                response.getSeamlessLoginNewResponse().getSessionToken());

                        // The challenge check and the account-setup check are independent. If both
                        // apply, the request re-queued here is removed again by the clearQueue
                        // call below.
                        if (response.getSeamlessLoginNewResponse().isChallengeCodeRequired()) {
                            mApplicationInstance.notifyChallengeCodeRequired(
                                    response.getSeamlessLoginNewResponse().getDefaultCustomerId(),
                                    response.getSeamlessLoginNewResponse().getTfaInstructionsText(),
                                    response.getSeamlessLoginNewResponse().canRequestNewTfaCode());
                            //re-queue the request
                            mApplicationInstance.getRequestProcessor().queueRequestAsFirst(mRequest);

                        }

                        if (!BaseStringUtils.isNullOrEmpty(response.getSeamlessLoginNewResponse().getAccountSetupUrl())){
                            mApplicationInstance.notifyAccountSetup(response.getSeamlessLoginNewResponse());
                            //clear the queue after notifying about account setup
                            mApplicationInstance.getRequestProcessor().clearQueue();
                        }


                    } else {
                        mApplicationInstance.clearSession();
                        notifySessionExpired();
                    }
                } else {
                    // A status 3 without a seamless login is reported as a server error.
                    notifyServerError();
                }
                doRequestFinished();
                break;
        }
    }

    @Override
    public final void notifyHttpRequestFailed() {
        notifyUnexpectedError();
        doRequestFinished();
    }

    @Override
    public void notifyOutageReported(final String outageMessage) {
        mApplicationInstance.notifyOutageReported(outageMessage);
    }

    public void retryRequest() {
        // Puts the same request at the front of the queue, so it runs before any request already
        // waiting.
        mRequestProcessor.queueRequestAsFirst(mRequest);
    }

    protected abstract void notifyTokenValid(T response);

    protected void notifySessionExpired() {
        mApplicationInstance.notifySessionExpired();
    }

    protected void notifyInsufficientPermissions() {
        mApplicationInstance.notifyInsufficientPermissions();
    }

    protected void notifyServerError() {
        mApplicationInstance.notifyServerError();
    }

    protected void notifyVersionTooOld(String newVersionDownloadUrl) {
        mApplicationInstance.notifyVersionTooOld(newVersionDownloadUrl);
    }

    protected void notifyUnexpectedError() {
        mApplicationInstance.notifyUnexpectedError(mRequest);
    }

    protected void doRequestFinished() {
        mApplicationInstance.doRequestFinished();
    }

    public String getRequestClassName() {
        // Empty by default. BaseModelRequestListener overrides it to return the recorded request
        // class name.
        return "";
    }
}

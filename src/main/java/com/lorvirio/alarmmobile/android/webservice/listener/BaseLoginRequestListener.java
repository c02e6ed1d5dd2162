package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

/**
 * Dispatches a login response by its client version status and login result to exactly one of
 * the do* hooks.
 */
public abstract class BaseLoginRequestListener<T extends BaseLoginResponse> implements RequestListener<T> {

    /** Client version status telling that this app version is no longer supported. */
    protected static final int CLIENT_VERSION_TOO_OLD = 2;

    /** Login results: 0 and 9 both log in (9 with a pending step such as account setup). */
    protected static final int LOGIN_RESULT_SUCCESS = 0;
    protected static final int LOGIN_RESULT_BAD_CREDENTIALS = 1;
    protected static final int LOGIN_RESULT_LOCKED_OUT = 3;
    protected static final int LOGIN_RESULT_SUCCESS_WITH_ACTION = 9;

    @Override
    public void notifyHttpRequestComplete(T response) {
        if (response == null) {
            doLoginError();
            return;
        }

        if (response.getClientVersionStatus() == CLIENT_VERSION_TOO_OLD) {
            doCurrentClientVersionTooOld(response.getNewVersionDownloadUrl());
            return;
        }

        switch (response.getLoginResult()) {
            case LOGIN_RESULT_SUCCESS:
            case LOGIN_RESULT_SUCCESS_WITH_ACTION:
                doLoginSuccess(response);
                break;
            case LOGIN_RESULT_BAD_CREDENTIALS:
                doLoginBadCredentials();
                break;
            case LOGIN_RESULT_LOCKED_OUT:
                doLockedOut();
                break;
            default:
                doLoginError();
                break;
        }
    }

    protected abstract void doCurrentClientVersionTooOld(String newVersionDownloadUrl);

    protected abstract void doLoginSuccess(T response);

    protected abstract void doLoginBadCredentials();

    protected abstract void doLoginError();

    protected abstract void doLockedOut();
}

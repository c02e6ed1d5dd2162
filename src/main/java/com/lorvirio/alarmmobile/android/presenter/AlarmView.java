package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

/**
 * The screen side of a presenter.
 */
public interface AlarmView<P extends AlarmPresenter> {

    /**
     * The key the presenter is cached under across view re-creation.
     */
    String getPresenterKey();

    P createPresenter();

    /**
     * The context the view draws in. A view that is itself a context (an activity) is its own;
     * fragments and other views return theirs.
     */
    default Context getViewContext() {
        return this instanceof Context ? (Context) this : null;
    }

    <T extends BaseTokenRequest> void onNoConnection(T request);

    /**
     * Where this view sits, for analytics; null when not reported.
     */
    default String getViewMetricLocation() {
        return null;
    }

    /**
     * The locale the view shows its values in: the one of its context's configuration.
     */
    default Locale getViewLocale() {
        Context context = getViewContext();
        return context != null
                ? context.getResources().getConfiguration().getLocales().get(0)
                : Locale.getDefault();
    }
}

package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Keeps the application and the default params for a presentable factory.
 */
public class BasePresentableFactory<S, D> implements PresentableFactory<S, D> {

    protected final AlarmApplication mAlarmApplication;
    protected final PresentableParams mPresentableParams;

    public BasePresentableFactory(AlarmApplication alarmApplication, PresentableParams params) {
        mAlarmApplication = alarmApplication;
        mPresentableParams = params;
    }

    @Override
    public D newPresentable(S item) {
        return newPresentable(item, mPresentableParams);
    }

    /**
     * Factories for a device type override this; one that does not cannot build presentables.
     */
    @Override
    public D newPresentable(S item, PresentableParams params) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " builds no presentables");
    }
}

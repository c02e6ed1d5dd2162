/*
 * Minimal presenter that adds only a client to AlarmPresenterImpl: an AlarmNoClientImpl that uses
 * the application's request processor and reports back to this presenter.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class AlarmNoPresenterImpl extends AlarmPresenterImpl<AlarmView<AlarmNoPresenter>, AlarmNoClient>
        implements AlarmNoPresenter {

    public AlarmNoPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient() {
        // This runs inside the base constructor, before this class's own initialisation. It is
        // safe because it reads only mAlarmApplication, which the base class assigns before
        // calling createClient.
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}

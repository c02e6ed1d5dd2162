/*
 * Turns the task presenters' calls into queued requests for the customer selected at call time. It
 * also tells the client machinery which finished requests matter to it.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.client;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.request.GetTasksRequest;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.request.SetTaskCompletedRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * Client for the task list: fetching it and marking a task completed. Dashboard results count as
 * updates because they carry the task list too.
 */
public class TasksClientImpl extends AlarmClientImpl implements TasksClient {

    public TasksClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Matches by canonical class name, and an unknown or null name gives false because equals
        // with null returns false.
        return GetTasksRequest.class.getCanonicalName().equals(className)
                || SetTaskCompletedRequest.class.getCanonicalName().equals(className)
                || DashboardRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public void doGetTasksRequest() {
        // The customer id is read when the call is made, so a request already queued keeps the old
        // customer if the selection changes afterwards.
        queueBaseModelRequest(new GetTasksRequest(mAlarmApplication.getSelectedCustomerId()));
    }

    @Override
    public void doSetTaskCompletedRequest(FeatureEnum feature) {
        // Tasks are identified by feature, so the completion request carries only the customer and
        // the feature.
        queueBaseModelRequest(new SetTaskCompletedRequest(mAlarmApplication.getSelectedCustomerId(), feature));
    }
}

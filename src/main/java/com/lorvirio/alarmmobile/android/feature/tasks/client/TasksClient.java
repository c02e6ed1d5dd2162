/*
 * Client contract for the task list: fetch the list, or mark the task for one feature completed.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.client;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface TasksClient extends AlarmClient {

    void doGetTasksRequest();

    void doSetTaskCompletedRequest(FeatureEnum feature);
}
